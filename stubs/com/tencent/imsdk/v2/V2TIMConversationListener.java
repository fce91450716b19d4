/* Stand-in for the Tencent IM SDK (not served): hears conversation changes of the logged-in user. */
package com.tencent.imsdk.v2;

public abstract class V2TIMConversationListener {

    public void onTotalUnreadMessageCountChanged(long totalUnreadCount) {
    }
}
