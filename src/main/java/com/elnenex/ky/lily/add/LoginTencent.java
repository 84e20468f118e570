/*
 * Signs a user into the IM service and reports the outcome through a ReturnHttpResult listener.
 * saveConfig builds a TIMUserConfig with a force-offline listener that opens DialogActivity and a
 * connection listener that only logs. It then stores the identifier and signature in the UserInfo
 * singleton, lets the refresh, friendship, group and message event singletons add their hooks, and
 * logs in with this object as the callback. onSuccess, onError and WenDan each pass "1" to the
 * listener, which must be set through setReturnHttpResult first.
 */
package com.elnenex.ky.lily.add;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.elnenex.ky.lily.add.interfaces.ReturnHttpResult;
import com.elnenex.ky.lily.model.UserInfo;
import com.elnenex.ky.lily.ui.customview.DialogActivity;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.qcloud.presentation.business.LoginBusiness;
import com.tencent.qcloud.presentation.event.FriendshipEvent;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.event.RefreshEvent;

import tencent.tls.platform.TLSHelper;
import tencent.tls.platform.TLSUserInfo;

public class LoginTencent implements TIMCallBack {

    /**
     * Supplies the signature for the identifier in saveConfig; it is read twice there, once to
     * store the value and once to log it.
     */
    private TLSHelper tlsHelper;
    Context context;
    String name;
    /**
     * Receives every outcome, so it must be set through setReturnHttpResult before WenDan or
     * either login callback runs.
     */
    private ReturnHttpResult returnHttpResult;
    public LoginTencent(String name, Context context){
        this.context=context;
        this.name=name;
    }

    /**
     * Reports "1" to the listener directly, the same value the login callbacks send.
     */
    public void WenDan(){
        returnHttpResult.clickReturnHttpResult("1");
    }
    /**
     * 保存配置项
     * @param ret
     */
    private void saveConfig(TLSUserInfo ret) {
        Log.v("LoginTencentTag","结果登录成功1");
        TIMUserConfig timUserConfig = new TIMUserConfig();
        TIMUserStatusListener userStatusListener  = new TIMUserStatusListener() {

            @Override
            public void onForceOffline() {
                Log.d("LoginTencentTag", "receive force offline message");
                Intent intent = new Intent(context, DialogActivity.class);
                context.startActivity(intent);
            }

            // An expired signature is ignored here, so nothing renews it or tells the user.
            @Override
            public void onUserSigExpired() { }
        };


        //监听长连接
        TIMConnListener timConnListener = new TIMConnListener() {
            /**
             * 连接建立成功
             */
            @Override
            public void onConnected() {
                Log.i("LoginTencentTag", "onConnected");
            }

            /**
             * 连接断开
             *
             * @param code 错误码
             * @param desc 错误描述
             */
            @Override
            public void onDisconnected(int code, String desc) {
                Log.i("TLoginTencentTag", "onDisconnected");
            }

            /**
             * WIFI需要认证
             *
             * @param name 认证的wifi
             */
            @Override
            public void onWifiNeedAuth(String name) {
                Log.i("TAG", "onWifiNeedAuth");
            }
        };
        // setUserStatusListener returns the config, which lets the connection listener be chained
        // onto the same object.
        timUserConfig.setUserStatusListener(userStatusListener).setConnectionListener(timConnListener);

        /* 保存用户信息 */
        UserInfo.getInstance().setId(ret.identifier);
        // The signature is fetched for the identifier stored just above, so the id and signature
        // later passed to loginIm belong together.
        UserInfo.getInstance().setUserSig(tlsHelper.getUserSig(ret.identifier));

        Log.v("LoginTencentTag","结果登录成功2："+tlsHelper.getUserSig(ret.identifier));
        // The result of the refresh init is not kept, while the friendship, group and message
        // inits each return the config that the next line continues with.
        RefreshEvent.getInstance().init(timUserConfig);
        timUserConfig = FriendshipEvent.getInstance().init(timUserConfig);
        timUserConfig = GroupEvent.getInstance().init(timUserConfig);
        timUserConfig = MessageEvent.getInstance().init(timUserConfig);

        // The finished config is installed on TIMManager before loginIm is called with this object
        // as its callback, so onSuccess or onError reports the result.
        TIMManager.getInstance().setUserConfig(timUserConfig);
        LoginBusiness.loginIm(UserInfo.getInstance().getId(), UserInfo.getInstance().getUserSig(), this);
    }


    @Override
    public void onError(int code, String desc) {
        // The failure code and description are dropped; the listener gets the same "1" as on
        // success and cannot tell the two apart.
        returnHttpResult.clickReturnHttpResult("1");
    }

    @Override
    public void onSuccess() {
        returnHttpResult.clickReturnHttpResult("1");
    }

    public void setReturnHttpResult(ReturnHttpResult returnHttpResult) {
        this.returnHttpResult = returnHttpResult;
    }

}
