/*
 * Searches the loaded feed in AppFeedManager.myMap for entries of the listed types whose title or
 * summary contains the typed text, and lists them. The keyboard's search action calls search(),
 * which filters the map, stores the matches in CachingManager, keeps them in results and hands
 * them to a new SearchListViewAdapter. Audio rows play through loadPlayerFragment. A video
 * confirmed on the interstitial screen comes back through onActivityResult, which reopens it from
 * results by its position.
 */
package core2.maz.com.core2.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Transition;
import androidx.transition.TransitionInflater;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioViewManager;
import core2.maz.com.core2.features.audioplayer.view.PlayerFragment;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.ui.adapter.SearchListViewAdapter;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Searches the items of the loaded feed by title and summary. The results are kept in the cache
 * (the video and audio players read them from there) and listed by {@link SearchListViewAdapter};
 * a tap opens the item like anywhere else, with the key "isSearch".
 */
public class SearchActivity extends BaseActivity {

    /**
     * Request code checked in onActivityResult; a RESULT_OK reply is expected to carry the extras
     * "position" and "identifier".
     */
    private static final int INTERSTITIAL_REQUEST = 90;
    /**
     * The item types a result row can open.
     */
    private static final List<String> SEARCHABLE_TYPES = Arrays.asList("article", "gallery", "video", "hpub",
            "pdf", "apdf", "image", "vid", "live", "audio");

    private EditText searchEditText;
    private RecyclerView recyclerView;
    private TextView emptyText;
    private RelativeLayout contentLayout;
    private SearchListViewAdapter adapter;
    /**
     * Rows of the last search, in the map's iteration order; replaced by a new list on every
     * search and read by onActivityResult to look up a returned position.
     */
    private ArrayList<ItemNAd> results = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AppUtils.setToolBarAndStatusBarColor(toolbar, this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }
        mPurchaseHelper = PurchaseHelper.getInstance();
        contentLayout = findViewById(R.id.searchContentLayout);
        emptyText = findViewById(R.id.searchEmptyText);
        recyclerView = findViewById(R.id.searchRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchEditText = findViewById(R.id.searchEditText);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Search or Done on the soft keyboard, or a hardware Enter key, runs the search;
                // returning true consumes the event so the keyboard does nothing more with it.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    search(textView.getText().toString());
                    return true;
                }
                return false;
            }
        });
        // Empties results cached by an earlier visit, so the players do not read stale items
        // before this screen's first search.
        CachingManager.clearSeacrhResult();
    }

    /**
     * Lists the feed items whose title or summary contains the query, ignoring case.
     */
    public void search(String query) {
        // Null becomes empty and surrounding spaces are trimmed, so " Cat " searches for "cat".
        String text = query == null ? "" : query.trim();
        hideKeyboard();
        results = new ArrayList<>();
        ArrayList<Menu> found = new ArrayList<>();
        // An empty query or a feed that is not loaded leaves found empty; the list is then cleared
        // and, because the text is empty, no empty message shows.
        if (!TextUtils.isEmpty(text) && AppFeedManager.myMap != null) {
            String lowerQuery = text.toLowerCase(Locale.getDefault());
            for (Menu menu : AppFeedManager.myMap.values()) {
                // Entries without a type, or with a type outside SEARCHABLE_TYPES, are skipped;
                // the type is lowercased with Locale.ROOT, while the query, title and summary use
                // the default locale.
                if (menu == null || menu.getType() == null || !SEARCHABLE_TYPES.contains(menu.getType().toLowerCase(Locale.ROOT))) {
                    continue;
                }
                // Example: the query "cat" matches a title "Catalog", lowercased to "catalog",
                // even when the summary is null.
                if (contains(menu.getTitle(), lowerQuery) || contains(menu.getSummary(), lowerQuery)) {
                    found.add(menu);
                }
            }
        }
        // Stored before the adapter is set, so the cache already matches the rows when they
        // appear.
        CachingManager.setSearchResult(found);
        results.addAll(found);
        // Logged for every search, empty queries included.
        GoogleAnalyaticHandler.logEventToGA("Search", "Search Query", text, "");
        adapter = new SearchListViewAdapter(results, this, text);
        recyclerView.setAdapter(adapter);
        // The empty message shows only when a non-empty query found nothing.
        emptyText.setVisibility(found.isEmpty() && !TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE);
    }

    private static boolean contains(String value, String lowerQuery) {
        // A null title or summary counts as no match.
        return value != null && value.toLowerCase(Locale.getDefault()).contains(lowerQuery);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && searchEditText != null) {
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
    }

    /**
     * Called back by the save flow to redraw the row of the item saved or unsaved.
     */
    public void notifyAdapter(Menu menu, int position) {
        if (adapter != null) {
            adapter.handleSaveAction(menu, position);
        }
    }

    /**
     * Plays the audio result in the mini player.
     */
    public void loadPlayerFragment(String identifier, int position, String key) {
        // Set before the fragment is looked up or created.
        MainActivity.audioIdentifier = identifier;
        // An existing player fragment only gets the new playlist; otherwise a new one is added
        // with a 300 ms slide-up transition.
        PlayerFragment playerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
        if (playerFragment != null) {
            playerFragment.updatePlaylist(identifier, position, key, 0, "");
        } else {
            playerFragment = PlayerFragment.newInstance(identifier, position, key, 0, "", false);
            Transition enterTransition = TransitionInflater.from(this).inflateTransition(android.R.transition.slide_bottom);
            enterTransition.setDuration(300);
            playerFragment.setEnterTransition(enterTransition);
            // commitAllowingStateLoss does not throw if the activity state has already been saved.
            getSupportFragmentManager().beginTransaction().replace(R.id.playerFrameLayout, playerFragment)
                    .commitAllowingStateLoss();
        }
        MyApplication.setAudioPlay(true);
    }

    public void removePlayerFragment() {
        AudioViewManager.removePlayerView(this, contentLayout, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AudioViewManager.showPLayerView(this, contentLayout, 60);
        AppConstants.onActivityResult = 0;
        // Redraws the rows when the user returns, so changes made on other screens, such as a
        // saved mark, show up.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Records 1 when the result is RESULT_OK and 2 otherwise.
        if (requestCode == 65 || requestCode == 85) {
            AppConstants.onActivityResult = resultCode == RESULT_OK ? 1 : 2;
        } else if (requestCode == INTERSTITIAL_REQUEST && resultCode == RESULT_OK && data != null) {
            // Play on the interstitial page: the video result opens in the player.
            int position = data.getIntExtra("position", -1);
            String identifier = data.getStringExtra("identifier");
            // Example: with three results, a position of 3, or the default -1 when the extra is
            // missing, is ignored, and so is an empty identifier.
            if (position >= 0 && position < results.size() && !TextUtils.isEmpty(identifier)) {
                handleClickEvent(identifier, this, null, position, 30, "isSearch", true, false, false,
                        results, "row_click", false, "", false, null, null);
            }
        }
    }
}
