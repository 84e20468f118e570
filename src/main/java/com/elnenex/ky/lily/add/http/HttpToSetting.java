/*
 * Submits account settings as a multipart form to REGISTER_URL: the skky/img.jpg image, the
 * company details, name, telephone and password, a nickname built from user_head and the
 * telephone, and a verification value. The caller sets a ReturnHttpResult and then calls
 * SaveSettingMsg. OkHttp sends the request asynchronously and passes either the response body or
 * the exception message to that callback.
 */
package com.elnenex.ky.lily.add.http;

import android.content.ContentResolver;
import android.os.Environment;
import android.util.Log;

import com.elnenex.ky.lily.add.interfaces.ReturnHttpResult;
import com.elnenex.ky.lily.add.url.url;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 用于账户信息设置保存
 */

public class HttpToSetting {
    private String password;
    private String corporateName;
    private String companyTelephone;
    private String companyAddress;
    private String name;
    private String telephone;
    private ReturnHttpResult returnHttpResult;
    private ContentResolver contentResolver;
    private String verification;
    public HttpToSetting(String password, String corporateName, String companyTelephone, String companyAddress, String name, String telephone,String verification) {
        this.verification=verification;
        this.password = password;
        this.corporateName = corporateName;
        this.companyAddress = companyAddress;
        this.name = name;
        this.telephone = telephone;
        this.companyTelephone=companyTelephone;
    }



    public void SaveSettingMsg() {

        // The skky folder is created if it is missing so the image path has a parent directory;
        // the image itself must already exist by the time the body is written.
        File filest = new File(Environment.getExternalStorageDirectory() + "/skky");
        if (!filest.exists()) {
            filest.mkdirs();
        }
        File file = new File(Environment.getExternalStorageDirectory() + "/skky/img.jpg");

        MultipartBody.Builder requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", "img", RequestBody.create(MediaType.parse("img"), file))
                .addFormDataPart("corporateName",corporateName)
                .addFormDataPart("companyTelephone",companyTelephone)
                .addFormDataPart("companyAddress", companyAddress)
                .addFormDataPart("name",name)
                .addFormDataPart("telephone",telephone)
                .addFormDataPart("password",password)
                .addFormDataPart("nickName", url.user_head+telephone)
                .addFormDataPart("verification",verification);
        // Logs a new RequestBody built for the same file; it is not the one placed in the form.
        Log.v("CESHIHUIDIAO" ,"img:"+RequestBody.create(MediaType.parse("img"), file).toString());
        RequestBody requestBody1 = requestBody.build();
        Request request = new Request.Builder()
                .post(requestBody1)
                .url(url.REGISTER_URL)
                .build();

        OkHttpClient okHttpClient = new OkHttpClient();

        // Callbacks arrive on an OkHttp background thread, so the ReturnHttpResult receiver must
        // switch to the main thread before touching views; setReturnHttpResult must be called
        // before SaveSettingMsg.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure passes only the exception message, which can be null, through the same
                // callback that receives a successful body.
                returnHttpResult.clickReturnHttpResult(e.getMessage());
                Log.v("CESHIHUIDIAO" ,"failue:"+e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                returnHttpResult.clickReturnHttpResult(result);
                Log.v("CESHIHUIDIAO" ,"response:"+result);

            }
        });

    }

    public void setReturnHttpResult(ReturnHttpResult returnHttpResult) {
        this.returnHttpResult = returnHttpResult;
    }
}
