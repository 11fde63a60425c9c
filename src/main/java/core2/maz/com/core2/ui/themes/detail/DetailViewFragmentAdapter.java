/*
 * Supplies one DetailViewItemFreagment per menu for DetailViewFragment's pager. Each page gets the
 * whole list plus its own position, section, layout and flags as arguments. Live page fragments
 * are tracked by position in a SparseArray, filled in instantiateItem and cleared in destroyItem,
 * so the host can reach the page on screen without creating one.
 */
package core2.maz.com.core2.ui.themes.detail;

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

public class DetailViewFragmentAdapter extends FragmentPagerAdapter {
    private Context context;
    private int sectionIdentifier;
    private ArrayList<Menu> menus;
    private DetailViewFragment detailViewFragment;
    private boolean isComingFromSave;
    private String mazIdIdentifier;
    /**
     * Holds only pages that are currently instantiated. A position missing from the map returns
     * null from getRegisteredFragment.
     */
    SparseArray<Fragment> registeredFragments = new SparseArray<>();

    public DetailViewFragmentAdapter(Context context, ArrayList<Menu> menus, int sectionIdentifier, FragmentManager childFragmentManager, DetailViewFragment detailViewFragment, boolean isComingFromSave, String mazIdIdentifier) {
        super(childFragmentManager);
        this.context = context;
        this.sectionIdentifier = sectionIdentifier;
        this.menus = menus;
        this.detailViewFragment = detailViewFragment;
        this.isComingFromSave = isComingFromSave;
        this.mazIdIdentifier = mazIdIdentifier;
    }

    @Override
    public Fragment getItem(int position) {
        if (menus != null && !menus.isEmpty()) {
            // The pager asks only for positions below getCount, so position is within menus.
            return getFragment(menus.get(position), position);
        } else {
            return null;
        }

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class reuses a fragment already held by the child fragment manager and calls
        // getItem only when none exists. Either way, the result is recorded for its position.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The entry is removed before the base class detaches the fragment, so no stale page stays
        // reachable.
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    //To get Current active Fragment .
    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null or empty list gives 0 pages; otherwise there is one page per menu.
        if (AppUtils.isEmpty(menus)) {
            return 0;
        } else if (menus.size() > 0) {
            return menus.size();
        }
        return 0;
    }

    public DetailViewItemFreagment getFragment(Menu menu, int position) {

        Bundle bundle = new Bundle();
        // Every page receives the whole list, and "position" tells it which entry is its own.
        // "fragmentIdentifier" carries the entry's layout.
        bundle.putSerializable("menu", menus);
        bundle.putInt("position", position);
        bundle.putInt("sectionIdentifier", sectionIdentifier);
        bundle.putString("fragmentIdentifier", menu.getLayout());
        bundle.putString("mazIdFeedIdentifier", mazIdIdentifier);
        bundle.putBoolean("isComingFromSave", isComingFromSave);
        DetailViewItemFreagment fg = new DetailViewItemFreagment();
        fg.setArguments(bundle);
        return fg;
    }

    public void notifyAdapter(ArrayList<Menu> items) {
        // Replaces the list before notifying, so getCount and later getItem calls use the new
        // items.
        this.menus = items;
        this.notifyDataSetChanged();
    }
}
