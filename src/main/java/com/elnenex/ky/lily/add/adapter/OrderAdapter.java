/*
 * Shows OrderEntity records in item_order rows in a RecyclerView, without any click handling.
 * onCreateViewHolder inflates a row and caches its eleven text views in orderHolder.
 * onBindViewHolder then colours all eleven views from the payment method, fills the labelled
 * order, sender, receiver and money fields, and maps the order status code to a status label. The
 * data comes from the constructor's list or a later setList, and both getItemCount and every bind
 * read that list directly.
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
import com.elnenex.ky.lily.entity.OrderEntity;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.orderHolder> {
    /**
     * Current data source, held by reference and not copied.
     */
    private List<OrderEntity> list;
    private LayoutInflater layoutInflater;
    private Context context;

    public OrderAdapter(List<OrderEntity> list, Context context) {
        this.list = list;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces only the reference and sends no change notification, so visible rows keep their old
     * content until RecyclerView rebinds them.
     */
    public void setList(List<OrderEntity> list) {
        this.list = list;
    }

    @Override
    public orderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // the layout params.
        View view = layoutInflater.inflate(R.layout.item_order, parent, false);
        orderHolder holder = new orderHolder(view);
        return holder;
    }

    /**
     * SetTextI18n is suppressed because the texts are built by concatenating labels with entity
     * values.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(orderHolder holder, int position) {
        // Payment method "1" is shown in red, "0" in black
        if (list.get(position).getPaymentMethod().equals("1")) {
            // All eleven views are set to the same colour so the whole row reads in one colour.
            holder.tv_id.setTextColor(Color.parseColor("#ff0000"));
            holder.tv_time.setTextColor(Color.parseColor("#ff0000"));
            holder.tv_fa.setTextColor(Color.parseColor("#ff0000"));
            holder.tv_fa_dot.setTextColor(Color.parseColor("#ff0000"));
            holder.tv_fa_phone.setTextColor(Color.parseColor("#ff0000"));
            holder.tv_shou.setTextColor(Color.parseColor("#ff0000"));
            holder.tv_shou_dot.setTextColor(Color.parseColor("#ff0000"));
            holder.tv_shou_phone.setTextColor(Color.parseColor("#ff0000"));
            holder.tv_yunfei.setTextColor(Color.parseColor("#ff0000"));
            holder.tv_daishou.setTextColor(Color.parseColor("#ff0000"));
            holder.tv_zhuangtai.setTextColor(Color.parseColor("#ff0000"));
        } else if (list.get(position).getPaymentMethod().equals("0")) {
            holder.tv_id.setTextColor(Color.parseColor("#000000"));
            holder.tv_time.setTextColor(Color.parseColor("#000000"));
            holder.tv_fa.setTextColor(Color.parseColor("#000000"));
            holder.tv_fa_dot.setTextColor(Color.parseColor("#000000"));
            holder.tv_fa_phone.setTextColor(Color.parseColor("#000000"));
            holder.tv_shou.setTextColor(Color.parseColor("#000000"));
            holder.tv_shou_dot.setTextColor(Color.parseColor("#000000"));
            holder.tv_shou_phone.setTextColor(Color.parseColor("#000000"));
            holder.tv_yunfei.setTextColor(Color.parseColor("#000000"));
            holder.tv_daishou.setTextColor(Color.parseColor("#000000"));
            holder.tv_zhuangtai.setTextColor(Color.parseColor("#000000"));
        }
        // The text is filled after the colour step; the two steps touch separate properties, so
        // their order does not change the result.
        holder.tv_id.setText("订单号:" + list.get(position).getOrderid());
        holder.tv_time.setText("下单时间:" + list.get(position).getOrderTime());
        holder.tv_fa.setText("发:" + list.get(position).getConsignor());
        // The phone and dot fields get no label, unlike the name fields above them.
        holder.tv_fa_phone.setText(list.get(position).getShipperCall());
        holder.tv_fa_dot.setText(list.get(position).getConsignmentPoint());
        holder.tv_shou.setText("收:" + list.get(position).getConsignee());
        holder.tv_shou_phone.setText(list.get(position).getPhone());
        holder.tv_shou_dot.setText(list.get(position).getConsigneePoint());
        // Money fields get a label and unit suffix, so a freight of 15 becomes "运费:15元".
        holder.tv_yunfei.setText("运费:" + list.get(position).getFreight() + "元");
        // A status code is compared with equals against each literal in turn, and the first match
        // sets the label.
        holder.tv_daishou.setText("代收:" + list.get(position).getCollectionBehalf() + "元");
        // Status code: first digit is the stage, second freight paid, third collection paid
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
            // "311", "211" and "111" each get a label of their own instead of the "(…已交)" suffix
            // pattern used above.
            holder.tv_zhuangtai.setText("状态:已交账");
        } else if (list.get(position).getOrderStatus().equals("211")) {
            holder.tv_zhuangtai.setText("状态:运输中已交账");
        } else if (list.get(position).getOrderStatus().equals("111")) {
            // Twelve codes are handled; any other code sets no status text on this bind.
            holder.tv_zhuangtai.setText("状态:下单已交账");
        }
    }

    @Override
    public int getItemCount() {
        // Positions 0 to size minus 1 of the current list are bound.
        return list.size();
    }

    class orderHolder extends RecyclerView.ViewHolder {
        private TextView tv_id, tv_time, tv_fa, tv_fa_phone, tv_fa_dot, tv_shou, tv_shou_phone, tv_shou_dot, tv_yunfei, tv_daishou, tv_zhuangtai;

        /**
         * Looks up all eleven text views once per inflated row; each id must exist in item_order,
         * or findViewById returns null for it.
         */
        public orderHolder(View itemView) {
            super(itemView);
            tv_id = (TextView) itemView.findViewById(R.id.item_order_id);
            tv_time = (TextView) itemView.findViewById(R.id.item_order_collectionTime);
            tv_fa = (TextView) itemView.findViewById(R.id.item_order_fa);
            tv_fa_phone = (TextView) itemView.findViewById(R.id.item_order_fa_phone);
            tv_fa_dot = (TextView) itemView.findViewById(R.id.item_order_fa_dot);
            tv_shou = (TextView) itemView.findViewById(R.id.item_order_shou);
            tv_shou_phone = (TextView) itemView.findViewById(R.id.item_order_shou_phone);
            tv_shou_dot = (TextView) itemView.findViewById(R.id.item_order_shou_dot);
            tv_yunfei = (TextView) itemView.findViewById(R.id.item_order_yunfei);
            tv_daishou = (TextView) itemView.findViewById(R.id.item_order_daishou);
            tv_zhuangtai = (TextView) itemView.findViewById(R.id.item_order_zhuangtai);
        }
    }
}
