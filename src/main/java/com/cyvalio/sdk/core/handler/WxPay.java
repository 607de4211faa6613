package com.cyvalio.sdk.core.handler;

/**
 * WeChat H5 payment: the order's page is opened like AliPay's; WebViewActivity hands weixin://
 * links to the WeChat app and loads wx.tenpay.com pages with the order's Referer.
 */
public class WxPay extends AliPay {
}
