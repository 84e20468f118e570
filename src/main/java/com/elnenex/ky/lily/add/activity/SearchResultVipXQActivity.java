/*
 * Shows the details of one order passed in through the launching Intent. onCreate reads the order
 * from the "result" extra and parses its status code into an int. initView then fills the fields
 * that do not depend on progress: addresses, people, amounts, payment type and remarks. initData
 * uses the parsed status to pick a progress image, fill the timeline times and set the status
 * label. initView must run before initData because initData writes into views that initView looks
 * up.
 */
package com.elnenex.ky.lily.add.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenex.ky.lily.R;
import com.elnenex.ky.lily.add.BaseActivity;
import com.elnenex.ky.lily.entity.OrderEntity;
import com.elnenex.ky.lily.utils.StatesBarUtils;

/**
 * 搜索结果详情界面
 */

public class SearchResultVipXQActivity extends BaseActivity implements View.OnClickListener  {

    /**
     * Log tag used by the debug dump of the received order in onCreate.
     */
    private static final String TAG = "SearchResuLog";

    private ImageView imgBack;

    private TextView tv_jjdz,//揽件地址
            tv_ji_name,//寄件人显示
            tv_ji_phone,//寄件人手机号
            tv_ji_address,//寄件人地址
            tv_sjdz,//收件地址
            tv_shou_name,//收件人
            tv_shou_phone,//收件人手机号
            tv_shou_address,//收件人地址
            tv_ds,//代收金额
            tv_js,//货物件数
            tv_yf,//预付运费
            tv_state,//订单状态
            tv_remark;//订单备注

    //时间文本
    private TextView tv_time_xd,//下单时间
            tv_time_zc,//装车时间
            tv_time_dh,//到货时间
            tv_time_sk,//收款时间
            tv_time_jz,//结账时间
            tv_time_wc;//完成时间


    //到付/寄结 图片
    private ImageView img_dao,//到付
            img_ji;//寄结

    /**
     * Order received from the launching Intent; every view is filled from it, so it must be set
     * before initView or initData runs.
     */
    private OrderEntity entity;

