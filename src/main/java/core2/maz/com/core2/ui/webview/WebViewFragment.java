package core2.maz.com.core2.ui.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.facebook.shimmer.ShimmerFrameLayout;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.Book;
import core2.maz.com.core2.data.api.responsemodel.Chapter;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.ui.activities.DefaultBrowserActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.Utils;
import core2.maz.com.core2.utills.customviews.CustomViewPager;
import core2.maz.com.core2.utills.customviews.ObservableWebView;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Implements both gesture listener interfaces so that the single GestureDetectorCompat in
 * gestureDetector can drive onDown and onDoubleTap. Every other callback returns false or does
 * nothing, so the WebView still gets normal touch handling.
 */
public class WebViewFragment extends Fragment implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener{

    public static boolean webViewCanScroll;
    /**
     * An ObservableWebView rather than a plain WebView, because initializeView needs its
     * scroll-changed callback to track reading progress.
     */
    public ObservableWebView webView;
    ShimmerFrameLayout container;
    /**
     * Thin progress bar. The scroll callback sets its width to the reading fraction times the
     * WebView width, and it is hidden for "web" items.
     */
    public View rememberSpot;
    /**
     * Last value passed to setUserVisibleHint. It decides whether analytics events are sent and
     * whether the reading position is saved on pause.
     */
    private boolean isVisibleToUser = false;
    /**
     * Remote address to load. For image items it is replaced by a whole HTML document, and it is
     * also read by shouldOverrideUrlLoading and checkWebReader.
     */
    private String mOriginalUrl;
    private LinearLayout mContentView;
    private FrameLayout mFrameLayout;
    private LinearLayout mBottomLayout;
    private Menu menu;
    private String fileUrl;
    /**
     * Fraction scrolled, from calculateProgression: 0 at the top and about 1 at the bottom.
     * Analytics receives it times 100, truncated to an int.
     */
    private float currentPercentage = 0;
    private boolean isImage = false;
    Context context = null;
    private GestureDetectorCompat gestureDetector;
    /**
     * Set and cleared by onScaleChanged. While true, onDown first lets the pager's web view scroll
     * in both directions.
     */
    private boolean zoomed = false;
    private int position;
    /**
     * firstRun and initScale together record the first scale the WebView reports; that scale
     * becomes the baseline below which the page counts as not zoomed.
     */
    private boolean firstRun = true;
    private float initScale = 1.0f;
    /**
     * Set in onStop, so onResume knows the screen is coming back from the background and sends the
     * view event again.
     */
    private boolean isStop = false;
    Activity activity;

