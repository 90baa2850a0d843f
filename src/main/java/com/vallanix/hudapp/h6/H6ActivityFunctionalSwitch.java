/*
 * Lets the user turn HUD features on and off and keeps the toggles in step with what the device
 * reports. Each toggle's listener sends its new state to a presenter. initWidgets asks the
 * presenters for the current switch states. Their replies come back through handlerMessage(int,
 * Intent), which sets the matching toggle. The combined device reply is a bitmask that
 * RefreshAllDeviceState splits across five toggles. A "hide_simulate" extra in the launching
 * intent hides the simulate and demo rows.
 */
package com.vallanix.hudapp.h6;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.vallanix.hudapp.ActivityBase;
import com.vallanix.hudapp.R;
import com.vallanix.hudapp.constant.Constant;
import com.vallanix.hudapp.h6.presenter.PresenterADAS;
import com.vallanix.hudapp.h6.presenter.PresenterDVR;
import com.vallanix.hudapp.h6.presenter.PresenterHUD;
import com.vallanix.hudapp.h6.presenter.PresenterNAVI;
import com.vallanix.hudapp.h6.presenter.PresenterRadar;
import com.vallanix.hudapp.h6.view.IViewADAS;
import com.vallanix.hudapp.utils.AppPref;
import com.tellelia.btsdk.utils.LogUtils;

/**
 * Implements IViewADAS because the activity itself is passed as the view to PresenterADAS in
 * initWidgets.
 */
public class H6ActivityFunctionalSwitch extends ActivityBase implements IViewADAS {
    private ToggleButton tbDVR, tbRadar, tbNavi, tbADAS,
            tbBTPhone, tbADASVoice, tbShowFunction,
            tbSimulate;
    /**
     * Each constant is a separate bit, so ORing all six gives 0x3F. The same values are used both
     * to build the request mask and to test the reply in RefreshAllDeviceState.
     */
    private final int swYunDog = 0x01, swDvr = 0x02,
            swRadar = 0x04, swNavi = 0x08,
            swADAS = 0x10, swBTPhone = 0x20;
    /**
     * The NAVI and HUD presenters come from getInstance, while the other three are created anew
     * each time initWidgets runs.
     */
    private PresenterADAS mPresenterAdas;
    private PresenterDVR mPresenterDvr;
    private PresenterNAVI mPresenterNavi;
    private PresenterRadar mPresenterRadar;
    private PresenterHUD mPresenterHUD;

