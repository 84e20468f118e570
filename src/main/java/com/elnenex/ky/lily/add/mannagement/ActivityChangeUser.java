/*
 * Edits one user record passed in through the starting Intent. onCreate fills the text fields, a
 * role label and ten permission checkboxes from the UserEntity, then builds the fixed role picker
 * popup. Tapping the dot label fetches dot names from the server and shows them in a second popup.
 * Confirm checks that every field is filled, rebuilds the permission flag string from the
 * checkboxes and posts everything as JSON. Network callbacks run off the main thread and pass raw
 * response strings to two Handlers, which parse them and update the UI on the main thread.
 */
package com.elnenex.ky.lily.add.mannagement;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.elnenex.ky.lily.entity.UserEntity;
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
 * 修改用户信息的Activity
 */
public class ActivityChangeUser extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ActivityChLog";
    private Button btn_confrm;
    private EditText et_companyName, et_address, et_companyPhone, et_name;
    private TextView tv_phone, tv_dot, tv_position;
    private RecyclerView mDotRecyclerView, mPositionRecyclerView;

    /**
     * Ten checkboxes, each mirroring one character of userprivilege by index: cb_kd is index 0,
     * cb_jz 1, and so on in declaration order up to cb_sdzc at index 9.
     */
    private CheckBox cb_kd, cb_jz, cb_ds, cb_jzgl, cb_cx, cb_zfsh, cb_dsgl, cb_zc, cb_dh, cb_sdzc;

    private UserEntity entity;
    /**
     * Permission flag string taken from entity.getPrivilege(). It is separate from
     * entity.getUserprivilege(), which holds the role code. initView reads it to set the
     * checkboxes, and initData uses it as the template for the updated flags.
     */
    private String userprivilege;

    private PopupWindow mPositionPopupWindow;
    private PopupWindow mDotPopupWindow;
    private List<String> positionList;
    private List<String> dotList;

    private OkHttpClient client;
    private Gson gson;
    /**
     * Content type for both POST bodies. Each body is a Gson-serialized Map<String, String>.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Shared by both popup builders. After setPositionPopupWindow it references the position
     * adapter, and each successful dot fetch replaces it with a new dot adapter.
     */
    private TextAdapter dotAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_user);
        StatesBarUtils.fullScreenDarkMode(this);
        StatesBarUtils.forStatesBarPaddingTopOnView(this, findViewById(R.id.change_user_RelativeLayout));

        // The starting Intent must carry a serialized UserEntity under "entity". Without it,
        // entity is null and the next line throws NullPointerException.
        entity = (UserEntity) getIntent().getSerializableExtra("entity");
        userprivilege = entity.getPrivilege();
        initView();
        // The position popup is built once here because its list is fixed. The dot popup gets its
        // content only after each successful fetch.
        setPositionPopupWindow();
    }

    /**
     * 初始化加载数据
     */
    private void initView() {
        gson = new Gson();
        client = new OkHttpClient();
        dotList = new ArrayList<>();
        // Both popups exist from the start, so the null checks in onClick always pass. Dismissing
        // a popup that is not showing has no effect.
        mDotPopupWindow = new PopupWindow(this);
        mPositionPopupWindow = new PopupWindow(this);

        et_companyName = (EditText) findViewById(R.id.change_user_company_name);
        et_companyName.setText(entity.getCorporateName());

        et_address = (EditText) findViewById(R.id.change_user_address);
        et_address.setText(entity.getCompanyAddress());

        et_companyPhone = (EditText) findViewById(R.id.change_user_phone);
        et_companyPhone.setText(entity.getCompanyTelephone());

        et_name = (EditText) findViewById(R.id.change_user_name);
        et_name.setText(entity.getName());

        tv_phone = (TextView) findViewById(R.id.change_user_phone_number);
        tv_phone.setText(entity.getTelephone());

        tv_position = (TextView) findViewById(R.id.change_user_position);
        tv_position.setOnClickListener(this);
        // Maps the role code to its label. A code outside 2 to 5 leaves the label's layout text,
        // and httpToChangeUser maps the label back to a code on confirm.
        if (entity.getUserprivilege().equals("5")) {
            tv_position.setText("职员");
        } else if (entity.getUserprivilege().equals("4")) {
            tv_position.setText("超级管理员");
        } else if (entity.getUserprivilege().equals("3")) {
            tv_position.setText("管理员");
        } else if (entity.getUserprivilege().equals("2")) {
            tv_position.setText("用户");
        }

        tv_dot = (TextView) findViewById(R.id.change_user_dot);
        tv_dot.setText(entity.getDot());
        tv_dot.setOnClickListener(this);

        btn_confrm = (Button) findViewById(R.id.change_user_confirm);
        btn_confrm.setOnClickListener(this);
        findViewById(R.id.change_user_back).setOnClickListener(this);

        cb_kd = (CheckBox) findViewById(R.id.change_user_kd);
        // A checkbox is checked only when its character is "1"; any other character unchecks it.
        // userprivilege needs at least ten characters, or substring throws
        // StringIndexOutOfBoundsException. For example, "1000000001" checks only cb_kd and
        // cb_sdzc.
        if (userprivilege.substring(0, 1).equals("1")) {
            cb_kd.setChecked(true);
        } else {
            cb_kd.setChecked(false);
        }

        cb_jz = (CheckBox) findViewById(R.id.change_user_jz);
        if (userprivilege.substring(1, 2).equals("1")) {
            cb_jz.setChecked(true);
        } else {
            cb_jz.setChecked(false);
        }

        cb_ds = (CheckBox) findViewById(R.id.change_user_ds);
        if (userprivilege.substring(2, 3).equals("1")) {
            cb_ds.setChecked(true);
        } else {
            cb_ds.setChecked(false);
        }

        cb_jzgl = (CheckBox) findViewById(R.id.change_user_jzgl);
        if (userprivilege.substring(3, 4).equals("1")) {
            cb_jzgl.setChecked(true);
        } else {
            cb_jzgl.setChecked(false);
        }

        cb_cx = (CheckBox) findViewById(R.id.change_user_cx);
        if (userprivilege.substring(4, 5).equals("1")) {
            cb_cx.setChecked(true);
        } else {
            cb_cx.setChecked(false);
        }

        cb_zfsh = (CheckBox) findViewById(R.id.change_user_zfsh);
        if (userprivilege.substring(5, 6).equals("1")) {
            cb_zfsh.setChecked(true);
        } else {
            cb_zfsh.setChecked(false);
        }

        cb_dsgl = (CheckBox) findViewById(R.id.change_user_dsgl);
        if (userprivilege.substring(6, 7).equals("1")) {
            cb_dsgl.setChecked(true);
        } else {
            cb_dsgl.setChecked(false);
        }

        cb_zc = (CheckBox) findViewById(R.id.change_user_zc);
        if (userprivilege.substring(7, 8).equals("1")) {
            cb_zc.setChecked(true);
        } else {
            cb_zc.setChecked(false);
        }

        cb_dh = (CheckBox) findViewById(R.id.change_user_dh);
        if (userprivilege.substring(8, 9).equals("1")) {
            cb_dh.setChecked(true);
        } else {
            cb_dh.setChecked(false);
        }

        cb_sdzc = (CheckBox) findViewById(R.id.change_user_sdzc);
        // substring(9) keeps everything from index 9 onward, so this box is checked only when that
        // tail is exactly "1".
        if (userprivilege.substring(9).equals("1")) {
            cb_sdzc.setChecked(true);
        } else {
            cb_sdzc.setChecked(false);
        }

    }

    /**
     * 从服务端拿取网点数据
     */
    @SuppressLint("HandlerLeak")
    private Handler dotHandler = new Handler() {
        // The no-arg Handler binds to the looper of the thread that constructs the activity, which
        // is the main thread, so handleMessage may touch views. It expects JSON with "code"; for
        // "1" it reads "data" as an array of objects, each with a "name".
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            try {
                JSONObject jsonObject = new JSONObject(result);
                String code = jsonObject.getString("code");
                dotList.clear();      //先清空列表，然后再添加数据
                // dotList is cleared before the code is checked, so a non-"1" reply also leaves
                // the list empty.
                if (code.equals("1")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    int size = jsonArray.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject dataJsonObject = jsonArray.getJSONObject(i);
                        dotList.add(dataJsonObject.getString("name"));
                    }
                    //这里必须要加载数据之后才设置PopupWindow；页面已关闭时不再弹出
                    if (!isFinishing()) {
                        setDotPopupWindow();
                        mDotPopupWindow.showAsDropDown(tv_dot);
                    }
                } else {
                    Toast.makeText(ActivityChangeUser.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // Malformed JSON or a missing key only prints the stack trace, with no popup and
                // no toast.
                e.printStackTrace();
            }
        }
    };

    /**
     * 与服务端通信，拿取网点的数据
     */
    private void httpToDot() {
        Map<String, String> map = new HashMap<>();
        map.put("name", "");
        String param = gson.toJson(map);
        RequestBody requestBody = RequestBody.create(JSON, param);
        Request request = new Request.Builder().post(requestBody).url(UrlAddress.DOT).build();
        // enqueue runs the call on OkHttp's own thread, and the callback runs there as well. That
        // is why the result goes through dotHandler instead of touching views directly.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged, so the user sees no popup and no message.
                Log.d(TAG, "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read fully here, on the background thread, because the handler only
                // receives the string.
                String result = response.body().string();
                Message message = new Message();
                message.obj = result;
                dotHandler.sendMessage(message);
            }
        });
    }

    /**
     * 与服务端进行信息的修改
     */
    private void httpToChangeUser(StringBuilder stringBuilder) {
        // Sends the edited fields together with the id of the record being changed. "privilege"
        // carries the flag string built by initData, and "dot" carries the label text.
        Map<String, String> map = new HashMap<>();
        map.put("id", entity.getId());
        map.put("corporateName", et_companyName.getText().toString());
        map.put("companyAddress", et_address.getText().toString());
        map.put("companyTelephone", et_companyPhone.getText().toString());
        map.put("name", et_name.getText().toString());
        map.put("privilege", String.valueOf(stringBuilder));
        // Reverse of the mapping in initView. A label other than these four sends no
        // "userprivilege" key at all.
        if (tv_position.getText().equals("职员")) {
            map.put("userprivilege", "5");
        } else if (tv_position.getText().equals("超级管理员")) {
            map.put("userprivilege", "4");
        } else if (tv_position.getText().equals("管理员")) {
            map.put("userprivilege", "3");
        } else if (tv_position.getText().equals("用户")) {
            map.put("userprivilege", "2");
        }
        map.put("dot", tv_dot.getText().toString());
        String param = gson.toJson(map);

        RequestBody requestBody = RequestBody.create(JSON, param);
        Request request = new Request.Builder().post(requestBody).url(UrlAddress.CHANGE_USER).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "onFailure: " + e.getMessage());
                // Builds a reply with code "0". changeHandler then shows the failure message
                // through the same path as a server-side error.
                changeHandler.obtainMessage(0, "{\"code\":\"0\",\"message\":\"网络请求失败\"}").sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Message message = new Message();
                message.obj = result;
                changeHandler.sendMessage(message);
            }
        });
    }

    /**
     * 与服务端通信，接收返回的结果
     */
    @SuppressLint("HandlerLeak")
    private Handler changeHandler = new Handler() {
        // Runs on the main thread. Code "1" closes the screen and shows the server's message. Any
        // other code shows the message and keeps the screen open, so the user can retry.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            try {
                JSONObject jsonObject = new JSONObject(result);
                String code = jsonObject.getString("code");
                dotList.clear();
                if (code.equals("1")) {
                    finish();
                    // The toast still appears after finish() because the system shows toasts
                    // outside the activity's window.
                    Toast.makeText(ActivityChangeUser.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ActivityChangeUser.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 设置网点位置
     */
    private void setDotPopupWindow() {
        // Rebuilt on every successful fetch. A new view and adapter replace the popup's content,
        // so it always lists the current dotList.
        View view = LayoutInflater.from(this).inflate(R.layout.text_recyclerview, null, false);
        dotAdapter = new TextAdapter(dotList, this);
        mDotRecyclerView = view.findViewById(R.id.text_recyclerView);
        mDotRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mDotRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mDotRecyclerView.setAdapter(dotAdapter);
        dotAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onclick(int position) {
                // The chosen name goes into tv_dot, and checkMsg and httpToChangeUser later read
                // it from there.
                tv_dot.setText(dotList.get(position));
                mDotPopupWindow.dismiss();
            }
        });
        mDotPopupWindow.setContentView(view);
        mDotPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDotPopupWindow.setAnimationStyle(R.style.PopupWindowStyle);
        // MATCH_PARENT in both directions makes the popup fill the space below its anchor, with a
        // transparent background behind the list.
        mDotPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mDotPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 设置职员选择列表
     */
    private void setPositionPopupWindow() {
        // These labels must match the strings in initView and httpToChangeUser exactly, or no role
        // code is sent on confirm.
        positionList = new ArrayList<>();
        positionList.add("超级管理员");
        positionList.add("管理员");
        positionList.add("用户");
        positionList.add("职员");
        View view = LayoutInflater.from(this).inflate(R.layout.text_recyclerview, null, false);
        dotAdapter = new TextAdapter(positionList, this);
        mPositionRecyclerView = view.findViewById(R.id.text_recyclerView);
        mPositionRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mPositionRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mPositionRecyclerView.setAdapter(dotAdapter);
        // The click is handled with positionList, so position indexes this list in display order.
        // For example, position 1 sets the label to 管理员, which sends code "3".
        dotAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onclick(int position) {
                tv_position.setText(positionList.get(position));
                mPositionPopupWindow.dismiss();
            }
        });
        mPositionPopupWindow.setContentView(view);
        mPositionPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPositionPopupWindow.setAnimationStyle(R.style.PopupWindowStyle);
        mPositionPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPositionPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 给控件、条目添加点击事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.change_user_back:
                finish();
                break;
            case R.id.change_user_dot:
                // Each picker dismisses the other, so at most one popup shows at a time.
                if (mPositionPopupWindow != null) {
                    mPositionPopupWindow.dismiss();
                }
                hideKerBoard(this);
                // httpToDot only enqueues the call. The dot popup appears later, when dotHandler
                // receives a successful reply.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        httpToDot();
                    }
                }).start();
                break;
            case R.id.change_user_position:
                if (mDotPopupWindow != null) {
                    mDotPopupWindow.dismiss();
                }
                hideKerBoard(this);
                // No network is needed here because the role list was built in onCreate.
                mPositionPopupWindow.showAsDropDown(tv_position);
                break;
            case R.id.change_user_confirm:
                checkMsg();

                break;
        }
    }

    /**
     * 检查输入框内数据，是否完整。把数据与服务端进行交互
     */
    private void checkMsg() {
        // All six values must be non-empty. Text made only of spaces counts as filled.
        if (et_companyName.getText().toString().equals("") || et_address.getText().toString().equals("") || et_companyPhone.getText().toString().equals("") || et_name.getText().toString().equals("") || tv_position.getText().toString().equals("") || tv_dot.getText().toString().equals("")) {
            Toast.makeText(this, "请完善信息", Toast.LENGTH_SHORT).show();
        } else {
            // initData reads checkbox state, so it runs here on the main thread. The finished
            // builder is then handed to the worker thread.
            final StringBuilder stringBuilder = initData();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    httpToChangeUser(stringBuilder);
                }
            }).start();
        }
    }

    /**
     * 初始化权限数据
     */
    private StringBuilder initData() {
        // Starts from a copy of the original flags, so any characters after index 9 stay as they
        // were. For example, "1000000001" with cb_jz also checked becomes "1100000001".
        StringBuilder stringBuilder = new StringBuilder(userprivilege);
        if (cb_kd.isChecked()) {
            stringBuilder.replace(0, 1, "1");
        } else {
            stringBuilder.replace(0, 1, "0");
        }
        if (cb_jz.isChecked()) {
            stringBuilder.replace(1, 2, "1");
        } else {
            stringBuilder.replace(1, 2, "0");
        }
        if (cb_ds.isChecked()) {
            stringBuilder.replace(2, 3, "1");
        } else {
            stringBuilder.replace(2, 3, "0");
        }
        if (cb_jzgl.isChecked()) {
            stringBuilder.replace(3, 4, "1");
        } else {
            stringBuilder.replace(3, 4, "0");
        }
        if (cb_cx.isChecked()) {
            stringBuilder.replace(4, 5, "1");
        } else {
            stringBuilder.replace(4, 5, "0");
        }
        if (cb_zfsh.isChecked()) {
            stringBuilder.replace(5, 6, "1");
        } else {
            stringBuilder.replace(5, 6, "0");
        }
        if (cb_dsgl.isChecked()) {
            stringBuilder.replace(6, 7, "1");
        } else {
            stringBuilder.replace(6, 7, "0");
        }
        if (cb_zc.isChecked()) {
            stringBuilder.replace(7, 8, "1");
        } else {
            stringBuilder.replace(7, 8, "0");
        }
        if (cb_dh.isChecked()) {
            stringBuilder.replace(8, 9, "1");
        } else {
            stringBuilder.replace(8, 9, "0");
        }
        if (cb_sdzc.isChecked()) {
            stringBuilder.replace(9, 10, "1");
        } else {
            stringBuilder.replace(9, 10, "0");
        }
        return stringBuilder;
    }


    /**
     * 隐藏输入法
     */
    private void hideKerBoard(Context context) {
        // Hides the soft keyboard of the focused view's window so that a popup shown next is not
        // covered.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
