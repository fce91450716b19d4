/* Stand-in for the Tencent IM SDK (not served): every group, with its members and their roles. */
package com.tencent.imsdk.v2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps groups and member roles in memory for every user, shared by whoever is logged in; the real
 * SDK keeps them on the IM server.
 */
public class V2TIMGroupManager {
    public static final int V2TIM_GROUP_MEMBER_FILTER_ALL = 0x00;
    public static final int V2TIM_GROUP_MEMBER_FILTER_OWNER = 0x01;
    public static final int V2TIM_GROUP_MEMBER_FILTER_ADMIN = 0x02;
    public static final int V2TIM_GROUP_MEMBER_FILTER_COMMON = 0x04;
    static final int ROLE_MEMBER = 200;
    static final int ROLE_ADMIN = 300;
    static final int ROLE_OWNER = 400;
    static final int ERR_NO_PERMISSION = 10004;
    static final int ERR_NOT_MEMBER = 10007;
    static final int ERR_OWNER_CANNOT_QUIT = 10009;
    static final int ERR_GROUP_NOT_FOUND = 10010;

    private final Map<String, V2TIMGroupInfo> groups = new LinkedHashMap<>();
    private final Map<String, Map<String, Integer>> roles = new HashMap<>();
    private int groupSeq;

    public synchronized void createGroup(V2TIMGroupInfo info, List<V2TIMCreateGroupMemberInfo> memberList,
                                         V2TIMValueCallback<String> callback) {
        callback = V2TIMManager.later(callback);
        if (V2TIMManager.offline(callback)) {
            return;
        }
        // IDs come from a counter, so the first group is "@TGS#1", and any groupID already set on
        // info is overwritten; the real SDK can keep a custom ID.
        String groupID = "@TGS#" + (++groupSeq);
        Map<String, Integer> members = new LinkedHashMap<>();
        members.put(V2TIMManager.self(), ROLE_OWNER);
        for (V2TIMCreateGroupMemberInfo member : memberList) {
            if (!TextUtils.isEmpty(member.userID) && !members.containsKey(member.userID)) {
                members.put(member.userID, member.role == ROLE_ADMIN ? ROLE_ADMIN : ROLE_MEMBER);
            }
        }
        info.setGroupID(groupID);
        info.setOwner(V2TIMManager.self());
        groups.put(groupID, info);
        roles.put(groupID, members);
        callback.onSuccess(groupID);
    }

    public synchronized void getJoinedGroupList(V2TIMValueCallback<List<V2TIMGroupInfo>> callback) {
        callback = V2TIMManager.later(callback);
        if (V2TIMManager.offline(callback)) {
            return;
        }
        List<V2TIMGroupInfo> joined = new ArrayList<>();
        for (V2TIMGroupInfo info : groups.values()) {
            if (joinError(info.getGroupID()) == 0) {
                joined.add(info);
            }
        }
        callback.onSuccess(joined);
    }

    public synchronized void getGroupsInfo(List<String> groupIDList, V2TIMValueCallback<List<V2TIMGroupInfoResult>> callback) {
        callback = V2TIMManager.later(callback);
        if (V2TIMManager.offline(callback)) {
            return;
        }
        List<V2TIMGroupInfoResult> results = new ArrayList<>();
        for (String groupID : groupIDList) {
            V2TIMGroupInfo info = groups.get(groupID);
            if (info != null) {
                results.add(new V2TIMGroupInfoResult(0, "", info));
            } else {
                info = new V2TIMGroupInfo();
                info.setGroupID(groupID);
                results.add(new V2TIMGroupInfoResult(ERR_GROUP_NOT_FOUND, describe(ERR_GROUP_NOT_FOUND), info));
            }
        }
        callback.onSuccess(results);
    }

