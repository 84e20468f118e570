/*
 * Lets the user search contact records by the text typed into the search field, then sends the
 * picked record back to the screen that opened this one. Pressing Enter or tapping the search view
 * hides the keyboard and, if the field is not empty, starts a thread that posts a JSON request
 * through OkHttp. The response body string goes to zcHandler, which parses it on the main thread
 * and either rebuilds the shared list and adapter or shows the no-data view. Tapping a row returns
 * its four fields with a result code chosen from the "which" extra. initView must run before any
 * search, because it creates the gson, client and list used later.
 */
package com.elnenex.ky.lily.add.activity;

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

public class SearchContactsActivity extends BaseActivity {
    private ImageView img_back;
    private RecyclerView recyclerView;
    private TopContactAdapter adapter;
    /**
     * Filled only by zcHandler and read by the row click listener; row positions from the adapter
     * index straight into it.
     */
    private List<SearchKDEntity> list;
    private TextView tv_nodata;
    private final static String TAG = "SearchContLog";
    /**
     * 媒体格式
     */
    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");
    /**
     * Created once in initView and reused for every search.
     */
    private OkHttpClient client;
    private Gson gson;
    private EditText et_ss;
    private TextView tv_ss;
    /**
     * 判断是发件还是收件
     */
    private String which;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activiti_top_contact);
        //顶部安全距离
        StatesBarUtils.fullScreenDarkMode(this);
        StatesBarUtils.forStatesBarPaddingTopOnView(this,
                findViewById(R.id.contact_RelativeLayout));
        // Only the values "fa" and "shou" lead to a setResult call; any other value sets no result
        // code.
        which = getIntent().getStringExtra("which");
        initView();
    }

    private void initView() {
        gson = new Gson();
        client = new OkHttpClient();
        list = new ArrayList<>();
        tv_nodata = (TextView) findViewById(R.id.top_contact_nodata);
        tv_nodata.setVisibility(View.GONE);
        recyclerView = (RecyclerView) findViewById(R.id.item_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        img_back = (ImageView) findViewById(R.id.img_kd_back);
        img_back.setOnClickListener(new OnClickLis());
        et_ss = (EditText) findViewById(R.id.item_kd_et);
        //键盘监听
        et_ss.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Enter delivers both a down and an up event, so checking ACTION_UP runs the
                // search once per press; returning false lets the field handle the key as well.
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    hideKerBoard(SearchContactsActivity.this);
                    // The check uses the untrimmed text, so input of only spaces passes it and is
                    // sent as an empty telephone after the trim in httpToContact.
                    if (!et_ss.getText().toString().equals("")) {
                        // The thread only starts httpToContact, which enqueues the call on
                        // OkHttp's own threads.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                httpToContact();
                            }
                        }).start();
                    } else {
                        Toast.makeText(SearchContactsActivity.this, "请输入姓名或者手机号", Toast.LENGTH_SHORT).show();
                    }
                }
                return false;
            }
        });
        tv_ss = (TextView) findViewById(R.id.item_kd_ss);
        tv_ss.setOnClickListener(new OnClickLis());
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
                // The list is emptied on every parsed response, whatever the code.
                list.clear();
                // Compared as a string; org.json's getString also turns a numeric 1 into "1", so
                // {"code":1,"data":[...]} fills the list.
                if (code.equals("1")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0, size = jsonArray.length(); i < size; i++) {
                        JSONObject dataJsonObject = jsonArray.getJSONObject(i);
                        SearchKDEntity entity = new SearchKDEntity();
                        // getString throws if a key is missing, which jumps to the catch before
                        // the adapter is set, so rows parsed so far are not shown.
                        entity.setCorporateName(dataJsonObject.getString("corporateName"));
                        entity.setCompanyAddress(dataJsonObject.getString("companyAddress"));
                        entity.setTelephone(dataJsonObject.getString("telephone"));
                        entity.setDot(dataJsonObject.getString("dot"));
                        list.add(entity);
                    }
                    tv_nodata.setVisibility(View.GONE);
                    // A new adapter is built for each response instead of notifying the old one.
                    adapter = new TopContactAdapter(list, SearchContactsActivity.this);
                    recyclerView.setAdapter(adapter);
                    //点击回传数据
                    adapter.setItemClickListener(new ItemClickListener() {
                        @Override
                        public void onclick(int position) {
                            Intent intent = new Intent();
                            intent.putExtra("corporateName", list.get(position).getCorporateName());
                            intent.putExtra("companyAddress", list.get(position).getCompanyAddress());
                            intent.putExtra("telephone", list.get(position).getTelephone());
                            intent.putExtra("dot", list.get(position).getDot());
                            //判断是发件还是收件，传递不同的码值
                            if (which.equals("fa")) {
                                setResult(1000, intent);
                            } else if (which.equals("shou")) {
                                setResult(1001, intent);
                            }
                            // Finishing here delivers the result set just above to the calling
                            // activity.
                            finish();
                        }
                    });
                } else {
                    //没有数据
                    tv_nodata.setVisibility(View.VISIBLE);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // "fa" sets 1002 and "shou" sets 1003, with no data; the screen stays open, so
                    // the caller gets the code once the user leaves.
                    if (which.equals("fa")) {
                        setResult(1002);
                    } else if (which.equals("shou")) {
                        setResult(1003);
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON is logged; the list may already have been cleared, so the
                // adapter is told.
                e.printStackTrace();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Sends a body such as {"telephone":"138","pageNum":1,"pageSize":1000} for input " 138 "; the
     * text is trimmed and the numbers are written as JSON numbers.
     */
    private void httpToContact() {
        Map<String, Object> map = new HashMap<>();
        map.put("telephone", et_ss.getText().toString().trim());
        map.put("pageNum", 1);
        map.put("pageSize", 1000);
        String param = gson.toJson(map);
        RequestBody requestBody = RequestBody.create(JSON, param);
        Request request = new Request.Builder().post(requestBody).url(UrlAddress.TOP_CONTACT).build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failures are only logged; no message reaches zcHandler, so the screen shows
                // nothing new.
                Log.d(TAG, "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // onResponse runs on an OkHttp thread, so the body is read here as a string and
                // handed to the main thread through the handler.
                String result = response.body().string();
                Message message = new Message();
                message.obj = result;
                zcHandler.sendMessage(message);
            }
        });
    }

    //点击事件
    class OnClickLis implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // One listener class serves both the back view and the search view, told apart by view
            // id.
            switch (view.getId()) {
                case R.id.img_kd_back:
                    finish();
                    break;
                // Same steps as the Enter key path in initView.
                case R.id.item_kd_ss:
                    hideKerBoard(SearchContactsActivity.this);
                    if (!et_ss.getText().toString().equals("")) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                httpToContact();
                            }
                        }).start();
                    } else {
                        Toast.makeText(SearchContactsActivity.this, "请输入姓名或者手机号", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }

    }

    /**
     * 关闭键盘
     */
    private void hideKerBoard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the window token of the view that has focus, normally the search field;
            // HIDE_NOT_ALWAYS keeps the keyboard if it was shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
