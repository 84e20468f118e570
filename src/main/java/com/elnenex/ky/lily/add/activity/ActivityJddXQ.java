/*
 * Shows one order read-only and, when opened with which equal to "1", lets the user print a
 * waybill or confirm arrival. onCreate reads the OrderEntity passed as "jdd", fills and locks all
 * fields, then fetches the full order by id. orderHandler keeps a successful reply in
 * dataJsonObject, which the print path needs. Printing turns that JSON into a Message object and
 * passes it, with an id-and-code string, to TextClass over the saved Bluetooth output, then closes
 * the screen. Confirm arrival posts the order id and closes the screen when the server answers
 * "1". Network callbacks hand raw text to Handlers, so parsing and UI work run on the main thread.
 */
package com.elnenex.ky.lily.add.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elnenex.ky.lily.MyApplication;
import com.elnenex.ky.lily.R;
import com.elnenex.ky.lily.add.BaseActivity;
import com.elnenex.ky.lily.add.SaveLanYaData;
import com.elnenex.ky.lily.add.adapter.TextAdapter;
import com.elnenex.ky.lily.add.print.TextClass;
import com.elnenex.ky.lily.add.url.UrlAddress;
import com.elnenex.ky.lily.entity.OrderEntity;
import com.elnenex.ky.lily.utils.StatesBarUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/** 订单详情
 */
