/*
 * Test screen that registers a fixed string account through TLSHelper as soon as it is created. It
 * shows the outcome in a text view through the listener callbacks for success, failure and
 * timeout.
 */
package com.elnenex.ky.lily.add.loginandregister;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.elnenex.ky.lily.R;

import tencent.tls.platform.TLSErrInfo;
import tencent.tls.platform.TLSHelper;
import tencent.tls.platform.TLSStrAccRegListener;
import tencent.tls.platform.TLSUserInfo;

public class TestActivity extends AppCompatActivity implements TLSStrAccRegListener{

    private TextView resultText;
    private TLSHelper tlsHelper=TLSHelper.getInstance();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        resultText = (TextView) findViewById(R.id.testtesst);
        // This activity is passed as the listener, so the result appears in the callbacks below,
        // each of which prints and displays its own message.
        tlsHelper.TLSStrAccReg("skitt10000000000","PASSWORD_PLACEHOLDER",this);
    }

    @Override
    public void OnStrAccRegSuccess(TLSUserInfo tlsUserInfo) {
        System.out.println("注册成功");
        resultText.setText("注册成功");
    }

    @Override
    public void OnStrAccRegFail(TLSErrInfo tlsErrInfo) {
        System.out.println("注册失败");
        resultText.setText("注册失败");
    }

    @Override
    public void OnStrAccRegTimeout(TLSErrInfo tlsErrInfo) {
        System.out.println("注册超时");
        resultText.setText("注册超时");
    }
}
