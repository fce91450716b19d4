/* Stand-in for the uni-app host SDK (not served): its log, onto android Log. */
package io.dcloud.feature.uniapp.utils;

import android.util.Log;

public class UniLogUtils {

    public static void i(String msg) {
        i("UniLogUtils", msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
