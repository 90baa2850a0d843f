/*
 * Covers the top-level SDK start through CldNaviManager.init and its four-callback listener. One
 * test goes through SdkHost.startNavi, which returns the callback sequence it recorded. The other
 * passes a storage path that cannot be a folder. tearDown stops the SDK after each test, so every
 * test starts from a stopped SDK.
 */
package com.belbetra.navisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belbetra.SdkHost;
import com.belbetra.mapapi.frame.CldSdkCxt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CldNaviManagerTest {

    @After
    public void tearDown() {
        SdkHost.stop();
    }

    /** The start runs to initSuccess; the key check then runs and is refused. */
    @Test
    public void initReachesItsListenerWithTheKeyRefused() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The recorded sequence is start, success, then auth with status -1 and the engine's
        // message, so init succeeds even though the key check is refused.
        List<String> events = SdkHost.startNavi(activity);
        assertEquals(Arrays.asList("start", "success", "auth -1 鉴权失败"), events);
        // After that start the engine reports its init as done, while the auth status stays false.
        assertTrue(CldNaviEngineManager.getInstance().isEngineInitSuccess());
        assertFalse(CldNaviAuthManager.getInstance().isAuthStatus());
    }

    /** A folder that cannot be made ends the start in initFailed, before anything else runs. */
    @Test
    public void initFailsWithoutAStorageFolder() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A temporary file is a regular file, so its path cannot be used as a folder and init must
        // end in initFailed.
        File notADir = File.createTempFile("sdk", ".txt");
        final List<String> events = new ArrayList<String>();
        // The app path is saved and put back in finally, so later tests see it unchanged whatever
        // init did.
        String saved = CldSdkCxt.getAppPath();
        try {
            CldNaviManager.getInstance().init(activity, notADir.getPath(), "NaviOne.SDK",
                    new CldNaviManager.NaviInitListener() {
                        public void initStart() { events.add("start"); }
                        public void initSuccess() { events.add("success"); }
                        public void initFailed(String msg) { events.add("failed " + msg); }
                        public void onAuthResult(int status, String msg) { events.add("auth"); }
                    });
        } finally {
            CldSdkCxt.setAppPath(saved);
            notADir.delete();
        }
        // Idling the main looper runs any callbacks posted there before the list is checked. Only
        // the failure, with its message, may appear: no start event.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("failed 存储路径不可用"), events);
    }
}
