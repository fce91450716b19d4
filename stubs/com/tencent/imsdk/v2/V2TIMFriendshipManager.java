/* Stand-in for the Tencent IM SDK (not served): every user's friends with remarks, friend requests and blacklist. */
package com.tencent.imsdk.v2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps every user's friends, requests and blacklist in memory maps keyed by user ID, so all of it
 * is lost with the process; the real SDK keeps this data on the IM server.
 */
public class V2TIMFriendshipManager {
    public static final int V2TIM_FRIEND_ACCEPT_AGREE_AND_ADD = 1;
    public static final int V2TIM_FRIEND_TYPE_BOTH = 2;
    static final int RESULT_WAITING = 30539;
    static final int ERR_ADD_SELF = 30524;
    static final int ERR_ALREADY_FRIEND = 30515;
    static final int ERR_IN_BLACKLIST = 30525;
    static final int ERR_NO_REQUEST = 30614;
    static final int ERR_NOT_FRIEND = 31704;
    static final int ERR_NOT_IN_BLACKLIST = 31307;

    /** user, then friend, then the user's remark for the friend */
    private final Map<String, Map<String, String>> friends = new HashMap<>();
    /** asked user, then asking user, then the request */
    private final Map<String, Map<String, V2TIMFriendApplication>> requests = new HashMap<>();
    /** user, then the users they blocked */
    private final Map<String, Map<String, Boolean>> blacklists = new HashMap<>();

    private static <V> Map<String, V> of(Map<String, Map<String, V>> table, String userID) {
        Map<String, V> row = table.get(userID);
        if (row == null) {
            table.put(userID, row = new LinkedHashMap<>());
        }
        return row;
    }

    /** The user's remark for another user, empty when there is none. */
    synchronized String remark(String userID, String friendID) {
        String remark = of(friends, userID).get(friendID);
        return remark == null ? "" : remark;
    }

