/*
 * A form screen that collects a company name, phone, address and a dot picked from a
 * server-supplied list, then posts them as JSON to save a common contact. Every request goes
 * through post, which serializes a map with Gson and sends it asynchronously with OkHttp. The raw
 * response text is then handed to a Handler, so parsing and UI changes run on the main thread.
 * Tapping the dot field first fetches the dot names into dotList, then builds and shows a popup
 * whose item clicks write the chosen name back into tv_dot. saveUrl and contact are hooks that a
 * subclass overrides to edit a contact instead of adding one.
 */
package com.elnenex.ky.lily.add.mannagement;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elnenex.ky.lily.R;
import com.elnenex.ky.lily.add.BaseActivity;
import com.elnenex.ky.lily.add.adapter.TextAdapter;
import com.elnenex.ky.lily.add.interfaces.ItemClickListener;
import com.elnenex.ky.lily.add.url.UrlAddress;
import com.elnenex.ky.lily.utils.StatesBarUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Describe:添加常用联系人
 */
public class AddCommonContactsActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "AddCommonContactsLog";
    /**
     * Content type for every request body built in post.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    protected Gson gson;
    protected OkHttpClient client;
    /**
     * Protected so that the editing subclass can prefill these fields from its intent extras.
     */
    protected EditText et_name, et_phone, et_address;
    protected TextView tv_dot;
    /**
     * Holds the names from the last successful dot response; it is cleared and refilled on each
     * fetch, and the popup's adapter and item click both read it by index.
     */
    private List<String> dotList;
    /**
     * Rebuilt on every successful dot fetch; the item click listener dismisses whichever instance
     * this field holds at click time.
     */
    private PopupWindow dotPopupWindow;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, including the view that gets the
        // status bar padding.
        setContentView(R.layout.activity_add_contact);
        StatesBarUtils.fullScreenDarkMode(this);
        StatesBarUtils.forStatesBarPaddingTopOnView(this, findViewById(R.id.add_contact_RelativeLayout));
        gson = new Gson();
        client = new OkHttpClient();
        dotList = new ArrayList<>();
        et_name = (EditText) findViewById(R.id.add_contact_name);
        et_phone = (EditText) findViewById(R.id.add_contact_phone);
        et_address = (EditText) findViewById(R.id.add_contact_address);
        tv_dot = (TextView) findViewById(R.id.add_contact_dot);
        tv_dot.setOnClickListener(this);
        findViewById(R.id.add_contact_back).setOnClickListener(this);
        findViewById(R.id.add_contact_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_contact_back:
                finish();
                break;
            case R.id.add_contact_dot:
                final Map<String, Object> map = new HashMap<>();
                map.put("name", "");
                // Each tap sends a fresh request; the popup appears only after dotHandler receives
                // a success code.
                post(UrlAddress.DOT, map, dotHandler);
                break;
            case R.id.add_contact_save:
                // Save is blocked while any trimmed field is empty or tv_dot still shows the 请选择
                // placeholder. For example, a phone of "   " trims to length 0 and shows the
                // toast.
                if (et_name.getText().toString().trim().length() <= 0 || et_phone.getText().toString().trim().length() <= 0
                        || et_address.getText().toString().trim().length() <= 0 || tv_dot.getText().equals("请选择")) {
                    Toast.makeText(this, "请完善信息", Toast.LENGTH_SHORT).show();
                } else {
                    // saveUrl and contact are overridable, so the editing subclass reuses this
                    // validation but sends to its own endpoint with an extra id.
                    post(saveUrl(), contact(), resultHandler);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Endpoint hook; the editing screen returns its own URL here.
     */
    protected String saveUrl() {
        return UrlAddress.ADD_CONTACT;
    }

    /**
     * Builds a new mutable map on each call from the trimmed inputs, so an override can add keys
     * to it; the dot text is sent without trimming.
     */
    protected Map<String, Object> contact() {
        Map<String, Object> map = new HashMap<>();
        map.put("telephone", et_phone.getText().toString().trim());
        map.put("corporateName", et_name.getText().toString().trim());
        map.put("companyAddress", et_address.getText().toString().trim());
        map.put("dot", tv_dot.getText().toString());
        return map;
    }

    /**
     * The callback runs on an OkHttp worker thread, so it only reads the body and passes it in a
     * Message to handler, which does all parsing on the thread that created it. Any HTTP status
     * reaches the handler; only the JSON code decides success.
     */
    protected void post(String path, Map<String, Object> map, final Handler handler) {
        RequestBody requestBody = RequestBody.create(JSON, gson.toJson(map));
        Request request = new Request.Builder().post(requestBody).url(path).build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure is only logged; the handler gets no message, so the screen stays
                // unchanged.
                Log.d(TAG, "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message message = new Message();
                // The body is read here on the background thread; each handler casts obj back to
                // String.
                message.obj = response.body().string();
                handler.sendMessage(message);
            }
        });
    }

    // 保存或删除成功后返回列表，列表在 onResume 中重新加载
    @SuppressLint("HandlerLeak")
    protected Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // The server message is shown on success and on failure alike, and only code "1"
                // closes the screen. Malformed JSON or a missing key throws a JSONException, which
                // is caught and printed, so no toast appears.
                JSONObject jsonObject = new JSONObject((String) msg.obj);
                Toast.makeText(AddCommonContactsActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                if (jsonObject.getString("code").equals("1")) {
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler dotHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                JSONObject jsonObject = new JSONObject((String) msg.obj);
                if (jsonObject.getString("code").equals("1")) {
                    // Cleared before refilling so that repeated taps do not pile up duplicate
                    // names.
                    dotList.clear();
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        dotList.add(jsonArray.getJSONObject(i).getString("name"));
                    }
                    // The popup is rebuilt around the refreshed list each time, then anchored
                    // below tv_dot.
                    setDotPopupWindow();
                    dotPopupWindow.showAsDropDown(tv_dot);
                } else {
                    Toast.makeText(AddCommonContactsActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Inflates a vertical RecyclerView over dotList and wraps it in a focusable, full-width popup;
     * picking a row sets tv_dot and dismisses the popup.
     */
    private void setDotPopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.text_recyclerview, null, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.text_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        TextAdapter adapter = new TextAdapter(dotList, this);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onclick(int position) {
                // position indexes the same dotList that was given to the adapter.
                tv_dot.setText(dotList.get(position));
                dotPopupWindow.dismiss();
            }
        });
        // Focusable, with a transparent background drawable and outside touch enabled, so a tap
        // outside the popup or the back key dismisses it.
        dotPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        dotPopupWindow.setAnimationStyle(R.style.PopupWindowStyle);
        dotPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dotPopupWindow.setOutsideTouchable(true);
    }
}
