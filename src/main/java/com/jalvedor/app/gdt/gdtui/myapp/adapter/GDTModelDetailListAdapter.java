/*
 * Shows a model's detail list as a header row followed by one row per ModelDetailListItem, so
 * adapter position p maps to data index p - 1. The header shows the result's loop, recall and
 * total figures, plus a hint when bindings are still needed. Its three column labels act as sort
 * toggles, and when result is null it shows dashes instead and wires no sort clicks. Sort
 * direction lives in three public Boolean fields, at most one of them non-null after any click.
 * The adapter reorders nothing itself; it only reports the new order through OnSortListener.
 */
package com.jalvedor.app.gdt.gdtui.myapp.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.jalvedor.app.gdt.gdtui.myapp.model.ModelDetailListResult;
import com.jalvedor.app.gdt.inter.OnSortListener;
import com.jalvedor.app.gdt.utils.TextUtils;

import java.util.ArrayList;

public class GDTModelDetailListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType: HEADER for position 0 only, ITEM for every
     * other position.
     */
    private static final int HEADER = 0;
    private static final int ITEM = 1;

    private ArrayList<ModelDetailListItem> data;
    private Context mContext;
    private ModelDetailListResult result;
    private OnBindClickListener onBindClickListener;
    private OnPreviewListener onPreviewListener;
    private String titleName="";
    /**
     * Count shown in the header hint; zero or less hides the hint.
     */
    private int needBindNum=0;

    private OnSortListener onSortListener;

    public void setOnSortListener(OnSortListener onSortListener) {
        this.onSortListener = onSortListener;
    }

    /**
     * Sort state per column: null means the column is not the active sort, true means ascending,
     * false means descending. A click on one column resets the other two to null.
     */
    public Boolean sortPrecisionAsc=null;
    public Boolean sortMaterialAsc=null;
    public Boolean sortNameAsc=null;

    /**
     * Like setResult, this does not refresh the list; the new count shows on the header's next
     * bind.
     */
    public void setNeedBindNum(int needBindNum) {
        this.needBindNum = needBindNum;
    }

    /**
     * Takes effect only when the header is next bound, since no notify is called here. Passing
     * null switches the header to dashes and leaves its sort labels unwired.
     */
    public void setResult(ModelDetailListResult result) {
        this.result = result;
    }

    /**
     * A null or empty data list leaves only the header row. titleName is prefixed to the header
     * title.
     */
    public GDTModelDetailListAdapter(Context mContext, ArrayList<ModelDetailListItem> data, ModelDetailListResult result, String titleName,int needBindNum) {
        this.mContext = mContext;
        this.data = data;
        this.result = result;
        this.titleName=titleName;
        this.needBindNum=needBindNum;
    }

    public void setOnBindClickListener(OnBindClickListener onBindClickListener) {
        this.onBindClickListener = onBindClickListener;
    }

    public void setOnPreviewListener(OnPreviewListener onPreviewListener) {
        this.onPreviewListener = onPreviewListener;
    }

    /**
     * Picks the layout by view type. Inflating with parent and false gives the row the
     * RecyclerView's layout params without attaching it, since the RecyclerView attaches rows
     * itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER) {
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.model_detail_list_header_new, parent, false);
            return new ModelDetailListItemHeaderViewHolder(contentView);
        }
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.model_detail_list_item, parent, false);
        return new ModelDetailListItemViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ModelDetailListItemViewHolder) {
            // Subtracts one for the header: adapter position 1 binds data.get(0), and position 4
            // binds data.get(3).
            final ModelDetailListItem item = data.get(position - 1);
            // Numbers below are joined to an empty string so setText gets text; an int passed
            // alone would be read as a string resource id. Preview and bind buttons are GONE, not
            // just hidden, when the item does not allow them.
            Glide.with(mContext).load(item.getThumbnail()).into(((ModelDetailListItemViewHolder) holder).iv_image);
            ((ModelDetailListItemViewHolder) holder).tv_name.setText(item.getName());
            ((ModelDetailListItemViewHolder) holder).tv_precision.setText("" + item.getPrecision());
            ((ModelDetailListItemViewHolder) holder).tv_effect_type.setText(TextUtils.checkEmpty(item.getEffectType()));
            ((ModelDetailListItemViewHolder) holder).tv_material.setText("" + item.getMaterial_num());
            ((ModelDetailListItemViewHolder) holder).btn_preview.setVisibility(item.isCanPreview() ? View.VISIBLE : View.GONE);
            ((ModelDetailListItemViewHolder) holder).btn_bind.setVisibility(item.isNeedBind() ? View.VISIBLE : View.GONE);
            ((ModelDetailListItemViewHolder) holder).btn_bind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the data index, computed from the position captured when this row
                    // was bound.
                    if(onBindClickListener!=null){
                        onBindClickListener.onBind(position-1);
                    }
                }
            });
            ((ModelDetailListItemViewHolder) holder).btn_preview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onPreviewListener!=null){
                        onPreviewListener.onPreview(position-1);
                    }
                }
            });
            // Item rows are done here, so the header checks below never run for them.
            return;
        }
        if (holder instanceof ModelDetailListItemHeaderViewHolder) {
            // With a result, the header shows its figures and wires the sort labels. tv_items
            // shows the label alone when total is empty, else the label, a newline and the total.
            // Without a result, the header shows dashes, hides the hint and shows the label alone.
            if (result != null) {
                ((ModelDetailListItemHeaderViewHolder) holder).tv_header_version_name.setText(TextUtils.checkEmpty(titleName) + " " + mContext.getString(R.string.label_items_title));
                ((ModelDetailListItemHeaderViewHolder) holder).tv_times.setText("" + result.getLoop());
                ((ModelDetailListItemHeaderViewHolder) holder).tv_recall.setText("" + result.getRecall());
                // For example, needBindNum 3 shows "3 " followed by the hint string.
                if(needBindNum>0){
                    ((ModelDetailListItemHeaderViewHolder) holder).tv_need_bind_hint.setVisibility(View.VISIBLE);
                    ((ModelDetailListItemHeaderViewHolder) holder).tv_need_bind_hint.setText(needBindNum+" "+mContext.getString(R.string.label_model_detail_needs_bind_hint));
                }else{
                    ((ModelDetailListItemHeaderViewHolder) holder).tv_need_bind_hint.setVisibility(View.GONE);
                }
                ((ModelDetailListItemHeaderViewHolder) holder).tv_items.setText(android.text.TextUtils.isEmpty(result.getTotal())?mContext.getString(R.string.label_items):mContext.getString(R.string.label_items)+"\n"+result.getTotal());
                ((ModelDetailListItemHeaderViewHolder) holder).tvPrecision.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks do nothing while no sort listener is set, so the state fields and
                        // arrows stay unchanged.
                        if(onSortListener!=null){
                            Drawable sortPrecison;
                            // From unsorted (null), the first click sorts ascending, then each
                            // click flips between descending and ascending. The listener is called
                            // before the field and arrow are updated.
                            if(sortPrecisionAsc==null){
                                onSortListener.onPrecisionAsc();
                                sortPrecisionAsc=true;
                                 sortPrecison= mContext.getResources().getDrawable(R.drawable.icon_order_asc);
                                // setCompoundDrawables draws the drawable within its own bounds
                                // and draws nothing with empty ones, so the bounds are set to its
                                // minimum size first.
                                sortPrecison.setBounds(0, 0, sortPrecison.getMinimumWidth(), sortPrecison.getMinimumHeight());
                                ((ModelDetailListItemHeaderViewHolder)holder).tvPrecision.setCompoundDrawables(null, null, sortPrecison, null);

                            }else if(sortPrecisionAsc){
                                onSortListener.onPrecisonDesc();
                                sortPrecisionAsc=false;
                                sortPrecison=mContext.getResources().getDrawable(R.drawable.icon_order_desc);
                                sortPrecison.setBounds(0, 0, sortPrecison.getMinimumWidth(), sortPrecison.getMinimumHeight());
                                ((ModelDetailListItemHeaderViewHolder)holder).tvPrecision.setCompoundDrawables(null, null, sortPrecison, null);

                            }else{
                                onSortListener.onPrecisionAsc();
                                sortPrecisionAsc=true;
                                sortPrecison=mContext.getResources().getDrawable(R.drawable.icon_order_asc);
                                sortPrecison.setBounds(0, 0, sortPrecison.getMinimumWidth(), sortPrecison.getMinimumHeight());
                                ((ModelDetailListItemHeaderViewHolder)holder).tvPrecision.setCompoundDrawables(null, null, sortPrecison, null);

                            }
                            // Keeps a single active column: the other two states go back to null
                            // and their arrows are removed, so their next click starts again at
                            // ascending.
                            sortMaterialAsc=null;
                            sortNameAsc=null;
                            ((ModelDetailListItemHeaderViewHolder)holder).tvMaterial.setCompoundDrawables(null, null, null, null);
                            ((ModelDetailListItemHeaderViewHolder)holder).tvName.setCompoundDrawables(null, null, null, null);

                        }
                    }
                });
                ((ModelDetailListItemHeaderViewHolder) holder).tvMaterial.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onSortListener!=null){
                            Drawable sortMaterial ;
                            // Same cycle as the precision label: null or false leads to ascending,
                            // true leads to descending.
                            if(sortMaterialAsc==null){
                                onSortListener.onMaterialAsc();
                                sortMaterialAsc=true;
                                sortMaterial = mContext.getResources().getDrawable(R.drawable.icon_order_asc);
                                sortMaterial.setBounds(0, 0, sortMaterial.getMinimumWidth(), sortMaterial.getMinimumHeight());
                                ((ModelDetailListItemHeaderViewHolder)holder).tvMaterial.setCompoundDrawables(null, null, sortMaterial, null);
                            }else if(sortMaterialAsc){
                                onSortListener.onMaterialDesc();
                                sortMaterialAsc=false;
                                sortMaterial = mContext.getResources().getDrawable(R.drawable.icon_order_desc);
                                sortMaterial.setBounds(0, 0, sortMaterial.getMinimumWidth(), sortMaterial.getMinimumHeight());
                                ((ModelDetailListItemHeaderViewHolder)holder).tvMaterial.setCompoundDrawables(null, null, sortMaterial, null);
                            }else{
                                onSortListener.onMaterialAsc();
                                sortMaterialAsc=true;
                                sortMaterial = mContext.getResources().getDrawable(R.drawable.icon_order_asc);
                                sortMaterial.setBounds(0, 0, sortMaterial.getMinimumWidth(), sortMaterial.getMinimumHeight());
                                ((ModelDetailListItemHeaderViewHolder)holder).tvMaterial.setCompoundDrawables(null, null, sortMaterial, null);
                            }
                            // Resets precision and name so that material is the only active sort.
                            sortPrecisionAsc=null;
                            sortNameAsc=null;
                            ((ModelDetailListItemHeaderViewHolder)holder).tvPrecision.setCompoundDrawables(null, null, null, null);
                            ((ModelDetailListItemHeaderViewHolder)holder).tvName.setCompoundDrawables(null, null, null, null);
                        }

                    }
                });
                ((ModelDetailListItemHeaderViewHolder) holder).tvName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onSortListener!=null){
                            Drawable sortName;
                            // Same three-way cycle for the name label, calling the name callbacks.
                            if(sortNameAsc==null){
                                onSortListener.onNameAsc();
                                sortNameAsc=true;
                                sortName =mContext.getResources().getDrawable(R.drawable.icon_order_asc);
                                sortName.setBounds(0, 0, sortName.getMinimumWidth(), sortName.getMinimumHeight());
                                ((ModelDetailListItemHeaderViewHolder)holder).tvName.setCompoundDrawables(null, null, sortName, null);
                            }else if(sortNameAsc){
                                onSortListener.onNameDesc();
                                sortNameAsc=false;
                                sortName = mContext.getResources().getDrawable(R.drawable.icon_order_desc);
                                sortName.setBounds(0, 0, sortName.getMinimumWidth(), sortName.getMinimumHeight());
                                ((ModelDetailListItemHeaderViewHolder)holder).tvName.setCompoundDrawables(null, null, sortName, null);
                            }else{
                                onSortListener.onNameAsc();
                                sortNameAsc=true;
                                sortName = mContext.getResources().getDrawable(R.drawable.icon_order_asc);
                                sortName.setBounds(0, 0, sortName.getMinimumWidth(), sortName.getMinimumHeight());
                                ((ModelDetailListItemHeaderViewHolder)holder).tvName.setCompoundDrawables(null, null, sortName, null);
                            }
                            // Resets material and precision so that name is the only active sort.
                            sortMaterialAsc=null;
                            sortPrecisionAsc=null;
                            ((ModelDetailListItemHeaderViewHolder)holder).tvMaterial.setCompoundDrawables(null, null, null, null);
                            ((ModelDetailListItemHeaderViewHolder)holder).tvPrecision.setCompoundDrawables(null, null, null, null);

                        }
                    }
                });
                return;
            } else {
                ((ModelDetailListItemHeaderViewHolder) holder).tv_header_version_name.setText(TextUtils.checkEmpty(titleName) + " " + mContext.getString(R.string.label_items_title));
                ((ModelDetailListItemHeaderViewHolder) holder).tv_times.setText("-");
                ((ModelDetailListItemHeaderViewHolder) holder).tv_recall.setText("-");
                ((ModelDetailListItemHeaderViewHolder) holder).tv_need_bind_hint.setVisibility(View.GONE);
                ((ModelDetailListItemHeaderViewHolder) holder).tv_items.setText(mContext.getString(R.string.label_items));
            }
        }
    }

    @Override
    public int getItemCount() {
        // Adds one for the header: five items give six rows, and null or empty data gives one row,
        // the header alone.
        return data != null && data.size() > 0 ? data.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header, and the item count always includes it.
        if (position == 0) {
            return HEADER;
        }
        return ITEM;
    }

    /**
     * Item row views, looked up once per inflated row from model_detail_list_item.
     */
    class ModelDetailListItemViewHolder extends RecyclerView.ViewHolder {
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
     * Header views. Its tv_precision, tv_material and tv_name ids come from the header layout and
     * serve as the sort labels.
     */
    class ModelDetailListItemHeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_header_version_name;
        private TextView tv_need_bind_hint;
        private TextView tv_times;
        private TextView tv_recall;
        private TextView tvPrecision;
        private TextView tvMaterial;
        private TextView tvName;
        private TextView tv_items;
        public ModelDetailListItemHeaderViewHolder(View itemView) {
            super(itemView);
            tv_header_version_name = itemView.findViewById(R.id.tv_header_version_name);
            tv_need_bind_hint=itemView.findViewById(R.id.tv_need_bind_hint);
            tv_times = itemView.findViewById(R.id.tv_times);
            tv_recall = itemView.findViewById(R.id.tv_recall);
            tvPrecision = itemView.findViewById(R.id.tv_precision);
            tvMaterial = itemView.findViewById(R.id.tv_material);
            tvName = itemView.findViewById(R.id.tv_name);
            tv_items = itemView.findViewById(R.id.tv_items);
        }
    }


    /**
     * Receives the data index of the item whose bind button was tapped, already shifted past the
     * header.
     */
    public interface OnBindClickListener {
        public void onBind(int position);
    }

    /**
     * Receives the data index of the item whose preview button was tapped, shifted the same way.
     */
    public interface OnPreviewListener {
        public void onPreview(int position);
    }
}
