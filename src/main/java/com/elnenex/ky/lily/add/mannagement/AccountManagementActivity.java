/*
 * Requests the dot list with an empty name filter and opens DotJZActivity for the tapped dot. The
 * reply comes back on an OkHttp thread and is posted to dotHandler, which rebuilds list and the
 * adapter on the main thread. A reply whose code is not "1" only toasts its message. A network
 * failure is only logged, so the list stays empty.
 */
package com.elnenex.ky.lily.add.mannagement;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.elnenex.ky.lily.add.adapter.DotAdapter;
import com.elnenex.ky.lily.add.interfaces.ItemClickListener;
import com.elnenex.ky.lily.add.url.UrlAddress;
import com.elnenex.ky.lily.utils.StatesBarUtils;
import com.elnenex.ky.lily.utils.Utils;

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
 * Describe:记账管理：选择网点，查看该网点的记账表
 */
public class AccountManagementActivity extends BaseActivity {

    private static final String TAG = "AccountManagtALog";
    /**
     * Media type for the JSON bodies that gson builds from request maps.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private Gson gson;
    private OkHttpClient client;
    private RecyclerView recyclerView;
    /**
     * Dot names in server order; the click listener indexes into it by adapter position.
     */
    private List<String> list;

    @SuppressLint("HandlerLeak")
    private Handler dotHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                JSONObject jsonObject = new JSONObject((String) msg.obj);
                if (jsonObject.getString("code").equals("1")) {
                    // Clearing first keeps a repeated reply from appending duplicates; each reply
                    // then gets a new DotAdapter.
                    list.clear();
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Only each element's name is kept. An element without name throws
                        // JSONException, which stops the loop and is logged, leaving the list
                        // partly filled and no adapter set.
                        list.add(jsonArray.getJSONObject(i).getString("name"));
                    }
                    DotAdapter adapter = new DotAdapter(list, AccountManagementActivity.this);
                    recyclerView.setAdapter(adapter);
                    adapter.setItemClickListener(new ItemClickListener() {
                        @Override
                        public void onclick(int position) {
                            Intent intent = new Intent(AccountManagementActivity.this, DotJZActivity.class);
                            // The extra "dot" carries the name string, looked up from list at tap
                            // time.
                            intent.putExtra("dot", list.get(position));
                            // The activity starts only when Utils.isFastClick returns true;
                            // otherwise the tap is dropped.
                            if (Utils.isFastClick()) {
                                startActivity(intent);
                            }
                        }
                    });
                } else {
                    Toast.makeText(AccountManagementActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jzgl);
        StatesBarUtils.fullScreenDarkMode(this);
        StatesBarUtils.forStatesBarPaddingTopOnView(this, findViewById(R.id.jzgl_RelativeLayout));
        gson = new Gson();
        client = new OkHttpClient();
        list = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.jzgl_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        findViewById(R.id.jzgl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final Map<String, Object> map = new HashMap<>();
        // An empty name is sent, so the body is {"name":""}.
        map.put("name", "");
        // The thread only enqueues the call, which itself returns immediately; the reply arrives
        // on an OkHttp worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                httpToDot(map);
            }
        }).start();
    }

    /**
     * 获取全部网点
     */
    private void httpToDot(Map<String, Object> map) {
        RequestBody requestBody = RequestBody.create(JSON, gson.toJson(map));
        Request request = new Request.Builder().post(requestBody).url(UrlAddress.DOT).build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failures are only logged, so the screen keeps showing an empty list with no
                // message.
                Log.d(TAG, "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // what stays 0; dotHandler reads only obj, the raw body string, and parses it on
                // the main thread.
                Message message = new Message();
                message.obj = response.body().string();
                dotHandler.sendMessage(message);
            }
        });
    }
}
