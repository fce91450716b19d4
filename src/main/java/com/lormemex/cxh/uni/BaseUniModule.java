/*
 * Reports the results of uni-app module calls to JavaScript as a fastjson object with CODE, MSG
 * and optional DATA. Subclasses store each call's UniJSCallback in the callback field. The
 * overloads without a callback argument answer through that field, and the others answer through
 * the callback handed in.
 */
package com.lormemex.cxh.uni;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.utils.UniLogUtils;

public class BaseUniModule extends UniModule {
    private static final String TAG = "BaseUniModule";
    /**
     * callbackKeepAlive is only read here, so a subclass must set it before any keepAlive reply,
     * or that reply is dropped.
     */
    protected UniJSCallback callback, callbackKeepAlive;

    protected void setResult(int code, String msg) {
        setResult(code, msg, null, false);
    }

    protected void setResult(int code, String msg, JSONObject data) {
        setResult(code, msg, data, false);
    }

    protected void setResult(int code, String msg, JSONArray data) {
        setResult(code, msg, data, false);
    }

    protected void setResult(int code, String msg, Object data, Boolean keepAlive) {
        setResult(callback, code, msg, data, keepAlive);
    }

    // An SDK reply comes after the call has returned, when a later call may have replaced the
    // callback field, so it answers the callback of its own call.
    protected void setResult(UniJSCallback callback, int code, String msg) {
        setResult(callback, code, msg, null, false);
    }

    protected void setResult(UniJSCallback callback, int code, String msg, Object data) {
        setResult(callback, code, msg, data, false);
    }

    /**
     * The parameter shadows the field, so a reply without keepAlive goes to the callback passed
     * in, not to the stored one.
     */
    protected void setResult(UniJSCallback callback, int code, String msg, Object data, Boolean keepAlive) {
        JSONObject result = new JSONObject();
        result.put("CODE", code);
        result.put("MSG", msg);
        if (data != null) {
            result.put("DATA", data);
        }
        // A keepAlive reply ignores the passed callback and uses callbackKeepAlive with
        // invokeAndKeepAlive, so the JS side can receive further replies. When that field is null,
        // nothing is sent or logged.
        if (keepAlive) {
            if (callbackKeepAlive != null) {
                callbackKeepAlive.invokeAndKeepAlive(result);
            }
        } else if (callback != null) {
            callback.invoke(result);
        } else {
            UniLogUtils.i("callback == null");
        }
    }
}
