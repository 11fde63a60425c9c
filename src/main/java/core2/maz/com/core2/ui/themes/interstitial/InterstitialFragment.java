package core2.maz.com.core2.ui.themes.interstitial;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.maz.customLayouts.image.CacheStrategy;
import com.maz.customLayouts.image.ImageOptions;
import com.maz.customLayouts.image.MazImageView;
import com.maz.customLayouts.image.Priority;
import com.maz.customLayouts.image.TransformImage;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.Role;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.actionitems.share.ShareUtils;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioUtil;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.fragments.ParentBaseFragment;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ImageCoverHandler;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.Utils;

import java.util.ArrayList;

/**
 * Acts as the click listener for the save icon, the share icon and the play container, which are
 * all wired in onViewCreated.
 */
public class InterstitialFragment extends ParentBaseFragment implements View.OnClickListener
{
    @BindView(R.id.ivInterstitialHeader)
    MazImageView ivInterstitialHeader;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.linLayInfo)
    LinearLayout linLayInfo;

    /**
     * Copied from the parent BaseFragment in onViewCreated and passed to hideBanner and
     * displayCtaHandling; it stays 0 when there is no parent fragment.
     */
    private int sectionIdentifier;

    @BindView(R.id.tvCopyright)
    TextView tvCopyright;
    @BindView(R.id.tvDuration)
    TextView tvDuration;
    @BindView(R.id.tvRating)
    TextView tvRating;
    @BindView(R.id.relLayPlay)
    RelativeLayout relLayPlay;
    @BindView(R.id.linLayPlay)
    LinearLayout linLayPlay;
    @BindView(R.id.tvDetailSummary)
    TextView tvDetailSummary;
    @BindView(R.id.linLayRoles)
    LinearLayout linLayRoles;
    @BindView(R.id.linLayCast)
    LinearLayout linLayCast;
    @BindView(R.id.tvCastActors)
    TextView tvCastActors;
    @BindView(R.id.linLayDirector)
    LinearLayout linLayDirector;
    @BindView(R.id.tvDirector)
    TextView tvDirector;
    @BindView(R.id.tvDirectorName)
    TextView tvDirectorName;
    @BindView(R.id.linLayGenre)
    LinearLayout linLayGenre;
    @BindView(R.id.tvGenre)
    TextView tvGenre;
    @BindView(R.id.tvGenreName)
    TextView tvGenreName;

    /**
     * Kept across onCreateView calls, so a recreated view reuses the first inflated layout and
     * only the ButterKnife binding is redone.
     */
    private View view;
    private Typeface typeface;
    private Activity mContext;
    /**
     * Starts as the "list" argument and is replaced by the children of the item's parent whenever
     * that parent can be resolved.
     */
    private ArrayList<Menu> menus;
    /**
     * Taken from the "position" argument; it goes into the SaveActionItem and into the result
     * intent sent back by play.
     */
    private int position;
    private Menu menu = null;

    @BindView(R.id.linLaySave)
    LinearLayout linLaySave;
    //buttons layout
    @BindView(R.id.tvPlay)
    TextView tvPlay;
    @BindView(R.id.ivPlay)
    ImageView ivPlay;
    @BindView(R.id.ivSave)
    ImageView ivSave;
    @BindView(R.id.ivShare)
    ImageView ivShare;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The portrait request comes before super.onCreate and only on phones, so tablets keep
        // whatever orientation they are in.
        if (getActivity() != null && AppUtils.isSmartPhone(getActivity()))
        {
            //Lock Portrait Mode
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);

        mContext = getActivity();

        if (!AppUtils.isEmpty(mContext))
        {
            try
            {
                // If the font lookup throws, typeface stays null and setDynamicFonts leaves the
                // title font unchanged.
                typeface = FontManger.getTypeface(FontManger.getPrimaryFontName(mContext));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The layout is inflated only on the first call, with attachToRoot false so the fragment
        // manager attaches it to the container.
        if (view == null)
        {
            view = inflater.inflate(R.layout.layout_fragment_interstitial, container, false);
        }

        //bind views
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        //data
        menus = (ArrayList<Menu>) getArguments().getSerializable("list");
        position = getArguments().getInt("position");

        // The item shown is whatever AppFeedManager.getItem returns for the "parentId" argument;
        // the "list" argument survives only if this lookup or the parent lookup below returns
        // null.
        menu = AppFeedManager.getItem(getArguments().getString("parentId"));

        if (menu != null) {
            Menu parentMenu = AppFeedManager.getParent(menu.getIdentifier());
            if (parentMenu != null)
                menus = AppFeedManager.getMenus(parentMenu.getIdentifier());
        }

        if (getParentFragment() != null) {
            // The parent fragment is cast to BaseFragment, so any fragment hosting this one must
            // extend it.
            sectionIdentifier = ((BaseFragment) getParentFragment()).sectionIdentifier;
        }

        // setColors runs first because it hides the save icon; the next two lines then make it
        // visible and let SaveUtils.handleSaveStatus decide its final state.
        setColors();

        //set data
        setData(menu);
        ivSave.setVisibility(View.VISIBLE);
        SaveUtils.handleSaveStatus(menu, ivSave, mContext);

        //listener
        ivSave.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        relLayPlay.setOnClickListener(this);

        // If handleSaveStatus left the save icon GONE, its slot gets weight 0 so the remaining
        // buttons share the row instead of leaving an empty gap.
        if (ivSave.getVisibility() == View.GONE) {
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) linLaySave.getLayoutParams();
            param.weight = 0.0f;
            linLaySave.setLayoutParams(param);
        }
    }

    private void setColors()
    {
        SaveUtils.hideSaveIcon(ivSave);

        // Color.parseColor throws IllegalArgumentException if the feed's primary color string
        // cannot be parsed, and both play backgrounds must be GradientDrawable shapes for the
        // casts below to succeed.
        int primaryColor = Color.parseColor(CachingManager.getAppFeed().getPrimaryColor());
        int playButtonColor = CachingManager.getColor(AudioUtil.getButtonColor());

        ((GradientDrawable) relLayPlay.getBackground()).setColor(primaryColor);
        ((GradientDrawable) linLayPlay.getBackground()).setColor(primaryColor);

        tvPlay.setTextColor(playButtonColor);

        // MULTIPLY tints the icon pixels by the button color, so all three icons take the same
        // color as the play text.
        ivPlay.setColorFilter(playButtonColor, PorterDuff.Mode.MULTIPLY);
        ivSave.setColorFilter(playButtonColor, PorterDuff.Mode.MULTIPLY);
        ivShare.setColorFilter(playButtonColor, PorterDuff.Mode.MULTIPLY);
    }

    private void setData(final Menu menu)
    {
        //get screen resolution
        DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(getActivity());

        final int screenWidth = displayMetrics.widthPixels;
        final int screenHeight = displayMetrics.heightPixels;

        //image
        if (menu != null && menu.getImage() != null)
        {
            // Height comes from width times 9 / 16 in integer math: a 1080 px wide phone gives
            // 9720 / 16 = 607 px, and a 2560×1600 landscape tablet gives 1280 / 720.
            final int aspectRatios[] = {16, 9};

            int calculatedWidth = screenWidth;

            // Full width on phones or when the screen is taller than it is wide; only a non-phone
            // in landscape gets half the screen width.
            if (AppUtils.isSmartPhone(getActivity()) || screenHeight > screenWidth)
            {
                calculatedWidth = screenWidth;
            }
            else
            {
                calculatedWidth = screenWidth / 2;
            }

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivInterstitialHeader.getLayoutParams();

            params.width = calculatedWidth;
            params.height = (aspectRatios[1] * calculatedWidth) / aspectRatios[0];

            ivInterstitialHeader.setLayoutParams(params);

            // The width calculated above, not the screen width, picks the image URL from the
            // item's size list, so a half-width tablet header asks for a smaller image.
            String bestUrl = ImageCoverHandler.getBestImageUrl(menu.getSizes(), calculatedWidth, menu.getImage());
            ImageOptions imageOptions = new ImageOptions(Priority.HIGH, TransformImage.CENTER_CROP);
            imageOptions.setDiskStrategy(CacheStrategy.SOURCE);
            ivInterstitialHeader.loadImage(bestUrl, imageOptions);
            ivInterstitialHeader.setContentDescription(menu.getImageAltTag());
        }

        tvTitle.setText(menu.getTitle());

        // This is the same landscape non-phone condition as the image branch, so the play button
        // also shrinks to half the screen width and lines up under the header.
        if (!AppUtils.isSmartPhone(getActivity()) && screenHeight < screenWidth)
        {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) relLayPlay.getLayoutParams();

            params.width = screenWidth / 2;

            relLayPlay.setLayoutParams(params);
        }

        //info
        if (!AppUtils.isEmpty(menu.getCopyright()) || !AppUtils.isEmpty(menu.getDuration()) || !AppUtils.isEmpty(menu.getRating()))
        {
            // The info row appears when at least one of the three fields is non-empty, and each
            // text view is shown only for its own field; this method never sets any of them back
            // to GONE.
            linLayInfo.setVisibility(View.VISIBLE);

            //copyright
            if (!AppUtils.isEmpty(menu.getCopyright()))
            {
                tvCopyright.setVisibility(View.VISIBLE);
                tvCopyright.setText(menu.getCopyright());
            }
            //duration
            if (!AppUtils.isEmpty(menu.getDuration()))
            {
                tvDuration.setVisibility(View.VISIBLE);
                tvDuration.setText(AppUtils.formatDuration(menu.getDuration()));
            }
            //rating
            if (!AppUtils.isEmpty(menu.getRating()))
            {
                tvRating.setVisibility(View.VISIBLE);
                tvRating.setText(menu.getRating());
            }
        }

        //roles section
        Role role = menu.getRole();

        // The roles block appears for an actor or director on a non-empty role, or for a genre
        // alone, because genre is read from the item and not from the role.
        if ((!AppUtils.isEmpty(role) && (!AppUtils.isEmpty(role.getActor()) || !AppUtils.isEmpty(role.getDirector()))) || !AppUtils.isEmpty(menu.getGenre()))
        {
            linLayRoles.setVisibility(View.VISIBLE);

            //cast actors
            if (!AppUtils.isEmpty(role) && !AppUtils.isEmpty(role.getActor()))
            {
                linLayCast.setVisibility(View.VISIBLE);
                tvCastActors.setText(role.getActor());
            }

            //director
            if (!AppUtils.isEmpty(role) && !AppUtils.isEmpty(role.getDirector()))
            {
                linLayDirector.setVisibility(View.VISIBLE);

                // A comma in the director string switches to the plural label, so "A, B" gets
                // txt_directors and "A" gets txt_director.
                if (!role.getDirector().contains(","))
                {
                    tvDirector.setText(getActivity().getResources().getString(R.string.txt_director));
                }
                else
                {
                    tvDirector.setText(getActivity().getResources().getString(R.string.txt_directors));
                }

                tvDirectorName.setText(role.getDirector());
            }

            //genre
            if (!AppUtils.isEmpty(menu.getGenre()))
            {
                linLayGenre.setVisibility(View.VISIBLE);

                // The genre label follows the same comma rule, for example "Drama, Comedy" →
                // txt_genres.
                if (!menu.getGenre().contains(","))
                {
                    tvGenre.setText(getActivity().getResources().getString(R.string.txt_genre));
                }
                else
                {
                    tvGenre.setText(getActivity().getResources().getString(R.string.txt_genres));
                }

                tvGenreName.setText(menu.getGenre());
            }
        }

        //summary data
        setDescriptionData(menu);

        // Fonts are applied after the content is set; only the title gets the primary typeface.
        setDynamicFonts();
    }

    private void setDescriptionData(Menu menu)
    {
        // A null summary leaves the summary view untouched.
        String detail = menu.getSummary();
        if (detail != null) {

            if (AppUtils.validateHtml(detail)) {
                Spanned htmlSpannedText;
                // From API 24 (N) the two-argument fromHtml is used with FROM_HTML_MODE_LEGACY,
                // and older devices fall back to the single-argument form.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    htmlSpannedText = Html.fromHtml(detail, Html.FROM_HTML_MODE_LEGACY);
                } else {
                    htmlSpannedText = Html.fromHtml(detail);
                }
                tvDetailSummary.setText(htmlSpannedText);
            } else {
                tvDetailSummary.setText(detail);
            }
            // LinkMovementMethod makes URL spans from the HTML clickable; for plain text it only
            // adds scrolling.
            tvDetailSummary.setMovementMethod(LinkMovementMethod.getInstance());

        }
    }

    private void setDynamicFonts()
    {
        if (!AppUtils.isEmpty(typeface))
        {
            tvTitle.setTypeface(typeface);
        }
    }

    /**
     * Each time the visibility hint changes, the banner for sectionIdentifier is hidden, whether
     * the page is now shown or not. Shown on a phone, the screen locks to portrait. Hidden, it
     * allows full-sensor rotation if system auto-rotate is on, otherwise portrait.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        if (getActivity() != null)
        {
            // The parent fragment's activity is cast to MainActivity here.
            if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                ((MainActivity) getParentFragment().getActivity()).hideBanner(sectionIdentifier);
            }

            if (isVisibleToUser)
            {
                if(AppUtils.isSmartPhone(getActivity()))
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            else
            {
                if (Utils.isAutoRotateEnable(getActivity()))
                {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                }
                else
                {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }
    }

    @Override
    public void onResume()
    {
        //Lock Portrait Mode
        if (getActivity() != null && AppUtils.isSmartPhone(getActivity()))
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The portrait request is made before super.onResume so the screen does not first appear
        // rotated on phones.
        super.onResume();

        if (getParentFragment() != null && getParentFragment().getActivity() != null) {
            ((MainActivity) getParentFragment().getActivity()).hideBanner(sectionIdentifier);
        }

        // CTA handling runs only with a non-empty sibling list, a resolved item and a MainActivity
        // host.
        if (menus != null && !menus.isEmpty() && menu != null && getActivity() instanceof MainActivity)
        {
            Menu parentMenu = AppFeedManager.getParent(menu.getIdentifier());
            Menu grandParentMenu = null;

            // grandParentMenu is assigned inside the condition, and showGlobalCta is called only
            // when the whole flag is true. For example, an item whose grandparent layout is
            // "VideoGrid" (matched ignoring case) passes its grandparent. A missing parent or
            // grandparent gives false and skips the call.
            boolean isVideoFlowGridLayout = !AppUtils.isEmpty(parentMenu) &&
                    !AppUtils.isEmpty(grandParentMenu = AppFeedManager.getParent(parentMenu.getIdentifier())) &&
                    grandParentMenu.getLayout().equalsIgnoreCase("videoGrid");

            //setting cta here behind interstitial
            displayCtaHandling(menus, parentMenu, sectionIdentifier,
                    true, isVideoFlowGridLayout && CachingManager.showGlobalCta(grandParentMenu));
        }
    }

    @Override
    public void onPause()
    {
        // Releasing the lock before super.onPause lets the next screen rotate freely when system
        // auto-rotate is on.
        if (getActivity() != null)
        {
            if (Utils.isAutoRotateEnable(getActivity()))
            {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            }
            else
            {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        super.onPause();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ivSave:
                // Inside InterstitialActivity no fragment listener is passed to SaveUtils;
                // otherwise this fragment receives the callback in onSaveMenuItemClick.
                if (getActivity() instanceof InterstitialActivity)
                    SaveUtils.onSavedIconClickEvent(mContext, null, new SaveActionItem(menu, position, false, false, false, false));
                else
                    SaveUtils.onSavedIconClickEvent(mContext, this, new SaveActionItem(menu, position, false, false, false, false));
                break;
            case R.id.ivShare:
                ShareUtils.shareItem(mContext, menu, false);
                break;
            case R.id.relLayPlay:
                // Play proceeds when the device is online or the item is available offline;
                // otherwise an alert is shown and nothing else happens.
                if (AppUtils.isInternetAvailableOnDevice() || AppUtils.isItemAvailableOffline(menu)) {
                    //play current item
                    if(getActivity() instanceof MainActivity)
                        ((MainActivity) getActivity()).handleInterstitialPlay(menu.getIdentifier(), position);
                    else if(getActivity() instanceof InterstitialActivity){

                        // The previous activity receives RESULT_OK with the item's position and
                        // identifier, and this activity then closes.
                        Intent returnIntent = getIntentObjectSendToPreviousActivity();
                        getActivity().setResult(Activity.RESULT_OK, returnIntent);
                        getActivity().finish();
                    }
                } else {
                    UiUtil.showAlertDialog(mContext, mContext.getString(R.string.no_internet_msg), false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The extras keys "position" and "identifier" must match whatever reads this result.
     */
    private Intent getIntentObjectSendToPreviousActivity() {
        Intent returnIntent = new Intent();

        Bundle intentBundle = new Bundle();
        intentBundle.putInt("position", position);
        intentBundle.putString("identifier", menu.getIdentifier());
        returnIntent.putExtras(intentBundle);
        return returnIntent;
    }


    @Override
    public void onSaveMenuItemClick(int position, String identifier, boolean isSkip)
    {
        // Negative positions are ignored. The save action uses the fragment's own item with the
        // callback's position and skip flag.
        if (position > -1)
        {
            SaveUtils.onSavedIconClickEvent(mContext, this, new SaveActionItem(menu, position, isSkip, false, false, false));
        }
    }

    /**
     * Lets other code refresh the save icon for a given item.
     */
    public void handleSaveStatus(Menu menu) {
        SaveUtils.handleSaveStatus(menu, ivSave, mContext);
    }

}
