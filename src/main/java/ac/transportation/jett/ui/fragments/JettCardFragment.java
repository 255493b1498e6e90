/*
 * Hosts the card section as two swipeable tabs, card balance and recharge, backed by a ViewPager
 * whose pages come from MyPagerJettCardAdapter. Two listeners keep the tabs and the pager in step
 * in both directions.
 */
package ac.transportation.jett.ui.fragments;

import ac.transportation.jett.R;
import ac.transportation.jett.ui.adapters.MyPagerJettCardAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class JettCardFragment extends Fragment {
    private View mView;
    private TabLayout tabs;
    private ViewPager pager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_jett_card, container, false);
        init();
        return mView;
    }

    private void init() {
        tabs = mView.findViewById(R.id.jett_card_fragment_tabs);
        pager = mView.findViewById(R.id.jett_card_fragment_pager);
        createTabs();
    }

    private void createTabs() {
        tabs.addTab(tabs.newTab().setText(getString(R.string.card_balance)));
        tabs.addTab(tabs.newTab().setText(getString(R.string.recharge)));
        tabs.setTabGravity(TabLayout.GRAVITY_FILL);
        // The adapter is given the tab count, here 2, so it builds one page per tab added above.
        pager.setAdapter(new MyPagerJettCardAdapter
                (getChildFragmentManager(), tabs.getTabCount()));
        // Swiping the pager moves the tab indicator, and the selection listener below moves the
        // pager when a tab is tapped.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


}
