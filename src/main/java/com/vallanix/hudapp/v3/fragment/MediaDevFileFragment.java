/*
 * Shows the media files stored on a connected recorder device and lets the user refresh, delete or
 * queue them for download. A refresh sends a list request through mHandler. Replies come back
 * through refreshMsgCallBack onto the same handler, where multi-packet file lists are joined,
 * parsed into X1File entries and merged into mFileList. After a 500 ms delay the file URLs are
 * rewritten and the adapter is redrawn. mHandler also serialises device sends from the background
 * delete thread, and the broadcast receiver registered in onActivityCreated must be released in
 * onDestroy.
 */
package com.vallanix.hudapp.v3.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.vallanix.hudapp.R;
import com.vallanix.hudapp.utils.ToastUtil;
import com.vallanix.hudapp.v3.AidriveConstants;
import com.vallanix.hudapp.v3.download.MediaDownloadActivity;
import com.vallanix.hudapp.v3.download.MediaDownloadManager;
import com.vallanix.hudapp.v3.model.X1File;
import com.vallanix.hudapp.v3.util.StringUtils;
import com.vallanix.hudapp.v3.util.Utils;
import com.vallanix.hudapp.v3.util.guava.Lists;
import com.vallanix.hudapp.v3.util.guava.Maps;
import com.vallanix.hudapp.v3.widget.AidriveLoadingLayout;
import com.tellelia.btsdk.utils.LogUtils;
import com.meltelin.un.tool.domain.IOCtrlMessage;
import com.meltelin.un.tool.domain.IOCtrlReturnMsg;
import com.meltelin.un.tool.util.CCGlobal;
import com.meltelin.un.tool.util.UNIOCtrlDefs;
import com.meltelin.un.tool.util.UNTool;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MediaDevFileFragment extends AbsMediaFileFragment {
    private static final String TAG = MediaDevFileFragment.class.getSimpleName();

    /**
     * Reserve kept free on local storage, in megabytes; checkSDCardEnough multiplies it by
     * 1024*1024.
     */
    public static final int SIZE_LIMIT_LEFT = 100;
    /**
     * Broadcast action; any intent with it schedules a forced refresh one second later.
     */
    public static final String REFRESH_LIST_FILTER = "refresh_list_filter";
    /**
     * Time in milliseconds when the last list request was sent; refreshList uses it to throttle
     * requests.
     */
    protected long mLastRefreshTime;

    /**
     * Puts the file type into the arguments bundle under the key "AbsMediaFileFragment.file.type".
     */
    public static MediaDevFileFragment newInstance(int type) {
        MediaDevFileFragment fragment = new MediaDevFileFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("AbsMediaFileFragment.file.type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initLoadingView(AidriveLoadingLayout loadingView) {
        if(loadingView!=null) {
            loadingView.setErrorImageResource(R.drawable.icon_recorder_file_empty);
            loadingView.setErrorTipsResource(R.string.file_list_empty_for_recorder);
        }
    }

    /**
     * Next section number to hand out. It starts at 1 and is never reset here, so numbers keep
     * growing across refreshes.
     */
    private int section = 1;// 0 为空， section 从1开始
    /**
     * Maps a creation-time string to its section number. For example, files with times A, B, A get
     * sections 1, 2, 1.
     */
    private Map<String, Integer> mSectionMap = Maps.newHashMap();

    /**
     * True between onStop and onResume; while it is set, showToast drops messages.
     */
    private boolean isOnStop = false;
    /**
     * Lets refreshList bypass its time throttle once; it is cleared as soon as a request is sent.
     */
    private boolean isManualRefresh = false;

    @Override
    protected boolean isLocalFragment() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        registerRefreshReceiver();

        mFileAdapter.setShowPhotoState(true);
        initFileList();
        llFunction.setVisibility(View.VISIBLE);
    }

    /**
     * Clears an existing list in place instead of replacing it, so every holder of the same list
     * object sees it empty.
     */
    private void initFileList() {
        if (mFileList == null) {
            mFileList = Lists.newArrayList();
        } else {
            mFileList.clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isOnStop = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        isOnStop = true;
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy while getActivity still returns the host used for
        // registration.
        unregRefreshReceiver();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_select:
                MediaFileContentFragment parentFragment = (MediaFileContentFragment) getParentFragment();
                if (parentFragment != null) {
                    parentFragment.changeEditModeState();
                }

                break;
            case R.id.tv_download_list:
                startActivityTransition(MediaDownloadActivity.class);
                break;
            case R.id.tv_refresh:
                LogUtils.i("mCategory = " + mCategory);
                // Forces the request even if the throttle interval has not passed.
                isManualRefresh = true;
                refreshList(mCategory);
                break;
        }
    }

    private BroadcastReceiver refreshListReceiver;

    private void registerRefreshReceiver() {
        refreshListReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Posts what 0 after 1000 ms; the handler then forces a refresh of the current
                // category.
                mHandler.sendEmptyMessageDelayed(0,1000);
            }
        };
        IntentFilter filter = new IntentFilter(REFRESH_LIST_FILTER);
        getActivity().registerReceiver(refreshListReceiver, filter);
    }

    private void unregRefreshReceiver() {
        // The receiver is null if onActivityCreated never ran, so unregistering is skipped.
        if (refreshListReceiver != null) {
            getActivity().unregisterReceiver(refreshListReceiver);
        }
    }

    /**
     * 刷新列表
     *
     * @param category
     */
    @Override
    public void refreshList(int category) {
        // No request is sent when offline, when the device is not initialised, or when the card
        // reports a total of 0 or less; the view is simply emptied.
        if (CCGlobal.isOffLineMode || !CCGlobal.isInitDevice || CCGlobal.device.getTotal() <= 0) {
            setFragmentEmpty();
            return;
        }

        long currentTimeMillis = System.currentTimeMillis();
        int duration = getRecordDuration();

        // A request goes out only if the interval has elapsed, nothing is shown, or a refresh was
        // forced. With record_duration 3 the interval is 7 minutes, i.e. 420,000 ms.
        if (currentTimeMillis - mLastRefreshTime >= duration * 60 * 1000 || isAdapterEmpty() || isManualRefresh) {
            // The loading view appears only on a category switch or an empty list; otherwise the
            // current list stays visible while the reply is pending.
            if (mCategory != category || isAdapterEmpty()) {
//                停留在界面上刷新列表
                showLoadingView();
            }
            LogUtils.i("refreshList category = " + category + " mCategory = " + mCategory);
            // request the file list
            handleSendIOCtrlMsgToDevs(40997, category);
            // Records when the request was sent, not when the reply arrived.
            mLastRefreshTime = System.currentTimeMillis();
            mCategory = category;
            isManualRefresh = false;
        }
    }

    /**
     * Interval in minutes, computed as record_duration * 2 + 1 (for example 1 gives 3). It is 1
     * minute when no device is set.
     */
    private int getRecordDuration() {
        int duration = 1;
        if (CCGlobal.device != null) {
            int record_duration = CCGlobal.device.getRecord_duration();
            duration = record_duration * 2 + 1;
        }
        return duration;
    }

    private void doOnAdapterDataChanged() {
        // In edit mode neither the adapter nor the visibility of the list and loading views is
        // touched.
        if (!mFileAdapter.getEditMode()) {
            mFileAdapter.notifyDataSetChanged(mFileList);
            if (Utils.isNullOrEmpty(mFileList)) {
                mLoadingLayout.setVisibility(View.VISIBLE);
                mLoadingLayout.showLoadErrorView(null);
                lvFileView.setVisibility(View.GONE);
            } else {
                lvFileView.setVisibility(View.VISIBLE);
                mLoadingLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void doDeleteSelectedFiles() {
        if (!Utils.isNullOrEmpty(mSelectFiles)) {
            // Device commands are built off the UI thread; the runnable posts each send back
            // through mHandler.
            Thread t = new Thread(mDeleteDevFileRunnable);
            t.start();
        }
    }

    @Override
    protected void doDownOrSelecteAllFiles() {
        if (!Utils.isNullOrEmpty(mSelectFiles)) {
            // The selection is sorted by mComparator before queueing, so it is queued in that
            // order.
            Collections.sort(mSelectFiles, mComparator);
            // Only when the space check passes is the selection queued and cleared; otherwise the
            // selection is kept.
            if (checkSDCardEnough()) {
                MediaDownloadManager.getInstance().addDownloadList(mSelectFiles);
                ToastUtil.showMessage(mContext, R.string.file_add_to_download_list);
                mSelectFiles.clear();
            }
        }
    }

    /**
     * Adds up file sizes in selection order and fails once the running total reaches available
     * space minus 100 * 1024 * 1024. An empty selection returns true.
     */
    private boolean checkSDCardEnough() {
        long fileSize = 0;
        boolean result = true;
        for (int i = 0; i < mSelectFiles.size(); i++) {
            fileSize += mSelectFiles.get(i).getSize();
            Long local_size_left = Utils.getAvailableSize();
            // Available space is read again for each file. For example, with 1,000 units free and
            // a 100 reserve, sizes 500 then 450 fail at the second file (950 >= 900).
            if (fileSize >= local_size_left - SIZE_LIMIT_LEFT * 1024 * 1024) {
                showToast(getString(R.string.file_download_fail_storage_unenough), false);
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Sends one 41004 command per non-null selected file, with its UTF-8 location in the
     * AW_cdr_handle_file payload. A file whose encoding fails is skipped.
     */
    private Runnable mDeleteDevFileRunnable = new Runnable() {
        @Override
        public void run() {
            for (X1File tempFile : mSelectFiles) {
                if (tempFile != null) {
                    try {
                        byte[] fileName = tempFile.getLocation().getBytes("UTF-8");
                        // delete file command
                        IOCtrlMessage ioMsg = new IOCtrlMessage(CCGlobal.device.getSid(), 41004,
                                UNIOCtrlDefs.AW_cdr_handle_file.combindContent(fileName), UNIOCtrlDefs.AW_cdr_handle_file.getTotalSize());
                        handleSendIOCtrlMsgToDevs(ioMsg);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Finishes after a fixed 1 s delay rather than on device replies.
            mHandler.sendEmptyMessageDelayed(5, 1000);
        }
    };

    /**
     * Removes the selected files locally, empties the view if nothing remains, and clears the
     * selection. It reports success whatever the device answered.
     */
    private void deleteOptEnd() {
        if (!Utils.isNullOrEmpty(mFileList)) {
            mFileList.removeAll(mSelectFiles);
            if (mFileList.size() == 0) {
                setFragmentEmpty();
            }

            mFileAdapter.notifyDataSetChanged(mFileList);
        }
        clearSlelctFile();

        ToastUtil.showMessage(mContext, R.string.file_delete_success);
        dismissDeleteDialog();
    }


    /**
     * Flow codes: 0 forced refresh, 1 send to device, 2 device reply, 5 delete finished, 6 URL
     * rewrite, 7 toast, 8 redraw. Each runs on the looper of the thread that created the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // refresh list requested by broadcast
                    isManualRefresh = true;
                    refreshList(mCategory);
                    break;
                case 1: // send an IOCtrl message to the device
                    IOCtrlMessage ioctrlMsg = (IOCtrlMessage) msg.obj;
                    UNTool.getInstance().sendIOCtrlMsg(ioctrlMsg);
                    break;
                case 2: // handle a device response
                    IOCtrlReturnMsg rtnMsg = (IOCtrlReturnMsg) msg.obj;
                    handleRefreshMsgCallBack(rtnMsg);
                    break;
                case 6:
                    // Reached 500 ms after a list has been parsed; it rewrites the URLs and then
                    // posts what 8.
                    getBaseUrl();
                    break;
                case 7: // show toast
                    // In portrait the helper is used, in landscape a long platform toast.
                    if (RecorderShowFragment.isPortrait) {
                        ToastUtil.showMessage(mContext, (String) msg.obj);
                    } else {
                        Toast.makeText(getContext(), (String) msg.obj, Toast.LENGTH_LONG).show();
                    }
                    break;
                case 8: // list data changed
                    doOnAdapterDataChanged();
                    break;
                case 5: // device file deletion finished
                    deleteOptEnd();
                    break;
            }
        }
    };

    private void refreshListUrl() {
        refreshListUrlInList(mFileList);
        mHandler.sendEmptyMessage(8);
    }

    /**
     * Sets each file URL to the base URL plus its location. The base is removed from the thumbnail
     * before being prefixed again, so repeated passes do not double the prefix.
     */
    private void refreshListUrlInList(List<X1File> list) {
        if (!Utils.isNullOrEmpty(list)) {
            int size = list.size();
            String url = AidriveConstants.DEVICE_BASE_URL;

            for (int i = 0; i < size; i++) {
                X1File file = list.get(i);

                file.setUrl(url + file.getLocation());
                String thumbUrl = file.getThumbUrl();
                if (thumbUrl != null) {
                    // replaceAll treats the base URL as a regular expression.
                    thumbUrl = thumbUrl.replaceAll(url, "");
                    file.setThumbUrl(url + thumbUrl);
                }

            }
        }
    }

    /**
     * Wraps an int value in the AW_cdr_set_cmd payload; nothing is sent while no device is set.
     */
    private void handleSendIOCtrlMsgToDevs(int ioctrlCmd, int value) {
        if(CCGlobal.device!=null) {
            IOCtrlMessage msg = new IOCtrlMessage(CCGlobal.device.getSid(), ioctrlCmd,
                    UNIOCtrlDefs.AW_cdr_set_cmd.combindContent(value),
                    UNIOCtrlDefs.AW_cdr_set_cmd.getTotalSize());
            handleSendIOCtrlMsgToDevs(msg);
        }
    }


    /**
     * Every send goes through what 1, so UNTool.sendIOCtrlMsg runs on the handler's thread even
     * for the delete thread's commands.
     */
    private void handleSendIOCtrlMsgToDevs(IOCtrlMessage ioctrlMsg) {
        if (ioctrlMsg != null) {
            Message msg = mHandler.obtainMessage();
            msg.obj = ioctrlMsg;
            msg.what = 1;
            msg.sendToTarget();
        }
    }


    /**
     * Entry point for device replies from any thread; handling happens on the handler under what
     * 2.
     */
    public void refreshMsgCallBack(IOCtrlReturnMsg rtnMsg) {
        Message msg = mHandler.obtainMessage();
        msg.what = 2;
        msg.obj = rtnMsg;
        msg.sendToTarget();
    }

    /**
     * Reply types not listed here are ignored. 41005 is only logged.
     */
    private void handleRefreshMsgCallBack(IOCtrlReturnMsg rtnMsg) {
        int type = rtnMsg.getIOCTRLType();
        switch (type) {
            case 841:
                // On 841, sends 41022 with value 1.
                handleSendIOCtrlMsgToDevs(41022, 1);
                break;
            case 40998: // file list response
                LogUtils.e(TAG + "--->UNIOCtrlDefs.NAT_CMD_GET_FILE_LIST_RESP");
                // Each 40998 reply carries one packet of the list; packets are collected until the
                // last one.
                UNIOCtrlDefs.AW_cdr_get_file_list filelist = new UNIOCtrlDefs.AW_cdr_get_file_list(rtnMsg.getData());
                handleIOCtrlRespGetFileList(filelist);
                break;
            case 41003: // TF card capacity response
                UNIOCtrlDefs.AW_cdr_tf_capacity capacity = new UNIOCtrlDefs.AW_cdr_tf_capacity(rtnMsg.getData());
                // Stores capacity globally, where refreshList's total check reads it; a total of 0
                // or less empties the view.
                CCGlobal.device.setRemain(capacity.remain);
                CCGlobal.device.setTotal(capacity.total);
                refreshTFCardResp();
                break;
            case 41005: // begin download response
                UNIOCtrlDefs.AW_cdr_cmd_resp resp = new UNIOCtrlDefs.AW_cdr_cmd_resp(rtnMsg.getData());
                int result = resp.value;
                LogUtils.e("NAT_CMD_BEGIN_DOWNLOAD_RESP--->result = " + result);
                break;
            case 41069: // TF card status response
                UNIOCtrlDefs.AW_cdr_cmd_resp cmd_resp = new UNIOCtrlDefs.AW_cdr_cmd_resp(rtnMsg.getData());
                int cmdResult = cmd_resp.value;
                // A value of 0 is treated as a removed card: capacity is zeroed, the view is
                // emptied and a toast is shown.
                if (cmdResult == 0) {
                    CCGlobal.device.setRemain(0L);
                    CCGlobal.device.setTotal(0L);
                    setFragmentEmpty();
                    showToast(getContext().getString(R.string.tfcard_removed), false);
                } else {
                    // On any other value, sends 41002 with value 1.
                    handleSendIOCtrlMsgToDevs(41002, 1);

                    // Reloads the list only when nothing is shown; otherwise the existing list is
                    // made visible again.
                    if (isAdapterEmpty()) {
                        refreshList(mCategory);
                    } else {
                        lvFileView.setVisibility(View.VISIBLE);
                        mLoadingLayout.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    private void getBaseUrl() {
        refreshListUrl();
    }

    private void refreshTFCardResp() {
        if (CCGlobal.device.getTotal() <= 0) {
            initFileList();
            setFragmentEmpty();
        }
    }

    /**
     * Packets of the list reply currently being collected; it is kept after combining and cleared
     * when the next batch starts.
     */
    private ArrayList<UNIOCtrlDefs.AW_cdr_get_file_list> tmpFileList;

    private void handleIOCtrlRespGetFileList(UNIOCtrlDefs.AW_cdr_get_file_list filelist) {
        if (tmpFileList == null) {
            tmpFileList = Lists.newArrayList();
        }
        // A packet with index 0 starts a new batch and discards leftovers from an earlier one.
        if (filelist.currentIndex == 0 && tmpFileList.size() > 0) {
            tmpFileList.clear();
        }

        tmpFileList.add(filelist);
        // Combines when the last index arrives. With totalCnt 3, packets 0, 1 and 2 are joined at
        // 2; with totalCnt 1 the single packet is combined at once.
        if ((filelist.currentIndex == (filelist.totalCnt - 1))) {
            handleIOCtrlReapCombineFileLists(tmpFileList);
        }
    }

    private void handleIOCtrlReapCombineFileLists(ArrayList<UNIOCtrlDefs.AW_cdr_get_file_list> tmpFile_lists) {
        if (!Utils.isNullOrEmpty(tmpFile_lists)) {
            StringBuffer fileListStr = new StringBuffer();
            int size = tmpFile_lists.size();
            for (int i = 0; i < size; i++) {

                try {
                    // trim removes leading and trailing characters up to U+0020, including NUL
                    // padding in the byte buffer.
                    String tmpList = new String(tmpFile_lists.get(i).filelist, "UTF-8").trim();
                    fileListStr.append(tmpList);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            refreshFileListResp(fileListStr.toString());
        }
    }

    /**
     * Entries are separated by ';' and fields by ':', with at least four fields: location, size,
     * thumbnail location and a fourth that is unused. Example: "a/b.mp4:1024:a/b.jpg:x".
     */
    private void refreshFileListResp(String filelist) {
        LogUtils.e(TAG + "--->refreshFileListResp");
        if (TextUtils.isEmpty(filelist)) {
            initFileList();
            setFragmentEmpty();
            return;
        }
        String[] splits = filelist.split(";");
        int totalCnt;
        // A string made only of separators, such as ";;;", splits into an empty array and lands
        // here.
        if (splits.length <= 0) {
            initFileList();
            setFragmentEmpty();
            return;
        } else {
            totalCnt = splits.length;
        }
        String[] files;
        List<X1File> reported = Lists.newArrayList();
        int size = totalCnt;
        // Entries are walked from last to first, so new files are appended in reverse of the
        // reported order.
        for (int i = size - 1; i >= 0; i--) {
            if (splits[i].contains(":") && (!"".equals(splits[i]))) {
                files = splits[i].split(":");
                if ((files.length >= 4)) {
                    String filelocation = files[0];
                    long fileSize = Utils.parseLong(files[1]);
                    String fileThumlocation = files[2];
                    X1File tmpFile = new X1File(filelocation);
                    // Every well-formed entry is recorded, including ones already listed, so
                    // retainAll below keeps them.
                    reported.add(tmpFile);
                    // Relies on X1File equality; entries already listed are kept as they are, and
                    // only files not yet present are added.
                    boolean isNewElement = !mFileList.contains(tmpFile);
                    if (!isNewElement) {//已经添加过，不再重复添加
                        continue;
                    }

                    tmpFile.setThumbUrl(fileThumlocation);
                    tmpFile.setSize(fileSize);
                    String createTime = fileCreateTime(filelocation);
                    tmpFile.setCreateTime(createTime);

                    // The first file with a given creation time claims the next section number;
                    // later files with that time reuse it.
                    if (!mSectionMap.containsKey(createTime)) {
                        tmpFile.setSection(section);
                        mSectionMap.put(createTime, section);
                        section++;
                    } else {
                        tmpFile.setSection(mSectionMap.get(createTime));
                    }

                    int type = tmpFile.getType();
                    // Category 3 keeps files of type 0; every other category keeps type 1. Other
                    // types are dropped.
                    if (mCategory != 3) {
//                    抓拍
                        if (type == 1) {
                            mFileList.add(tmpFile);
                        }
                    } else {
//                    录车
                        if (type == 0)
                            mFileList.add(tmpFile);
                    }

                }
            }
        }
        // Entries the device no longer reports leave the list.
        mFileList.retainAll(reported);
        if (!Utils.isNullOrEmpty(mFileList)) {
            Collections.sort(mFileList, mComparator);
        }
        // The URL rewrite and redraw run 500 ms later through what 6 and then what 8.
        mHandler.sendEmptyMessageDelayed(6, 500);

    }

    /**
     * Passes only the part after the last '/' to StringUtils, so "DCIM/abc.mp4" becomes "abc.mp4".
     * It returns null for an empty or null name.
     */
    private String fileCreateTime(String filename) {
        String time = null;
        if (!TextUtils.isEmpty(filename)) {
            time = StringUtils.getFileCreateTime(filename.substring(filename.lastIndexOf("/") + 1, filename.length()));
        }
        return time;
    }

    /**
     * Posts what 7 only in portrait and while not stopped; otherwise the message is dropped.
     */
    private void showToast(String msg, boolean isSuccess) {
        if (RecorderShowFragment.isPortrait) {
            if (!isOnStop) {
                Message toastMsg = mHandler.obtainMessage();
                toastMsg.what = 7;
                toastMsg.obj = msg;
                toastMsg.arg1 = isSuccess ? 1 : 0;
                toastMsg.sendToTarget();
            }
        }
    }

    @Override
    protected String getSubFragmentName() {
        return MediaDevFileFragment.class.getSimpleName();
    }

}
