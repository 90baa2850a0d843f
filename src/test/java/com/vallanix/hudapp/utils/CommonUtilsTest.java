/*
 * Checks CommonUtils helpers and AppPref reads directly, with no screen involved. It covers the
 * navigation type from the stored setting, folder size and deletion, size text, the fast-click
 * check and narrowing an int to a byte.
 */
package com.vallanix.hudapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonUtilsTest {

    @Test
    public void naviTypeFollowsTheStoredSetting() {
        // AppPref needs the application before any read or write.
        AppPref.init(RuntimeEnvironment.getApplication());
        AppPref.setStringValue("navi_setting", "baidu");
        assertEquals(0, CommonUtils.getNaviType());
        AppPref.setStringValue("navi_setting", "kld");
        assertEquals(1, CommonUtils.getNaviType());
        // A POI key that was never stored reads back as "".
        assertEquals("", AppPref.getPoiData("no_such_poi"));
    }

    @Test
    public void folderSizeInKbAndDeleteAll() throws Exception {
        File dir = new File(CommonUtils.getDiskCacheDir(RuntimeEnvironment.getApplication()), "log");
        new File(dir, "sub").mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "sub/a.txt"));
        out.write(new byte[2048]);
        out.close();
        // 2048 bytes inside a subfolder give 2.0, so the size counts nested files and is in units
        // of 1024 bytes.
        assertEquals(2.0, CommonUtils.getFileOrFolderSize(dir.getPath()), 0.001);
        CommonUtils.deleteAll(dir.getPath());
        assertFalse(dir.exists());
    }

    @Test
    public void sizeTextAndFastClick() {
        assertEquals("512B", CommonUtils.FormetFileSize(512));
        // 1536 / 1024 = 1.5, shown with two decimals.
        assertEquals("1.50KB", CommonUtils.FormetFileSize(1536));
        assertEquals("2.00MB", CommonUtils.FormetFileSize(2 * 1024 * 1024));
        assertFalse(CommonUtils.isFastClick(4000));
        // The first call returns false, and an immediate second call within 4000 ms returns true.
        assertTrue(CommonUtils.isFastClick(4000));
        // 300 is 0x12C, and only the low byte 0x2C survives.
        assertEquals((byte) 0x2C, CommonUtils.int2Byte(300));
    }
}
