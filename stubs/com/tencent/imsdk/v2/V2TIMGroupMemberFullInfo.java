/* Stand-in for the Tencent IM SDK (not served): a group member, as the logged-in user sees it. */
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberFullInfo {
    private final String userID;
    private final int role;
    private final String friendRemark;

    V2TIMGroupMemberFullInfo(String userID, int role, String friendRemark) {
        this.userID = userID;
        this.role = role;
        this.friendRemark = friendRemark;
    }

    public String getUserID() {
        return userID;
    }

    /** 200 member, 300 admin, 400 owner. */
    public int getRole() {
        return role;
    }

    public String getFriendRemark() {
        return friendRemark;
    }

    public String getNickName() {
        return "";
    }

    public String getNameCard() {
        return "";
    }

    public String getFaceUrl() {
        return "";
    }
}
