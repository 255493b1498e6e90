/*
 * Supplies the fragments of the payment tabs: position 0 is a PaymentCreditCardTabFragment and
 * position 1 a PaymentJettCardTabFragment, both given the amount, and the second also given the
 * ViewPager. The tab count comes from the constructor, while getItem builds a fragment for
 * positions 0 and 1 only.
 */
package ac.transportation.jett.ui.adapters;

import ac.transportation.jett.ui.fragments.PaymentCreditCardTabFragment;
import ac.transportation.jett.ui.fragments.PaymentJettCardTabFragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class MyPagerPaymentAdapter extends FragmentStatePagerAdapter {
    private int mNumOfTabs;
    private ViewPager viewPager;
    private String amount;

    public MyPagerPaymentAdapter(FragmentManager fm, int numOfTabs, ViewPager viewPager, String amount) {
        super(fm);
        this.mNumOfTabs = numOfTabs;
        this.viewPager = viewPager;
        this.amount = amount;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new PaymentCreditCardTabFragment(amount);
            case 1:
                return PaymentJettCardTabFragment.newInstance(viewPager, amount);
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
