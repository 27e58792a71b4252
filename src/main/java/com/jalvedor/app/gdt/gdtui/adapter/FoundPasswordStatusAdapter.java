/*
 * Displays a row of progress steps in a RecyclerView, one item per StatusModel in the list given
 * to the constructor. onCreateViewHolder inflates the item layout, and the holder looks up its
 * child views once. onBindViewHolder then sets the connector lines from the position, and sets the
 * icon, text size and colour from the model's checked flag. The list is kept by reference, so a
 * caller changes a step by editing its model and then notifying the adapter.
 */
package com.jalvedor.app.gdt.gdtui.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvedor.app.gdt.R;
import com.jalvedor.app.gdt.model.gdt.StatusModel;

import java.util.ArrayList;

public class FoundPasswordStatusAdapter extends RecyclerView.Adapter<FoundPasswordStatusAdapter.StatusViewHolder> {
    /**
     * The empty initial list is always replaced by the constructor argument; a null argument makes
     * getItemCount throw when the RecyclerView asks for the count.
     */
    private ArrayList<StatusModel> list = new ArrayList<>();

    public FoundPasswordStatusAdapter(ArrayList<StatusModel> list) {
        this.list = list;
    }

    @Override
    public StatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the root layout parameters in the item layout are dropped, so the
        // layout manager's default parameters size each item.
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_register_status, null);
        return new StatusViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(StatusViewHolder holder, int position) {
        // Only the ends are special: position 0 hides its left line and position 2 hides its right
        // line, so three items join into one chain.
        if (position == 0) {
            holder.leftView.setVisibility(View.GONE);
            holder.rightView.setVisibility(View.VISIBLE);
        } else if (position == 2) {
            holder.leftView.setVisibility(View.VISIBLE);
            holder.rightView.setVisibility(View.GONE);
        } else {
            holder.leftView.setVisibility(View.VISIBLE);
            holder.rightView.setVisibility(View.VISIBLE);
        }
        holder.tvStatus.setText(list.get(position).getStepsText());
        // Each view set in one branch is set again in the other, because a recycled holder keeps
        // the visibility, size and colour from its previous binding.
        if (list.get(position).isChecked()) {
            // INVISIBLE rather than GONE keeps the icon's space, so the row does not shift when a
            // step flips state.
            holder.ivUnChecked.setVisibility(View.INVISIBLE);
            holder.ivChecked.setVisibility(View.VISIBLE);
            // Sizes are in raw pixels, so they ignore screen density and the user's font scale.
            holder.tvStepsChecked.setTextSize(TypedValue.COMPLEX_UNIT_PX, 58);
            holder.tvStepsChecked.setTextColor(Color.parseColor("#3DCACB"));
            holder.tvStepsChecked.setText(list.get(position).getSteps());
            // A checked label is 40 px at positions 0 and 2 but stays at the unchecked 35 px at
            // position 1.
            holder.tvStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX,position==1?35:40);
            holder.tvStatus.setTextColor(Color.parseColor("#3DCACB"));
        } else {
            holder.ivChecked.setVisibility(View.INVISIBLE);
            holder.ivUnChecked.setVisibility(View.VISIBLE);
            holder.tvStepsChecked.setText(list.get(position).getSteps());
            holder.tvStepsChecked.setTextSize(TypedValue.COMPLEX_UNIT_PX,46);
            holder.tvStepsChecked.setTextColor(Color.parseColor("#A5BDCE"));
            holder.tvStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX,35);
            holder.tvStatus.setTextColor(Color.parseColor("#A5BDCE"));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the views of one inflated item so that binding does no lookups.
     */
    class StatusViewHolder extends RecyclerView.ViewHolder {
        TextView tvStepsChecked;
        ImageView ivChecked;
        ImageView ivUnChecked;
        View leftView;
        View rightView;
        TextView tvStatus;

        public StatusViewHolder(View itemView) {
            super(itemView);
            tvStepsChecked = itemView.findViewById(R.id.tv_steps_checked);
            ivChecked = itemView.findViewById(R.id.iv_checked);
            ivUnChecked = itemView.findViewById(R.id.iv_unchecked);
            leftView = itemView.findViewById(R.id.view_left);
            rightView = itemView.findViewById(R.id.view_right);
            tvStatus = itemView.findViewById(R.id.tv_status);
        }
    }
}
