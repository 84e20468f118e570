/*
 * Shows a list of order records as RecyclerView rows, tinting every text field of a row from the
 * record's id and payment-method codes and turning the order-status code into a fixed status
 * label. The RecyclerView calls onCreateViewHolder to inflate a row and cache its ten text views,
 * then onBindViewHolder to fill them from the record at that position. Taps on a row go to the
 * ItemClickListener given through setItemClickListener, so that listener has to be set before any
 * row can be tapped. The list can be swapped through setList, but getItemCount and binding read
 * whatever list is current.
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
import com.elnenex.ky.lily.add.interfaces.ItemClickListener;
import com.elnenex.ky.lily.entity.OrderEntity;

import java.util.List;

public class OrderDSAdapter extends RecyclerView.Adapter<OrderDSAdapter.orderHolder> {
    private Context context;
    /**
     * Read on every bind and by getItemCount, so it must be non-null and must not change size
     * unless the RecyclerView is told about it.
     */
    private List<OrderEntity> list;
    private LayoutInflater layoutInflater;
    /**
     * Called without a null check from each row's click handler, so a tap before
     * setItemClickListener has run throws a NullPointerException.
     */
    private ItemClickListener itemClickListener;

    /**
     * The inflater is taken from the context once here and reused for every row, so the context
     * has to be able to inflate layouts.
     */
    public OrderDSAdapter(List<OrderEntity> list, Context context) {
        this.list = list;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }


    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Only replaces the reference and raises no change notification, so the caller has to notify
     * the RecyclerView afterwards or it keeps drawing the old rows and count.
     */
    public void setList(List<OrderEntity> list) {
        this.list = list;
    }

    /**
     * Looks up the ten text views once per inflated row, so that rebinding a recycled row does not
     * repeat the findViewById calls.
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
        // Passes false for attachToRoot because the RecyclerView adds the row to itself; the
        // parent is still passed so the layout params from the row layout are applied.
        View view = layoutInflater.inflate(R.layout.item_order_ds, parent, false);
        orderHolder holder = new orderHolder(view);
        return holder;
    }

    /**
     * The lint warning is suppressed because every label is built by string concatenation instead
     * of a formatted resource.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final orderHolder holder, final int position) {
        // Colours are chosen before any text is set, and only for known codes; a record whose id
        // is not "0", "1" or "2" gets no colour call, so a recycled holder keeps the previous
        // row's colours.
        if (list.get(position).getId().equals("0")) {
            // With id "0", payment method "1" turns all ten fields red and "0" turns them black;
            // any other payment value leaves the colours unchanged.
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
        // Each getter result is concatenated directly, so a null value shows up as the text "null"
        // instead of failing.
        holder.tv_id.setText("订单号:" + list.get(position).getOrderid());
        holder.tv_time.setText("下单时间:" + list.get(position).getOrderTime());
        // Sender text is the point and the person joined by a dash after the label, e.g. point "A"
        // and person "B" give the label followed by "A-B"; the receiver line below uses the same
        // pattern.
        holder.tv_ji.setText("寄:" + list.get(position).getConsignmentPoint() + "-" + list.get(position).getConsignor());
        holder.tv_ji_phone.setText(list.get(position).getShipperCall());
        holder.tv_dao.setText("到:" + list.get(position).getConsigneePoint() + "-" + list.get(position).getConsignee());
        holder.tv_dao_phone.setText(list.get(position).getPhone());
        // Amounts are shown as stored with a unit suffix appended, e.g. freight "12" becomes the
        // label, "12", then the suffix; no number formatting is applied.
        holder.tv_yunfei.setText("运费:" + list.get(position).getFreight() + "元");
        holder.tv_daishou.setText("代收:" + list.get(position).getCollectionBehalf() + "元");
        holder.tv_jianshu.setText("件数:" + list.get(position).getNumber() + "件");

        // Maps each known status code to one fixed label by exact string match; getOrderStatus
        // must not return null, and a code outside this list leaves the status text as the holder
        // last showed it.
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
            holder.tv_zhuangtai.setText("状态:完成");
        } else if (list.get(position).getOrderStatus().equals("500")) {
            holder.tv_zhuangtai.setText("状态:已代收");
        } else if (list.get(position).getOrderStatus().equals("600")) {
            holder.tv_zhuangtai.setText("状态:结束");
        }

        // A new listener is set on every bind, replacing the one from the row's previous use; it
        // reports the position captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onclick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the current list, so an empty list shows no rows and a
        // null list throws.
        return list.size();
    }
}
