package com.vallanix.hudapp.v3;

import static com.vallanix.hudapp.v3.DvrHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.widget.ListView;

import com.meltelin.un.tool.util.CCGlobal;
import com.vallanix.hudapp.Host;
import com.vallanix.hudapp.R;
import com.vallanix.hudapp.h6.H6ActivityDVR;
import com.vallanix.hudapp.v3.provider.dao.FacturerVersionDao;
import com.vallanix.hudapp.v3.provider.dao.entity.FacturerVersionEntity;
import com.vallanix.hudapp.v3.setting.SettingMainFragment;
import com.vallanix.hudapp.v3.setting.update.SettingUpdateFragment;
import com.vallanix.hudapp.v3.setting.update.UpdateInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;

/** Versions stored on connect, the version page, the update check, download and push. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private DvrHost host;
    private File otaPackage;

    @Before
    public void setUp() throws Exception {
        host = new DvrHost(tmp.getRoot());
        Files.write(new File(host.pkg, "full_img.fex").toPath(), new byte[4096]);
        host.updates.put("/awclient/ota_up", "{\"code\":0,\"subcode\":0,\"msg\":\"ok\",\"data\":{\"version_name\":\"V2.2-20240301\","
                + "\"version_code\":\"22\",\"desc\":\"Faster start\",\"size\":4096,\"download_url\":\"" + host.base + "/pkg/full_img.fex\"}}");
        host.updates.put("/awclient/app_up", "{\"code\":0,\"subcode\":0,\"msg\":\"ok\",\"data\":{\"version_name\":\"V3.0.0\"}}");
        otaPackage = new File(CCGlobal.UPDATE_DIR, "AWCDR_V2.1-20240115/full_img.fex");
        join(host.camera.ssid);
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** The camera's version is stored on connect; on the home network the check finds updates, the package downloads. */
    @Test
    public void checkFindsUpdateAndDownloadsPackage() {
        H6ActivityDVR dvr = openDvr();
        idle(1000);
        List<FacturerVersionEntity> rows = new FacturerVersionDao(dvr).query();
        assertEquals(1, rows.size());
        assertEquals("AWCDR", rows.get(0).getManufacturer());
        assertEquals("V2.1-20240115", rows.get(0).getVersion());
        assertEquals("20240115", rows.get(0).getBuildtime());

        // The phone goes back to the home network: DVR asks for a restart.
        join(HOME);
        clickDialog(R.id.confirm);
        assertTrue(CCGlobal.isOffLineMode);
        Activity info = openUpdateInfo(dvr);
        assertTrue(host.requests.toString(), host.requests.toString().contains(
                "&company_key=AWCDR&product_key=&version_name=V2.1-20240115&build_time=20240115"));
        assertTrue(Host.visibleTexts(info).contains("Faster start"));

        click(info, R.id.download_package_btn);
        waitFor(() -> otaPackage.length() == 4096);
        // the screen shows the package a second after the download's end reaches it
        waitFor(() -> {
            idle(100);
            return Host.visibleTexts(info).contains(text(R.string.update_info_package_downloaded));
        });
        // Upgrading needs the camera online.
        click(info, R.id.download_package_btn);
        assertEquals(text(R.string.update_info_ota_device_offline), toast());
    }

    /** With the package on the phone and the camera online, the phone serves it and the camera fetches it. */
    @Test
    public void pushesFirmwareToCamera() throws Exception {
        otaPackage.getParentFile().mkdirs();
        Files.write(otaPackage.toPath(), new byte[4096]);
        H6ActivityDVR dvr = openDvr();
        idle(1000);
        Activity info = openUpdateInfo(dvr);
        assertTrue(Host.visibleTexts(info).contains(text(R.string.update_info_update_device)));
        // With the phone's port taken the push fails at once, and the camera is not sent there.
        try (ServerSocket taken = new ServerSocket(0)) {
            AidriveConstants.OTA_SERVER_PORT = taken.getLocalPort();
            click(info, R.id.download_package_btn);
            clickDialog(R.id.confirm);
            waitFor(() -> text(R.string.upgrade_fail).equals(toast()));
        }
        assertEquals(-1, host.camera.otaReceived);
        try (ServerSocket free = new ServerSocket(0)) {
            AidriveConstants.OTA_SERVER_PORT = free.getLocalPort();
        }
        click(info, R.id.download_package_btn);
        clickDialog(R.id.confirm);
        waitFor(() -> host.camera.otaReceived == 4096);
        waitFor(() -> text(R.string.update_info_ota_upload_success).equals(toast()));
    }

    /** On the camera's Wi-Fi the download waits for a network with internet; leaving the screen ends the wait. */
    @Test
    public void leavingEndsTheWaitForANetwork() throws Exception {
        H6ActivityDVR dvr = openDvr();
        idle(1000);
        join(HOME);
        clickDialog(R.id.confirm);
        Activity info = openUpdateInfo(dvr);
        join(host.camera.ssid);
        click(info, R.id.download_package_btn);
        clickDialog(R.id.confirm);
        // the camera's Wi-Fi goes and no other network comes
        ConnectivityManager cm = (ConnectivityManager) info.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        info.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(2000);
        Field field = UpdateInfoActivity.class.getDeclaredField("mHandler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(info);
        assertTrue(handler.hasMessages(0x1235));
        info.finish();
        Host.settle();
        assertFalse(handler.hasMessages(0x1235));
    }

    /** Settings, version page: the check marks the camera's row, whose tap opens its update. */
    private Activity openUpdateInfo(H6ActivityDVR dvr) {
        tab(dvr, 3);
        shown(dvr, SettingMainFragment.class).getView().findViewById(R.id.setting_version_update_item).performClick();
        idle(0);
        waitFor(() -> Host.visibleTexts(dvr).contains("V2.2-20240301") && Host.visibleTexts(dvr).contains("V3.0.0"));
        ListView rows = shown(dvr, SettingUpdateFragment.class).getView().findViewById(R.id.setting_devices_list);
        rows.performItemClick(null, 0, 0);
        Activity info = Host.follow(dvr);
        assertTrue(info instanceof UpdateInfoActivity);
        return info;
    }
}
