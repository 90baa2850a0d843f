/*
 * Shows the device-information screen (app version, HUD model and version, combiner, DVR and OBD
 * versions, car ID and name) and runs two update flows: a combiner firmware upgrade and an app
 * self-update through the Baidu auto-update SDK. initWidgets fires version and car queries at the
 * presenters, and the answers are handled later as messages in handlerMessage(int, Intent). The
 * combiner upgrade runs in stages driven by messages: confirm, start upgrade, bootloader, file
 * download (or no download needed), read the file, then send data and handle each data
 * acknowledgement until it finishes. Every dialog is stored in the single upgradeDlg field, so the
 * most recently created dialog is the one that closeUpgradeCombierDlg dismisses.
 */
package com.vallanix.hudapp.h6;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallanix.hudapp.ActivityBase;
import com.vallanix.hudapp.R;
import com.vallanix.hudapp.constant.Constant;
import com.vallanix.hudapp.h6.presenter.PresenterCombiner;
import com.vallanix.hudapp.h6.presenter.PresenterHUD;
import com.vallanix.hudapp.h6.presenter.PresenterOBD;
import com.vallanix.hudapp.utils.AppPref;
import com.vallanix.hudapp.utils.CommonUtils;
import com.vallanix.hudapp.widgets.CustomDlg;
import com.vallanix.hudapp.widgets.NumberProgressBar;
import com.tellelia.btsdk.utils.LogUtils;
import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.baidu.autoupdatesdk.CPUpdateDownloadCallback;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;

public class H6ActivityAbout extends ActivityBase {
    /**
     * Both progress bars use 0–100, so presenter percentages and the SDK's totalpercent are passed
     * to setProgress unchanged.
     */
    private static final int MAX_PROGRESS = 100;

    private TextView            tvHudModel;
    private TextView            tvHudVer;
    private TextView            tvCombinerVer;
    private TextView            tvDvrVersion;
    private TextView            tvObdVer;
    private TextView            tvCarID;
    /**
     * Set only when the combiner version message arrives, and shown as is.
     */
    private String              strCombVersion;
    private TextView            tvCarName;
    private PresenterCombiner   mPresenterCombiner;
    private PresenterHUD        mPresenterHUD;
    private PresenterOBD        mPresenterOBD;
    /**
     * One slot shared by every dialog this screen creates, so each new dialog overwrites the
     * reference. Creators that call closeUpgradeCombierDlg first dismiss the previous dialog
     * before replacing it.
     */
    private CustomDlg           upgradeDlg              = null;
    /**
     * Non-null only after creatUpgradeDialog has run and until clearUpgradeProgress runs. The
     * data-acknowledgement handler checks it to decide whether to refresh progress.
     */
    private NumberProgressBar   pgUpgradeCombiner       = null;
    /**
     * Set by createDownloadDialog and read by refreshDownloadRate (with a null check) and by
     * UpdateDownloadCallback.onPercent (without one).
     */
    private NumberProgressBar   pbDownload              = null;

