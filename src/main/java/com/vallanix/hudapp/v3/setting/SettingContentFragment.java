/*
 * Hosts the settings pages as child fragments in one container and switches between them by index.
 * onActivityCreated builds the five pages in the order of the INDEX_ constants and hands them to a
 * FragmentsManager. Until then the manager is null, so navigation, visibility forwarding and
 * device replies are silently ignored. Visibility changes and device replies go only to the page
 * being shown. Showing page 0 shows the host activity's radio group, and any higher index hides
 * it.
 */
package com.vallanix.hudapp.v3.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vallanix.hudapp.FragmentBase;
import com.vallanix.hudapp.R;
import com.vallanix.hudapp.h6.H6ActivityDVR;
import com.vallanix.hudapp.v3.fragment.FragmentsManager;
import com.vallanix.hudapp.v3.setting.update.SettingUpdateFragment;
import com.vallanix.hudapp.v3.util.guava.Lists;
import com.meltelin.un.tool.domain.IOCtrlReturnMsg;

import java.util.List;

public class SettingContentFragment extends FragmentBase{

    private static final String TAG = SettingContentFragment.class.getSimpleName();
    /**
     * Each value must equal the position at which onActivityCreated adds the matching page; the
     * child pages pass these constants when they navigate.
     */
    public static final int INDEX_SETTING_MAIN = 0;
    public static final int INDEX_SETTING_WIFI_PSD = 1;
    public static final int INDEX_SETTING_SAFETY = 2;
    public static final int INDEX_SETTING_UPDATE = 3;
    public static final int INDEX_SETTING_STORAGE = 4;
    /**
     * Stays null until onActivityCreated runs, which is why every user of it checks for null
     * first.
     */
    private FragmentsManager mFragmentsManager;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_container;
    }

    @Override
    protected View initWidgets(View view) {

        return view;
    }

    @Override
    public void handlerMessage(int what) {

    }

    @Override
    public void handlerMessage(int what, Intent intent) {

    }

    @Override
    protected void setTitle() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The add order below defines each page's index: main 0, Wi-Fi password 1, safety 2,
        // update 3, storage 4.
        List<FragmentBase> fragments = Lists.newArrayList();
        SettingMainFragment mainFragment = new SettingMainFragment();
        fragments.add(mainFragment);
        SettingWifiPwdFragment wifiPwdSettingFragment = new SettingWifiPwdFragment();
        fragments.add(wifiPwdSettingFragment);
        SettingSafetyFragment safetyFragment = new SettingSafetyFragment();
        fragments.add(safetyFragment);
        SettingUpdateFragment updateFragment = new SettingUpdateFragment();
        fragments.add(updateFragment);
        SettingStorageFragment storageFragment = new SettingStorageFragment();
        fragments.add(storageFragment);

        // Uses the child fragment manager so the pages live inside this fragment's
        // fragments_container rather than the activity's.
        mFragmentsManager = new FragmentsManager(getChildFragmentManager(),fragments,R.id.fragments_container,0);
    }



    public void showFragmentByIndex(int index){
        if(mFragmentsManager != null){
            mFragmentsManager.showFragmentByIndex(index);
            // Index 0 (or a negative index) shows the radio group; for example, index 3 gives !(3
            // > 0) = false and hides it.
            showOrHideRadioGroup(!(index > 0));
        }
    }

    private void showOrHideRadioGroup(boolean show){
        // The cast assumes the host activity is an H6ActivityDVR. getActivity() returns null once
        // the fragment is detached, and that case is skipped.
        H6ActivityDVR activity = (H6ActivityDVR) getActivity() ;
        if(activity != null){
            activity.showOrHideRadioGroup(show);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(mFragmentsManager != null){
            // Only the current page gets the hint, so hidden pages do not react when this
            // container becomes visible.
            FragmentBase fragment = mFragmentsManager.getCurrentFragment();
            if(fragment != null){
                fragment.setUserVisibleHint(isVisibleToUser);
            }
        }
    }
    public boolean isShowSettingMainFragment(){
        // A missing manager counts as being on the main page, as does any index of 0 or below.
        return mFragmentsManager == null || mFragmentsManager.getCurrentIndex() <=0;
    }

    public void showSettingMainFragment(){
        showFragmentByIndex(0);
    }

    @Override
    public void refreshUI(IOCtrlReturnMsg rtnMsg) {
        if(mFragmentsManager != null){
            // Device replies reach only the page being shown, so a page that is not current never
            // handles them.
            FragmentBase fragment  = mFragmentsManager.getCurrentFragment();
            if(fragment != null){
                fragment.refreshUI(rtnMsg);
            }
        }
    }
}
