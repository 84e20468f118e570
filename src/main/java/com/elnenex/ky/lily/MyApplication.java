package com.elnenex.ky.lily;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {
    private static Context context;
    // 是否允许用保存的账号自动登录
    public static boolean turn = true;
    // 用户主动退出登录后不再自动登录
    public static boolean isLogOut = false;
    // 每次启动只检查一次更新
    public static boolean mpp = true;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
