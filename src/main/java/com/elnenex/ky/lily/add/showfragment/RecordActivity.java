/*
 * Opens a web page in a BridgeWebView and exchanges messages with its JavaScript. onCreate loads
 * the layout, and initView loads the record URL and turns on JavaScript, wide viewport, zoom, DOM
 * storage and no-cache loading. It also installs a default bridge handler that replies with a
 * fixed string and an empty "loginAction" handler. SendMsg pushes a JSON object to the page's
 * "registerAction" handler and logs the page's reply. The activity finishes itself in onStop, so
 * leaving the screen discards it.
 */
package com.elnenex.ky.lily.add.showfragment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.WebSettings;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.elnenex.ky.lily.R;
import com.elnenex.ky.lily.add.url.url;

import org.json.JSONObject;

public class RecordActivity extends AppCompatActivity {

    private BridgeWebView bridgeWebView;
    private WebSettings bridgeSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        initView();
    }
    private void initView() {
        bridgeWebView = findViewById(R.id.webView_Record);
        bridgeWebView.loadUrl(url.JZRECORD_URL);
        bridgeSetting = bridgeWebView.getSettings();
        bridgeSetting.setJavaScriptEnabled(true);
        //适应屏幕
        bridgeSetting.setUseWideViewPort(true);
        //缩放
        bridgeSetting.setSupportZoom(true);
        //多窗口
        bridgeSetting.supportMultipleWindows();
        //设置缓存模式
        bridgeSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //支持通过JS打开新窗口
        bridgeSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置缩放按钮显示
        bridgeSetting.setBuiltInZoomControls(true);
        //设置页面适应手机屏幕
        bridgeSetting.setLoadWithOverviewMode(true);
        //支持自动加载图片
        bridgeSetting.setLoadsImagesAutomatically(true);
        //单列方式显示
        bridgeSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //打开本地缓存提供JS调用
        bridgeSetting.setAppCacheEnabled(true);
        //启用DomStorage
        bridgeSetting.setDomStorageEnabled(true);
        //默认handler
        bridgeWebView.setDefaultHandler(new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Whatever the page sends without a named handler gets this fixed reply; the
                // incoming data is ignored.
                function.onCallBack("DefaultHandler收到Web发来的数据，回传数据给你");
            }
        });
        //如果js调用了registerHandler("loginAction"...)接口
        bridgeWebView.registerHandler("loginAction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
            }
        });

    }
    //发送数据到Web
    public void SendMsg(JSONObject webJson) {
        // Calls the JavaScript handler registered as "registerAction" with the object serialized
        // to a string; the page's answer arrives asynchronously in onCallBack.
        bridgeWebView.callHandler("registerAction", webJson.toString(), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                Log.v("TAG", "来自web的回传数据：" + data);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing here means the activity does not survive being hidden; returning to it
        // requires starting it again.
        finish();
    }
}
