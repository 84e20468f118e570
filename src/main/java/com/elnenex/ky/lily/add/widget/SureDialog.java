/*
 * Shows a two-button dialog with a title, a message, a confirm label and separate confirm and
 * cancel callbacks; an outside tap does not close it. The setters only store values. onCreate
 * finds the views, copies non-null values onto them and then wires each button to its own
 * listener, so everything must be set before the first show.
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

public class SureDialog extends Dialog {

    private String data, title, sure;
    private Button sure_btn_cancel, sure_btn_sure;
    private OnCancelClickListeners onCancelListeners;
    private OnSureClickListeners onSureClickListeners;
    private TextView sure_title;
    private TextView sure_data;

    public SureDialog(@NonNull Context context) {
        super(context, R.style.Custom_Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sures);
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
                // Neither button dismisses the dialog here; closing it is left to each listener.
                onSureClickListeners.OnSureClicks();
            }
        });
        sure_btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setOnCancelListeners must have been called, because the cancel listener is
                // invoked without a null check; setting only the confirm listener is not enough.
                onCancelListeners.OnCancelClicks();
            }
        });
    }

    private void initView() {
        sure_data = findViewById(R.id.sure_data);
        sure_title = findViewById(R.id.sure_title);
        sure_btn_sure = findViewById(R.id.sure_btn_sure);
        sure_btn_cancel = findViewById(R.id.sure_btn_cancel);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setOnCancelListeners(OnCancelClickListeners onCancelListeners) {
        this.onCancelListeners = onCancelListeners;
    }

    /**
     * Only the confirm button's label can be set from code; the cancel button keeps its layout
     * text.
     */
    public void setOnSureClickListeners(String str, OnSureClickListeners onSureClickListeners) {
        if (str != null) {
            this.sure = str;
        }
        this.onSureClickListeners = onSureClickListeners;
    }

    //接口回调
    public interface OnCancelClickListeners {
        void OnCancelClicks();
    }

    //接口回调
    public interface OnSureClickListeners {
        void OnSureClicks();
    }

}
