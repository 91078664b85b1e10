/*
 * Shows a web page in a WebView, taking its address from the fragment's arguments.
 */
package com.garvono.shicui.ui.fragment.goods;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garvono.shicui.R;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.ui.fragment.base.BaseFragment;

/**
 * The goods detail's picture-text tab: the page of the "web_url" argument.
 */
public class GoodsWebFragment extends BaseFragment {

    @Override
    public void onSetView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_goods_web);
    }

    @Override
    public void initView() {
        super.initView();
        WebView webView = findViewByIdToView(R.id.web_wv);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // The fragment must be created with arguments, or this line throws.
        webView.loadUrl(getArguments().getString(Constant.Key.WEB_URL));
    }
}
