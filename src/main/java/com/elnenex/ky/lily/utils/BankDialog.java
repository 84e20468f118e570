/*
 * Collects a card number, a bank name and a holder name. It checks that all three are non-blank
 * after trimming, then hands the trimmed values to the listener and closes. The listener is read
 * only on the confirm tap, so it may be set after show. With no listener set, the dialog just
 * closes.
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
 * 代收提交：填写收款银行卡
 */
public class BankDialog extends Dialog {
    private DialogListener listener;

    public BankDialog(Context context) {
        super(context, R.style.Custom_Dialog);
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bank);
        final EditText id = (EditText) findViewById(R.id.bank_id);
        final EditText bank = (EditText) findViewById(R.id.bank_name);
        final EditText name = (EditText) findViewById(R.id.bank_card_name);
        findViewById(R.id.bank_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any field that is empty or holds only spaces shows a toast and keeps the dialog
                // open with all input kept.
                if (id.getText().toString().trim().length() <= 0 || bank.getText().toString().trim().length() <= 0
                        || name.getText().toString().trim().length() <= 0) {
                    Toast.makeText(getContext(), "请完善银行卡信息", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (listener != null) {
                    // The values go in the order card number, bank name, holder name, which
                    // matches the id, bank and name parameters of DialogListener.
                    listener.listener(id.getText().toString().trim(), bank.getText().toString().trim(), name.getText().toString().trim());
                }
                dismiss();
            }
        });
        findViewById(R.id.bank_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface DialogListener {
        void listener(String id, String bank, String name);
    }
}
