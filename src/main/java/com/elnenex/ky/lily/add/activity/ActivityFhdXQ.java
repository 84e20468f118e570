/*
 * Shows an existing shipping order so the user can view it, edit it, void it or mark it loaded.
 * onCreate reads the OrderEntity from the intent, initView wires the views, the HTTP client and
 * the void dialog, and initData copies the order into the form. Each action starts a thread that
 * builds a JSON body from the form fields and posts it through the shared OkHttpClient. The
 * response string goes to one of four Handlers, which run on the main thread and update the
 * screen. The flags isAdd, isFa and isDao are set by clicks and by contact-search results, and
 * they decide which contact is saved and which payment method is sent.
 */
package com.elnenex.ky.lily.add.activity;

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
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elnenex.ky.lily.MyApplication;
import com.elnenex.ky.lily.R;
import com.elnenex.ky.lily.add.BaseActivity;
import com.elnenex.ky.lily.add.SaveLanYaData;
import com.elnenex.ky.lily.add.adapter.TextAdapter;
import com.elnenex.ky.lily.add.global_variable.GlobalVariable;
import com.elnenex.ky.lily.add.interfaces.ItemClickListener;
import com.elnenex.ky.lily.add.print.TextClass;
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
 * Implements OnClickListener so that one switch in onClick serves every clickable view registered
 * in initView.
 */
public class ActivityFhdXQ extends BaseActivity implements View.OnClickListener {

    private ImageView kdBack;

    private Button btn_fa_top_contact, btn_shou_top_contact, btn_xiugai, btn_zhuancghe, btn_zuofei;
    //addContact
    private boolean isAdd = false;
    /**
     * Chooses which side addContact saves: true means the shipper fields and false the receiver
     * fields. Result code 1002 sets it true and 1003 sets it false.
     */
    private boolean isFa = true;
    /**
     * True while img_dao is the selected payment option. initData sets it from the order, the two
     * image clicks toggle it, and httpToXIUGai sends true as paymentMethod 0 and false as 1.
     */
    private boolean isDao = true;

