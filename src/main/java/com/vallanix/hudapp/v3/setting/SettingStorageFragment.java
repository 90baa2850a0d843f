/*
 * Shows how full the device's card and the phone storage are, shows and clears the app cache, and
 * formats the card on request. refreshView fills the card rows from CCGlobal.device and the phone
 * rows from Utils, then starts a background cache-size count. Device replies arrive as message 0
 * and go to handleRefreshUI, which updates CCGlobal.device and redraws. Formatting runs a confirm
 * dialog, then a loading dialog and command 40991, and a 40992 reply ends it. One loading dialog
 * instance is shared by formatting and cache clearing.
 */
package com.vallanix.hudapp.v3.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.os.AsyncTaskCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vallanix.hudapp.R;
import com.vallanix.hudapp.constant.Constant;
import com.vallanix.hudapp.utils.ToastUtil;
import com.vallanix.hudapp.v3.download.MediaDownloadManager;
import com.vallanix.hudapp.v3.util.Utils;
import com.vallanix.hudapp.v3.widget.SettingItemView;
import com.vallanix.hudapp.v3.widget.TitleView;
import com.vallanix.hudapp.v3.widget.dialog.ConfirmLoadingDialog;
import com.vallanix.hudapp.v3.wifi.AidriveWifiManager;
import com.vallanix.hudapp.widgets.CustomDlg;
import com.meltelin.un.tool.domain.IOCtrlMessage;
import com.meltelin.un.tool.domain.IOCtrlReturnMsg;
import com.meltelin.un.tool.util.CCGlobal;
import com.meltelin.un.tool.util.UNIOCtrlDefs;
import com.meltelin.un.tool.util.UNTool;

public class SettingStorageFragment extends AbsSettingFragment {

    private TitleView headView;
    private TextView mSDTotalTV;
    private TextView mSDAvailTV;
    private ProgressBar mSDStorageBar;

    private TextView mPhoneAvailTV;
    private ProgressBar mPhoneStorageBar;

    /**
     * Set in onActivityCreated; the format dialog reads it to pick its warning and to drop pending
     * downloads, so it must be set before the format item is tapped.
     */
    private MediaDownloadManager mDownloadManeger;

    /**
     * Newest task of each kind; every start cancels the previous one if it is still running, then
     * replaces this reference.
     */
    private UpdateCacheSizeTask mUpdateCacheSizeTask;
    private ClearCacheTask mClearCacheTask;

