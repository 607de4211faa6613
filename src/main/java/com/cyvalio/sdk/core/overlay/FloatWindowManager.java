/*
 * Keeps one shared overlay manager that puts a draggable floating button, an optional menu and a
 * status-bar helper on the current activity's window, and sends taps to the account screens.
 * getInstance builds a new manager when there is none or its activity is null or destroyed;
 * otherwise it only swaps in the given activity. It configures the menu and builds items only when
 * the stored device token is longer than two characters, then runs initCallbacks. attachIfReady
 * adds the views once, guarded by the static attached flag, and detachFromWindow, detachViews and
 * removeViews take them down again.
 */
package com.cyvalio.sdk.core.overlay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.account.ChangePasswordDialog;
import com.cyvalio.sdk.core.config2.AppConfig;
import com.cyvalio.sdk.core.dialog.ConfigFlags;
import com.cyvalio.sdk.core.floatview.FloatConfig;
import com.cyvalio.sdk.core.floatview.FloatView;
import com.cyvalio.sdk.core.floatview.StatusBarHelper;
import com.cyvalio.sdk.core.log.Logger2;
import com.cyvalio.sdk.core.menu.MenuConfig;
import com.cyvalio.sdk.core.menu.MenuItem;
import com.cyvalio.sdk.core.menu.MenuView;
import com.cyvalio.sdk.core.message.SdkReddotResponse;
import com.cyvalio.sdk.core.model.BaseInfoStore;
import com.cyvalio.sdk.core.model.SessionStore;
import com.cyvalio.sdk.core.panel.PanelController;
import com.cyvalio.sdk.core.resource.ResourceManager;
import com.cyvalio.sdk.core.config.GlobalConfig;
import com.cyvalio.sdk.core.ui.ReddotStore;
import com.cyvalio.sdk.core.util.DensityUtil;
import com.cyvalio.sdk.managementCenter.GameSliderBarActivityV2;
import com.cyvalio.sdk.managementCenter.ManagementCenterActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮窗管理器
 *
 */
public class FloatWindowManager {

    /**
     * Last manager built by getInstance; the menu item clicks call updateMenu through it.
     */
    public static FloatWindowManager           instance;
    public Activity                            activity;
    /**
     * Static, so it tracks whether the overlay views are on a window across manager rebuilds; it
     * is set true only in attachIfReady and cleared by detachFromWindow and removeViews, while
     * detachViews leaves it unchanged.
     */
    public static boolean                      attached;
    public FloatView                           floatView;
    public MenuView                            menuView;
    public WindowManager                       windowManager;
    public FloatConfig                         mqawFloatConfig;
    /**
     * Set true by getInstance when the device token has more than two characters and never reset
     * to false here, so every later manager also gets a menu.
     */
    public static boolean                      hasUserName;
    public StatusBarHelper                     statusBarHelper;
    /**
     * Filled by measureScreen from the default display size in pixels.
     */
    public int                                 screenWidth, screenHeight;
    public int                                 positionX, positionY;

    /**
     * Static and replaced on each initCallbacks run; the attach callback reads it through
     * getPanelController.
     */
    public static PanelController panelController;
    public AttachCallback attachCallback;

    /**
     * Hooks that attachIfReady uses when the manager has no activity.
     */
    public static  interface AttachCallback{
        boolean attachToActivity();
        boolean isShownOn(Context context);
        void hideOn(Context context);
    }
    public ActionListener actionListener;

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface ActionListener{
        void onAction();
    }

    /**
     * Replaces the static PanelController each time a manager is created. getPanelController
     * returns null until this has run.
     */
    public final void initCallbacks(){
        panelController = new PanelController();
        setAttachCallback(new AttachCallback() {
            @Override
            public boolean attachToActivity() {
                // Attaching through this callback only hides the panel on the current activity and
                // reports success.
                hideOn(activity);
                return true;
            }

            @Override
            public void hideOn(Context context) {
                getPanelController().hide(context);
            }

            @Override
            public boolean isShownOn(Context context) {
                return getPanelController().isShowing(context);
            }
        });

    }
    /**
     * The activity must be non-null. windowManager is fetched before measureScreen, which reads
     * its display, and the views are built after the screen size is known. getInstance passes a
     * null MenuConfig when there is no user name.
     */
    public FloatWindowManager(Activity activity, FloatConfig mqawFloatConfig, MenuConfig mqawMenuConfig) {
        super();

        this.activity = activity;
        // Static flag shared with WindowParams, set again on every construction.
        WindowParams.initialized = true;
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        measureScreen();
        floatView = new FloatView(activity, this, mqawFloatConfig);
        menuView = new MenuView(activity, this, mqawMenuConfig);
        statusBarHelper = new StatusBarHelper(activity, this);
    }