    /**
     * Most recently created instance, returned by getInstanse; it is overwritten each time
     * onCreateView runs.
     */
    static WebViewFragment webviewFag;
    private WebViewChromeClient webViewChromeClient;
    private WebClient webClient;
    /**
     * Item that AppFeedManager reports as this item's parent. Whether it is null decides URL
     * choice, mixed-content settings, bar visibility and error-page handling.
     */
    Menu parent;
    /**
     * Only set for items whose type is not "web", taken from WebViewActivity. Its chapter list is
     * indexed by this fragment's pager position.
     */
    private Book book;
    private String mazIdIdentifier;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Records this instance for getInstanse before any other setup.
        webviewFag = this;
        View view = inflater.inflate(R.layout.webview_fragment_layout, container, false);
        ButterKnife.bind(this,view);
        boolean isExtraState = false;
        // The arguments must hold a "menu" entry; every later step dereferences menu without a
        // null check.
        menu = (Menu) getArguments().getSerializable("menu");
        mazIdIdentifier = getArguments().getString("mazIdIdentifier");
        parent = AppFeedManager.getParent(menu.getIdentifier());
        gestureDetector = new GestureDetectorCompat(getContext(), this);
        position = getArguments().getInt("position");
        // Non-"web" items assume the host is WebViewActivity; in any other activity this cast
        // throws ClassCastException.
        if (!menu.getType().equals("web")) {
            book = ((WebViewActivity)getActivity()).book;
        }
        // Choosing the URL: for a parent without an Hpub URL, isWebViewDefault prefers the source
        // URL and falls back to the content URL when it is empty; otherwise the order is reversed.
        // Items with an Hpub parent, or with no parent, use the content URL.
        if (parent != null && parent.getHpubUrl() == null) {
            if(parent.isWebViewDefault()){
                mOriginalUrl = TextUtils.isEmpty(menu.getSourceUrl())?menu.getContentUrl():menu.getSourceUrl();
            }else{
                mOriginalUrl = TextUtils.isEmpty(menu.getContentUrl())?menu.getSourceUrl():menu.getContentUrl();
            }
        } else {
            mOriginalUrl = menu.getContentUrl();
        }
        // A non-empty Hpubs/<parent id> folder that holds <item id>.html means the item was
        // downloaded, so that local file is used.
        if (parent != null &&
                FileManager.getFolderOnExternalDirectory("Hpubs/" + parent.getIdentifier()).listFiles().length != 0) {
            String path = FileManager.getFolderOnExternalDirectory
                    ("Hpubs/" + parent.getIdentifier()).getAbsolutePath();
            File file = new File(path + "/" + menu.getIdentifier() + ".html");
            if (file.exists()) {
                fileUrl = "file://" + file.getAbsolutePath();
            }
        }
        // For book items, the chapter at this fragment's pager position gives a relative path
        // inside the parent's Hpub folder. Any exception, such as a position beyond the chapter
        // list, is only printed, and the earlier choice stands.
        if(book !=null){
            try{
                String url = book.getChapters().get(position).getUrl();
                String path = FileManager.getFolderOnExternalDirectory
                        ("Hpubs/" + parent.getIdentifier()).getAbsolutePath();
                File file = new File(path + "/" + url);
                if (file.exists()) {
                    fileUrl = "file://" + file.getAbsolutePath();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if (menu.getType().equalsIgnoreCase("web")) {
            mOriginalUrl = menu.getContentUrl();
            if (!mOriginalUrl.startsWith("http")) {
                mOriginalUrl = "https://" + mOriginalUrl;
            }
            // Compared in lower case so ".JPG" matches too. A matching image is wrapped in an HTML
            // page that centres it on black at no more than full width and height, and
            // initializeView loads that markup as data instead of as a URL.
            String lowerString = mOriginalUrl.toLowerCase();
            if (lowerString.endsWith(".jpg") || lowerString.endsWith(".jpeg") || lowerString.endsWith(".png")
                    || lowerString.endsWith(".gif") || lowerString.endsWith(".bmp") || lowerString.endsWith(".tiff")) {
                isImage = true;
                mOriginalUrl = "<!doctype html> <html lang=\"en\"> <head> " +
                        "<meta charset=\"UTF-8\"> <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"> " +
                        "<title>Centered Align</title> <style type=\"text/css\"> html,body,.mediaBox {width:100%;height:100%;margin:0;padding:0;background-color:#000;} " +
                        ".mediaBox {display:-webkit-box; display:-ms-flexbox; display:-webkit-flex; display:flex; -webkit-box-pack:center; " +
                        "-ms-flex-pack:center; -webkit-justify-content:center; justify-content:center; -webkit-box-align:center; " +
                        "-ms-flex-align:center; -webkit-align-items:center; align-items:center;} .mediaBox img {max-width:100%; max-height:100%;} </style> " +
                        "</head> <body> <div class=\"mediaBox\"><img src=\"" + mOriginalUrl + "\"/></div> </body> </html>";

            }
            ((MainActivity) getActivity()).hideBanner(999);
        }
        activity = getActivity();
        // Offline and opened from the saved list: hpub items look for Hpubs/<item id>/output.html,
        // and other items look for Archive/<item id>.html. Finding the archive copy sets
        // isExtraState.
        if (!menu.getType().equals("web") && (((WebViewActivity) getActivity()).isComeFromSaveFragment
                && !AppUtils.isInternetAvailableOnDevice())) {

            if (menu.getType().equalsIgnoreCase("hpub")) {
                String path = FileManager.getFolderOnExternalDirectory
                        ("Hpubs/" + menu.getIdentifier()).getAbsolutePath();
                File file = new File(path + "/output.html");
                if (file.exists()) {
                    fileUrl = "file://" + file.getAbsolutePath();
                }
            } else {
                try {
                    String path = FileManager.getFolderOnExternalDirectory
                            ("Archive").getAbsolutePath();
                    File file = new File(path + "/" + menu.getIdentifier() + ".html");
                    if (file.exists()) {
                        fileUrl = "file://" + file.getAbsolutePath();
                        isExtraState = true;
                    }
                } catch (Exception e) {
                    Log.e("alex", e.getStackTrace().toString());
                }
            }
        }

        // A second archive check that applies whenever the device is offline and the saved-id list
        // contains this item, however the screen was opened.
        if (CachingManager.getSaveItemList() != null && !CachingManager.getSaveItemList().isEmpty() &&
                !AppUtils.isInternetAvailableOnDevice()) {
            String menuId = menu.getIdentifier();
            if (CachingManager.getSaveList().contains(menuId)) {
                String path = FileManager.getFolderOnExternalDirectory
                        ("Archive").getAbsolutePath();
                File file = new File(path + "/" + menu.getIdentifier() + ".html");
                if(file.exists()){
                    fileUrl = "file://"+ file.getAbsolutePath();
                    isExtraState = true;
                }
            }
        }

        // Last offline fallback, an automatically cached article file, which is tried only when no
        // archive copy was found. It may replace an Hpub or chapter file chosen earlier.
        if (!AppUtils.isInternetAvailableOnDevice() && !isExtraState) {
            File file = AppUtils.getAutoCachedArticleFile(menu);
            if(file.exists()){
                fileUrl = "file://"+ file.getAbsolutePath();
            }
        }

        // context has to be set before initializeView, which uses it to convert dp to pixels for
        // the bottom margin and the progress bar height.
        context = getActivity();
        initializeView(view);

        // Only true when the pager marked this page visible before its view existed.
        // setUserVisibleHint skipped its analytics call then because menu was still null, so the
        // section title and event are handled here.
        if (isVisibleToUser) {
            if(!isImage && getActivity() != null && menu != null) {
                if (!menu.getType().equals("web") && getActivity() instanceof WebViewActivity) {
                    if (((WebViewActivity) getActivity()).isComeFromSearch) {
                        AppFeedManager.sectionTitle = "Search";
                    }
                    // Checked after the search flag, so "Saved" wins when both flags are set.
                    if (((WebViewActivity) getActivity()).isComeFromSaveFragment) {
                        AppFeedManager.sectionTitle = "Saved";
                    }
                }
            }
            if(this.menu!=null) {
                sendEventToGA();
            }
        }
        return view;
    }

    /**
     * Returns the last fragment that created its view, or null if none has.
     */
    public static WebViewFragment getInstanse() {
        return webviewFag;
    }

    private void initializeView(View view) {
        webView = view.findViewById(R.id.webView);
        // Looked up in the activity's layout, not in this fragment's view, so it is null when the
        // host has no such container.
        mBottomLayout =  getActivity().findViewById(R.id.webBottomContainer);
        mFrameLayout = view.findViewById(R.id.customViewContainer);
        mContentView = view.findViewById(R.id.rel);
        rememberSpot = view.findViewById(R.id.webRememberSpot);
        container = view.findViewById(R.id.webLoader);
        if(container !=null)
            container.setBaseAlpha(0.8f);
        // Bar colour comes from the feed's secondary colour; the AppConstants check below then
        // forces black.
        if(CachingManager.getAppFeed()!=null) {
            rememberSpot.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor()));
        }
        if(AppConstants.isBloomberg()) {
            rememberSpot.setBackgroundColor(Color.parseColor("#000000"));
        }
        if(menu.getType().equals("web"))
            rememberSpot.setVisibility(View.GONE);
        webView.setFocusableInTouchMode(true);
        webView.setFocusable(true);
        // JavaScript is required by the viewport script in injectCSS, by the scroll probe in
        // onDown and by the "Android" bridge.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setNeedInitialFocus(true);
        // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setAllowFileAccess(true);
        // Only for items without a parent, on API 21 and above, that are not MazId feed items:
        // mixed content is blocked and a 56dp bottom margin is kept clear. At density 3.0 that
        // margin is 168 px.
        if(parent == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !MazIdUtils.isMazIdFeedType(AppFeedManager.getItem(mazIdIdentifier), false)) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            setWebviewBottomMargin(Math.round(AppUtils.dipToPixels( context , 56)));
        }
        webViewChromeClient = new WebViewChromeClient();
        webView.setWebChromeClient(webViewChromeClient);
        webClient = new WebClient();
        webView.setWebViewClient(webClient);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        Log.d("Parent value check  ", "" + parent);

