/* Stand-in for Xiaomi's MiPush SDK (not served; the push service is a device service): it logs the registration. */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
        Log.i("MiPushClient", "registerPush " + context.getPackageName() + " appId " + appId);
    }
}
