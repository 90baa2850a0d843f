/*
 * Dialog with a centred message and confirm and cancel buttons. Its views are looked up in
 * onCreate, which runs on the first show(). The setters write straight into those views.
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
 * Centred message with confirm and cancel buttons. The views exist once the dialog is shown, so
 * set the text and listeners after show().
 */
public class ConfirmDialog extends Dialog {
    private TextView content;
    private Button confirm;
    private Button cancel;

    public ConfirmDialog(Context context) {
        super(context, R.style.confirm_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        content = (TextView) findViewById(R.id.content);
        confirm = (Button) findViewById(R.id.confirm);
        cancel = (Button) findViewById(R.id.cancel);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width is set to the full screen width, and lp is the window's own attribute object.
        lp.width = AppUtils.getScreenWidth(getContext());
        window.setGravity(Gravity.CENTER);
        // Passing lp back makes the changed width and gravity take effect on the window.
        onWindowAttributesChanged(lp);
    }

    /**
     * Calling this or the listener setters before the first show() throws NullPointerException,
     * because the views are still null.
     */
    public void setConfirmContent(int resid) {
        content.setText(resid);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirm.setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancel.setOnClickListener(listener);
    }
}
