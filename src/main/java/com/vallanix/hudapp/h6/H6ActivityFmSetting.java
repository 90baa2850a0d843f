/*
 * Shows the FM settings and loads them in a chain. getFmSwitch in initWidgets leads to the switch
 * reply, whose handling requests the six preset frequencies, and their reply then requests the
 * current preset index. Each reply arrives in handlerMessage as a message type with an Intent, and
 * PresenterFM sends every request. User changes go the other way: the toggle sends on or off, and
 * picking a preset sends its 1-based index. The submit button or the edit dialog writes one preset
 * into freqs and sends all twelve bytes.
 */
package com.vallanix.hudapp.h6;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ToggleButton;

import com.vallanix.hudapp.ActivityBase;
import com.vallanix.hudapp.R;
import com.vallanix.hudapp.constant.Constant;
import com.vallanix.hudapp.h6.presenter.PresenterFM;
import com.vallanix.hudapp.h6.view.IViewFM;
import com.vallanix.hudapp.utils.ServiceMath;
import com.vallanix.hudapp.widgets.CustomDlg;
import com.vallanix.hudapp.widgets.FlowRadioGroup;
import com.tellelia.btsdk.utils.LogUtils;

import java.text.DecimalFormat;

/**
 * FM设置界面
 */
public class H6ActivityFmSetting extends ActivityBase implements IViewFM {
    private ToggleButton tbFmSwitch;
    private FlowRadioGroup frgFmHzGroup;
    private EditText etFreq;
    private PresenterFM mPresenterFM;
    /**
     * Six presets of two bytes each, with preset i in freqs[2i] and freqs[2i+1]. It is filled from
     * the frequency reply, patched by submitHz and always sent whole.
     */
    private byte[] freqs = new byte[12];
    private boolean isFmChange = false;


    @Override
    protected int getLayoutId() {
        return R.layout.h6_activity_fm_setting;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        tbFmSwitch = findViewById(R.id.tb_fm_switch);
        tbFmSwitch.setOnCheckedChangeListener(fmSwitchListener);
        frgFmHzGroup = findViewById(R.id.frg_group);
        frgFmHzGroup.setOnCheckedChangeListener(fmGroupChangeListener);
        findViewById(R.id.btn_freq_submit).setOnClickListener(this);
        findViewById(R.id.btn_freq_edit).setOnClickListener(this);
        etFreq = findViewById(R.id.et_fm_freq);
        mPresenterFM = new PresenterFM(getApplicationContext());
        // Starts the request chain; the rest of the screen is filled as replies come back through
        // handlerMessage.
        mPresenterFM.getFmSwitch();
    }

