/*
 * Stand-in for Tencent's chat kit core (not served): starts the kit screen of the given name with
 * the bundle as extras. The kit's screens themselves are not rebuilt.
 */
package com.tencent.qcloud.tuicore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.qcloud.tim.uikit.TUIKit;

public class TUICore {

    public static void startActivity(String activityName, Bundle param) {
        Context context = TUIKit.getAppContext();
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), activityName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (param != null) {
            intent.putExtras(param);
        }
        context.startActivity(intent);
    }
}
