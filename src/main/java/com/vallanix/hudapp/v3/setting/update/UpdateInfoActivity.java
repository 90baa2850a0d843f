/*
 * Shows the current and newest version of one update package passed in the launching intent,
 * downloads that package, then either opens the system installer for an app package or hands an
 * OTA image to the connected device. initWidgets calls parseIntent, which picks the package type,
 * the download folder and file name, and checks whether the file is already on disk. The download
 * button branches on that state. Download progress comes back from the download thread through
 * downloadRtn into mHandler, which updates the dialogs on the main thread. When the phone is on
 * the device's own Wi-Fi, the screen asks to switch to a data network and polls every second
 * before retrying. An OTA push opens a local server socket, streams the image to the first client
 * that connects, and then sends the phone's IP and port to the device.
 */
package com.vallanix.hudapp.v3.setting.update;

import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vallanix.hudapp.ActivityBase;
import com.vallanix.hudapp.R;
import com.vallanix.hudapp.utils.ToastUtil;
import com.vallanix.hudapp.v3.AidriveConstants;
import com.vallanix.hudapp.v3.adas.AdasFileUploadManager;
import com.vallanix.hudapp.v3.model.UpdateInfoEntity;
import com.vallanix.hudapp.v3.provider.dao.entity.FacturerVersionEntity;
import com.vallanix.hudapp.v3.util.FileUtils;
import com.vallanix.hudapp.v3.widget.TitleView;
import com.vallanix.hudapp.v3.widget.dialog.ConfirmDialog;
import com.vallanix.hudapp.v3.widget.dialog.ConfirmLoadingDialog;
import com.vallanix.hudapp.v3.wifi.AidriveWifiManager;
import com.meltelin.un.tool.domain.IOCtrlMessage;
import com.meltelin.un.tool.download.UNDLFile;
import com.meltelin.un.tool.download.UNDLRunnable;
import com.meltelin.un.tool.download.UNDLRunnableListener;
import com.meltelin.un.tool.util.CCGlobal;
import com.meltelin.un.tool.util.UNIOCtrlDefs;
import com.meltelin.un.tool.util.UNTool;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * 更新信息界面，包括更新信息以及下载升级包
 */
public class UpdateInfoActivity extends ActivityBase implements UNDLRunnableListener {

    /**
     * Intent extra holding the FacturerVersionEntity to show; parseIntent closes the screen when
     * it is absent.
     */
    public static final String KEY_UPDATE_INFO = "UpdateInfoActivity.update.info";

    /**
     * Codes for this screen's own handler messages, kept apart from the download tags 100–104 that
     * downloadRtn posts into the same handler.
     */
    private static final int MSG_PACKAGE_DOWNLOAG_SUCCESS = 0x1234;
    private static final int MSG_CHECK_WIFI = 0x1235;
    private static final int MSG_OTA_PACKAGE_UPLOAD_COMPELETED = 0x1236;
    private static final int MSG_OTA_PACKAGE_UPLOAD_FAILED = 0x1237;

    private TitleView mHeadView;
    /**
     * Listener of the most recent OTA push; each new push closes the previous one before binding
     * the port again.
     */
    private ServerSocket mOtaServerSocket;

    private TextView mOldVersionTV;
    private TextView mNewVersionTV;
    private TextView mUpdateinfoTV;
    private TextView mPackageStatusTV;

    private Button mDowanloadButton;

    /**
     * Created on first use and reused for later downloads.
     */
    private DownLoadingDialog mDownLoadingDialog;

    // 是否已经下载
    private boolean hasDownloaded = false;
    //下载APK 的文件名
    private String mAppFileName;
    // 更新包类型
    private int mUpadateType = 0;
    // 下载的路径
    private String mDownloadPath;

    private AidriveWifiManager mWifiManager;

    private ConfirmDialog mWarningDialog;
    private ConfirmDialog mChangeWifiDialog;

    private ConfirmLoadingDialog mConfirmLoadingDialog;

    /**
     * 数据
     */
    private FacturerVersionEntity mFacturerVersion;
    /**
     * Non-null only while a download runs; it is cleared on completion, failure or cancel, so the
     * cancel button knows whether there is anything to stop.
     */
    private UNDLRunnable mDownLoadRunnable;
    private UpdateInfoEntity.UpdateInfo mUpadateInfo;
    /**
     * Set only by getOTAPath, so it is filled for type 2 packages; sendOTAFileToDevice builds the
     * image path from it.
     */
    private String mOtaFilepath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWifiManager = AidriveWifiManager.getInstance(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the one-second Wi-Fi poll, which would otherwise keep rescheduling itself after
        // the screen is gone.
        mHandler.removeMessages(MSG_CHECK_WIFI);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_info;
    }