    public synchronized void setGroupInfo(V2TIMGroupInfo info, V2TIMCallback callback) {
        callback = V2TIMManager.later(callback);
        int error = joinError(info.getGroupID());
        if (error != 0) {
            callback.onError(error, describe(error));
            return;
        }
        // Only the name and face URL are copied; the real SDK also applies other fields set on
        // info, such as the join option and custom data.
        V2TIMGroupInfo group = groups.get(info.getGroupID());
        if (info.getGroupName() != null) {
            group.setGroupName(info.getGroupName());
        }
        if (info.getFaceUrl() != null) {
            group.setFaceUrl(info.getFaceUrl());
        }
        callback.onSuccess();
    }

    /**
     * nextSeq is ignored and every matching member comes in one result; the real SDK returns
     * members in pages with a seq for the next call.
     */
    public synchronized void getGroupMemberList(String groupID, int filter, long nextSeq,
                                                V2TIMValueCallback<V2TIMGroupMemberInfoResult> callback) {
        callback = V2TIMManager.later(callback);
        int error = joinError(groupID);
        if (error != 0) {
            callback.onError(error, describe(error));
            return;
        }
        List<V2TIMGroupMemberFullInfo> list = new ArrayList<>();
        for (Map.Entry<String, Integer> member : roles.get(groupID).entrySet()) {
            int role = member.getValue();
            int bit = role == ROLE_OWNER ? V2TIM_GROUP_MEMBER_FILTER_OWNER
                    : role == ROLE_ADMIN ? V2TIM_GROUP_MEMBER_FILTER_ADMIN : V2TIM_GROUP_MEMBER_FILTER_COMMON;
            if (filter == V2TIM_GROUP_MEMBER_FILTER_ALL || (filter & bit) != 0) {
                list.add(memberInfo(member));
            }
        }
        callback.onSuccess(new V2TIMGroupMemberInfoResult(list));
    }

    /** Members whose searched fields hold a keyword, by group, in the listed groups that self has joined. */
    public synchronized void searchGroupMembers(V2TIMGroupMemberSearchParam param,
                                                V2TIMValueCallback<HashMap<String, List<V2TIMGroupMemberFullInfo>>> callback) {
        callback = V2TIMManager.later(callback);
        if (V2TIMManager.offline(callback)) {
            return;
        }
        HashMap<String, List<V2TIMGroupMemberFullInfo>> found = new HashMap<>();
        // With no group list every group is searched; nickname and name card are always empty
        // here, so only the user ID and friend remark can match.
        List<String> groupIDs = param.groupIDList != null ? param.groupIDList : new ArrayList<>(groups.keySet());
        for (String groupID : groupIDs) {
            if (joinError(groupID) != 0) {
                continue;
            }
            List<V2TIMGroupMemberFullInfo> matched = new ArrayList<>();
            for (Map.Entry<String, Integer> member : roles.get(groupID).entrySet()) {
                V2TIMGroupMemberFullInfo info = memberInfo(member);
                if (matches(info, param)) {
                    matched.add(info);
                }
            }
            if (!matched.isEmpty()) {
                found.put(groupID, matched);
            }
        }
        callback.onSuccess(found);
    }

    public synchronized void inviteUserToGroup(String groupID, List<String> userList,
                                               V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>> callback) {
        callback = V2TIMManager.later(callback);
        int error = joinError(groupID);
        if (error != 0) {
            callback.onError(error, describe(error));
            return;
        }
        Map<String, Integer> members = roles.get(groupID);
        List<V2TIMGroupMemberOperationResult> results = new ArrayList<>();
        for (String userID : userList) {
            boolean added = !members.containsKey(userID);
            if (added) {
                members.put(userID, ROLE_MEMBER);
            }
            results.add(new V2TIMGroupMemberOperationResult(userID, added
                    ? V2TIMGroupMemberOperationResult.OPERATION_RESULT_SUCC
                    : V2TIMGroupMemberOperationResult.OPERATION_RESULT_FAIL));
        }
        callback.onSuccess(results);
    }

