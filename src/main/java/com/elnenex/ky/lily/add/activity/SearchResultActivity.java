/*
 * Shows the orders that match a search passed in by the launching Intent, fetching them over HTTP
 * and listing them in a pull-to-refresh list. onCreate reads the search mode, search text and
 * caller tag, builds the views, then starts httpToOrder on a new thread. httpToOrder posts a JSON
 * body to one of three endpoints, and the OkHttp callback hands the raw response string to one of
 * two Handlers. orderHandler parses a single order (code "1") and zcHandler parses a page of
 * orders (code "3"); both append to the shared list, create or update the adapter, and install the
 * refresh, load-more and click listeners. The fields pagNum, isL and isMore carry the paging state
 * from one request to the next.
 */
package com.elnenex.ky.lily.add.activity;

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
import com.elnenex.ky.lily.add.adapter.OrderSSAdapter;
import com.elnenex.ky.lily.add.global_variable.GlobalVariable;
import com.elnenex.ky.lily.add.interfaces.ItemClickListener;
import com.elnenex.ky.lily.add.mannagement.ActivityOrderXQ;
import com.elnenex.ky.lily.add.url.UrlAddress;
import com.elnenex.ky.lily.entity.OrderEntity;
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

public class SearchResultActivity extends BaseActivity {
    private static final String TAG = "SearchResultActiLog";
    /**
     * Media type given to every request body, so the server receives UTF-8 JSON.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private ImageView backImg;
    /**
     * One list is shared by both handlers, the adapter and the click listeners. Rows accumulate
     * across pages and are removed only by a pull-to-refresh, and a click position indexes into
     * this list.
     */
    private List<OrderEntity> list;
    private XRecyclerView recyclerView;
    private OrderSSAdapter adapter;
    /**
     * Cleared when a response carries a code other than the handler's success code. While it is
     * false, load-more starts no request; a refresh sets it back to true.
     */
    private boolean isMore = true;

    /**
     * A single client is reused for every request that this screen makes.
     */
    private OkHttpClient client;

    private Gson gson;

    /**
     * While true, the next successful response creates a new adapter and attaches it. While false,
     * the existing adapter only receives the grown list through setList. It starts true and is set
     * true again by each refresh.
     */
    private boolean isL = true;

    /**
     * pagNum starts at 1 and only load-more raises it; pageSize stays at 10. For example, a second
     * load-more asks for page 3, which is rows 21 to 30.
     */
    private int pagNum = 1, pageSize = 10;

