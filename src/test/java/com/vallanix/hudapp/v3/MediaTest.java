/*
 * Robolectric tests of the Videos and Photos tabs against a DvrHost whose card holds two dated
 * videos, one video thumbnail and one photo. Each test starts connected to the camera, switches
 * between the phone list (sub-tab 0) and the device list (sub-tab 1), and works through edit mode,
 * the bottom popup's buttons, the players and the download queue. Downloads land in
 * CCGlobal.MEDIA_DIR through MediaDownloadManager; the tests wait on file lengths and on the
 * manager's queue going empty. Deletes are checked on disk, on the card or on the phone.
 * ShadowClipVideoView gives every VideoView a 10 s clip.
 */
package com.vallanix.hudapp.v3;

import static com.vallanix.hudapp.v3.DvrHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.VideoView;

import com.meltelin.un.tool.util.CCGlobal;
import com.vallanix.hudapp.Host;
import com.vallanix.hudapp.R;
import com.vallanix.hudapp.h6.H6ActivityDVR;
import com.vallanix.hudapp.v3.activity.ShowPhotosActivity;
import com.vallanix.hudapp.v3.activity.ShowVideoActivity;
import com.vallanix.hudapp.v3.download.MediaDownloadActivity;
import com.vallanix.hudapp.v3.download.MediaDownloadManager;
import com.vallanix.hudapp.v3.fragment.MediaDevFileFragment;
import com.vallanix.hudapp.v3.fragment.MediaFileContentFragment;
import com.vallanix.hudapp.v3.fragment.MediaLocalFileFragment;
import com.vallanix.hudapp.v3.model.X1File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

