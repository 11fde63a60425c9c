/*
 * Shows the detail screen for one podcast episode inside a parent fragment. onViewCreated resolves
 * the episode and its sibling list from the arguments and AppFeedManager, fills the header and
 * text views, and routes header clicks through onClick to play, download, delete-offline and save
 * handling. Play requests go through onPlayClickedEvent to MainActivity according to item type.
 * While resumed, a local broadcast receiver follows player play, pause, progress and completion,
 * so the header's play state tracks the item named by MainActivity.audioIdentifier.
 */
package core2.maz.com.core2.ui.themes.podcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.download.DownloadUtils;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioUtil;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.fragments.ParentBaseFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.Utils;

import java.util.ArrayList;

public class PodCastDetailFragment extends ParentBaseFragment implements View.OnClickListener{

    @BindView(R.id.customPodCastDetailHeader)
    CustomPodCastDetailHeader customPodCastDetailHeader;

    @BindView(R.id.tvDetailDate)
    TextView tvDetailDate;
    @BindView(R.id.tvDetailTitle)
    TextView tvDetailTitle;

    @BindView(R.id.tvDetailSummary)
    TextView tvDetailSummary;

    private  Typeface headerTypeFace;

    /**
     * Sibling items passed to handleClickEvent and read by onAudioClickMenuItem. They come from
     * the "list" argument, but are replaced by the parent's menus when the episode has a parent in
     * the feed.
     */
    private ArrayList<Menu> menus;
    /**
     * The episode shown. It stays null when the "parentId" argument resolves to no item, and then
     * the header and text views are never filled.
     */
    private Menu menu = null;
    private int position;
    private int sectionIdentifier;
    private String mazIdIdentifier;
    /**
     * Context of the parent fragment. It is cast to MainActivity for clicks, alerts and playback,
     * so the parent must be hosted by MainActivity.
     */
    private Context mContext;
    ArrayList<ItemNAd> itemNAds = null;
    /**
     * Cached root view. A later onCreateView reuses it instead of inflating again, and ButterKnife
     * rebinds the fields to it each time.
     */
    private View view;

    /**
     * Identifier the player last reported as playing, or "" after a pause. onClick compares it
     * with the episode to decide whether a tap only toggles play and pause.
     */
    private String menuIdentifier;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        if(getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        PodCastFragment.isPodCastDetailOpen = true;
        // Requires a parent fragment, since getParentFragment() is dereferenced directly here.
        mContext = getParentFragment().getContext();
        if(!AppUtils.isEmpty(mContext)) {
            try {
                headerTypeFace = FontManger.getTypeface(FontManger.getHeaderFontName(mContext));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.layout_podcast_detail_fragment, container, false);
        }
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        menus = (ArrayList<Menu>) getArguments().getSerializable("list");
        position = getArguments().getInt("position");
        mazIdIdentifier = getArguments().getString("parentId");
        // The episode is looked up by the "parentId" argument itself, and that same value is kept
        // in mazIdIdentifier.
        menu = AppFeedManager.getItem(getArguments().getString("parentId"));
        if(menu != null) {
            Menu parentMenu = AppFeedManager.getParent(menu.getIdentifier());
            if (parentMenu != null)
                menus = AppFeedManager.getMenus(parentMenu.getIdentifier());
        }
        // The parent must be a BaseFragment; its section identifier is used for banners, live
        // clicks and call-to-action handling.
        sectionIdentifier = ((BaseFragment)getParentFragment()).sectionIdentifier;
        if (menu != null) {
            customPodCastDetailHeader.setData(menu);
            setData(menu);
        }
        customPodCastDetailHeader.ivDetailHeader.setOnClickListener(this);
        customPodCastDetailHeader.ivSave.setOnClickListener(this);
        customPodCastDetailHeader.ivDownload.setOnClickListener(this);
        customPodCastDetailHeader.offlineAvail.setOnClickListener(this);
        customPodCastDetailHeader.ivPlay.setOnClickListener(this);
    }

    private void setData(Menu menu) {
        tvDetailDate.setText(AudioUtil.getDateLabel(menu));
        tvDetailTitle.setText(menu.getTitle());
        setDescriptionData(menu);
        setDynamicFonts();
    }

