/*
 * Sets up a Robolectric run in which the plug-in's app proxy is created on the application, a host
 * activity is built, and the user, friend and contact modules are bound to that host. Every module
 * answer reaches the shared answers list through one callback. last() and lastCode() drain the
 * main looper first, so an answer the IM SDK posts later is in the list before it is read. login
 * and makeFriends chain module calls and assert success codes, so they depend on startPlugin
 * having run. huaweiLauncher and awaitStarted let tests watch badge calls sent to a content
 * provider and activities started from background work.
 */
package com.lormemex.cxh;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lormemex.cxh.uni.IMAppProxy;
import com.lormemex.cxh.uni.contact.IMContact;
import com.lormemex.cxh.uni.friend.IMFriend;
import com.lormemex.cxh.uni.user.IMUser;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Starts the plug-in as the uni-app host does and keeps what the modules answer. */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestBase {
    /**
     * Holds answers in arrival order from every module that was given callback; last() reads the
     * final entry, so reading it while the list is empty throws IndexOutOfBoundsException.
     */
    protected final List<JSONObject> answers = new ArrayList<>();
    protected final UniJSCallback callback = collect(answers);
    /**
     * Counts invokeAndKeepAlive answers only; those answers are still added to answers as well.
     */
    protected int keptAlive;
    protected Application app;
    protected Activity host;
    protected IMUser user;
    protected IMFriend friend;
    protected IMContact contact;

    @Before
    public void startPlugin() {
        app = RuntimeEnvironment.getApplication();
        // The proxy is created before any module exists, in the order the host uses at start-up.
        new IMAppProxy().onCreate(app);
        // setup() takes the activity through create, start and resume, so the modules get a live
        // host.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        user = on(new IMUser());
        friend = on(new IMFriend());
        contact = on(new IMContact());
    }

    /** A JS callback that keeps what it is answered in the list. */
    protected UniJSCallback collect(final List<JSONObject> into) {
        return new UniJSCallback() {
            @Override
            public void invoke(Object data) {
                // An answer that is not a JSONObject throws ClassCastException here and fails the
                // test.
                into.add((JSONObject) data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                // The count is raised first and the data then goes through invoke, so kept-alive
                // answers land in the same list.
                keptAlive++;
                invoke(data);
            }
        };
    }

    /** Runs what waits on the main thread, such as the IM SDK's answers. */
    protected static void idle() {
        // Runs the tasks queued on the main looper for the current time; tests call this before
        // reading results that arrive by posting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected <T extends UniModule> T on(T module) {
        // Both instance fields get the same UniSDKInstance, so a module reaches the host activity
        // through either name.
        module.mUniSDKInstance = module.mWXSDKInstance = new UniSDKInstance(host);
        return module;
    }

    protected static JSONObject json(String text) {
        return JSON.parseObject(text);
    }

    protected static String newId(String name) {
        // The time suffix gives each call a distinct id, e.g. newId("a") gives "a" followed by
        // digits, so users and groups from earlier tests do not clash with new ones.
        return name + System.nanoTime();
    }

    protected JSONObject last() {
        // Idling first lets answers the SDK posts after the call arrive before the last one is
        // taken.
        idle();
        return answers.get(answers.size() - 1);
    }

    protected int lastCode() {
        // fastjson's getIntValue gives 0 when CODE is absent, so a missing code fails a check for
        // 200 rather than throwing.
        return last().getIntValue("CODE");
    }

    protected String login(String userId) {
        user.login(json("{\"userId\":\"" + userId + "\",\"userSign\":\"sig\"}"), callback);
        // A login that does not answer 200 stops the test here, before later calls run as the
        // wrong user.
        assertEquals(200, lastCode());
        return userId;
    }

    /** a asks b, b agrees; b stays logged in. */
    protected void makeFriends(String a, String b) {
        login(a);
        // The request is sent while a is logged in; its answer is not checked, only the later
        // agreement is.
        friend.addFriend(json("{\"userId\":\"" + b + "\",\"remark\":\"my " + b + "\"}"), callback);
        // Logging in b switches the logged-in user, and b stays logged in after this method
        // returns.
        login(b);
        friend.getFriendApplicationList(null, callback);
        // The application list is only waited for, not checked, before b agrees to a's request.
        idle();
        friend.agreeRequestFriend(json("{\"userId\":\"" + a + "\"}"), callback);
        assertEquals(200, lastCode());
    }

    /** Makes the host a launcher app on a Huawei launcher; gives the badge calls it gets. */
    protected List<Bundle> huaweiLauncher() {
        ComponentName launcher = new ComponentName(app, Activity.class);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registers Activity as a MAIN/LAUNCHER activity of this app, so code that looks up the
        // app's launcher finds one.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        // The returned list is the provider's own, so badge calls made later in the test show up
        // in it.
        return Robolectric.setupContentProvider(BadgeProvider.class, "com.huawei.android.launcher.settings").calls;
    }

    public static class BadgeProvider extends ContentProvider {
        final List<Bundle> calls = new ArrayList<>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // The method name is put into the extras, so a test reads the method and its arguments
            // from one Bundle.
            extras.putString("method", method);
            calls.add(extras);
            return null;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The next activity started, waiting for background work up to 5 s. */
    protected Intent awaitStarted() throws InterruptedException {
        // 100 tries with 50 ms sleeps give the 5 s limit; null is returned when nothing was
        // started in that time.
        for (int i = 0; i < 100; i++) {
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            // The sleep gives background threads time to post their work, and idle then runs it on
            // the main looper.
            Thread.sleep(50);
            idle();
        }
        return null;
    }
}
