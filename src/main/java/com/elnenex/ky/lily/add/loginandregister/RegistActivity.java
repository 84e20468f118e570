/*
 * Registers an account. Tapping the head image picks a gallery photo, crops it square and saves it
 * to a file, and the code button requests an SMS verification code. Confirm validates seven text
 * fields plus the saved photo before handing them to HttpToSetting. HttpToSetting reports back
 * through clickReturnHttpResult, which hops to the main thread, closes the loading dialog and
 * finishes on code "1". The verification reply goes through codeHandler instead, except for a
 * network failure, which is passed to clickReturnHttpResult.
 */
package com.elnenex.ky.lily.add.loginandregister;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.elnenex.ky.lily.R;
import com.elnenex.ky.lily.add.http.HttpToSetting;
import com.elnenex.ky.lily.add.interfaces.ReturnHttpResult;
import com.elnenex.ky.lily.add.url.url;
import com.elnenex.ky.lily.add.widget.WeiboDialogUtils;
import com.elnenex.ky.lily.utils.StatesBarUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 注册：头像、手机验证码与公司信息，由 HttpToSetting 提交
 */
public class RegistActivity extends AppCompatActivity implements View.OnClickListener, ReturnHttpResult {
    /**
     * Request codes that let onActivityResult tell the gallery pick apart from the crop result.
     */
    private final int CHOOSE_PHOTO = 1004;
    private final int PHOTO_REQUEST_CUT = 1005;
    private ImageView regist_head;
    private EditText regist_phone, regist_verification, regist_password, regist_name;
    private EditText regist_company_name, regist_company_telephone, regist_company_address;
    /**
     * True only after a cropped image was written to disk by SaveImage; confirm refuses to submit
     * while it is false.
     */
    private boolean hasHead = false;
    /**
     * Loading dialog shown during submission and closed in clickReturnHttpResult.
     */
    private Dialog webDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        StatesBarUtils.fullScreenDarkMode(this);
        StatesBarUtils.forStatesBarPaddingTopOnView(this, findViewById(R.id.regist_title));
        regist_head = (ImageView) findViewById(R.id.regist_head);
        regist_phone = (EditText) findViewById(R.id.regist_phone);
        regist_verification = (EditText) findViewById(R.id.regist_verification);
        regist_password = (EditText) findViewById(R.id.regist_password);
        regist_name = (EditText) findViewById(R.id.regist_name);
        regist_company_name = (EditText) findViewById(R.id.regist_company_name);
        regist_company_telephone = (EditText) findViewById(R.id.regist_company_telephone);
        regist_company_address = (EditText) findViewById(R.id.regist_company_address);
        regist_head.setOnClickListener(this);
        findViewById(R.id.regist_back).setOnClickListener(this);
        findViewById(R.id.regist_get_code).setOnClickListener(this);
        findViewById(R.id.regist_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String phone = regist_phone.getText().toString().trim();
        switch (v.getId()) {
            case R.id.regist_back:
                finish();
                break;
            case R.id.regist_head:
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, CHOOSE_PHOTO);
                break;
            case R.id.regist_get_code:
                if (phone.length() <= 0) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else {
                    getVerification(phone);
                }
                break;
            case R.id.regist_sure:
                // Index order matters below: 0 phone, 1 code, 2 password, 3 name, 4 company name,
                // 5 company phone, 6 company address. Only phone and code are trimmed, so
                // whitespace-only entries in the other five pass the emptiness test.
                String[] texts = {phone, regist_verification.getText().toString().trim(), regist_password.getText().toString(),
                        regist_name.getText().toString(), regist_company_name.getText().toString(),
                        regist_company_telephone.getText().toString(), regist_company_address.getText().toString()};
                // The first empty entry stops the whole submit with one toast, before the photo is
                // checked.
                for (String text : texts) {
                    if (text.length() <= 0) {
                        Toast.makeText(this, "您有数据尚未输入，请重新输入", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                if (!hasHead) {
                    Toast.makeText(this, "请选择头像", Toast.LENGTH_LONG).show();
                    return;
                }
                webDialog = WeiboDialogUtils.createLoadingDialog(this, "注册中...");
                // Arguments are rearranged from texts as password, company name, company phone,
                // company address, name, phone, code; for example texts[3], the name, goes in
                // fifth position.
                HttpToSetting httpToSetting = new HttpToSetting(texts[2], texts[4], texts[5], texts[6], texts[3], phone, texts[1]);
                httpToSetting.setReturnHttpResult(this);
                // Results arrive later through clickReturnHttpResult, which closes webDialog.
                httpToSetting.SaveSettingMsg();
                break;
            default:
                break;
        }
    }

    private void getVerification(String phone) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("telephone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request = new Request.Builder()
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString()))
                .url(url.VERIFICATIONO_URL)
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed code request goes to clickReturnHttpResult, so a failure toast shows,
                // but code "0" keeps the screen open.
                clickReturnHttpResult("{\"code\":\"0\",\"message\":\"网络请求失败\"}");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the OkHttp thread and handed to codeHandler, which shows the
                // toast on the main thread.
                codeHandler.sendMessage(codeHandler.obtainMessage(0, response.body().string()));
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler codeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                JSONObject jsonObject = new JSONObject((String) msg.obj);
                Toast.makeText(RegistActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    // HttpToSetting 在网络线程回调，交给主线程处理
    @Override
    public void clickReturnHttpResult(final String result) {
        // Also called from getVerification's OkHttp failure callback, which runs on a background
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WeiboDialogUtils.closeDialog(webDialog);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Toast.makeText(RegistActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    if (jsonObject.getString("code").equals("1")) {
                        finish();
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON, or lacks message or code, lands here and shows a
                    // generic failure toast; the screen stays open.
                    Toast.makeText(RegistActivity.this, "注册失败,请从新操作", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or crop returns without changing hasHead, so a head saved earlier still
        // counts.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == CHOOSE_PHOTO) {
            // The pick result only starts the crop; the image is shown and saved once
            // PHOTO_REQUEST_CUT returns.
            startPhotoZoom(data.getData());
        } else if (requestCode == PHOTO_REQUEST_CUT && data.getExtras() != null) {
            Bitmap photo = data.getExtras().getParcelable("data");
            regist_head.setImageBitmap(photo);
            // A failed write sets hasHead back to false even if an earlier photo was saved, which
            // blocks submission.
            hasHead = SaveImage(photo);
        }
    }

    private void startPhotoZoom(Uri uri) {
        // Asks a crop activity for a 1:1 region scaled to 150 by 150 pixels. Because return-data
        // is true, the bitmap comes back in the result extras under "data".
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    // HttpToSetting 上传的头像文件
    private boolean SaveImage(Bitmap photo) {
        // Writes to <external storage>/skky/img.jpg, overwriting any earlier file. The mkdirs
        // result is not checked, so a missing directory shows up as an IOException below and the
        // method returns false.
        File dir = new File(Environment.getExternalStorageDirectory() + "/skky");
        dir.mkdirs();
        try {
            FileOutputStream stream = new FileOutputStream(new File(dir, "img.jpg"));
            photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
