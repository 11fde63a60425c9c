package core2.maz.com.core2.utills.customviews;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

import core2.maz.com.core2.utills.AppUtils;

/**
 * Vertical list of the "cards" layout. Cards are 40dp narrower than the screen
 * (ThemeUtils.getBigCardsWidth), so the list keeps 20dp on each side to centre them.
 */
public class CardViewCenterLayoutManager extends LinearLayoutManager {

    private final int sidePadding;

    public CardViewCenterLayoutManager(Context context) {
        super(context, VERTICAL, false);
        // For example, on a density-3 screen 20dp is 60px on each side.
        sidePadding = Math.round(AppUtils.dipToPixels(context, 20));
    }

    @Override
    public int getPaddingLeft() {
        return sidePadding;
    }

    @Override
    public int getPaddingRight() {
        return sidePadding;
    }
}
