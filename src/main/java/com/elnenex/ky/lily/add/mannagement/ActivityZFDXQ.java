/*
 * Shows one OrderEntity handed over by the launching screen as a read-only form, and lets the user
 * send one of two decisions about it to the server. onCreate reads the entity. initView binds and
 * disables the fields and wires the clicks, and initData then copies the entity's values into
 * them. Each button press starts a thread that posts the order id as JSON through OkHttp. The
 * response body reaches zcHandler as a Message; it is parsed on the main thread, the server's
 * message is shown, and the screen closes when the code is "1".
 */
package com.elnenex.ky.lily.add.mannagement;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elnenex.ky.lily.R;
import com.elnenex.ky.lily.add.BaseActivity;
import com.elnenex.ky.lily.add.url.UrlAddress;
import com.elnenex.ky.lily.entity.OrderEntity;
import com.elnenex.ky.lily.utils.StatesBarUtils;
import com.elnenex.ky.lily.utils.ZuoFeiDialog;

import java.io.IOException;
import java.util.HashMap;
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

/**
 * Acts as the click listener for the back image and both action buttons; onClick tells them apart
 * by view id.
 */
public class ActivityZFDXQ extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "Fragment_fhdxq_Log";

    /**
     * Content type for every request body this screen posts; each body is a Gson-serialized map.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private boolean isAdd = false;

    private OkHttpClient client;
    private Gson gson;

    private ImageView kdBack;    //返回

    private TextView tv_fa_dot;
    private EditText et_fa_name;
    private EditText et_fa_phone;
    private EditText et_fa_address;

    private TextView tv_shou_dot;
    private EditText et_shou_name;
    private EditText et_shou_phone;
    private EditText et_shou_address;

    private EditText et_price;
    private EditText et_piece;
    private EditText et_freight;
    private ImageView img_dao;
    private ImageView img_ji;
    private boolean isFa = true;
    /**
     * Mirrors which payment image initData marked as selected: false only when the order's payment
     * method is "1".
     */
    private boolean isDao = true;
    private EditText et_remark;

    private Button btn_bohui;
    private Button btn_tg;

    /**
     * Order shown on this screen. It is set once in onCreate and read by initData and by both
     * request methods, which all dereference it.
     */
    private OrderEntity entity;
    private ProgressDialog progressDialog;
    AlertDialog.Builder builder;
    AlertDialog dialog;
    com.elnenex.ky.lily.add.jsonobject.Message message;
    String url;
    View view;
    private ZuoFeiDialog zuofeiDialog;

    /**
     * Order matters here: the entity must be read before initData, and initView must run before
     * initData because initData writes into the views that initView looks up.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zfd_xq);
        // The launching Intent must carry a serializable OrderEntity under the "zfd" key, since
        // initData and both requests dereference it.
        entity = (OrderEntity) getIntent().getSerializableExtra("zfd");
        StatesBarUtils.fullScreenDarkMode(this);
        StatesBarUtils.forStatesBarPaddingTopOnView(this, findViewById(R.id.kd_RelativeLayout));
        initView();
        initData();
    }

    /**
     * Creates the Gson and OkHttpClient that both request methods share, then looks up every view.
     * All text fields are disabled so the order can only be viewed here, while the back image and
     * the two buttons get this activity as their listener.
     */
    private void initView() {
        gson = new Gson();
        client = new OkHttpClient();

        kdBack = (ImageView) findViewById(R.id.img_kd_back);
        kdBack.setOnClickListener(this);

        tv_fa_dot = (TextView) findViewById(R.id.kd_fa_dot);

        et_fa_name = (EditText) findViewById(R.id.kd_fa_name);
        et_fa_name.setEnabled(false);

        et_fa_phone = (EditText) findViewById(R.id.kd_fa_phone);
        et_fa_phone.setEnabled(false);

        et_fa_address = (EditText) findViewById(R.id.kd_fa_address);
        et_fa_address.setEnabled(false);

        tv_shou_dot = (TextView) findViewById(R.id.kd_shou_dot);

        et_shou_name = (EditText) findViewById(R.id.kd_shou_name);
        et_shou_name.setEnabled(false);

        et_shou_phone = (EditText) findViewById(R.id.kd_shou_phone);
        et_shou_phone.setEnabled(false);

        et_shou_address = (EditText) findViewById(R.id.kd_shou_address);
        et_shou_address.setEnabled(false);

        et_price = (EditText) findViewById(R.id.kd_price);
        et_price.setEnabled(false);

        et_piece = (EditText) findViewById(R.id.kd_piece);
        et_piece.setEnabled(false);

        et_freight = (EditText) findViewById(R.id.kd_freight);
        et_freight.setEnabled(false);

        img_dao = (ImageView) findViewById(R.id.kd_dao);
        img_ji = (ImageView) findViewById(R.id.kd_ji);

        et_remark = (EditText) findViewById(R.id.kd_remark);
        et_remark.setEnabled(false);

        btn_bohui = (Button) findViewById(R.id.fhd_bohui);
        btn_bohui.setOnClickListener(this);
        btn_tg = (Button) findViewById(R.id.fhd_tg);
        btn_tg.setOnClickListener(this);
    }

    /**
     * Copies each getter's value straight into its view, with no formatting or checks.
     */
    private void initData() {
        tv_fa_dot.setText(entity.getConsignmentPoint());     //发货点
        et_fa_name.setText(entity.getConsignor());           //发货人
        et_fa_phone.setText(entity.getShipperCall());        //发货电话
        et_fa_address.setText(entity.getShippingAddress());  //发货地址

        tv_shou_dot.setText(entity.getConsigneePoint());     //收货点
        et_shou_name.setText(entity.getConsignee());         //收货人
        et_shou_phone.setText(entity.getPhone());            //收货电话
        et_shou_address.setText(entity.getConsigneeAddress());//收货地址

        et_price.setText(entity.getCollectionBehalf());      //代收货款
        et_piece.setText(entity.getNumber());                //件数
        et_freight.setText(entity.getFreight());             //运费

        // Only the exact string "1" marks the ji image as selected and clears isDao; every other
        // value marks dao instead. Both images always get a background, so exactly one of them
        // shows the yes drawable.
        if (entity.getPaymentMethod().equals("1")) {
            img_ji.setBackgroundResource(R.drawable.kd_js_yes);
            img_dao.setBackgroundResource(R.drawable.kd_js_no);
            isDao = false;
        } else {
            isDao = true;
            img_dao.setBackgroundResource(R.drawable.kd_js_yes);
            img_ji.setBackgroundResource(R.drawable.kd_js_no);
        }
        et_remark.setText(entity.getRemarks());
    }

    /**
     * Back closes the screen at once. Each button starts a new thread that only builds and
     * enqueues its call; nothing here blocks a second press, so each press sends its own request.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_kd_back:
                finish();
                break;
            case R.id.fhd_bohui:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        httpToBH();
                    }
                }).start();
                break;
            case R.id.fhd_tg:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        httpToTg();
                    }
                }).start();
                break;
        }
    }

    /**
     * Posts {"orderid": <entity's order id>} to UrlAddress.TG_ZF. enqueue runs the call on
     * OkHttp's own threads, so the callbacks below never run on the main thread.
     */
    private void httpToTg() {
        Map<String, String> map = new HashMap<>();

        map.put("orderid", entity.getOrderid());

        String param = gson.toJson(map);
        RequestBody requestBody = RequestBody.create(JSON, param);
        Request request = new Request.Builder().post(requestBody).url(UrlAddress.TG_ZF).build();
        client.newCall(request).enqueue(new Callback() {
            // A network failure reaches zcHandler as a reply with code "0", whose message is
            // shown; the screen stays open.
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "onFailure: " + e.getMessage());
                zcHandler.obtainMessage(0, "{\"code\":\"0\",\"message\":\"网络请求失败\"}").sendToTarget();
            }

            // Reads the whole body as a string, which also closes it, and forwards it to zcHandler
            // because views and toasts must be touched on the main thread. Any HTTP status arrives
            // here, so an error body is passed on as well.
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Message message = new Message();
                message.obj = result;
                zcHandler.sendMessage(message);
            }
        });
    }

    /**
     * Builds the same body as httpToTg but sends it to UrlAddress.BF_ZF. Both share zcHandler, so
     * both replies are handled the same way and the handler cannot tell which button caused them.
     */
    private void httpToBH() {
        Map<String, String> map = new HashMap<>();

        map.put("orderid", entity.getOrderid());

        String param = gson.toJson(map);
        RequestBody requestBody = RequestBody.create(JSON, param);
        Request request = new Request.Builder().post(requestBody).url(UrlAddress.BF_ZF).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "onFailure: " + e.getMessage());
                zcHandler.obtainMessage(0, "{\"code\":\"0\",\"message\":\"网络请求失败\"}").sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Message message = new Message();
                message.obj = result;
                zcHandler.sendMessage(message);
            }
        });
    }

    /**
     * Built while the activity is constructed, which happens on the main thread. The no-argument
     * Handler therefore binds to the main looper, and handleMessage runs there.
     */
    @SuppressLint("HandlerLeak")
    private Handler zcHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Success is the string "1" in "code". For example, {"code":"1","message":"..."}
                // finishes the activity and still shows the message, because finish() does not end
                // the current call. Any other code only shows the message and keeps the screen
                // open.
                if (jsonObject.getString("code").equals("1")) {
                    finish();
                    Toast.makeText(ActivityZFDXQ.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ActivityZFDXQ.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // A body that is not JSON, or that lacks "code" or "message", lands here and is
                // only printed; the user sees nothing.
                e.printStackTrace();
            }
        }
    };

}
