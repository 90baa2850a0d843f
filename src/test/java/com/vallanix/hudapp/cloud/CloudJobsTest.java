/*
 * Tests jobs that go through the backend folder, a local HTTP server or the HUD simulator. They
 * cover the car model download and choice from Mine, a broken area.zip download, the guide pager,
 * the crash log, activities opened directly by intent, and the app's self-update from About. setUp
 * points Bmob's static data dir at a temp folder for each test. Only carModelFromMine sets hud, so
 * tearDown ends through HudLink.end then and through Host.exit otherwise. The server is stopped
 * only when a test created one.
 */
package com.vallanix.hudapp.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.support.v4.view.ViewPager;

import cn.bmob.v3.Bmob;

import com.sun.net.httpserver.HttpServer;
import com.vallanix.hudapp.ActivityConnect;
import com.vallanix.hudapp.ActivityPromotion;
import com.vallanix.hudapp.Host;
import com.vallanix.hudapp.R;
import com.vallanix.hudapp.exceptions.LocalFileHandler;
import com.vallanix.hudapp.h6.H6ActivityCarSetting;
import com.vallanix.hudapp.h6.H6ActivityFunctionalDemo;
import com.vallanix.hudapp.h6.H6ActivityMain;
import com.vallanix.hudapp.h6.carset.CarSetActivity;
import com.vallanix.hudapp.hud.HudLink;
import com.vallanix.hudapp.hudsim.HudSimulator;
import com.vallanix.hudapp.hudsim.ShadowHudDevice;
import com.vallanix.hudapp.utils.AppPref;
import com.vallanix.hudapp.utils.CommonUtils;
import com.vallanix.hudapp.widgets.NumberProgressBar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CloudJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File backend;
    private HttpServer server;
    private HudSimulator hud;

    @Before
    public void setUp() throws Exception {
        backend = tmp.newFolder("bmob");
        Bmob.sDataDir = backend.getPath();
    }

    @After
    public void tearDown() {
        if (hud != null) {
            HudLink.end(hud);
        } else {
            Host.exit();
        }
        Bmob.sDataDir = null;
        if (server != null) {
            // A delay of 0 stops the server at once, without waiting for open exchanges.
            server.stop(0);
        }
    }

    /**
     * The start path without a HUD: launcher, preview, then the main screen built by follow.
     */
    private H6ActivityMain main() {
        ActivityConnect connect = Host.launch();
        connect.findViewById(R.id.btn_preview).performClick();
        return (H6ActivityMain) Host.follow(connect);
    }

    /** Mine's car model asks the backend, downloads and unzips hud.zip, then the car list; the chosen
     *  model goes to the HUD, and About shows it back from the HUD. */
    @Test
    @Config(shadows = ShadowHudDevice.class)
    public void carModelFromMine() throws Exception {
        // hud.db is zipped under the entry name hud.db. The table lists area.zip (version 7) and
        // hud.zip (version 3) with the zip's real length, so the size in the dialog matches.
        File zip = Cloud.zip(new File(backend, "hud-v3.zip"), "hud.db", Cloud.hudDb(new File(tmp.getRoot(), "hud.db")));
        Cloud.table(backend, new Object[]{"area.zip", "area.zip", 7, 1}, new Object[]{"hud.zip", "hud-v3.zip", 3, (int) zip.length()});
        hud = HudSimulator.install();
        final H6ActivityMain main = HudLink.connect(hud);
        main.findViewById(R.id.rb_tab_mine).performClick();
        Host.settle();
        main.findViewById(R.id.tv_vehicle_modify).performClick();

        // The expected text is built with the same resource and size formatting the app uses for
        // its confirmation.
        final String ask = main.getString(R.string.down_confirm_msg, CommonUtils.FormetFileSize(zip.length()));
        Cloud.waitFor(() -> Cloud.dialogWith(ask) != null);
        Cloud.dialogWith(ask).findViewById(R.id.btn_dlg_ok).performClick();
        // Once the download and unzip are done, the main screen starts the car list; the test
        // waits for that start intent before checking the progress dialog.
        Cloud.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        NumberProgressBar bar = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.pb_progress) != null) {
                bar = (NumberProgressBar) d.findViewById(R.id.pb_progress);
                assertFalse(d.isShowing());
            }
        }
        assertEquals(100, bar.getProgress());
        // The stored version of hud.zip is the table's 3, and hud.db is marked as present.
        assertEquals(3, AppPref.getIntValue("hud.zip", 0));
        assertTrue(AppPref.getBoolValue("hud.db", false));

        final CarSetActivity carSet = (CarSetActivity) Host.follow(main);
        final ListView classes = (ListView) carSet.findViewById(R.id.pinnedListView);
        // The classes are grouped by carClassFirstLetter, not by English name or idx. "benchi"
        // puts Mercedes under B after BMW ("baoma"), and "dazhong" puts Volkswagen under D. By
        // idx, Volkswagen (3) would come before Mercedes (4).
        assertEquals(Arrays.asList("A", "Audi", "B", "BMW", "Mercedes", "D", "Volkswagen"), Host.visibleTexts(carSet).subList(0, 7));
        // the row's image, decoded from the image disk cache (the loading and fail images are not)
        ImageView image = (ImageView) classes.getChildAt(0).findViewById(R.id.iv_img);
        // Loading is asynchronous, so the test waits up to 10 s for the row's drawable to become a
        // bitmap decoded from a file.
        Cloud.waitFor(() -> image.getDrawable() instanceof BitmapDrawable && shadowOf(((BitmapDrawable) image.getDrawable())
                .getBitmap()).getDescription().startsWith("Bitmap for fd"));

        View side = carSet.findViewById(R.id.find_brand_sb);
        long t = SystemClock.uptimeMillis();
        // y = height × 3.5 / 26 is the middle of the fourth of 26 equal bands. That selects row 3,
        // Volkswagen, the only class under D (rows: Audi, BMW, Mercedes, Volkswagen).
        side.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, side.getHeight() * 3.5f / 26, 0));
        assertEquals(3, classes.getSelectedItemPosition());

        // Row 0 is Audi; its series appear after the 7 class texts, at indexes 7 to 9.
        classes.performItemClick(classes.getChildAt(0), 0, 0);
        ListView series = (ListView) carSet.findViewById(R.id.find_cover_lv);
        Host.settle();
        assertEquals(Arrays.asList("A", "Audi A4L", "Audi Q5"), Host.visibleTexts(carSet).subList(7, 10));
        // Row 1 is Audi Q5, whose non-ASCII type name checks that the text survives storage and
        // the HUD frame.
        series.performItemClick(series.getChildAt(1), 1, 1);
        assertEquals("0x0102", AppPref.getStringValue("carid", ""));
        assertEquals("Q5 新款", AppPref.getStringValue("cartype", ""));
        // The frame carries the type ID parsed from "0x0102" as a u16 at 0 and the type name as
        // text from offset 2.
        HudSimulator.Frame set = hud.await(0x0101);
        assertEquals(0x0102, set.u16(0));
        assertEquals("Q5 新款", set.text(2));
        // Finishing the car list and settling closes it and resumes the main screen, so About can
        // be opened from there.
        carSet.finish();
        Host.settle();
        Activity about = HudLink.open(main, R.id.tv_device);
        // About shows the ID and type name the HUD reports back, not only what the app stored.
        assertTrue(HudLink.shows(about, "102"));
        assertTrue(Host.visibleTexts(about).contains("Q5 新款"));
    }

    /** A failed download: the area.zip download from POI search breaks off; the screen that asked shows it. */
    @Test
    public void downloadFailureShownOnScreenThatAsked() throws Exception {
        // Port 0 takes a free port. The handler promises 4096 bytes but writes 2048 and closes, so
        // the client's read ends early.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/area.zip", ex -> {
            ex.sendResponseHeaders(200, 4096);   // half of it, then the link breaks
            ex.getResponseBody().write(new byte[2048]);
            ex.close();
        });
        server.start();
        // This url is a full http URL on the local server, where the other tests name a file in
        // the backend folder.
        Cloud.table(backend, new Object[]{"area.zip", "http://127.0.0.1:" + server.getAddress().getPort() + "/area.zip", 2, 4096});
        H6ActivityMain main = main();
        File downloads = new File(CommonUtils.getDiskCacheDir(main), "CarPlayDownLoad");
        downloads.mkdirs();
        // A one-byte hud.zip is put in the download folder to check that the failed area.zip
        // download leaves other downloads there.
        Files.write(new File(downloads, "hud.zip").toPath(), new byte[1]);
        main.findViewById(R.id.iv_poi_search).performClick();
        Activity search = Host.follow(main);
        search.findViewById(R.id.btn_poi_region).performClick();
        // 4096 / 1024 = 4, shown as "4.00KB".
        final String ask = main.getString(R.string.down_confirm_msg, "4.00KB");
        Cloud.waitFor(() -> Cloud.dialogWith(ask) != null);
        Cloud.dialogWith(ask).findViewById(R.id.btn_dlg_ok).performClick();
        final String fail = main.getString(R.string.down_fail_msg);
        Cloud.waitFor(() -> Cloud.dialogWith(fail) != null);
        NumberProgressBar bar = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.pb_progress) != null) {
                bar = (NumberProgressBar) d.findViewById(R.id.pb_progress);
                assertFalse(d.isShowing());
            }
        }
        // 2048 of 4096 bytes arrived, so the bar stopped at 50. The partial file is deleted and no
        // area.zip version is stored (the default 0 is read).
        assertEquals(50, bar.getProgress());
        assertFalse(new File(downloads, "area.zip").exists());
        assertTrue(new File(downloads, "hud.zip").exists());
        assertEquals(0, AppPref.getIntValue("area.zip", 0));
    }

    /** Mine's functional demo opens the four guide pages in an endless pager. */
    @Test
    public void guidePagesFromMine() {
        H6ActivityMain main = main();
        ActivityPromotion promo = (ActivityPromotion) HudLink.open(main, R.id.rb_tab_mine, R.id.tv_functional_demo);
        ViewPager pager = (ViewPager) promo.findViewById(R.id.viewpager);
        LinearLayout dots = (LinearLayout) promo.findViewById(R.id.ll_points);
        // One dot per guide page; the first is enabled at the start.
        assertEquals(4, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isEnabled());
        int start = pager.getCurrentItem();
        // The pager starts far from 0 on a multiple of 4, so it shows page 0 and can move either
        // way.
        assertEquals(0, start % 4);
        swipe(pager, 1);
        // Dragging right goes back one item, which wraps to page 3: (start − 1) mod 4 = 3.
        assertEquals(start - 1, pager.getCurrentItem());
        assertTrue(dots.getChildAt(3).isEnabled() && !dots.getChildAt(0).isEnabled());
        swipe(pager, -1);
        swipe(pager, -1);
        // Two left drags go from start − 1 to start + 1, page 1.
        assertEquals(start + 1, pager.getCurrentItem());
        assertTrue(dots.getChildAt(1).isEnabled() && !dots.getChildAt(3).isEnabled());

        View title = promo.findViewById(R.id.head_view);
        assertEquals(View.GONE, title.getVisibility());
        // The child whose left edge equals the scroll offset is the page in view; clicking it
        // shows the hidden title bar.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
            }
        }
        assertEquals(View.VISIBLE, title.getVisibility());
        // The title bar's left button finishes the guide.
        promo.findViewById(R.id.tv_head_left).performClick();
        assertTrue(promo.isFinishing());
    }

    /** Drags the pager a page's 0.6 to the right (dir 1) or left (-1) and lets it settle. */
    private static void swipe(ViewPager pager, int dir) {
        // Six drags of a tenth of the width each move 0.6 of a page, with 10 ms of looper time
        // between them.
        pager.beginFakeDrag();
        for (int i = 0; i < 6; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            pager.fakeDragBy(dir * pager.getWidth() / 10f);
        }
        pager.endFakeDrag();
        // 60 frames of 16 ms, about 960 ms, let the pager's scroll finish after the drag.
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            pager.computeScroll();
        }
    }

    /** An uncaught error is written to a log file under the disk cache's log folder. */
    @Test
    public void crashWritesLogFile() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The app installs LocalFileHandler as the default handler when it starts, so the thread's
        // uncaught exception goes to it.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof LocalFileHandler);
        Thread t = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        t.start();
        // join waits until the thread and its handler have ended, so the log file is written
        // before it is read.
        t.join();
        File[] logs = new File(CommonUtils.getDiskCacheDir(app), "log").listFiles();
        // Exactly one file is expected, so a leftover log in the folder would fail this count.
        assertEquals(1, logs.length);
        String text = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
        assertTrue(text, text.contains("IllegalStateException: boom"));
    }

    /** The screens nothing starts open when started by an intent (they read no extras). */
    @Test
    public void unstartedScreensOpenByIntent() {
        // Built with the default intent and no extras; each screen only has to show its title.
        // They are torn down newest first.
        ActivityController<H6ActivityFunctionalDemo> demo = Robolectric.buildActivity(H6ActivityFunctionalDemo.class).setup();
        assertTrue(Host.visibleTexts(demo.get()).contains(demo.get().getString(R.string.functional_demo)));
        ActivityController<H6ActivityCarSetting> car = Robolectric.buildActivity(H6ActivityCarSetting.class).setup();
        assertTrue(Host.visibleTexts(car.get()).contains(car.get().getString(R.string.vehicle_modify)));
        car.pause().stop().destroy();
        demo.pause().stop().destroy();
    }

    /** About's app update through the update stand-in: none yet; then a newer one downloaded and installed;
     *  then, already downloaded, installed at once. */
    @Test
    public void aboutAppSelfUpdate() throws Exception {
        H6ActivityMain main = main();
        Activity about = HudLink.open(main, R.id.rb_tab_mine, R.id.tv_device);
        about.findViewById(R.id.tv_app_upgrade).performClick();
        // With no update.json in the backend yet, About reports that no upgrade is needed.
        Cloud.waitFor(() -> Cloud.dialogWith(about.getString(R.string.noneed_upgrade)) != null);

        // The update lists versionCode 2 and points its url at the apk file in the backend folder.
        Files.write(new File(backend, "hud-1.1.apk").toPath(), "apk 1.1".getBytes("UTF-8"));
        Files.write(new File(backend, "update.json").toPath(), new JSONObject().put("versionCode", 2).put("versionName", "1.1")
                .put("changeLog", "Faster maps").put("url", "hud-1.1.apk").toString().getBytes("UTF-8"));
        // First pass: the dialog offers download, then install. Second pass: the apk is already
        // there, so the dialog offers install at once.
        for (String button : new String[]{about.getString(R.string.download), about.getString(R.string.app_install)}) {
            about.findViewById(R.id.tv_app_upgrade).performClick();
            Cloud.waitFor(() -> Cloud.dialogWith("Faster maps") != null);
            Button ok = (Button) Cloud.dialogWith("Faster maps").findViewById(R.id.btn_dlg_ok);
            assertEquals(button, ok.getText().toString());
            ok.performClick();
            Application app = RuntimeEnvironment.getApplication();
            Cloud.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            // getNextStartedActivity takes the intent off the queue, so the second pass waits for
            // a new install intent.
            Intent install = shadowOf(app).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The install intent points at a local file holding the backend's apk bytes.
            assertEquals("apk 1.1", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
        }
    }
}
