/* Stand-in for the Tencent IM SDK (not served): read marks and receive options of the logged-in user. */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

/**
 * Covers only read marks and receive options; the real SDK's message manager also creates, sends
 * and loads messages, which this stub cannot do.
 */
public class V2TIMMessageManager {

    private static V2TIMConversationManager conversations() {
        return V2TIMManager.getConversationManager();
    }

    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        callback = V2TIMManager.later(callback);
        if (V2TIMManager.offline(callback)) {
            return;
        }
        if (V2TIMManager.getGroupManager().memberIDs(groupID) == null) {
            callback.onError(V2TIMGroupManager.ERR_GROUP_NOT_FOUND, "group not found");
            return;
        }
        conversations().markRead("group_" + groupID);
        callback.onSuccess();
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        callback = V2TIMManager.later(callback);
        if (V2TIMManager.offline(callback)) {
            return;
        }
        conversations().markRead("c2c_" + userID);
        callback.onSuccess();
    }

    public void setC2CReceiveMessageOpt(List<String> userIDList, int opt, V2TIMCallback callback) {
        callback = V2TIMManager.later(callback);
        if (V2TIMManager.offline(callback)) {
            return;
        }
        for (String userID : userIDList) {
            conversations().conversation(V2TIMManager.self(), "c2c_" + userID).recvOpt = opt;
        }
        callback.onSuccess();
    }

    public void getC2CReceiveMessageOpt(List<String> userIDList, V2TIMValueCallback<List<V2TIMReceiveMessageOptInfo>> callback) {
        callback = V2TIMManager.later(callback);
        if (V2TIMManager.offline(callback)) {
            return;
        }
        List<V2TIMReceiveMessageOptInfo> infos = new ArrayList<>();
        for (String userID : userIDList) {
            infos.add(new V2TIMReceiveMessageOptInfo(userID,
                    conversations().conversation(V2TIMManager.self(), "c2c_" + userID).recvOpt));
        }
        callback.onSuccess(infos);
    }

    public void setGroupReceiveMessageOpt(String groupID, int opt, V2TIMCallback callback) {
        callback = V2TIMManager.later(callback);
        int error = V2TIMManager.getGroupManager().joinError(groupID);
        if (error != 0) {
            callback.onError(error, V2TIMGroupManager.describe(error));
            return;
        }
        conversations().conversation(V2TIMManager.self(), "group_" + groupID).recvOpt = opt;
        callback.onSuccess();
    }
}
