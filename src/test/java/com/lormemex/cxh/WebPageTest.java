/*
 * Drives the web page that IMContact.startWebActivity opens: open() captures the started intent,
 * builds WebViewActivity from it and finds its BridgeWebView, and call() acts as the page,
 * invoking a named handler through the JsBridge interface and decoding the answer from the
 * onJsBridgeResponse script the view evaluates. Tests cover page loading, navigateBack, the file
 * chooser, and the user, conversation, friend, receive-option, group and member handlers, checking
 * CODE values and the SDK's per-item codes. Logged-in users and groups live in the IM SDK, so
 * tests log in with fresh ids and create groups before opening the page, and some switch user
 * while it stays open.
 */
package com.lormemex.cxh;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.lormemex.cxh.ui.web.WebViewActivity;
import com.tencent.imsdk.v2.V2TIMCreateGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The page opened by IMContact.startWebActivity, calling the bridge handlers. */
public class WebPageTest extends PluginTestBase {
    private WebViewActivity page;
    private BridgeWebView view;
    /**
     * Numbers the page's callback ids, so each call in a test has its own id.
     */
    private int pageCalls;

    private void open() {
        // startWebActivity starts the page for a result from the host, so the intent is taken from
        // the host's started-for-result queue.
        contact.startWebActivity(json("{\"path\":\"https://example.org/im.html\"}"), callback);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        // The page is built from that same intent, so the path in the request reaches the
        // activity.
        page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        view = page.findViewById(R.id.ui_layout_web_view);
    }

    /** The page calls a handler and reads the answer it gets back. */
    private JSONObject call(String handler, String data) {
        // Gives cb1, cb2 and so on; the id is later matched at the start of the evaluated script.
        String id = "cb" + (++pageCalls);
        ((BridgeWebView.PageEntry) shadowOf(view).getJavascriptInterface("JsBridge")).callHandler(handler, data, id);
        // callHandler posts the handler to the view's thread, which here is the main looper;
        // idling runs the handler and any SDK answers it waits on.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the most recent evaluated script is read, so the reply to this call must be the
        // last one evaluated.
        String script = shadowOf(view).getLastEvaluatedJavascript();
        String prefix = "onJsBridgeResponse(\"" + id + "\",";
        // The script is the assertion message, so a failure shows what the page got back.
        assertTrue(script, script.startsWith(prefix));
        // The answer arrives as a quoted JavaScript string; e.g.
        // onJsBridgeResponse("cb1","{\"CODE\":200}") minus the prefix and the closing parenthesis
        // leaves the quoted text, JSON.parse unquotes it to {"CODE":200}, and that text is parsed
        // again into an object.
        return JSON.parseObject((String) JSON.parse(script.substring(prefix.length(), script.length() - 1)));
    }

