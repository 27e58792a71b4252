/*
 * Binds each ModelBean to a row that shows its version, item count, training times, precision,
 * recall, creation date, duration and a coloured status label. Row taps go to an optional
 * OnItemClickListener. There is no header row, so adapter positions and data indexes are the same.
 * The list passed to the constructor is used directly, and getItemCount reads its current size.
 */
package com.jalvedor.app.gdt.gdtui.myapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvedor.app.gdt.R;
import com.jalvedor.app.gdt.model.gdt.ModelBean;
import com.jalvedor.app.gdt.utils.TImeStampUtils;
import com.jalvedor.app.gdt.utils.TextUtils;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;

/**
 * Class description:
 * 项目所有模型列表的adapter
 */

public class LibraryDetailModelListAdapter extends RecyclerView.Adapter<LibraryDetailModelListAdapter.LibraryListItemViewHolder> {

    private Context mContext;
    private ArrayList<ModelBean> data;
    /**
     * This is the log tag for the training-times message written during binding.
     */
    private String TAG = "LibraryDetailModelListAdapter";
    /**
     * While this is null, row taps do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener{
        void onItemClick(int pos);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public LibraryDetailModelListAdapter(Context context, ArrayList<ModelBean> modelBeanArrayList){
        mContext = context;
        data = modelBeanArrayList;
    }

    @Override
    public LibraryListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //loading normal item
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_library_item,parent,false);
        return new LibraryListItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final LibraryListItemViewHolder holder, final int position) {

            // Because there is no header, the position reported to the listener is also the index
            // into data.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            //数据填充

            holder.tv_version.setText(TextUtils.checkEmpty(data.get(position).getVersion()));

            holder.tv_items.setText(TextUtils.checkEmpty(data.get(position).getItems_num()));

            // This message is logged at error level on every bind, including each time a row
            // scrolls back into view.
            Log.e(TAG, "onBindViewHolder: " + data.get(position).getTraining_times());
            holder.tv_training_times.setText(TextUtils.checkEmpty(Integer.valueOf(data.get(position).getTraining_times())));

            holder.tv_precision.setText(TextUtils.checkEmpty(data.get(position).getPrecision()));

            holder.tv_recall.setText(TextUtils.checkEmpty(data.get(position).getRecall()));

            // created_time is first turned into a date string by TImeStampUtils, and only then
            // goes through checkEmpty.
            holder.tv_create_time.setText(TextUtils.checkEmpty(TImeStampUtils.timeStampToDate(data.get(position).getCreated_time())));

            holder.tv_time.setText(TextUtils.checkEmpty(data.get(position).getDuration()));


            // Status codes map to label resources: -3 stopping, -2 failed, -1 deleted, 0
            // untrained, 1 processing, 3 training and 6 completed. Any other code, such as 2,
            // shows "-" and sets no text colour.
            switch (data.get(position).getStatus()){
                case -3:
                    holder.tv_status.setText(mContext.getString(R.string.label_stopping));
                    holder.tv_status.setTextColor(Color.parseColor("#cd594b"));
                    break;
                case -2:
                    holder.tv_status.setText(mContext.getString(R.string.label_failed_status));
                    holder.tv_status.setTextColor(Color.parseColor("#FF2F47"));
                    break;
                case -1:
                    holder.tv_status.setText(mContext.getString(R.string.label_deleted));
                    holder.tv_status.setTextColor(Color.parseColor("#898989"));
                    break;
                case 0:
                    holder.tv_status.setText(mContext.getString(R.string.untrained));
                    holder.tv_status.setTextColor(Color.parseColor("#0091D8"));
                    break;
                case 1:
                    holder.tv_status.setText(mContext.getString(R.string.processing));
                    holder.tv_status.setTextColor(Color.parseColor("#FFE78C"));
                    break;
                case 3:
                    holder.tv_status.setText(mContext.getString(R.string.training));
                    holder.tv_status.setTextColor(Color.parseColor("#E67B4B"));
                    break;
                case 6:
                    holder.tv_status.setText(mContext.getString(R.string.completed));
                    holder.tv_status.setTextColor(Color.parseColor("#08B8D0"));
                    break;

                default:
                    holder.tv_status.setText("-");
                    break;

            }

    }

    @Override
    public int getItemCount() {
        // The count equals the data size, with no extra header row.
        return data.size();

    }

    class LibraryListItemViewHolder extends RecyclerView.ViewHolder{

        AutoRelativeLayout layout;

        TextView tv_version;
        TextView tv_items;
        TextView tv_training_times;
        TextView tv_precision;
        TextView tv_recall;
        TextView tv_create_time;
        TextView tv_time;
        TextView tv_status;

        public LibraryListItemViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout);

            tv_version = itemView.findViewById(R.id.tv_version);
            tv_items = itemView.findViewById(R.id.tv_items);
            // The training-times view is found under the id tv_train_times, not tv_training_times.
            tv_training_times = itemView.findViewById(R.id.tv_train_times);
            tv_precision = itemView.findViewById(R.id.tv_precision);
            tv_recall = itemView.findViewById(R.id.tv_recall);
            tv_create_time = itemView.findViewById(R.id.tv_create_time);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_status = itemView.findViewById(R.id.tv_status);
        }
    }
}
