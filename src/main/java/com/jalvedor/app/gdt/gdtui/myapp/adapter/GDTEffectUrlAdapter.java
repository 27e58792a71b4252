/*
 * Shows a list of effect entries. Each row has a title, its content string as a URL, a favicon
 * fetched from that URL's scheme and host, and optional select and delete checkmarks. Two modes
 * share the row click. In selection mode the tapped row becomes selectPosition and the bind
 * listener is told. In delete mode the tap toggles that row's mark in deleteArray and the delete
 * listener is told. setShowDelete must run before delete mode is used, since it fills deleteArray
 * with a false entry per row; getDeleteEffectList later turns the marked positions into entry ids.
 */
package com.jalvedor.app.gdt.gdtui.myapp.adapter;

import android.os.Handler;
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
import com.jalvedor.app.gdt.utils.TextUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

public class GDTEffectUrlAdapter extends RecyclerView.Adapter<GDTEffectUrlAdapter.UrlViewHolder> {
    private ArrayList<GDTAffectModel> contentList = new ArrayList<>();
    private OnDeleteItemClickListener deleteItemClickListener;
    //效果url选择点击
    private OnBindClickListener bindClickListener;
    private boolean showSelec = false;
    /**
     * Position of the last tapped row, or -1 for none. Every click updates it in either mode, and
     * only the row at this position draws the green check.
     */
    public int selectPosition = -1;
    private boolean showDelete = false;
    /**
     * Maps row position to whether that row is marked for deletion. Keys are positions, so marks
     * refer to the list as it stood when setShowDelete last ran.
     */
    private SparseArray<Boolean> deleteArray = new SparseArray<>();
    private Handler urlHandler = new Handler();

    public GDTEffectUrlAdapter(ArrayList<GDTAffectModel> contentList, boolean showSelec) {
        this.showSelec = showSelec;
        this.contentList = contentList;
        this.selectPosition=-1;
    }

    /**
     * Walks the rows in order and returns the ids of the marked ones, so an empty list comes back
     * when nothing is marked or the list is null or empty.
     */
    public ArrayList<String> getDeleteEffectList() {
        ArrayList<String> deleteList = new ArrayList<>();
        if (this.contentList != null && this.contentList.size() > 0) {
            for (int i = 0; i < this.contentList.size(); i++) {
                // An index with no entry from setShowDelete counts as not marked.
                if (deleteArray.get(i, false)) {
                    deleteList.add(this.contentList.get(i).getId());
                }
            }
        }
        return deleteList;
    }

    /**
     * Starts a fresh set of marks, one false entry for every current row, and repaints. Selection
     * icons are turned off on every call, whichever value is passed, and nothing in this class
     * turns showSelec back on.
     */
    public void setShowDelete(boolean showDelete) {
        deleteArray = new SparseArray<>();
        this.showDelete = showDelete;
        this.showSelec=false;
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

    @Override
    public UrlViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gdt_url, null);
        return new UrlViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(UrlViewHolder holder, final int position) {
        holder.textView.setText(TextUtils.checkEmpty(contentList.get(position).getTitle()));
        String url = "";
        if (!android.text.TextUtils.isEmpty(contentList.get(position).getContent())) {
            String[] domain = contentList.get(position).getContent().split("/");
            if (domain != null && domain.length >= 3) {
                url = domain[0] + "//" + domain[2];
            }
        }
        // With fewer than three parts, url stays empty and the request becomes just
        // "/favicon.ico". The placeholder drawable stands in while the image loads.
        Glide.with(holder.iv_url_image.getContext()).load(url + "/favicon.ico")
                .placeholder(R.drawable.pic_noname)
                .into(holder.iv_url_image);
        holder.tv_url.setText(contentList.get(position).getContent());
        // INVISIBLE rather than GONE keeps the icon's space, so the row layout stays the same in
        // and out of selection mode.
        if (showSelec)
            holder.ivSelect.setVisibility(View.VISIBLE);
        else
            holder.ivSelect.setVisibility(View.INVISIBLE);
        if (selectPosition == position)
            holder.ivSelect.setImageResource(R.drawable.btn_selectedgreen);
        else
            holder.ivSelect.setImageResource(R.drawable.btn_choicewhite);
        if (showDelete) {
            holder.iv_delete.setVisibility(View.VISIBLE);
            // Unboxes the stored flag; setShowDelete, the only setter of showDelete, gives each
            // row an entry.
            if (deleteArray.get(position)) {
                holder.iv_delete.setImageResource(R.drawable.btn_selectedorange);
            } else {
                holder.iv_delete.setImageResource(R.drawable.btn_choicewhite);
            }
        } else {
            holder.iv_delete.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click uses the position captured at bind time. The full repaint moves the
                // single green check to this row and redraws the delete mark. Both listeners are
                // called after it with the same position.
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

    /**
     * Holds the row's five views, looked up once when the row is inflated.
     */
    class UrlViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView ivSelect;
        ImageView iv_url_image;
        TextView tv_url;
        ImageView iv_delete;

        public UrlViewHolder(View itemView) {
            super(itemView);
            AutoUtils.auto(itemView);
            textView = itemView.findViewById(R.id.text);
            ivSelect = itemView.findViewById(R.id.iv_textSelect);
            iv_url_image = itemView.findViewById(R.id.iv_url_image);
            tv_url = itemView.findViewById(R.id.tv_url);
            iv_delete = itemView.findViewById(R.id.iv_delete);
        }
    }

    public interface OnBindClickListener {
        void click(int position);
    }

    public interface OnDeleteItemClickListener {
        void click(int position);
    }
}
