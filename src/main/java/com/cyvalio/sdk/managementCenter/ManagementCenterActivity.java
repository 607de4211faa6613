/*
 * Hosts a management-center screen that shows one container view at a time, taken from the top of
 * a view stack. The static open methods start it with a view id and source flags in the intent.
 * onCreate reads those extras before initView builds the tab titles from config switches and shows
 * the first view. A tab click or menu click replaces the stack with a single root view, while
 * pushed views stack above it. Back pops the stack and closes the activity once it is empty.
 */
package com.cyvalio.sdk.managementCenter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvalio.sdk.IBindPhoneCallback;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.account.AccountManageView;
import com.cyvalio.sdk.core.account.ActivityGiftBagView;
import com.cyvalio.sdk.core.account.GiftBagView;
import com.cyvalio.sdk.core.account.MyManageView;
import com.cyvalio.sdk.core.account.NoticeView;
import com.cyvalio.sdk.core.account.ThirdPartyBindView;
import com.cyvalio.sdk.core.facade.SdkFacade;
import com.cyvalio.sdk.core.log.Logger2;
import com.cyvalio.sdk.core.dialog.LoadingDialog;
import com.cyvalio.sdk.core.model.BaseInfoStore;
import com.cyvalio.sdk.core.config.GlobalConfig;
import com.cyvalio.sdk.core.ui2.AppUtils;
import com.cyvalio.sdk.core.ui2.MessageUtil;
import com.cyvalio.sdk.core.ui3.BaseContainerView;
import com.cyvalio.sdk.core.ui3.ViewStackController;
import com.cyvalio.sdk.core.router.ServiceRouter;
import com.cyvalio.sdk.v2.skin.manager.base.BaseActivity;
import com.cyvalio.sdk.v2.widget.tabbar.EasyIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Serves as the ViewStackController for the container views it creates, each of which gets this
 * activity as both context and controller.
 */
public class ManagementCenterActivity extends BaseActivity implements View.OnClickListener, ViewStackController {
	/**
	 * Intent extra holding an int view id; when absent, onCreate falls back to a default that
	 * depends on the ad switch.
	 */
	public static final String MC_VIEW_ID = "mc_view_id";
	public static final String MC_OPEN_FROM_BUTTON = "mc_open_source";
	public static final String MC_OPEN_FOR_BIND = "mc_open_for_bind";

	/**
	 * Ids handled by showViewById; the tab listener and onClick reach only some of them, and the
	 * rest arrive through the MC_VIEW_ID extra.
	 */
	public static final int MY_MANAGEMENT_VIEW_ID = 1;
	public static final int GIFT_BAG_VIEW_ID = 2;
	public static final int HOT_GAMES_VIEW_ID = 3;
	public static final int BIND_PHONE_VIEW_ID = 4;
	public static final int BBS_VIEW_ID = 5;
	public static final int CUSTOMER_SERVICES_VIEW_ID = 6;
	public static final int ACTIVITY_GIFT_BAG_ID = 7;
	public static final int NOTICE_ID = 8;
	public static final int BIND_THIRD_VIEW_ID = 9;

	/**
	 * Static, so they are shared by every instance and overwritten by each onCreate that has an
	 * intent.
	 */
	public static boolean isOpenedFromButton = false;
	public static boolean isOpenedForBindPhone = false;

	/**
	 * Replaced in onCreate before initView reads it, so this default holds only if the activity
	 * has no intent.
	 */
	private int cur_view_id = 1;
	public LinearLayout currentView;
	public AsyncTask<?, ?, ?> async = null;

