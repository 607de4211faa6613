/*
 * Shows the result of binding a phone number to an account, or unbinding it, inside a stack
 * managed by a ViewStackController. The constructor chooses the message by comparing the given
 * title with the two localized success titles. It then puts the phone number into an HTML template
 * and stores the title. The attach hook pushes that title to the host's title bar, and the detach
 * hook clears it. Tapping the confirm button pops this view off the host stack.
 */
package com.cyvalio.sdk.core.dialog2;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.model.BaseInfoStore;
import com.cyvalio.sdk.core.ui2.MessageUtil;
import com.cyvalio.sdk.core.ui3.BaseContainerView;
import com.cyvalio.sdk.core.ui3.ViewStackController;

/**
 *         绑定结果界面
 */
public class BindResultView extends BaseContainerView {

	public Button confirmButton;
	public Context context;

	public ViewStackController host;

	public TextView line2Text;
	public String title = "";
	public TextView resultText;

	/**
	 * HTML template with a single '?' that is replaced by the phone number, so the number appears
	 * in the highlight color between two grey fragments.
	 */
	public final String bindSuccessMessage = "<span><font color='#535353'>您的手机</font>"
			+ "<font color='#ff7700'>?</font>"
			+ "<font color='#535353'>绑定账号成功</font></span> ";

	public final String unbindSuccessMessage = "<span><font color='#535353'>您的账号已与手机</font>"
			+ "<font color='#ff7700'>?</font>"
			+ "<font color='#535353'>解除绑定</font></span> ";

	/**
	 * title must not be null, because equalsIgnoreCase is called on it. phoneNumber must not be
	 * null when the title matches, because String.replace throws on a null replacement. If the
	 * title matches neither success string, both text views keep their layout defaults and
	 * this.title stays empty.
	 */
	public BindResultView(Context context, ViewStackController host, String title, String resultTips, String phoneNumber) {
		super(context, ResUtil.getLayoutId(context, "mqaw_result_view"));

		this.host = host;
		this.context = context;

		confirmButton = (Button) this.findViewById(ResUtil.getId(context, "mqaw_result_confirm_bt"));
		confirmButton.setOnClickListener(this);

		line2Text = (TextView) this.findViewById(ResUtil.getId(context, "mqaw_rst_line2_1"));

		resultText = (TextView) this.findViewById(ResUtil.getId(context, "mqaw_bindunbind_rst"));

		BaseInfoStore.getChannelId(this.context);
		BaseInfoStore.getAccount(this.context);
		// 绑定
		if (title.equalsIgnoreCase(MessageUtil.getString(getContext(), ResUtil.getStringId(context, "mqaw_bind_success_title")))) {
			this.title = title;
		
			String tempMessage = bindSuccessMessage.replace("?", phoneNumber);
			resultText.setText(Html.fromHtml(tempMessage));
			// The int overload of setText treats this id as a string resource.
			line2Text.setText(ResUtil.getStringId(context, "mqaw_rst_afteryes"));
		}
		// 解绑
		else if (title.equalsIgnoreCase(MessageUtil.getString(getContext(), ResUtil.getStringId(context, "mqaw_unbind_success_title")))) {
			this.title = title;
			String tempMessage = unbindSuccessMessage.replace("?", phoneNumber);
			resultText.setText(Html.fromHtml(tempMessage));

			line2Text.setText(ResUtil.getStringId(context, "mqaw_rst_afterno"));
		}

	}

	@Override
	public void onAttachedToWindow() {
		// Runs on every attach, so showing the view again restores the title bar with the stored
		// title; the detach hook undoes both calls.
		this.host.showTitleBar(true);
		this.host.setTitleDesc(View.VISIBLE, this.title);

		super.onAttachedToWindow();
	}

	@Override
	public void onDetachedFromWindow() {
		this.host.showTitleBar(false);
		this.host.setTitleDesc(View.GONE, "");

		super.onDetachedFromWindow();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResUtil.getId(context, "mqaw_result_confirm_bt")) {
			this.host.popViewFromStackWithUpdatedContent();
		}
	}

}
