/*
 * Shows order records as RecyclerView rows in the same row layout and with the same colour and
 * label rules as the order adapter above, with one difference: for status codes "400", "500" and
 * "600" the label also depends on the user privilege read from GlobalVariable at bind time.
 * onCreateViewHolder inflates a row and caches its text views, onBindViewHolder fills them from
 * the record at the given position, and row taps are passed on by position to the listener set
 * through setItemClickListener. setList swaps the backing list without notifying the RecyclerView.
 */
package com.elnenex.ky.lily.add.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnenex.ky.lily.R;
import com.elnenex.ky.lily.add.global_variable.GlobalVariable;
import com.elnenex.ky.lily.add.interfaces.ItemClickListener;
import com.elnenex.ky.lily.entity.OrderEntity;

import java.util.List;

public class OrderSSAdapter extends RecyclerView.Adapter<OrderSSAdapter.orderHolder> {
    private Context context;
    /**
     * The current backing list; binding and getItemCount both index into it, so it must be
     * non-null and in step with what the RecyclerView has been told.
     */
    private List<OrderEntity> list;
    private LayoutInflater layoutInflater;
    /**
     * Row taps call this without a null check, so setItemClickListener must run before the rows
     * can be tapped.
     */
    private ItemClickListener itemClickListener;

    /**
     * The LayoutInflater is built once from the given context and reused for every inflated row.
     */
    public OrderSSAdapter(List<OrderEntity> list, Context context) {
        this.list = list;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }


    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Replacing the list here does not refresh anything; the caller must follow it with a notify
     * call on the adapter.
     */
    public void setList(List<OrderEntity> list) {
        this.list = list;
    }

    /**
     * Holds the ten text views found once when the row is inflated, so binding only sets text and
     * colour on cached references.
     */
    class orderHolder extends RecyclerView.ViewHolder {
        private TextView tv_id;
        private TextView tv_time;
        private TextView tv_ji;
        private TextView tv_ji_phone;
        private TextView tv_dao;
        private TextView tv_dao_phone;
        private TextView tv_yunfei;
        private TextView tv_daishou;
        private TextView tv_jianshu;
        private TextView tv_zhuangtai;

        public orderHolder(View itemView) {
            super(itemView);
            tv_id = itemView.findViewById(R.id.item_order_id);
            tv_time = itemView.findViewById(R.id.item_order_collectionTime);
            tv_ji = itemView.findViewById(R.id.item_order_ji);
            tv_ji_phone = itemView.findViewById(R.id.item_order_j_phone);
            tv_dao = itemView.findViewById(R.id.item_order_dao);
            tv_dao_phone = itemView.findViewById(R.id.item_order_dao_phone);
            tv_yunfei = itemView.findViewById(R.id.item_order_yunfei);
            tv_daishou = itemView.findViewById(R.id.item_order_daishou);
            tv_jianshu = itemView.findViewById(R.id.item_order_jianshu);
            tv_zhuangtai = itemView.findViewById(R.id.item_order_zhuangtai);
        }
    }

