package com.elnenex.ky.lily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.elnenex.ky.lily.add.loginandregister.SkitLoginActivity;

import lilyserver.LilyServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Runs the app against the server replacement, with the permissions an install grants. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected LilyServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = LilyServer.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA);
        MyApplication.isLogOut = false;
    }

    /** Lets the main looper run until the condition holds (server replies arrive on it). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the activity that the app starts next, checks its class and starts it. */
    protected <T extends Activity> T next(Class<T> type) {
        waitFor("an activity to start", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }

    protected SkitLoginActivity loginScreen() {
        return Robolectric.buildActivity(SkitLoginActivity.class).setup().get();
    }

    /** Types the account into the login screen and presses the login button. */
    protected static void logIn(SkitLoginActivity login, String phone, String password) {
        type(login, R.id.input_user, phone);
        type(login, R.id.input_password, password);
        click(login, R.id.skit_login);
    }
}
