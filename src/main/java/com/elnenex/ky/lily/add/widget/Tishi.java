/*
 * Shows a dialog with two tappable text items, each forwarding its click to its own callback
 * interface. onCreate finds the two views and wires them. No text is set from code, so both labels
 * come from the layout.
 */
package com.elnenex.ky.lily.add.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.elnenex.ky.lily.R;

public class Tishi extends Dialog {

    private TextView one, two;
    private ClickOneInterfaceListener clickOneInterfaceListener;
    private ClickTwoInterfaceListener clickTwoInterfaceListener;

    public Tishi(@NonNull Context context) {
        super(context, R.style.Custom_Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tishi_lanya);

        initView();
        initEvent();

    }

    /**
     * Each listener is called without a null check, so both setters must be called before the user
     * can tap either item. Setting them after the dialog is shown still works, because the click
     * handlers read the fields at click time.
     */
    private void initEvent() {
        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickOneInterfaceListener.onTouchOneListener();
            }
        });
        two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickTwoInterfaceListener.onTouchTwoListener();
            }
        });
    }

    private void initView() {
        one = findViewById(R.id.lianjie_one);
        two = findViewById(R.id.lianjie_two);
    }

    //接口回调
    public interface ClickOneInterfaceListener {
        void onTouchOneListener();
    }

    //接口回调
    public interface ClickTwoInterfaceListener {
        void onTouchTwoListener();
    }

    public void setClickOneInterfaceListener(ClickOneInterfaceListener clickOneInterfaceListener) {
        this.clickOneInterfaceListener = clickOneInterfaceListener;
    }

    public void setClickTwoInterfaceListener(ClickTwoInterfaceListener clickTwoInterfaceListener) {
        this.clickTwoInterfaceListener = clickTwoInterfaceListener;
    }
}
