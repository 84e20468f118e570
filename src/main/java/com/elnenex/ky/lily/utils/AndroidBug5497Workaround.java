/*
 * Resizes an activity's root content view to the visible window area on every global layout, so
 * the soft keyboard shrinks the content even in full-screen windows. Call assistActivity after
 * setContentView, because the constructor takes the first child of android.R.id.content and keeps
 * its layout params. The registered listener keeps the instance alive.
 */
package com.elnenex.ky.lily.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏(透明状态栏)时 adjustResize 不起作用：弹出软键盘时按可见区域调整内容高度
 */
public class AndroidBug5497Workaround {
    private final View mChildOfContent;
    private final ViewGroup.LayoutParams layoutParams;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        layoutParams = mChildOfContent.getLayoutParams();
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // This uses the bottom of the visible frame, not its height, so space under a transparent
        // status bar still counts as usable.
        int usableHeightNow = r.bottom;
        if (usableHeightNow > 0 && usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // More than a quarter of the root height missing counts as a keyboard. For example,
            // with a root of 1920 and a visible bottom of 1100, the difference is 820, which is
            // over 480, so the height becomes 1100. A bottom of 1800 leaves 120 and restores
            // MATCH_PARENT.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                // 软键盘弹出
                layoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            mChildOfContent.requestLayout();
            // Remembering the value skips unchanged passes. Without it, each requestLayout would
            // trigger another global layout and another resize.
            usableHeightPrevious = usableHeightNow;
        }
    }
}
