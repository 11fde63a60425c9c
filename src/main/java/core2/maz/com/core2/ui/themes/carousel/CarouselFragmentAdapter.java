/*
 * Supplies the pages of a carousel ViewPager, one CarouselItemFragment per Menu in the current
 * list. getItem builds a new page whose arguments carry the whole list, its own index and the
 * section and feed identifiers. instantiateItem and destroyItem keep a position-to-fragment map,
 * so getRegisteredFragment returns the live page at a position or null. notifyAdapter swaps in a
 * new list and triggers a pager refresh.
 */
package core2.maz.com.core2.ui.themes.carousel;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;

public class CarouselFragmentAdapter extends FragmentPagerAdapter {

    private Context context;
    private ArrayList<Menu> menus;
    private int sectionIdentifier;
    private String mazIdIdentifier;
    /**
     * Holds only pages the pager has instantiated and not yet destroyed; a scrolled-off position
     * reads as null.
     */
    SparseArray<Fragment> registeredFragments = new SparseArray<>();
    private boolean isComingFromSave;

    public CarouselFragmentAdapter(Context context, ArrayList<Menu> menuList, int sectionIdentifier, FragmentManager fm, boolean isComingFromSave, String mazIdFeedIdentifier) {
        super(fm);
        this.context = context;
        this.menus = menuList;
        this.sectionIdentifier = sectionIdentifier;
        this.isComingFromSave = isComingFromSave;
        this.mazIdIdentifier = mazIdFeedIdentifier;
    }

    @Override
    public Fragment getItem(int position) {
        if (menus != null && !menus.isEmpty()) {
            return getFragment(position);
        } else {
            // With no menus, getCount is 0, so the pager does not ask for an item in this branch.
            return null;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }


    public void notifyAdapter(ArrayList<Menu> menuList) {
        this.menus = menuList;

        notifyDataSetChanged();

    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }


    @Override
    public int getItemPosition(Object object) {
        if (object instanceof CarouselItemFragment) {
            // POSITION_NONE marks every carousel page as changed, so on notifyDataSetChanged the
            // pager removes and re-instantiates them instead of keeping the old positions.
            return POSITION_NONE;
        }
        return 1;
    }

    @Override
    public int getCount() {
        if (!AppUtils.isEmpty(menus) && menus.size() > 0) {
            return menus.size();
        } else return 0;
    }


    public CarouselItemFragment getFragment(int pos) {
        CarouselItemFragment carouselItemFragment = new CarouselItemFragment();
        Bundle bundle = new Bundle();
        // Each page receives the full list plus its index and picks its own item with
        // menus.get(position).
        bundle.putSerializable("menus", menus);
        bundle.putInt("position", pos);
        bundle.putString("mazIdFeedIdentifier", mazIdIdentifier);
        bundle.putInt("sectionIdentifier", sectionIdentifier);
        bundle.putBoolean("isComingFromSave", isComingFromSave);
        carouselItemFragment.setArguments(bundle);
        return carouselItemFragment;
    }
}
