/*
 * Stand-in for OPPO's push SDK (not served; the push service is a device service). It supports
 * OPPO-family phones and issues a register id derived from the app and its key.
 */
package com.heytap.msp.push;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class HeytapPushManager {
    private static final String TAG = "HeytapPushManager";

    public static void init(Context context, boolean debug) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    public static boolean isSupportPush() {
        for (String brand : new String[]{"oppo", "realme", "oneplus"}) {
            if (brand.equalsIgnoreCase(Build.BRAND) || brand.equalsIgnoreCase(Build.MANUFACTURER)) {
                return true;
            }
        }
        return false;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        String seed = context.getPackageName() + "/" + appKey;
        callback.onRegister(0, UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString());
    }
}
