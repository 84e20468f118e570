/*
 * Shows DSEntitiy records in item_dsgl rows inside a RecyclerView and reports which row was tapped
 * by its index. The list passed to the constructor, or a later one from setList, is the only data
 * source, and getItemCount and onBindViewHolder read it directly. onCreateViewHolder inflates a
 * row and caches five text views in dotViewHolder, and onBindViewHolder fills them with labelled
 * values for one position. Each row's click handler calls the listener from setItemClickListener,
 * so that listener must be set before any tap.
 */
package com.elnenex.ky.lily.add.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnenex.ky.lily.R;
import com.elnenex.ky.lily.add.interfaces.ItemClickListener;
import com.elnenex.ky.lily.entity.DSEntitiy;

import java.util.List;

public class DSGLAdapter extends RecyclerView.Adapter<DSGLAdapter.dotViewHolder> {
    private List<DSEntitiy> mList;
    private LayoutInflater mLayoutInflater;
    private ItemClickListener itemClickListener;
    private Context context;

    /**
     * Replaces only the list reference and sends no change notification, so rows already on screen
     * keep their old text until the RecyclerView is told to rebind.
     */
    public void setList(List<DSEntitiy> mList) {
        this.mList = mList;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public DSGLAdapter(List<DSEntitiy> list, Context context) {
        mList = list;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public dotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent only provides
        // the layout params.
        View view = mLayoutInflater.inflate(R.layout.item_dsgl, parent, false);
        dotViewHolder dot = new dotViewHolder(view);
        return dot;
    }

    /**
     * SetTextI18n is suppressed because every line below builds its displayed text by
     * concatenating a label with a value.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(dotViewHolder holder, final int position) {
        holder.tv_name.setText("姓名:" + mList.get(position).getMerchandiser());
        holder.tv_time.setText(mList.get(position).getUserData());
        // The money value gets a label prefix and a unit suffix, so 50 becomes "总价:50元".
        holder.tv_price.setText("总价:" + mList.get(position).getMoney() + "元");
        holder.tv_ds.setText("开户行:" + mList.get(position).getBankName());
        holder.tv_card.setText("银行卡:" + mList.get(position).getBankAccount());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when this row was bound.
                itemClickListener.onclick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Sets how many positions RecyclerView will ask to bind.
        return mList.size();
    }

    class dotViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name, tv_time, tv_price, tv_ds, tv_card;

        public dotViewHolder(View itemView) {
            // The dot_table ids are looked up inside the inflated item_dsgl row, so that layout
            // must define all five ids; findViewById returns null for any id it lacks.
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.dot_table_name);
            tv_time = (TextView) itemView.findViewById(R.id.dot_table_time);
            tv_price = (TextView) itemView.findViewById(R.id.dot_table_price);
            tv_ds = (TextView) itemView.findViewById(R.id.dot_table_ds);
            tv_card = (TextView) itemView.findViewById(R.id.dot_table_card);
        }

    }
}
