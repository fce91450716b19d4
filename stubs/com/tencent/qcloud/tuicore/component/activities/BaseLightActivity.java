/* Stand-in for Tencent's chat kit (not served): the base of its light-themed screens. */
package com.tencent.qcloud.tuicore.component.activities;

import android.app.Activity;

public class BaseLightActivity extends Activity {
}
