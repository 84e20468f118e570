/*
 * Shows a paged, pull-to-refresh list fetched from UrlAddress.DS_GL and opens a dialog for the
 * tapped row. onCreate builds the client, Gson, dialog and list, then starts a thread that asks
 * for page 1 of 10 rows. httpToDot posts the page request through OkHttp and hands the raw body to
 * dotHandler. dotHandler appends the rows to the shared list, creates or updates the adapter, and
 * installs the refresh, load-more and item-click listeners. pagNum, isL and isMore carry the
 * paging state between requests and are shared by all of these steps.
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
import com.elnenex.ky.lily.add.adapter.DSGLAdapter;
import com.elnenex.ky.lily.add.interfaces.ItemClickListener;
import com.elnenex.ky.lily.add.url.UrlAddress;
import com.elnenex.ky.lily.entity.DSEntitiy;
import com.elnenex.ky.lily.utils.DSDialog;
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

public class CollectionManagementActivity extends BaseActivity {
    private static final String TAG = "AccountManagtALog";

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private OkHttpClient client;
    private Gson gson;

    private ImageView backImg;
    private XRecyclerView recyclerView;

    /**
     * Holds every row loaded since the last refresh. Later pages are appended, and the item-click
     * listener indexes into it by position.
     */
    private List<DSEntitiy> list;
    private DSGLAdapter adapter;

    private DSDialog dialog;
    /**
     * Cleared when the server answers a page request with a code other than "1". After that,
     * load-more fetches nothing until a pull-to-refresh sets it back.
     */
    private boolean isMore = true;
    /**
     * True before the first successful page and after each refresh; it tells dotHandler to build a
     * new adapter instead of calling setList on the old one.
     */
    private boolean isL = true;
    /**
     * 1-based page number sent with each request. Load-more increments it before fetching, and
     * refresh resets it to 1.
     */
    private int pagNum = 1;
    private int pageSize = 10;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dsgl);
        StatesBarUtils.fullScreenDarkMode(this);
        StatesBarUtils.forStatesBarPaddingTopOnView(this, findViewById(R.id.dsgl_RelativeLayout));
        backImg = (ImageView) findViewById(R.id.dsgl_back);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // gson and client must exist before the thread below starts, since httpToDot uses both.
        gson = new Gson();
        list = new ArrayList<>();
        client = new OkHttpClient();
        dialog = new DSDialog(this);
        recyclerView = (XRecyclerView) findViewById(R.id.dsgl_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        new Thread(new Runnable() {
            @Override
            public void run() {
                httpToDot(pagNum, pageSize);
            }
        }).start();
    }

    /**
     * The parameters shadow the fields. Callers pass the fields' current values, so the page
     * fetched is whatever pagNum holds when the thread runs; the first call, for example, sends
     * {"pageNum":1,"pageSize":10}.
     */
    private void httpToDot(int pagNum, int pageSize) {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNum", pagNum);
        map.put("pageSize", pageSize);

        String param = gson.toJson(map);
        RequestBody requestBody = RequestBody.create(JSON, param);
        Request request = new Request.Builder().post(requestBody).url(UrlAddress.DS_GL).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "onFailure: " + e.getMessage());
                dotHandler.obtainMessage(0, "{\"code\":\"0\",\"message\":\"网络请求失败\"}").sendToTarget();
            }

            // Runs on an OkHttp thread, so the body string goes to dotHandler for parsing on the
            // main thread. A failure reaches it as a reply with code "0".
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
     * Bound to the main looper because the activity is constructed on the main thread; every list
     * and adapter change happens here.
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
                    // Each element of "data" is turned back into a string and parsed by Gson into
                    // a DSEntitiy, then appended, so a page adds exactly data.length() rows.
                    for (int i = 0; i < size; i++) {
                        JSONObject dataJsonObject = jsonArray.getJSONObject(i);
                        DSEntitiy entity = gson.fromJson(String.valueOf(dataJsonObject), DSEntitiy.class);
                        list.add(entity);
                    }
                    // On the first page this wraps the same list object in a new adapter and turns
                    // on pull-refresh and load-more. Later pages hand the grown list to setList.
                    if (isL) {
                        adapter = new DSGLAdapter(list, CollectionManagementActivity.this);
                        recyclerView.setPullRefreshEnabled(true);
                        recyclerView.setLoadingMoreEnabled(true);
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.setList(list);
                    }
                    isL = false;
                    // This listener is registered again after every successful page, replacing the
                    // previous one.
                    recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                        // Clears the rows, tells the adapter, resets the paging flags, then fetches page 1.
                        // refreshComplete is called right away, so the spinner stops before the
                        // response arrives.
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

                        // Example: with pages 1 and 2 loaded, pagNum becomes 3 and page 3 is
                        // requested. If isMore is false nothing is fetched, but loadMoreComplete
                        // still runs so the footer stops loading.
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

                    // The tapped position indexes the list, and that row's order id goes into the
                    // Intent for DSGLXQActivity before the dialog is shown. Only the dialog's see
                    // action starts that screen, and only when Utils.isFastClick() returns true;
                    // complete and close just dismiss the dialog.
                    adapter.setItemClickListener(new ItemClickListener() {
                        @Override
                        public void onclick(int position) {
                            final Intent intent = new Intent(CollectionManagementActivity.this, DSGLXQActivity.class);
                            intent.putExtra("orderid", list.get(position).getOrderid());
                            dialog.show();
                            dialog.setListener(new DSDialog.DsDialogListener() {
                                @Override
                                public void complete() {
                                    Toast.makeText(CollectionManagementActivity.this, "click", Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                }

                                @Override
                                public void close() {
                                    dialog.dismiss();
                                }

                                @Override
                                public void see() {
                                    if (Utils.isFastClick()) {
                                        startActivity(intent);
                                        dialog.dismiss();
                                    }
                                }
                            });
                        }
                    });
                    adapter.notifyDataSetChanged();
                } else {
                    // A non-"1" code is treated as the end of the data: isMore goes false and the
                    // server's message is shown. pagNum keeps its incremented value until a
                    // refresh resets it.
                    isMore = false;
                    Toast.makeText(CollectionManagementActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // A body that is not valid JSON, or that lacks an expected key, is only printed;
                // the list stays as it was.
                e.printStackTrace();
            }
        }
    };
}
