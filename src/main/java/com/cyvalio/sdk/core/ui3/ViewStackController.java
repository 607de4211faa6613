package com.cyvalio.sdk.core.ui3;

import android.app.Dialog;

/**
 * Operations a host provides to container views: a stack of BaseContainerView pages, a stack of
 * dialogs, one waiting dialog, toasts and title bar controls.
 */
public interface ViewStackController {
	
	/**
	 * 
	 * @param view
	 */
	public void pushViewToStack(BaseContainerView view);
	
	/**
	 * 
	 */
	public void popViewFromStack();
	
	/**
	 * 
	 */
	public void popViewFromStackWithUpdatedContent();
	
	/**
	 * 将dialog放入堆栈
	 * 
	 * @param dialog
	 */
	public void pushDialogToStack(Dialog dialog);
	
	/**
	 * 
	 */
	public void popDialogFromStack();
	
	/**
	 * 
	 */
	public void showWaitingDialog();
	
	/**
	 * 
	 */
	public void cancelWaitingDialog();
	
	/**
	 * 显示toast
	 */
	public void showToastMsg(String msg);
	
	/**
	 * 显示与隐藏标题栏
	 * 
	 * @param isShow
	 */
	public void showTitleBar(boolean isShow);
	
	/**
	 * 设置标题步骤描述
	 * 
	 * @param step
	 * @param text
	 */
	public void setTitleDesc(int step, String text);
	
	/**
	 * 设置标题步骤1内容
	 * 
	 * @param text
	 */
	public void setTitleStep1Content(String text);
	
	/**
	 * 设置标题步骤2内容
	 * 
	 * @param text
	 */
	public void setTitleStep2Content(String text);
	
	/**
	 * 控制标题步骤的显示
	 * 
	 * @param show
	 * @param hide
	 */
	public void showTitleSteps(int show, int hide);

	/**
	 * 显示logo标题栏
	 */
	public void showLogoBar(int id);
	
}
