/*
 * A vertical LinearLayoutManager whose smoothScrollToPosition uses a LinearSmoothScroller with a
 * custom speed, so scrolls started in code glide more slowly than with the default scroller.
 */
package com.jalvedor.app.gdt.gdtui.customview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

public class SmoothScrollLayoutManager extends LinearLayoutManager {

    public SmoothScrollLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {

            //返回：滑过1px时经历的时间(ms)。
            @Override
            protected float calculateSpeedPerPixel (DisplayMetrics displayMetrics) {
                // This is 150 ms per inch of travel: at 480 dpi that is 0.3125 ms per pixel, so a
                // 960 px scroll takes 300 ms, six times the library's default 25 ms per inch.
                return 150f/displayMetrics.densityDpi;
            }
        };

    // A new scroller is made on each call, and starting it stops any smooth scroll still running.
    linearSmoothScroller.setTargetPosition(position);
    startSmoothScroll(linearSmoothScroller);

    }
}
