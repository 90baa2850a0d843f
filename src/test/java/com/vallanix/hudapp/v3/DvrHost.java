/*
 * Builds the DVR tests' surroundings in one constructor call. It creates a card folder wired into
 * UNCamera.sCamera and a loopback HTTP server whose address is written into AidriveConstants, and
 * it resets static and stored app state. The server's single handler answers each path from the
 * updates map first, then from the pkg folder or the camera's card, and records every request.
 * Static helpers set the phone's Wi-Fi scan and connection through Robolectric shadows, walk to
 * the DVR screen and drive the main looper; most end by idling it so posted work runs before the
 * test checks. close stops the server.
 */
package com.vallanix.hudapp.v3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.meltelin.un.tool.util.CCGlobal;
import com.meltelin.un.tool.util.UNCamera;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.vallanix.hudapp.ActivityConnect;
import com.vallanix.hudapp.Host;
import com.vallanix.hudapp.R;
import com.vallanix.hudapp.h6.H6ActivityDVR;
import com.vallanix.hudapp.v3.download.MediaDownloadManager;
import com.vallanix.hudapp.v3.fragment.RecorderShowFragment;
import com.vallanix.hudapp.v3.provider.AidriveTables;
import com.vallanix.hudapp.v3.setting.AidriveSharePreManager;
import com.vallanix.hudapp.v3.wifi.RecorderWifiManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The dash-cam's surroundings for the tests: the camera stand-in with its card in a temporary folder, one HTTP server
 * on 127.0.0.1 for the camera's files and the update server (the app's addresses point at it), and the phone's Wi-Fi
 * as Android reports it.
 */
public class DvrHost implements HttpHandler {

    public static final String HOME = "HomeNet";

    /**
     * Published through UNCamera.sCamera in the constructor, so app code reaching that static
     * finds this instance.
     */
    public final UNCamera camera = new UNCamera();
    public final File card;
    /** Files the update server's download_url names, under /pkg/. */
    public final File pkg;
    public final String base;
    /** Update server replies by path (/awclient/ota_up, /awclient/app_up); other paths answer 404. */
    public final Map<String, String> updates = new HashMap<>();
    /**
     * Each request's URI, query included, in arrival order.
     */
    public final List<String> requests = new ArrayList<>();
    private final HttpServer server;

    public DvrHost(File dir) throws IOException {
        card = new File(dir, "card");
        pkg = new File(dir, "pkg");
        // The card gets video and photo folders before the camera is pointed at it.
        new File(card, "video").mkdirs();
        new File(card, "photo").mkdirs();
        pkg.mkdirs();
        camera.mediaDir = card;
        UNCamera.sCamera = camera;
        // Port 0 lets the system pick a free port, bound to loopback only; a backlog of 0 takes
        // the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // One context at / catches every path, and handle sorts the requests out.
        server.createContext("/", this);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The app's device and update addresses now lead to this server. handle matches on the
        // path alone, so whatever follows the ? doesn't change which reply is sent.
        AidriveConstants.DEVICE_BASE_URL = base;
        AidriveConstants.AIDRIVE_V3_APP_UP_URL = base + "/awclient/app_up?";
        AidriveConstants.AIDRIVE_V3_OTA_UP_URL = base + "/awclient/ota_up?";
        AidriveConstants.AIDRIVE_V3_CLINET_INFO_URL = base + "/awclient/client_info?";
        // State the code keeps in statics and singletons, back to a phone that never met a camera.
        CCGlobal.isOffLineMode = true;
        CCGlobal.isInitDevice = false;
        CCGlobal.device = null;
        RecorderShowFragment.isPortrait = true;
        MediaDownloadManager.getInstance().clearAllDownloadList();
        // Clears files an earlier test left under the app's main folder.
        deleteTree(new File(CCGlobal.MAIN_DIR));
        Application app = RuntimeEnvironment.getApplication();
        RecorderWifiManager.setRecorderWifiSSID(app, "");
        RecorderWifiManager.setRecorderWifiPwd(app, "");
        AidriveSharePreManager.setAppUpdateInfo(app, "");
        // A null selection removes every row of the version table.
        app.getContentResolver().delete(AidriveTables.FacturerVersionTable.CONTENT_URI, null, null);
        // 1,000,000 blocks with 500,000 free and available, so external storage reads as half
        // free.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
        // Cleared so toast() and clickDialog see only this test's toasts and dialogs.
        ShadowToast.reset();
        ShadowDialog.reset();
    }