    private SettingItemView mCacheItemView;
    /**
     * Created on first use and then reused; the format flow and ClearCacheTask both show and close
     * this same dialog.
     */
    private ConfirmLoadingDialog loadingFormatDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting_storage;
    }

    @Override
    protected View initWidgets(View view) {
        headView = (TitleView) view.findViewById(R.id.head_view);
        headView.setResource(R.drawable.selector_return_btn, R.string.setting_group_storage);
        headView.setLeftClickListener(this);
        AidriveWifiManager wm = AidriveWifiManager.getInstance(mContext);
        // This sets the header status once at creation; handlerMessage changes it later on connect
        // and disconnect messages.
        if (wm.checkCurrentWifiIsDevice()) {
            headView.setRightConnectStatus(R.drawable.wifi_normal, R.string.connected);
        } else {
            headView.setRightConnectStatus(R.drawable.wifi_disable, R.string.unconnected);
        }
        mSDTotalTV = (TextView) view.findViewById(R.id.sd_storage_total_text);
        mSDAvailTV = (TextView) view.findViewById(R.id.sd_storage_avail_text);
        mSDStorageBar = (ProgressBar) view.findViewById(R.id.sd_storage_progressBar);

        TextView phoneTotalTV = (TextView) view.findViewById(R.id.phone_storage_total_text);
        phoneTotalTV.setText(getString(R.string.setting_storage_phone_total, Utils.getTotalSize(getActivity())));
        mPhoneAvailTV = (TextView) view.findViewById(R.id.phone_storage_avail_text);
        mPhoneStorageBar = (ProgressBar) view.findViewById(R.id.phone_storage_progressBar);
        // Max and the progress set in refreshView are both divided by 1024, so they share one
        // scale and the long values shrink before the int cast.
        mPhoneStorageBar.setMax((int) (Utils.getTotalableSize() / 1024));
        View formatItem = view.findViewById(R.id.setting_storage_format_item);
        formatItem.setOnClickListener(this);

        mCacheItemView = (SettingItemView) view.findViewById(R.id.cache_item_view);
        mCacheItemView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mDownloadManeger = MediaDownloadManager.getInstance();
    }

    @Override
    protected String getFragmentName() {
        return SettingStorageFragment.class.getSimpleName();
    }

    @Override
    protected void refreshView() {
        // true lets refreshDeviceInfo reset the card rows to 0.00GB when there is no online
        // device, so no old reading stays on screen.
        refreshDeviceInfo(true);

        mPhoneAvailTV.setText(getString(R.string.setting_storage_avail, Utils.getUsedStorageSize(getActivity())));
        mPhoneStorageBar.setProgress((int) (Utils.getUsedStorageSize() / 1024));
        startUpdateCacheSizeTask();
    }

    /**
     * With an online device the bar shows used space as total minus remain: total 32000 and remain
     * 12000 give max 32000, progress 20000 and the used text for 20000, in the device's own unit.
     * Without one, rows are reset only when disconnect is true, which refreshView passes and the
     * reply handlers do not.
     */
    private void refreshDeviceInfo(boolean disconnect) {
        if (!CCGlobal.isOffLineMode && CCGlobal.device != null) {
            long sdTotal = CCGlobal.device.getTotal();
            long sdAvail = CCGlobal.device.getRemain();
            mSDTotalTV.setText(getString(R.string.setting_storage_sd_total, CCGlobal.getFileSizeInM2G(sdTotal)));
            mSDAvailTV.setText(getString(R.string.setting_storage_avail, CCGlobal.getFileSizeInM2G(sdTotal - sdAvail)));
            mSDStorageBar.setMax((int) sdTotal);
            mSDStorageBar.setProgress((int) (sdTotal - sdAvail));
        } else {
            if (disconnect) {
                mSDTotalTV.setText(getString(R.string.setting_storage_sd_total, "0.00GB"));
                mSDAvailTV.setText(getString(R.string.setting_storage_avail, "0.00GB"));
                // Max 100 with progress 0 draws an empty bar without a device total.
                mSDStorageBar.setMax(100);
                mSDStorageBar.setProgress(0);
            }
        }
    }

    private void startUpdateCacheSizeTask() {
        // A task cancelled here ends in onCancelled instead of onPostExecute, so only the newest
        // count writes to mCacheItemView.
        cancelTask(mUpdateCacheSizeTask);
        mUpdateCacheSizeTask = new UpdateCacheSizeTask();
        AsyncTaskCompat.executeParallel(mUpdateCacheSizeTask);
    }

    private void cancelTask(AsyncTask<?, ?, ?> task) {
        // Only a RUNNING task is cancelled; null, PENDING and FINISHED tasks are left alone.
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            task.cancel(true);
        }
    }

    private void startClearCacheTask() {
        cancelTask(mClearCacheTask);
        mClearCacheTask = new ClearCacheTask();
        // executeParallel runs on the thread pool, so a clear is not queued behind a running cache
        // count.
        AsyncTaskCompat.executeParallel(mClearCacheTask);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_head_left:
                shwoFragmentByIndex(0);
                break;
            case R.id.setting_storage_format_item:
                if (checkDeviceStatus()) {
                    // A total of zero or less from the last capacity data means no card, so a
                    // toast is shown instead of the confirm dialog.
                    if (CCGlobal.device.getTotal() <= 0) {
                        ToastUtil.showMessage(mContext, R.string.setting_storage_TF_removed);
                        return;
                    }
                    showConfirmFormatCardDialog();
                }
                break;
            case R.id.cache_item_view:
                startClearCacheTask();
                break;
            default:
                break;
        }

    }

    @Override
    protected void setTitle() {

    }

    @Override
    public void handlerMessage(int what) {
        // Only the two Wi-Fi connection messages change this screen; other codes are ignored.
        switch (what) {
            case Constant.MSG_WIFI_CDR_CONNECTED:
                headView.setRightConnectStatus(R.drawable.wifi_normal, R.string.connected);
                break;
            case Constant.MSG_WIFI_CDR_DISCONNECT:
                headView.setRightConnectStatus(R.drawable.wifi_disable, R.string.unconnected);
                break;
            default:
                break;
        }
    }

    @Override
    public void handlerMessage(int what, Intent intent) {
    }

    @Override
    protected void handlerSettingMessage(Message msg) {
        // 0 carries a device reply to process, 1 an outgoing IOCtrlMessage to send through UNTool,
        // and 3 is the delayed close of the loading dialog after a format.
        switch (msg.what) {
            case 0:
                handleRefreshUI((IOCtrlReturnMsg) msg.obj);
                break;
            case 1:
                IOCtrlMessage ioctrlMsg = (IOCtrlMessage) msg.obj;
                UNTool.getInstance().sendIOCtrlMsg(ioctrlMsg);
                break;
            case 3:
                dismissLoadingDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Reuses the version confirm layout with its second text hidden; the warning text depends on
     * whether downloads are pending when the dialog opens.
     */
    private void showConfirmFormatCardDialog() {
        CustomDlg.Builder builder = new CustomDlg.Builder(mContext);
        builder.setTitle(R.string.dialog_tips);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View vVersion = inflater.inflate(
                R.layout.dialog_version_confirm, new LinearLayout(mContext), false);
        boolean downloading = mDownloadManeger.hasDownloadTask();
        TextView tvBackVersion = (TextView) vVersion.findViewById(R.id.tv_version_bck);
        tvBackVersion.setText(downloading ? R.string.setting_sure_format_by_downloading : R.string.setting_sure_format_card);
        TextView tvToVersion = (TextView) vVersion.findViewById(R.id.tv_version_to);
        tvToVersion.setVisibility(View.GONE);
        builder.setContentView(vVersion);
        builder.setPositiveButton(R.string.upgrade_ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Download state is read again at click time, since it can change while
                        // the dialog is open.
                        if (mDownloadManeger.hasDownloadTask()) {
                            mDownloadManeger.clearAllDownloadList();
                        }
                        showConfirmLoadingDialog(R.string.formating_device);
                        // The loading dialog shown above cannot be cancelled; on this path it
                        // closes on a 40992 reply, through message 3 when the value is 0.
                        handleSendIOCtrlMsgToDevs(40991, 1);
                    }
                });
        builder.setNegativeButton(R.string.upgrade_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        CustomDlg customDlg = builder.create();
        customDlg.show();
    }

    private void showConfirmLoadingDialog(int resid) {
        if (loadingFormatDialog == null) {
            loadingFormatDialog = new ConfirmLoadingDialog(getActivity());
        }
        // Cancelable and text are reapplied on every call, so the reused dialog shows the text of
        // the operation that opened it.
        loadingFormatDialog.setCancelable(false);
        loadingFormatDialog.show();
        loadingFormatDialog.setConfirmContent(resid);
    }

    private void dismissLoadingDialog() {
        // Does nothing when the dialog was never created or is already closed, so repeated closes,
        // such as message 3 after an earlier close, have no effect.
        if (loadingFormatDialog != null && loadingFormatDialog.isShowing()) {
            loadingFormatDialog.dismiss();
        }
    }

    private void handleRefreshUI(IOCtrlReturnMsg rtnMsg) {
        int type = rtnMsg.getIOCTRLType();
        // While the screen is hidden or there is no device, only a 40992 reply is acted on, so a
        // format started here still closes its dialog; every other reply is dropped.
        if (!isVisibleToUser || CCGlobal.device == null) {
            if (type == 40992) {
                dismissLoadingDialog();
            }
            return;
        }
        switch (type) {
            case 41003:
                // Capacity data replaces remain and total; false keeps the rows as they are if
                // offline mode is on.
                UNIOCtrlDefs.AW_cdr_tf_capacity capacity = new UNIOCtrlDefs.AW_cdr_tf_capacity(rtnMsg.getData());
                CCGlobal.device.setRemain(capacity.remain);
                CCGlobal.device.setTotal(capacity.total);
                refreshDeviceInfo(false);
                break;
            case 41069:
                UNIOCtrlDefs.AW_cdr_cmd_resp cmd_resp = new UNIOCtrlDefs.AW_cdr_cmd_resp(rtnMsg.getData());
                int cmdResult = cmd_resp.value;
                // Value 0 zeroes the stored capacity, so the rows show empty and the format item
                // then shows its removed toast; any other value sends 41002 with 1 to the device.
                if (cmdResult == 0) {
                    CCGlobal.device.setRemain(0);
                    CCGlobal.device.setTotal(0);
                    refreshDeviceInfo(false);
                } else {
                    handleSendIOCtrlMsgToDevs(41002, 1);
                }
                break;
            case 40992:
                UNIOCtrlDefs.AW_cdr_cmd_resp response = new UNIOCtrlDefs.AW_cdr_cmd_resp(rtnMsg.getData());
                int result = response.value;
                if (result == 0) {
                    // On success the dialog stays one more second through message 3, while
                    // handleFormatOption redraws at once.
                    mHandler.sendEmptyMessageDelayed(3, 1000);
                    handleFormatOption();
                } else {
                    dismissLoadingDialog();
                }
                break;
            default:
                break;
        }
    }

    private void handleFormatOption() {
        // After a format the whole card counts as free: remain becomes total, so used shows as 0,
        // and the refresh_list_filter broadcast goes out for any receiver of that action.
        CCGlobal.device.setRemain(CCGlobal.device.getTotal());
        refreshDeviceInfo(false);
        Intent intent = new Intent("refresh_list_filter");
        getActivity().sendBroadcast(intent);
    }

    /**
     * Counts the cache off the UI thread, passing ClearCacheManager whether downloads are pending;
     * an empty result or a missing item view leaves the shown value unchanged.
     */
    private class UpdateCacheSizeTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            boolean downloading = MediaDownloadManager.getInstance().hasDownloadTask();
            return ClearCacheManager.calculateCacheSize(getActivity(), downloading);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!TextUtils.isEmpty(result) && mCacheItemView != null) {
                mCacheItemView.setSettingItemValue(result);
            }
        }
    }

    private class ClearCacheTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before cleaning starts, so the dialog is up while
            // doInBackground works.
            showConfirmLoadingDialog(R.string.setting_storage_clear_cache);
        }

        @Override
        protected Void doInBackground(Void... params) {
            boolean downloading = MediaDownloadManager.getInstance().hasDownloadTask();
            ClearCacheManager.cleanCache(getActivity(), downloading);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The recount runs after cleaning so the item shows the size that is left; the dialog
            // then closes and a toast confirms.
            startUpdateCacheSizeTask();
            dismissLoadingDialog();
            ToastUtil.showMessage(mContext, R.string.setting_storage_clear_cache_success);
        }
    }
}
