/*
 * Shows a sign-in web page inside a fragment. The URL is read from the arguments each time the
 * view is created; a missing bundle, a missing key or an empty string leaves the WebView blank. A
 * progress bar shows while each page loads, and the WebView is stopped and destroyed together with
 * the fragment's view.
 */
package core2.maz.com.core2.ui.login;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import core2.maz.com.core2.R;

/**
 * Website sign-in page. Shows the sign-in URL (argument "key_sign_in_url") of the token the host
 * got from WebPresenter; the host polls for the signed-in user meanwhile and closes this page
 * when it is done.
 */
public class WebFragment extends Fragment {

    public static final String KEY_SIGN_IN_URL = "key_sign_in_url";
    private WebView webView;
    private ProgressBar progressBar;

    public WebFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.web_fragment_layout, container, false);
        webView = view.findViewById(R.id.webViewSignIn);
        progressBar = view.findViewById(R.id.progressBarSignIn);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Setting a client keeps link navigation inside this WebView; its callbacks show the bar
        // when each page starts and hide it when that page finishes.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });
        String signInUrl = getArguments() != null ? getArguments().getString(KEY_SIGN_IN_URL) : null;
        if (signInUrl != null && !signInUrl.isEmpty()) {
            webView.loadUrl(signInUrl);
        } else {
            // With no URL nothing loads, so onPageFinished would never hide the bar.
            progressBar.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // The null check makes a repeat call harmless; clearing the field keeps the destroyed
        // WebView from being used or held.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
