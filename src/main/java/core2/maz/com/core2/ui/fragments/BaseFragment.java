package core2.maz.com.core2.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.epg.EpgLayoutFragment;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.themes.carousel.CarouselFragment;
import core2.maz.com.core2.ui.themes.chooser.ImageChooserFragment;
import core2.maz.com.core2.ui.themes.detail.DetailViewFragment;
import core2.maz.com.core2.ui.themes.grid.GridFragment;
import core2.maz.com.core2.ui.themes.interstitial.InterstitialFragment;
import core2.maz.com.core2.ui.themes.modular.ModularFragment;
import core2.maz.com.core2.ui.themes.podcast.PodCastDetailFragment;
import core2.maz.com.core2.ui.themes.podcast.PodCastFragment;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.ui.webview.WebViewFragment;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

/**
 * Section host: one per feed section (tab) of MainActivity. It shows the section's screens in its
 * own container, one at a time, and keeps them on the tab's stack in MainActivity.mStacks (keyed by
 * sectionIdentifier, the tab position). The top of that stack is the screen on show; going back
 * pops the stack and shows the new top through {@link #replaceFragment(Fragment)}.
 * <p>
 * Created with {@link #newInstance(int, Menu)}. The section's first screen is chosen by the
 * section's type and layout (see {@link #createSectionFragment()}).
 */
public class BaseFragment extends Fragment {

    public int sectionIdentifier;
    private Menu section;

