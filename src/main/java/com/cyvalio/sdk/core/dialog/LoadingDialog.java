/*
 * Builds a waiting dialog whose content is an inflated layout with an animated image. Its style,
 * layout, view id and animation are looked up by name at runtime through ResUtil, so each must
 * exist in the host's resources.
 */
package com.cyvalio.sdk.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;

/**
 * 等待框：透明背景上旋转的等待图标，点击外部不关闭
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, ResUtil.getStyleId(context, "mqaw_waiting_dialog"));
        View layout = LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "mqaw_waiting_dialog"), null);
        View image = layout.findViewById(ResUtil.getId(context, "mqaw_waiting_img"));
        // The animation is started on the image before the layout becomes the content view.
        image.startAnimation(AnimationUtils.loadAnimation(context, ResUtil.getAnimId(context, "mqaw_waiting_anim")));
        setCanceledOnTouchOutside(false);
        // The content fills the dialog window in both width and height.
        setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }
}