    /**
     * Numeric form of the order's status code, parsed once in onCreate; initData compares it
     * against hundred-wide ranges to choose the progress stage.
     */
    private int orderStatus;
    //当前订单状态显示
    private ImageView img_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result_vip_xq);
        StatesBarUtils.fullScreenDarkMode(this);
        StatesBarUtils.forStatesBarPaddingTopOnView(this,findViewById(R.id.result_xq_RelativeLayout));

        // The cast expects the caller to have put an OrderEntity under the "result" key; if the
        // extra is absent, entity is null and the next line fails.
        entity = (OrderEntity) getIntent().getSerializableExtra("result");

        // Integer.parseInt throws NumberFormatException when the status string is not a plain
        // integer, so the screen cannot open for such an order; "110" parses to 110.
        orderStatus = Integer.parseInt(entity.getOrderStatus());

        Log.d(TAG, "onCreate: "+entity.toString());
        // Order matters: initView looks up the status image, state label and time views that
        // initData writes to.
        initView();
        initData();

    }

    /**
     * Looks up each view once and fills the fields that do not depend on the order stage; the
     * state label, time labels and status image are only looked up here and are filled later by
     * initData.
     */
    @SuppressLint("SetTextI18n")
    private void initView() {
        imgBack = (ImageView) findViewById(R.id.result_xq_back);
        imgBack.setOnClickListener(this);

        //揽件地址
        tv_jjdz = (TextView) findViewById(R.id.result_xq_jjdz);
        tv_jjdz.setText(entity.getShippingAddress());
        //寄件人显示
        tv_ji_name = (TextView) findViewById(R.id.result_xq_ji_name);
        tv_ji_name.setText(entity.getConsignor());

        //寄件人手机号
        tv_ji_phone = (TextView) findViewById(R.id.result_xq_ji_phone);
        tv_ji_phone.setText(entity.getShipperCall());

        //寄件人地址
        tv_ji_address = (TextView) findViewById(R.id.result_xq_ji_address);
        tv_ji_address.setText(entity.getConsignmentPoint());

        //收件地址
        tv_sjdz = (TextView) findViewById(R.id.result_xq_sjdz);
        tv_sjdz.setText(entity.getConsigneeAddress());
        //收件人
        tv_shou_name = (TextView) findViewById(R.id.result_xq_shou_name);
        tv_shou_name.setText(entity.getConsignee());

        //收件人手机号
        tv_shou_phone = (TextView) findViewById(R.id.result_xq_shou_phone);
        tv_shou_phone.setText(entity.getPhone());

        //收件人地址
        tv_shou_address = (TextView) findViewById(R.id.result_xq_shou_address);
        tv_shou_address.setText(entity.getConsigneePoint());
        //代收金额
        tv_ds = (TextView) findViewById(R.id.result_xq_ds);
        tv_ds.setText(entity.getCollectionBehalf() + "元");
        //货物件数显示
        tv_js = (TextView) findViewById(R.id.result_xq_js);
        tv_js.setText(entity.getNumber());
        //预付运费
        tv_yf = (TextView) findViewById(R.id.result_xq_yf);
        // Concatenation turns the freight value into text before the unit is appended.
        tv_yf.setText("" + entity.getFreight() + "元");
        //订单状态
        tv_state = (TextView) findViewById(R.id.result_xq_state);

        //到付/寄结 图片
        img_dao = (ImageView) findViewById(R.id.result_xq_dao);
        img_ji = (ImageView) findViewById(R.id.result_xq_ji);

        //物品付款类型
        if (entity.getPaymentMethod().equals("0")) {
            // Payment method "0" marks img_dao as selected and img_ji as not; a null payment
            // method would throw at the equals call above.
            img_dao.setBackgroundResource(R.drawable.kd_js_yes);
            img_ji.setBackgroundResource(R.drawable.kd_js_no);

        } else {

            // Every value other than "0" lands here, so the two images always show opposite
            // states.
            img_ji.setBackgroundResource(R.drawable.kd_js_yes);

            img_dao.setBackgroundResource(R.drawable.kd_js_no);
        }

        //订单备注

        tv_remark = (TextView) findViewById(R.id.result_xq_remark);
        tv_remark.setText(entity.getRemarks());

        //时间文本显示
        tv_time_xd = (TextView) findViewById(R.id.result_xq_time_xd);
        tv_time_zc = (TextView) findViewById(R.id.result_xq_time_zc);
        tv_time_dh = (TextView) findViewById(R.id.result_xq_time_dh);
        tv_time_sk = (TextView) findViewById(R.id.result_xq_time_sk);
        tv_time_jz = (TextView) findViewById(R.id.result_xq_time_jz);
        tv_time_wc = (TextView) findViewById(R.id.result_xq_time_wc);

        img_status = (ImageView) findViewById(R.id.result_xq_status);



    }

    /**
     * Derives the progress stage from orderStatus by hundred-wide ranges, then sets the matching
     * image and each time label up to that stage; the status label is matched separately against
     * the exact code string.
     */
    private void initData() {


        //状态显示
        boolean isOrdered = orderStatus >= 100 & orderStatus < 200;//>=100 <200
        boolean isLoaded = orderStatus < 300 && orderStatus >= 200;//<300 >=200

        boolean isArrived = orderStatus < 400 && orderStatus >= 300;//<400 >=300
        boolean isCollected = orderStatus < 500 && orderStatus >= 400;//进入收款 orderStatus=400
        boolean isFinished = orderStatus >= 600;//结束 orderStatus=600

        boolean isSettled = orderStatus < 600 && orderStatus >= 500;//<600 >=500


        // Each stage repeats the earlier stages' times. For example, 250 falls in 200..299, shows
        // the loading image, and sets only the order and truck times, leaving later labels
        // untouched.
        if (isOrdered) {
            //下单
            img_status.setImageResource(R.drawable.vip_xiadan);
            tv_time_xd.setText(entity.getOrderTime());
        } else if (isLoaded) {
            img_status.setImageResource(R.drawable.vip_zc);
            tv_time_xd.setText(entity.getOrderTime());
            tv_time_zc.setText(entity.getTruckTime());
        } else if (isArrived) {
            //到货
            img_status.setImageResource(R.drawable.vip_dh);

            tv_time_xd.setText(entity.getOrderTime());
            tv_time_zc.setText(entity.getTruckTime());
            tv_time_dh.setText(entity.getArrivalTime());
        } else if (isCollected) {
            //收款
            img_status.setImageResource(R.drawable.vip_sk);

            tv_time_xd.setText(entity.getOrderTime());
            tv_time_zc.setText(entity.getTruckTime());
            tv_time_dh.setText(entity.getArrivalTime());
            //收款时间
            tv_time_sk.setText(entity.getCollectionTime());

        } else if (isSettled) {
            //结账
            img_status.setImageResource(R.drawable.vip_jz);

            tv_time_xd.setText(entity.getOrderTime());
            tv_time_zc.setText(entity.getTruckTime());
            tv_time_dh.setText(entity.getArrivalTime());
            //收款时间
            tv_time_sk.setText(entity.getCollectionTime());
            tv_time_jz.setText(entity.getAccountTime());
        } else if (isFinished) {
            //完成
            img_status.setImageResource(R.drawable.vip_wc);

            tv_time_xd.setText(entity.getOrderTime());
            tv_time_zc.setText(entity.getTruckTime());
            tv_time_dh.setText(entity.getArrivalTime());
            //收款时间
            tv_time_sk.setText(entity.getCollectionTime());
            tv_time_jz.setText(entity.getAccountTime());
            tv_time_wc.setText(entity.getCompletionTime());
        }

        // Only the fifteen listed exact codes set a label; any other code, such as 120, leaves
        // tv_state with its layout text.
        if (entity.getOrderStatus().equals("100")) {
            tv_state.setText("下单");
        } else if (entity.getOrderStatus().equals("110")) {
            // A code ending in 10 adds the freight-paid note, one ending in 01 adds the
            // collection-paid note, and one ending in 11 gets a settled label.
            tv_state.setText("下单(运费已交)");
        } else if (entity.getOrderStatus().equals("200")) {
            tv_state.setText("装车");
        } else if (entity.getOrderStatus().equals("210")) {
            tv_state.setText("装车(运费已交)");
        } else if (entity.getOrderStatus().equals("300")) {
            tv_state.setText("到达");
        } else if (entity.getOrderStatus().equals("310")) {
            tv_state.setText("到达(运费已交)");
        } else if (entity.getOrderStatus().equals("201")) {
            tv_state.setText("装车(代收已交)");
        } else if (entity.getOrderStatus().equals("301")) {
            tv_state.setText("到达(代收已交)");
        } else if (entity.getOrderStatus().equals("101")) {
            tv_state.setText("下单(代收已交)");
        } else if (entity.getOrderStatus().equals("311")) {
            tv_state.setText("已交账");
        } else if (entity.getOrderStatus().equals("211")) {
            tv_state.setText("运输中已交账");
        } else if (entity.getOrderStatus().equals("111")) {
            tv_state.setText("下单已交账");
        } else if (entity.getOrderStatus().equals("400")) {
            tv_state.setText("完成");
        } else if (entity.getOrderStatus().equals("500")) {
            tv_state.setText("已代收");
        } else if (entity.getOrderStatus().equals("600")) {
            tv_state.setText("结束");
        }

    }

    @Override
    public void onClick(View view) {
        // Only the back image registers this listener, so its single case closes the screen.
        switch (view.getId()) {
            case R.id.result_xq_back:
                finish();
                break;
        }

    }
}
