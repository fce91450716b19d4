/*
 * Stand-in for vivo's push SDK (not served; the push service is a device service). Turning push
 * on answers state 0 and issues a register id derived from the app.
 */
package com.vivo.push;

import android.content.Context;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushClient {
    private static PushClient instance;
    private final Context context;
    private String regId;

    private PushClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient(context);
        }
        return instance;
    }

    public void initialize() {
        Log.i("PushClient", "initialize " + context.getPackageName());
    }

    public void turnOnPush(IPushActionListener listener) {
        regId = UUID.nameUUIDFromBytes(("vivo/" + context.getPackageName()).getBytes(StandardCharsets.UTF_8)).toString();
        listener.onStateChanged(0);
    }

    public String getRegId() {
        return regId;
    }
}