    /**
     * Arguments survive recreation by the system; onCreate reads them back.
     */
    public static BaseFragment newInstance(int sectionIdentifier, Menu section) {
        BaseFragment fragment = new BaseFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("sectionIdentifier", sectionIdentifier);
        bundle.putSerializable("section", section);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments sectionIdentifier stays 0 and section null, and no first screen is
        // created.
        if (getArguments() != null) {
            sectionIdentifier = getArguments().getInt("sectionIdentifier");
            section = (Menu) getArguments().getSerializable("section");
        }
        // The screens expect the pager's visibility hint, as a tab would get it: a screen put in
        // a tab that is on show is told so once its view exists.
        getChildFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, Bundle savedInstanceState) {
                // Only direct children of this host get the hint; the callbacks are registered
                // non-recursively.
                if (getUserVisibleHint() && f.getParentFragment() == BaseFragment.this) {
                    f.setUserVisibleHint(true);
                }
            }
        }, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Child fragments outlive the view, so the child manager re-attaches the screen it holds
        // when the pager recreates this view. The stack's top is put in only when it differs,
        // e.g. when a deep link pushed a screen while this tab was detached.
        Fragment current = getChildFragmentManager().findFragmentById(R.id.fragment_container);
        Stack<Fragment> stack = getStack();
        // Without a MainActivity nothing is kept on a stack; the first screen is shown only if the
        // container is empty.
        if (stack == null) {
            if (current == null && section != null) {
                showFragment(createSectionFragment());
            }
            return;
        }
        // An empty stack gets the first screen as its base, so the bottom of the stack is always
        // the section's own screen.
        if (stack.isEmpty() && section != null) {
            stack.push(createSectionFragment());
        }
        // Compared by reference: the same instance already in the container is not put in again.
        if (!stack.isEmpty() && stack.peek() != current) {
            showFragment(stack.peek());
        }
    }

    /**
     * The first screen of the section: a "web" section shows its page, a "live" or "fake" section
     * its player, an "epg" layout the TV guide, and every other layout its theme. (Saved and
     * subscribe sections are not hosted here: MainActivity gives them their own tab fragment.)
     */
    private Fragment createSectionFragment() {
        String type = section.getType();
        String title = section.getTitle();
        if ("web".equalsIgnoreCase(type)) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("menu", section);
            bundle.putString("mazIdIdentifier", "");
            bundle.putInt("position", 0);
            bundle.putBoolean("is_section_key", true);
            bundle.putInt("sectionIdentifier", sectionIdentifier);
            bundle.putString("title", title);
            Fragment fragment = new WebViewFragment();
            fragment.setArguments(bundle);
            return fragment;
        }
        if ("live".equalsIgnoreCase(type) || "fake".equalsIgnoreCase(type)) {
            ArrayList<Menu> menus = new ArrayList<>();
            if ("live".equalsIgnoreCase(type)) {
                menus.add(section);
            } else {
                // A "fake" section plays its child menus, a "live" one the section itself.
                menus = AppFeedManager.getMenus(section.getIdentifier());
            }
            return createVideoFragment(title, menus, false);
        }
        if ("epg".equalsIgnoreCase(section.getLayout())) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("menu", section);
            bundle.putInt("section_identifier", sectionIdentifier);
            bundle.putString("title", title);
            EpgLayoutFragment fragment = new EpgLayoutFragment();
            fragment.title = title;
            fragment.setArguments(bundle);
            return fragment;
        }
        // A null or empty layout becomes "", which inflateFragment maps to the detail view.
        String layout = AppUtils.isEmpty(section.getLayout()) ? "" : section.getLayout();
        ArrayList<Menu> menus = AppFeedManager.getMenus(section.getIdentifier());
        Bundle bundle = getThemeBundle(title, menus, layout, section.getIdentifier(), null,
                "module".equalsIgnoreCase(layout) ? section : null, null);
        Fragment fragment = inflateFragment(layout);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Pushes a new screen for the given layout on this section's stack and shows it.
     *
     * @param identifier   the menu whose children are shown (the screen's "parentId")
     * @param position     the start item for "interstitial", "podcastdetail" and the live player
     * @param menu         the module menu, for the "module" layout
     * @param activity     the host, when the caller has it at hand
     * @param itemId       an article to open once the screen is built (deep links)
     * @param parentMenuId the parent menu, when identifier is not given (deep links)
     */
    public void replaceFragment(String title, int sectionIdentifier, ArrayList<Menu> menus, String layout,
                                String identifier, Integer position, Menu menu, MainActivity activity,
                                String itemId, String parentMenuId) {
        // The host passed in is preferred, since getActivity can be null while detached.
        MainActivity mainActivity = activity != null ? activity : (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.setTitle(title, sectionIdentifier);
        }
        // identifier wins over parentMenuId when both are given.
        String parentId = identifier != null ? identifier : parentMenuId;
        Fragment fragment;
        // Matched case-sensitively, unlike the other layout names here.
        if ("liveSimLiveSubSection".equals(layout)) {
            fragment = createVideoFragment(title, menus, true);
        } else {
            Bundle bundle = getThemeBundle(title, menus, layout, parentId, position, menu, itemId);
            fragment = inflateFragment(layout);
            fragment.setArguments(bundle);
        }
        // Pushed before it is shown: if this host is not added, showFragment does nothing and
        // onViewCreated shows the stack's top later.
        pushFragment(fragment);
        showFragment(fragment);
    }

    /**
     * Shows a screen that is already on this section's stack (back navigation and deep links); the
     * stack itself is left as it is.
     */
    public void replaceFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        // The title changes only when the screen was created with a "title" argument.
        if (getActivity() != null && fragment.getArguments() != null
                && fragment.getArguments().getString("title") != null) {
            ((MainActivity) getActivity()).setTitle(fragment.getArguments().getString("title"), sectionIdentifier);
        }
        showFragment(fragment);
    }

    /**
     * Pushes the screen of a section level (used when a tab's stack is rebuilt along a path).
     */
    public void replaceAndFragment(String title, String identifier, int position, ArrayList<Menu> menus,
                                   String layout, MainActivity activity) {
        Menu moduleMenu = null;
        String parentId = identifier;
        // For a module the parentId comes from the module menu in getThemeBundle, so the plain
        // identifier is dropped.
        if ("module".equalsIgnoreCase(layout)) {
            moduleMenu = AppFeedManager.getItem(identifier);
            parentId = null;
        }
        replaceFragment(title, position, menus, layout, parentId, null, moduleMenu, activity, null, null);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager tells only the tab; the screen on show gets the same hint.
        if (isAdded()) {
            Fragment current = getChildFragmentManager().findFragmentById(R.id.fragment_container);
            if (current != null && current.isAdded()) {
                current.setUserVisibleHint(isVisibleToUser);
            }
        }
    }

    /**
     * The arguments the theme fragments read: "list", "title", "parentId", "isComingFromSave",
     * "position"; a module reads "menuIdentifier", and a deep-linked article "articleId".
     */
    private Bundle getThemeBundle(String title, ArrayList<Menu> menus, String layout, String parentId,
                                  Integer position, Menu menu, String itemId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", menus);
        bundle.putString("title", title);
        bundle.putBoolean("isComingFromSave", false);
        // Without a position the key is left out, so readers fall back to their own default.
        if (position != null) {
            bundle.putInt("position", position);
        }
        // A module with a menu uses the menu's identifier as parentId; the parentId argument is
        // ignored then.
        if ("module".equalsIgnoreCase(layout) && menu != null) {
            bundle.putString("menuIdentifier", menu.getIdentifier());
            bundle.putString("parentId", menu.getIdentifier());
        } else {
            bundle.putString("parentId", parentId);
        }
        if (itemId != null) {
            bundle.putString("articleId", itemId);
        }
        return bundle;
    }

    private Fragment createVideoFragment(String title, ArrayList<Menu> menus, boolean isSubSection) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", menus);
        bundle.putString("title", title);
        bundle.putInt("section_identifier", sectionIdentifier);
        bundle.putBoolean("liveSimLiveSubSection", isSubSection);
        bundle.putBoolean("isSave", false);
        bundle.putBoolean("isSearch", false);
        Fragment fragment = new VideoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Creates the theme fragment for the layout name. Unknown names fall back to the detail view,
     * as in SaveFragment.
     */
    private Fragment inflateFragment(String layout) {
        // A switch on a null String throws NullPointerException, so null is mapped to "".
        if (layout == null) {
            layout = "";
        }
        if (AppConfig.IS_STAGING) {
            // A theme picked in the debug options replaces every layout except "module".
            String layoutThemeOnStaging = PersistentManager.getLayoutThemeOnStaging();
            // The default theme name, or an empty value, means no override.
            if (!(TextUtils.isEmpty(layoutThemeOnStaging)) && !(layoutThemeOnStaging.equalsIgnoreCase(getString(R.string.default_layout_theme))) && !("module".equalsIgnoreCase(layout))) {
                layout = layoutThemeOnStaging;
            }
        }
        switch (layout) {
            case "module":
                return new ModularFragment();
            case "grid":
                return new GridFragment();
            case "detail":
                return new DetailViewFragment();
            case "carousel":
                return new CarouselFragment();
            case "chooser":
                return new ImageChooserFragment();
            case "podcast":
                return new PodCastFragment();
            case "podcastdetail":
                return new PodCastDetailFragment();
            case "interstitial":
                return new InterstitialFragment();
            case "list":
            case "mosaic":
            case "edge":
            case "cards":
            case "text":
            case "bigcards":
            case "fullTile":
            case "videoGrid":
            case "coverList":
                // Each new big cards screen resets this section's big cards count to 0.
                if ("bigcards".equals(layout)) {
                    ThemeUtils.setBigCardsCount(sectionIdentifier, 0);
                }
                return new RecyclerFragment();
            default:
                return new DetailViewFragment();
        }
    }

    /**
     * This section's stack in MainActivity, created on first use; null without a MainActivity.
     */
    private Stack<Fragment> getStack() {
        if (!(getActivity() instanceof MainActivity)) {
            return null;
        }
        MainActivity mainActivity = (MainActivity) getActivity();
        // The map and each section's stack are created lazily; stacks are keyed by
        // sectionIdentifier.
        if (mainActivity.mStacks == null) {
            mainActivity.mStacks = new HashMap<>();
        }
        Stack<Fragment> stack = mainActivity.mStacks.get(sectionIdentifier);
        if (stack == null) {
            stack = new Stack<>();
            mainActivity.mStacks.put(sectionIdentifier, stack);
        }
        return stack;
    }

    private void pushFragment(Fragment fragment) {
        Stack<Fragment> stack = getStack();
        if (stack != null) {
            stack.push(fragment);
        }
    }

    /**
     * Puts the fragment in the container. State loss is allowed because deep links and player
     * callbacks can arrive after the state has been saved.
     */
    private void showFragment(Fragment fragment) {
        // While not added nothing is committed; the stack is left untouched, so onViewCreated
        // shows its top later.
        if (!isAdded()) {
            return;
        }
        // A screen put in while the tab is hidden starts with the hint false; the callback in
        // onCreate sets it true only for a tab on show.
        if (!getUserVisibleHint()) {
            fragment.setUserVisibleHint(false);
        }
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commitAllowingStateLoss();
    }
}
