/*
 * Shows material entries in a RecyclerView and lets the user tick them in one of two modes: bind
 * selection (showSelect) or delete selection (showDelete). Each mode keeps its ticks in a
 * SparseArray<Boolean> keyed by list position. A row click flips the active mode's tick, redraws
 * the list and then calls the registered listeners. getBindMaterialList and getDeleteMaterialList
 * turn those ticks back into material ids. setShowDelete and initViewStatus rebuild the arrays
 * with one false entry per item, which the getters and onBindViewHolder need because they unbox
 * get(i) straight to boolean.
 */
package com.jalvedor.app.gdt.gdtui.material.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvedor.app.gdt.R;
import com.jalvedor.app.gdt.gdtui.material.model.GDTMaterialItem;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

public class GDTMaterialMainAdapter extends RecyclerView.Adapter<GDTMaterialMainAdapter.VideoImgViewHolder> {

    private String TAG = "GDTMaterialMainAdapter";

    /**
     * Holds the caller's list by reference, so positions here match the caller's positions, and
     * both tick arrays are indexed by them.
     */
    private ArrayList<GDTMaterialItem> mList = new ArrayList<>();
    private Context mContext;
    private OnItemClickListener onItemClickListener;
    private OnDeleteItemClickListener deleteItemClickListener;
    private OnBindClickListener bindClickListener;
    private boolean showSelect = false;
    private int effectType = 1;
    private boolean showDelete = false;

    /**
     * Delete ticks by position, filled with false for every item by setShowDelete.
     */
    private SparseArray<Boolean> deleteArray = new SparseArray<>();
    /**
     * Bind ticks by position, filled only by initBindStatus, which only the three-argument
     * constructor and initViewStatus call.
     */
    private SparseArray<Boolean> bindArray = new SparseArray<>();

    public GDTMaterialMainAdapter(ArrayList<GDTMaterialItem> lst, Context context) {
        mList = lst;
        mContext = context;
    }

    /**
     * Calls initBindStatus so that bindArray has an entry for each item before the first bind or
     * getBindMaterialList call.
     */
    public GDTMaterialMainAdapter(ArrayList<GDTMaterialItem> lst, Context context, boolean showThumbnailSelect) {
        mList = lst;
        mContext = context;
        showSelect = showThumbnailSelect;
        initBindStatus();
    }


