/*
 * Gives the pages in a FragmentNavigator stack a common shape. onAttach keeps the host activity,
 * onCreateView inflates the layout named by getLayoutName and hands the root to onViewCreated, and
 * helper methods look up views and strings by R-style name. goBack asks the host's navigator to
 * pop the top page.
 */
package com.cyvalio.sdk.core.agreement;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.ui.FragmentNavigator;

/**
 * Base of the pages stacked by FragmentNavigator. A page names its layout ("R.layout.x"), finds its
 * views by name and gets its clicks as view ids through clickListener.
 */
public abstract class BaseAgreementFragment extends Fragment {

    protected Activity hostActivity;
    protected View rootView;

    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Subclasses set this listener on their views and switch on the id in onClick(int).
            BaseAgreementFragment.this.onClick(v.getId());
        }
    };

    public abstract void onViewCreated(View view);

    public abstract void onClick(int viewId);

    public abstract String getLayoutName();

    public abstract String getToolbarTitle();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity, and a FragmentActivity for goBack, or these casts throw
        // ClassCastException.
        hostActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // hostActivity is set in onAttach, which runs before onCreateView, so the layout name can
        // be resolved here.
        rootView = inflater.inflate(ResUtil.getResId(hostActivity, getLayoutName()), container, false);
        onViewCreated(rootView);
        return rootView;
    }

    public View findViewByName(String name) {
        // Works only after onCreateView has set rootView.
        return rootView.findViewById(ResUtil.getResId(hostActivity, name));
    }

    public String getStringByName(String name) {
        // A name that does not resolve gives id 0, and getString then throws, since 0 is no
        // resource.
        return hostActivity.getString(ResUtil.getResId(hostActivity, name));
    }

    public void goBack() {
        FragmentNavigator.attach((FragmentActivity) hostActivity).popFragment();
    }

    /** Called before the page is popped. */
    public void onBackAction() {
    }

    public boolean canGoBack() {
        return true;
    }

    /** Called when the page above this one was popped. */
    public void onReturnToTop() {
    }
}
