/*
 * Shows an issue's cover and, once the issue is downloaded and unpacked, hands over to the article
 * pager. The download runs in DownloadZipCoroutines. Its progress reaches the screen as local
 * ACTION_DOWNLOAD_PROGRESS broadcasts, which progressReceiver passes to updateDownloadState;
 * onResume makes the same check. updateDownloadState either opens the chapter, when book.json
 * exists in the issue's folder, or shows the issue's entry in AppFeedManager.progressMap on the
 * button, bar and text. isChapterOpened lets the pager start at most once, whichever path finds
 * the issue first.
 */
package core2.maz.com.core2.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.ui.webview.WebViewActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.Utils;
import core2.maz.com.core2.utills.asynctasks.DownloadZipCoroutines;

import java.io.File;
import java.util.ArrayList;

/**
 * Cover of an hpub issue that is not on the device yet (extras menu: the issue, menu1: the
 * chapter to open, position). Download fetches and unpacks the issue into Hpubs/<id>; the chapter
 * then opens in the article pager, whose result (request 5001) is passed back to the caller.
 */
public class CoverActivity extends AppCompatActivity {

    private static final int ARTICLE_REQUEST = 5001;

    private Menu issue;
    private Menu chapter;
    private int position;
    private Button downloadButton;
    private ProgressBar progressBar;
    private TextView progressText;
    /**
     * Set just before the pager starts. openChapter returns early once it is true, since both the
     * receiver and onResume can find the finished issue.
     */
    private boolean isChapterOpened;

    /**
     * Broadcasts from every download arrive here. Only those whose EXTRA_DOWNLOAD_IDENTIFIER
     * equals this issue's identifier refresh the screen.
     */
    private final BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (issue != null && issue.getIdentifier().equals(intent.getStringExtra(Utils.EXTRA_DOWNLOAD_IDENTIFIER))) {
                updateDownloadState();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cover);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AppUtils.setToolBarAndStatusBarColor(toolbar, this);
        issue = (Menu) getIntent().getSerializableExtra("menu");
        chapter = (Menu) getIntent().getSerializableExtra("menu1");
        position = getIntent().getIntExtra("position", 0);
        // Without an issue the screen closes before any issue-dependent view is filled and before
        // the receiver is registered.
        if (issue == null) {
            finish();
            return;
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(issue.getTitle());
        }
        ImageView cover = findViewById(R.id.coverImage);
        cover.setContentDescription(TextUtils.isEmpty(issue.getImageAltTag()) ? issue.getTitle() : issue.getImageAltTag());
        Glide.with(this).load(issue.getImage()).placeholder(R.drawable.img_placeholder).into(cover);
        ((TextView) findViewById(R.id.coverTitle)).setText(issue.getTitle());
        ((TextView) findViewById(R.id.coverDate)).setText(issue.getCoverDate());
        progressBar = findViewById(R.id.coverProgressBar);
        progressText = findViewById(R.id.coverProgressText);
        downloadButton = findViewById(R.id.coverDownloadButton);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startDownload();
            }
        });
        // Kept registered from here until onDestroy, so progress is handled for the activity's
        // whole life, not only while it is resumed.
        LocalBroadcastManager.getInstance(this).registerReceiver(progressReceiver,
                new IntentFilter(Utils.ACTION_DOWNLOAD_PROGRESS));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also covers an issue already on the device: the first onResume finds book.json and
        // opens the chapter at once. isFinishing skips the check after onCreate or
        // onActivityResult has called finish.
        if (issue != null && !isFinishing()) {
            updateDownloadState();
        }
    }

    private void startDownload() {
        // A locked issue is never downloaded; the user only gets the locked message.
        if (PurchaseHelper.getInstance().isLocked(issue)) {
            UiUtil.showAlertDialog(this, getString(R.string.feed_locked_download_msg), false);
            return;
        }
        if (!AppUtils.isInternetAvailableOnDevice()) {
            UiUtil.showAlertDialog(this, getString(R.string.no_internet_msg), false);
            return;
        }
        // The feed signature is appended to the hpub URL. The identifier names the download, so
        // its broadcasts and its progressMap entry can be matched to this issue.
        new DownloadZipCoroutines(issue.getHpubUrl() + AppFeedManager.getSignature(), issue.getIdentifier()).execute();
        // Refreshes the screen at once from whatever progressMap already holds for the issue.
        updateDownloadState();
    }

    private boolean isIssueOnDevice() {
        // Only a book.json inside Hpubs/<identifier> counts as the issue being on the device; the
        // folder alone does not.
        File folder = FileManager.getFolderOnExternalDirectory("Hpubs/" + issue.getIdentifier());
        return new File(folder, "book.json").exists();
    }

    /**
     * Shows the download progress; once the issue is unpacked, its chapter opens.
     */
    private void updateDownloadState() {
        if (isIssueOnDevice()) {
            openChapter();
            return;
        }
        // A missing map or a null entry means no download is running, so the button is enabled and
        // the bar and text are hidden. For an entry of 40 the button is disabled, the bar is set
        // to 40 and the text is cover_download_progress formatted with 40.
        Integer progress = AppFeedManager.progressMap == null ? null : AppFeedManager.progressMap.get(issue.getIdentifier());
        boolean downloading = progress != null;
        downloadButton.setEnabled(!downloading);
        progressBar.setVisibility(downloading ? View.VISIBLE : View.GONE);
        progressText.setVisibility(downloading ? View.VISIBLE : View.GONE);
        if (downloading) {
            progressBar.setProgress(progress);
            progressText.setText(getString(R.string.cover_download_progress, progress));
        }
    }

    private void openChapter() {
        if (isChapterOpened) {
            return;
        }
        ArrayList<Menu> chapters = AppFeedManager.getMenus(issue.getIdentifier());
        // The requested chapter comes first; without one the pager starts at the issue's first
        // chapter. With neither, nothing opens and the cover stays.
        Menu start = chapter != null ? chapter : (AppUtils.isEmpty(chapters) ? null : chapters.get(0));
        if (start == null) {
            return;
        }
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("menu", start);
        intent.putExtra("position", position);
        // The whole chapter list goes along so the pager can move through the issue. isSave is
        // passed on from this screen's own intent.
        intent.putExtra("menus", chapters);
        intent.putExtra("item_type", true);
        intent.putExtra("isSave", getIntent().getBooleanExtra("isSave", false));
        intent.setAction(Intent.ACTION_VIEW);
        isChapterOpened = true;
        startActivityForResult(intent, ARTICLE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ARTICLE_REQUEST) {
            // The pager's result code and data go unchanged to whoever started the cover. The
            // cover then closes, so going back skips it.
            setResult(resultCode, data);
            finish();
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
    protected void onDestroy() {
        // The receiver refers to this activity, so it has to be removed when the activity goes.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(progressReceiver);
        super.onDestroy();
    }
}
