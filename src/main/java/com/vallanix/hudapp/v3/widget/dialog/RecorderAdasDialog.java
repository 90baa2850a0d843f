/*
 * Shows a guidance dialog with a wrong and a right example image and one button that dismisses it.
 * The layout is inflated in the constructor, so setDialogLan can be called right after
 * construction, before show(). setDialogLan swaps in the landscape images and lays them side by
 * side.
 */
package com.vallanix.hudapp.v3.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vallanix.hudapp.R;

public class RecorderAdasDialog extends Dialog {
    private ImageView mWrongImageView;
    private ImageView mRightImageView;
    private LinearLayout mImageLayout;

    public RecorderAdasDialog(Context context) {
        this(context, R.style.confirm_dialog);
    }

    public RecorderAdasDialog(Context context, int theme) {
        super(context, theme);
        // Unlike the other dialogs here, the views are ready as soon as the constructor returns.
        initViews(context);
    }

    private void initViews(Context context) {
        setContentView(R.layout.dialog_recorder_regulate_adas);
        mImageLayout = (LinearLayout) findViewById(R.id.adas_image_layout);
        mWrongImageView = (ImageView) findViewById(R.id.adas_regulate_wrong);
        mRightImageView = (ImageView) findViewById(R.id.adas_regulate_right);
        Button mButton = (Button) findViewById(R.id.adas_regulate_button);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setDialogLan(Context context) {
        // Puts the two images side by side.
        mImageLayout.setOrientation(LinearLayout.HORIZONTAL);
        int padding1 = context.getResources().getDimensionPixelSize(R.dimen.aidrive_padding_margin_10);
        int padding2 = context.getResources().getDimensionPixelSize(R.dimen.aidrive_padding_margin_5);
        // Left padding uses the 10 dimension and top padding the 5 dimension; right and bottom are
        // reset to 0.
        mWrongImageView.setPadding(padding1, padding2, 0, 0);
        mWrongImageView.setImageResource(R.drawable.adas_lan_regulate_wrong);
        mRightImageView.setImageResource(R.drawable.adas_lan_regulate_right);
    }

}
