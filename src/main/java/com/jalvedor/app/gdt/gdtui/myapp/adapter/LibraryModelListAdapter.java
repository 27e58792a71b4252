/*
 * Lists a project's models beneath a single header row, marking the applied model and offering an
 * Apply button on the others. getItemViewType gives position 0 the header layout, and
 * onBindViewHolder maps every other position to data index position-1. Both callbacks report that
 * index back to the caller. When the data is null or empty, the count is zero, so not even the
 * header is shown.
 */
package com.jalvedor.app.gdt.gdtui.myapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalvedor.app.gdt.R;
import com.jalvedor.app.gdt.gdtui.myapp.model.LibraryModelItem;
import com.jalvedor.app.gdt.utils.TImeStampUtils;
import com.jalvedor.app.gdt.utils.TextUtils;

import java.util.ArrayList;

/**
 * Class description:
 * 项目所有模型列表的adapter
 */

public class LibraryModelListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<LibraryModelItem> data;
    /**
     * The view type values come from getItemViewType and pick the layout in onCreateViewHolder.
     */
    private final static int HEADER = 0;
    private final static int ITEM = 1;

    /**
     * Both listeners stay null until they are set, and taps are ignored while they are null.
     */
    private OnItemClickListener onItemClickListener = null;
    private OnApplyButtonClickListener applyButtonClickListener = null;

    public interface OnItemClickListener{
        void onClick(int position);
    }

    public interface OnApplyButtonClickListener{
        void onApply(int position);
    }

    public void setApplyButtonClickListener(OnApplyButtonClickListener applyButtonClickListener){
        this.applyButtonClickListener = applyButtonClickListener;
    }



    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public LibraryModelListAdapter(Context context, ArrayList<LibraryModelItem> modelBeanArrayList){
        mContext = context;
        data = modelBeanArrayList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every position except 0 gets the item layout.
        if(viewType == HEADER) {
            //loading header
            View view = LayoutInflater.from(mContext).inflate(R.layout.library_model_list_header,parent,false);
            return new LibraryModelListItemHeaderViewHolder(view);
        } else {
            //loading normal item
            View view = LayoutInflater.from(mContext).inflate(R.layout.library_model_list_item,parent,false);
            return new LibraryModelListItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


        // Header holders need no data, so only item holders are bound.
        if (holder instanceof LibraryModelListItemViewHolder){
            //item
            final LibraryModelItem item = data.get(position-1);
            LibraryModelListItemViewHolder itemHolder = (LibraryModelListItemViewHolder) holder;

            //数据填充
            itemHolder.tv_version.setText(TextUtils.checkEmpty(item.getVersion()));

            itemHolder.tv_items.setText(TextUtils.checkEmpty(item.getItems_num()));

            itemHolder.tv_training_times.setText(TextUtils.checkEmpty(item.getTraining_times()));

            itemHolder.tv_precision.setText(TextUtils.checkEmpty(item.getPrecision()));
            itemHolder.tv_recall.setText(TextUtils.checkEmpty(item.getRecall()));
            // Unlike the other fields, the creation date is not passed through checkEmpty.
            itemHolder.tv_create_time.setText(TImeStampUtils.timeStampToDate(item.getCreated_time()));

            itemHolder.tv_time.setText(TextUtils.checkEmpty(item.getDuration()));
            // The applied row shows the applied label with a different background and no Apply
            // button. Every other row shows the button. Both branches set all three properties, so
            // a recycled row never keeps the state of its previous row.
            if (item.isApply()){
                itemHolder.tv_applied.setVisibility(View.VISIBLE);
                itemHolder.btn_apply.setVisibility(View.GONE);
                holder.itemView.setBackgroundColor(Color.parseColor("#183188"));
            }else{
                itemHolder.tv_applied.setVisibility(View.GONE);
                itemHolder.btn_apply.setVisibility(View.VISIBLE);
                holder.itemView.setBackgroundColor(Color.parseColor("#0C2065"));
            }

            // isShowLine on each item decides whether its divider view is visible or GONE.
            if (item.isShowLine()){
                itemHolder.v_line.setVisibility(View.VISIBLE);
            }else {
                itemHolder.v_line.setVisibility(View.GONE);
            }

            // Row taps and Apply taps both report position-1, the data index, not the adapter
            // position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null)
                    onItemClickListener.onClick(position-1);
                }
            });

            itemHolder.btn_apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (applyButtonClickListener != null)
                        applyButtonClickListener.onApply(position-1);
                }
            });
        }
    }

    @Override
    public int getItemCount() {

        // With three models this returns 4: the header plus three items. A null or empty list
        // gives 0.
        if (data != null && data.size()>0){
            return data.size()+1;
        }else {
            return 0;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position is a header, so the header appears once, at the top.
        if(position == 0) return HEADER;
        return ITEM;
    }


    class LibraryModelListItemViewHolder extends RecyclerView.ViewHolder{

        TextView tv_version;
        TextView tv_items;
        TextView tv_training_times;
        TextView tv_precision;
        TextView tv_recall;
        TextView tv_applied;
        Button btn_apply;
        View v_line;
        TextView tv_create_time;
        TextView tv_time;


        public LibraryModelListItemViewHolder(View itemView) {
            super(itemView);

            tv_version = itemView.findViewById(R.id.tv_version);
            tv_items = itemView.findViewById(R.id.tv_items);
            tv_training_times = itemView.findViewById(R.id.tv_training_times);
            tv_precision = itemView.findViewById(R.id.tv_precision);
            tv_recall = itemView.findViewById(R.id.tv_recall);
            tv_applied = itemView.findViewById(R.id.tv_applied);
            btn_apply = itemView.findViewById(R.id.btn_apply);
            v_line = itemView.findViewById(R.id.v_line);
            tv_create_time = itemView.findViewById(R.id.tv_create_time);
            tv_time = itemView.findViewById(R.id.tv_time);
        }
    }

    /**
     * The header layout is static, so this holder keeps no view references.
     */
    class LibraryModelListItemHeaderViewHolder extends RecyclerView.ViewHolder{

        public LibraryModelListItemHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
