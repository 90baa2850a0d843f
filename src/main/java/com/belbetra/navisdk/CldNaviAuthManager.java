/*
 * Keeps one shared authentication flag and runs the server key check that sets it. authenticate
 * stores the caller's listener, registers a new result listener with CldKAuthcheckAPI and starts
 * the check with the key. When the result arrives, the flag is set true for code 0 and false for
 * any other code, and the code is passed on with a fixed message. The flag starts true, and other
 * code can also set it directly through setAuthStatus.
 */
package com.belbetra.navisdk;

import com.belbetra.log.CldLog;
import com.belbetra.ols.env.config.CldDalKConfig;
import com.belbetra.ols.module.authcheck.CldKAuthcheckAPI;
import com.belbetra.utils.CldPackage;

public class CldNaviAuthManager {
    /**
     * Public and unsynchronized; getInstance creates the object on its first call.
     */
    public static CldNaviAuthManager authManager;
    /**
     * Starts true, so isAuthStatus reports success until a check fails or setAuthStatus(false) is
     * called.
     */
    private boolean authStatus = true;
    private CldAuthManagerListener listener;

    public static CldNaviAuthManager getInstance() {
        if (authManager == null) {
            authManager = new CldNaviAuthManager();
        }
        return authManager;
    }

    public void authenticate(final CldAuthManagerListener listener, String apiKey) {
        // Only the latest listener is kept, so if authenticate is called again before a result
        // arrives, that result goes to the newer listener.
        this.listener = listener;
        // 日志中不输出鉴权key
        String url = CldDalKConfig.getNaviSvrAC() + "console/api/authcheck_mobile.php?key=***&safe_code=" + CldPackage.getSafeCode();
        CldLog.d("Avoid Address = " + url);
        CldKAuthcheckAPI.getInstance().setCldKAuthcheckListener(new CldNetAuthCheckListener());
        CldKAuthcheckAPI.getInstance().authCheck(apiKey);
    }

    private class CldNetAuthCheckListener implements CldKAuthcheckAPI.ICldKAuthcheckListener {
        @Override
        public void onAuthCheckResult(int errcode) {
            // Only 0 counts as success; every other value, negative ones included, clears the
            // flag.
            if (errcode == 0) {
                setAuthStatus(true);
                listener.onAuthResult(errcode, "鉴权成功");
            } else {
                setAuthStatus(false);
                listener.onAuthResult(errcode, "鉴权失败");
            }
        }
    }

    public boolean isAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(boolean authStatus) {
        this.authStatus = authStatus;
    }

    public interface CldAuthManagerListener {
        /**
         * @param statusCode 验证结果状态码
         */
        public void onAuthResult(int statusCode, String message);
    }
}
