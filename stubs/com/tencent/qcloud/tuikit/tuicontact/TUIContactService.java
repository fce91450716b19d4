/* Stand-in for Tencent's chat kit contact module (not served): the application the kit was started with. */
package com.tencent.qcloud.tuikit.tuicontact;

import android.content.Context;

import com.tencent.qcloud.tim.uikit.TUIKit;

public class TUIContactService {

    public static Context getAppContext() {
        return TUIKit.getAppContext();
    }
}
