/*
 * Shows a list of UserEntity records in a RecyclerView, one row per entry, with the name, the
 * phone and a role label derived from the entity's privilege code. Rows are inflated from
 * item_user_mannager, their text views are looked up once in textViewHolder, and onBindViewHolder
 * fills them by position. A tap on a row passes that position to the ItemClickListener set through
 * setItemClickListener.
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
import com.elnenex.ky.lily.entity.UserEntity;

import java.util.List;

public class UserAdapter extends RecyclerView.Adapter<UserAdapter.textViewHolder> {

    private LayoutInflater mLayoutInflater;
    /**
     * The list passed in is stored as is, and getItemCount and every bind read it directly, so
     * changes to it show only after the adapter is notified.
     */
    private List<UserEntity> mList;
    private Context context;
    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public UserAdapter(List<UserEntity> mList, Context context) {
        this.mList = mList;
        this.context = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public textViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView, not the inflater, adds the row to parent,
        // while parent still supplies the layout params.
        View itemView = mLayoutInflater.inflate(R.layout.item_user_mannager, parent, false);
        textViewHolder holder = new textViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final textViewHolder holder, final int position) {

        holder.tv_name.setText(mList.get(position).getName());
        holder.tv_phone.setText(mList.get(position).getTelephone());
        // Privilege codes map to labels: 2 is user (用户), 5 is staff (职员), 4 is super administrator
        // (超级管理员) and 3 is administrator (管理员); any other code clears the label, so a recycled row
        // never keeps an old role.
        if(mList.get(position).getUserprivilege().equals("2")) {
            holder.tv_position.setText("用户");
        }else if(mList.get(position).getUserprivilege().equals("5"))
        {
            holder.tv_position.setText("职员");
        }else
            if(mList.get(position).getUserprivilege().equals("4"))
            {
                holder.tv_position.setText("超级管理员");
            }else
                if(mList.get(position).getUserprivilege().equals("3"))
            {
                holder.tv_position.setText("管理员");
            }else
            {
                holder.tv_position.setText("");
            }

        // position is captured at bind time, so the listener reports the index the row had when it
        // was last bound; itemClickListener must be set before the first tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onclick(position);

            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Holds the three text views of one row so findViewById runs once per inflated view rather
     * than on every bind.
     */
    class textViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private TextView tv_phone;
        private TextView tv_position;
        public textViewHolder(View itemView) {
            super(itemView);

            tv_name = (TextView) itemView.findViewById(R.id.item_user_name);
            tv_phone = (TextView) itemView.findViewById(R.id.item_user_phone);
            tv_position = (TextView) itemView.findViewById(R.id.item_user_position);

        }
    }


}
