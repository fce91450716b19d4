/*
 * The start: plays the uni-app host's part under Robolectric (the host itself is not served). It
 * reads the plug-in's registration (assets/dcloud_uniplugins.json), runs the hook's onCreate,
 * creates each registered module on a host Activity, then runs the calls of the file that
 * -Dcalls names, one a line:
 *   IMUser login {"userId":"alice","userSign":"s1"}   a module's @UniJSMethod with its JSON
 *   web getUserInfo {}                                the page of the WebViewActivity that a call opened calls a handler
 *   sleep 1500                                        waits for the plug-in's background work
 * It prints each answer, each started activity and the plug-in's log. -Dbrand=HUAWEI sets the device's brand.
 */
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.lormemex.cxh.R;
import com.lormemex.cxh.ui.web.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import io.dcloud.feature.uniapp.UniAppHookProxy;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * Index into ShadowLog's list of the first entry not yet looked at. It only grows, so showLogs
     * prints each entry at most once across the whole run.
     */
    private int logsShown;
    /**
     * Counts page calls so that each web line gets its own callback id: cb1, cb2, and so on.
     */
    private int pageCalls;

    @Test
    public void run() throws Exception {
        // Brand and manufacturer are set together because the plug-in's brand checks accept a
        // match on either field.
        String brand = System.getProperty("brand");
        if (brand != null) {
            ShadowBuild.setBrand(brand);
            ShadowBuild.setManufacturer(brand);
        }
        Application app = RuntimeEnvironment.getApplication();
        // The \A delimiter makes next() return the whole stream as one token. An empty file throws
        // NoSuchElementException instead.
        String registration = new Scanner(app.getAssets().open("dcloud_uniplugins.json"), "UTF-8").useDelimiter("\\A").next();
        // Only the first entry of nativePlugins is used. Its hooksClass is instantiated and given
        // onCreate before any module exists.
        JSONObject plugins = JSON.parseObject(registration).getJSONArray("nativePlugins").getJSONObject(0);
        ((UniAppHookProxy) Class.forName(plugins.getString("hooksClass")).newInstance()).onCreate(app);

        // One set-up Activity serves as the host that every module's UniSDKInstance wraps.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Registering Activity as the package's MAIN/LAUNCHER entry lets getLaunchIntentForPackage
        // resolve. The Huawei badge update needs it to name the launcher class; without it, that
        // update throws and only logs a failure.
        ComponentName launcher = new ComponentName(app, Activity.class);
        IntentFilter launch = new IntentFilter(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, launch);
        // Modules are keyed by their registered name, which is the first word of a call line.
        Map<String, UniModule> modules = new HashMap<>();
        for (Object item : plugins.getJSONArray("plugins")) {
            JSONObject plugin = (JSONObject) item;
            UniModule module = (UniModule) Class.forName(plugin.getString("class")).newInstance();
            // Both instance fields point at the same UniSDKInstance.
            module.mUniSDKInstance = module.mWXSDKInstance = new UniSDKInstance(host);
            modules.put(plugin.getString("name"), module);
        }
        // Prints what the hook's onCreate logged before the first call.
        showLogs();

        // Stays null until a call starts WebViewActivity, so a web line needs an earlier line that
        // opened a page.
        Activity page = null;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")), StandardCharsets.UTF_8)) {
            // A limit of three parts keeps the JSON argument whole even when it contains spaces.
            // For example, IMUser login {"userId": "a"} splits into IMUser, login and the JSON
            // text.
            String[] parts = line.trim().split(" ", 3);
            // Blank lines and lines starting with # are skipped without being echoed.
            if (parts[0].isEmpty() || parts[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            if (parts[0].equals("sleep")) {
                // This is a real wall-clock wait that gives the plug-in's background threads time
                // to run; the main looper is idled only afterwards.
                Thread.sleep(Long.parseLong(parts[1]));
            } else if (parts[0].equals("web")) {
                BridgeWebView view = page.findViewById(R.id.ui_layout_web_view);
                // The id ties the page's answer to this call, so an older evaluated script is not
                // mistaken for it.
                String callbackId = "cb" + (++pageCalls);
                ((BridgeWebView.PageEntry) shadowOf(view).getJavascriptInterface("JsBridge"))
                        .callHandler(parts[1], parts.length > 2 ? parts[2] : "", callbackId);
                // Runs the main-thread work the handler posted, so its reply to the page has been
                // evaluated before it is read.
                shadowOf(Looper.getMainLooper()).idle();
                String answer = shadowOf(view).getLastEvaluatedJavascript();
                // A result counts as an answer only if the last evaluated script mentions this
                // call's id.
                System.out.println("  page <- " + (answer != null && answer.contains(callbackId) ? answer : "no answer"));
                // A handler may close the page, which is reported here. The page variable keeps
                // pointing at it until another WebViewActivity starts.
                if (page.isFinishing()) {
                    System.out.println("  page finished");
                }
            } else {
                // The module name must be registered, since an unknown name passes null into call.
                // A line with no method word fails on parts[1]. A missing JSON argument defaults
                // to an empty object.
                call(modules.get(parts[0]), parts[0], parts[1], parts.length > 2 ? parts[2] : "{}");
            }
            // Idling after every line lets main-thread work posted by the call finish before logs
            // and started activities are read.
            shadowOf(Looper.getMainLooper()).idle();
            showLogs();
            // Drains every intent started since the previous line, in order.
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                System.out.println("  started " + started.getComponent().getClassName() + " " + started.getExtras());
                if (started.getComponent().getClassName().equals(WebViewActivity.class.getName())) {
                    // Each started WebViewActivity is built with its own intent and replaces page,
                    // so web lines go to the newest page.
                    page = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
                    System.out.println("  page loaded " + shadowOf((android.webkit.WebView) page.findViewById(R.id.ui_layout_web_view)).getLastLoadedUrl());
                }
            }
        }
    }

    private static void call(UniModule module, final String name, final String method, String json) throws Exception {
        // Prints every answer under the module and method names. Kept-alive answers print the same
        // way, so repeated events show as repeated lines.
        UniJSCallback callback = new UniJSCallback() {
            @Override
            public void invoke(Object data) {
                System.out.println("  " + name + "." + method + " <- " + data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                invoke(data);
            }
        };
        // Looks only at public methods, inherited ones included, and takes the first with the name
        // and @UniJSMethod.
        for (Method m : module.getClass().getMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(UniJSMethod.class)) {
                // Two parameters are filled with the parsed JSON and the callback. Any other
                // parameter count is invoked with no arguments.
                if (m.getParameterTypes().length == 2) {
                    m.invoke(module, JSON.parseObject(json), callback);
                } else {
                    m.invoke(module);
                }
                // Stops after the first match, so an overloaded name is called once.
                return;
            }
        }
        // Reached when no public annotated method has that name; nothing is invoked.
        System.out.println("  no method " + name + "." + method);
    }

    /** The plug-in's and its services' log since the last call (Bugly's own is left out). */
    private void showLogs() {
        java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsShown < logs.size(); logsShown++) {
            ShadowLog.LogItem item = logs.get(logsShown);
            // Only INFO level and above is printed.
            if (item.type >= Log.INFO && !item.tag.startsWith("CrashReport") && !item.tag.startsWith("Bugly")) {
                System.out.println("  log " + item.tag + ": " + item.msg);
            }
        }
    }
}
