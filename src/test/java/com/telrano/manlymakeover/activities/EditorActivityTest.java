package com.telrano.manlymakeover.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.telrano.manlymakeover.R;
import com.telrano.manlymakeover.TestApp;
import com.telrano.manlymakeover.fragments.LiveFiltersFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {

    @Test
    public void categoriesShowTheirRowAndFiltersOpensItsScreen() throws Exception {
        EditorActivity editor = TestApp.editor(TestApp.photo("cat.png"));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.edit_bottom_body_layout).getVisibility());
        assertTrue(TestApp.shown(editor).getWidth() > 0);

        TestApp.open(editor, R.id.img_edit_category_stickers);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.edit_bottom_stickers_layout).getVisibility());
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.edit_bottom_body_layout).getVisibility());

        TestApp.open(editor, R.id.img_edit_category_adjust);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.edit_bottom_adjust_layout).getVisibility());
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.edit_bottom_stickers_layout).getVisibility());

        TestApp.open(editor, R.id.img_edit_category_filters);
        assertTrue(editor.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_layout) instanceof LiveFiltersFragment);
    }
}
