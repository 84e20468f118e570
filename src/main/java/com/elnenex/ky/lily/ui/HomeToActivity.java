/*
 * Serves as the home screen after login. It draws under a transparent status bar with the title
 * padded below it, and embeds a PageFragment once. It reloads the head picture on every resume.
 * The head, car and logout buttons each open another screen. The static print settings are mutable
 * fields with no synchronization, so any class may change them between prints.
 */
package com.elnenex.ky.lily.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.elnenex.ky.lily.MyApplication;
import com.elnenex.ky.lily.R;
import com.elnenex.ky.lily.add.PageFragment;
import com.elnenex.ky.lily.add.global_variable.GlobalVariable;
import com.elnenex.ky.lily.add.loginandregister.SelfSetActivity;
import com.elnenex.ky.lily.add.loginandregister.SkitLoginActivity;
import com.elnenex.ky.lily.add.qr.CarQRActivity;
import com.elnenex.ky.lily.utils.StatesBarUtils;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 首页
 */
public class HomeToActivity extends AppCompatActivity implements View.OnClickListener {
    // 打印设置，PrinterActivity 与 TextClass 打印小票时读取
    public static int nPrintWidth = 384;
    public static boolean bCutter = false;
    public static boolean bDrawer = false;
    public static boolean bBeeper = true;
    public static int nPrintCount = 1;
    public static int nPrintContent = 1;
    public static int nCompressMethod = 0;
    public static boolean bCheckReturn = false;

    private CircleImageView home_head;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Order matters here. The window is first made to draw under the status bar, and then the
        // title gets extra top padding equal to the bar height so its content is not covered.
        StatesBarUtils.fullScreenDarkMode(this);
        StatesBarUtils.forStatesBarPaddingTopOnView(this, findViewById(R.id.home_title));
        home_head = (CircleImageView) findViewById(R.id.home_head);
        home_head.setOnClickListener(this);
        findViewById(R.id.home_car).setOnClickListener(this);
        findViewById(R.id.home_logout).setOnClickListener(this);
        // This runs only on a fresh start. After recreation the fragment manager restores the
        // existing PageFragment, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.home_content, new PageFragment()).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The head loads in onResume, not onCreate, so a picture changed on the profile screen
        // appears on return. A missing or failing URL shows the default head drawable.
        Glide.with(MyApplication.getContext())
                .load(GlobalVariable.getHeadUrl())
                .error(R.drawable.head)
                .into(home_head);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_head:
                startActivity(new Intent(this, SelfSetActivity.class));
                break;
            case R.id.home_car:
                startActivity(new Intent(this, CarQRActivity.class));
                break;
            case R.id.home_logout:
                // The flag is set before the login screen starts. finish then takes home off the
                // back stack, so pressing back on the login screen does not return here.
                MyApplication.isLogOut = true;
                startActivity(new Intent(this, SkitLoginActivity.class));
                finish();
                break;
            default:
                break;
        }
    }
}
