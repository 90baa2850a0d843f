/*
 * Bottom-centred strip of three image buttons for recording, capturing and toggling sound. It is
 * sized to its content and 90 scaled-density units tall. The window is not focusable, so key input
 * stays with the window behind it. Buttons are bound in onCreate, so listeners and state setters
 * need the dialog to have been created, for example by show(). The two state setters only swap
 * backgrounds; click handling comes from the supplied listeners.
 */
package com.vallanix.hudapp.v3.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.vallanix.hudapp.R;
import com.vallanix.hudapp.v3.util.AppUtils;

/**
 * 拍照、录像、录音按钮横屏父类对话框.
 */
public class VideoLanOptDialog extends Dialog {

    /**
     * 按钮区域的高度.
     */
    private static final int LANOPT_HEIGHT = 180;

    private ImageButton btnRecord;
    private ImageButton btnCapture;
    private ImageButton btnRecordSound;

    public VideoLanOptDialog(Context context) {
        this(context, R.style.video_lanopt_dialog);
    }

    public VideoLanOptDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_video_lanopt);
        btnRecord = (ImageButton) findViewById(R.id.video_lan_opt_record);
        btnCapture =  findViewById(R.id.video_lan_opt_capture);
        btnRecordSound = findViewById(R.id.video_lan_opt_record_sound);
        Window mWindow = getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        float density = AppUtils.getScaledDensity(getContext());
        // Example: with a scaled density of 2.0 the height is 90 * 2.0 = 180 px; the fraction is
        // truncated by the cast.
        lp.height = (int) (90 * density);
        mWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Not focusable: the dialog does not take key input focus or need the soft keyboard.
        mWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        onWindowAttributesChanged(lp);
    }

    /**
     * 设置拍照按钮监听.
     *
     * @param onClickListener 监听
     */
    public void setCaptureOnClickListener(View.OnClickListener onClickListener) {
        btnCapture.setOnClickListener(onClickListener);
    }

    /**
     * 设置录像按钮点击监听.
     *
     * @param onClickListener 监听
     */
    public void setRecordOnClickListener(View.OnClickListener onClickListener) {
        btnRecord.setOnClickListener(onClickListener);
    }

    /**
     * 设置录音开关按钮监听.
     *
     * @param onClickListener 监听
     */
    public void setSoundOnClickListener(View.OnClickListener onClickListener) {
        btnRecordSound.setOnClickListener(onClickListener);
    }


    /**
     * 根据是否正在录像设置样式.
     *
     * @param isRecording 1 正在录像 0 非录像状态
     */
    public void setRecordingView(int isRecording) {
        // Only exactly 1 shows the stop icon; 0 and any other value show the start icon.
        if (isRecording == 1) {
            btnRecord.setBackgroundResource(R.drawable.icon_lan_video_stop);
        } else {
            btnRecord.setBackgroundResource(R.drawable.icon_lan_video_start);
        }
    }

    /**
     * 根据当前的录音状态设置样式.
     *
     * @param recordsound 是否静音 0 非静音 1 静音
     */
    public void setRecordSoundView(int recordsound) {
        // Any positive value shows the sound-off selector; 0 or negative shows sound-on.
        if (recordsound > 0) {
            btnRecordSound.setBackgroundResource(R.drawable.selector_lan_video_sound_off);
        } else {
            btnRecordSound.setBackgroundResource(R.drawable.selector_lan_video_sound_on);
        }
    }
}
