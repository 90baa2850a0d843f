/*
 * Voice input tab. The microphone image starts recognition, and the cancel and finish buttons
 * cancel or stop it; each posts a MSG_IFLY_* message through postMsg. Incoming MSG_IFLY_VOLUME
 * messages redraw the microphone image as a level meter, and other messages only produce a log
 * line.
 */
package com.vallanix.hudapp.h6;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.vallanix.hudapp.FragmentBase;
import com.vallanix.hudapp.R;
import com.vallanix.hudapp.constant.Constant;
import com.tellelia.btsdk.utils.LogUtils;

public class H6FragmentVoice extends FragmentBase {
    /**
     * Microphone image that serves as both the start button and the level meter; initWidgets sets
     * it, and it must be set before any volume message arrives.
     */
    private ImageView ivVoice;

    @Override
    protected int getLayoutId() {
        return R.layout.h6_fragment_voice;
    }

    @Override
    protected View initWidgets(View contentView) {
        ivVoice = (ImageView) contentView.findViewById(R.id.iv_voice);
        ivVoice.setOnClickListener(this);
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.btn_finish).setOnClickListener(this);

        return contentView;
    }

    @Override
    protected void setTitle() {
        if (tvTitle != null) {
            tvTitle.setText(R.string.voice_service);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.iv_voice:
                postMsg(Constant.MSG_IFLY_START, null);
                break;
            case R.id.btn_cancel:
                postMsg(Constant.MSG_IFLY_CANCEL, null);
                break;
            case R.id.btn_finish:
                postMsg(Constant.MSG_IFLY_STOP, null);
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void handlerMessage(int MsgID) {

    }

    @Override
    public void handlerMessage(int MsgID, Intent data) {
        switch (MsgID) {

            case Constant.MSG_IFLY_VOLUME: {
                int iVolume = data.getIntExtra("Volume", 0);
                drawVolumeBmp(iVolume);
            }
            break;

            case Constant.MSG_IFLY_SHOW_POI:
                // The map tab, started with the main screen and kept while hidden, opens the POI
                // screen; opening it here too would open it twice.
                LogUtils.i("Fragment Rev Poi List");
                break;
        }
    }

    private void drawVolumeBmp(int iSource) {
        // Volumes 0 to 14 give level volume/3 (0 to 4), and 15 and above give 5, so 7 maps to
        // voice_level_2. A name with no matching drawable resolves to 0 and leaves the image
        // unchanged.
        int imageSource = 5;
        if (iSource < 15) {
            imageSource = iSource / 3;
        }
        int resID = getResources().getIdentifier("voice_level_" + imageSource, "drawable", "com.vallanix.hudapp");
        if (resID != 0) {
            Drawable image = ContextCompat.getDrawable(getActivity(), resID);
            ivVoice.setImageDrawable(image);
        }
    }
}
