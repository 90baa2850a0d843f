/*
 * Shows download progress as a percentage in a dialog anchored to the bottom of the screen, with a
 * cancel button. The views are looked up in onCreate, so setCancelButtonClickListener and
 * setDownloadProgress need the dialog to have been created first, for example by show(); before
 * that both fields are null.
 */
package com.vallanix.hudapp.v3.setting.update;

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

public class DownLoadingDialog extends Dialog
{
    private Button mCancelButton;
    private TextView mLoadingText;

    public DownLoadingDialog(Context context) {
        this(context, R.style.confirm_dialog);
    }

    public DownLoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_down_loading);
        mLoadingText = findViewById(R.id.loading_progress_text);
        mCancelButton = findViewById(R.id.dialog_button_cancel);
        Window mWindow = getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.width = AppUtils.getScreenWidth(getContext());
        mWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER);
    }

    public void setCancelButtonClickListener(View.OnClickListener listener){
        mCancelButton.setOnClickListener(listener);
    }

    public void setDownloadProgress(float progress){
        // Progress is a fraction from 0 to 1. For example, 0.423 becomes ceil(42.3) = 43 and shows
        // "43%". Rounding up means any progress above zero shows at least "1%".
        mLoadingText.setText((int)Math.ceil(progress * 100)+"%");

    }
}
