/*
 * Shows and dismisses one loading dialog shared by the whole process. Each showProgress overload
 * resolves its message, reading a string resource through the app context when given an id, and
 * calls createDialog. createDialog stores the cancel listener and builds the dialog on the
 * Activity's UI thread, but only if none exists yet. cancelProgress dismisses it and clears the
 * shared instance, so the next call builds a fresh one. The cancel button (wired in
 * onWindowFocusChanged) and the Back key (onKeyDown/onKeyUp) both call the stored listener and
 * then cancelProgress.
 */
package com.belbetra.navisdk.util.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belbetra.mapapi.frame.CldSdkCxt;
import com.belbetra.mapapi.util.ReflectResource;
import com.belbetra.mapapi.util.ReflectResource.ResourcesType;

public class CldProgress extends Dialog {

    /**
     * Set when createDialog builds a dialog; cancelProgress resets it only while the dialog is
     * showing.
     */
    private static CldProgress instance = null;
    private static View progressView = null;
    private static ReflectResource resources;
    /**
     * Replaced on every showProgress call, even when the existing dialog is reused, so cancel
     * events go to the listener of the latest call.
     */
    private static  CldProgressListener listener;
    public CldProgress(Context context) {
        super(context);
    }

    public CldProgress(Context context, int theme) {
        super(context, theme);
    }

