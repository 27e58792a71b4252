/*
 * Shows libraries to bind, each row with its name, a status label, model, item and material
 * values, and a radio-style marker for one selected row. selectPosition is the shared state: it
 * starts at -1 for nothing chosen, is set by setDefaultLibraryId or by tapping a row, and is read
 * by onBindViewHolder to draw the marker and by getSelectLibraryId to report the chosen id. Each
 * change of selection redraws the whole list with notifyDataSetChanged, so the previously marked
 * row is cleared.
 */
package com.jalvedor.app.gdt.gdtui.myapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvedor.app.gdt.R;
import com.jalvedor.app.gdt.gdtui.myapp.model.BindLibraryItem;

import java.util.ArrayList;

public class BindLibraryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference from the constructor and may be null; getItemCount, getSelectLibraryId and
     * setDefaultLibraryId check for that before reading it.
     */
    private ArrayList<BindLibraryItem> data;
    private Context mContext;
    private String defaultLibraryId = "";
    /**
     * Index into data of the chosen row, or -1 when none is chosen; public, so callers can read or
     * reset it directly.
     */
    public int selectPosition = -1;

    public BindLibraryListAdapter(Context mContext, ArrayList<BindLibraryItem> data) {
        this.mContext = mContext;
        this.data = data;
    }

    /**
     * Returns the id of the row at selectPosition, or null when the list is null or empty or
     * nothing is selected.
     */
    public String getSelectLibraryId() {
        if (data != null && data.size() > 0 && selectPosition >= 0) {
            return data.get(selectPosition).getId();
        } else {
            return null;
        }
    }

    /**
     * Selects the first row whose id equals the given id. A null or empty id, or one that matches
     * no row, leaves selectPosition as it was rather than clearing it; for example with ids "a"
     * and "b" and row 0 selected, passing "c" keeps row 0 marked. The list is redrawn only when it
     * holds data.
     */
    public void setDefaultLibraryId(String defaultLibraryId) {
        this.defaultLibraryId = defaultLibraryId;


        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                if (!TextUtils.isEmpty(defaultLibraryId) && defaultLibraryId.equals(data.get(i).getId())) {
                    selectPosition = i;
                    break;
                }
            }

            notifyDataSetChanged();
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.bind_library_item_layout, parent, false);
        return new ItemViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ItemViewHolder) {
            final BindLibraryItem item = data.get(position);

            ((ItemViewHolder) holder).tv_name.setText(item.getName());


            // Only status codes "0", "1", "3" and "6" set the label and colour. Any other value,
            // or an empty one, shows no label, as on a new row.
            ((ItemViewHolder) holder).tv_status.setText("");
            if (!TextUtils.isEmpty(item.getStatus())) {
                switch (item.getStatus()) {
                    case "0":
                        ((ItemViewHolder) holder).tv_status.setText(mContext.getString(R.string.untrained));
                        ((ItemViewHolder) holder).tv_status.setTextColor(Color.parseColor("#0091D8"));
                        break;
                    case "1":
                        ((ItemViewHolder) holder).tv_status.setText(mContext.getString(R.string.library_processing));
                        ((ItemViewHolder) holder).tv_status.setTextColor(Color.parseColor("#FFE78C"));
                        break;
                    case "3":
                        ((ItemViewHolder) holder).tv_status.setText(mContext.getString(R.string.training));
                        ((ItemViewHolder) holder).tv_status.setTextColor(Color.parseColor("#E67B4B"));

                        break;
                    case "6":
                        ((ItemViewHolder) holder).tv_status.setText(mContext.getString(R.string.completed));
                        ((ItemViewHolder) holder).tv_status.setTextColor(Color.parseColor("#08B8D0"));
                        break;
                }
            }


            ((ItemViewHolder) holder).tv_model.setText(item.getMlmodel_num());
            ((ItemViewHolder) holder).tv_item.setText(item.getItem_num());
            ((ItemViewHolder) holder).tv_material.setText(item.getMaterial_num());

            // Only the row at selectPosition gets the selected drawable; with -1 every row shows
            // the unselected one.
            if (selectPosition == position) {
                ((ItemViewHolder) holder).iv_selected.setImageDrawable(mContext.getDrawable(R.drawable.btn_selectedgreen));
            } else {
                ((ItemViewHolder) holder).iv_selected.setImageDrawable(mContext.getDrawable(R.drawable.btn_choicegreen));
            }


            // A tap sets the selection to this row's bound position and redraws every row, so the
            // earlier marked row returns to the unselected drawable; tapping the row that is
            // already selected keeps it selected.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectPosition = position;
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list, so the RecyclerView shows an empty list.
        if (data != null && data.size() > 0) {
            return data.size();
        } else {
            return 0;
        }
    }


    /**
     * Looks up the row's views once when the row is inflated, so binding does not search the
     * layout again.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_status, tv_model, tv_item, tv_material;
        ImageView iv_selected;
        View v_line;

        public ItemViewHolder(@NonNull View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            tv_status = view.findViewById(R.id.tv_status);
            iv_selected = view.findViewById(R.id.iv_selected);
            tv_model = view.findViewById(R.id.tv_model);
            tv_item = view.findViewById(R.id.tv_item);
            tv_material = view.findViewById(R.id.tv_material);
            v_line = view.findViewById(R.id.v_line);
        }
    }
}
