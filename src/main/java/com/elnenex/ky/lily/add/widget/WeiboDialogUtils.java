/*
 * Shows a blocking loading dialog and later hides it. createLoadingDialog puts the message into
 * the layout's tip text, shows the dialog at once and returns it. The caller passes that same
 * Dialog to closeDialog when the work ends.
 */
package com.elnenex.ky.lily.add.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elnenex.ky.lily.R;

/**
 * 加载中对话框
 */
public class WeiboDialogUtils {

    public static Dialog createLoadingDialog(Context context, String msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        TextView tipTextView = (TextView) view.findViewById(R.id.tipTextView);
        tipTextView.setText(msg);
        Dialog loadingDialog = new Dialog(context, R.style.Custom_Dialog);
        // Back presses and outside taps cannot close it, so only closeDialog or an explicit
        // dismiss ends it.
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(view);
        loadingDialog.show();
        return loadingDialog;
    }

    public static void closeDialog(Dialog dialog) {
        // A null or already hidden dialog is skipped, so a second close call does nothing.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // 所属的界面已关闭
                e.printStackTrace();
            }
        }
    }
}
