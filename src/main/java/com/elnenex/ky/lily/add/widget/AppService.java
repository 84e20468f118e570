/*
 * Shows a titled dialog of four tappable rows and reports the text of the tapped row to a single
 * listener. Callers store the title and row labels through the setters, then show the dialog.
 * onCreate finds the views, copies any stored strings onto them and only then attaches the click
 * handler. Labels set after the first show are not copied, because that copy happens only in
 * onCreate.
 */
package com.elnenex.ky.lily.add.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenex.ky.lily.R;

public class AppService extends Dialog implements View.OnClickListener {

    private String str1, str2, str3, str4, title;
    private RelativeLayout item_one, item_two, item_three, item_four;
    private TextView name_one, name_two, name_three, name_four;
    private TextView custom_title;
    private ClickItemToListener clickItemListener;

    public AppService(@NonNull Context context) {
        super(context, R.style.Custom_Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_appservice);

        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        item_one.setOnClickListener(this);
        item_two.setOnClickListener(this);
        item_three.setOnClickListener(this);
        item_four.setOnClickListener(this);
    }

    /**
     * A field that is still null leaves that view with whatever text the layout gives it.
     */
    private void initData() {
        if (str1 != null) {
            name_one.setText(str1);
        }
        if (str2 != null) {
            name_two.setText(str2);
        }
        if (str3 != null) {
            name_three.setText(str3);
        }
        if (str4 != null) {
            name_four.setText(str4);
        }
        if (title != null) {
            custom_title.setText(title);
        }


    }

    private void initView() {
        name_one = findViewById(R.id.phone_name_one);
        name_two = findViewById(R.id.phone_name_two);
        name_three = findViewById(R.id.phone_name_three);
        name_four = findViewById(R.id.phone_name_four);
        custom_title = findViewById(R.id.custom_title);

        item_one = findViewById(R.id.item_one);
        item_two = findViewById(R.id.item_two);
        item_three = findViewById(R.id.item_three);
        item_four = findViewById(R.id.item_four);
    }

    /**
     * A null argument is ignored, so an earlier label survives; the same holds for the other three
     * row setters and for setTitle.
     */
    public void setOne(String str) {
        if (str != null) {
            this.str1 = str;
        }
    }

    public void setTwo(String str) {
        if (str != null) {
            this.str2 = str;
        }
    }

    public void setThree(String str) {
        if (str != null) {
            this.str3 = str;
        }
    }

    public void setFour(String str) {
        if (str != null) {
            this.str4 = str;
        }
    }

    /**
     * This overload takes a String, so a String argument resolves here rather than to Dialog's
     * setTitle(CharSequence). The text goes to the custom title view, not the window title.
     */
    public void setTitle(String title) {
        if (title != null) {
            this.title = title;
        }
    }

    @Override
    public void onClick(View view) {
        // Reports the view's current text rather than the stored field, so a row never set reports
        // its layout text, and clicks on any other id are ignored. clickItemListener must be set
        // first, since it is called without a null check.
        switch (view.getId()) {
            case R.id.item_one:
                clickItemListener.onItemClick(name_one.getText().toString());
                break;
            case R.id.item_two:
                clickItemListener.onItemClick(name_two.getText().toString());
                break;
            case R.id.item_three:
                clickItemListener.onItemClick(name_three.getText().toString());
                break;
            case R.id.item_four:
                clickItemListener.onItemClick(name_four.getText().toString());
                break;
        }
    }

    //接口回调
    public interface ClickItemToListener {
        void onItemClick(String str);
    }

    public void setClickItemListeners(ClickItemToListener clickItemListeners) {
        this.clickItemListener = clickItemListeners;
    }
}
