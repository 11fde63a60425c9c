/*
 * Supplies onboarding pages to a ViewPager, with one page per OnBoarding enum constant in
 * declaration order. Each page is inflated from that constant's layout. The first four positions
 * then get fixed text, 3.0 letter spacing where applicable, and a typeface loaded from the app's
 * assets. Pages are added to and removed from the pager container as it asks.
 */
package core2.maz.com.core2.ui.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.model.OnBoarding;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.customviews.LetterSpacingTextView;

/**
 * Implementation for {@link PagerAdapter} that defines the behaviour of displaying the
 * how-to for onboarding screens and handles the addition and removal of Views in the ViewPager.
 */
public class HelpPagerAdapter extends PagerAdapter {

    private Activity mContext;
    private String fontName = "BWHaasHead-55Roman.otf";

    public HelpPagerAdapter(Activity context) {
        mContext = context;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        // The position indexes straight into OnBoarding.values(), so getCount and this lookup stay
        // in step.
        OnBoarding onBoarding = OnBoarding.values()[position];
        LayoutInflater inflater = LayoutInflater.from(mContext);
        ViewGroup layout = (ViewGroup) inflater.inflate(onBoarding.getLayoutResId(), collection, false);
        // The typeface is loaded from assets again for every page. If loading fails, the stack
        // trace is printed and typeface stays null, so the views keep their default font.
        Typeface typeface = null;
        if (!AppUtils.isEmpty(mContext)) {
            try {
                typeface = Typeface.createFromAsset(mContext.getAssets(), fontName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Positions 0 to 3 expect their specific view ids in the inflated layout. Any later
        // positions are inflated without changes.
        if (position == 0) {
            TextView welcome = layout.findViewById(R.id.welcomeText);
            LetterSpacingTextView main = layout.findViewById(R.id.mainText);
            main.setSpacing(3.0f);
            main.setText("Please take a quick tour of some of the new features we’ve added to make your experience better than ever.");
            if (!AppUtils.isEmpty(typeface)) {
                welcome.setTypeface(typeface);
                main.setTypeface(typeface);
            }
        } else if (position == 1) {
            LetterSpacingTextView mainText2 = layout.findViewById(R.id.mainText2);
            mainText2.setSpacing(3.0f);
            mainText2.setText("The new “BW IQ” section delivers fresh, must-read Businessweek content everyday.");
            if (!AppUtils.isEmpty(typeface)) {
                mainText2.setTypeface(typeface);
            }
        } else if (position == 2) {
            LetterSpacingTextView mainText3 = layout.findViewById(R.id.mainText3);
            mainText3.setSpacing(3.0f);
            mainText3.setText("The “Issues” section is where to access weekly issues, now perfectly formatted for your mobile or tablet screens.");
            if (!AppUtils.isEmpty(typeface)) {
                mainText3.setTypeface(typeface);
            }
        } else if (position == 3) {
            // The last of the customized pages only sets the typeface on its start text and three
            // headings, leaving their text as it is in the layout.
            TextView startText = layout.findViewById(R.id.startText);
            TextView head1 = layout.findViewById(R.id.head1);
            TextView head2 = layout.findViewById(R.id.head2);
            TextView head3 = layout.findViewById(R.id.head3);
            if (!AppUtils.isEmpty(typeface)) {
                startText.setTypeface(typeface);
                head1.setTypeface(typeface);
                head2.setTypeface(typeface);
                head3.setTypeface(typeface);
            }
        }
        collection.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        // Removes the page view that instantiateItem returned, which isViewFromObject matches by
        // identity.
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return OnBoarding.values().length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
