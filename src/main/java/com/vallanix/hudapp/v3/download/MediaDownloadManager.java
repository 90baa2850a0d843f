/*
 * A single shared queue that downloads device media files one at a time through UNDLTool, and
 * receives the tool's callbacks. Adding files starts the head of the queue when nothing is in
 * progress. downloadDevFile then picks a folder from the file name and skips files already on
 * disk. It drops a file when free space is 100 MB or less, and otherwise hands it to the tool.
 * Start, success, fail and cancel callbacks set or clear mCurrentDownFile, remove the finished
 * entry and start the next one. Listeners registered by key are told of list, progress and
 * low-storage changes.
 */
package com.vallanix.hudapp.v3.download;

import com.vallanix.hudapp.v3.model.X1File;
import com.vallanix.hudapp.v3.util.Utils;
import com.vallanix.hudapp.v3.util.guava.Lists;
import com.vallanix.hudapp.v3.util.guava.Maps;
import com.meltelin.un.tool.download.UNDLFile;
import com.meltelin.un.tool.download.UNDLTool;
import com.meltelin.un.tool.download.UNDLToolCallbackListener;
import com.meltelin.un.tool.util.CCGlobal;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MediaDownloadManager implements UNDLToolCallbackListener {

    /**
     * Free space in whole megabytes at or below this counts as too low. Example: 100.9 MB
     * truncates to 100 and is refused, while 101.2 MB is accepted.
     */
    private static final int SIZE_LIMIT_LEFT = 100;

    private static MediaDownloadManager mMediaDownloadManager = null;

    /**
     * Progress from the previous callback, kept so calculateDownloadSpeed can take the difference.
     */
    private float mLastDownProgress = 0f;

    private List<X1File> mDownLoadList;

    /**
     * Set only when the tool reports a start, and cleared by the finish callbacks and by
     * clearAllDownloadList. While it is non-null, startDownloadFile starts nothing.
     */
    private X1File mCurrentDownFile;

    /**
     * Keyed so that registering again with the same key replaces the earlier listener.
     */
    private Map<String, DownloadStatusChangedListener> mStatusChangeListener = null;

    /**
     * Lazy creation is synchronized, so concurrent first calls still build one instance.
     */
    public static synchronized MediaDownloadManager getInstance() {
        if (mMediaDownloadManager == null) {
            mMediaDownloadManager = new MediaDownloadManager();
        }
        return mMediaDownloadManager;
    }

    private MediaDownloadManager() {
        reSetList();
        // Callbacks reach the queue only from here, so getInstance must run before any download is
        // expected to report back.
        UNDLTool.getInstance().setCallbackListener(this);
    }


    public void registerStatusChangeListener(String key, DownloadStatusChangedListener l) {
        if (mStatusChangeListener == null) {
            mStatusChangeListener = Maps.newHashMap();
        }
        mStatusChangeListener.put(key, l);
    }

    public void unRegisterStatusChangeListener(String key) {
        if (mStatusChangeListener != null) {
            mStatusChangeListener.remove(key);
        }
    }

    public X1File getCurrentDownloadingFile() {
        return mCurrentDownFile;
    }

    /**
     * Clears in place rather than replacing the list, so references already handed out by
     * getDownloadList stay current.
     */
    public void reSetList() {
        if (mDownLoadList != null) {
            mDownLoadList.clear();
        } else {
            mDownLoadList = Lists.newArrayList();
        }
    }

    /**
     * Returns the live queue, not a copy; changes made by the caller alter what gets downloaded.
     */
    public List<X1File> getDownloadList() {
        return mDownLoadList;
    }

    public boolean hasDownloadTask() {
        return !Utils.isNullOrEmpty(mDownLoadList);
    }

    public synchronized void addDownloadList(X1File file) {
        if (mDownLoadList == null) mDownLoadList = Lists.newArrayList();
        if (file != null) mDownLoadList.add(file);
        startDownloadFile();
    }

    /**
     * removeAll drops entries already queued, judged by X1File.equals, so duplicates are not
     * added. It does this on the caller's own list, which is changed as a side effect.
     */
    public synchronized void addDownloadList(List<X1File> files) {
        if (mDownLoadList == null) mDownLoadList = Lists.newArrayList();
        if (!Utils.isNullOrEmpty(files)) {
            files.removeAll(mDownLoadList);
            mDownLoadList.addAll(files);
        }
        startDownloadFile();
    }

    public synchronized void deleteDownloadList(List<X1File> files) {
        if (mDownLoadList == null) mDownLoadList = Lists.newArrayList();
        if (!Utils.isNullOrEmpty(files)) {
            // If the in-progress file is among those deleted, the tool is told to stop before the
            // entry leaves the queue.
            if (mCurrentDownFile != null && files.contains(mCurrentDownFile)) {
                UNDLTool.getInstance().exitDownload();
            }
            mDownLoadList.removeAll(files);
            // Listeners are notified whenever the argument is non-empty, even if none of its files
            // were queued.
            onListChangedListener();
        }
    }

    /**
     * Only the head of the queue is started, and only when nothing is current.
     */
    public void startDownloadFile() {
        if (!Utils.isNullOrEmpty(mDownLoadList) && mCurrentDownFile == null) {
            downloadDevFile(mDownLoadList.get(0));
        }
    }

    /**
     * Listeners are not notified of this clearing.
     */
    public void clearAllDownloadList() {
        UNDLTool.getInstance().exitDownload();
        mCurrentDownFile = null;
        if (mDownLoadList != null) {
            mDownLoadList.clear();
        }
    }

    private void downloadDevFile(X1File downloadFile) {

        if (downloadFile != null) {
            String filename = downloadFile.getName();
            String mediaPath = CCGlobal.MEDIA_DIR + "/" + filename;
            // "SOS" is tested before "WON", so a name containing both goes to the SOS folder.
            // Names with neither go to the media folder.
            if (filename.contains("SOS")) {
                mediaPath = CCGlobal.SOS_DIR + "/" + filename;
            } else if (filename.contains("WON")) {
                mediaPath = CCGlobal.WONDERFUL_DIR + "/" + filename;
            }

            File tempFile = new File(mediaPath);
            // A file already on disk leaves the queue silently, and the next head is tried at
            // once. Recursion continues until a file is handed to the tool or the queue empties.
            if (tempFile.exists()) {
                mDownLoadList.remove(downloadFile);
                startDownloadFile();
            } else {
                // While space stays low, each following head is removed the same way. The whole
                // queue then drains, with one storage warning per file.
                if ((int) (Utils.getAvailableSize() / 1024 / 1024) <= SIZE_LIMIT_LEFT) {
                    removeFileAndNotify(downloadFile);
                    onStorageUnenoughListener();
                    startDownloadFile();
                } else {
                    // The tool receives only the folder part of mediaPath; the file name is passed
                    // separately.
                    String globalPath = mediaPath.substring(0, mediaPath.lastIndexOf("/"));
                    UNDLFile dlFile = new UNDLFile(downloadFile.getName(), downloadFile.getUrl(), globalPath,
                            downloadFile.getSize());
                    UNDLTool.getInstance().downloadFile(dlFile);
                }
            }
        }
    }


    /**
     * Returns the first queued file with that name, or null for an empty queue or no match.
     */
    private X1File findFileByName(String fileName) {
        if (!Utils.isNullOrEmpty(mDownLoadList)) {
            for (X1File ifile : mDownLoadList) {
                if (ifile != null && fileName.equals(ifile.getName())) {
                    return ifile;
                }
            }
        }
        return null;
    }

    private void removeFileAndNotify(X1File removeFile) {
        if (removeFile != null) {
            mDownLoadList.remove(removeFile);
            onListChangedListener();
        }
    }

    private void onListChangedListener() {
        if (mStatusChangeListener != null) {
            Set<Map.Entry<String, DownloadStatusChangedListener>> set = mStatusChangeListener.entrySet();
            for (Map.Entry<String, DownloadStatusChangedListener> entry : set) {
                DownloadStatusChangedListener l = entry.getValue();
                l.onListChangedListener(mDownLoadList);
            }
        }
    }

    private void onProgressChangedListener(String shortName, float progress, float speed) {
        if (mStatusChangeListener != null) {
            Set<Map.Entry<String, DownloadStatusChangedListener>> set = mStatusChangeListener.entrySet();
            for (Map.Entry<String, DownloadStatusChangedListener> entry : set) {
                DownloadStatusChangedListener l = entry.getValue();
                l.onProgressChangedListener(shortName, progress, speed);
            }
        }
    }

    private void onStorageUnenoughListener() {
        if (mStatusChangeListener != null) {
            Set<Map.Entry<String, DownloadStatusChangedListener>> set = mStatusChangeListener.entrySet();
            for (Map.Entry<String, DownloadStatusChangedListener> entry : set) {
                DownloadStatusChangedListener l = entry.getValue();
                l.onStorageUnenoughListener();
            }
        }
    }

    @Override
    public void downloadSuccessRtn(String fileName) {
        // The current file is cleared before starting the next, because startDownloadFile does
        // nothing while one is set.
        mCurrentDownFile = null;
        mLastDownProgress = 0f;
        X1File file = findFileByName(fileName);
        removeFileAndNotify(file);
        startDownloadFile();
    }

    @Override
    public void downloadFailRtn(String errMsg) {
        mLastDownProgress = 0f;
        mCurrentDownFile = null;
        // The failure message is looked up as a file name. If it matches no queued file, nothing
        // is removed, and the same head is started again.
        X1File file = findFileByName(errMsg);
        removeFileAndNotify(file);
        startDownloadFile();
    }

    @Override
    public void downloadCancelRtn(String msg) {
        mLastDownProgress = 0f;
        mCurrentDownFile = null;
        X1File file = findFileByName(msg);
        removeFileAndNotify(file);
        startDownloadFile();
    }

    @Override
    public void downloadProgressRtn(String shortName, float progress) {
        // Speed is computed before mLastDownProgress is overwritten, since it needs the previous
        // value.
        float dlSpeed = calculateDownloadSpeed(shortName, progress);
        onProgressChangedListener(shortName, progress, dlSpeed);
        mLastDownProgress = progress;
    }

    @Override
    public void downloadStartRtn(String shortName) {
        // A name that is not queued leaves the current file null, so a later startDownloadFile may
        // begin another download.
        mCurrentDownFile = findFileByName(shortName);
        mLastDownProgress = 0f;
    }

    @Override
    public void downloadallSuccess(String msg) {
        // Only resets the in-progress state; the queue itself is not touched.
        mCurrentDownFile = null;
        mLastDownProgress = 0f;
    }

    private float calculateDownloadSpeed(String fileName, float progress) {
        float resultF = 0;
        X1File file = findFileByName(fileName);
        if (file != null && progress > mLastDownProgress) {
            // The result is growth since the last callback, not a rate over time. Example:
            // progress going from 0.10 to 0.15 on a size of 2,048,000 gives 0.05 × 2,048,000 /
            // 1024 = 100. A progress that stays the same or goes back gives 0.
            resultF = (progress - mLastDownProgress) * file.getSize() / 1024.0F;
        }
        return resultF;
    }

    /**
     * Listeners are called on whichever thread calls the manager or the tool back.
     */
    public interface DownloadStatusChangedListener {

        void onListChangedListener(List<X1File> mDownloadList);

        void onProgressChangedListener(String shortName, float progress, float downloadSpeed);

        void onStorageUnenoughListener();
    }
}
