/*
 * Turns notifications from CXHModeObservable into replies on a uni-app JS callback. update copies
 * the data map into a JSON object. For the chat-room codes 2001 and 2002 it sends that object
 * through setResult, wrapped as CODE, MSG and DATA, and keeps the callback alive so later
 * notifications can reuse it.
 */
package com.lormemex.cxh.uni.mode;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.utils.UniLogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 观察者
 */
public class CXHModeObserver implements CXHObserver {

    private static final String TAG = "CXHModeObserver";

    public UniJSCallback callback;

    public CXHModeObserver(UniJSCallback callback) {
        this.callback = callback;
    }

    /**
     * 收到通知后把数据回传给 uni 端
     *
     * @param code
     */
    @Override
    public void update(int code, HashMap<String, Object> mData) {
        // Without a callback the 201 result is only logged, because setResult returns before
        // invoking anything.
        if (null == callback) {
            setResult(201, "callback == null");
            return;
        }
        JSONObject jsonObject = new JSONObject();

        if (mData != null) {
            for (Map.Entry<String, Object> entry : mData.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
        }
        switch (code) {
            case 2001: // 查看群详情页
                setResult(code, "聊天室--点击查看群详情页", jsonObject, true);
                break;
            case 2002: // 查看个人详情页
                setResult(code, "聊天室--点击查看个人详情页", jsonObject, true);
                break;
            // Any other code sends nothing, and the copied data is dropped.
            default:
                break;
        }
    }

    protected void setResult(int code, String message) {
        setResult(code, message, null, false);
    }

    protected void setResult(int code, String message, JSONObject data) {
        setResult(code, message, data, false);
    }

    protected void setResult(int code, String message, JSONArray data) {
        setResult(code, message, data, false);
    }

    /**
     * The shorter overloads all end here with isAlive false. DATA is left out when data is null,
     * so setResult(201, msg) yields only CODE and MSG.
     */
    protected void setResult(int code, String message, Object data, Boolean isAlive) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("CODE", code);
        jsonObject.put("MSG", message);
        if (data != null) {
            jsonObject.put("DATA", data);
        }
        UniLogUtils.i(TAG + "--setResult", jsonObject.toString());
        if (this.callback == null) {
            UniLogUtils.i("callback == null");
            return;
        }

        // invokeAndKeepAlive lets the JS callback fire again on the next notification, whereas
        // invoke is meant for a single reply.
        if (isAlive)
            callback.invokeAndKeepAlive(jsonObject);
        else
            callback.invoke(jsonObject);
    }

}
