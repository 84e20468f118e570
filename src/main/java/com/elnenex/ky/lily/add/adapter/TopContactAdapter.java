/*
 * Shows contact records as RecyclerView rows: each row shows the record's corporate name,
 * telephone, company address and dot value, read from SearchKDEntity getters in onBindViewHolder.
 * A tap anywhere on a row passes its bind-time position to the ItemClickListener, which must be
 * set through setItemClickListener before rows are tapped. There is no setter for the list, so the
 * adapter keeps the list given to the constructor.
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
import com.elnenex.ky.lily.entity.SearchKDEntity;

import java.util.List;

public class TopContactAdapter extends RecyclerView.Adapter<TopContactAdapter.topViewHolder> {

    private Context context;
    /**
     * Held for the adapter's lifetime; edits to it show only after the RecyclerView is notified.
     */
    private List<SearchKDEntity> list;
    /**
     * Used without a null check in the row click handler.
     */
    private ItemClickListener itemClickListener;
    private LayoutInflater layoutInflater;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public TopContactAdapter(List<SearchKDEntity> list, Context context) {
        this.list = list;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Caches the four text views of one inflated row so rebinding only sets text.
     */
    class topViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_name;
        private TextView tv_phone;
        private TextView tv_address;
        private TextView tv_dot;

        public topViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.item_name);
            tv_phone = itemView.findViewById(R.id.item_phone);
            tv_address = itemView.findViewById(R.id.item_address);
            tv_dot = itemView.findViewById(R.id.item_dot);
        }
    }

    @Override
    public topViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView adds the row itself.
        View view = layoutInflater.inflate(R.layout.item_top_contact_kd, parent, false);
        topViewHolder holder = new topViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(topViewHolder holder, final int position) {
        // Each field is passed straight to setText, so null values show as empty text rather than
        // the word "null".
        holder.tv_name.setText(list.get(position).getCorporateName());
        holder.tv_phone.setText(list.get(position).getTelephone());
        holder.tv_address.setText(list.get(position).getCompanyAddress());
        holder.tv_dot.setText(list.get(position).getDot());
        // The listener is set on the whole row and replaced on every bind, carrying the position
        // from this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onclick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Row count follows the constructor's list; an empty list shows nothing.
        return list.size();
    }
}
