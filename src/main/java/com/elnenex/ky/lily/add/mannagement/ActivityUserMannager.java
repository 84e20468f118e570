/*
 * Shows users from the server in a list and opens ActivityChangeUser for the tapped one. loadUsers
 * reads the phone box on the main thread, and httpToUser picks the endpoint: the phone lookup when
 * text was entered, otherwise the first 1000-row page of the full table. The reply is posted to
 * userHandler, which parses each data element into a UserEntity with Gson. Loading happens in
 * onResume and on the search button, so returning from the edit screen reloads with whatever phone
 * is typed.
 */
package com.elnenex.ky.lily.add.mannagement;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elnenex.ky.lily.R;
import com.elnenex.ky.lily.add.BaseActivity;
import com.elnenex.ky.lily.add.adapter.UserAdapter;
import com.elnenex.ky.lily.add.interfaces.ItemClickListener;
import com.elnenex.ky.lily.add.url.UrlAddress;
import com.elnenex.ky.lily.entity.UserEntity;
import com.elnenex.ky.lily.utils.StatesBarUtils;
import com.elnenex.ky.lily.utils.Utils;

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
 * Describe:用户管理：人员列表、按手机号查找，点击修改用户
 */
public class ActivityUserMannager extends BaseActivity {

    private static final String TAG = "UserMannagerLog";
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private Gson gson;
    private OkHttpClient client;
    private EditText et_phone;
    private RecyclerView recyclerView;
    /**
     * Kept across replies so a failed reply can refresh the adapter from the last success.
     */
    private UserAdapter adapter;
    private List<UserEntity> list;

    @SuppressLint("HandlerLeak")
    private Handler userHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Cleared before the code is checked, so any reply other than code "1" leaves the
                // list empty, and the earlier adapter is then told to redraw.
                list.clear();
                if (jsonObject.getString("code").equals("1")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element is turned back into a JSON string and passed through Gson,
                        // so UserEntity fields follow the server's key names.
                        list.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), UserEntity.class));
                    }
                    adapter = new UserAdapter(list, ActivityUserMannager.this);
                    recyclerView.setAdapter(adapter);
                    adapter.setItemClickListener(new ItemClickListener() {
                        @Override
                        public void onclick(int position) {
                            Intent intent = new Intent(ActivityUserMannager.this, ActivityChangeUser.class);
                            // This compiles only if UserEntity is Serializable or Parcelable; the
                            // object goes under the key "entity".
                            intent.putExtra("entity", list.get(position));
                            if (Utils.isFastClick()) {
                                startActivity(intent);
                            }
                        }
                    });
                } else {
                    // Null until the first successful reply, so a first failure only shows a
                    // toast.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    Toast.makeText(ActivityUserMannager.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yhgl);
        StatesBarUtils.fullScreenDarkMode(this);
        StatesBarUtils.forStatesBarPaddingTopOnView(this, findViewById(R.id.yhgl_RelativeLayout));
        gson = new Gson();
        client = new OkHttpClient();
        list = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.yhgl_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        et_phone = (EditText) findViewById(R.id.yhgl_edText);
        findViewById(R.id.yhgl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.yhgl_ss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUsers();
            }
        });
    }

    // 修改用户后返回时重新加载
    @Override
    protected void onResume() {
        // Also runs right after onCreate, so this is where the first load happens; onCreate itself
        // loads nothing.
        super.onResume();
        loadUsers();
    }

    private void loadUsers() {
        // The text is read here, on the main thread, before the worker thread starts.
        final String phone = et_phone.getText().toString().trim();
        new Thread(new Runnable() {
            @Override
            public void run() {
                httpToUser(phone);
            }
        }).start();
    }

    /**
     * 人员列表；填了手机号时按手机号查找
     */
    private void httpToUser(String phone) {
        Map<String, Object> map = new HashMap<>();
        String path = UrlAddress.UER_TABLE;
        // Example: an empty box sends {"pageNum":1,"pageSize":1000} to UrlAddress.UER_TABLE, while
        // typing 123 sends {"telephone":"123"} to UrlAddress.USER_PHONE_NAME. Only page 1 with
        // size 1000 is ever requested.
        if (phone.length() > 0) {
            map.put("telephone", phone);
            path = UrlAddress.USER_PHONE_NAME;
        } else {
            map.put("pageNum", 1);
            map.put("pageSize", 1000);
        }
        RequestBody requestBody = RequestBody.create(JSON, gson.toJson(map));
        Request request = new Request.Builder().post(requestBody).url(path).build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failures are only logged; the list keeps whatever the last successful reply
                // showed.
                Log.d(TAG, "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message message = new Message();
                // The body string is read on the OkHttp thread; parsing and view updates wait for
                // userHandler on the main thread.
                message.obj = response.body().string();
                userHandler.sendMessage(message);
            }
        });
    }
}
