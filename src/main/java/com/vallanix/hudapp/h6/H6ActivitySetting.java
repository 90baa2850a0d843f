/*
 * Main settings screen for the HUD: it opens the sub-setting screens, steps brightness and volume
 * one unit at a time, and runs a factory reset after confirmation. Brightness and volume are
 * requested from PresenterHUD when the screen starts, and handlerMessage writes the reported
 * values into the seek bars and labels. The step buttons then read those bars to compute the next
 * value to send. A confirmed reset sends the reset command through the presenter and clears the
 * app's own stored preferences.
 */
package com.vallanix.hudapp.h6;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vallanix.hudapp.ActivityBase;
import com.vallanix.hudapp.R;
import com.vallanix.hudapp.constant.Constant;
import com.vallanix.hudapp.h6.presenter.PresenterHUD;
import com.vallanix.hudapp.utils.AppPref;
import com.vallanix.hudapp.widgets.CustomDlg;
import com.tellelia.btsdk.utils.LogUtils;

/**
 * Also acts as the long-click listener, which is registered only on the functional-switch entry.
 */
public class H6ActivitySetting extends ActivityBase implements View.OnLongClickListener {
    private TextView tvBriValue, tvVoiceValue;
    /**
     * Hold the last values reported through handlerMessage; onClick reads their progress as the
     * current level, and nothing else in this class calls setProgress.
     */
    private SeekBar sbBriBar, sbVolBar;
    /**
     * Shared instance from PresenterHUD.getInstance, obtained with the application context.
     */
    private PresenterHUD mPresenterHud;

    @Override
    protected int getLayoutId() {
        return R.layout.h6_activity_setting;
    }

    @Override
    protected void initWidgets() {

        super.initWidgets();

        // Registered for both click and long click: a click opens the switch screen with
        // "hide_simulate" set, and a long click opens it without that extra.
        findViewById(R.id.tv_functional_switch).setOnClickListener(this);
        findViewById(R.id.tv_functional_switch).setOnLongClickListener(this);
        findViewById(R.id.tv_fm_setting).setOnClickListener(this);
        findViewById(R.id.tv_speed_offset).setOnClickListener(this);
        findViewById(R.id.tv_navi_setting).setOnClickListener(this);
        TextView combiner = (TextView) findViewById(R.id.tv_combiner_setting);
        combiner.setOnClickListener(this);
        // The combiner entry is made visible only for model "H6", which is also the default when
        // "hud_model" is unset; for other models its visibility stays as the layout declares.
        String hudModel = AppPref.getStringValue("hud_model", "H6");
        if (hudModel.equals("H6")) {
            combiner.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.tv_sound_setting).setOnClickListener(this);
        findViewById(R.id.tv_reset_setting).setOnClickListener(this);
        findViewById(R.id.ib_sub_bri).setOnClickListener(this);
        findViewById(R.id.ib_add_bri).setOnClickListener(this);
        findViewById(R.id.ib_sub_vol).setOnClickListener(this);
        findViewById(R.id.ib_add_vol).setOnClickListener(this);
        sbVolBar = (SeekBar) findViewById(R.id.sb_vol);
        sbVolBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        sbBriBar = (SeekBar) findViewById(R.id.sb_bri);
        sbBriBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        tvVoiceValue = (TextView) findViewById(R.id.tv_voice_value);
        tvBriValue = (TextView) findViewById(R.id.tv_bri_value);

        mPresenterHud = PresenterHUD.getInstance(this.getApplicationContext());
        // Replies are applied in handlerMessage under MSG_HUD_BRIGHTNESS and MSG_HUD_VOLUME.
        mPresenterHud.getBrightness();
        mPresenterHud.getVolume();
    }

