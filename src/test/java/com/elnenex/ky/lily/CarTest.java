/*
 * Drives the vehicle screen through a whole trip against the server replacement. Each scan opens
 * the scanner, feeds it a generated QR frame, types a mileage into the dialog it raises and
 * confirms, and the app then starts a new state screen that the next step reads. The steps must
 * run in this order because the server keeps the trip from one scan to the next: a refused start,
 * a start, an end, then a back press out of the scanner.
 */
package com.elnenex.ky.lily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.elnenex.ky.lily.add.qr.CarQR;
import com.elnenex.ky.lily.add.qr.CarQRActivity;
import com.elnenex.ky.lily.ui.HomeToActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class CarTest extends AppTest {

    /** Scans the vehicle's code and confirms the mileage typed into the scanner's dialog. */
    private CarQRActivity scanAndConfirm(CarQRActivity state, String vehicle, String mileage, String question) throws Exception {
        // The button on the given state screen opens the scanner, and next() takes that start off
        // the queue and builds it.
        click(state, R.id.car_qr);
        CarQR scanner = next(CarQR.class);
        // onPreviewFrame must accept the frame, but the dialog is not expected at once, so it is
        // waited for below.
        assertTrue(scanner.onPreviewFrame(qrFrame(vehicle)));
        waitFor("the scan dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.car_edit) != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The question tells a start (是否确定驾驶) from an end (是否确定结束驾驶), so the caller's expected
        // text checks which state the app believes the vehicle is in.
        assertEquals(question, ((TextView) dialog.findViewById(R.id.panduan_car)).getText().toString());
        assertEquals(vehicle, ((TextView) dialog.findViewById(R.id.car_number)).getText().toString());
        ((EditText) dialog.findViewById(R.id.car_edit)).setText(mileage);
        dialog.findViewById(R.id.car_sure).performClick();
        // Confirming leads to a new state screen whether or not the server took the mileage, so
        // every step returns one.
        return next(CarQRActivity.class);
    }

    @Test
    public void aTripStartsWithOneScanAndEndsWithTheNext() throws Exception {
        loggedIn("13800000005");
        HomeToActivity home = Robolectric.buildActivity(HomeToActivity.class).setup().get();
        click(home, R.id.home_car);
        CarQRActivity idle = next(CarQRActivity.class);
        assertEquals("未驾驶车辆", text(idle, R.id.car_state));
        assertEquals("扫码驾驶", text(idle, R.id.car_qr));

        // a mileage the server refuses starts no trip
        CarQRActivity refused = scanAndConfirm(idle, "浙F12345", "一千", "是否确定驾驶");
        // "一千" is not a number, so the server keeps the vehicle idle.
        assertEquals("未驾驶车辆", text(refused, R.id.car_state));

        CarQRActivity driving = scanAndConfirm(refused, "浙F12345", "1000", "是否确定驾驶");
        assertEquals("车牌号:浙F12345行驶中...", text(driving, R.id.car_state));
        assertEquals("扫码结束驾驶", text(driving, R.id.car_qr));

        CarQRActivity ended = scanAndConfirm(driving, "浙F12345", "1012.5", "是否确定结束驾驶");
        assertEquals("未驾驶车辆", text(ended, R.id.car_state));
        AlertDialog summary = ShadowAlertDialog.getLatestAlertDialog();
        // 12.5KM is the end mileage less the start mileage: 1012.5 - 1000.
        assertEquals("12.5KM", ((TextView) summary.findViewById(R.id.car_longMile)).getText().toString());
        // Only a little fake time passes between the two scans, less than a minute, so the trip
        // shows 0 minutes.
        assertEquals("0分钟", ((TextView) summary.findViewById(R.id.car_longTime)).getText().toString());

        click(ended, R.id.car_qr);
        CarQR scanner = next(CarQR.class);
        // Back from the scanner goes to the home screen rather than the state screen, and it also
        // closes the scanner.
        scanner.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        next(HomeToActivity.class);
        assertTrue(scanner.isFinishing());
    }
}
