/*
 * Checks the plug-in's start and push setup under different device brands. It covers the start
 * hook registering each vendor's push, tokens reaching the IM SDK's offline push config, the
 * Huawei badge call, the mode observers and the WeChat entry activities. Push results are read
 * back from log lines, so several checks search ShadowLog by tag.
 */
package com.lormemex.cxh;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.lormemex.cxh.tencentIM.thirdpush.HUAWEIHmsMessageService;
import com.lormemex.cxh.tencentIM.thirdpush.ThirdPushTokenMgr;
import com.lormemex.cxh.uni.IMAppProxy;
import com.lormemex.cxh.uni.mode.CXHModeObservable;
import com.lormemex.cxh.uni.mode.CXHModeObserver;
import com.lormemex.cxh.uni.user.IMUser;
import com.lormemex.cxh.wxapi.WXEntryActivity;
import com.lormemex.cxh.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;

import io.dcloud.feature.uniapp.UniSDKInstance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PluginStartTest extends PluginTestBase {

    /**
     * Sets brand and manufacturer together so that the brand checks match whichever field they
     * read.
     */
    private static void brand(String brand) {
        ShadowBuild.setBrand(brand);
        ShadowBuild.setManufacturer(brand);
    }

    /** The offline-push token that the IM SDK holds for the user, from its log. */
    private static String pushToken(String userId) {
        // Null means that no push config was logged for the user.
        String token = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("V2TIMOfflinePushManager")) {
            if (item.msg.startsWith("offline push of " + userId + ":")) {
                // Keeps the last matching line, so the newest token wins, and takes everything
                // after "token ". For example, "offline push of u1: token abc" gives abc.
                token = item.msg.substring(item.msg.indexOf("token ") + 6);
            }
        }
        return token;
    }

    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void huaweiTokenFromTheStartReachesIM() throws Exception {
        brand("HUAWEI");
        // Clearing the shared token first makes the later check depend on this start alone.
        ThirdPushTokenMgr.getInstance().setThirdPushToken(null);
        new IMAppProxy().onCreate(app);
        // Polls up to 100 times at 50 ms each, about five seconds, for the Huawei token to arrive
        // from background work before asserting it.
        for (int i = 0; i < 100 && !logged("com.lormemex.cxh.uni.IMAppProxy", "huawei token received"); i++) {
            Thread.sleep(50);
        }
        assertTrue(logged("com.lormemex.cxh.uni.IMAppProxy", "huawei token received"));
        String id = login(newId("h"));
        // prepareThirdPushToken after login must leave an offline push config logged for that
        // user.
        user.prepareThirdPushToken(null, callback);
        assertNotNull(pushToken(id));
    }

    @Test
    public void startRegistersXiaomiAndVivoPush() {
        brand("Xiaomi");
        new IMAppProxy().onCreate(app);
        // Xiaomi and vivo registration are checked through their SDKs' log lines, each of which
        // names the app package.
        assertTrue(logged("MiPushClient", "registerPush " + app.getPackageName()));
        brand("vivo");
        new IMAppProxy().onCreate(app);
        assertTrue(logged("PushClient", "initialize " + app.getPackageName()));
    }

    @Test
    public void vivoSendsItsRegIdToIM() {
        brand("vivo");
        ThirdPushTokenMgr.getInstance().setThirdPushToken(null);
        String id = login(newId("v"));
        user.prepareThirdPushToken(null, callback);
        assertNotNull(pushToken(id));
    }

    @Test
    public void oppoMakesTheChannelAndSendsItsRegIdToIM() {
        brand("OPPO");
        String id = login(newId("o"));
        // OPPO's register ID must reach IM, and the cxh_im channel must exist; that is the channel
        // ID OPPOPushImpl uses.
        ThirdPushTokenMgr.getInstance().setThirdPushToken(null);
        user.prepareThirdPushToken(null, callback);
        assertNotNull(pushToken(id));
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertNotNull(manager.getNotificationChannel("cxh_im"));
    }

    @Test
    public void pushTokenNeedsAContextAndAToken() {
        IMUser noContext = new IMUser();
        noContext.mUniSDKInstance = noContext.mWXSDKInstance = new UniSDKInstance(null);
        // A module whose instance has no context answers 201.
        noContext.prepareThirdPushToken(null, callback);
        assertEquals(201, lastCode());
        String id = login(newId("n"));
        ThirdPushTokenMgr.getInstance().setThirdPushToken(null);
        // With a null token, setPushTokenToTIM returns before calling the SDK, so no config is
        // logged for the user.
        ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
        assertNull(pushToken(id));
    }

    @Test
    public void badgeGoesToTheHuaweiLauncherAndSurvivesWithoutIt() {
        // This first call comes before huaweiLauncher() is set up. It must not throw and leaves no
        // bundle, so only the later call with 7 is recorded.
        HUAWEIHmsMessageService.updateBadge(app, 3);
        List<Bundle> badges = huaweiLauncher();
        HUAWEIHmsMessageService.updateBadge(app, 7);
        assertEquals(1, badges.size());
        assertEquals(7, badges.get(0).getInt("badgenumber"));
        assertEquals(app.getPackageName(), badges.get(0).getString("package"));
    }

    @Test
    public void modeObserversForwardOnlyTheirCodes() {
        CXHModeObservable observable = CXHModeObservable.getInstance();
        // The observable is shared, so it is cleared before and after the test to keep other
        // tests' observers out.
        observable.clearCXHObserver();
        CXHModeObserver observer = new CXHModeObserver(callback);
        observable.addCXHObserver(observer);
        // An observer with a null callback must be skipped without failing.
        observable.addCXHObserver(new CXHModeObserver(null));
        HashMap<String, Object> data = new HashMap<>();
        data.put("groupId", "g1");
        // Codes 2001 and 2002 are forwarded with the map as DATA, and null data becomes an empty
        // object. Both answers count as kept-alive.
        observable.notify(2001, data);
        assertEquals(2001, lastCode());
        assertEquals("g1", last().getJSONObject("DATA").getString("groupId"));
        observable.notify(2002, null);
        assertEquals(new JSONObject(), last().getJSONObject("DATA"));
        assertEquals(2, keptAlive);
        // Code 3000 is not forwarded, and a deleted observer gets nothing, so the answer count
        // stays at 2.
        observable.notify(3000, data);
        assertEquals(2, answers.size());
        observable.deleteCXHObserver(observer);
        observable.notify(2001, data);
        assertEquals(2, answers.size());
        observable.clearCXHObserver();
    }

    @Test
    public void weChatEntriesAreExportedAndOpen() throws Exception {
        for (Class<? extends Activity> entry : new Class[]{WXEntryActivity.class, WXPayEntryActivity.class}) {
            // Both WeChat entry activities must be exported and must finish at once with
            // RESULT_CANCELED when opened without a WeChat intent.
            assertTrue(app.getPackageManager().getActivityInfo(new ComponentName(app, entry), 0).exported);
            Activity activity = Robolectric.buildActivity(entry).setup().get();
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        }
    }
}
