package com.example.classroom;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.TitleModule;

/**
 * 网页: opens the URL extra in a web view. TITLE names the page (without it the page's own title
 * is shown); SHOWSHARE adds a share button that sends CURRICULUMNAME and the URL.
 */
public class X5WebViewActivity extends BaseActivity {

    private WebView mWebView;
    private String mUrl;
    private String mName;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x5webview);
        Intent intent = getIntent();
        final String title = intent.getStringExtra("TITLE");
        mUrl = intent.getStringExtra("URL");
        mName = intent.getStringExtra("CURRICULUMNAME");

        final TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.setActionTitle(title);
        titleModule.showActionLeftIcon(true);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (intent.getBooleanExtra("SHOWSHARE", false)) {
            titleModule.setActionRightText(getString(R.string.share));
            titleModule.setRightEvent(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share();
                }
            });
        }

        mWebView = (WebView) findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Links open inside this page rather than in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (TextUtils.isEmpty(title)) {
                    titleModule.setActionTitle(pageTitle);
                }
            }
        });
        mWebView.loadUrl(mUrl);
    }

    private void share() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, mName);
        send.putExtra(Intent.EXTRA_TEXT, (TextUtils.isEmpty(mName) ? "" : mName + "\n") + mUrl);
        startActivity(Intent.createChooser(send, getString(R.string.share)));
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
