/* Stand-in for the Tencent IM SDK (not served): keeps each user's phone-maker push token for offline pushes. */
package com.tencent.imsdk.v2;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class V2TIMOfflinePushManager {
    private final Map<String, V2TIMOfflinePushConfig> configs = new HashMap<>();

    public synchronized void setOfflinePushConfig(V2TIMOfflinePushConfig config, V2TIMCallback callback) {
        callback = V2TIMManager.later(callback);
        if (V2TIMManager.offline(callback)) {
            return;
        }
        if (TextUtils.isEmpty(config.token)) {
            callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "push token is empty");
            return;
        }
        // Kept only in memory here; the real SDK reports the token to Tencent's servers for
        // offline pushes.
        configs.put(V2TIMManager.self(), config);
        Log.i("V2TIMOfflinePushManager", "offline push of " + V2TIMManager.self() + ": business "
                + config.businessID + ", token " + config.token);
        callback.onSuccess();
    }
}
