/*
 * Login screen that sends a phone number and password as JSON to the login endpoint and opens
 * HomeToActivity when the server accepts them. A click on the login button, or an automatic start
 * in initView when saved credentials exist and the app flags allow it, shows a loading dialog and
 * calls LoginResult on a new thread. OkHttp hands the raw reply to the loginResult handler on the
 * main thread, which parses it, fills GlobalVariable and either rejects privilege "2" or calls
 * SendMsg. SendMsg saves the credentials in the "lily" preferences, which the next launch reads
 * for auto-login, and then closes the screen. A storage-permission dialog chain runs on API 23 and
 * above, and a bridge WebView receives the credentials.
 */
package com.elnenex.ky.lily.add.loginandregister;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.pgyersdk.javabean.AppBean;
import com.elnenex.ky.lily.MyApplication;
import com.elnenex.ky.lily.R;
import com.elnenex.ky.lily.add.LoginTencent;
import com.elnenex.ky.lily.add.global_variable.GlobalVariable;
import com.elnenex.ky.lily.add.http.ChangeNickName;
import com.elnenex.ky.lily.add.http.RegisterTencent;
import com.elnenex.ky.lily.add.interfaces.ReturnHttpResult;
import com.elnenex.ky.lily.add.url.url;
import com.elnenex.ky.lily.add.widget.WeiboDialogUtils;
import com.elnenex.ky.lily.ui.HomeToActivity;
import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;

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

import tencent.tls.platform.TLSPwdLoginListener;


public class SkitLoginActivity extends AppCompatActivity implements View.OnClickListener,ReturnHttpResult{
    /**
     * This activity itself, used as the toast context inside the handler's privilege check.
     */
    private final Context context = this;
    private Button skit_login;
    private TextView skit_register;
    private EditText input_user;
    private EditText input_password;
    /**
     * Set from the input fields in onClick or from preferences during auto-login, then read later
     * by SendMsg and the handlers, so they always reflect the most recent login attempt.
     */
    private String phone, password;
    private String age = "0";
    private String user;
    private String getUser;
    private String getPass;
    private BridgeWebView bid;
    private WebSettings bridgeSetting;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * The "lily" preferences file that holds "user" and "password"; editors writes to it only
     * after a successful login.
     */
    private SharedPreferences sharedPreferencest;
    private SharedPreferences.Editor editors;

    private static final String TAG = "SkitLoginActivityLog";
    private AppBean appBean;
    private static int at = 0;
    private TextView page_forget;
    private RegisterTencent registerTencent;
    private String registerPhone, registerPassword;
    private ChangeNickName changeNickName;
    private String userprivilege;
    private String telephone;
    private String dot;

