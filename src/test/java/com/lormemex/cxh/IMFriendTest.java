/*
 * Checks the friend module against the IM SDK while the tests sign in and out as different
 * generated users. It covers sending requests, answering them, remarks, the blacklist, calls made
 * without login, and that each call's answer reaches its own callback.
 */
package com.lormemex.cxh;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class IMFriendTest extends PluginTestBase {

    @Test
    public void addFriendWaitsForTheOtherUser() {
        String a = login(newId("a"));
        // A request to a new user answers 200 at once; the friendship itself waits for that user
        // to agree.
        friend.addFriend(json("{\"userId\":\"" + newId("b") + "\",\"addWording\":\"hi\"}"), callback);
        assertEquals(200, lastCode());
        // Adding yourself fails with 201 and IM code 30524 in the message.
        friend.addFriend(json("{\"userId\":\"" + a + "\"}"), callback);
        assertEquals(201, lastCode());
        assertTrue(last().getString("MSG").contains("code:30524"));
    }

    @Test
    public void agreeingMakesBothFriends() {
        String a = newId("a");
        String b = newId("b");
        login(a);
        friend.addFriend(json("{\"userId\":\"" + b + "\",\"addWording\":\"hi\"}"), callback);
        login(b);
        // The second user sees one unread application from the first, with its wording under
        // addWorking.
        friend.getFriendApplicationList(null, callback);
        JSONObject data = last().getJSONObject("DATA");
        assertEquals(1, data.getIntValue("unreadCount"));
        JSONObject request = data.getJSONArray("friendApplicationList").getJSONObject(0);
        assertEquals(a, request.getString("userId"));
        assertEquals("hi", request.getString("addWorking"));
        // Agreeing works here because the list was just fetched. Afterwards, each side finds the
        // other first in its friend list.
        friend.agreeRequestFriend(json("{\"userId\":\"" + a + "\"}"), callback);
        assertEquals(200, lastCode());
        friend.getFriendList(null, callback);
        assertEquals(a, last().getJSONArray("DATA").getJSONObject(0).getString("userID"));
        login(a);
        friend.getFriendList(null, callback);
        assertEquals(b, last().getJSONArray("DATA").getJSONObject(0).getString("userID"));
    }

    @Test
    public void answeringNeedsTheFetchedRequest() {
        String a = newId("a");
        String b = newId("b");
        login(a);
        friend.addFriend(json("{\"userId\":\"" + b + "\"}"), callback);
        login(b);
        // Before the second user fetches the application list, both refusing and agreeing answer
        // 201, because the answer needs the request as fetched.
        friend.refusedRequestFriend(json("{\"userId\":\"" + a + "\"}"), callback);
        assertEquals(201, lastCode());
        friend.agreeRequestFriend(json("{\"userId\":\"" + a + "\"}"), callback);
        assertEquals(201, lastCode());
        friend.getFriendApplicationList(null, callback);
        // Idling lets the fetch finish before the refusal looks the request up.
        idle();
        friend.refusedRequestFriend(json("{\"userId\":\"" + a + "\"}"), callback);
        assertEquals(200, lastCode());
        friend.getFriendApplicationList(null, callback);
        // After the refusal nothing is unread and no friendship exists.
        assertEquals(0, last().getJSONObject("DATA").getIntValue("unreadCount"));
        friend.getFriendList(null, callback);
        assertTrue(last().getJSONArray("DATA").isEmpty());
    }

    @Test
    public void setFriendInfoSetsTheRemarkOfAFriendOnly() {
        String a = newId("a");
        String b = newId("b");
        makeFriends(a, b);
        // A remark can be set only for an existing friend; a stranger's user ID answers 201.
        friend.setFriendInfo(json("{\"userId\":\"" + a + "\",\"remark\":\"Ann\"}"), callback);
        assertEquals(200, lastCode());
        friend.setFriendInfo(json("{\"userId\":\"" + newId("stranger") + "\",\"remark\":\"X\"}"), callback);
        assertEquals(201, lastCode());
        final String[] remark = new String[1];
        // Reads the remark straight from the IM SDK after idling, to check that it was stored and
        // not only answered.
        V2TIMManager.getFriendshipManager().getFriendList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfo> friends) {
                remark[0] = friends.get(0).getFriendRemark();
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        idle();
        assertEquals("Ann", remark[0]);
    }

    @Test
    public void blacklistAddsListsAndRemoves() {
        String a = login(newId("a"));
        String b = newId("b");
        // After a blacklists b, b's request to a fails with 201, and removing b empties a's
        // blacklist.
        friend.addToBlackList(json("{\"userId\":\"" + b + "\"}"), callback);
        assertEquals(200, lastCode());
        friend.getBlackList(null, callback);
        JSONArray list = last().getJSONArray("DATA");
        assertEquals(b, list.getJSONObject(0).getString("userID"));
        login(b);
        friend.addFriend(json("{\"userId\":\"" + a + "\"}"), callback);
        assertEquals(201, lastCode());
        login(a);
        friend.deleteFromBlackList(json("{\"userId\":\"" + b + "\"}"), callback);
        assertEquals(200, lastCode());
        friend.getBlackList(null, callback);
        assertTrue(last().getJSONArray("DATA").isEmpty());
    }

    @Test
    public void callsWithoutLoginAnswer201() {
        user.logout(null, callback);
        friend.getFriendList(null, callback);
        assertEquals(201, lastCode());
        // When signed out, friend calls fail with IM error 6014 in the message.
        assertTrue(last().getString("MSG").contains("6014"));
    }

    @Test
    public void eachCallGetsItsOwnReply() {
        login(newId("a"));
        List<JSONObject> added = new ArrayList<>();
        // The blacklist call reports to its own collector while the next call answers on the
        // shared callback.
        friend.addToBlackList(json("{\"userId\":\"x\"}"), collect(added));
        friend.getBlackList(null, callback);
        assertEquals(1, last().getJSONArray("DATA").size());
        assertEquals(200, added.get(0).getIntValue("CODE"));
    }
}
