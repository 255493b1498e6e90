/*
 * Shows the home menu tiles and opens the matching screen for each tile tapped. onCreateView shows
 * the activity's side menu, wires each tile's click to this fragment's onClick and logs a screen
 * view under the class name. onClick chooses a target fragment by view id and hands it to
 * FragmentCaller. The card tile first checks the login flag on the application object and opens
 * the login screen instead when the user is not logged in.
 */
package ac.transportation.jett.ui.fragments;

import ac.transportation.jett.R;
import ac.transportation.jett.ui.activities.MainActivity;
import ac.transportation.jett.utilities.FragmentCaller;
import ac.transportation.jett.utilities.MyApp;
import ac.transportation.jett.utilities.Util;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.Objects;

public class HomeFragment extends Fragment implements View.OnClickListener {

    private View mView;
    private MyApp myApp;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The host activity is cast to MainActivity to show the side menu, so this fragment works
        // only inside that activity.
        mView = inflater.inflate(R.layout.fragment_home, container, false);

        ((MainActivity) getActivity()).showSideMenu();
        init();
        // Must run after init, which sets myApp; the screen is logged under the simple class name,
        // "HomeFragment".
        Util.callAnalytics(myApp, HomeFragment.this.getClass().getSimpleName());

        return mView;
    }

    @Override
    public void onResume() {
        Util.ChangeActionBarTitle(Objects.requireNonNull(getActivity()), 0, true);
        super.onResume();
    }

    private void init() {
        // The application context is cast to MyApp for the login flag and analytics.
        myApp = (MyApp) Objects.requireNonNull(getActivity()).getApplicationContext();

        View mTripScheduleLayout = mView.findViewById(R.id.home_fragment_trip_schedule_layout);
        View mOfficeLocationLayout = mView.findViewById(R.id.home_fragment_offices_location_layout);
        View mJettCardLayout = mView.findViewById(R.id.home_fragment_jett_card_layout);
        View mContactUsLayout = mView.findViewById(R.id.home_fragment_contact_us_layout);
        View mBookTrip = mView.findViewById(R.id.home_fragment_book_trip_layout);
        View mPrograms = mView.findViewById(R.id.home_fragment_programs_layout);

        mTripScheduleLayout.setOnClickListener(this);
        mOfficeLocationLayout.setOnClickListener(this);
        mJettCardLayout.setOnClickListener(this);
        mContactUsLayout.setOnClickListener(this);
        mBookTrip.setOnClickListener(this);
        mPrograms.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_fragment_book_trip_layout: {
                new FragmentCaller().fragmentAdderWithBundle((AppCompatActivity) getActivity(), new BookTripFragment(), null);
            }
            break;

            case R.id.home_fragment_programs_layout: {
                new FragmentCaller().fragmentReplacerWithBundle((AppCompatActivity) getActivity(), new ProgramsListFragment(), null);
            }
            break;

            case R.id.home_fragment_trip_schedule_layout: {
                new FragmentCaller().fragmentAdderWithBundle((AppCompatActivity) getActivity(), new TripScheduleFragment(), null);
            }
            break;

            case R.id.home_fragment_offices_location_layout: {
                new FragmentCaller().fragmentReplacerWithBundle((AppCompatActivity) getActivity(), new OfficesLocationsFragment(), null);
            }
            break;

            case R.id.home_fragment_contact_us_layout: {
                Bundle bundle = new Bundle();
                // The contact tile opens StaticPagesFragment with a fixed value under
                // "pages_pages" instead of ContactUsFragment.
                bundle.putSerializable("pages_pages", "35");
                new FragmentCaller().fragmentReplacerWithBundle((AppCompatActivity) getActivity(), new StaticPagesFragment(), bundle);
            }
            break;

            case R.id.home_fragment_jett_card_layout: {
                FragmentCaller fragmentCaller = new FragmentCaller();
                // The login flag is read at tap time, so logging in elsewhere changes where the
                // next tap goes.
                if (myApp.getIsLogin())
                    fragmentCaller.fragmentReplacerWithBundle((AppCompatActivity) getActivity(), new JettCardFragment(), null);
                else
                    fragmentCaller.fragmentReplacerWithBundle((AppCompatActivity) getActivity(), new LoginFragment(), null);
            }
            break;
        }
    }
}