    /**
     * All three permissions are requested together, but only the first one, storage, is checked
     * and used to decide what happens next.
     */
    private String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.CAMERA};
    /**
     * Loading dialog shown while a login is in flight; each failure path closes it before showing
     * a toast.
     */
    private Dialog webDialog;
    private String privilege;
    private String image_url;
    /**
     * The parsed login reply and its nested "data" object.
     */
    private JSONObject jsonObject, jsonObject1;
    private String code;
    private String data;
    private String nickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skit_login);
        // Opened before init() because initView reads the saved credentials from it.
        sharedPreferencest = getSharedPreferences("lily", Context.MODE_PRIVATE);
        editors = sharedPreferencest.edit();
        init();





    }
    TLSPwdLoginListener tlsPwdLoginListener;
    /**
     * Sets full-screen layout flags, checks permission, then finds the views; initView has to run
     * before initData, because initData attaches listeners to the views it finds.
     */
    private void init() {
        View decorView = getWindow().getDecorView();
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(option);
        SavePermission();
        initView();
        initData();

    }
    /**
     * Returns the package versionName, or null if the lookup throws.
     */
    public String getVersion() {
        String version = null;
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }
    /**
     * Configures the IM SDK with crash reports off and debug logging written to "/justfortest" on
     * external storage, then initializes it with the application context.
     */
    private void initSDK() {
        TIMSdkConfig config = new TIMSdkConfig(1400090923)
                .enableCrashReport(false)
                .enableLogPrint(true)
                .setLogLevel(TIMLogLevel.DEBUG)
                .setLogPath(Environment.getExternalStorageDirectory().getPath() + "/justfortest");
        TIMManager.getInstance().init(this.getApplicationContext(), config);
    }
    /**
     * Below API 23 no runtime check happens. From API 23 on, if storage is not granted, the
     * explanation dialog starts the request chain.
     */
    private void SavePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkPermission = ContextCompat.checkSelfPermission(this, permissions[0]);
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                showDialogTipUserRequestPermission();
            }
        }
    }

    /**
     * getUser and getPass cache the saved credentials when the screen is created.
     */
    private void initData() {
        skit_login.setOnClickListener(this);
        skit_register.setOnClickListener(this);
        page_forget.setOnClickListener(this);
        getUser = sharedPreferencest.getString("user", null);
        getPass = sharedPreferencest.getString("password", null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        skit_login = (Button) findViewById(R.id.skit_login);
        skit_register = (TextView) findViewById(R.id.skit_register);
        input_user = (EditText) findViewById(R.id.input_user);
        page_forget = (TextView) findViewById(R.id.page_forget);

        input_password = (EditText) findViewById(R.id.input_password);
        input_user.setHintTextColor(Color.WHITE);
        input_password.setHintTextColor(Color.WHITE);

        input_password.setText(sharedPreferencest.getString("password",null));
        input_user.setText(sharedPreferencest.getString("user",null));
        // Log in automatically with the saved credentials unless the user logged out
        if (sharedPreferencest.getString("user",null)!=null&&sharedPreferencest.getString("password",null)!=null
                &&MyApplication.turn&&!MyApplication.isLogOut){
            webDialog = WeiboDialogUtils.createLoadingDialog(this, "登录中...");
            phone = sharedPreferencest.getString("user",null);
            password = sharedPreferencest.getString("password",null);
            // LoginResult runs on its own thread; its reply comes back through the loginResult
            // handler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    LoginResult(phone, password);
                }
            }).start();
        }

        // Loads a page from the server with JavaScript and DOM storage enabled and caching off for
        // the page load; SendMsg later passes the credentials to this page.
        bid = (BridgeWebView) findViewById(R.id.bid);
        bid.loadUrl(url.Server_path + "/formal/ceshi.html");
        bridgeSetting = bid.getSettings();
        bridgeSetting.setJavaScriptEnabled(true);
        bridgeSetting.setUseWideViewPort(true);
        bridgeSetting.setSupportZoom(true);
        bridgeSetting.supportMultipleWindows();
        bridgeSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        bridgeSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        bridgeSetting.setBuiltInZoomControls(true);
        bridgeSetting.setLoadWithOverviewMode(true);
        bridgeSetting.setLoadsImagesAutomatically(true);
        bridgeSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        bridgeSetting.setAppCacheEnabled(true);
        bridgeSetting.setDomStorageEnabled(true);
        bid.registerHandler("loginAction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
            }
        });
        // Messages from the page that no named handler claims go to DefaultHandler.
        bid.setDefaultHandler(new DefaultHandler());

    }

    /**
     * Logs whatever the page sends and answers with a fixed acknowledgement string.
     */
    class DefaultHandler implements BridgeHandler {

        @Override
        public void handler(String data, CallBackFunction function) {
            Log.e(TAG, "DefaultHandler接收全部来自web的数据：" + data);
            function.onCallBack("DefaultHandler收到Web发来的数据，回传数据给你");
        }
    }

    /**
     * Last step of a successful login: close the loading dialog, clear the logout flag so the next
     * launch may log in automatically, open the home screen, store the phone number under
     * "loginmsg", store the credentials in "lily", and finish. The credentials are then passed to
     * the page's "registerAction" handler.
     */
    public void SendMsg(final JSONObject jsonObject) {
        WeiboDialogUtils.closeDialog(webDialog);
        MyApplication.isLogOut=false;
        startActivity(new Intent(MyApplication.getContext(), HomeToActivity.class));
        sharedPreferences = SkitLoginActivity.this.getSharedPreferences("loginmsg", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString("telephone", phone);
        editor.commit();

        // Only a pair in which both values are non-null is saved; initView needs both to start an
        // auto-login.
        if (phone != null&password != null){
            editors.putString("user",phone);
            editors.putString("password",password);
            editors.commit();
        }
        finish();
        Log.v(TAG,"ssss:"+jsonObject.optString("telephone"));
        bid.callHandler("registerAction", jsonObject.toString(), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                Log.v(TAG, "来自web的回传数据：" + data);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both fields are read on every click, including the register and forgot-password clicks,
        // so phone and password always hold the current field text.
        phone = input_user.getText().toString();
        password = input_password.getText().toString();

        switch (v.getId()) {
            case R.id.skit_login:
                Log.v(TAG, TAG + " phone: " + phone.length() + "  pass: " + password.length());
                // Only empty text is rejected; whitespace-only input is sent to the server.
                if (phone.length()<=0||password.length()<=0){
                    Toast.makeText(this,"您有信息尚未输入，请输入",Toast.LENGTH_LONG).show();
                }else {
                    webDialog = WeiboDialogUtils.createLoadingDialog(this, "登录中...");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            LoginResult(phone,password);
                        }
                    }).start();

                }
                break;
            case R.id.skit_register:
                startActivity(new Intent(this, RegistActivity.class));
                break;
            case R.id.page_forget:
                startActivity(new Intent(this, ForgetActivity.class));
                break;
            default:
                break;
        }
    }
    /**
     * Created as a field during construction on the main thread, so handleMessage runs on the UI
     * thread and can touch dialogs and toasts. A reply that is not JSON, or that lacks "code" or
     * "message", ends as a failed-login toast.
     */
    @SuppressLint("HandlerLeak")
    private  Handler loginResult=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result=(String)msg.obj;
            Log.v(TAG,"结果是："+result);
            try {
                jsonObject=new JSONObject(result);
                code=jsonObject.getString("code");
                data=jsonObject.getString("message");

            } catch (JSONException e) {
                e.printStackTrace();
                WeiboDialogUtils.closeDialog(webDialog);
                Toast.makeText(SkitLoginActivity.this,"登录失败，请重新登录",Toast.LENGTH_LONG).show();
                return;
            }
            // For example {"code":"1","message":"..","data":{...}} goes on to read the profile,
            // while {"code":"0",...} shows the wrong-username-or-password toast.
            if (code.equals("1")){

                try {
                    // Each of these keys is required; if any one is missing, a JSONException leads
                    // to the failed-login toast in the catch below.
                    jsonObject1=jsonObject.getJSONObject("data");
                    Log.v(TAG, "login登录结果：" + jsonObject1.toString());
                    nickName=jsonObject1.getString("nickName");
                    image_url=jsonObject1.getString("headUrl");
                    privilege=jsonObject1.getString("privilege");
                    telephone=jsonObject1.getString("telephone");
                    dot=jsonObject1.getString("dot");
                    userprivilege=jsonObject1.getString("userprivilege");
                    GlobalVariable.setPrivilege(privilege);
                    // headUrl comes back relative and is prefixed with the server path here.
                    GlobalVariable.setHeadUrl(url.Server_path+image_url);
                    // GlobalVariable gets the "name" field, while the nickName field, which is
                    // used later for LoginTencent, holds "nickName".
                    GlobalVariable.setNickName(jsonObject1.getString("name"));
                    GlobalVariable.setTelephone(telephone);
                    GlobalVariable.setDot(dot);
                    GlobalVariable.setUserprivilege(userprivilege);

                    // This local object hides the field of the same name; it carries only the
                    // credentials for SendMsg.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("telephone", phone);
                        jsonObject.put("password", password);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.v(TAG, "send html result is:" + phone);
                    Log.v(TAG, "sendMSG:" + jsonObject.optString("telephone"));
                    Log.d(TAG, "onCallBack: "+GlobalVariable.getUserprivilege());

                    // Privilege "2" marks an ordinary user, who may not use this app
                    if (GlobalVariable.getUserprivilege().equals("2")){
                        WeiboDialogUtils.closeDialog(webDialog);
                        Toast.makeText(context,"您当前为用户，不能进入此软件", Toast.LENGTH_SHORT).show();

                    }else {
                        SendMsg(jsonObject);
                    }


                } catch (JSONException e) {
                    WeiboDialogUtils.closeDialog(webDialog);
                    Toast.makeText(SkitLoginActivity.this,"登录失败，请重新登录",Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            }else {
                WeiboDialogUtils.closeDialog(webDialog);
                Toast.makeText(SkitLoginActivity.this,"您输入的用户名或密码错误，请重新输入",Toast.LENGTH_LONG).show();
            }
        }
    };


    /**
     * Posts {"telephone":user,"password":password} with the application/json media type to
     * PAGELOGIN_URL, using a new client on each call. enqueue returns at once and the callbacks
     * run on an OkHttp thread. That is why a failure is posted back to the handler's thread, and
     * why a response, whatever its HTTP status, is forwarded as a message holding the whole body
     * as a string.
     */
    public void LoginResult(String user,String password){
        OkHttpClient okHttpClient=new OkHttpClient();
        MediaType mediaType=MediaType.parse("application/json");
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("telephone",user);
            jsonObject.put("password",password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody=FormBody.create(mediaType,jsonObject.toString());
        Request request=new Request.Builder()
                .post(requestBody)
                .url(url.PAGELOGIN_URL)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                loginResult.post(new Runnable() {
                    @Override
                    public void run() {
                        WeiboDialogUtils.closeDialog(webDialog);
                        Toast.makeText(SkitLoginActivity.this,"网络请求失败",Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message message=new Message();
                message.obj=response.body().string();
                loginResult.sendMessage(message);
            }
        });
    }



    /**
     * The dialog cannot be dismissed by tapping outside it: the positive button requests the
     * permissions, and the negative one closes the login screen.
     */
    private void showDialogTipUserRequestPermission() {

        new AlertDialog.Builder(this)
                .setTitle("存储权限不可用")
                .setMessage("由于软件需要获取存储空间，为你存储个人信息；\n否则，您将无法正常使用软件")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startRequestPermission();
                    }
                })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).setCancelable(false).show();
    }

    private void startRequestPermission() {
        // The request code 321 must match the check in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, permissions, 321);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 321 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
            } else {
                boolean showRequestPermission = shouldShowRequestPermissionRationale(permissions[0]);
                if (!showRequestPermission) {
                    showDialogTipUserGoToAppSettting();
                } else {
                    finish();
                }
            }


        }
    }

    /**
     * Kept so that onActivityResult can dismiss it once the permission is granted.
     */
    private Dialog dialog;


    /**
     * Uses the same non-cancelable pattern: open the app settings or close the screen.
     */
    private void showDialogTipUserGoToAppSettting() {

        dialog = new AlertDialog.Builder(this)
                .setTitle("存储权限不可用")
                .setMessage("请在-应用设置-权限-中，允许软件使用存储权限来保存用户数据")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToAppSetting();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setCancelable(false).show();
    }

    /**
     * Opens this package's system details page; request code 123 is matched in onActivityResult.
     */
    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 123);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 123 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkPermission = ContextCompat.checkSelfPermission(this, permissions[0]);
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {

                showDialogTipUserGoToAppSettting();
            } else {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    public void clickReturnHttpResult(String result) {
        if (result.equals("1")){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("telephone", phone);
                jsonObject.put("password", password);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.v(TAG, "send html result is:" + phone);
            Log.v(TAG, "sendMSG:" + jsonObject.optString("telephone"));
            SendMsg(jsonObject);

        }else {
            WeiboDialogUtils.closeDialog(webDialog);
            Toast.makeText(this, "腾讯云登录失败", Toast.LENGTH_SHORT).show();
        }
    }
    @SuppressLint("HandlerLeak")
    private Handler aginRegister=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result=(String)msg.obj;
            try {
                JSONObject jsonObject=new JSONObject(result);
                String actionStatus=jsonObject.getString("ActionStatus");
                String errorInfo=jsonObject.getString("ErrorInfo");


                if (actionStatus.equals("OK")||errorInfo.equals("已经注册过了。")){

                    changeNickName=new ChangeNickName(phone);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String result=changeNickName.ChangeName();
                            Message message=new Message();
                            message.obj=result;
                            ChangeSucceeful.sendMessage(message);
                        }
                    }).start();

                }else {

                    WeiboDialogUtils.closeDialog(webDialog);
                    Toast.makeText(SkitLoginActivity.this,"腾讯云通讯注册失败，请从新注册!", Toast.LENGTH_LONG).show();
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };
    @SuppressLint("HandlerLeak")
    private Handler ChangeSucceeful=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result=(String)msg.obj;
            try {
                JSONObject jsonObject=new JSONObject(result);
               String code=jsonObject.getString("code");
                if (code.equals("1")){
                    LoginTencent loginTencent = new LoginTencent(nickName, SkitLoginActivity.this);
                    loginTencent.setReturnHttpResult(SkitLoginActivity.this);
                    loginTencent.WenDan();
                }else {
                    Toast.makeText(SkitLoginActivity.this, "修改别名失败，请从尝试!", Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
