/*
 * Builds a list of app types from the app_type string array resource and shows each name in a
 * RecyclerView row. The constructor parses the resource once into code and name pairs, which then
 * feed row binding, the click callback and the code-to-name lookup. Tapping a row passes that
 * row's code and name to the listener given to setListener, if one is set.
 */
package com.jalvedor.app.gdt.gdtui.myapp.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvedor.app.gdt.R;
import com.jalvedor.app.gdt.gdtui.myapp.model.AppTypeItem;

import java.util.ArrayList;

public class AppTypeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<AppTypeItem> data = new ArrayList<>();
    private Context mContext;
    private OnAppTypeItemClickListener listener = null;

    public AppTypeListAdapter(Context mContext) {
        this.mContext = mContext;
        data = new ArrayList<>();
        String[] stringArray = mContext.getResources().getStringArray(R.array.app_type);
        for (int i = 0; i < stringArray.length; i++) {
            // Each entry is split on commas and kept only when it yields exactly two parts, first
            // the code and then the name; for example "a,b" gives code "a" and name "b", while
            // "a,b,c" or an entry with no comma is dropped.
            String[] item = stringArray[i].split(",");
            if (item.length == 2) {
                data.add(new AppTypeItem(item[0], item[1]));
            }
        }
    }

    public void setListener(OnAppTypeItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Linear scan that returns the name of the first item whose code equals the given code, or an
     * empty string when no item matches.
     */
    public String getAppTypeNameByCode(String code) {
        for (AppTypeItem appTypeItem : data) {
            if (appTypeItem.getCode().equals(code)) {
                return appTypeItem.getName();
            }
        }

        return "";
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.gdt_app_type_item, parent, false);
        return new ItemViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).tv_name.setText(data.get(position).getName());

            // The handler reads the position captured at bind time; data is only filled in the
            // constructor, so that index stays valid.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener set, taps on a row are ignored.
                    if (listener != null) {
                        listener.getAppType(data.get(position).getCode(), data.get(position).getName());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;

        public ItemViewHolder(@NonNull View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
        }
    }

    public interface OnAppTypeItemClickListener {
        void getAppType(String code, String name);
    }
}
