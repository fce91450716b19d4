/* Stand-in for Tencent's chat kit contact module (not served). */
package com.tencent.qcloud.tuikit.tuicontact;

public class TUIContactConstants {
    /** Version of the kit's custom message format. */
    public static final int version = 4;
}
