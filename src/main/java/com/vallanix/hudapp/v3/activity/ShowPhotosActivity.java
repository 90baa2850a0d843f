/*
 * Shows a list of photo files in a swipeable pager, with the file name and an "n / total" counter
 * for the current page, a download action for device files and a delete action for both kinds. The
 * list is the shared AidriveConstants.mPhotoFiles; the start index and the local flag come from
 * the launching intent. Deleting a local file removes it from disk at once. Deleting a device file
 * sends command 41004 through the handler, and the 41005 reply comes back as a broadcast that the
 * receiver forwards to the same handler. A local delete, or a device reply with value 0, ends in
 * doRefreshCurrentPage, and finish reports RESULT_OK once any delete was started.
 */
package com.vallanix.hudapp.v3.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallanix.hudapp.ActivityBase;
import com.vallanix.hudapp.R;
import com.vallanix.hudapp.constant.Constant;
import com.vallanix.hudapp.utils.ToastUtil;
import com.vallanix.hudapp.v3.AidriveConstants;
import com.vallanix.hudapp.v3.adapter.AbsPagerAdapter;
import com.vallanix.hudapp.v3.download.MediaDownloadManager;
import com.vallanix.hudapp.v3.model.X1File;
import com.vallanix.hudapp.v3.util.Utils;
import com.vallanix.hudapp.v3.widget.AidriveLoadingLayout;
import com.vallanix.hudapp.v3.widget.NoSlideViewPager;
import com.vallanix.hudapp.v3.widget.dialog.ConfirmLoadingDialog;
import com.vallanix.hudapp.v3.widget.photoview.PhotoView;
import com.vallanix.hudapp.v3.widget.photoview.PhotoViewAttacher;
import com.vallanix.hudapp.v3.wifi.AidriveWifiManager;
import com.vallanix.hudapp.widgets.CustomDlg;
import com.tellelia.btsdk.utils.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.meltelin.un.tool.domain.IOCtrlMessage;
import com.meltelin.un.tool.domain.IOCtrlReturnMsg;
import com.meltelin.un.tool.util.CCGlobal;
import com.meltelin.un.tool.util.UNIOCtrlDefs;
import com.meltelin.un.tool.util.UNTool;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 显示照片页面
 */
public class ShowPhotosActivity extends ActivityBase {

    /**
     * Intent extra key for a boolean. True, which is also the default, means the files are on the
     * phone. False means they are on the device, which switches the left button to download and
     * sends deletes over the device link.
     */
    public static final String TAG_IS_LOCAL_FILE = "ShowPhotosActivity.local.file";

    /**
     * Holds the same list object as AidriveConstants.mPhotoFiles, so removing a deleted entry here
     * also removes it from that shared list; the adapter is built on it too.
     */
    private List<X1File> mImageUrls;
    /**
     * Index of the shown page. onPageSelected uses the old value before it overwrites it, and
     * delete, download and refresh all act on this index.
     */
    private int mCurrentIndex = 0;
    private boolean isLocalFile = true;
    private NoSlideViewPager mViewPager;

    private PhotoPagerAdapter mPhotoPagerAdapter;

    private TextView mIndexCountTV;
    private ImageButton mBottomLeftView;

    private ConfirmLoadingDialog mDeleteLoadingDialog;

    /**
     * Set once a delete has been started on any file; finish turns it into RESULT_OK for the
     * caller.
     */
    private boolean hasDeleteOpt = false;

