/* Stand-in for the Pgyer update SDK (an app-update service, not rebuilt, see README). */
package com.pgyersdk.update;

import android.app.Activity;

public class PgyUpdateManager {
    private PgyUpdateManager() {
    }

    /** No update service is reachable here: it always answers that there is no update. */
    public static void register(Activity activity, UpdateManagerListener listener) {
        listener.onNoUpdateAvailable();
    }
}
