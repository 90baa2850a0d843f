/*
 * Lets the user choose between two navigation options, stored under the "navi_setting" preference.
 * On start, initWidgets reads the stored value, which defaults to "kld", and checks the matching
 * radio button. It then attaches a group listener that writes the new value and sends the
 * "com.vallanix.hud.navi.changed.action" broadcast on each change. The two icons route taps
 * through their buttons, so the same save and broadcast happen.
 */
package com.vallanix.hudapp.h6;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.vallanix.hudapp.ActivityBase;
import com.vallanix.hudapp.R;
import com.vallanix.hudapp.utils.AppPref;
import com.vallanix.hudapp.widgets.FlowRadioGroup;
import com.tellelia.btsdk.utils.LogUtils;

public class H6ActivityNaviSetting extends ActivityBase {

    /**
     * Kept as fields so the icon click handlers can read and check them after initWidgets returns.
     */
    private RadioButton rbKld, rbBaidu;

    @Override
    protected int getLayoutId() {
        return R.layout.h6_activity_navi_setting;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        FlowRadioGroup rgNavi = (FlowRadioGroup) findViewById(R.id.radioGroup);
        rbKld = (RadioButton) findViewById(R.id.rb_kld);
        rbBaidu = (RadioButton) findViewById(R.id.rb_baidu);

        String navi = AppPref.getStringValue("navi_setting", "kld");
        LogUtils.i("initWidgets navi = " + navi);
        // Only the two exact stored strings pick a button; any other value leaves both unchecked
        // until the user chooses one.
        switch (navi) {
            case "baidu":
                rbBaidu.setChecked(true);
                break;
            case "kld":
                rbKld.setChecked(true);
                break;
            default:
                rbKld.setChecked(false);
                rbBaidu.setChecked(false);
        }

        // Attached after the initial check, so restoring the saved choice neither rewrites the
        // preference nor sends the broadcast.
        rgNavi.setOnCheckedChangeListener(new FlowRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
                // Reads the group's current checked id; an id matching neither button stores
                // nothing, though the broadcast below is still sent.
                int radioButtonId = group.getCheckedRadioButtonId();
                switch (radioButtonId) {
                    case R.id.rb_kld:
                        AppPref.setStringValue("navi_setting", "kld");
                        break;
                    case R.id.rb_baidu:
                        AppPref.setStringValue("navi_setting", "baidu");
                        break;
                    default:
                        break;
                }

                Intent intent = new Intent("com.vallanix.hud.navi.changed.action");
                sendBroadcast(intent);
            }
        });

        // The icons check their button, so the group listener saves and broadcasts. An icon saves
        // and broadcasts on its own only when its button was already checked.
        ImageView ivKld = (ImageView) findViewById(R.id.iv_kld);
        ivKld.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read before setChecked, since afterwards the button is always checked and the
                // two cases could no longer be told apart.
                boolean wasChecked = rbKld.isChecked();
                rbKld.setChecked(true);
                if (wasChecked) {
                    AppPref.setStringValue("navi_setting", "kld");
                    Intent intent = new Intent("com.vallanix.hud.navi.changed.action");
                    sendBroadcast(intent);
                }
            }
        });

        ImageView ivBaidu = (ImageView) findViewById(R.id.iv_baidu);
        ivBaidu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean wasChecked = rbBaidu.isChecked();
                rbBaidu.setChecked(true);
                if (wasChecked) {
                    AppPref.setStringValue("navi_setting", "baidu");
                    Intent intent = new Intent("com.vallanix.hud.navi.changed.action");
                    sendBroadcast(intent);
                }
            }
        });


    }

    @Override
    public void setTitle() {
        tvTitle.setText(R.string.navi_setting);
    }

    /**
     * Both handlerMessage overloads are empty, so this screen reacts to no posted messages.
     */
    @Override
    public void handlerMessage(int what) {

    }

    @Override
    public void handlerMessage(int what, Intent intent) {

    }
}
