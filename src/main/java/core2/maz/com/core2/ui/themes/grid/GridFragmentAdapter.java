/*
 * Binds a list of feed menu items into a RecyclerView grid. Position 0 is drawn by
 * SingleViewHolder as a larger featured cell and every other position by RegularViewHolder, and
 * both holders fill in title, image, purchase prompts, metering counters and download state. Taps
 * land in each holder's onClick, which starts a download, deletes an offline copy, starts a
 * purchase, or calls regularViewClickEvent or singleViewClickEvent. Those check connectivity,
 * offline files and locking, then callImageClickHandle routes to handleImageClick,
 * handleDeepLinkClick or handleWebDeeplink. The context is cast to MainActivity throughout, and
 * state is shared through newPosition, regularMaxLines and AppFeedManager.progressMap.
 */
package core2.maz.com.core2.ui.themes.grid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.Book;
import core2.maz.com.core2.data.api.responsemodel.Chapter;
import core2.maz.com.core2.data.cache.ApplicationCache;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.SplitterBean;
import core2.maz.com.core2.data.model.Subscriptions;
import core2.maz.com.core2.data.model.ViewModel;
import core2.maz.com.core2.features.actionitems.download.DownloadUtils;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.deeplink.DeepLinkUtils;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.BloombergExistingSubscriberActivity;
import core2.maz.com.core2.ui.activities.CoverActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SubscriptionActivity;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.ui.webview.WebViewActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.CtaUtils;
import core2.maz.com.core2.utills.ImageCoverHandler;
import core2.maz.com.core2.utills.UiUtil;

import java.io.File;
import java.util.ArrayList;

public class GridFragmentAdapter extends RecyclerView.Adapter<GridFragmentAdapter.MainViewHolder> {
    /**
     * Shared instance returned by getInstanse. It is created through the no-argument constructor,
     * so its context, lists, sizes and fragment stay at their default values.
     */
    static GridFragmentAdapter adapter;
    private final int SINGLE_VIEW_TYPE = 1;
    /**
     * The list exactly as the constructor received it, before AppUtils.getListWithoutExtraType
     * filters it. Clicks look up newPosition here with indexOf, and callWebviewActivity sends this
     * whole list to WebViewActivity, so an index in it can differ from the adapter position of the
     * same item in list.
     */
    ArrayList<Menu> oldList = new ArrayList<>();
    /**
     * Description line limit measured by a regular cell's global-layout listener; -1 means nothing
     * has been measured yet. Once set, each later regular bind on a larger screen applies it
     * straight away, before its own listener recomputes and overwrites it.
     */
    private int regularMaxLines = -1;
    /**
     * Regular cell image width in pixels; the progress bar width and the aspect ratio check in
     * populateNonFeaturedDetail are both derived from it.
     */
    private int width;
    /**
     * Regular cell image height, already passed through getHeight, so it is cut to about width /
     * 1.2 when the given box is wider than that ratio.
     */
    private int height;
    private Context context;
    /**
     * Index into the app feed's sections, read by handleWebDeeplink to build the saved link and
     * forwarded to replaceFragment when a menu tap opens a nested screen.
     */
    private int sectionIdentifier;
    /**
     * Featured cell height after getHeight; SingleViewHolder uses it for the image size and for
     * the description line budget.
     */
    private int singleHeight;
    /**
     * Featured cell width. It sizes the featured image and progress bar, and is also the target
     * width whenever either holder asks ImageCoverHandler.getBestImageUrl for an image size.
     */
    private int getSingleWidth;
    /**
     * Filtered items that adapter positions refer to; getItemCount, both populate paths and both
     * holders' onClick read from it.
     */
    private ArrayList<Menu> list;
    private GridFragment gridFragment;
    /**
     * Index of the last clicked item in oldList, or -1 when indexOf finds no match.
     * regularViewClickEvent and singleViewClickEvent set it before routing, handleImageClick
     * passes it to callWebviewActivity, and SingleViewHolder.onClick also passes it on as a
     * position argument.
     */
    private int newPosition;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    /**
     * 0 turns on lock, purchase and download UI for every item type; any other value turns it on
     * only for pdf items and hides it for the rest.
     */
    private int contentType;
    /**
     * Forwarded as the isSave extra to WebViewActivity and CoverActivity and as an argument to
     * MainActivity.handleClickEvent.
     */
    private boolean isComingFromSave;
    private final int REGULAR_VIEW_TYPE = 2;
    private boolean mazIdFeedTypeSave;
    /**
     * Identifier used in the constructor to look up a feed item, and passed on to
     * MainActivity.handleClickEvent for pdf, vid and image taps.
     */
    private String mazIdIdentifier;


    /**
     * Leaves every field at its default; in this file only getInstanse calls it.
     */
    public GridFragmentAdapter() {
    }

    /**
     * Both heights go through getHeight before they are stored, with the height first and the
     * width second. The raw list is kept in oldList and a filtered copy in list; clicks read list
     * by adapter position and then find the same object in oldList with indexOf.
     */
    public GridFragmentAdapter(Context context, int width, int height, int singleWidth, int singleHeight, ArrayList<Menu> list, int sectionIdentifier, GridFragment gridFragment, int contentType, GridLayoutManager gridLayoutManager, RecyclerView recyclerView, boolean isComingFromSave, String mazIdIdentifier) {
        this.width = width;
        // Example: width 720 and height 400 give a ratio of 1.8, above 1.2, so the stored height
        // becomes 720 / 1.2 = 600; width 300 and height 400 give 0.75 and keep 400.
        this.height = getHeight(height, width);
        this.context = context;
        this.sectionIdentifier = sectionIdentifier;
        // The featured height uses the same cap against singleWidth, which is stored on its own in
        // getSingleWidth.
        this.singleHeight = getHeight(singleHeight, singleWidth);
        this.getSingleWidth = singleWidth;
        this.oldList = list;
        this.gridFragment = gridFragment;
        this.contentType = contentType;
        this.gridLayoutManager = gridLayoutManager;
        this.recyclerView = recyclerView;
        // Positions handed to onBindViewHolder and onClick refer to this filtered copy, not to
        // oldList.
        this.list = AppUtils.getListWithoutExtraType(list);
        this.isComingFromSave = isComingFromSave;
        this.mazIdIdentifier = mazIdIdentifier;
        // Finds the feed item for mazIdIdentifier through AppFeedManager and records whether
        // MazIdUtils reports its feed type as save.
        mazIdFeedTypeSave = MazIdUtils.isMazIdFeedTypeSave(AppFeedManager.getItem(mazIdIdentifier));
        // Stable ids come from getItemId, which returns the position, so an item's id is its
        // current index.
        setHasStableIds(true);
    }

    /**
     * Creates the shared adapter lazily on the first call and returns the same object on later
     * calls; it is a separate object from any adapter built with the full constructor.
     */
    public static GridFragmentAdapter getInstanse() {
        if (adapter == null) {
            adapter = new GridFragmentAdapter();
        }
        return adapter;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        MainViewHolder mainViewHolder;

        // The view type is the position, so only the first item uses the featured layout.
        if (viewType == 0) {
            // Inflated with a null parent, so the XML root's layout parameters are not applied by
            // a parent; the holder constructors then set the image and progress bar sizes in code.
            View view = LayoutInflater.from(context).inflate(R.layout.grid_single_item, null);
            mainViewHolder = new SingleViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.grid_layout_items, null);
            mainViewHolder = new RegularViewHolder(view);
        }

