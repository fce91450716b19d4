/*
 * Hosts a JavaScript-enabled web page whose address arrives in the "path" extra, and lets that
 * page pick an image file. openWebView starts the activity. onCreate sets up the WebView, attaches
 * the two bridge helpers and loads the page. When the page asks for a file, XWebChromeClient keeps
 * the WebView's callback in uploadMessageAboveL and launches a picker with request code 1001.
 * onActivityResult then answers that callback and clears the field.
 */
package com.lormemex.cxh.ui.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lormemex.cxh.R;
import com.lormemex.cxh.uni.h5.BridgeHelper;
import com.lormemex.cxh.uni.h5.IMBridgeHelper;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.qcloud.tuicore.component.activities.BaseLightActivity;

public class WebViewActivity extends BaseLightActivity {
    private static final String TAG = WebViewActivity.class.getName();
    private BridgeWebView mWebView;
    /**
     * Pending answer for the page's file chooser. It is set by onShowFileChooser and reset to null
     * once onActivityResult has answered it.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;

    public static void openWebView(Context context, String path) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("path", path);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_layout_web);
        // Any failure during setup is printed and reported to the crash reporter instead of ending
        // the activity, so the page may stay unloaded.
        try {
            String path = getIntent().getStringExtra("path");
            Log.w(TAG, "" + path);
            mWebView = findViewById(R.id.ui_layout_web_view);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.setWebChromeClient(new XWebChromeClient());
            new BridgeHelper(WebViewActivity.this, mWebView);
            new IMBridgeHelper(WebViewActivity.this, mWebView);
            // A missing or empty path loads the empty string.
            mWebView.loadUrl(!TextUtils.isEmpty(path) ? path : "");
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1001) {
            // A result that arrives with no pending chooser callback is ignored.
            if (uploadMessageAboveL == null) {
                return;
            }
            // A cancelled or failed pick answers with null and clears the field, so the later
            // RESULT_OK branch cannot fire for the same result.
            if (resultCode != Activity.RESULT_OK && uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(null);
                uploadMessageAboveL = null;
            }
            if (resultCode == Activity.RESULT_OK) {
                // A successful pick answers with a one-element array, and that element is null if
                // the picker returned no Intent.
                Uri retUri = null;
                if (data != null) {
                    retUri = data.getData();
                }
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(new Uri[]{retUri});
                    uploadMessageAboveL = null;
                }
            }
        }
    }
    private class XWebChromeClient extends WebChromeClient {
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            uploadMessageAboveL = filePathCallback;
            // Asks for any openable content but narrows the MIME filter to images. Returning true
            // tells the WebView the chooser is handled here.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*"});
            startActivityForResult(intent, 1001);
            return true;
        }
    }
}
