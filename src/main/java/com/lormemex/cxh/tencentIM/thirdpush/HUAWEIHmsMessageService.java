/*
 * Sets the app icon's badge count through the Huawei launcher's content provider, naming the
 * package and its launcher activity class. Any failure is logged rather than thrown.
 */
package com.lormemex.cxh.tencentIM.thirdpush;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.lormemex.cxh.tencentIM.utils.DemoLog;

/**
 * 华为桌面角标
 */
public class HUAWEIHmsMessageService {
    private static final String TAG = HUAWEIHmsMessageService.class.getSimpleName();

    public static void updateBadge(Context context, int number) {
        try {
            String packageName = context.getPackageName();
            // Needs a launcher activity. Without one the launch intent is null, the chain throws,
            // and the catch below only logs it.
            String launcherClass = context.getPackageManager().getLaunchIntentForPackage(packageName)
                    .getComponent().getClassName();
            Bundle extra = new Bundle();
            extra.putString("package", packageName);
            extra.putString("class", launcherClass);
            extra.putInt("badgenumber", number);
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                    "change_badge", null, extra);
        } catch (Exception e) {
            DemoLog.i(TAG, "updateBadge failed: " + e);
        }
    }
}
