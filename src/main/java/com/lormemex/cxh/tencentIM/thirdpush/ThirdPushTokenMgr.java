/*
 * Keeps one vendor push token in a shared singleton. setPushTokenToTIM sends it to the IM SDK's
 * offline push config together with the business ID for the device's push channel. The token must
 * be set with setThirdPushToken first; an empty token, or a device with no matching channel, stops
 * with a log line. The SDK's answer only reaches the log.
 */
package com.lormemex.cxh.tencentIM.thirdpush;

import android.text.TextUtils;

import com.lormemex.cxh.tencentIM.utils.BrandUtil;
import com.lormemex.cxh.tencentIM.utils.DemoLog;
import com.heytap.msp.push.HeytapPushManager;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig;

/**
 * 保存厂商推送 token，并上报给 IM 的离线推送配置
 */
public class ThirdPushTokenMgr {
    private static final String TAG = ThirdPushTokenMgr.class.getSimpleName();

    // IM 控制台为各厂商推送证书分配的 ID（YOUR_…：上线前替换）
    public static final long XIAOMI_PUSH_BUZID = 0;
    public static final long HW_PUSH_BUZID = 0;
    public static final long VIVO_PUSH_BUZID = 0;
    public static final long OPPO_PUSH_BUZID = 0;

    private static final ThirdPushTokenMgr instance = new ThirdPushTokenMgr();

    /**
     * The last token set, shared by all callers; null until it is set.
     */
    private String mThirdPushToken;

    public static ThirdPushTokenMgr getInstance() {
        return instance;
    }

    public void setThirdPushToken(String token) {
        this.mThirdPushToken = token;
    }

    public void setPushTokenToTIM() {
        if (TextUtils.isEmpty(mThirdPushToken)) {
            DemoLog.i(TAG, "setPushTokenToTIM third token is empty");
            return;
        }
        long businessID;
        // The order decides which channel wins when several match. The brand checks come first.
        // The OPPO channel is used only if none of Xiaomi, Huawei (Honor included) or vivo match
        // and HeytapPushManager reports push support.
        if (BrandUtil.isBrandXiaoMi()) {
            businessID = XIAOMI_PUSH_BUZID;
        } else if (BrandUtil.isBrandHuawei()) {
            businessID = HW_PUSH_BUZID;
        } else if (BrandUtil.isBrandVivo()) {
            businessID = VIVO_PUSH_BUZID;
        } else if (HeytapPushManager.isSupportPush()) {
            businessID = OPPO_PUSH_BUZID;
        } else {
            DemoLog.i(TAG, "setPushTokenToTIM no push channel for this brand");
            return;
        }
        V2TIMOfflinePushConfig config = new V2TIMOfflinePushConfig(businessID, mThirdPushToken);
        V2TIMManager.getOfflinePushManager().setOfflinePushConfig(config, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                DemoLog.i(TAG, "setOfflinePushToken success");
            }

            @Override
            public void onError(int code, String desc) {
                DemoLog.i(TAG, "setOfflinePushToken err code = " + code + ", desc = " + desc);
            }
        });
    }
}
