/*
 * Sends one blocking JSON POST that sets the nickname of a phone number to url.user_head followed
 * by that number, and returns the raw reply text.
 */
package com.elnenex.ky.lily.add.http;

import com.elnenex.ky.lily.add.url.url;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 用于修改别名(腾讯云通讯昵称)，同步请求
 */
public class ChangeNickName {
    private String telephone;

    public ChangeNickName(String telephone) {
        this.telephone = telephone;
    }

    /**
     * execute blocks the calling thread until the reply arrives, so call this off the main thread;
     * on IOException the result stays the empty string.
     */
    public String ChangeName() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("telephone", telephone);
            // For telephone "123" the nickName becomes url.user_head with "123" appended.
            jsonObject.put("nickName", url.user_head + telephone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request = new Request.Builder()
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString()))
                .url(url.CHANGENICKNAME_URL)
                .build();
        String result = "";
        try {
            Response response = new OkHttpClient().newCall(request).execute();
            result = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
