/*
 * Drives a two-step confirmation after a QR scan. getMsg stores the context, URL, parameter map
 * and capture activity, then shows a dialog with the scanned orderid. Pressing that dialog's
 * confirm button calls ToVolley, which posts the map as a JSON object through Volley and shows a
 * second dialog with the result. The static ooaBlean flag alternates on each confirm press, so one
 * press sends the request and the next press makes the capture activity scan again. The context
 * must be an Activity, because the dialog layout is inflated through it.
 */
package com.elnenex.ky.lily.add.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.elnenex.ky.lily.R;
import com.elnenex.ky.lily.add.jsonobject.Now;
import com.elnenex.ky.lily.add.qr.WeChatCaptureActivity;

import java.util.Map;

import org.json.JSONObject;

/**
 * 用于扫码后确认并提交请求
 */

public class HttpToClient {
    String path;//路径
    Map<String, String> map;//接收发送参数
    JsonObjectRequest jsonObjectRequest;
    RequestQueue mQueue;
    private JSONObject jsonObject;
    private Response.Listener<JSONObject> response;
    private Response.ErrorListener errorListener;
    Context context;
    WeChatCaptureActivity weChatCaptureActivity;
    private Now qrMessge;
    /**
     * A new request queue is created for each send and stopped in both the success and the error
     * listener, so each queue serves one request.
     */
    public void ToVolley() {
        mQueue = Volley.newRequestQueue(context);
        jsonObject = new JSONObject(map);
        response = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Gson gson = new Gson();
                System.out.println("错误日志：" + response.toString());
                // The response is parsed into Now; a code of "1" shows a success message (操作成功),
                // and any other code shows the server's message followed by an exclamation mark.
                qrMessge = gson.fromJson(response.toString(), Now.class);
                String msg = qrMessge.getCode();
                // The raw response is kept in a static field that all instances share.
                reuslte = response.toString();
                mQueue.stop();
                if (msg.equals("1")) {
                    FiletoZc(context,"操作成功");
                } else {
                    FiletoZc(context,qrMessge.getMessage()+"!");
                }
            }
        };

        errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("网络请求失败:" + error.getMessage());
                mQueue.stop();
                FiletoZc(context, "网络请求失败");
            }
        };
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, path, jsonObject, response, errorListener);
        mQueue.add(jsonRequest);
    }

    public void getMsg(Context context, String path, Map<String, String> map,WeChatCaptureActivity weChatCaptureActivity) {
        this.context = context;
        this.path = path;
        this.map = map;
        this.weChatCaptureActivity=weChatCaptureActivity;
        // Shows the orderid for confirmation; nothing is sent until the confirm button is pressed.
        FiletoZc(context,map.get("orderid"));
        System.out.println("网络请求失败 orderid:"+map.get("orderid"));
    }

    private AlertDialog.Builder buildert;
    private View hint_view;
    /**
     * Because this flag is static, the alternation is shared across all instances: true means the
     * next confirm press sends the request, and false means it triggers a rescan.
     */
    static boolean ooaBlean=true;
    private TextView textView;
    private AlertDialog alertDialog;
    private static   String reuslte;

    private void FiletoZc(Context context,String string) {
        buildert = new AlertDialog.Builder(context);
        hint_view = ((Activity) context).getLayoutInflater().inflate(R.layout.qr_hint, null);
        textView = (TextView) hint_view.findViewById(R.id.qr_result_text);
        textView.setText(string);
        buildert.setView(hint_view);
        alertDialog = buildert.create();
        alertDialog.setCanceledOnTouchOutside(false);

        hint_view.findViewById(R.id.qr_send_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

                // Example: after a scan, the first press sends the request and sets the flag to
                // false; pressing the result or error dialog then rescans and sets it back to
                // true, so the next scan's first press sends again.
                if (ooaBlean)
                {
                    ooaBlean=false;
                    ToVolley();
                }else
                {
                    ooaBlean=true;
                    //重新扫二维码
                    weChatCaptureActivity.reScan();
                }
            }
        });

        alertDialog.show();

        //重新制定控件大小
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // These pixel sizes are set after show so that they replace the attributes the window
        // received when it was shown.
        params.height = 480;
        params.width = 800;
        window.setAttributes(params);

    }



}
