/*
 * Shows a list of OrderEntity records in a RecyclerView, one item_cwtj row per entry, and reports
 * which row was tapped by its index. The constructor stores the list and builds the inflater.
 * RecyclerView then calls getItemCount, calls onCreateViewHolder to inflate a row and cache its
 * five text views in dotViewHolder, and calls onBindViewHolder to fill those views for a position.
 * setItemClickListener has to be called before the first tap, because each row's click handler
 * calls the stored listener directly.
 */
package com.elnenex.ky.lily.add.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnenex.ky.lily.R;
import com.elnenex.ky.lily.add.interfaces.ItemClickListener;
import com.elnenex.ky.lily.entity.OrderEntity;

import java.util.List;

public class CWTJAdapter extends RecyclerView.Adapter<CWTJAdapter.dotViewHolder> {
    /**
     * Backing list, kept by reference; getItemCount and every bind read it directly, so changes to
     * the caller's list show up the next time rows are bound.
     */
    private List<OrderEntity> mList;
    private LayoutInflater mLayoutInflater;
    private ItemClickListener itemClickListener;
    private Context context;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public CWTJAdapter(List<OrderEntity> list, Context context) {
        mList = list;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public dotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params and
        // leaves attaching the row to RecyclerView.
        View view = mLayoutInflater.inflate(R.layout.item_cwtj, parent, false);
        dotViewHolder dot = new dotViewHolder(view);
        return dot;
    }

    @Override
    public void onBindViewHolder(dotViewHolder holder, final int position) {
        // Each bind fetches the entity again with mList.get(position) for every field.
        holder.tv_order.setText("订单号"+mList.get(position).getOrderid());
        holder.tv_time.setText(mList.get(position).getOrderTime());
        holder.tv_fa.setText(mList.get(position).getConsignmentPoint());
        holder.tv_shou.setText(mList.get(position).getConsigneePoint());
        // The total gets a leading plus sign, so a total of 30 is shown as "+30".
        holder.tv_price.setText("+" + mList.get(position).getTotal());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the final parameter captured at bind time, so the listener receives
                // the index the row had when it was last bound.
                itemClickListener.onclick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // This count sets the range of positions, 0 to size minus 1, that RecyclerView passes to
        // onBindViewHolder.
        return mList.size();
    }

    class dotViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_order, tv_time, tv_fa, tv_shou, tv_price;

        /**
         * Looks up the five text views once per inflated row so that binding does not search the
         * view tree again.
         */
        public dotViewHolder(View itemView) {
            super(itemView);
            tv_order = (TextView) itemView.findViewById(R.id.item_cwtj_order);
            tv_time = (TextView) itemView.findViewById(R.id.item_cwtj_time);
            tv_fa = (TextView) itemView.findViewById(R.id.item_cwtj_fa_dot);
            tv_shou = (TextView) itemView.findViewById(R.id.item_cwtj_shou_dot);
            tv_price = (TextView) itemView.findViewById(R.id.item_cwtj_price);
        }

    }
}
