/*
 * Main settings page: it shows the connection status, the device Wi-Fi name and password, and the
 * recording resolution and duration read from CCGlobal.device, and it opens the sub-pages by their
 * container index. Tapping resolution or duration opens a single-choice dialog. Confirming it
 * posts a what=4 message through mHandler. handlerSettingMessage routes that message to
 * handleDialogCallback, which stores the value in CCGlobal.device, updates the label and sends the
 * command to the device. Device replies arrive as what=0 and are acted on only while the page is
 * visible and a device is present. mPosition carries the dialog choice between listeners and is
 * reset each time a dialog opens.
 */
package com.vallanix.hudapp.v3.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.vallanix.hudapp.R;
import com.vallanix.hudapp.constant.Constant;
import com.vallanix.hudapp.utils.SingleChoiceAdapter;
import com.vallanix.hudapp.v3.widget.SettingItemView;
import com.vallanix.hudapp.v3.widget.TitleView;
import com.vallanix.hudapp.v3.wifi.AidriveWifiManager;
import com.vallanix.hudapp.widgets.CustomDlg;
import com.tellelia.btsdk.utils.LogUtils;
import com.meltelin.un.tool.domain.IOCtrlMessage;
import com.meltelin.un.tool.domain.IOCtrlReturnMsg;
import com.meltelin.un.tool.util.CCGlobal;
import com.meltelin.un.tool.util.UNIOCtrlDefs;
import com.meltelin.un.tool.util.UNTool;

public class SettingMainFragment extends AbsSettingFragment {

    /**
     * Written once in initWidgets and again by handlerMessage whenever the Wi-Fi connection state
     * changes.
     */
    private TitleView headView;
    private SettingItemView wifiSSIdItem;
    private SettingItemView wifipwdItem;

    // 视频分辨率
    private SettingItemView mResolutionSettingItem;

    //视频时间段设置
    private SettingItemView mDurtionSettingItem;