    /**
     * Creates a group straight through the IM SDK as the logged-in user, with the given members,
     * and gives its id, or null when creation fails, since onError leaves the id unset.
     */
    private static String group(String name, String... members) {
        List<V2TIMCreateGroupMemberInfo> list = new ArrayList<>();
        for (String member : members) {
            V2TIMCreateGroupMemberInfo info = new V2TIMCreateGroupMemberInfo();
            info.setUserID(member);
            list.add(info);
        }
        V2TIMGroupInfo info = new V2TIMGroupInfo();
        info.setGroupName(name);
        info.setFaceUrl("https://images.example/g.png");
        // A one-element array lets the anonymous callback hand the id back out.
        final String[] id = new String[1];
        V2TIMManager.getGroupManager().createGroup(info, list, new V2TIMValueCallback<String>() {
            @Override
            public void onSuccess(String groupID) {
                id[0] = groupID;
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        // onSuccess is posted, so the looper must be drained before the id is read.
        idle();
        return id[0];
    }

    @Test
    public void pageLoadsThePathAndNavigateBackFinishes() {
        open();
        ShadowWebView shadow = shadowOf((WebView) view);
        assertEquals("https://example.org/im.html", shadow.getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());
        ((BridgeWebView.PageEntry) shadow.getJavascriptInterface("JsBridge")).callHandler("navigateBack", "{}", "x");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void fileChooserPicksAnImageOrNothing() {
        open();
        final List<Uri[]> picked = new ArrayList<>();
        ValueCallback<Uri[]> chooser = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                picked.add(value);
            }
        };
        shadowOf((WebView) view).getWebChromeClient().onShowFileChooser(view, chooser, null);
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(1001, request.requestCode);
        assertArrayEquals(new String[]{"image/*"}, request.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
        Uri image = Uri.parse("content://media/external/images/1");
        // A RESULT_OK result with a data URI reaches the page's chooser callback as a one-element
        // array.
        shadowOf(page).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertArrayEquals(new Uri[]{image}, picked.get(0));
        shadowOf((WebView) view).getWebChromeClient().onShowFileChooser(view, chooser, null);
        // A cancelled result with no data intent gives null to the chooser callback, so the second
        // entry is null.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(picked.get(1));
    }

    @Test
    public void getUserInfoGivesTheLoggedInUser() {
        String id = login(newId("a"));
        open();
        assertEquals(id, call("getUserInfo", "{}").getJSONObject("DATA").getString("userId"));
    }

    @Test
    public void pinConversationPinsOnlyOnTopOne() {
        login(newId("a"));
        open();
        // With type 1 the handler addresses the conversation group_g9, as the answer's
        // conversationID shows, while a request without type addresses c2c_bob; top "1" pins and
        // "0" unpins.
        assertEquals(200, call("pinConversation", "{\"userId\":\"g9\",\"type\":1,\"top\":\"1\"}").getIntValue("CODE"));
        JSONObject conversation = call("getConversation", "{\"conversationID\":\"g9\",\"type\":1}").getJSONObject("DATA");
        assertEquals("group_g9", conversation.getString("conversationID"));
        assertTrue(conversation.getBooleanValue("pinned"));
        call("pinConversation", "{\"userId\":\"g9\",\"type\":1,\"top\":\"0\"}");
        assertFalse(call("getConversation", "{\"conversationID\":\"g9\",\"type\":1}").getJSONObject("DATA").getBooleanValue("pinned"));
        call("pinConversation", "{\"userId\":\"bob\",\"top\":\"1\"}");
        conversation = call("getConversation", "{\"conversationID\":\"bob\"}").getJSONObject("DATA");
        assertEquals("c2c_bob", conversation.getString("conversationID"));
        assertTrue(conversation.getBooleanValue("pinned"));
    }

    @Test
    public void friendHandlersReadRemarkDeleteAndBlock() {
        String a = newId("a");
        String b = newId("b");
        makeFriends(a, b);
        open();
        // makeFriends leaves b logged in, so these handlers act on b's friend a.
        assertEquals(200, call("setIMFriendInfo", "{\"userId\":\"" + a + "\",\"remark\":\"Ann\"}").getIntValue("CODE"));
        JSONObject info = call("getIMFriendInfo", "{\"userId\":\"" + a + "\"}").getJSONArray("DATA").getJSONObject(0);
        assertEquals(3, info.getIntValue("relation"));
        assertEquals("Ann", info.getString("friendRemark"));
        assertEquals("Ann", call("getIMFriendList", "{}").getJSONArray("DATA").getJSONObject(0).getString("friendRemark"));
        // The first delete gives a per-user code of 0; deleting the same user again gives 31704,
        // since a is no longer in b's list.
        JSONArray deleted = call("deleteFromFriendList", "{\"userId\":\"" + a + "\"}").getJSONArray("DATA");
        assertEquals(0, deleted.getJSONObject(0).getIntValue("code"));
        deleted = call("deleteFromFriendList", "{\"userId\":\"" + a + "\"}").getJSONArray("DATA");
        assertEquals(31704, deleted.getJSONObject(0).getIntValue("code"));
        assertEquals(200, call("addToBlackList", "{\"userId\":\"" + a + "\"}").getIntValue("CODE"));
        // The blacklist is read through the friend module directly; last() idles before taking the
        // answer.
        friend.getBlackList(null, callback);
        assertEquals(a, last().getJSONArray("DATA").getJSONObject(0).getString("userID"));
    }

    @Test
    public void receiveOptionsAreSetAndRead() {
        String a = login(newId("a"));
        String groupID = group("team", newId("m"));
        open();
        // Only x gets option 2; y, never set, reads as 0, and the read request is a plain array of
        // ids.
        assertEquals(200, call("setC2CReceiveMessageOpt", "{\"receive\":2,\"userid\":[\"x\"]}").getIntValue("CODE"));
        JSONArray options = call("getC2CReceiveMessageOpt", "[\"x\",\"y\"]").getJSONArray("DATA");
        assertEquals(2, options.getJSONObject(0).getIntValue("status"));
        assertEquals(0, options.getJSONObject(1).getIntValue("status"));
        assertEquals(200, call("setGroupReceiveMessageOpt", "{\"groupID\":\"" + groupID + "\",\"opt\":1}").getIntValue("CODE"));
        // Switching to a user outside the group while the page stays open makes the same request
        // answer 201.
        login(newId("outsider"));
        assertEquals(201, call("setGroupReceiveMessageOpt", "{\"groupID\":\"" + groupID + "\",\"opt\":1}").getIntValue("CODE"));
    }

    @Test
    public void groupInfoIsReadAndSet() {
        login(newId("a"));
        String groupID = group("team");
        open();
        // The empty groupFace leaves the face set in group() unchanged, as the faceUrl check below
        // shows.
        assertEquals(200, call("setGroupInfo", "{\"groupID\":\"" + groupID + "\",\"groupName\":\"crew\",\"groupFace\":\"\"}").getIntValue("CODE"));
        JSONArray infos = call("getGroupsInfo", "{\"groupId\":\"" + groupID + "\"}").getJSONArray("DATA");
        assertEquals("crew", infos.getJSONObject(0).getString("groupName"));
        assertEquals("https://images.example/g.png", infos.getJSONObject(0).getString("faceUrl"));
        assertEquals("0", infos.getJSONObject(0).getJSONObject("customInfo").getString("isTeamGroup"));
        // An unknown group still yields one DATA entry, carrying resultCode 10010.
        infos = call("getGroupsInfo", "{\"groupId\":\"none\"}").getJSONArray("DATA");
        assertEquals(10010, infos.getJSONObject(0).getIntValue("resultCode"));
    }

    @Test
    public void membersAreListedSearchedInvitedAndKicked() {
        String owner = login(newId("owner"));
        String max = newId("max");
        String groupID = group("team", max);
        open();
        // Filter "1" lists only the owner; nextSeq "0" reads from the start.
        JSONArray owners = call("getGroupMemberList", "{\"groupID\":\"" + groupID + "\",\"filter\":\"1\",\"nextSeq\":\"0\"}").getJSONArray("DATA");
        assertEquals(1, owners.size());
        assertEquals(owner, owners.getJSONObject(0).getString("userID"));
        String eve = newId("eve");
        assertEquals(200, call("inviteUserToGroup", "{\"groupID\":\"" + groupID + "\",\"userList\":[\"" + eve + "\"]}").getIntValue("CODE"));
        // The search is run with all four search flags and then with none; both must find eve,
        // whose id starts with "eve", under the group id key.
        JSONObject found = call("searchGroupMembers", "{\"groupID\":\"" + groupID + "\",\"keyword\":\"eve\",\"isSearchMemberUserID\":true,"
                + "\"isSearchMemberNickName\":true,\"isSearchMemberRemark\":true,\"isSearchMemberNameCard\":true}").getJSONObject("DATA");
        assertEquals(eve, found.getJSONArray(groupID).getJSONObject(0).getString("userID"));
        found = call("searchGroupMembers", "{\"groupID\":\"" + groupID + "\",\"keyword\":\"eve\"}").getJSONObject("DATA");
        assertEquals(eve, found.getJSONArray(groupID).getJSONObject(0).getString("userID"));
        assertEquals(200, call("kickGroupMember", "{\"groupID\":\"" + groupID + "\",\"memberList\":[\"" + max + "\"]}").getIntValue("CODE"));
        // After max is kicked, filter "0" lists the owner and eve, with eve second.
        JSONArray all = call("getGroupMemberList", "{\"groupID\":\"" + groupID + "\",\"filter\":\"0\",\"nextSeq\":\"0\"}").getJSONArray("DATA");
        assertEquals(2, all.size());
        assertEquals(eve, all.getJSONObject(1).getString("userID"));
    }

    @Test
    public void quitAndDismissFollowTheRoles() {
        String owner = login(newId("owner"));
        String member = newId("member");
        String groupID = group("team", member);
        open();
        // The owner cannot quit: the answer is 201 and MSG carries the SDK code 10009.
        JSONObject answer = call("quitGroup", "{\"groupID\":\"" + groupID + "\"}");
        assertEquals(201, answer.getIntValue("CODE"));
        assertTrue(answer.getString("MSG").contains("code:10009"));
        login(member);
        // A plain member cannot dismiss but can quit; only the owner's dismiss succeeds, after
        // which the group reads as unknown with 10010.
        assertEquals(201, call("dismissGroup", "{\"groupID\":\"" + groupID + "\"}").getIntValue("CODE"));
        assertEquals(200, call("quitGroup", "{\"groupID\":\"" + groupID + "\"}").getIntValue("CODE"));
        login(owner);
        assertEquals(200, call("dismissGroup", "{\"groupID\":\"" + groupID + "\"}").getIntValue("CODE"));
        assertEquals(10010, call("getGroupsInfo", "{\"groupId\":\"" + groupID + "\"}").getJSONArray("DATA").getJSONObject(0).getIntValue("resultCode"));
    }

    @Test
    public void eachRequestGetsItsOwnReply() {
        login(newId("a"));
        open();
        BridgeWebView.PageEntry entry = (BridgeWebView.PageEntry) shadowOf(view).getJavascriptInterface("JsBridge");
        // Two requests are queued back to back with different callback ids.
        entry.callHandler("getIMFriendList", "{}", "first");
        entry.callHandler("getConversation", "{\"conversationID\":\"bob\"}", "second");
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Exactly three main-looper tasks run instead of a full idle, and the latest reply must
        // then carry the id "first".
        looper.runOneTask();
        looper.runOneTask();
        looper.runOneTask();
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().startsWith("onJsBridgeResponse(\"first\""));
    }
}
