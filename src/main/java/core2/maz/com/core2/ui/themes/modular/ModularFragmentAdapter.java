/*
 * Builds a vertical feed of content modules and ad slots for a RecyclerView, and fills each module
 * row with story cards it creates on the fly. The adapter decides each row's kind from the list
 * entry: Ad Manager slots, "ad"/"extra" placeholders, or article modules. An article module's
 * stories are inflated into its container as feature, news or two-up cards, each with its own
 * holder. The "black" or "white" theme of neighbouring entries decides theme colours and which
 * separator lines are shown. A tap on a card resolves the story identifier against the menu list
 * and hands navigation to MainActivity, or shows a no-internet toast when the item cannot be
 * opened offline.
 */
package core2.maz.com.core2.ui.themes.modular;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.maz.customLayouts.image.Dimensions;
import com.maz.customLayouts.image.ImageOptions;
import com.maz.customLayouts.image.MazImageView;
import com.maz.customLayouts.image.TransformImage;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.ModuleResponseModel;
import core2.maz.com.core2.data.api.responsemodel.StoryResponseModel;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.ModuleAd;
import core2.maz.com.core2.features.ads.DfpAdUtils;
import core2.maz.com.core2.features.autocache.AutoCacheUtils;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.themes.modular.flowtextview.FlowTextView;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ImageCoverHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ModularFragmentAdapter extends RecyclerView.Adapter<ModularFragmentAdapter.MainViewHolder> {
    private int sectionIdentifier, contentType;
    /**
     * Mixed feed: entries flagged by isModuleDfpAd() are ad slots, and every other entry is cast
     * to ModuleResponseModel, so non-ad entries must be of that type.
     */
    private ArrayList<ModuleAd> modularList;
    /**
     * Menu entries searched by identifier when a card is tapped; the index found is passed on to
     * MainActivity as the click position.
     */
    private ArrayList<Menu> menuList;
    private Context context;
    private Activity activity;
    private ModularFragment modularFragment;
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; ARTICLE
     * is the fallback whenever no other kind applies.
     */
    private final int ARTICLE = 1;
    private final int AD = 2;
    private final int DFP_AD = 3;
    private String mazIdIdentifier;
    /**
     * Asset path of the font loaded once in the constructor and applied to titles, headings,
     * summaries, bylines and timestamps.
     */
    private String fontName = "BWHaasHead-55Roman.otf";
    private Typeface typeface = null;
    /**
     * Pixel widths supplied by the caller, one per card kind. Each one sets both the width of that
     * card's image and the target width used to pick the best image size.
     */
    private int featureWidth,newsWidth,newsSummaryWidth,upPairWidth;

    /**
     * The context is cast to Activity, so the adapter must be created with an Activity. The lists
     * are kept by reference, not copied.
     */
    public ModularFragmentAdapter(Context context, ArrayList<ModuleAd> modularList, ArrayList<Menu> menuList, int sectionIdentifier, ModularFragment modularFragment, int contentType,
                                  int featureWidth, int newsWidth, int newsSummaryWidth, int upPairWidth, String mazIdIdentifier) {
        this.context = context;
        activity = (Activity) context;
        this.modularList = modularList;
        this.menuList = menuList;
        this.modularFragment = modularFragment;
        this.sectionIdentifier = sectionIdentifier;
        this.contentType = contentType;
        this.featureWidth = featureWidth;
        this.newsWidth = newsWidth;
        this.newsSummaryWidth = newsSummaryWidth;
        this.upPairWidth = upPairWidth;
        this.mazIdIdentifier = mazIdIdentifier;
        // The typeface is created only once per adapter. If asset loading throws, the exception is
        // printed and typeface stays null, and the holders then pass that null to setTypeface.
        if (!AppUtils.isEmpty(this.context)){
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), fontName);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Inflates one of three layouts by view type. Any code other than AD or DFP_AD, including
     * ARTICLE, gets the module layout and a ModularViewHolder.
     */
    @NonNull
    @Override
    public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MainViewHolder rv;
        View view;
        if (viewType == AD) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad, parent, false);
            rv = new AdViewHolder(view);
        } else if (viewType==DFP_AD) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dfp_ad_layout_modular, parent, false);
            rv = new DfpAdViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.modular_item_layout, parent, false);
            rv = new ModularViewHolder(view);
        }
        return rv;
    }

    /**
     * Works out neighbour-theme information before binding. Module rows need the next entry's
     * theme to decide the last separator; ad rows need to know whether the entries above and below
     * are white-themed.
     */
    @Override
    public void onBindViewHolder(@NonNull MainViewHolder holder, int position) {
        boolean isNextDataTheme = true;
        boolean isLastDataTheme = true;
        String nextDataTheme = "";
        ModuleResponseModel moduleResponseModel = null;
        // For a module entry, nextDataTheme stays "" when this is the last entry or the next one
        // is an ad slot. Because "" never matches a real theme, the final story's separator is
        // then hidden.
        if (!modularList.get(position).isModuleDfpAd()) {
            moduleResponseModel = (ModuleResponseModel) modularList.get(position);
            if (position < modularList.size() - 1 && !modularList.get(position + 1).isModuleDfpAd()) { // Not the last one
                nextDataTheme = ((ModuleResponseModel) modularList.get(position + 1)).getTheme();
            }
        }else {
            // An ad slot is expected to have a module entry on both sides: both neighbours are
            // read and cast to ModuleResponseModel. A neighbour whose theme is "White" in any case
            // counts as white.
            isNextDataTheme = "white".equalsIgnoreCase(((ModuleResponseModel) modularList.get(position + 1)).getTheme());
            isLastDataTheme = "white".equalsIgnoreCase(((ModuleResponseModel) modularList.get(position - 1)).getTheme());
        }
        if (holder instanceof ModularViewHolder) {
            ModularViewHolder modularViewHolder = (ModularViewHolder) holder;
            // Binding appends story cards to the holder's container without clearing it. If the
            // holder were reused, a rebind would stack a second set of cards, so recycling is
            // turned off.
            modularViewHolder.setIsRecyclable(false);
            modularViewHolder.setData(moduleResponseModel,nextDataTheme);
        } else if (holder instanceof DfpAdViewHolder) {
            DfpAdViewHolder dfpAdViewHolder = (DfpAdViewHolder) holder;
            dfpAdViewHolder.setData(isNextDataTheme,  isLastDataTheme);
        } else if (holder instanceof AdViewHolder) {
            // Placeholder rows for "ad" or "extra" parents get no data; only the inflated ad
            // layout is shown.
            AdViewHolder adViewHolder = (AdViewHolder) holder;
        }
    }

    /**
     * Returns 0 for both a null list and an empty list, so the RecyclerView shows nothing until
     * notifyAdapter supplies entries.
     */
    @Override
    public int getItemCount() {
        if (modularList != null && modularList.size() > 0) {
            return modularList.size();
        } else {
            return 0;
        }
    }

    /**
     * Ad-slot entries are DFP_AD. A module is AD only when the parent menu of its first story has
     * type "ad" or "extra" in any case; every other case, including an unknown parent, is ARTICLE.
     */
    @Override
    public int getItemViewType(int position) {
        ModuleAd ad = modularList.get(position);
        if (ad.isModuleDfpAd()) {
            return DFP_AD;
        } else {
            ModuleResponseModel data = (ModuleResponseModel) ad;
            // A module with no stories, or with a null first story, cannot be looked up, so it is
            // treated as an article row.
            if(AppUtils.isEmpty(data.getStories()) || AppUtils.isEmpty(data.getStories().get(0)))  return ARTICLE;
            // Only the first story's identifier decides the row kind; the later stories in the
            // module are not inspected.
            Menu dataMenu = AppFeedManager.getParent(data.getStories().get(0).getIdentifier());
            if (dataMenu != null) {
                if ("ad".equalsIgnoreCase(dataMenu.getType()) || "extra".equalsIgnoreCase(dataMenu.getType())) {
                    return AD;
                } else {
                    return ARTICLE;
                }
            }else {
                return ARTICLE;
            }
        }
    }

    /**
     * The id is the adapter position itself, so an id follows its index rather than a particular
     * module.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Common base type so onCreateViewHolder can return any of the holders. The card holders also
     * reuse it, though they are never handed to the RecyclerView.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {
        public MainViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for "ad"/"extra" rows; it binds no views.
     */
    public class AdViewHolder extends MainViewHolder {
        public AdViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Holder for an Ad Manager slot plus the separator lines drawn above and below it.
     */
    public class DfpAdViewHolder extends MainViewHolder {
        @BindView(R.id.publisherAdView)
        AdManagerAdView publisherAdView;
        @BindView(R.id.view_line_top)
        View view_line_top;
        @BindView(R.id.view_line_bottom)
        View view_line_bottom;

        public DfpAdViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The view tag acts as a retry counter for DfpAdUtils.displayDfpAd, starting at 0 for
            // each newly created holder.
            publisherAdView.setTag(0);
        }

        private void setData(boolean isNextDataTheme, boolean isLastTheme) {
            // The stored count is passed in and the returned count is written back, so the counter
            // carries over between binds of this holder.
            int retriesCount = DfpAdUtils.displayDfpAd(publisherAdView, (Integer) publisherAdView.getTag(), view_line_top, view_line_bottom, getAdapterPosition());
            publisherAdView.setTag(retriesCount);
            // The top line shows only when the entry above is white-themed and the bottom line
            // only when the entry below is. This runs after displayDfpAd, so these visibilities
            // override anything that call set on the lines.
            if (isLastTheme) {
                view_line_top.setVisibility(View.VISIBLE);
            } else {
                view_line_top.setVisibility(View.GONE);
            }
            if (isNextDataTheme) {
                view_line_bottom.setVisibility(View.VISIBLE);
            } else {
                view_line_bottom.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holder for one article module: a title bar plus a LinearLayout that receives one inflated
     * card per story.
     */
    public class ModularViewHolder extends MainViewHolder {
        @BindView(R.id.tv_title)
        TextView tv_title;

        @BindView(R.id.linLay_module)
        LinearLayout linLay_module;

        public ModularViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

         /**
          * Stories are added in list order. isLastData becomes true only on the final iteration,
          * so just the last card can lose its separator.
          */
         public void setData(ModuleResponseModel moduleResponseModel,String nextDataTheme) {
            // Theme colours are applied before the title text is set, and they apply even when the
            // title is then hidden.
            setThemeColor(moduleResponseModel.getTheme());
            if (!TextUtils.isEmpty(moduleResponseModel.getTitle())) {
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText(moduleResponseModel.getTitle());
                tv_title.setTypeface(typeface);
            } else {
                tv_title.setVisibility(View.GONE);
            }

            if (moduleResponseModel.getStories() != null && moduleResponseModel.getStories().size() > 0) {
                boolean sameTheme = false;
                boolean isLastData = false;
                // A case-insensitive match means the next module continues the same theme, so the
                // last card keeps its separator. Example: a "black" module followed by a "BLACK"
                // one keeps the line; followed by a "white" one it drops it.
                if ( nextDataTheme.equalsIgnoreCase(moduleResponseModel.getTheme())) {
                    sameTheme = true;
                }
                for (int i = 0; i < moduleResponseModel.getStories().size(); i++) {
                    StoryResponseModel storyResponseModel = moduleResponseModel.getStories().get(i);
                    if (i == moduleResponseModel.getStories().size() - 1) {
                        isLastData = true;
                    }
                    // The separator line is hidden only after the last story when the next module changes theme
                    setDataType(moduleResponseModel.getTheme(), storyResponseModel.getaType(), storyResponseModel, (isLastData && !sameTheme));
                }
            }
        }

        /**
         * Dispatches on the story's aType: "feature", "news" or "2up". Any other value, or null,
         * adds no card, and such stories are skipped silently.
         */
        private void setDataType(String theme, String dataType, StoryResponseModel storyResponseModel, boolean isLastData) {
            LayoutInflater layoutinflater = LayoutInflater.from(itemView.getContext());
            if (dataType == null) {
                return;
            }
            switch (dataType) {
                case "feature":
                    setFeatureData(theme,storyResponseModel,layoutinflater,isLastData);
                    break;
                case "news":
                    setNewsData(theme,storyResponseModel,layoutinflater,isLastData);
                    break;
                case "2up":
                    set2UpData(theme,storyResponseModel,layoutinflater,isLastData);
                default:
                    break;
            }
        }

        /**
         * Each card builder inflates without attaching, binds through a throwaway holder, and only
         * then appends the view to the module container.
         */
        private void setFeatureData(String theme, StoryResponseModel storyResponseModel, LayoutInflater layoutinflater,boolean isLastData) {
            View subElements = layoutinflater.inflate(R.layout.modular_feature_item_layout, linLay_module, false);
            new ModularFeatureViewHolder(subElements).setData(theme,storyResponseModel,isLastData);
            linLay_module.addView(subElements);
        }

        private void setNewsData(String theme, StoryResponseModel storyResponseModel, LayoutInflater layoutinflater,boolean isLastData) {
            View subElements = layoutinflater.inflate(R.layout.modular_news_item_layout, linLay_module, false);
            new ModularNewsViewHolder(subElements).setData(theme,storyResponseModel,isLastData);
            linLay_module.addView(subElements);
        }

        /**
         * Two-up cards get the inflater too, because they inflate two nested pair cells of their
         * own.
         */
        private void set2UpData(String theme, StoryResponseModel storyResponseModel, LayoutInflater layoutinflater, boolean isLastData) {
            View subElements = layoutinflater.inflate(R.layout.modular_2up_item_layout, linLay_module, false);
            new Modular2UpViewHolder(subElements).setData(theme,storyResponseModel,layoutinflater,isLastData);
            linLay_module.addView(subElements);
        }

        /**
         * Only "black" (in any case) selects the dark palette; every other theme string gets the
         * white palette.
         */
        private void setThemeColor(String theme) {
            if (theme.equalsIgnoreCase("black")) {
                tv_title.setTextColor(ContextCompat.getColor(context, R.color.kModuleDarkThemeTextColor));
                tv_title.setBackgroundColor(ContextCompat.getColor(context, R.color.kModuleDarkThemeColor));
            } else {
                tv_title.setTextColor(ContextCompat.getColor(context, R.color.kModuleWhiteThemeTextColor));
                tv_title.setBackgroundColor(ContextCompat.getColor(context, R.color.kModuleWhiteThemeColor));
            }
        }

    }

    /**
     * Card for a "feature" story: a full-width image sized from featureWidth, with optional
     * timestamp, in-issue badge, heading, summary and byline.
     */
    public class ModularFeatureViewHolder extends MainViewHolder implements View.OnClickListener {
        @BindView(R.id.linLay_feature_item)
        LinearLayout linLay_feature_item;

        @BindView(R.id.linLay_feature_timeStamp)
        LinearLayout linLay_feature_timeStamp;

        @BindView(R.id.tv_timeStamp)
        TextView tv_timeStamp;

        @BindView(R.id.linLay_feature_issue)
        LinearLayout linLay_feature_issue;
        @BindView(R.id.bookView)
        ImageView bookView;
        @BindView(R.id.tv_inIssue)
        TextView tv_inIssue;

        @BindView(R.id.iv_feature)
        MazImageView iv_feature;

        @BindView(R.id.tv_heading)
        TextView tv_heading;

        @BindView(R.id.tv_description)
        TextView tv_description;

        @BindView(R.id.tv_by_feature)
        TextView tv_by_feature;

        @BindView(R.id.view_line)
        View view_line;

        @BindView(R.id.squareView)
        View squareView;

        public ModularFeatureViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Each optional part is shown only when its source value is non-empty and hidden
         * otherwise, so a card never keeps stale visibility from its layout defaults.
         */
        public void setData(String theme,StoryResponseModel storyResponseModel,boolean isLastData) {
            setThemeColor(theme);
            tv_timeStamp.setTypeface(typeface);
            tv_heading.setTypeface(typeface);
            tv_description.setTypeface(typeface);
            tv_by_feature.setTypeface(typeface);
            // Gets the tag label, relative day or full date from getTimeStampLabel. An empty
            // result hides the whole timestamp row.
            String timeStemp = getTimeStampLabel(storyResponseModel);
            if (!TextUtils.isEmpty(timeStemp)) {
                linLay_feature_timeStamp.setVisibility(View.VISIBLE);
                tv_timeStamp.setText(timeStemp);
            } else {
                linLay_feature_timeStamp.setVisibility(View.GONE);
            }
            if (storyResponseModel.isInIssue()) {
                linLay_feature_issue.setVisibility(View.VISIBLE);
            } else {
                linLay_feature_issue.setVisibility(View.GONE);
            }
            // The image is shown only when the cover exists and has a non-empty URL. Its height is
            // scaled from the cover's dimensions so the aspect ratio is kept at featureWidth.
            if (storyResponseModel.getArticleCoverModel() != null && !TextUtils.isEmpty(storyResponseModel.getArticleCoverModel().getUrl())) {
                iv_feature.setVisibility(View.VISIBLE);
                int[] coverHeightAndWidth = AppUtils.getHeightAndWidth(storyResponseModel.getArticleCoverModel().getWidth(), storyResponseModel.getArticleCoverModel().getHeight());
                // The height is featureWidth times element 1 over element 0 of the pair, using
                // integer division. Example: featureWidth 1000 with a pair {1600, 900} gives
                // 1000*900/1600 = 562 px.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(featureWidth, featureWidth * coverHeightAndWidth[1] / coverHeightAndWidth[0]);
                iv_feature.setLayoutParams(layoutParams);
                // Picks a size variant suited to featureWidth and falls back to the base URL; both
                // URLs are handed to loadImage.
                String optimalSizeImageUrl = ImageCoverHandler.getBestImageUrl(storyResponseModel.getArticleCoverModel().getSizes(), featureWidth, storyResponseModel.getArticleCoverModel().getUrl());
                ImageCoverHandler.loadImage(storyResponseModel.getArticleCoverModel().getUrl(), optimalSizeImageUrl, iv_feature);
            } else {
                iv_feature.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(storyResponseModel.getTitle())) {
                tv_heading.setVisibility(View.VISIBLE);
                tv_heading.setText(storyResponseModel.getTitle());
            } else {
                tv_heading.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(storyResponseModel.getSummary())) {
                tv_description.setVisibility(View.VISIBLE);
                tv_description.setText(storyResponseModel.getSummary());
            } else {
                tv_description.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(storyResponseModel.getByLine())) {
                tv_by_feature.setVisibility(View.VISIBLE);
                // The byline is inserted into the txt_by_modular format string rather than shown
                // raw.
                tv_by_feature.setText(activity.getString(R.string.txt_by_modular,storyResponseModel.getByLine()));
            } else {
                tv_by_feature.setVisibility(View.GONE);
            }

            // The separator under the card is hidden only when the module flagged this as the last
            // card before a theme change.
            if (isLastData) {
                view_line.setVisibility(View.GONE);
            } else {
                view_line.setVisibility(View.VISIBLE);
            }
            // The story identifier is stored as the tag so that onClick can recover it from the
            // clicked view.
            linLay_feature_item.setTag(storyResponseModel.getIdentifier());
            linLay_feature_item.setOnClickListener(this);
        }

        /**
         * The tag is set in setData before the listener is attached, so it is present on any
         * click.
         */
        @Override
        public void onClick(View view) {
            handleArticleClick(view.getTag().toString());
        }

        /**
         * The in-issue icon switches to its white variant on dark backgrounds. The square marker
         * and the separator take the text colour.
         */
        private void setThemeColor(String theme) {
            if (theme.equalsIgnoreCase("black")) {
                int linLay_bgColor = ContextCompat.getColor(context, R.color.kModuleDarkThemeColor);
                int textColor = ContextCompat.getColor(context, R.color.kModuleDarkThemeTextColor);
                linLay_feature_item.setBackgroundColor(linLay_bgColor);
                tv_timeStamp.setTextColor(textColor);
                tv_inIssue.setTextColor(textColor);
                bookView.setBackground(activity.getDrawable(R.drawable.in_issue_white));
                tv_heading.setTextColor(textColor);
                tv_description.setTextColor(textColor);
                tv_by_feature.setTextColor(textColor);
                setSquareBackgroundColor(squareView,textColor);
                view_line.setBackgroundColor(ContextCompat.getColor(context, R.color.kModuleDarkThemeTextColor));
            } else {
                int linLay_bgColor = ContextCompat.getColor(context, R.color.kModuleWhiteThemeColor);
                int textColor = ContextCompat.getColor(context, R.color.kModuleWhiteThemeTextColor);
                linLay_feature_item.setBackgroundColor(linLay_bgColor);
                tv_timeStamp.setTextColor(textColor);
                tv_inIssue.setTextColor(textColor);
                bookView.setBackground(activity.getDrawable(R.drawable.in_issue));
                tv_heading.setTextColor(textColor);
                tv_description.setTextColor(textColor);
                tv_by_feature.setTextColor(textColor);
                setSquareBackgroundColor(squareView,textColor);
                view_line.setBackgroundColor(ContextCompat.getColor(context, R.color.kModuleWhiteThemeTextColor));
            }
        }
    }

    /**
     * Card for a "news" story. Besides the cover image it supports an image title
     * (iv_view_heading) and a summary shown either as flowing text or as an image with a caption.
     */
    public class ModularNewsViewHolder extends MainViewHolder implements View.OnClickListener {
        @BindView(R.id.linLay_module_news_item)
        LinearLayout linLay_module_news_item;

        @BindView(R.id.linLay_news_timeStamp)
        LinearLayout linLay_news_timeStamp;

        @BindView(R.id.tv_timeStamp)
        TextView tv_timeStamp;

        @BindView(R.id.linLay_new_issue)
        LinearLayout linLay_new_issue;

        @BindView(R.id.bookView)
        ImageView bookView;
        @BindView(R.id.tv_inIssue)
        TextView tv_inIssue;

        @BindView(R.id.iv_news_image)
        MazImageView iv_news_image;

        @BindView(R.id.iv_view_heading)
        MazImageView iv_view_heading;

        @BindView(R.id.tv_heading)
        FlowTextView tv_heading;

        @BindView(R.id.linLay_desc_image)
        LinearLayout linLay_desc_image;

        @BindView(R.id.tv_description)
        FlowTextView tv_description;

        @BindView(R.id.iv_description)
        MazImageView iv_description;

        @BindView(R.id.tv_description_image)
        TextView tv_description_image;

        @BindView(R.id.tv_by_txt)
        TextView tv_by_txt;

        @BindView(R.id.view_line)
        View view_line;
        @BindView(R.id.circleView)
        ImageView circleView;
        @BindView(R.id.squareView)
        View squareView;

        public ModularNewsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * On a tablet (per AppUtils.isSmartPhone) or in landscape, the heading and summary widths
         * are fixed to dp468. The custom typeface is applied to the timestamp only in that case.
         */
        public void setData(String theme,StoryResponseModel storyResponseModel,boolean isLastData) {
            setThemeColor(theme);
            tv_heading.setTypeface(typeface);
            tv_description.setTypeface(typeface);
            tv_by_txt.setTypeface(typeface);
            if (!AppUtils.isSmartPhone(activity)||isOrientationLandscape()){
                setMaxWidth(tv_heading);
                setMaxWidth(tv_description);
                tv_timeStamp.setTypeface(typeface);
            }
            String timeStemp ="";
            if(storyResponseModel!=null){
                timeStemp = getTimeStampLabel(storyResponseModel);
            }

            if (!TextUtils.isEmpty(timeStemp)) {
                linLay_news_timeStamp.setVisibility(View.VISIBLE);
                tv_timeStamp.setText(timeStemp);
            } else {
                linLay_news_timeStamp.setVisibility(View.GONE);
            }
            if (storyResponseModel.isInIssue()) {
                linLay_new_issue.setVisibility(View.VISIBLE);
            } else {
                linLay_new_issue.setVisibility(View.GONE);
            }
            if (storyResponseModel.getArticleCoverModel() != null && !TextUtils.isEmpty(storyResponseModel.getArticleCoverModel().getUrl())) {
                iv_news_image.setVisibility(View.VISIBLE);
                int[] coverHeightAndWidth = AppUtils.getHeightAndWidth(storyResponseModel.getArticleCoverModel().getWidth(), storyResponseModel.getArticleCoverModel().getHeight());
                int descHeight  = (int) context.getResources().getDimension(R.dimen.dp15);
                // The cover box is dp15 taller than the aspect-correct height. Example: newsWidth
                // 600 and a pair {1200, 800} give 600*800/1200 = 400, plus dp15 in pixels.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(newsWidth, (newsWidth * coverHeightAndWidth[1]  / coverHeightAndWidth[0]) + descHeight) ;
                iv_news_image.setLayoutParams(layoutParams);
                String optimalSizeImageUrl = ImageCoverHandler.getBestImageUrl(storyResponseModel.getArticleCoverModel().getSizes(), newsWidth, storyResponseModel.getArticleCoverModel().getUrl());
                ImageCoverHandler.loadImage(storyResponseModel.getArticleCoverModel().getUrl(), optimalSizeImageUrl, iv_news_image);
            } else {
                iv_news_image.setVisibility(View.GONE);
            }

            // The title image is loaded at the cover's own dimensions with a placeholder drawable
            // and no transform, instead of being fitted to a card width.
            if (storyResponseModel.getTitleCover() != null && !TextUtils.isEmpty(storyResponseModel.getTitleCover().getUrl())) {
                iv_view_heading.setVisibility(View.VISIBLE);
                int[] coverHeightAndWidth = AppUtils.getHeightAndWidth(storyResponseModel.getTitleCover().getWidth(), storyResponseModel.getTitleCover().getHeight());
                ImageOptions imageOptions = new ImageOptions(R.drawable.iv_background, TransformImage.NONE, null);
                imageOptions.setDimensions(new Dimensions(coverHeightAndWidth[0], coverHeightAndWidth[1]));
                iv_view_heading.loadImage(storyResponseModel.getTitleCover().getUrl(),imageOptions);
            } else {
                iv_view_heading.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(storyResponseModel.getTitle())) {
                tv_heading.setVisibility(View.VISIBLE);
                tv_heading.setText(storyResponseModel.getTitle());
                tv_heading.invalidate();
            } else {
                tv_heading.setVisibility(View.GONE);
            }

            // A summary cover takes precedence. The flowing description is hidden, and the summary
            // text becomes the caption under the image.
            if (storyResponseModel.getSummaryCover() != null && !TextUtils.isEmpty(storyResponseModel.getSummaryCover().getUrl())) {
                tv_description.setVisibility(View.GONE);
                linLay_desc_image.setVisibility(View.VISIBLE);
                // The summary image box is fixed at 4:3 whatever the cover's own ratio. Example:
                // newsSummaryWidth 400 gives a 400x300 box.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(newsSummaryWidth, newsSummaryWidth * 3 / 4);
                iv_description.setLayoutParams(layoutParams);
                AppUtils.getHeightAndWidth(storyResponseModel.getSummaryCover().getWidth(), storyResponseModel.getSummaryCover().getHeight());
                String optimalSizeImageUrl = ImageCoverHandler.getBestImageUrl(storyResponseModel.getSummaryCover().getSizes(), newsSummaryWidth, storyResponseModel.getSummaryCover().getUrl());
                ImageCoverHandler.loadImage(storyResponseModel.getSummaryCover().getUrl(), optimalSizeImageUrl, iv_description);
                tv_description_image.setText(storyResponseModel.getSummary());
            } else {
                // Without a summary cover, the plain summary is shown in the flowing text view at
                // the sp18 dimension; with no summary either, both summary forms are hidden.
                if (!TextUtils.isEmpty(storyResponseModel.getSummary())) {
                    tv_description.setVisibility(View.VISIBLE);
                    linLay_desc_image.setVisibility(View.GONE);
                    tv_description.setText(storyResponseModel.getSummary());

                    tv_description.setTextSize(activity.getResources().getDimension(R.dimen.sp18));
                    tv_description.invalidate();
                } else {
                    tv_description.setVisibility(View.GONE);
                    linLay_desc_image.setVisibility(View.GONE);
                }
            }
            if (!TextUtils.isEmpty(storyResponseModel.getByLine())) {
                tv_by_txt.setVisibility(View.VISIBLE);
                tv_by_txt.setText(activity.getString(R.string.txt_by_modular,storyResponseModel.getByLine()));
            } else {
                tv_by_txt.setVisibility(View.GONE);
            }

            // Same separator rule as the feature card: hidden only on the last card before a theme
            // change.
            if (isLastData) {
                view_line.setVisibility(View.GONE);
            } else {
                view_line.setVisibility(View.VISIBLE);
            }
            linLay_module_news_item.setTag(storyResponseModel.getIdentifier());
            linLay_module_news_item.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            handleArticleClick(view.getTag().toString());
        }

        /**
         * Mirrors the feature palette, and also tints the image-summary caption and the circle
         * marker.
         */
        private void setThemeColor(String theme) {
            if (theme.equalsIgnoreCase("black")) {
                int linLay_bgColor = ContextCompat.getColor(context, R.color.kModuleDarkThemeColor);
                int textColor = ContextCompat.getColor(context, R.color.kModuleDarkThemeTextColor);
                linLay_module_news_item.setBackgroundColor(linLay_bgColor);
                tv_timeStamp.setTextColor(textColor);
                tv_inIssue.setTextColor(textColor);
                bookView.setBackground(activity.getDrawable(R.drawable.in_issue_white));
                tv_heading.setTextColor(textColor);
                tv_description.setTextColor(textColor);
                tv_description_image.setTextColor(textColor);
                tv_by_txt.setTextColor(textColor);
                setCircleBackgroundColor(textColor);
                setSquareBackgroundColor(squareView,textColor);
                view_line.setBackgroundColor(ContextCompat.getColor(context, R.color.kModuleDarkThemeTextColor));
            } else {
                int linLay_bgColor = ContextCompat.getColor(context, R.color.kModuleWhiteThemeColor);
                int textColor = ContextCompat.getColor(context, R.color.kModuleWhiteThemeTextColor);
                linLay_module_news_item.setBackgroundColor(linLay_bgColor);
                tv_timeStamp.setTextColor(textColor);
                tv_inIssue.setTextColor(textColor);
                bookView.setBackground(activity.getDrawable(R.drawable.in_issue));
                tv_heading.setTextColor(textColor);
                tv_description.setTextColor(textColor);
                tv_description_image.setTextColor(textColor);
                tv_by_txt.setTextColor(textColor);
                setCircleBackgroundColor(textColor);
                setSquareBackgroundColor(squareView,textColor);
                view_line.setBackgroundColor(ContextCompat.getColor(context, R.color.kModuleWhiteThemeTextColor));
            }
        }

        /**
         * Recolours the circle marker according to the kind of its background drawable.
         * Backgrounds of any other kind, or a missing one, are left unchanged.
         */
        private void setCircleBackgroundColor(int color) {
            Drawable background = circleView.getBackground();
            if (background instanceof ShapeDrawable) {
                ((ShapeDrawable) background).getPaint().setColor(color);
            } else if (background instanceof GradientDrawable) {
                ((GradientDrawable) background).setColor(color);
            } else if (background instanceof ColorDrawable) {
                ((ColorDrawable) background).setColor(color);
            }
        }

        /**
         * Overwrites only the width of the view's existing layout params, keeping its height and
         * margins.
         */
        private void setMaxWidth(FlowTextView flowTextView) {
            ViewGroup.LayoutParams layoutParams = flowTextView.getLayoutParams();
            layoutParams.width = (int) activity.getResources().getDimension(R.dimen.dp468);
            flowTextView.setLayoutParams(layoutParams);
        }

        /**
         * Compares the current display metrics; a square display counts as portrait.
         */
        private boolean isOrientationLandscape(){
            DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(activity);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;
            return width>height;
        }
    }

    /**
     * Card for a "2up" story: the story itself goes in the left cell and its getPair() story in
     * the right cell, with a divider between them.
     */
    public class Modular2UpViewHolder extends MainViewHolder {
        @BindView(R.id.linLay_2up_item)
        LinearLayout linLay_2up_item;

        @BindView(R.id.linLay_2up_pair_item)
        LinearLayout linLay_2up_pair_item;

        @BindView(R.id.view)
        View view;

        @BindView(R.id.view_line)
        View view_line;

        @BindView(R.id.linLay_module_2up_item)
        LinearLayout linLay_module_2up_item;

        public Modular2UpViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * The left cell is built from the story itself. The caller's isLastData only controls the
         * card's bottom separator.
         */
        public void setData(String theme,StoryResponseModel storyResponseModel,LayoutInflater layoutinflater,boolean isLastData) {
            setThemeColor(theme);
            View pairLeftItem = layoutinflater.inflate(R.layout.modular_2up_item_pair_layout, linLay_2up_item, false);
            Modular2UpPairViewHolder modular2UpPairViewHolder = new Modular2UpPairViewHolder(pairLeftItem);
            modular2UpPairViewHolder.setData(theme,storyResponseModel);
            linLay_2up_item.addView(pairLeftItem);

            // The pair may be null. The pair holder then hides every part, and its tap handler
            // ignores taps because no tag was set.
            View pairRightItem = layoutinflater.inflate(R.layout.modular_2up_item_pair_layout, linLay_2up_pair_item, false);
            Modular2UpPairViewHolder modular2UpPairViewHolder1 = new Modular2UpPairViewHolder(pairRightItem);
            modular2UpPairViewHolder1.setData(theme,storyResponseModel.getPair());
            linLay_2up_pair_item.addView(pairRightItem);
            if (isLastData) {
                view_line.setVisibility(View.GONE);
            } else {
                view_line.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Here "view" is the divider between the two cells; it shares the text colour with the
         * bottom separator.
         */
        private void setThemeColor(String theme) {
            if (theme.equalsIgnoreCase("black")) {
                linLay_module_2up_item.setBackgroundColor(ContextCompat.getColor(context, R.color.kModuleDarkThemeColor));
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.kModuleDarkThemeTextColor));
                view_line.setBackgroundColor(ContextCompat.getColor(context, R.color.kModuleDarkThemeTextColor));
            } else {
                linLay_module_2up_item.setBackgroundColor(ContextCompat.getColor(context, R.color.kModuleWhiteThemeColor));
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.kModuleWhiteThemeTextColor));
                view_line.setBackgroundColor(ContextCompat.getColor(context, R.color.kModuleWhiteThemeTextColor));
            }
        }
    }

    /**
     * One half of a two-up card. Unlike the other cards, it accepts a null story.
     */
    public class Modular2UpPairViewHolder extends MainViewHolder implements View.OnClickListener {
        @BindView(R.id.iv_2up_pair)
        MazImageView iv_2up_pair;

        @BindView(R.id.tv_2up_pair_text)
        TextView tv_2up_pair_text;

        @BindView(R.id.linLay_module_2up_item_pair)
        LinearLayout linLay_module_2up_item_pair;

        @BindView(R.id.linLay_2up_timeStamp)
        LinearLayout linLay_2up_timeStamp;

        @BindView(R.id.tv_timeStamp)
        TextView tv_timeStamp;

        @BindView(R.id.linLay_issue)
        LinearLayout linLay_issue;

        @BindView(R.id.bookView)
        ImageView bookView;

        @BindView(R.id.squareView)
        View squareView;

        public Modular2UpPairViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Every part checks for a null story first, so an absent pair gives an empty, themed cell
         * instead of failing.
         */
        public void setData(String theme, StoryResponseModel storyResponseModel) {
            setThemeColor(theme);
            tv_timeStamp.setTypeface(typeface);
            tv_2up_pair_text.setTypeface(typeface);
            String timeStemp = "";
            if (storyResponseModel!=null) {
                timeStemp = getTimeStampLabel(storyResponseModel);
            }
            if (!TextUtils.isEmpty(timeStemp)) {
                linLay_2up_timeStamp.setVisibility(View.VISIBLE);
                tv_timeStamp.setText(timeStemp);
            } else {
                linLay_2up_timeStamp.setVisibility(View.GONE);
            }
            if (storyResponseModel!=null&&storyResponseModel.isInIssue()) {
                linLay_issue.setVisibility(View.VISIBLE);
            } else {
                linLay_issue.setVisibility(View.GONE);
            }
            if (storyResponseModel!=null&&storyResponseModel.getArticleCoverModel() != null && !TextUtils.isEmpty(storyResponseModel.getArticleCoverModel().getUrl())) {
                iv_2up_pair.setVisibility(View.VISIBLE);
                int[] coverHeightAndWidth = AppUtils.getHeightAndWidth(storyResponseModel.getArticleCoverModel().getWidth(), storyResponseModel.getArticleCoverModel().getHeight());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(upPairWidth, upPairWidth * coverHeightAndWidth[1] / coverHeightAndWidth[0]);
                iv_2up_pair.setLayoutParams(layoutParams);
                String optimalSizeImageUrl = ImageCoverHandler.getBestImageUrl(storyResponseModel.getArticleCoverModel().getSizes(), upPairWidth, storyResponseModel.getArticleCoverModel().getUrl());
                ImageCoverHandler.loadImage(storyResponseModel.getArticleCoverModel().getUrl(), optimalSizeImageUrl, iv_2up_pair);
            } else {
                iv_2up_pair.setVisibility(View.GONE);
            }

            if (storyResponseModel!=null&&!TextUtils.isEmpty(storyResponseModel.getTitle())) {
                tv_2up_pair_text.setVisibility(View.VISIBLE);
                tv_2up_pair_text.setText(storyResponseModel.getTitle());
            } else {
                tv_2up_pair_text.setVisibility(View.GONE);
            }
            // The tag is set only for a real story; the listener is still attached, which is why
            // onClick checks the tag.
            if (storyResponseModel!=null){
                linLay_module_2up_item_pair.setTag(storyResponseModel.getIdentifier());
            }
            linLay_module_2up_item_pair.setOnClickListener(this);
        }

        /**
         * Same palette rules as the other cards, limited to the views this cell has.
         */
        private void setThemeColor(String theme) {
            if (theme.equalsIgnoreCase("black")) {
                int linLay_bgColor = ContextCompat.getColor(context, R.color.kModuleDarkThemeColor);
                int textColor = ContextCompat.getColor(context, R.color.kModuleDarkThemeTextColor);
                linLay_module_2up_item_pair.setBackgroundColor(linLay_bgColor);
                tv_timeStamp.setTextColor(textColor);
                bookView.setBackground(activity.getDrawable(R.drawable.in_issue_white));
                tv_2up_pair_text.setTextColor(textColor);
                setSquareBackgroundColor(squareView,textColor);
            } else {
                int linLay_bgColor = ContextCompat.getColor(context, R.color.kModuleWhiteThemeColor);
                int textColor = ContextCompat.getColor(context, R.color.kModuleWhiteThemeTextColor);
                linLay_module_2up_item_pair.setBackgroundColor(linLay_bgColor);
                tv_timeStamp.setTextColor(textColor);
                bookView.setBackground(activity.getDrawable(R.drawable.in_issue));
                tv_2up_pair_text.setTextColor(textColor);
                setSquareBackgroundColor(squareView,textColor);
            }
        }

        @Override
        public void onClick(View view) {
            // An empty pair cell carries no story identifier
            if (view.getTag() == null) {
                return;
            }
            handleArticleClick(view.getTag().toString());
        }
    }

    /**
     * Works out the label in this order: a non-null tag label, then "" for a missing publish time,
     * then a relative day or a full date. The publish time is read as epoch seconds in a numeric
     * string; a non-numeric value makes Long.parseLong throw NumberFormatException.
     */
    private String getTimeStampLabel(StoryResponseModel storyResponseModel) {
        if (storyResponseModel == null) return null;

        String timeStemp = storyResponseModel.getPublished();
        String tagLabel = storyResponseModel.getTagLabel();
        // A non-null tag label wins even when it is empty, and an empty label leads the callers to
        // hide the timestamp row.
        if (tagLabel != null) {
            return tagLabel;
        }
        if(TextUtils.isEmpty(timeStemp)) return "";
        Long currentTime = System.currentTimeMillis();
        // Seconds are converted to milliseconds to match System.currentTimeMillis(). Example:
        // "1700000000" becomes 1700000000000.
        Long publishedTime = Long.parseLong(timeStemp) * 1000;
        long timeDiff = currentTime - publishedTime;
        // toDays truncates, so 47 hours gives 1 day. A publish time in the future gives a negative
        // difference and falls into the under-one-day branch.
        long day = TimeUnit.MILLISECONDS.toDays(timeDiff);
        // Within 24 hours, the English weekday names decide between "Today" and the publish
        // weekday. Example: published 23:00, now 19:00 the next day is 20 hours but a different
        // weekday, so the label is that weekday's name.
        if (day < 1) {
            if (new SimpleDateFormat("EEEE", Locale.US).format(new Date(currentTime)).equalsIgnoreCase(new SimpleDateFormat("EEEE", Locale.US).format(new Date(publishedTime)))){
                return "Today";
            }else {
                return new SimpleDateFormat("EEEE", Locale.US).format(new Date(publishedTime));
            }
        } else if (day >= 1 && day < 7) {
            // From one full day up to six days, the label is the English weekday name, e.g.
            // "Monday".
            return new SimpleDateFormat("EEEE", Locale.US).format(new Date(publishedTime));
        } else {
            // From seven days on, the label is a full US-style date, e.g. "March 05, 2021",
            // formatted in the device's default time zone.
            return new SimpleDateFormat("MMMM dd, yyyy", Locale.US).format(new Date(publishedTime));
        }
    }

    /**
     * Shared by all card holders to recolour their square marker. Only shape, gradient and
     * plain-colour backgrounds are changed; others are left as they are.
     */
    private void setSquareBackgroundColor(View squareView,int color){
        Drawable background = squareView.getBackground();
        if (background instanceof ShapeDrawable) {
            ((ShapeDrawable) background).getPaint().setColor(color);
        } else if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setColor(color);
        } else if (background instanceof ColorDrawable) {
            ((ColorDrawable) background).setColor(color);
        }
    }

    /**
     * Finds the first menu entry whose identifier matches, ignoring case. Each entry's identifier
     * must be non-null.
     */
    private int getPosition(ArrayList<Menu> feedMenu, String identifier) {
        for (int i = 0; i < feedMenu.size(); i++) {
            Menu item = feedMenu.get(i);
            if (item.getIdentifier().equalsIgnoreCase(identifier)) {
                return i;
            }
        }
        // No match falls back to index 0, so an identifier that is not in the list resolves to the
        // first menu entry.
        return 0;
    }

    /**
     * Runs for a tap on any card that has a story identifier. Navigation requires the host
     * activity to be a MainActivity.
     */
    private void handleArticleClick(String identifier) {
        int clickPosition = getPosition(menuList, identifier);
        // With an empty menuList the fallback index 0 fails the size check, so the tap does
        // nothing.
        if (clickPosition < menuList.size() && clickPosition >= 0) {
            // The item opens when the device is online, or when the auto-cache reports the item
            // available offline; the result of getItem is passed straight to that check.
            if (AppUtils.isInternetAvailableOnDevice()|| AutoCacheUtils.isAutoCacheAvailable(AppFeedManager.getItem(identifier), false)) {
                ((MainActivity) activity).handleClickEvent(identifier, (MainActivity) context, menuList, clickPosition, 10, "", false, true, true, null, "row_click", false, mazIdIdentifier, false, null, null);
            } else {
                // The toast uses the application context, so it does not depend on the activity's
                // lifetime.
                Toast.makeText(MyApplication.getAppContext(), context.getString(R.string.no_internet_msg), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Swaps in the caller's list by reference and redraws every row.
     */
    public void notifyAdapter(ArrayList<ModuleAd> modularList) {
        this.modularList = modularList;
        notifyDataSetChanged();
    }
}