    public void close() {
        // Stops at once, with no delay for exchanges still open.
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // The path excludes the query, so the updates keys are plain paths, while requests keeps
        // the full URI.
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestURI().toString());
        byte[] body = null;
        // substring(5) drops "/pkg/", so /pkg/a.apk maps to pkg/a.apk. Any other path is looked up
        // on the card through the camera, which may return null.
        File file = path.startsWith("/pkg/") ? new File(pkg, path.substring(5)) : camera.cardFile(path);
        // A stored update reply wins over any file at the same path.
        if (updates.containsKey(path)) {
            body = updates.get(path).getBytes(StandardCharsets.UTF_8);
        } else if (file != null && file.isFile()) {
            body = Files.readAllBytes(file.toPath());
        }
        // A length of -1 tells the server that no body follows, which covers the 404 case.
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        // Closing ends the exchange even when no body stream was opened.
        exchange.close();
    }

    /** A file on the camera's card. */
    public File cardFile(String relative, int size) throws IOException {
        File file = new File(card, relative);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    /** The networks the phone's last scan saw. */
    public static void scan(String... ssids) {
        List<ScanResult> results = new ArrayList<>();
        for (String ssid : ssids) {
            // Every network shares one BSSID, WPA2 capabilities, a -50 dBm level and 2412 MHz.
            results.add(ShadowScanResult.newInstance(ssid, "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]", -50, 2412));
        }
        shadowOf(wifi()).setScanResults(results);
    }

    /** The phone is on the named Wi-Fi (null: on none), as Android reports it, with the connectivity broadcast. */
    public static void join(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        ShadowWifiInfo shadow = shadowOf(info);
        // null is reported as WifiManager.UNKNOWN_SSID.
        shadow.setSSID(ssid == null ? WifiManager.UNKNOWN_SSID : ssid);
        shadow.setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf(wifi()).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no SSID there is no active network at all, so connectivity checks see the phone as
        // offline.
        shadowOf(cm).setActiveNetworkInfo(ssid == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The broadcast reaches registered receivers, and idle(0) lets it be handled before
        // returning.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(0);
    }

    public static WifiManager wifi() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    /** From the program's start: preview into the main screen, the Car safety tab, DVR. */
    public static H6ActivityDVR openDvr() {
        ActivityConnect connect = Host.launch();
        connect.findViewById(R.id.btn_preview).performClick();
        Activity main = Host.follow(connect);
        main.findViewById(R.id.rb_tab_safety).performClick();
        Host.settle();
        main.findViewById(R.id.tv_dvr).performClick();
        H6ActivityDVR dvr = (H6ActivityDVR) Host.follow(main);
        // Lets the DVR screen's posted startup work run before the screen is handed back.
        idle(0);
        return dvr;
    }

    /** Lets the main looper run for ms of its clock. */
    public static void idle(long ms) {
        // Advances the main looper's clock by ms and runs what falls due in that time, then
        // settles.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        Host.settle();
    }

    /** Runs the main looper until the condition holds (background threads get real time), at most 20 s. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline uses wall-clock time, since the awaited work may run on background threads.
        // The condition is polled every 10 ms, with a settle in between.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Host.settle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** Opens a bottom tab of the DVR screen (0 recorder, 1 videos, 2 photos, 3 settings). */
    public static void tab(H6ActivityDVR dvr, int index) {
        ((ViewGroup) dvr.findViewById(R.id.bottom_tab_container)).getChildAt(index).performClick();
        idle(0);
    }

    public static void click(Activity activity, int id) {
        // The idle(0) afterwards lets the click's posted effects land before the next check.
        activity.findViewById(id).performClick();
        idle(0);
    }

    /** The shown fragment of that class on the activity's screen (visible to the user), searched through the children. */
    public static <T extends Fragment> T shown(FragmentActivity activity, Class<T> cls) {
        // Fails with the class's simple name when no shown fragment matches.
        T found = shown(activity.getSupportFragmentManager(), cls);
        if (found == null) {
            throw new AssertionError(cls.getSimpleName() + " not shown");
        }
        return found;
    }

    private static <T extends Fragment> T shown(FragmentManager fm, Class<T> cls) {
        for (Fragment f : fm.getFragments()) {
            // Skips null entries, hidden fragments and fragments whose user-visible hint is off,
            // and never searches their children.
            if (f == null || !f.isVisible() || !f.getUserVisibleHint()) {
                continue;
            }
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
            // The search is depth-first: a visible non-matching fragment's children are searched
            // before its later siblings, and the first match in that order is returned.
            T child = shown(f.getChildFragmentManager(), cls);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** Clicks a view in the dialog shown last. */
    public static void clickDialog(int id) {
        // Only the most recent dialog is used; ShadowDialog.reset in the constructor keeps older
        // tests' dialogs out.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        idle(0);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String text(int resId, Object... args) {
        // getString formats args into the resource's placeholders.
        return RuntimeEnvironment.getApplication().getString(resId, args);
    }

    public static void deleteTree(File file) {
        // listFiles is null for a plain file or a missing path, which ends the recursion. Children
        // are deleted first because a folder must be empty before File.delete can remove it.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteTree(f);
            }
        }
        file.delete();
    }
}
