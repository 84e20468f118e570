/*
 * Shows a single-button dialog whose button text and click action are passed in together through
 * setClickSureListener. onCreate inflates the layout, finds the button, wires its click to the
 * stored listener and then copies the stored text onto it. Both must therefore be set before the
 * dialog is first shown for the text to appear.
 */
package com.elnenex.ky.lily.add.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.elnenex.ky.lily.R;

public class AppDialog extends Dialog {

    private String str;
    private TextView dialog_to_sure;
    private ClickSureListener clickSureListener;

    public AppDialog(@NonNull Context context) {
        super(context, R.style.Custom_Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_custom_view);

        initView();
        initEvent();
        initData();
    }

    private void initData() {
        dialog_to_sure.setText(str);
    }

    private void initEvent() {
        dialog_to_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called with no null check, so it must be set before the user can
                // click; it is read at click time, so a later replacement takes effect.
                clickSureListener.onTouchListener();
            }
        });
    }

    private void initView() {
        dialog_to_sure = findViewById(R.id.dialog_to_sure);
    }

    public void setClickSureListener(String str, ClickSureListener clickSureListener) {
        if (str != null) {
            this.str = str;
        }
        this.clickSureListener = clickSureListener;
    }

    //接口回调
    public interface ClickSureListener {
        void onTouchListener();
    }
}