    @Override
    public void setTitle() {

    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        mHeadView = (TitleView) findViewById(R.id.head_view);
        mHeadView.setResource(R.drawable.selector_return_btn, R.string.setting_update_version_info);
        mHeadView.setLeftClickListener(this);

        mOldVersionTV = (TextView) findViewById(R.id.update_current_version);
        mNewVersionTV = (TextView) findViewById(R.id.update_newest_version);
        mUpdateinfoTV = (TextView) findViewById(R.id.update_info_content);
        mDowanloadButton = (Button) findViewById(R.id.download_package_btn);
        mPackageStatusTV = (TextView) findViewById(R.id.package_file_info);

        mDowanloadButton.setOnClickListener(this);

        parseIntent();
    }

    /**
     * Type 1 gets the file name "CDR_V3_" + version code + ".apk" in the download folder, so
     * version code 57 becomes CDR_V3_57.apk. Type 2 looks for full_img.fex in a folder per
     * manufacturer and version. Any other type keeps the download folder and has no file name, so
     * hasDownloaded stays false.
     */
    private void parseIntent() {
        mFacturerVersion = (FacturerVersionEntity) getIntent().getSerializableExtra(KEY_UPDATE_INFO);
        if (mFacturerVersion != null) {
            mUpadateType = mFacturerVersion.getType();

            // 1: APK 更新
            if (mUpadateType == 1) {
                mHeadView.setCenterDetail(R.string.setting_version_app);
                mDowanloadButton.setText(R.string.update_info_download_app);
            }

            UpdateInfoEntity.UpdateInfo info = mFacturerVersion.getUpdateInfo();
            // If the entity has no UpdateInfo, the views stay blank and mUpadateInfo stays null,
            // so a later download click does nothing.
            if (mFacturerVersion != null && info != null) {
                mOldVersionTV.setText(mFacturerVersion.getVersion());
                mNewVersionTV.setText(info.getVersion_name());
                mUpdateinfoTV.setText(info.getDesc());

                String path = CCGlobal.DOWNLOAD_DIR;
                if (mUpadateType == 1) {
                    mAppFileName = "CDR_V3_" + info.getVersion_code() + ".apk";
                    hasDownloaded = FileUtils.fileExists(path + File.separator + mAppFileName);
                } else if (mUpadateType == 2) {
                    // 2: OTA 更新
                    path = getOTAPath();
                    hasDownloaded = FileUtils.fileExists(path + File.separator + "full_img.fex");
                }
                mDownloadPath = path;
                mUpadateInfo = info;
                checkPackageStatus(info.getSize());
            }
        } else {
            // Nothing to show without an entity, so the screen closes.
            finish();
        }

    }

    /**
     * Builds UPDATE_DIR/<manufacturer>_<version>; for example, manufacturer "M" and version "1.2"
     * give UPDATE_DIR/M_1.2. The result is also kept in mOtaFilepath for the later upload.
     */
    private String getOTAPath() {
        StringBuilder sb = new StringBuilder(CCGlobal.UPDATE_DIR);
        sb.append(File.separator);
        sb.append(mFacturerVersion.getManufacturer());
        sb.append("_");
        sb.append(mFacturerVersion.getVersion());
        mOtaFilepath = sb.toString();
        return sb.toString();
    }

    /**
     * The size is used only for the not-downloaded label, where getFileSizeInByte2M converts the
     * byte count for display.
     */
    private void checkPackageStatus(long size) {
        if (hasDownloaded) {
            mPackageStatusTV.setText(R.string.update_info_package_downloaded);
            if (mUpadateType == 1) {
                mDowanloadButton.setText(R.string.update_info_install_app);
            } else {
                mDowanloadButton.setText(R.string.update_info_update_device);
            }
        } else {
            mPackageStatusTV.setText(getString(R.string.update_info_package_undownload_size, CCGlobal.getFileSizeInByte2M(size)));
        }
    }