    private TextView tv_fa_dot, tv_shou_dot;
    private EditText et_fa_name, et_fa_phone, et_fa_address;
    private EditText et_shou_name, et_shou_phone, et_shou_address;
    private EditText et_price, et_piece, et_freight, et_remark;
    private ImageView img_dao, img_ji;
    private RecyclerView mDotRecyclerView;
    private PopupWindow mDotPopupWindow;
    /**
     * Filled by zcHandler from the server response, then read by the popup adapter and by its item
     * click listener.
     */
    private List<String> dotList;//网点信息
    private TextAdapter dotAdapter;//网点Adapter

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fhd_xq);
        // The order passed under the "fhd" extra must be read before initData, which dereferences
        // it for every field.
        entity = (OrderEntity) getIntent().getSerializableExtra("fhd");
        StatesBarUtils.fullScreenDarkMode(this);
        StatesBarUtils.forStatesBarPaddingTopOnView(this, findViewById(R.id.kd_RelativeLayout));
        // initView must run before initData, because initData writes into the views that initView
        // looks up.
        initView();
        initData();
    }

    private void initView() {
        // One popup instance is reused. setDotPopupWindow replaces its content every time a new
        // dot list arrives.
        mDotPopupWindow = new PopupWindow(this);
        gson = new Gson();
        client = new OkHttpClient();
        dotList = new ArrayList<>();
        zuofeiDialog = new ZuoFeiDialog(this);
        // The dialog hands over the typed reason. The void request is built on a new thread, and
        // its response reaches zxHandler.
        zuofeiDialog.setListener(new ZuoFeiDialog.ZuoFeiDialogListener() {
            @Override
            public void listener(final String why) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        httpToZuofei(why);
                    }
                }).start();
            }
        });
        kdBack = findViewById(R.id.img_kd_back);
        kdBack.setOnClickListener(this);

        tv_fa_dot = findViewById(R.id.kd_fa_dot);
        et_fa_name = findViewById(R.id.kd_fa_name);
        et_fa_phone = findViewById(R.id.kd_fa_phone);
        et_fa_address = findViewById(R.id.kd_fa_address);

        tv_shou_dot = findViewById(R.id.kd_shou_dot);
        tv_shou_dot.setOnClickListener(this);
        et_shou_name = findViewById(R.id.kd_shou_name);
        et_shou_phone = findViewById(R.id.kd_shou_phone);
        et_shou_address = findViewById(R.id.kd_shou_address);

        et_price = findViewById(R.id.kd_price);
        // The collection amount is shown read-only, but httpToXIUGai still sends its text back
        // unchanged.
        et_price.setEnabled(false);
        et_piece = findViewById(R.id.kd_piece);
        et_freight = findViewById(R.id.kd_freight);
        // Freight is also read-only and is resent as loaded.
        et_freight.setEnabled(false);
        img_dao = findViewById(R.id.kd_dao);
        img_dao.setOnClickListener(this);
        img_ji = findViewById(R.id.kd_ji);
        img_ji.setOnClickListener(this);
        et_remark = findViewById(R.id.kd_remark);
        btn_zuofei = findViewById(R.id.fhd_zuofei);
        btn_zuofei.setOnClickListener(this);
        btn_xiugai = findViewById(R.id.fhd_xiugai);
        btn_xiugai.setOnClickListener(this);
        btn_zhuancghe = findViewById(R.id.fhd_zhuangche);
        btn_zhuancghe.setOnClickListener(this);

        btn_fa_top_contact = findViewById(R.id.kd_fa_top_contact);
        btn_fa_top_contact.setOnClickListener(this);
        btn_shou_top_contact = findViewById(R.id.kd_shou_top_contact);
        btn_shou_top_contact.setOnClickListener(this);
    }

    private void initData() {
        // Copies the order into the form so that an unchanged resubmit sends the same values back.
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
        // A paymentMethod of "1" selects img_ji and clears isDao. Any other value, such as "0",
        // selects img_dao. httpToXIUGai maps these back to 1 and 0, so the value survives a round
        // trip.
        if (entity.getPaymentMethod().equals("1")) {
            img_ji.setBackgroundResource(R.drawable.kd_js_yes);
            img_dao.setBackgroundResource(R.drawable.kd_js_no);
            isDao = false;
        } else {
            isDao = true;
            img_dao.setBackgroundResource(R.drawable.kd_js_yes);
            img_ji.setBackgroundResource(R.drawable.kd_js_no);

        }
        et_remark.setText(entity.getRemarks());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_kd_back:
                finish();
                break;
            case R.id.kd_fa_top_contact:
                Intent intent = new Intent(this, SearchContactsActivity.class);
                intent.putExtra("which", "fa");
                // Request codes 1000 and 1001 tell the two searches apart here, but
                // onActivityResult branches on the resultCode the search screen returns.
                startActivityForResult(intent, 1000);
                break;
            case R.id.kd_shou_dot:
                // The keyboard is hidden first so it does not cover the dot popup, which zcHandler
                // shows once the list arrives.
                hideKerBoard(this);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        httpToDot();
                    }
                }).start();
                break;
            case R.id.kd_shou_top_contact:
                Intent intent1 = new Intent(this, SearchContactsActivity.class);
                intent1.putExtra("which", "shou");
                startActivityForResult(intent1, 1001);
                break;
            case R.id.kd_dao:
                // The two payment images act as a radio pair: each click marks one image as
                // selected, unmarks the other and sets isDao to match.
                img_dao.setBackgroundResource(R.drawable.kd_js_yes);
                img_ji.setBackgroundResource(R.drawable.kd_js_no);
                isDao = true;
                break;
            case R.id.kd_ji:
                img_ji.setBackgroundResource(R.drawable.kd_js_yes);
                img_dao.setBackgroundResource(R.drawable.kd_js_no);
                isDao = false;
                break;
            case R.id.fhd_xiugai:
                // addContact runs first, so a manually entered contact is posted before the order
                // update.
                addContact();
                // Disabled to block repeat submissions. Only xiuHandler re-enables it, when the
                // server code is not "1" or the request failed.
                btn_xiugai.setClickable(false);
                // Only an order whose getId is "0" is sent. Any other id shows a toast saying the
                // order has already been voided.
                if (entity.getId().equals("0")) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            httpToXIUGai();
                        }
                    }).start();
                } else {
                    Toast.makeText(this, "该订单已作废", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.fhd_zuofei:
                addContact();
                // Nothing is sent here. The void request starts only when the dialog's listener
                // fires with a reason.
                zuofeiDialog.show();
                break;
            case R.id.fhd_zhuangche:
                addContact();
                // Uses the same id check as the update: only id "0" lets the load request go out.
                if (entity.getId().equals("0")) {
                    new Thread(new Runnable() {
                                          @Override
                                          public void run() {
                                              httpToZhuangche();
                                          }
                                      }
                    ).start();
                } else {
                    Toast.makeText(this, "该订单已作废", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    //手动添加联系人
    private void addContact() {
        // Does nothing unless isAdd is true, and clears it once the contact is sent. The field
        // texts are read when the new thread runs, not when addContact is called.
        if (isAdd) {
            if (isFa) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        httpToAdd(et_fa_name.getText().toString(),
                                et_fa_phone.getText().toString(),
                                tv_fa_dot.getText().toString(),
                                et_fa_address.getText().toString()
                        );
                    }
                }).start();
                isAdd = false;

            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        httpToAdd(et_shou_name.getText().toString(),
                                et_shou_phone.getText().toString(),
                                tv_shou_dot.getText().toString(),
                                et_shou_address.getText().toString()
                        );
                    }
                }).start();
                isAdd = false;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1000 fills the shipper fields, and 1001 fills the receiver fields and the
        // receiver dot. Both reset isAdd, because the chosen contact already exists. Results 1002
        // and 1003 only set flags.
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
            // An empty dot, or the literal text "null", resets the receiver dot to the "请选择"
            // placeholder. A dot equal to the shipper dot text is reset too, so the receiver dot
            // is never prefilled with the shipper's dot.
            if (!data.getStringExtra("dot").equals("") && !data.getStringExtra("dot").equals("null")) {
                if ((data.getStringExtra("dot")).equals(tv_fa_dot.getText())) {
                    tv_shou_dot.setText("请选择");
                } else {
                    tv_shou_dot.setText(data.getStringExtra("dot"));
                }
            } else {
                tv_shou_dot.setText("请选择");
            }
            // After the receiver is filled, focus moves to the collection amount field.
            et_price.setFocusable(true);
            et_price.setFocusableInTouchMode(true);
            et_price.requestFocus();

        } else if (resultCode == 1002) {
            // Marks the shipper fields to be posted as a new contact by the next addContact call.
            isFa = true;
            isAdd = true;
        } else if (resultCode == 1003) {
            // Marks the receiver fields to be posted as a new contact by the next addContact call.
            isFa = false;
            isAdd = true;
        }
    }

    /**
     * Content type used for every request body in this class. Each body is a Gson-serialized map.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Created once in initView and shared by all requests. Calls are queued through enqueue, so
     * none of them block the calling thread.
     */
    private OkHttpClient client;
    private Gson gson;

    /**
     * 作废
     *
     * @param why
     */
    private void httpToZuofei(String why) {
        Map<String, String> map = new HashMap<>();
        map.put("orderid", entity.getOrderid());
        map.put("merchandiser", GlobalVariable.getNickName());
        map.put("invalidInstructions", GlobalVariable.getNickName() + ":" + why);
        String param = gson.toJson(map);
        RequestBody requestBody = RequestBody.create(JSON, param);
        Request request = new Request.Builder().post(requestBody).url(UrlAddress.ZUOFEI).build();
        // The callback runs on an OkHttp worker thread, so the body is passed on as a Message
        // instead of touching views here. Failures are only logged, so no handler runs and the
        // user sees no message.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response body can be read only once, so it is turned into a string here and
                // only that string is passed on.
                String result = response.body().string();
                Message message = new Message();
                message.obj = result;
                zxHandler.sendMessage(message);
            }
        });
    }

    private static final String TAG = "Fragment_fhdxq_Log";

    /**
     * 手动添加联系人
     *
     * @param name
     * @param phone
     * @param dot
     * @param address
     */
    private void httpToAdd(String name, String phone, String dot, String address) {
        // Uses the same keys that onActivityResult reads from the contact search extras:
        // telephone, corporateName, companyAddress and dot.
        Map<String, Object> map = new HashMap<>();
        map.put("telephone", phone);
        map.put("corporateName", name);
        map.put("companyAddress", address);
        map.put("dot", dot);
        String param = gson.toJson(map);
        RequestBody requestBody = RequestBody.create(JSON, param);
        Request request = new Request.Builder().post(requestBody).url(UrlAddress.ADD_CONTACT).build();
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
                addHandler.sendMessage(message);
            }
        });
    }

    /**
     * Resends the whole form under the original orderid, so any edited field replaces the stored
     * value. The response goes to xiuHandler.
     */
    private void httpToXIUGai() {
        Map<String, Object> map = new HashMap<>();
        map.put("orderid", entity.getOrderid());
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
        // orderStatus is always sent as 100, whatever status the loaded order had.
        map.put("orderStatus", 100);
        map.put("remarks", et_remark.getText().toString());
        // Turns the selected payment image into the numeric paymentMethod that initData reads back
        // as "1" or not.
        if (isDao) {
            map.put("paymentMethod", 0);
        } else {
            map.put("paymentMethod", 1);
        }
        map.put("merchandiser", GlobalVariable.getNickName());
        // wxId is always sent as an empty string.
        map.put("wxId", "");
        String param = gson.toJson(map);
        RequestBody requestBody = RequestBody.create(JSON, param);
        Request request = new Request.Builder().post(requestBody).url(UrlAddress.XIUGAI).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "onFailure: " + e.getMessage());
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

    //修改返回值
    @SuppressLint("HandlerLeak")
    private Handler xiuHandler = new Handler() {
        // Runs on the main thread, because the Handler was created with the activity. Only a code
        // of "1" counts as success.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            try {
                JSONObject jsonObject = new JSONObject(result);
                Log.d(TAG, "handleMessage: " + result);
                if (jsonObject.getString("code").equals("1")) {
                    Gson gson = new Gson();
                    // On success the full response is parsed again into the JSON message type, and
                    // the result is kept in the message field for the printer.
                    message = gson.fromJson(result, com.elnenex.ky.lily.add.jsonobject.Message.class);
                    // Builds the QR content as orderid and verification code joined by a comma.
                    // For example, orderid A7 and code 42 give "A7,42".
                    String code = message.getData().getOrderid() + "," + message.getData().getVerificationCode();
                    SaveLanYaData saveLanYaData = new SaveLanYaData(MyApplication.getContext());
                    // Printing needs a saved Bluetooth device. Without one, a toast asks the user
                    // to choose one, and no receipt is printed.
                    if (saveLanYaData.Output() != null) {
                        if (message.getData().getVerificationCode() == null) {
                            Toast.makeText(ActivityFhdXQ.this, "二维码为空，请重新打印！", Toast.LENGTH_LONG).show();
                        } else {
                            TextClass textClass = new TextClass(saveLanYaData.Output(), ActivityFhdXQ.this, message, "kd", null, code);
                            textClass.onCreate();
                        }
                    } else {
                        Toast.makeText(ActivityFhdXQ.this, "您尚未选择连接的蓝牙,请选择蓝牙后在打印", Toast.LENGTH_LONG).show();
                    }
                    // The server message is shown and the screen closes on success, whether or not
                    // printing ran.
                    Toast.makeText(ActivityFhdXQ.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // On failure the submit button is re-enabled so the user can retry after
                    // correcting the form.
                    btn_xiugai.setClickable(true);
                    Toast.makeText(ActivityFhdXQ.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                btn_xiugai.setClickable(true);
            }
        }
    };

    /**
     * Sends only the order id. It shares zxHandler with the void request, so both close this
     * screen when the server returns code "1".
     */
    private void httpToZhuangche() {
        Map<String, String> map = new HashMap<>();
        map.put("orderid", entity.getOrderid());
        String param = gson.toJson(map);
        RequestBody requestBody = RequestBody.create(JSON, param);
        Request request = new Request.Builder().post(requestBody).url(UrlAddress.ZHUANGCHE).build();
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
                zxHandler.sendMessage(message);
            }
        });
    }

    /**
     * Asks for the dot list, sending the user's own dot from GlobalVariable as "name". The result
     * goes to zcHandler.
     */
    private void httpToDot() {
        Map<String, String> map = new HashMap<>();
        map.put("name", GlobalVariable.getDot());
        String param = gson.toJson(map);
        RequestBody requestBody = RequestBody.create(JSON, param);
        Request request = new Request.Builder().post(requestBody).url(UrlAddress.DOT).build();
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
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            try {
                JSONObject jsonObject = new JSONObject(result);
                String code = jsonObject.getString("code");
                // The list is cleared before the code check, so a failed response leaves it empty
                // and the popup is not shown.
                dotList.clear();
                if (code.equals("1")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    int size = jsonArray.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject dataJsonObject = jsonArray.getJSONObject(i);
                        dotList.add(dataJsonObject.getString("name"));
                    }
                    // The popup content is rebuilt before showAsDropDown, so the adapter always
                    // wraps the list just filled.
                    setDotPopupWindow();
                    mDotPopupWindow.showAsDropDown(tv_shou_dot);
                } else {
                    Toast.makeText(ActivityFhdXQ.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler addHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            Log.d(TAG, "handleMessage: " + result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("code").equals("1")) {
                    Toast.makeText(ActivityFhdXQ.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ActivityFhdXQ.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    @SuppressLint("HandlerLeak")
    private Handler zxHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            Log.d(TAG, "handleMessage: " + result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("code").equals("1")) {
                    // finish only schedules the activity to close, so the toast after it is still
                    // shown.
                    finish();
                    Toast.makeText(ActivityFhdXQ.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ActivityFhdXQ.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };


    //    dot
    private void setDotPopupWindow() {
        // A fresh view, RecyclerView and adapter are inflated on every call. The divider
        // decoration is therefore added to a new list each time and does not pile up.
        View view = LayoutInflater.from(this).inflate(R.layout.text_recyclerview, null, false);
        dotAdapter = new TextAdapter(dotList, this);
        mDotRecyclerView = view.findViewById(R.id.text_recyclerView);
        mDotRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mDotRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mDotRecyclerView.setAdapter(dotAdapter);
        dotAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onclick(int position) {
                // Tapping a row copies that dot name into the receiver dot and closes the popup.
                // httpToXIUGai later sends that name as consigneePoint.
                tv_shou_dot.setText(dotList.get(position));
                mDotPopupWindow.dismiss();
            }
        });
        mDotPopupWindow.setContentView(view);
        mDotPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//设置背景透明，无此句无法返回关闭
        mDotPopupWindow.setAnimationStyle(R.style.PopupWindowStyle);
        // The popup fills the whole window, and the list inside it scrolls vertically.
        mDotPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mDotPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 隐藏虚拟键盘
     */
    private void hideKerBoard(Context context) {
        // Uses the window token of the view that currently has focus. HIDE_NOT_ALWAYS hides the
        // keyboard only if the user did not open it explicitly.
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Holds the parsed update response so xiuHandler can pass it to TextClass for printing.
     */
    com.elnenex.ky.lily.add.jsonobject.Message message;
    AlertDialog.Builder builder;
    AlertDialog dialog;
    String url;
    View view;
    private ZuoFeiDialog zuofeiDialog;
    private ProgressDialog progressDialog;
    /**
     * Set in onCreate from the intent. It supplies the initial form values, the id check and the
     * orderid used by every request.
     */
    private OrderEntity entity;
}
