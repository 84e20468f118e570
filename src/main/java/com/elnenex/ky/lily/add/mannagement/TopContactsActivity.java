/*
 * Lists frequently used contacts fetched from a server and lets the user search them, open one to
 * edit or start adding a new one. Each fetch runs httpToContact on a new thread. It posts a JSON
 * body through OkHttp, and the raw response text goes to zcHandler, which parses it on the main
 * thread. On success the handler rebuilds the shared list and a fresh TopContactAdapter. A fetch
 * runs on every onResume, on the search icon and on the Enter key, so the list reloads after
 * returning from the add or edit screens.
 */
package com.elnenex.ky.lily.add.mannagement;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elnenex.ky.lily.R;
import com.elnenex.ky.lily.add.BaseActivity;
import com.elnenex.ky.lily.add.adapter.TopContactAdapter;
import com.elnenex.ky.lily.add.interfaces.ItemClickListener;
import com.elnenex.ky.lily.add.url.UrlAddress;
import com.elnenex.ky.lily.entity.SearchKDEntity;
import com.elnenex.ky.lily.utils.StatesBarUtils;
import com.elnenex.ky.lily.utils.Utils;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe:常用联系人列表：查询、增加/修改常用联系人
 */
public class TopContactsActivity extends BaseActivity {

    private static final String TAG = "TopContactsActLogy";
    /**
     * Content type used for every request body sent by httpToContact.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private Gson gson;
    private OkHttpClient client;

    private ImageView imgBack;
    private ImageView img_ss;
    private TextView add;
    private EditText et_contact;

    private TopContactAdapter adapter;
    /**
     * Filled by zcHandler from the latest successful reply. Item clicks read it at click time, so
     * they always use the newest data.
     */
    private List<SearchKDEntity> list;

    private RecyclerView recyclerView;

    @SuppressLint("HandlerLeak")
    private Handler zcHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            try {
                JSONObject jsonObject = new JSONObject(result);
                String code = jsonObject.getString("code");
                // The list is emptied before the code check, so a reply whose code is not "1"
                // leaves it empty.
                list.clear();
                if (code.equals("1")){
                    //请求成功
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    int size = jsonArray.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject dataJsonObject = jsonArray.getJSONObject(i);
                        SearchKDEntity entity = new SearchKDEntity();
                        entity.setCorporateName(dataJsonObject.getString("corporateName"));
                        entity.setCompanyAddress(dataJsonObject.getString("companyAddress"));
                        entity.setTelephone(dataJsonObject.getString("telephone"));
                        entity.setDot(dataJsonObject.getString("dot"));
                        entity.setId(dataJsonObject.getString("id"));
                        list.add(entity);
                    }
                    // Each successful reply gets a new adapter and click listener instead of an
                    // update to the old adapter.
                    adapter = new TopContactAdapter(list,TopContactsActivity.this);
                    recyclerView.setAdapter(adapter);
                    adapter.setItemClickListener(new ItemClickListener() {
                        @Override
                        public void onclick(int position) {
                            //item点击事件
                            Intent intent = new Intent(TopContactsActivity.this, ChangeTopContact.class);
                            intent.putExtra("corporateName",list.get(position).getCorporateName());
                            intent.putExtra("companyAddress",list.get(position).getCompanyAddress());
                            intent.putExtra("telephone",list.get(position).getTelephone());
                            intent.putExtra("dot",list.get(position).getDot());
                            intent.putExtra("id",list.get(position).getId());
                            // The edit screen opens only when Utils.isFastClick() returns true;
                            // otherwise the click is dropped.
                            if (Utils.isFastClick()){
                                startActivity(intent);
                            }
                        }
                    });

                }else{
                    //未请求成功
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    Toast.makeText(TopContactsActivity.this,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // Malformed JSON or a missing field stops parsing here and is printed; entities
                // parsed before the failing one stay in the list, and the adapter is told.
                e.printStackTrace();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cylxr);
        StatesBarUtils.fullScreenDarkMode(this);
        StatesBarUtils.forStatesBarPaddingTopOnView(this,findViewById(R.id.cylxr_RelativeLayout));

        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both branches send the box's current text; when the box is empty that is "", so the
        // branch only decides whether the text is read on the worker thread.
        if (et_contact.getText().toString().equals("")){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    httpToContact("");
                }
            }).start();
        }else{
            new Thread(new Runnable() {
                @Override
                public void run() {
                    httpToContact(et_contact.getText().toString());
                }
            }).start();
        }

    }

    private void initView() {

        gson = new Gson();
        // One client is shared by every request from this screen.
        client = new OkHttpClient();

        list = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.cylxr_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(TopContactsActivity.this, LinearLayoutManager.VERTICAL,false));

        imgBack = (ImageView) findViewById(R.id.cylxr_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        img_ss = (ImageView) findViewById(R.id.cylxr_ss);
        img_ss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击搜索
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike the Enter key, the search icon sends the request even when the
                        // box is empty.
                        httpToContact(et_contact.getText().toString());
                    }
                }).start();
            }
        });
        add = (TextView) findViewById(R.id.cylxr_add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TopContactsActivity.this,AddCommonContactsActivity.class);
                if (Utils.isFastClick()){
                    startActivity(intent);
                }
            }
        });

        //设置回车键搜索
        et_contact = (EditText) findViewById(R.id.cylxr_edText);
        et_contact.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Checking ACTION_UP means one Enter press triggers one search rather than one for
                // key down and one for key up.
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    //点击了回车
                    hideKerBoard(TopContactsActivity.this);
                    if (et_contact.getText().toString().equals("")){
                        Toast.makeText(TopContactsActivity.this,"请输入号码或者名字",Toast.LENGTH_SHORT).show();
                    }else{
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                httpToContact(et_contact.getText().toString());
                            }
                        }).start();
                    }
                }
                // Returning false leaves the key event to the EditText's normal handling.
                return false;
            }
        });
    }

    /**
     * 查询常用联系人
     */
    private void httpToContact(String contact) {
        Map<String, Object> map = new HashMap<>();
        // The typed text goes in the "telephone" field whether it is a number or a name. Paging is
        // fixed at page 1 with size 1000, so at most 1000 contacts come back.
        map.put("telephone", contact);
        map.put("pageNum",1);
        map.put("pageSize",1000);
        String param = gson.toJson(map);
        RequestBody requestBody = RequestBody.create(JSON, param);
        Request request = new Request.Builder().post(requestBody).url(UrlAddress.TOP_CONTACT).build();
        // enqueue runs the call on OkHttp's own threads, so this method returns at once and the
        // replies arrive asynchronously.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed call is only logged, so the list shown on screen stays as it was.
                Log.d(TAG, "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This runs on an OkHttp thread, so the body is handed to zcHandler rather than
                // parsed here next to the views.
                String result = response.body().string();
                Message message = new Message();
                message.obj = result;
                zcHandler.sendMessage(message);
            }
        });
    }

    /**
     * 隐藏键盘
     * @param context
     */
    private void hideKerBoard(Context context){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null){
            // The keyboard is hidden using the token of the currently focused view;
            // HIDE_NOT_ALWAYS keeps a keyboard that the user opened explicitly.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
