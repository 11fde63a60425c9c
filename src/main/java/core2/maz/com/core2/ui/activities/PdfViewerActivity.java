package core2.maz.com.core2.ui.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Transition;
import androidx.transition.TransitionInflater;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.link.DefaultLinkHandler;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.constants.Coroutine;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.MenuAccess;
import core2.maz.com.core2.data.model.SplitterBean;
import core2.maz.com.core2.features.actionitems.share.ShareUtils;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioViewManager;
import core2.maz.com.core2.features.audioplayer.view.PlayerFragment;
import core2.maz.com.core2.features.pdfviewer.PdfUtils;
import core2.maz.com.core2.features.pdfviewer.RenderManager;
import core2.maz.com.core2.features.pdfviewer.ThumbnailAdapter;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.PageTapListener;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.Utils;
import core2.maz.com.core2.utills.asynctasks.DownloadTask;
import core2.maz.com.core2.utills.customviews.CenterLayoutManager;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the click listener for the back, share and CTA price buttons, as the PageTapListener
 * whose pageTapCallback jumps the viewer to a page, and as the Coroutine that receives the
 * download callbacks.
 */
public class PdfViewerActivity extends BaseActivity implements View.OnClickListener, PageTapListener, Coroutine {
    /**
     * Null until setPDFView runs; the page-change callback, onPause, onSaveInstanceState, onResume
     * and onDestroy check it before use.
     */
    PDFView pdfView;

    Context context;
    String TAG = PdfViewerActivity.class.getSimpleName();
    /**
     * Set true once setPDFView has been handed a local file. onBackPressed reads false together
     * with a live downloadTask as an unfinished download to cancel, and cancelling the progress
     * dialog sets it back to false.
     */
    private boolean downloadComplete;
    DownloadTask downloadTask = null;
    /**
     * Tracks whether the top and share bars are shown; showView and hideView act only when it
     * differs from the wanted state, so repeated calls do not replay the slide.
     */
    private boolean mBarsVisible = true;
    ImageButton mBackButton;
    ImageButton mShareButton;
    RelativeLayout topBar;

    RelativeLayout shareBar;

    private RelativeLayout mPdfFrame;

    RecyclerView thumbnailRecyclerView;
    private PowerManager.WakeLock mWakeLock;
    ProgressDialog mProgressDialog;
    /**
     * Taken from the intent extras in onCreate; when either is true, onResume logs a Saved or
     * Search screen label instead of the menu's own screen event.
     */
    private boolean isComeFromSaved = false;
    private boolean isComeFromSearch = false;
    /**
     * Expected PDF location, the external Pdfs folder plus identifier + ".pdf"; its name also
     * forms the page-preference key "page" + name.
     */
    private java.io.File file;
    private String identifier = "";
    /**
     * 0-based page the viewer opens at, taken from getLastPage in setPDFView and reused for
     * thumbnail saving and the strip's first scroll.
     */
    private int defaultPage = 0;
    private Exception exception = null;
    private File newfile = null;
    private Boolean isCanceled = false;

    LinearLayout webBottomContainer;

    /**
     * Lock state from PurchaseHelper for getMenu(), first set in onCreate; handleCta sets it true
     * when it finds the item locked. It changes tap handling, thumbnail visibility and the
     * analytics labels.
     */
    private boolean isLocked;

    // Manager
    private RenderManager renderManager;

    // adapter
    private ThumbnailAdapter thumbnailAdapter;

    /**
     * The item passed in the "Menu" extra; onCreate reads its identifier straight away, so the
     * extra must be present.
     */
    private Menu menu;
    /**
     * Parent found by identifier; onCreate sends the internal consumption event only when it is
     * non-null.
     */
    private Menu parent;
    CenterLayoutManager horizontalLayoutManagaer;

    /**
     * Countdown for timed access. showCounterForLockedFeed creates it lazily, and stopFeedCounter
     * cancels it and sets it to null, so the next call builds a fresh one from the saved remaining
     * time.
     */
    private FeedCountDown feedCountDown;

    /**
     * Remaining milliseconds from the latest tick; stopFeedCounter writes this value through
     * PersistentManager.
     */
    private long mPersistTime;

    /**
     * The bundle from onCreate, kept so that later setPDFView calls from the poll timer or
     * postExecute, and onResume's page restore, can use it.
     */
    private Bundle savedInstance;

