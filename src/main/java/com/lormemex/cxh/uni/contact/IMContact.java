/*
 * Exposes instant-messaging actions to uni-app JavaScript: opening one-to-one or group chats,
 * opening a web page, creating a group, listing joined groups and marking messages read. Each
 * method stores its callback in the inherited callback field. Failed input checks reply at once
 * through that field, while SDK callbacks reply through the method's own callback parameter.
 * Replies use CODE 200 for success, 201 for errors and 1005 when the IM account is not logged in.
 * Opening a chat, directly or after creating a group, sends no reply.
 */
package com.lormemex.cxh.uni.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lormemex.cxh.R;
import com.lormemex.cxh.ui.web.WebViewActivity;
import com.lormemex.cxh.uni.BaseUniModule;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMCreateGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuicore.util.ThreadHelper;
import com.tencent.qcloud.tuikit.tuicontact.TUIContactConstants;
import com.tencent.qcloud.tuikit.tuicontact.TUIContactService;
import com.tencent.qcloud.tuikit.tuicontact.bean.MessageCustom;
import com.tencent.qcloud.tuikit.tuicontact.model.ContactProvider;
import com.tencent.qcloud.tuikit.tuicontact.util.ContactUtils;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.ArrayList;
import java.util.List;

public class IMContact extends BaseUniModule {
    private static final String TAG = "IMContact";

    //UniJSMethod注解  在注解中 可以标记 是否异步 线程 或者 主线程  uiThread 在界面上面操作的，用true
    @UniJSMethod(uiThread = true)
    //第一个 JSONObject 我们一般约定于  后端要给我们 同步时的数据
    //第二个UniJSCallback callback, 在同步后我们需要做的事操作
    public void startChatActivity(JSONObject params, UniJSCallback callback) {
        this.callback = callback;
        if (params == null) {
            setResult(201, "参数错误");
            return;
        }
        // Opening a chat needs a logged-in IM session, and any other login status replies 1005.
        if (V2TIMManager.getInstance().getLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGINED) {
            setResult(1005, "账户过期");
            return;
        }

        String userId = params.getString("userId");
        String userName = params.getString("userName");
        String groupId = params.getString("groupId");
        String groupName = params.getString("groupName");
        String groupType = params.getString("groupType");

        // A non-empty groupId selects a group chat; otherwise a one-to-one chat with userId opens.
        // The title falls back to the ID when the name is empty, so userId "u42" with no userName
        // gives the title "u42".
        if (TextUtils.isEmpty(groupId)) {
            ContactUtils.startChatActivity(userId, V2TIMConversation.V2TIM_C2C, TextUtils.isEmpty(userName) ? userId : userName, "");
        } else {
            ContactUtils.startChatActivity(groupId, V2TIMConversation.V2TIM_GROUP, TextUtils.isEmpty(groupName) ? groupId : groupName, groupType);
        }
    }

    @UniJSMethod(uiThread = true)
    public void startWebActivity(JSONObject params, UniJSCallback callback) {
        this.callback = callback;
        // Nothing happens without a context. The context is cast to Activity, so it must be one,
        // and the page opens with request code 1001. No reply is sent.
        if (mUniSDKInstance.getContext() != null) {
            String path = params.getString("path");
            Intent intent = new Intent(mUniSDKInstance.getContext(), WebViewActivity.class);
            intent.putExtra("path", path);
            ((Activity) mUniSDKInstance.getContext()).startActivityForResult(intent, 1001);
        }
    }

    //发起群聊
    @UniJSMethod(uiThread = true)
    public void createGroupChat() {
        // Opens the kit's group-chat starter screen by its registered name, passing type 0 in the
        // bundle.
        Bundle bundle = new Bundle();
        bundle.putInt("type", 0);

        TUICore.startActivity("StartGroupChatActivity", bundle);
    }

