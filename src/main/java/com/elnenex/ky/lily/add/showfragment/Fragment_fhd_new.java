/*
 * Shows one page at a time of orders with status 100 for the current dot and lets the user load
 * them all in one action ("一键装车"). onCreateView registers a swipe listener with the host
 * ShowActivity, builds the views and starts httpToOrder on a worker thread. Both OkHttp requests
 * post JSON and hand the raw response text to a Handler (zcHandler for the order query, jzHandler
 * for the load action), which parses it and updates the list. The shared list, adapter, pagNum,
 * isL and isMore are read and written by those handlers and by the pull-to-refresh and load-more
 * callbacks. The listener registered in onCreateView is removed again in onDestroy.
 */
package com.elnenex.ky.lily.add.showfragment;

import android.annotation.SuppressLint;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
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
import com.elnenex.ky.lily.add.activity.ActivityFhdXQ;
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

public class Fragment_fhd_new extends Fragment {

    private final static String TAG = "Fragment_fhd_neLog";

    private View view;
    private OkHttpClient client;
    private Gson gson;
    private TextView tv_zhuang;
    private ImageView imgBack, tv_scan;
    private XRecyclerView recyclerView;
    private OrderDSAdapter adapter;
    private List<OrderEntity> list;
    /**
     * Created in setTouchEvent before registration, so setTouchEvent must run before
     * registerMyTouchListener or a null listener would be registered.
     */
    private ShowActivity.MyTouchListener myTouchListener;
    private float translationStartX, translationEndX;

    /**
     * Cleared when the order query returns a code other than "1", after which onLoadMore stops
     * requesting further pages; onRefresh sets it back to true.
     */
    private boolean isMore = true;
    /**
     * True until the first successful page arrives; while true, zcHandler builds a new adapter
     * instead of calling setList on the existing one.
     */
    private boolean isL = true;
    /**
     * Page requested next; starts at 1, onLoadMore increments it and onRefresh resets it to 1.
     */
    private int pagNum = 1;
    private int pageSize = 10;//每次加载10条
    /**
     * Passed as the "path" extra to the scan screen.
     */
    String send_url = url.Server_path + "/skkx/Login/loading";
    /**
     * Content type for both JSON POST bodies built in this fragment.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated against the container without attaching, so the root's layout params are
        // honoured while the fragment manager adds the view.
        view = inflater.inflate(R.layout.fragment_fhd_new, container, false);
        StatesBarUtils.fullScreenDarkMode(getActivity());
        StatesBarUtils.forStatesBarPaddingTopOnView(this,view.findViewById(R.id.fhd_RelativeLayout));
        //初始化滑动事件
        setTouchEvent();
        ((ShowActivity) getActivity()).registerMyTouchListener(myTouchListener);
        //初始化控件
        initView();
        //加载数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                httpToOrder(pagNum, pageSize);
            }
        }).start();
        return view;
    }


    private void initView() {
        list = new ArrayList<>();
        gson = new Gson();
        client = new OkHttpClient();
        imgBack = view.findViewById(R.id.img_fhd_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs on a new thread because Instrumentation's synchronous key injection may not
                // be called from the main thread; the injected BACK key then goes through the
                // normal back handling.
                new Thread() {
                    public void run() {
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
        tv_zhuang = view.findViewById(R.id.fhd_zhuang);
        tv_zhuang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //权限
                if (GlobalVariable.getPrivilege().substring(9, 10).equals("1")) {
                    showDialog();
                } else {
                    ShowDialog("您没有权限");
                }
            }
        });
        tv_scan = view.findViewById(R.id.fhd_scan);
        tv_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //权限
                if (GlobalVariable.getPrivilege().substring(7, 8).equals("1")) {
                    Intent intent = new Intent();
                    intent.putExtra("path", send_url);
                    intent.putExtra("name", "fhd");
                    intent.setClass(getActivity(), WeChatCaptureActivity.class);
                    getActivity().finish();
                    if (Utils.isFastClick()) {
                        startActivity(intent);
                    }
                } else {
                    ShowDialog("您没有权限");
                }
            }
        });
        recyclerView = view.findViewById(R.id.fhd_recycerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    }

    //http请求--装车
    private void httpToZC() {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId().equals("0")) {
                stringBuffer.append(list.get(i).getOrderid()).append(",");
            }
        }
        if (stringBuffer.length() > 0) {
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("orderid", String.valueOf(stringBuffer));
        String param = gson.toJson(map);
        RequestBody body = RequestBody.create(JSON, param);
        Request request = new Request.Builder()
                .post(body)
                .url(UrlAddress.YJ_ZHUANGCHE)
                .build();
        // The callback runs on an OkHttp thread, so the body is passed to jzHandler rather than
        // touching views here; a failure is only logged, and the list is left as it is.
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
                jzHandler.sendMessage(message);
            }
        });
    }

    /**
     * 滑动事件
     */
    private void setTouchEvent() {
        // Starts are recorded on ACTION_DOWN and ends on ACTION_UP; the distance check runs on
        // every event. A press at x=100 released at x=600 gives 100 - 600 = -500, which is below
        // -400, so a rightward swipe of more than 400 pixels finishes the host activity.
        myTouchListener = new ShowActivity.MyTouchListener() {
            @Override
            public void OnTouchEvent(MotionEvent mEvent) {
                int action = mEvent.getAction();
                if (MotionEvent.ACTION_DOWN == action) {
                    translationStartX = mEvent.getX();
                    // 新的一次按下，不再沿用上一次抬起的位置
                    translationEndX = translationStartX;
                } else if (MotionEvent.ACTION_UP == action) {
                    translationEndX = mEvent.getX();
                }

                if (translationStartX - translationEndX < -400) {
                    //回到首页
                    getActivity().finish();
                }
            }
        };
    }

