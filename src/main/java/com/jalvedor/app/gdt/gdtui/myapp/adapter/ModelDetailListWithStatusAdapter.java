/*
 * Shows a model's detail list in a RecyclerView: one header row at position 0, then one row per
 * ModelDetailListItem. getItemViewType picks the header or item type by position,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it, reading data one
 * index behind the adapter position because of the header. The header shows figures from the
 * ModelDetailListResult, or dashes when it is null, and its precision, material and name titles
 * act as sort buttons. Clicks update the three shared sort-state fields and report the chosen
 * order to the OnSortListener, which does the sorting; the adapter itself never reorders data.
 */
package com.jalvedor.app.gdt.gdtui.myapp.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.jalvedor.app.gdt.R;
import com.jalvedor.app.gdt.gdtui.myapp.model.ModelDetailListItem;
import com.jalvedor.app.gdt.gdtui.myapp.model.ModelDetailListResult;
import com.jalvedor.app.gdt.inter.OnSortListener;
import com.jalvedor.app.gdt.utils.TextUtils;

import java.util.ArrayList;

/**
 * Holds the list and header result by reference. The constructor, setResult and setNeedBindNum
 * only store values and do not notify the RecyclerView, so callers must trigger a refresh
 * themselves.
 */
public class ModelDetailListWithStatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<ModelDetailListItem> data;
    private Context mContext;
    private ModelDetailListResult result;
    /**
     * View-type codes returned by getItemViewType; HEADER is used only for position 0.
     */
    private static final int ITEM = 1;
    private static final int HEADER = 0;
    private String titleName = "";
    private int needBindNum = 0;

    private OnSortListener onSortListener;
    /**
     * Sort state per column: null means not sorted by that column, true ascending, false
     * descending. After any header click at most one is non-null, since each click handler clears
     * the other two. They are public, so code outside the adapter can read or reset them.
     */
    public Boolean sortPrecisionAsc = null , sortMaterialAsc = null , sortNameAsc = null;

    public ModelDetailListWithStatusAdapter(Context context, ArrayList<ModelDetailListItem> data,
                                            ModelDetailListResult result, String titleName, int needBindNum){

        this.mContext=context;
        this.data = data;
        this.result = result;
        this.titleName = titleName;
        this.needBindNum = needBindNum;

    }

    public void setNeedBindNum(int needBindNum){
        this.needBindNum = needBindNum;
    }
    /**
     * Replaces the header data; with a null result the next header bind shows dashes and does not
     * attach the sort click handlers.
     */
    public void setResult(ModelDetailListResult result){
        this.result = result;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, so HEADER here means position 0.
        if( viewType == HEADER ){
            View view = LayoutInflater.from(mContext).inflate(R.layout.model_detail_list_header_new ,  parent, false);
            return new ModelDetailListWithStatusItemHeaderViewHolder(view);
        }else{
            View view = LayoutInflater.from(mContext).inflate(R.layout.model_detail_list_with_status_item ,  parent, false);
            return new ModelDetailListWithStatusItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if( holder instanceof ModelDetailListWithStatusItemViewHolder )
        {
            // Position 0 is the header, so adapter position p maps to data index p - 1; for
            // example, position 3 shows data.get(2).
            ModelDetailListItem item = data.get(position - 1);
            // Glide loads the thumbnail into the row image and replaces any earlier request on the
            // same ImageView, which keeps recycled rows from showing a previous item's picture.
            Glide.with(mContext)
                    .load(item.getThumbnail())
                    .into(((ModelDetailListWithStatusItemViewHolder) holder).iv_image);

            ((ModelDetailListWithStatusItemViewHolder) holder).tv_name.setText(item.getName());
            ((ModelDetailListWithStatusItemViewHolder) holder).tv_precision.setText(item.getPrecision() + "");
            ((ModelDetailListWithStatusItemViewHolder) holder).tv_effect_type.setText( TextUtils.checkEmpty(item.getEffectType() ));
            ((ModelDetailListWithStatusItemViewHolder) holder).tv_material.setText(item.getMaterial_num() + "");
        }
        else if( holder instanceof ModelDetailListWithStatusItemHeaderViewHolder )
        {
            // With a result the header shows loop, recall and total; the need-bind hint is hidden
            // in this branch and in the null branch alike. tv_items shows the items label alone
            // when total is empty, otherwise the label, a line break and the total, so total "120"
            // puts 120 on a second line.
            if( result !=null ) {

                ((ModelDetailListWithStatusItemHeaderViewHolder) holder).tv_need_bind_hint.setVisibility(View.GONE);
                ((ModelDetailListWithStatusItemHeaderViewHolder) holder).tv_header_version_name.setText(TextUtils.checkEmpty(this.titleName) + " " + mContext.getString(R.string.label_items_title));
                ((ModelDetailListWithStatusItemHeaderViewHolder) holder).tv_times.setText(result.getLoop() + "");
                ((ModelDetailListWithStatusItemHeaderViewHolder) holder).tv_recall.setText(result.getRecall() + "");
                ((ModelDetailListWithStatusItemHeaderViewHolder) holder).tv_items.setText(!android.text.TextUtils.isEmpty( result.getTotal() )  ? mContext.getString(R.string.label_items)+"\n"+result.getTotal() : mContext.getString(R.string.label_items)  );

                ((ModelDetailListWithStatusItemHeaderViewHolder) holder).tvPrecision.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a listener a click does nothing, not even the arrow or state
                        // change, because the whole handler is inside this check.
                        if(onSortListener != null){

                            Drawable drawable;

                            // Cycle for precision: null or false goes to ascending
                            // (onPrecisionAsc, up arrow), true goes to descending (onPrecisonDesc,
                            // down arrow). From a fresh state, clicks give ascending, descending,
                            // ascending and so on.
                            if (sortPrecisionAsc == null){
                                onSortListener.onPrecisionAsc();
                                sortPrecisionAsc = true;

                                drawable = mContext.getResources().getDrawable(R.drawable.icon_order_asc);
                                // setCompoundDrawables draws with the drawable's own bounds, so
                                // they are set to its minimum size first; without this the arrow
                                // would have empty bounds and not appear.
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                ((ModelDetailListWithStatusItemHeaderViewHolder) holder).tvPrecision.setCompoundDrawables( null, null, drawable, null);

                            }else if(sortPrecisionAsc){
                                onSortListener.onPrecisonDesc();
                                sortPrecisionAsc = false;
                                drawable = mContext.getResources().getDrawable(R.drawable.icon_order_desc);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                ((ModelDetailListWithStatusItemHeaderViewHolder) holder).tvPrecision.setCompoundDrawables( null, null, drawable, null);
                            }else{
                                onSortListener.onPrecisionAsc();
                                sortPrecisionAsc = true;
                                drawable = mContext.getResources().getDrawable(R.drawable.icon_order_asc);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                ((ModelDetailListWithStatusItemHeaderViewHolder) holder).tvPrecision.setCompoundDrawables( null, null, drawable, null);
                            }

                            // Sorting by precision cancels any material or name order: their state
                            // returns to null and their arrows are removed, so their next click
                            // starts at ascending.
                            sortMaterialAsc = null;
                            sortNameAsc = null;
                            ((ModelDetailListWithStatusItemHeaderViewHolder) holder).tvMaterial.setCompoundDrawables(null, null, null, null);
                            ((ModelDetailListWithStatusItemHeaderViewHolder) holder).tvName.setCompoundDrawables(null, null, null, null);
                        }
                    }
                });

                ((ModelDetailListWithStatusItemHeaderViewHolder) holder).tvMaterial.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onSortListener != null){

                            Drawable drawable;

                            // Same cycle as precision: null or false leads to onMaterialAsc and
                            // the up arrow, true leads to onMaterialDesc and the down arrow.
                            if (sortMaterialAsc == null){
                                onSortListener.onMaterialAsc();
                                sortMaterialAsc = true;

                                drawable = mContext.getResources().getDrawable(R.drawable.icon_order_asc);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                ((ModelDetailListWithStatusItemHeaderViewHolder) holder).tvMaterial.setCompoundDrawables( null, null, drawable, null);

                            }else if(sortMaterialAsc){
                                onSortListener.onMaterialDesc();
                                sortMaterialAsc = false;
                                drawable = mContext.getResources().getDrawable(R.drawable.icon_order_desc);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                ((ModelDetailListWithStatusItemHeaderViewHolder) holder).tvMaterial.setCompoundDrawables( null, null, drawable, null);
                            }else{
                                onSortListener.onMaterialAsc();
                                sortMaterialAsc = true;
                                drawable = mContext.getResources().getDrawable(R.drawable.icon_order_asc);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                ((ModelDetailListWithStatusItemHeaderViewHolder) holder).tvMaterial.setCompoundDrawables( null, null, drawable, null);
                            }

                            // Resets precision and name so only the material title shows an arrow.
                            sortPrecisionAsc = null;
                            sortNameAsc = null;
                            ((ModelDetailListWithStatusItemHeaderViewHolder) holder).tvPrecision.setCompoundDrawables(null, null, null, null);
                            ((ModelDetailListWithStatusItemHeaderViewHolder) holder).tvName.setCompoundDrawables(null, null, null, null);

                        }
                    }
                });


                ((ModelDetailListWithStatusItemHeaderViewHolder) holder).tvName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onSortListener != null){

                            Drawable drawable;
                            // Same cycle for the name column, calling onNameAsc or onNameDesc.
                            if (sortNameAsc == null){
                                onSortListener.onNameAsc();
                                sortNameAsc = true;
                                drawable = mContext.getResources().getDrawable(R.drawable.icon_order_asc);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                ((ModelDetailListWithStatusItemHeaderViewHolder) holder).tvName.setCompoundDrawables( null, null, drawable, null);

                            }else if(sortNameAsc){
                                onSortListener.onNameDesc();
                                sortNameAsc = false;
                                drawable = mContext.getResources().getDrawable(R.drawable.icon_order_desc);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                ((ModelDetailListWithStatusItemHeaderViewHolder) holder).tvName.setCompoundDrawables( null, null, drawable, null);

                            }else{
                                onSortListener.onNameAsc();
                                sortNameAsc = true;
                                drawable = mContext.getResources().getDrawable(R.drawable.icon_order_asc);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                ((ModelDetailListWithStatusItemHeaderViewHolder) holder).tvName.setCompoundDrawables( null, null, drawable, null);
                            }

                            // Resets material and precision so only the name title shows an arrow.
                            sortMaterialAsc = null;
                            sortPrecisionAsc = null;
                            ((ModelDetailListWithStatusItemHeaderViewHolder) holder).tvMaterial.setCompoundDrawables(null, null, null, null);
                            ((ModelDetailListWithStatusItemHeaderViewHolder) holder).tvPrecision.setCompoundDrawables(null, null, null, null);

                        }
                    }
                });
            }
            else
            {
                ((ModelDetailListWithStatusItemHeaderViewHolder) holder).tv_header_version_name.setText(TextUtils.checkEmpty(this.titleName) + " " + mContext.getString(R.string.label_items_title));
                ((ModelDetailListWithStatusItemHeaderViewHolder) holder).tv_times.setText("-");
                ((ModelDetailListWithStatusItemHeaderViewHolder) holder).tv_recall.setText("-");
                ((ModelDetailListWithStatusItemHeaderViewHolder) holder).tv_need_bind_hint.setVisibility(View.GONE);
                ((ModelDetailListWithStatusItemHeaderViewHolder) holder).tv_items.setText( mContext.getString(R.string.label_items) );
            }
        }

    }

    @Override
    public int getItemCount() {
        // Always at least 1 for the header: null or empty data gives 1, and 5 items give 6.
        return data!=null && data.size() > 0  ? (1+data.size()) : 1 ;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is an item, matching the count from
        // getItemCount.
        return position== 0 ? HEADER : ITEM;
    }

    /**
     * The listener is read at click time, so it may be set before or after the header is bound.
     */
    public void setOnSortListener(OnSortListener onSortListener) {
        this.onSortListener = onSortListener;
    }
    /**
     * Holds the views of one item row, looked up once when the row is inflated.
     */
    class ModelDetailListWithStatusItemViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_image;
        TextView tv_name;
        TextView tv_material;
        TextView tv_precision;
        TextView tv_effect_type;

        public ModelDetailListWithStatusItemViewHolder(View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_material = itemView.findViewById(R.id.tv_material);
            tv_precision = itemView.findViewById(R.id.tv_precision);
            tv_effect_type = itemView.findViewById(R.id.tv_effect_type);
        }

    }

    /**
     * Holds the header views; tvPrecision, tvMaterial and tvName are the column titles used as
     * sort buttons, found in the header layout under the same ids the item row uses for its
     * fields.
     */
    class ModelDetailListWithStatusItemHeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_header_version_name;
        private TextView tv_need_bind_hint;
        private TextView tv_times;
        private TextView tv_recall;
        private TextView tv_items;
        private TextView tvPrecision, tvMaterial, tvName;

        public ModelDetailListWithStatusItemHeaderViewHolder(View itemView) {
            super(itemView);
            tv_header_version_name = itemView.findViewById(R.id.tv_header_version_name);
            tv_need_bind_hint = itemView.findViewById(R.id.tv_need_bind_hint);
            tv_times = itemView.findViewById(R.id.tv_times);
            tv_recall = itemView.findViewById(R.id.tv_recall);
            tvPrecision = itemView.findViewById(R.id.tv_precision);
            tvMaterial = itemView.findViewById(R.id.tv_material);
            tvName = itemView.findViewById(R.id.tv_name);
            tv_items = itemView.findViewById(R.id.tv_items);
        }

    }

}
