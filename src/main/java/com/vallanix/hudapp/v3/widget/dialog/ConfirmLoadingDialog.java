/*
 * Shows a message in a screen-wide dialog anchored to the bottom of the screen. onCreate inflates
 * the layout and sizes the window. The text view is only bound at that point, so call
 * setConfirmContent after the dialog has been created, for example after show().
 */
package com.vallanix.hudapp.v3.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.vallanix.hudapp.R;
import com.vallanix.hudapp.v3.util.AppUtils;

/**
 * 可确认弹出消息，底部居中显示.
 *
 */
public class ConfirmLoadingDialog extends Dialog {

    /**
     * Assigned in initView, so it stays null until onCreate has run.
     */
    private TextView content;

    public ConfirmLoadingDialog(Context context) {
        this(context, R.style.confirm_dialog);
    }

    public ConfirmLoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_confirm_loading);
        content = (TextView) findViewById(R.id.content);
        Window mWindow = getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        // Width comes from AppUtils' screen width; the height is left to the layout and theme.
        lp.width = AppUtils.getScreenWidth(getContext());
        mWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Applies the edited layout params to the window so the new width takes effect.
        onWindowAttributesChanged(lp);
    }

    public void setConfirmContent(int resid) {
        content.setText(resid);
    }

    public void setConfirmContent(String contentString) {
        content.setText(contentString);
    }

}
