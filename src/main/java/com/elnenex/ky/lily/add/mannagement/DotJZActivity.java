/*
 * Shows a paged, pull-to-refresh table of records for the dot passed in by the caller, fetched
 * from UrlAddress.DOT_TABLE. onCreate reads the "dot" extra, initView builds the client, Gson,
 * list and recycler view, and a new thread requests page 1 of 10 rows. httpToDot posts the dot
 * with the page numbers and hands the raw body to dotHandler on the main thread. dotHandler
 * appends the rows, creates or updates the adapter, and installs the refresh, load-more and
 * item-click listeners. Tapping a row opens ActivityJZjlXQ for that record.
 */
package com.elnenex.ky.lily.add.mannagement;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.elnenex.ky.lily.R;
import com.elnenex.ky.lily.add.BaseActivity;
import com.elnenex.ky.lily.add.activity.ActivityJZjlXQ;
import com.elnenex.ky.lily.add.adapter.DotTableAdapter;
import com.elnenex.ky.lily.add.interfaces.ItemClickListener;
import com.elnenex.ky.lily.add.url.UrlAddress;
import com.elnenex.ky.lily.entity.DotTableEntity;
import com.elnenex.ky.lily.utils.StatesBarUtils;
import com.elnenex.ky.lily.utils.Utils;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DotJZActivity extends BaseActivity {
    private static final String TAG = "AccountManagtALog";

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private OkHttpClient client;
    private Gson gson;

    private ImageView backImg;
    private XRecyclerView recyclerView;

    private List<DotTableEntity> list;
    private DotTableAdapter adapter;

    /**
     * Value of the "dot" Intent extra, sent unchanged with every page request.
     */
    private String dot;

    /**
     * isMore stops load-more after a non-"1" reply. isL makes dotHandler build a fresh adapter for
     * the first page and after each refresh. pagNum is the 1-based page sent, and pageSize stays
     * at 10 rows.
     */
    private boolean isMore = true;
    private boolean isL = true;
    private int pagNum = 1;
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jz_dot);
        StatesBarUtils.fullScreenDarkMode(this);
        StatesBarUtils.forStatesBarPaddingTopOnView(this, findViewById(R.id.jz_dot_RelativeLayout));
        // Read before the request thread starts, because httpToDot reads this field when it builds
        // the body.
        dot = getIntent().getStringExtra("dot");
        initView();

        new Thread(new Runnable() {
            @Override
            public void run() {
                httpToDot(pagNum, pageSize);
            }
        }).start();
    }

    /**
     * gson, client and list are created here, before the thread in onCreate starts, because
     * httpToDot and dotHandler use them.
     */
    private void initView() {
        gson = new Gson();
        client = new OkHttpClient();
        list = new ArrayList<>();

        backImg = (ImageView) findViewById(R.id.jz_dot_back);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        recyclerView = (XRecyclerView) findViewById(R.id.jz_dot_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * For the second page the body is {"dot":<dot>,"pageNum":2,"pageSize":10}. The parameters
     * shadow the fields, so the caller's current pagNum decides the page.
     */
    private void httpToDot(int pagNum, int pageSize) {
        Map<String, Object> map = new HashMap<>();
        map.put("dot", dot);
        map.put("pageNum", pagNum);
        map.put("pageSize", pageSize);

        String param = gson.toJson(map);
        RequestBody requestBody = RequestBody.create(JSON, param);
        Request request = new Request.Builder().post(requestBody).url(UrlAddress.DOT_TABLE).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "onFailure: " + e.getMessage());
                dotHandler.obtainMessage(0, "{\"code\":\"0\",\"message\":\"网络请求失败\"}").sendToTarget();
            }

            // Runs on an OkHttp thread, so the body is forwarded to dotHandler. A network failure
            // reaches it as a reply with code "0", whose message is shown.
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Message message = new Message();
                message.obj = result;
                dotHandler.sendMessage(message);
            }
        });
    }

    /**
     * Bound to the main looper, since the field is initialized while the activity is constructed
     * on the main thread; adapter and toast calls are therefore allowed here.
     */
    @SuppressLint("HandlerLeak")
    private Handler dotHandler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;

            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("code").equals("1")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    int size = jsonArray.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject dataJsonObject = jsonArray.getJSONObject(i);
                        DotTableEntity entity = gson.fromJson(String.valueOf(dataJsonObject), DotTableEntity.class);
                        list.add(entity);
                    }
                    // For the first page, or after a refresh, a new adapter wraps the same list
                    // and pull-refresh and load-more are switched on. Otherwise setList receives
                    // the grown list.
                    if (isL) {
                        adapter = new DotTableAdapter(list, DotJZActivity.this);
                        recyclerView.setPullRefreshEnabled(true);
                        recyclerView.setLoadingMoreEnabled(true);
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.setList(list);
                    }
                    isL = false;
                    // Replaces the previous listener after each successful page. Refresh clears
                    // the rows and restarts from page 1; load-more increments pagNum only while
                    // isMore holds. Both complete calls run at once, before the response arrives.
                    recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                        @Override
                        public void onRefresh() {
                            list.clear();
                            adapter.notifyDataSetChanged();
                            pagNum = 1;
                            isL = true;
                            isMore = true;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    httpToDot(pagNum, pageSize);
                                }
                            }).start();
                            recyclerView.refreshComplete();
                        }

                        @Override
                        public void onLoadMore() {
                            if (isMore) {
                                ++pagNum;
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        httpToDot(pagNum, pageSize);
                                    }
                                }).start();
                            }
                            recyclerView.loadMoreComplete();
                        }
                    });

                    // The record at the tapped position supplies the accountTime and phone extras.
                    // The screen opens only when Utils.isFastClick() returns true.
                    adapter.setItemClickListener(new ItemClickListener() {
                        @Override
                        public void onclick(int position) {
                            final Intent intent = new Intent(DotJZActivity.this, ActivityJZjlXQ.class);
                            intent.putExtra("accountTime", list.get(position).getAccountTime());
                            intent.putExtra("phone", list.get(position).getTelephone());
                            if (Utils.isFastClick()) {
                                startActivity(intent);
                            }
                        }
                    });
                    adapter.notifyDataSetChanged();
                } else {
                    // A non-"1" code ends paging: load-more stops fetching until a refresh resets
                    // isMore, and the server's message is shown.
                    isMore = false;
                    Toast.makeText(DotJZActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // Invalid JSON or an absent key is only printed; the list keeps its current rows.
                e.printStackTrace();
            }
        }
    };
}
