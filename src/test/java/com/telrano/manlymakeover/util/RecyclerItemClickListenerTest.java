/*
 * Builds a real activity holding a RecyclerView of 20 rows, each 60 px tall and each with its own
 * click listener. A RecyclerItemClickListener is attached on top. A tap on row 2 must reach both
 * the item listener and the row's own click. A long vertical drag that starts on row 2 must reach
 * neither. Both lists therefore still hold only the tap's 2 at the end.
 */
package com.telrano.manlymakeover.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.telrano.manlymakeover.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecyclerItemClickListenerTest {

    @Test
    public void aTapReportsItsRowAndLeavesTheRowItsClickWhileADragReportsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // reported collects positions from RecyclerItemClickListener; clicked collects those from
        // each row's own OnClickListener.
        List<Integer> reported = new ArrayList<>(), clicked = new ArrayList<>();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View row = new View(activity);
                // At 60 px a row, y = 150 falls in row 2 (120..180), where the drag below starts.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // The position is read at click time, so a recycled holder reports its current
                // row.
                holder.itemView.setOnClickListener(v -> clicked.add(holder.getAdapterPosition()));
            }

            @Override
            public int getItemCount() {
                return 20;
            }
        });
        list.addOnItemTouchListener(new RecyclerItemClickListener(activity, (view, position) -> reported.add(position)));
        activity.setContentView(list);
        TestApp.idle();

        TestApp.tap(list, 2);
        assertEquals(List.of(2), reported);
        assertEquals(List.of(2), clicked);

        // All events share the down time t, and their event times rise, so they form one gesture.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 150, 0));
        // Moves from y 140 up to 20 in 20 px steps at t+10 .. t+130. The 130 px drag is far beyond
        // a tap's movement.
        for (int y = 140; y >= 20; y -= 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150 - y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, 20, 0));
        TestApp.idle();
        // Nothing new is reported: the drag is a scroll, not a click.
        assertEquals(List.of(2), reported);
        assertEquals(List.of(2), clicked);
    }
}
