/*
 * Shows video or image effects in a RecyclerView whose first row, at position 0, is an add header,
 * and whose other rows are effects, so adapter position p maps to list index p - 1. effectType
 * chooses the thumbnail source, placeholder and label: 1 gives the video thumbnail and duration, 2
 * gives the image content and a "PNG" label. Taps on effect rows serve two modes: select mode
 * marks one effect through selectPosition and notifies the bind listener. Delete mode, entered
 * with setShowDelete, toggles per-row flags in deleteArray, which getDeleteEffectList turns into
 * effect ids. The header forwards taps to the add listener only outside delete mode.
 */
package com.jalvedor.app.gdt.gdtui.myapp.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvedor.app.gdt.R;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTAffectModel;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

public class GDTAffectVideoImgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final static int HEADER = 0;
    private final static int ITEM = 1;
    private String TAG = "GDTAffectVideoImgAdapter";
    private Context mContext;
    private ArrayList<GDTAffectModel> mList = new ArrayList<>();

    //1-video
    //2-image
    private int effectType = 1;

    /**
     * Index into mList of the chosen effect, not the adapter position, or -1 for none.
     */
    public int selectPosition = -1;

    /**
     * When true, each effect row shows a select marker and taps notify the bind listener;
     * setShowDelete always turns it off.
     */
    private boolean showSelect;

    private OnBindClickListener bindClickListener;
    private OnAddClickListener onAddClickListener;

    private OnDeleteItemClickListener deleteItemClickListener;

    private boolean showDelete = false;

    /**
     * Maps list index to whether that effect is marked for deletion; setShowDelete rebuilds it
     * with a false entry for every current item.
     */
    private SparseArray<Boolean> deleteArray = new SparseArray<>();

    /**
     * Collects the ids of effects flagged in deleteArray, in list order; an index with no entry
     * counts as unmarked, so the result is empty before delete mode has been entered.
     */
    public ArrayList<String> getDeleteEffectList() {
        ArrayList<String> del = new ArrayList<>();
        if (mList != null && mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                if (deleteArray.get(i, false)) {
                    del.add(mList.get(i).getId());
                }
            }
        }
        return del;
    }

    public void setBindClickListener(OnBindClickListener bindClickListener) {
        this.bindClickListener = bindClickListener;
    }

    public void setDeleteItemClickListener(OnDeleteItemClickListener deleteItemClickListener) {
        this.deleteItemClickListener = deleteItemClickListener;
    }

    public void setOnAddClickListener(OnAddClickListener onAddClickListener) {
        this.onAddClickListener = onAddClickListener;
    }

    /**
     * Enters or leaves delete mode, and either way clears all delete marks, switches select mode
     * off and redraws; with three effects it stores false at indexes 0, 1 and 2. Turning delete
     * mode off does not turn select mode back on.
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

    public GDTAffectVideoImgAdapter (ArrayList<GDTAffectModel> list, Context mContext) {
        this.mList = list;
        this.mContext = mContext;
    }

    /**
     * Also sets select mode and the effect type; the other constructor keeps select mode off and
     * the type at 1.
     */
    public GDTAffectVideoImgAdapter (ArrayList<GDTAffectModel> list, Context mContext, boolean showSelect, int type ) {
        this.mList = list;
        this.mContext = mContext;
        this.showSelect = showSelect;
        this.effectType = type;
        selectPosition = -1;

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Position 0 gets the header layout and every other position gets an effect row.
        if (viewType == HEADER) {
            return new VideoImgViewHeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gdt_affect_videoimage_header, null));
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gdt_affect_videoimage, null);
        return new VideoImgViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VideoImgViewHolder) {
            // The header takes position 0, so the model sits one index earlier in mList.
            GDTAffectModel model = mList.get(position - 1);
            VideoImgViewHolder videoImgViewHolder = (VideoImgViewHolder) holder;
            Glide.with(videoImgViewHolder.videoThumbnail.getContext())
                    .load(effectType == 1 ? model.getThumbnail() : model.getContent())
                    .placeholder(effectType == 1 ? R.drawable.img_video : R.drawable.img_img)
                    .into(videoImgViewHolder.videoThumbnail);
            // Video rows show the duration as minutes and seconds, with a missing duration shown
            // as 0; image rows show a fixed "PNG" label; other type values set no label.
            if (effectType == 1){
                int duration = model.getDuration() == null ? 0 : model.getDuration();
                videoImgViewHolder.typeLabel.setText(intToTime(duration));
            }else if (effectType == 2) {
                videoImgViewHolder.typeLabel.setText("PNG");
            }

            if (showSelect) {
                videoImgViewHolder.selectedImg.setVisibility(View.VISIBLE);
                // selectPosition holds a list index, so it is compared with position - 1.
                if (selectPosition == position - 1) {
                    videoImgViewHolder.selectedImg.setImageResource(R.drawable.btn_selectedgreen);
                } else {
                    videoImgViewHolder.selectedImg.setImageResource(R.drawable.btn_choicewhite);
                }
            } else {
                // INVISIBLE keeps the marker's space in the row, whereas the delete marker below
                // uses GONE and takes none.
                videoImgViewHolder.selectedImg.setVisibility(View.INVISIBLE);
            }

            if (showDelete) {
                videoImgViewHolder.iv_delete.setVisibility(View.VISIBLE);
                if (deleteArray.get(position - 1)) {
                    videoImgViewHolder.iv_delete.setImageResource(R.drawable.btn_selectedorange);
                } else {
                    videoImgViewHolder.iv_delete.setImageResource(R.drawable.btn_choicewhite);
                }
            } else {
                videoImgViewHolder.iv_delete.setVisibility(View.GONE);
            }

            // Only taps on the thumbnail drive selection and delete toggling. selectPosition
            // changes on every tap, even outside both modes, but rows are redrawn only when one of
            // the modes is on.
            videoImgViewHolder.videoThumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectPosition = position - 1;
                    if (showDelete) {
                        deleteArray.put(position - 1, !deleteArray.get(position - 1));
                    }

                    if (showSelect || showDelete) {
                        notifyDataSetChanged();
                    }


                    // The delete listener receives the list index, while the bind listener below
                    // receives the adapter position, which is one higher because of the header.
                    if (showDelete && deleteItemClickListener != null) {
                        deleteItemClickListener.click(position - 1);
                    }
                    if (showSelect && bindClickListener != null) {
                        bindClickListener.click(position);
                    }
                }
            });
        } else if (holder instanceof VideoImgViewHeaderHolder) {

            // The header starts the add flow, and its taps are ignored while delete mode is on.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onAddClickListener != null && !showDelete) {
                        onAddClickListener.clickAdd();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so the header still shows when the list is empty.
        return mList.size() + 1;
    }

    /**
     * Formats seconds as mm:ss: 7 gives "00:07", 75 gives 1 minute and 15 seconds, "01:15", and
     * 3725 gives "62:05", because minutes are not split into hours.
     */
    private String intToTime(int seconds) {
        int tempSecond = 0;
        StringBuffer timer = new StringBuffer();
        if (seconds < 60) {
            tempSecond = seconds;
            timer.append(tempSecond >= 10 ? "00:" : "00:0");

        } else {
            tempSecond = seconds / 60;
            timer.append(tempSecond >= 10 ? tempSecond + ":" : "0" + tempSecond + ":");
            tempSecond = seconds % 60;
            if (tempSecond < 10) {
                timer.append("0");
            }
        }


        timer.append(tempSecond);
        return timer.toString();

    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; onCreateViewHolder and onBindViewHolder both rely on this
        // split.
        if (position == 0) {
            return HEADER;
        } else {
            return ITEM;
        }
    }

    public interface OnBindClickListener {
        void click(int position);
    }

    public interface OnAddClickListener {
        void clickAdd();
    }

    public interface OnDeleteItemClickListener {
        void click(int position);
    }

    class VideoImgViewHeaderHolder extends RecyclerView.ViewHolder{
        public VideoImgViewHeaderHolder(@NonNull View itemView) {
            super(itemView);
            AutoUtils.auto(itemView);
        }
    }

    class VideoImgViewHolder extends RecyclerView.ViewHolder {

        ImageView videoThumbnail, selectedImg, iv_delete;
        TextView typeLabel;

        public VideoImgViewHolder(@NonNull View itemView) {
            super(itemView);
            AutoUtils.auto(itemView);
            videoThumbnail = itemView.findViewById(R.id.iv_videothumbnail);
            typeLabel = itemView.findViewById(R.id.tv_labeltype);
            selectedImg = itemView.findViewById(R.id.iv_selected);
            iv_delete = itemView.findViewById(R.id.iv_delete);
        }
    }


}
