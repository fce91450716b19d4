/*
 * Exposes Tencent IM friendship operations to uni-app JavaScript. Each annotated method reads its
 * parameters from the options object and calls the SDK friendship manager. It answers through the
 * JS callback with 200 on success, or 201 with the SDK error code and description on failure.
 * Blacklist and friend-list results are turned into JSON arrays. The friend application list is
 * also handed to the shared IMConversationPresenter, and the accept and refuse methods later look
 * up an application there by user ID.
 */
package com.lormemex.cxh.uni.friend;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lormemex.cxh.uni.BaseUniModule;
import com.lormemex.cxh.uni.conversation.IMConversationPresenter;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMFriendAddApplication;
import com.tencent.imsdk.v2.V2TIMFriendApplication;
import com.tencent.imsdk.v2.V2TIMFriendApplicationResult;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.ArrayList;
import java.util.List;

public class IMFriend extends BaseUniModule {

    /*
     *  添加用户到黑名单
     * */
    @UniJSMethod(uiThread = true)
    public void addToBlackList(JSONObject options, UniJSCallback callback) {
        // The callback is also kept in a shared field, which a later call replaces before this
        // call's reply arrives, so the listener answers the callback of this call.
        this.callback = callback;
        String userId = options.getString("userId");
        // The blacklist SDK calls take a list, so the single userId from options is wrapped in a
        // one-element list. The per-user operation results in the reply are not inspected, so
        // success is reported whenever the SDK call itself succeeds.
        List<String> userIdList = new ArrayList<>();
        userIdList.add(userId);
        V2TIMManager.getFriendshipManager().addToBlackList(userIdList, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                setResult(callback, 200, "添加用户到黑名单");
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                setResult(callback, 201, "添加用户到黑名单失败；code:" + errorCode + ";desc:" + errorMessage);
            }
        });
    }

    /*
     * 把用户从黑名单中删除
     * */
    @UniJSMethod(uiThread = true)
    public void deleteFromBlackList(JSONObject options, UniJSCallback callback) {
        this.callback = callback;
        String userId = options.getString("userId");
        // Same one-element wrapping as addToBlackList, and here too the per-user results are
        // ignored on success.
        List<String> userIdList = new ArrayList<>();
        userIdList.add(userId);
        V2TIMManager.getFriendshipManager().deleteFromBlackList(userIdList, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                setResult(callback, 200, "把用户从黑名单中删除");
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                setResult(callback, 201, "把用户从黑名单中删除失败；code:" + errorCode + ";desc:" + errorMessage);
            }
        });
    }

    @UniJSMethod(uiThread = true)
    public void getBlackList(JSONObject options, UniJSCallback callback) {
        this.callback = callback;
        V2TIMManager.getFriendshipManager().getBlackList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfo> v2TIMFriendInfoList) {
                // Each V2TIMFriendInfo goes through fastjson's bean conversion, so the JS side
                // gets every property the SDK object exposes through getters. getFriendList, by
                // contrast, copies only three fields.
                JSONArray dataA = new JSONArray();
                for (int i = 0; i < v2TIMFriendInfoList.size(); i++) {
                    JSONObject obj = (JSONObject) JSON.toJSON(v2TIMFriendInfoList.get(i));
                    dataA.add(obj);
                }
                setResult(callback, 200, "获取黑名单列表", dataA);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                setResult(callback, 201, "获取黑名单列表失败；code:" + errorCode + ";desc:" + errorMessage);
            }
        });
    }

