/*
 * Provides one lazily created, shared holder for the default dialog parameters and default icon,
 * with chained setters that replace either value.
 */
package com.cyvalio.sdk.core.config2;

import android.graphics.drawable.Drawable;

import com.cyvalio.sdk.core.dialog.DialogParams;
import com.cyvalio.sdk.core.ui2.IconFactory;

/**
 * 全局的Dialog配置
 */

public class DialogConfig {
    /**
     * volatile lets the double-checked locking in getInstance hand a fully built instance to other
     * threads.
     */
    public static volatile DialogConfig instance = null;

    public DialogParams dialogParams;

    /**
     * 默认Icon
     */
    public Drawable defaultIcon;

    public DialogConfig() {
        dialogParams = new DialogParams();
        // XuiEnv.getContext throws unless XuiEnv.setApplication ran first, so the first
        // getInstance call must come after that.
        defaultIcon = IconFactory.getDefaultIcon(XuiEnv.getContext());
    }

    public static DialogConfig getInstance() {
        if (instance == null) {
            synchronized (DialogConfig.class){
                if (instance == null) {
                    instance = new DialogConfig();
                }
            }
        }
        return instance;
    }

    public DialogConfig setDialogParams(DialogParams dialogParams) {
        this.dialogParams = dialogParams;
        return this;
    }

    public DialogParams getDialogParams() {
        return dialogParams;
    }

    public DialogConfig setDefaultIcon(Drawable defaultIcon) {
        this.defaultIcon = defaultIcon;
        return this;
    }

    public Drawable getDefaultIcon() {
        return defaultIcon;
    }
}