    /**
     * 添加菜单项
     *
     * @param menuItem 菜单项
     * @return 当前实例
     */
    public FloatWindowManager addMenuItem(MenuItem menuItem) {
        // menuItems starts as an empty list from its field initializer, so adding works right
        // after construction; it needs the list to be non-null if setMenuItems was called.
        menuItems.add(menuItem);
        return this;
    }

    /**
     * Replaces the list by reference; the menu view shows the new items only after rebuildMenu or
     * refreshAll.
     */
    public FloatWindowManager setMenuItems(List<MenuItem> menuItems) {
        this.menuItems = menuItems;
        return this;
    }

    /**
     * 构建菜单项
     */
    public final void buildMenuItems() {
        // Each of these click handlers starts ManagementCenterActivity on one view ID with
        // FLAG_ACTIVITY_NEW_TASK, then refreshes the menu through the static instance.
        MenuItem acctItem = new MenuItem(activity.getResources().getDrawable(ResUtil.getDrawableId(activity, "mqaw_float_acct_nonlogo"))) {
            @Override
            public void onClick() {
                Intent intent = new Intent(activity, ManagementCenterActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(ManagementCenterActivity.MC_VIEW_ID, ManagementCenterActivity.MY_MANAGEMENT_VIEW_ID);
                activity.startActivity(intent);
                FloatWindowManager.instance.updateMenu();
            }
        };


        MenuItem bindItem = new MenuItem(activity.getResources().getDrawable(ResUtil.getDrawableId(activity, "mqaw_float_bind_nonlogo"))) {
            @Override
            public void onClick() {
                Intent intent = new Intent(activity, ManagementCenterActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(ManagementCenterActivity.MC_VIEW_ID, ManagementCenterActivity.BIND_PHONE_VIEW_ID);
                activity.startActivity(intent);
                FloatWindowManager.instance.updateMenu();
            }
        };

        MenuItem servicesItem= new MenuItem(activity.getResources().getDrawable(ResUtil.getDrawableId(activity, "mqaw_float_services_nonlogo"))) {
            @Override
            public void onClick() {
                Intent intent = new Intent(activity, ManagementCenterActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(ManagementCenterActivity.MC_VIEW_ID, ManagementCenterActivity.CUSTOMER_SERVICES_VIEW_ID);
                activity.startActivity(intent);
                FloatWindowManager.instance.updateMenu();
            }
        };

        // Opens a ChangePasswordDialog for the stored device token; an empty token makes the click
        // do nothing.
        MenuItem bbsItem = new MenuItem(activity.getResources().getDrawable(ResUtil.getDrawableId(activity, "mqaw_float_bbs_nonlogo"))) {
            @Override
            public void onClick() {
                String usernameFromAccount = BaseInfoStore.getDeviceToken(activity);
                if (!StringUtils.isEmpty(usernameFromAccount)) {
                    ChangePasswordDialog changePwdDialog = new ChangePasswordDialog(activity, usernameFromAccount);
                    changePwdDialog.show();
                }
            }
        };

        // Items are added in this order, and rebuildMenu keeps that order when it copies them into
        // the menu view.
        addMenuItem(acctItem);
        addMenuItem(bbsItem);

        // Copies the list into the menu view first, then lets the view update.
        refreshAll();
        updateMenu();
    }

    public void refreshAll() {
        rebuildMenu();
    }

    /**
     * Returns at once while the global float switch is off, and later returns if the views are
     * already attached.
     */
    public void attachIfReady() {
        if(GlobalConfig.floatSwitchEnabled == false)
            return;
        // With no activity the callback route is tried. If the panel is not shown,
        // attachToActivity runs and the method returns; with no callback it also returns. If the
        // panel is shown, execution falls through to the attached checks.
        if (activity == null){
            if (attachCallback != null) {
                if (!attachCallback.isShownOn(activity)) {
                    attachCallback.attachToActivity();
                    return;
                }
            } else {
                return;
            }
        }
        if (attached) {
            return;
        }
        // In cloud game mode the overlay attaches without a device token. Otherwise it attaches
        // only when SessionStore returns a non-empty token.
        if (AppConfig.cloudGameEnabled) {
            if (!attached) {
                Logger2.log("Dragon is going to be attached to window");
                // attached is set before the views are added, so a repeat call returns early at
                // the attached check.
                attached = true;
                floatView.setVisibility(View.VISIBLE);
                statusBarHelper.attach(windowManager);
                floatView.attach(windowManager);
                menuView.hide(windowManager);
            }
        } else {
            String deviceToken = SessionStore.getToken(activity);
            if (deviceToken != null && !"".equals(deviceToken)) {
                if (!attached) {
                    Logger2.log("Dragon is going to be attached to window");
                    attached = true;
                    floatView.setVisibility(View.VISIBLE);
                    statusBarHelper.attach(windowManager);
                    floatView.attach(windowManager);
                    menuView.hide(windowManager);
                }
                // Checked right after attaching: a red-dot response whose content is exactly "1"
                // highlights the button, and any other or empty content leaves it as it is.
                SdkReddotResponse resp = ReddotStore.getInstance().getReddot();
                if (resp != null && !StringUtils.isEmpty(resp.content)) {
                    if ("1".equals(resp.content)) {
                        highlightFloat();
                    }
                }
            }
        }
    }

    public void updateMenu() {
        menuView.update();
    }

    public void clearFloatHighlight() {
        if (floatView != null) {
            floatView.setHighlighted(false);
        }
    }

    /**
     * Shows the menu when it has items. Otherwise it clears the red-dot global flag and opens one
     * screen: the ConfigFlags panel in cloud game mode, the slide-bar activity when the app config
     * is ready, or else ManagementCenterActivity. actionListener, if set, is told after each of
     * these screens opens.
     */
    public void openManagementCenter() {
        if (menuItems != null && menuItems.size() > 0) {
            menuView.show(windowManager);
        }
        else {
            ReddotStore.getInstance().resetGlobalFlag();
            if (AppConfig.cloudGameEnabled && activity != null) {
                ConfigFlags.getInstance().open(activity);
                if (actionListener != null)
                    actionListener.onAction();
            } else {
                if (AppConfig.ready && activity != null) {
                    Intent intent = new Intent(activity, GameSliderBarActivityV2.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);

                    // Landscape slides the bar in from the side. Portrait uses the bottom animations.
                    if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        activity.overridePendingTransition(
                                ResUtil.getResId(activity, "R.anim.mqaw_slide_bar_in"),
                                ResUtil.getResId(activity, "R.anim.slide_bar_out"));
                    } else {
                        activity.overridePendingTransition(
                                ResUtil.getResId(activity, "R.anim.mqaw_slide_bar_in_bottom"),
                                ResUtil.getResId(activity, "R.anim.slide_bar_out_bottom"));
                    }
                    if (actionListener != null)
                        actionListener.onAction();
                } else {
                    Intent intent = new Intent(activity, ManagementCenterActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // An ad switch of 1 opens the gift bag view; otherwise my management view.
                    if (BaseInfoStore.getAdSwitch(activity) == 1)
                        intent.putExtra(ManagementCenterActivity.MC_VIEW_ID, ManagementCenterActivity.GIFT_BAG_VIEW_ID);
                    else
                        intent.putExtra(ManagementCenterActivity.MC_VIEW_ID, ManagementCenterActivity.MY_MANAGEMENT_VIEW_ID);
                    activity.startActivity(intent);

                    if (actionListener != null)
                        actionListener.onAction();
                }
            }
        }
    }

    public int getFloatViewWidth() {
        return floatView.getSize(); // 浮窗宽度
    }

    /**
     * Returns 0 when setMenuItems was given null.
     */
    public int getItemCount() {
        if (menuItems != null)
            return menuItems.size();
        return 0;
    }

    public void highlightFloat() {
        if (floatView != null) {
            floatView.setHighlighted(true);
        }
    }

    public void dockFloat() {
        floatView.dock();
    }

    /**
     * Clears the menu view first so that repeat calls do not duplicate items.
     */
    public final void rebuildMenu() {
        menuView.clearItems();
        for (MenuItem item : menuItems) {
            menuView.addItem(item);
        }
    }


    /**
     * Does nothing unless attached; the flag is cleared before the views are removed, so a later
     * attachIfReady can add them again.
     */
    public void detachFromWindow() {
        if (!attached)
            return;

        attached = false;
        floatView.detach(windowManager);
        menuView.hide(windowManager);
        statusBarHelper.detach(windowManager);
    }

    /**
     * Makes the button visible, lays it out against the current screen size and hides the menu.
     */
    public void showViews() {
        floatView.setVisibility(View.VISIBLE);

        floatView.relayout();
        menuView.hide(windowManager);
    }

    /**
     * Removes the views with null checks but leaves attached as it is, so attachIfReady still
     * returns early afterwards.
     */
    public void detachViews() {
        if (windowManager != null) {
            if (floatView != null)
                floatView.detach(windowManager);
            if (menuView != null)
                menuView.hide(windowManager);
            if (statusBarHelper != null)
                statusBarHelper.detach(windowManager);
        }
    }

    /**
     * Uses destroy rather than detach on all three views and clears attached.
     */
    public void removeViews() {
        attached = false;
        floatView.destroy(windowManager);
        menuView.destroy(windowManager);
        statusBarHelper.destroy(windowManager);
    }

    public int getStatusBarHeight() {
        return statusBarHelper.getStatusBarHeight();
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public static PanelController getPanelController() {
        return panelController;
    }

    /**
     * Synchronized so that concurrent callers share one build of the instance.
     */
    public static synchronized FloatWindowManager getInstance(Activity activity) {
        if (instance == null || instance.getActivity() == null || instance.getActivity().isDestroyed()) {
            String username = BaseInfoStore.getDeviceToken(activity);
            // Example: a token "abc" has length 3 and sets hasUserName; "ab" does not.
            if (!StringUtils.isEmpty(username) && username.length() > 2) {
                hasUserName = true;
            }
            // The button is 45 dp across, converted to pixels, and starts at the right-center
            // position.
            int floatingDiameter = DensityUtil.dip2px(activity, 45.0F);
            Drawable drawable = ResourceManager.getInstance().getDrawable(ResUtil.getDrawableId(activity, "mqaw_dragon_img"));
            FloatConfig mqawFloatConfig = new FloatConfig(floatingDiameter, drawable, FloatConfig.Position.RIGHT_CENTER);

            mqawFloatConfig.setDraggable(true);
            if (hasUserName) {
                // The menu is 180 dp wide and 45 dp high.
                int menuWidth = DensityUtil.dip2px(activity, 180.0F);
                int menuHeight = DensityUtil.dip2px(activity, 45.0F);
                MenuConfig mqawMenuConfig = new MenuConfig(menuWidth, menuHeight);
                instance = new FloatWindowManager(activity, mqawFloatConfig, mqawMenuConfig);

                instance.buildMenuItems();
            } else {
                instance = new FloatWindowManager(activity, mqawFloatConfig, null);
            }
            // Runs after instance is assigned, and replaces the static PanelController.
            instance.initCallbacks();

        } else {
            // Reuses the live manager and only swaps the activity; windowManager stays the one
            // fetched when the manager was built.
            instance.setActivity(activity);
        }
        return instance;
    }

    /**
     * Initialized at its declaration, which runs before the constructor body.
     */
    public List<MenuItem> menuItems = new ArrayList<MenuItem>();

    /**
     * Needs windowManager set; the size is written into the Point in pixels.
     */
    public void measureScreen()
    {
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
    }

    /**
     * Remeasures before showViews so the relayout uses the new width and height, for example after
     * a rotation swaps them.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        measureScreen();
        showViews();
    }

    public void setAttachCallback(AttachCallback attachCallback) {
        this.attachCallback = attachCallback;
    }
}
