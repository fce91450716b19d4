/*
 * Caches the latest friend-application list in one shared instance so that a later lookup by user
 * ID can find the request. Each add replaces the whole cache, and logoutClearData empties it. All
 * three methods lock the instance.
 */
package com.lormemex.cxh.uni.conversation;

import com.tencent.imsdk.v2.V2TIMFriendApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存 IM 数据（好友申请），退出登录时清除
 */
public class IMConversationPresenter {
    private static final IMConversationPresenter instance = new IMConversationPresenter();

    private final List<V2TIMFriendApplication> friendApplications = new ArrayList<>();

    private IMConversationPresenter() {
    }

    public static IMConversationPresenter getInstance() {
        return instance;
    }

    /**
     * 用最新获取的好友申请列表替换缓存
     */
    public synchronized void addTIMFriendApplication(List<V2TIMFriendApplication> list) {
        // Replacing rather than appending keeps entries from an older fetch out. A null list
        // leaves the cache empty.
        friendApplications.clear();
        if (list != null) {
            friendApplications.addAll(list);
        }
    }

    public synchronized V2TIMFriendApplication getTIMFriendApplication(String userId) {
        // Returns the first application whose user ID equals the argument, or null if none does.
        for (V2TIMFriendApplication application : friendApplications) {
            if (application.getUserID().equals(userId)) {
                return application;
            }
        }
        return null;
    }

    public synchronized void logoutClearData() {
        friendApplications.clear();
    }
}
