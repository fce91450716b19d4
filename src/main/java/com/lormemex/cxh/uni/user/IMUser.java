/*
 * Uni-app module that signs the user in and out of the Tencent IM SDK, keeps the UserInfo
 * singleton in step, and sets up vendor push tokens. Each JS method first stores its callback in
 * the inherited callback field. The asynchronous SDK callbacks instead reply through the callback
 * captured from their own call. A successful login also registers a listener that mirrors the
 * total unread count onto the Huawei launcher badge.
 */
package com.lormemex.cxh.uni.user;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lormemex.cxh.tencentIM.bean.UserInfo;
import com.lormemex.cxh.tencentIM.thirdpush.HUAWEIHmsMessageService;
import com.lormemex.cxh.tencentIM.thirdpush.OPPOPushImpl;
import com.lormemex.cxh.tencentIM.thirdpush.ThirdPushTokenMgr;
import com.lormemex.cxh.tencentIM.utils.BrandUtil;
import com.lormemex.cxh.uni.BaseUniModule;
import com.lormemex.cxh.uni.conversation.IMConversationPresenter;
import com.heytap.msp.push.HeytapPushManager;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/**
 * IM 用户登录、推送相关 uni 模块
 */
public class IMUser extends BaseUniModule {

    private final static String TAG = IMUser.class.getSimpleName();

