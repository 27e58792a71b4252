/*
 * Shows sign-up progress steps in a RecyclerView, one row per StatusModel from the list passed in.
 * Items are inflated from the same layout file as the other status adapter, and their views are
 * found once in StatusViewHolder. Binding picks the connector lines by position and then styles
 * the step number and label as checked or unchecked. The adapter reads the caller's list directly,
 * so changes to it show after the adapter is notified.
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

public class SignUpStatusAdapter extends RecyclerView.Adapter<SignUpStatusAdapter.StatusViewHolder> {
    /**
     * The constructor always overwrites this empty list; passing null fails as soon as
     * getItemCount runs.
     */
    private ArrayList<StatusModel> list = new ArrayList<>();

    public SignUpStatusAdapter(ArrayList<StatusModel> list) {
        this.list = list;
    }

    @Override
    public StatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating without a parent ignores the root's layout_width and layout_height, and the
        // layout manager supplies default parameters instead.
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_register_status, null);
        return new StatusViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(StatusViewHolder holder, int position) {
        // Position 0 has no left connector and position 2 has no right connector; every other
        // position shows both, which lays the steps out as a three-item chain.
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
        // Both branches set the same views so that a reused holder loses the look left by its
        // earlier item.
        if (list.get(position).isChecked()) {
            // The unused icon becomes INVISIBLE, not GONE, so its space stays reserved and the
            // item does not jump.
            holder.ivUnChecked.setVisibility(View.INVISIBLE);
            holder.ivChecked.setVisibility(View.VISIBLE);
            // COMPLEX_UNIT_PX means these sizes are physical pixels, unaffected by density or font
            // scaling.
            holder.tvStepsChecked.setTextSize(TypedValue.COMPLEX_UNIT_PX, 58);
            holder.tvStepsChecked.setTextColor(Color.parseColor("#3DCACB"));
            holder.tvStepsChecked.setText(list.get(position).getSteps());
            // The checked label grows to 40 px, except at position 1 where it keeps 35 px.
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
     * Holds the six child views found once per inflated item.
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
