/*
 * Decides whether ads are enabled and loads an Ad Manager banner into a given view. The view is
 * collapsed to zero height until an ad arrives; a failed load hides the surrounding divider views.
 * The ad size comes from the enabled size flags in `AppConfig`, picked at random when several are
 * allowed and the caller passes 0. The chosen size number is returned, so passing it back on a
 * later call reuses the same size.
 */
package core2.maz.com.core2.features.ads;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DfpAdUtils {

    /**
     * False when the ad unit string is empty, no app feed is cached, or the feed's ad frequency is
     * 0.
     */
    public static boolean hasDfpAd() {
        String dfp_id = MyApplication.getAppContext().getResources().getString(R.string.kDFPBannerAdUnitId);
        return (dfp_id == null || dfp_id.length() <= 0 || CachingManager.getAppFeed() == null || CachingManager.getAppFeed().getAdFrequency() == 0)? false : true;
    }

    public static int displayDfpAd(final AdManagerAdView mPublisherAdView, int dfpSizeNum, final View view_line_top, final View view_line_bottom, final int position) {

        // Zero height keeps an unfilled slot invisible; `onAdLoaded` restores `WRAP_CONTENT`.
        ViewGroup.LayoutParams layoutParams = mPublisherAdView.getLayoutParams();
        layoutParams.height = 0;
        mPublisherAdView.setLayoutParams(layoutParams);

        // Stays 0 in the single-size branches and when no flag is set, so those calls return 0.
        int dfpSizeNumb = 0;
        /* Adding all dfp size */
        if(AppConfig.DFP_BANNER_SIZE && AppConfig.DFP_LARGE_BANNER_SIZE && AppConfig.DFP_MEDIUM_RECT_SIZE){
            Random rand = new Random();
            if (dfpSizeNum == 0 ) {
                dfpSizeNum = rand.nextInt(3) + 1;
            }

            if (dfpSizeNum == 1) {
                mPublisherAdView.setAdSizes(AdSize.BANNER);
            } else if(dfpSizeNum == 2) {
                mPublisherAdView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
            }else if(dfpSizeNum == 3) {
                mPublisherAdView.setAdSizes(AdSize.LARGE_BANNER);
            }
            dfpSizeNumb =   dfpSizeNum;
        }else if(AppConfig.DFP_BANNER_SIZE && AppConfig.DFP_LARGE_BANNER_SIZE && !AppConfig.DFP_MEDIUM_RECT_SIZE){
            Random rand = new Random();
            if (dfpSizeNum == 0 ) {
                dfpSizeNum = rand.nextInt(2) + 1;
            }
            if (dfpSizeNum == 1) {
                mPublisherAdView.setAdSizes(AdSize.BANNER);
            } else if(dfpSizeNum == 2) {
                mPublisherAdView.setAdSizes(AdSize.LARGE_BANNER);
            }
            dfpSizeNumb =   dfpSizeNum;

        }else if(AppConfig.DFP_BANNER_SIZE && !AppConfig.DFP_LARGE_BANNER_SIZE && AppConfig.DFP_MEDIUM_RECT_SIZE){
            Random rand = new Random();
            if (dfpSizeNum == 0 ) {
                dfpSizeNum = rand.nextInt(2) + 1;
            }
            if (dfpSizeNum == 1) {
                mPublisherAdView.setAdSizes(AdSize.BANNER);
            } else if(dfpSizeNum == 2) {
                mPublisherAdView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
            }
            dfpSizeNumb =   dfpSizeNum;
        }else if(!AppConfig.DFP_BANNER_SIZE && AppConfig.DFP_LARGE_BANNER_SIZE && AppConfig.DFP_MEDIUM_RECT_SIZE){
            Random rand = new Random();
            if (dfpSizeNum == 0 ) {
                dfpSizeNum = rand.nextInt(2) + 1;
            }
            if (dfpSizeNum == 1) {
                mPublisherAdView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
            } else if(dfpSizeNum == 2) {
                mPublisherAdView.setAdSizes(AdSize.LARGE_BANNER);
            }
            dfpSizeNumb =   dfpSizeNum;
        }else if(AppConfig.DFP_BANNER_SIZE && !AppConfig.DFP_LARGE_BANNER_SIZE && !AppConfig.DFP_MEDIUM_RECT_SIZE ){
            mPublisherAdView.setAdSizes(AdSize.BANNER);
        }else if(!AppConfig.DFP_BANNER_SIZE && AppConfig.DFP_LARGE_BANNER_SIZE && !AppConfig.DFP_MEDIUM_RECT_SIZE ){
            mPublisherAdView.setAdSizes(AdSize.LARGE_BANNER);
        }else if(!AppConfig.DFP_BANNER_SIZE && !AppConfig.DFP_LARGE_BANNER_SIZE && AppConfig.DFP_MEDIUM_RECT_SIZE ){
            mPublisherAdView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
        }

        mPublisherAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Either divider may be null, so each is checked separately before being hidden.
                if (view_line_top != null) {
                    view_line_top.setVisibility(View.GONE);
                }
                if(view_line_bottom!=null) {
                    view_line_bottom.setVisibility(View.GONE);
                }

                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                ViewGroup.LayoutParams layoutParams = mPublisherAdView.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = Math.round(AppUtils.dipToPixels(MyApplication.getAppContext(), 7f));
                mPublisherAdView.setLayoutParams(layoutParams);
            }
        });

        // Test device IDs are set globally through `MobileAds` on every call, before the request
        // is built.
        List<String> testDeviceIds = new ArrayList<String>();
        testDeviceIds.add("19A54BC8BEAF0B73D90675B6F36643BF");
        testDeviceIds.add("A46B0D4D0EA20093CFBD2FA0A25091C0");
        RequestConfiguration.Builder builder = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds);
        RequestConfiguration configuration = builder.build();
        MobileAds.setRequestConfiguration(configuration);
        AdRequest adRequest = new AdRequest.Builder().build();
        mPublisherAdView.loadAd(adRequest);

        return dfpSizeNumb;
    }
}
