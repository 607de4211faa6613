/*
 * Called on the main thread after a skin has been installed.
 */
package com.cyvalio.sdk.core.theme;

/**
 * 换肤监听，皮肤加载完成后由 ResourceManager 通知
 */
public interface ThemeListener {
    void onThemeUpdate();
}