    /**
     * The dialog is not cancelable, so the back key cannot hide it and the cancel button is the
     * way to stop a download. Progress is reset to 0 each time it opens.
     */
    private void showDownLoadingDialog() {
        if (mDownLoadingDialog == null) {
            mDownLoadingDialog = new DownLoadingDialog(this);
        }
        mDownLoadingDialog.show();
        mDownLoadingDialog.setCancelable(false);
        mDownLoadingDialog.setDownloadProgress(0);
        mDownLoadingDialog.setCancelButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The runnable may already be null if the download finished or failed first.
                if (mDownLoadRunnable != null) {
                    mDownLoadRunnable.cancelDownload();
                    mDownLoadRunnable = null;
                }
                mDownLoadingDialog.dismiss();
            }
        });
    }

    private void dismissDialog() {
        if (mDownLoadingDialog != null && mDownLoadingDialog.isShowing()) {
            mDownLoadingDialog.dismiss();
        }
    }

    @Override
    public void handlerMessage(int what) {
    }

    @Override
    public void handlerMessage(int what, Intent intent) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_head_left:
                finish();
                break;
            case R.id.download_package_btn:
                // A file already on disk is installed (app) or pushed to the device (OTA);
                // otherwise the matching package is downloaded.
                if (hasDownloaded) {
                    // 使用已经下载好的提供
                    if (mUpadateType == 1) {
                        installApk();
                    } else {
                        checkWifiandOTA();
                    }
                } else {
                    //下载升级包 根据升级包类型
                    if (mUpadateType == 1) {
                        downloadPackage(mAppFileName, mDownloadPath, mUpadateInfo);
                    } else {
                        downloadPackage("full_img.fex", mDownloadPath, mUpadateInfo);
                    }

                }

                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when info or its URL is empty. On the device's Wi-Fi it offers to switch
     * networks instead of downloading. Otherwise it starts a UNDLRunnable on a new thread, and
     * that runnable reports back through downloadRtn.
     */
    private void downloadPackage(String filename, String path, UpdateInfoEntity.UpdateInfo info) {
        if (info != null) {
            //检查是否设备wifi所在 的的路由器网络 是则 提示要连接到其他网络
            // 否则直接下载
            String url = info.getDownload_url();
            if (!TextUtils.isEmpty(url)) {
                // 检查当前连接的wifi网络类型
                boolean isDeviceNet = mWifiManager.checkCurrentWifiIsDevice();
                if (isDeviceNet) {
                    showChangeWifiDialog();
                } else {
                    if (mWifiManager.isWifiConnectAndAvailable(this)) {
                        // 下载
                        UNDLFile dlFile = new UNDLFile(filename, url, path, info.getSize());
                        mDownLoadRunnable = new UNDLRunnable(dlFile, this);
                        Thread t = new Thread(mDownLoadRunnable);
                        t.start();
                    } else {
                        // Only a toast is shown here; no retry is scheduled.
                        ToastUtil.showMessage(mContext, R.string.net_work_unavailable);
                    }
                }
            }
        }
    }

    /**
     * Confirming dismisses the prompt, shows the loading dialog, asks the Wi-Fi manager for a data
     * network, and starts the MSG_CHECK_WIFI poll. That poll retries the download once the
     * connection is usable.
     */
    private void showChangeWifiDialog() {
        if (mChangeWifiDialog == null) {
            mChangeWifiDialog = new ConfirmDialog(this);
        }
        mChangeWifiDialog.show();
        mChangeWifiDialog.setCancelable(true);
        mChangeWifiDialog.setConfirmContent(R.string.wifi_current_device_tips);
        mChangeWifiDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChangeWifiDialog.dismiss();
                showLoadingDialog(R.string.wifi_change_device_to_net);
                mWifiManager.connectDataNetwork(v.getContext());
                // The first check runs after one second; the handler reschedules it every second
                // with no limit until the network is usable or the screen is destroyed.
                mHandler.sendEmptyMessageDelayed(MSG_CHECK_WIFI, 1 * 1000);
            }
        });
        mChangeWifiDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChangeWifiDialog.dismiss();
            }
        });
    }

    /**
     * One loading dialog is shared by the network switch and the OTA upload; each call only
     * replaces its text.
     */
    private void showLoadingDialog(int resid) {
        if (mConfirmLoadingDialog == null) {
            mConfirmLoadingDialog = new ConfirmLoadingDialog(this);
        }
        mConfirmLoadingDialog.show();
        mConfirmLoadingDialog.setCancelable(true);
        mConfirmLoadingDialog.setConfirmContent(resid);
    }

    private void dismissLoadingDialog() {
        if (mConfirmLoadingDialog != null && mConfirmLoadingDialog.isShowing()) {
            mConfirmLoadingDialog.dismiss();
        }
    }

    /**
     * Runs on the download thread. The tag becomes msg.what so the handler reacts on the main
     * thread, and the UNDLFile travels in msg.obj for progress updates.
     */
    @Override
    public void downloadRtn(int tag, UNDLRunnable runnable) {
        Message msg = mHandler.obtainMessage();
        msg.what = tag;
        msg.obj = runnable.getDlFile();
        msg.sendToTarget();
    }

    /**
     * Opens the system package installer on the downloaded file through a file URI and the
     * package-archive MIME type. It does nothing if the file is missing.
     */
    private void installApk() {
        String path = CCGlobal.DOWNLOAD_DIR + File.separator + mAppFileName;
        File file = new File(path);
        if (file.exists()) {
            Intent intent = new Intent();
            //执行动作
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            //执行的数据类型
            String type = "application/vnd.android.package-archive";
            intent.setDataAndType(Uri.fromFile(file), type);
            startActivity(intent);
        }
    }

    /**
     * The device must be online, initialized and present, and checkCurrentDevice must accept it,
     * before the confirmation warning is shown.
     */
    private void checkWifiandOTA() {
        if (!CCGlobal.isOffLineMode && CCGlobal.isInitDevice && CCGlobal.device != null) {
            if (checkCurrentDevice()) {
                showWarningDailog();
            } else {
                //不是本机型 版本
                ToastUtil.showMessage(mContext, R.string.update_info_ota_change_device);
            }
        } else {
            //设备离线  提示离线状态不能使用
            ToastUtil.showMessage(mContext, R.string.update_info_ota_device_offline);
        }
    }

    /**
     * Accepts only when the entity's manufacturer and version both equal the manufacturer and OTA
     * version reported by the connected device.
     */
    private boolean checkCurrentDevice() {
        boolean ischeck = false;
        if (mFacturerVersion != null && mFacturerVersion.getManufacturer().equals(CCGlobal.device.getManufacturer()) && mFacturerVersion.getVersion().equals(CCGlobal.device.getOtaVersion())) {
            ischeck = true;
        }

        return ischeck;
    }

    private void showWarningDailog() {
        if (mWarningDialog == null) {
            mWarningDialog = new ConfirmDialog(this);
        }
        mWarningDialog.show();
        mWarningDialog.setConfirmContent(R.string.update_info_ota_warning);
        mWarningDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWarningDialog.dismiss();
                sendOTAFileToDevice();
            }
        });
        mWarningDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWarningDialog.dismiss();
            }
        });
    }

    /**
     * The order matters. The server socket is bound before the device is told the address, so its
     * connection has something to reach. A failed bind posts the failure message and neither
     * starts the thread nor notifies the device.
     */
    private void sendOTAFileToDevice() {
        //先发送OTA包 到设备 地址是个服务端
        String filepath = mOtaFilepath + File.separator + "full_img.fex";
        File targetFile = new File(filepath);
        if (targetFile.exists()) {
            showLoadingDialog(R.string.setting_update_uploading_file);
            //先创建一个本地服务等待设备连接下载 再发送IP给设备
            final ServerSocket serverSocket;
            try {
                // An earlier push still waiting for the device makes way for this one.
                if (mOtaServerSocket != null) {
                    mOtaServerSocket.close();
                }
                serverSocket = mOtaServerSocket = new ServerSocket(AidriveConstants.OTA_SERVER_PORT);
            } catch (IOException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(MSG_OTA_PACKAGE_UPLOAD_FAILED);
                return;
            }
            new Thread() {
                public void run() {
                    Socket socket = null;
                    InputStream in = null;
                    try {
                        // Serves one connection only: after the first accepted socket the body
                        // closes everything, posts completion and breaks out.
                        while (true) {
                            socket = serverSocket.accept();
                            if (socket.isConnected() && !socket.isClosed()) {
                                BufferedOutputStream out = new BufferedOutputStream(socket.getOutputStream());
                                File fileToSend = new File(filepath);
                                in = new FileInputStream(fileToSend);
                                // The image is copied in 1 KB chunks straight from disk to the
                                // socket.
                                byte[] data = new byte[1024];

                                int len;
                                while ((len = in.read(data)) != -1) {
                                    out.write(data, 0, len);
                                }
                                out.flush();
                                in.close();
                            }
                            socket.close();       // 发送完后记得关闭socket
                            // Closing the server here ends the listener; the finally block closes
                            // it again, which is harmless on an already closed socket.
                            serverSocket.close();
                            mHandler.sendEmptyMessage(MSG_OTA_PACKAGE_UPLOAD_COMPELETED);
                            break;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // A server closed for a newer push has not failed.
                        if (!serverSocket.isClosed()) {
                            mHandler.sendEmptyMessage(MSG_OTA_PACKAGE_UPLOAD_FAILED);
                        }
                    } finally {
                        try {
                            if (in != null) in.close();
                            if (socket != null) socket.close();
                            serverSocket.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.start();

            // UTF-8 is always supported, so the catch below is not expected to run.
            byte[] ipaddress = null;
            byte[] port = null;
            try {
                WifiInfo wifiInfo = mWifiManager.getWifiInfo();
                // getIpAddress packs the address with the first octet in the lowest byte, which is
                // the order intToIp reads it.
                String ip = intToIp(wifiInfo.getIpAddress());
                ipaddress = ip.getBytes("UTF-8");
                port = String.valueOf(AidriveConstants.OTA_SERVER_PORT).getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // 41067: 通知设备 OTA 包下载地址
            IOCtrlMessage msg = new IOCtrlMessage(CCGlobal.device.getSid(), 41067, UNIOCtrlDefs.AW_cdr_ota_adress.combindContent(ipaddress, port), UNIOCtrlDefs.AW_cdr_ota_adress.getTotalSize());
            UNTool.getInstance().sendIOCtrlMsg(msg);

        } else {
            // This is reached only when the OTA image is no longer on disk.
            ToastUtil.showMessage(mContext, R.string.update_info_ota_packege_unexist);
        }
    }

    /**
     * Reads the lowest byte first. For example, 0x0101A8C0 gives 192, 168, 1, 1, which is
     * 192.168.1.1.
     */
    private String intToIp(int i) {
        String ip = (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
        return ip;
    }

    /* 处理不在主线程的消息 */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 103: // 下载准备
                    showDownLoadingDialog();
                    break;
                case 100: { // 下载完成
                    // The bar is set to full, and the success handling follows one second later.
                    mDownLoadingDialog.setDownloadProgress(1f);
                    mDownLoadRunnable = null;
                    mHandler.sendEmptyMessageDelayed(MSG_PACKAGE_DOWNLOAG_SUCCESS, 1000);
                    break;
                }
                case 101: // 下载取消或失败
                case 102:
                    // Cancel and failure only close the progress dialog; no message is shown.
                    dismissDialog();
                    mDownLoadRunnable = null;
                    break;
                case 104: { // 下载进度
                    UNDLFile dlfile = (UNDLFile) msg.obj;
                    // Progress is read from the UNDLFile that downloadRtn placed in msg.obj.
                    mDownLoadingDialog.setDownloadProgress(dlfile.getProgress());
                    break;
                }
                case MSG_PACKAGE_DOWNLOAG_SUCCESS:
                    dismissDialog();
                    mPackageStatusTV.setText(R.string.update_info_package_downloaded);
                    // Marks the package as present so the next click installs or updates without
                    // downloading again. An app package also opens the installer right away.
                    hasDownloaded = true;
                    if (mUpadateType == 1) {
                        installApk();
                        mDowanloadButton.setText(R.string.update_info_install_app);
                    } else {
                        mDowanloadButton.setText(R.string.update_info_update_device);
                    }
                    break;
                case MSG_CHECK_WIFI: {
                    // Once the switched network works, the loading dialog closes, the ADAS upload
                    // task is started, and the interrupted download is retried. Otherwise the
                    // check runs again in one second.
                    boolean isAvaiable = mWifiManager.isWifiConnectAndAvailable(UpdateInfoActivity.this);
                    if (isAvaiable) {
                        dismissLoadingDialog();
                        //通知开始上传文件
                        AdasFileUploadManager.getInstance(UpdateInfoActivity.this).startUploadFileTask();

                        if (mUpadateType == 1) {
                            downloadPackage(mAppFileName, mDownloadPath, mUpadateInfo);
                        } else {
                            downloadPackage("full_img.fex", mDownloadPath, mUpadateInfo);
                        }
                    } else {
                        mHandler.sendEmptyMessageDelayed(MSG_CHECK_WIFI, 1 * 1000);
                    }
                }
                break;
                case MSG_OTA_PACKAGE_UPLOAD_COMPELETED:
                    // Posted by the upload thread after the single client has received the whole
                    // image.
                    dismissLoadingDialog();
                    ToastUtil.showMessage(mContext, R.string.update_info_ota_upload_success);
                    break;
                case MSG_OTA_PACKAGE_UPLOAD_FAILED:
                    // Posted when binding the port fails or the transfer throws while its server
                    // socket is still open.
                    dismissLoadingDialog();
                    ToastUtil.showMessage(mContext, R.string.upgrade_fail);
                    break;
                default:
                    break;
            }
        }
    };
}