        return mainViewHolder;
    }

    @Override
    public void onBindViewHolder(final MainViewHolder holder, final int position) {
        // For items with an hpub URL the book is read from the downloaded folder
        // Hpubs/<identifier>; the holders then check whether its first chapter file exists to
        // decide on the offline badge.
        Menu item = list.get(position);
        Book book = null;
        if (item.getHpubUrl() != null) {
            book = AppUtils.getBookforSingle(FileManager.getFolderOnExternalDirectory("Hpubs/" + item.getIdentifier()).getAbsolutePath());
        }
        // The holder class decides which populate method runs; the featured holder also receives
        // itself so its helper methods can reach its views.
        if (holder instanceof RegularViewHolder) {
            RegularViewHolder regularViewHolder = (RegularViewHolder) holder;
            regularViewHolder.populateNonFeaturedDetail(item, book);
        } else if (holder instanceof SingleViewHolder) {
            SingleViewHolder singleViewHolder = (SingleViewHolder) holder;
            singleViewHolder.populateFeaturedDetail(item, book, (SingleViewHolder) holder);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Because each position is its own view type, RecyclerView only reuses a holder for the
        // position it was created for.
        int viewType = position;
        return viewType;
    }

    @Override
    public int getItemCount() {
        // Returns the size of the filtered list, or 0 when AppUtils.isEmpty reports it empty.
        if (!AppUtils.isEmpty(list) && list.size() > 0) {
            return list.size();
        } else {
            return 0;
        }
    }

    /**
     * Routes a content tap by the custom URL of list[position]. No custom URL goes to
     * handleImageClick with the given metering and interstitial flags. A URL containing http: or
     * https: goes to handleDeepLinkClick when a last viewed URL is stored for the item, and
     * otherwise to handleWebDeeplink, which opens it through an ACTION_VIEW intent. Any other
     * custom URL goes to handleDeepLinkClick.
     */
    private void callImageClickHandle(int position, Menu item, boolean isMeteringExist, boolean isFromInter) {
        if (list.get(position).getCustomUrl() == null) {
            handleImageClick(position, isMeteringExist, isFromInter);
        } else if (list.get(position).getCustomUrl().contains("http:") || list.get(position).getCustomUrl().contains("https:")) {
            // The stored last viewed URL decides between handling the tap as a deep link and
            // handing the URL to an external viewer.
            String lastViewedUrl = AppUtils.getLastViewedUrl(((MainActivity) context), item.getIdentifier());
            if (lastViewedUrl != null) {
                handleDeepLinkClick(position);
            } else {
                handleWebDeeplink(item, item.getCustomUrl());
            }
        } else {
            handleDeepLinkClick(position);
        }
    }

    /**
     * Starts WebViewActivity with the item, the given position and the whole unfiltered oldList as
     * extras; callers pass newPosition, the item's index in oldList, so the position lines up with
     * the list that is sent.
     */
    private void callWebviewActivity(Menu item, int position, ArrayList<Menu> oldList) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("menu", item);
        intent.putExtra("position", position);
        intent.putExtra("menus", oldList);
        intent.setAction(Intent.ACTION_VIEW);

        context.startActivity(intent);
    }

    /**
     * Opens content for list[position] by item type. Gallery, article, video and hpub items go to
     * the web viewer or to MainActivity.launchActivity after metering and subscription checks.
     * Menu items reopen a saved deep link, navigate inside the parent fragment, or open a reader
     * or cover screen for hpub menus. Pdf, vid and image items go to MainActivity.handleClickEvent
     * with codes 20, 30 and 40, except vid items whose parent asks for an interstitial. Other
     * types do nothing here.
     */
    private void handleImageClick(int position, boolean isMeteringExist, boolean isFromInterstitial) {
        Menu item = list.get(position);
        String itemTitle = item.getTitle();
        String layout = item.getLayout();
        final String deepLinkDataWhenImageclicked = AppUtils.getLastViewedUrl(((MainActivity) context), item.getIdentifier());

        // The parent's expiry gates the non-metered content branch below, while the metered branch
        // checks the item's own expiry.
        Menu parentMenu = AppFeedManager.getParent(item.getIdentifier());
        boolean isFeatureExpired = ((MainActivity) context).isExpired(parentMenu);
        // Only article is matched ignoring case; gallery, video and hpub must match exactly.
        if ("gallery".equals(item.getType()) || "article".equalsIgnoreCase(item.getType()) || "video".equals(item.getType()) || "hpub".equals(item.getType())) {
            // With metering, a user with any purchased subscription gets the web viewer directly;
            // other users go through launchActivity with a list from
            // MeteringManager.getPostListOfMenuItem and the item's index in that list rather than
            // in oldList.
            if (isMeteringExist) {
                boolean isExpridedItem = ((MainActivity) context).isExpired(list.get(position));

                // An expired item must first pass MainActivity.isMeteringConditionVerify for a
                // row_click; when that returns false nothing opens here.
                if (isExpridedItem) {
                    if (((MainActivity) context).isMeteringConditionVerify(null, item.getIdentifier(), position, item.getType(), "row_click", "", false)) {
                        if (((MainActivity) context).mPurchaseHelper.isAnySubcriptionPurchasedByUser()) {
                            callWebviewActivity(item, newPosition, oldList);
                        } else {
                            ArrayList<Menu> arrayList = MeteringManager.getPostListOfMenuItem(list, position);
                            int newposition = MeteringManager.getPositionForMenu(arrayList, item.getIdentifier());
                            ((MainActivity) context).launchActivity(item.getIdentifier(), arrayList, newposition, 10, "", false, false, true, "", false, null, null, null);
                        }
                    }
                } else {
                    // Unexpired items skip the metering condition and follow the same subscriber
                    // or launchActivity choice.
                    if (((MainActivity) context).mPurchaseHelper.isAnySubcriptionPurchasedByUser()) {
                        callWebviewActivity(item, newPosition, oldList);
                    } else {
                        ArrayList<Menu> arrayList = MeteringManager.getPostListOfMenuItem(list, position);
                        int newposition = MeteringManager.getPositionForMenu(arrayList, item.getIdentifier());
                        ((MainActivity) context).launchActivity(item.getIdentifier(), arrayList, newposition, 10, "", false, false, true, "", false, null, null, null);
                    }
                }
            } else {
                // Without metering, content opens only when its parent menu is not expired; an
                // expired parent makes the tap do nothing in this method.
                if (!isFeatureExpired) {
                    callWebviewActivity(item, newPosition, oldList);
                }
            }
        } else if ("menu".equals(item.getType())) {
            /*Check if there is saved link for this menu , it should be loaded*/
            if (item.isLastViewed()) {
                // currDeeplinkMenu is set to this item before the saved URL is looked up. When a
                // saved URL exists, DeepLinkUtils handles it and the method returns without the
                // normal menu navigation; with no saved URL it falls through.
                AppConstants.currDeeplinkMenu = item;

                String url = AppUtils.getLastViewedUrl(((MainActivity) context), item.getIdentifier());
                if (url != null) {
                    DeepLinkUtils.handleDeeplink(((MainActivity) context), url);
                    return;
                }
            }
            // Menus without an hpub URL navigate inside the parent fragment, which must be a
            // BaseFragment for the cast to hold. A module layout passes the item and the activity
            // to replaceFragment; every other layout passes the item's identifier instead.
            if (item.getHpubUrl() == null) {
                ArrayList<Menu> menus = AppFeedManager.getMenus(item.getIdentifier());
                if (item.getLayout().equalsIgnoreCase("module")) {
                    ((BaseFragment) gridFragment.getParentFragment()).replaceFragment(itemTitle, sectionIdentifier, menus, layout, null, null, item, (MainActivity) context, null, null);
                } else {
                    ((BaseFragment) gridFragment.getParentFragment()).replaceFragment(itemTitle, sectionIdentifier, menus, layout, item.getIdentifier(), null, null, null, null, null);
                }
            } else {
                // Hpub menus check the item's own expiry; an expired one shows the locked message
                // from CtaUtils instead of opening.
                boolean isExpired = ((MainActivity) gridFragment.getActivity()).isExpired(item);
                if (!isExpired) {
                    ArrayList<Menu> menus = AppFeedManager.getMenus(item.getIdentifier());
                    String subItemTitle = item.getTitle();
                    String subItemLayout = item.getLayout();
                    // Nothing opens when the menu has no child menus, because both screens below
                    // start from its first child.
                    if (menus != null && !menus.isEmpty()) {
                        String path = FileManager.getFolderOnExternalDirectory("Hpubs/" + item.getIdentifier()).getAbsolutePath();
                        File file = new File(path + "/book.json");
                        // A book.json in Hpubs/<identifier> is treated as a downloaded copy, so
                        // WebViewActivity opens on the first child with the full child list;
                        // without it, CoverActivity receives both the menu and its first child.
                        if (file.exists()) {
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("menu", menus.get(0));
                            intent.putExtra("position", 0);
                            intent.putExtra("menus", menus);
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.putExtra("isComingFromDeepLink", true);
                            intent.putExtra("isSave", isComingFromSave);
                            // Started through the host activity's startActivityForResult with
                            // request code 5001, so the result is delivered to the activity rather
                            // than to the fragment.
                            gridFragment.getActivity().startActivityForResult(intent, 5001);
                        } else {
                            Intent intent = new Intent(context, CoverActivity.class);
                            intent.putExtra("menu", item);
                            intent.putExtra("menu1", menus.get(0));
                            intent.putExtra("position", 0);
                            intent.putExtra("isComingFromDeepLink", true);
                            intent.putExtra("isSave", isComingFromSave);
                            gridFragment.getActivity().startActivityForResult(intent, 5001);
                        }
                    }
                } else {
                    CtaUtils.handleLockedItemClickMessage(gridFragment.getActivity(), item);
                }
            }
        } else if ("pdf".equalsIgnoreCase(item.getType())) {
            ((MainActivity) context).handleClickEvent(item.getIdentifier(), ((MainActivity) context), list, position, 20, "isSave", isComingFromSave, false, true, null, "row_click", true, mazIdIdentifier, false, null, null);
        } else if ("vid".equals(item.getType())) {
            // A vid item whose parent has showInterstitial set first replaces the screen with an
            // interstitial layout of the item's child menus; callers pass isFromInterstitial true
            // to skip that and go straight to handleClickEvent. The Boolean is checked for null
            // before it is unboxed.
            if (parentMenu != null && parentMenu.getShowInterstitial() != null && parentMenu.getShowInterstitial() && !isFromInterstitial) {
                ArrayList<Menu> menus = AppFeedManager.getMenus(item.getIdentifier());
                ((BaseFragment) gridFragment.getParentFragment()).replaceFragment(itemTitle, sectionIdentifier, menus, "interstitial", item.getIdentifier(), null, null, null, null, null);
            } else
                ((MainActivity) context).handleClickEvent(item.getIdentifier(), ((MainActivity) context), list, position, 30, "isSave", isComingFromSave, false, true, null, "row_click", true, mazIdIdentifier, false, null, null);
        } else if ("image".equals(item.getType()))
            ((MainActivity) context).handleClickEvent(item.getIdentifier(), ((MainActivity) context), list, position, 40, "isSave", isComingFromSave, false, true, null, "row_click", true, mazIdIdentifier, false, null, null);

    }

    /**
     * Opens the item's custom url as a deep link, or its last viewed link when one is saved.
     *
     * @param position
     */

    private void handleDeepLinkClick(int position) {
        Menu item = list.get(position);
        // The saved-link path needs both the item's lastViewed flag and a stored entry reported by
        // AppUtils.isLastView.
        if (item.isLastViewed() && AppUtils.isLastView(((MainActivity) context), item.getIdentifier())) {
            AppConstants.currDeeplinkMenu = item;
            String lastViewedUrl = AppUtils.getLastViewedUrl(((MainActivity) context), item.getIdentifier());
            if (lastViewedUrl == null) {
                lastViewedUrl = item.getCustomUrl();
            }

            // The chosen URL, either the stored one or the custom URL as fallback, is written back
            // into the item's customUrl, so the in-memory item keeps pointing to it on later taps.
            item.setCustomUrl(lastViewedUrl);
            AppConstants.currDeeplinkMenu = item;
            DeepLinkUtils.handleDeeplink(((MainActivity) context), lastViewedUrl);
        } else {
            // Registration-type custom URLs follow the link only when the user is not yet
            // authenticated and user sync is on; otherwise the tap is handled as normal content
            // with the current metering state and no interstitial skip.
            if (((MainActivity) context).isRegisterTypeCustomUrl(item)) {
                if (PersistentManager.isUserAuthenticationDone() == true || AppUtils.isUserSyncOn() == false) {
                    handleImageClick(position, MeteringManager.isMeteringExist(), false);
                } else {
                    DeepLinkUtils.handleDeeplink(((MainActivity) context), item.getCustomUrl());
                }
            } else {
                // Ordinary custom URLs are followed directly, with currDeeplinkMenu set first.
                AppConstants.currDeeplinkMenu = item;
                DeepLinkUtils.handleDeeplink(((MainActivity) context), item.getCustomUrl());
                if (item.isLastViewed()) {
                    // For lastViewed items a true flag is stored under the item's identifier in
                    // the LastViewed preferences; commit writes it synchronously, unlike apply.
                    SharedPreferences preferences = context.getSharedPreferences("LastViewed", 0);
                    SharedPreferences.Editor editior = preferences.edit();
                    editior.putBoolean(item.getIdentifier(), true);
                    editior.commit();
                }

            }
        }
    }

    /**
     * Opens url with an ACTION_VIEW intent, leaving it to whichever app handles the URI; if none
     * does, startActivity throws ActivityNotFoundException. Before that, lastViewed items save a
     * flag and a built deep link in the LastViewed preferences.
     */
    private void handleWebDeeplink(Menu item, String url) {
        if (item.isLastViewed()) {
            // The saved link is built from the section at sectionIdentifier and the item's first
            // child menu. Nothing is saved if the item has no children, and it fails if the
            // section index is out of range.
            ArrayList<Menu> childMenus = AppFeedManager.getMenus(item.getIdentifier());
            if (childMenus != null && !childMenus.isEmpty()) {
                String deepLink = "examplepub://item/" + CachingManager.getAppFeed().getSections().get(sectionIdentifier).getIdentifier() + "/" + item.getIdentifier() + "?item=" + childMenus.get(0).getIdentifier();
                SharedPreferences preferences = context.getSharedPreferences("LastViewed", 0);
                SharedPreferences.Editor editior = preferences.edit();
                editior.putBoolean(item.getIdentifier(), true);
                // The link is stored under the identifier with url appended, beside the boolean
                // stored under the bare identifier; the flag and the link are written in one
                // commit.
                editior.putString(item.getIdentifier() + "url", deepLink);
                editior.commit();
            }
        }
        Intent indent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(indent);
    }

    /**
     * Fills the featured in-app purchase row. It is hidden when the item has no IAP, or when the
     * purchase helper's database check returns a non-empty value for the IAP identifier. Otherwise
     * the price starts as CURRENCY_SYMBOL plus the feed price and may be replaced by a store
     * price, and the left and right labels come from MainActivity.getLockedText.
     */
    public void populateFeaturedIapDetail(Menu item, SingleViewHolder singleViewHolder) {
        if (item != null && item.getMenuAccess() != null && item.getMenuAccess().getIap() != null) {

            if (!TextUtils.isEmpty(((MainActivity) context).mPurchaseHelper.checkDatabase(item.getMenuAccess().getIap().getIdentifier())))
            {
                singleViewHolder.iapContainer.setVisibility(View.GONE);
            } else {
                singleViewHolder.iapContainer.setVisibility(View.VISIBLE);
                singleViewHolder.iapPrice.setVisibility(View.VISIBLE);
                if (item != null)
                    singleViewHolder.iapPrice.setTag(item);
                // Example: with a feed price of 2.99 this shows CURRENCY_SYMBOL followed by 2.99
                // until a store price replaces it below.
                singleViewHolder.iapPrice.setText(AppConstants.CURRENCY_SYMBOL + item.getMenuAccess().getIap().getPrice());

                // Each label is set and shown only when its part is non-empty; an empty part
                // leaves that label as the layout or an earlier bind left it.
                SplitterBean dataToDisplay = ((MainActivity) context).getLockedText();
                if (!TextUtils.isEmpty(dataToDisplay.getLeftContentPart())) {
                    singleViewHolder.iapLabel.setVisibility(View.VISIBLE);
                    singleViewHolder.iapLabel.setText(dataToDisplay.getLeftContentPart());
                }
                if (!TextUtils.isEmpty(dataToDisplay.getRightContentPart())) {
                    singleViewHolder.iapRightLabel.setVisibility(View.VISIBLE);
                    singleViewHolder.iapRightLabel.setText(dataToDisplay.getRightContentPart());
                }

                // The store price from CachingManager.getPriceList replaces the feed price only
                // when the AppConstants flag tested here is false, the price list is non-empty and
                // it holds an entry for this IAP identifier.
                if (!AppConstants.isAmazon && item.getMenuAccess() != null && item.getMenuAccess().getIap() != null && CachingManager.getPriceList() != null && CachingManager.getPriceList().size() > 0) {
                    String price = CachingManager.getPriceList().get(item.getMenuAccess().getIap().getIdentifier());
                    if (price != null) {
                        singleViewHolder.iapPrice.setVisibility(View.VISIBLE);
                        singleViewHolder.iapPrice.setText(price);
                    }
                }

                ((MainActivity) context).setContentDescription(singleViewHolder.iapContainer,
                        singleViewHolder.iapPrice,
                        singleViewHolder.iapLabel,
                        singleViewHolder.iapRightLabel);
            }
        } else {
            // Items without menu access or IAP data hide the whole row.
            singleViewHolder.iapContainer.setVisibility(View.GONE);
        }


    }

    // Handle Subscription PriceText For single Second Layout


    private void displayLocalPricesForSecondSubcriptionRow(Subscriptions subscription, SingleViewHolder singleViewHolder) {
        // Sets the second subscription row's button text in priority order: the configured sub2
        // button title, then the store price for the subscription's IAP identifier, then
        // CURRENCY_SYMBOL plus the feed price. Nothing changes when the AppConstants flag is true,
        // the price list is null, or the subscription or its IAP is missing, so the text the
        // caller set stays.
        if (!AppConstants.isAmazon && CachingManager.getPriceList() != null && CachingManager.getPriceList() != null && subscription != null && subscription.getIap() != null) {
            if (!TextUtils.isEmpty(CachingManager.getAppFeed().getCtaModel().getSub2ButtonTitle())) {
                singleViewHolder.tv_subscriptionSecond_price_text.setText(CachingManager.getAppFeed().getCtaModel().getSub2ButtonTitle());
            } else {
                String priceInText = CachingManager.getPriceList().get(subscription.getIap().getIdentifier());
                if (priceInText != null) {
                    if (subscription != null) {
                        singleViewHolder.tv_subscriptionSecond_price_text.setVisibility(View.VISIBLE);
                        singleViewHolder.tv_subscriptionSecond_price_text.setText(priceInText);
                    }
                } else {
                    singleViewHolder.tv_subscriptionSecond_price_text.setText(AppConstants.CURRENCY_SYMBOL + subscription.getIap().getPrice());
                }
            }
        }
    }


    // Handle First Subscription price Text

    private void displayLocalPricesForFirstSubcriptionRow(Subscriptions subscription, SingleViewHolder singleViewHolder) {
        // Same priority as the second row but for subsPrice and the sub1 button title: configured
        // title, then store price, then CURRENCY_SYMBOL plus the feed price, with the same
        // conditions under which the text is left untouched.
        if (!AppConstants.isAmazon && CachingManager.getPriceList() != null && CachingManager.getPriceList() != null && subscription != null && subscription.getIap() != null) {
            if (!TextUtils.isEmpty(CachingManager.getAppFeed().getCtaModel().getSub1ButtonTitle())) {
                singleViewHolder.subsPrice.setText(CachingManager.getAppFeed().getCtaModel().getSub1ButtonTitle());
            } else {
                String priceInText = CachingManager.getPriceList().get(subscription.getIap().getIdentifier());
                if (priceInText != null) {
                    if (subscription != null) {
                        singleViewHolder.subsPrice.setVisibility(View.VISIBLE);
                        singleViewHolder.subsPrice.setText(priceInText);
                    }
                } else {
                    singleViewHolder.subsPrice.setText(AppConstants.CURRENCY_SYMBOL + subscription.getIap().getPrice());
                }
            }
        }
    }

    /**
     * Fills the first subscription row of the featured cell. The row is hidden for users with an
     * active subscription, an active print subscription or the print all-access flag, and when
     * getSub1Type is empty. Otherwise sub1Type picks the button text, and the labels come from the
     * locked sub1 text when isIAPAvailable is true, else from the plain sub1 text.
     */
    public void populateFeaturedSubscriptionFirstDetail(boolean isIAPAvailable, SingleViewHolder singleViewHolder, Menu item) {
        if (MainActivity.isActiveSubscription || ((MainActivity) context).isActivePrintSubscription() || PersistentManager.getPrintSubAllAccessValue()) {
            singleViewHolder.subsContainer.setVisibility(View.GONE);
        } else {
            final String sub1Type = ((MainActivity) context).getSub1Type();
            if (TextUtils.isEmpty(sub1Type)) {
                singleViewHolder.subsContainer.setVisibility(View.GONE);
            } else {
                if (item != null) {
                    singleViewHolder.subsPrice.setTag(item);
                }
                Feed fedd = CachingManager.getAppFeed();
                singleViewHolder.subsContainer.setVisibility(View.VISIBLE);


                // default uses the best-value subscription from the feed;
                // displayLocalPricesForFirstSubcriptionRow may then replace its text, and it does
                // nothing when that subscription is null.
                if ("default".equals(sub1Type)) {
                    Subscriptions s = AppUtils.getBestValue(fedd.getSubscriptions());
                    if (s != null) {
                        singleViewHolder.subsPrice.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(fedd.getCtaModel().getSub1ButtonTitle()))
                            singleViewHolder.subsPrice.setText(AppConstants.CURRENCY_SYMBOL + s.getIap().getPrice());
                        else
                            singleViewHolder.subsPrice.setText(fedd.getCtaModel().getSub1ButtonTitle());
                    } else {
                        singleViewHolder.subsPrice.setVisibility(View.GONE);
                    }
                    displayLocalPricesForFirstSubcriptionRow(s, singleViewHolder);

                } else if ("print".equals(sub1Type)) {
                    // print, subscribe and register show the fixed words Free, Login and Register
                    // unless a sub1 button title is configured; print is matched exactly, the
                    // other two ignoring case.
                    singleViewHolder.subsPrice.setVisibility(View.VISIBLE);
                    singleViewHolder.subsPrice.setText(TextUtils.isEmpty(fedd.getCtaModel().getSub1ButtonTitle()) ? "Free" : fedd.getCtaModel().getSub1ButtonTitle());
                } else if ("subscribe".equalsIgnoreCase(sub1Type)) {
                    singleViewHolder.subsPrice.setVisibility(View.VISIBLE);
                    singleViewHolder.subsPrice.setText(TextUtils.isEmpty(fedd.getCtaModel().getSub1ButtonTitle()) ? "Login" : fedd.getCtaModel().getSub1ButtonTitle());
                } else if ("register".equalsIgnoreCase(sub1Type)) {
                    singleViewHolder.subsPrice.setVisibility(View.VISIBLE);
                    singleViewHolder.subsPrice.setText(TextUtils.isEmpty(fedd.getCtaModel().getSub1ButtonTitle()) ? "Register" : fedd.getCtaModel().getSub1ButtonTitle());
                } else {
                    // Any other sub1Type is taken as a subscription identifier and looked up in
                    // the feed; an identifier with no match hides the price button.
                    Subscriptions subscritpionToDisplay = AppUtils.getSubscritpionOnTheBasisOfIdentifier(fedd.getSubscriptions(), sub1Type);
                    if (subscritpionToDisplay != null) {
                        singleViewHolder.subsPrice.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(fedd.getCtaModel().getSub1ButtonTitle()))
                            singleViewHolder.subsPrice.setText(AppConstants.CURRENCY_SYMBOL + subscritpionToDisplay.getIap().getPrice());
                        else
                            singleViewHolder.subsPrice.setText(fedd.getCtaModel().getSub1ButtonTitle());
                    } else {
                        singleViewHolder.subsPrice.setVisibility(View.GONE);
                    }
                    displayLocalPricesForFirstSubcriptionRow(subscritpionToDisplay, singleViewHolder);
                }

                SplitterBean dataToDisplay;
                // isIAPAvailable comes from AppFeedManager.isIapAvail in populateFeaturedDetail
                // and picks the locked variant of the sub1 text.
                if (isIAPAvailable) {
                    dataToDisplay = ((MainActivity) context).getLockedSub1Text();
                } else {
                    dataToDisplay = ((MainActivity) context).getSub1Text();
                }
                if (!TextUtils.isEmpty(dataToDisplay.getLeftContentPart())) {
                    singleViewHolder.subsLabel.setVisibility(View.VISIBLE);
                    singleViewHolder.subsLabel.setText(dataToDisplay.getLeftContentPart());
                }
                if (!TextUtils.isEmpty(dataToDisplay.getRightContentPart())) {
                    singleViewHolder.subsRightLabel.setVisibility(View.VISIBLE);
                    singleViewHolder.subsRightLabel.setText(dataToDisplay.getRightContentPart());
                }

                ((MainActivity) context).setContentDescription(singleViewHolder.subsContainer,
                        singleViewHolder.subsPrice,
                        singleViewHolder.subsLabel,
                        singleViewHolder.subsRightLabel);
            }
        }
    }

    /**
     * Handles a tap on a regular cell's image. It records newPosition and works out whether the
     * item can be shown offline. Online with metering, the tap is routed with metering on whatever
     * the lock state; online without metering, unlocked items are routed and locked ones show the
     * locked message. Offline, only offline-available content or menus are routed, with no lock
     * check, and anything else shows the no-internet alert.
     */
    public void regularViewClickEvent(Menu item, int position, boolean isFromInter) {
        boolean isLocked = ((MainActivity) context).isExpired(item);
        Menu parentMenuInHierrachy;
        boolean isOfflineContentAvail = false;
        // newPosition must be set before callImageClickHandle runs, because handleImageClick reads
        // it when opening the web viewer.
        newPosition = oldList.indexOf(item);
        parentMenuInHierrachy = AppFeedManager.getParent(item.getIdentifier());
        // A menu is checked against its own Hpubs folder; any other type is checked against the
        // folder of its parent in the hierarchy.
        if (item != null && item.getType() != null) {
            if (item.getType().equalsIgnoreCase("menu"))
                parentMenuInHierrachy = item;
            String path = FileManager.getFolderOnExternalDirectory("Hpubs/" + parentMenuInHierrachy.getIdentifier()).getAbsolutePath();
            File file = new File(path + "/book.json");
            if (file.exists()) {
                // With book.json present, the folder counts as offline content only when it holds
                // more than one entry: book.json plus one chapter file gives 2 and passes,
                // book.json alone gives 1 and fails.
                isOfflineContentAvail = FileManager.getFolderOnExternalDirectory("Hpubs/" + parentMenuInHierrachy.getIdentifier()).listFiles().length > 1;
            }
            // A pdf also counts as offline when Pdfs/<identifier>.pdf exists, whatever the hpub
            // check found.
            if (item.getType().equalsIgnoreCase("pdf")) {
                String pdfPath = FileManager.getFolderOnExternalDirectory("Pdfs/").getAbsolutePath();
                file = new File(pdfPath, item.getIdentifier() + ".pdf");
                if (file.exists()) {
                    isOfflineContentAvail = true;
                }
            }
        }
        if (AppUtils.isInternetAvailableOnDevice()) {
            if (MeteringManager.isMeteringExist()) {
                callImageClickHandle(position, item, true, isFromInter);
            } else {
                if (!isLocked) {
                    callImageClickHandle(position, item, false, isFromInter);
                } else {
                    CtaUtils.handleLockedItemClickMessage((MainActivity) context, item);
                }
            }
        } else {
            // Offline, lock state is not checked, and menus proceed even without downloaded
            // content.
            if (isOfflineContentAvail == true || "menu".equalsIgnoreCase(item.getType())) {
                if (MeteringManager.isMeteringExist()) {
                    callImageClickHandle(position, item, true, isFromInter);
                } else {
                    callImageClickHandle(position, item, false, isFromInter);
                }
            } else {
                UiUtil.showAlertDialog(((MainActivity) context), context.getString(R.string.no_internet_msg), false);
            }
        }
    }

    /**
     * Handles a tap on the featured image. Deeplink items go straight to
     * MainActivity.deepLinkHandlingForHPub with the passed position, which is the only use of that
     * argument. Other items follow the same offline, metering and lock rules as
     * regularViewClickEvent, but are routed with their own index in list found by indexOf.
     */
    public void singleViewClickEvent(Menu item, int position, boolean isFromInter) {
        boolean isLocked = ((MainActivity) context).isExpired(item);

        if (item.getType().equals("deeplink")) {
            Menu currentItem = (Menu) item;
            ((MainActivity) context).deepLinkHandlingForHPub(currentItem, position, context);
        } else {
            // newPosition is refreshed here before routing, since SingleViewHolder.onClick passed
            // in the value left by an earlier tap.
            newPosition = oldList.indexOf(item);
            int listPosition = list.indexOf(item);
            Menu parentMenuInHierrachy;
            boolean isOfflineContentAvail = false;
            parentMenuInHierrachy = AppFeedManager.getParent(item.getIdentifier());
            if (item != null && item.getType() != null) {
                if (item.getType().equalsIgnoreCase("menu"))
                    parentMenuInHierrachy = item;
                String path = FileManager.getFolderOnExternalDirectory("Hpubs/" + parentMenuInHierrachy.getIdentifier()).getAbsolutePath();
                File file = new File(path + "/book.json");
                if (file.exists()) {
                    isOfflineContentAvail = FileManager.getFolderOnExternalDirectory("Hpubs/" + parentMenuInHierrachy.getIdentifier()).listFiles().length > 1;
                }
                if (item.getType().equalsIgnoreCase("pdf")) {
                    String pdfPath = FileManager.getFolderOnExternalDirectory("Pdfs/").getAbsolutePath();
                    file = new File(pdfPath, item.getIdentifier() + ".pdf");
                    if (file.exists()) {
                        isOfflineContentAvail = true;
                    }
                }
            }
            // listPosition is used for routing because callImageClickHandle and handleImageClick
            // read list by that index.
            if (AppUtils.isInternetAvailableOnDevice()) {
                if (MeteringManager.isMeteringExist()) {
                    callImageClickHandle(listPosition, item, true, isFromInter);
                } else {
                    if (!isLocked) {
                        callImageClickHandle(listPosition, item, false, isFromInter);
                    } else {
                        CtaUtils.handleLockedItemClickMessage((MainActivity) context, item);
                    }
                }
            } else {
                if (isOfflineContentAvail == true || "menu".equalsIgnoreCase(item.getType())) {
                    if (MeteringManager.isMeteringExist()) {
                        callImageClickHandle(listPosition, item, true, isFromInter);
                    } else {
                        callImageClickHandle(listPosition, item, false, isFromInter);
                    }
                } else {
                    UiUtil.showAlertDialog(((MainActivity) context), context.getString(R.string.no_internet_msg), false);

                }
            }
        }
    }

    /**
     * Caps a box's width-to-height ratio at 1.2 by shrinking the height to width / 1.2; narrower
     * boxes keep their height. The int cast truncates, so width 601 gives 500. Height 0 with a
     * positive width gives an infinite ratio and returns width / 1.2; width and height both 0 give
     * NaN, which fails the comparison and returns 0.
     */
    public int getHeight(int height, int width) {
        double s = (float) width / height;
        if (s > 1.2) {
            return (int) (width / 1.2);
        }
        return height;
    }

    /**
     * Ids equal positions, which setHasStableIds(true) in the constructor relies on; after an
     * insertion or removal, an item takes the id of whatever position it now holds.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Common base type so the adapter can be declared over one holder class; onBindViewHolder
     * tells the two subclasses apart with instanceof.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {

        public MainViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Views of a regular grid cell, bound by ButterKnife. One OnClickListener serves the price
     * buttons, the download icon, the image and the offline badge, dispatching on view id in
     * onClick, and the holder's adapter position picks the item from list.
     */
    public class RegularViewHolder extends MainViewHolder implements View.OnClickListener {
        @BindView(R.id.gridTitle)
        TextView gridTitle;
        @BindView(R.id.description)
        TextView description;
        @BindView(R.id.gridImage)
        MazImageView imageView;
        @BindView(R.id.linearLayout)
        LinearLayout linearLayout;
        @BindView(R.id.textFreeAccess)
        TextView textViewTimeRemaining;
        @BindView(R.id.download)
        ImageView downloadIcon;
        @BindView(R.id.progressBar)
        ProgressBar progressBar;
        @BindView(R.id.offlineAvail)
        LinearLayout offlineAvailContainer;
        @BindView(R.id.downloading)
        TextView downloading_for_offline;
        @BindView(R.id.iapContainer)
        LinearLayout iapContainer;
        @BindView(R.id.iapText)
        TextView iapLockText;
        @BindView(R.id.textViewIapPrice)
        TextView iapButton;
        @BindView(R.id.subsContainer)
        LinearLayout subsContainer;
        @BindView(R.id.subsText)
        TextView subsLockText;
        @BindView(R.id.textViewSubsPrice)
        TextView subsButton;
        @BindView(R.id.subtitle)
        TextView subTitle;
        @BindView(R.id.time_view_layout)
        RelativeLayout time_view_layout;

        @BindView(R.id.tv_time_view_left)
        TextView tv_time_view_left;
        @BindView(R.id.tv_time_view_price_text)
        TextView tv_time_view_price_text;
        @BindView(R.id.tv_time_view_right)
        TextView tv_time_view_right;

        public RegularViewHolder(View inflate) {
            super(inflate);
            ButterKnife.bind(this, inflate);


            // The image takes the adapter's regular width and capped height, whatever the item's
            // own declared size.
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            imageView.setLayoutParams(layoutParams);


            // The progress bar is 2dp tall and as wide as the image, plus 20dp on phones; for
            // example a 500px image at density 2 gives 500 + 40 = 540px.
            int padding = Math.round(AppUtils.dipToPixels(context, 20));
            int progressBarHeight = Math.round(AppUtils.dipToPixels(context, 2));
            int progressBarwidth = width;
            if (AppUtils.isSmartPhone(context)) {
                progressBarwidth += padding;
            }
            layoutParams = progressBar.getLayoutParams();
            layoutParams.width = progressBarwidth;
            layoutParams.height = progressBarHeight;
            progressBar.setLayoutParams(layoutParams);
            // On larger screens the text column is fixed to the image height, the same height the
            // description line budget in populateNonFeaturedDetail is computed from.
            if (!AppUtils.isSmartPhone(context)) {
                int linearLayoutHeight = height;
                layoutParams = linearLayout.getLayoutParams();
                layoutParams.height = linearLayoutHeight;
                linearLayout.setLayoutParams(layoutParams);
            }
            // Light themes tint the download icon with the theme tint colour.
            if (ColorUtils.isLightColorTheme()) {
                ImageViewCompat.setImageTintList(downloadIcon, ColorStateList.valueOf(ColorUtils.getTintColor()));
            }

            // Listeners are attached once here; onClick looks up the item by adapter position at
            // tap time, so rebinding does not need to attach them again.
            iapButton.setOnClickListener(this);
            subsButton.setOnClickListener(this);
            downloadIcon.setOnClickListener(this);
            imageView.setOnClickListener(this);
            offlineAvailContainer.setOnClickListener(this);


        }


        /**
         * Shows the metering row for a locked item. No views yet with free views available shows
         * the full text with the total; some views but fewer than the allowance shows the
         * remaining text with the difference. Otherwise, including an allowance of 0, it shows the
         * complete text, using its value when it has no delimiter and
         * MainActivity.getResetAfterDate when it does.
         */
        private void handleViewCount(ViewModel viewModel, Context context) {
            time_view_layout.setVisibility(View.VISIBLE);
            tv_time_view_price_text.setVisibility(View.VISIBLE);
            SplitterBean dataToDisplay;
            if (MeteringManager.getViewedCount() == 0 && viewModel.getFreeViews() > 0) {
                dataToDisplay = ((MainActivity) context).getFullTextData();
                tv_time_view_price_text.setText(String.valueOf(viewModel.getFreeViews()));
            } else if (MeteringManager.getViewedCount() > 0 && MeteringManager.getViewedCount() < viewModel.getFreeViews()) {
                dataToDisplay = ((MainActivity) context).getRemainingTextData();
                // Example: 5 free views with 2 already viewed shows 3.
                int freeView = viewModel.getFreeViews() - MeteringManager.getViewedCount();
                if (freeView > 0) {
                    tv_time_view_price_text.setText(String.valueOf(freeView));
                }
            } else {
                MainActivity activity = (MainActivity) context;
                dataToDisplay = activity.getCompleteTextData();
                if (!dataToDisplay.isDelimeterAvailable()) {
                    tv_time_view_price_text.setText(dataToDisplay.getValue());

                } else {
                    tv_time_view_price_text.setText(((MainActivity) context).getResetAfterDate());
                }
            }
            // Each side label is shown only when its part is non-empty and is tinted in light
            // themes; the row and its three texts are then passed to
            // MainActivity.setContentDescription.
            if (!TextUtils.isEmpty(dataToDisplay.getLeftContentPart())) {
                tv_time_view_left.setVisibility(View.VISIBLE);
                if (ColorUtils.isLightColorTheme()) {
                    tv_time_view_left.setTextColor(ColorUtils.getTintColor());
                }
                tv_time_view_left.setText(dataToDisplay.getLeftContentPart());
            }
            if (!TextUtils.isEmpty(dataToDisplay.getRightContentPart())) {
                tv_time_view_right.setVisibility(View.VISIBLE);
                if (ColorUtils.isLightColorTheme()) {
                    tv_time_view_right.setTextColor(ColorUtils.getTintColor());
                }
                tv_time_view_right.setText(dataToDisplay.getRightContentPart());
            }

            ((MainActivity) context).setContentDescription(time_view_layout,
                    tv_time_view_price_text,
                    tv_time_view_left,
                    tv_time_view_right);

        }

        /**
         * Replaces the view's text with the store price for the item's IAP identifier when the
         * AppConstants flag is false and the price list holds one; otherwise the text set by the
         * caller stays.
         */
        private void displayLocalPrice(Menu item, TextView view) {
            if (!AppConstants.isAmazon) {
                if (item.getMenuAccess() != null && item.getMenuAccess().getIap() != null && CachingManager.getPriceList() != null && CachingManager.getPriceList().size() > 0) {
                    String price = CachingManager.getPriceList().get(item.getMenuAccess().getIap().getIdentifier());
                    if (price != null) {
                        view.setText(price);
                    }
                }
            }
        }

        /**
         * Binds a regular cell: button colours, image and its scaling, the title, and on larger
         * screens a subtitle and a height-limited description. For contentType 0 or pdf items it
         * then shows purchase prompts and counters for locked items, or download, progress and
         * offline state for unlocked ones; other content hides all of these.
         */
        private void populateNonFeaturedDetail(Menu item, Book book) {
            // Colours are applied again on every bind: lock texts use the tint colour in light
            // themes and the feed's primary colour otherwise, and both buttons take CTA colours
            // and a stroke from MainActivity.
            if (ColorUtils.isLightColorTheme()) {
                iapLockText.setTextColor(ColorUtils.getTintColor());
            } else {
                iapLockText.setTextColor(CachingManager.getColor(CachingManager.getAppFeed().getPrimaryColor()));
            }
            AppUtils.setCTAColorForTap(iapButton);
            iapButton.setTextColor(((MainActivity) context).getCtaBackGroundColor());
            ((MainActivity) context).setStrokeColor(iapButton);


            if (ColorUtils.isLightColorTheme()) {
                subsLockText.setTextColor(ColorUtils.getTintColor());
            } else {
                subsLockText.setTextColor(CachingManager.getColor(CachingManager.getAppFeed().getPrimaryColor()));
            }
            AppUtils.setCTAColorForTap(subsButton);
            subsButton.setTextColor(((MainActivity) context).getCtaBackGroundColor());
            ((MainActivity) context).setStrokeColor(subsButton);

            // Center-crop is set only when both declared item dimensions are positive, both differ
            // from the cell's, and the aspect ratios differ by more than 10%. Example: an item of
            // 1000x400 (2.5) in a 500x400 cell (1.25) gives 0.5, below 0.9, so it crops; an item
            // of 400x300 (1.33) gives about 0.94 and keeps the layout's scale type.
            if (!AppUtils.isEmpty(item) && item.getWidth() > 0 && item.getHeight() > 0 && width != item.getWidth() &&
                    height != item.getHeight()) {
                double itemRatio = (float) item.getWidth() / (float) item.getHeight();
                double gridItemRatio = (double) width / (double) height;
                double ratioCheck = gridItemRatio / itemRatio;
                if (ratioCheck > 1.1 || ratioCheck < 0.9)
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // The size variant is picked against getSingleWidth; loadImage then fits it into the
            // regular width and height.
            String customSize = ImageCoverHandler.getBestImageUrl(item.getSizes(), getSingleWidth, item.getImage());
            ImageCoverHandler.loadImage(item.getImage(), customSize, imageView, width, height);
            imageView.setContentDescription(item.getImageAltTag());
            if (!TextUtils.isEmpty(item.getTitle())) {
                gridTitle.setVisibility(View.VISIBLE);
                gridTitle.setText(item.getTitle());
            } else {
                gridTitle.setVisibility(View.GONE);
            }
            // Subtitle and description are only filled on larger screens; phones leave them as the
            // layout defines them.
            if (!AppUtils.isSmartPhone(context)) {
                if (!TextUtils.isEmpty(item.getSubtitle())) {
                    subTitle.setVisibility(View.VISIBLE);
                    subTitle.setText(item.getSubtitle());
                } else {
                    subTitle.setVisibility(View.GONE);
                }
                description.setText(item.getSummary());

                // A limit measured by an earlier cell is applied at once, so this cell starts with
                // it before its own listener runs after layout.
                if (regularMaxLines != -1) {
                    description.setMaxLines(regularMaxLines);
                }
                // dp kept for padding and the text above the description: 41, plus 30 for a
                // visible title and 24 for a visible subtitle. Example: both visible gives 95dp,
                // 190px at density 2; with a height of 400px and a 38px line height, (400 - 190) /
                // 38 = 5.5, truncated to 5 lines.
                int constantToMinus = 41;
                if (gridTitle.getVisibility() == View.VISIBLE) {
                    constantToMinus = constantToMinus + 30;
                }
                if (subTitle.getVisibility() == View.VISIBLE) {
                    constantToMinus = constantToMinus + 24;
                }
                final int finalPToMinus = constantToMinus;
                description.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // The listener removes itself first, so it measures only once per
                                // bind.
                                description.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                int universalPadding = Math.round(AppUtils.dipToPixels(context, finalPToMinus));
                                float extra = description.getLineHeight();
                                // Stores the result in the shared regularMaxLines, so later binds
                                // start from this measurement.
                                regularMaxLines = (int) ((height - universalPadding) / extra);

                                if (description.getLineCount() != regularMaxLines) {
                                    description.setMaxLines(regularMaxLines);
                                }
                            }
                        });
                description.setEllipsize(TextUtils.TruncateAt.END);
            }

            // Lock and download UI apply to every type when contentType is 0, otherwise only to
            // pdf items.
            if (contentType == 0 || item.getType().equalsIgnoreCase("pdf")) {
                // Locked items first hide the counter views and clear their texts, so text from an
                // earlier bind does not stay visible.
                if (((MainActivity) context).mPurchaseHelper.isLocked(item)) {
                    textViewTimeRemaining.setVisibility(View.GONE);
                    time_view_layout.setVisibility(View.GONE);

                    tv_time_view_left.setVisibility(View.GONE);
                    tv_time_view_price_text.setVisibility(View.GONE);

                    tv_time_view_right.setVisibility(View.GONE);

                    tv_time_view_left.setText("");
                    tv_time_view_price_text.setText("");
                    tv_time_view_right.setText("");

                    // An item with its own IAP shows the unlock row with its label and a dollar
                    // price that displayLocalPrice may replace, and hides every download control.
                    if (item.getMenuAccess() != null && item.getMenuAccess().getIap() != null) {
                        iapContainer.setVisibility(View.VISIBLE);
                        subsContainer.setVisibility(View.GONE);
                        textViewTimeRemaining.setVisibility(View.VISIBLE);
                        iapButton.setTag(item);
                        iapLockText.setText("Unlock " + item.getLabel());
                        iapButton.setText("$ " + item.getMenuAccess().getIap().getPrice());
                        displayLocalPrice(item, iapButton);
                        downloadIcon.setVisibility(View.GONE);
                        downloading_for_offline.setVisibility(View.GONE);
                        offlineAvailContainer.setVisibility(View.GONE);
                        textViewTimeRemaining.setVisibility(View.GONE);
                        // With metering, the free-view row replaces the time text; without it, a
                        // timed item shows a countdown from the videogrid CtaUtils and an untimed
                        // one shows LOCKED in grey.
                        if (MeteringManager.isMeteringExist()) {
                            // metering handling.
                            textViewTimeRemaining.setVisibility(View.GONE);
                            handleViewCount(ApplicationCache.getInstance().getFeed().getCtaModel().getMetering(), context);
                        } else {

                            if (item.getMenuAccess() != null) {
                                if (item.getMenuAccess().getTimed() != 0) {
                                    textViewTimeRemaining.setVisibility(View.VISIBLE);
                                    core2.maz.com.core2.ui.themes.videogrid.CtaUtils.showCounterForLockedFeedGrid(item, textViewTimeRemaining, false, context);
                                } else {
                                    textViewTimeRemaining.setVisibility(View.VISIBLE);
                                    textViewTimeRemaining.setText("LOCKED");
                                    textViewTimeRemaining.setTextColor(Color.parseColor("#717171"));
                                }
                            }
                        }
                    } else if (CachingManager.getAppFeed().getSubscriptions() != null && !CachingManager.getAppFeed().getSubscriptions().isEmpty()) {
                        // Without an item IAP but with feed subscriptions, the subscription prompt
                        // shows the best-value price; it is hidden for active print subscribers
                        // and when getSub1Type is empty.
                        iapContainer.setVisibility(View.GONE);
                        downloadIcon.setVisibility(View.GONE);
                        String subscriptionPriceType = ((MainActivity) context).getSub1Type();
                        if (((MainActivity) context).isActivePrintSubscription()) {
                            subsContainer.setVisibility(View.GONE);
                        } else {
                            if (TextUtils.isEmpty(subscriptionPriceType)) {
                                subsContainer.setVisibility(View.GONE);
                            } else {
                                subsButton.setTag(item);
                                Subscriptions subscriptionToDisplay;
                                subscriptionToDisplay = AppUtils.getBestValue(CachingManager.getAppFeed().getSubscriptions());
                                subsContainer.setVisibility(View.VISIBLE);
                                textViewTimeRemaining.setVisibility(View.VISIBLE);
                                subsLockText.setText("Subscribe");

                                subsButton.setText("$ " + subscriptionToDisplay.getIap().getPrice());
                                displayLocalPrice(item, subsButton);
                            }
                        }

                        // Same metering choice as the IAP branch, but a timed item shows whole
                        // minutes from getTimed() / 60 with integer division, so 300 gives 5 and
                        // 90 gives 1.
                        if (MeteringManager.isMeteringExist()) {
                            // metering handling.
                            textViewTimeRemaining.setVisibility(View.GONE);
                            handleViewCount(ApplicationCache.getInstance().getFeed().getCtaModel().getMetering(), context);

                        } else {

                            if (item.getMenuAccess() != null) {
                                if (item.getMenuAccess().getTimed() != 0) {
                                    int minutes = item.getMenuAccess().getTimed() / 60;
                                    textViewTimeRemaining.setText(minutes + " Minutes of free access");
                                } else {
                                    textViewTimeRemaining.setText("LOCKED");
                                    textViewTimeRemaining.setTextColor(Color.parseColor("#717171"));
                                }
                            }
                        }
                    }
                } else {
                    // show unlocked text data
                    iapContainer.setVisibility(View.GONE);
                    subsContainer.setVisibility(View.GONE);
                    textViewTimeRemaining.setVisibility(View.GONE);
                    time_view_layout.setVisibility(View.GONE);


                    // Unlocked items hide every purchase prompt and counter and start the bar at 0
                    // before the download state is decided.
                    progressBar.setProgress(0);
                    // With a parsed book, the cell is offline-ready when the first chapter's file
                    // exists in the hpub folder; otherwise the in-progress or download-icon state
                    // applies.
                    if (book != null && book.getChapters() != null) {
                        Chapter firstChapter = book.getChapters().get(0);
                        String imageUrl = firstChapter.getUrl();
                        String hpubFolderPath = FileManager.getFolderOnExternalDirectory("Hpubs/" + item.getIdentifier()).getAbsolutePath();
                        File imageFile = new File(hpubFolderPath + "/" + imageUrl);
                        if (imageFile.exists()) {
                            offlineAvailContainer.setVisibility(View.VISIBLE);
                            downloadIcon.setVisibility(View.GONE);
                            downloading_for_offline.setVisibility(View.GONE);

                        } else {
                            handleRegularDownloadProgressUI(item);
                        }

                    } else {
                        // Without a book, a menu with an hpub URL gets the download state and one
                        // without has no download controls. A pdf gets the download state, then
                        // switches to the offline badge when its file exists and no download is
                        // tracked for it. Other types only hide the download icon.
                        String type = item.getType();
                        switch (type) {
                            case "menu":
                                if (item.getHpubUrl() != null) {
                                    handleRegularDownloadProgressUI(item);
                                } else {

                                    downloading_for_offline.setVisibility(View.GONE);
                                    offlineAvailContainer.setVisibility(View.GONE);
                                    downloadIcon.setVisibility(View.GONE);
                                }
                                break;
                            case "pdf":
                                handleRegularDownloadProgressUI(item);
                                String pdfPath = FileManager.getFolderOnExternalDirectory("Pdfs/").getAbsolutePath();
                                File file = new File(pdfPath, item.getIdentifier() + ".pdf");
                                if (file.exists()) {
                                    if (!AppFeedManager.progressMap.containsKey(item.getIdentifier())) {
                                        offlineAvailContainer.setVisibility(View.VISIBLE);
                                        downloadIcon.setVisibility(View.GONE);
                                        downloading_for_offline.setVisibility(View.GONE);
                                    }
                                }
                                break;
                            default:
                                downloadIcon.setVisibility(View.GONE);
                                break;
                        }

                    }

                    // Progress comes from the shared AppFeedManager.progressMap keyed by
                    // identifier. A value above 99 counts as finished: the entry is removed, the
                    // bar reset and the offline badge shown, so 100 completes while 99 still shows
                    // the bar at 99.
                    if (!AppFeedManager.progressMap.isEmpty() && AppFeedManager.progressMap.containsKey(item.getIdentifier())) {
                        int percent = AppFeedManager.progressMap.get(item.getIdentifier());
                        progressBar.setProgress(percent);
                        if (progressBar.getProgress() > 99) {
                            AppFeedManager.progressMap.remove(item.getIdentifier());
                            progressBar.setProgress(0);
                            offlineAvailContainer.setVisibility(View.VISIBLE);
                            downloadIcon.setVisibility(View.GONE);
                            downloading_for_offline.setVisibility(View.GONE);
                        }
                    } else {
                        progressBar.setProgress(0);
                    }
                }
            } else {
                // Content outside the lock rules shows no purchase, counter, offline or download
                // views.
                iapContainer.setVisibility(View.GONE);
                subsContainer.setVisibility(View.GONE);
                textViewTimeRemaining.setVisibility(View.GONE);
                offlineAvailContainer.setVisibility(View.GONE);
                time_view_layout.setVisibility(View.GONE);

                downloadIcon.setVisibility(View.GONE);

            }

        }

        /**
         * A tracked download shows only the downloading label; otherwise the download icon appears
         * only when the item's showDownload flag is set, and the offline badge is hidden in both
         * cases.
         */
        private void handleRegularDownloadProgressUI(Menu item) {
            if (!AppFeedManager.progressMap.isEmpty() && AppFeedManager.progressMap.containsKey(item.getIdentifier())) {
                downloading_for_offline.setVisibility(View.VISIBLE);
                offlineAvailContainer.setVisibility(View.GONE);
                downloadIcon.setVisibility(View.GONE);
            } else {
                downloading_for_offline.setVisibility(View.GONE);
                offlineAvailContainer.setVisibility(View.GONE);
                if (item.isShowDownload()) {
                    downloadIcon.setVisibility(View.VISIBLE);
                } else {
                    downloadIcon.setVisibility(View.GONE);
                }

            }
        }

        @Override
        public void onClick(View view) {
            // Taps are ignored when the holder has no adapter position or its position is past the
            // end of list, which RecyclerView allows while the data is changing.
            if (list != null && getAdapterPosition() != RecyclerView.NO_POSITION && getAdapterPosition() < list.size()) {
                Menu item = list.get(getAdapterPosition());
                boolean isExpired = ((MainActivity) context).isExpired(item);
                switch (view.getId()) {
                    case R.id.download: {
                        // Deeplink items are handed to MainActivity.deepLinkHandlingForHPub
                        // instead of being downloaded.
                        if (item.getType().equals("deeplink")) {
                            ((MainActivity) context).deepLinkHandlingForHPub(item, getAdapterPosition(), context);
                            return;
                        }
                        // The icon swaps to the downloading label only when DownloadUtils reports
                        // that a download started.
                        boolean isDownloading = DownloadUtils.handleDownLoadAction(item, context, false);
                        if (isDownloading) {
                            downloadIcon.setVisibility(View.GONE);
                            downloading_for_offline.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                    case R.id.gridImage: {
                        regularViewClickEvent(item, getAdapterPosition(), false);
                    }
                    break;
                    // Buys the item's own IAP as an inapp product after passing its price to
                    // MainActivity for analytics.
                    case R.id.textViewIapPrice: {
                        ((MainActivity) context).saveInAppPurchaseInfoToSendGA(view, item.getMenuAccess().getIap().getPrice());
                        ((MainActivity) context).mPurchaseHelper.startPurchaseProcess(((MainActivity) context), item.getMenuAccess().getIap().getIdentifier(), "inapp", false);
                    }
                    break;
                    case R.id.textViewSubsPrice: {
                        Subscriptions subscriptionToDisplay;
                        // The subscription button buys the feed's best-value subscription, passing
                        // the inapp product type string.
                        subscriptionToDisplay = AppUtils.getBestValue(CachingManager.getAppFeed().getSubscriptions());
                        ((MainActivity) context).saveSubscriptionInfoToSendGA(view, subscriptionToDisplay.getIap().getPrice());
                        ((MainActivity) context).mPurchaseHelper.startPurchaseProcess(((MainActivity) context), subscriptionToDisplay.getIap().getIdentifier(), "inapp", false);
                    }
                    break;
                    case R.id.offlineAvail:

                        // The offline badge removes the downloaded copy; DownloadUtils receives
                        // the badge and the icon views along with the item.
                        DownloadUtils.deleteDownloadedFile(item, offlineAvailContainer, downloadIcon, context);
                        break;
                }
            }
        }

    }

    /**
     * Views of the featured cell at position 0, bound by ButterKnife. Besides the regular cell's
     * parts it has an IAP row, a first and a second subscription row, a time counter and a
     * metering row. Colours and typefaces are set once in the constructor, since a holder is only
     * reused for its own position.
     */
    public class SingleViewHolder extends MainViewHolder implements View.OnClickListener {


        @BindView(R.id.gridTitle)
        TextView title;
        @BindView(R.id.description)
        TextView description;
        @BindView(R.id.gridImageSingleItem)
        MazImageView imageView;
        @BindView(R.id.download)
        ImageView download;
        @BindView(R.id.progressBar)
        ProgressBar progressBar;
        @BindView(R.id.offlineAvail)
        LinearLayout offlineAvailContainer;
        @BindView(R.id.subtitles)
        TextView subTitle;
        @BindView(R.id.downloading)
        TextView downloading;

        @BindView(R.id.relativeLayoutInAppContainer)
        RelativeLayout iapContainer;
        @BindView(R.id.textViewInAppPrice)
        TextView iapPrice;
        @BindView(R.id.textViewInAppLabel)
        TextView iapLabel;
        @BindView(R.id.textViewIapRightLabel)
        TextView iapRightLabel;

        @BindView(R.id.relativeLayoutSubsContainer)
        RelativeLayout subsContainer;
        @BindView(R.id.textViewSubsPrice)
        TextView subsPrice;
        @BindView(R.id.textViewSubsLeftLabel)
        TextView subsLabel;
        @BindView(R.id.textViewSubsRightLabel)
        TextView subsRightLabel;

        @BindView(R.id.textViewTimeCounter)
        TextView textViewTimeCounter;

        @BindView(R.id.time_view_layout)
        RelativeLayout time_view_layout;
        @BindView(R.id.tv_time_view_left)
        TextView tv_time_view_left;
        @BindView(R.id.tv_time_view_price_text)
        TextView tv_time_view_price_text;
        @BindView(R.id.tv_time_view_right)
        TextView tv_time_view_right;


        @BindView(R.id.subscriptionSecondLayout)
        RelativeLayout subscriptionSecondLayout;

        @BindView(R.id.tv_subscriptionSecond_left)
        TextView tv_subscriptionSecond_left;
        @BindView(R.id.tv_subscriptionSecond_price_text)
        TextView tv_subscriptionSecond_price_text;
        @BindView(R.id.tv_subscriptionSecond_right)
        TextView tv_subscriptionSecond_right;

        @BindView(R.id.CtaContainer)
        RelativeLayout CtaContainer;

        public SingleViewHolder(View inflate) {
            super(inflate);
            ButterKnife.bind(this, inflate);
            // The image takes the featured width and the capped featured height.
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = getSingleWidth;
            layoutParams.height = singleHeight;
            imageView.setLayoutParams(layoutParams);


            // Unlike the regular cell, the progress bar always adds 20dp to the image width, on
            // phones too.
            int padding = Math.round(AppUtils.dipToPixels(context, 20));
            int progressBarHeight = Math.round(AppUtils.dipToPixels(context, 2));
            int progressBarwidth = getSingleWidth;
            progressBarwidth += padding;
            layoutParams = progressBar.getLayoutParams();
            layoutParams.width = progressBarwidth;
            layoutParams.height = progressBarHeight;
            progressBar.setLayoutParams(layoutParams);

            if (ColorUtils.isLightColorTheme()) {
                ImageViewCompat.setImageTintList(download, ColorStateList.valueOf(ColorUtils.getTintColor()));
            }

            progressBar.setTag(getAdapterPosition());
            download.setTag(getAdapterPosition());
            // Listeners are attached once; onClick reads the item from list at tap time.
            offlineAvailContainer.setOnClickListener(this);
            imageView.setOnClickListener(this);
            download.setOnClickListener(this);
            iapPrice.setOnClickListener(this);
            subsPrice.setOnClickListener(this);
            tv_subscriptionSecond_price_text.setOnClickListener(this);
            // The time counter is black and bold whatever the theme.
            textViewTimeCounter.setTextColor(CachingManager.getColor("#000000"));
            textViewTimeCounter.setTypeface(Typeface.DEFAULT_BOLD);


            // Side labels in every row use the theme tint colour in light themes and the feed's
            // primary colour otherwise; price buttons get CTA colours, tap colours and a stroke
            // from MainActivity, all in bold.
            if (ColorUtils.isLightColorTheme()) {
                tv_time_view_left.setTextColor(ColorUtils.getTintColor());
            } else {
                tv_time_view_left.setTextColor(CachingManager.getColor(CachingManager.getAppFeed().getPrimaryColor()));
            }
            tv_time_view_left.setTypeface(Typeface.DEFAULT_BOLD);

            if (ColorUtils.isLightColorTheme()) {
                tv_time_view_right.setTextColor(ColorUtils.getTintColor());
            } else {
                tv_time_view_right.setTextColor(CachingManager.getColor(CachingManager.getAppFeed().getPrimaryColor()));
            }
            tv_time_view_right.setTypeface(Typeface.DEFAULT_BOLD);

            tv_time_view_price_text.setTextColor(((MainActivity) context).getCtaTextColor());
            tv_time_view_price_text.setTypeface(Typeface.DEFAULT_BOLD);

            if (ColorUtils.isLightColorTheme()) {
                iapLabel.setTextColor(ColorUtils.getTintColor());
            } else {
                iapLabel.setTextColor(CachingManager.getColor(CachingManager.getAppFeed().getPrimaryColor()));
            }
            AppUtils.setCTAColorForTap(iapPrice);
            if (ColorUtils.isLightColorTheme()) {
                iapRightLabel.setTextColor(ColorUtils.getTintColor());
            } else {
                iapRightLabel.setTextColor(CachingManager.getColor(CachingManager.getAppFeed().getPrimaryColor()));
            }
            iapPrice.setTextColor(((MainActivity) context).getCtaBackGroundColor());
            ((MainActivity) context).setStrokeColor(iapPrice);
            iapPrice.setTypeface(Typeface.DEFAULT_BOLD);

            if (ColorUtils.isLightColorTheme()) {
                subsLabel.setTextColor(ColorUtils.getTintColor());
            } else {
                subsLabel.setTextColor(CachingManager.getColor(CachingManager.getAppFeed().getPrimaryColor()));
            }
            AppUtils.setCTAColorForTap(subsPrice);
            subsPrice.setTextColor(((MainActivity) context).getCtaBackGroundColor());
            if (ColorUtils.isLightColorTheme()) {
                subsRightLabel.setTextColor(ColorUtils.getTintColor());
            } else {
                subsRightLabel.setTextColor(CachingManager.getColor(CachingManager.getAppFeed().getPrimaryColor()));
            }
            ((MainActivity) context).setStrokeColor(subsPrice);
            subsPrice.setTypeface(Typeface.DEFAULT_BOLD);

            if (ColorUtils.isLightColorTheme()) {
                tv_subscriptionSecond_left.setTextColor(ColorUtils.getTintColor());
            } else {
                tv_subscriptionSecond_left.setTextColor(CachingManager.getColor(CachingManager.getAppFeed().getPrimaryColor()));
            }
            AppUtils.setCTAColorForTap(tv_subscriptionSecond_price_text);

            if (ColorUtils.isLightColorTheme()) {
                tv_subscriptionSecond_right.setTextColor(ColorUtils.getTintColor());
            } else {
                tv_subscriptionSecond_right.setTextColor(CachingManager.getColor(CachingManager.getAppFeed().getPrimaryColor()));
            }
            ((MainActivity) context).setStrokeColor(tv_subscriptionSecond_price_text);
            tv_subscriptionSecond_price_text.setTypeface(Typeface.DEFAULT_BOLD);


        }

        /**
         * Same three metering cases as the regular cell's handleViewCount, but the exhausted case
         * shows the complete text's value, followed by a space and MainActivity.getResetAfterDate
         * when the metering resetAfter is non-zero. Label colours here come from the constructor
         * rather than from a theme check.
         */
        private void handleViewCount(ViewModel viewModel, Context context) {
            time_view_layout.setVisibility(View.VISIBLE);
            tv_time_view_price_text.setVisibility(View.VISIBLE);
            SplitterBean dataToDisplay;
            if (MeteringManager.getViewedCount() == 0 && viewModel.getFreeViews() > 0) {
                dataToDisplay = ((MainActivity) context).getFullTextData();
                tv_time_view_price_text.setText(String.valueOf(viewModel.getFreeViews()));
            } else if (MeteringManager.getViewedCount() > 0 && MeteringManager.getViewedCount() < viewModel.getFreeViews()) {
                dataToDisplay = ((MainActivity) context).getRemainingTextData();
                // Example: 10 free views with 4 viewed shows 6; freeView only guards the branch
                // and the difference is computed again for the text.
                int freeView = viewModel.getFreeViews() - MeteringManager.getViewedCount();
                if (freeView > 0) {
                    tv_time_view_price_text.setText(String.valueOf((viewModel.getFreeViews() - MeteringManager.getViewedCount())));
                }
            } else {
                MainActivity activity = (MainActivity) context;
                dataToDisplay = activity.getCompleteTextData();
                if (viewModel.getResetAfter() == 0) {
                    tv_time_view_price_text.setText(dataToDisplay.getValue());
                } else {
                    tv_time_view_price_text.setText(dataToDisplay.getValue() + " " + activity.getResetAfterDate());
                }
            }
            if (!TextUtils.isEmpty(dataToDisplay.getLeftContentPart())) {
                tv_time_view_left.setVisibility(View.VISIBLE);
                tv_time_view_left.setText(dataToDisplay.getLeftContentPart());
            }
            if (!TextUtils.isEmpty(dataToDisplay.getRightContentPart())) {
                tv_time_view_right.setVisibility(View.VISIBLE);
                tv_time_view_right.setText(dataToDisplay.getRightContentPart());
            }

            ((MainActivity) context).setContentDescription(time_view_layout,
                    tv_time_view_price_text,
                    tv_time_view_left,
                    tv_time_view_right);

        }

        /**
         * Uses the same dp budget as the regular cell, 41 plus 30 for a title and 24 for a
         * subtitle, against singleHeight, and keeps the result local to this cell. Example: only a
         * title visible gives 71dp, 142px at density 2; with a singleHeight of 600px and 40px
         * lines, (600 - 142) / 40 = 11.45, giving 11 lines.
         */
        private void setMaxLinesForDesc() {
            int constantToMinus = 41;
            if (title.getVisibility() == View.VISIBLE) {
                constantToMinus = constantToMinus + 30;
            }
            if (subTitle.getVisibility() == View.VISIBLE) {
                constantToMinus = constantToMinus + 24;
            }
            final int finalPToMinus = constantToMinus;
            description.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Removes itself before measuring, so it runs once per call.
                            description.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            int universalPadding = Math.round(AppUtils.dipToPixels(context, finalPToMinus));
                            float extra = description.getLineHeight();
                            int tmpMaxLines = (int) ((singleHeight - universalPadding) / extra);
                            if (description.getLineCount() != tmpMaxLines) {
                                description.setMaxLines(tmpMaxLines);
                            }
                        }
                    });
        }

        /**
         * Binds the featured cell: title and subtitle on every screen size, the image, and a
         * description limited by setMaxLinesForDesc. For contentType 0 or pdf items it shows
         * purchase rows and counters when locked, or download and offline state when unlocked,
         * then applies download progress and, with metering, hides the counter and purchase rows.
         */
        private void populateFeaturedDetail(Menu item, Book book, SingleViewHolder singleViewHolder) {

            if (!TextUtils.isEmpty(item.getTitle())) {
                title.setVisibility(View.VISIBLE);
                title.setText(item.getTitle());
            } else {
                title.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(item.getSubtitle())) {
                subTitle.setVisibility(View.VISIBLE);
                subTitle.setText(item.getSubtitle());
            } else {
                subTitle.setVisibility(View.GONE);
            }


            String customSize = ImageCoverHandler.getBestImageUrl(item.getSizes(), getSingleWidth, item.getImage());
            ImageCoverHandler.loadImage(item.getImage(), customSize, imageView, getSingleWidth, singleHeight);
            imageView.setContentDescription(item.getImageAltTag());
            // The listener fires after the next layout pass, so setting the summary after
            // registering it does not change what it measures.
            setMaxLinesForDesc();
            description.setEllipsize(TextUtils.TruncateAt.END);
            description.setText(item.getSummary());

            if (contentType == 0 || "pdf".equalsIgnoreCase(item.getType())) {
                // Locked items start by hiding every prompt and clearing the counter texts, then
                // show again only what applies.
                if (((MainActivity) context).mPurchaseHelper.isLocked(item)) {
                    download.setVisibility(View.GONE);
                    downloading.setVisibility(View.GONE);
                    subsContainer.setVisibility(View.GONE);
                    iapContainer.setVisibility(View.GONE);
                    textViewTimeCounter.setVisibility(View.GONE);

                    time_view_layout.setVisibility(View.GONE);


                    tv_time_view_left.setVisibility(View.GONE);
                    tv_time_view_price_text.setVisibility(View.GONE);
                    tv_time_view_right.setVisibility(View.GONE);

                    tv_time_view_left.setText("");
                    tv_time_view_price_text.setText("");
                    tv_time_view_right.setText("");

                    // With metering, the free-view row and the second subscription row are filled;
                    // without it, AppUtils.showCounterForLockedFeed drives the time counter.
                    if (MeteringManager.isMeteringExist()) {
                        // metering handling.
                        handleViewCount(ApplicationCache.getInstance().getFeed().getCtaModel().getMetering(), context);
                        populateFeaturedSubscriptionSecondDetail(item, singleViewHolder);

                    } else {
                        AppUtils.showCounterForLockedFeed(item, textViewTimeCounter, context);
                    }
                    // Special items offer only their IAP. Others show the IAP row when
                    // AppFeedManager.isIapAvail is true, and the first subscription row when the
                    // user has no active subscription and the feed has a best-value subscription.
                    if (item.isSpecial()) {
                        subsContainer.setVisibility(View.GONE);
                        iapContainer.setVisibility(View.VISIBLE);
                        populateFeaturedIapDetail(item, singleViewHolder);
                    } else {
                        Subscriptions subscriptionToDisplay;
                        subscriptionToDisplay = AppUtils.getBestValue(CachingManager.getAppFeed().getSubscriptions());
                        boolean isIAPAvailable = AppFeedManager.isIapAvail(item);
                        if (isIAPAvailable) {
                            iapContainer.setVisibility(View.VISIBLE);
                            populateFeaturedIapDetail(item, singleViewHolder);
                        } else {
                            iapContainer.setVisibility(View.GONE);

                        }
                        if (MainActivity.isActiveSubscription == false && subscriptionToDisplay != null) {
                            subsContainer.setVisibility(View.VISIBLE);
                            populateFeaturedSubscriptionFirstDetail(isIAPAvailable, singleViewHolder, item);

                        }
                    }
                } else {
                    // Unlocked items hide the whole CTA container; the download state then follows
                    // the same rules as the regular cell.
                    CtaContainer.setVisibility(View.GONE);
                    if (book != null && book.getChapters() != null) {
                        Chapter firstChapter = book.getChapters().get(0);
                        String imageUrl = firstChapter.getUrl();
                        String hpubFolderPath = FileManager.getFolderOnExternalDirectory("Hpubs/" + item.getIdentifier()).getAbsolutePath();
                        File imageFile = new File(hpubFolderPath + "/" + imageUrl);
                        if (imageFile.exists()) {
                            offlineAvailContainer.setVisibility(View.VISIBLE);
                            download.setVisibility(View.GONE);
                            downloading.setVisibility(View.GONE);
                        } else {
                            handleSingleDownloadProgressUI(item);
                        }

                    } else {
                        String type = item.getType();
                        switch (type) {
                            case "menu":
                                if (item.getHpubUrl() != null) {
                                    handleSingleDownloadProgressUI(item);
                                } else {
                                    offlineAvailContainer.setVisibility(View.GONE);
                                    download.setVisibility(View.GONE);
                                    downloading.setVisibility(View.GONE);
                                }
                                break;
                            // apdf items share the pdf handling here and are checked under the
                            // same .pdf file name.
                            case "pdf":
                            case "apdf":
                                handleSingleDownloadProgressUI(item);
                                String pdfPath = FileManager.getFolderOnExternalDirectory("Pdfs/").getAbsolutePath();
                                File file = new File(pdfPath, item.getIdentifier() + ".pdf");
                                if (file.exists()) {
                                    if (!AppFeedManager.progressMap.containsKey(item.getIdentifier())) {
                                        offlineAvailContainer.setVisibility(View.VISIBLE);
                                        download.setVisibility(View.GONE);
                                        downloading.setVisibility(View.GONE);
                                    }
                                }
                                break;
                            default:
                                download.setVisibility(View.GONE);
                                break;
                        }

                    }
                }
                // Progress is applied whether the item is locked or not, and a value above 99
                // counts as finished: the map entry is removed and the offline badge shown.
                if (!AppFeedManager.progressMap.isEmpty() && AppFeedManager.progressMap.containsKey(item.getIdentifier())) {
                    int percent = AppFeedManager.progressMap.get(item.getIdentifier());
                    progressBar.setProgress(percent);
                    if (progressBar.getProgress() > 99) {
                        AppFeedManager.progressMap.remove(item.getIdentifier());
                        progressBar.setProgress(0);
                        offlineAvailContainer.setVisibility(View.VISIBLE);
                        download.setVisibility(View.GONE);
                        downloading.setVisibility(View.GONE);
                    }
                } else {
                    progressBar.setProgress(0);
                }

                // Runs last, so with metering on these four views end hidden whatever the locked
                // branch set; the second subscription row is not among them.
                if (MeteringManager.isMeteringExist()) {
                    // metering handling.
                    textViewTimeCounter.setVisibility(View.GONE);
                    time_view_layout.setVisibility(View.GONE);
                    iapContainer.setVisibility(View.GONE);
                    subsContainer.setVisibility(View.GONE);

                }
            } else {
                // Other content hides the CTA container and the download icon.
                CtaContainer.setVisibility(View.GONE);
                download.setVisibility(View.GONE);
            }

        }

        /**
         * Same rules as the regular cell's helper: a tracked download shows only the downloading
         * label, otherwise the icon follows the item's showDownload flag.
         */
        private void handleSingleDownloadProgressUI(Menu item) {
            if (!AppFeedManager.progressMap.isEmpty() && AppFeedManager.progressMap.containsKey(item.getIdentifier())) {
                offlineAvailContainer.setVisibility(View.GONE);
                download.setVisibility(View.GONE);
                downloading.setVisibility(View.VISIBLE);
            } else {
                downloading.setVisibility(View.GONE);
                offlineAvailContainer.setVisibility(View.GONE);
                if (item.isShowDownload()) {
                    download.setVisibility(View.VISIBLE);
                } else {
                    download.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Fills the second subscription row from getSub2Type and the sub2 button title, with the
         * same hiding rules and the same default, print, subscribe, register and identifier cases
         * as the first row. The local named sub1Type holds the getSub2Type value, and the labels
         * always come from MainActivity.getSub2Text.
         */
        private void populateFeaturedSubscriptionSecondDetail(Menu menu, SingleViewHolder singleViewHolder) {
            if (MainActivity.isActiveSubscription || ((MainActivity) context).isActivePrintSubscription() || PersistentManager.getPrintSubAllAccessValue()) {
                singleViewHolder.subscriptionSecondLayout.setVisibility(View.GONE);
            } else {
                final String sub1Type = ((MainActivity) context).getSub2Type();
                if (TextUtils.isEmpty(sub1Type)) {
                    singleViewHolder.subscriptionSecondLayout.setVisibility(View.GONE);
                } else {
                    if (menu != null) {
                        singleViewHolder.tv_subscriptionSecond_price_text.setTag(menu);
                    }
                    singleViewHolder.subscriptionSecondLayout.setVisibility(View.VISIBLE);

                    Feed fedd = CachingManager.getAppFeed();
                    if ("default".equals(sub1Type)) {
                        Subscriptions s = AppUtils.getBestValue(fedd.getSubscriptions());
                        if (s != null) {
                            singleViewHolder.tv_subscriptionSecond_price_text.setVisibility(View.VISIBLE);
                            if (TextUtils.isEmpty(fedd.getCtaModel().getSub2ButtonTitle()))
                                singleViewHolder.tv_subscriptionSecond_price_text.setText(AppConstants.CURRENCY_SYMBOL + s.getIap().getPrice());
                            else
                                singleViewHolder.tv_subscriptionSecond_price_text.setText(fedd.getCtaModel().getSub2ButtonTitle());
                        } else {
                            singleViewHolder.tv_subscriptionSecond_price_text.setVisibility(View.GONE);
                        }
                        displayLocalPricesForSecondSubcriptionRow(s, singleViewHolder);
                    } else if ("print".equals(sub1Type)) {
                        singleViewHolder.tv_subscriptionSecond_price_text.setVisibility(View.VISIBLE);
                        singleViewHolder.tv_subscriptionSecond_price_text.setText(TextUtils.isEmpty(fedd.getCtaModel().getSub2ButtonTitle()) ? "Free" : fedd.getCtaModel().getSub2ButtonTitle());
                    } else if ("subscribe".equalsIgnoreCase(sub1Type)) {
                        singleViewHolder.tv_subscriptionSecond_price_text.setVisibility(View.VISIBLE);
                        singleViewHolder.tv_subscriptionSecond_price_text.setText(TextUtils.isEmpty(fedd.getCtaModel().getSub2ButtonTitle()) ? "Login" : fedd.getCtaModel().getSub2ButtonTitle());
                    } else if ("register".equalsIgnoreCase(sub1Type)) {
                        singleViewHolder.tv_subscriptionSecond_price_text.setVisibility(View.VISIBLE);
                        singleViewHolder.tv_subscriptionSecond_price_text.setText(TextUtils.isEmpty(fedd.getCtaModel().getSub2ButtonTitle()) ? "Register" : fedd.getCtaModel().getSub2ButtonTitle());
                    } else {
                        Subscriptions subscritpionToDisplay = AppUtils.getSubscritpionOnTheBasisOfIdentifier(fedd.getSubscriptions(), sub1Type);
                        if (subscritpionToDisplay != null) {
                            singleViewHolder.tv_subscriptionSecond_price_text.setVisibility(View.VISIBLE);
                            if (TextUtils.isEmpty(fedd.getCtaModel().getSub2ButtonTitle())) {
                                singleViewHolder.tv_subscriptionSecond_price_text.setText(AppConstants.CURRENCY_SYMBOL + subscritpionToDisplay.getIap().getPrice());
                            } else
                                singleViewHolder.tv_subscriptionSecond_price_text.setText(fedd.getCtaModel().getSub2ButtonTitle());
                        } else {
                            singleViewHolder.tv_subscriptionSecond_price_text.setVisibility(View.GONE);
                        }
                        displayLocalPricesForSecondSubcriptionRow(subscritpionToDisplay, singleViewHolder);

                    }
                    SplitterBean dataToDisplay;
                    dataToDisplay = ((MainActivity) context).getSub2Text();
                    if (!TextUtils.isEmpty(dataToDisplay.getLeftContentPart())) {
                        singleViewHolder.tv_subscriptionSecond_left.setVisibility(View.VISIBLE);
                        singleViewHolder.tv_subscriptionSecond_left.setText(dataToDisplay.getLeftContentPart());
                    }
                    if (!TextUtils.isEmpty(dataToDisplay.getRightContentPart())) {
                        singleViewHolder.tv_subscriptionSecond_right.setVisibility(View.VISIBLE);
                        singleViewHolder.tv_subscriptionSecond_right.setText(dataToDisplay.getRightContentPart());
                    }
                    ((MainActivity) context).setContentDescription(singleViewHolder.subscriptionSecondLayout,
                            singleViewHolder.tv_subscriptionSecond_price_text,
                            singleViewHolder.tv_subscriptionSecond_left,
                            singleViewHolder.tv_subscriptionSecond_right);
                }
            }
        }


        /**
         * Dispatches featured cell taps by view id. Only NO_POSITION is rejected here, and the
         * item is read from list at the current adapter position.
         */
        @Override
        public void onClick(View view) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            final Menu item = list.get(getAdapterPosition());
            final boolean isFeatureExpired = ((MainActivity) context).isExpired(item);
            switch (view.getId()) {

                case R.id.gridImageSingleItem: {
                    // Passes the shared newPosition, which singleViewClickEvent uses only for
                    // deeplink items; it recomputes the index for everything else.
                    singleViewClickEvent(item, newPosition, false);
                }
                break;
                // Starts a download and swaps the icon for the downloading label when
                // DownloadUtils reports it started.
                case R.id.download: {
                    boolean isDownloading = DownloadUtils.handleDownLoadAction(item, context, false);
                    if (isDownloading) {
                        download.setVisibility(View.GONE);
                        downloading.setVisibility(View.VISIBLE);
                    }
                }
                break;
                case R.id.offlineAvail:
                    DownloadUtils.deleteDownloadedFile(item, offlineAvailContainer, download, context);
                    break;

                // The first subscription button acts on getSub1Type. print opens the
                // existing-subscriber screen when the AppConstants check below passes; otherwise,
                // with user sync on, a registration-locked item opens login through AppUtils, and
                // an unlocked one opens LoginActivity only when AppUtils.hasPrintSubscription is
                // true. default buys the best-value subscription as subs, subscribe opens
                // SubscriptionActivity for result 60, and register follows the sync path. Any
                // other value is bought as a subscription product identifier.
                case R.id.textViewSubsPrice: {
                    final String sub1Type = ((MainActivity) context).getSub1Type();
                    if ("print".equals(sub1Type)) {
                        if (AppConstants.isBloomberg()) {
                            ((MainActivity) context).launchActivity(context, BloombergExistingSubscriberActivity.class, null);
                        } else if (AppUtils.isUserSyncOn()) {
                            // launchLoginActivity's last argument is true on the print path and
                            // false on the register path.
                            if (core2.maz.com.core2.ui.themes.videogrid.CtaUtils.isRegistrationLocked(item) == true) {
                                AppUtils.launchLoginActivity(((MainActivity) context), true, true);
                            } else {
                                if (AppUtils.hasPrintSubscription())
                                    ((MainActivity) context).launchActivity(context, LoginActivity.class, null);

                            }
                        }
                    } else if ("default".equals(sub1Type)) {
                        Subscriptions subscriptionToDisplay;
                        subscriptionToDisplay = AppUtils.getBestValue(CachingManager.getAppFeed().getSubscriptions());
                        ((MainActivity) context).saveSubscriptionInfoToSendGA(view, subscriptionToDisplay.getIap().getPrice());
                        ((MainActivity) context).mPurchaseHelper.startPurchaseProcess(((MainActivity) context), subscriptionToDisplay.getIap().getIdentifier(), "subs", false);
                    } else if ("subscribe".equalsIgnoreCase(sub1Type)) {
                        ((MainActivity) context).launchActivityForResult(((MainActivity) context), SubscriptionActivity.class, null, 60);
                    } else if ("register".equals(sub1Type)) {
                        if (AppUtils.isUserSyncOn()) {
                            //checking registration locks
                            if (core2.maz.com.core2.ui.themes.videogrid.CtaUtils.isRegistrationLocked(item) == true) {
                                AppUtils.launchLoginActivity(((MainActivity) context), true, false);
                            } else {
                                if (AppUtils.hasPrintSubscription()) {
                                    ((MainActivity) context).launchActivity(context, LoginActivity.class, null);
                                }
                            }
                        }
                    } else {
                        ((MainActivity) context).saveSubscriptionInfoToSendGA(view, GoogleAnalyaticHandler.getSubscriptionPrice(sub1Type));
                        ((MainActivity) context).mPurchaseHelper.startPurchaseProcess(((MainActivity) context), sub1Type, "subs", false);
                    }
                }
                break;
                // Buys the item's own IAP as an inapp product after passing its price to
                // MainActivity for analytics.
                case R.id.textViewInAppPrice: {
                    ((MainActivity) context).saveInAppPurchaseInfoToSendGA(view, item.getMenuAccess().getIap().getPrice());
                    ((MainActivity) context).mPurchaseHelper.startPurchaseProcess(((MainActivity) context), item.getMenuAccess().getIap().getIdentifier(), "inapp", false);
                }

                break;

                // The second subscription button makes the same choices as the first, using
                // getSub2Type instead.
                case R.id.tv_subscriptionSecond_price_text: {
                    final String sub2Type = ((MainActivity) context).getSub2Type();
                    if ("print".equals(sub2Type)) {
                        if (AppConstants.isBloomberg()) {
                            ((MainActivity) context).launchActivity(context, BloombergExistingSubscriberActivity.class, null);
                        } else if (AppUtils.isUserSyncOn()) {
                            if (core2.maz.com.core2.ui.themes.videogrid.CtaUtils.isRegistrationLocked(item) == true) {
                                AppUtils.launchLoginActivity(((MainActivity) context), true, true);
                            } else {
                                if (AppUtils.hasPrintSubscription())
                                    ((MainActivity) context).launchActivity(context, LoginActivity.class, null);

                            }
                        }
                    } else if ("default".equals(sub2Type)) {
                        Subscriptions subscriptionToDisplay;
                        subscriptionToDisplay = AppUtils.getBestValue(CachingManager.getAppFeed().getSubscriptions());
                        ((MainActivity) context).saveSubscriptionInfoToSendGA(view, subscriptionToDisplay.getIap().getPrice());
                        ((MainActivity) context).mPurchaseHelper.startPurchaseProcess(((MainActivity) context), subscriptionToDisplay.getIap().getIdentifier(), "subs", false);
                    } else if ("subscribe".equalsIgnoreCase(sub2Type)) {
                        ((MainActivity) context).launchActivityForResult(((MainActivity) context), SubscriptionActivity.class, null, 60);
                    } else if ("register".equals(sub2Type)) {
                        if (AppUtils.isUserSyncOn()) {
                            //checking registration locks
                            if (core2.maz.com.core2.ui.themes.videogrid.CtaUtils.isRegistrationLocked(item) == true) {
                                AppUtils.launchLoginActivity(((MainActivity) context), true, false);
                            } else {
                                if (AppUtils.hasPrintSubscription()) {
                                    ((MainActivity) context).launchActivity(context, LoginActivity.class, null);
                                }
                            }
                        }
                    } else {
                        ((MainActivity) context).saveSubscriptionInfoToSendGA(view, GoogleAnalyaticHandler.getSubscriptionPrice(sub2Type));
                        ((MainActivity) context).mPurchaseHelper.startPurchaseProcess(((MainActivity) context), sub2Type, "subs", false);
                    }
                }
                break;
            }
        }
    }


}