    /**
     * Runs on the thread that created the activity. A message with what 1 carries an outgoing
     * IOCtrlMessage to send, and what 2 carries an IOCtrlReturnMsg reply to handle.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    UNTool.getInstance().sendIOCtrlMsg((IOCtrlMessage) msg.obj);
                    break;

                case 2:
                    handleRefreshMsgCallBack((IOCtrlReturnMsg) msg.obj);
                    break;
            }
        }
    };

    /**
     * Null replies and reply types other than 41005 are ignored, which leaves any loading dialog
     * on screen.
     */
    private void handleRefreshMsgCallBack(IOCtrlReturnMsg rtnMsg) {

        if (rtnMsg != null) {
            switch (rtnMsg.getIOCTRLType()) {

                // Only a 41005 reply whose value is 0 removes the current page. Any other reply
                // just hides the loading dialog.
                case 41005:
                    // Parses the raw reply bytes into the response struct; its value field decides
                    // between removing the page and only hiding the dialog.
                    UNIOCtrlDefs.AW_cdr_cmd_resp awCdrRspMsg = new UNIOCtrlDefs.AW_cdr_cmd_resp(rtnMsg.getData());
                    if (awCdrRspMsg.value == 0) {

                        doRefreshCurrentPage();
                    } else {
                        dismissLoadingDialog();
                    }
                    break;
            }
        }
    }

    /**
     * Registered in onResume and unregistered in onPause, so replies that arrive while the
     * activity is paused are not seen. Each non-null reply is handed to the handler as what 2
     * rather than being handled inside onReceive.
     */
    private final BroadcastReceiver mIOCtrlReturnMsgReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {

            final String _Action = intent.getAction();
            if (!TextUtils.isEmpty(_Action)) {

                // This is the only action added to the filter; the reply object travels as a
                // Serializable extra.
                if (_Action.equals("H6ActivityDVR.action.turnmsg")) {
                    LogUtils.e("BroadcastReceiver mIOCtrlReturnMsgReceiver");
                    IOCtrlReturnMsg returnMsg = (IOCtrlReturnMsg) intent.getSerializableExtra("H6ActivityDVR.IOCtrlReturnMsg");

                    if (returnMsg != null) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = 2;
                        msg.obj = returnMsg;
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }
    };

    private ViewPager.SimpleOnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {

            PhotoPagerAdapter photoPagerAdapter = (PhotoPagerAdapter) mViewPager.getAdapter();
            if (photoPagerAdapter != null) {
                refreshUI(position);
                // mCurrentIndex still holds the page being left at this point, so this resets the
                // zoom of the previous page to 1, not of the newly selected one.
                PhotoView pview = photoPagerAdapter.getCurrentView(mCurrentIndex);
                if (pview != null) {
                    if (pview.getScale() != 1) {
                        pview.zoomTo(1f, 0, 0);
                    }
                }
            }
            // Updated last so that the lookup above still sees the old index.
            mCurrentIndex = position;
        }
    };

    /**
     * Tap callback set on every PhotoView; taps do nothing.
     */
    private PhotoViewAttacher.OnPhotoTapListener mPhotoTapListener = new PhotoViewAttacher.OnPhotoTapListener() {

        @Override
        public void onPhotoTap(View view, float x, float y) {
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_photo_layout;
    }

    @Override
    public void setTitle() {

    }

    /**
     * Reads the start index from "param_index" (default 0) and the local flag, then binds the
     * adapter and shows the start page. If the intent or the shared list is null or empty, finish
     * is requested instead.
     */
    private void initData() {

        Intent intent = getIntent();
        if (intent != null && !Utils.isNullOrEmpty(AidriveConstants
                .mPhotoFiles)) {
            mImageUrls = AidriveConstants.mPhotoFiles;
            mCurrentIndex = intent.getIntExtra("param_index", 0);
            isLocalFile = intent.getBooleanExtra(TAG_IS_LOCAL_FILE, true);
        } else {
            finish();
        }

        mPhotoPagerAdapter = new PhotoPagerAdapter(mImageUrls);
        mViewPager.setAdapter(mPhotoPagerAdapter);

        // The current item is set before the listener is added, so the initial jump does not fire
        // onPageSelected; refreshUI is called directly instead.
        mViewPager.setCurrentItem(mCurrentIndex);
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        refreshUI(mCurrentIndex);

        // Device files get the download icon; local files keep the layout's default image for this
        // button.
        if (!isLocalFile) {

            mBottomLeftView.setImageResource(R.drawable.selector_download_btn);
        }
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();

        mViewPager = (NoSlideViewPager) findViewById(R.id.photo_pager);
        // Pager setup has to come before initData at the end of this method, because initData
        // binds the adapter and jumps to the start page on this pager.
        mViewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.aidrive_padding_margin_10));
        mViewPager.setSlideEnabled(true);
        // Keeps up to three pages on each side of the current one alive, so nearby photos stay
        // loaded while swiping.
        mViewPager.setOffscreenPageLimit(3);
        View mBottomLayout = findViewById(R.id.view_photo_bottom_layout);
        mBottomLeftView = (ImageButton) mBottomLayout.findViewById(R.id.bottom_left_button);
        mIndexCountTV = (TextView) mBottomLayout.findViewById(R.id.bottom_center_text);

