/*
 * Shows a paged list of orders loaded from the server and lets the user pull to refresh, load
 * more, open an order, scan a code or leave by a right swipe. onCreateView inflates the layout,
 * registers a touch listener with the hosting ShowActivity and starts loading page 1. httpToOrder
 * posts a JSON query with OkHttp and passes the raw body to zcHandler, which parses it into the
 * shared list and builds or updates the adapter. The fields pagNum, isL and isMore carry paging
 * state between refresh, load-more and response handling, and onDestroy unregisters the touch
 * listener.
 */
package com.elnenex.ky.lily.add.showfragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.elnenex.ky.lily.R;
import com.elnenex.ky.lily.add.activity.ActivityJddXQ;
import com.elnenex.ky.lily.add.adapter.OrderDSAdapter;
import com.elnenex.ky.lily.add.global_variable.GlobalVariable;
import com.elnenex.ky.lily.add.interfaces.ItemClickListener;
import com.elnenex.ky.lily.add.qr.WeChatCaptureActivity;
import com.elnenex.ky.lily.add.url.UrlAddress;
import com.elnenex.ky.lily.add.url.url;
import com.elnenex.ky.lily.add.widget.Sure;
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
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_jdd_new extends Fragment {

    /**
     * Passed to the scanner activity as its "path" extra together with the name "jdd".
     */
    String send_url = url.Server_path + "/skkx/Login/arrive";

    private static final String TAG = "Fragment_jdd_neLog";
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private View view;
    private ImageView imgBack;
    private TextView jddDa;
    private ImageView jddScan;
    /**
     * Only ACTION_DOWN and ACTION_UP write these two values, and the swipe test compares them.
     */
    private float translationStartX;
    private float translationEndX;
    private ShowActivity.MyTouchListener myTouchListener;
    private XRecyclerView recyclerView;
    private List<OrderEntity> list;
    private Gson gson;
    private OkHttpClient client;
    private OrderDSAdapter adapter;
    private boolean isMore = true; // 判断是否加载更多的 ，在刷新时使用
    private boolean isL = true;  // 判断是刷新还是加载更多
    /**
     * Page number sent to the server. It starts at 1, load-more raises it by one and refresh
     * resets it to 1.
     */
    private int pagNum = 1;
    private int pageSize = 10;  //每页的数量




    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_jdd_new, container, false);
        StatesBarUtils.fullScreenDarkMode(getActivity());
        StatesBarUtils.forStatesBarPaddingTopOnView(this, view.findViewById(R.id.jdd_RelativeLayout));
        setTouchEvent();
        ((ShowActivity) getActivity()).registerMyTouchListener(myTouchListener);



        // initView creates list, gson and client, so it has to run before the loading thread calls
        // httpToOrder.
        initView();
        //加载网络数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                httpToOrder(pagNum,pageSize);
            }
        }).start();

        return view;
    }

    //初始化布局
    private void initView() {

        // One list is kept for the fragment's whole life. Every page is appended to it and refresh
        // clears it, so the adapter always shows all pages loaded so far.
        list = new ArrayList<OrderEntity>();
        gson = new Gson();
        client = new OkHttpClient();


        imgBack = view.findViewById(R.id.jdd_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Thread() {
                    public void run() {
                        // sendKeyDownUpSync cannot be called from the main thread, so the
                        // synthetic back key is sent from a new thread. The activity then handles
                        // it like a press of the hardware back button.
                        try {

                            Instrumentation inst = new Instrumentation();
                            inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        });

        jddScan = view.findViewById(R.id.jdd_scan);
        jddScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scanning needs the character at index 8 of the privilege string to be "1". A
                // string shorter than 9 characters makes substring throw.
                if (GlobalVariable.getPrivilege().substring(8, 9).equals("1")) {
                    Intent intent = new Intent();
                    intent.putExtra("path",send_url);
                    intent.putExtra("name","jdd");
                    intent.setClass(getActivity(), WeChatCaptureActivity.class);
                    // The host activity is finished before the scanner starts. The scanner starts
                    // only if Utils.isFastClick() allows it, so a rejected click just closes the
                    // screen.
                    getActivity().finish();
                    if (Utils.isFastClick()) {
                        startActivity(intent);
                    }
                } else {

                    ShowDialog("您没有权限");

                }
            }
        });

        jddDa = view.findViewById(R.id.jdd_da);
        jddDa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same privilege character as the scan button before asking for
                // confirmation.
                if (GlobalVariable.getPrivilege().substring(8, 9).equals("1")) {
                    showDialog();
                } else {

                    ShowDialog("您没有权限");
                }
            }
        });




        recyclerView = (XRecyclerView) view.findViewById(R.id.jdd_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so
     * handleMessage runs there. The OkHttp callback thread therefore never touches views itself.
     */
    @SuppressLint("HandlerLeak")
    private Handler zcHandler = new Handler() {

        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 页面已离开时不再处理
            if (getActivity() == null) {
                return;
            }
            // This is the raw response body from onResponse. It is read whatever the HTTP status,
            // so a body that is not JSON ends in the JSONException catch below.
            String result = (String) msg.obj;

            try {
                JSONObject jsonObject = new JSONObject(result);

                // Any code other than "1" counts as "no more data". It turns off isMore, so later
                // load-more calls request nothing until a refresh sets isMore back to true.
                if(jsonObject.getString("code").equals("1")){

                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for(int i = 0; i < jsonArray.length();i++){
                        // getString throws if any listed key is missing, which abandons the rest
                        // of the page. Orders already added to the list stay there.
                        JSONObject dataJsonObject = jsonArray.getJSONObject(i);
                        OrderEntity orderEntity = new OrderEntity();
                        orderEntity.setOrderid(dataJsonObject.getString("orderid"));
                        orderEntity.setOrderTime(dataJsonObject.getString("orderTime"));
                        orderEntity.setConsignor(dataJsonObject.getString("consignor"));
                        orderEntity.setShipperCall(dataJsonObject.getString("shipperCall"));
                        orderEntity.setConsignmentPoint(dataJsonObject.getString("consignmentPoint"));
                        orderEntity.setShippingAddress(dataJsonObject.getString("shippingAddress"));
                        orderEntity.setConsignee(dataJsonObject.getString("consignee"));
                        orderEntity.setPhone(dataJsonObject.getString("phone"));
                        orderEntity.setConsigneePoint(dataJsonObject.getString("consigneePoint"));
                        orderEntity.setConsigneeAddress(dataJsonObject.getString("consigneeAddress"));
                        orderEntity.setFreight(dataJsonObject.getString("freight"));
                        orderEntity.setCollectionBehalf(dataJsonObject.getString("collectionBehalf"));
                        orderEntity.setOrderStatus(dataJsonObject.getString("orderStatus"));
                        orderEntity.setRemarks(dataJsonObject.getString("remarks"));
                        orderEntity.setId(dataJsonObject.getString("id"));
                        orderEntity.setNumber(dataJsonObject.getString("number"));
                        orderEntity.setPaymentMethod(dataJsonObject.getString("paymentMethod"));
                        list.add(orderEntity);
                    }

                    // The first response after start or refresh creates a new adapter. Later pages
                    // only hand the same growing list to the existing one.
                    if (isL) {
                        adapter = new OrderDSAdapter(list, getActivity());
                        recyclerView.setPullRefreshEnabled(true);
                        recyclerView.setLoadingMoreEnabled(true);
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.setList(list);
                    }
                    //读取完成一次数据后改为false，之后的数据只追加到已有的适配器
                    isL = false;


                    // Both listeners are installed again after every successful response, each
                    // replacing the previous one. Until the first success, pull and load-more are
                    // not enabled.
                    recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                        @Override
                        public void onRefresh() {

                            // The list is cleared and shown empty at once, and the fresh page 1
                            // appears when its response arrives.
                            list.clear();
                            adapter.notifyDataSetChanged();
                            pagNum = 1;
                            isL = true;
                            isMore = true;// 防止数据全部加载完成，被程序锁定，当程序刚开始刷新重置其状态
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    //加载网络数据
                                    httpToOrder(pagNum,pageSize);
                                }
                            }).start();

                            // refreshComplete is called right after the request starts, not when
                            // the data arrives, so the refresh indicator closes before the list is
                            // filled.
                            recyclerView.refreshComplete();


                        }

                        @Override
                        public void onLoadMore() {
                            // For example, with pagNum 2 the next call asks for page 3. The
                            // loading thread reads the field pagNum when it runs, not when it is
                            // created.
                            if (isMore) {


                                pagNum += 1;
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //加载网络数据
                                        httpToOrder(pagNum,pageSize);
                                    }
                                }).start();

                            }

                            // Called whether or not a request was made, so the footer never stays
                            // in its loading state.
                            recyclerView.loadMoreComplete();
                        }
                    });

                    adapter.setItemClickListener(new ItemClickListener() {
                        @Override
                        public void onclick(int position) {
                            Intent intent = new Intent(getActivity(),ActivityJddXQ.class);
                            // position indexes the shared list. The whole OrderEntity is passed to
                            // the details screen as a Serializable extra.
                            intent.putExtra("jdd",(Serializable)list.get(position));
                            intent.putExtra("which","1");
                            if(Utils.isFastClick()){
                                startActivity(intent);
                            }
                        }
                    });
                    adapter.notifyDataSetChanged();


                }else{
                    isMore = false;
                    Toast.makeText(getActivity(),jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                }






            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    };

    //网络获取数据
    private void httpToOrder(final int pagNum, final int pageSize){
        // Parameters shadow the fields of the same name. The server receives consigneePoint from
        // GlobalVariable.getDot(), orderStatus 200, and the page and page size, for example
        // {"pageNum":2,"pageSize":10,...}.
        Map<String,Object> map = new HashMap<>();
        map.put("consigneePoint",GlobalVariable.getDot());
        map.put("orderStatus",200);
        map.put("pageNum",pagNum);
        map.put("pageSize",pageSize);
        String param = gson.toJson(map);

        RequestBody requestBody = RequestBody.create(JSON,param);
        Request request = new Request.Builder().post(requestBody).url(UrlAddress.JDD).build();


        // enqueue runs the call on OkHttp's own threads. A failure is only logged, so the list
        // simply stays as it was.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Message message = new Message();
                message.obj = result;


                // Sends the body to zcHandler on its own thread. That thread does the parsing and
                // the view updates.
                zcHandler.sendMessage(message);
            }
        });
    }

    private void setTouchEvent() {


        myTouchListener = new ShowActivity.MyTouchListener() {
            @Override
            public void OnTouchEvent(MotionEvent ev) {
                // A press sets both ends to the same x, which makes the difference 0 until the
                // finger lifts.
                int action = ev.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    translationStartX = ev.getX();
                    // 新的一次按下，不再沿用上一次抬起的位置
                    translationEndX = translationStartX;
                } else if (MotionEvent.ACTION_UP == action) {
                    translationEndX = ev.getX();
                }
                // Finishes the host when the lift point is more than 400 pixels right of the press
                // point. For example, down at 100 and up at 550 gives 100 - 550 = -450 < -400.
                // This test runs on every event, including moves.
                if (translationStartX - translationEndX < -400) {
                    getActivity().finish();
                }
            }
        };
    }

    private void showDialog() {

        JSONObject object = new JSONObject();
        try {
            object.put("tag","yijiandaoda");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A confirmation dialog for "one-key arrival", reached only through the privilege check on
        // jddDa. Both buttons dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setTitle("请注意");
        dialog.setMessage("是否确认一键到达");
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        dialog.show();

    }

    /**
     * Shows a Sure dialog with the given message and one "确定" button that closes it. The
     * permission checks use it to report "您没有权限".
     */
    public void ShowDialog(String name){

        Sure sure = new Sure(getContext());
        sure.setData(name);
        sure.setOnSureClickListeners("确定", new Sure.OnSureClickListeners() {
            @Override
            public void OnSureClicks() {
                sure.dismiss();
            }
        });
        sure.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((ShowActivity) getActivity()).unRegisterMyTouchListener(myTouchListener);
    }
}
