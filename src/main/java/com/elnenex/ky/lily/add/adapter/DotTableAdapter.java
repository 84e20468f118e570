/*
 * Shows DotTableEntity records in item_dot_table rows in a RecyclerView and reports taps by row
 * index. The data comes from the constructor's list or from a replacement passed to setList, and
 * getItemCount and onBindViewHolder read it directly. onCreateViewHolder inflates a row and caches
 * six text views in dotViewHolder, and onBindViewHolder writes a labelled name, time, three money
 * totals and the dot value into them. Each row's click handler calls the listener from
 * setItemClickListener, so the listener must be set before the user can tap.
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
import com.elnenex.ky.lily.entity.DotTableEntity;

import java.util.List;

public class DotTableAdapter extends RecyclerView.Adapter<DotTableAdapter.dotViewHolder> {
    private List<DotTableEntity> mList;
    private LayoutInflater mLayoutInflater;
    private ItemClickListener itemClickListener;
    private Context context;

    /**
     * Swaps only the reference and sends no change notification, so visible rows show the old data
     * until RecyclerView rebinds them.
     */
    public void setList(List<DotTableEntity> mList) {
        this.mList = mList;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public DotTableAdapter(List<DotTableEntity> list, Context context) {
        mList = list;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public dotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // parent supplies layout params; attachToRoot is false because RecyclerView attaches the
        // row itself.
        View view = mLayoutInflater.inflate(R.layout.item_dot_table, parent, false);
        dotViewHolder dot = new dotViewHolder(view);
        return dot;
    }

    /**
     * SetTextI18n is suppressed because the bound texts are built by concatenating labels and
     * values.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(dotViewHolder holder, final int position) {
        holder.tv_name.setText("姓名:" + mList.get(position).getName());
        holder.tv_time.setText(mList.get(position).getAccountTime());
        // The three money lines share the same label and unit pattern; a ledger value of 120
        // becomes "总价:120元".
        holder.tv_price.setText("总价:" + mList.get(position).getGeneralLedger() + "元");
        holder.tv_ds.setText("总代收:" + mList.get(position).getAllCollection() + "元");
        holder.tv_yf.setText("总运费:" + mList.get(position).getAllFreight() + "元");
        // Unlike the money lines, the dot value gets a label but no unit suffix.
        holder.tv_dot.setText("网点:" + mList.get(position).getDot());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time.
                itemClickListener.onclick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // RecyclerView binds positions 0 to size minus 1 of the current list.
        return mList.size();
    }

    class dotViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name, tv_time, tv_price, tv_ds, tv_yf, tv_dot;

        public dotViewHolder(View itemView) {
            // These six ids must all exist in item_dot_table; findViewById returns null for any id
            // the layout lacks.
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.dot_table_name);
            tv_time = (TextView) itemView.findViewById(R.id.dot_table_time);
            tv_price = (TextView) itemView.findViewById(R.id.dot_table_price);
            tv_ds = (TextView) itemView.findViewById(R.id.dot_table_ds);
            tv_yf = (TextView) itemView.findViewById(R.id.dot_table_yf);
            tv_dot = (TextView) itemView.findViewById(R.id.dot_table_dot);
        }

    }
}
