/*
 * Shows text effects as rows, each with the effect's content, a select marker and a delete marker.
 * There is no header row, so adapter position equals list index. Row taps update selectPosition
 * and, in delete mode, toggle that row's flag in deleteArray. Each mode then notifies its own
 * listener with the same index. getDeleteEffectList turns the flags into the ids to delete.
 */
package com.jalvedor.app.gdt.gdtui.myapp.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvedor.app.gdt.R;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTAffectModel;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

public class GDTEffectTxtAdapter extends RecyclerView.Adapter<GDTEffectTxtAdapter.TxtViewHolder> {

    private ArrayList<GDTAffectModel> contentList = new ArrayList<>();

    /**
     * When true, the select marker is visible and taps notify the bind listener; setShowDelete
     * always turns it off.
     */
    private boolean showSelec = false;

    public int selectPosition = -1;

    private boolean showDelete = false;

    /**
     * Maps list index to a deletion flag; setShowDelete fills it with false for each item.
     */
    private SparseArray<Boolean> deleteArray = new SparseArray<>();

    private OnBindClickListener bindClickListener;
    private OnDeleteItemClickListener deleteItemClickListener;

    /**
     * Returns the ids of flagged rows in list order; with no flags set, as before delete mode, the
     * result is empty.
     */
    public ArrayList<String> getDeleteEffectList() {
        ArrayList<String> del = new ArrayList<>();
        if (contentList != null && contentList.size() > 0) {
            for (int i = 0; i < contentList.size(); i++) {
                if (deleteArray.get(i, false)) {
                    del.add(contentList.get(i).getId());
                }
            }
        }
        return del;
    }

    /**
     * Enters or leaves delete mode, clears every delete mark, turns select mode off and redraws
     * all rows; select mode stays off afterwards.
     */
    public void setShowDelete(boolean showDelete) {
        deleteArray = new SparseArray<>();
        this.showDelete = showDelete;
        this.showSelec = false;
        if (contentList != null && contentList.size() > 0) {
            for (int i = 0; i < contentList.size(); i++) {
                deleteArray.put(i, false);
            }
        }

        notifyDataSetChanged();
    }

    public void setBindClickListener(OnBindClickListener bindClickListener) {
        this.bindClickListener = bindClickListener;
    }

    public void setDeleteItemClickListener(OnDeleteItemClickListener deleteItemClickListener) {
        this.deleteItemClickListener = deleteItemClickListener;
    }

    public GDTEffectTxtAdapter (ArrayList<GDTAffectModel> list, boolean showSelec) {
        this.showSelec = showSelec;
        this.contentList = list;
        selectPosition = -1;
    }


    @NonNull
    @Override
    public TxtViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gdt_txt, null);
        return new TxtViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TxtViewHolder holder, final int position) {
        holder.textView.setText(contentList.get(position).getContent());
        if (showSelec) {
            holder.ivSelect.setVisibility(View.VISIBLE);
        } else {
            holder.ivSelect.setVisibility(View.INVISIBLE);
        }

        // The marker image follows selectPosition even while the marker is hidden.
        if (selectPosition == position) {
            holder.ivSelect.setImageResource(R.drawable.btn_selectedgreen);
        } else {
            holder.ivSelect.setImageResource(R.drawable.btn_choicewhite);
        }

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

        // Every tap redraws all rows, whether or not either mode is on.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap moves the selection, even in delete mode, where the select marker is
                // hidden.
                selectPosition = position;
                if (showDelete) {
                    deleteArray.put(position, !deleteArray.get(position));
                }
                notifyDataSetChanged();
                if (showDelete && deleteItemClickListener != null) {
                    deleteItemClickListener.click(position);
                }
                if (showSelec && bindClickListener != null) {
                    bindClickListener.click(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return contentList.size();
    }


    public interface OnBindClickListener {
        void click(int position);
    }


    public interface OnDeleteItemClickListener {
        void click(int position);
    }

    /**
     * Looks up the text view and both markers once for each inflated row.
     */
    class TxtViewHolder extends RecyclerView.ViewHolder {

        TextView textView;
        ImageView ivSelect, iv_delete;

        public TxtViewHolder(@NonNull View itemView) {
            super(itemView);
            AutoUtils.auto(itemView);
            textView = itemView.findViewById(R.id.text);
            ivSelect = itemView.findViewById(R.id.iv_textSelect);
            iv_delete = itemView.findViewById(R.id.iv_delete);
        }
    }

}
