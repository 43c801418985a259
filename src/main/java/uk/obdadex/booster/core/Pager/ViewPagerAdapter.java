/*
 * Supplies fragment pages to a ViewPager from two lists kept in step: addFragment appends a
 * fragment and its title, and getCount, getItem and getPageTitle read those lists by index. As
 * pages are created, instantiateItem records each fragment by position in registeredFragments and
 * adds its manager tag to tags. destroyItem drops only the position entry, so tags keeps every tag
 * until clearAdapter uses them to remove those fragments from the FragmentManager in one
 * transaction and empties the lists.
 */
package uk.obdadex.booster.core.Pager;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    private static final int TOGGLE_ENABLE_POS = 2;

    private FragmentManager fm;
    private int itemId;
    /**
     * Index-aligned with tabTitles. addFragment is the only method that adds to either list, which
     * keeps the two the same length.
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Collects the tag of every fragment instantiated since the last clearAdapter. Being a set, it
     * holds one copy even when a page is instantiated again under the same tag.
     */
    private final Set<String> tags = new HashSet<>();
    private int pagerAdapterPosChanged = -1;

    private List<String> tabTitles = new ArrayList<>();

    /**
     * Holds only the pages currently instantiated, keyed by position. Entries are added in
     * instantiateItem and dropped in destroyItem.
     */
    SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();


    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fm = fm;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Removes every fragment recorded in tags in one transaction and empties the page lists.
     * commit() is asynchronous, so the fragments are still attached until it runs.
     */
    public FragmentPagerAdapter clearAdapter() {
        // If no page has been instantiated yet, this returns at once without a transaction and
        // leaves fragments and tabTitles as they are.
        if (tags.isEmpty()) {
            return this;
        }

        FragmentTransaction ft=fm.beginTransaction();

        for (String tag : tags) {
            Fragment fragment=fm.findFragmentByTag(tag);

            // A tag may no longer resolve, for example if the fragment was already removed, so a
            // null lookup is skipped.
            if (fragment != null) {
                ft.remove(fragment);
            }
        }

        ft.commit();
        tags.clear();
        fragments.clear();
        tabTitles.clear();

        return this;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass returns the fragment the manager already holds for this position if there
        // is one; otherwise it adds the fragment from getItem. Either way, the returned fragment
        // is recorded by position and by tag.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        tags.add(fragment.getTag());
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the position entry is dropped. The tag stays in tags, so clearAdapter can still
        // remove the detached fragment.
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside fragments, for example any
        // position after clearAdapter has emptied the list.
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles.get(position);
    }

    /*
                    SERVICE METHODS
     */

    public void addFragment(Fragment fragment, String titles) {
        // The title lands at the same index as the fragment, so getPageTitle(i) matches
        // getItem(i).
        fragments.add(fragment);
        tabTitles.add(titles);
    }


    /**
     * Returns null for a position that is not instantiated right now, because SparseArray.get
     * returns null for a missing key.
     */
    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

    private final class SwitchFragListener implements SwitchFragInterface {

        SwitchFragListener() {
        }

        @Override
        public void onSwitchToNextFragment() {
            pagerAdapterPosChanged = POSITION_NONE;
            notifyDataSetChanged();
        }
    }

    private interface SwitchFragInterface {
        public void onSwitchToNextFragment();
    }


}