    public CldProgress(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public interface CldProgressListener {
        void onCancel();
    }
    /**
     * 创建dialog并主线程中显示
     * 
     * @param msg
     * @param progressListener
     * @return
     */
    private static CldProgress createDialog(Context context, String msg, CldProgressListener progressListener) {
    	// The listener is stored before the context check, so it changes even when no dialog is
    	// built.
    	listener = progressListener;
    	if(context == null){
    		context = CldSdkCxt.getAppContext();
    	}
        // Only an Activity context builds a dialog; with any other context the current instance is
        // returned unchanged.
        if (context instanceof Activity) {
            final Activity act = (Activity) context;
            if (act != null) {
                // runOnUiThread runs the block at once when called on the UI thread but posts it
                // from any other thread, so on a first call the returned instance can still be
                // null.
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An existing dialog is reused as it is; its message and cancel button are
                        // not updated for the new call.
                        if (instance == null) {
                            instance = new CldProgress(act, 0);
                            /** 设置透明背景 */
                            instance.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            // The no-title feature is requested before setContentView, which
                            // Android requires.
                            instance.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            // The layout, views and drawables are found by name through
                            // ReflectResource rather than through generated ids.
                            resources = new ReflectResource(act);
                            progressView = resources.getResLayoutView(act, "layout_progress_dialog",
                                    ResourcesType.LAYOUT);
                            instance.setContentView(progressView);
                            instance.getWindow().getAttributes().gravity = Gravity.CENTER;
                            instance.setCanceledOnTouchOutside(false);
                            LinearLayout progress_line = (LinearLayout) resources
                                    .getResWidgetView(progressView, "progress_line", ResourcesType.ID);
                            progress_line.setBackgroundDrawable(resources.getResDrawable("progress_line_bg",
                                    ResourcesType.DRAWABLE));
                            ImageView btn_cancel = (ImageView) resources.getResWidgetView(progressView, "btn_cancel",
                                    ResourcesType.ID);
                            btn_cancel.setImageDrawable(resources.getResDrawable("progress_btn_cancel",
                                    ResourcesType.DRAWABLE));
                            ProgressBar pb_loading = (ProgressBar) resources.getResWidgetView(progressView,
                                    "pb_loading", ResourcesType.ID);
                            Drawable drawable = resources.getResDrawable("progress_animation",
                                    ResourcesType.DRAWABLE);
                            pb_loading.setIndeterminateDrawable(drawable);
                            if (!TextUtils.isEmpty(msg)) {
                                TextView tv_msg = (TextView) resources.getResWidgetView(progressView,
                                        "id_tv_loadingmsg", ResourcesType.ID);
                                if (tv_msg != null) {
                                    tv_msg.setText(msg);
                                    /*
                                     * 按横竖屏分别设置字体颜色
                                     */
                                    Configuration config = act.getResources().getConfiguration();
                                    if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                                        tv_msg.setTextColor(Color.BLACK);
                                    } else {
                                        tv_msg.setTextColor(Color.BLACK);
                                    }
                                }

                            }
                            
                            // Without a listener the cancel button is hidden, so only the Back key
                            // can dismiss the dialog.
                            if(progressListener ==null){
                                ImageView btn_cancel_none = (ImageView) resources.getResWidgetView(progressView, "btn_cancel",
                                        ResourcesType.ID);
                                btn_cancel_none.setVisibility(View.GONE);
                            }

                            instance.show();
                        }
                    }
                });
            }
        }
        return instance;
    }

    /**
     * 显示加载框，loading!
     * 
     * @return
     */
    public static CldProgress showProgress() {
        // A null context makes createDialog use the app context, and the dialog is built only if
        // that context is an Activity.
        createDialog(null, null, null);
        return instance;
    }

    /**
     * 显示加载框
     * 
     * @param msgId
     *            文字资源id
     * @return
     */
    public static CldProgress showProgress(int msgId) {
        // The message string is read through the app context, whatever context the dialog itself
        // is shown in.
        createDialog(null, CldSdkCxt.getAppContext().getResources().getString(msgId), null);
        return instance;
    }
    public static CldProgress showProgress(Context context,int msgId) {
    	createDialog(context, CldSdkCxt.getAppContext().getResources().getString(msgId), null);
    	return instance;
    }

    /**
     * 显示加载框
     * 
     * @param msg
     *            显示的文字信息
     * @return
     */
    public static CldProgress showProgress(String msg) {
        createDialog(null, msg, null);
        return instance;
    }

    /**
     * 要求加载框内容可取消 显示加载框，loading!
     * 
     * @param progressListener
     *            提供给点击“取消加载” 这个按钮的操作回调
     * @return
     */
    public static CldProgress showProgress(CldProgressListener progressListener) {
        createDialog(null, null, progressListener);
        return instance;
    }

    /**
     * 显示加载框，wait
     * 
     * @param message
     * @param progressListener
     *            点击取消按钮后，取消加载回调
     * @return
     */
    public static CldProgress showProgress(String message, CldProgressListener progressListener) {
        createDialog(null, message, progressListener);
        return instance;
    }

    /**
     * 显示加载框
     * 
     * @param messageId
     *            显示的文字资源id
     * @param progressListener
     *            点击取消按钮后，取消加载回调
     * @return
     */
    public static CldProgress showProgress(int messageId, CldProgressListener progressListener) {
        createDialog(null, CldSdkCxt.getAppContext().getResources().getString(messageId), progressListener);
        return instance;
    }
    
    public static CldProgress showProgress(Context context,String message, CldProgressListener progressListener) {
    	createDialog(context, message, progressListener);
    	return instance;
    }
    public static CldProgress showProgress(Context context,int messageId, CldProgressListener progressListener) {
    	createDialog(context, CldSdkCxt.getAppContext().getResources().getString(messageId), progressListener);
    	return instance;
    }

    /**
     * 关闭加载进度框
     */
    public static void cancelProgress() {
        // A dialog that exists but is not showing is neither cancelled nor cleared, so
        // createDialog keeps reusing it.
        if (instance != null && instance.isShowing()) {
            instance.cancel();
            instance = null;
        }
    }

    /**
     * 是否正在显示进度
     * 
     * @return
     */
    public static boolean isShowProgress() {
        if (instance != null && instance.isShowing()) {
            return true;
        }
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The click handler is attached on each focus change rather than in createDialog. It reads
        // the static listener when clicked, so it calls whichever listener the latest showProgress
        // call stored. Any failure while finding the button is printed, and the button is left
        // without a handler.
        try {
            /** 取消按钮监听 */
            if (instance != null) {
                ImageView btn_cancel = (ImageView) resources.getResWidgetView(progressView, "btn_cancel",
                        ResourcesType.ID);
                btn_cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onCancel();
                        CldProgress.cancelProgress();
                    }
                });
            }
        } catch (Exception e) {
             e.printStackTrace();
        }

    }

    /** 标识物理按键(BACK)是否按下 */
    private boolean backKeyDown;
    /**
     * Back is consumed on key down and only recorded, so Dialog's own back handling never runs;
     * all other keys go to Dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean isReturn = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	backKeyDown = true;
        } else {
        	isReturn = super.onKeyDown(keyCode, event);
        }
        return isReturn;
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean isReturn = true;
        // Cancels only on a Back release that follows a Back press this dialog saw; a release
        // whose press came before the dialog appeared goes to Dialog instead.
        if (keyCode == KeyEvent.KEYCODE_BACK && backKeyDown) {
        	backKeyDown = false;
    		if (listener != null)
    			listener.onCancel();
            cancelProgress();
        } else {
        	backKeyDown = false;
        	isReturn = super.onKeyUp(keyCode, event);
        }
        return isReturn;
    }
}
