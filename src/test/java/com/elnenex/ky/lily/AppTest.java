package com.elnenex.ky.lily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.elnenex.ky.lily.add.loginandregister.SkitLoginActivity;
import com.elnenex.ky.lily.entity.OrderEntity;
import com.elnenex.ky.lily.utils.Utils;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.gson.JsonParser;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import lilyserver.LilyServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputManagerGlobal;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;

import java.util.function.BooleanSupplier;

/** Runs the app against the server replacement, with the permissions an install grants. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.KeyDeliveringInputManager.class)
public abstract class AppTest {

    /**
     * The device's part that Robolectric leaves out: a key the app injects (its back buttons send
     * BACK through Instrumentation) reaches the screen in front, as the window manager delivers it.
     */
    @Implements(className = "android.hardware.input.InputManagerGlobal", isInAndroidSdk = false, minSdk = 34)
    public static class KeyDeliveringInputManager extends ShadowInputManagerGlobal {
        @Implementation
        protected boolean injectInputEvent(InputEvent event, int mode) {
            if (event instanceof KeyEvent) {
                final KeyEvent key = (KeyEvent) event;
                new Handler(Looper.getMainLooper()).post(() -> {
                    for (Activity front : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
                        front.dispatchKeyEvent(key);
                    }
                });
            }
            return true;
        }
    }
    protected LilyServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = LilyServer.start();
        server.heal();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA);
        MyApplication.isLogOut = false;
        MyApplication.isBool = true;
        MyApplication.boolState = false;
        // the fake clock starts again with each test, the last accepted tap of an earlier one stays
        Field lastClickTime = Utils.class.getDeclaredField("lastClickTime");
        lastClickTime.setAccessible(true);
        lastClickTime.setLong(null, -1000);
        // likewise the scanner's confirm step, which a test may leave half way
        Field confirmSends = Class.forName("com.elnenex.ky.lily.add.http.HttpToClient").getDeclaredField("ooaBlean");
        confirmSends.setAccessible(true);
        confirmSends.setBoolean(null, true);
    }

    /** The scanner's confirm or answer dialog now showing, with its text. */
    protected static AlertDialog scanDialog(String text) {
        waitFor("the dialog " + text, () -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.qr_result_text) != null
                    && text.equals(((TextView) dialog.findViewById(R.id.qr_result_text)).getText().toString());
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Lets the main looper run until the condition holds (server replies arrive on it). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // a frame's time passes, so that layouts run as on a device
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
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

    /** Types into the field, which takes the focus as a tap on it does. */
    protected static void type(Activity activity, int id, String text) {
        activity.findViewById(id).requestFocus();
        shadowOf(activity).setCurrentFocus(activity.findViewById(id));
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }

    /** Logs in through the login screen, as the app fills GlobalVariable, and lets the home screen go. */
    protected void loggedIn(String phone) {
        logIn(loginScreen(), phone, "123456");
        waitFor("the home screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        shadowOf(app).getNextStartedActivity();
    }

    /** Posts to the server replacement as the app does and returns its JSON answer. */
    protected JsonObject post(String path, JsonObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.address() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Places an order with the fields the new-waybill page sends; returns the server's order. */
    protected JsonObject newOrder(String consignor, String consignee, String from, String to) throws Exception {
        JsonObject order = new JsonObject();
        order.addProperty("consignor", consignor);
        order.addProperty("shipperCall", "13811112222");
        order.addProperty("shippingAddress", from + "发货路1号");
        order.addProperty("consignmentPoint", from);
        order.addProperty("consignee", consignee);
        order.addProperty("phone", "13933334444");
        order.addProperty("consigneeAddress", to + "收货路2号");
        order.addProperty("consigneePoint", to);
        order.addProperty("collectionBehalf", "300");
        order.addProperty("freight", "12");
        order.addProperty("number", "2");
        order.addProperty("orderStatus", 100);
        order.addProperty("remarks", "易碎");
        order.addProperty("paymentMethod", 0);
        order.addProperty("merchandiser", "赵职员");
        order.addProperty("wxId", "");
        return post("/skkx/Login/injection", order).getAsJsonObject("data");
    }

    /** A finger drag on the view from one height to another, as a user pulls or scrolls a list. */
    protected static void drag(View view, float fromY, float toY) {
        pull(view, fromY, toY);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The same drag, with nothing else run on the main looper meanwhile (no reply lands yet). */
    protected static void pull(View view, float fromY, float toY) {
        long start = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 10, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, x, toY, 0));
    }

    /** A camera frame that shows this text as a QR code, as a printed ticket carries it. */
    protected static Bitmap qrFrame(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        int[] pixels = new int[240 * 240];
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                pixels[y * 240 + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap frame = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        frame.setPixels(pixels, 0, 240, 0, 0, 240, 240);
        return frame;
    }

    /** Lays the view out at its size (or a phone screen's), as a frame would after its data changed. */
    protected static void layOut(View view) {
        int width = view.getWidth() > 0 ? view.getWidth() : 720;
        int height = view.getHeight() > 0 ? view.getHeight() : 1280;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getLeft() + width, view.getTop() + height);
    }

    protected static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Taps the row at this position of the list. */
    protected static void tapRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        layOut(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The order as a list page hands it on (the fields those pages read from the server). */
    protected static OrderEntity entity(JsonObject order) {
        OrderEntity entity = new OrderEntity();
        entity.setOrderid(order.get("orderid").getAsString());
        entity.setOrderTime(order.get("orderTime").getAsString());
        entity.setConsignor(order.get("consignor").getAsString());
        entity.setShipperCall(order.get("shipperCall").getAsString());
        entity.setConsignmentPoint(order.get("consignmentPoint").getAsString());
        entity.setShippingAddress(order.get("shippingAddress").getAsString());
        entity.setConsignee(order.get("consignee").getAsString());
        entity.setPhone(order.get("phone").getAsString());
        entity.setConsigneePoint(order.get("consigneePoint").getAsString());
        entity.setConsigneeAddress(order.get("consigneeAddress").getAsString());
        entity.setFreight(order.get("freight").getAsString());
        entity.setCollectionBehalf(order.get("collectionBehalf").getAsString());
        entity.setOrderStatus(order.get("orderStatus").getAsString());
        entity.setRemarks(order.get("remarks").getAsString());
        entity.setId(order.get("id").getAsString());
        entity.setNumber(order.get("number").getAsString());
        entity.setPaymentMethod(order.get("paymentMethod").getAsString());
        return entity;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lets time pass, so that a second tap is not refused as a repeat (Utils.isFastClick). */
    protected static void pause() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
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
