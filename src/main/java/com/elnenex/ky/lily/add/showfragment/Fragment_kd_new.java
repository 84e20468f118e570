/*
 * Runs a courier order form: sender and receiver details are filled in, a receiving dot is picked
 * from a server list, a payment option is chosen, and the order is submitted, after which the
 * reply can be printed over a saved Bluetooth output. Input flows from the views through onClick
 * to worker threads that post JSON with OkHttp, and each reply body is handed as a String in a
 * Message to one of three Handlers, which parse it and update the views. The touch listener must
 * be created by setTouchEvent before onCreateView registers it with ShowActivity, and onDestroy
 * unregisters that same instance. The dot list, the confirm button's clickable state and the isAdd
 * and isFa flags are shared between the click path, onActivityResult and the Handlers.
 */
package com.elnenex.ky.lily.add.showfragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elnenex.ky.lily.MyApplication;
import com.elnenex.ky.lily.R;
import com.elnenex.ky.lily.add.SaveLanYaData;
import com.elnenex.ky.lily.add.activity.SearchContactsActivity;
import com.elnenex.ky.lily.add.adapter.TextAdapter;
import com.elnenex.ky.lily.add.global_variable.GlobalVariable;
import com.elnenex.ky.lily.add.interfaces.ItemClickListener;
import com.elnenex.ky.lily.add.print.TextClass;
import com.elnenex.ky.lily.add.url.UrlAddress;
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

/**
 * Handles clicks for every view registered in initView through a single switch on the view id.
 */
public class Fragment_kd_new extends Fragment implements View.OnClickListener {
    private final static String TAG = "Fragment_kd_Log";
    /**
     * Payment choice sent as paymentMethod, where true gives 0 and false gives 1; the kd_dao and
     * kd_ji images toggle it, and it is kept across submitted orders.
     */
    private boolean isDao = true;
    private boolean isAdd = false;//判断是否添加常用联系人
    private boolean isFa = true;//判断是发件人还是收件人
    /**
     * Root view inflated in onCreateView; initView looks up every widget in it, so it must be set
     * first.
     */
    View view;

    private ImageView kdBack;
    private TextView tv_fa_dot, tv_shou_dot;
    private EditText et_fa_name, et_fa_phone, et_fa_address, et_shou_name, et_shou_phone
            , et_shou_address, et_price, et_piece, et_freight, et_remark;
    private ImageView img_dao, img_ji;
    private Button btn_confirm, btn_fa_top_contact, btn_shou_top_contact;
    AlertDialog.Builder builder;
    private Gson gson;
    /**
     * Content type for every POST body, so the Gson-built strings go out as UTF-8 JSON.
     */
    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client shared by the dot, order and contact requests.
     */
    private OkHttpClient client;
    String url;
    private TextAdapter dotAdapter;
    private PopupWindow mDotPopupWindow;
    private RecyclerView mDotRecyclerView;
    /**
     * Receiver dot names from the last dot reply; zcHandler clears and refills it, and the popup's
     * item clicks read it by position.
     */
    private List<String> dotList;
    private ShowActivity.MyTouchListener myTouchListener;
    /**
     * X of the last ACTION_DOWN, which the swipe check compares with translationEndX.
     */
    private float translationStartX;
    private float translationEndX;
    AlertDialog dialog;
    /**
     * Created lazily by showProgress and reused for every later show.
     */
    private ProgressDialog progressDialog;

    @SuppressLint("JavascriptInterface")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params from the XML are not resolved
        // against container.
        view = inflater.inflate(R.layout.fragment_kd_new, null);
        StatesBarUtils.fullScreenDarkMode(getActivity());
        StatesBarUtils.forStatesBarPaddingTopOnView(this, view.findViewById(R.id.kd_RelativeLayout));
        // initView has to run first, since it looks up the widgets and builds the client, list and
        // popup that the click and Handler paths use.
        initView();
        init();
        // Creates myTouchListener; it must run before the registration below, or a null listener
        // would be registered.
        setTouchEvent();
        //向ShowActivity注册触摸监听
        ((ShowActivity) getActivity()).registerMyTouchListener(myTouchListener);

