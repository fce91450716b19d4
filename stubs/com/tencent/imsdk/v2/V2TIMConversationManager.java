/* Stand-in for the Tencent IM SDK (not served): every user's conversations, with unread counts, pins and receive options. */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class V2TIMConversationManager {
    private final Map<String, Map<String, V2TIMConversation>> conversations = new HashMap<>();
    private final List<V2TIMConversationListener> listeners = new ArrayList<>();
    private long reportedTotal = -1;

    public synchronized void addConversationListener(V2TIMConversationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> callback) {
        callback = V2TIMManager.later(callback);
        if (V2TIMManager.offline(callback)) {
            return;
        }
        V2TIMConversation conversation = conversation(V2TIMManager.self(), conversationID);
        if (conversation == null) {
            callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "invalid conversationID " + conversationID);
        } else {
            callback.onSuccess(conversation);
        }
    }

    public synchronized void pinConversation(String conversationID, boolean isPinned, V2TIMCallback callback) {
        callback = V2TIMManager.later(callback);
        if (V2TIMManager.offline(callback)) {
            return;
        }
        V2TIMConversation conversation = conversation(V2TIMManager.self(), conversationID);
        if (conversation == null) {
            callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "invalid conversationID " + conversationID);
            return;
        }
        conversation.pinned = isPinned;
        callback.onSuccess();
    }

    /** The user's conversation of that id, made on first use; null for an id without c2c_ or group_. */
    synchronized V2TIMConversation conversation(String userID, String conversationID) {
        if (conversationID == null || !conversationID.startsWith("c2c_") && !conversationID.startsWith("group_")) {
            return null;
        }
        Map<String, V2TIMConversation> own = conversations.get(userID);
        if (own == null) {
            conversations.put(userID, own = new HashMap<>());
        }
        V2TIMConversation conversation = own.get(conversationID);
        if (conversation == null) {
            own.put(conversationID, conversation = new V2TIMConversation(conversationID));
        }
        return conversation;
    }

    /** A new message in the conversation: unread for each of these users who receive it. */
    synchronized void addUnread(List<String> userIDs, String conversationID) {
        for (String userID : userIDs) {
            V2TIMConversation conversation = conversation(userID, conversationID);
            if (conversation.recvOpt != 1) {
                conversation.unreadCount++;
            }
        }
        reportTotal();
    }

    synchronized void markRead(String conversationID) {
        conversation(V2TIMManager.self(), conversationID).unreadCount = 0;
        reportTotal();
    }

    /** Reports the logged-in user's total, as after a login, even when it is unchanged. */
    synchronized void announceTotal() {
        reportedTotal = -1;
        reportTotal();
    }

    private void reportTotal() {
        Map<String, V2TIMConversation> own = conversations.get(V2TIMManager.self());
        long total = 0;
        if (own != null) {
            for (V2TIMConversation conversation : own.values()) {
                total += conversation.unreadCount;
            }
        }
        if (total != reportedTotal) {
            reportedTotal = total;
            for (V2TIMConversationListener listener : listeners) {
                listener.onTotalUnreadMessageCountChanged(total);
            }
        }
    }
}