    private  void  setDescriptionData(Menu menu){
        String Summary = menu.getSummary();
        if(Summary != null) {
            // Summaries that pass validateHtml are rendered as spanned HTML, and others as plain
            // text. A null summary leaves the view untouched.
            if (AppUtils.validateHtml(Summary)) {
                Spanned sp = null;
                // From API 24 the overload with flags is used; older versions only have the
                // single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    sp = Html.fromHtml(Summary, Html.FROM_HTML_MODE_LEGACY);
                } else {
                    sp = Html.fromHtml(Summary);
                }
                tvDetailSummary.setText(sp);
            } else {
                tvDetailSummary.setText(Summary);
            }
            // Makes links inside the rendered summary respond to taps.
            tvDetailSummary.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void setDynamicFonts(){
        if(!AppUtils.isEmpty(headerTypeFace)){
            tvDetailTitle.setTypeface(headerTypeFace);
        }
    }
    /**
     * Dispatches by type. "vid" and "audio" go to MainActivity.handleClickEvent with different
     * numeric and tag arguments. "live" (in any case) and "fake" go to the live click helper, and
     * any other type does nothing. For audio, playPauseClicked means the episode is already the
     * player's item, so the open event is skipped.
     */
    public void onPlayClickedEvent( Menu menu, int position, boolean playPauseClicked){

        if ("vid".equals(menu.getType())) {
            ((MainActivity) mContext).handleClickEvent(menu.getIdentifier(), (MainActivity) mContext, menus, position, 30,
                    "", false, false, true, null, "row_click", false, mazIdIdentifier, false, null, null);
        } else if ("live".equalsIgnoreCase(menu.getType()) || "fake".equals(menu.getType())) {

            ThemeClickUtils.handleLiveSimLiveClick(mContext, menu, sectionIdentifier, (BaseFragment) getParentFragment());


        }else if ("audio".equals(menu.getType())) {

            if(!playPauseClicked){
                ((MainActivity) mContext).handleClickEvent(menu.getIdentifier(), (MainActivity) mContext, menus, position, 70,
                        "", false, false, true, null, "audio_click", false, mazIdIdentifier, false, null, null);
            }
            // For example, a fresh tap on an episode whose parent is locked opens it through
            // handleClickEvent but never starts playback. A toggle on the current item always
            // reaches handlePlayPause.
            if(!PurchaseHelper.getInstance().isLocked(AppFeedManager.getParent(menu.getIdentifier())) || playPauseClicked){
                ((MainActivity) mContext).handlePlayPause(menu.getIdentifier(),playPauseClicked);
            }

        }
    }

    /**
     * Posts the play with a 300 ms delay on the calling thread's looper. menus.get(position) runs
     * only when the delay ends, so position must still be in range then.
     */
    public void onAudioClickMenuItem(final int position, String identifier) {
        if (position > -1 && menus != null && menus.size() > 0) {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onPlayClickedEvent((Menu) menus.get(position), position, false);
                }
            }, 300);

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every visibility change hides the banner. The screen is portrait while visible, and
        // otherwise follows the sensor when the device's auto-rotate is on.
        if (getActivity() != null) {
            if (getParentFragment() != null && getParentFragment().getActivity() != null)
                ((MainActivity) getParentFragment().getActivity()).hideBanner(sectionIdentifier);
            if (isVisibleToUser) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                if (Utils.isAutoRotateEnable(getActivity())) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                } else {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }
    }

    /**
     * Does nothing if the header isn't bound or no episode was resolved.
     */
    private void refreshHeaderData(){
        if(customPodCastDetailHeader != null && menu != null){
            customPodCastDetailHeader.setData(menu);
        }
    }

    @Override
    public void onResume() {
        if(getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        refreshHeaderData();
        super.onResume();
        // The receiver is registered here and removed in onPause, so broadcasts are handled only
        // while the fragment is resumed. updatePlayerItem then catches up with any play state that
        // changed while paused.
        registerReceiver();
        updatePlayerItem(MainActivity.audioIdentifier);
        if (getParentFragment() != null && getParentFragment().getActivity() != null)
            ((MainActivity) getParentFragment().getActivity()).hideBanner(sectionIdentifier);
        // Call-to-action handling needs a non-empty sibling list and a resolved episode.
        if (menus != null && !menus.isEmpty() && menu != null) {
            displayCtaHandling( menus, AppFeedManager.getParent(menu.getIdentifier()), sectionIdentifier, true,false);
        }

    }

    @Override
    public void onPause() {
        if(getActivity() != null) {
            if (Utils.isAutoRotateEnable(getActivity())) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            } else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        // Pairs with registerReceiver in onResume.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Clears the shared flag set in onCreate.
        PodCastFragment.isPodCastDetailOpen = false;
        super.onDestroy();
    }

    private void registerReceiver() {

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("player_play");
        intentFilter.addAction("player_pause");
        intentFilter.addAction("player_progress");
        intentFilter.addAction("player_complete");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, intentFilter);

    }

    /**
     * The header shows the playing state only when the reported identifier equals this episode's,
     * ignoring case. An empty string or another episode's identifier shows it paused.
     */
    public void updatePlayerItem(String audioTitle){
        menuIdentifier = audioTitle;
        customPodCastDetailHeader.updatePlayPause(menu != null && menu.getIdentifier().equalsIgnoreCase(audioTitle));
    }

    /**
     * progressMap holds download progress keyed by item identifier. The header's download progress
     * is refreshed only when an entry for this episode exists.
     */
    public void onProgressUpdate() {
        if (!AppFeedManager.progressMap.isEmpty() && AppFeedManager.progressMap.containsKey(menu.getIdentifier())) {
            customPodCastDetailHeader.updateDownloadProgress(menu);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivPlay:
            case R.id.ivDetailHeader:
                // Playback needs connectivity unless the item is available offline; otherwise a
                // no-internet alert is shown.
                if (AppUtils.isInternetAvailableOnDevice() || AppUtils.isItemAvailableOffline(menu)) {
                    // Example: after a "player_play" broadcast for this episode, menuIdentifier
                    // equals its identifier. A tap then passes true, so only handlePlayPause(id,
                    // true) runs.
                    boolean isItemAlreadyPayed =  !AppUtils.isEmpty(menuIdentifier) && menuIdentifier.equalsIgnoreCase(menu.getIdentifier());
                    onPlayClickedEvent(menu,position,isItemAlreadyPayed);
                } else {
                    UiUtil.showAlertDialog((MainActivity) mContext, mContext.getString(R.string.no_internet_msg), false);
                }
                break;
            case R.id.ivDownload:
                // When handleDownLoadAction returns true, the download icon is swapped for the
                // downloading indicator.
                boolean showProgress = DownloadUtils.handleDownLoadAction(menu, mContext, true);
                if(showProgress) {
                    customPodCastDetailHeader.ivDownload.setVisibility(View.GONE);
                    customPodCastDetailHeader.downloading.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.offlineAvail:
                // Both header views are passed so the delete can update the offline and download
                // icons.
                DownloadUtils.deleteDownloadedFile(menu, customPodCastDetailHeader.offlineAvail, customPodCastDetailHeader.ivDownload, mContext);
                break;
            case R.id.ivSave:
                // This fragment is passed as the callback, so SaveUtils can report the outcome
                // back through the save methods below.
                SaveUtils.onSavedIconClickEvent(mContext,this,new SaveActionItem( menu, position,false, false,false, false));
                break;
        }
    }

    @Override
    public void onSaveMenuItemClick(int position,String identifier, boolean saved) {
        // Negative positions are ignored. Otherwise the save is resubmitted with the reported
        // saved state.
        if (position > -1) {
            SaveUtils.onSavedIconClickEvent(mContext, this, new SaveActionItem(menu, position, saved, false, false, false));
        }
    }

    public void handleSaveStatus(Menu menu){
        SaveUtils.handleSaveStatus(menu,customPodCastDetailHeader.ivSave,mContext);
    }

    // Keeps the header's play state and progress in sync with the audio player broadcasts
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // Broadcasts without an action, or arriving when no episode was resolved, are ignored.
            if (action == null || menu == null) {
                return;
            }
            switch (action) {

                case "player_progress":

                    String identifier = intent.getStringExtra("keyIdentifier");
                    int progress = intent.getIntExtra("keyProgress", 0);
                    int remaining = intent.getIntExtra("keyRemaining", 0);
                    if (menu.getIdentifier().equalsIgnoreCase(identifier)) {
                        // Playback progress is drawn only while no download progress entry exists
                        // for this episode, so download progress takes the header when both apply.
                        if (AppFeedManager.progressMap.isEmpty() || !AppFeedManager.progressMap.containsKey(menu.getIdentifier())) {
                            customPodCastDetailHeader.updateProgress(progress, remaining);
                        }
                    }
                    break;

                case "player_complete":
                    String identifier2 = intent.getStringExtra("keyIdentifier");
                    // Completion resets the header under the same rule: this episode only, and
                    // only without a pending download entry.
                    if (menu.getIdentifier().equalsIgnoreCase(identifier2)) {
                        if (AppFeedManager.progressMap.isEmpty() || !AppFeedManager.progressMap.containsKey(menu.getIdentifier())) {
                            customPodCastDetailHeader.
                                    updatePlayerPreviousItem(menu);
                        }
                    }

                    break;
                case "player_play":
                    // Play and pause also write the static MainActivity.audioIdentifier. A pause
                    // stores "", which matches no episode.
                    MainActivity.audioIdentifier = intent.getStringExtra("keyIdentifier");
                    updatePlayerItem(MainActivity.audioIdentifier);
                    break;
                case "player_pause":
                    MainActivity.audioIdentifier = "";
                    updatePlayerItem("");
                    break;
            }
        }
    };

}
