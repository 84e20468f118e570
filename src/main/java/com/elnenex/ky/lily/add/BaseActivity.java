package com.elnenex.ky.lily.add;

import android.support.v7.app.AppCompatActivity;

/**
 * 订单与管理界面的基类
 */
public class BaseActivity extends AppCompatActivity {
}
