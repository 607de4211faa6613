/*
 * Contract for an overlay that attaches to a context and reports or takes its x and y position.
 */
package com.cyvalio.sdk.core.overlay;

import android.content.Context;

public interface OverlayListener {

	public void attachTo(Context context);
	
	public int[] getPosition();

	public void setPosition(int x, int y);
}
