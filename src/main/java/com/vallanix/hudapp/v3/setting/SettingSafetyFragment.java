/*
 * Safety settings page: it shows smart detection, gravity-sensor sensitivity and crash sensitivity
 * from CCGlobal.device, each as a label from a string array. Tapping an item opens a single-choice
 * dialog pre-checked with the current value. Confirming posts a what=4 message through mHandler.
 * handlerSettingMessage routes it to handleDialogCallback, which stores the value, updates the
 * label and sends the command to the device. Device replies come back as what=0 and show a result
 * tip only while the page is visible and a device is present. The back arrow returns to the main
 * settings page.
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

public class SettingSafetyFragment extends AbsSettingFragment {
    /**
     * Set in initWidgets and updated by handlerMessage as the Wi-Fi link connects or drops.
     */
    private TitleView headView;


    /**
     * Position tapped in the open dialog, shared between its item and OK listeners; -1 means
     * nothing was tapped.
     */
    private int mPosition = -1;
    //setting items
    private SettingItemView mAvatarSettingItem, mGravitySettingItem,mCollisionSettingItem;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting_safety;
    }

    @Override
    protected View initWidgets(View view) {

        headView = (TitleView) view.findViewById(R.id.head_view);
        headView.setResource(R.drawable.selector_return_btn,R.string.setting_group_safety);
        headView.setLeftClickListener(this);

        AidriveWifiManager wifiManager = AidriveWifiManager.getInstance(mContext);
        // Sets only the initial badge; handlerMessage keeps it current afterwards.
        if(wifiManager.checkCurrentWifiIsDevice()){
            headView.setRightConnectStatus(R.drawable.wifi_normal,R.string.connected);
        }else{
            headView.setRightConnectStatus(R.drawable.wifi_disable,R.string.unconnected);
        }

        //智能硬体检测
        mAvatarSettingItem = (SettingItemView) view.findViewById(R.id.setting_safety_avatar_item);
        mAvatarSettingItem.setOnItemClickListener(this);

        //重力感应灵敏度
        mGravitySettingItem = (SettingItemView) view.findViewById(R.id.setting_safety_gravity_item);
        // The gravity and collision items share one sensitivity string array, so their labels come
        // from the same list.
        mGravitySettingItem.setOnItemClickListener(this);

        //碰撞感应灵敏度
        mCollisionSettingItem = (SettingItemView) view.findViewById(R.id.setting_safety_collision_warning_item);
        mCollisionSettingItem.setOnItemClickListener(this);


        return view;
    }

    @Override
    protected String getFragmentName() {
        return SettingSafetyFragment.class.getSimpleName();
    }

    @Override
    protected void refreshView() {
        // Unlike the main page, offline mode or a missing device leaves the current labels as they
        // are.
        if (!CCGlobal.isOffLineMode && CCGlobal.device != null) {

            /**
             * Smart detect
             * */
            setSettingImtevalue(mAvatarSettingItem, R.array.array_setting_safety_avatar, CCGlobal.device.getSmartDetect());
            /**
             * g_sensor_sensitive
             * */
            setSettingImtevalue(mGravitySettingItem, R.array.array_setting_safety_sensitivity, CCGlobal.device.getgSensor_sensitivity());

            /**
             * crash_sensitive
             * */
            setSettingImtevalue(mCollisionSettingItem, R.array.array_setting_safety_sensitivity, CCGlobal.device.getCrash_sensitivity());
        }
    }




    /**
     * Looks up the label at index in the array resource; the index must fall inside the array, for
     * example 0 to 2 for a three-entry list.
     */
    private void setSettingImtevalue(SettingItemView view ,int stringArry ,int index){
        String[] array= getResources().getStringArray(stringArry);
        view.setSettingItemValue(array[index]);
    }


    @Override
    public void onClick(View v) {
        // Handles every click itself and does not call super.onClick.
        switch (v.getId()) {
            case R.id.setting_safety_avatar_item:
                //智能硬体检测
                if(checkDeviceStatus()) {
                    // The current smart-detect value pre-checks the dialog, and tag 40981 comes
                    // back with the chosen position.
                    showPorSetDialog(R.string.setting_safety_avatar,
                            R.array.array_setting_safety_avatar, 40981,
                            CCGlobal.device.getSmartDetect());
                }
                break;
            case R.id.setting_safety_gravity_item:
                //重力感应灵敏度
                if(checkDeviceStatus()) {
                    // The gravity item uses tag 40985 and the collision item below uses 40983,
                    // matching the cases in handleDialogCallback.
                    showPorSetDialog(R.string.setting_safety_gravity_induction,
                            R.array.array_setting_safety_sensitivity, 40985,
                            CCGlobal.device.getgSensor_sensitivity());
                }
                break;
            case R.id.setting_safety_collision_warning_item:
                //碰撞灵敏度
                if(checkDeviceStatus()) {
                    showPorSetDialog(R.string.setting_safety_collision_warning,
                            R.array.array_setting_safety_sensitivity, 40983,
                            CCGlobal.device.getCrash_sensitivity());
                }
                break;
            case R.id.iv_head_left:
                // Back returns to page 0 of the settings container instead of closing the
                // activity.
                shwoFragmentByIndex(SettingContentFragment.INDEX_SETTING_MAIN);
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

    @Override
    protected void handlerSettingMessage(Message msg) {
        // 0 is a device reply, 1 is a message to send through UNTool, and 4 is a dialog result
        // with the position in arg1 and the tag in arg2.
        switch (msg.what){
            case 0:
                handleRefreshUI((IOCtrlReturnMsg) msg.obj);
                break;
            case 1:
                UNTool.getInstance().sendIOCtrlMsg((IOCtrlMessage) msg.obj);
                break;
            case 4:
                handleDialogCallback(msg.arg1, msg.arg2);
        }
    }

    private void handleDialogCallback(int value, int cmdTag) {

        // Each tag updates its own field in CCGlobal.device and its own label before the command
        // goes out.
        switch (cmdTag){
            case 40981:
                //智能硬体检测
                CCGlobal.device.setSmartDetect(value);
                setSettingImtevalue(mAvatarSettingItem, R.array.array_setting_safety_avatar, value);
                break;
            case 40983://碰撞
                //碰撞灵敏度
                CCGlobal.device.setCrash_sensitivity(value);
                setSettingImtevalue(mCollisionSettingItem, R.array.array_setting_safety_sensitivity, value);
                break;
            case 40985://重力
                //重力感应灵敏度
                CCGlobal.device.setgSensor_sensitivity(value);
                setSettingImtevalue(mGravitySettingItem, R.array.array_setting_safety_sensitivity, value);
                break;
        }
        // Every tag except -1 is sent, even one the switch did not match.
        if(cmdTag != -1){
            handleSendIOCtrlMsgToDevs(cmdTag,value);
        }
    }

    //==============================SDK Command response=========================================
    private void handleRefreshUI(IOCtrlReturnMsg rtnMsg) {

        int type = rtnMsg.getIOCTRLType();
        // Replies are ignored while the page is hidden or no device is present.
        if (isVisibleToUser && CCGlobal.device != null) {
            switch (type) {
                //设置返回命令
                case 40982://智能硬体检测
                case 40984://碰撞灵敏度
                case 40986://重力感应
                {
                    // The parsed value is the command result shown through showCmdSetTips; this
                    // page changes no stored state on a reply.
                    final UNIOCtrlDefs.AW_cdr_cmd_resp resp = new UNIOCtrlDefs.AW_cdr_cmd_resp(rtnMsg.getData());
                    int result = resp.value;
                    showCmdSetTips(result);
                    break;
                }
            }
        }
    }

    private void showPorSetDialog(int resTitleId, int array , final int cmdTag , int checkIndex) {
        // Cleared on each open so a new dialog never reuses an earlier tap.
        mPosition = -1;
        CustomDlg.Builder builder = new CustomDlg.Builder(mContext);
        builder.setTitle(resTitleId);
        String[] arrayItem = getResources().getStringArray(array);
        final SingleChoiceAdapter adapter = new SingleChoiceAdapter(mContext, arrayItem);
        // The pre-checked item does not set mPosition; only a tap does, so pressing OK with no tap
        // sends nothing.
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
                // Only a tapped position inside the adapter's range is forwarded.
                if (mPosition >= 0 && mPosition < adapter.getCount()) {
                    Message cmdMsg  = mHandler.obtainMessage();
                    cmdMsg.what = 4;
                    cmdMsg.arg1 = mPosition;
                    cmdMsg.arg2 = cmdTag;
                    LogUtils.i("arg1 = " + mPosition +" arg2 = "+cmdTag );
                    mHandler.sendMessage(cmdMsg);
                }
            }
        });

        // Cancel closes the dialog with no stored or sent change.
        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }
}
