/*
 * Checks the live filters screen. It lists 16 looks, and a tap on the third selects the Brannan
 * filter and marks only that item. Done then saves the FILTERS png and gives the editor a new
 * bitmap with the same pixels. A second test adds the fragment with only its listener set and
 * expects it to remove itself. Both tests advance the main looper by one second before going on.
 */
package com.telrano.manlymakeover.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.telrano.manlymakeover.R;
import com.telrano.manlymakeover.TestApp;
import com.telrano.manlymakeover.activities.EditorActivity;
import com.telrano.manlymakeover.gpufilters.IFBrannanFilter;
import com.telrano.manlymakeover.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LiveFiltersFragmentTest {

    @Test
    public void sixteenLooksATapPicksOneAndDoneHandsThePhotoToTheEditor() throws Exception {
        EditorActivity editor = TestApp.editor(TestApp.photo("filters.png"));
        Bitmap before = TestApp.shown(editor);
        TestApp.open(editor, R.id.img_edit_category_filters);
        LiveFiltersFragment filters = (LiveFiltersFragment) editor.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_layout);
        // The preview image is set one second after the screen opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        RecyclerView row = filters.getView().findViewById(R.id.live_filters_gallery);
        assertEquals(16, row.getAdapter().getItemCount());
        // Taps the centre of the third child, whose getX and getY are in the list's own
        // coordinates, with a DOWN and an UP 50 ms later.
        View third = row.getChildAt(2);
        float x = third.getX() + third.getWidth() / 2f, y = third.getY() + third.getHeight() / 2f;
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        TestApp.idle();
        // The item at position 2 selects IFBrannanFilter.
        assertTrue(filters.mFilter instanceof IFBrannanFilter);
        // Only the tapped item shows its secondary view; its neighbour's stays INVISIBLE.
        assertEquals(View.VISIBLE, row.getChildAt(2).findViewById(R.id.filter_view_secondary).getVisibility());
        assertEquals(View.INVISIBLE, row.getChildAt(1).findViewById(R.id.filter_view_secondary).getVisibility());

        filters.getView().findViewById(R.id.img_save_done).performClick();
        TestApp.waitFor(() -> editor.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_layout) == null);
        Bitmap saved = TestApp.saved(AppUtils.FILTERS);
        // The GPU stand-in passes the image through: the photo comes back as it went in.
        assertTrue(saved.sameAs(before));
        // The editor must now show a different Bitmap object from before, even though the pixels
        // are equal.
        assertNotSame(before, TestApp.shown(editor));
        assertTrue(TestApp.shown(editor).sameAs(saved));
    }

    @Test
    public void withoutASourceFiltersCloseAsACancel() throws Exception {
        EditorActivity editor = TestApp.editor(TestApp.photo("filters_none.png"));
        LiveFiltersFragment filters = new LiveFiltersFragment();
        filters.setOnEfectClickListner(editor);
        editor.getSupportFragmentManager().beginTransaction().replace(R.id.edit_fragment_layout, filters).commit();
        // Past the second after which the preview image is set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // With no source photo the fragment must be gone from the slot once the delayed work has
        // run.
        assertNull(editor.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_layout));
    }
}
