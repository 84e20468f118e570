/*
 * Shows the orders in one collection settlement. onCreate posts the "orderid" extra to the DS_XQ
 * endpoint. The OkHttp callback forwards the raw response text to xqHandler, which parses the data
 * array into OrderEntity objects with Gson on the main thread and attaches a new OrderDSAdapter. A
 * non-success code shows the server message instead.
 */
package com.elnenex.ky.lily.add.mannagement;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elnenex.ky.lily.R;
import com.elnenex.ky.lily.add.BaseActivity;
import com.elnenex.ky.lily.add.adapter.OrderDSAdapter;
import com.elnenex.ky.lily.add.interfaces.ItemClickListener;
import com.elnenex.ky.lily.add.url.UrlAddress;
import com.elnenex.ky.lily.entity.OrderEntity;
import com.elnenex.ky.lily.utils.StatesBarUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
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

/**
 * Describe:待收管理详情：一次代收结算包含的订单
 */
public class DSGLXQActivity extends BaseActivity {

    private static final String TAG = "DSGLXQActivityLog";
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private Gson gson;
    private OkHttpClient client;
    private RecyclerView recyclerView;
    /**
     * Filled by xqHandler; only one request is sent per onCreate, so it holds the orders from a
     * single response.
     */
    private List<OrderEntity> list;

    @SuppressLint("HandlerLeak")
    private Handler xqHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                JSONObject jsonObject = new JSONObject((String) msg.obj);
                // Only the code "1" counts as success; org.json getString also returns "1" when
                // the server sends the number 1.
                if (jsonObject.getString("code").equals("1")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element is turned back into a string and parsed by Gson, so JSON
                        // keys map onto OrderEntity fields by name.
                        list.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), OrderEntity.class));
                    }
                    // The adapter is built after the list is filled; an empty data array gives an
                    // empty list.
                    OrderDSAdapter adapter = new OrderDSAdapter(list, DSGLXQActivity.this);
                    recyclerView.setAdapter(adapter);
                    // 订单行只供查看
                    adapter.setItemClickListener(new ItemClickListener() {
                        @Override
                        public void onclick(int position) {
                        }
                    });
                } else {
                    Toast.makeText(DSGLXQActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // Malformed JSON or a missing key is only printed, leaving the list empty with no
                // message.
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dsgl_xq);
        StatesBarUtils.fullScreenDarkMode(this);
        StatesBarUtils.forStatesBarPaddingTopOnView(this, findViewById(R.id.dsgl_xq_RelativeLayout));
        gson = new Gson();
        client = new OkHttpClient();
        // Must exist before the request is sent, because the handler appends to it.
        list = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.dsgl_xq_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        findViewById(R.id.dsgl_xq_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final Map<String, Object> map = new HashMap<>();
        map.put("orderid", getIntent().getStringExtra("orderid"));
        // The thread only calls httpToXQ, which enqueues and returns at once; the network call
        // itself runs on OkHttp's dispatcher.
        new Thread(new Runnable() {
            @Override
            public void run() {
                httpToXQ(map);
            }
        }).start();
    }

    /**
     * Posts the map as JSON to DS_XQ and hands the response text to xqHandler.
     */
    private void httpToXQ(Map<String, Object> map) {
        RequestBody requestBody = RequestBody.create(JSON, gson.toJson(map));
        Request request = new Request.Builder().post(requestBody).url(UrlAddress.DS_XQ).build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure is only logged; nothing reaches the handler, so the list stays empty.
                Log.d(TAG, "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message message = new Message();
                // The body is read on the OkHttp thread and sent to the main thread as a String.
                message.obj = response.body().string();
                xqHandler.sendMessage(message);
            }
        });
    }
}