        mBottomLeftView.setOnClickListener(this);
        findViewById(R.id.bottom_right_button).setOnClickListener(this);

        initData();

        // Sets the first state of the connection indicator from whether the current Wi-Fi is the
        // device's; later changes arrive through handlerMessage.
        AidriveWifiManager wifiManager = AidriveWifiManager.getInstance(mContext);
        if (wifiManager.checkCurrentWifiIsDevice()) {
            changeConnectStatus(R.drawable.wifi_normal, R.string.connected);
        } else {
            changeConnectStatus(R.drawable.wifi_disable, R.string.unconnected);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerWiFiConnectReceiver();
    }

    private void registerWiFiConnectReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("H6ActivityDVR.action.turnmsg");
        registerReceiver(mIOCtrlReturnMsgReceiver, filter);
    }

    /**
     * Shows the file name and a one-based counter. For example, Index 2 in a list of 5 files shows
     * "3 / 5". Index must be within the list's bounds.
     */
    private void refreshUI(int Index) {

        if (!Utils.isNullOrEmpty(mImageUrls)) {
            X1File mPhotoFile = mImageUrls.get(Index);
            if (mPhotoFile != null) {

                tvTitle.setText(mPhotoFile.getName());
                String tips = (Index + 1) + " / " + mImageUrls.size();
                mIndexCountTV.setText(tips);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // For local files downloadOrShare does nothing, so this button has an effect only for
            // device files.
            case R.id.bottom_left_button:
                downloadOrShare();
                break;
            case R.id.bottom_right_button:
                showDeleteFileConfirmDialog();
                break;
        }
    }

    /**
     * Builds the confirm dialog from the version-confirm layout, reusing its first text view for
     * the delete question and hiding the second. Only the positive button starts a delete; the
     * negative one does nothing more than close.
     */
    private void showDeleteFileConfirmDialog() {

        CustomDlg.Builder builder = new CustomDlg.Builder(this);
        builder.setTitle(R.string.dialog_tips);

        LayoutInflater inflater = LayoutInflater.from(this);
        View vVersion = inflater.inflate(R.layout.dialog_version_confirm, new LinearLayout(this), false);
        TextView tvVersionBck = (TextView) vVersion.findViewById(R.id.tv_version_bck);
        tvVersionBck.setText(R.string.file_delete_confirm_tips);
        TextView tvVersionTo = (TextView) vVersion.findViewById(R.id.tv_version_to);
        tvVersionTo.setVisibility(View.GONE);
        builder.setContentView(vVersion);

        builder.setPositiveButton(R.string.upgrade_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The loading dialog stays up until doRefreshCurrentPage runs, a 41005 reply with
                // a non-zero value arrives, or there is no current file.
                showLoadingDialog(R.string.file_delete_ing);

                doDeleteOpt();
            }
        });
        builder.setNegativeButton(R.string.upgrade_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {


            }
        });
        CustomDlg customDlg = builder.create();
        customDlg.show();
    }

    /**
     * Reuses one ConfirmLoadingDialog instance and cancels any current toast first; the text is
     * set after the dialog is shown.
     */
    private void showLoadingDialog(int resid) {
        ToastUtil.cancelCurrentToast();
        if (mDeleteLoadingDialog == null) {
            mDeleteLoadingDialog = new ConfirmLoadingDialog(this);
        }
        mDeleteLoadingDialog.show();
        mDeleteLoadingDialog.setConfirmContent(resid);
    }

    private void dismissLoadingDialog() {
        if (mDeleteLoadingDialog != null && mDeleteLoadingDialog.isShowing()) {
            mDeleteLoadingDialog.dismiss();
        }
    }

    private X1File getCurrentFile() {
        // Null until initData has built the adapter.
        return mPhotoPagerAdapter == null ? null : mPhotoPagerAdapter.getCurrentItem(mCurrentIndex);
    }

    /**
     * 删除操作
     */
    private void doDeleteOpt() {

        X1File file = getCurrentFile();

        if (file != null) {

            // Set before the outcome is known, so a device delete that fails still leads to
            // RESULT_OK on finish.
            hasDeleteOpt = true;

            if (isLocalFile) {
                // The file at getLocation is deleted if it exists, and the page is then removed at
                // once whatever delete() returned.
                File tagetFile = new File(file.getLocation());
                if (tagetFile.exists()) {
                    tagetFile.delete();
                }
                doRefreshCurrentPage();
            } else {

                // 从设备上的删除操作
                try {
                    // The location string goes into the 41004 command as UTF-8 bytes. The page
                    // stays until the 41005 reply arrives through the receiver.
                    byte[] filename = file.getLocation().getBytes("UTF-8");

                    IOCtrlMessage ioMsg = new IOCtrlMessage(
                            CCGlobal.device.getSid(),
                            41004,
                            UNIOCtrlDefs.AW_cdr_handle_file.combindContent(filename),
                            UNIOCtrlDefs.AW_cdr_handle_file.getTotalSize());

                    // Queued as what 1, so the handler sends it on its own thread on a later pass
                    // of the message loop.
                    Message sendMsg = mHandler.obtainMessage();
                    sendMsg.obj = ioMsg;
                    sendMsg.what = 1;
                    mHandler.sendMessage(sendMsg);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }

        } else {
            // No current file, so there is nothing to delete and the dialog is just hidden.
            dismissLoadingDialog();
        }

    }

    /**
     * 刷新当前页面
     */
    private void doRefreshCurrentPage() {
        dismissLoadingDialog();

        mImageUrls.remove(mCurrentIndex);
        mPhotoPagerAdapter.removeItemView();

        if (!Utils.isNullOrEmpty(mImageUrls)) {
            ToastUtil.showMessage(mContext, R.string.file_delete_success);

            // Example: with 3 files and the last one (index 2) deleted, the size becomes 2; 2 >=
            // 2, so the index moves to 1.
            if (mCurrentIndex >= mImageUrls.size()) {
                // 如果移除当前的位置
                mCurrentIndex = mImageUrls.size() - 1;
            }
            mViewPager.setCurrentItem(mCurrentIndex);
            refreshUI(mCurrentIndex);
        } else {
            // The last file was deleted, so the viewer closes; finish reports RESULT_OK because
            // hasDeleteOpt is set.
            finish();
        }
    }

    /**
     * 下载或分享
     */
    private void downloadOrShare() {

        X1File file = null;
        if (mPhotoPagerAdapter != null) {
            file = mPhotoPagerAdapter.getCurrentItem(mCurrentIndex);
        }

        // Only device files are queued; for local files there is nothing to download.
        if (file != null && !isLocalFile) {
            MediaDownloadManager.getInstance().addDownloadList(file);
            ToastUtil.showMessage(mContext, R.string.file_add_to_download_list);
        }
    }

    @Override
    public void finish() {

        // Gives RESULT_OK only when a delete was started; otherwise the result is left unchanged.
        if (hasDeleteOpt) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    /**
     * Wi-Fi connect and disconnect codes update the indicator; any other code is ignored.
     */
    @Override
    public void handlerMessage(int what) {
        switch (what) {
            case Constant.MSG_WIFI_CDR_CONNECTED:
                changeConnectStatus(R.drawable.wifi_normal, R.string.connected);
                break;
            case Constant.MSG_WIFI_CDR_DISCONNECT:
                changeConnectStatus(R.drawable.wifi_disable, R.string.unconnected);
                break;
        }
    }

    @Override
    public void handlerMessage(int what, Intent intent) {

    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mIOCtrlReturnMsgReceiver != null) {
            // Pairs with the registration in onResume.
            unregisterReceiver(mIOCtrlReturnMsgReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the decoded bitmaps held in the image loader's memory cache when the viewer goes
        // away.
        ImageLoader.getInstance().clearMemoryCache();
    }

    private class PhotoPagerAdapter extends AbsPagerAdapter<X1File> {

        public PhotoPagerAdapter(List<X1File> list) {
            super(list);
        }

        @Override
        public PhotoView getCurrentView(int mCurrentIndex) {
            View view = super.getCurrentView(mCurrentIndex);
            return view != null ? (PhotoView) view.findViewById(R.id.photo_view) : null;
        }

        @Override
        protected View newView(int position) {
            // Each page is built from item_pager_photo, gets the shared tap listener and starts
            // loading its image right away.
            View view = View.inflate(ShowPhotosActivity.this, R.layout.item_pager_photo, null);
            PhotoView imageView = (PhotoView) view.findViewById(R.id.photo_view);
            AidriveLoadingLayout loadlayout = (AidriveLoadingLayout) view.findViewById(R.id.loading_layout);
            imageView.setOnPhotoTapListener(mPhotoTapListener);
            displayImageView(position, imageView, loadlayout);
            return view;
        }

        private void displayImageView(int position, PhotoView imageView, AidriveLoadingLayout loadlayout) {

            // Reads straight from mImageUrls, the same list the adapter was given.
            X1File photoFile = mImageUrls.get(position);

            if (photoFile != null) {
                String url = checkHasDownlaod(photoFile.getName());

                if (TextUtils.isEmpty(url)) {
                    url = photoFile.getUrl();
                } else {
                    url = "file:///" + url;
                }

                ImageLoader loader = ImageLoader.getInstance();
                // The retry listener captures the same URL and views, so tapping the error view
                // loads the same source again.
                loadlayout.setErrorViewClickListener(getLoadErrorClickListener(loader, url, imageView, loadlayout));
                loader.displayImage(url, imageView, mDisplayOptions, getImageLoadingListener(loadlayout));
            }
        }

        /**
         * Looks for the name in MEDIA_DIR, then SOS_DIR, then WONDERFUL_DIR and returns the first
         * path that exists, or null if none does. For example, "a.jpg" missing from MEDIA_DIR but
         * present in SOS_DIR gives SOS_DIR + "/a.jpg".
         */
        private String checkHasDownlaod(String filename) {

            String path = CCGlobal.MEDIA_DIR + '/' + filename;
            File tmpFile = new File(path);

            if (!tmpFile.exists()) {
                path = CCGlobal.SOS_DIR + '/' + filename;
                tmpFile = new File(path);
                if (!tmpFile.exists()) {
                    path = CCGlobal.WONDERFUL_DIR + '/' + filename;
                    tmpFile = new File(path);

                    if (!tmpFile.exists()) {
                        path = null;
                    }
                }
            }

            return path;
        }

        private View.OnClickListener getLoadErrorClickListener(final ImageLoader loader, final String url, final PhotoView imageView, final AidriveLoadingLayout loadlayout) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadlayout.showLoadingView();
                    loader.displayImage(url, imageView, mDisplayOptions, getImageLoadingListener(loadlayout));
                }
            };
        }

        /**
         * The loading layout is shown with its spinner when loading starts, switches to the error
         * view on failure and is hidden on success; a null layout is skipped.
         */
        private ImageLoadingListener getImageLoadingListener(final AidriveLoadingLayout loadlayout) {

            return new SimpleImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    if (loadlayout != null) {
                        loadlayout.setVisibility(View.VISIBLE);
                        loadlayout.showLoadingView();
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if (loadlayout != null) {
                        loadlayout.showLoadErrorView();
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadlayout != null) {
                        loadlayout.setVisibility(View.GONE);
                    }
                }
            };
        }
    }

}
