/*
 * Shows the managed items as a RecyclerView list in one of two modes, and records which items the
 * user has ticked for rotation. In MODE_NOR a row tap is passed to the OnItemClickListener. In
 * MODE_ROTATE each row shows a checkbox, and tapping the row toggles it. The checkbox listener
 * writes 1 or 0 into the bound item's is_rotate flag, and getRotateList later reads those flags
 * back as a list of ids. setShowMode redraws every row, so the checkbox appears or disappears at
 * once.
 */
package com.jalvedor.app.gdt.gdtui.myapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.jalvedor.app.gdt.R;
import com.jalvedor.app.gdt.gdtui.myapp.model.ItemListItem;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 物品管理adapter
 */

public class ItemListAdapter extends RecyclerView.Adapter<ItemListAdapter.ItemListViewHolder> {


    /**
     * The constructor replaces this empty list with the caller's list, keeping it by reference, so
     * is_rotate changes made here are visible to the caller.
     */
    private ArrayList<ItemListItem> list = new ArrayList<>();
    private Context context;
    /**
     * The two mode values are only compared in the switches in onBindViewHolder and the row click
     * handler.
     */
    public static final int MODE_NOR = 0x1001;//普通模式
    public static final int MODE_ROTATE = 0x1002;//旋转模式
    /**
     * The field is public, so assigning it directly skips the notifyDataSetChanged that
     * setShowMode performs, and rows keep their old checkbox visibility until they are rebound.
     */
    public int showMode = MODE_NOR;



    public ItemListAdapter(Context context, ArrayList<ItemListItem> list) {
        this.context = context;
        this.list = list;
    }

    public int getShowMode() {
        return showMode;
    }

    public void setShowMode(int showMode) {
        this.showMode = showMode;
        //当模式改变时，刷新列表
        notifyDataSetChanged();
    }

    /**
     * 获取旋转对象的键值对
     * @return 键值对
     */
    public List<String> getRotateList(){
        // This local list shadows the field, so the loop reads this.list. Ids are collected in
        // list order, and the result is an empty list when no item is flagged.
        List<String> list = new ArrayList<>();
        for (ItemListItem item : this.list){
            if (item.getIs_rotate()==1){
                list.add(item.getId());
            }
        }
        return list;
    }


    public interface OnItemClickListener{
        void onItemClick(int pos);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener){
        this.onItemClickListener = listener;
    }

    @Override
    public ItemListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_item_item,null);
        return new ItemListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemListViewHolder holder, final int position) {


        //根据模式显示不同的UI
        switch (showMode){
            // In normal mode the checkbox is GONE, so it takes no space in the row.
            case MODE_NOR:
                holder.cbRotate.setVisibility(View.GONE);
                break;
            case MODE_ROTATE:
                holder.cbRotate.setVisibility(View.VISIBLE);
                break;
        }


        //加载缩略图
        Glide.with(context)
                .load(list.get(position).getThumbnail())
                .placeholder(R.drawable.ic_item)
                .error(R.drawable.ic_item)
                .skipMemoryCache(true)
                .signature(new StringSignature(System.currentTimeMillis()+""))
                .into(holder.ivContent);



        // a recycled holder still carries the listener bound to its previous position
        holder.cbRotate.setOnCheckedChangeListener(null);
        // The checked state is restored while no listener is attached, so copying is_rotate into
        // the checkbox writes nothing back into any item.
        if (list.get(position).getIs_rotate() == 1){
            holder.cbRotate.setChecked(true);
        }else {
            holder.cbRotate.setChecked(false);
        }
        // This is the only place in the adapter where is_rotate changes: checked stores 1,
        // unchecked stores 0, on the item at the position captured at bind time.
        holder.cbRotate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    ItemListAdapter.this.list.get(position).setIs_rotate(1);
                }else {
                    ItemListAdapter.this.list.get(position).setIs_rotate(0);
                }
            }
        });




        ItemListItem item = list.get(position);
        holder.tv_name.setText(item.getName());
        // The shown text is the label_material string, two spaces, then material_num.
        holder.tv_material_num.setText(context.getString(R.string.label_material)+"  "+item.getMaterial_num());
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In rotate mode a row tap does not reach onItemClickListener. Instead it flips
                // the checkbox, which fires the listener above. For example, an item with
                // is_rotate 0 becomes checked and is stored as 1.
                switch (showMode){
                    case MODE_NOR:
                        if (onItemClickListener!= null){
                            onItemClickListener.onItemClick(position);
                        }
                        break;
                    case MODE_ROTATE:
                        if (list.get(position).getIs_rotate()==1){
                            holder.cbRotate.setChecked(false);
                        }else{
                            holder.cbRotate.setChecked(true);
                        }
                        break;
                }


            }
        });



        if (list.get(position).getIs_rotate()==1){
            holder.ivRotate.setVisibility(View.INVISIBLE);
        }else {
            holder.ivRotate.setVisibility(View.INVISIBLE);
        }


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * This holder caches the row's views once, so binding avoids repeated findViewById calls.
     */
    class ItemListViewHolder extends RecyclerView.ViewHolder{

        AutoRelativeLayout layout;
        TextView tv_name, tv_material_num;
        ImageView ivRotate;//只是用于显示的图片
        CheckBox cbRotate;//用于显示以及选择的checkbox
        ImageView ivContent;


        public ItemListViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_material_num = itemView.findViewById(R.id.tv_material_num);
            ivRotate = itemView.findViewById(R.id.iv_rotate);
            // The checkbox is looked up under the id iv_ischecked.
            cbRotate = itemView.findViewById(R.id.iv_ischecked);
            ivContent = itemView.findViewById(R.id.iv_content);

        }
    }
}
