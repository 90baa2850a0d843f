/*
 * Tests map-file downloads through CldFileDownloader against an in-process HTTP server on a
 * loopback port, and the online map version check that reads a version file in the SDK data
 * folder. setUp fills a 10000-byte pattern and starts the server, which records each Range header
 * and serves the pattern from that offset. Tests compare written files against the pattern and
 * read the listener events collected in heard. tearDown stops the server and deletes every file
 * the tests write, so each test starts without leftovers, including partial files that a download
 * could resume.
 */
package com.belbetra.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belbetra.mapmgr.CnvMapMgr;
import com.belbetra.net.CldFileDownloader;
import com.belbetra.net.DownloadListener;
import com.belbetra.nv.mapmgr.CldMapLoader;
import com.belbetra.nv.mapmgr.CldMapMgrUtil;
import com.belbetra.nv.update.CldCheckMapVerListener;
import com.belbetra.ols.module.pub.CldKCommonAPI;
import com.belbetra.setting.CldSetting;
import com.belbetra.utils.CldAlg;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** Map data: downloads over HTTP from a local server, and the online map version check. */
@RunWith(RobolectricTestRunner.class)
public class MapDataJobTest {
    /**
     * Filled in setUp with a non-constant pattern, so a truncated or zero-filled download fails
     * the array comparisons.
     */
    private final byte[] data = new byte[10000];
    /**
     * Synchronized because the HttpServer handler adds to it on the server's own thread while the
     * test reads it.
     */
    private final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> heard = new ArrayList<String>();
    private HttpServer server;
    private String url;
    private File target;

