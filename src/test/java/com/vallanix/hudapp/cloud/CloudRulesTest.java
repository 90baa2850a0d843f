/*
 * Tests, under Robolectric, the app's cloud-download and local-database rules: the answer to a
 * version check, how a missing or damaged zip is handled, replacing area.db with a newer copy from
 * the backend, and when the crash-log folder is cleared at start. Each test points Bmob's data
 * folder at a fresh temporary folder, where Cloud.table and Cloud.zip write the backend's rows and
 * files. Requests go out as EventBus messages; the app's download replies come back into Replies,
 * and ask posts one request and blocks until the first reply arrives. tearDown unregisters the
 * listener, resets the folder and ends whatever Host started.
 */
package com.vallanix.hudapp.cloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Message;
import android.widget.ListView;

import cn.bmob.v3.Bmob;

import com.vallanix.hudapp.Host;
import com.vallanix.hudapp.R;
import com.vallanix.hudapp.h6.carset.CarSetActivity;
import com.vallanix.hudapp.h6.presenter.PresenterSqlite;
import com.vallanix.hudapp.utils.AppPref;
import com.vallanix.hudapp.utils.AssetsDatabaseManager;
import com.vallanix.hudapp.utils.CommonUtils;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class CloudRulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Collects the download replies; it only receives once a test registers it with EventBus after
     * Host.launch.
     */
    private final Replies replies = new Replies();
    private Application app;
    private File downloads;

    /** The download messages (36865 and up) BtSppService posts, with their size extra. */
    public static class Replies {
        /**
         * A copy-on-write list, because replies are added on the main thread while test code reads
         * it from another thread in Cloud.waitFor.
         */
        final List<int[]> got = new CopyOnWriteArrayList<>();

        public void onEventMainThread(Message msg) {
            // Keeps only codes 36865 to 36873 inclusive. Each entry is {code, size}, and size is
            // -1 when the message has no Intent or the Intent has no "size" extra.
            if (msg.what > 36864 && msg.what < 36874) {
                got.add(new int[]{msg.what, msg.obj == null ? -1 : ((Intent) msg.obj).getIntExtra("size", -1)});
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The backend's files and table go into a per-test folder, so no test sees another test's
        // rows.
        Bmob.sDataDir = tmp.newFolder("bmob").getPath();
        // The app's download folder, created up front so a test can drop a zip into it before
        // anything asks for it.
        downloads = new File(CommonUtils.getDiskCacheDir(app), "CarPlayDownLoad");
        downloads.mkdirs();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(replies);
        // TemporaryFolder deletes the folder after the test, so the path is cleared here to keep
        // it out of the next test.
        Bmob.sDataDir = null;
        Host.exit();
    }

    private int[] ask(String name) throws Exception {
        // Clears earlier replies so that get(0) is the answer to this request and not one left
        // over from before.
        replies.got.clear();
        // hud.zip is asked for with 36864 and any other name with 36874; the answer's code and
        // size are whatever Replies recorded first.
        EventBus.getDefault().post(Message.obtain(null, "hud.zip".equals(name) ? 36864 : 36874));
        Cloud.waitFor(() -> !replies.got.isEmpty());
        return replies.got.get(0);
    }

    /** The version check: the stored version against the backend's highest; a missing file counts as none. */
    @Test
    public void versionComparison() throws Exception {
        // The app has to be running before the listener is registered, or the request goes
        // unanswered.
        Host.launch();
        EventBus.getDefault().register(replies);
        // With no backend rows and no local file yet, the expected reply is 36870.
        assertEquals(36870, ask("hud.zip")[0]);

        // Each row is {name, backend file, version, size}: hud.zip at version 3 with size 60, and
        // area.zip at version 9 with size 70.
        Cloud.table(new File(Bmob.sDataDir), new Object[]{"hud.zip", "h3.zip", 3, 60}, new Object[]{"area.zip", "a.zip", 9, 70});
        // A one-byte file is enough for hud.zip to count as present, so the stored version is what
        // gets compared.
        Files.write(new File(downloads, "hud.zip").toPath(), new byte[1]);
        AppPref.setIntValue("hud.zip", 3);
        // Stored 3 against the backend's 3 gives 36865; stored 2 against 3, on the next line,
        // gives 36866.
        assertEquals(36865, ask("hud.zip")[0]);
        AppPref.setIntValue("hud.zip", 2);
        assertEquals(36866, ask("hud.zip")[0]);
        // area.zip has a stored 99, but no area.zip file exists in the download folder, so it
        // counts as having no version: the reply is 36866 with the row's size of 70, and the
        // stored value is reset to 0.
        AppPref.setIntValue("area.zip", 99);
        assertArrayEquals(new int[]{36866, 70}, ask("area.zip"));
        assertEquals(0, AppPref.getIntValue("area.zip", -1));
    }

    /** Unzipping: a missing, broken or cut zip gives no database, and the car screen an empty list. */
    @Test
    public void zipMissingOrBroken() throws Exception {
        AssetsDatabaseManager.initManager(app);
        AssetsDatabaseManager mg = AssetsDatabaseManager.getAssetsDatabaseManager();
        // Builds a real zip that holds hud.db, used only to make a zip that is cut off halfway.
        byte[] good = Files.readAllBytes(Cloud.zip(new File(tmp.getRoot(), "g.zip"), "hud.db",
                Cloud.hudDb(new File(tmp.getRoot(), "hud.db"))).toPath());
        // Three cases: null writes nothing (no zip at all), then bytes that are not a zip, then
        // the good zip cut to half its length.
        for (byte[] bad : new byte[][]{null, "no zip".getBytes(), Arrays.copyOf(good, good.length / 2)}) {
            if (bad != null) {
                Files.write(new File(downloads, "hud.zip").toPath(), bad);
            }
            // None of the three yields a database, and the hud.db flag stays false.
            assertNull(mg.getDatabase("hud.zip"));
            assertFalse(AppPref.getBoolValue("hud.db", false));
        }
        ActivityController<CarSetActivity> carSet = Robolectric.buildActivity(CarSetActivity.class).setup();
        // With no database, the car settings screen shows an empty list and does not fail.
        assertEquals(0, ((ListView) carSet.get().findViewById(R.id.pinnedListView)).getCount());
        carSet.pause().stop().destroy();
    }

    private String city() {
        PresenterSqlite regions = new PresenterSqlite(app);
        regions.getRegionList();
        // Reads the first child entry of the first city group, which here is the one city written
        // into area.db.
        return regions.strCitys.get(0).get(0).get("child");
    }

    /** area.db: a newer area.zip from the backend replaces it, and it stays readable after the car screen closed every database. */
    @Test
    public void areaDbReplacedAndReopened() throws Exception {
        // Seeds the local download folder with an area.zip whose database holds Shenzhen.
        Cloud.zip(new File(downloads, "area.zip"), "area.db", Cloud.areaDb(new File(tmp.getRoot(), "a1.db"), "Shenzhen"));
        assertEquals("Shenzhen", city());

        Cloud.zip(new File(Bmob.sDataDir, "area2.zip"), "area.db", Cloud.areaDb(new File(tmp.getRoot(), "a2.db"), "Guangzhou"));
        // The backend offers area2.zip as area.zip at version 2 with size 1.
        Cloud.table(new File(Bmob.sDataDir), new Object[]{"area.zip", "area2.zip", 2, 1});
        Host.launch();
        EventBus.getDefault().register(replies);
        // The backend copy is newer than the local one, so the version check answers 36866.
        assertEquals(36866, ask("area.zip")[0]);
        // Posts 36867 and waits until the latest reply is 36869 before asking for the unzip.
        EventBus.getDefault().post(Message.obtain(null, 36867));
        Cloud.waitFor(() -> replies.got.get(replies.got.size() - 1)[0] == 36869);
        // The unzip request names the zip and the database file inside it to extract.
        Intent unzip = new Intent().putExtra("DBZip", "area.zip").putExtra("DB", "area.db");
        EventBus.getDefault().post(Message.obtain(null, 36871, unzip));
        // Waits for 36872 after the unzip, then checks that the region list now reads the replaced
        // database.
        Cloud.waitFor(() -> replies.got.get(replies.got.size() - 1)[0] == 36872);
        assertEquals("Guangzhou", city());

        // The car screen's lifecycle closes every database; the next line checks area.db can still
        // be read afterwards.
        Robolectric.buildActivity(CarSetActivity.class).setup().pause().stop().destroy();
        assertEquals("Guangzhou", city());
    }

    /** HudApp clears the log folder at start once it holds more than 3 MB; up to that it is kept. */
    @Test
    public void logFolderLimit() throws Exception {
        File log = new File(CommonUtils.getDiskCacheDir(app), "log");
        File full = new File(log, "crash-1.log");
        RandomAccessFile f = new RandomAccessFile(full, "rw");
        // Exactly 3 MB (3145728 bytes) is not over the limit, so the first start keeps the file.
        f.setLength(3 * 1024 * 1024);
        f.close();
        app.onCreate();
        assertTrue(full.exists());
        // One more byte brings the folder to 3145729 bytes, which is over the limit, so the next
        // start clears the files but keeps the folder.
        Files.write(new File(log, "crash-2.log").toPath(), new byte[1]);
        app.onCreate();
        assertFalse(full.exists());
        assertTrue(log.isDirectory());
    }
}
