/*
 * Robolectric tests that open H6ActivityDVR against a fresh DvrHost in a temporary folder, joined
 * to the camera's SSID before each test and closed after it. Most steps bypass the transport: they
 * build IOCtrlReturnMsg replies with the list and ints helpers and hand them straight to a
 * fragment's refreshUI. The tests then read the outcome from list rows, CCGlobal.device, toasts,
 * dialogs and the version table. The reconnect and timeout tests instead change fields on
 * host.camera and let idle time pass.
 */
package com.vallanix.hudapp.v3;

import static com.vallanix.hudapp.v3.DvrHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.meltelin.un.tool.domain.IOCtrlReturnMsg;
import com.meltelin.un.tool.util.CCGlobal;
import com.vallanix.hudapp.R;
import com.vallanix.hudapp.h6.H6ActivityDVR;
import com.vallanix.hudapp.v3.fragment.MediaDevFileFragment;
import com.vallanix.hudapp.v3.fragment.MediaFileContentFragment;
import com.vallanix.hudapp.v3.fragment.RecorderContentFragment;
import com.vallanix.hudapp.v3.model.X1File;
import com.vallanix.hudapp.v3.provider.dao.FacturerVersionDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/** The rules the jobs rest on: file list text, date groups, replies that report errors, lost sessions. */
@RunWith(RobolectricTestRunner.class)
public class DvrRulesTest {

    /**
     * TemporaryFolder gives each test an empty root, so card files and state from one test never
     * reach the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private DvrHost host;

    @Before
    public void setUp() throws Exception {
        host = new DvrHost(tmp.getRoot());
        // Joining before openDvr puts the phone on the camera's network, so the activity connects
        // by itself.
        join(host.camera.ssid);
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** Chunks join in order (chunk 0 restarts), entries need 4 fields, the tab keeps its type, rows group by date. */
    @Test
    public void fileListChunksParseAndGroupByDate() {
        H6ActivityDVR dvr = openDvr();
        idle(1000);
        // Tab 1 is the Videos tab; the file-list replies below go to its content fragment.
        tab(dvr, 1);
        MediaFileContentFragment videos = shown(dvr, MediaFileContentFragment.class);
        ((RadioGroup) videos.getView().findViewById(R.id.tab_group)).getChildAt(1).performClick();
        idle(1000);
        // A first list of 3 chunks whose later chunks never come; because chunk 0 on the next line
        // starts over, its 20230101 entry never reaches the rows.
        videos.refreshUI(list(0, 3, "/mnt/extsd/video/20230101_000000.mp4:1:t:0;"));
        // The first chunk ends mid-path ("/mnt/extsd/vi"), so the path is only whole once the
        // second chunk's "deo/..." is appended in chunk order.
        String head = "/mnt/extsd/video/20240301_101500.mp4:1000:/mnt/extsd/video/20240301_101500_net.jpg:0;/mnt/extsd/vi";
        videos.refreshUI(list(0, 2, head));
        // Besides two more videos this chunk holds "bad:entry" (2 fields, below the 4 needed) and
        // a .jpg, which the Videos tab must drop, so 3 of 5 entries survive.
        String rest = "deo/20240229_235959.mp4:2000:t:0;bad:entry;/mnt/extsd/photo/20240301_101600.jpg:300:p:0;"
                + "/mnt/extsd/video/20240301_091500.mp4:5:t:0;";
        videos.refreshUI(list(1, 2, rest));
        // The same text again as a single chunk; the count of 3 below shows a resent list replaces
        // the rows instead of adding to them.
        videos.refreshUI(list(0, 1, head + rest));
        idle(1000);

        ListView rows = shown(dvr, MediaDevFileFragment.class).getView().findViewById(R.id.lv_media_file);
        // Newest first: 20240301_101500, then 20240301_091500, then 20240229_235959.
        assertEquals(3, rows.getCount());
        X1File first = (X1File) rows.getItemAtPosition(0);
        X1File second = (X1File) rows.getItemAtPosition(1);
        X1File third = (X1File) rows.getItemAtPosition(2);
        assertEquals("20240301_101500.mp4", first.getName());
        assertEquals(1000, first.getSize());
        // A real thumbnail path in the third field becomes host.base plus that path; "t" entries
        // carry no such path.
        assertEquals(host.base + "/mnt/extsd/video/20240301_101500_net.jpg", first.getThumbUrl());
        assertEquals("20240301_091500.mp4", second.getName());
        assertEquals("20240229_235959.mp4", third.getName());
        // The create time is the name's date with dashes: 20240301 gives "2024-03-01".
        assertEquals("2024-03-01", second.getCreateTime());
        assertEquals(first.getSection(), second.getSection());
        // Both 2024-03-01 rows share a section, and the day before gets its own.
        assertNotEquals(first.getSection(), third.getSection());
        // Building the third row with no recycled view shows the full time taken from the name:
        // 20240229_235959 becomes "2024-02-29 23:59:59".
        View row = rows.getAdapter().getView(2, null, rows);
        assertEquals("2024-02-29 23:59:59", ((TextView) row.findViewById(R.id.tv_video_time)).getText().toString());
    }

