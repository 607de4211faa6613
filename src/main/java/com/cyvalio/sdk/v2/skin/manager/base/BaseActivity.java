/*
 * A ThemeViewFactory is installed on the layout inflater in onCreate, so themeable views inflated
 * afterwards are recorded. The activity then receives ResourceManager updates and reapplies the
 * theme on each one, until onDestroy unregisters it.
 */
package com.cyvalio.sdk.v2.skin.manager.base;

import android.app.Activity;
import android.os.Bundle;

import com.cyvalio.sdk.core.resource.ResourceManager;
import com.cyvalio.sdk.core.skin.ThemeViewFactory;
import com.cyvalio.sdk.core.theme.ThemeListener;

/**
 * 支持换肤的 Activity：布局中可换肤的属性由 ThemeViewFactory 记录，皮肤加载后刷新
 */
public class BaseActivity extends Activity implements ThemeListener {
    public ThemeViewFactory skinFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        skinFactory = new ThemeViewFactory();
        // LayoutInflater accepts only one factory and throws if one is already set, and views
        // inflated before this call are not recorded. Subclasses must therefore inflate only after
        // super.onCreate.
        getLayoutInflater().setFactory(skinFactory);
        ResourceManager.getInstance().registerListener(this);
    }

    @Override
    public void onThemeUpdate() {
        skinFactory.applyTheme();
    }

    @Override
    protected void onDestroy() {
        ResourceManager.getInstance().unregisterListener(this);
        super.onDestroy();
    }
}
