/*
 * Shows training steps as a row of status cells, one per StatusModel, each with a step number, a
 * step label and a checked or unchecked marker. onBindViewHolder picks which connector lines to
 * show from the position and styles the cell by isChecked, so checked steps get larger text in a
 * separate color. Only the first step can show the tip icon.
 */
package com.jalvedor.app.gdt.gdtui.myapp.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvedor.app.gdt.R;
import com.jalvedor.app.gdt.model.gdt.StatusModel;

import java.util.ArrayList;

public class TrainStatusAdapter extends RecyclerView.Adapter<TrainStatusAdapter.StatusViewHolder> {
    /**
     * The initial empty list is replaced by the constructor's argument; getItemCount reads its
     * size directly.
     */
    private ArrayList<StatusModel> list = new ArrayList<>();

    public TrainStatusAdapter(ArrayList<StatusModel> list) {
        this.list = list;
    }


    @Override
    public StatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_train_status, null);
        return new StatusViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final StatusViewHolder holder, final int position) {
        // Connector lines: position 0 hides its left line and position 2 hides its right line, so
        // a three-step list forms one line from the first cell to the last; any other position
        // shows both.
        if (position == 0) {
            holder.leftView.setVisibility(View.INVISIBLE);
            holder.rightView.setVisibility(View.VISIBLE);
        } else if (position == 2) {
            holder.leftView.setVisibility(View.VISIBLE);
            holder.rightView.setVisibility(View.INVISIBLE);
        } else {
            holder.leftView.setVisibility(View.VISIBLE);
            holder.rightView.setVisibility(View.VISIBLE);
        }
        holder.tvStatus.setText(list.get(position).getStepsText());
        // Checked steps show the checked icon, step text at 58 and label at 40; unchecked ones
        // show the unchecked icon at 46 and 35. setTextSize with one argument reads these as sp.
        if (list.get(position).isChecked()) {
            holder.ivUnChecked.setVisibility(View.INVISIBLE);
            holder.ivChecked.setVisibility(View.VISIBLE);
            holder.tvStepsChecked.setTextSize(58);
            holder.tvStepsChecked.setTextColor(Color.parseColor("#3DCACB"));
            holder.tvStepsChecked.setText(list.get(position).getSteps());
            holder.tvStatus.setTextSize(40);
            holder.tvStatus.setTextColor(Color.parseColor("#3DCACB"));
        } else {
            holder.ivChecked.setVisibility(View.INVISIBLE);
            holder.ivUnChecked.setVisibility(View.VISIBLE);
            holder.tvStepsChecked.setText(list.get(position).getSteps());
            holder.tvStepsChecked.setTextSize(46);
            holder.tvStepsChecked.setTextColor(Color.parseColor("#A5BDCE"));
            holder.tvStatus.setTextSize(35);
            holder.tvStatus.setTextColor(Color.parseColor("#A5BDCE"));
        }

        // The tip icon appears only on the first step and only when that step is checked; every
        // other case hides it with GONE so it takes no space.
        if (position == 0) {
            if (list.get(position).isChecked()) {
                holder.ivTip.setVisibility(View.VISIBLE);
            } else {
                holder.ivTip.setVisibility(View.GONE);
            }
        } else {
            holder.ivTip.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds one cell's views, looked up once when the cell is inflated.
     */
    class StatusViewHolder extends RecyclerView.ViewHolder {
        TextView tvStepsChecked;
        ImageView ivChecked, ivUnChecked;
        View leftView, rightView;
        TextView tvStatus;
        ImageView ivTip;

        public StatusViewHolder(View itemView) {
            super(itemView);
            tvStepsChecked = itemView.findViewById(R.id.tv_steps_checked);
            ivChecked = itemView.findViewById(R.id.iv_checked);
            ivUnChecked = itemView.findViewById(R.id.iv_unchecked);
            leftView = itemView.findViewById(R.id.view_left);
            rightView = itemView.findViewById(R.id.view_right);
            tvStatus = itemView.findViewById(R.id.tv_status);
            ivTip = itemView.findViewById(R.id.iv_tip);
        }
    }
}