    //创建群组
    @UniJSMethod(uiThread = true)
    public void creatGroup(JSONObject params, UniJSCallback callback) {
        this.callback = callback;
        // The member list starts with the owner (userId, role 400), followed by each userData
        // entry's friend_user_id with role 200.
        List<V2TIMCreateGroupMemberInfo> infoList = new ArrayList<>();
        String userName = params.getString("userName");
        // The group name starts from the userName value, and ",username" is appended for each
        // member.
        String groupName = params.getString("userName");
        String userId = params.getString("userId");
        JSONArray userData = params.getJSONArray("userData");

        // 群主
        V2TIMCreateGroupMemberInfo owner = new V2TIMCreateGroupMemberInfo();
        owner.setRole(400);
        owner.setUserID(userId);
        infoList.add(owner);
        // userData must be present, and each entry needs username and friend_user_id.
        for (int i = 0; i < userData.size(); i++) {
            JSONObject obj = userData.getJSONObject(i);
            groupName = groupName + ("," + obj.getString("username"));
            // 普通成员
            V2TIMCreateGroupMemberInfo member = new V2TIMCreateGroupMemberInfo();
            member.setRole(200);
            member.setUserID(obj.getString("friend_user_id"));
            infoList.add(member);
        }
        // Names over 13 characters are cut to their first 10 plus "...", so "Ann,Bob,Carol,Dan"
        // (17 characters) becomes "Ann,Bob,Ca...". Names of 13 characters or fewer stay whole.
        if (groupName.length() > 13) {
            groupName = groupName.substring(0, 10) + "...";
        }

        V2TIMGroupInfo info = new V2TIMGroupInfo();
        info.setGroupType("Work");
        info.setGroupName(groupName);
        info.setFaceUrl("https://images.example/group_avatar.jpg");
        info.setGroupAddOpt(1);
        // Copied into a final local because groupName is reassigned above, and the anonymous
        // callbacks may only capture effectively final variables.
        final String finalGroupName = groupName;
        V2TIMManager.getGroupManager().createGroup(info, infoList, new V2TIMValueCallback<String>() {
            @Override
            public void onSuccess(String groupId) {
                Gson gson = new Gson();
                // On success, a group_create tip carrying userName and the kit's create_group text
                // is serialized to JSON for the new group.
                MessageCustom custom = new MessageCustom();
                custom.version = TUIContactConstants.version;
                custom.businessID = "group_create";
                custom.opUser = userName;
                custom.content = TUIContactService.getAppContext().getString(R.string.create_group);
                final String data = gson.toJson(custom);
                // The send runs on the kit's thread pool after a one-second sleep, which keeps the
                // wait off the thread that delivered onSuccess.
                ThreadHelper.INST.execute(new Runnable() {
                    @Override
                    public void run() {
                        //延时1秒后再发送自定义消息
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        ContactProvider provider = new ContactProvider();
                        provider.sendGroupTipsMessage(groupId, data, new IUIKitCallback<String>() {
                            @Override
                            public void onSuccess(String data) {
                                // The new group's chat opens only after the tip is sent, titled
                                // with the possibly truncated name, and no reply goes to
                                // JavaScript.
                                ContactUtils.startChatActivity(groupId, V2TIMConversation.V2TIM_GROUP, finalGroupName, "Work");
                            }

                            @Override
                            public void onError(String module, int errCode, String errMsg) {
                                // A failed tip send replies 201 while the group itself stays
                                // created.
                                setResult(callback, 201, "跳转失败：code:" + errCode + ";msg=" + errMsg);
                            }
                        });
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                // A creation failure replies 201 with the SDK code and message through this call's
                // own callback.
                setResult(callback, 201, "创建群失败：code:" + code + ";msg=" + msg);
            }
        });
    }

    //获取用户加入的群列表
    @UniJSMethod(uiThread = true)
    public void getGroupList(JSONObject params, UniJSCallback callback) {
        this.callback = callback;
        V2TIMManager.getGroupManager().getJoinedGroupList(new V2TIMValueCallback<List<V2TIMGroupInfo>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfo> groupInfos) {
                JSONArray jsonArray = new JSONArray();
                // Each group info is converted with fastjson into the DATA array. An empty group
                // list gives an empty array with code 200.
                for (int i = 0; i < groupInfos.size(); i++)
                    jsonArray.add(JSON.toJSON(groupInfos.get(i)));
                setResult(callback, 200, "获取已加入群列表", jsonArray);
            }

            @Override
            public void onError(int code, String msg) {
                setResult(callback, 201, "获取已加入群列表失败：code:" + code + ";msg=" + msg);
            }
        });
    }

    //标记群聊消息为已读
    @UniJSMethod(uiThread = true)
    public void markGroupMessageAsRead(JSONObject params, UniJSCallback callback) {
        this.callback = callback;
        // Missing params or an empty groupID reply 201 before any SDK call.
        if (params == null) {
            setResult(201, "参数错误");
            return;
        }
        String groupId = params.getString("groupID");
        if (TextUtils.isEmpty(groupId)) {
            setResult(201, "参数中groupID==null");
            return;
        }
        // The SDK marks the group conversation read, and success replies 200 through this call's
        // own callback.
        V2TIMManager.getMessageManager().markGroupMessageAsRead(groupId, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                setResult(callback, 200, "已读");
            }

            @Override
            public void onError(int code, String msg) {
                setResult(callback, 201, "设置已读出：code:" + code + ";msg=" + msg);
            }
        });
    }

    //标记单聊消息为已读
    @UniJSMethod(uiThread = true)
    public void markC2CMessageAsRead(JSONObject params, UniJSCallback callback) {
        this.callback = callback;
        if (params == null) {
            setResult(201, "参数错误");
            return;
        }
        String userId = params.getString("userID");
        if (TextUtils.isEmpty(userId)) {
            setResult(201, "参数中userID==null");
            return;
        }
        // Same flow as markGroupMessageAsRead, keyed by userID for a one-to-one conversation.
        V2TIMManager.getMessageManager().markC2CMessageAsRead(userId, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                setResult(callback, 200, "已读");
            }

            @Override
            public void onError(int code, String msg) {
                setResult(callback, 201, "设置已读出：code:" + code + ";msg=" + msg);
            }
        });
    }
}