    private void initBindStatus() {
        bindArray = new SparseArray<>();
        if (mList != null && mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                bindArray.put(i, false);
            }
        }
    }

    /**
     * Walks every index of mList and collects the id at each ticked position; for example, ticks
     * at 0 and 2 give the ids of items 0 and 2 in list order.
     */
    public ArrayList<String> getBindMaterialList() {
        ArrayList<String> bindMaterial = new ArrayList<>();
        if (mList != null && mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                if (bindArray.get(i)) {
                    bindMaterial.add(mList.get(i).get_id());
                }
            }
        }
        return bindMaterial;
    }


    public ArrayList<String> getDeleteMaterialList() {
        ArrayList<String> deleteMaterial = new ArrayList<>();
        if (mList != null && mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                if (deleteArray.get(i)) {
                    deleteMaterial.add(mList.get(i).get_id());
                }
            }
        }
        return deleteMaterial;
    }


    public interface OnItemClickListener {
        void onClick(int position);
    }


    public void setOnItemClickListener(OnItemClickListener l) {
        onItemClickListener = l;
    }

    /**
     * Entering either state clears all delete ticks and turns bind selection off, so the two modes
     * are never shown at once.
     */
    public void setShowDelete(boolean showDelete) {
        deleteArray = new SparseArray<>();
        this.showDelete = showDelete;
        this.showSelect = false;
        if (mList != null && mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                deleteArray.put(i, false);
            }
        }
        notifyDataSetChanged();
    }

    public interface OnDeleteItemClickListener {
        void click(int position);
    }

    public void setDeleteItemClickListener(OnDeleteItemClickListener l) {
        deleteItemClickListener = l;
    }

    public interface OnBindClickListener {
        void click(int position);
    }

    public void setBindClickListener(OnBindClickListener l) {
        bindClickListener = l;
    }


    @Override
    public VideoImgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(parent.getContext());
        View view = mLayoutInflater.inflate(R.layout.item_gdt_material_main_item, null);
        return new VideoImgViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final VideoImgViewHolder holder, final int position) {
        final GDTMaterialItem model = mList.get(position);

        // Type "1" gets the video placeholder and a duration label (a null duration shows as
        // "00:00"), and type "2" gets the image placeholder and the text "PNG".
        if ("1".equals(model.getType())) {
            Glide.with(holder.videoThumbnail.getContext()).load(model.getThumbnail()).placeholder(R.drawable.img_video).into(holder.videoThumbnail);
            holder.typeLabel.setText(intToTime(model.getDuration() == null ? 0 : model.getDuration().intValue()));
        } else if ("2".equals(model.getType())) {
            Glide.with(holder.videoThumbnail.getContext()).load(model.getThumbnail()).placeholder(R.drawable.img_img).into(holder.videoThumbnail);
            holder.typeLabel.setText("PNG");
        }

        holder.tv_name.setText(model.getName());

        if (showDelete) {
            holder.iv_delete.setVisibility(View.VISIBLE);
            if (deleteArray.get(position)) {
                holder.iv_delete.setImageResource(R.drawable.btn_selectedorange);
            } else {
                holder.iv_delete.setImageResource(R.drawable.btn_choicewhite);
            }
        } else {
            holder.iv_delete.setVisibility(View.GONE);
        }
        // Resets the background on every bind, because recycled holders may still carry the grey
        // set below for already-bound items.
        holder.itemView.setBackgroundColor(Color.parseColor("#00000000"));


        if (showSelect) {
            // Items that are already bound hide their tick mark and turn grey; the click handler
            // also refuses to toggle them.
            if (model.isBinded()) {
                holder.selectedImg.setVisibility(View.INVISIBLE);
                holder.itemView.setBackgroundColor(Color.parseColor("#dbdbdb"));
            } else {
                holder.selectedImg.setVisibility(View.VISIBLE);
            }
            if (bindArray.get(position)) {
                holder.selectedImg.setImageResource(R.drawable.btn_selectedgreen);
            } else {
                holder.selectedImg.setImageResource(R.drawable.btn_choicewhite);
            }
        } else {
            holder.selectedImg.setVisibility(View.INVISIBLE);
        }
        // The handler keeps the position from bind time and updates the tick arrays before it
        // calls any listener, so a listener that reads the getters sees the new state.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showSelect && !model.isBinded()) {
                    boolean isChecked = bindArray.get(position);
                    bindArray.put(position, !isChecked);
                    notifyDataSetChanged();
                }

                if (showDelete) {
                    boolean isChecked = deleteArray.get(position);
                    deleteArray.put(position, isChecked ? false : true);
                    notifyDataSetChanged();
                }

                if (showDelete && deleteItemClickListener != null) {
                    deleteItemClickListener.click(position);
                }

                if (showSelect && bindClickListener != null) {
                    bindClickListener.click(position);
                }

                // The plain item callback is skipped in delete mode but still runs in select mode.
                if (onItemClickListener != null && !showDelete) {
                    onItemClickListener.onClick(position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }


    class VideoImgViewHolder extends RecyclerView.ViewHolder {
        ImageView videoThumbnail;
        TextView typeLabel;
        ImageView iv_delete;
        TextView tv_name;
        ImageView selectedImg;

        public VideoImgViewHolder(View itemView) {
            super(itemView);
            // AutoLayout屏幕自适应
            AutoUtils.auto(itemView);

            videoThumbnail = itemView.findViewById(R.id.iv_videothumbnail);
            typeLabel = itemView.findViewById(R.id.tv_labeltype);
            iv_delete = itemView.findViewById(R.id.iv_delete);
            tv_name = itemView.findViewById(R.id.tv_name);
            selectedImg = itemView.findViewById(R.id.iv_selected);
        }
    }

    /**
     * Formats seconds as zero-padded minutes:seconds, with no hour field: 5 gives "00:05", 75
     * gives 1 minute and 15 seconds, "01:15", and 3700 gives "61:40".
     */
    private String intToTime(int intTimeSec) {
        StringBuilder sb = new StringBuilder();
        if (intTimeSec < 60) {
            sb.append( intTimeSec >= 10 ? "00:" : "00:0");
        } else {
            int timeMin = intTimeSec / 60;
            sb.append(timeMin >= 10 ? "" : "0");
            sb.append(timeMin).append(":");
            intTimeSec = intTimeSec % 60;
            sb.append(intTimeSec >= 10 ? "" : "0");
        }
        sb.append(intTimeSec);
        return sb.toString();
    }


    /**
     * Clears the ticks of whichever mode is active and keeps that mode on; only the delete branch
     * triggers a redraw.
     */
    public void initViewStatus() {
        if (showDelete) {
            deleteArray = new SparseArray<>();
            this.showDelete = showDelete;
            this.showSelect = false;
            if (mList != null && mList.size() > 0) {
                for (int i = 0; i < mList.size(); i++) {
                    deleteArray.put(i, false);
                }
            }
            notifyDataSetChanged();
        }

        if (showSelect) {
            bindArray = new SparseArray<>();
            if (mList != null && mList.size() > 0) {
                for (int i = 0; i < mList.size(); i++) {
                    bindArray.put(i, false);
                }
            }
        }
    }
}
