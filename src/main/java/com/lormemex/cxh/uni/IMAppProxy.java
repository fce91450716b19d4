/*
 * Sets up crash reporting, the IM UI kit and push messaging when the uni-app host creates the
 * application, through the UniAppHookProxy onCreate hook. Sub-processes get no setup. After the
 * Heytap push manager, at most one vendor push client is started, chosen by device brand. On
 * Huawei devices a push token is fetched in the background and handed to ThirdPushTokenMgr for the
 * IM SDK.
 */
package com.lormemex.cxh.uni;

import android.app.Application;
import android.text.TextUtils;

import com.lormemex.cxh.tencentIM.thirdpush.ThirdPushTokenMgr;
import com.lormemex.cxh.tencentIM.utils.BrandUtil;
import com.lormemex.cxh.tencentIM.utils.DemoLog;
import com.heytap.msp.push.HeytapPushManager;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessaging;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.dcloud.feature.uniapp.UniAppHookProxy;

public class IMAppProxy implements UniAppHookProxy {
    private static final String TAG = IMAppProxy.class.getName();

    @Override
    public void onCreate(Application application) {
        initSDK(application);

    }

    @Override
    public void onSubProcessCreate(Application application) {
    }

    public void initSDK(Application application) {
        // Runs in a fixed order: crash reporting, the IM kit, Heytap push, then the brand branch.
        // A device matching none of the three brand checks gets only the first three.
        CrashReport.initCrashReport(application, "YOUR_BUGLY_APP_ID", false);
        // TIM SDKAppID
        TUIKit.init(application, 0, null, null);

        HeytapPushManager.init(application, true);

        // The brand checks are tried in order and only the first match runs.
        if (BrandUtil.isBrandXiaoMi()) {
            MiPushClient.registerPush(application, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        } else if (BrandUtil.isBrandVivo()) {
            PushClient.getInstance(application).initialize();
        } else if (BrandUtil.isBrandHuawei()) {
            getHuaWeiToken(application);
            HmsMessaging.getInstance(application).turnOnPush().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {

                }
            });
        }


    }

    private void getHuaWeiToken(Application application) {
        // HMS getToken blocks while it contacts the push service, so it runs on a new plain thread
        // rather than the caller's thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    String appId = AGConnectServicesConfig.fromContext(application).getString("client/app_id");
                    String token = HmsInstanceId.getInstance(application).getToken(appId, "HCM");
                    // An empty token is dropped. A non-empty one is stored in ThirdPushTokenMgr
                    // first, then sent on to the IM SDK.
                    if (!TextUtils.isEmpty(token)) {
                        DemoLog.i(TAG, "huawei token received");
                        ThirdPushTokenMgr.getInstance().setThirdPushToken(token);
                        ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
                    }
                } catch (ApiException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
