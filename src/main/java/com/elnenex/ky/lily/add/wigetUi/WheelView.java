/*
 * A bare custom View with only the two-argument constructor, which is the one XML inflation calls.
 */
package com.elnenex.ky.lily.add.wigetUi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滚轮选择控件；监听接口只用到它的类型
 */
public class WheelView extends View {

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
