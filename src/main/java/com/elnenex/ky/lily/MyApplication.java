/*
 * Keeps process-wide state: onCreate stores the application context, and getContext hands it out
 * statically. The public static flags carry login, update-check and scan-driving status between
 * screens. getContext returns null until onCreate has run.
 */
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
    // 扫码驾驶：当前车牌号，下一次确认是否为开始驾驶，是否驾驶中
    public static String carState;
    public static boolean isBool = true;
    public static boolean boolState = false;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
