/*
 * Serves pager pages from a fragment list held by reference, so changes the caller makes to that
 * list show up after notifyDataSetChanged.
 */
package unnamed;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class FragmentListPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

    private List<Fragment> fragments;

    public FragmentListPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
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
    public int getItemPosition(Object object) {
        // Fragments no longer in the list get POSITION_NONE, which tells the pager to remove their
        // pages.
        if (object instanceof Fragment && fragments.contains(object)) {
            // we can reuse the fragment
            return POSITION_UNCHANGED;
        }
        return POSITION_NONE;
    }

    @Override
    public Parcelable saveState() {
        // Returning null saves no fragment state for the pager to restore.
        return null;
    }
}
