/* Stand-in for the Tencent TLS account SDK (a sign-in service, not rebuilt, see README). */
package tencent.tls.platform;

import android.os.Handler;
import android.os.Looper;

public class TLSHelper {
    private static final TLSHelper INSTANCE = new TLSHelper();

    public static TLSHelper getInstance() {
        return INSTANCE;
    }

    /** No TLS service is reachable here: every registration is answered, on the main thread, as failed. */
    public int TLSStrAccReg(String account, String password, final TLSStrAccRegListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.OnStrAccRegFail(new TLSErrInfo());
            }
        });
        return 0;
    }

    /** No signature is issued without the service. */
    public String getUserSig(String identifier) {
        return null;
    }
}
