/*
 * Provides a LinearLayout base for themed screens. Each constructor places a main content view,
 * inflated from a layout id, given directly or set under a title view, and every constructor
 * except the context-only one calls setFactory. setFactory puts a new ThemeViewFactory on the
 * inflater and registers the view with ResourceManager, so that onThemeUpdate can ask that factory
 * to restyle the views recorded through setupView and setupViewList. Subclasses supply the click
 * handling.
 */
package com.cyvalio.sdk.core.ui3;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.cyvalio.sdk.core.skin.AttrPair;
import com.cyvalio.sdk.core.theme.ThemeListener;
import com.cyvalio.sdk.core.resource.ResourceManager;
import com.cyvalio.sdk.core.skin.ThemeViewFactory;
import com.cyvalio.sdk.core.util.DensityUtil;
import com.cyvalio.sdk.core.log.Logger2;

import java.util.List;

/**
 * 主内容容器View,带主题
 * 
 */
public abstract class BaseContainerView extends LinearLayout implements View.OnClickListener, ThemeListener {
	
	public LayoutInflater inflater;
	public ThemeViewFactory viewFactory;
	public View mainView;
	
	public BaseContainerView(Context context) {
		super(context);
	}
	
	/**
	 * 
	 * @param context
	 * @param layoutId
	 */
	public BaseContainerView(Context context, int layoutId) {
		super(context);
		this.inflater = LayoutInflater.from(context);
		// setFactory runs before inflating so that views created from layoutId pass through the
		// theme factory.
		setFactory(context);
		mainView = this.inflater.inflate(layoutId, null);
		mainView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		addView(mainView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
	}
	
	/**
	 * 是否显示标题
	 * 
	 * @param show
	 */
	public void setShowTitle(boolean show) {
		
	}
	
	/**
	 * 构造, 自定义主View
	 * 
	 * @param context
	 * @param contentView
	 */
	public BaseContainerView(Context context, View contentView) {
		super(context);
		this.mainView = contentView;
		setFactory(context);
		this.mainView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		this.addView(this.mainView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
	}
	
	/**
	 * 构造, 标题View在上, 主View在下
	 * 
	 * @param context
	 * @param titleView
	 * @param contentView
	 */
	public BaseContainerView(Context context, View titleView, View contentView) {
		super(context);
		setFactory(context);
		// Vertical stack: the title takes its own height and the content fills the rest.
		this.setOrientation(LinearLayout.VERTICAL);
		this.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		this.mainView = contentView;
		contentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		this.addView(this.mainView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
	}
	
	/**
	 * 
	 * @param context
	 */
	private void setFactory(Context context) {
		// Constructors that receive a ready view have no inflater yet, so one is made here.
		if (null == inflater) {
			inflater = LayoutInflater.from(context);
		}
		 // 替换为新的主题view factory
        try {
        	// Only an installed ThemeViewFactory is reused; any other factory counts as none.
        	viewFactory = inflater.getFactory() instanceof ThemeViewFactory ? (ThemeViewFactory) inflater.getFactory() : null;
        	if (viewFactory == null) {
        		if (inflater.getFactory() != null) {
        			// 已装有别的 factory（如 compat activity 的）：在克隆的 inflater 上装主题 factory，与它合并
        			inflater = inflater.cloneInContext(context);
        		}
        		viewFactory = new ThemeViewFactory();
        		inflater.setFactory(viewFactory);
        	} else {
        		// An existing theme factory is replaced by a new one, so views registered with the
        		// old one are not restyled by the new one.
        		inflater.setFactory(null);
        		viewFactory = new ThemeViewFactory();
        		inflater.setFactory(viewFactory);
        	}
        } catch (Exception e) {
        }
		// Registration happens even if installing the factory failed, so onThemeUpdate is still
		// called.
		ResourceManager.getInstance().registerListener(this);
	}
	
	/**
	 * Needs viewFactory, which only the constructors that call setFactory set.
	 */
	public void setupView(View view, String tag, int id) {
		viewFactory.registerView(getContext(), view, tag, id);
	}
	
	/**
	 * 更换主题View中的所有view
	 */
	@Override
	public void onThemeUpdate() {
		try {
			// Reads the factory back from the inflater; a non-theme factory makes the cast throw
			// and the previous viewFactory is kept, while a null one leaves nothing to apply.
			viewFactory = (ThemeViewFactory) inflater.getFactory();
        } catch (Exception e) {
        }
		
		if (viewFactory != null) {
			viewFactory.applyTheme();
		}
	}
	
	/**
	 * 
	 * @param web
	 */
	public void setMainViewAsWebView(WebView web) {
		this.setOrientation(LinearLayout.VERTICAL);
		this.mainView = web;
		this.addView(mainView);
	}
	
	public void setupViewList(View view, List<AttrPair> attrs) {
		viewFactory.registerView(getContext(), view, attrs);
	}
	
	/**
	 * 
	 * @param progress
	 * @param web
	 */
	public void addProgressAndWebView(ProgressBar progress, WebView web) {
		this.setOrientation(LinearLayout.VERTICAL);
		// The progress bar spans the full width at 2 dp converted to pixels and sits above the web
		// view, which gets default layout params.
		this.addView(progress, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, DensityUtil.dip2px(this.getContext(), 2)));
		this.mainView = web;
		this.addView(mainView);
	}
	
	
	/**
	 * 
	 * @param context
	 * @param layoutId
	 * @param width
	 * @param height
	 * @param gravity
	 */
	public BaseContainerView(Context context, int layoutId, int width, int height, int gravity) {
		super(context);
		// Horizontal and centred; the main view gets the requested width and height.
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER);
		this.inflater = LayoutInflater.from(context);
		setFactory(context);
		mainView = this.inflater.inflate(layoutId, null);
		mainView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		// Measuring with unspecified specs gives the content's natural size before it is attached.
		mainView.measure(widthMeasureSpec, heightMeasureSpec);
		int mh = mainView.getMeasuredHeight();
		int mw = mainView.getMeasuredWidth();
		WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		int screenHeight = outMetrics.heightPixels;
		Log.e("real view data", width+"   .....   "+height);
		Log.e("measure data", mw+"   :   "+mh);
		// Only when the screen is taller than the measured content: gravity 0 centres by measured
		// height (screen 1920, measured 600 gives top padding 660), gravity 1 by the requested
		// height (height 800 gives 560), and any other value adds no padding.
		if (screenHeight > mh) {
			if (gravity == 0) {
				this.setPadding(0, (screenHeight - mh)/2, 0, 0);
			}else if (gravity == 1) {
				this.setPadding(0, (screenHeight - height)/2, 0, 0);
			}
			
		}
		Logger2.log("loginView - width="+mw+",height="+mh);
		this.addView(mainView);
		
	}

 
   
}
