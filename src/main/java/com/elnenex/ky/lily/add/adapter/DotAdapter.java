/*
 * Lists plain strings, one item_chose_dot row each, in a RecyclerView and reports the index of the
 * tapped string. onCreateViewHolder inflates a row and keeps its single text view in
 * dotViewHolder, and onBindViewHolder puts the string at that position into it. The listener from
 * setItemClickListener is called directly on tap, so it must be set first.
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

import java.util.List;

public class DotAdapter extends RecyclerView.Adapter<DotAdapter.dotViewHolder> {
    private List<String> mList;
    private LayoutInflater mLayoutInflater;
    private ItemClickListener itemClickListener;
    private Context context;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public DotAdapter(List<String> list, Context context) {
        mList = list;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public dotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View view = mLayoutInflater.inflate(R.layout.item_chose_dot, parent, false);
        dotViewHolder dot = new dotViewHolder(view);
        return dot;
    }

    @Override
    public void onBindViewHolder(dotViewHolder holder, final int position) {
        holder.tvText.setText(mList.get(position));
        // The handler is on tvText rather than on itemView, so only taps that land on the text
        // view reach the listener.
        holder.tvText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is fixed at bind time, so the tap reports the index of the string shown
                // when the row was bound.
                itemClickListener.onclick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class dotViewHolder extends RecyclerView.ViewHolder {
        private TextView tvText;

        public dotViewHolder(View itemView) {
            super(itemView);
            tvText = (TextView) itemView.findViewById(R.id.item_chose_dot);
        }

    }
}
