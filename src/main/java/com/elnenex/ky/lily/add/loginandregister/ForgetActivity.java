/*
 * Resets a password by phone in two steps. The code button POSTs the phone number to request a
 * verification code, and the confirm button POSTs phone, code and new password. post sends each
 * request asynchronously and routes every reply, including a synthesized failure reply, to a
 * main-thread Handler as a JSON string. codeHandler only toasts the server message, while
 * changeHandler also closes the screen when code is "1".
 */
package com.elnenex.ky.lily.add.loginandregister;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.elnenex.ky.lily.R;
import com.elnenex.ky.lily.add.url.url;
import com.elnenex.ky.lily.utils.StatesBarUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 忘记密码：手机验证码重设密码
 */
public class ForgetActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText forget_phone;
    private EditText forget_verification;
    private EditText forget_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        StatesBarUtils.fullScreenDarkMode(this);
        StatesBarUtils.forStatesBarPaddingTopOnView(this, findViewById(R.id.forget_title));
        forget_phone = (EditText) findViewById(R.id.forget_phone);
        forget_verification = (EditText) findViewById(R.id.forget_verification);
        forget_password = (EditText) findViewById(R.id.forget_password);
        findViewById(R.id.forget_back).setOnClickListener(this);
        findViewById(R.id.forget_get_code).setOnClickListener(this);
        findViewById(R.id.forget_sure).setOnClickListener(this);
    }

    /**
     * The JSON body is started with the phone before branching, so both requests share it; all
     * three fields are read even for the back button.
     */
    @Override
    public void onClick(View v) {
        String phone = forget_phone.getText().toString().trim();
        String verification = forget_verification.getText().toString().trim();
        String password = forget_password.getText().toString();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("telephone", phone);
            switch (v.getId()) {
                case R.id.forget_back:
                    finish();
                    break;
                case R.id.forget_get_code:
                    // The phone was trimmed, so input made only of spaces counts as empty and no
                    // request is sent.
                    if (phone.length() <= 0) {
                        Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    } else {
                        post(url.FORGETPASS_URL, jsonObject, codeHandler);
                    }
                    break;
                case R.id.forget_sure:
                    // The password is not trimmed, so a password of spaces passes this check and
                    // any inner spaces are kept.
                    if (phone.length() <= 0 || verification.length() <= 0 || password.length() <= 0) {
                        Toast.makeText(this, "您有信息尚未输入，请输入", Toast.LENGTH_LONG).show();
                    } else {
                        jsonObject.put("verification", verification);
                        jsonObject.put("password", password);
                        post(url.CHANGEPASS_URL, jsonObject, changeHandler);
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * enqueue returns at once and the callbacks run on an OkHttp worker thread, which cannot show
     * Toasts; the Handler carries the reply back to the main thread.
     */
    private void post(String path, JSONObject jsonObject, final Handler handler) {
        Request request = new Request.Builder()
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString()))
                .url(path)
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failure is turned into a reply-shaped JSON with code "0", so handlers parse one
                // format and changeHandler does not finish the screen.
                handler.sendMessage(handler.obtainMessage(0, "{\"code\":\"0\",\"message\":\"网络请求失败\"}"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendMessage(handler.obtainMessage(0, response.body().string()));
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler codeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                JSONObject jsonObject = new JSONObject((String) msg.obj);
                Toast.makeText(ForgetActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler changeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                JSONObject jsonObject = new JSONObject((String) msg.obj);
                Toast.makeText(ForgetActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                // Only code "1" ends the screen; any other code, including the synthetic "0" on
                // network failure, leaves the form open for another try.
                if (jsonObject.getString("code").equals("1")) {
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
