/*
 * Shows a web page inside the app. The title bar text comes from the key_title extra, and the
 * WebView loads the URL in key_contents. Back presses step back through the WebView's history
 * before the screen closes, and the WebView is destroyed along with the activity.
 */
package com.garviza.steelcarriage.activity.mine;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.base.BaseActionBarActivity;

/**
 * 网页: 标题取自key_title, 加载key_contents指定的网址
 */
public class WebActivity extends BaseActionBarActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        setBackButtonEnable(true);
        setTitleBarText(getIntent().getStringExtra("key_title"));

        mWebView = (WebView) findViewById(R.id.wv_web_content);
        // 页面内的链接也在本页打开
        mWebView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("key_contents");
        // Without a key_contents extra nothing is loaded, so the page stays blank.
        if (null != url) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
