/* Stand-in for ScrollLayout (com.yinglan.scrolllayout), not served here: a pull-down drawer, here a
 * plain FrameLayout that keeps its state (OPENED, CLOSED or EXIT) and does not move. setToOpen,
 * setToClosed and setToExit change the state at once; the listener hears the progress (0 open,
 * 1 closed, -1 exit) and, posted like the end of the real scroll animation, onScrollFinished with
 * the state the drawer is in then (a state replaced before that, as by setToExit() then
 * setToOpen(), is not reported, as a replaced animation never finishes). */
package com.yinglan.scrolllayout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ScrollLayout extends FrameLayout {
    public enum Status {
        EXIT, OPENED, CLOSED
    }

    public interface OnScrollChangedListener {
        void onScrollProgressChanged(float currentProgress);

        void onScrollFinished(Status currentStatus);

        void onChildScroll(int top);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Status status = Status.OPENED;
    private int maxOffset;
    private OnScrollChangedListener listener;
    private final Runnable finished = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onScrollFinished(status);
            }
        }
    };

    public ScrollLayout(Context context) {
        super(context);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }

    public void setMaxOffset(int maxOffset) {
        this.maxOffset = maxOffset;
    }

    public int getMaxOffset() {
        return maxOffset;
    }

    public Status getCurrentStatus() {
        return status;
    }

    public void setToOpen() {
        moveTo(Status.OPENED, 0f);
    }

    public void setToClosed() {
        moveTo(Status.CLOSED, 1f);
    }

    public void setToExit() {
        moveTo(Status.EXIT, -1f);
    }

    private void moveTo(Status target, float progress) {
        if (status == target) {
            return;
        }
        status = target;
        if (listener != null) {
            listener.onScrollProgressChanged(progress);
        }
        handler.removeCallbacks(finished);
        handler.post(finished);
    }
}
