/*
 * Lists the items of a model beneath one header row, showing a thumbnail, name, precision, effect
 * type and material count. Each row has Preview and Bind buttons, each shown only when its flag on
 * the item is set. Position 0 is the header, and item rows read data at position-1. The button
 * callbacks report that same data index. A null or empty list produces no rows at all, not even
 * the header.
 */
package com.jalvedor.app.gdt.gdtui.myapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvedor.app.gdt.R;
import com.jalvedor.app.gdt.gdtui.myapp.model.ModelDetailListItem;
import com.jalvedor.app.gdt.utils.TextUtils;

import java.util.ArrayList;

/**
 * 模型详情的adapter
 */

public class ModelDetailListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context mContext;
    private ArrayList<ModelDetailListItem> data;
    /**
     * getItemViewType returns these values, and onCreateViewHolder chooses the inflated layout
     * from them.
     */
    private final static int HEADER = 0;
    private final static int ITEM = 1;

    public interface OnBindClickListener{
        void onBind(int position);
    }


    public interface OnPreviewListener{
        void onPreview(int position);
    }

    /**
     * While either listener is null, taps on its button are ignored.
     */
    private OnBindClickListener onBindClickListener;
    private OnPreviewListener onPreviewListener;

    public void setOnBindClickListener(OnBindClickListener onBindClickListener) {
        this.onBindClickListener = onBindClickListener;
    }

    public void setOnPreviewListener(OnPreviewListener onPreviewListener) {
        this.onPreviewListener = onPreviewListener;
    }


    public ModelDetailListAdapter(Context context, ArrayList<ModelDetailListItem> modelBeanArrayList){
        mContext = context;
        data = modelBeanArrayList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if(viewType == HEADER) {
            //loading header
            View view = LayoutInflater.from(mContext).inflate(R.layout.model_detail_list_header,parent,false);
            return new ModelDetailListItemHeaderViewHolder(view);
        } else {
            //loading normal item
            View view = LayoutInflater.from(mContext).inflate(R.layout.model_detail_list_item,parent,false);
            return new ModelDetailListItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


        // Header holders are skipped, so only item rows read from data.
        if (holder instanceof ModelDetailListItemViewHolder){
            //item
            final ModelDetailListItem item = data.get(position-1);
            // Glide loads the thumbnail into the row's image view, and each bind starts a new load
            // for the recycled view.
            Glide.with(mContext).load(item.getThumbnail()).into(((ModelDetailListItemViewHolder) holder).iv_image);
            ModelDetailListItemViewHolder itemHolder = (ModelDetailListItemViewHolder) holder;
            //数据填充
            itemHolder.tv_name.setText(item.getName());
            // Precision and material count are shown through string concatenation, not through
            // checkEmpty.
            itemHolder.tv_precision.setText(""+item.getPrecision());
            itemHolder.tv_effect_type.setText(TextUtils.checkEmpty(item.getEffectType()));
            itemHolder.tv_material.setText(""+item.getMaterial_num());


            //根据数据判断是否显示按钮
            itemHolder.btn_preview.setVisibility(item.isCanPreview()?View.VISIBLE:View.GONE);
            // A button whose flag is false is GONE and takes no space in the row.
            itemHolder.btn_bind.setVisibility(item.isNeedBind()?View.VISIBLE:View.GONE);


            // Both buttons report position-1, the index into data. For example, tapping Bind on
            // the first item row reports 0.
            itemHolder.btn_bind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBindClickListener!=null)
                        onBindClickListener.onBind(position-1);
                }
            });


            itemHolder.btn_preview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onPreviewListener!=null)
                        onPreviewListener.onPreview(position-1);
                }
            });


        }
    }

    @Override
    public int getItemCount() {

        // The count adds one for the header only when data holds at least one item. With two items
        // it returns 3.
        return data != null && data.size()>0?data.size()+1:0;

    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 uses the header layout.
        if(position == 0) return HEADER;
        return ITEM;
    }


    class ModelDetailListItemViewHolder extends RecyclerView.ViewHolder{
        ImageView iv_image;
        TextView tv_name;
        TextView tv_material;
        TextView tv_precision;
        TextView tv_effect_type;
        Button btn_preview;
        Button btn_bind;


        public ModelDetailListItemViewHolder(View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);

            tv_name = itemView.findViewById(R.id.tv_name);

            tv_material = itemView.findViewById(R.id.tv_material);
            tv_precision = itemView.findViewById(R.id.tv_precision);
            tv_effect_type = itemView.findViewById(R.id.tv_effect_type);

            btn_preview = itemView.findViewById(R.id.btn_preview);
            btn_bind = itemView.findViewById(R.id.btn_bind);
        }
    }

    /**
     * The header layout carries no data, so this holder caches no views.
     */
    class ModelDetailListItemHeaderViewHolder extends RecyclerView.ViewHolder{

        public ModelDetailListItemHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
