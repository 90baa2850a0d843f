/*
 * Shows a centred, screen-wide tip dialog with a title, body text, a cancel button and an optional
 * confirm button. Everything is bound in onCreate, so every setter here needs the dialog to have
 * been created first, for example by show(). The caller picks one or two buttons with
 * setConfirmType and wires each button through its own listener method. Neither button dismisses
 * the dialog unless its listener does.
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
 * 可配置单双按钮的中间显示的提示框.
 *
 */
public class MidTipsDialog extends Dialog {

    private TextView title;
    private TextView content;
    private Button cancel;
    private Button confirm;
    /**
     * Divider between the two buttons; it is shown or hidden together with confirm.
     */
    private View sepView;

    /**
     * 获得提示框.
     *
     * @param context 上下文
     */
    public MidTipsDialog(Context context) {
        this(context, R.style.confirm_dialog);
    }

    public MidTipsDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_midtips);
        cancel = (Button) findViewById(R.id.midtips_cancel);
        confirm = (Button) findViewById(R.id.midtips_confirm);
        title = (TextView) findViewById(R.id.midtips_title);
        content = (TextView) findViewById(R.id.midtips_content);
        sepView = findViewById(R.id.midtips_sepview);
        Window mWindow = getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        // Width is forced to the full screen width before onWindowAttributesChanged applies the
        // params.
        lp.width = AppUtils.getScreenWidth(getContext());
        mWindow.setGravity(Gravity.CENTER);
        onWindowAttributesChanged(lp);
    }

    /**
     * 设置双按钮类型.
     *
     * @param isHasConfirm 是否需要双按钮
     */
    public void setConfirmType(boolean isHasConfirm) {
        // The divider and the confirm button always change visibility together. With false, GONE
        // removes both from layout, so the cancel button stands alone. INVISIBLE would have kept
        // their space.
        if (isHasConfirm) {
            sepView.setVisibility(View.VISIBLE);
            confirm.setVisibility(View.VISIBLE);
        } else {
            sepView.setVisibility(View.GONE);
            confirm.setVisibility(View.GONE);
        }
    }

    /**
     * 提示框标题.
     *
     * @param resid 默认标题资源
     */
    public void setTipsTitle(int resid) {
        title.setText(resid);
    }

    /**
     * 提示框标题.
     *
     * @param titleString 默认标题
     */
    public void setTipsTitle(String titleString) {
        title.setText(titleString);
    }

    /**
     * 内容.
     *
     * @param resid 内容
     */
    public void setTipsContent(int resid) {
        content.setText(resid);
    }

    /**
     * 内容.
     *
     * @param contentString 内容
     */
    public void setTipsContent(String contentString) {
        content.setText(contentString);
    }

    /**
     * 取消按钮监听.
     *
     * @param onClickListener 监听
     */
    public void cancelOnClickListener(View.OnClickListener onClickListener) {
        // Replaces any earlier cancel listener; the dialog does not close by itself on this click.
        cancel.setOnClickListener(onClickListener);
    }

    /**
     * 确认按钮监听.
     *
     * @param onClickListener 监听
     */
    public void confirmOnClickListener(View.OnClickListener onClickListener) {
        confirm.setOnClickListener(onClickListener);
    }
}
