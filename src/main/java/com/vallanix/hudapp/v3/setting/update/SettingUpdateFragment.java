/*
 * Version-update settings screen with one row for the app and a list of recorded device versions.
 * refreshView loads stored entities from FacturerVersionDao into DeviceInfoAdapter, then runs
 * UpdateCheckTask and reloads both the list and the app row when the task calls back. The app
 * row's tag holds the parsed app UpdateInfo, or null. Tapping a row that has an update opens
 * UpdateInfoActivity with a FacturerVersionEntity, type 1 for the app and 2 for a device.
 * Otherwise a "newest version" toast is shown. The header's Wi-Fi status is set once here and then
 * kept current by handlerMessage.
 */
package com.vallanix.hudapp.v3.setting.update;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallanix.hudapp.R;
import com.vallanix.hudapp.constant.Constant;
import com.vallanix.hudapp.utils.ToastUtil;
import com.vallanix.hudapp.v3.model.UpdateInfoEntity.UpdateInfo;
import com.vallanix.hudapp.v3.provider.dao.FacturerVersionDao;
import com.vallanix.hudapp.v3.provider.dao.entity.FacturerVersionEntity;
import com.vallanix.hudapp.v3.setting.AbsSettingFragment;
import com.vallanix.hudapp.v3.setting.AidriveSharePreManager;
import com.vallanix.hudapp.v3.util.AppUtils;
import com.vallanix.hudapp.v3.widget.TitleView;
import com.vallanix.hudapp.v3.wifi.AidriveWifiManager;
import com.alibaba.fastjson.JSON;

import java.util.List;

