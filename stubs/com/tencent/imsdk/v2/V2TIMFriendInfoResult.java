/* Stand-in for the Tencent IM SDK (not served): what the logged-in user knows of one user. */
package com.tencent.imsdk.v2;

public class V2TIMFriendInfoResult {
    /** 0 none, 1 in my friend list, 2 I am in theirs, 3 both. */
    private final int relation;
    private final V2TIMFriendInfo friendInfo;

    V2TIMFriendInfoResult(int relation, V2TIMFriendInfo friendInfo) {
        this.relation = relation;
        this.friendInfo = friendInfo;
    }

    public int getResultCode() {
        return 0;
    }

    public String getResultInfo() {
        return "";
    }

    public int getRelation() {
        return relation;
    }

    public V2TIMFriendInfo getFriendInfo() {
        return friendInfo;
    }
}