    /** A request waits for the other user (result 30539) unless it cannot be made. */
    public synchronized void addFriend(V2TIMFriendAddApplication application,
                                       V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        callback = V2TIMManager.later(callback);
        if (V2TIMManager.offline(callback)) {
            return;
        }
        String self = V2TIMManager.self();
        String userID = application.userID;
        if (TextUtils.isEmpty(userID)) {
            callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "userID is empty");
        } else if (userID.equals(self)) {
            callback.onSuccess(new V2TIMFriendOperationResult(userID, ERR_ADD_SELF, "cannot add yourself"));
        } else if (of(friends, self).containsKey(userID)) {
            callback.onSuccess(new V2TIMFriendOperationResult(userID, ERR_ALREADY_FRIEND, "already friends"));
        } else if (of(blacklists, userID).containsKey(self)) {
            callback.onSuccess(new V2TIMFriendOperationResult(userID, ERR_IN_BLACKLIST, "in the other's blacklist"));
        } else {
            // A request is always left pending here, while the real server adds the friend at once
            // when the other user accepts anyone without approval.
            of(requests, userID).put(self, new V2TIMFriendApplication(self, application));
            callback.onSuccess(new V2TIMFriendOperationResult(userID, RESULT_WAITING, "waiting for the other's approval"));
        }
    }

    public synchronized void getFriendApplicationList(V2TIMValueCallback<V2TIMFriendApplicationResult> callback) {
        callback = V2TIMManager.later(callback);
        if (!V2TIMManager.offline(callback)) {
            // Only requests sent to self are listed, all typed as incoming; the real SDK also
            // lists requests that self has sent.
            callback.onSuccess(new V2TIMFriendApplicationResult(new ArrayList<>(of(requests, V2TIMManager.self()).values())));
        }
    }

    /** Agree-and-add makes both friends; a plain agree lets only the asking user have self. */
    public synchronized void acceptFriendApplication(V2TIMFriendApplication application, int responseType,
                                                     V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        callback = V2TIMManager.later(callback);
        String self = V2TIMManager.self();
        V2TIMFriendApplication request = takeRequest(application, callback);
        if (request == null) {
            return;
        }
        String userID = request.getUserID();
        of(friends, userID).put(self, request.requesterRemark == null ? "" : request.requesterRemark);
        if (responseType == V2TIM_FRIEND_ACCEPT_AGREE_AND_ADD) {
            of(friends, self).put(userID, "");
        }
        callback.onSuccess(new V2TIMFriendOperationResult(userID, 0, ""));
    }

    public synchronized void refuseFriendApplication(V2TIMFriendApplication application,
                                                     V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        callback = V2TIMManager.later(callback);
        V2TIMFriendApplication request = takeRequest(application, callback);
        if (request != null) {
            callback.onSuccess(new V2TIMFriendOperationResult(request.getUserID(), 0, ""));
        }
    }

    private V2TIMFriendApplication takeRequest(V2TIMFriendApplication application,
                                               V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        if (V2TIMManager.offline(callback)) {
            return null;
        }
        V2TIMFriendApplication request = of(requests, V2TIMManager.self()).remove(application.getUserID());
        if (request == null) {
            callback.onError(ERR_NO_REQUEST, "no friend request from " + application.getUserID());
        }
        return request;
    }

    public synchronized void getFriendList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        callback = V2TIMManager.later(callback);
        if (V2TIMManager.offline(callback)) {
            return;
        }
        List<V2TIMFriendInfo> list = new ArrayList<>();
        for (Map.Entry<String, String> friend : of(friends, V2TIMManager.self()).entrySet()) {
            list.add(new V2TIMFriendInfo(friend.getKey(), friend.getValue()));
        }
        callback.onSuccess(list);
    }

    public synchronized void getFriendsInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendInfoResult>> callback) {
        callback = V2TIMManager.later(callback);
        if (V2TIMManager.offline(callback)) {
            return;
        }
        String self = V2TIMManager.self();
        List<V2TIMFriendInfoResult> results = new ArrayList<>();
        for (String userID : userIDList) {
            int relation = (of(friends, self).containsKey(userID) ? 1 : 0) | (of(friends, userID).containsKey(self) ? 2 : 0);
            results.add(new V2TIMFriendInfoResult(relation, new V2TIMFriendInfo(userID, of(friends, self).get(userID))));
        }
        callback.onSuccess(results);
    }

    /** Sets the remark of a friend; a null remark leaves it. */
    public synchronized void setFriendInfo(V2TIMFriendInfo info, V2TIMCallback callback) {
        callback = V2TIMManager.later(callback);
        if (V2TIMManager.offline(callback)) {
            return;
        }
        Map<String, String> own = of(friends, V2TIMManager.self());
        if (!own.containsKey(info.getUserID())) {
            callback.onError(ERR_NOT_FRIEND, info.getUserID() + " is not a friend");
            return;
        }
        if (info.getFriendRemark() != null) {
            own.put(info.getUserID(), info.getFriendRemark());
        }
        callback.onSuccess();
    }

    public synchronized void deleteFromFriendList(List<String> userIDList, int deleteType,
                                                  V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        callback = V2TIMManager.later(callback);
        if (V2TIMManager.offline(callback)) {
            return;
        }
        String self = V2TIMManager.self();
        List<V2TIMFriendOperationResult> results = new ArrayList<>();
        for (String userID : userIDList) {
            boolean deleted = of(friends, self).remove(userID) != null;
            if (deleteType == V2TIM_FRIEND_TYPE_BOTH) {
                of(friends, userID).remove(self);
            }
            results.add(deleted ? new V2TIMFriendOperationResult(userID, 0, "")
                    : new V2TIMFriendOperationResult(userID, ERR_NOT_FRIEND, "not a friend"));
        }
        callback.onSuccess(results);
    }

    public synchronized void addToBlackList(List<String> userIDList,
                                            V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        callback = V2TIMManager.later(callback);
        if (V2TIMManager.offline(callback)) {
            return;
        }
        List<V2TIMFriendOperationResult> results = new ArrayList<>();
        for (String userID : userIDList) {
            of(blacklists, V2TIMManager.self()).put(userID, true);
            results.add(new V2TIMFriendOperationResult(userID, 0, ""));
        }
        callback.onSuccess(results);
    }

    public synchronized void deleteFromBlackList(List<String> userIDList,
                                                 V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        callback = V2TIMManager.later(callback);
        if (V2TIMManager.offline(callback)) {
            return;
        }
        List<V2TIMFriendOperationResult> results = new ArrayList<>();
        for (String userID : userIDList) {
            results.add(of(blacklists, V2TIMManager.self()).remove(userID) != null
                    ? new V2TIMFriendOperationResult(userID, 0, "")
                    : new V2TIMFriendOperationResult(userID, ERR_NOT_IN_BLACKLIST, "not in the blacklist"));
        }
        callback.onSuccess(results);
    }

    public synchronized void getBlackList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        callback = V2TIMManager.later(callback);
        if (V2TIMManager.offline(callback)) {
            return;
        }
        List<V2TIMFriendInfo> list = new ArrayList<>();
        for (String userID : of(blacklists, V2TIMManager.self()).keySet()) {
            list.add(new V2TIMFriendInfo(userID, of(friends, V2TIMManager.self()).get(userID)));
        }
        callback.onSuccess(list);
    }
}