    @Override
    protected int getLayoutId() {
        return R.layout.h6_activity_about;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        tvHudModel                  = (TextView)findViewById(R.id.tv_hud_model);
        tvHudVer                    = (TextView)findViewById(R.id.tv_hud_ver);
        tvCombinerVer               = (TextView)findViewById(R.id.tv_combiner_ver);
        tvDvrVersion            = (TextView)findViewById(R.id.tv_dvr_version);
        TextView tvCombinerUpgrade  = (TextView)findViewById(R.id.tv_combiner_upgrade);
        // Combiner upgrade is made visible here. HUD and OBD upgrade views get this listener too,
        // but onClick has no case for them, so their clicks reach only super.onClick.
        tvCombinerUpgrade.setVisibility(View.VISIBLE);
        tvCombinerUpgrade.setOnClickListener(this);
        TextView tvHudUpgrade       = (TextView)findViewById(R.id.tv_hud_upgrade);
        tvHudUpgrade.setOnClickListener(this);
        TextView tvObdUpgrade       = (TextView)findViewById(R.id.tv_obd_upgrade);
        tvObdUpgrade.setOnClickListener(this);
        findViewById(R.id.btn_all_update).setOnClickListener(this);
        tvObdVer                    = (TextView)findViewById(R.id.tv_obd_ver);
        tvCarID                     = (TextView)findViewById(R.id.tv_about_carID);
        tvCarName                   = (TextView)findViewById(R.id.tv_about_carname);
        // Initial car ID and type come from preferences, or are empty if never stored. A later
        // MSG_OBD_CAR_SET message overwrites both views.
        String carId                = AppPref.getStringValue("carid","");
        String carType              = AppPref.getStringValue("cartype","");
        tvCarID.setText(carId);
        tvCarName.setText(carType);
        TextView tvAppVer           = (TextView)findViewById(R.id.tv_app_ver);
        tvAppVer.setText(CommonUtils.getAppVersionName(this,getPackageName()));
        TextView tvAppUpgrade       = (TextView)findViewById(R.id.tv_app_upgrade);
        tvAppUpgrade.setOnClickListener(this);

        // The HUD presenter comes from getInstance on the application context, while the combiner
        // and OBD presenters are constructed new for this activity.
        mPresenterHUD               = PresenterHUD.getInstance(getApplicationContext());
        mPresenterCombiner          = new PresenterCombiner(getApplicationContext());
        mPresenterOBD               = new PresenterOBD(getApplicationContext());

        // These calls return nothing used here. The results are handled in handlerMessage(int,
        // Intent) under MSG_COMBINER_VERSION, MSG_HUD_VERSION, MSG_DVR_VERSION, MSG_OBD_VERSION
        // and MSG_OBD_CAR_SET.
        mPresenterCombiner.getVersion();
        mPresenterHUD.getHudVerion();
        mPresenterHUD.getDvrVersion();
        mPresenterOBD.getVersion();
        mPresenterOBD.getCarSerial();
    }

    @Override
    public void setTitle() {
        tvTitle.setText(R.string.mine_device);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses whichever dialog upgradeDlg last held and drops the upgrade progress-bar
        // reference.
        closeUpgradeCombierDlg();
        clearUpgradeProgress();
    }

