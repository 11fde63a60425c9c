/*
 * Fixed, ordered set of onboarding screens, each tied to one layout resource. values() returns
 * them in declaration order, Screen1 to Screen4.
 */
package core2.maz.com.core2.data.model;

import core2.maz.com.core2.R;

public enum OnBoarding {
    Screen1(R.layout.help1_layout),
    Screen2(R.layout.help2_layout),
    Screen3(R.layout.help3_layout),
    Screen4(R.layout.help4_layout);

    private int mLayoutResId;

    OnBoarding(int layoutResId) {
        mLayoutResId = layoutResId;
    }

    public int getLayoutResId() {
        return mLayoutResId;
    }
}
