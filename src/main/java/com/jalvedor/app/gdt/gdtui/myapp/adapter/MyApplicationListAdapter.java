/*
 * Binds a list of applications to rows that show only each name. A tapped row is reported by its
 * position to the one registered listener, and getPositionData lets that listener turn the
 * position back into the item.
 */
package com.jalvedor.app.gdt.gdtui.myapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvedor.app.gdt.R;
import com.jalvedor.app.gdt.gdtui.myapp.model.MyApplicationListItem;

import java.util.ArrayList;

/**
 * Flat list adapter with one row per application and no header row. Row clicks are reported by
 * position through OnItemClickListener.
 */
public class MyApplicationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * The adapter keeps a reference to the caller's list and does not copy it, so a caller that
     * changes the list must also notify the adapter.
     */
    private ArrayList<MyApplicationListItem> data;
    private OnItemClickListener onItemClickListener;

    public MyApplicationListAdapter(Context context, ArrayList<MyApplicationListItem> data) {
        this.mContext = context;
        this.data = data;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * There is no bounds check here, so a position outside 0..size-1 throws
     * IndexOutOfBoundsException.
     */
    public MyApplicationListItem getPositionData(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any data arrives.
        return data != null ? data.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself. The parent is still
        // passed so that the row's layout params take effect.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_application, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((ItemViewHolder) holder).tv_name.setText(data.get(position).getName());
        // The listener is read when the click happens, so one set after binding still gets clicks.
        // The position, though, is the one captured at bind time, and it can be stale if rows move
        // without being bound again.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(position);
                }
            }
        });
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * Receives the adapter position of the row that was tapped.
     */
    public interface OnItemClickListener {
        void onClick(int position);
    }
}
