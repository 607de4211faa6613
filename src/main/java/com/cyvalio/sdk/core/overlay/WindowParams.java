/*
 * Builds WindowManager.LayoutParams for overlay windows and chooses the window type from the
 * context and the SDK level. An activity context gets an application window. Any other context,
 * including null, gets a system overlay type that depends on the platform version.
 */
package com.cyvalio.sdk.core.overlay;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

public class WindowParams {

	/**
	 * Static flag set by each FloatWindowManager construction; nothing here reads it.
	 */
	public static boolean initialized;

	/**
	 * Gives non-focusable wrap-content params, the same as getLayoutParams(context, false).
	 */
	public static WindowManager.LayoutParams getDefaultLayoutParams(Context context) {
		return getLayoutParams(context, false);
	}

	/**
	 * Returns a zero-size window at the top left that takes no focus and lets outside touches pass
	 * through. Example: with a non-activity context the type is TYPE_PHONE on SDK 25 and
	 * TYPE_APPLICATION_OVERLAY on SDK 26 or later.
	 */
	public static WindowManager.LayoutParams getOverlayLayoutParams(Context context){
		WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
		mParams.width = 0;
		mParams.height = 0;
		mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		mParams.gravity = Gravity.TOP | Gravity.LEFT;
		if (context != null && context instanceof Activity) {
			mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		} else{
	        	if (Build.VERSION.SDK_INT >= 26) {
	        		mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
	        	} else if (Build.VERSION.SDK_INT >= 25) {
	        		mParams.type = WindowManager.LayoutParams.TYPE_PHONE;
	        	} else {
	        		mParams.type = WindowManager.LayoutParams.TYPE_TOAST;
	        	}
		}
		return mParams;
	}
	/**
	 * When focusable is true, the flags are rebuilt without FLAG_NOT_FOCUSABLE so the window can
	 * take key input. Both flag sets keep watching outside touches, drawing beyond screen limits
	 * and not being touch-modal.
	 */
	public static WindowManager.LayoutParams getLayoutParams(Context context, boolean focusable) {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

		if (focusable) {
			params.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
					WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		}
		if (context != null && context instanceof Activity) {
			params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		} else{
	        	// Below SDK 25 the type depends on a case-insensitive manufacturer match, which
	        	// picks TYPE_PHONE, while other devices get TYPE_TOAST. SDK 25 gets TYPE_PHONE and
	        	// SDK 26 or later gets TYPE_APPLICATION_OVERLAY.
	        	if (Build.VERSION.SDK_INT < 25) {
	        		if ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
	        			params.type = WindowManager.LayoutParams.TYPE_PHONE;
	        		} else {
	        			params.type = WindowManager.LayoutParams.TYPE_TOAST;
	        		}
	        	} else if (Build.VERSION.SDK_INT < 26) {
	        		params.type = WindowManager.LayoutParams.TYPE_PHONE;
	        	} else {
	        		params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
	        	}
		}

		// A 32-bit format with alpha lets translucent parts of the views blend, and top-left
		// gravity makes x and y offsets from the screen's top-left corner.
		params.format = PixelFormat.RGBA_8888;
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		return params;
	}

}
