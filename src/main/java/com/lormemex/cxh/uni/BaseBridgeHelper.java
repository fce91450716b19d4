/*
 * Builds the reply to a JavaScript bridge call: a JSON object with CODE, MSG and, when given,
 * DATA, serialized to a string and passed to a CallBackFunction. The shorter overloads fill in
 * null data or fall back to the shared callback field.
 */
package com.lormemex.cxh.uni;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import io.dcloud.feature.uniapp.utils.UniLogUtils;

public class BaseBridgeHelper {
    private static final String TAG = BaseBridgeHelper.class.getName();
    public CallBackFunction callback;

    public void setResult(int code, String msg) {
        setResult(code, msg, null);
    }

    public void setResult(int code, String msg, Object data) {
        setResult(callback, code, msg, data);
    }

    // An SDK reply comes after the handler has returned, when a later request may have replaced
    // the callback field, so it answers the function of its own request.
    public void setResult(CallBackFunction callback, int code, String msg) {
        setResult(callback, code, msg, null);
    }

    /**
     * Serialization or callback failures are caught and logged, so a failed reply never throws to
     * the caller. A null callback only logs.
     */
    public void setResult(CallBackFunction callback, int code, String msg, Object data) {
        try {
            JSONObject result = new JSONObject();
            result.put("CODE", code);
            result.put("MSG", msg);
            if (data != null) {
                result.put("DATA", data);
            }
            if (callback != null) {
                UniLogUtils.i(TAG+"--setResult", result.toString());
                callback.onCallBack(result.toString());
            } else {
                UniLogUtils.i(TAG+"--setResult", "callback==null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            UniLogUtils.i(TAG, Log.getStackTraceString(e));
        }
    }
}
