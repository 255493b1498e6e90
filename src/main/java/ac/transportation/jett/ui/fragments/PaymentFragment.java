/*
 * Puts two tabs, credit card first and Jett card second, over a ViewPager, and links them both
 * ways so swiping moves the tab and tapping a tab moves the page. The reservation total comes from
 * the "TOTAL_PRICE" argument and is handed to the pager adapter together with the tab count of
 * two.
 */
package ac.transportation.jett.ui.fragments;

import ac.transportation.jett.R;
import ac.transportation.jett.ui.adapters.MyPagerPaymentAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.Objects;

/**
 * Pays the reservation's "TOTAL_PRICE": a credit card tab and a Jett card tab.
 */
public class PaymentFragment extends Fragment {
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_payment, container, false);
        // Without arguments the amount passed on is null.
        String amount = getArguments() != null ? getArguments().getString("TOTAL_PRICE") : null;
        TabLayout tabs = mView.findViewById(R.id.payment_tabs);
        ViewPager pager = mView.findViewById(R.id.payment_view_pager);
        tabs.addTab(tabs.newTab().setText(getString(R.string.cridet_card)));
        tabs.addTab(tabs.newTab().setText(getString(R.string.jett_card)));
        tabs.setTabGravity(TabLayout.GRAVITY_FILL);
        // The adapter gets the activity's fragment manager, not this fragment's child manager, and
        // the tab count read back after both tabs were added.
        pager.setAdapter(new MyPagerPaymentAdapter(Objects.requireNonNull(getActivity()).getSupportFragmentManager(),
                tabs.getTabCount(), pager, amount));
        // These two listeners keep tab selection and pager page in step; either one alone would
        // let them drift apart.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
        tabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(pager));
        return mView;
    }
}
