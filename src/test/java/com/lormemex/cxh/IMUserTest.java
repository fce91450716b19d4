/*
 * Covers the user module. Login stores the user in UserInfo and signs in to IM, and logout clears
 * the stored user, the IM state and the cached friend requests. A repeat login needs a stored user
 * and a sign, and the unread total drives the Huawei launcher badge.
 */
package com.lormemex.cxh;

import android.content.Intent;
import android.os.Bundle;

import com.lormemex.cxh.tencentIM.bean.UserInfo;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class IMUserTest extends PluginTestBase {

    @Test
    public void loginStoresTheUserAndSignsIn() {
        String id = newId("alice");
        user.login(json("{\"userId\":\"" + id + "\",\"userSign\":\"s1\",\"token\":\"t1\",\"uuid\":\"u1\"}"), callback);
        assertEquals(200, lastCode());
        assertEquals(id, UserInfo.getInstance().getUserInfo().getString("userId"));
        assertEquals("t1", UserInfo.getInstance().getUserInfo().getString("token"));
        user.getLoginStatus(null, callback);
        // The status answer is the text 登录状态： followed by the SDK's status value.
        assertEquals("登录状态：" + V2TIMManager.V2TIM_STATUS_LOGINED, last().getString("MSG"));
    }

    @Test
    public void loginWithoutUserOrSignAnswers201() {
        // A missing userId or a missing userSign is enough on its own to answer 201.
        user.login(json("{\"userId\":\"x\"}"), callback);
        assertEquals(201, lastCode());
        user.login(json("{\"userSign\":\"s\"}"), callback);
        assertEquals(201, lastCode());
    }

    @Test
    public void logoutClearsTheUserAndTheCachedRequests() {
        String a = newId("a");
        String b = newId("b");
        login(a);
        friend.addFriend(json("{\"userId\":\"" + b + "\"}"), callback);
        login(b);
        friend.getFriendApplicationList(null, callback);
        user.logout(null, callback);
        assertEquals(200, lastCode());
        // Logout leaves an empty user ID, not null.
        assertEquals("", UserInfo.getInstance().getUserId());
        assertEquals(V2TIMManager.V2TIM_STATUS_LOGOUT, V2TIMManager.getInstance().getLoginStatus());
        login(b);
        // Agreeing fails after signing back in, because logout cleared the fetched requests and
        // none were fetched again.
        friend.agreeRequestFriend(json("{\"userId\":\"" + a + "\"}"), callback);
        assertEquals(201, lastCode());
    }

    @Test
    public void loginIMAgainNeedsAStoredUserAndASign() {
        user.logout(null, callback);
        idle();
        // After logout no user is stored, so even a sign answers 201. Once logged in, a missing
        // sign answers 201 and a new sign answers 200.
        user.loginIMAgain(json("{\"userSign\":\"s\"}"), callback);
        assertEquals(201, lastCode());
        login(newId("c"));
        user.loginIMAgain(json("{}"), callback);
        assertEquals(201, lastCode());
        user.loginIMAgain(json("{\"userSign\":\"s2\"}"), callback);
        assertEquals(200, lastCode());
    }

    @Test
    public void unreadTotalSetsTheLauncherBadge() throws Exception {
        List<Bundle> badges = huaweiLauncher();
        String owner = login(newId("owner"));
        String member = newId("member");
        contact.creatGroup(json("{\"userId\":\"" + owner + "\",\"userName\":\"o\",\"userData\":[{\"username\":\"m\","
                + "\"friend_user_id\":\"" + member + "\"}]}"), callback);
        Intent chat = awaitStarted();
        login(member);
        // When the member signs in, one unread group message gives a badge count of 1. It is sent
        // with change_badge and the host Activity as the launcher class.
        Bundle badge = badges.get(badges.size() - 1);
        assertEquals("change_badge", badge.getString("method"));
        assertEquals(app.getPackageName(), badge.getString("package"));
        assertEquals(android.app.Activity.class.getName(), badge.getString("class"));
        assertEquals(1, badge.getInt("badgenumber"));
        contact.markGroupMessageAsRead(json("{\"groupID\":\"" + chat.getStringExtra("chatId") + "\"}"), callback);
        assertEquals(200, lastCode());
        // Marking the group as read brings the last badge back to 0.
        assertEquals(0, badges.get(badges.size() - 1).getInt("badgenumber"));
    }
}