    /**
     * Registered in onResume for the local "purchase-success" broadcast and unregistered in
     * onPause; it runs handleCta again, which hides the CTA and shows the thumbnail strip once the
     * item is no longer locked.
     */
    private BroadcastReceiver mPurchaseUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleCta(menu);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);
        savedInstance = savedInstanceState;
        AppUtils.setStatusBarColor(this);
        // Resets the shared flag that showAudioPlayer reads; onActivityResult sets it to 1 or 2
        // for request codes 65 and 85.
        AppConstants.onActivityResult = 0;
        // get PDF menu to open
        Intent intent = getIntent();
        menu = (Menu) intent.getSerializableExtra("Menu");
        mPurchaseHelper = PurchaseHelper.getInstance();
        mFeed = CachingManager.getAppFeed();
        if (intent != null && intent.getExtras() != null) {
            isComeFromSaved = intent.getExtras().getBoolean("isSave", false);
            isComeFromSearch = intent.hasExtra("isSearch");
        }
        parent = AppFeedManager.getParent(menu.getIdentifier());
        initializeView();
        // The lock is checked on getMenu(), so for an "apdf" item the parent's purchase state
        // decides, not the PDF's own.
        isLocked = mPurchaseHelper.isLocked(getMenu());
        GoogleAnalyaticHandler.setPdfStartTimeEvent(isLocked, menu);
        // For an unlocked item with a parent that passes checkIAPExistAndPruchasedBoth, the
        // internal event fires only if the identifier is not yet in the comma-separated consumed
        // list; the identifier is then appended, so a stored "a,b" becomes "a,b,c" for identifier
        // c.
        if (parent != null && !isLocked) {
            if (checkIAPExistAndPruchasedBoth(menu)) {
                if (!(PersistentManager.getConsumedFeed().contains(menu.getIdentifier()))) {
                    GoogleAnalyaticHandler.sendMazInternalEvent(menu);
                    PersistentManager.setConsumedFeed(PersistentManager.getConsumedFeed() + "," + menu.getIdentifier());
                }
            }
        }
    }

    private void initializeView() {
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(menu.getTitle());
        topBar = (RelativeLayout) findViewById(R.id.topBarPdf);
        if (CachingManager.getAppFeed().getPrimaryColor() != null) {
            topBar.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getPrimaryColor()));
        }
        shareBar = (RelativeLayout) findViewById(R.id.sharePdf);
        shareBar.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getTabBarColor()));
        mPdfFrame = (RelativeLayout) findViewById(R.id.pdfFrame);
        thumbnailRecyclerView = (RecyclerView) findViewById(R.id.thumbnailRecyclerView);
        mBackButton = (ImageButton) findViewById(R.id.backButton);
        mShareButton = (ImageButton) findViewById(R.id.shareButton);
        mBackButton.setOnClickListener(this);
        mShareButton.setOnClickListener(this);

        webBottomContainer = (LinearLayout) findViewById(R.id.webBottomContainer);

        ColorUtils.setLightThemeColors(title, mBackButton, null, null);
        int secondaryColor = CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor());
        // The share icon is tinted with MULTIPLY. When this AppConstants check holds, the tint is
        // -1, which as an ARGB int is opaque white and leaves the icon's colors as they are;
        // otherwise the feed's secondary color is used.
        if (AppConstants.isBloomberg()) {
            mShareButton.setColorFilter(-1, PorterDuff.Mode.MULTIPLY);
        } else {
            mShareButton.setColorFilter(secondaryColor, PorterDuff.Mode.MULTIPLY);
        }
        initialiseCtaVariable();

        // This dialog serves the poll path; preExecute builds a fresh one when a download starts.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Downloading");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);


        //init the download task for this specific pdf need to be download
        downloadTask = new DownloadTask(null, menu, PdfViewerActivity.this, true);

        //for horizontal layout
        horizontalLayoutManagaer
                = new CenterLayoutManager(PdfViewerActivity.this, LinearLayoutManager.HORIZONTAL, false);
        thumbnailRecyclerView.setLayoutManager(horizontalLayoutManagaer);


        // The folder and identifier form the only link to the file, so the poll timer, postExecute
        // and onBackPressed rebuild the same path the same way.
        File appDirectory = FileManager.getFolderOnExternalDirectory("Pdfs");
        file = new File(appDirectory, menu.getIdentifier() + ".pdf");

        // A tracked value other than 100 for this identifier means another download of it is under
        // way, so the dialog turns determinate (0 to 100) and the timer below waits. For example,
        // progressMap {id: 40} takes this branch, while {id: 100} or no entry goes to the
        // local-file or download branch.
        if (AppFeedManager.progressMap != null && !AppFeedManager.progressMap.isEmpty() &&
                AppFeedManager.progressMap.containsKey(menu.getIdentifier()) && AppFeedManager.progressMap.get(menu.getIdentifier()) != 100) {
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.show();
            // Polls every 2000 ms, starting immediately, until the screen is destroyed. The PDF
            // opens only once progressMap is null or empty and the file exists. Until then the
            // dialog mirrors the tracked percentage for this identifier while it has one.
            Timer timer = new Timer();
            TimerTask doAsynchronousTask = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (isDestroyed()) {
                                timer.cancel();
                                return;
                            }
                            if (AppFeedManager.progressMap == null || AppFeedManager.progressMap.isEmpty()) {
                                mProgressDialog.dismiss();
                                thumbnailRecyclerView.setVisibility(View.VISIBLE);
                                File appDirectory = FileManager.getFolderOnExternalDirectory("Pdfs");
                                File file = new File(appDirectory, menu.getIdentifier() + ".pdf");
                                if (file.exists()) {
                                    setPDFView(file, savedInstance);
                                    downloadComplete = true;
                                    // The timer is cancelled once the PDF has been opened. While
                                    // the file is missing, polling continues.
                                    timer.cancel();
                                }
                            } else if (AppFeedManager.progressMap.containsKey(menu.getIdentifier())) {
                                mProgressDialog.setProgress(AppFeedManager.progressMap.get(menu.getIdentifier()));
                            }
                        }
                    });
                }
            };
            timer.schedule(doAsynchronousTask, 0, 2000);
        } else {


            //Open PDF already saved in the Pdfs folder
            if (file.exists()) {
                if (isLocked) {
                    thumbnailRecyclerView.setVisibility(View.GONE);
                } else {
                    thumbnailRecyclerView.setVisibility(View.VISIBLE);

                }
                setPDFView(file, savedInstance);
                downloadComplete = true;
            } else {
                //Download PDF from SERVER
                thumbnailRecyclerView.setVisibility(View.GONE);
                // The download runs only in this branch, with the PersistentManager signature
                // appended straight to the content URL.
                downloadTask.execute(menu.getContentUrl() + PersistentManager.getSignature());
            }

        }

        // Attached to the dialog created in this method. Cancelling it cancels the download task
        // and clears downloadComplete, which onBackPressed then reads.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (downloadTask != null)
                    downloadTask.cancel(true);
                downloadComplete = false;
            }
        });

        // Each layout change of the bottom container passes its current height to handleMargins.
        // For example, a 180 px container gives the PDF frame a 180 px bottom margin, so the
        // frame's content sits above the container.
        webBottomContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                handleMargins(v.getHeight());
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backButton:
                exitView();
                break;
            case R.id.shareButton:
                ShareUtils.sharePDF(menu, PdfViewerActivity.this, mPurchaseHelper, true);
                break;
            // The three price buttons act on mCtaMenu, which handleCta sets to the item whose lock
            // is being shown.
            case R.id.tv_iap_price_text:
                performIapAction(view, mCtaMenu);
                break;
            case R.id.tv_subscriptionFirst_price_text:
                performFirstSubscriptionAction(view.getContext(), view, mCtaMenu);
                break;
            case R.id.tv_subscriptionSecond_price_text:
                performSecondSubscriptionAction(view.getContext(), view, mCtaMenu);
                break;
        }
    }

    /**
     * Goes through onBackPressed so that the back button gets the same render shutdown, download
     * cleanup and analytics as the system back.
     */
    public void exitView() {
        onBackPressed();
    }

    //Sets up the PDF using the PdfLibrary
    private void setPDFView(File filePdf, Bundle savedInstanceState) {
        // A new RenderManager for each load. It is passed to thumbnail saving and to the adapter,
        // and onBackPressed shuts its threads down.
        renderManager = new RenderManager();

        // Get the last page read, copying it from the PDF shared preference into the activity preference first
        defaultPage = getLastPage();

        //showing progress bar before setting the saved thumbnails
        ProgressDialog pd = null;

        // The transparent spinner is shown only when thumbnails were saved on an earlier open; it
        // is dismissed when rendering finishes or fails.
        if (PdfUtils.areThumbnailsPresent(menu.getIdentifier())) {
            pd = ProgressDialog.show(PdfViewerActivity.this, null, null, true, false);
            pd.setContentView(R.layout.progress_layout);
            pd.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        final ProgressDialog finalPd = pd;

        // Both the viewer and the strip stay invisible until onInitiallyRendered reveals them, so
        // no unrendered page or empty strip is shown.
        pdfView = (PDFView) findViewById(R.id.pdfView);
        pdfView.setVisibility(View.INVISIBLE);
        thumbnailRecyclerView.setVisibility(View.INVISIBLE);
        pdfView.useBestQuality(true);
        pdfView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        pdfView.enableRenderDuringScale(true);
        pdfView.fromFile(filePdf)
                .enableSwipe(true) // allows to block changing pages using swipe
                .swipeHorizontal(true)
                .enableDoubletap(false)
                .defaultPage(defaultPage)
                // render annotations
                .enableAnnotationRendering(true)
                // allows to specify password if the file is password protected
                .password(null)
                .onTap(e -> {
                    // taps within the outer 7% of the screen width turn the page
                    if (isLocked) {
                        // When locked, every tap forces the strip GONE, and a middle tap only
                        // toggles the bars.
                        thumbnailRecyclerView.setVisibility(View.GONE);

                        int rightSideTapArea = 93;
                        int leftSideTapArea = 7;
                        // rawX is divided by the screen width and truncated to a whole percent. On
                        // a 1080 px wide screen, x = 60 gives 5 (previous page), x = 1015 gives 93
                        // (not above 93, so no turn), and x = 1020 gives 94 (next page).
                        int tapPercent = (int) (e.getRawX() / AppUtils.getScreenWidthPDF(PdfViewerActivity.this) * 100);
                        if (tapPercent < leftSideTapArea) {
                            pdfView.jumpTo(pdfView.getCurrentPage() - 1, true);
                            return true;
                        } else {
                            if (tapPercent > rightSideTapArea) {
                                pdfView.jumpTo(pdfView.getCurrentPage() + 1, true);
                                return true;
                            }
                        }
                    } else {
                        int rightSideTapArea = 93;
                        int leftSideTapArea = 7;
                        int tapPercent = (int) (e.getRawX() / AppUtils.getScreenWidthPDF(PdfViewerActivity.this) * 100);
                        if (tapPercent < leftSideTapArea) {
                            pdfView.jumpTo(pdfView.getCurrentPage() - 1, true);
                            return true;
                        } else {
                            if (tapPercent > rightSideTapArea) {
                                pdfView.jumpTo(pdfView.getCurrentPage() + 1, true);
                                return true;
                            }
                            // An unlocked middle tap also slides the thumbnail strip in or out
                            // before the bars toggle.
                            handleTouch();
                        }
                    }
                    // Page-turn taps have already returned true; any other tap toggles the top and
                    // share bars and returns false.
                    if (!mBarsVisible) {
                        showView();
                    } else {
                        hideView();
                    }
                    return false;
                })
                // keeps the thumbnail strip in sync with the current page
                .onPageChange((page, pageCount) ->
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (pdfView == null) {
                                    return;
                                }
                                if (thumbnailRecyclerView != null) {
                                    // Strip positions match page indexes, so moving to page index
                                    // 3 scrolls thumbnail position 3 into view.
                                    thumbnailRecyclerView.smoothScrollToPosition(page);
                                }
                            }
                        }))
                // called if there is an error while loading
                .onError(new OnErrorListener() {
                    @Override
                    public void onError(Throwable t) {
                        // finalPd is dismissed only while the activity is not finishing;
                        // mProgressDialog is dismissed in either case before the generic error
                        // alert.
                        if (finalPd != null && !PdfViewerActivity.this.isFinishing())
                            finalPd.dismiss();
                        mProgressDialog.dismiss();
                        UiUtil.showAlertDialog(PdfViewerActivity.this, getString(R.string.error_message), true);
                    }
                })
                .scrollHandle(null)
                // improve rendering a little bit on low-res screens
                .enableAntialiasing(true)
                .linkHandler(new DefaultLinkHandler(pdfView))
                // snap pages to screen boundaries
                .pageSnap(true)
                // add dynamic spacing to fit each page on its own on the screen
                .autoSpacing(true)
                // make a fling change only a single page like ViewPager
                .pageFling(true)
                .nightMode(false) // toggle night mode
                .onRender(new OnRenderListener() {
                    @Override
                    public void onInitiallyRendered(int nbPages) {
                        // Thumbnails are saved from the first rendered document for an identifier;
                        // on later opens they are present and this step is skipped.
                        if (!PdfUtils.areThumbnailsPresent(menu.getIdentifier())) {
                            if (pdfView != null && menu != null && file != null && renderManager != null) {
                                PdfUtils.saveThumbnails(pdfView, menu, file, defaultPage, renderManager);
                            }
                        }
                        // If thumbnails are still not present after saving, the dialog shows a
                        // timed second half. progressUpdate scaled the download to 0 to 50, and
                        // this timer adds 1 every 500 ms starting from 50: the tick at time 0
                        // shows 51, the one at 24.5 s shows 100, and the one at 25 s goes past 100
                        // and reveals the viewer.
                        if(!PdfUtils.areThumbnailsPresent(menu.getIdentifier())){
                            final int[] downloadPercentage = {50};
                            Timer timer = new Timer();
                            TimerTask doAsynchronousTask = new TimerTask() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            downloadPercentage[0]++;
                                            if(downloadPercentage[0]<=100){
                                                mProgressDialog.setProgress(downloadPercentage[0]);
                                            }
                                            else {
                                                // Same reveal order as the branch below: the views,
                                                // the adapter at defaultPage, the dialog, stopping
                                                // the timer, then the CTA check.
                                                pdfView.setVisibility(View.VISIBLE);
                                                thumbnailRecyclerView.setVisibility(View.VISIBLE);
                                                setThumbnailAdapter(defaultPage);
                                                mProgressDialog.dismiss();
                                                timer.cancel();
                                                handleCta(menu);
                                                if (finalPd != null && !PdfViewerActivity.this.isFinishing())
                                                    finalPd.dismiss();
                                            }
                                        }
                                    });
                                }
                            };
                            timer.schedule(doAsynchronousTask, 0, 500);

                        }else {
                            // Thumbnails are already stored, so the viewer is revealed at once,
                            // without the timed progress.
                            pdfView.setVisibility(View.VISIBLE);
                            thumbnailRecyclerView.setVisibility(View.VISIBLE);
                            setThumbnailAdapter(defaultPage);
                            mProgressDialog.dismiss();
                            handleCta(menu);
                            if (finalPd != null && !PdfViewerActivity.this.isFinishing())
                                finalPd.dismiss();
                        }
                    }
                })
                .load();
    }

    /**
     * Returns the start page index. A synced page above zero in the PDF preference file (1-based)
     * is first copied into this activity's preferences under the same key ("page" + identifier +
     * ".pdf") as a 0-based index, the form onPause saves. The value is then read back, and
     * negatives become 0. Example: a synced 5 opens index 4, a saved index 2 opens index 2.
     */
    private int getLastPage() {
        // copy the last page read from the PDF shared preference into the activity preference
        int selectedPage = 0;

        if (menu != null && !TextUtils.isEmpty(menu.getIdentifier())) {
            selectedPage = getSharedPreferences(AppConstants.PDF_SHARED_PREFERENC_KEY, MODE_PRIVATE).getInt("page" + menu.getIdentifier()
                    + ".pdf", 0);
            if (selectedPage > 0) {
                SharedPreferences sharedPreferences = PdfViewerActivity.this.getPreferences(MODE_PRIVATE);
                SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
                sharedPreferencesEditor.putInt("page" + menu.getIdentifier() + ".pdf", selectedPage - 1);
                sharedPreferencesEditor.commit();
            }
        }

        SharedPreferences pref = PdfViewerActivity.this.getPreferences(MODE_PRIVATE);
        int currentPageNumber = pref.getInt("page" + menu.getIdentifier() + ".pdf", 0);

        if (currentPageNumber < 0)
            currentPageNumber = 0;

        return currentPageNumber;
    }

    private void setThumbnailAdapter(int currentPageNumber) {

        // set adapter
        if (pdfView != null && renderManager != null) {
            thumbnailAdapter = new ThumbnailAdapter(PdfViewerActivity.this, PdfViewerActivity.this, file, pdfView, menu.getIdentifier(), renderManager);
            thumbnailRecyclerView.setAdapter(thumbnailAdapter);
            // scroll to last selected pdf item
            if (currentPageNumber < pdfView.getPageCount()) {
                horizontalLayoutManagaer.scrollToPosition(currentPageNumber);
            }
        }

    }


    /**
     * For an "apdf" item (any letter case), purchase checks and the CTA use the parent from
     * AppFeedManager, which can be null; any other type returns the item itself, and a null menu
     * returns null.
     */
    private Menu getMenu() {
        if (menu != null) {
            if ("apdf".equalsIgnoreCase(menu.getType())) {
                return AppFeedManager.getParent(menu.getIdentifier());
            } else {
                return menu;
            }
        }
        return null;
    }

    /**
     * Sets only the bottom margin of the PDF frame; the left, top and right margins are set to 0.
     */
    private void handleMargins(int height) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPdfFrame.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, height);
        mPdfFrame.setLayoutParams(layoutParams);
    }


    /**
     * Rebuilds the lock UI on each call: every CTA row is hidden and cleared, then restyled, and
     * then only the rows that apply are filled in. The menu parameter decides only the "apdf"
     * case; the view count uses the field's identifier.
     */
    public void handleCta(Menu menu) {
        boolean isApdf = false;
        if ("apdf".equalsIgnoreCase(menu.getType())) {
            isApdf = true;
        }

        Menu updateMenu = getMenu();

        // For a locked item the strip is hidden, mCtaMenu is set for the price buttons, and the
        // view count is raised against the opened item's identifier. When metering exists, the CTA
        // root is hidden; otherwise the full CTA is built.
        if (mPurchaseHelper.isLocked(updateMenu)) {
            isLocked = true;
            thumbnailRecyclerView.setVisibility(View.GONE);
            mCtaMenu = updateMenu;
            incrementViewCount(updateMenu, this.menu.getIdentifier());
            if (MeteringManager.isMeteringExist()) {
                mRootCtaLayout.setVisibility(View.GONE);
            } else {
                showCta();
                mRootCtaLayout.setBackgroundColor(getCtaBackGroundColor());
                // Clearing the text and hiding each view first means a row from an earlier call
                // cannot keep stale text when its populate method is not called this time.
                time_view_layout.setVisibility(View.GONE);
                tv_time_view_left.setText("");
                tv_time_view_right.setText("");
                tv_time_view_price_text.setText("");
                tv_time_view_left.setVisibility(View.GONE);
                tv_time_view_right.setVisibility(View.GONE);
                tv_time_view_price_text.setVisibility(View.GONE);

                iap_layout.setVisibility(View.GONE);
                tv_iap_left.setText("");
                tv_iap_right.setText("");
                tv_iap_price_text.setText("");
                tv_iap_left.setVisibility(View.GONE);
                tv_iap_right.setVisibility(View.GONE);
                tv_iap_price_text.setVisibility(View.GONE);


                subscriptionFirstLayout.setVisibility(View.GONE);
                tv_subscriptionFirst_left.setText("");
                tv_subscriptionFirst_right.setText("");
                tv_subscriptionFirst_price_text.setText("");
                tv_subscriptionFirst_left.setVisibility(View.GONE);
                tv_subscriptionFirst_right.setVisibility(View.GONE);
                tv_subscriptionFirst_price_text.setVisibility(View.GONE);

                subscriptionSecondLayout.setVisibility(View.GONE);
                tv_subscriptionSecond_left.setText("");
                tv_subscriptionSecond_right.setText("");
                tv_subscriptionSecond_price_text.setText("");
                tv_subscriptionSecond_left.setVisibility(View.GONE);
                tv_subscriptionSecond_right.setVisibility(View.GONE);
                tv_subscriptionSecond_price_text.setVisibility(View.GONE);


                // Time labels use the CTA text color. Price buttons take the CTA background color
                // as their text color, plus the tap colors and the stroke.
                tv_time_view_left.setTextColor(getCtaTextColor());
                tv_time_view_left.setTypeface(Typeface.DEFAULT_BOLD);
                tv_time_view_right.setTextColor(getCtaTextColor());
                tv_time_view_right.setTypeface(Typeface.DEFAULT_BOLD);
                tv_time_view_price_text.setTextColor(getCtaTextColor());
                tv_time_view_price_text.setTypeface(Typeface.DEFAULT_BOLD);

                tv_iap_left.setTextColor(getCtaTextColor());
                AppUtils.setCTAColorForTap(tv_iap_price_text);
                tv_iap_price_text.setTextColor(getCtaBackGroundColor());
                tv_iap_right.setTextColor(getCtaTextColor());
                setStrokeColor(tv_iap_price_text);
                tv_iap_price_text.setTypeface(Typeface.DEFAULT_BOLD);

                tv_subscriptionFirst_left.setTextColor(getCtaTextColor());
                AppUtils.setCTAColorForTap(tv_subscriptionFirst_price_text);
                tv_subscriptionFirst_price_text.setTextColor(getCtaBackGroundColor());
                tv_subscriptionFirst_right.setTextColor(getCtaTextColor());
                setStrokeColor(tv_subscriptionFirst_price_text);
                tv_subscriptionFirst_price_text.setTypeface(Typeface.DEFAULT_BOLD);

                tv_subscriptionSecond_left.setTextColor(getCtaTextColor());
                AppUtils.setCTAColorForTap(tv_subscriptionSecond_price_text);
                tv_subscriptionSecond_price_text.setTextColor(getCtaBackGroundColor());
                tv_subscriptionSecond_right.setTextColor(getCtaTextColor());
                setStrokeColor(tv_subscriptionSecond_price_text);
                tv_subscriptionSecond_price_text.setTypeface(Typeface.DEFAULT_BOLD);

                if(MeteringManager.isMeteringExist()) {
                    handleViewCount(mFeed.getCtaModel().getMetering());
                    populateSubscriptionSecondDetail(isApdf ? updateMenu : menu);
                } else {
                    showCounterForLockedFeed(updateMenu);
                }


                // Row choice: a special item that is not behind a register wall gets only the
                // in-app purchase row. An item with IAP available, or a special register-wall
                // item, gets the in-app row and the first subscription row. Anything else gets
                // only the first subscription row. For an "apdf" item the subscription rows use
                // the parent; otherwise they use the opened item.
                if (updateMenu.isSpecial() && !updateMenu.isRegisterWall() ) {
                    if(!MeteringManager.isMeteringExist()) {
                        populateInAppPurchaseDetail(updateMenu);
                    }
                } else if (AppFeedManager.isIapAvail(updateMenu) || updateMenu.isSpecial()) {
                    if(!MeteringManager.isMeteringExist()) {
                        populateInAppPurchaseDetail(updateMenu);
                    }
                    populateSubscriptionFirstDetail(isApdf ? updateMenu : menu);
                } else {
                    populateSubscriptionFirstDetail(isApdf ? updateMenu : menu);
                }
            }
        } else {
            // Unlocked: the CTA is hidden and the thumbnail strip is shown.
            mRootCtaLayout.setVisibility(View.GONE);
            thumbnailRecyclerView.setVisibility(View.VISIBLE);
        }

    }


    /**
     * The stored unlock time is a string with several states: empty before the first locked view,
     * "Expired" after the countdown finished, "Locked" when the access has no timed window, or
     * otherwise the remaining milliseconds as a number.
     */
    private void showCounterForLockedFeed(Menu updateMenu) {
        String time = PersistentManager.getFeedUnLockedTime(updateMenu.getIdentifier());
        MenuAccess access = updateMenu.getMenuAccess();
        time_view_layout.setVisibility(View.VISIBLE);
        tv_time_view_left.setVisibility(View.GONE);
        tv_time_view_right.setVisibility(View.GONE);
        tv_time_view_price_text.setVisibility(View.GONE);
        if (time.equals("")) {
            if (access != null) {
                long counterTime = 0;
                // getTimed() is in seconds, so 300 becomes 300000 ms; that value is stored as the
                // remaining time and starts a countdown with 1-second ticks.
                counterTime = access.getTimed() * 1000;
                // A zero timed value records "Locked" and hides the whole timer row.
                if (counterTime == 0) {
                    PersistentManager.setFeedUnLockedTime(updateMenu.getIdentifier(), "Locked");
                    time_view_layout.setVisibility(View.GONE);
                    tv_time_view_left.setVisibility(View.GONE);
                    tv_time_view_right.setVisibility(View.GONE);
                    tv_time_view_price_text.setVisibility(View.GONE);
                } else {
                    tv_time_view_price_text.setVisibility(View.VISIBLE);
                    SplitterBean splitterBean = getRemainingTextData();
                    PersistentManager.setFeedUnLockedTime(updateMenu.getIdentifier(), String.valueOf(counterTime));
                    String covertedTime = AppUtils.convertSecondsToMinutes(counterTime);
                    tv_time_view_price_text.setText(covertedTime);
                    if (splitterBean != null && splitterBean.isDelimeterAvailable()) {
                        if (!TextUtils.isEmpty(splitterBean.getLeftContentPart())) {
                            tv_time_view_left.setVisibility(View.VISIBLE);
                            tv_time_view_left.setText(splitterBean.getLeftContentPart());
                        }
                        if (!TextUtils.isEmpty(splitterBean.getRightContentPart())) {
                            tv_time_view_right.setVisibility(View.VISIBLE);
                            tv_time_view_right.setText(splitterBean.getRightContentPart());
                        }
                    }
                    // An existing countdown is started again rather than replaced; only
                    // stopFeedCounter clears it.
                    if (feedCountDown == null) {
                        feedCountDown = new FeedCountDown(counterTime, 1000);
                    }
                    feedCountDown.start();
                    GoogleAnalyaticHandler.meteringStartLogEvent(updateMenu, updateMenu);
                }
            }
        } else if (time.equals("Expired")) {
            // An expired item shows only the completion text, with no countdown.
            tv_time_view_left.setVisibility(View.GONE);
            tv_time_view_right.setVisibility(View.GONE);
            tv_time_view_price_text.setVisibility(View.VISIBLE);
            tv_time_view_price_text.setText(getCompleteText());
        } else {
            // A stored number is the remaining time saved by stopFeedCounter. For example, "45000"
            // starts a 45-second countdown and, since it is at most 60000, shows the time in red.
            long counterTime = Long.valueOf(time);
            String covertedTime = AppUtils.convertSecondsToMinutes(counterTime);
            SplitterBean splitterBean = getRemainingTextData();
            if (splitterBean != null && splitterBean.isDelimeterAvailable()) {
                if (!TextUtils.isEmpty(splitterBean.getLeftContentPart())) {
                    tv_time_view_left.setVisibility(View.VISIBLE);
                    tv_time_view_left.setText(splitterBean.getLeftContentPart());
                }
                if (!TextUtils.isEmpty(splitterBean.getRightContentPart())) {
                    tv_time_view_right.setVisibility(View.VISIBLE);
                    tv_time_view_right.setText(splitterBean.getRightContentPart());
                }
            }

            tv_time_view_price_text.setVisibility(View.VISIBLE);
            tv_time_view_price_text.setText(covertedTime);
            if (feedCountDown == null) {
                feedCountDown = new FeedCountDown(counterTime, 1000);
            }
            feedCountDown.start();
            GoogleAnalyaticHandler.meteringStartLogEvent(updateMenu, updateMenu);
            if (counterTime <= 60000) {
                tv_time_view_left.setTextColor(getCtaTextColor());
                tv_time_view_right.setTextColor(getCtaTextColor());
                tv_time_view_price_text.setTextColor(Color.RED);
            } else {
                tv_time_view_left.setTextColor(getCtaTextColor());
                tv_time_view_right.setTextColor(getCtaTextColor());
                tv_time_view_price_text.setTextColor(getCtaTextColor());
            }
        }
        setContentDescription(time_view_layout,tv_time_view_price_text,tv_time_view_left,tv_time_view_right);
    }

    private void showView() {
        if (!mBarsVisible) {
            mBarsVisible = true;
            // The top bar slides down from one bar-height above its place over 200 ms and becomes
            // visible as the slide starts; the share bar slides up from one bar-height below.
            TranslateAnimation anim = new TranslateAnimation(0, 0, -topBar.getHeight(), 0);
            anim.setDuration(200);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation arg0) {

                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationStart(Animation arg0) {
                    topBar.setVisibility(View.VISIBLE);
                }

            });
            topBar.startAnimation(anim);

            anim = new TranslateAnimation(0, 0, shareBar.getHeight(), 0);
            anim.setDuration(200);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation arg0) {
                    shareBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationStart(Animation arg0) {
                    shareBar.setVisibility(View.VISIBLE);
                }


            });
            shareBar.startAnimation(anim);

        }

    }

    private void hideView() {
        if (mBarsVisible) {
            mBarsVisible = false;
            // Slides the top bar up and the share bar down by their own heights over 200 ms; the
            // top bar goes GONE when its slide ends, and the share bar at both start and end.
            TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -topBar.getHeight());
            anim.setDuration(200);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation arg0) {
                    topBar.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationStart(Animation arg0) {

                }

            });
            topBar.startAnimation(anim);

            anim = new TranslateAnimation(0, 0, 0, shareBar.getHeight());
            anim.setDuration(200);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation arg0) {
                    shareBar.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationStart(Animation arg0) {
                    shareBar.setVisibility(View.GONE);
                }

            });
            shareBar.startAnimation(anim);
        }
    }

    @Override
    public void pageTapCallback(int pageNum) {
        // Jumps to the tapped thumbnail's page index without the animated scroll that tap
        // navigation uses.
        pdfView.jumpTo(pageNum);
    }

    /**
     * A partial wake lock is held from download start until postExecute or cancleExecute releases
     * it, so the CPU keeps running while the screen is off. A new dialog replaces the one created
     * in initializeView.
     */
    @Override
    public void preExecute() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                getClass().getName());
        mWakeLock.acquire();

        mProgressDialog = new ProgressDialog(PdfViewerActivity.this);
        mProgressDialog.setMessage("Downloading");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);

        mProgressDialog.show();
    }

    @Override
    public void progressUpdate(int values) {
        // Download progress fills only the lower half of the bar, using integer division: 80 shows
        // as 40 and 99 as 49, leaving 50 to 100 for the thumbnail phase in setPDFView.
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgress(values / 2);
    }

    @Override
    public void cancleExecute() {
        // Records the cancel and releases the wake lock only if it is still held, so a cancelled
        // download does not keep the CPU awake.
        isCanceled = true;
        if (mWakeLock != null && mWakeLock.isHeld())
            mWakeLock.release();
    }

    @Override
    public void postExecute(String result) {
        // Releases the wake lock taken in preExecute before either outcome is handled.
        mWakeLock.release();

        // A stored exception whose message is this exact out-of-space write failure shows a
        // storage alert instead of the generic error.
        if (exception != null && exception.getMessage().equalsIgnoreCase("write failed: ENOSPC (No space left on device)")) {
            UiUtil.showAlertDialog(this, "No space left on device, please delete downloaded issues from settings", true);
        } else {
            // A non-null result is the failure: it is logged and shown, and the PDF is not opened.
            // Only a null result counts as success.
            if (result != null) {
                Log.d(TAG, "onPostExecute: " + result);
                mProgressDialog.dismiss();
                UiUtil.showAlertDialog(this, getString(R.string.error_message), true);
            } else {
                // On success the file is opened from the path rebuilt from the Pdfs folder and
                // identifier. Clearing downloadTask together with setting downloadComplete stops
                // onBackPressed from cancelling or deleting anything.
                File appDirectory = FileManager.getFolderOnExternalDirectory("Pdfs");
                File file = new File(appDirectory, menu.getIdentifier() + ".pdf");
                setPDFView(file, savedInstance);
                downloadComplete = true;
                downloadTask = null;
            }
        }
    }

    @Override
    public void onBackPressed() {
        PlayerFragment playerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
        // With a full-screen player open, back only collapses it and the screen stays.
        if (playerFragment != null && playerFragment.isFullPlayerView()) {
            playerFragment.hideFullPlayerView();
        } else {
            try {
                // shut down the render threads
                if (renderManager != null) {
                    // Render threads are stopped before leaving; a failure is printed and back
                    // handling goes on.
                    renderManager.shutdownAndAwaitTermination();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onBackPressed();
            GoogleAnalyaticHandler.setPdfEndTime(isLocked);

            // An unfinished download is cancelled and the file at the PDF path is deleted, unless
            // progressMap holds an entry for this identifier, in which case the file is kept.
            if (!downloadComplete && downloadTask != null) {
                downloadTask.cancel(true); //cancel the task
                if (AppFeedManager.progressMap == null || AppFeedManager.progressMap.isEmpty()) {
                    File appDirectory = FileManager.getFolderOnExternalDirectory("Pdfs");
                    File file = new File(appDirectory, menu.getIdentifier() + ".pdf");
                    file.delete();
                } else {
                    if (!AppFeedManager.progressMap.containsKey(menu.getIdentifier())) {
                        File appDirectory = FileManager.getFolderOnExternalDirectory("Pdfs");
                        File file = new File(appDirectory, menu.getIdentifier() + ".pdf");
                        file.delete();
                    }
                }
            }
            finish();
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The file name goes into the bundle so that onResume can rebuild the key "page" + name;
        // the current 0-based page is committed to the same key that getLastPage reads.
        if (file != null && pdfView != null) {
            outState.putString("FileName", file.getName());
            SharedPreferences sharedPreferences = PdfViewerActivity.this.getPreferences(MODE_PRIVATE);
            SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
            sharedPreferencesEditor.putInt("page" + file.getName(), pdfView.getCurrentPage());
            sharedPreferencesEditor.commit();
        }
    }

    /**
     * Stops and saves the countdown only when the resolved item reports itself locked; a null item
     * is skipped.
     */
    private void persistTimeOnSharedPreference() {
        Menu updateMenu = getMenu();
        if (updateMenu == null) {
            return;
        }
        if (updateMenu != null && updateMenu.isLocked()) {
            stopFeedCounter(updateMenu);
        }
    }

    /**
     * Acts only while a countdown exists. The last tick's remaining time is saved unless
     * AppUtils.isExpired holds for the item, in which case the stored value stays as it was.
     */
    private void stopFeedCounter(Menu updateMenu) {
        if (feedCountDown != null) {
            feedCountDown.cancel();
            feedCountDown = null;
            if (!AppUtils.isExpired(updateMenu,mPurchaseHelper)) {
                PersistentManager.setFeedUnLockedTime(updateMenu.getIdentifier(),String.valueOf(mPersistTime));
            }
        }
    }

    @Override
    protected void onPause() {
        // Countdown state is saved first, then the remembered spot (1-based page), then the
        // 0-based page preference; the purchase receiver is unregistered last, pairing with its
        // registration in onResume.
        persistTimeOnSharedPreference();
        setRememberSpot();
        if (file != null && pdfView != null) {
            SharedPreferences sharedPreferences = PdfViewerActivity.this.getPreferences(MODE_PRIVATE);
            SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
            sharedPreferencesEditor.putInt("page" + file.getName(), pdfView.getCurrentPage());
            sharedPreferencesEditor.commit();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPurchaseUpdateReceiver);
        super.onPause();
    }


    /**
     * The saved flag takes precedence over the lock flag. The results are "Saved | title", "Search
     * | Locked | title" or "Search | title", with the title from Utils.getTitleForAnalytics.
     */
    private String getSearchScreenLabel(boolean isComeFromSavedSection, boolean isLocked, Menu menu) {
        String screenName = "";

        if (isComeFromSavedSection) {
            screenName = "Saved" + " | " + Utils.getTitleForAnalytics(menu);
        } else {

            if (isLocked)
                screenName = "Search" + " | " + "Locked" + " | " + Utils.getTitleForAnalytics(menu);
            else
                screenName = "Search" + " | " + Utils.getTitleForAnalytics(menu);
        }

        return screenName;
    }

    /**
     * Reserves 62 dp below the content for the player frame, converted to pixels and rounded.
     */
    private void addAudioPlayerMargin() {
        RelativeLayout coordinatorLayout = (RelativeLayout) findViewById(R.id.coordinatorLayout);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) coordinatorLayout.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, Math.round(AppUtils.dipToPixels(this, 62)));
        coordinatorLayout.setLayoutParams(layoutParams);
        coordinatorLayout.requestLayout();
    }

    /**
     * Sets all margins of the content layout back to 0 once no player is shown.
     */
    private void removePlayerMargin() {
        RelativeLayout coordinatorLayout = (RelativeLayout) findViewById(R.id.coordinatorLayout);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) coordinatorLayout.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        coordinatorLayout.setLayoutParams(layoutParams);
        coordinatorLayout.requestLayout();
    }

    public boolean isPlayerFragmentPresent() {
        PlayerFragment playerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);

        return playerFragment != null;
    }

    private void showAudioPlayer() {
        // While audio plays and no player fragment exists, a new one slides in from the bottom
        // over 300 ms after the bottom margin is added; the transaction allows state loss.
        if (!isPlayerFragmentPresent() && MyApplication.isAudioPlaying()) {
            addAudioPlayerMargin();
            PlayerFragment playerFragment = PlayerFragment.newInstance(null, 0, null, 0, "", false);
            Transition enterTrans = (Transition) TransitionInflater.from(this)
                    .inflateTransition(android.R.transition.slide_bottom);
            enterTrans.setDuration(300);
            playerFragment.setEnterTransition(enterTrans);
            getSupportFragmentManager().beginTransaction().replace(R.id.playerFrameLayout, playerFragment).commitAllowingStateLoss();
        } else if (isPlayerFragmentPresent() && MyApplication.isAudioPlaying()) {
            final PlayerFragment finalPlayerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
            // With a fragment already present, the result flag picks the action: 2 removes the
            // player, 1 resumes playback, and 0 checks the playback flags again after 500 ms to
            // play or pause.
            if (AppConstants.onActivityResult == 2) {
                removePlayerFragment();
            } else if (AppConstants.onActivityResult == 1) {
                if (finalPlayerFragment != null)
                    finalPlayerFragment.play(false);
            } else {
                if (finalPlayerFragment != null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!MyApplication.isIsAudioPlaying()) {
                                if (MyApplication.isIsToBeResumed()) {
                                    finalPlayerFragment.play(true);
                                } else {
                                    finalPlayerFragment.pause(true);
                                }
                            } else {
                                finalPlayerFragment.play(true);
                            }
                        }
                    }, 500);

                }

            }
        } else {
            // No audio playing: only the reserved margin is removed, and an existing fragment
            // stays.
            removePlayerMargin();
        }
    }

    /**
     * Releases the player before removing its fragment, and skips the transaction while the
     * activity is finishing.
     */
    public void removePlayerFragment() {
        removePlayerMargin();
        PlayerFragment playerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
        if (playerFragment != null) {
            playerFragment.releasePlayer();
            if (!isFinishing()) {
                getSupportFragmentManager().beginTransaction().remove(playerFragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume and reads the flag set by onActivityResult.
        showAudioPlayer();
        super.onResume();
        if (isComeFromSaved || isComeFromSearch) {
            GoogleAnalyaticHandler.logScreenView(getSearchScreenLabel(isComeFromSaved, isLocked, menu), "");

        } else {
            GoogleAnalyaticHandler.screenNameLogEvent(menu, isLocked);
        }

        // Time-in-feed is started here only when no metering category info is stored.
        if (TextUtils.isEmpty(PersistentManager.getMparticleMeteringCategoryInfo())) {
            sendTimeInFeedEvenInCaseOfPurePdf();
        }
        MeteringManager.resetDate(PdfViewerActivity.this);
        LocalBroadcastManager.getInstance(this).registerReceiver(mPurchaseUpdateReceiver,
                new IntentFilter("purchase-success"));

        // Restores the page saved under the bundled file name; without a saved bundle the viewer
        // keeps the page getLastPage chose.
        if (pdfView != null && savedInstance != null && savedInstance.containsKey("FileName")) {
            SharedPreferences pref = PdfViewerActivity.this.getPreferences(MODE_PRIVATE);
            int currentPageNumber = pref.getInt("page" + savedInstance.getString("FileName"), 0);
            pdfView.jumpTo(currentPageNumber);
        }

        // The CTA is checked again only once a viewer exists; for a locked timed item this
        // restarts, from the saved remaining time, the countdown that onPause stopped.
        if (pdfView != null) {
            handleCta(menu);
        }
        // Setting mBarsVisible to false makes showView play the slide-in again whenever the strip
        // is visible.
        if (thumbnailRecyclerView != null && thumbnailRecyclerView.getVisibility() == View.VISIBLE) {
            mBarsVisible = false;
            showView();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isPlayerFragmentPresent()) {
            AudioViewManager.handleConfigurationChange(this);
        }
    }

    @Override
    protected void onDestroy() {
        persistTimeOnSharedPreference();
        callRateUsBroadCastIntent();
        // Countdown state is saved again, then the PDF view frees its resources through recycle.
        if (pdfView != null) {
            pdfView.recycle();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request codes 65 and 85 are recorded: RESULT_OK sets 1 and any other result sets 2,
        // and showAudioPlayer acts on the value in the next onResume.
        if (requestCode == 65 || requestCode == 85) {
            if (resultCode == RESULT_OK) {
                AppConstants.onActivityResult = 1;
            } else {
                AppConstants.onActivityResult = 2;
            }
        }
    }

    @Override
    public String run(String... params) {
        return null;
    }

    /**
     * Counts down the remaining access time; it is built with a 1000 ms interval, so the label
     * updates each second.
     */
    private class FeedCountDown extends CountDownTimer {
        public FeedCountDown(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            // When the time runs out, the item is marked "Expired", the expiry is logged, and the
            // screen is closed.
            PersistentManager.setFeedUnLockedTime(menu.getIdentifier(),"Expired");
            GoogleAnalyaticHandler.meteringExpiredLogEvent(menu);
            finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            String mcntext = null;
            // Each tick stores the remaining time for stopFeedCounter and redraws the label; for
            // example, 59000 ms left is at most 60000 and so shows in red.
            mPersistTime = millisUntilFinished;
            mcntext = AppUtils.convertSecondsToMinutes(millisUntilFinished);
            SplitterBean splitterBean = getRemainingTextData();
            if (splitterBean != null && splitterBean.isDelimeterAvailable()) {
                if (!TextUtils.isEmpty(splitterBean.getLeftContentPart())) {
                    tv_time_view_left.setVisibility(View.VISIBLE);
                    tv_time_view_left.setText(splitterBean.getLeftContentPart());
                }
                if (!TextUtils.isEmpty(splitterBean.getRightContentPart())) {
                    tv_time_view_right.setVisibility(View.VISIBLE);
                    tv_time_view_right.setText(splitterBean.getRightContentPart());
                }
            }
            tv_time_view_price_text.setText(mcntext);
            if (millisUntilFinished <= 60000) {
                tv_time_view_left.setTextColor(getCtaTextColor());
                tv_time_view_right.setTextColor(getCtaTextColor());
                tv_time_view_price_text.setTextColor(Color.RED);
            } else {
                tv_time_view_left.setTextColor(getCtaTextColor());
                tv_time_view_right.setTextColor(getCtaTextColor());
                tv_time_view_price_text.setTextColor(getCtaTextColor());
            }
            setContentDescription(time_view_layout,tv_time_view_price_text,tv_time_view_left,tv_time_view_right);
        }
    }

    private void handleTouch() {
        // Toggles the strip with a 200 ms slide by its own height. When showing, it becomes
        // VISIBLE as the slide starts; when hiding, it becomes GONE at both start and end.
        if (thumbnailRecyclerView.getVisibility() == View.VISIBLE) {
            TranslateAnimation animate = new TranslateAnimation(0, 0, 0, thumbnailRecyclerView.getHeight());
            animate.setDuration(200);
            animate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    thumbnailRecyclerView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    thumbnailRecyclerView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            thumbnailRecyclerView.startAnimation(animate);
        } else {
            TranslateAnimation animate = new TranslateAnimation(0, 0, thumbnailRecyclerView.getHeight(), 0);
            animate.setDuration(200);
            animate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    thumbnailRecyclerView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    thumbnailRecyclerView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            thumbnailRecyclerView.startAnimation(animate);
        }
    }

    private void setRememberSpot() {
        if (pdfView != null) {
            // Sends a 1-based page with the total, so page index 4 of 20 is reported as 5 of 20;
            // the local preference keeps the 0-based index.
            int currentPage = pdfView.getCurrentPage() + 1;
            int totalPage = pdfView.getPageCount();
            RememberSpot.getInstance(this).setRememberSpotForItem(menu, currentPage, totalPage, null);
        }
    }


    // Starts the time-in-feed analytics event, labelled by lock state
    private void sendTimeInFeedEvenInCaseOfPurePdf() {
        String actValue = "";
        if (isLocked) {
            actValue = "Time in Feed (locked)";
        } else {
            actValue = "Time in Feed (unlocked)";
        }
        GoogleAnalyaticHandler.TimeInFeedStartLogEvent(menu, actValue);
    }


    @Override
    protected void onStop() {
        // Ends the time-in-feed event started in onResume and records the PDF end time with the
        // current lock state; onBackPressed also records the end time.
        GoogleAnalyaticHandler.endTimeInFeedEvent();
        GoogleAnalyaticHandler.setPdfEndTime(isLocked);
        super.onStop();
    }
}
