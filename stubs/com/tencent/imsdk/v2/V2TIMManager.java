/*
 * Stand-in for the Tencent IM SDK (not served; its work is done in native libraries and Tencent's
 * servers). Its managers together hold a small in-memory IM server for every user: friendships,
 * friend requests, blacklists, groups, conversations and push settings. The logged-in user is
 * "self"; sign-in is not rebuilt, so any non-empty user and sig sign in. As the SDK's, its answers come
 * on the main thread after the call has returned.
 */
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_NOT_LOGGED_IN = 6014;

    private static final V2TIMManager instance = new V2TIMManager();
    private static final V2TIMFriendshipManager friendshipManager = new V2TIMFriendshipManager();
    private static final V2TIMGroupManager groupManager = new V2TIMGroupManager();
    private static final V2TIMMessageManager messageManager = new V2TIMMessageManager();
    private static final V2TIMConversationManager conversationManager = new V2TIMConversationManager();
    private static final V2TIMOfflinePushManager offlinePushManager = new V2TIMOfflinePushManager();

    private static volatile String self;
    private final AtomicInteger messageSeq = new AtomicInteger();

    public static V2TIMManager getInstance() {
        return instance;
    }

    public static V2TIMFriendshipManager getFriendshipManager() {
        return friendshipManager;
    }

    public static V2TIMGroupManager getGroupManager() {
        return groupManager;
    }

    public static V2TIMMessageManager getMessageManager() {
        return messageManager;
    }

    public static V2TIMConversationManager getConversationManager() {
        return conversationManager;
    }

    public static V2TIMOfflinePushManager getOfflinePushManager() {
        return offlinePushManager;
    }

    /** The logged-in user, or null. */
    static String self() {
        return self;
    }

    /** The callback, answered on the main thread once the call has returned. */
    static V2TIMCallback later(final V2TIMCallback callback) {
        return new V2TIMCallback() {
            @Override
            public void onSuccess() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess();
                    }
                });
            }

            @Override
            public void onError(final int code, final String desc) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(code, desc);
                    }
                });
            }
        };
    }

    static <T> V2TIMValueCallback<T> later(final V2TIMValueCallback<T> callback) {
        return new V2TIMValueCallback<T>() {
            @Override
            public void onSuccess(final T t) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(t);
                    }
                });
            }

            @Override
            public void onError(final int code, final String desc) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(code, desc);
                    }
                });
            }
        };
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /** Answers the not-logged-in error and gives true when nobody is logged in. */
    static boolean offline(V2TIMCallback callback) {
        if (self() != null) {
            return false;
        }
        callback.onError(ERR_NOT_LOGGED_IN, "not logged in");
        return true;
    }

    static boolean offline(V2TIMValueCallback<?> callback) {
        if (self() != null) {
            return false;
        }
        callback.onError(ERR_NOT_LOGGED_IN, "not logged in");
        return true;
    }

    public void login(String userID, String userSig, V2TIMCallback callback) {
        callback = later(callback);
        if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(userSig)) {
            callback.onError(ERR_INVALID_PARAMETERS, "userID or userSig is empty");
            return;
        }
        self = userID;
        callback.onSuccess();
        // after the login the SDK syncs and reports the user's unread total
        post(new Runnable() {
            @Override
            public void run() {
                conversationManager.announceTotal();
            }
        });
    }

    public void logout(V2TIMCallback callback) {
        callback = later(callback);
        self = null;
        callback.onSuccess();
    }

    public int getLoginStatus() {
        return self() != null ? V2TIM_STATUS_LOGINED : V2TIM_STATUS_LOGOUT;
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        callback = later(callback);
        groupManager.quit(groupID, callback);
    }

    public void dismissGroup(String groupID, V2TIMCallback callback) {
        callback = later(callback);
        groupManager.dismiss(groupID, callback);
    }

    /** Sends custom data to a group: every other member gets it as unread; the answer is the message id. */
    public void sendGroupCustomMessage(byte[] customData, String groupID, V2TIMValueCallback<String> callback) {
        callback = later(callback);
        int error = groupManager.joinError(groupID);
        if (error != 0) {
            callback.onError(error, V2TIMGroupManager.describe(error));
            return;
        }
        List<String> others = groupManager.memberIDs(groupID);
        others.remove(self());
        conversationManager.addUnread(others, "group_" + groupID);
        callback.onSuccess("msg_" + messageSeq.incrementAndGet());
    }
}
