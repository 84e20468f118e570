/*
 * Posts a vehicle's start and end mileage as a JSON body to the server's selectTravlTime endpoint,
 * together with the name and phone stored in the loginmsg preferences. The caller builds the
 * object with the mileage values, registers a CallBackCar via setCallBackCar, then calls
 * startRequest. OkHttp runs the call asynchronously and hands either the response body or the
 * exception text to that callback.
 */
package com.elnenex.ky.lily.add.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnenex.ky.lily.add.interfaces.CallBackCar;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于提交里程耗时计算
 */

public class HttpToCar {
    /**
     * Built once from the shared server path when the class loads.
     */
    private static String url = com.elnenex.ky.lily.add.url.url.Server_path + "/skkx/Login/selectTravlTime";
    private final Context context;
    private String vehicle;
    private String startAmile;
    private String endMile;
    private CallBackCar callBackCar;

    public HttpToCar(Context context, String vehicle, String startAmile, String endMile) {
        this.context = context;
        this.vehicle = vehicle;
        this.startAmile = startAmile;
        this.endMile = endMile;
    }

    public void startRequest() {
        // The name and phone come from the loginmsg preferences; a missing key yields null, and
        // JSONObject.put drops a null value instead of sending it.
        SharedPreferences preferences = context.getSharedPreferences("loginmsg", Context.MODE_PRIVATE);
        OkHttpClient client = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/json");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", preferences.getString("name", null));
            jsonObject.put("phone", preferences.getString("telephone", null));
            jsonObject.put("vehicle", vehicle);
            jsonObject.put("startAMile", startAmile);
            jsonObject.put("endMile", endMile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // FormBody.create here only wraps the JSON text with the application/json media type; no
        // form encoding is applied.
        RequestBody requestBody = FormBody.create(mediaType,jsonObject.toString());
        Request request = new Request.Builder().post(requestBody).url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // Both outcomes reach the same callback on an OkHttp background thread, so the
                // receiver can tell a failure from a response only by the text, and it must switch
                // to the main thread before touching views.
                callBackCar.toResult(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                callBackCar.toResult(response.body().string());
            }
        });
    }

    public void setCallBackCar(CallBackCar callBackCar) {
        this.callBackCar = callBackCar;
    }
}
