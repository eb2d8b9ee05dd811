package com.example.classroom;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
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
 * is shown); SHOWSHARE adds a share button that sends CURRICULUMNAME and the URL. A course page's
 * lesson links (classroom://period, play, comments) open that lesson's screens.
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
        // Final because the chrome client below reads it later to decide whether the page's title
        // may replace it.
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
        // Without SHOWSHARE the right side of the bar stays empty and share() is never reached.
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
        // Links open inside this page rather than in a browser; the course page's classroom:// links
        // open a lesson's period page, its player or its comments with the values they carry.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri link = Uri.parse(url);
                // Any other scheme maps to "" so that it falls through to the final branch and is
                // loaded as usual.
                String to = "classroom".equals(link.getScheme()) ? link.getHost() : "";
                if ("period".equals(to)) {
                    // A period link must carry a numeric type parameter, since Integer.parseInt
                    // throws on a missing or non-numeric value.
                    CurriculumDetailActivity.actionLuanch(X5WebViewActivity.this, link.getQueryParameter("lessonID"),
                            link.getQueryParameter("periodId"), link.getQueryParameter("logoId"),
                            link.getQueryParameter("periodName"), link.getQueryParameter("urlMsg"),
                            Integer.parseInt(link.getQueryParameter("type")), link.getQueryParameter("creatorName"));
                } else if ("play".equals(to)) {
                    PlayMusicActivity.actionLuanch(X5WebViewActivity.this, link.getQueryParameter("fileId"),
                            link.getQueryParameter("allLesson"), link.getQueryParameter("logoID"));
                } else if ("comments".equals(to)) {
                    startActivity(new Intent(X5WebViewActivity.this, LessonLeaveActivity.class)
                            .putExtra("LESSONID", link.getQueryParameter("lessonID")));
                } else {
                    // false hands the URL back to the WebView, which then loads it in place.
                    return false;
                }
                // true consumes the link, so the page stays where it was while the lesson screen
                // opens on top.
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // Checks the TITLE extra each time a page reports its title, so with no extra the
                // bar follows the current page, even after in-page navigation.
                if (TextUtils.isEmpty(title)) {
                    titleModule.setActionTitle(pageTitle);
                }
            }
        });
        // Loaded after both clients are set, so the very first page's links and title already go
        // through them.
        mWebView.loadUrl(mUrl);
    }

    private void share() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, mName);
        // For example, a name of "Math" gives "Math" on one line and the URL on the next; an empty
        // or missing name sends the URL alone.
        send.putExtra(Intent.EXTRA_TEXT, (TextUtils.isEmpty(mName) ? "" : mName + "\n") + mUrl);
        startActivity(Intent.createChooser(send, getString(R.string.share)));
    }

    @Override
    public void onBackPressed() {
        // Back steps through pages opened inside the view before it closes the screen.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy() so that the web view is released while the activity
        // is still being torn down.
        mWebView.destroy();
        super.onDestroy();
    }
}