    /** Owners and admins remove members of a lower role. */
    public synchronized void kickGroupMember(String groupID, List<String> memberList, String reason,
                                             V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>> callback) {
        // reason is ignored here; the real SDK passes it on with the kick.
        callback = V2TIMManager.later(callback);
        int error = joinError(groupID);
        Map<String, Integer> members = roles.get(groupID);
        if (error == 0 && members.get(V2TIMManager.self()) < ROLE_ADMIN) {
            error = ERR_NO_PERMISSION;
        }
        if (error != 0) {
            callback.onError(error, describe(error));
            return;
        }
        int selfRole = members.get(V2TIMManager.self());
        List<V2TIMGroupMemberOperationResult> results = new ArrayList<>();
        for (String userID : memberList) {
            Integer role = members.get(userID);
            boolean kicked = role != null && role < selfRole;
            if (kicked) {
                members.remove(userID);
            }
            results.add(new V2TIMGroupMemberOperationResult(userID, kicked
                    ? V2TIMGroupMemberOperationResult.OPERATION_RESULT_SUCC
                    : V2TIMGroupMemberOperationResult.OPERATION_RESULT_FAIL));
        }
        callback.onSuccess(results);
    }

    /** A member leaves; the owner has to dismiss the group instead. */
    synchronized void quit(String groupID, V2TIMCallback callback) {
        int error = joinError(groupID);
        if (error == 0 && roles.get(groupID).get(V2TIMManager.self()) == ROLE_OWNER) {
            error = ERR_OWNER_CANNOT_QUIT;
        }
        if (error != 0) {
            callback.onError(error, describe(error));
            return;
        }
        roles.get(groupID).remove(V2TIMManager.self());
        callback.onSuccess();
    }

    synchronized void dismiss(String groupID, V2TIMCallback callback) {
        int error = joinError(groupID);
        if (error == 0 && roles.get(groupID).get(V2TIMManager.self()) != ROLE_OWNER) {
            error = ERR_NO_PERMISSION;
        }
        if (error != 0) {
            callback.onError(error, describe(error));
            return;
        }
        groups.remove(groupID);
        roles.remove(groupID);
        callback.onSuccess();
    }

    /** The group's member ids, or null for an unknown group. */
    synchronized List<String> memberIDs(String groupID) {
        Map<String, Integer> members = roles.get(groupID);
        return members == null ? null : new ArrayList<>(members.keySet());
    }

    /** 0 when self is logged in and a member of the group, else the error code. */
    synchronized int joinError(String groupID) {
        if (V2TIMManager.self() == null) {
            return V2TIMManager.ERR_NOT_LOGGED_IN;
        }
        Map<String, Integer> members = roles.get(groupID);
        return members == null ? ERR_GROUP_NOT_FOUND : members.containsKey(V2TIMManager.self()) ? 0 : ERR_NOT_MEMBER;
    }

    static String describe(int error) {
        switch (error) {
            case V2TIMManager.ERR_NOT_LOGGED_IN:
                return "not logged in";
            case ERR_GROUP_NOT_FOUND:
                return "group not found";
            case ERR_NOT_MEMBER:
                return "not a group member";
            case ERR_OWNER_CANNOT_QUIT:
                return "the owner cannot quit the group";
            default:
                return "no permission";
        }
    }

    private static V2TIMGroupMemberFullInfo memberInfo(Map.Entry<String, Integer> member) {
        return new V2TIMGroupMemberFullInfo(member.getKey(), member.getValue(),
                V2TIMManager.getFriendshipManager().remark(V2TIMManager.self(), member.getKey()));
    }

    private static boolean matches(V2TIMGroupMemberFullInfo info, V2TIMGroupMemberSearchParam param) {
        if (param.keywordList == null) {
            return false;
        }
        for (String keyword : param.keywordList) {
            if (!TextUtils.isEmpty(keyword)
                    && (param.searchMemberUserID && info.getUserID().contains(keyword)
                    || param.searchMemberNickName && info.getNickName().contains(keyword)
                    || param.searchMemberRemark && info.getFriendRemark().contains(keyword)
                    || param.searchMemberNameCard && info.getNameCard().contains(keyword))) {
                return true;
            }
        }
        return false;
    }
}
