// Stand-in for the SDK maker's key check service (can't be had): every key is refused.
package com.belbetra.ols.module.authcheck;

public class CldKAuthcheckAPI {
    /** The key was not accepted. */
    private static final int ERR_REFUSED = -1;

    private static CldKAuthcheckAPI instance = null;

    private ICldKAuthcheckListener listener;

    public interface ICldKAuthcheckListener {
        /** errCode 0 means the key is valid. */
        void onAuthCheckResult(int errCode);
    }

    public static synchronized CldKAuthcheckAPI getInstance() {
        if (instance == null) {
            instance = new CldKAuthcheckAPI();
        }
        return instance;
    }

    public void setCldKAuthcheckListener(ICldKAuthcheckListener listener) {
        this.listener = listener;
    }

    public void authCheck(String key) {
        if (listener != null) {
            listener.onAuthCheckResult(ERR_REFUSED);
        }
    }
}
