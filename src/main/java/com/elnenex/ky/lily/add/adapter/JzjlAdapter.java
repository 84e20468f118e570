/*
 * Lists JZJLEntity records in item_jzjl rows in a RecyclerView, showing a labelled name, time and
 * total for each, and reports which row was tapped. The constructor stores the list and builds the
 * inflater. onCreateViewHolder inflates a row and caches its three text views in jzjlViewHolder,
 * and onBindViewHolder fills them for one position. The listener given to setItemClickListener is
 * called directly from each row's click handler, so it must be set before the first tap.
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
import com.elnenex.ky.lily.entity.JZJLEntity;

import java.util.List;

public class JzjlAdapter extends RecyclerView.Adapter<JzjlAdapter.jzjlViewHolder> {
    /**
     * Held by reference; every bind and the item count read it directly.
     */
    private List<JZJLEntity> mList;
    private LayoutInflater mLayoutInflater;
    private ItemClickListener itemClickListener;
    private Context context;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public JzjlAdapter(List<JZJLEntity> list, Context context) {
        mList = list;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public jzjlViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the returned row itself.
        View view = mLayoutInflater.inflate(R.layout.item_jzjl, parent, false);
        jzjlViewHolder dot = new jzjlViewHolder(view);
        return dot;
    }

    /**
     * SetTextI18n is suppressed because the texts below are concatenated from labels and values.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(jzjlViewHolder holder, final int position) {
        holder.tv_name.setText("姓名:" + mList.get(position).getName());
        holder.tv_time.setText("时间:" + mList.get(position).getAccountTime());
        // A ledger value of 80 is shown as "总价:80元".
        holder.tv_price.setText("总价:" + mList.get(position).getGeneralLedger() + "元");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position was captured when this row was bound, so the listener gets that index.
                itemClickListener.onclick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Sets the range of positions that RecyclerView binds.
        return mList.size();
    }

    class jzjlViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name, tv_time, tv_price;

        /**
         * Finds the three text views once per inflated row, so binding reuses the same references.
         */
        public jzjlViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.item_jzjl_name);
            tv_time = (TextView) itemView.findViewById(R.id.item_jzjl_time);
            tv_price = (TextView) itemView.findViewById(R.id.item_jzjl_price);
        }

    }
}
