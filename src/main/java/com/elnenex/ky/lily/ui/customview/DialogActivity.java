/*
 * Shows only a non-cancelable alert saying the account signed in on another device. Its OK button
 * finishes this activity, which reveals the screen below it.
 */
package com.elnenex.ky.lily.ui.customview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * 账号被迫下线时的提示
 */
public class DialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With setCancelable(false), back and outside taps do nothing, so the button is the only
        // way out.
        new AlertDialog.Builder(this)
                .setMessage("您的账号已在其他设备登录")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setCancelable(false).show();
    }
}
