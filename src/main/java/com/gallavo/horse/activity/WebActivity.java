/*
 * Loads the "URL" extra into a WebView with JavaScript and DOM storage enabled. The header shows
 * the "TITLE" extra, or each loaded page's own title when that extra is empty. Both the back key
 * and the header button step back through the page history first and finish only when there is no
 * history left.
 */
package com.gallavo.horse.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallavo.horse.R;

/**
 * Shows the page of the "URL" extra under the "TITLE" extra (or the page's own title). Back walks
 * the page history, then closes; it always closes with RESULT_OK so callers can reload.
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Set before anything else, so every way of leaving the screen, including back, reports
        // RESULT_OK.
        setResult(RESULT_OK);

        final TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        final String title = getIntent().getStringExtra("TITLE");
        tvTitle.setText(title);
        ImageView btnLeft = (ImageView) findViewById(R.id.btn_left);
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(this);

        mWebView = (WebView) findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // title is the captured extra; when it is null or empty, every page title received
                // replaces the header text.
                if (TextUtils.isEmpty(title)) {
                    tvTitle.setText(pageTitle);
                }
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra("URL"));
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView's resources before the activity goes away.
        mWebView.destroy();
        super.onDestroy();
    }
}
