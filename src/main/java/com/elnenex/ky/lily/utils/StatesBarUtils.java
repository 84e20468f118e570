/*
 * Lets content draw behind a transparent status bar, then pushes chosen views down by the bar's
 * height. Call fullScreenDarkMode first and then pad the title view, as the home screen does.
 */
package com.elnenex.ky.lily.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式状态栏
 */
public class StatesBarUtils {

    /** 内容延伸到透明状态栏下，状态栏文字为深色 */
    public static void fullScreenDarkMode(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // Dark status-bar icons exist only from API 23, so older devices keep light icons over the
        // transparent bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(option);
    }

    /** 给标题栏加上状态栏的高度，避免被状态栏盖住 */
    public static void forStatesBarPaddingTopOnView(Activity activity, View view) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // If the platform has no such dimen, the height is 0 and the padding stays unchanged.
        int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        // The height is added to the existing top padding, so calling this twice on one view pads
        // it twice.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void forStatesBarPaddingTopOnView(Fragment fragment, View view) {
        // fragment.getActivity() returns null while the fragment is detached, so call this only
        // while it is attached.
        forStatesBarPaddingTopOnView(fragment.getActivity(), view);
    }
}
