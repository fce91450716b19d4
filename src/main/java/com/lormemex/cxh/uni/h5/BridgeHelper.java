/*
 * Exposes two native handlers to JavaScript running in a BridgeWebView: one closes the hosting
 * activity and one returns the current IM user's info as JSON. The constructor registers both, so
 * they are live as soon as the helper is built.
 */
package com.lormemex.cxh.uni.h5;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.lormemex.cxh.tencentIM.bean.UserInfo;
import com.lormemex.cxh.uni.BaseBridgeHelper;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;

public class BridgeHelper extends BaseBridgeHelper {

    private static final String TAG = BridgeHelper.class.getName();

    private Context context;
    private BridgeWebView mWebView;

    /**
     * The context must be an Activity, because the navigateBack handler casts it in order to
     * finish the page.
     */
    public BridgeHelper(Context context, BridgeWebView webView) {
        this.context = context;
        this.mWebView = webView;
        navigateBack();
        getUserInfo();
    }

    /**
     * 返回
     */
    public void navigateBack() {
        // The handler never calls function, so the JS side gets no reply before the page closes.
        mWebView.registerHandler("navigateBack", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                ((Activity) context).finish();
            }
        });
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo() {
        mWebView.registerHandler("getUserInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The JS callback is kept in the inherited field, and then the inherited setResult
                // is called with code 200 and the user JSON.
                callback = function;
                JSONObject jsonObject = UserInfo.getInstance().getUserInfo();
                setResult(200, "获取用户信息", jsonObject);
            }
        });
    }

}
