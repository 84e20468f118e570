/*
 * Shows one existing delivery order passed in the launching intent, lets the user edit sender,
 * receiver, dots, amounts, payment method and remarks, and submits either an update or a void
 * request. onCreate reads the order, builds the views and HTTP client in initView, then copies the
 * order into the form in initData. Each network action runs on a new thread that enqueues an
 * OkHttp POST of a Gson-encoded map. The callback hands the raw body as a Message to one of four
 * Handlers, which parse the JSON "code" and update the UI. Shared flags record which side a dot
 * pick or contact save applies to and which payment method is chosen.
 */
package com.elnenex.ky.lily.add.mannagement;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elnenex.ky.lily.R;
import com.elnenex.ky.lily.add.BaseActivity;
import com.elnenex.ky.lily.add.activity.SearchContactsActivity;
import com.elnenex.ky.lily.add.adapter.TextAdapter;
import com.elnenex.ky.lily.add.global_variable.GlobalVariable;
import com.elnenex.ky.lily.add.interfaces.ItemClickListener;
import com.elnenex.ky.lily.add.url.UrlAddress;
import com.elnenex.ky.lily.entity.OrderEntity;
import com.elnenex.ky.lily.utils.StatesBarUtils;
import com.elnenex.ky.lily.utils.ZuoFeiDialog;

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
 * Acts as its own View.OnClickListener, so every view registered in initView is routed through the
 * single onClick and told apart by view id.
 */
public class ActivityOrderXQ extends BaseActivity implements View.OnClickListener {
    // UI Object
    private TextView tv_fa_dot,tv_shou_dot;
    private Button btn_fa_top_contact,btn_shou_top_contact,btn_zuofei ,btn_xiugai;
    private EditText et_fa_name, et_fa_phone, et_fa_address, et_shou_name, et_shou_phone, et_shou_address, et_price, et_piece, et_freight  ,et_remark  ;
    private ImageView img_dao ,img_ji ,kdBack;

    /**
     * isFaDot picks which dot TextView the dot list fills and anchors to. isDao true means payment
     * method 0 and false means 1. isAdd and isFa are set only by the search results 1002 and 1003
     * and tell addContact to save the sender (isFa true) or receiver contact.
     */
    private boolean isFaDot = false ,isDao = true ,isAdd = false, isFa =true;

    private PopupWindow mDotPopupWindow;
    private RecyclerView mDotRecyclerView;
    private TextAdapter dotAdapter;
    /**
     * Dot names from the latest dot response; zcHandler clears and refills it, and the popup's
     * item click reads it by position.
     */
    private List<String> dotList;