    @Override
    public void setTitle() {
        tvTitle.setText(R.string.setting);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Volume runs from 0 to 39. At 0 nothing is sent; otherwise one step lower goes out
            // with direction byte 1, so progress 5 sends (1, 4). The bar is not moved here, so two
            // taps before a reply both send 4.
            case R.id.ib_sub_vol:
                int volume = sbVolBar.getProgress();
                if (volume != 0) {
                    if (--volume < 0) {
                        volume = 0;
                    }
                    mPresenterHud.adjustVolume((byte) 1, (byte) (volume));
                }
                break;
            // At 39 nothing is sent; otherwise progress plus one goes out with direction byte 0,
            // so 38 sends (0, 39).
            case R.id.ib_add_vol:
                volume = sbVolBar.getProgress();
                if (volume != 39) {
                    if (++volume > 39) {
                        volume = 39;
                    }
                    mPresenterHud.adjustVolume((byte) 0, (byte) (volume));
                }
                break;
            // Brightness is clamped to 0..20 but has no early exit, so a tap at 0 still sends (1,
            // 0), and the add button at 20 sends (0, 20).
            case R.id.ib_sub_bri:
                int bri = sbBriBar.getProgress();
                if (--bri < 0) {
                    bri = 0;
                }
                mPresenterHud.adjustBrightness((byte) 1, (byte) (bri));
                break;
            case R.id.ib_add_bri:
                bri = sbBriBar.getProgress();
                if (++bri > 20) {
                    bri = 20;
                }
                mPresenterHud.adjustBrightness((byte) 0, (byte) (bri));
                break;
            case R.id.tv_functional_switch:
                Intent intent = new Intent(mContext, H6ActivityFunctionalSwitch.class);
                intent.putExtra("hide_simulate", true);
                startActivityTransition(intent);
                break;
            case R.id.tv_fm_setting:
                startActivityTransition(H6ActivityFmSetting.class);
                break;
            case R.id.tv_speed_offset:
                startActivityTransition(H6ActivitySpeedOffset.class);
                break;
            case R.id.tv_navi_setting:
                startActivityTransition(H6ActivityNaviSetting.class);
                break;
            case R.id.tv_combiner_setting:
                startActivityTransition(H6ActivityCombinerSetting.class);
                break;
            case R.id.tv_sound_setting:
                startActivityTransition(H6ActivitySoundSetting.class);
                break;
            // Reset goes through a confirmation dialog; nothing changes until its positive button
            // is pressed.
            case R.id.tv_reset_setting:
                createConfirmDialog();
                break;
        }
    }

    private void createConfirmDialog() {
        LogUtils.i("createConfirmDialog");
        CustomDlg.Builder builder = new CustomDlg.Builder(this);
        builder.setTitle(R.string.reset_confirm);

        LayoutInflater inflater = LayoutInflater.from(this);
        // Reuses the dialog_version_confirm layout with only its tv_version_bck text replaced; the
        // throwaway LinearLayout supplies layout params without attaching the view.
        View vVersion = inflater.inflate(R.layout.dialog_version_confirm, new LinearLayout(this), false);
        TextView tvBackVersion = (TextView) vVersion.findViewById(R.id.tv_version_bck);
        tvBackVersion.setText(getString(R.string.reset_confirm_tip));

        builder.setContentView(vVersion);
        builder.setPositiveButton(R.string.upgrade_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The device reset is sent first, then local preferences are cleared; the cancel
                // button's handler does nothing.
                mPresenterHud.sendFactorySetting();
                resetFactorySetting();
            }
        });

        builder.setNegativeButton(R.string.upgrade_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        CustomDlg dlg = builder.create();
        dlg.show();
    }

    /**
     * Restores app-side defaults: it clears the car fields, sets "navi_setting" back to "kld" (the
     * navigation screen's default), clears both saved POIs, and marks the name and coordinates
     * with "-1".
     */
    private void resetFactorySetting() {

        AppPref.setStringValue("carid", "");
        AppPref.setStringValue("cartype", "");
        AppPref.setStringValue("navi_setting", "kld");
        AppPref.setPoiAddress("poi_home", null);
        AppPref.setPoiAddress("poi_company", null);
        AppPref.setStringValue("poi_name", "-1");
        AppPref.setStringValue("lng", "-1");
        AppPref.setStringValue("lat", "-1");
    }

    @Override
    public void handlerMessage(int what) {

    }

    @Override
    public void handlerMessage(int what, Intent intent) {
        switch (what) {
            case Constant.MSG_HUD_BRIGHTNESS:
                // Missing extras read as 0. Otherwise the value is shown as is, so Bright 12 sets
                // progress 12 and the label "12".
                byte bright = intent.getByteExtra("Bright", (byte) 0);
                LogUtils.i("Brightness : " + bright);
                sbBriBar.setProgress(bright);
                tvBriValue.setText(bright + "");
                break;
            case Constant.MSG_HUD_VOLUME:
                byte volume = intent.getByteExtra("Volume", (byte) 0);
                LogUtils.i("Volume : " + volume);
                sbVolBar.setProgress(volume);
                tvVoiceValue.setText(volume + "");
                break;
        }
    }

    /**
     * Returning true consumes the long press, so the click handler is not also run for it; other
     * views get false and keep normal click handling.
     */
    @Override
    public boolean onLongClick(View v) {
        LogUtils.i("onLongClick : ");
        switch (v.getId()) {
            case R.id.tv_functional_switch:
                startActivityTransition(H6ActivityFunctionalSwitch.class);
                return true;
        }
        return false;
    }
}
