package com.cyvalio.sdk.core.dialog;

/**
 * 全局弹框参数，由 DialogConfig 持有
 */
public class DialogParams {
}