    /**
     * Shows a Sure dialog with the given text and one "确定" button that only dismisses it.
     */
    public void ShowDialog(String content) {
        Sure sure = new Sure(getContext());
        sure.setData(content);
        sure.setOnSureClickListeners("确定", new Sure.OnSureClickListeners() {
            @Override
            public void OnSureClicks() {
                sure.dismiss();
            }
        });
        sure.show();
    }

    //装车接口
    @SuppressLint("HandlerLeak")
    private Handler jzHandler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 页面已离开时不再处理
            if (getActivity() == null) {
                return;
            }
            String result = (String) msg.obj;
            Log.d(TAG, "handleMessage: " + result);
            try {
                // A body that is not valid JSON or lacks "code" or "message" throws JSONException,
                // which is caught and printed, leaving the list as it was before this point.
                JSONObject jsonObject = new JSONObject(result);
                String code = jsonObject.getString("code");
                // The list is cleared whatever code comes back, and the adapter is told. On
                // success, page 1 of 10 is reloaded, but pagNum and isL are left unchanged, so the
                // refilled list goes to the existing adapter.
                list.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (code.equals("1")) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            httpToOrder(1, 10);
                        }
                    }).start();
                    Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                } else {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };


    //分页查询订单
    private void httpToOrder(int pagNum, int size) {
        Map<String, Object> map = new HashMap<>();
        map.put("consignmentPoint", GlobalVariable.getDot());//网点
        map.put("orderStatus", 100);
        map.put("pageNum", pagNum);
        map.put("pageSize", size);
        String param = gson.toJson(map);
        RequestBody body = RequestBody.create(JSON, param);
        Request request = new Request.Builder()
                .post(body)
                .url(UrlAddress.ORDER_QUERY)
                .build();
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
                zcHandler.sendMessage(message);
            }
        });
    }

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
            String result = (String) msg.obj;
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("code").equals("1")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    int length = jsonArray.length();
                    // Any row missing one of these keys makes getString throw; rows parsed before
                    // it stay in the list, but the adapter is not set or notified for this
                    // response.
                    for (int i = 0; i < length; i++) {
                        JSONObject data = jsonArray.getJSONObject(i);
                        OrderEntity orderEntity = new OrderEntity();
                        //提单号
                        orderEntity.setOrderid(data.getString("orderid"));
                        //订单时间
                        orderEntity.setOrderTime(data.getString("orderTime"));
                        //发货人
                        orderEntity.setConsignor(data.getString("consignor"));
                        //发货电话
                        orderEntity.setShipperCall(data.getString("shipperCall"));
                        //发货点
                        orderEntity.setConsignmentPoint(data.getString("consignmentPoint"));
                        //发货地址
                        orderEntity.setShippingAddress(data.getString("shippingAddress"));
                        //收件人
                        orderEntity.setConsignee(data.getString("consignee"));
                        //手机号
                        orderEntity.setPhone(data.getString("phone"));
                        //收寄件点
                        orderEntity.setConsigneePoint(data.getString("consigneePoint"));
                        //收件地址
                        orderEntity.setConsigneeAddress(data.getString("consigneeAddress"));
                        //运费
                        orderEntity.setFreight(data.getString("freight"));
                        //代收货款
                        orderEntity.setCollectionBehalf(data.getString("collectionBehalf"));
                        //订单状态
                        orderEntity.setOrderStatus(data.getString("orderStatus"));
                        //备注
                        orderEntity.setRemarks(data.getString("remarks"));
                        orderEntity.setId(data.getString("id"));
                        orderEntity.setNumber(data.getString("number"));
                        orderEntity.setPaymentMethod(data.getString("paymentMethod"));
                        list.add(orderEntity);
                    }
                    // The first page (isL true) creates the adapter and enables pull-to-refresh
                    // and load-more; later pages hand the grown list to the same adapter through
                    // setList.
                    if (isL) {
                        adapter = new OrderDSAdapter(list, getActivity());
                        recyclerView.setPullRefreshEnabled(true);
                        recyclerView.setLoadingMoreEnabled(true);
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.setList(list);
                    }
                    isL = false;
                    // Set again on every successful page, replacing the previous listener.
                    // onRefresh clears the list and resets pagNum, isL and isMore before reloading
                    // page 1.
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
                                    httpToOrder(pagNum, pageSize);
                                }
                            }).start();
                            recyclerView.refreshComplete();
                        }

                        @Override
                        public void onLoadMore() {

                            // After page 1, a load-more gives pagNum 2 and requests it; once a
                            // page returns a code other than "1", isMore is false and pagNum keeps
                            // its last value without another request.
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
                        public void onclick(int postion) {
                            Intent intent = new Intent(getActivity(), ActivityFhdXQ.class);
                            // The tapped OrderEntity is passed to the detail screen under the
                            // "fhd" extra.
                            intent.putExtra("fhd",(Serializable) list.get(postion));
                            //防止快速点击
                            if (Utils.isFastClick()) {
                                startActivity(intent);
                            }
                        }
                    });
                    adapter.notifyDataSetChanged();
                } else {
                    // A non-"1" code on any page, including the first, disables further load-more
                    // requests until the next refresh.
                    isMore = false;
                    Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };


    //提示框
    private void showDialog() {

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("tag", "yijianzhuangche");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Confirmation dialog for the load action; only "确定" starts httpToZC, on a new thread, and
        // both buttons dismiss the dialog.
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setTitle("请注意");
        dialog.setMessage("是否确认一键装车");
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //一键装车
                        httpToZC();
                    }
                }).start();
                dialog.dismiss();
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((ShowActivity) getActivity()).unRegisterMyTouchListener(myTouchListener);
    }
}
