/*
 * Opens the page given in the "url" extra inside a WebView, under a toolbar coloured from the
 * cached app feed. While a page loads, a progress dialog is shown and then closed when loading
 * ends. Links inside the page load in the same WebView. The cancel text goes back.
 */
package core2.maz.com.core2.features.gdpr;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.ui.activities.PrintSubActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.UiUtil;

public class PrivacyWebActivity extends AppCompatActivity {

    public static final String TAG = PrintSubActivity.class.getSimpleName();

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;
    @BindView(R.id.toolBarHeader)
    ImageView toolBarHeader;
    @BindView(R.id.webView)
    WebView webView;

    /**
     * Shared between page starts and page finishes, so a finish can dismiss the dialog that a
     * start opened.
     */
    Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ButterKnife.bind(this);

        AppUtils.setStatusBarColor(this);
        setToolbar();
        // The header image view is hidden on this screen.
        toolBarHeader.setVisibility(View.GONE);

        String url = null;

        if (getIntent() != null && getIntent().getExtras() != null) {
            url = (String) getIntent().getExtras().get("url");

        }
        // With no url, the WebView is neither set up nor loaded, and stays blank.
        if (!AppUtils.isEmpty(url)) {
            initWebView();
            webView.loadUrl(url);
        }
    }

    private void setToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        if (!AppUtils.isEmpty(CachingManager.getAppFeed())) {
            toolbar.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getPrimaryColor()));
        }
    }

    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true); // enable javascript
        // DOM storage, overview mode and wide viewport let pages that use web storage and fixed
        // widths load and fit the screen.
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // Without this client, the progress dialog would never appear and links could open outside
        // the app.
        webView.setWebViewClient(new MyWebViewClient());
    }

    @OnClick({R.id.tv_cancel})
    void cancelClick(View view) {
        if (view.getId() == R.id.tv_cancel) {
            onBackPressed();
        }
    }

    public class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A page start opens a dialog only when none is showing, so a redirect reuses the open one.
            if (dialog == null || !dialog.isShowing()) {
                dialog = UiUtil.showProgressDialog(PrivacyWebActivity.this);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Closes the dialog opened by the latest page start.
            UiUtil.dismissDialog(dialog);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returning false lets the WebView load each link itself, so navigation stays inside
            // this screen.
            return false;
        }
    }
}
