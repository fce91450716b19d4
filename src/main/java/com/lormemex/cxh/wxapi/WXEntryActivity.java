/*
 * Weixin login callback activity; all of its behaviour comes from the uni-app
 * AbsWXCallbackActivity base.
 */
package com.lormemex.cxh.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {

}