    /**
     * Runs on the UI thread. It replies 201 with the options echoed when userId or userSign is
     * empty, 200 after the SDK login succeeds, or 202 with the SDK error code and description.
     */
    @UniJSMethod(uiThread = true)
    public void login(JSONObject options, UniJSCallback uniJSCallback) {
        callback = uniJSCallback;
        String userId = options.getString("userId");
        String userSign = options.getString("userSign");
        String token = options.getString("token");
        String uuid = options.getString("uuid");
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userSign)) {
            setResult(201, "参数错误", options);
            return;
        }
        UserInfo.getInstance().setUserId(userId);
        UserInfo.getInstance().setUserSig(userSign);
        // Token and uuid are only overwritten when supplied, so otherwise an earlier value stays
        // in UserInfo.
        if (!TextUtils.isEmpty(token)) {
            UserInfo.getInstance().setToken(token);
        }
        if (!TextUtils.isEmpty(uuid)) {
            UserInfo.getInstance().setUUID(uuid);
        }
        // UserInfo is updated before the SDK result is known, so it holds the new ids even if this
        // login fails.
        TUIKit.login(userId, userSign, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                // The listener is attached only after success, so badge updates start once the SDK
                // session exists.
                V2TIMManager.getConversationManager().addConversationListener(unreadListener);
                setResult(uniJSCallback, 200, "登录成功");
            }

            @Override
            public void onError(int code, String desc) {
                setResult(uniJSCallback, 202, "errCode = " + code + ", errInfo = " + desc);
            }
        });
    }

    /**
     * 退出登录
     *
     * @param options
     * @param uniJSCallback
     */
    @UniJSMethod(uiThread = true)
    public void logout(JSONObject options, UniJSCallback uniJSCallback) {
        callback = uniJSCallback;
        // On success the user fields are blanked and auto-login is turned off, then the cached
        // conversation data is cleared and 200 is sent. On failure nothing is cleared, and 201
        // carries the SDK code and message.
        TUIKit.logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                // 清除用户信息
                UserInfo.getInstance().setUUID("");
                UserInfo.getInstance().setUserId("");
                UserInfo.getInstance().setUserSig("");
                UserInfo.getInstance().setToken("");
                UserInfo.getInstance().setAutoLogin(false);
                // 清除会话数据
                IMConversationPresenter.getInstance().logoutClearData();
                setResult(uniJSCallback, 200, "退出登录");
            }

            @Override
            public void onError(int i, String s) {
                setResult(uniJSCallback, 201, "logout fail: " + i + "=" + s);
            }
        });
    }


    //绑定推送token
    @UniJSMethod(uiThread = true)
    public void prepareThirdPushToken(JSONObject object, UniJSCallback uniJSCallback) {
        callback = uniJSCallback;
        if (mWXSDKInstance.getContext() == null) {
            setResult(201, "mWXSDKInstance.getContext() == null");
            return;
        }
        // Pushes whatever token is already stored to the IM SDK first. For vivo it is pushed again
        // once the regId is known, and brands without Heytap support stop after this call.
        ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
        if (BrandUtil.isBrandVivo()) {
            // vivo 打开推送后把 regId 作为推送 token 上报
            PushClient.getInstance(mWXSDKInstance.getContext()).turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                    // State 0 is taken as push turned on; any other state leaves the stored token
                    // unchanged.
                    if (state == 0) {
                        String regId = PushClient.getInstance(mWXSDKInstance.getContext()).getRegId();
                        ThirdPushTokenMgr.getInstance().setThirdPushToken(regId);
                        ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
                    }
                }
            });
        } else if (HeytapPushManager.isSupportPush()) {
            // oppoPush creates the notification channel and is also passed to register as the
            // callback for the registration result.
            OPPOPushImpl oppoPush = new OPPOPushImpl();
            oppoPush.createNotificationChannel(mWXSDKInstance.getContext());
            HeytapPushManager.init(mWXSDKInstance.getContext(), false);
            HeytapPushManager.register(mWXSDKInstance.getContext(), "YOUR_OPPO_APP_KEY",
                    "YOUR_OPPO_APP_SECRET", oppoPush);
        }
    }

    /**
     * 获取用户登录状态
     */
    @UniJSMethod(uiThread = true)
    public void getLoginStatus(JSONObject object, UniJSCallback uniJSCallback) {
        callback = uniJSCallback;
        // The numeric status is only embedded in the message text; CODE is always 200 and no DATA
        // is sent.
        int loginStatus = V2TIMManager.getInstance().getLoginStatus();
        setResult(200, "登录状态：" + loginStatus);
    }

    /**
     * 当IM 登录过一次之后，当登录异常时，要重新登录
     *
     * @param object
     * @param uniJSCallback
     */
    @UniJSMethod(uiThread = true)
    public void loginIMAgain(JSONObject object, UniJSCallback uniJSCallback) {
        callback = uniJSCallback;
        String userSign = object.getString("userSign");
        UserInfo userInfo = UserInfo.getInstance();
        // A missing stored userId and a missing userSign both give the same 201 reply.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId())) {
            setResult(201, "用户信息为空");
            return;
        }
        if (TextUtils.isEmpty(userSign)) {
            setResult(201, "用户信息为空");
            return;
        }
        // Unlike login, this neither stores the new userSign in UserInfo nor attaches the unread
        // listener.
        TUIKit.login(userInfo.getUserId(), userSign, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                setResult(uniJSCallback, 200, "登录成功");
            }

            @Override
            public void onError(int code, String desc) {
                setResult(uniJSCallback, 202, "errCode = " + code + ", errInfo = " + desc);
            }
        });
    }

    // 未读消息数变化时更新华为桌面角标
    private final V2TIMConversationListener unreadListener = new V2TIMConversationListener() {
        @Override
        public void onTotalUnreadMessageCountChanged(long totalUnreadCount) {
            super.onTotalUnreadMessageCountChanged(totalUnreadCount);
            if (mWXSDKInstance.getContext() != null) {
                HUAWEIHmsMessageService.updateBadge(mWXSDKInstance.getContext(), (int) totalUnreadCount);
            }
        }
    };

    /**
     * 应用后台到前台
     *
     * @param options
     * @param uniJSCallback
     */
    @UniJSMethod(uiThread = true)
    public void doForeground(JSONObject options, UniJSCallback uniJSCallback) {
        // Only stores the callback; no reply is sent.
        callback = uniJSCallback;
    }

    /**
     * 应用前台到后台
     *
     * @param options
     * @param uniJSCallback
     */
    @UniJSMethod(uiThread = true)
    public void doBackground(JSONObject options, UniJSCallback uniJSCallback) {
        // Like doForeground, this only stores the callback.
        callback = uniJSCallback;
    }
}
