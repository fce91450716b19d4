/*
 * Drives the contact module through PluginTestBase's fixtures and checks its answers and started
 * screens. It covers opening one-to-one and group chats, opening a web page for a result, creating
 * a group and reading it back, and marking messages read. Answers are checked by code, with 200
 * for success and 201 for the plug-in's failure answer.
 */
package com.lormemex.cxh;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.lormemex.cxh.ui.web.WebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IMContactTest extends PluginTestBase {

    @Test
    public void startChatActivityOpensTheChatOfAUserOrAGroup() {
        // Null parameters fail with 201 regardless of the login state.
        contact.startChatActivity(null, callback);
        assertEquals(201, lastCode());
        user.logout(null, callback);
        idle();
        // After logout the same call answers 1005.
        contact.startChatActivity(json("{\"userId\":\"bob\"}"), callback);
        assertEquals(1005, lastCode());
        login(newId("a"));
        contact.startChatActivity(json("{\"userId\":\"bob\"}"), callback);
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals("TUIC2CChatActivity", chat.getComponent().getClassName());
        assertEquals("bob", chat.getStringExtra("chatName"));
        // For a user ID the chat type is 1.
        assertEquals(1, chat.getIntExtra("chatType", 0));
        // A groupId switches to the group chat screen, with chatId and chatName taken from groupId
        // and groupName.
        contact.startChatActivity(json("{\"groupId\":\"g1\",\"groupName\":\"Team\",\"groupType\":\"Work\"}"), callback);
        chat = shadowOf(app).getNextStartedActivity();
        assertEquals("TUIGroupChatActivity", chat.getComponent().getClassName());
        assertEquals("g1", chat.getStringExtra("chatId"));
        assertEquals("Team", chat.getStringExtra("chatName"));
    }

    @Test
    public void startWebActivityOpensThePageForResult() {
        contact.startWebActivity(json("{\"path\":\"https://example.org/a.html\"}"), callback);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // The page is started for a result with request code 1001 on the host activity, carrying
        // the path extra unchanged.
        assertEquals(1001, started.requestCode);
        assertEquals(WebViewActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("https://example.org/a.html", started.intent.getStringExtra("path"));
    }

    @Test
    public void createGroupChatOpensTheKitScreen() {
        contact.createGroupChat();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("StartGroupChatActivity", started.getComponent().getClassName());
        assertEquals(0, started.getIntExtra("type", -1));
    }

    @Test
    public void creatGroupMakesAWorkGroupAndOpensItsChat() throws Exception {
        String owner = login(newId("owner"));
        // The group name is the owner's name plus the first member's name, followed by an
        // ellipsis. Olivia with members Max and Eve gives Olivia,Max..., and the group type is
        // Work.
        contact.creatGroup(json("{\"userId\":\"" + owner + "\",\"userName\":\"Olivia\",\"userData\":["
                + "{\"username\":\"Max\",\"friend_user_id\":\"" + newId("m") + "\"},"
                + "{\"username\":\"Eve\",\"friend_user_id\":\"" + newId("e") + "\"}]}"), callback);
        Intent chat = awaitStarted();
        assertEquals("TUIGroupChatActivity", chat.getComponent().getClassName());
        assertEquals("Olivia,Max...", chat.getStringExtra("chatName"));
        assertEquals("Work", chat.getStringExtra("groupType"));
        // getGroupList then returns the new group with the same ID as the opened chat.
        contact.getGroupList(null, callback);
        JSONObject group = last().getJSONArray("DATA").getJSONObject(0);
        assertEquals(chat.getStringExtra("chatId"), group.getString("groupID"));
        assertEquals("Olivia,Max...", group.getString("groupName"));
        assertEquals("Work", group.getString("groupType"));
    }

    @Test
    public void creatGroupWithoutLoginAnswers201() {
        user.logout(null, callback);
        contact.creatGroup(json("{\"userId\":\"a\",\"userName\":\"A\",\"userData\":[]}"), callback);
        assertEquals(201, lastCode());
        // The failure message carries IM error 6014 when nobody is signed in.
        assertTrue(last().getString("MSG").contains("6014"));
    }

    @Test
    public void markAsReadNeedsAnId() {
        login(newId("a"));
        // Null, an empty object and an unknown group ID each answer 201. For one-to-one chats only
        // a missing userID fails; a user with no prior chat still answers 200.
        contact.markGroupMessageAsRead(null, callback);
        assertEquals(201, lastCode());
        contact.markGroupMessageAsRead(json("{}"), callback);
        assertEquals(201, lastCode());
        contact.markGroupMessageAsRead(json("{\"groupID\":\"none\"}"), callback);
        assertEquals(201, lastCode());
        contact.markC2CMessageAsRead(json("{}"), callback);
        assertEquals(201, lastCode());
        contact.markC2CMessageAsRead(json("{\"userID\":\"bob\"}"), callback);
        assertEquals(200, lastCode());
    }

    @Test
    public void eachCallGetsItsOwnReply() {
        login(newId("a"));
        List<JSONObject> group = new ArrayList<>();
        // The group call's answer goes to its own collector even though the next call answers on
        // the shared callback, so answers are not swapped between calls.
        contact.markGroupMessageAsRead(json("{\"groupID\":\"none\"}"), collect(group));
        contact.markC2CMessageAsRead(json("{\"userID\":\"bob\"}"), callback);
        assertEquals(200, lastCode());
        assertEquals(201, group.get(0).getIntValue("CODE"));
    }
}
