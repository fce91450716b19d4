/* Stand-in for the Tencent IM SDK (not served): a friend request waiting for the logged-in user. */
package com.tencent.imsdk.v2;

public class V2TIMFriendApplication {
    /** The request came in from userID. */
    public static final int V2TIM_FRIEND_APPLICATION_COME_IN = 1;

    private final String userID;
    private final String addWording;
    private final String addSource;
    private final long addTime = System.currentTimeMillis() / 1000;
    /** The requester's remark for the one asked, applied when the request is accepted. */
    final String requesterRemark;

    V2TIMFriendApplication(String userID, V2TIMFriendAddApplication application) {
        this.userID = userID;
        this.addWording = application.addWording;
        this.addSource = application.addSource;
        this.requesterRemark = application.friendRemark;
    }

    public String getUserID() {
        return userID;
    }

    public String getNickname() {
        return "";
    }

    public String getFaceUrl() {
        return "";
    }

    public String getAddWording() {
        return addWording;
    }

    public String getAddSource() {
        return addSource;
    }

    public long getAddTime() {
        return addTime;
    }

    public int getType() {
        return V2TIM_FRIEND_APPLICATION_COME_IN;
    }
}
