/*
 * Sets up the WebView once in initView, giving it a client and turning on JavaScript, then loads
 * the URL; nothing in this screen reloads the page later.
 */
package com.garvono.shicui.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garvono.shicui.R;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.ui.activity.base.BaseActivity;

/**
 * Shows the page of the "web_url" extra, with the "web_title" extra as title.
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web_view);
    }

    @Override
    public void initView() {
        super.initView();
        setTitle(getIntent().getStringExtra(Constant.Key.WEB_TITLE));
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
        WebView webView = findViewByIdToView(R.id.web_wv);
        // Links open in the same view, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        // JavaScript is off by default in a WebView, so without this, pages that build their
        // content with scripts would stay empty.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getStringExtra(Constant.Key.WEB_URL));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actionBar_left_txt:
                finish();
                break;
            default:
                break;
        }
    }
}
