/*
 * Shows a one-button confirmation dialog with a title, a message and a button label; an outside
 * tap does not close it. The setters only store values, and onCreate copies them onto the views
 * once, so they must be set before the first show. Any value left null keeps the layout's own
 * text.
 */
package com.elnenex.ky.lily.add.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnenex.ky.lily.R;

public class Sure extends Dialog {

    private String data, title, sure;
    private Button sure_btn_sure;
    private OnSureClickListeners onSureClickListeners;
    private TextView sure_title;
    private TextView sure_data;

    public Sure(@NonNull Context context) {
        super(context, R.style.Custom_Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sure);
        setCanceledOnTouchOutside(false);

        initView();
        initData();
        initEvent();
    }

    private void initData() {
        if (sure != null) {
            sure_btn_sure.setText(sure);
        }
        if (title != null) {
            sure_title.setText(title);
        }
        if (data != null) {
            sure_data.setText(data);
        }
    }

    private void initEvent() {
        sure_btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only forwards the click; nothing here dismisses the dialog, so the listener
                // must close it. The listener must also be set before a click, since it is called
                // without a null check.
                onSureClickListeners.OnSureClicks();
            }
        });
    }

    private void initView() {
        sure_data = findViewById(R.id.sure_data);
        sure_title = findViewById(R.id.sure_title);
        sure_btn_sure = findViewById(R.id.sure_btn_sure);
    }

    /**
     * Unlike the button label, null is stored here; at creation that simply leaves the layout's
     * title in place.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setOnSureClickListeners(String str, OnSureClickListeners onSureClickListeners) {
        if (str != null) {
            this.sure = str;
        }
        this.onSureClickListeners = onSureClickListeners;
    }

    //接口回调
    public interface OnSureClickListeners {
        void OnSureClicks();
    }

}
