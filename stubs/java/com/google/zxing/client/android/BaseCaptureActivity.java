/*
 * Stand-in for the scanner library's capture screen (the camera is a device, not rebuilt, see
 * README). There is no camera: a preview frame is handed to onPreviewFrame, as the camera's preview
 * callback would, and it is decoded with zxing for real. A decoded code reaches the subclass through
 * dealDecode on the main thread, and scanning then pauses until reScan() or the next onResume().
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;

public abstract class BaseCaptureActivity extends Activity {
    protected CameraManager cameraManager;
    private volatile boolean scanning;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public abstract SurfaceView getSurfaceView();

    public abstract void dealDecode(Result rawResult, Bitmap barcode, float scaleFactor);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraManager = new CameraManager();
        scanning = true;
    }

    @Override
    protected void onPause() {
        scanning = false;
        super.onPause();
    }

    /** One preview frame; returns true when it held a code that was handed on. */
    public boolean onPreviewFrame(final Bitmap frame) {
        if (!scanning) {
            return false;
        }
        int[] pixels = new int[frame.getWidth() * frame.getHeight()];
        frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
        final Result result;
        try {
            result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(frame.getWidth(), frame.getHeight(), pixels))));
        } catch (NotFoundException e) {
            return false;
        }
        scanning = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dealDecode(result, frame, 1f);
            }
        });
        return true;
    }

    public void reScan() {
        scanning = true;
    }

    /** There is no speaker or vibrator behind this stand-in. */
    public void playBeepSoundAndVibrate(boolean playBeep, boolean vibrate) {
    }
}