	/**
	 * The bottom element is the root view of the current tab, and the top element is the one on
	 * screen; its size decides whether back pops or closes.
	 */
	private Stack<BaseContainerView> vStack = new Stack<BaseContainerView>();
	private ScrollView content;
	private TextView titleDes;
	private Button titleStep1, titleStep2;
	private LinearLayout titleBar, shadowLayout, logoBar;
	public LinearLayout titleSteps;
	/**
	 * One params object, reused for each view that updateContent adds.
	 */
	private FrameLayout.LayoutParams scrollViewLayoutParams = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT,
			FrameLayout.LayoutParams.MATCH_PARENT);

	private Dialog waitingDialog = null;
	public EasyIndicator mEasyIndicator;
	private LinearLayout menu_items;
	public RelativeLayout backBt;
	/**
	 * Static, and assigned before startActivity, so it is already set when the new activity
	 * starts.
	 */
	public static IBindPhoneCallback bindCallback;

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets the caller pass a non-Activity context such as the application
	 * context.
	 */
	public static void openBindThirdFromButton(Context c){
		Intent intent = new Intent(c, ManagementCenterActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(MC_VIEW_ID, BIND_THIRD_VIEW_ID);
		intent.putExtra(MC_OPEN_FROM_BUTTON, true);
		c.startActivity(intent);
	}

	/**
	 * MC_OPEN_FROM_BUTTON is not put here, so isOpenedFromButton becomes false and leaving the
	 * last view calls showDragonController.
	 */
	public static void openUserManagementCenterForBind(Context c, IBindPhoneCallback callback){
		Intent intent = new Intent(c, ManagementCenterActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(MC_VIEW_ID, BIND_PHONE_VIEW_ID);
		intent.putExtra(MC_OPEN_FOR_BIND, true);
		ManagementCenterActivity.bindCallback = callback;
		c.startActivity(intent);
	}

	/**
	 * Sets the from-button flag, so closing this screen skips showDragonController in
	 * onBackPressed.
	 */
	public static void openUserManagementCenterFromButton(Context c){
		Intent intent = new Intent(c, ManagementCenterActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(MC_VIEW_ID, MY_MANAGEMENT_VIEW_ID);
		intent.putExtra(MC_OPEN_FROM_BUTTON, true);
		c.startActivity(intent);
	}

	@Override
	public void showTitleBar(boolean show){
		// The null checks cover calls made before initView has looked up titleBar.
		if(show){
			if(titleBar!=null)
				titleBar.setVisibility(View.VISIBLE);
		}else{
			if(titleBar!=null)
				titleBar.setVisibility(View.GONE);
		}
	}

	public void showShadowView(boolean noColour){
		if(noColour){
			shadowLayout.setBackgroundDrawable(this.getBaseContext().getResources().getDrawable(
					ResUtil.getDrawableId(this.getBaseContext(), "mqaw_shadow")));
		}else{
			// Opaque solid colour: the leading ff is the alpha byte.
			shadowLayout.setBackgroundColor(0xfff5f4ed);
		}
	}

	@Override
	public void setTitleDesc(int visibility, String desc){
		titleDes.setVisibility(visibility);
		// A null desc changes only visibility and keeps the previous text.
		if(desc!=null)
			titleDes.setText(desc);
	}

	public void showMenuItems(int visibility, int box_id){
		menu_items.setVisibility(visibility);
	}

	@Override
	public void showTitleSteps(int visibility, int step){
		titleSteps.setVisibility(visibility);
		// Steps other than 1 or 2 change visibility but keep the current selection.
		if(step==1){
			titleStep1.setSelected(true);
			titleStep2.setSelected(false);
		}else if(step==2){
			titleStep1.setSelected(false);
			titleStep2.setSelected(true);
		}
	}

	@Override
	public void setTitleStep1Content(String s){
		titleStep1.setText(s);
	}

	@Override
	public void setTitleStep2Content(String s){
		titleStep2.setText(s);
	}

	/**
	 * Every tab clears the stack, so its view is the root and a back press from it closes the
	 * activity. cur_view_id is stored even for ids with no case, which leave the stack and
	 * content unchanged.
	 */
	private void showViewById(int id){
		cur_view_id=id;
		switch(id){
			case MY_MANAGEMENT_VIEW_ID:
				this.vStack.clear();
				pushViewToStack(new MyManageView(this, this));
				break;
			case GIFT_BAG_VIEW_ID:
				this.vStack.clear();
				pushViewToStack(new GiftBagView(this, this));
				break;
			case BIND_THIRD_VIEW_ID:
				this.vStack.clear();
				pushViewToStack(new ThirdPartyBindView(this, this));
				break;
			case NOTICE_ID:
				this.vStack.clear();
				pushViewToStack(new NoticeView(this, this));
				break;
			case ACTIVITY_GIFT_BAG_ID:
				this.vStack.clear();
				pushViewToStack(new ActivityGiftBagView(this, this));
				break;
			case BIND_PHONE_VIEW_ID:
				this.vStack.clear();
				pushViewToStack(new AccountManageView(this, this));
				break;
			// MyManageView is made the root before the router opens the customer service page, so
			// the content area is not left showing a stale view.
			case CUSTOMER_SERVICES_VIEW_ID:
				this.vStack.clear();
				pushViewToStack(new MyManageView(this, this));
				ServiceRouter.getInstance().open(this, ServiceRouter.PAGE_CUSTOMER_SERVICE);
				break;
		}
	}

	public void initView(){

		// Labels are resolved once and captured by the tab listener, which matches clicks by text;
		// if two labels were equal, the earlier branch would win.
		String msg_myAcct = MessageUtil.getString(this, ResUtil.getStringId(this, "mqaw_m_title_my"));
		String msg_giftBag = MessageUtil.getString(this, ResUtil.getStringId(this, "mqaw_m_gift_bag"));
		String msg_giftBagActivity = MessageUtil.getString(this, ResUtil.getStringId(this, "mqaw_m_title_gift_bag"));
		String msg_notice = MessageUtil.getString(this, ResUtil.getStringId(this, "mqaw_m_title_notice"));

		mEasyIndicator = this.findViewById(ResUtil.getId(this.getBaseContext(), "mqaw_title_indicator"));

		titleBar = this.findViewById(ResUtil.getId(this.getBaseContext(), "mqaw_title_bar"));
		titleDes = this.findViewById(ResUtil.getId(this.getBaseContext(), "mqaw_title_desc"));
		titleSteps = this.findViewById(ResUtil.getId(this.getBaseContext(), "mqaw_title_steps"));
		titleStep1 = this.findViewById(ResUtil.getId(this.getBaseContext(), "mqaw_step1"));
		titleStep2 = this.findViewById(ResUtil.getId(this.getBaseContext(), "mqaw_step2"));
		shadowLayout = this.findViewById(ResUtil.getId(this.getBaseContext(), "mqaw_account_title_shadow"));


		menu_items = this.findViewById(ResUtil.getId(this.getBaseContext(), "mqaw_menu_items"));
		// List order is tab order. For example, with ad switch 0, both GlobalConfig switches at 1
		// and another channel, the titles are my account, activity gift bag, notice.
		List<String> arrayList = new ArrayList<>();
		arrayList.add(msg_myAcct);
		//礼包管理项配置为1时如果当前项目没有隐藏礼包管理
		if(BaseInfoStore.getAdSwitch(this)==1) {
			arrayList.add(msg_giftBag);
		}
		// The activity gift bag and notice tabs share the same channel exclusion, so for that
		// channel neither appears whatever the switches say.
		if(GlobalConfig.activityGiftBagSwitch == 1 && !"11011".equals(AppUtils.getChannelId(this))){
			arrayList.add(msg_giftBagActivity);
		}
		if(GlobalConfig.noticeSwitch == 1 && !"11011".equals(AppUtils.getChannelId(this))){
			arrayList.add(msg_notice);
		}
		backBt = this.findViewById(ResUtil.getId(
				this.getBaseContext(), "mqaw_back"));
		backBt.setOnClickListener(this);
		content = this.findViewById(ResUtil.getId(
				this.getBaseContext(), "mqaw_m_content"));
		String[] indicatorTitles = arrayList.toArray(new String[arrayList.size()]);
		mEasyIndicator.setTabTitles(indicatorTitles);
		// Matching by title rather than position keeps each tab tied to its view even when
		// switched-off tabs shift the positions.
		mEasyIndicator.setOnTabClickListener(new EasyIndicator.b() {
			@Override
			public void a(String title, int position) {
				if(msg_myAcct.equals(title)){
					showViewById(MY_MANAGEMENT_VIEW_ID);
				}else if(msg_giftBag.equals(title)){
					showViewById(GIFT_BAG_VIEW_ID);
				}else if(msg_giftBagActivity.equals(title)){
					showViewById(ACTIVITY_GIFT_BAG_ID);
				}else if(msg_notice.equals(title)){
					showViewById(NOTICE_ID);
				}
			}
		});
		// The initial view comes from the intent even when it has no tab, as with
		// BIND_THIRD_VIEW_ID.
		showViewById(cur_view_id);

	}

	@Override
	public void onBackPressed(){
		// Same monitor as the synchronized pushViewToStack, so a push and a pop cannot interleave.
		synchronized(this){
			// An empty stack is ignored and the activity stays open.
			if(this.vStack == null || this.vStack.isEmpty() ||this.vStack.size() == 0){
				return;
			}
			// Pop first, then look. For [root, detail], the pop leaves root, which is redisplayed.
			// For [root], the stack becomes empty and the activity closes.
			this.popViewFromStack();

			if(this.vStack.size() > 0){
				BaseContainerView bcv = this.vStack.peek();
				updateContent(bcv);
			}else{
				// showDragonController runs only when the screen was not opened from the button.
				if (!isOpenedFromButton) {
					SdkFacade.getInstance().showDragonController(this);
				}
				super.onBackPressed();
			}
		}
	}

	@Override
	public void showToastMsg(final String msg){
		// Posting to the UI thread lets container views report from background work.
		runOnUiThread(new Runnable(){
			@Override
			public void run(){
				Toast.makeText(ManagementCenterActivity.this, msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void showWaitingDialog(){
		// Any previous dialog is dismissed first, so only one dialog is referenced at a time.
		this.cancelWaitingDialog();
		waitingDialog = new LoadingDialog(this);
		waitingDialog.setCanceledOnTouchOutside(false);
		// The back key can cancel it but an outside touch cannot. Cancelling toasts a message and
		// turns the top view's title back on.
		waitingDialog.setCancelable(true);
		waitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog){
				if(vStack.size()>0){
					showToastMsg(MessageUtil.getString(ManagementCenterActivity.this.getBaseContext(),
							ResUtil.getStringId(ManagementCenterActivity.this.getBaseContext(), "mqaw_operate_cancelled")));
					BaseContainerView bcv = vStack.peek();
					bcv.setShowTitle(true);
				}
			}
		});
		waitingDialog.show();
	}

	@Override
	public void cancelWaitingDialog(){
		if(waitingDialog!=null&&waitingDialog.isShowing()){
			waitingDialog.dismiss();
		}
		// Cleared even when the dialog was not showing, so a later call sees null.
		waitingDialog = null;
	}

	@Override
	public void popViewFromStackWithUpdatedContent(){
		// Goes through onBackPressed, so popping the last view also closes the activity.
		this.onBackPressed();
	}

	public void updateContent(View view){
		content.setVisibility(View.VISIBLE);
		// ScrollView accepts only one direct child and throws if a second is added, so the old
		// view must be removed first.
		content.removeAllViews();
		content.addView(view, scrollViewLayoutParams);
	}

	@Override
	public void pushDialogToStack(Dialog dialog){
	}

	@Override
	public void popDialogFromStack(){
	}

	@Override
	public void showLogoBar(int visibility){
	}

	@Override
	public synchronized void pushViewToStack(BaseContainerView v){
		// Push and display happen together, so the view on screen is always the stack top.
		this.vStack.push(v);
		updateContent(v);
	}

	@Override
	public void popViewFromStack(){
		// The size guard turns a pop on an empty stack into a no-op instead of an
		// EmptyStackException.
		if(vStack.size()>0)
			vStack.pop();
	}

	@Override
	public void onClick(View v){
		int id = v.getId();
		// Ids are looked up by resource name on each click and compared with the clicked view's
		// id.
		if(id==ResUtil.getId(this.getBaseContext(), "mqaw_back")){
			this.onBackPressed();
		}else if(id==ResUtil.getId(this.getBaseContext(), "mqaw_menu_acct")){
			showViewById(MY_MANAGEMENT_VIEW_ID);
		}else if(id==ResUtil.getId(this.getBaseContext(), "mqaw_menu_serv")){
			showViewById(CUSTOMER_SERVICES_VIEW_ID);
		}else if(id==ResUtil.getId(this.getBaseContext(), "mqaw_menu_gift_bag")){
			showViewById(GIFT_BAG_VIEW_ID);
		}else if(id==ResUtil.getId(this.getBaseContext(), "mqaw_menu_activity_gift_bag")){
			showViewById(ACTIVITY_GIFT_BAG_ID);
		}else if(id==ResUtil.getId(this.getBaseContext(), "mqaw_menu_notice")){
			showViewById(NOTICE_ID);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getLayoutId(this.getBaseContext(), "mqaw_management_center_activity"));

		//适配异形屏
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P){
			// On API 28 and later, fullscreen layout plus short-edges cutout mode let the content
			// extend into a display cutout.
			this.getWindow().getDecorView()
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		}
		// Extras must be read here, before initView, because initView ends by showing cur_view_id.
		if(this.getIntent()!=null){
			// An explicit MC_VIEW_ID wins; otherwise the default is GIFT_BAG_VIEW_ID when the ad
			// switch is 1 and MY_MANAGEMENT_VIEW_ID when it is not.
			if(BaseInfoStore.getAdSwitch(this) == 1){
				//礼包管理功能开启,默认显示礼包管理
				cur_view_id = this.getIntent().getIntExtra(MC_VIEW_ID, GIFT_BAG_VIEW_ID);
			}else{
				cur_view_id = this.getIntent().getIntExtra(MC_VIEW_ID, MY_MANAGEMENT_VIEW_ID);
			}
			// Missing extras reset both static flags to false, so flags from an earlier launch do
			// not carry over.
			isOpenedFromButton = this.getIntent().getBooleanExtra(MC_OPEN_FROM_BUTTON, false);
			isOpenedForBindPhone = this.getIntent().getBooleanExtra(MC_OPEN_FOR_BIND, false);
			Logger2.log("ManagementCenterActivity Opened with viewid=" + cur_view_id + " isOpenedFromButton=" + isOpenedFromButton + " isOpenedForBindPhone=" + isOpenedForBindPhone);
		}
		initView();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
	}
}
