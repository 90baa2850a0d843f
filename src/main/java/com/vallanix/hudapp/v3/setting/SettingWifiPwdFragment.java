/*
 * Lets the user change the device's Wi-Fi password from three fields: old, new and confirmation.
 * On save, checkEnters validates them, then handleConfirmWiFiSet sends command 41009 with the SSID
 * and both passwords, stores the new password in CCGlobal.device and RecorderWifiManager, and
 * shows a loading dialog. Five seconds later message 9 hands the recorder SSID to
 * AidriveWifiManager.removeNetWork, returns to fragment index 0, broadcasts
 * ACTION_WIFI_PASSWORD_CHANGED and clears isWifiChanged. Message 1 sends an IOCtrlMessage and sets
 * isWifiChanged.
 */
package com.vallanix.hudapp.v3.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.vallanix.hudapp.R;
import com.vallanix.hudapp.constant.Constant;
import com.vallanix.hudapp.utils.ToastUtil;
import com.vallanix.hudapp.v3.widget.TitleView;
import com.vallanix.hudapp.v3.widget.dialog.ConfirmLoadingDialog;
import com.vallanix.hudapp.v3.wifi.AidriveWifiManager;
import com.vallanix.hudapp.v3.wifi.RecorderWifiManager;
import com.meltelin.un.tool.domain.IOCtrlMessage;
import com.meltelin.un.tool.util.CCGlobal;
import com.meltelin.un.tool.util.UNIOCtrlDefs;
import com.meltelin.un.tool.util.UNTool;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SettingWifiPwdFragment extends AbsSettingFragment {

    private EditText mOldPwdText;
    private EditText mNewPwdText;
    private EditText mConfirmPwdText;
    private TitleView headView;
    private ConfirmLoadingDialog loadingDialog;
    /**
     * Sent as a broadcast when message 9 finishes a password change.
     */
    public static final String ACTION_WIFI_PASSWORD_CHANGED = "action.device.wifi.changed";
    /**
     * The whole trimmed text must be made of characters from this bracket class; the star allows
     * any length, since checkInput limits length to 8 through 16 before matching.
     */
    private final String pwdChcek = "[A-Z,a-z,0-9,_,-]*";
    /**
     * Static, so shared by every instance: set true when message 1 sends a command and false when
     * message 9 ends a change.
     */
    public static boolean isWifiChanged = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recorder_wifi_set;
    }

    @Override
    protected View initWidgets(View view) {
        mOldPwdText = (EditText) view.findViewById(R.id.wifi_old_pwd);
        mNewPwdText = (EditText) view.findViewById(R.id.wifi_new_pwd);
        mConfirmPwdText = (EditText) view.findViewById(R.id.wifi_confirm_pwd);
        view.findViewById(R.id.btn_save).setOnClickListener(this);

        headView = (TitleView) view.findViewById(R.id.head_view);
        headView.setResource(R.drawable.selector_return_btn, R.string.setting_wifi_password);
        headView.setLeftClickListener(this);
        AidriveWifiManager wm = AidriveWifiManager.getInstance(mContext);
        if(wm.checkCurrentWifiIsDevice()){
            headView.setRightConnectStatus(R.drawable.wifi_normal, R.string.connected);
        } else {
            headView.setRightConnectStatus(R.drawable.wifi_disable, R.string.unconnected);
        }
        mOldPwdText.setFocusable(true);
        mOldPwdText.setFocusableInTouchMode(true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard opens only when this page is the one shown; setUserVisibleHint covers the
        // page becoming visible after resume.
        if (isVisibleToUser) {
            showSoftInput(getContext());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isAdded guards getContext, which has no Context before the fragment is attached.
        if (isVisibleToUser && isAdded()) {
            showSoftInput(getContext());
        }
    }

    @Override
    protected String getFragmentName() {
        return SettingWifiPwdFragment.class.getSimpleName();
    }

    @Override
    protected void refreshView() {
        // Null check covers a call before initWidgets; all three fields are set together there, so
        // checking one is enough.
        if (mOldPwdText != null) {
            mOldPwdText.setText("");
            mNewPwdText.setText("");
            mConfirmPwdText.setText("");
        }
    }

    /**
     * Returns an empty string when valid, otherwise the message to show. Blank text gives
     * wifi_is_null, 8 to 16 characters go on to the pattern, and other lengths give
     * wifi_wrong_regx: "abc" fails on length, while "abcd_1234", nine characters, passes the
     * pattern.
     */
    private String checkInput(EditText editText) {
        String tips = "";
        String editStr = editText.getText().toString().trim();
        if (TextUtils.isEmpty(editStr)) {
            tips = getString(R.string.wifi_is_null);
            editText.setFocusable(true);
        } else if (8 <= editStr.length() && 16 >= editStr.length()) {
            Pattern pattern = Pattern.compile(pwdChcek);
            Matcher matcher = pattern.matcher(editStr);
            if (!matcher.matches()) {
                tips = getString(R.string.wifi_wrong_regx);
            }
        } else {
            tips = getString(R.string.wifi_wrong_regx);
        }
        return tips;
    }

    /**
     * Stops at the first failure, with a toast and that field made focusable. The old password
     * must equal the one stored in CCGlobal.device unless that one is empty, when any old value
     * passes. The confirmation is only compared with the new password, not pattern-checked. Needs
     * CCGlobal.device and its stored password to be non-null.
     */
    private boolean checkEnters() {
        boolean isEnterSuccess = true;
        int isEnterSuccess1;
        String oldpwd = mOldPwdText.getText().toString().trim();
        if (!CCGlobal.device.getSsidpwd().equals(oldpwd) && !TextUtils.isEmpty(CCGlobal.device.getSsidpwd())) {
            ToastUtil.showMessage(mContext, R.string.wifi_oldwifi_error);
            mOldPwdText.setFocusable(true);
            isEnterSuccess = false;
            isEnterSuccess1 = isEnterSuccess ? 1 : 0;
        } else {
            String tips = checkInput(mNewPwdText);
            if (!TextUtils.isEmpty(tips)) {
                ToastUtil.showMessage(mContext, getString(R.string.wifi_new_password) + tips);
                mNewPwdText.setFocusable(true);
                isEnterSuccess = false;
                isEnterSuccess1 = isEnterSuccess ? 1 : 0;
            } else {
                String newPwd = mNewPwdText.getText().toString().trim();
                String confirmPwd = mConfirmPwdText.getText().toString().trim();
                if (!newPwd.equals(confirmPwd)) {
                    ToastUtil.showMessage(mContext, R.string.wifi_not_equal);
                    mConfirmPwdText.setFocusable(true);
                    isEnterSuccess = false;
                    isEnterSuccess1 = isEnterSuccess ? 1 : 0;
                } else {
                    isEnterSuccess1 = isEnterSuccess ? 1 : 0;
                }
            }
        }
        // isEnterSuccess1 holds isEnterSuccess as 1 or 0, so this returns the same truth value.
        return isEnterSuccess1 != 0;
    }

    private void showLoadingView() {
        if (loadingDialog == null) {
            loadingDialog = new ConfirmLoadingDialog(getActivity());
        }
        // Closed by message 9 after the 5000 ms delay set in handleConfirmWiFiSet;
        // setCancelable(false) keeps the back key from closing it sooner.
        loadingDialog.show();
        loadingDialog.setCancelable(false);
        loadingDialog.setConfirmContent(R.string.wifi_setting_wifi);
    }

    private void dismissLoadingView() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_save:
                // Only the save button hides the keyboard first; the header's right item submits
                // directly.
                hideSoftInput(getActivity());
                handleConfirmWiFiSet();
                break;
            case R.id.tv_head_right:
                handleConfirmWiFiSet();
                break;
            default:
                break;
        }
    }

    @Override
    protected void setTitle() {

    }

    @Override
    public void handlerMessage(int what) {
        switch (what) {
            case Constant.MSG_WIFI_CDR_CONNECTED:
                headView.setRightConnectStatus(R.drawable.wifi_normal, R.string.connected);
                break;
            case Constant.MSG_WIFI_CDR_DISCONNECT:
                headView.setRightConnectStatus(R.drawable.wifi_disable, R.string.unconnected);
                break;
            default:
                break;
        }
    }

    @Override
    public void handlerMessage(int what, Intent intent) {
    }

    private void showSoftInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so if it is already open this call closes it.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void hideSoftInput(Activity activity) {
        InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Skips the hide when no input method is active, the decor view does not exist yet, or it
        // has no window token.
        if (im.isActive()) {
            View view = activity.getWindow().peekDecorView();
            if (view != null) {
                IBinder binder = view.getWindowToken();
                if (binder != null) {
                    im.hideSoftInputFromWindow(binder, 0);
                }
            }
        }
    }

    private void handleConfirmWiFiSet() {
        // Nothing happens unless checkEnters passes. The SSID and both passwords go out as UTF-8
        // bytes, packed by AW_cdr_wifi_setting into a payload of its fixed total size.
        if (checkEnters()) {
            String ssid = CCGlobal.device.getSsid();
            String oldPwdStr = mOldPwdText.getText().toString().trim();
            String newPwdStr = mNewPwdText.getText().toString().trim();
            byte[] ssidArray = null;
            byte[] oldPwd = null;
            byte[] newPwd = null;
            try {
                ssidArray = ssid.getBytes("UTF-8");
                oldPwd = oldPwdStr.getBytes("UTF-8");
                newPwd = newPwdStr.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // If encoding failed, an array stays null and nothing is sent or stored.
            if (ssidArray != null && oldPwd != null && newPwd != null) {
                ToastUtil.showMessage(mContext, R.string.wifi_update_ing);
                IOCtrlMessage msg = new IOCtrlMessage(CCGlobal.device.getSid(),
                        41009,
                        UNIOCtrlDefs.AW_cdr_wifi_setting.combindContent(ssidArray, oldPwd, newPwd),
                        UNIOCtrlDefs.AW_cdr_wifi_setting.getTotalSize());
                handleSendIOCtrlMsgToDevs(msg);
                // Stored right after the send, with no device reply awaited, so the next
                // old-password check in checkEnters compares against this value.
                CCGlobal.device.setSsidpwd(newPwdStr);
                RecorderWifiManager.setRecorderWifiPwd(getActivity(), newPwdStr);
                showLoadingView();
                // Message 9 after 5000 ms ends the change; nothing in this class waits for a
                // device answer first.
                mHandler.sendEmptyMessageDelayed(9, 5000);
            }
        }
    }

    @Override
    protected void handlerSettingMessage(Message msg) {
        // Context and manager are fetched for every message, though only case 9 uses them.
        Context context = getActivity();
        AidriveWifiManager manager = AidriveWifiManager.getInstance(context);
        switch (msg.what) {
            case 9:
                // The SSID comes from RecorderWifiManager, the same store that
                // handleConfirmWiFiSet just gave the new password.
                String ssid = RecorderWifiManager.getRecorderWifiSSID(context);
                manager.removeNetWork(ssid);
                dismissLoadingView();
                shwoFragmentByIndex(0);
                Intent intent = new Intent(ACTION_WIFI_PASSWORD_CHANGED);
                getActivity().sendBroadcast(intent);
                isWifiChanged = false;
                break;
            case 1:
                IOCtrlMessage ioctrlMsg = (IOCtrlMessage) msg.obj;
                UNTool.getInstance().sendIOCtrlMsg(ioctrlMsg);
                isWifiChanged = true;
                break;
            default:
                break;
        }
    }
}
