/*
 * Builds reply objects with org.json for native calls: CODE and MSG always, DATA only when
 * non-null. The typed overloads all route to the four-argument form with keepAlive false.
 */
package com.lormemex.cxh.uni;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseNative {

    protected JSONObject setResult(int code, String msg) {
        return setResult(code, msg, null, false);
    }

    protected JSONObject setResult(int code, String msg, JSONObject data) {
        return setResult(code, msg, data, false);
    }

    protected JSONObject setResult(int code, String msg, JSONArray data) {
        return setResult(code, msg, data, false);
    }

    protected JSONObject setResult(int code, String msg, Object data, Boolean keepAlive) {
        JSONObject result = new JSONObject();
        // A failing put is only printed, so the object comes back with whatever keys were set
        // before the error.
        try {
            result.put("CODE", code);
            result.put("MSG", msg);
            if (data != null) {
                result.put("DATA", data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
