/*
 * Shows three action buttons and forwards each tap to one DsDialogListener method. It never
 * dismisses itself, so closing is up to the listener's methods.
 */
package com.elnenex.ky.lily.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.elnenex.ky.lily.R;

/**
 * 代收管理：完成 / 关闭 / 查看
 */
public class DSDialog extends Dialog implements View.OnClickListener {
    private DsDialogListener listener;

    public DSDialog(Context context) {
        super(context, R.style.Custom_Dialog);
    }

    // 可在 show() 之后设置，点击时才读取
    public void setListener(DsDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ds);
        findViewById(R.id.ds_complete).setOnClickListener(this);
        findViewById(R.id.ds_close).setOnClickListener(this);
        findViewById(R.id.ds_see).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener, every tap is ignored and the dialog stays open.
        if (listener == null) {
            return;
        }
        // Each button id maps to exactly one callback. Any other view wired to this listener falls
        // through to default and does nothing.
        switch (v.getId()) {
            case R.id.ds_complete:
                listener.complete();
                break;
            case R.id.ds_close:
                listener.close();
                break;
            case R.id.ds_see:
                listener.see();
                break;
            default:
                break;
        }
    }

    public interface DsDialogListener {
        void complete();

        void close();

        void see();
    }
}