    @Override
    public orderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the same item_order_ds row layout as the other order adapter, so both depend on
        // the same view ids; attachToRoot is false because the RecyclerView attaches rows itself.
        View view = layoutInflater.inflate(R.layout.item_order_ds, parent, false);
        orderHolder holder = new orderHolder(view);
        return holder;
    }

    /**
     * Suppresses the lint check for concatenated setText strings, which every label below uses.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final orderHolder holder, final int position) {
        // Colour is set only for id "0" with payment method "0" or "1", and for ids "1" and "2";
        // any other combination makes no colour call, so a recycled row keeps its earlier colour.
        if (list.get(position).getId().equals("0")) {
            // Payment method "1" turns the whole row red, "0" black; getPaymentMethod must not
            // return null when the id is "0".
            if (list.get(position).getPaymentMethod().equals("1")) {
                holder.tv_id.setTextColor(Color.parseColor("#ff0000"));
                holder.tv_time.setTextColor(Color.parseColor("#ff0000"));
                holder.tv_ji.setTextColor(Color.parseColor("#ff0000"));
                holder.tv_ji_phone.setTextColor(Color.parseColor("#ff0000"));
                holder.tv_dao.setTextColor(Color.parseColor("#ff0000"));
                holder.tv_dao_phone.setTextColor(Color.parseColor("#ff0000"));
                holder.tv_yunfei.setTextColor(Color.parseColor("#ff0000"));
                holder.tv_daishou.setTextColor(Color.parseColor("#ff0000"));
                holder.tv_jianshu.setTextColor(Color.parseColor("#ff0000"));
                holder.tv_zhuangtai.setTextColor(Color.parseColor("#ff0000"));
            } else if (list.get(position).getPaymentMethod().equals("0")) {
                holder.tv_id.setTextColor(Color.parseColor("#000000"));
                holder.tv_time.setTextColor(Color.parseColor("#000000"));
                holder.tv_ji.setTextColor(Color.parseColor("#000000"));
                holder.tv_ji_phone.setTextColor(Color.parseColor("#000000"));
                holder.tv_dao.setTextColor(Color.parseColor("#000000"));
                holder.tv_dao_phone.setTextColor(Color.parseColor("#000000"));
                holder.tv_yunfei.setTextColor(Color.parseColor("#000000"));
                holder.tv_daishou.setTextColor(Color.parseColor("#000000"));
                holder.tv_jianshu.setTextColor(Color.parseColor("#000000"));
                holder.tv_zhuangtai.setTextColor(Color.parseColor("#000000"));
            }
        } else if (list.get(position).getId().equals("1") || list.get(position).getId().equals("2")) {
            holder.tv_id.setTextColor(Color.parseColor("#189755"));
            holder.tv_time.setTextColor(Color.parseColor("#189755"));
            holder.tv_ji.setTextColor(Color.parseColor("#189755"));
            holder.tv_ji_phone.setTextColor(Color.parseColor("#189755"));
            holder.tv_dao.setTextColor(Color.parseColor("#189755"));
            holder.tv_dao_phone.setTextColor(Color.parseColor("#189755"));
            holder.tv_yunfei.setTextColor(Color.parseColor("#189755"));
            holder.tv_daishou.setTextColor(Color.parseColor("#189755"));
            holder.tv_jianshu.setTextColor(Color.parseColor("#189755"));
            holder.tv_zhuangtai.setTextColor(Color.parseColor("#189755"));
        }
        // Values are concatenated as returned by the getters, so a null field prints as "null"
        // rather than throwing.
        holder.tv_id.setText("订单号:" + list.get(position).getOrderid());
        holder.tv_time.setText("下单时间:" + list.get(position).getOrderTime());
        // Sender and receiver lines join the point and the person with a dash, e.g. point "A" and
        // person "B" print the label then "A-B".
        holder.tv_ji.setText("寄:" + list.get(position).getConsignmentPoint() + "-" + list.get(position).getConsignor());
        holder.tv_ji_phone.setText(list.get(position).getShipperCall());
        holder.tv_dao.setText("到:" + list.get(position).getConsigneePoint() + "-" + list.get(position).getConsignee());
        holder.tv_dao_phone.setText(list.get(position).getPhone());
        // Amounts and piece counts are printed exactly as stored with a unit suffix, e.g. freight
        // "12" gives the label, "12" and the suffix.
        holder.tv_yunfei.setText("运费:" + list.get(position).getFreight() + "元");
        holder.tv_daishou.setText("代收:" + list.get(position).getCollectionBehalf() + "元");
        holder.tv_jianshu.setText("件数:" + list.get(position).getNumber() + "件");
        // Each known status code maps to one fixed label by exact string comparison; an unknown
        // code writes nothing, leaving the status text a recycled holder showed before.
        if (list.get(position).getOrderStatus().equals("100")) {
            holder.tv_zhuangtai.setText("状态:下单");
        } else if (list.get(position).getOrderStatus().equals("110")) {
            holder.tv_zhuangtai.setText("状态:下单(运费已交)");
        } else if (list.get(position).getOrderStatus().equals("200")) {
            holder.tv_zhuangtai.setText("状态:装车");
        } else if (list.get(position).getOrderStatus().equals("210")) {
            holder.tv_zhuangtai.setText("状态:装车(运费已交)");
        } else if (list.get(position).getOrderStatus().equals("300")) {
            holder.tv_zhuangtai.setText("状态:到达");
        } else if (list.get(position).getOrderStatus().equals("310")) {
            holder.tv_zhuangtai.setText("状态:到达(运费已交)");
        } else if (list.get(position).getOrderStatus().equals("201")) {
            holder.tv_zhuangtai.setText("状态:装车(代收已交)");
        } else if (list.get(position).getOrderStatus().equals("301")) {
            holder.tv_zhuangtai.setText("状态:到达(代收已交)");
        } else if (list.get(position).getOrderStatus().equals("101")) {
            holder.tv_zhuangtai.setText("状态:下单(代收已交)");
        } else if (list.get(position).getOrderStatus().equals("311")) {
            holder.tv_zhuangtai.setText("状态:已交账");
        } else if (list.get(position).getOrderStatus().equals("211")) {
            holder.tv_zhuangtai.setText("状态:运输中已交账");
        } else if (list.get(position).getOrderStatus().equals("111")) {
            holder.tv_zhuangtai.setText("状态:下单已交账");
        } else if (list.get(position).getOrderStatus().equals("400")) {
            // For codes "400", "500" and "600" the privilege read from GlobalVariable at bind time
            // decides the label: a privilege of "5" shows the same label as code "311", any other
            // value shows the same label the other adapter shows for that code; a null privilege
            // would throw here.
            if (GlobalVariable.getUserprivilege().equals("5")) {
                holder.tv_zhuangtai.setText("状态:已交账");
            } else {
                holder.tv_zhuangtai.setText("状态:完成");
            }
        } else if (list.get(position).getOrderStatus().equals("500")) {
            if (GlobalVariable.getUserprivilege().equals("5")) {
                holder.tv_zhuangtai.setText("状态:已交账");
            } else {
                holder.tv_zhuangtai.setText("状态:已代收");
            }
        } else if (list.get(position).getOrderStatus().equals("600")) {
            if (GlobalVariable.getUserprivilege().equals("5")) {
                holder.tv_zhuangtai.setText("状态:已交账");
            } else {
                holder.tv_zhuangtai.setText("状态:结束");
            }
        }

        // The handler is replaced on every bind and passes on the position captured at bind time,
        // not one looked up at tap time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onclick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reflects the current list, so an empty list gives no rows.
        return list.size();
    }
}