    /**
     * Order from the intent extra "result". initData, the update and the void requests all read
     * it, so it must be present and non-null when the activity starts.
     */
    private OrderEntity entity ;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_xq);

        // Must be read before initData, which dereferences it straight away; a missing extra makes
        // initData throw.
        entity = (OrderEntity) getIntent().getSerializableExtra("result");

        StatesBarUtils.fullScreenDarkMode(this);
        StatesBarUtils.forStatesBarPaddingTopOnView(this,findViewById(R.id.kd_RelativeLayout));

        // initView must run first: it creates gson, client and the dialog and looks up every view
        // that initData writes into.
        initView();
        initData();
    }

    private void initView() {
        // One PopupWindow instance is kept for the life of the screen; setDotPopupWindow only
        // replaces its content and settings on each successful dot response.
        mDotPopupWindow = new PopupWindow(this);
        gson = new Gson();
        client =  new OkHttpClient();
        dotList = new ArrayList<>();
        // The dialog hands the entered reason to this listener, and the void request is built and
        // sent with it on a new thread.
        zuofeiDialog = new ZuoFeiDialog(this);
        zuofeiDialog.setListener(new ZuoFeiDialog.ZuoFeiDialogListener() {
            @Override
            public void listener(String why) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        httpToZuofei(why);
                    }
                }).start();
            }
        });

        kdBack = (ImageView) findViewById(R.id.img_kd_back);
        kdBack.setOnClickListener(this);

        tv_fa_dot = (TextView) findViewById(R.id.kd_fa_dot);
        tv_fa_dot.setOnClickListener(this);
        et_fa_name =  (EditText) findViewById(R.id.kd_fa_name);
        et_fa_phone =  (EditText) findViewById(R.id.kd_fa_phone);
        et_fa_address =  (EditText) findViewById(R.id.kd_fa_address);

        tv_shou_dot = (TextView) findViewById(R.id.kd_shou_dot);
        tv_shou_dot.setOnClickListener(this);
        et_shou_name =  (EditText) findViewById(R.id.kd_shou_name);
        et_shou_phone =  (EditText) findViewById(R.id.kd_shou_phone);
        et_shou_address =  (EditText) findViewById(R.id.kd_shou_address);

        et_price = (EditText) findViewById(R.id.kd_price);
        // The collection amount is shown read-only; a receiver pick in onActivityResult makes it
        // focusable and requests focus but does not re-enable it.
        et_price.setEnabled(false);
        et_piece =  (EditText) findViewById(R.id.kd_piece);
        et_freight =  (EditText) findViewById(R.id.kd_freight);

        img_dao= (ImageView) findViewById(R.id.kd_dao);
        img_dao.setOnClickListener(this);
        img_ji=  (ImageView) findViewById(R.id.kd_ji);
        img_ji.setOnClickListener(this);

        et_remark=  (EditText) findViewById(R.id.kd_remark);
        btn_zuofei = (Button) findViewById(R.id.fhd_zuofei);
        btn_zuofei.setOnClickListener(this);
        btn_xiugai = (Button) findViewById(R.id.fhd_xiugai);
        btn_xiugai.setOnClickListener(this);

        btn_fa_top_contact = (Button) findViewById(R.id.kd_fa_top_contact);
        btn_fa_top_contact.setOnClickListener(this);
        btn_shou_top_contact = (Button) findViewById(R.id.kd_shou_top_contact);
        btn_shou_top_contact.setOnClickListener(this);
    }

    /**
     * Copies the order into the form. Payment method "1" selects the ji image and clears isDao;
     * any other value, for example "0", selects dao. getPaymentMethod must not return null here.
     */
    private void initData() {
        tv_fa_dot.setText(entity.getConsignmentPoint());
        et_fa_name.setText(entity.getConsignor());
        et_fa_phone.setText(entity.getShipperCall());
        et_fa_address.setText(entity.getShippingAddress());
        tv_shou_dot.setText(entity.getConsigneePoint());
        et_shou_name.setText(entity.getConsignee());
        et_shou_phone.setText(entity.getPhone());
        et_shou_address.setText(entity.getConsigneeAddress());
        et_price.setText(entity.getCollectionBehalf());
        et_piece.setText(entity.getNumber());
        et_freight.setText(entity.getFreight());
        if (entity.getPaymentMethod().equals("1")){
            img_ji.setBackgroundResource(R.drawable.kd_js_yes);
            img_dao.setBackgroundResource(R.drawable.kd_js_no);
            isDao = false;
        }else{
            isDao = true;
            img_dao.setBackgroundResource(R.drawable.kd_js_yes);
            img_ji.setBackgroundResource(R.drawable.kd_js_no);
        }
        et_remark.setText(entity.getRemarks());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_kd_back:
                finish();
                break;
            // The two payment images act as a radio pair: each click swaps the selected and
            // unselected drawables and sets isDao, which httpToXIUGai later turns into
            // paymentMethod 0 or 1.
            case R.id.kd_dao:
                img_dao.setBackgroundResource(R.drawable.kd_js_yes);
                img_ji.setBackgroundResource(R.drawable.kd_js_no);
                isDao = true;
                break;
            case R.id.kd_ji:
                img_ji.setBackgroundResource(R.drawable.kd_js_yes);
                img_dao.setBackgroundResource(R.drawable.kd_js_no);
                isDao = false;
                break;
            // A pending contact save from a search result is sent first, then the void-reason
            // dialog opens; the void request itself waits for the dialog's listener.
            case R.id.fhd_zuofei:
                addContact();
                zuofeiDialog.show();
                break;
            // The "which" extra tells the search screen which side is being picked; its answer is
            // handled by result code in onActivityResult, not by these request codes.
            case R.id.kd_fa_top_contact:
                Intent intent = new Intent(this , SearchContactsActivity.class);
                intent.putExtra("which", "fa");
                startActivityForResult(intent ,1000);
                break;
            case R.id.kd_shou_top_contact:
                Intent intent1 = new Intent(this , SearchContactsActivity.class);
                intent1.putExtra("which", "shou");
                startActivityForResult(intent1 ,1001);
                break;
            // isFaDot is set before the request because zcHandler and the popup click read it
            // later to choose sender or receiver; tapping the other dot before the response
            // arrives switches the target.
            case R.id.kd_fa_dot:
                isFaDot = true;
                hideKerBoard(this);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        httpToDot();
                    }
                }).start();
                break;
            case R.id.kd_shou_dot:
                isFaDot = false;
                hideKerBoard(this);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        httpToDot();
                    }
                }).start();
                break;
            // The button is disabled before anything else, and only xiuHandler enables it again,
            // on a non-success code. The update is sent only when getId() is "0"; any other id
            // shows a toast that the order is voided.
            case R.id.fhd_xiugai:
                addContact();
                btn_xiugai.setClickable(false);
                if (entity.getId().equals("0")){
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            httpToXIUGai();
                        }
                    }).start();
                }else {
                    Toast.makeText(this, "该订单已作废", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Sends the contact of the side chosen by isFa to the add-contact endpoint, but only after a
     * search result set isAdd. The field text is read inside the new thread, at send time. isAdd
     * is cleared once the contact is sent, and by a 1000 or 1001 result.
     */
    private void addContact() {
        if (isAdd){
            if (isFa){
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        httpToAdd(et_fa_name.getText().toString(),et_fa_phone.getText().toString(),tv_fa_dot.getText().toString(),et_fa_address.getText().toString()) ;
                    }
                }).start();
                isAdd = false;
            }else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        httpToAdd(et_shou_name.getText().toString(),et_shou_phone.getText().toString(),tv_shou_dot.getText().toString(),et_shou_address.getText().toString()) ;
                    }
                }).start();
                isAdd = false;
            }
        }
    }

    /**
     * Dispatches on resultCode set by the search screen. 1000 fills the sender, 1001 fills the
     * receiver, and 1002 and 1003 mark the sender or receiver for saving as a new contact. Filling
     * from a picked contact clears isAdd.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //判断返回的值
        if (resultCode == 1000) {
            isAdd = false;
            et_fa_name.setText(data.getStringExtra("corporateName"));
            et_fa_phone.setText(data.getStringExtra("telephone"));
            et_fa_address.setText(data.getStringExtra("companyAddress"));
        }else if (resultCode ==1001){
            isAdd = false;
            et_shou_name.setText(data.getStringExtra("corporateName"));
            et_shou_phone.setText(data.getStringExtra("telephone"));
            et_shou_address.setText(data.getStringExtra("companyAddress"));
            // A receiver dot that is empty, the text "null", or equal to the sender dot leaves the
            // placeholder "请选择"; any other value is copied. A 1001 result must carry the "dot"
            // extra.
            if (data.getStringExtra("dot").equals("") || data.getStringExtra("dot").equals("null")){
                tv_shou_dot.setText("请选择");
            }else {
                if (data.getStringExtra("dot").equals(tv_fa_dot.getText())){
                    tv_shou_dot.setText("请选择");
                }else {
                    tv_shou_dot.setText(data.getStringExtra("dot"));
                }
            }
            // After a receiver is filled, input focus moves to the collection amount field.
            et_price.setFocusable(true);
            et_price.setFocusableInTouchMode(true);
            et_price.requestFocus();
        }else if (resultCode == 1002){
            isFa =true;
            isAdd = true;
        }else if (resultCode == 1003){
            isFa =false;
            isAdd = true;
        }
    }

    //网点
    private void httpToDot(){
        // Posts {"name":""} to the dot endpoint. The body goes unparsed to zcHandler; a failure is
        // only logged, so no popup appears.
        Map<String, String> map = new HashMap<>();
        map.put("name","");
        String param = gson.toJson(map);
        RequestBody requestBody = RequestBody.create(JSON , param);
        Request request = new Request.Builder()
                .post(requestBody)
                .url(UrlAddress.DOT)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "onFailure: "+e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // onResponse runs on an OkHttp worker thread; posting through the Handler moves
                // the body to the main thread, where views may be touched. The body is read
                // whatever the HTTP status.
                String result = response.body().string();
                Message message = new Message();
                message.obj = result;
                zcHandler.sendMessage(message);
            }
        });
    }

    //修改
    private void httpToXIUGai(){
        // Builds the full update from every form field, with orderStatus fixed at 100,
        // paymentMethod 0 when isDao and 1 otherwise, the current nickname as merchandiser and an
        // empty wxId. The text is read when this thread runs.
        Map<String, Object> map = new HashMap<>();
        map.put("orderid",entity.getOrderid());
        map.put("consignor", et_fa_name.getText().toString());
        map.put("shipperCall",et_fa_phone.getText().toString());
        map.put("shippingAddress", et_fa_address.getText().toString());
        map.put("consignmentPoint", tv_fa_dot.getText().toString());
        map.put("consignee", et_shou_name.getText().toString());
        map.put("phone", et_shou_phone.getText().toString());
        map.put("consigneeAddress", et_shou_address.getText().toString());
        map.put("consigneePoint" ,tv_shou_dot.getText().toString());
        map.put("collectionBehalf", et_price.getText().toString());
        map.put("freight", et_freight.getText().toString());
        map.put("number", et_piece.getText().toString());
        map.put("orderStatus", 100);
        map.put("remarks", et_remark.getText().toString());
        if (isDao){
            map.put("paymentMethod", 0);
        }else{
            map.put("paymentMethod", 1);
        }
        map.put("merchandiser",GlobalVariable.getNickName());
        map.put("wxId","");
        String param = gson.toJson(map);


        RequestBody requestBody = RequestBody.create(JSON , param);
        Request request = new Request.Builder()
                .post(requestBody)
                .url(UrlAddress.XIUGAI)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "onFailure: "+e.getMessage());
                xiuHandler.obtainMessage(0, "{\"code\":\"0\",\"message\":\"网络请求失败\"}").sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Message message = new Message();
                message.obj = result;
                xiuHandler.sendMessage(message);
            }
        });

    }

    /**
     * The void request carries the order id, the nickname and invalidInstructions as nickname,
     * colon, reason; for example nickname "ops" and reason "duplicate" give "ops:duplicate".
     */
    private void httpToZuofei(String why) {
        Map<String, String> map = new HashMap<>();
        map.put("orderid",entity.getOrderid());
        map.put("merchandiser",GlobalVariable.getNickName());
        map.put("invalidInstructions",GlobalVariable.getNickName()+":"+why);
        String param = gson.toJson(map);

        RequestBody requestBody = RequestBody.create(JSON , param);
        Request request = new Request.Builder()
                .post(requestBody)
                .url(UrlAddress.ZUOFEI)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "onFailure: "+e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Message message = new Message();
                message.obj = result;
                zxHandler.sendMessage(message);
            }
        });
    }

    /**
     * Posts one contact under the field names telephone, corporateName, companyAddress and dot;
     * the reply only produces a toast in addHandler.
     */
    private void httpToAdd(String name, String phone, String dot, String address) {
        Map<String, Object> map = new HashMap<>();
        map.put("telephone",phone);
        map.put("corporateName",name);
        map.put("companyAddress",address);
        map.put("dot",dot);
        String param = gson.toJson(map);
        RequestBody requestBody = RequestBody.create(JSON , param);
        Request request = new Request.Builder()
                .post(requestBody)
                .url(UrlAddress.ADD_CONTACT)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "onFailure: "+e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Message message = new Message();
                message.obj = result;
                addHandler.sendMessage(message);
            }
        });

    }

    /**
     * Rebuilds the popup's content on every successful dot response: a new adapter over dotList, a
     * vertical list with dividers, and an item click that writes the chosen name into the side
     * given by isFaDot and then dismisses.
     */
    private void setDotPopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.text_recyclerview,null,false);
        dotAdapter = new TextAdapter(dotList,this);
        mDotRecyclerView = (RecyclerView) view.findViewById(R.id.text_recyclerView);
        mDotRecyclerView.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL,false));
        mDotRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mDotRecyclerView.setAdapter(dotAdapter);
        dotAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onclick(int position) {
                if (isFaDot){
                    tv_fa_dot.setText(dotList.get(position));
                }else {
                    tv_shou_dot.setText(dotList.get(position));
                }
                mDotPopupWindow.dismiss();
            }
        });
        mDotPopupWindow.setContentView(view);
        // A ColorDrawable of 0 is fully transparent; -1 for height and width is MATCH_PARENT, so
        // the popup takes the full available size under its anchor.
        mDotPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDotPopupWindow.setAnimationStyle(R.style.PopupWindowStyle);
        mDotPopupWindow.setHeight(-1);
        mDotPopupWindow.setWidth(-1);
    }

    /**
     * Created in initView; its listener starts httpToZuofei with the reason the user enters.
     */
    private ZuoFeiDialog zuofeiDialog;
    com.elnenex.ky.lily.add.jsonobject.Message message;
    AlertDialog.Builder builder;
    AlertDialog dialog;
    View view;
    private ProgressDialog progressDialog;
    private Gson gson;
    String url;
    /**
     * Content type for every JSON POST body built in this class.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private OkHttpClient client ;
    private static final String TAG = "Fragment_fhdxq_Log";
    /**网点查询*/
    @SuppressLint("HandlerLeak")
    private Handler zcHandler = new Handler(){
        // Created with the no-argument Handler constructor while the activity is constructed, so
        // it is bound to the main thread's Looper and handleMessage runs there, as for the other
        // three Handlers.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            try {
                JSONObject jsonObject = new JSONObject(result);
                String code = jsonObject.getString("code");
                // The list is cleared before the code is checked, so a failed response leaves it
                // empty. On code "1" each element's "name" in "data" is appended in order, the
                // popup rebuilt and shown, unless the screen is closing, under the field chosen by
                // isFaDot; otherwise the
                // server's "message" is toasted. Malformed JSON is only printed.
                dotList.clear();
                if(code.equals("1")){
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    int size = jsonArray.length();
                    for(int i=0;i<size;i++){
                        JSONObject dataJsonObject = jsonArray.getJSONObject(i);
                        dotList.add(dataJsonObject.getString("name"));
                    }
                    if(!isFinishing()){
                        setDotPopupWindow();
                        if(isFaDot){
                            mDotPopupWindow.showAsDropDown(tv_fa_dot);
                        }else{
                            mDotPopupWindow.showAsDropDown(tv_shou_dot);
                        }
                    }
                }else{
                    Toast.makeText(ActivityOrderXQ.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    /**增加联系人*/
    @SuppressLint("HandlerLeak")
    private Handler addHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            Log.d(TAG, "handleMessage: " + result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Both branches only toast the server's message; nothing else changes, so isAdd
                // keeps its value.
                if (jsonObject.getString("code").equals("1")) {
                    Toast.makeText(ActivityOrderXQ.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ActivityOrderXQ.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    /**作废*/
    @SuppressLint("HandlerLeak")
    private Handler zxHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            Log.d(TAG, "handleMessage: " + result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Code "1" finishes the activity and then shows the message; any other code only
                // shows the message and keeps the screen open.
                if (jsonObject.getString("code").equals("1")) {
                    finish();
                    Toast.makeText(ActivityOrderXQ.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ActivityOrderXQ.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };
    /**修改订单*/
    @SuppressLint("HandlerLeak")
    private Handler xiuHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            try {
                JSONObject jsonObject = new JSONObject(result);
                // On success the message is shown and the screen closes; on failure the update
                // button disabled in onClick is enabled again, also after a JSON error.
                if (jsonObject.getString("code").equals("1")) {
                    Toast.makeText(ActivityOrderXQ.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    btn_xiugai.setClickable(true);
                    Toast.makeText(ActivityOrderXQ.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                btn_xiugai.setClickable(true);
            }
        }
    };

    /**
     * Hides the soft keyboard through the window token of the currently focused view before the
     * dot list is fetched; getCurrentFocus must return a view here.
     */
    private void hideKerBoard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