        addProgress();
        return view;
    }

    private void initView() {
        mDotPopupWindow = new PopupWindow(getActivity());
        gson = new Gson();
        client = new OkHttpClient();
        dotList = new ArrayList<>();

        kdBack = (ImageView) view.findViewById(R.id.img_kd_back);
        kdBack.setOnClickListener(this);
        tv_fa_dot = (TextView) view.findViewById(R.id.kd_fa_dot);
        tv_fa_dot.setText(GlobalVariable.getDot());
        et_fa_name = (EditText) view.findViewById(R.id.kd_fa_name);
        et_fa_phone = (EditText) view.findViewById(R.id.kd_fa_phone);
        et_fa_address = (EditText) view.findViewById(R.id.kd_fa_address);
        tv_shou_dot = (TextView) view.findViewById(R.id.kd_shou_dot);
        tv_shou_dot.setOnClickListener(this);
        et_shou_name = (EditText) view.findViewById(R.id.kd_shou_name);
        et_shou_phone = (EditText) view.findViewById(R.id.kd_shou_phone);
        et_shou_address = (EditText) view.findViewById(R.id.kd_shou_address);
        et_price = (EditText) view.findViewById(R.id.kd_price);
        et_piece = (EditText) view.findViewById(R.id.kd_piece);
        et_freight = (EditText) view.findViewById(R.id.kd_freight);
        img_dao = (ImageView) view.findViewById(R.id.kd_dao);
        img_dao.setOnClickListener(this);
        img_ji = (ImageView) view.findViewById(R.id.kd_ji);
        img_ji.setOnClickListener(this);
        et_remark = (EditText) view.findViewById(R.id.kd_remark);
        btn_confirm = (Button) view.findViewById(R.id.kd_confirm);
        btn_confirm.setOnClickListener(this);
        btn_fa_top_contact = (Button) view.findViewById(R.id.kd_fa_top_contact);
        btn_fa_top_contact.setOnClickListener(this);
        btn_shou_top_contact = (Button) view.findViewById(R.id.kd_shou_top_contact);
        btn_shou_top_contact.setOnClickListener(this);
    }

    /**
     * 当手机网络未连接时弹框
     */
    public void init() {
        // The dialog is built only when no network reports CONNECTED; its retry button just
        // dismisses it without checking again.
        if (!isNetworkAvailable(getActivity())) {
            builder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.fragment_loading, null);
            builder.setView(v);
            dialog = builder.create();
            Button btn = (Button) v.findViewById(R.id.btn_try);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // The width is set after show, on the dialog's own window, to 700 pixels; the height
            // keeps the window's default.
            dialog.show();
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = 700;
            window.setAttributes(wl);
        }
    }

    /**
     * 添加进度框
     */
    public void addProgress() {
        // Shows the loading dialog for a fixed 530 ms and then removes it; it does not wait for
        // any request.
        showProgress("加载中");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                removeProgress();
            }
        }, 530);
    }

    /**
     * 移除进度框
     */
    public void removeProgress() {
        // Does nothing when the dialog was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 显示加载
     */
    public void showProgress(String message) {
        // Built once and made non-cancelable, so the back key cannot dismiss it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity(), 0);
            progressDialog.setCancelable(false);
        }

        // When it is already showing only the message changes, so repeated calls never stack a
        // second dialog.
        if (progressDialog.isShowing()) {
            progressDialog.setMessage(message);
        } else {
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    /**
     * 判断网络是否连接
     */
    public boolean isNetworkAvailable(Context context) {
        // Returns true as soon as any network from getAllNetworkInfo is CONNECTED; a missing
        // service or a null array gives false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 实现滑动移除快递界面
     */
    private void setTouchEvent() {
        // Receives each touch ShowActivity forwards; ACTION_MOVE updates neither X, and a new down
        // sets the end equal to the start, so the check below can only close the page on the
        // ACTION_UP that ends a swipe.
        myTouchListener = new ShowActivity.MyTouchListener() {
            @Override
            public void OnTouchEvent(MotionEvent event) {
                //获取动作
                int eventAction = event.getAction();
                if (eventAction == MotionEvent.ACTION_DOWN) {
                    //获取手点击时的X坐标
                    translationStartX = event.getX();
                    // 新的一次按下，不再沿用上一次抬起的位置
                    translationEndX = translationStartX;
                } else if (MotionEvent.ACTION_UP == eventAction) {
                    //获取手离开屏幕的X坐标
                    translationEndX = event.getX();
                }
                //从屏幕左边缘开始向右滑动超过200时关闭界面
                if (translationStartX - translationEndX < -200 & translationStartX < 100) {
                    // Start minus end below -200 means the finger moved more than 200 to the
                    // right; for example a down at x 50 and an up at x 300 give -250 with 50 under
                    // 100, so the activity finishes, while a down at x 150 never closes it.
                    getActivity().finish();
                }
            }
        };
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_kd_back:
                // sendKeyDownUpSync cannot be called from the main thread, so the simulated back
                // press runs on its own thread and goes through the activity's normal back
                // handling.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            //模拟按下返回键
                            Instrumentation inst = new Instrumentation();
                            inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;
            case R.id.kd_fa_top_contact:
                // The which extra tells SearchContactsActivity which side is being picked;
                // onActivityResult switches on the result code it returns, not on request codes
                // 1000 and 1001.
                Intent in = new Intent(getActivity(), SearchContactsActivity.class);
                in.putExtra("which", "fa");
                startActivityForResult(in, 1000);
                break;
            case R.id.kd_shou_top_contact:
                Intent in1 = new Intent(getActivity(), SearchContactsActivity.class);
                in1.putExtra("which", "shou");
                startActivityForResult(in1, 1001);
                break;
            case R.id.kd_shou_dot:
                // The dot list is fetched again on every tap of the receiver dot; zcHandler opens
                // the popup once the reply arrives.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        httpToDot();
                    }
                }).start();
                break;
            case R.id.kd_confirm:
                // The button is disabled first so a second tap cannot send a duplicate order.
                // checkMsg re-enables it when a field is empty, and kdHandler re-enables it once
                // the order's reply, or its failure, is back.
                btn_confirm.setClickable(false);
                // When result code 1002 or 1003 has set isAdd, the current sender or receiver
                // fields are also posted as a frequent contact on their own thread, apart from the
                // order check; isFa picks the side.
                if (isAdd) {
                    if (isFa) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                httpToAdd(et_fa_name.getText().toString(), et_fa_phone.getText().toString()
                                        , tv_fa_dot.getText().toString(), et_fa_address.getText().toString());
                            }
                        }).start();
                    } else {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                httpToAdd(et_shou_name.getText().toString(), et_shou_phone.getText().toString()
                                        , tv_shou_dot.getText().toString(), et_shou_address.getText().toString());
                            }
                        }).start();

                    }
                }
                // checkMsg validates the form and, when every rule passes, starts the order
                // request on another thread.
                checkMsg();
                break;
            case R.id.kd_dao:
                // Both images are swapped together, so exactly one payment option shows as
                // selected.
                img_dao.setBackgroundResource(R.drawable.kd_js_yes);
                img_ji.setBackgroundResource(R.drawable.kd_js_no);
                isDao = true;
                break;
            case R.id.kd_ji:
                img_ji.setBackgroundResource(R.drawable.kd_js_yes);
                img_dao.setBackgroundResource(R.drawable.kd_js_no);
                isDao = false;
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 1000 and 1001 carry a chosen contact for the sender or receiver and clear
        // isAdd; 1002 and 1003 only set isAdd and isFa, so the next confirm also saves that side
        // as a contact.
        if (resultCode == 1000) {
            isAdd = false;
            et_fa_name.setText(data.getStringExtra("corporateName"));
            et_fa_phone.setText(data.getStringExtra("telephone"));
            et_fa_address.setText(data.getStringExtra("companyAddress"));
        } else if (resultCode == 1001) {
            isAdd = false;
            et_shou_name.setText(data.getStringExtra("corporateName"));
            et_shou_phone.setText(data.getStringExtra("telephone"));
            et_shou_address.setText(data.getStringExtra("companyAddress"));
            // A dot that is empty, is the text null, or matches the sender's own dot falls back to
            // the placeholder, which checkMsg rejects, so a receiving dot must be picked again.
            if (data.getStringExtra("dot").equals("")
                    || data.getStringExtra("dot").equals("null")) {
                tv_shou_dot.setText("请选择");
            } else if (data.getStringExtra("dot").equals(tv_fa_dot.getText())) {
                tv_shou_dot.setText("请选择");
            } else {
                tv_shou_dot.setText(data.getStringExtra("dot"));
            }

            // Focus moves to the price field once the receiver side is filled.
            et_price.setFocusable(true);
            et_price.setFocusableInTouchMode(true);
            et_price.requestFocus();
        } else if (resultCode == 1002) {
            isFa = true;
            isAdd = true;
        } else if (resultCode == 1003) {
            isFa = false;
            isAdd = true;
        }
    }

    /**
     * 检查输入的信息
     */
    private void checkMsg() {
        // Every text field except the remark must be non-empty and the receiver dot must not be
        // the placeholder; any miss re-enables confirm and shows a toast.
        if (et_fa_name.getText().toString().equals("") || et_fa_phone.getText().toString().equals("")
                || et_fa_address.getText().toString().equals("")
                || tv_shou_dot.getText().equals("请选择")
                || et_shou_name.getText().toString().equals("") || et_shou_phone.getText().toString().equals("")
                || et_shou_address.getText().toString().equals("") || et_price.getText().toString().equals("")
                || et_freight.getText().toString().equals("") || et_piece.getText().toString().equals("")) {
            //出错后重置属性
            btn_confirm.setClickable(true);
            Log.d(TAG, "checkMsg: " + btn_confirm.isClickable());
            Toast.makeText(getActivity(), "请完善信息", Toast.LENGTH_SHORT).show();
        } else {
            // The first four dot names listed here need a freight of at least 4, and the three in
            // the branch below need at least 8. Any other dot from the server's list is sent with
            // no minimum.
            if (tv_shou_dot.getText().equals("万品")
                    || tv_shou_dot.getText().equals("金通")
                    || tv_shou_dot.getText().equals("金恒德")
                    || tv_shou_dot.getText().equals("瑞纺")) {
                // For example, a dot of 金通 with a freight of 3 is refused and confirm becomes
                // clickable again, while a freight of 4 sends the order.
                if (Integer.parseInt(et_freight.getText().toString()) < 4) {
                    btn_confirm.setClickable(true);
                    Toast.makeText(getActivity(), "运费不能低于4块", Toast.LENGTH_SHORT).show();
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            httpToKD();
                        }
                    }).start();
                }
            } else if (tv_shou_dot.getText().equals("嘉善")
                    || tv_shou_dot.getText().equals("桐乡")
                    || tv_shou_dot.getText().equals("嘉兴")) {
                // For example, 桐乡 with a freight of 7 is refused, while 8 is sent.
                if (Integer.parseInt(et_freight.getText().toString()) < 8) {
                    btn_confirm.setClickable(true);
                    Toast.makeText(getActivity(), "运费不能低于8块", Toast.LENGTH_SHORT).show();
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            httpToKD();
                        }
                    }).start();
                }
            } else {
                // A dot in neither group goes straight to the order request.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        httpToKD();
                    }
                }).start();
            }
        }
    }

    /**
     * 获取网点
     */
    private void httpToDot() {
        // Posts the sender's own dot name as name; the reply is handed unparsed to zcHandler,
        // which builds and opens the popup.
        Map<String, String> map = new HashMap<>();
        map.put("name", GlobalVariable.getDot());
        String s = gson.toJson(map);
        RequestBody requestBody = RequestBody.create(JSON, s);
        Request request = new Request.Builder().post(requestBody).url(UrlAddress.DOT).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure is only logged, so no popup appears and nothing else changes.
                Log.d(TAG, "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's callback thread and passed on as a String, because
                // views may only be touched on the Handler's thread.
                String string = response.body().string();
                Message message = new Message();
                message.obj = string;
                zcHandler.sendMessage(message);
            }
        });
    }

    /**
     * 下单快递
     */
    private void httpToKD() {
        // Every field is read when this runs on the worker thread, so the request carries the form
        // as it is then.
        Map<String, Object> map = new HashMap<>();
        map.put("consignor", et_fa_name.getText().toString());
        map.put("shipperCall", et_fa_phone.getText().toString());
        map.put("shippingAddress", et_fa_address.getText().toString());
        map.put("consignmentPoint", tv_fa_dot.getText().toString());
        map.put("consignee", et_shou_name.getText().toString());
        map.put("phone", et_shou_phone.getText().toString());
        map.put("consigneeAddress", et_shou_address.getText().toString());
        map.put("consigneePoint", tv_shou_dot.getText().toString());
        map.put("collectionBehalf", et_price.getText().toString());
        map.put("freight", et_freight.getText().toString());
        map.put("number", et_piece.getText().toString());
        // orderStatus is always 100 for a new order here, and wxId is always empty.
        map.put("orderStatus", 100);
        map.put("remarks", et_remark.getText().toString());
        if (isDao) {
            map.put("paymentMethod", 0);
        } else {
            map.put("paymentMethod", 1);
        }
        // merchandiser takes the nickname held in GlobalVariable.
        map.put("merchandiser", GlobalVariable.getNickName());
        map.put("wxId", "");
        String param = gson.toJson(map);
        RequestBody requestBody = RequestBody.create(JSON, param);
        Request request = new Request.Builder().post(requestBody).url(UrlAddress.KD).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "onFailure: " + e.getMessage());
                // A failure is turned into a code 0 reply, so kdHandler takes its failure branch,
                // shows the message and re-enables confirm.
                kdHandler.obtainMessage(0, "{\"code\":\"0\",\"message\":\"网络请求失败\"}").sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                Message message = new Message();
                message.obj = string;
                kdHandler.sendMessage(message);
            }
        });
    }

    /**
     * 添加常用联系人
     */
    private void httpToAdd(String name, String phone, String dot, String address) {
        // Posts the four contact fields exactly as given; on the receiver side the dot can be the
        // placeholder text when none is selected.
        Map<String, Object> map = new HashMap<>();
        map.put("telephone", phone);
        map.put("corporateName", name);
        map.put("companyAddress", address);
        map.put("dot", dot);
        String s = gson.toJson(map);
        RequestBody requestBody = RequestBody.create(JSON, s);
        Request request = new Request.Builder().post(requestBody).url(UrlAddress.ADD_CONTACT).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failures are only logged, so no toast reports that the contact was not saved.
                Log.d(TAG, "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                Message message = new Message();
                message.obj = string;
                addHandler.sendMessage(message);
            }
        });
    }

    /**
     * 设置网点popupwindow
     */
    private void setDotPopupWindow() {
        // Rebuilt on every dot reply with a new adapter over the shared dotList; the popup object
        // itself is the one made in initView.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.text_recyclerview, null, false);
        dotAdapter = new TextAdapter(dotList, getActivity());
        mDotRecyclerView = (RecyclerView) view.findViewById(R.id.text_recyclerView);
        mDotRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mDotRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        mDotRecyclerView.setAdapter(dotAdapter);
        dotAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onclick(int position) {
                // The position indexes dotList, which holds the list this popup was built from
                // until the next reply clears it.
                tv_shou_dot.setText(dotList.get(position));
                mDotPopupWindow.dismiss();
            }
        });
        mDotPopupWindow.setContentView(view);
        // The popup fills the whole window over a transparent background and uses PopupWindowStyle
        // for its animation.
        mDotPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDotPopupWindow.setAnimationStyle(R.style.PopupWindowStyle);
        mDotPopupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        mDotPopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * 网点popupwindow获取网点后的回调处理
     */
    @SuppressLint("HandlerLeak")
    private Handler zcHandler = new Handler() {
        // Handlers built with no Looper argument use the looper of the thread that constructs the
        // fragment, which is where these replies are parsed and the views updated.
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // 页面已离开时不再处理
            if (getActivity() == null) {
                return;
            }
            String message = (String) msg.obj;
            try {
                JSONObject jsonObject = new JSONObject(message);
                String code = jsonObject.getString("code");
                // The list is cleared before the code check, so a failure reply also leaves it
                // empty; on code 1 each data entry's name is added in order.
                dotList.clear();
                if (code.equals("1")) {
                    JSONArray data = jsonObject.getJSONArray("data");
                    int size = data.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject dot = data.getJSONObject(i);
                        dotList.add(dot.getString("name"));
                    }
                    //设置adapter
                    setDotPopupWindow();
                    //popupwindow显示
                    mDotPopupWindow.showAsDropDown(tv_shou_dot);
                } else {
                    // On any other code the server's message is shown and no popup opens.
                    Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // A malformed body or a missing key is only printed.
                e.printStackTrace();
            }
        }
    };

    /**
     * 添加常用联系人后的回调处理
     */
    @SuppressLint("HandlerLeak")
    private Handler addHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // 页面已离开时不再处理
            if (getActivity() == null) {
                return;
            }
            String message = (String) msg.obj;
            Log.d(TAG, "handleMessage: " + message);
            try {
                JSONObject jsonObject = new JSONObject(message);
                String code = jsonObject.getString("code");
                // Only code 1 counts as saved; isAdd stays set afterwards, so each later confirm
                // posts the contact again until a contact is picked.
                if (code.equals("1")) {
                    Toast.makeText(getActivity(), "添加常用联系人成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "添加常用联系人失败", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 下单并打印后的回调处理
     */
    com.elnenex.ky.lily.add.jsonobject.Message message;
    @SuppressLint("HandlerLeak")
    private Handler kdHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // 页面已离开时不再处理
            if (getActivity() == null) {
                return;
            }
            String result = (String) msg.obj;
            try {
                JSONObject jsonObject = new JSONObject(result);
                String code = jsonObject.getString("code");
                // On code 1 every input except the sender's dot is cleared and the receiver dot
                // returns to the placeholder; the payment choice is kept.
                if (code.equals("1")) {
                    et_fa_name.setText("");
                    et_fa_address.setText("");
                    et_fa_phone.setText("");
                    tv_shou_dot.setText("请选择");
                    et_shou_address.setText("");
                    et_shou_name.setText("");
                    et_shou_phone.setText("");
                    et_price.setText("");
                    et_piece.setText("");
                    et_freight.setText("");
                    et_remark.setText("");
                    // The button is re-enabled here, and after a failure code or a JSON error.
                    btn_confirm.setClickable(true);

                    Gson gson = new Gson();
                    // The same reply is parsed a second time into the Message model, which the
                    // printer and the order id string use, and the result is kept in the message
                    // field.
                    message = gson.fromJson(result, com.elnenex.ky.lily.add.jsonobject.Message.class);

                    // The printed payload joins the order id and the verification code with a
                    // comma; an order id of 123 and a code of 456 give 123,456.
                    String s = message.getData().getOrderid() + "," + message.getData().getVerificationCode();
                    // Printing needs a Bluetooth output saved earlier; without one only a toast is
                    // shown, and the order stays placed.
                    SaveLanYaData saveLanYaData = new SaveLanYaData(MyApplication.getContext());
                    //判断是否已选择蓝牙
                    if (saveLanYaData.Output() != null) {
                        //打印
                        if (message.getData().getVerificationCode() == null) {
                            Toast.makeText(getActivity(), "二维码为空，请重新打印！", Toast.LENGTH_LONG).show();
                        } else {
                            // TextClass gets the output, the parsed reply, the kind kd and the
                            // joined string, and its onCreate does the printing.
                            TextClass textClass = new TextClass(saveLanYaData.Output(), getActivity(), message, "kd", null, s);
                            //打印信息方法
                            textClass.onCreate();
                        }
                    } else {
                        Toast.makeText(getActivity(), "您尚未选择连接的蓝牙,请选择蓝牙后在打印", Toast.LENGTH_LONG).show();
                    }
                    // The server's message is shown after any print or Bluetooth toast.
                    Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                } else {
                    // Any other code keeps the form filled, so it can be corrected and sent again.
                    btn_confirm.setClickable(true);
                    Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Confirm is re-enabled on a parse error as well, so the form never stays locked.
                btn_confirm.setClickable(true);
            }
        }
    };

    @Override
    public void onDestroy() {
        // Unregisters the same listener instance that onCreateView registered; the activity must
        // still be a ShowActivity for the cast below.
        super.onDestroy();
        ((ShowActivity) getActivity()).unRegisterMyTouchListener(myTouchListener);
    }
}