        // Online pages always skip the cache, while offline pages prefer cached copies and fall
        // back to the network.
        if(AppUtils.isInternetAvailableOnDevice())
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        else
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // Passes every touch to the gesture detector but returns false, so the WebView itself
        // still scrolls and zooms.
        webView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });

        // Load order is the local file first, then the remote URL. "extra" items get wrap_content
        // height and vertical centring, and image markup goes through loadDataWithBaseURL with no
        // base URL.
        if (fileUrl != null) {
            webView.loadUrl(fileUrl);
        } else {
            if (mOriginalUrl != null) {
                if (!isImage) {
                    if (menu != null
                            && menu.getType().equalsIgnoreCase("extra")) {
                        mContentView.setGravity(Gravity.CENTER_VERTICAL);
                        LinearLayout.LayoutParams wLp = (LinearLayout.LayoutParams)webView.getLayoutParams();
                        wLp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                        webView.setLayoutParams(wLp);

                    }
                    webView.loadUrl(mOriginalUrl);
                }else {
                    webView.loadDataWithBaseURL(null, mOriginalUrl, "text/html", "UTF-8", null);
                }
            }
        }

        // Runs on mOriginalUrl even when a local file was loaded, so pager swiping follows the
        // remote address.
        checkWebReader(mOriginalUrl);
        // Makes JavaScriptInterface available to page scripts as window.Android.
        webView.addJavascriptInterface(new JavaScriptInterface(getActivity()), "Android");

        // Every event except ACTION_DOWN is consumed. Back goes through the page history first,
        // and once there is no history it is sent to the host activity, trying MainActivity and
        // falling back to WebViewActivity when that cast fails. Other keys are left to the
        // WebView.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //Check if it was the back key
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                } else {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (webView.canGoBack()) {
                            webView.goBack();
                        } else {
                            try {
                                ((MainActivity) getActivity()).onBackPressed();
                            } catch (ClassCastException e) {
                                ((WebViewActivity) getActivity()).onBackPressed();
                            }
                        }

                        return true;
                    }
                    else {
                        return false;
                    }
                }
            }
        });



        // Bar width is the measured WebView width times the fraction, for example 1080 px × 0.25 =
        // 270 px, and the bar is 2dp tall. Items without a parent show the bar only for MazId
        // feeds, while items with a parent always show it. A fraction of 0 or less hides it.
        webView.setOnScrollChangedCallback(new ObservableWebView.OnScrollChangedCallback() {
            @Override
            public void onScroll(int l, int t) {
                currentPercentage = calculateProgression();
                if (currentPercentage > 0) {
                    // Skipped after the fragment is detached, since the dp conversion and layout
                    // changes need a live context.
                    if(isAdded()){
                    int width = (int) (webView.getMeasuredWidth() * currentPercentage);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,
                            (int) AppUtils.dipToPixels(context, 2));
                    rememberSpot.setLayoutParams(params);
                    if (parent == null) {
                        if(!MazIdUtils.isMazIdFeedType(AppFeedManager.getItem(mazIdIdentifier), false))
                            rememberSpot.setVisibility(View.GONE);
                        else
                            rememberSpot.setVisibility(View.VISIBLE);
                    } else {
                        rememberSpot.setVisibility(View.VISIBLE);
                    }
                }} else
                    rememberSpot.setVisibility(View.GONE);
            }
        });
        // Routes double-tap callbacks from the same detector to this fragment.
        gestureDetector.setOnDoubleTapListener(this);
    }

    /**
     * Runs on every touch-down. When zoomed, both scroll flags are first set to true, and the
     * asynchronous script result below later replaces them.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        if (zoomed) {
            if (getActivity() != null && getActivity() instanceof WebViewActivity) {
                ((WebViewActivity) getActivity()).viewPager.webViewCanScrollLeft = true;
                ((WebViewActivity) getActivity()).viewPager.webViewCanScrollRight = true;

            }
        }
        // Touch coordinates are in device pixels, but elementFromPoint works in CSS pixels, so
        // they are divided by density. For example, x = 540 px at density 3 becomes 180.
        float dp = getResources().getDisplayMetrics().density;
        float x = e.getX() / dp, y = e.getY() / dp;


        // Ask the page whether the touched element can still scroll horizontally
        String cmd =
                "(function(x, y) { var elem = document.elementFromPoint(x, y); while (elem != null && elem.tagName != 'HTML') { var parent = elem.parentElement; if (parent == null) break; " +
                        " if (elem.scrollWidth > elem.clientWidth) { var css = window.getComputedStyle(elem); if (css != null && css['overflow-x'] == 'scroll') { return { 'left': (elem.scrollLeft > 0), 'right': ((elem.scrollWidth - elem.scrollLeft) > elem.clientWidth) }; } } elem = parent; } return { 'left': false, 'right': false }; })(" + x + ", " + y + ");";
        // The script climbs from the touched element to the first ancestor whose content is wider
        // than its box and whose overflow-x is "scroll". It reports whether that element can still
        // move left (scrollLeft > 0) and right (scrollWidth − scrollLeft > clientWidth). For
        // example, 800 wide with a 300 box at scrollLeft 500 gives left true and right false (300
        // is not > 300).
        webView.evaluateJavascript(cmd, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                try {
                    // The result arrives as JSON text such as {"left":true,"right":false}, and
                    // optString turns each boolean into "true" or "false".
                    JSONObject json = new JSONObject(value);


                    String leftTag = json.optString("left");

                    String rightTag = json.optString("right");
                    Log.e("Hello sam", leftTag + rightTag);
                    // Written after onDown has already returned, so the pager sees the new flags
                    // only once the script finishes.
                    if (getActivity() != null && getActivity() instanceof WebViewActivity) {
                        ((WebViewActivity) getActivity()).viewPager.webViewCanScrollLeft = leftTag.equalsIgnoreCase("true") ? true : false;
                        ((WebViewActivity) getActivity()).viewPager.webViewCanScrollRight = rightTag.equalsIgnoreCase("true") ? true : false;
                    }
                } catch (Exception e) {
                    Log.d("Exception", e.toString());
                }

            }
        });

        // The return value goes nowhere, because the touch listener ignores the detector's result.
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    /**
     * Only when the kZoomableArticle resource is true. When zoomIn reports that it cannot zoom
     * further, zoomBy(0.1f) multiplies the scale by 0.1, so the next double tap at full zoom zooms
     * back out.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (isAdded() && getResources().getBoolean(R.bool.kZoomableArticle)
                && !webView.zoomIn()) {
            webView.zoomBy(0.1f);
        }

        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }


    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * True only when the URL's host equals, ignoring case, one of two fixed hosts. Any parse
     * failure is swallowed and gives false.
     */
    private boolean isMAZTemplateUrl(String url){

        boolean isMazUrl = false;
        try {
            URL urlString =new URL(url);
            String host =urlString.getHost();
            if (host.equalsIgnoreCase("resources.publisher.example") || host.equalsIgnoreCase("cloud.publisher.example")){
                isMazUrl = true;
                return isMazUrl;
                }
        }catch (Exception e){

        }
        return isMazUrl;
    }

    /**
     * Reloads only when online, so an offline page keeps what it is showing.
     */
    public void refreshWebView() {
        if (AppUtils.isInternetAvailableOnDevice())
            webView.reload();
    }

    /**
     * Opens the link in DefaultBrowserActivity with the current item attached and a flag marking
     * that it came from an article click.
     */
    private void callWebActivity(String url, Menu menu) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("menu", menu);
        Intent intent = new Intent(context, DefaultBrowserActivity.class);
        intent.putExtra("web_url_key", url);
        intent.putExtra("is_link_open_on_article_click", true);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    /**
     * Handles load progress and full-screen custom views such as video.
     */
    private class WebViewChromeClient extends WebChromeClient {
        public static final int COMPLETED = 100;
        public static final int DELAY_MILLIS = 50;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The shimmer is removed and the content shown at 75% progress, before loading fully
            // finishes.
            if (newProgress >= 75) {
                container.stopShimmerAnimation();
                mContentView.setVisibility(View.VISIBLE);
                container.setVisibility(View.GONE);
            }
            // Restores the saved reading position a short delay after loading completes, so that
            // getRememberSpot reads a settled content height.
            if (newProgress == COMPLETED) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getRememberSpot();
                    }
                }, DELAY_MILLIS);
            }
            super.onProgressChanged(view, newProgress);
        }

        /**
         * For non-"web" items the toolbar is collapsed and the bottom bar hidden. The article
         * layout is then swapped for the full-screen container, and the supplied view is added
         * there on black.
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (!menu.getType().equals("web")) {
                if (getActivity() != null && getActivity() instanceof WebViewActivity) {
                    ((WebViewActivity) getActivity()).collapseToolBar();
                }
                mBottomLayout.setVisibility(View.GONE);
            }
            mContentView.setVisibility(View.GONE);
            mFrameLayout.setVisibility(View.VISIBLE);
            // add the custom view to the view hierarchy
            view.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            view.setBackgroundColor(Color.BLACK);
            mFrameLayout.setBackgroundColor(Color.BLACK);
            mFrameLayout.addView(view);


        }

        /**
         * Reverses the visibility changes made in onShowCustomView, including expanding the
         * toolbar and showing the bottom bar for non-"web" items.
         */
        @Override
        public void onHideCustomView() {
            super.onHideCustomView();

            if (!menu.getType().equals("web")) {
                if (getActivity() != null && getActivity() instanceof WebViewActivity) {
                    ((WebViewActivity) getActivity()).expandToolbar();
                }
                mBottomLayout.setVisibility(View.VISIBLE);
            }
            mContentView.setVisibility(View.VISIBLE);
            mFrameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Routes link clicks by scheme and handles page start, finish, error and zoom events.
     */
    private class WebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // While offline, every navigation is cancelled.
            if (!AppUtils.isInternetAvailableOnDevice()) {
                // Do nothing
                return true;
            } else if (url.contains("articleref://")) {
                // Opened from the saved list, in-book links are ignored.
                if (((WebViewActivity) getActivity()).isComeFromSaveFragment) {
                    return true;
                } else if (book != null && !book.getChapters().isEmpty()) {
                    int index = 0;
                    int lastSlash = url.lastIndexOf("/");
                    String id = url.substring(lastSlash + 1);
                    if(id.matches("^[0-9]*$")){
                        ArrayList<Chapter> list = book.getChapters();
                        int count =0;
                        String modified =  url.substring(0,lastSlash)+"-"+url.substring(lastSlash + 1);
                        id = modified.substring(modified.lastIndexOf("/")+1);
                        for(Chapter chapter : list){
                            if(chapter.getSubMetaData().equalsIgnoreCase(id)) {
                                if (getActivity() != null && getActivity() instanceof WebViewActivity) {
                                    ((WebViewActivity) getActivity()).viewPager.setCurrentItem(count);
                                }
                                return true;
                            }
                            count++;
                    }}
                    // Without a sub-metadata match, id, possibly rewritten above, is compared with
                    // each chapter's identifier. The pager moves to the first match and stays put
                    // if none matches, and the click is consumed either way.
                    for (Chapter chapter : book.getChapters()) {
                        if (chapter.getMetadata().getIdentifier().equalsIgnoreCase(id)) {
                            if (getActivity() != null && getActivity() instanceof WebViewActivity) {
                                ((WebViewActivity) getActivity()).viewPager.setCurrentItem(index);
                            }
                            break;
                        }
                        index++;
                    }
                    return true;
                }
            } else if (url.contains("intent://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                List<ResolveInfo> appsResolveInfos = context.getPackageManager().
                        queryIntentActivities(intent, 0);

                if (appsResolveInfos != null && appsResolveInfos.size() > 0) {
                    Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(mIntent);
                }
            } else if (url.contains("http://") || url.contains("https://")) {
                if(!isHpubCondition()) {
                    if(mOriginalUrl == null || !isMAZTemplateUrl(mOriginalUrl) || isMAZTemplateUrl(url))
                        return false;
                }

                // Reached for Hpub items and for template-host pages that link elsewhere; such
                // links open in a separate browser activity.
                callWebActivity(url,menu);
                return  true;

            } else if (url.contains("tel:")) {
                // Opens the dialer with the number filled in rather than placing the call.
                Uri number = Uri.parse(url);
                Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
                try {
                    startActivity(callIntent);
                } catch (SecurityException se) {
                    Log.d("SecurityException", Objects.requireNonNull(se.getMessage()));
                }
            }

            // Any other scheme is consumed and not loaded.
            return true;
        }

        /**
         * Once the page is done, a fully visible short page is reported as fully read, and the
         * zoom viewport is re-applied.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            checkNoScrollableContent();
            if (isAdded() && getResources().getBoolean(R.bool.kZoomableArticle)) {
                injectCSS();
            }
        }

        /**
         * Re-applies the viewport on every resource load, so a page script that rewrites its
         * viewport meta tag is overridden again.
         */
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            if (isAdded() && getResources().getBoolean(R.bool.kZoomableArticle)) {
                injectCSS();
            }
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            if (isAdded() && getResources().getBoolean(R.bool.kZoomableArticle)) {
                injectCSS();
            }
        }

        /**
         * Only for items with a parent, and only when the failed request's URL contains the
         * current page URL, so failures of images or scripts on the page do not replace it with
         * the bundled error page.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (parent!=null) {
                if (webView != null && webView.getUrl() != null) {
                    if (request.getUrl().toString().contains(webView.getUrl()))
                        webView.loadUrl("file:///android_asset/myerrorpage.html");
                }
            }
            super.onReceivedError(view, request, error);
        }

        /**
         * Same check for the older error callback, which passes the failing URL as a string.
         */
        @SuppressWarnings("deprecation")
        @Override
        public void  onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (parent!=null) {
                if (webView != null && webView.getUrl() != null) {
                    if (failingUrl.contains(webView.getUrl()))
                        webView.loadUrl("file:///android_asset/myerrorpage.html");
                }
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        /**
         * Hides the content behind the shimmer until onProgressChanged reaches 75.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mContentView.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);
        }

        /**
         * The first callback sets the baseline and marks the page zoomed. After that, any increase
         * marks it zoomed, and only a scale below the baseline clears it. For example, with a
         * baseline of 2.6, 2.6 → 3.0 sets zoomed, 3.0 → 2.8 leaves it set and 2.8 → 2.5 clears it.
         * The pager's isWebViewZoomed mirrors each change.
         */
        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {

            if (firstRun) {
                initScale = newScale;
                firstRun = false;
                zoomed = true;
                if (getActivity() != null && getActivity() instanceof WebViewActivity) {
                    ((WebViewActivity) getActivity()).viewPager.isWebViewZoomed = true;
                }
            } else if (newScale > oldScale) {
                zoomed = true;
                if (getActivity() != null && getActivity() instanceof WebViewActivity) {
                    ((WebViewActivity) getActivity()).viewPager.isWebViewZoomed = true;
                }
            }
            else if (newScale < initScale) {
                zoomed = false;
                if (getActivity() != null && getActivity() instanceof WebViewActivity) {
                    ((WebViewActivity) getActivity()).viewPager.isWebViewZoomed = false;
                }
            }

            super.onScaleChanged(view, oldScale, newScale);
        }
    }

    public void setValue(int newValue) {
    }

    /**
     * Runs a javascript: URL that sets the page's viewport meta tag to device width with up to 5×
     * zoom, adding the tag to head when it is missing.
     */
    private void injectCSS() {
        try {
            String js = "javascript:(function(scale){ var content = 'width=device-width, initial-scale=1, maximum-scale=5';" +
                    "var viewport = document.querySelector('meta[name=viewport]');" +
                    "if (viewport){viewport.content = content} " +
                    "else { viewport = document.createElement('meta');" +
                    "viewport.name = 'viewport'; " +
                    "viewport.content = content;" +
                    "document.getElementsByTagName('head')[0].appendChild(viewport);}})(5);";
            webView.loadUrl(js);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * When the bottom bar exists, the WebView's bottom margin follows the bar's measured height on
     * every layout pass. Without it, the margin is 0 px for images and 100 px otherwise.
     */
    private void setBottomPaddingOFViewPager() {
        if (mBottomLayout != null) {
            ViewTreeObserver vto = mBottomLayout.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int height = mBottomLayout.getMeasuredHeight();
                    setWebviewBottomMargin(height);
                }
            });
        } else {
            setWebviewBottomMargin(isImage ? 0 : 100);
        }
    }

    /**
     * Size is in pixels. The WebView's layout params must be MarginLayoutParams or the cast
     * throws.
     */
    private void setWebviewBottomMargin(int size) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
        params.bottomMargin = size;
        webView.setLayoutParams(params);
    }

    /**
     * Called by page scripts through window.Android. These calls do not arrive on the main thread,
     * so each one moves its view changes there with runOnUiThread.
     */
    public class JavaScriptInterface {
        private Activity activity;

        public JavaScriptInterface(Activity activiy) {
            this.activity = activiy;
        }

        @JavascriptInterface
        public void openGallery() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!menu.getType().equals("web")) {
                        if (getActivity() != null && getActivity() instanceof WebViewActivity) {
                            ((WebViewActivity) getActivity()).viewPager.setPagingEnabled(false);
                            ((WebViewActivity) getActivity()).collapseToolBar();
                        }
                    }
                    mContentView.setBackgroundColor(Color.BLACK);
                    ((CustomViewPager) getActivity().findViewById(R.id.web_pager)).setPagingEnabled(false);
                    rememberSpot.setVisibility(View.GONE);
                }
            });
        }

        @JavascriptInterface
        public void closeGallery() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!menu.getType().equals("web")) {
                        if (getActivity() != null && getActivity() instanceof WebViewActivity) {
                            ((WebViewActivity) getActivity()).viewPager.setPagingEnabled(true);
                            ((WebViewActivity) getActivity()).expandToolbar();
                        }
                    }
                    mContentView.setBackgroundColor(Color.WHITE);
                    ((CustomViewPager) getActivity().findViewById(R.id.web_pager)).setPagingEnabled(true);
                    rememberSpot.setVisibility(View.VISIBLE);
                }
            });
        }

        @JavascriptInterface
        public boolean hasLightBox() {
            return true;
        }

        @JavascriptInterface
        public void openLightBox() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!menu.getType().equals("web")) {
                        if (getActivity() != null && getActivity() instanceof WebViewActivity) {
                            ((WebViewActivity) getActivity()).viewPager.setPagingEnabled(false);
                        }
                        rememberSpot.setVisibility(View.GONE);
                    }

                }
            });
        }

        @JavascriptInterface
        public void closeLightBox() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!menu.getType().equals("web")) {
                        if (getActivity() != null && getActivity() instanceof WebViewActivity) {
                            ((WebViewActivity) getActivity()).viewPager.setPagingEnabled(true);
                        }
                        rememberSpot.setVisibility(View.VISIBLE);
                    }

                }
            });
        }
    }

    /**
     * Saves the reading position only for the visible page, before the WebView is paused.
     */
    @Override
    public void onPause() {
        if (isVisibleToUser)
            setRememberSpot();
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // With metering on and outside section mode, opening from the saved list counts a view
        // against the item's parent.
        if (MeteringManager.isMeteringExist() && !isContentAsSectionFragment()) {
            boolean isComeFromSavedSection = getActivity() != null && getActivity() instanceof WebViewActivity && ((WebViewActivity) getActivity()).isComeFromSaveFragment;
            if (isComeFromSavedSection) {
                Menu parentMenu = AppFeedManager.getParent(menu.getIdentifier());
                if (getActivity() != null && getActivity() instanceof WebViewActivity)
                    ((WebViewActivity) getActivity()).incrementViewCount(parentMenu, menu.getIdentifier());
            }
        }
        webView.onResume();

        // Visible page only: section fragments log the parent's screen, and a page returning after
        // onStop sends its view event again.
        if (isVisibleToUser) {
            if (isContentAsSectionFragment()) {
                boolean isLocked = PurchaseHelper.getInstance().isLocked(menu);
                Menu parentMenu = AppFeedManager.getParent(menu.getIdentifier());
                if (parentMenu != null)
                    GoogleAnalyaticHandler.screenNameLogEvent(parentMenu, isLocked);
            }
            if(menu!=null) {
                if (isStop) {
                    sendEventToGA();
                }
            }
        }

    }


    /**
     * Called by the pager as the page becomes current or leaves. Offline it only records the flag,
     * with no analytics, reload or position saving.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (!AppUtils.isInternetAvailableOnDevice()) {
            return;
        }
        if (isVisibleToUser) {
            if (menu != null) {

                sendEventToGA();
                // Section items hand themselves to MainActivity's back handling, which requires
                // MainActivity as the host.
                if (getArguments() != null && getArguments().getBoolean("is_section_key")) {
                    int sectionIdentifier = getArguments().getInt("sectionIdentifier");
                    ArrayList<Menu> listOfItems = new ArrayList<>();
                    listOfItems.add(menu);

                    ((MainActivity) getActivity()).handleBackButton(sectionIdentifier, listOfItems);
                }
            }
        } else {
            if (webView != null) {

                if (isContentAsSectionFragment()) {
                    if (webView != null) {
                        // getContentHeight is in CSS pixels and is multiplied by density to
                        // compare with the view height. For example, 600 × 3 = 1800 px inside a
                        // 1900 px view counts as fully read (100%).
                        if (webView.getHeight() >= webView.getContentHeight() * webView.getResources().getDisplayMetrics().density) {
                            GoogleAnalyaticHandler.sendArticleViewInPercentageEvent(menu, 100,false,false);
                        } else {
                            int percentage = (int) (currentPercentage * 100);
                            GoogleAnalyaticHandler.sendArticleViewInPercentageEvent(menu, percentage,false,false);
                        }
                    }
                }
                // Reload resets the page for the next visit. currentPercentage is a field, so the
                // position saved just after still reflects the scroll before the reload.
                webView.reload();
                setRememberSpot();
            }
        }
    }

    /**
     * Sends the percentage to analytics, for example 0.437 → 43, and then stores the raw fraction
     * for this item through RememberSpot.
     */
    private void setRememberSpot() {

        int percentage = (int) (currentPercentage * 100);
        boolean isComeFromSavedSection = !isContentAsSectionFragment() && getActivity() != null && getActivity() instanceof WebViewActivity && ((WebViewActivity) getActivity()).isComeFromSaveFragment;
        boolean isComeFromSearch = !isContentAsSectionFragment() && getActivity() != null && getActivity() instanceof WebViewActivity && ((WebViewActivity) getActivity()).isComeFromSearch;
        GoogleAnalyaticHandler.sendArticleViewInPercentageEvent(menu, percentage,isComeFromSavedSection,isComeFromSearch);

        if (getActivity() != null) {
            RememberSpot.getInstance(getActivity()).setRememberSpotForItem(menu, currentPercentage, 1.0f, null);
        }
    }

    /**
     * A stored fraction of 1 or more restarts at the top. Otherwise the target is top + (content
     * px − view height − top) × fraction. For example, 1000 CSS px at density 2 = 2000, minus 1200
     * height and 100 top leaves 700; at 0.5 that gives 350 + 100 = 450. A target of 0 is not
     * scrolled.
     */
    private void getRememberSpot() {
        if (getActivity() != null) {
            float percentage = RememberSpot.getInstance(getActivity()).getPercentage(menu);
            if (percentage >= 1.0f) {
                webView.scrollTo(0, 0);
            } else {
                int contentHeight = Math.round(webView.getContentHeight() * webView.getResources().getDisplayMetrics().density);
                int height = webView.getHeight();
                int top = webView.getTop();
                int nContentHeight = contentHeight - height - top;
                float roundToScale = (float) nContentHeight * percentage;
                int scrolltTo = Math.round(webView.getTop() + roundToScale);
                if (scrolltTo != 0)
                    webView.scrollTo(0, scrolltTo);
            }
        }
    }

    /**
     * The first local holds the view's top offset, not a content height. Fraction = (scrollY −
     * top) / (content px − view height). For example, scrollY 500, top 0, content 3000 px and
     * height 1000 give 0.25. Content that fits the view gives 0.
     */
    private float calculateProgression() {
        float contentHeight = webView.getTop();
        float currentScrollPosition = webView.getScrollY() - contentHeight;
        float scrollRange = webView.getContentHeight() * webView.getResources().getDisplayMetrics().density - webView.getHeight();
        if (scrollRange <= 0)
            return 0;
        return  currentScrollPosition / scrollRange;
    }


    @Override
    public void onStop() {
        isStop = true;
        super.onStop();
    }

    /**
     * True when the item belongs to a parent that has an Hpub URL; such items send web links to
     * the separate browser activity.
     */
    private boolean isHpubCondition(){
        return (menu != null && parent != null && parent.getHpubUrl() != null);
    }

    /**
     * Tears down the WebView when the fragment leaves its activity. Any exception, for example if
     * the view was never created, is only printed.
     */
    @Override
    public void onDetach() {
        try {
            webView.removeAllViews();
            webView.destroy();
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDetach();
    }

    /**
     * Section fragments count as having no source, and their lock state comes from PurchaseHelper.
     * Other fragments read the lock state from WebViewActivity, which requires that host. Saved
     * and search openings log a custom screen label, and the rest log the item's standard screen
     * name.
     */
    private void sendEventToGA() {
        boolean isComeFromRedefine = isContentAsSectionFragment();
        boolean isComeFromSavedSection = !isContentAsSectionFragment() && getActivity() != null && getActivity() instanceof WebViewActivity && ((WebViewActivity) getActivity()).isComeFromSaveFragment;
        boolean isComeFromSearch = !isContentAsSectionFragment() && getActivity() != null && getActivity() instanceof WebViewActivity && ((WebViewActivity) getActivity()).isComeFromSearch;
        boolean isArticleSwipe = !isContentAsSectionFragment() && getActivity() != null && getActivity() instanceof WebViewActivity && ((WebViewActivity) getActivity()).isArticleSwipe;
        boolean isLocked=false;
        if(isComeFromRedefine) {
            isLocked = PurchaseHelper.getInstance().isLocked(menu);
        } else {
            isLocked = ((WebViewActivity) getActivity()).isLocked;
        }

        GoogleAnalyaticHandler.setArticleViewStartTimeEvent(isLocked,menu,isComeFromSavedSection,isComeFromSearch,isArticleSwipe);
        if (isComeFromSavedSection || isComeFromSearch) {
            GoogleAnalyaticHandler.logScreenView(getSearchScreenLabel(isComeFromSavedSection,isLocked,menu),"");
        } else {
            GoogleAnalyaticHandler.screenNameLogEvent(menu, isLocked);
        }
        if(isArticleSwipe){
            checkNoScrollableContent();
        }
    }

    /**
     * Saved labels ignore the lock state; search labels add "Locked" between the prefix and the
     * title when the item is locked.
     */
    private String getSearchScreenLabel(boolean isComeFromSavedSection,boolean isLocked,Menu menu) {
        String screenLabel =null;
        if(isComeFromSavedSection){
            screenLabel = "Saved" + " | " +  Utils.getTitleForAnalytics(menu);
        }else if(isLocked) {
            screenLabel = "Search" + " | " + "Locked" + " | " + Utils.getTitleForAnalytics(menu);
        } else {
            screenLabel = "Search" + " | " + Utils.getTitleForAnalytics(menu);
        }

        return screenLabel;
    }

    /**
     * True when the arguments carry is_section_key, meaning the article is shown as a section of
     * MainActivity rather than in WebViewActivity.
     */
    private boolean isContentAsSectionFragment() {
        return getArguments()!=null && getArguments().getBoolean("is_section_key");
    }

    /**
     * For non-"web", non-image items in WebViewActivity, pager swiping is disabled when the URL
     * starts with a fixed prefix and contains "/webreader/", and enabled otherwise. An empty URL
     * changes nothing.
     */
    private void checkWebReader(String url){
        if(AppUtils.isEmpty(url)){
            return;
        }
            if (menu != null && !menu.getType().equals("web") && !isImage && getActivity() != null
                    && getActivity() instanceof WebViewActivity) {
                if(url.startsWith("http://www.publisher.example") && url.contains("/webreader/")) {
                    ((WebViewActivity) getActivity()).viewPager.setPagingEnabled(false);
                } else {
                    ((WebViewActivity) getActivity()).viewPager.setPagingEnabled(true);
                }
            }
    }

    /**
     * Only for the visible page. It waits for one layout pass, then removes its own listener.
     */
    private void checkNoScrollableContent(){
        if(isVisibleToUser) {
            webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // An "extra" item whose page has no content height is given full height again,
                    // undoing the wrap_content set in initializeView.
                    if (webView.getContentHeight() == 0 && menu != null
                            && menu.getType().equalsIgnoreCase("extra")) {
                        LinearLayout.LayoutParams wLp = (LinearLayout.LayoutParams) webView.getLayoutParams();
                        wLp.height = LinearLayout.LayoutParams.MATCH_PARENT;
                        webView.setLayoutParams(wLp);
                    }
                    // Content that fits entirely in the view cannot be scrolled, so it is reported
                    // as 100% read straight away.
                    if (webView.getHeight() >= webView.getContentHeight() * webView.getResources().getDisplayMetrics().density) {
                        boolean isComeFromSaveFragment = !isContentAsSectionFragment() && getActivity() != null && getActivity() instanceof WebViewActivity && ((WebViewActivity) getActivity()).isComeFromSaveFragment;
                        boolean isComeFromSearchFragment = !isContentAsSectionFragment() && getActivity() != null && getActivity() instanceof WebViewActivity && ((WebViewActivity) getActivity()).isComeFromSearch;
                        GoogleAnalyaticHandler.sendArticleViewInPercentageEvent(menu, 100, isComeFromSaveFragment, isComeFromSearchFragment);
                    }
                    webView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        }
    }
}
