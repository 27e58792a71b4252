/*
 * Lists MyLibraryItem entries in a RecyclerView, one row per item with no header, and reports row
 * taps by position to an optional OnItemClickListener. onCreateViewHolder inflates the same row
 * layout for every view type, and onBindViewHolder fills the name, status and model, item and
 * material counts from data. The list is held by reference, so the caller must notify the adapter
 * after changing it.
 */
package com.jalvedor.app.gdt.gdtui.myapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvedor.app.gdt.R;
import com.jalvedor.app.gdt.gdtui.myapp.model.MyLibraryItem;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;

public class MyLibraryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ArrayList<MyLibraryItem> data;
    /**
     * Optional; a tap while no listener is set is ignored.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    public MyLibraryListAdapter(Context context, ArrayList<MyLibraryItem> data){
        this.mContext =context;
        this.data = data;
    }


    @Override
    public int getItemCount() {
        // Null or empty data gives 0 rows, so onBindViewHolder is never called to read from a null
        // list.
        return data != null && data.size() > 0 ? data.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_mylibrary, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            MyLibraryItem item = data.get(position);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.tv_name.setText(item.getName());
            // Only statuses "0", "6", "3" and "1" set text and color. An empty status or any other
            // value shows no status, as on a new row.
            itemViewHolder.tv_status.setText("");
            if(!TextUtils.isEmpty(item.getStatus())){
                switch (item.getStatus()){
                    case "0":
                        itemViewHolder.tv_status.setText(mContext.getString(R.string.untrained));
                        // Color.parseColor reads the "#RRGGBB" hex form; each listed status gets
                        // its own text color along with its label.
                        itemViewHolder.tv_status.setTextColor(Color.parseColor("#0091D8"));
                        break;
                    case "6":
                        itemViewHolder.tv_status.setText(mContext.getString(R.string.completed));
                        itemViewHolder.tv_status.setTextColor(Color.parseColor("#08B8D0"));
                        break;
                    case "3":
                        itemViewHolder.tv_status.setText(mContext.getString(R.string.training));
                        itemViewHolder.tv_status.setTextColor(Color.parseColor("#E67B4B"));
                        break;
                    case "1":
                        itemViewHolder.tv_status.setText(mContext.getString(R.string.processing));
                        itemViewHolder.tv_status.setTextColor(Color.parseColor("#FFE78C"));
                        break;
                }
            }
            itemViewHolder.tv_model.setText(item.getMlmodel_num());
            itemViewHolder.tv_item.setText(item.getItem_num());
            itemViewHolder.tv_material.setText(item.getMaterial_num());
            // A tap anywhere on the row layout, not only on its text, reports the row.
            itemViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onItemClickListener != null){
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            itemViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onItemClickListener != null){
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
        }
    }


    /**
     * Looks up each row's views once when the row is inflated, so binding avoids repeated
     * findViewById calls.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        TextView tv_status;
        TextView tv_model,tv_item,tv_material;
        ImageView iv_selected;
        View v_line;
       AutoRelativeLayout layout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_status = itemView.findViewById(R.id.tv_status);
            iv_selected = itemView.findViewById(R.id.iv_selected);
            tv_model = itemView.findViewById(R.id.tv_model);
            tv_item = itemView.findViewById(R.id.tv_item);
            tv_material = itemView.findViewById(R.id.tv_material);
            v_line =itemView.findViewById(R.id.v_line);
        }
    }

    /**
     * Callback for row taps; position is the adapter position of the tapped row, which equals its
     * index in data because there is no header.
     */
    public interface OnItemClickListener{
        void onItemClick(int position);
    }
}
