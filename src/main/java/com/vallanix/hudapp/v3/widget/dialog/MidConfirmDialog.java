/*
 * Shows a message and one confirm button in a screen-wide dialog centred on the screen. onCreate
 * inflates the layout and binds both views. The text setters and setConfirmListener therefore need
 * the dialog to have been created, for example by show(). The dialog does not dismiss itself on
 * confirm; whatever happens on click comes from the listener the caller supplies.
 */
package com.vallanix.hudapp.v3.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.vallanix.hudapp.R;
import com.vallanix.hudapp.v3.util.AppUtils;

/**
 * 可确认弹出消息，中间局中显示带内容.
 *
 */
public class MidConfirmDialog extends Dialog {
    private Button confirm;
    private TextView content;

    public MidConfirmDialog(Context context) {
        this(context, R.style.confirm_dialog);
    }

    public MidConfirmDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_mid_confirm);
        confirm = (Button) findViewById(R.id.confirm);
        content = (TextView) findViewById(R.id.content);
        Window mWindow = getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        // Width is stretched to the full screen width; the height is left to the layout and theme.
        lp.width = AppUtils.getScreenWidth(getContext());
        // With the width already full-screen, CENTER mostly affects vertical placement.
        mWindow.setGravity(Gravity.CENTER);
        onWindowAttributesChanged(lp);
    }

    /**
     * 设置提示内容
     *
     * @param resid 提示语
     */
    public void setConfirmContent(int resid) {
        content.setText(resid);
    }

    /**
     * 设置提示内容
     *
     * @param contentStr 提示语
     */
    public void setConfirmContent(String contentStr) {
        content.setText(contentStr);
    }

    /**
     * 设置确定按钮的处理监听
     *
     * @param onClickListener 监听
     */
    public void setConfirmListener(View.OnClickListener onClickListener) {
        // Replaces any earlier listener; only one is kept on the button.
        confirm.setOnClickListener(onClickListener);
    }
}