    /**
     * serchNum picks the search mode: "0" for order id, "1" for consignor, "2" for consignee.
     * serchStr is the text sent for that field, and which picks the detail screen that opens on a
     * click.
     */
    private String serchNum, serchStr, which;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ssjieguo);
        StatesBarUtils.fullScreenDarkMode(this);
        StatesBarUtils.forStatesBarPaddingTopOnView(this, findViewById(R.id.ssjg_RelativeLayout));

        // The extras are required, because the three strings read here drive every later request
        // and every click.
        Bundle bundle = getIntent().getExtras();
        assert bundle != null;
        serchNum = bundle.getString("searchNum");
        serchStr = bundle.getString("searchStr");
        which = bundle.getString("which");
        // Must run before the request thread starts, because httpToOrder uses the gson and client
        // that initView creates.
        initView();

        // The thread only builds and enqueues the call; OkHttp then does the network work on its
        // own threads.
        new Thread(new Runnable() {
            @Override
            public void run() {
                httpToOrder(pagNum, pageSize);
            }
        }).start();

    }

    /**
     * Creates the shared list, the JSON serializer and the HTTP client, makes the back icon close
     * the screen, and gives the list a vertical layout. No adapter is attached until the first
     * successful response arrives.
     */
    private void initView() {
        list = new ArrayList<>();
        gson = new Gson();
        client = new OkHttpClient();
        backImg = findViewById(R.id.ssjg_back);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchResultActivity.this.finish();
            }
        });

        recyclerView = findViewById(R.id.serch_recyclerview);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(linearLayoutManager);
    }


    /**
     * A Handler built with no Looper binds to the thread that constructs it, here the main thread,
     * so handleMessage may touch views. For that reason the network callbacks post their result
     * here instead of updating the UI themselves.
     */
    @SuppressLint("HandlerLeak")
    private Handler zcHandler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            Log.d(TAG, "handleMessage: " + result);

            try {
                JSONObject jsonObject = new JSONObject(result);
                // Code "3" marks a page of results. Any other code counts as "no more data": it
                // stops load-more and shows the server's message as a toast.
                if (jsonObject.getString("code").equals("3")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    int size = jsonArray.length();
                    // Each array element becomes one OrderEntity. getString throws JSONException
                    // when a key is missing, which ends the loop, but the rows already added stay
                    // in list and the adapter is not updated for that response.
                    for (int i = 0; i < size; i++) {
                        JSONObject dataJsonObject = jsonArray.getJSONObject(i);
                        OrderEntity entity = new OrderEntity();
                        entity.setOrderid(dataJsonObject.getString("orderid"));
                        entity.setOrderTime(dataJsonObject.getString("orderTime"));
                        entity.setConsignor(dataJsonObject.getString("consignor"));
                        entity.setShipperCall(dataJsonObject.getString("shipperCall"));
                        entity.setConsignmentPoint(dataJsonObject.getString("consignmentPoint"));
                        entity.setShippingAddress(dataJsonObject.getString("shippingAddress"));
                        entity.setConsignee(dataJsonObject.getString("consignee"));
                        entity.setPhone(dataJsonObject.getString("phone"));
                        entity.setConsigneePoint(dataJsonObject.getString("consigneePoint"));
                        entity.setConsigneeAddress(dataJsonObject.getString("consigneeAddress"));
                        entity.setFreight(dataJsonObject.getString("freight"));
                        entity.setCollectionBehalf(dataJsonObject.getString("collectionBehalf"));
                        entity.setOrderStatus(dataJsonObject.getString("orderStatus"));
                        entity.setRemarks(dataJsonObject.getString("remarks"));
                        entity.setId(dataJsonObject.getString("id"));
                        entity.setNumber(dataJsonObject.getString("number"));
                        entity.setPaymentMethod(dataJsonObject.getString("paymentMethod"));
                        entity.setOrderTime(dataJsonObject.getString("orderTime"));
                        entity.setAccountTime(dataJsonObject.getString("accountTime"));
                        entity.setArrivalTime(dataJsonObject.getString("arrivalTime"));
                        entity.setCollectionTime(dataJsonObject.getString("collectionTime"));
                        entity.setCompletionTime(dataJsonObject.getString("completionTime"));
                        entity.setTruckTime(dataJsonObject.getString("truckTime"));

                        list.add(entity);
                    }

                    // The first page after start or refresh builds the adapter and turns on both
                    // pull gestures. Later pages reuse the adapter and hand it the same list,
                    // which has grown.
                    if (isL) {
                        adapter = new OrderSSAdapter(list, SearchResultActivity.this);
                        recyclerView.setPullRefreshEnabled(true);   // 是否启用下拉刷新功能
                        recyclerView.setLoadingMoreEnabled(true);   // 是否启用上拉加载功能
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.setList(list);
                    }
                    isL = false;

                    // The listener is installed again after every successful response. Each copy
                    // reads the same fields, so replacing it does not change its behaviour.
                    recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                        @Override
                        public void onRefresh() {
                            // Clearing the list, returning to page 1 and setting isL and isMore
                            // back to true makes the next response rebuild the adapter from
                            // scratch.
                            list.clear();
                            adapter.notifyDataSetChanged();
                            pagNum = 1;
                            isL = true;
                            isMore = true;
                            // 执行刷新请求
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    httpToOrder(pagNum, pageSize);
                                }
                            }).start();
                            // Runs as soon as the thread starts, without waiting for the response,
                            // so the refresh indicator closes first and the new rows appear later,
                            // when the handler runs.
                            recyclerView.refreshComplete();
                        }

                        @Override
                        public void onLoadMore() {
                            // 执行第几页的数据(加载更多功能)
                            if (isMore) {
                                // The field is raised before the thread starts, so run() reads the
                                // new page number. For example, on page 1 this asks for page 2,
                                // which is rows 11 to 20.
                                pagNum++;
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        httpToOrder(pagNum, pageSize);
                                    }
                                }).start();
                            }

                            // Runs whether or not a request was started, so the load-more footer
                            // also closes once isMore is false.
                            recyclerView.loadMoreComplete();
                        }
                    });

                    adapter.setItemClickListener(new ItemClickListener() {
                        @Override
                        public void onclick(int position) {
                            Intent intent = new Intent();
                            // "gly" opens ActivityOrderXQ. "ss" opens one of two detail screens,
                            // chosen by whether the global user privilege is "5". Any other value
                            // sets no target class.
                            if (which.equals("gly")) {
                                intent.setClass(SearchResultActivity.this, ActivityOrderXQ.class);
                            } else if (which.equals("ss")) {
                                if (GlobalVariable.getUserprivilege().equals("5")) {
                                    intent.setClass(SearchResultActivity.this, SearchResultXQActivity.class);
                                } else {
                                    intent.setClass(SearchResultActivity.this, SearchResultVipXQActivity.class);
                                }
                            }
                            // Sends the row that was tapped, looked up by adapter position in the
                            // shared list.
                            intent.putExtra("result", list.get(position));
                            // The detail screen starts only when Utils.isFastClick() returns true.
                            if (Utils.isFastClick()) {
                                SearchResultActivity.this.startActivity(intent);
                            }
                        }
                    });
                    // Needed in both branches, because setList and the list additions alone are
                    // not shown to have told the adapter to redraw.
                    adapter.notifyDataSetChanged();

                } else {
                    isMore = false;
                    Toast.makeText(SearchResultActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler orderHandler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            Log.d(TAG, "handleMessage  orderHandler: " + result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Any code other than "1" clears isMore and shows the server's message, as in the
                // paged handler.
                if (jsonObject.getString("code").equals("1")) {
                    JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                    OrderEntity entity = new OrderEntity();
                    entity.setOrderid(dataJsonObject.getString("orderid"));
                    entity.setOrderTime(dataJsonObject.getString("orderTime"));
                    entity.setConsignor(dataJsonObject.getString("consignor"));
                    entity.setShipperCall(dataJsonObject.getString("shipperCall"));
                    entity.setConsignmentPoint(dataJsonObject.getString("consignmentPoint"));
                    entity.setShippingAddress(dataJsonObject.getString("shippingAddress"));
                    entity.setConsignee(dataJsonObject.getString("consignee"));
                    entity.setPhone(dataJsonObject.getString("phone"));
                    entity.setConsigneePoint(dataJsonObject.getString("consigneePoint"));
                    entity.setConsigneeAddress(dataJsonObject.getString("consigneeAddress"));
                    entity.setFreight(dataJsonObject.getString("freight"));
                    entity.setCollectionBehalf(dataJsonObject.getString("collectionBehalf"));
                    entity.setOrderStatus(dataJsonObject.getString("orderStatus"));
                    entity.setRemarks(dataJsonObject.getString("remarks"));
                    entity.setId(dataJsonObject.getString("id"));
                    entity.setNumber(dataJsonObject.getString("number"));
                    entity.setPaymentMethod(dataJsonObject.getString("paymentMethod"));
                    entity.setOrderTime(dataJsonObject.getString("orderTime"));
                    entity.setAccountTime(dataJsonObject.getString("accountTime"));
                    entity.setArrivalTime(dataJsonObject.getString("arrivalTime"));
                    entity.setCollectionTime(dataJsonObject.getString("collectionTime"));
                    entity.setCompletionTime(dataJsonObject.getString("completionTime"));
                    entity.setTruckTime(dataJsonObject.getString("truckTime"));

                    // The order is appended to the shared list, so rows kept from earlier
                    // responses remain visible.
                    list.add(entity);

                    if (isL) {
                        adapter = new OrderSSAdapter(list, SearchResultActivity.this);
                        recyclerView.setPullRefreshEnabled(true);   // 是否启用下拉刷新功能
                        recyclerView.setLoadingMoreEnabled(true);   // 是否启用上拉加载功能
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.setList(list);
                    }
                    isL = false;
                    // The order is the whole result of an order-id search, so load-more has
                    // nothing further to fetch.
                    isMore = false;

                    // The listeners match the paged handler's.
                    recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                        @Override
                        public void onRefresh() {
                            list.clear();
                            adapter.notifyDataSetChanged();
                            pagNum = 1;
                            isL = true;
                            isMore = true;
                            // 执行刷新请求
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    httpToOrder(pagNum, pageSize);
                                }
                            }).start();
                            recyclerView.refreshComplete();
                        }

                        @Override
                        public void onLoadMore() {
                            // 执行第几页的数据(加载更多功能)
                            if (isMore) {
                                pagNum++;
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        httpToOrder(pagNum, pageSize);
                                    }
                                }).start();
                            }

                            recyclerView.loadMoreComplete();
                        }
                    });

                    adapter.setItemClickListener(new ItemClickListener() {
                        @Override
                        public void onclick(int position) {
                            Intent intent = new Intent();
                            if (which.equals("gly")) {
                                intent.setClass(SearchResultActivity.this, ActivityOrderXQ.class);
                            } else if (which.equals("ss")) {
                                if (GlobalVariable.getUserprivilege().equals("5")) {
                                    intent.setClass(SearchResultActivity.this, SearchResultXQActivity.class);
                                } else {
                                    intent.setClass(SearchResultActivity.this, SearchResultVipXQActivity.class);
                                }
                            }

                            // Sends the entity parsed in this response, which the listener
                            // captured, rather than list.get(position). Whichever row is tapped,
                            // the last order this handler parsed is opened.
                            intent.putExtra("result", entity);
                            if (Utils.isFastClick()) {
                                SearchResultActivity.this.startActivity(intent);
                            }
                        }
                    });
                    adapter.notifyDataSetChanged();

                } else {
                    isMore = false;
                    Toast.makeText(SearchResultActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 按搜索类型查询订单(订单号、发货人或收货人)
     *
     * @param pagNum   页码
     * @param pageSize 条数
     */
    private void httpToOrder(int pagNum, int pageSize) {
        // 初始化参数
        Map<String, Object> map = new HashMap<>();
        // The parameters pagNum and pageSize hide the fields of the same names. Only modes "1" and
        // "2" send them; a serchNum outside "0" to "2" sends no request at all.
        if (serchNum.equals("0")) {
            map.put("orderid", serchStr);

            // Gson turns the map into a JSON object holding only the orderid key.
            String param = gson.toJson(map);

            // 请求体
            RequestBody requestBody = RequestBody.create(JSON, param);

            Request request = new Request.Builder()
                    .post(requestBody)
                    .url(UrlAddress.ORDER_XQ)
                    .build();

            // enqueue returns at once, and the callbacks run on an OkHttp thread. A failure
            // reaches the handler as a reply with code "0", whose message is shown.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d(TAG, "onFailure: " + e.getMessage());
                    orderHandler.obtainMessage(0, "{\"code\":\"0\",\"message\":\"网络请求失败\"}").sendToTarget();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read in full as one string, and the HTTP status is not checked;
                    // orderHandler parses whatever text came back.
                    String result = response.body().string();
                    Message message = new Message();
                    message.obj = result;
                    orderHandler.sendMessage(message);

                }
            });
        } else if (serchNum.equals("1")) {
            // Searches by consignor and sends paging fields. Gson writes the two ints as JSON
            // numbers, giving for example an object with consignor, pageNum 2 and pageSize 10.
            map.put("consignor", serchStr);
            map.put("pageNum", pagNum);
            map.put("pageSize", pageSize);

            String param = gson.toJson(map);

            // 请求体
            RequestBody requestBody = RequestBody.create(JSON, param);

            Request request = new Request.Builder()
                    .post(requestBody)
                    .url(UrlAddress.FA_ORDER_XQ)
                    .build();

            // Paged responses go to zcHandler, which expects an array under data.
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
        } else if (serchNum.equals("2")) {
            // Same as the consignor search, but with the consignee key and the SHOU_ORDER_XQ
            // endpoint.
            map.put("consignee", serchStr);
            map.put("pageNum", pagNum);
            map.put("pageSize", pageSize);

            String param = gson.toJson(map);

            // 请求体
            RequestBody requestBody = RequestBody.create(JSON, param);

            Request request = new Request.Builder()
                    .post(requestBody)
                    .url(UrlAddress.SHOU_ORDER_XQ)
                    .build();

            // The consignee results also arrive in pages, so they share zcHandler with the
            // consignor search.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d(TAG, "onFailure: " + e.getMessage());
                    zcHandler.obtainMessage(0, "{\"code\":\"0\",\"message\":\"网络请求失败\"}").sendToTarget();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // As in the other callbacks, the raw body is posted to the main thread so that
                    // the list is only changed there.
                    String result = response.body().string();
                    Message message = new Message();
                    message.obj = result;
                    zcHandler.sendMessage(message);

                }
            });
        }
    }
}