// 添加好友
    @UniJSMethod(uiThread = true)
    public void addFriend(JSONObject options,UniJSCallback callback){
        this.callback = callback;
        String userId =  options.getString("userId");
        // The request always uses the fixed friend group "default" and a fixed add source string.
        // Remark and addWording are passed straight through from options without checks.
        V2TIMFriendAddApplication application = new V2TIMFriendAddApplication(userId);
        application.setFriendRemark(options.getString("remark"));
        application.setAddWording(options.getString("addWording"));
        application.setFriendGroup("default");
        application.setAddSource("AddSource_Type_cxh");
        V2TIMManager.getFriendshipManager().addFriend(application, new V2TIMValueCallback<V2TIMFriendOperationResult>(){
            @Override
            public void onSuccess(V2TIMFriendOperationResult result) {
                int resultCode = result.getResultCode();
                String resultInfo = result.getResultInfo();
                // 30539：好友申请已发出，等待对方验证；0：对方无需验证，已添加
                if (resultCode == 30539 || resultCode == 0){
                    setResult(callback,200,"添加好友");
                }else{
                    // A successful call whose result code is neither 30539 nor 0 is still reported
                    // as a 201 failure, with the SDK's own result info as the description.
                    setResult(callback,201,"添加好友失败；code:"+resultCode+";desc:"+resultInfo);
                }
            }
            @Override
            public void onError(int errorCode, String errorMessage) {
                setResult(callback,201,"添加好友失败；code:"+errorCode+";desc:"+errorMessage);
            }
        });
    }

    /*
     * 设置好友信息
     * */
    @UniJSMethod(uiThread = true)
    public void setFriendInfo(JSONObject options, UniJSCallback callback) {
        this.callback = callback;
        String userID = options.getString("userId");
        V2TIMFriendInfo v2TIMFriendInfo = new V2TIMFriendInfo();
        v2TIMFriendInfo.setUserID(userID);
        String remark = options.getString("remark");
        // The remark is set only when it is non-empty. A missing or empty remark leaves that field
        // unset, so the update carries only the user ID.
        if (!TextUtils.isEmpty(remark)) {
            v2TIMFriendInfo.setFriendRemark(remark);
        }
        V2TIMManager.getFriendshipManager().setFriendInfo(v2TIMFriendInfo, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                setResult(callback, 200, "设置好友信息成功");
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                setResult(callback, 201, "设置好友信息失败；code:" + errorCode + ";desc:" + errorMessage);
            }
        });
    }


    /*
    * 同意别人加我为好友
    * */
    @UniJSMethod(uiThread = true)
    public void agreeRequestFriend(JSONObject options, UniJSCallback callback) {
        this.callback = callback;
        String userId = options.getString("userId");
        // The application object is not rebuilt from the user ID. It is looked up in the
        // presenter, which getFriendApplicationList feeds with every application it fetches.
        V2TIMFriendApplication timFriendApplication = IMConversationPresenter.getInstance().getTIMFriendApplication(userId);
        if (timFriendApplication == null) {
            // When no application is found for userId, the SDK is never called. The failure goes
            // through the two-argument setResult, which does not take this call's callback
            // argument.
            setResult(201, "没有获取到有效值");
            return;
        }
        // 应答类型 1：同意
        V2TIMManager.getFriendshipManager().acceptFriendApplication(timFriendApplication,
                1, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
                    @Override
                    public void onSuccess(V2TIMFriendOperationResult v2TIMFriendOperationResult) {
                        setResult(callback, 200, "同意别人添加我为好友");
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        setResult(callback, 201, "同意别人添加我为好友失败；code:" + errorCode + ";desc:" + errorMessage);
                    }
                });
    }


    /*
    * 拒绝别人加我为好友
    * */
    @UniJSMethod(uiThread = true)
    public void refusedRequestFriend(JSONObject options, UniJSCallback callback) {
        this.callback = callback;
        String userId = options.getString("userId");
        // Same presenter lookup as agreeRequestFriend, and the same early 201 exit when nothing is
        // found for the user.
        V2TIMFriendApplication timFriendApplication = IMConversationPresenter.getInstance().getTIMFriendApplication(userId);
        if (timFriendApplication == null) {
            setResult(201, "没有获取到有效值");
            return;
        }
        V2TIMManager.getFriendshipManager().refuseFriendApplication(timFriendApplication, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
            @Override
            public void onSuccess(V2TIMFriendOperationResult v2TIMFriendOperationResult) {
                setResult(callback, 200, "拒绝别人添加我为好友");
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                setResult(callback, 201, "拒绝别人添加我为好友失败；code:" + errorCode + ";desc:" + errorMessage);
            }
        });
    }

    /*
    * 获取好友申请列表
    * */
    @UniJSMethod(uiThread = true)
    public void getFriendApplicationList(JSONObject options, UniJSCallback callback) {
        this.callback = callback;

        V2TIMManager.getFriendshipManager().getFriendApplicationList(new V2TIMValueCallback<V2TIMFriendApplicationResult>() {
            @Override
            public void onSuccess(V2TIMFriendApplicationResult v2TIMFriendApplicationResult) {
                // The unread count goes back to JS next to the list, under "unreadCount".
                int unreadCount = v2TIMFriendApplicationResult.getUnreadCount();
                List<V2TIMFriendApplication> list = v2TIMFriendApplicationResult.getFriendApplicationList();
                // The full list is pushed into the presenter before the response is built. This is
                // what lets a later agreeRequestFriend or refusedRequestFriend call resolve a user
                // ID to its application.
                IMConversationPresenter.getInstance().addTIMFriendApplication(list);
                JSONObject dataO = new JSONObject();
                dataO.put("unreadCount", unreadCount);
                JSONArray dataA = new JSONArray();
                // Each application is converted with mTIMFriendApplicationToObject, so the array
                // entries use that method's key names.
                for (int i = 0; i < list.size(); i++) {
                    JSONObject obj = mTIMFriendApplicationToObject(list.get(i));
                    dataA.add(obj);
                }
                dataO.put("friendApplicationList", dataA);
                // The reply data is one object holding "unreadCount" and "friendApplicationList".
                // For example, two pending applications with one unread give a count of 1 and a
                // two-element array.
                setResult(callback, 200, "获取好友申请列表", dataO);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                setResult(callback, 201, "获取好友申请列表；code:" + errorCode + ";desc:" + errorMessage);
            }
        });
    }

    /*
    * 获取好友列表
    * */
    @UniJSMethod(uiThread = true)
    public void getFriendList(JSONObject options, UniJSCallback callback) {
        this.callback = callback;
        V2TIMManager.getFriendshipManager().getFriendList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfo> v2TIMFriendInfoList) {
                JSONArray dataA = new JSONArray();
                for (int i = 0; i < v2TIMFriendInfoList.size(); i++) {
                    V2TIMFriendInfo timFriendInfo = v2TIMFriendInfoList.get(i);

                    // Each friend is reduced to userID, plus nickName and faceUrl read from the
                    // friend's user profile. The key here is "userID", while application objects
                    // use "userId".
                    String userID = timFriendInfo.getUserID();
                    V2TIMUserFullInfo timUserFullInfo = timFriendInfo.getUserProfile();
                    String nickName = timUserFullInfo.getNickName();
                    String faceUrl = timUserFullInfo.getFaceUrl();

                    JSONObject obj = new JSONObject();
                    obj.put("userID", userID);
                    obj.put("nickName", nickName);
                    obj.put("faceUrl", faceUrl);

                    dataA.add(obj);
                }
                // Friends are added to the array in the order the SDK returns them. An empty
                // friend list yields an empty array with status 200.
                setResult(callback, 200, "获取好友列表", dataA);

            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                setResult(callback, 201, "获取好友列表；code:" + errorCode + ";desc:" + errorMessage);
            }
        });
    }

    /**
     * Converts one friend application into a plain JSON object using the keys written here,
     * including "addWorking" for the add wording. The SDK's type and add time values are stored
     * unchanged. If any getter throws, the stack trace is printed and the object is returned
     * holding only the keys put before the failure.
     */
    public static JSONObject mTIMFriendApplicationToObject(V2TIMFriendApplication timFriendApplication) {
        JSONObject dataO = new JSONObject();
        try {
            dataO.put("userId", timFriendApplication.getUserID());
            dataO.put("nickName", timFriendApplication.getNickname());
            dataO.put("faceUrl", timFriendApplication.getFaceUrl());
            dataO.put("addWorking", timFriendApplication.getAddWording());
            dataO.put("addTime", timFriendApplication.getAddTime());
            dataO.put("type", timFriendApplication.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataO;
    }
}
