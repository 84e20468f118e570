/* Stand-in for the scanner library's camera (a device, not rebuilt, see README): there is no camera here. */
package com.google.zxing.client.android.camera;

public class CameraManager {
}
