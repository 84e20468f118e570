/*
 * Posts a JSON object to a given URL with OkHttp and delivers the response text, tagged with the
 * caller's tag, to a CallBackResult on the thread that owns the Handler. ToUncoupled starts a
 * thread that enqueues the call. onResponse and onFailure post the text to the Handler, whose
 * handleMessage stores it and calls the callback if one is set. A failure is turned into a JSON
 * string with code 0 and a network-failure message, so receivers parse one shape for both
 * outcomes.
 */
package com.elnenex.ky.lily.add.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 用于Json对象参数的异步请求
 */

public class ObjectHttp implements okhttp3.Callback {
    private final String path;
    private Context context;
    private JSONObject jsonObject;
    private OkHttpClient okHttpClient;
    private final MediaType mediaType;
    public int tag;
    private CallBackResult callBackResult;
    private String order_details; //请求结果

    public ObjectHttp(Context context, JSONObject jsonObject, String path, int tag) {
        this.path = path;
        this.context = context;
        this.jsonObject = jsonObject;
        this.tag = tag;
        mediaType = MediaType.parse("application/json");
    }

    public void ToUncoupled() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ToRequest();
            }
        }).start();
    }

    private void ToRequest() {
        okHttpClient = new OkHttpClient();
        RequestBody requestBody = FormBody.create(mediaType, jsonObject.toString());
        Request request = new Request.Builder()
                .url(path)
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(this);
    }

    private static final String TAG = "ObjectHttp";
    /**
     * The Handler binds to the looper of the thread that constructs the ObjectHttp, so the object
     * must be built on a thread with a looper, normally the main thread, for results to arrive
     * there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            order_details = (String) msg.obj;
            Log.e(TAG, "ObjectHttp is:" + order_details + "  " + tag);
            // The callback is read at delivery time, so setCallBackResult may be called after
            // ToUncoupled as long as the response has not yet arrived.
            if (callBackResult != null) {
                callBackResult.onBackString(tag, order_details);
            }
        }
    };

    @Override
    public void onFailure(Call call, IOException e) {
        handler.obtainMessage(0, "{\"code\":\"0\",\"message\":\"网络请求失败\"}").sendToTarget();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Message message = new Message();
        message.obj = response.body().string();
        handler.sendMessage(message);
    }

    public void setCallBackResult(CallBackResult callBackResult) {
        this.callBackResult = callBackResult;
    }
}
