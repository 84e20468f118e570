/*
 * Asks for a void reason. Confirm rejects a blank reason with a toast. Otherwise it passes the
 * trimmed text to the listener, clears the field and closes. Cancel closes without calling the
 * listener and keeps the typed text.
 */
package com.elnenex.ky.lily.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.elnenex.ky.lily.R;

/**
 * 作废：输入作废原因
 */
public class ZuoFeiDialog extends Dialog {
    private ZuoFeiDialogListener listener;

    public ZuoFeiDialog(Context context) {
        super(context, R.style.Custom_Dialog);
    }

    public void setListener(ZuoFeiDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_zuofei);
        final EditText why = (EditText) findViewById(R.id.zuofei_why);
        findViewById(R.id.zuofei_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A reason made only of spaces counts as empty and keeps the dialog open.
                if (why.getText().toString().trim().length() <= 0) {
                    Toast.makeText(getContext(), "请输入作废原因", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (listener != null) {
                    listener.listener(why.getText().toString().trim());
                }
                // onCreate runs once per instance, so the EditText survives dismiss. Clearing it
                // here makes a reused dialog open with an empty box.
                why.setText("");
                dismiss();
            }
        });
        findViewById(R.id.zuofei_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface ZuoFeiDialogListener {
        void listener(String why);
    }
}
