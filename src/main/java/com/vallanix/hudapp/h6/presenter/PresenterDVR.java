/*
 * Forwards dashcam commands to its own ModelBtSpp. These cover on/off, per-camera recording
 * duration and capacity, debug output, and listing, deleting, locking and controlling playback of
 * files. Each method makes one model call and returns nothing, so any results come back by another
 * path.
 */
package com.vallanix.hudapp.h6.presenter;

import android.content.Context;

import com.vallanix.hudapp.h6.model.ModelBtSpp;

public class PresenterDVR {
    private ModelBtSpp mModel;

    public PresenterDVR(Context context) {
        mModel = new ModelBtSpp(context);
    }

    /**
     * 行车记录仪开关控制
     */
    public void openDvr() {
        mModel.DvrSwitch(true);
    }

    public void closeDvr() {
        mModel.DvrSwitch(false);
    }

    /**
     * 控制行车记录仪录像参数设置
     */
    public void setDuration(int camid, int time) {
        // camid and time are passed through unchanged; no range check is made here.
        mModel.dvrSetDuration(camid, time);
    }

    public void setMaxCapacity(int camid, int capacity) {
        mModel.dvrSetMaxCapacity(camid, capacity);
    }

    /**
     * DVR调试信息输出开关
     */
    public void startDebug() {
        mModel.dvrStartDebug();
    }

    public void closeDebug() {
        mModel.dvrCloseDebug();
    }

    /**
     * HUD控制DVR文件播放
     */
    public void getSubfileNameInDir(String dirtype) {
        // dirtype names the directory whose file names are requested; nothing is returned here.
        mModel.dvrGetFileNameList(dirtype);
    }

    public void deleteFile(String path) {
        mModel.dvrDeleteFile(path);
    }

    public void lockFile(String path) {
        mModel.dvrLockFile(path);
    }

    public void playFile(String path) {
        mModel.dvrPlayFile(path);
    }

    public void pauseFile() {
        mModel.dvrPauseFile();
    }

    /**
     * time is passed unchanged as the seek target.
     */
    public void jumpFile(int time) {
        mModel.dvrJumpFile(time);
    }

    public void stopFile() {
        mModel.dvrStopFile();
    }

}