/** The Videos and Photos tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowClipVideoView.class)
public class MediaTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private DvrHost host;
    private H6ActivityDVR dvr;

    @Before
    public void setUp() throws Exception {
        host = new DvrHost(tmp.getRoot());
        // The thumbnail shares the video's stem with a "_net.jpg" suffix; the device list of 2
        // rows shows it is attached to that video, not listed as one.
        host.cardFile("video/20240115_083000.mp4", 3000);
        host.cardFile("video/20240115_083000_net.jpg", 100);
        host.cardFile("video/20240114_221500.mp4", 2000);
        host.cardFile("photo/20240115_083512.jpg", 500);
        join(host.camera.ssid);
        dvr = openDvr();
        idle(1000);
        // Every test needs a live session; failing here reports the connect, not the later step.
        assertTrue(CCGlobal.isInitDevice);
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** Device list by date, downloads to the phone, the queue screen, the players, delete locally and on the device. */
    @Test
    public void videosListDownloadAndDelete() {
        tab(dvr, 1);
        ListView devList = subTab(1, MediaDevFileFragment.class);
        // Three files sit in the video folder but only the two .mp4 files make rows.
        assertEquals(2, devList.getCount());
        X1File newest = (X1File) devList.getItemAtPosition(0);
        X1File older = (X1File) devList.getItemAtPosition(1);
        assertEquals("20240115_083000.mp4", newest.getName());
        assertEquals("2024-01-15", newest.getCreateTime());
        assertEquals("2024-01-14", older.getCreateTime());
        // The two videos are a day apart, so they land in different date sections.
        assertFalse(newest.getSection() == older.getSection());
        // Device URLs are host.base plus the camera's path under /mnt/extsd.
        assertEquals(host.base + "/mnt/extsd/video/20240115_083000.mp4", newest.getUrl());
        assertEquals(host.base + "/mnt/extsd/video/20240115_083000_net.jpg", newest.getThumbUrl());

        // Edit mode: both to the phone, one after the other; the queue screen.
        Fragment dev = shown(dvr, MediaDevFileFragment.class);
        // tv_select enters edit mode, where item clicks select rows instead of opening a player.
        dev.getView().findViewById(R.id.tv_select).performClick();
        devList.performItemClick(null, 0, 0);
        devList.performItemClick(null, 1, 0);
        // The left button of the bottom popup downloads the selection to the phone.
        bottomWindow().findViewById(R.id.bottom_left_button).performClick();
        File local = new File(CCGlobal.MEDIA_DIR, newest.getName());
        File localOlder = new File(CCGlobal.MEDIA_DIR, older.getName());
        // The lengths match the card files (3000 and 2000), and the empty queue shows both tasks
        // have finished.
        waitFor(() -> local.length() == 3000 && localOlder.length() == 2000
                && !MediaDownloadManager.getInstance().hasDownloadTask());
        dev.getView().findViewById(R.id.tv_download_list).performClick();
        // Host.follow gives the activity that dvr just started.
        Activity queue = Host.follow(dvr);
        assertTrue(queue instanceof MediaDownloadActivity);
        // With every task done the queue screen shows its empty text.
        assertTrue(Host.visibleTexts(queue).contains(text(R.string.file_download_list_empty)));
        queue.finish();

        // The player of a downloaded device file plays the phone's copy and deletes that.
        devList.performItemClick(null, 0, 0);
        Activity player = Host.follow(dvr);
        assertTrue(player instanceof ShowVideoActivity);
        // The newest video is on the phone, so the player is given the local path rather than the
        // camera URL.
        assertEquals(local.getPath(), shadowOf((VideoView) player.findViewById(R.id.play_video_videoview)).getVideoPath());
        click(player, R.id.video_por_delete);
        clickDialog(R.id.btn_dlg_ok);
        assertFalse(local.exists());
        assertTrue(player.isFinishing());
        // Deleting from the player of a downloaded file removes only the phone's copy; the card
        // still has it.
        assertTrue(new File(host.card, "video/20240115_083000.mp4").exists());

        // The local list; its player deletes the file and the list reloads.
        ListView localList = subTab(0, MediaLocalFileFragment.class);
        // Only the older download remains on the phone.
        waitFor(() -> localList.getCount() == 1);
        localList.performItemClick(null, 0, 0);
        player = Host.follow(dvr);
        click(player, R.id.video_por_delete);
        clickDialog(R.id.btn_dlg_ok);
        assertFalse(localOlder.exists());
        // Handing dvr a RESULT_OK from the player is what makes the local list reload to empty.
        shadowOf(dvr).receiveResult(player.getIntent(), Activity.RESULT_OK, null);
        waitFor(() -> localList.getCount() == 0);

        // Edit mode: delete the older one on the device.
        ListView rows = subTab(1, MediaDevFileFragment.class);
        dev.getView().findViewById(R.id.tv_select).performClick();
        // The device still has both videos; position 1 is 20240114_221500.
        rows.performItemClick(null, 1, 0);
        // The right button of the bottom popup deletes on the device, after the confirm dialog.
        bottomWindow().findViewById(R.id.bottom_right_button).performClick();
        clickDialog(R.id.confirm);
        waitFor(() -> !new File(host.card, "video/20240114_221500.mp4").exists());
        // the delete thread queues the list's update after the camera's reply
        waitFor(() -> {
            // The update is queued after the camera's reply, so each check idles 100 ms to let it
            // run.
            idle(100);
            return rows.getCount() == 1;
        });
    }

    /** A camera video deleted in its player is gone from the list that Refresh reloads. */
    @Test
    public void videoDeletedInPlayerLeavesList() {
        tab(dvr, 1);
        ListView devList = subTab(1, MediaDevFileFragment.class);
        // Position 1 is the older video, 20240114_221500.
        devList.performItemClick(null, 1, 0);
        Activity player = Host.follow(dvr);
        click(player, R.id.video_por_delete);
        clickDialog(R.id.btn_dlg_ok);
        assertFalse(new File(host.card, "video/20240114_221500.mp4").exists());
        // The RESULT_OK alone is not asserted to reload the device list; the tap on tv_refresh
        // below asks the camera again.
        shadowOf(dvr).receiveResult(player.getIntent(), Activity.RESULT_OK, null);
        shown(dvr, MediaDevFileFragment.class).getView().findViewById(R.id.tv_refresh).performClick();
        idle(1000);
        assertEquals(1, devList.getCount());
        assertEquals("20240115_083000.mp4", ((X1File) devList.getItemAtPosition(0)).getName());
    }

    /** Photo list, the viewer, delete on the device from the viewer. */
    @Test
    public void photosViewAndDeleteOnDevice() {
        tab(dvr, 2);
        ListView devList = subTab(1, MediaDevFileFragment.class);
        // The only photo on the card.
        assertEquals(1, devList.getCount());
        devList.performItemClick(null, 0, 0);
        Activity viewer = Host.follow(dvr);
        assertTrue(viewer instanceof ShowPhotosActivity);
        assertTrue(Host.visibleTexts(viewer).contains("20240115_083512.jpg"));
        // The viewer shows the photo's name and its place among the photos, 1 of 1.
        assertTrue(Host.visibleTexts(viewer).contains("1 / 1"));
        // In the viewer the bottom right button deletes on the device, after the OK of the dialog.
        click(viewer, R.id.bottom_right_button);
        clickDialog(R.id.btn_dlg_ok);
        assertFalse(new File(host.card, "photo/20240115_083512.jpg").exists());
        assertTrue(viewer.isFinishing());
    }

    /** After a download from the Photos tab its phone list shows the phone's photos, not its videos. */
    @Test
    public void photosPhoneListAfterDownloadShowsPhotos() throws Exception {
        // A video is placed on the phone first, so a local list of one photo proves videos are
        // filtered out of the Photos tab.
        new File(CCGlobal.MEDIA_DIR).mkdirs();
        Files.write(new File(CCGlobal.MEDIA_DIR, "20230704_175959.mp4").toPath(), new byte[100]);
        tab(dvr, 2);
        ListView devList = subTab(1, MediaDevFileFragment.class);
        shown(dvr, MediaDevFileFragment.class).getView().findViewById(R.id.tv_select).performClick();
        devList.performItemClick(null, 0, 0);
        bottomWindow().findViewById(R.id.bottom_left_button).performClick();
        File photo = new File(CCGlobal.MEDIA_DIR, "20240115_083512.jpg");
        // The photo is 500 bytes on the card; the wait ends when the copy is whole and the queue
        // is empty.
        waitFor(() -> photo.length() == 500 && !MediaDownloadManager.getInstance().hasDownloadTask());
        ListView localList = subTab(0, MediaLocalFileFragment.class);
        waitFor(() -> localList.getCount() == 1);
        assertEquals(photo.getName(), ((X1File) localList.getItemAtPosition(0)).getName());

        // The download manager outlives the screen: closing it leaves no page of it listening.
        dvr.finish();
        // Host.settle lets the destroy of dvr run before the listener map is read.
        Host.settle();
        // The listener map is private, so it is read by reflection; a null or empty map means no
        // page of the closed screen still listens.
        Field listeners = MediaDownloadManager.class.getDeclaredField("mStatusChangeListener");
        listeners.setAccessible(true);
        Map<?, ?> listening = (Map<?, ?>) listeners.get(MediaDownloadManager.getInstance());
        assertTrue(String.valueOf(listening), listening == null || listening.isEmpty());
    }

    /** Opens the media page's local (0) or device (1) tab and gives its list. */
    private ListView subTab(int index, Class<? extends Fragment> page) {
        MediaFileContentFragment content = shown(dvr, MediaFileContentFragment.class);
        RadioGroup tabs = content.getView().findViewById(R.id.tab_group);
        // Clicking the RadioGroup child swaps the page below it; idle then lets the page load its
        // list.
        tabs.getChildAt(index).performClick();
        idle(1000);
        return shown(dvr, page).getView().findViewById(R.id.lv_media_file);
    }

    private static View bottomWindow() {
        // The latest popup of the application is the edit-mode bottom bar; asserting it shows
        // catches a tap that did not enter edit mode.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        return window.getContentView();
    }
}
