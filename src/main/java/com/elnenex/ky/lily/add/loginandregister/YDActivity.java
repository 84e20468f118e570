/*
 * Splash screen that shows its layout for one second, then opens SkitLoginActivity and finishes
 * itself.
 */
package com.elnenex.ky.lily.add.loginandregister;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.elnenex.ky.lily.R;

import java.util.Timer;
import java.util.TimerTask;

public class YDActivity extends AppCompatActivity {
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yd);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                startActivity(new Intent(YDActivity.this,SkitLoginActivity.class));
                finish();
            }
        };
        timer = new Timer();
        // The delay is 1000 ms; the task runs on the Timer's background thread.
        timer.schedule(task, 1000);


    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops a pending task, so leaving the splash screen early does not open
        // the login screen afterwards.
        timer.cancel();
        super.onDestroy();
    }
}
