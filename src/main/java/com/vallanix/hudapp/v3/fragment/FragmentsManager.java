package com.vallanix.hudapp.v3.fragment;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.vallanix.hudapp.FragmentBase;

import java.util.List;

/**
 * Shows one of a list of child fragments at a time in one container. A fragment is added the
 * first time it is shown and hidden, not removed, when another is shown; the user-visible hint
 * of added fragments follows.
 */
public class FragmentsManager {

    private final FragmentManager mFragmentManager;
    private final List<FragmentBase> mFragments;
    private final int mContainerId;
    private int mCurrentIndex = -1;

    public FragmentsManager(FragmentManager fragmentManager, List<FragmentBase> fragments, int containerId, int index) {
        mFragmentManager = fragmentManager;
        mFragments = fragments;
        mContainerId = containerId;
        showFragmentByIndex(index);
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public FragmentBase getCurrentFragment() {
        return getFragment(mCurrentIndex);
    }

    public void showFragmentByIndex(int index) {
        FragmentBase target = getFragment(index);
        if (target == null || index == mCurrentIndex) {
            return;
        }
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        FragmentBase current = getCurrentFragment();
        if (current != null) {
            ft.hide(current);
            current.setUserVisibleHint(false);
        }
        if (target.isAdded()) {
            ft.show(target);
            target.setUserVisibleHint(true);
        } else {
            // A fragment not yet added starts visible and has no views for the hint to act on.
            ft.add(mContainerId, target);
        }
        ft.commitAllowingStateLoss();
        mCurrentIndex = index;
    }

    private FragmentBase getFragment(int index) {
        return (mFragments != null && index >= 0 && index < mFragments.size()) ? mFragments.get(index) : null;
    }
}
