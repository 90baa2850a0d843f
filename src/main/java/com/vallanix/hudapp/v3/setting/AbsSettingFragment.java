package com.vallanix.hudapp.v3.setting;

import android.os.Handler;
import android.os.Message;

import com.vallanix.hudapp.FragmentBase;
import com.vallanix.hudapp.R;
import com.vallanix.hudapp.utils.ToastUtil;
import com.meltelin.un.tool.domain.IOCtrlMessage;
import com.meltelin.un.tool.domain.IOCtrlReturnMsg;
import com.meltelin.un.tool.util.CCGlobal;
import com.meltelin.un.tool.util.UNIOCtrlDefs;

/**
 * Base of the pages inside SettingContentFragment. Device replies (what 0) and outgoing commands
 * (what 1) go through mHandler to handlerSettingMessage, so they run in order on the main thread.
 * refreshView runs whenever the page is resumed while visible or becomes visible.
 */
public abstract class AbsSettingFragment extends FragmentBase {

    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handlerSettingMessage(msg);
        }
    };

    protected abstract String getFragmentName();

    protected abstract void refreshView();

    protected abstract void handlerSettingMessage(Message msg);

    @Override
    public void onResume() {
        super.onResume();
        if (isVisibleToUser) {
            refreshView();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            refreshView();
        }
    }

    @Override
    public void refreshUI(IOCtrlReturnMsg rtnMsg) {
        mHandler.obtainMessage(0, rtnMsg).sendToTarget();
    }

    /**
     * True when a recorder is connected and showing; otherwise tells the user it is offline.
     */
    protected boolean checkDeviceStatus() {
        if (!CCGlobal.isOffLineMode && CCGlobal.isInitDevice && CCGlobal.device != null) {
            return true;
        }
        ToastUtil.showMessage(mContext, R.string.device_offline);
        return false;
    }

    protected void shwoFragmentByIndex(int index) {
        if (getParentFragment() instanceof SettingContentFragment) {
            ((SettingContentFragment) getParentFragment()).showFragmentByIndex(index);
        }
    }

    /**
     * Sends one int value (AW_cdr_set_cmd) with the given command type; CCGlobal.device must be set.
     */
    protected void handleSendIOCtrlMsgToDevs(int type, int value) {
        handleSendIOCtrlMsgToDevs(new IOCtrlMessage(CCGlobal.device.getSid(), type,
                UNIOCtrlDefs.AW_cdr_set_cmd.combindContent(value), UNIOCtrlDefs.AW_cdr_set_cmd.getTotalSize()));
    }

    protected void handleSendIOCtrlMsgToDevs(IOCtrlMessage msg) {
        if (msg != null) {
            mHandler.obtainMessage(1, msg).sendToTarget();
        }
    }

    protected void showCmdSetTips(int result) {
        ToastUtil.showMessage(mContext, result == 0 ? R.string.set_success : R.string.set_fail);
    }
}
