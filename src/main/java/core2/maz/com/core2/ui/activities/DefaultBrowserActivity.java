/*
 * Loads the given URL in a WebView with JavaScript, DOM storage and pinch zoom. http and https
 * navigation stays inside the WebView, and any other scheme is handed to the system. When the
 * screen is opened from an article and a menu is given, analytics gets a start event with the
 * article and URL in onCreate, and an end event in onDestroy.
 */
package core2.maz.com.core2.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.utills.AppUtils;

/**
 * In-app browser for a link tapped inside an article (extras web_url_key, menu and
 * is_link_open_on_article_click). The time the link stays open is reported against the article.
 */
public class DefaultBrowserActivity extends AppCompatActivity {

    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Read from the intent in onCreate and checked again in onDestroy to decide whether the end
     * event is sent.
     */
    private boolean isLinkOpenOnArticleClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_browser);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AppUtils.setToolBarAndStatusBarColor(toolbar, this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }
        progressBar = findViewById(R.id.browserProgressBar);
        webView = findViewById(R.id.browserWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom stays on while the on-screen zoom buttons are hidden.
        webView.getSettings().setDisplayZoomControls(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                String scheme = uri.getScheme();
                // Only web pages stay in this browser; mail, phone and app links go to their apps.
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    // Returning false lets the WebView load the page itself.
                    return false;
                }
                // If no app takes the link, the exception is printed and the link is dropped.
                // Returning true keeps the WebView from loading the scheme itself in either case.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                // The title starts blank and takes the page's title each time a page finishes. A
                // page without a title keeps the previous one.
                if (getSupportActionBar() != null && !TextUtils.isEmpty(view.getTitle())) {
                    getSupportActionBar().setTitle(view.getTitle());
                }
            }
        });

        String url = getIntent().getStringExtra("web_url_key");
        isLinkOpenOnArticleClick = getIntent().getBooleanExtra("is_link_open_on_article_click", false);
        Menu menu = (Menu) getIntent().getSerializableExtra("menu");
        // The start event needs both the flag and the article. In onDestroy the flag alone decides
        // the end event.
        if (isLinkOpenOnArticleClick && menu != null) {
            GoogleAnalyaticHandler.setArticleLinkOpenViewStartTimeEvent(menu, url);
        }
        // With no URL nothing is loaded and the page stays empty.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the pages visited in the WebView. It leaves the screen only
        // when there is no earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the timing that onCreate began, before the WebView is torn down.
        if (isLinkOpenOnArticleClick) {
            GoogleAnalyaticHandler.setArticleLinkOpenViewEndTimeEvent();
        }
        // Releases the WebView's resources once the screen is gone.
        webView.destroy();
        super.onDestroy();
    }
}