    //position chosen in the setting dialog, -1 if none
    private int mPosition = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting_main;
    }

    @Override
    protected View initWidgets(View view) {
        headView = (TitleView) view.findViewById(R.id.head_view);
        headView.setResource(R.drawable.selector_return_btn,R.string.setting);
        headView.setLeftClickListener(this);

        AidriveWifiManager wifiManager = AidriveWifiManager.getInstance(mContext);
        // Gives the initial connection badge only; later changes arrive through handlerMessage.
        if(wifiManager.checkCurrentWifiIsDevice()){
            headView.setRightConnectStatus(R.drawable.wifi_normal,R.string.connected);
        }else{
            headView.setRightConnectStatus(R.drawable.wifi_disable,R.string.unconnected);
        }
        wifiSSIdItem = (SettingItemView) view.findViewById(R.id.setting_wifi_ssid_item);
        wifipwdItem = (SettingItemView) view.findViewById(R.id.setting_wifi_pwd_item);
        // The SSID item gets no click listener, so it is display-only, while the password item
        // opens its own page.
        wifipwdItem.setOnItemClickListener(this);

        // 视频分辨率
        mResolutionSettingItem = (SettingItemView) view.findViewById(R.id.setting_recorder_resolution_item);
        mResolutionSettingItem.setOnItemClickListener(this);

        //视频时间段
        mDurtionSettingItem = (SettingItemView) view.findViewById(R.id.setting_recorder_durtion_item);
        // Both recorder items route taps to onClick, which opens the matching choice dialog.
        mDurtionSettingItem.setOnItemClickListener(this);
        // 版本升级
        view.findViewById(R.id.setting_version_update_item).setOnClickListener(this);
        //存储设置
        view.findViewById(R.id.setting_storage_item).setOnClickListener(this);
        //安全设置
        view.findViewById(R.id.setting_safety_item).setOnClickListener(this);

        return view;
    }

    @Override
    protected String getFragmentName() {
        return SettingMainFragment.class.getSimpleName();
    }

    @Override
    public void refreshView() {

        // Offline mode or a missing device blanks all four labels, so stale values from an earlier
        // device are not shown.
        if (!CCGlobal.isOffLineMode && CCGlobal.device != null) {
            // 视频分辨率
            setSettingItemValue(mResolutionSettingItem,R.array.array_setting_recorder_resolution, CCGlobal.device.getRecord_quality());
            //视频时间段
            setSettingItemValue(mDurtionSettingItem,R.array.array_setting_recorder_duration, CCGlobal.device.getRecord_duration());
            //WIFI SSID
            wifiSSIdItem.setSettingItemValue(CCGlobal.device.getSsid());
            //WIFI Password
            wifipwdItem.setSettingItemValue(CCGlobal.device.getSsidpwd());

        } else {
                // 视频分辨率
                mResolutionSettingItem.setSettingItemValue("");
                //视频时间段
                mDurtionSettingItem.setSettingItemValue("");
                //WIFI SSID
                wifiSSIdItem.setSettingItemValue("");
                //WIFI Password
                wifipwdItem.setSettingItemValue("");

        }


    }

    /**
     * Shows the string at position index in the given array resource; for example, index 2 shows
     * the third entry. The index must lie inside the array or the lookup throws.
     */
    private void setSettingItemValue(SettingItemView view ,int stringArry ,int index){
        String[] array= getResources().getStringArray(stringArry);
        view.setSettingItemValue(array[index]);
    }


    private void handleDialogCallback(int value , int cmdTag){
        LogUtils.i("value = "+ value +" cmdTag = "+cmdTag);
        switch (cmdTag){
            // Tag passed by the resolution dialog; the chosen position becomes the stored record
            // quality.
            case 40961:
                CCGlobal.device.setRecord_quality(value);
                setSettingItemValue(mResolutionSettingItem,R.array.array_setting_recorder_resolution, value);
                break;
            case 40963:
                CCGlobal.device.setRecord_duration(value);
                // Changing the duration also resets the record delay to 0 in the local device
                // state.
                CCGlobal.device.setRecord_delay_tm(0);
                setSettingItemValue(mDurtionSettingItem,R.array.array_setting_recorder_duration, value);
                break;

        }
        // Any tag other than -1 is sent to the device, including tags that the switch above does
        // not match.
        if(cmdTag != -1){
            handleSendIOCtrlMsgToDevs(cmdTag,value);
        }
    }

    @Override
    protected void handlerSettingMessage(Message msg) {
        // 0 carries a device reply, 1 carries a message to send through UNTool, and 4 carries a
        // dialog result (arg1 is the position, arg2 is the command tag).
        switch (msg.what){
            case 0:
                handleRefreshUI((IOCtrlReturnMsg) msg.obj);
                break;
            case 1:
                UNTool.getInstance().sendIOCtrlMsg((IOCtrlMessage) msg.obj);
                break;
            case 4:
                handleDialogCallback(msg.arg1, msg.arg2);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first for every click, then this switch handles the page-specific
        // ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.setting_wifi_pwd_item://WiFi
                // The Wi-Fi password page opens only when checkDeviceStatus() passes; the safety,
                // update and storage pages open without that check.
                if(checkDeviceStatus()){
                    shwoFragmentByIndex(SettingContentFragment.INDEX_SETTING_WIFI_PSD);
                }
                break;
            case R.id.setting_safety_item:
                shwoFragmentByIndex(SettingContentFragment.INDEX_SETTING_SAFETY);
                break;
            case R.id.setting_recorder_resolution_item:
                if(checkDeviceStatus()) {
                    // The device's current record quality is pre-checked in the dialog, so it must
                    // be a valid index into the resolution array.
                    showPorSetDialog(R.string.setting_recorder_quality,
                            R.array.array_setting_recorder_resolution, 40961,
                            CCGlobal.device.getRecord_quality());
                }
                break;
            case R.id.setting_recorder_durtion_item:
                if(checkDeviceStatus()) {
                    showPorSetDialog(R.string.setting_recorder_duration,
                            R.array.array_setting_recorder_duration, 40963,
                            CCGlobal.device.getRecord_duration());
                }
                break;
            case R.id.setting_version_update_item:
                shwoFragmentByIndex(SettingContentFragment.INDEX_SETTING_UPDATE);
                break;
            case R.id.setting_storage_item:
                shwoFragmentByIndex(SettingContentFragment.INDEX_SETTING_STORAGE);
                break;
            case R.id.iv_head_left:
                // This is the root settings page, so its back arrow closes the whole activity.
                getActivity().finish();
                break;
        }
    }

    @Override
    protected void setTitle() {

    }

    @Override
    public void handlerMessage(int what) {
        switch (what) {
            // Keeps the header badge in step with the Wi-Fi link after initWidgets has set it.
            case Constant.MSG_WIFI_CDR_CONNECTED:
                headView.setRightConnectStatus(R.drawable.wifi_normal,R.string.connected);
                break;
            case Constant.MSG_WIFI_CDR_DISCONNECT:
                headView.setRightConnectStatus(R.drawable.wifi_disable,R.string.unconnected);
                break;
        }
    }

    @Override
    public void handlerMessage(int what, Intent intent) {

    }
    //==============================SDK Command response=========================================
    private void handleRefreshUI(IOCtrlReturnMsg rtnMsg) {

        int type = rtnMsg.getIOCTRLType();
        // Replies that arrive while the page is hidden or with no device are dropped without a
        // tip.
        if (isVisibleToUser && CCGlobal.device != null) {
            switch (type) {
                //设置返回命令
                case 40962://分辨率
                case 40964://视频时间段
                case 40968:
                case 40970:
                {
                    // The reply data is parsed and its value is handed to showCmdSetTips as the
                    // command result.
                    final UNIOCtrlDefs.AW_cdr_cmd_resp resp = new UNIOCtrlDefs.AW_cdr_cmd_resp(rtnMsg.getData());
                    int result = resp.value;
                    showCmdSetTips(result);
                    break;
                 }
                case 40990:
                    UNIOCtrlDefs.AW_cdr_cmd_resp watermark_rsp = new UNIOCtrlDefs.AW_cdr_cmd_resp(rtnMsg.getData());
                    int w_result = watermark_rsp.value;
                    // A zero result toggles the local watermark flag: for example, 1 becomes 0,
                    // and 0 (or a negative value) becomes 1.
                    if(w_result == 0){
                        CCGlobal.device.setWatermark(CCGlobal.device.getWatermark()>0 ? 0:1);
                    }
                    showCmdSetTips(w_result);
                    break;
                case 41045:
                    new UNIOCtrlDefs.AW_cdr_cmd_resp(rtnMsg.getData());
                    break;
                case 41060:
                    UNIOCtrlDefs.AW_cdr_cmd_resp short_rec_rsp = new UNIOCtrlDefs.AW_cdr_cmd_resp(rtnMsg.getData());
                    int ret = short_rec_rsp.value;
                    // Same toggle rule for short recording: a value above 0 becomes 0, otherwise
                    // 1, and only when the result is zero.
                    if(ret == 0){
                        CCGlobal.device.setShort_record(CCGlobal.device.getShort_record() > 0 ? 0:1);
                    }
                    showCmdSetTips(ret);
                    break;
            }
        }
    }


    private void showPorSetDialog(int resTitleId, int array , final int cmdTag , int checkIndex) {

        // Resetting before each dialog means pressing OK without tapping an item sends nothing.
        mPosition = -1;
        CustomDlg.Builder builder = new CustomDlg.Builder(mContext);
        builder.setTitle(resTitleId);
        String[] arrayItem = getResources().getStringArray(array);
        final SingleChoiceAdapter adapter = new SingleChoiceAdapter(mContext, arrayItem);
        // checkIndex only pre-checks an item; mPosition changes only on a tap. For example, if the
        // dialog opens with item 2 checked and the user presses OK straight away, mPosition is
        // still -1.
        builder.setSingleChoiceItems(adapter, checkIndex, new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                mPosition = pos;
                adapter.setItemChecked(pos, true);
            }
        });

        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LogUtils.i("count = " + adapter.getCount() );
                // Bounds check against the adapter, so only a position that was actually tapped
                // and lies in range is sent on.
                if (mPosition >= 0 && mPosition < adapter.getCount()) {
                    // Posting what=4 to mHandler makes handlerSettingMessage do the store, relabel
                    // and send outside the dialog callback.
                    Message cmdMsg  = mHandler.obtainMessage();
                    cmdMsg.what = 4;
                    cmdMsg.arg1 = mPosition;
                    cmdMsg.arg2 = cmdTag;
                    LogUtils.i("arg1 = " + mPosition +" arg2 = "+cmdTag );
                    mHandler.sendMessage(cmdMsg);
                }
            }
        });

        // Cancel changes nothing; any leftover mPosition is cleared the next time a dialog opens.
        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }
}
