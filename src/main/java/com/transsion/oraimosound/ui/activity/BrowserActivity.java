/*
 * Opened through start with a URL in the "url" extra. initView sets up the WebView with JavaScript
 * and in-view navigation, and initData loads the URL. Back walks through the page history before
 * closing, and onDestroy frees the WebView.
 */
package com.transsion.oraimosound.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.transsion.oraimosound.R;
import com.transsion.oraimosound.app.AppActivity;

/**
 * In-app web page; the title bar shows the page's title.
 */
public final class BrowserActivity extends AppActivity {

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, BrowserActivity.class);
        // initData reads the URL back under the same "url" key, so the two keys must match.
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    private WebView mWebView;

    @Override
    protected int getLayoutId() {
        return R.layout.browser_activity;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        mWebView = findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links open in this page, not in another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTitle(title);
            }
        });
    }

    @Override
    protected void initData() {
        mWebView.loadUrl(getString("url"));
    }

    @Override
    public void onBackPressed() {
        // Back first steps back through the WebView history and leaves the activity only from the
        // first page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, so its resources are released along
        // with the activity.
        mWebView.destroy();
        super.onDestroy();
    }
}