    @Before
    public void setUp() throws Exception {
        Sdk.start();
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 7);
        }
        // Serves data at /data/<name> (with byte ranges), 404 elsewhere.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One handler on the root path answers every request: paths under /data/ get the pattern,
        // any other path gets 404.
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws java.io.IOException {
                int from = 0;
                String range = ex.getRequestHeaders().getFirst("Range");
                if (range != null) {
                    ranges.add(range);
                    // Strips every non-digit from the header, so "bytes=4000-" gives from = 4000
                    // and the reply starts at that byte.
                    from = Integer.parseInt(range.replaceAll("\\D", ""));
                }
                boolean found = ex.getRequestURI().getPath().startsWith("/data/");
                // 404 with length -1 sends no body; a found path gets 206 for a positive offset
                // and 200 otherwise, with length 10000 - from, e.g. 6000 for offset 4000.
                ex.sendResponseHeaders(!found ? 404 : from > 0 ? 206 : 200, found ? data.length - from : -1);
                OutputStream out = ex.getResponseBody();
                if (found) {
                    out.write(data, from, data.length - from);
                }
                // Closing the body ends the exchange; without it the client would wait for more
                // bytes.
                out.close();
            }
        });
        server.start();
        // Port 0 above asks the system for any free port, so the real port is read back from the
        // bound address.
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        target = new File(Sdk.dataPath(), "download/map.ndz");
        // Deleted so a file left by an earlier run is not taken as a partial download to resume.
        target.delete();
    }

    @After
    public void tearDown() {
        server.stop(0);
        target.delete();
        // Also removes the version and symbol files the version-check tests write, so later tests
        // see none of them.
        new File(Sdk.dataPath(), CldKCommonAPI.VERSION_FILE).delete();
        new File(Sdk.dataPath(), "symbol_version.txt").delete();
        new File(Sdk.dataPath(), "symbol.ndz_new").delete();
    }

    /**
     * Records only errors, completions with their byte count, and cancels; status and progress
     * callbacks are ignored.
     */
    private DownloadListener listener() {
        return new DownloadListener() {
            public void onError(String msg) { heard.add("error " + msg); }
            public void onStatus(boolean retrying, String msg) { }
            public void onProgress(long done, long total, long rate) { }
            public void onComplete(long bytes, long elapsedMs) { heard.add("complete " + bytes); }
            public void onCancel() { heard.add("cancel"); }
        };
    }

    @Test
    public void downloadsAFile() throws Exception {
        // Third argument is false here, while the resume test passes true over a partial file.
        assertTrue(new CldFileDownloader().download(url + "/data/a.ndz", target.getPath(), false, listener()));
        assertArrayEquals(data, Files.readAllBytes(target.toPath()));
        // The last event reports all 10000 bytes, because nothing was on disk before.
        assertEquals("complete 10000", heard.get(heard.size() - 1));
        // The SDK's download thread (no public entry) runs the same download on its own.
        File other = new File(target.getParentFile(), "other.ndz");
        // The class is not public, so its constructor is looked up by its exact parameter types
        // and opened with setAccessible.
        Constructor<?> thread = Class.forName("com.belbetra.net.DownloadThread").getDeclaredConstructor(
                CldFileDownloader.class, String.class, String.class, boolean.class, DownloadListener.class);
        thread.setAccessible(true);
        Thread download = (Thread) thread.newInstance(new CldFileDownloader(), url + "/data/d.ndz", other.getPath(), false,
                listener());
        download.start();
        // Waits up to 20 s, so a stuck thread makes the byte comparison below fail instead of
        // hanging the run.
        download.join(20000);
        assertArrayEquals(data, Files.readAllBytes(other.toPath()));
        other.delete();
    }

    @Test
    public void resumesWhereAPartialFileEnds() throws Exception {
        // The download folder may not exist yet on a fresh data path.
        target.getParentFile().mkdirs();
        FileOutputStream part = new FileOutputStream(target);
        // The first 4000 bytes of the pattern, so a correct resume must ask for bytes from offset
        // 4000.
        part.write(data, 0, 4000);
        part.close();
        assertTrue(new CldFileDownloader().download(url + "/data/b.ndz", target.getPath(), true, listener()));
        // Only the resumed request carries a Range header, so it is the first one recorded.
        assertEquals("bytes=4000-", ranges.get(0));
        assertArrayEquals(data, Files.readAllBytes(target.toPath()));
        // The completion counts the bytes fetched in this call: 10000 - 4000 = 6000, not the file
        // size.
        assertEquals("complete 6000", heard.get(0));
    }

    @Test
    public void failuresAndRepeatsAreRefused() throws Exception {
        assertFalse(new CldFileDownloader().download("", target.getPath(), false, listener()));
        assertFalse(new CldFileDownloader().download(url + "/nothing", target.getPath(), false, listener()));
        // The empty URL is refused with a parameter error, so it is the first event heard.
        assertEquals("error download parameter error!", heard.get(0));
        // The 404 reply carries no body length, which the downloader reports as size 0 together
        // with the status code.
        assertEquals("error download file size error! size: 0, statusCode: 404", heard.get(1));
        // The same file is fetched anew at most three times.
        String again = url + "/data/c.ndz";
        // A new CldFileDownloader is built for each call, so the repeat count is kept outside any
        // single instance.
        for (int i = 0; i < 3; i++) {
            assertTrue(new CldFileDownloader().download(again, target.getPath(), false, listener()));
        }
        // The fourth fetch of the same URL returns false.
        assertFalse(new CldFileDownloader().download(again, target.getPath(), false, listener()));
    }

    @Test
    public void onlineMapVersionCheckFindsANewerMap() throws Exception {
        FileWriter versions = new FileWriter(new File(Sdk.dataPath(), CldKCommonAPI.VERSION_FILE));
        // Sets the keys ver, onlinever and isbn, which the assertions below expect the check to
        // pick up.
        versions.write("ver=9990000000000001\nonlinever=ONLINE-9\nisbn=ISBN-9\n");
        versions.close();
        // The check completes asynchronously, so the test polls the current map version instead of
        // asserting at once.
        CldKCommonAPI.getInstance().checkOnlineMapVersion(new CldCheckMapVerListener());
        Sdk.await("map version", new Callable<Boolean>() {
            public Boolean call() {
                return "9990000000000001".equals(CldMapMgrUtil.getCurrentMapVer());
            }
        });
        // The version read from the file is also stored as a setting and makes the map manager
        // report a new task.
        assertEquals("9990000000000001", CldSetting.getString("ONLINE_MAP_VERSION", ""));
        assertTrue(CnvMapMgr.getInstance().hasNewTask());
        assertEquals("ONLINE-9", CldMapLoader.getMapVerInfo().version);
        assertEquals("ISBN-9", CldMapLoader.getMapVerInfo().isbn);
    }

    @Test
    public void newerSymbolPackIsFetchedOnWifi() throws Exception {
        FileWriter local = new FileWriter(new File(Sdk.dataPath(), "symbol_version.txt"));
        // Local symbol version; the test expects the remote version written below to be treated as
        // newer.
        local.write("12340\n");
        local.close();
        FileWriter versions = new FileWriter(new File(Sdk.dataPath(), CldKCommonAPI.VERSION_FILE));
        // The MD5 of the pattern is written, so the pack the server sends matches the expected
        // checksum.
        versions.write("symbolVer=12,345,000\nsymbolMd5=" + CldAlg.getMd5(data) + "\n");
        versions.close();
        new File(Sdk.dataPath(), "download").mkdirs();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks an active, connected Wi-Fi network, the condition under which this test expects
        // the pack to be fetched.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Points symbol downloads at the local server's /data/ path, so any requested file name
        // gets the pattern.
        CldCheckMapVerListener.symbolServer = url + "/data/";
        CldKCommonAPI.getInstance().checkOnlineMapVersion(new CldCheckMapVerListener());
        final File pack = new File(Sdk.dataPath(), "symbol.ndz_new");
        Sdk.await("symbol pack", new Callable<Boolean>() {
            public Boolean call() {
                // Polls the file length because the pack is written by a background download, and
                // its file is deleted again in tearDown.
                return pack.length() == data.length;
            }
        });
        assertArrayEquals(data, Files.readAllBytes(pack.toPath()));
    }
}