    @Override
    public void onClick(View v) {
        // Base click handling runs first; only the combiner-upgrade and app-upgrade ids get extra
        // handling here.
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_combiner_upgrade:
                createConfirmDialog();
                break;
            case R.id.tv_app_upgrade:
                LogUtils.i("APP Upgrade");
                // This "checking" dialog goes up before the asynchronous SDK check. Each result
                // dialog opened by MyCPCheckUpdateCallback calls closeUpgradeCombierDlg first,
                // which replaces it.
                createCheckAppOnlineDialog();
                BDAutoUpdateSDK.cpUpdateCheck(this, new MyCPCheckUpdateCallback());
                break;
        }
    }

    /**
     * Handles the combiner upgrade and download states that carry no data.
     */
    @Override
    public void handlerMessage(int what) {
        switch (what){
            case Constant.MSG_COMBINER_ENTER_BOOTLOADER:
                // After the combiner enters its bootloader, a download request is posted. The
                // download states handled below then drive what happens next.
                postMsg(Constant.MSG_DOWNLOAD_COMBINER,null);
                break;
            case Constant.MSG_COMBINER_UPGRADE_READY:
                // The first data block is sent before the progress dialog is built, and
                // creatUpgradeDialog reads upgradePercent to set the bar's starting position.
                mPresenterCombiner.upgradeSendData();
                creatUpgradeDialog();
                break;
            case Constant.MSG_COMBINER_UPGRADE_FAIL_HIND:
                creatUpgradeFailDialog();
                break;
            case Constant.MSG_DOWNLOAD_NONEED:
                LogUtils.i("Down No Need");
                // A no-download case and a finished download take the same path: reset the upgrade
                // file state, then read the file. If the read returns false, the open dialog is
                // closed and nothing more is started here.
                mPresenterCombiner.CombinerUpgradeFileInit();
                if(!mPresenterCombiner.upgradeReadFile()){
                    closeUpgradeCombierDlg();
                }
                break;
            case Constant.MSG_DOWNLOAD_STATE_START:
                createDownloadDialog();
                break;
            case Constant.MSG_DOWNLOAD_STATE_FINISH:
                mPresenterCombiner.CombinerUpgradeFileInit();
                if(!mPresenterCombiner.upgradeReadFile()){
                    closeUpgradeCombierDlg();
                }
                break;
            case Constant.MSG_DOWNLOAD_STATE_FAIL:
                LogUtils.i("Down Fail");
                // Order: drop the download bar reference, dismiss the progress dialog, then show
                // the error dialog, which takes over upgradeDlg.
                clearDownloadProgress();
                closeUpgradeCombierDlg();
                createDownloadErrorDlg();
                break;
            default:
                break;
        }
    }

    /**
     * Handles messages whose data arrives as Intent extras.
     */
    @Override
    public void handlerMessage(int what, Intent intent) {
        switch (what){
            case Constant.MSG_COMBINER_VERSION:
                strCombVersion              = intent.getStringExtra("Version");
                tvCombinerVer.setText(strCombVersion);
                break;
            case Constant.MSG_HUD_VERSION:
                String hudVersion           = intent.getStringExtra("Version");
                // Keeps the text after the first "HUD." and prefixes "V"; for example, "A.HUD.1.2"
                // becomes "V1.2". If "HUD." is absent, indexOf gives -1 and the cut starts at
                // index 3, so "ABCD1" becomes "VD1". A null extra throws here.
                String version              = "V" + hudVersion.substring(hudVersion.indexOf("HUD.") + 4,hudVersion.length());
                LogUtils.i("version = " + version);
                tvHudVer.setText(version);
                // The model text comes from the hud_model preference, defaulting to "H6", not from
                // the message.
                String value                = AppPref.getStringValue("hud_model","H6");
                tvHudModel.setText(value);
                break;
            case Constant.MSG_OBD_VERSION:
                String obdVersion           = intent.getStringExtra("Version");
                tvObdVer.setText(obdVersion);
                break;
            case Constant.MSG_COMBINER_UPGRADE_FINISHED:
                // A Complete value of 0 means success: the version is requested again, the file
                // state is reset, and the dialog and progress reference are cleared. A value of 2,
                // which is also the default when the extra is missing, opens the failure dialog.
                // Any other value does nothing.
                byte upgradeResult          = intent.getByteExtra("Complete", (byte) 2);
                if(upgradeResult == 0){
                    mPresenterCombiner.getVersion();
                    mPresenterCombiner.CombinerUpgradeFileInit();
                    closeUpgradeCombierDlg();
                    clearUpgradeProgress();
                }
                if (upgradeResult == 2){
                    creatUpgradeFailDialog();
                }
                break;
            case Constant.MSG_DVR_VERSION:
                String dvrVersion        = intent.getStringExtra("dvr_version");
                // A null or empty value leaves the previous DVR text in place.
                if (!TextUtils.isEmpty(dvrVersion)){
                    tvDvrVersion.setText(dvrVersion);
                }
                break;
            case Constant.MSG_COMBINER_UPGRADE_DATA_HIND:
                // A Result of 0 sends the next block. A Result of 1, also the default when the
                // extra is missing, resends the current block. Other values send nothing, but
                // progress is still refreshed whenever the upgrade bar exists.
                byte sendDataResult         = intent.getByteExtra("Result", (byte) 1);
                if (sendDataResult == 0){
                    mPresenterCombiner.upgradeSendData();
                }
                if (sendDataResult == 1){
                    mPresenterCombiner.upgradeResendData();
                }
                if (pgUpgradeCombiner!=null){
                    int percent = mPresenterCombiner.upgradePercent();
                    LogUtils.i("Upgrade Percent : " + percent);
                    refreshUpgradRate(percent);
                }
                break;
            case Constant.MSG_DOWNLOAD_CONFIRM:
                // The size defaults to 0 and is formatted by FormetFileSize into the confirmation
                // message.
                int size = intent.getIntExtra("size",0);
                createDownConfirmDialog(size);
                break;
            case Constant.MSG_OBD_CAR_SET:
                Bundle data                 = intent.getExtras();
                int carID                   = data.getInt("ID");
                String strCarSet            = data.getString("Name");
                // The car ID is shown in lowercase hex, so 255 is displayed as "ff".
                tvCarID.setText(Integer.toHexString(carID));
                tvCarName.setText(strCarSet);
                break;
            case Constant.MSG_DOWNLOAD_RATE:
                // The rate defaults to 0 and is applied only if the download bar exists.
                int rate = intent.getIntExtra("Rate",0);
                refreshDownloadRate(rate);
                break;
            default:
                break;
        }
    }

    private void createConfirmDialog(){
        LogUtils.i("DIALOG_CONFIRM");
        // The positive button starts the combiner upgrade. The negative listener does nothing
        // itself.
        closeUpgradeCombierDlg();
        CustomDlg.Builder builder   = new CustomDlg.Builder(this);
        builder.setTitle(R.string.upgrade_confirm);
        LayoutInflater inflater     = LayoutInflater.from(this);
        // The throwaway LinearLayout parent, with attachToRoot false, lets the root's layout
        // params resolve without attaching the view.
        View  vVersion              = inflater.inflate(R.layout.dialog_version_confirm,new LinearLayout(this),false);
        TextView tvBackVersion      = (TextView)vVersion.findViewById(R.id.tv_version_bck);
        tvBackVersion.setText(getString(R.string.upgrade_version));
        builder.setContentView(vVersion);
        builder.setPositiveButton(R.string.upgrade_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Progress from here on reaches this screen only as messages to handlerMessage.
                mPresenterCombiner.combinerStartUpgrade();
            }
        });
        builder.setNegativeButton(R.string.upgrade_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        upgradeDlg                  = builder.create();
        upgradeDlg.show();
    }

    private void creatUpgradeDialog(){
        LogUtils.i("DIALOG_UPGRADE");
        closeUpgradeCombierDlg();
        CustomDlg.Builder builder   = new CustomDlg.Builder(this);
        builder.setTitle(R.string.upgrade_progress);
        LayoutInflater inflater     = LayoutInflater.from(this);
        int percent                 =  mPresenterCombiner.upgradePercent();
        LogUtils.i("Upgrade Percent : " + percent);
        View vProgress              = inflater.inflate(R.layout.dialog_progress,new LinearLayout(this),false);
        pgUpgradeCombiner           = (NumberProgressBar)vProgress.findViewById(R.id.pb_progress);
        pgUpgradeCombiner.setMax(MAX_PROGRESS);
        pgUpgradeCombiner.setProgress(percent);
        builder.setContentView(vProgress);
        upgradeDlg                  = builder.create();
        // Not cancelable, so the progress dialog stays up until code dismisses it.
        upgradeDlg.setCancelable(false);
        upgradeDlg.show();
    }

    private void refreshUpgradRate(int rate){
        if (pgUpgradeCombiner!=null){
            pgUpgradeCombiner.setProgress(rate);
        }
    }

    private void clearUpgradeProgress(){
        if (pgUpgradeCombiner!=null){
            // Only drops the reference; dismissing the dialog is done separately by
            // closeUpgradeCombierDlg. Once it is null, data acknowledgements no longer refresh
            // progress.
            pgUpgradeCombiner       = null;
        }
    }

    private void closeUpgradeCombierDlg(){
        if (upgradeDlg!=null){
            // The field keeps the dismissed dialog, so a second call dismisses the same dialog
            // again.
            upgradeDlg.dismiss();
        }
    }

    private void creatUpgradeFailDialog(){
        LogUtils.i("Dialog_Failed");
        closeUpgradeCombierDlg();
        CustomDlg.Builder builder   = new CustomDlg.Builder(this);
        builder.setTitle(R.string.upgrade_fail);
        builder.setMessage(R.string.upgrade_retry);
        builder.setPositiveButton(R.string.upgrade_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Retry resets the upgrade file state before starting again. Cancel also resets it
                // but starts nothing.
                mPresenterCombiner.CombinerUpgradeFileInit();
                mPresenterCombiner.combinerStartUpgrade();
            }
        });
        builder.setNegativeButton(R.string.upgrade_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearUpgradeProgress();
                mPresenterCombiner.CombinerUpgradeFileInit();
            }
        });
        upgradeDlg                  = builder.create();
        upgradeDlg.show();
    }

    private void createDownConfirmDialog(int size){
        LogUtils.i("DownLoad Confirm");
        // Unlike the combiner dialogs above, this one does not close the current dialog before
        // replacing upgradeDlg.
        CustomDlg.Builder builder   = new CustomDlg.Builder(this);
        builder.setTitle(R.string.down_confirm);
        String sizeStr              = CommonUtils.FormetFileSize(size);
        String content              = getString(R.string.down_confirm_msg,sizeStr);
        builder.setMessage(content);
        builder.setPositiveButton(R.string.dlg_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button continues the flow, by posting a download start. Cancel
                // posts nothing, so the combiner flow stops at this point.
                H6ActivityAbout.this.postMsg(Constant.MSG_DOWNLOAD_START,null);
            }
        });
        builder.setNegativeButton(R.string.dlg_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whitch) {

            }
        });
        upgradeDlg                  = builder.create();
        upgradeDlg.show();
    }

    /**
     * Shared by the combiner download state and the SDK download's onStart. Both write pbDownload
     * and upgradeDlg.
     */
    private void createDownloadDialog(){
        LogUtils.i("DownLoad Dialog");
        CustomDlg.Builder builder   = new CustomDlg.Builder(this);
        builder.setTitle(R.string.down_rate);
        LayoutInflater inflater     = LayoutInflater.from(this);
        View vProgress              = inflater.inflate(R.layout.dialog_progress, new LinearLayout(this),false);
        pbDownload                  = (NumberProgressBar) vProgress.findViewById(R.id.pb_progress);
        pbDownload.setMax(MAX_PROGRESS);
        // Starts at 0 and is advanced by refreshDownloadRate or by onPercent.
        pbDownload.setProgress(0);
        builder.setContentView(vProgress);
        upgradeDlg                  = builder.create();
        upgradeDlg.setCancelable(false);
        upgradeDlg.show();
    }

    private void createDownloadErrorDlg(){
        LogUtils.i("DownLoad Dialog");
        CustomDlg.Builder builder   = new CustomDlg.Builder(this);
        // Message only, with no title or buttons set.
        builder.setMessage(R.string.down_fail_msg);
        upgradeDlg                  = builder.create();
        upgradeDlg.show();
    }

    private void clearDownloadProgress(){
        if (pbDownload!=null){
            pbDownload = null;
        }
    }

    private void  refreshDownloadRate(int rate){
        if (pbDownload!=null){
            pbDownload.setProgress(rate);
        }
    }

    private void createCheckAppOnlineDialog(){
        LogUtils.i("Check App Online Confirm");
        closeUpgradeCombierDlg();
        CustomDlg.Builder builder   = new CustomDlg.Builder(this);
        builder.setTitle(R.string.str_confirm);
        builder.setMessage(R.string.check_online);
        upgradeDlg                  = builder.create();
        upgradeDlg.show();

    }

    private void createInstallAPPDialog(final AppUpdateInfoForInstall info){
        LogUtils.i("Install app");
        closeUpgradeCombierDlg();
        CustomDlg.Builder builder   = new CustomDlg.Builder(this);
        builder.setTitle(R.string.str_confirm);
        // Shows the SDK's change log. The positive button installs from the already-present
        // install path.
        builder.setMessage(info.getAppChangeLog());
        builder.setPositiveButton(R.string.app_install, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BDAutoUpdateSDK.cpUpdateInstall(getApplicationContext(), info.getInstallPath());
            }
        });
        builder.setNegativeButton(R.string.upgrade_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        upgradeDlg                  = builder.create();
        upgradeDlg.show();
    }

    private void createDownloadAppDialog(final AppUpdateInfo info){
        LogUtils.i("Confirm down app");
        closeUpgradeCombierDlg();
        CustomDlg.Builder builder   = new CustomDlg.Builder(this);
        builder.setTitle(R.string.str_confirm);
        builder.setMessage(info.getAppChangeLog());
        builder.setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Download with this screen's progress dialog via UpdateDownloadCallback. The
                // neutral button instead hands the update to the SDK's own UI flow.
                BDAutoUpdateSDK.cpUpdateDownload(H6ActivityAbout.this, info, new UpdateDownloadCallback());
            }
        });
        builder.setNeutralButton(R.string.background_download, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                BDAutoUpdateSDK.uiUpdateAction(H6ActivityAbout.this, new MyUICheckUpdateCallback());
            }
        });
        builder.setNegativeButton(R.string.upgrade_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        upgradeDlg                  = builder.create();
        upgradeDlg.show();
    }

    private void createNoAppOnlineDialog(){
        LogUtils.i("No App Online");
        closeUpgradeCombierDlg();
        CustomDlg.Builder builder   = new CustomDlg.Builder(this);
        builder.setTitle(R.string.str_confirm);
        builder.setMessage(R.string.noneed_upgrade);
        builder.setPositiveButton(R.string.upgrade_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        upgradeDlg                  = builder.create();
        upgradeDlg.show();
    }

    /**
     * onStart builds the download dialog, which sets pbDownload and upgradeDlg. onPercent, onFail
     * and onStop use those fields without null checks, so they depend on onStart having run first.
     */
    private class UpdateDownloadCallback implements CPUpdateDownloadCallback {
        @Override
        public void onDownloadComplete(String path) {
            LogUtils.i("onDownloadComplete: " + path);
            // Installs straight from the downloaded path; the download dialog is not dismissed
            // here.
            BDAutoUpdateSDK.cpUpdateInstall(getApplicationContext(), path);
        }

        @Override
        public void onStart() {
            LogUtils.i("Download onStart");
            createDownloadDialog();
        }

        @Override
        public void onPercent(int totalpercent, long rcvLen, long fileSize) {
            LogUtils.i("Download onPercent: " + totalpercent + "%");
            pbDownload.setProgress(totalpercent);
        }

        @Override
        public void onFail(Throwable error, String content) {
            LogUtils.i("Download onFail: " + content);
            upgradeDlg.dismiss();
        }

        @Override
        public void onStop() {
            LogUtils.i("Download onStop");
            upgradeDlg.dismiss();
        }
    }

    private class MyCPCheckUpdateCallback implements CPCheckUpdateCallback {

        @Override
        public void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall) {
            // 如果有安装包，先执行安装包，若没有安装包再执行下载
            if (infoForInstall != null && !TextUtils.isEmpty(infoForInstall.getInstallPath())) {
                // Priority: an existing install path wins, then download info, and otherwise the
                // no-update dialog is shown.
                LogUtils.i("install info: " + infoForInstall.getAppSName() + ",\n"
                        + "verion=" + infoForInstall.getAppVersionName() + ", \nchange log="
                        + infoForInstall.getAppChangeLog());
                LogUtils.i("we can install the apk file in: " + infoForInstall.getInstallPath());
                createInstallAPPDialog(infoForInstall);
            } else if (info != null){
                createDownloadAppDialog(info);
            } else {
                LogUtils.i("no update.");
                createNoAppOnlineDialog();
            }
        }

    }

    private class MyUICheckUpdateCallback implements UICheckUpdateCallback {

        @Override
        public void onCheckComplete() {
            // Dismisses the current dialog when the SDK's UI update check completes.
            closeUpgradeCombierDlg();
        }
    }
}
