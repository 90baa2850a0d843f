/*
 * Hosts two child fragments in one container, a recorder view at index 0 and a Wi-Fi selection
 * view at index 1, and FragmentsManager switches between them. The visibility hint goes on to
 * whichever child is current, and device messages go to the recorder child. The children and the
 * manager are created in onActivityCreated. Methods that run before that do nothing, except
 * clearDevicePwd, which needs onActivityCreated to have run first.
 */
package com.vallanix.hudapp.v3.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.vallanix.hudapp.FragmentBase;
import com.vallanix.hudapp.R;
import com.meltelin.un.tool.domain.IOCtrlReturnMsg;
import com.meltelin.un.tool.util.CCGlobal;

import java.util.ArrayList;
import java.util.List;

public class RecorderContentFragment extends FragmentBase
{

    private static final int INDEX_RECORDER_VIDEO = 0;
    private static final int INDEX_RECORDER_WIFI = 1;
    private FragmentsManager mFragmentsManager;
    private RecorderShowFragment mRecorderShowFragment;
    private WifiSelectFragment mWifiSelectFragment;

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_container;
    }

    @Override
    protected View initWidgets(View view)
    {
        return view;
    }

    @Override
    protected void setTitle()
    {
    }

    @Override
    public void handlerMessage(int msgId)
    {

    }

    @Override
    public void handlerMessage(int msgId, Intent intent)
    {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The order in which the children are added must match INDEX_RECORDER_VIDEO and
        // INDEX_RECORDER_WIFI, because later lookups go by index.
        List<FragmentBase> list = new ArrayList<FragmentBase>();
        mRecorderShowFragment = new RecorderShowFragment();
        mWifiSelectFragment = new WifiSelectFragment();
        list.add(mRecorderShowFragment);
        list.add(mWifiSelectFragment);
        mFragmentsManager = new FragmentsManager(getChildFragmentManager(), list, R.id.fragments_container, 0);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        // Only the current child receives the hint, so a hidden child is not told that it became
        // visible.
        super.setUserVisibleHint(isVisibleToUser);
        if (mFragmentsManager != null)
        {
            Fragment currentFragment = mFragmentsManager.getCurrentFragment();
            if (currentFragment != null)
            {
                currentFragment.setUserVisibleHint(isVisibleToUser);
            }
        }
    }

    @Override
    public void refreshUI(IOCtrlReturnMsg rtnMsg)
    {
        // Messages go to the recorder child even while the Wi-Fi view is shown.
        if (mRecorderShowFragment != null)
        {
            mRecorderShowFragment.refreshUI(rtnMsg);
        }
    }

    public boolean couldLandscape()
    {
        boolean isLandscape = false;
        if (mFragmentsManager != null)
        {
            int currentIndex = mFragmentsManager.getCurrentIndex();
            // Landscape is allowed only while the recorder view is current, CCGlobal.isOffLineMode
            // is false and CCGlobal.isInitDevice is true; before setup, the answer is false.
            if (currentIndex == INDEX_RECORDER_VIDEO && !CCGlobal.isOffLineMode && CCGlobal.isInitDevice)
            {
                isLandscape = true;
            }
        }
        return isLandscape;
    }

    public void resetAllOpts()
    {
        if (mRecorderShowFragment != null)
        {
            mRecorderShowFragment.cancelAllOpts();
            mRecorderShowFragment.resetAllOpts();
        }
    }

    public void showWifiSelectFragment()
    {
        showFragmentByIndex(INDEX_RECORDER_WIFI);
    }

    public void clearDevicePwd()
    {
        mWifiSelectFragment.clearDevicePwd();
    }

    public void showVideoFragment(boolean isNeedRefreshDatas)
    {
        showFragmentByIndex(INDEX_RECORDER_VIDEO);
        // onWifiSelectResume(false) runs only when the caller asks for a data refresh; otherwise
        // only the view switch happens.
        if (mRecorderShowFragment != null && isNeedRefreshDatas)
        {
            mRecorderShowFragment.onWifiSelectResume(false);
        }
    }

    public boolean isShowVideoFragment()
    {
        return mFragmentsManager != null && mFragmentsManager.getCurrentIndex() == INDEX_RECORDER_VIDEO;
    }

    private void showFragmentByIndex(int position)
    {
        if (mFragmentsManager != null)
        {
            mFragmentsManager.showFragmentByIndex(position);
        }
    }
}
