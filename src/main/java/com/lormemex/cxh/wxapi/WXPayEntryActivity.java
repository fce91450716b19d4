/*
 * Weixin payment result activity whose behaviour is inherited entirely from
 * AbsWXPayCallbackActivity.
 */
package com.lormemex.cxh.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity extends AbsWXPayCallbackActivity {

}