public class ActivityJddXQ extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "Fragment_jddxq_Log";

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private ImageView kdBack;//返回
    private TextView tv_fa_dot;//发件人网点
    private EditText et_fa_name;//发件人姓名
    private EditText et_fa_phone;//发件人电话
    private EditText et_fa_address;//发件人地址

    private TextView tv_shou_dot;//网点
    private EditText et_shou_name;//收件人
    private EditText et_shou_phone;//收件人
    private EditText et_shou_address;//收件人

    private EditText et_price;//代收
    private EditText et_piece;//件数

    private EditText et_freight;//运费

    private ImageView img_dao;//到
    private ImageView img_ji;//寄
    private EditText et_remark;//备注

    private Button btn_daoda;//到
    private Button btn_fa_top_contact;
    private Button btn_shou_top_contact;

    private Button btn_dayin;

    private boolean isAdd = false;

    private boolean isSender = true;//发件人
    /**
     * Set from the order's payment method in initData: false for "1", true otherwise.
     */
    private boolean isArrivalPay = true;//是否到付


    private OkHttpClient client;
    private Gson gson;
    private OrderEntity entity;
    private List<String> dotList;

    private RecyclerView mDotRecyclerView;

    private TextAdapter dotAdapter;
    private String which;

    private ProgressDialog progressDialog;

    /**
     * Stays null until orderHandler receives code "1"; the print button checks it, so taps before
     * the detail reply arrives, or after a failed one, do nothing.
     */
    private JSONObject dataJsonObject;

    AlertDialog.Builder builder;
    AlertDialog dialog;
    String url;
    View view;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jdd_xq);
        //Intent传值
        Intent intent = getIntent();
        // The which extra must be present, because initView calls equals on it and a missing extra
        // throws NullPointerException; entity is likewise needed by initData and both requests.
        which = intent.getStringExtra("which");
        entity = (OrderEntity) intent.getSerializableExtra("jdd");
        StatesBarUtils.fullScreenDarkMode(this);
        StatesBarUtils.forStatesBarPaddingTopOnView(this, findViewById(R.id.kd_RelativeLayout));
        // initView must run before initData, which writes into the views it looks up; the detail
        // request starts last, once entity is set.
        initView();
        initData();
        new Thread(new Runnable() {
            @Override
            public void run() {
                httpToOrder();
            }
        }).start();
    }

    private void initView() {
        gson = new Gson();
        client = new OkHttpClient();
        dotList = new ArrayList<>();
        kdBack = findViewById(R.id.img_kd_back);
        kdBack.setOnClickListener(this);
        tv_fa_dot = findViewById(R.id.kd_fa_dot);
        et_fa_name = findViewById(R.id.kd_fa_name);
        et_fa_phone = findViewById(R.id.kd_fa_phone);
        et_fa_address = findViewById(R.id.kd_fa_address);

        tv_shou_dot = findViewById(R.id.kd_shou_dot);
        tv_shou_dot.setOnClickListener(this);
        et_shou_name = findViewById(R.id.kd_shou_name);
        et_shou_phone = findViewById(R.id.kd_shou_phone);
        et_shou_address = findViewById(R.id.kd_shou_address);

        et_price = findViewById(R.id.kd_price);
        et_piece = findViewById(R.id.kd_piece);

        et_freight = findViewById(R.id.kd_freight);
        img_dao = findViewById(R.id.kd_dao);
        // The payment images and contact buttons are made non-clickable because nothing on this
        // screen can be edited.
        img_dao.setClickable(false);
        img_ji = findViewById(R.id.kd_ji);
        img_ji.setClickable(false);
        et_remark = findViewById(R.id.kd_remark);

        btn_dayin = findViewById(R.id.fhd_dayin);
        btn_dayin.setOnClickListener(this);
        btn_daoda = findViewById(R.id.fhd_daoda);
        btn_daoda.setOnClickListener(this);
        // Only "1" shows the print and arrival buttons; any other value hides both and leaves a
        // view-only screen.
        if (which.equals("1")){
            btn_dayin.setVisibility(View.VISIBLE);
            btn_daoda.setVisibility(View.VISIBLE);
        }else {
            btn_dayin.setVisibility(View.GONE);
            btn_daoda.setVisibility(View.GONE);
        }
        btn_fa_top_contact = findViewById(R.id.kd_fa_top_contact);
        btn_fa_top_contact.setClickable(false);
        btn_shou_top_contact = findViewById(R.id.kd_shou_top_contact);
        btn_shou_top_contact.setClickable(false);
    }

    private void initData() {
        // Each field is filled from entity and then disabled; the network-point TextViews are made
        // non-clickable instead.
        tv_fa_dot.setText(entity.getConsignmentPoint());
        tv_fa_dot.setClickable(false);
        et_fa_name.setText(entity.getConsignor());
        et_fa_name.setEnabled(false);
        et_fa_phone.setText(entity.getShipperCall());
        et_fa_phone.setEnabled(false);
        et_fa_address.setText(entity.getShippingAddress());
        et_fa_address.setEnabled(false);

        tv_shou_dot.setText(entity.getConsigneePoint());
        tv_shou_dot.setClickable(false);
        et_shou_name.setText(entity.getConsignee());
        et_shou_name.setEnabled(false);
        et_shou_phone.setText(entity.getPhone());
        et_shou_phone.setEnabled(false);
        et_shou_address.setText(entity.getConsigneeAddress());
        et_shou_address.setEnabled(false);
        et_price.setText(entity.getCollectionBehalf());
        et_price.setEnabled(false);
        et_piece.setText(entity.getNumber());
        et_piece.setEnabled(false);
        et_freight.setText(entity.getFreight());
        et_freight.setEnabled(false);
        // Payment method "1" highlights the ji image and clears isArrivalPay; any other value,
        // including an empty string, highlights dao, and a null value throws.
        if (entity.getPaymentMethod().equals("1")){
            img_ji.setBackgroundResource(R.drawable.kd_js_yes);
            img_dao.setBackgroundResource(R.drawable.kd_js_no);
            isArrivalPay = false;
        }else {
            isArrivalPay = true;
            img_dao.setBackgroundResource(R.drawable.kd_js_yes);
            img_ji.setBackgroundResource(R.drawable.kd_js_no);
        }
        et_remark.setText(entity.getRemarks());
        et_remark.setEnabled(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_kd_back:
                finish();
                break;
            case R.id.fhd_dayin:
                // Printing needs the detail reply; without it the tap is ignored.
                if (dataJsonObject != null){
                    dayin();
                }
                break;
            case R.id.fhd_daoda:
                // confirmArrival is started on a new thread even though its call is queued
                // asynchronously.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        confirmArrival();
                    }
                }).start();
                break;
        }
    }

    /**
     * Holds the order detail parsed for printing; it is passed to TextClass together with the
     * verification string.
     */
    com.elnenex.ky.lily.add.jsonobject.Message message;
    private void dayin(){
        // The whole reply (code, message and data) is converted back to text and parsed with Gson
        // into the Message class.
        String result=dataJsonObject.toString();
        Gson gson=new Gson();
        message=gson.fromJson(result,com.elnenex.ky.lily.add.jsonobject.Message.class);

        // Order id and verification code joined by a comma, for example order id A1 and code 88
        // give "A1,88".
        String verificationCode =message.getData().getOrderid()+","+message.getData().getVerificationCode();

        SaveLanYaData saveLanYaData=new SaveLanYaData(MyApplication.getContext());
        // A null Output() is treated as no Bluetooth device chosen, as the toast says, and nothing
        // is printed.
        if (saveLanYaData.Output()!=null){
            if (message.getData().getVerificationCode()==null){
                Toast.makeText(this,"二维码为空，请重新打印！",Toast.LENGTH_LONG).show();
            }else{
                // The success toast is shown before TextClass is created and started.
                Toast.makeText(this,"打印成功",Toast.LENGTH_LONG).show();
                TextClass textClass=new TextClass(saveLanYaData.Output(),this,message,"kd",null,verificationCode);
                textClass.onCreate();
            }
        }else{
            Toast.makeText(this,"您尚未选择连接的蓝牙,请选择蓝牙后在打印",Toast.LENGTH_LONG).show();
        }
        // The screen closes in every branch, so the user goes back even when nothing was printed.
        finish();
    }

    /**
     * 根据orderid查明细，供打印使用
     */
    private void httpToOrder(){
        // The body carries only the order id.
        Map<String,Object> map = new HashMap<>();
        map.put("orderid",entity.getOrderid());
        String string = gson.toJson(map);
        RequestBody body = RequestBody.create(JSON, string);
        Request request = new Request.Builder()
                .post(body)
                .url(UrlAddress.ID_ORDER)
                .build();
        //创建/Call对象
        Call call = client.newCall(request);
        //请求加入调度，这里是异步post请求
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failures are only logged; dataJsonObject stays null, so the print button stays
                // inactive.
                Log.d(TAG, "onFailure: "+e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String allData = response.body().string();
                Message message = new Message();
                message.obj = allData;
                orderHandler.sendMessage(message);
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler orderHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            Log.d(TAG, "handleMessage: "+result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                //判断请求是否成功
                if (jsonObject.getString("code").equals("1")){
                    // The whole reply is kept, not only its data object, because dayin parses it
                    // as a complete Message.
                    dataJsonObject = jsonObject;
                }else {
                    Toast.makeText(ActivityJddXQ.this,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // A reply that is not valid JSON is only printed to the log, with no message to
                // the user.
                e.printStackTrace();
            }
        }
    };

    /**
     * 确认到货
     */
    private void confirmArrival(){
        // The body is a single-entry JSON object holding the order id.
        Map<String,String> map = new HashMap<>();
        map.put("orderid",entity.getOrderid());
        String string = gson.toJson(map);
        RequestBody body = RequestBody.create(JSON, string);
        Request request = new Request.Builder()
                .post(body)
                .url(UrlAddress.DAO_HUO)
                .build();
        //创建/Call对象
        Call call = client.newCall(request);
        //请求加入调度，这里是异步post请求
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "onFailure: "+e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String allData = response.body().string();
                Message message = new Message();
                message.obj = allData;
                dHandler.sendMessage(message);
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler dHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            Log.d(TAG, "handleMessage: "+result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                //判断请求是否成功
                if (jsonObject.getString("code").equals("1")){
                    // The toast still appears after finish, since finish only asks for the
                    // activity to close and the toast uses this context.
                    finish();
                    Toast.makeText(ActivityJddXQ.this,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                }else {
                    // On any other code the screen stays open, so the user can press the arrival
                    // button again.
                    Toast.makeText(ActivityJddXQ.this,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
