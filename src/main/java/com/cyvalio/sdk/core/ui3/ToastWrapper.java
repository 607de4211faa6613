/*
 * Builds a Toast from a custom layout and shows it a quarter of the screen height above the
 * bottom. makeToast or the constructor prepares the toast, and show positions it and then displays
 * it.
 */
package com.cyvalio.sdk.core.ui3;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;

/**
 * 使用自定义布局的Toast
 * 
 */
public class ToastWrapper {
	
	public Context context;
	public Toast toast;
	
	/**
	 * 
	 * @param context
	 * @param text
	 * @param duration
	 */
	public ToastWrapper(Context context, CharSequence text, int duration) {
		this.context = context;
		// With a null context no toast is built, and show does nothing.
		if (context == null) {
			return;
		}
		
		View view = LayoutInflater.from(context).inflate(ResUtil.getLayoutId(this.context, "mqaw_toast_layout"), null);
		
		TextView msg = (TextView) view.findViewById(ResUtil.getId(this.context, "mqaw_toast_game"));
		msg.setText(text);
		toast = new Toast(context);
		toast.setDuration(duration);
		toast.setView(view);
	}
	
	/**
	 * 
	 * @param context
	 * @param text
	 * @param duration
	 * @return
	 */
	public static ToastWrapper makeToast(Context context, CharSequence text, int duration) {
		return new ToastWrapper(context, text, duration);
	}
	
	/**
	 * 
	 */
	public void show() {
		if (toast != null && context != null) {
			adjustPosition();
			toast.show();
		}
	}
	
	public void adjustPosition() {
		if (toast != null) {
			// The context must be an Activity, since the window manager is read from it.
			Activity act = (Activity) context;
			Display display = act.getWindowManager().getDefaultDisplay();
			int height = display.getHeight();
			// Example: a display 1920 px tall gives a y offset of 480 px from the bottom edge.
			toast.setGravity(Gravity.BOTTOM, 0, height/4);
		}
	}

}
