/*
 * Keeps a fragment stack and the FragmentManager for each activity in static maps keyed by that
 * activity, and runs add, hide, show and remove transactions against whichever activity was
 * attached last. attach must be called before any other method, because it records currentActivity
 * and creates that activity's map entries; the constructor allocates the maps themselves. A push
 * hides every stacked fragment and then adds the new one. A pop first asks the top
 * BaseAgreementFragment whether it may leave, then removes it and reveals the fragment below, or
 * finishes the activity when it was the last one.
 */
package com.cyvalio.sdk.core.ui;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.cyvalio.sdk.core.agreement.BaseAgreementFragment;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentNavigator {
    public static FragmentNavigator instance;
    public static Activity currentActivity;
    public static HashMap<Activity, FragmentManager> fragmentManagers;
    public static HashMap<Activity, ArrayList<Fragment>> fragmentStacks;
    public final String containerId = "R.id.mqaw_fragment_container";

    public static FragmentNavigator attach(FragmentActivity fragmentActivity) {
        currentActivity = fragmentActivity;
        // The instance is created before the map lookups because the constructor is what allocates
        // fragmentStacks and fragmentManagers.
        if (instance == null) {
            instance = new FragmentNavigator();
        }
        if (!fragmentStacks.containsKey(fragmentActivity)) {
            fragmentStacks.put(fragmentActivity, new ArrayList<>());
        }
        if (!fragmentManagers.containsKey(fragmentActivity)) {
            FragmentManager supportFragmentManager = fragmentActivity.getSupportFragmentManager();
            fragmentManagers.put(fragmentActivity, supportFragmentManager);
        }
        return instance;
    }

    /**
     * Removes only the current activity's entries and clears currentActivity, so attach must run
     * again before the navigator is used.
     */
    public void detach() {
        fragmentStacks.remove(currentActivity);
        fragmentManagers.remove(currentActivity);
        currentActivity = null;
    }

    public final Fragment getTopFragment() {
        // An empty stack gives a topIndex of -1, so null is returned.
        int topIndex = fragmentStacks.get(currentActivity).size() - 1;
        if (topIndex >= 0) {
            return fragmentStacks.get(currentActivity).get(topIndex);
        }
        return null;
    }

    public void removeFragment(Fragment fragment) {
        fragmentStacks.get(currentActivity).remove(fragment);
    }

    public void pushFragment(Fragment fragment) {
        // Every fragment in the stack is hidden, including ones already hidden, each in its own
        // transaction.
        for (Fragment hideFragment : fragmentStacks.get(currentActivity)) {
            hideFragment(hideFragment);
        }
        fragmentStacks.get(currentActivity).add(fragment);
        // The container id is looked up by name at runtime through ResUtil.
        fragmentManagers.get(currentActivity).beginTransaction().add(ResUtil.getResId(currentActivity, containerId), fragment).commitAllowingStateLoss();
    }

    public FragmentNavigator() {
        if (fragmentManagers == null) {
            fragmentManagers = new HashMap<>();
        }
        if (fragmentStacks == null) {
            fragmentStacks = new HashMap<>();
        }
    }


    public void showFragment(Fragment fragment) {
        fragmentManagers.get(currentActivity).beginTransaction().show(fragment).commitAllowingStateLoss();
    }

    public void hideFragment(Fragment fragment) {
        fragmentManagers.get(currentActivity).beginTransaction().hide(fragment).commitAllowingStateLoss();
    }

    public void popFragment() {
        popFragmentAndOpen(null);
    }

    public void popFragmentAndOpen(Class cls) {
        // The cast requires every stacked fragment to be a BaseAgreementFragment.
        BaseAgreementFragment fragment = (BaseAgreementFragment) getTopFragment();
        if (fragment != null) {
            // onBackAction always runs first; if canGoBack then returns false, the stack is left
            // untouched and the pop stops.
            fragment.onBackAction();
            if (!fragment.canGoBack()) {
                return;
            }
        }
        // For example, with stack [A, B], B is removed, and A is shown and told onReturnToTop;
        // with only [A], the activity finishes instead.
        if (fragmentStacks.get(currentActivity).size() >= 2) {
            fragmentStacks.get(currentActivity).remove(fragment);
            fragmentManagers.get(currentActivity).beginTransaction().remove(fragment).commitAllowingStateLoss();
            Fragment topFragment = getTopFragment();
            showFragment(topFragment);
            ((BaseAgreementFragment) topFragment).onReturnToTop();
        } else {
            currentActivity.finish();
        }
        // 一直回退，直到回到指定的页面；没能退出一页（栈里只剩一页或已空）时 activity 已结束，不再回退
        if (cls != null && getTopFragment() != fragment && !cls.getName().equals(getTopFragment().getClass().getName())) {
            // Each recursive step runs the back checks again. For example, with stack [A, B, C]
            // and cls A, C is popped, then B, and the loop stops once A is on top.
            popFragmentAndOpen(cls);
        }
    }
}
