package com.telrano.manlymakeover.fragments;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.telrano.manlymakeover.R;
import com.telrano.manlymakeover.TestApp;
import com.telrano.manlymakeover.activities.EditorActivity;
import com.telrano.manlymakeover.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChestFragmentTest {

    @Test
    public void absAndChestPutTheTappedStickerOnThePhoto() throws Exception {
        TestApp.stickerTool(R.id.text_abs, R.id.beard_recycler_view, "abs", AppUtils.ABS);
        TestApp.stickerTool(R.id.text_chest, R.id.beard_recycler_view, "chest", AppUtils.CHEST);
    }

    @Test
    public void afterDoneTheToolsImageViewDrawsAndTheEditorLaysOut() throws Exception {
        EditorActivity editor = TestApp.editor(TestApp.photo("chest_redraw.png"));
        TestApp.open(editor, R.id.text_chest);
        View image = editor.findViewById(R.id.beard_frameImageview);
        TestApp.tap(editor.findViewById(R.id.beard_recycler_view), 1);
        TestApp.done(editor, AppUtils.CHEST);
        // Drawing a recycled bitmap throws; the editor's next layout runs any listener left behind.
        image.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        TestApp.open(editor, R.id.text_chest);
    }
}
