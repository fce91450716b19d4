/* Stand-in for the Tencent IM SDK (not served): a friend of the logged-in user. */
package com.tencent.imsdk.v2;

public class V2TIMFriendInfo {
    private String userID;
    private String friendRemark;

    public V2TIMFriendInfo() {
    }

    V2TIMFriendInfo(String userID, String friendRemark) {
        this.userID = userID;
        this.friendRemark = friendRemark;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getFriendRemark() {
        return friendRemark;
    }

    public void setFriendRemark(String friendRemark) {
        this.friendRemark = friendRemark;
    }

    /**
     * Builds a new profile from only the user ID, fetching nothing.
     */
    public V2TIMUserFullInfo getUserProfile() {
        return new V2TIMUserFullInfo(userID);
    }
}
