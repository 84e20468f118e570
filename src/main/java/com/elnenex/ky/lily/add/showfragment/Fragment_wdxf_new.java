/*
 * Shows a paged list of orders for the current consignment point, fetched as JSON from a server
 * and displayed in an XRecyclerView with pull-to-refresh and load-more. onCreateView starts the
 * first request. httpToOrder posts the page number and size, and the OkHttp callback passes the
 * raw body to zcHandler. zcHandler parses it on the main thread, appends OrderEntity items to the
 * shared list, and creates or updates the adapter. Refresh and load-more change pagNum, isL and
 * isMore and then repeat the request. A touch listener registered with the hosting ShowActivity
 * finishes the activity on a long rightward swipe.
 */
package com.elnenex.ky.lily.add.showfragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.elnenex.ky.lily.R;
import com.elnenex.ky.lily.add.adapter.OrderDSAdapter;
import com.elnenex.ky.lily.add.global_variable.GlobalVariable;
import com.elnenex.ky.lily.add.interfaces.ItemClickListener;
import com.elnenex.ky.lily.add.url.UrlAddress;
import com.elnenex.ky.lily.add.widget.Sure;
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

public class Fragment_wdxf_new extends Fragment {

    private View view;
    private ImageView imgBack;
    private XRecyclerView recyclerView;
    private List<OrderEntity> list;
    private Gson gson;
    private OkHttpClient client;
    private static final String TAG = "Fragment_wdxf_neLog";
    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");
    /**
     * Cleared when a response's code is not "1", which stops onLoadMore from requesting further
     * pages until a refresh sets it back to true.
     */
    private boolean isMore = true;
    /**
     * True while the next successful response is the first page: the handler then builds a fresh
     * adapter instead of calling setList on the existing one.
     */
    private boolean isL = true;
    private OrderDSAdapter adapter;
    /**
     * One-based page number sent as pageNum; reset to 1 on refresh and raised by one on each
     * load-more while isMore holds.
     */
    private int pagNum = 1;
    private int pageSize = 10;
    /**
     * Touch x position of the current gesture's ACTION_DOWN, compared with translationEndX to
     * detect a rightward swipe.
     */
    private float translationStartX;
    private float translationEndX;
    private ShowActivity.MyTouchListener myTouchListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_newpay, container, false);
        StatesBarUtils.fullScreenDarkMode(getActivity());
        StatesBarUtils.forStatesBarPaddingTopOnView(this, view.findViewById(R.id.wdxf_RelativeLayout));
        // Must run before the listener is registered on the next line, because myTouchListener
        // stays null until setTouchEvent assigns it.
        setTouchEvent();
        ((ShowActivity)getActivity()).registerMyTouchListener(myTouchListener);
        // initView creates gson and client, which httpToOrder uses, so it has to run before the
        // request thread starts.
        initView();
        new Thread(new Runnable() {
            @Override
            public void run() {
                httpToOrder(pagNum, pageSize);
            }
        }).start();
        return view;
    }

    private void initView() {
        //实例化集合对象，避免空指针异常
        list = new ArrayList<>();
        //实例化Gson
        gson = new Gson();
        //实例化OKHTTPClient
        client = new OkHttpClient();
        imgBack = view.findViewById(R.id.wdxf_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The key event is sent from a new thread because Instrumentation's synchronous
                // key methods refuse to run on the main thread.
                new Thread(){
                    @Override
                    public void run() {
                        try {
                            Instrumentation instrumentation = new Instrumentation();
                            instrumentation.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        });
        recyclerView = view.findViewById(R.id.wdxf_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

    }

    //重写handler回调
    @SuppressLint("HandlerLeak")
    private Handler zcHandler = new Handler() {
        // zcHandler is built when the fragment is constructed; ShowActivity does that on the main
        // thread, so this method runs there and may touch views.
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 页面已离开时不再处理
            if (getActivity() == null) {
                return;
            }
            // msg.obj carries the unparsed response body string from httpToOrder; malformed JSON
            // ends in the JSONException catch below, and the list stays as it was.
            String result = (String) msg.obj;
            try {
                JSONObject jsonObject = new JSONObject(result);
                String code = jsonObject.getString("code");
                if(code.equals("1")){
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    int size = jsonArray.length();
                    // Every field is read with getString, which throws on a missing key. In that
                    // case, entities already added from this page stay in list, but the adapter is
                    // not refreshed.
                    for (int i = 0; i < size; i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        OrderEntity entity = new OrderEntity();
                        entity.setOrderid(jsonObject1.getString("orderid"));
                        entity.setOrderTime(jsonObject1.getString("orderTime"));
                        entity.setConsignor(jsonObject1.getString("consignor"));
                        entity.setShipperCall(jsonObject1.getString("shipperCall"));
                        entity.setConsignmentPoint(jsonObject1.getString("consignmentPoint"));
                        entity.setShippingAddress(jsonObject1.getString("shippingAddress"));
                        entity.setConsignee(jsonObject1.getString("consignee"));
                        entity.setPhone(jsonObject1.getString("phone"));
                        entity.setConsigneePoint(jsonObject1.getString("consigneePoint"));
                        entity.setConsigneeAddress(jsonObject1.getString("consigneeAddress"));
                        entity.setFreight(jsonObject1.getString("freight"));
                        entity.setCollectionBehalf(jsonObject1.getString("collectionBehalf"));
                        entity.setOrderStatus(jsonObject1.getString("orderStatus"));
                        entity.setRemarks(jsonObject1.getString("remarks"));
                        entity.setId(jsonObject1.getString("id"));
                        entity.setNumber(jsonObject1.getString("number"));
                        entity.setPaymentMethod(jsonObject1.getString("paymentMethod"));
                        list.add(entity);
                    }
                    // After the first page, the list keeps growing; for example, a second page of
                    // 10 results leaves 20 items for setList.
                    if (isL) {
                        adapter = new OrderDSAdapter(list, getActivity());
                        recyclerView.setPullRefreshEnabled(true);
                        recyclerView.setLoadingMoreEnabled(true);
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.setList(list);
                    }
                    isL = false;
                    // The loading listener is installed again after every successful page,
                    // replacing the previous one; it reads the fields at call time, so the
                    // replacement changes no behaviour.
                    recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                        @Override
                        public void onRefresh() {
                            // Clearing first and setting isL makes the next response rebuild the
                            // adapter from page 1 rather than append to old data.
                            list.clear();
                            adapter.notifyDataSetChanged();
                            pagNum = 1;
                            isL = true;
                            isMore = true;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    httpToOrder(pagNum,pageSize);
                                }
                            }).start();
                            // The indicator is closed at once; the fresh first page arrives later
                            // through zcHandler.
                            recyclerView.refreshComplete();
                        }

                        @Override
                        public void onLoadMore() {
                            if (isMore) {
                                // pagNum is raised before the worker thread reads it, so the
                                // request asks for the next page, e.g. 1 becomes 2.
                                pagNum += 1;
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        httpToOrder(pagNum,pageSize);
                                    }
                                }).start();
                            }
                            recyclerView.loadMoreComplete();
                        }
                    });
                    adapter.setItemClickListener(new ItemClickListener() {
                        @Override
                        public void onclick(int position) {
                        }
                    });
                    adapter.notifyDataSetChanged();
                }else{
                    // Any code other than "1" is taken as having no more data, and the server's
                    // message text is shown to the user.
                    isMore = false;
                    Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    //请求订单数据
    private void httpToOrder(int pagNum, int pageSize) {
        // The parameters shadow the fields of the same name. A call for page 2 sends a body such
        // as {"consignmentPoint":…,"pageNum":2,"pageSize":10}, with the dot taken from
        // GlobalVariable.
        Map<String, Object> map = new HashMap<>();
        map.put("consignmentPoint", GlobalVariable.getDot());
        map.put("pageNum", pagNum);
        map.put("pageSize", pageSize);
        String param = gson.toJson(map);
        RequestBody requestBody = RequestBody.create(JSON, param);
        Request request = new Request.Builder()
                .post(requestBody)
                .url(UrlAddress.WDXF)
                .build();
        // enqueue returns at once and runs the call on OkHttp's own threads, so the calling thread
        // only builds the request.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed call is only logged: no message reaches zcHandler, so the list, pagNum
                // and isMore stay unchanged.
                Log.d(TAG, "onFailure: "+e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the OkHttp callback thread and handed to zcHandler, which
                // moves processing onto the main thread.
                String result = response.body().string();
                Message message = new Message();
                message.obj = result;
                zcHandler.sendMessage(message);
            }
        });
    }
    private void setTouchEvent() {
        // Receives every touch event that ShowActivity dispatches, including those over the list,
        // not only ones aimed at this fragment's views.
        myTouchListener = new ShowActivity.MyTouchListener(){

            @Override
            public void OnTouchEvent(MotionEvent ev) {
                int action = ev.getAction();
                if(action == MotionEvent.ACTION_DOWN){
                    translationStartX = ev.getX();
                    // 新的一次按下，不再沿用上一次抬起的位置
                    translationEndX = translationStartX;
                }else if(MotionEvent.ACTION_UP == action){
                    translationEndX = ev.getX();
                }
                // Fires when the finger moved more than 400 px to the right between ACTION_DOWN
                // and ACTION_UP of the same gesture.
                if(translationStartX - translationEndX < -400.0){
                    getActivity().finish();
                }
            }
        };
    }
    //显示一键到达弹出框
    private void showDialog() {
        // The JSON object built here is not passed to the dialog; both dialog buttons only dismiss
        // it.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tag", "yijiandaoda");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setTitle("请注意");
        dialog.setMessage("是否确认一键到达");
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    public void ShowDialog(String data) {
        // Shows a Sure widget with the given text and a "确定" action that dismisses it.
        Sure sure = new Sure(getContext());
        sure.setData(data);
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
