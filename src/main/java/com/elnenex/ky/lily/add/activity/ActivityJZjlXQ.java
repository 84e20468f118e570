/*
 * Shows a paged list of orders for one phone number and settlement time, both read from the
 * launching Intent. onCreate sets up the list and requests page 1 on a worker thread.
 * loadOrderPage posts the query as JSON, and zzHandler receives the raw reply, parses it on the
 * main thread, appends the rows to the shared list and builds or refreshes the adapter.
 * Pull-to-refresh clears the list and starts again at page 1, while load-more moves pagNum
 * forward; both go back through loadOrderPage. The fields pagNum, list, isFirstPage and isMore
 * carry the paging state between these steps.
 */
package com.elnenex.ky.lily.add.activity;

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
import com.elnenex.ky.lily.add.adapter.OrderAdapter;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**结账记录详情：按结账时间分页显示订单
 */
public class ActivityJZjlXQ extends BaseActivity {
    private static final String TAG = "ActivityJZjLog";

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Page to request: set to 1 in onCreate, raised by onLoadMore and reset to 1 by onRefresh;
     * worker threads read it when they start.
     */
    private int pagNum;//从第1页开始
    private int pageSize;//页面大小是10

    private XRecyclerView recyclerView;
    /**
     * Holds every parsed page; the adapter is built on this same list, so rows appended here
     * appear after notifyDataSetChanged.
     */
    private List<OrderEntity> list;
    private ImageView img_back;
    private Gson gson;
    private OkHttpClient client;
    private String accountTime;
    private String phone;
    private OrderAdapter adapter;
    /**
     * Cleared when the server answers with a code other than "1", which stops onLoadMore from
     * asking for more pages until onRefresh sets it again.
     */
    private boolean isMore = true;
    /**
     * Decides whether the next successful reply builds a new adapter (true) or reuses the existing
     * one (false).
     */
    private boolean isFirstPage = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jzjl_xq);
        //该函数将状态栏和顶部已存在的控件设为黑色字体
        StatesBarUtils.fullScreenDarkMode(this);
        //该函数将状态栏不会遮住顶部控件
        StatesBarUtils.forStatesBarPaddingTopOnView(this, findViewById(R.id.jzjl_RelativeLayout));
        pagNum = 1;
        pageSize = 10;
        Intent intent = getIntent();
        accountTime = intent.getStringExtra("accountTime");
        phone = intent.getStringExtra("phone");
        list = new ArrayList<>();
        gson = new Gson();
        client = new OkHttpClient();
        img_back = findViewById(R.id.jzjl_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.jzjl_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);

        // The first request uses page 1 with page size 10.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadOrderPage(pagNum,pageSize);
            }
        }).start();
    }

    //调用分页请求
    private void loadOrderPage(int pagNum,int pageSize){
        // For the second page the body carries telephone, accountTime, pageNum 2 and pageSize 10;
        // the parameters shadow the fields, so the values passed at call time are the ones sent.
        Map<String,Object> map = new HashMap<>();
        map.put("telephone",phone);
        map.put("accountTime",accountTime);
        map.put("pageNum",pagNum);
        map.put("pageSize",pageSize);
        String string = gson.toJson(map);
        Log.d(TAG, "httpToZz: "+string);
        RequestBody body = RequestBody.create(JSON, string);
        Request request = new Request.Builder()
                .post(body)
                .url(UrlAddress.JZJL_XQ)
                .build();
        //创建一个Call对象,参数就是Request请求对象
        Call call = client.newCall(request);
        //请求加入调度，这里是异步post请求
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "onFailure: "+e.getMessage());
                zzHandler.obtainMessage(0, "{\"code\":\"0\",\"message\":\"网络请求失败\"}").sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // onResponse runs on an OkHttp background thread, so the body is read here and
                // handed over as a Message; the Handler was created during activity construction
                // and handles it on the main thread.
                String jsonData = response.body().string();
                Message message = new Message();
                message.obj = jsonData;
                zzHandler.sendMessage(message);
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler zzHandler = new Handler(){
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            try {
                JSONObject jsonObject = new JSONObject(result);
                //判断请求是否成功
                if (jsonObject.getString("code").equals("1")){
                    OrderEntity entity ;
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    int size = jsonArray.length();
                    // Each element becomes one OrderEntity; getString throws JSONException when a
                    // key is missing, which jumps to the catch with this page's earlier rows
                    // already in list but the adapter not notified.
                    for (int i=0;i<size;i++){
                        JSONObject dataJsonObject = jsonArray.getJSONObject(i);
                        entity = new OrderEntity();
                        entity.setOrderid(dataJsonObject.getString("orderid"));
                        entity.setOrderTime(dataJsonObject.getString("orderTime"));
                        entity.setConsignor(dataJsonObject.getString("consignor"));
                        entity.setShipperCall(dataJsonObject.getString("shipperCall"));
                        entity.setConsignmentPoint(dataJsonObject.getString("consignmentPoint"));
                        entity.setConsignee(dataJsonObject.getString("consignee"));
                        entity.setPhone(dataJsonObject.getString("phone"));
                        entity.setConsigneePoint(dataJsonObject.getString("consigneePoint"));
                        entity.setFreight(dataJsonObject.getString("freight"));
                        entity.setCollectionBehalf(dataJsonObject.getString("collectionBehalf"));
                        entity.setOrderStatus(dataJsonObject.getString("orderStatus"));
                        entity.setPaymentMethod(dataJsonObject.getString("paymentMethod"));
                        list.add(entity);
                    }
                    // Only the first page creates the adapter and turns on pull-to-refresh and
                    // load-more; later pages pass the same list back through setList.
                    if (isFirstPage){
                        adapter = new OrderAdapter(list,ActivityJZjlXQ.this);
                        recyclerView.setPullRefreshEnabled(true);
                        recyclerView.setLoadingMoreEnabled(true);
                        recyclerView.setAdapter(adapter);
                    }else {
                        adapter.setList(list);
                    }
                    isFirstPage = false;
                    // The listener is registered again after every successful page and replaces
                    // the previous one.
                    recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                        @Override
                        public void onRefresh() {
                            // The list is cleared before the request so page 1 does not land after
                            // the old rows, and the adapter is told at once; isFirstPage true
                            // makes the reply build a fresh adapter.
                            list.clear();
                            adapter.notifyDataSetChanged();
                            pagNum = 1;
                            isFirstPage = true;
                            isMore = true;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    loadOrderPage(pagNum,pageSize);
                                }
                            }).start();
                            // The refresh indicator is stopped at once, without waiting for the
                            // reply.
                            recyclerView.refreshComplete();
                        }

                        @Override
                        public void onLoadMore() {
                            if (isMore){
                                // Example: with pages 1 and 2 shown, pagNum goes from 2 to 3 and
                                // page 3 is requested.
                                pagNum = pagNum + 1;
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadOrderPage(pagNum,pageSize);
                                    }
                                }).start();
                            }
                            recyclerView.loadMoreComplete();
                        }
                    });
                    adapter.notifyDataSetChanged();
                }else {
                    // Any code other than "1" blocks further load-more, leaves the list as it is
                    // and shows the server's message.
                    isMore = false;
                    Toast.makeText(ActivityJZjlXQ.this,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };
}
