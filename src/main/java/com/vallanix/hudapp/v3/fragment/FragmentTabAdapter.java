/*
 * Switches fragments in one container as a RadioGroup's selection changes. A radio child's index
 * picks the fragment at the same index in the list. The first fragment is added when the adapter
 * is built. Others are added on their first selection and are afterwards hidden and shown, never
 * replaced. Visibility hints are toggled to match, and the slide direction follows whether the new
 * index is higher or lower.
 */
package com.vallanix.hudapp.v3.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.vallanix.hudapp.FragmentBase;
import com.vallanix.hudapp.R;
import com.vallanix.hudapp.v3.util.Utils;

import java.util.List;

/**
 * Implementation of the Adapter class for fragment switching
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {

    /**
     * Must line up index for index with the RadioGroup's children.
     */
    private List<FragmentBase>              mFragments;
    private RadioGroup                      mRadioGroup;
    private FragmentManager                 mFragmentManager;
    private OnExtraCheckedChangedListener   mExtraCheckedChangedListener;
    /**
     * Starts at 0 to match the fragment added in the constructor.
     */
    private int                             mCurrentTabIndex     = 0;
    private int                             mFragmentContentId;

    /**
     * 构造 FragmentTabAdapter
     *
     * @param frgmanager      FragmentManager
     * @param fragments       要添加的Fragments集合
     * @param containerViewId Activity中所要被替换的区域的id
     * @param rgs             RadioGroup
     */
    public FragmentTabAdapter(FragmentManager frgmanager, List<FragmentBase> fragments,
                              int containerViewId, RadioGroup rgs) {
        mFragments          = fragments;
        mRadioGroup         = rgs;
        mFragmentManager    = frgmanager;
        mFragmentContentId  = containerViewId;

        // 默认添加第一个
        if(!Utils.isNullOrEmpty(mFragments)) {
            // Only the first fragment is added up front; it is skipped if already added, for
            // example after the host is recreated.
            Fragment lastFragment = fragments.get(0);
            if (!lastFragment.isAdded()) {
                FragmentTransaction ft = mFragmentManager.beginTransaction();
                ft.add(containerViewId, lastFragment);
                // Allowing state loss avoids an exception if the host's state has already been
                // saved.
                ft.commitAllowingStateLoss();
            }
        }
        rgs.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // The checked id is mapped to a child index; an id matching no child changes nothing.
        for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
            if (mRadioGroup.getChildAt(i).getId() == checkedId) {
                FragmentTransaction ft = obtainFragmentTransaction(i);
                hideCurrentFragment(ft);
                showCheckedFragment(ft, i);
                ft.commitAllowingStateLoss();
                // Updated only after the transaction is built, because obtainFragmentTransaction
                // and hideCurrentFragment both read the old index.
                mCurrentTabIndex = i;

                if (mExtraCheckedChangedListener != null) {
                    mExtraCheckedChangedListener.onExtraCheckedChanged(radioGroup, checkedId, i);
                }
            }
        }
    }

    private void hideCurrentFragment(FragmentTransaction ft) {
        Fragment fragment = getFragmentByPosition(mCurrentTabIndex);
        if (fragment != null) {
            ft.hide(fragment);
            // The hint lets the hidden fragment know it is off screen, since hiding alone does not
            // tell it.
            fragment.setUserVisibleHint(false);
        }
    }

    private void showCheckedFragment(FragmentTransaction ft, int checkedIndex) {
        Fragment checkedFragment = getFragmentByPosition(checkedIndex);
        if (checkedFragment != null) {
            if (checkedFragment.isAdded()) {
                ft.show(checkedFragment);
            } else {
                // A fragment is added on its first selection, and shown on later ones.
                ft.add(mFragmentContentId, checkedFragment);
            }
            // For AbsMediaFileFragment tabs, this hint triggers a list reload once the fragment is
            // added.
            checkedFragment.setUserVisibleHint(true);
        }
    }

    private FragmentTransaction obtainFragmentTransaction(int index) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // 设置切换动画
        if (index > mCurrentTabIndex) {
            ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
        } else {
            ft.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
        }
        return ft;
    }

    public int getCurrentTabIndex() {
        return mCurrentTabIndex;
    }

    public FragmentBase getFragmentByPosition(int index) {
        // An index outside the list gives null, so callers skip a tab that has no fragment.
        return (mFragments != null && index >= 0 && index < mFragments.size()) ? mFragments.get(index) : null;
    }

    public void setOnRgsExtraCheckedChangedListener(OnExtraCheckedChangedListener listener) {
        this.mExtraCheckedChangedListener = listener;
    }

    /**
     * 额外功能扩展，例如点击某个tab的时候，给Fragment传递的额外处理消息，触发其他各种事件
     */
    public interface OnExtraCheckedChangedListener {
        void onExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
    }
}