public class SettingUpdateFragment extends AbsSettingFragment implements AdapterView.OnItemClickListener
{
    private TitleView headView;
    private View mAppItem;
    private ListView mDevicesListView ;
    private DeviceInfoAdapter mDeviceAdapter ;
    private FacturerVersionDao mVersionDao;

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_setting_version_update;
    }

    @Override
    protected View initWidgets(View view)
    {
        headView = view.findViewById(R.id.head_view);
        headView.setResource(R.drawable.selector_return_btn, R.string.setting_group_update);
        headView.setLeftClickListener(this);

        AidriveWifiManager wifiManager = AidriveWifiManager.getInstance(mContext);
        if (wifiManager.checkCurrentWifiIsDevice()){
            headView.setRightConnectStatus(R.drawable.wifi_normal,R.string.connected);
        }else {
            headView.setRightConnectStatus(R.drawable.wifi_disable,R.string.unconnected);
        }

        mAppItem = view.findViewById(R.id.setting_update_verdion_app);
        // The app row has no manufacturer, so its manufacturer section is hidden.
        mAppItem.findViewById(R.id.device_facturer_layout).setVisibility(View.GONE);
        TextView titleTV = mAppItem.findViewById(R.id.update_title);
        titleTV.setText(R.string.setting_version_app);
        // Clicks on the app row and on the header's left button both go to onClick, which
        // dispatches on the view id.
        mAppItem.setOnClickListener(this);
        setAppVersionInfo(getActivity());
        mDevicesListView = view.findViewById(R.id.setting_devices_list);
        mDevicesListView.setOnItemClickListener(this);
        return view;
    }

    @Override
    protected String getFragmentName()
    {
        return SettingUpdateFragment.class.getSimpleName();
    }

    @Override
    protected void refreshView()
    {
        Context context = getActivity();
        // The DAO and the adapter are created on the first refresh and reused after that; later
        // refreshes only hand the adapter a new list.
        if (mVersionDao == null){
            mVersionDao = new FacturerVersionDao(context);
        }
        List<FacturerVersionEntity> list = mVersionDao.query();
        if (mDeviceAdapter == null){
            mDeviceAdapter = new DeviceInfoAdapter(getActivity());
            mDeviceAdapter.notifyDataSetChanged(list);
            mDevicesListView.setAdapter(mDeviceAdapter);
        }else {
            mDeviceAdapter.notifyDataSetChanged(list);
        }
        // Asks the update server about the app and the recorders, then shows what it found.
        new UpdateCheckTask(context, new Runnable() {
            @Override
            public void run() {
                // The update task's callback can arrive after the fragment has left its activity.
                // In that case getActivity would return null and the views would no longer be on
                // screen, so the refresh is skipped.
                if (isAdded()) {
                    mDeviceAdapter.notifyDataSetChanged(mVersionDao.query());
                    setAppVersionInfo(getActivity());
                }
            }
        }).execute();

    }

    private void setAppVersionInfo(Context context)
    {
        TextView currentView = mAppItem.findViewById(R.id.current_version);
        TextView newView = mAppItem.findViewById(R.id.new_version);
        
        currentView.setText(AppUtils.getAppVersionName(context));
        String appUpInfo = AidriveSharePreManager.getAppUpdateInfo(context);
        // The tag is cleared first so an UpdateInfo from an earlier refresh does not survive when
        // the preference is now empty or parses to null.
        mAppItem.setTag(null);
        if (TextUtils.isEmpty(appUpInfo)){
            mAppItem.findViewById(R.id.new_version_layout).setVisibility(View.GONE);
        }else {
            // The preference holds the app's UpdateInfo as JSON text, which fastjson turns back
            // into an object. A non-null result both shows the new version name and becomes the
            // row's tag.
            UpdateInfo update =  JSON.parseObject(appUpInfo, UpdateInfo.class);
            if (update != null) {
                newView.setText(update.getVersion_name());
                mAppItem.setTag(update);
                mAppItem.findViewById(R.id.new_version_layout).setVisibility(View.VISIBLE);
            }else {
                mAppItem.findViewById(R.id.new_version_layout).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v)
    {

        switch(v.getId())
        {
        case R.id.setting_update_verdion_app:
            // The tag is null when no app update is known; checkAppVersion then shows the "newest
            // version" toast instead of opening the details screen.
            UpdateInfo info = (UpdateInfo)v.getTag();
            
            checkAppVersion(v.getContext(), info);
            break;
        case R.id.iv_head_left:
            // The header's back button switches to the fragment at index 0.
            shwoFragmentByIndex(0);
            break;

        default:
            break;
        }
    }

    @Override
    protected void setTitle()
    {

    }

    @Override
    public void handlerMessage(int what)
    {
        switch(what)
        {
        // Only the recorder Wi-Fi connect and disconnect messages change the header; all other
        // codes are ignored.
        case Constant.MSG_WIFI_CDR_CONNECTED:
            headView.setRightConnectStatus(R.drawable.wifi_normal,R.string.connected);
            break;
        case Constant.MSG_WIFI_CDR_DISCONNECT:
            headView.setRightConnectStatus(R.drawable.wifi_disable,R.string.unconnected);
            break;
        default:
            break;
        }
    }

    @Override
    public void handlerMessage(int what, Intent intent)
    {

    }

    @Override
    protected void handlerSettingMessage(Message msg)
    {

    }
    private void checkAppVersion(Context context,UpdateInfo info)
    {
        if (info != null){
            FacturerVersionEntity entity = new FacturerVersionEntity();
            // Type 1 marks the entity as the app itself. It is built fresh here from the installed
            // version name and the tapped row's UpdateInfo.
            entity.setType(1);
            entity.setVersion(AppUtils.getAppVersionName(context));
            entity.setUpdateInfo(info);
            startUpdateInfoActivtiy(entity);
        }else {
            ToastUtil.showMessage(mContext, R.string.setting_update_version_newest);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        FacturerVersionEntity entity = (FacturerVersionEntity)parent.getItemAtPosition(position);
        // A device row with no UpdateInfo has nothing to install, so the user gets the same
        // "newest version" toast as for the app.
        if (entity == null || entity.getUpdateInfo() == null) {
            ToastUtil.showMessage(mContext, R.string.setting_update_version_newest);
        }else {
            // Type 2 is set on the adapter's own list item rather than on a copy, so the object
            // shown in the list is changed too.
            entity.setType(2);
            startUpdateInfoActivtiy(entity);
        }
    }

    private void startUpdateInfoActivtiy(FacturerVersionEntity entity)
    {
        Intent intent = new Intent(getActivity(), UpdateInfoActivity.class);
        intent.putExtra("UpdateInfoActivity.update.info", entity);
        startActivity(intent);
    }

}
