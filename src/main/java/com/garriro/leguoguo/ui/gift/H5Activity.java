/*
 * Shows a web page in a WebView under a title bar whose back image finishes the activity.
 * JavaScript and DOM storage are on, and onDestroy releases the WebView.
 */
package com.garriro.leguoguo.ui.gift;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.garriro.leguoguo.R;
import com.garriro.leguoguo.base.BaseActivity1;

/**
 * Web page: the URL comes in the "money" extra, the title in "title".
 */
public class H5Activity extends BaseActivity1 {

    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_h5;
    }

    @Override
    protected void initViews() {
        ImageView backImage = findViewById(R.id.img_h5_back);
        TextView titleText = findViewById(R.id.tv_h5_title);
        webView = findViewById(R.id.web_h5);
        backImage.setOnClickListener(view -> finish());
        // A missing title extra leaves the text empty.
        titleText.setText(getIntent().getStringExtra("title"));
        // Any failure while setting up the WebView is swallowed and leaves the page blank.
        try {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            // A default WebViewClient keeps link navigation inside this WebView instead of handing
            // links to a browser.
            webView.setWebViewClient(new WebViewClient());
            String url = getIntent().getStringExtra("money");
            // Without the extra the page stays blank.
            if (url != null) {
                webView.loadUrl(url);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        // webView is still null if the activity is destroyed before initViews assigned it.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
