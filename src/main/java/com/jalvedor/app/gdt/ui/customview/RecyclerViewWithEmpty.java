/*
 * RecyclerView that keeps an optional empty view in step with its adapter. A data observer
 * registered on the current adapter calls checkIfEmpty whenever the item count can change, and
 * setAdapter moves that observer from the old adapter to the new one. checkIfEmpty shows the empty
 * view only when there is no adapter or it has no items. A scroll listener set in the constructor
 * calls the bottom listener when a downward scroll reaches the end.
 */
package com.jalvedor.app.gdt.ui.customview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * RecyclerView that shows an empty view while its adapter has no items, and reports when it is
 * scrolled to the bottom.
 */
public class RecyclerViewWithEmpty extends RecyclerView {
    private View emptyView;
    private OnScrollToBottomListener onScrollToBottomListener;

    /**
     * Only these three events can change the item count; range updates and moves leave it
     * unchanged, so they are not observed.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public interface OnScrollToBottomListener {
        void onScrollToBottom();
    }

    public RecyclerViewWithEmpty(Context context) {
        this(context, null);
    }

    public RecyclerViewWithEmpty(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewWithEmpty(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Layout passes report dy 0, and upward scrolls report a negative dy, so neither
                // triggers the listener. canScrollVertically(1) is false only once the last row is
                // fully reached.
                if (dy > 0 && onScrollToBottomListener != null && !canScrollVertically(1)) {
                    onScrollToBottomListener.onScrollToBottom();
                }
            }
        });
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        // Checking right away makes the view correct even when the adapter was set before the
        // empty view.
        checkIfEmpty();
    }

    public void setOnScrollToBottomListener(OnScrollToBottomListener listener) {
        this.onScrollToBottomListener = listener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        // Unregistering stops a replaced adapter from toggling the empty view for a list it no
        // longer feeds.
        if (old != null) {
            old.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        // Runs even for a null adapter, which counts as empty and shows the empty view.
        checkIfEmpty();
    }

    private void checkIfEmpty() {
        // Without an empty view, nothing is shown or hidden.
        if (emptyView == null) {
            return;
        }
        boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
        // GONE removes the empty view from layout; the list itself keeps its own visibility.
        emptyView.setVisibility(empty ? VISIBLE : GONE);
    }
}