    @Override
    public void setTitle() {
        tvTitle.setText(R.string.fm_setting);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void handlerMessage(int type) {

    }

    @Override
    public void handlerMessage(int type, Intent data) {
        switch (type) {
            case Constant.MSG_HUD_FM_SWITCH:
                byte FmSW = data.getByteExtra("FMSW", (byte)0x00);
                // Only 0x01 means on; any other value, or a missing extra read as 0x00, shows off.
                // setChecked fires fmSwitchListener when the state changes, which sends that state
                // back through fmSwitch.
                if (FmSW == 0x01) {
                    tbFmSwitch.setChecked(true);
                } else {
                    tbFmSwitch.setChecked(false);
                }
                // Frequencies are requested only after the switch state is known.
                mPresenterFM.getFmFrequency();
                break;
            case Constant.MSG_HUD_FM_FREQUENCY:
                LogUtils.i("MSG_HUD_FM_FREQUENCY");
                byte[] frequency = data.getByteArrayExtra("frequency");
                // Reads the first twelve bytes of the reply, as six two-byte presets, into freqs
                // and onto preset buttons 0 to 5.
                for (int i = 0; i < 6; i++) {
                    freqs[i * 2] = frequency[i * 2];
                    freqs[i * 2 + 1] = frequency[i * 2 + 1];
                    byte[] fre = new byte[]{frequency[i * 2], frequency[i * 2 + 1]};
                    // Formats with at most two fraction digits and none forced, so 98.0 shows as
                    // "98" and 101.25 as "101.25" before addFM0 is applied.
                    DecimalFormat df = new DecimalFormat();
                    df.setMaximumFractionDigits(2);
                    String value = df.format(ServiceMath.byte2Float(fre));
                    value = ServiceMath.addFM0(value);
                    frgFmHzGroup.getRadioButton(i).setText(value);
                }
                // The current preset is requested only after the buttons have their labels.
                mPresenterFM.getFmFrequencyCurrent();
                break;
            case Constant.MSG_HUD_FM_FREQUENCY_CURRENT:
                byte curIndex = data.getByteExtra("curFre", (byte)0x00);
                LogUtils.i("MSG_HUD_FM_FREQUENCY_CURRENT index = " + curIndex);
                isFmChange = true;
                // The reply index counts from 1 while buttons count from 0: curIndex 3 checks
                // button 2. A button that is already checked is left as it is.
                if (!frgFmHzGroup.getRadioButton(curIndex-1).isChecked()) {
                    frgFmHzGroup.getRadioButton(curIndex-1).setChecked(true);
                }
                break;
        }
    }

    private final CompoundButton.OnCheckedChangeListener fmSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Sends every change of the toggle, whether it comes from a tap or from setChecked in
            // handlerMessage.
            mPresenterFM.fmSwitch(isChecked);
        }
    };


    @Override
    public void openFm(boolean isOK) {

    }

    @Override
    public void closeFm(boolean isOK) {

    }

    @Override
    public boolean setFmFrequency(int p) {
        return false;
    }

    private final FlowRadioGroup.OnCheckedChangeListener fmGroupChangeListener = new FlowRadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
            if (isFmChange) {
                isFmChange = false;
            }
            int id = group.getCheckedRadioButtonId();
            RadioButton rb = findViewById(id);
            String strFreq = rb.getText().toString();
            // getCheckedIndex is 0-based and the sent index is 1-based, so the third button (index
            // 2) sends 3, the same numbering handlerMessage reads back. The label text is only
            // logged.
            byte index = (byte) (frgFmHzGroup.getCheckedIndex() + 1);
            // 切换频率
            mPresenterFM.setFmFrequencyCurrent(index);
            LogUtils.i("onCheckedChanged text = " + strFreq + " isFmChange = " + isFmChange);
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        String strFreq;
        switch (v.getId()) {
            case R.id.btn_freq_submit:
                // Text from the on-page field is trimmed and written into the checked preset's
                // slot by submitHz.
                strFreq = etFreq.getText().toString().trim();
                submitHz(strFreq);
                break;
            case R.id.btn_freq_edit:
                createDlg();
                break;
        }
    }

    private void createDlg() {
        CustomDlg.Builder builder = new CustomDlg.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflating against a throwaway LinearLayout with attach set to false gives the dialog
        // view its layout params without adding it to any parent.
        final View vFreqInput = inflater.inflate(R.layout.dialog_fm_freq, new LinearLayout(this), false);
        builder.setTitle(R.string.str_prompt);
        builder.setContentView(vFreqInput);
        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // This local field is the dialog's input, not the activity's etFreq.
                EditText etFreq = vFreqInput.findViewById(R.id.et_freq);
                String fm = etFreq.getText().toString().trim();
                if (!TextUtils.isEmpty(fm)) {
                    // Text that is no number is ignored; the parsed value is only logged.
                    try {
                        float aa = Float.parseFloat(fm);
                        Log.i("fmdlg", "aa = " + aa);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    int id = frgFmHzGroup.getCheckedRadioButtonId();
                    RadioButton rb = findViewById(id);
                    // The typed value is put on the checked preset button and then read back from
                    // it, so what is sent is the label the user sees.
                    fm = ServiceMath.addFM0(fm);
                    rb.setText(fm);
                    String strFreq = rb.getText().toString();
                    submitHz(strFreq);
                }
            }
        });
        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void submitHz(String strFreq) {
        // Empty text sends nothing, and text that fm2Byte rejects with NumberFormatException
        // returns before freqs is touched.
        if (strFreq.length() > 0) {
            byte[] fms;
            try {
                fms = ServiceMath.fm2Byte(strFreq);
            } catch (NumberFormatException e) {
                return;
            }
            // This index stays 0-based because it addresses freqs: index 2 writes freqs[4] and
            // freqs[5], while the other five presets keep the bytes from the last reply.
            byte index = (byte) frgFmHzGroup.getCheckedIndex();
            // 赋值
            freqs[index * 2] = fms[0];
            freqs[index * 2 + 1] = fms[1];
            // 转String
            LogUtils.i("submitHz " + ServiceMath.bytes2HexString(freqs));
            // 设置FM频率
            mPresenterFM.setFmFrequency(freqs);
        }
    }

}
