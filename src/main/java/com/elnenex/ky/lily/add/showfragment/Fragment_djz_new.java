/*
 * Shows a list of orders for the current point, one page at a time: the request carries
 * GlobalVariable.getDot() as consignmentPoint and is posted to UrlAddress.DJZ. onCreateView wires
 * the swipe-to-close listener, builds the views, and starts the first request. httpToOrder sends
 * the call with OkHttp and forwards each successful reply body to zcHandler. zcHandler fills the
 * shared list and installs the refresh and load-more callbacks, which call httpToOrder again. The
 * paging state lives in pagNum, isL and isMore, which are shared by those callbacks.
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

public class Fragment_djz_new extends Fragment {
    private static final String TAG = "Fragment_djz_neLog";
    /**
     * Content type for the Gson-built request bodies.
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
     * Cleared when a reply's code is not "1"; onLoadMore then sends nothing until onRefresh sets
     * it back to true.
     */
    private boolean isMore = true;
    /**
     * True means the next successful reply creates a new adapter. It is true at start and after
     * onRefresh, and false after any successful reply.
     */
    private boolean isL = true;
    /**
     * The 1-based page that httpToOrder requests; onLoadMore increments it and onRefresh resets it
     * to 1.
     */
    private int pagNum = 1;
    private int pageSize = 10;

    /**
     * Start and end X of a touch, compared by the swipe check in setTouchEvent.
     */
    private float translationStartX;
    private float translationEndX;
    private ShowActivity.MyTouchListener myTouchListener;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The steps depend on each other: myTouchListener must exist before it is registered, and
        // initView must create gson, client and recyclerView before the first request runs. The
        // host activity must be a ShowActivity, or the cast throws.
        view = inflater.inflate(R.layout.fragment_djz, container, false);
        //  设置全屏的黑字体
        StatesBarUtils.fullScreenDarkMode(getActivity());
        //  为状态栏留出顶部内边距
        StatesBarUtils.forStatesBarPaddingTopOnView(Fragment_djz_new.this, view.findViewById(R.id.djz_RelativeLayout));
        //  设置滑动退出Activity
        setTouchEvent();
        //  注册滑动事件
        ((ShowActivity) getActivity()).registerMyTouchListener(myTouchListener);
        //  初始化
        initView();
        //  获取数据
        new Thread(new Runnable() {
            public void run() {
                // pagNum is read when the thread runs. The call is enqueued, so the reply still
                // comes back on an OkHttp thread.
                httpToOrder(pagNum, pageSize);
            }
        }).start();
        return view;
    }

    private void initView() {
        // The one list shared with the adapter; pages are appended to it and only onRefresh clears
        // it.
        list = new ArrayList<>();
        gson = new Gson();
        client = new OkHttpClient();
        imgBack = (ImageView) view.findViewById(R.id.djz_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The synchronous key injection may not run on the app's main thread, so the BACK
                // key press is sent from a new thread.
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
        // Refresh and load-more stay off until the first successful reply sets the adapter.
        recyclerView = view.findViewById(R.id.djz_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    }

    /*  获取数据  */
    private void httpToOrder(int pageNum, int pagSize) {
        // Unlike the JSON body of an order-status query, this one has only consignmentPoint,
        // pageNum and pageSize. For the first call it is pageNum 1 and pageSize 10.
        Map<String, Object> map = new HashMap<>();
        map.put("consignmentPoint", GlobalVariable.getDot());
        map.put("pageNum", pageNum);
        map.put("pageSize", pagSize);
        String json = gson.toJson(map);
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .post(body)
                .url(UrlAddress.DJZ)
                .build();

        Call call = client.newCall(request);
        // Both callbacks run on OkHttp's threads, not the main thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed call is only logged. zcHandler gets no message, so the list, isL and
                // isMore stay as they were.
                Log.d(TAG, "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here and passed as a string; zcHandler does the parsing.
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
                // Success is the string code "1"; any other code goes to the else branch.
                if (jsonObject.getString("code").equals("1")) {
                    JSONArray array = jsonObject.getJSONArray("data");
                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject object = array.getJSONObject(i);
                        OrderEntity entity = new OrderEntity();
                        // Any missing key makes getString throw. The loop stops, earlier items
                        // stay added, the adapter is not updated, and the exception is only
                        // printed.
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
                    // On a first page or after a refresh, a new adapter is set and pull-to-refresh
                    // and load-more are turned on; later pages pass the same list to the existing
                    // adapter.
                    if (isL) {
                        adapter = new OrderDSAdapter(list, getActivity());
                        recyclerView.setPullRefreshEnabled(true);
                        recyclerView.setLoadingMoreEnabled(true);
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.setList(list);
                    }

                    isL = false;
                    // Set again after each successful reply; the callbacks read the fields, so
                    // they always see the current page state.
                    recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                        @Override
                        public void onRefresh() {
                            // Empties the list, then fetches page 1 with isL and isMore set to
                            // true, so a new adapter is built and paging restarts.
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
                            // Closes the refresh indicator as soon as the request has started.
                            recyclerView.refreshComplete();
                        }

                        @Override
                        public void onLoadMore() {
                            // Example: after page 1, two load-more calls raise pagNum to 2 and
                            // then 3. loadMoreComplete runs even when nothing is sent.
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
                    // Blocks load-more until the next refresh.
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
                // A rightward swipe finishes the activity: down at x=50 and up at x=500 gives
                // −450, which is below −400. ACTION_DOWN also sets the end X, so other events give
                // a difference of 0.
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
     * A dialog whose two buttons both just dismiss it.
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
     * Shows msg in a Sure dialog that closes when its "确定" button is clicked.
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
        // Undoes the registration from onCreateView, so ShowActivity stops passing touch events to
        // this listener.
        super.onDestroy();
        ((ShowActivity) getActivity()).unRegisterMyTouchListener(myTouchListener);
    }
}
