/*
 * Supplies the Jett card screen's tab fragments to a ViewPager: position 0 gets the balance tab
 * and every other position the recharge tab. The page count is whatever number of tabs the caller
 * passes in.
 */
package ac.transportation.jett.ui.adapters;

import ac.transportation.jett.ui.fragments.JettCardCardBalanceTabFragment;
import ac.transportation.jett.ui.fragments.JettCardRechargeTabFragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * The Jett card screen's pages: 0 the card balance, 1 the recharge.
 */
public class MyPagerJettCardAdapter extends FragmentStatePagerAdapter {
    private int mNumOfTabs;

    public MyPagerJettCardAdapter(FragmentManager fm, int numOfTabs) {
        super(fm);
        this.mNumOfTabs = numOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new JettCardCardBalanceTabFragment();
        }
        // Any position other than 0 ends here, so with numOfTabs 3, position 2 would also be a
        // recharge tab.
        return new JettCardRechargeTabFragment();
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
