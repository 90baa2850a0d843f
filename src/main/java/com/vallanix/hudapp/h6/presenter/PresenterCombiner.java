/*
 * Sends a combiner firmware upgrade in 1024-byte packs over a ModelBtSpp. upgradeReadFile loads
 * the whole file from the disk cache directory and reports its size. After that, each
 * upgradeSendData call sends the next 1-based pack, or the end message once every pack is out, and
 * upgradeResendData repeats the current pack until a retry limit fails the upgrade. packIndex,
 * totalPack, packStart and offset are shared by these calls, so the file must be read before any
 * pack is sent.
 */
package com.vallanix.hudapp.h6.presenter;

import android.content.Context;

import com.vallanix.hudapp.h6.model.ModelBtSpp;
import com.vallanix.hudapp.utils.CommonUtils;
import com.tellelia.btsdk.utils.LogUtils;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * PresenterCombiner 仪表
 */
public class PresenterCombiner {
    /**
     * Size of each upgrade pack in bytes; only the last pack may be shorter.
     */
    private static final int PACKAGE_LEN = 1024;

    /**
     * Static, so the file is read using the context of the most recently constructed instance.
     */
    private static Context mContext = null;
    private final ModelBtSpp mModel;

    private int combinerFileLen = 0;
    private byte[] combinerFile = null;
    /**
     * 1-based index of the last pack sent; 0 means no pack has been sent yet.
     */
    private int packIndex = 0;
    private int totalPack = 0;
    /**
     * Length of the pack last built by combinerFilePack, overwritten on every call.
     */
    private int offset = 0;
    /**
     * Byte position in combinerFile of the pack last built, sent along as its address.
     */
    private int packStart = 0;
    /**
     * Resends of the current pack; each upgradeSendData call resets it.
     */
    private int resendCnt = 0;
    /**
     * Resends across the whole upgrade; only CombinerUpgradeFileInit resets it.
     */
    private int totalResendCnt = 0;

    /**
     * A pack resent more than this many times fails the upgrade.
     */
    private static final int CMD_RESEND_MAX = 10;
    /**
     * More than this many resends in total, counting all packs, also fails the upgrade.
     */
    private static final int UPGRADE_RESEND_MAX = 100;

    public PresenterCombiner(Context context) {
        mContext = context;
        mModel = new ModelBtSpp(mContext);
    }

    public void getVersion() {
        mModel.combinerGetVersion();
    }

    public void adjustAngle(byte angle) {
        mModel.combinerAdjustAngle(angle);
    }

    public void combinerStartUpgrade() {
        mModel.combinerStartUpgrade();
    }

    private void combinerUpgradeFileSize(int total_size) {
        mModel.combinerUpgradeFileSize(total_size);
    }

    private void CombinerUpgradeData(int index, int total, int packAddr, byte[] pack) {
        mModel.CombinerUpgradeData(index, total, packAddr, pack);
    }

    private void combinerUpgradeEnd() {
        mModel.combinerUpgradeEnd();
    }

    /**
     * Clears all transfer state. getUpgradeFile calls it before every read, so a new upgrade
     * starts from pack 0.
     */
    public void CombinerUpgradeFileInit() {
        combinerFileLen = 0;
        combinerFile = null;
        packIndex = 0;
        totalPack = 0;
        offset = 0;
        packStart = 0;
        resendCnt = 0;
        totalResendCnt = 0;
    }

    /**
     * Reads the whole upgrade file into combinerFile and computes totalPack. Returns false, after
     * logging, if opening or reading throws.
     */
    private boolean getUpgradeFile() {
        boolean result = false;
        LogUtils.i("Read Upgrade File");
        String upgradeFile;
        InputStream is = null;

        try {
            CombinerUpgradeFileInit();
            upgradeFile = CommonUtils.getDiskCacheDir(mContext);
            upgradeFile += "/CarPlayDownLoad/H6-F0.bin";

            is = new FileInputStream(upgradeFile);
            // Nothing has been read from the stream yet, so available() is taken as the file
            // length.
            combinerFileLen = is.available();
            // Ceiling division: a 2500-byte file gives 2 full packs, and the 452 bytes left over
            // raise the count to 3.
            totalPack = combinerFileLen / PACKAGE_LEN;
            if (combinerFileLen > (totalPack * PACKAGE_LEN)) {
                totalPack++;
            }

            combinerFile = new byte[combinerFileLen];
            is.read(combinerFile);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("read update file fail, cancel update");
            result = false;
        } finally {
            // Closes the stream on both success and failure; an error on close is only printed.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return result;

    }

    /**
     * Builds the pack at a 1-based index. Full packs are 1024 bytes starting at (index-1)*1024,
     * and the last pack takes whatever remains. For a 2500-byte file, pack 3 starts at 2048 and is
     * 452 bytes long. The method also sets offset and packStart, and callers send packStart as the
     * pack address.
     */
    private byte[] combinerFilePack(int index) {
        // 最后一包取剩余长度
        if (index == totalPack) {
            offset = combinerFileLen - ((index - 1) * PACKAGE_LEN);
        } else {
            offset = PACKAGE_LEN;
        }
        packStart = (index - 1) * PACKAGE_LEN;

        byte[] targetData = new byte[offset];
        System.arraycopy(combinerFile, packStart, targetData, 0, offset);

        return targetData;
    }

    /**
     * Share of packs sent, rounded down: 2 of 3 packs gives 66. Returns 0 before a file is read,
     * because totalPack is still 0.
     */
    public int upgradePercent() {
        int percent = 0;

        if (totalPack > 0) {
            percent = (packIndex * 100) / totalPack;
        }

        return percent;
    }

    /**
     * Loads the file and, only on success, sends its total byte size to the device. Call this
     * before the first upgradeSendData.
     */
    public Boolean upgradeReadFile() {
        Boolean result = true;
        if (getUpgradeFile()) {
            combinerUpgradeFileSize(combinerFileLen);
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Moves to the next pack and sends it, or sends the end message once packIndex reaches
     * totalPack. Resetting resendCnt gives each pack its own resend allowance.
     */
    public void upgradeSendData() {
        int index;

        LogUtils.i("Send Pack : " + packIndex + " Total : " + totalPack);
        resendCnt = 0;

        // With 3 packs, the fourth call finds packIndex at 3 and ends the upgrade instead of
        // building a pack. If no file was read, both values are 0, so the end message goes out at
        // once.
        if (packIndex == totalPack) {
            combinerUpgradeEnd();
        } else {
            // packIndex only starts at 0 and increases, so this always increments it; index then
            // holds the new value.
            if (packIndex >= 0) {
                packIndex++;
            }
            index = packIndex;
            byte[] snedData = combinerFilePack(packIndex);
            CombinerUpgradeData(index, totalPack, packStart, snedData);
        }
    }

    /**
     * Resends the last pack with the same index and address. If the per-pack or whole-upgrade
     * limit is passed, the model is told the upgrade failed instead.
     */
    public void upgradeResendData() {
        resendCnt++;
        totalResendCnt++;

        LogUtils.i("---->Resend cnt : " + resendCnt + " Total : " + totalResendCnt);
        // The 11th resend of one pack, or the 101st in total, reports failure.
        if ((resendCnt > CMD_RESEND_MAX) || (totalResendCnt > UPGRADE_RESEND_MAX)) {
            mModel.combinerUpgradeFail();
        } else if (packIndex > 0) {
            byte byte_data[] = combinerFilePack(packIndex);
            CombinerUpgradeData(packIndex, totalPack, packStart, byte_data);
        }
    }
}
