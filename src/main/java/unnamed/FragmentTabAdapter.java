/*
 * Backs a ViewPager with a mutable list of fragments and optional titles through
 * FragmentStatePagerAdapter. Each mutator changes the list and then calls notifyDataSetChanged.
 * getItemPosition reports a fragment that is no longer in the list as POSITION_NONE, so the pager
 * drops its page.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Responsible for displaying various fragments inside {@link android.support.v4.view.ViewPager}.
 */
public class FragmentTabAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
    private List<Fragment> fragments;
    private List<String> titles;
    private FragmentManager fragmentManager;

    public FragmentTabAdapter(FragmentManager fm) {
        this(fm, new ArrayList<Fragment>());
    }

    /**
     * The given list is kept as is. Changes a caller makes to it directly need a
     * notifyDataSetChanged call before the pager shows them.
     */
    public FragmentTabAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Falls back to the base title when no title exists for the position. For example, with
        // three fragments and two titles, the third tab gets the base title.
        if (titles != null && position < titles.size()) {
            return titles.get(position);
        }

        return super.getPageTitle(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // A fragment still in the list counts as unchanged, even if its index has moved.
        if (object instanceof Fragment) {
            if (fragments.contains(object)) {
                return POSITION_UNCHANGED;
            } else {
                return POSITION_NONE;
            }
        } else {
            return POSITION_NONE;
        }
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
        notifyDataSetChanged();
    }

    public void addFragments(Collection<? extends Fragment> fragments) {
        this.fragments.addAll(fragments);
        notifyDataSetChanged();
    }

    /**
     * After the swap the old fragment is no longer in the list, so getItemPosition returns
     * POSITION_NONE and its page is replaced.
     */
    public void replaceFragment(int position, Fragment fragment) {
        fragments.remove(position);
        fragments.add(position, fragment);
        notifyDataSetChanged();
    }

    public void clearFragments() {
        if (fragments != null) {
            // Each fragment is removed from the FragmentManager in its own commit before the list
            // is emptied.
            for (Fragment fragment : fragments) {
                fragmentManager.beginTransaction().remove(fragment).commit();
            }

            fragments.clear();
        }

        if (titles != null) {
            titles.clear();
        }

        notifyDataSetChanged();
    }
}
