/*
 * Shows one page-by-page list of orders for the current point: the request carries
 * GlobalVariable.getDot() as consigneePoint and orderStatus 300, and is posted to UrlAddress.JDD.
 * onCreateView wires the swipe listener, builds the views, and starts the first request.
 * httpToOrder sends the call through OkHttp and forwards every reply, or a made-up failure reply,
 * to zcHandler. zcHandler parses the JSON into OrderEntity objects, fills the shared list, and
 * installs the refresh and load-more callbacks that call httpToOrder again. The fields pagNum, isL
 * and isMore carry the paging state between those calls.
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

public class Fragment_ddd_new extends Fragment {
    private static final String TAG = "Fragment_ddd_neLog";
    /**
     * Content type for the JSON bodies that Gson builds in httpToOrder.
     */
    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");
    private ImageView imgBack;
    private View view;
    private XRecyclerView recyclerView;
    private OrderDSAdapter adapter;
    private List<OrderEntity> list;
    private Gson gson;
    private OkHttpClient client;

    /**
     * Set to false once the server answers with a code other than "1". While it is false,
     * onLoadMore stops asking for more pages, until a refresh sets it back to true.
     */
    private boolean isMore = true;
    /**
     * When true, the next successful reply builds a new adapter; otherwise it hands the list to
     * the existing one. It starts true, is cleared after each successful reply, and is set again
     * by onRefresh.
     */
    private boolean isL = true;
    /**
     * Page numbers start at 1. onLoadMore reads and increments this value, and onRefresh resets it
     * to 1.
     */
    private int pagNum = 1;
    private int pageSize = 10;

    /**
     * X positions of the last ACTION_DOWN and ACTION_UP, read by the swipe check in setTouchEvent.
     */
    private float translationStartX;
    private float translationEndX;
    private ShowActivity.MyTouchListener myTouchListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: setTouchEvent must create myTouchListener before it is registered,
        // and initView must create gson, client and recyclerView before the first request and
        // reply use them. The cast requires the host activity to be a ShowActivity.
        view = inflater.inflate(R.layout.fragment_ddd, container, false);
        //  设置全屏的黑字体
        StatesBarUtils.fullScreenDarkMode(getActivity());
        //  为状态栏留出顶部内边距
        StatesBarUtils.forStatesBarPaddingTopOnView(Fragment_ddd_new.this, view.findViewById(R.id.ddd_RelativeLayout));
        //  设置滑动退出Activity
        setTouchEvent();
        //  注册滑动事件
        ((ShowActivity) getActivity()).registerMyTouchListener(myTouchListener);
        //  初始化
        initView();
        //  发起请求
        new Thread(new Runnable() {
            public void run() {
                // httpToOrder reads pagNum when this thread runs. It only builds the request and
                // enqueues it, so the reply comes back on an OkHttp thread and is passed on
                // through zcHandler.
                httpToOrder(pagNum, pageSize);
            }
        }).start();
        return view;
    }

    private void initView() {
        // The list is created once here. Later pages append to it, and only onRefresh clears it.
        list = new ArrayList<>();
        gson = new Gson();
        client = new OkHttpClient();
        imgBack = (ImageView) view.findViewById(R.id.ddd_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The synchronous key injection is not allowed on the app's main thread, so a BACK
                // key press is sent from a new thread; the activity then handles it like the
                // hardware key.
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
        // A vertical linear layout manager; pull-to-refresh and load-more are turned on only once
        // the first adapter is set in zcHandler.
        recyclerView = view.findViewById(R.id.ddd_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    }

    /*  获取数据  */
    private void httpToOrder(int pageNum, int pagSize) {
        // For page 1 the body has the keys consigneePoint, orderStatus (300), pageNum (1) and
        // pageSize (10), serialized by Gson.
        Map<String, Object> map = new HashMap<>();
        map.put("consigneePoint", GlobalVariable.getDot());
        map.put("orderStatus", 300);
        map.put("pageNum", pageNum);
        map.put("pageSize", pagSize);
        String json = gson.toJson(map);
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .post(body)
                .url(UrlAddress.JDD)
                .build();

        Call call = client.newCall(request);
        // enqueue runs the call on OkHttp's own threads, so both callbacks below run off the main
        // thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "onFailure: " + e.getMessage());
                // A failure is turned into a reply with code "0", so zcHandler takes its error
                // branch: it shows the message as a Toast and sets isMore to false.
                zcHandler.obtainMessage(0, "{\"code\":\"0\",\"message\":\"网络请求失败\"}").sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read as a string on the callback thread and passed as the message
                // object. zcHandler then parses it where views may be touched.
                String jsonS = response.body().string();
                Message message = new Message();
                message.obj = jsonS;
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
            String json = (String) msg.obj;
            try {
                JSONObject jsonObject = new JSONObject(json);
                // Only the string code "1" counts as success; any other value, including the
                // made-up failure reply, goes to the else branch.
                if (jsonObject.getString("code").equals("1")) {
                    JSONArray array = jsonObject.getJSONArray("data");
                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject object = array.getJSONObject(i);
                        OrderEntity entity = new OrderEntity();
                        // getString throws JSONException if a key is missing. That ends the loop
                        // at that item: entities added before it stay in the list, the adapter is
                        // not updated, and the catch only prints the error.
                        entity.setOrderid(object.getString("orderid"));
                        entity.setOrderTime(object.getString("orderTime"));
                        entity.setConsignor(object.getString("consignor"));
                        entity.setShipperCall(object.getString("shipperCall"));
                        entity.setConsignmentPoint(object.getString("consignmentPoint"));
                        entity.setShippingAddress(object.getString("shippingAddress"));

                        entity.setConsignee(object.getString("consignee"));
                        entity.setPhone(object.getString("phone"));
                        entity.setConsigneePoint(object.getString("consigneePoint"));
                        entity.setConsigneeAddress(object.getString("consigneeAddress"));

                        entity.setFreight(object.getString("freight"));
                        entity.setCollectionBehalf(object.getString("collectionBehalf"));
                        entity.setOrderStatus(object.getString("orderStatus"));
                        entity.setRemarks(object.getString("remarks"));

                        entity.setId(object.getString("id"));
                        entity.setNumber(object.getString("number"));
                        entity.setPaymentMethod(object.getString("paymentMethod"));
                        list.add(entity);
                    }
                    // On the first page, or after a refresh, a new adapter wraps the list and
                    // refresh and load-more are turned on; later pages hand the same list to the
                    // existing adapter.
                    if (isL) {
                        adapter = new OrderDSAdapter(list, getActivity());
                        recyclerView.setPullRefreshEnabled(true);
                        recyclerView.setLoadingMoreEnabled(true);
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.setList(list);
                    }

                    isL = false;
                    // The listener is replaced on every successful reply. Its callbacks use the
                    // fields, not values captured here, so each one sees the current paging state.
                    recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                        @Override
                        public void onRefresh() {
                            // Clears the rows at once, then asks again for page 1 with isL set, so
                            // the reply builds a new adapter, and with isMore set, so load-more
                            // works again.
                            list.clear();
                            adapter.notifyDataSetChanged();
                            pagNum = 1;
                            isL = true;
                            isMore = true;
                            new Thread(new Runnable() {
                                public void run() {
                                    httpToOrder(pagNum, pageSize);
                                }
                            }).start();
                            // The refresh indicator is closed right after the request starts, not
                            // when its reply arrives.
                            recyclerView.refreshComplete();
                        }

                        @Override
                        public void onLoadMore() {
                            // Each call asks for the next page: after the first page (pagNum 1),
                            // two load-more calls request pages 2 and 3. The footer is always
                            // closed, even when isMore is false and nothing is sent.
                            if (isMore) {
                                pagNum += 1;
                                new Thread(new Runnable() {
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
                        }
                    });
                    adapter.notifyDataSetChanged();

                } else {
                    // Stops further load-more requests until the next refresh.
                    isMore = false;
                    Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /*  设置滑动事件 */
    private void setTouchEvent() {
        myTouchListener = new ShowActivity.MyTouchListener() {
            @Override
            public void OnTouchEvent(MotionEvent event) {
                // Detects a right swipe. Example: down at x=100 and up at x=600 gives 100 − 600 =
                // −500, which is below −400, so the activity finishes. Because DOWN sets the end
                // to the start, MOVE events and a new press give a difference of 0 and never
                // trigger.
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    translationStartX = event.getX();
                    // 新的一次按下，不再沿用上一次抬起的位置
                    translationEndX = translationStartX;
                } else if (MotionEvent.ACTION_UP == action) {
                    translationEndX = event.getX();
                }
                if ((translationStartX - translationEndX) < -400) {
                    getActivity().finish();
                }
            }
        };
    }

    /**
     * Builds a confirmation dialog whose positive and negative buttons both only dismiss it.
     */
    private void showDialog() {
        JSONObject object = new JSONObject();
        try {
            object.put("tag", "yijiandaoda");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .create();

        dialog.setTitle("请注意");
        dialog.setMessage("是否确认一键到达");
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Shows msg in a Sure dialog whose "确定" button only dismisses it.
     */
    public void ShowDialog(String msg) {
        final Sure sure = new Sure(getContext());
        sure.setData(msg);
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
        // Removes the listener registered in onCreateView, so ShowActivity stops forwarding
        // touches to this fragment.
        super.onDestroy();
        ((ShowActivity) getActivity()).unRegisterMyTouchListener(myTouchListener);
    }
}
