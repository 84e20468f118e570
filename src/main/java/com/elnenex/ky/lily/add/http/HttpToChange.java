/*
 * Uploads a personal-information change as a multipart form: the image stored at skky/img.jpg on
 * external storage, plus the company name, company phone, company address, name, telephone and a
 * bot field. ToRequet builds the request against CHANGESELF_URL and executes it synchronously. It
 * returns the response body, or an empty string if the call throws an IOException.
 */
package com.elnenex.ky.lily.add.http;

import android.os.Environment;
import android.util.Log;

import com.elnenex.ky.lily.add.url.url;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 用于个人信息修改请求数据
 */

public class HttpToChange {
    private String telephone;
    private String corporateName;
    private String companyTelephone;
    private String companyAddress;
    private String name;
    private RequestBody requestBody;
    private String bot;

    public HttpToChange(String telephone, String corporateName, String companyTelephone, String companyAddress, String name,String bot) {
        this.telephone = telephone;
        this.corporateName = corporateName;
        this.companyTelephone = companyTelephone;
        this.companyAddress = companyAddress;
        this.name = name;
        this.bot=bot;
    }

    public String ToRequet() {

        // The skky directory is created if it is missing so the image path below has a parent
        // folder; the image file itself is not created here.
        File filest = new File(Environment.getExternalStorageDirectory() + "/skky");
        if (!filest.exists()) {
            filest.mkdirs();
        }
        File file = new File(Environment.getExternalStorageDirectory() + "/skky/img.jpg");
        MultipartBody.Builder requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", "img", RequestBody.create(MediaType.parse("image/jpeg"), file))
                .addFormDataPart("corporateName", corporateName)
                .addFormDataPart("companyTelephone", companyTelephone)
                .addFormDataPart("companyAddress", companyAddress)
                .addFormDataPart("name", name)
                .addFormDataPart("telephone", telephone)
                .addFormDataPart("bot",bot);
        Log.v("TAG","结果是:"+"2");

        this.requestBody = requestBody.build();
        Request request = new Request.Builder()
                .post(this.requestBody)
                .url(url.CHANGESELF_URL)
                .build();

        OkHttpClient okHttpClient = new OkHttpClient();
        String result="";
        try {
            // execute blocks the calling thread until the response arrives, so ToRequet must be
            // called off the main thread.
            Response response = okHttpClient.newCall(request).execute();
            result=response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }


}
