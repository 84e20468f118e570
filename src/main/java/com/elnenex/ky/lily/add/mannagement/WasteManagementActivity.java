/*
 * Fetches the orders for the current point from the server each time the screen comes to the front
 * and shows them in a vertical list. onResume starts a thread that calls httpToOrder, which posts
 * the point as JSON and gets the reply asynchronously through OkHttp. The reply text is handed to
 * zcHandler, which parses it on the main thread, refills the shared list and attaches a fresh
 * adapter. Tapping a row opens ActivityZFDXQ with the OrderEntity at that position.
 */
package com.elnenex.ky.lily.add.mannagement;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.elnenex.ky.lily.R;
import com.elnenex.ky.lily.add.BaseActivity;
import com.elnenex.ky.lily.add.adapter.OrderDSAdapter;
import com.elnenex.ky.lily.add.global_variable.GlobalVariable;
import com.elnenex.ky.lily.add.interfaces.ItemClickListener;
import com.elnenex.ky.lily.add.url.UrlAddress;
import com.elnenex.ky.lily.entity.OrderEntity;
import com.elnenex.ky.lily.utils.StatesBarUtils;
import com.elnenex.ky.lily.utils.Utils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作废管理页面
 */
public class WasteManagementActivity extends BaseActivity {
    private ImageView backImg;
    private XRecyclerView recyclerView;

    /**
     * Content type for the request body built in httpToOrder, so the server receives the Gson
     * output as UTF-8 JSON.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");  // media type
    private boolean isMore = true;
    private boolean isL = true;
    /**
     * Shared between zcHandler, which clears and refills it on each reply, and the item click
     * listener, which reads it by adapter position. Both run on the main thread, so they never
     * overlap.
     */
    private List<OrderEntity> list;
    private Gson gson;
    /**
     * One client is built in onCreate and reused for every request made on resume.
     */
    private OkHttpClient client;
    private int pagNum = 1;
    private int pageSize = 10;
    private static final String TAG = "Fragment_zuofei_neLog";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zfgl);
        // 设置黑色状态栏-式样
        StatesBarUtils.fullScreenDarkMode(WasteManagementActivity.this);
        StatesBarUtils.forStatesBarPaddingTopOnView(WasteManagementActivity.this,
                findViewById(R.id.zfgl_RelativeLayout));
        backImg = findViewById(R.id.zfgl_back);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.zfgl_recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // These are created in onCreate, which always runs before the first onResume, so
        // httpToOrder never sees them null.
        list = new ArrayList<>();
        gson = new Gson();
        client = new OkHttpClient();
    }

    /**
     * http 请求 （已作废订单数据）
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A new request goes out on every resume, including on return from the detail screen, so
        // the list is refetched and replaced each time.
        new Thread(new Runnable() {
            @Override
            public void run() {
                httpToOrder();
            }
        }).start();
    }


    /**
     * Sends a body with the single key consigneePoint taken from GlobalVariable.getDot(), for
     * example {"consigneePoint":"A1"}. enqueue returns at once, and OkHttp runs the callback on
     * its own worker thread.
     */
    private void httpToOrder(){
        Map<String,Object> map = new HashMap<>();
        map.put("consigneePoint",GlobalVariable.getDot());
        String param = gson.toJson(map);
        RequestBody requestBody1 = RequestBody.create(JSON, param);
        Request request = new Request.Builder()
                .post(requestBody1)
                .url(UrlAddress.ZF)
                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure the error is only logged and the screen keeps whatever it
                // showed before.
                Log.d(TAG, "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's thread, where views must not be touched, so the raw
                // text is passed on in a Message.
                String result = response.body().string();

                Message message = new Message();
                message.obj = result;
                // zcHandler was created on the main thread, so handleMessage runs there and can
                // update the RecyclerView.
                zcHandler.sendMessage(message);

            }
        });
    }


    private OrderDSAdapter adapter;

    @SuppressLint("HandlerLeak")
    private Handler zcHandler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            try {
                // Malformed JSON, or a missing code, data or message key, throws JSONException,
                // which is caught below and only printed.
                JSONObject jsonObject = new JSONObject(result);
                final String code = jsonObject.getString("code");
                // The list is cleared before the code is checked, so every reply starts from an
                // empty list whatever its code.
                list.clear();
                if (code.equals("1")) {       //接口返回成功
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    int size = jsonArray.length();
                    // Each element must carry all seventeen keys, because getString throws on a
                    // missing one and stops the loop. Entries already added stay in the list.
                    for (int i = 0; i < size; i++) {
                        JSONObject dataJsonObjet = jsonArray.getJSONObject(i);

                        OrderEntity entity = new OrderEntity();
                        entity.setOrderid(dataJsonObjet.getString("orderid"));
                        entity.setOrderTime(dataJsonObjet.getString("orderTime"));
                        entity.setConsignor(dataJsonObjet.getString("consignor"));
                        entity.setShipperCall(dataJsonObjet.getString("shipperCall"));
                        entity.setConsignmentPoint(dataJsonObjet.getString("consignmentPoint"));
                        entity.setShippingAddress(dataJsonObjet.getString("shippingAddress"));
                        entity.setConsignee(dataJsonObjet.getString("consignee"));
                        entity.setPhone(dataJsonObjet.getString("phone"));
                        entity.setConsigneePoint(dataJsonObjet.getString("consigneePoint"));
                        entity.setConsigneeAddress(dataJsonObjet.getString("consigneeAddress"));
                        entity.setFreight(dataJsonObjet.getString("freight"));
                        entity.setCollectionBehalf(dataJsonObjet.getString("collectionBehalf"));
                        entity.setOrderStatus(dataJsonObjet.getString("orderStatus"));
                        entity.setRemarks(dataJsonObjet.getString("remarks"));
                        entity.setId(dataJsonObjet.getString("id"));
                        entity.setNumber(dataJsonObjet.getString("number"));
                        entity.setPaymentMethod(dataJsonObjet.getString("paymentMethod"));
                        list.add(entity);
                    }

                    // A new adapter is built on every successful reply. Pull-to-refresh and
                    // load-more are turned off, so the list only changes when the screen resumes.
                    adapter = new OrderDSAdapter(list, WasteManagementActivity.this);
                    recyclerView.setPullRefreshEnabled(false);
                    recyclerView.setLoadingMoreEnabled(false);

                    recyclerView.setAdapter(adapter);

                    adapter.setItemClickListener(new ItemClickListener() {
                        @Override
                        public void onclick(int position) {
                            Intent intent = new Intent(WasteManagementActivity.this, ActivityZFDXQ.class);
                            // The position indexes list directly, and the entity is cast to
                            // Serializable so it can travel as the "zfd" extra.
                            intent.putExtra("zfd", (Serializable) list.get(position));
                            // The intent is built on every tap but started only when
                            // Utils.isFastClick() returns true.
                            if (Utils.isFastClick()) {
                                startActivity(intent);
                            }
                        }
                    });

                    // Redraws the rows from the list that was just filled.
                    adapter.notifyDataSetChanged();


                } else {
                    // Any code other than "1" shows the server's message text as a toast, and the
                    // list stays empty.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    Toast.makeText(WasteManagementActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