    /** On a lost session (841) the recorder connects again and goes on; the version row is not stored twice. */
    @Test
    public void lostSessionReconnects() {
        H6ActivityDVR dvr = openDvr();
        idle(1000);
        // Visiting tab 1 and returning to tab 0 leaves the recorder page in front when the session
        // is lost.
        tab(dvr, 1);
        tab(dvr, 0);
        // The sid before the loss; a new sid afterwards proves a new session was opened, not the
        // old one kept.
        int sid = CCGlobal.device.getSid();
        host.camera.loseSession();
        idle(1000);
        assertNotEquals(sid, CCGlobal.device.getSid());
        assertTrue(CCGlobal.isInitDevice);
        // Recording works on the new session, so the reconnect left the device usable.
        click(dvr, R.id.video_por_record);
        assertEquals(1, host.camera.recording);
        // Both connects store the camera's version, yet the table holds one row.
        assertEquals(1, new FacturerVersionDao(dvr).query().size());
    }

    /** Replies that report a failure leave the state as it was and tell the user. */
    @Test
    public void failedRepliesKeepStateAndTell() {
        H6ActivityDVR dvr = openDvr();
        idle(1000);
        View counter = dvr.findViewById(R.id.video_video_counter_tips);
        // The card was pulled without a word: the camera refuses to record.
        host.camera.mediaDir = null;
        click(dvr, R.id.video_por_record);
        // The record switch stays 0 and the counter stays hidden because the camera refused.
        assertEquals(0, CCGlobal.device.getRecord_switch());
        assertEquals(View.GONE, counter.getVisibility());

        RecorderContentFragment recorder = shown(dvr, RecorderContentFragment.class);
        // A reply with code 41015 and payload -1 makes the recorder show the change-camera failure
        // toast.
        recorder.refreshUI(new IOCtrlReturnMsg(CCGlobal.device.getSid(), 41015, ints(-1)));
        idle(0);
        assertEquals(text(R.string.tips_device_change_cam_fail), toast());
        // A reply with code 41069 and payload 0 sets the device total to 0; with no card space the
        // next record tap is refused with the no-card toast.
        recorder.refreshUI(new IOCtrlReturnMsg(CCGlobal.device.getSid(), 41069, ints(0)));
        idle(0);
        assertEquals(0, CCGlobal.device.getTotal());
        click(dvr, R.id.video_por_record);
        assertEquals(text(R.string.dev_has_no_card), toast());
    }

    /** A camera that refuses the session is searched for again; after ten searches the user is told. */
    @Test
    public void refusedConnectEndsInTimeout() {
        // With a session password on the camera the connect is refused; the activity searches
        // again until the 10000 ms of idle time has passed.
        host.camera.sessionPassword = "secret";
        openDvr();
        idle(10000);
        assertFalse(CCGlobal.isInitDevice);
        // The newest dialog carries the timeout text in its content view.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(text(R.string.device_connect_overtime),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
    }

    /** A 40998 reply: chunk index, chunk count, text padded with NULs as the device's fixed buffer is. */
    private static IOCtrlReturnMsg list(int index, int count, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // Header of two little-endian ints (index, count), then the UTF-8 text, then 16 zero bytes
        // as NUL padding; "ab" gives 8 + 2 + 16 = 26 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(8 + bytes.length + 16).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(index).putInt(count).put(bytes);
        // The reply carries the current sid, so it belongs to the live session.
        return new IOCtrlReturnMsg(CCGlobal.device.getSid(), 40998, buffer.array());
    }

    /**
     * One little-endian int as a 4-byte payload; -1 gives four 0xFF bytes.
     */
    private static byte[] ints(int value) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array();
    }
}
