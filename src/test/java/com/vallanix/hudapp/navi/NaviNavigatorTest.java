package com.vallanix.hudapp.navi;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.belbetra.navisdk.guide.CldNavigatorView;
import com.belbetra.navisdk.guide.CldSimulationView;
import com.belbetra.navisdk.routeguide.CldNaviConfig;
import com.vallanix.hudapp.Host;
import com.vallanix.hudapp.h6.H6ActivityMain;
import com.vallanix.hudapp.h6.NavigatorActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** NavigatorActivity, started by an intent with its extra, runs the SDK's navigator to its guidance screen. */
@RunWith(RobolectricTestRunner.class)
public class NaviNavigatorTest {

    @After
    public void tearDown() {
        // Ends the app after the test, so state left in the JVM does not carry into the next test.
        Host.exit();
    }

    @Test
    public void guidance() throws Exception {
        H6ActivityMain main = Navi.preview();
        Activity real = start(main, true);
        assertTrue(content(real) instanceof CldNavigatorView);
        // In real navigation the window keeps the screen on.
        assertTrue((real.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        Host.print(real);
        Activity simulated = start(main, false);
        assertTrue(content(simulated) instanceof CldSimulationView);
        Host.print(simulated);
    }

    private static Activity start(Activity from, boolean realNavigation) {
        // The boolean extra picks the mode: true gives CldNavigatorView, false gives
        // CldSimulationView.
        from.startActivity(new Intent(from, NavigatorActivity.class).putExtra(CldNaviConfig.KEY_NAVIMODEL_RELNAVI, realNavigation));
        return Host.follow(from);
    }

    private static Object content(Activity activity) {
        // The activity's own view is the first child of the window's content frame.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }
}