    @Override
    protected int getLayoutId() {
        return R.layout.h6_activity_functional_switch;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        mPresenterAdas = new PresenterADAS(getApplicationContext(), this);
        mPresenterDvr = new PresenterDVR(getApplicationContext());
        // Unlike its neighbours, this uses mContext rather than getApplicationContext().
        mPresenterNavi = PresenterNAVI.getInstance(mContext);
        mPresenterRadar = new PresenterRadar(getApplicationContext());
        mPresenterHUD = PresenterHUD.getInstance(getApplicationContext());
        tbDVR = (ToggleButton) findViewById(R.id.tb_dvr);
        tbDVR.setOnCheckedChangeListener(tbDvrlListener);
        tbRadar = (ToggleButton) findViewById(R.id.tb_radar);
        tbRadar.setOnCheckedChangeListener(tbRadaListener);
        tbNavi = (ToggleButton) findViewById(R.id.tb_navi);
        tbNavi.setOnCheckedChangeListener(tbNaviListener);
        tbADAS = (ToggleButton) findViewById(R.id.tb_adas);
        tbADAS.setOnCheckedChangeListener(tbAdasListener);
        tbADASVoice = (ToggleButton) findViewById(R.id.tb_adas_voice);
        tbADASVoice.setOnCheckedChangeListener(tbAdasVoiceListener);
        tbBTPhone = (ToggleButton) findViewById(R.id.tb_phone);
        tbBTPhone.setOnCheckedChangeListener(tbBtphoneListener);
        tbShowFunction = (ToggleButton) findViewById(R.id.tb_show_function);
        tbShowFunction.setOnCheckedChangeListener(tbShowFunctionListener);
        tbSimulate = (ToggleButton) findViewById(R.id.tb_simulate);
        tbSimulate.setOnCheckedChangeListener(tbSimulateListener);
        ToggleButton tbWelcome = (ToggleButton) findViewById(R.id.tb_welcome);
        tbWelcome.setOnCheckedChangeListener(tbWelcomeListener);
        // The listener is attached before setChecked. If the stored flag differs from the toggle's
        // current state, tbWelcomeListener runs right away and posts the welcome message during
        // setup.
        boolean welcome = AppPref.getBoolValue("open_welcome", false);
        tbWelcome.setChecked(welcome);
        findViewById(R.id.btn_close_simulate).setOnClickListener(this);

        // Asks for all six feature bits at once (0x3F). The answer arrives later as
        // MSG_HUD_DEVICE_SWITCH.
        mPresenterHUD.getDeviceSwitch(swYunDog | swDvr | swRadar | swNavi | swADAS | swBTPhone);
        // These requests are answered asynchronously through handlerMessage(int, Intent). The
        // toggles keep their layout state until those replies arrive.
        mPresenterHUD.getSimulateSwitch();
        mPresenterAdas.getVoiceSwitch();
        mPresenterAdas.getDemoSwitch();
        // Defaults to false, so a caller that does not set the extra shows every row.
        boolean hide = getIntent().getBooleanExtra("hide_simulate", false);
        if (hide) {
            findViewById(R.id.rl_simulate).setVisibility(View.GONE);
            findViewById(R.id.rl_close_simulate).setVisibility(View.GONE);
            findViewById(R.id.rl_show_function).setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitle() {
        tvTitle.setText(R.string.functional_switch);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The same pattern is used for every feature toggle below. Note that setChecked fires these
     * listeners whenever the state changes, including the calls made from handlerMessage. A device
     * report that flips a toggle therefore also issues the matching open or close call.
     */
    private final CompoundButton.OnCheckedChangeListener tbDvrlListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                mPresenterDvr.openDvr();
            } else {
                mPresenterDvr.closeDvr();
            }
        }
    };
    private final CompoundButton.OnCheckedChangeListener tbRadaListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                mPresenterRadar.openRadar();
            } else {
                mPresenterRadar.closeRadar();
            }
        }
    };
    private final CompoundButton.OnCheckedChangeListener tbNaviListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                mPresenterNavi.openInnerNavi();
            } else {
                mPresenterNavi.closeInnerNavi();
            }
        }
    };
    private final CompoundButton.OnCheckedChangeListener tbAdasListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                mPresenterAdas.openAdas();
            } else {
                mPresenterAdas.closeAdas();
            }
        }
    };
    private final CompoundButton.OnCheckedChangeListener tbAdasVoiceListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                mPresenterAdas.openAdasVoice();
            } else {
                mPresenterAdas.closeAdasVoice();
            }
        }
    };
    /**
     * The boolean is passed through unchanged, the same as in the single-call simulate listener.
     */
    private final CompoundButton.OnCheckedChangeListener tbBtphoneListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                mPresenterHUD.setBtPhoneSwitch(true);
            } else {
                mPresenterHUD.setBtPhoneSwitch(false);
            }
        }
    };
    private final CompoundButton.OnCheckedChangeListener tbShowFunctionListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                mPresenterAdas.openAdasDemo();
            } else {
                mPresenterAdas.closeAdasDemo();
            }
        }
    };
    private final CompoundButton.OnCheckedChangeListener tbSimulateListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mPresenterHUD.setSimulateSwitch(isChecked);
        }
    };
    /**
     * The preference is not written here. The new state travels in the "open_welcome" extra of the
     * posted message, and whatever handles that message acts on it.
     */
    private final CompoundButton.OnCheckedChangeListener tbWelcomeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Intent intent = new Intent();
            intent.putExtra("open_welcome", isChecked);
            postMsg(Constant.MSG_IFLY_PLAY_WELCOME, intent);
        }
    };

    @Override
    public void onClick(View v) {
        // The base class gets the click first. Only btn_close_simulate is handled here, and other
        // ids fall through the switch.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_close_simulate:
                mPresenterHUD.closeSimulate();
                break;
        }
    }

    /**
     * Left empty because every reply this screen consumes carries an Intent with its value.
     */
    @Override
    public void handlerMessage(int what) {

    }

    @Override
    public void handlerMessage(int what, Intent intent) {
        // In every byte case only exactly 0x01 checks the toggle; any other value, including a
        // missing extra, unchecks it.
        switch (what) {
            case Constant.MSG_HUD_NAVI_SWITCH: {
                byte naviSW = intent.getByteExtra("NaviSW", (byte) 0x00);
                LogUtils.i("Device SW : " + naviSW);
                if (naviSW == 0x01)
                    tbNavi.setChecked(true);
                else
                    tbNavi.setChecked(false);
                break;
            }
            case Constant.MSG_ADAS_SWITCH: {
                byte adas = intent.getByteExtra("ADASSW", (byte) 0x00);
                LogUtils.i("adas switch : " + adas);
                if (adas == 0x01)
                    tbADAS.setChecked(true);
                else
                    tbADAS.setChecked(false);
                break;
            }
            case Constant.MSG_HUD_BT_PHONE_SWITCH: {
                // Unlike the other cases, the default here is 0x01, so a message without
                // "BTPhoneSW" shows Bluetooth phone as on.
                byte btPhoneSW = intent.getByteExtra("BTPhoneSW", (byte) 0x01);
                LogUtils.i("BT Phone SW : " + btPhoneSW);
                if (btPhoneSW == 0x01)
                    tbBTPhone.setChecked(true);
                else
                    tbBTPhone.setChecked(false);
                break;
            }
            case Constant.MSG_RADAR_SWITCH: {
                byte swRadar = intent.getByteExtra("RadaSW", (byte) 0x00);
                LogUtils.i("Rada SW : " + swRadar);
                if (swRadar == 0x01)
                    tbRadar.setChecked(true);
                else
                    tbRadar.setChecked(false);
                break;
            }
            case Constant.MSG_DVR_SWITCH: {
                byte dvrSW = intent.getByteExtra("dvr_switch", (byte) 0x00);
                LogUtils.i("dvr SW : " + dvrSW);
                if (dvrSW == 0x01) tbDVR.setChecked(true);
                else tbDVR.setChecked(false);
                break;
            }
            case Constant.MSG_HUD_DEVICE_SWITCH: {
                // An int bitmask rather than a single byte, so one message can update all five
                // feature toggles.
                int deviceSW = intent.getIntExtra("DeviceSW", 0);
                LogUtils.i("Device SW : " + deviceSW);
                RefreshAllDeviceState(deviceSW);
                break;
            }
            case Constant.MSG_ADAS_VOICE_SWITCH: {
                byte voice = intent.getByteExtra("ADASVOICE", (byte) 0x00);
                LogUtils.i("Adas voice : " + voice);
                if (voice == 0x01)
                    tbADASVoice.setChecked(true);
                else
                    tbADASVoice.setChecked(false);
                break;
            }
            case Constant.MSG_COMBINER_DEMO_SWITCH: {
                byte demo = intent.getByteExtra("ADASDEMO", (byte) 0x00);
                LogUtils.i("Adas demo : " + demo);
                if (demo == 0x01)
                    tbShowFunction.setChecked(true);
                else
                    tbShowFunction.setChecked(false);
                break;
            }
            case Constant.MSG_HUD_SIMULATE_SWITCH: {
                byte simulate = intent.getByteExtra("SIMULATE", (byte) 0x00);
                LogUtils.i("HUD simulate : " + simulate);
                if (simulate == 0x01)
                    tbSimulate.setChecked(true);
                else
                    tbSimulate.setChecked(false);
                break;
            }
        }
    }

    /**
     * Sets five toggles from one bitmask. For example, 0x1A (0x10|0x08|0x02) checks ADAS, Navi and
     * DVR and unchecks Radar and BT phone. The 0x01 bit is requested in initWidgets but is not
     * mapped to any toggle here. The ADAS voice, demo and simulate toggles are not touched.
     */
    private void RefreshAllDeviceState(int deviceSW) {
        // Masking and comparing with the mask checks that the one bit is set, whatever the other
        // bits hold.
        if ((deviceSW & swDvr) == swDvr) {
            tbDVR.setChecked(true);
        } else {
            tbDVR.setChecked(false);
        }
        if ((deviceSW & swRadar) == swRadar) {
            tbRadar.setChecked(true);
        } else {
            tbRadar.setChecked(false);
        }
        if ((deviceSW & swNavi) == swNavi) {
            tbNavi.setChecked(true);
        } else {
            tbNavi.setChecked(false);
        }
        if ((deviceSW & swADAS) == swADAS) {
            tbADAS.setChecked(true);
        } else {
            tbADAS.setChecked(false);
        }
        if ((deviceSW & swBTPhone) == swBTPhone) {
            tbBTPhone.setChecked(true);
        } else {
            tbBTPhone.setChecked(false);
        }
    }

}
