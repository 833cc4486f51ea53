package com.calvidor.teacher.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.ixrira.annotation.ViewById;

import com.alibaba.fastjson.JSON;
import com.calvidor.teacher.R;
import com.calvidor.teacher.model.JPushMessage;
import com.calvidor.teacher.ui.base.BaseActivity;
import com.calvidor.teacher.util.TextUtils;

/**
 * Shows the page in "extra_url", titled with "extra_browser". Opened from a tapped push, it shows
 * the message in "extra_jpush_message" instead.
 */
public class BrowserActivity extends BaseActivity {
    public final static String TAG = BrowserActivity.class.getSimpleName();

    @ViewById(R.id.web_view)
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        // Links open inside this screen rather than in an outside browser.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());

        String title = getIntent().getStringExtra("extra_browser");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        String url = getIntent().getStringExtra("extra_url");
        JPushMessage jPushMessage = JSON.parseObject(getIntent().getStringExtra("extra_jpush_message"), JPushMessage.class);
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        } else if (jPushMessage != null) {
            setTitle(R.string.app_name);
            mWebView.loadDataWithBaseURL(null, jPushMessage.getMsg(), "text/plain", "utf-8", null);
        }
    }
}
