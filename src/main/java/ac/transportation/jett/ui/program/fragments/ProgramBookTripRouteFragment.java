/*
 * Shows the route's starting point, the adult count and a tab pager of trip dates built from a
 * TrackDateMain. For a round trip the data is fetched from the server's return-trips endpoint.
 * Otherwise the data and the passenger string come from the fragment arguments. Both paths end in
 * handleDate, which fills the texts and builds tabs only when TrackDateMain is present.
 */
package ac.transportation.jett.ui.program.fragments;

import ac.transportation.jett.R;
import ac.transportation.jett.models.TrackDateMain;
import ac.transportation.jett.retrofit.ApiInterface;
import ac.transportation.jett.retrofit.ServiceGenerator;
import ac.transportation.jett.ui.dialogs.DialogLoading;
import ac.transportation.jett.ui.program.adapters.ProgramMyPagerAdapter;
import ac.transportation.jett.utilities.Constants;
import ac.transportation.jett.utilities.MyApp;
import ac.transportation.jett.utilities.PrefManager;
import ac.transportation.jett.utilities.Util;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProgramBookTripRouteFragment extends Fragment {
    private View mView;
    private TextView mFrom, mAdult, item_list_seat;
    private Call<TrackDateMain> responseBodyCall;
    private TrackDateMain trackDateMain;
    /**
     * Both default to empty, so the texts show blank and the count parses as 0 when no data sets
     * them.
     */
    private String from = "", adult = "";
    private DialogLoading mDialogLoading;
    private MyApp myApp;
    private TabLayout tabs;
    private ViewPager pager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.duplicate_fragment_book_trip_route, container, false);
        init();
        return mView;
    }

    @Override
    public void onResume() {
        // Sets the action bar title on every resume, before the superclass call.
        Util.ChangeActionBarTitle(Objects.requireNonNull(getActivity()), R.string.book_trip, false);
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels the return-trips request if the fragment stops while that request is pending.
        if (responseBodyCall != null)
            responseBodyCall.cancel();
    }

    void init() {
        mFrom = mView.findViewById(R.id.duplicate_book_trip_route_fragment_from_tv);
        mAdult = mView.findViewById(R.id.duplicate_book_trip_route_fragment_adult);

        tabs = mView.findViewById(R.id.duplicate_tabs);
        pager = mView.findViewById(R.id.duplicate_pager);
        item_list_seat = mView.findViewById(R.id.item_list_seat);
        mDialogLoading = new DialogLoading(Objects.requireNonNull(getActivity()));
        myApp = (MyApp) getActivity().getApplicationContext();
        // getArgs must run after the views are found, because its non-round path fills them at
        // once.
        getArgs();
        // Arabic uses a fixed literal label; other languages use the string resource.
        if (new PrefManager().getAppLanguage(getActivity()).equals(Constants.AR)) {
            item_list_seat.setText("المقاعد المتاحة");
        } else {
            item_list_seat.setText(getString(R.string.available_seat));
        }
    }

    private void getArgs() {
        Bundle mBundle = getArguments();
        // Without arguments, no text is filled and no tabs are built.
        if (mBundle != null) {
            boolean isRound = mBundle.getBoolean("is_round_trip", false);
            if (isRound)
                getRoundTrip();
            else {
                trackDateMain = (TrackDateMain) mBundle.getSerializable("track_date_main");
                // When the argument is missing, from stays empty, the texts are still set and
                // createTabs skips the pager.
                if (trackDateMain != null && trackDateMain.getTrack_data() != null) {
                    if (new PrefManager().getAppLanguage(getActivity()).equals(Constants.AR))
                        from = trackDateMain.getTrack_data().getSource_name_ar();
                    else
                        from = trackDateMain.getTrack_data().getSource_name_en();
                }
                // Only the text before the first '@' is kept: "2@1@0" gives "2", and a missing key
                // gives "".
                adult = mBundle.getString("adult_child_chair_book_trip", "").split("@")[0];
                handleDate();
            }
        }
    }

    private void getRoundTrip() {
        mDialogLoading.show();
        responseBodyCall = ServiceGenerator.createService(ApiInterface.class)
                .GetReturnTrips(myApp.getToken());
        responseBodyCall.enqueue(new Callback<TrackDateMain>() {
            @Override
            public void onResponse(Call<TrackDateMain> call, Response<TrackDateMain> response) {
                trackDateMain = response.body();
                if (trackDateMain != null) {
                    // Without track data the texts stay empty, but tabs are still built, with a
                    // count of 0.
                    if (trackDateMain.getTrack_data() != null) {
                        if (new PrefManager().getAppLanguage(getActivity()).equals(Constants.AR))
                            from = trackDateMain.getTrack_data().getSource_name_ar();
                        else
                            from = trackDateMain.getTrack_data().getSource_name_en();
                        adult = trackDateMain.getTrack_data().getAdult();
                    }
                    handleDate();
                }
                mDialogLoading.dismiss();
            }

            @Override
            public void onFailure(Call<TrackDateMain> call, Throwable t) {
                mDialogLoading.dismiss();
                Util.NoInternetConnectionMessage(t, (AppCompatActivity) getActivity());
            }
        });
    }

    private void handleDate() {
        mFrom.setText(from);
        mAdult.setText(adult);
        createTabs();
    }

    private void createTabs() {
        if (trackDateMain != null) {
            // Prefixing "0" lets an empty count parse: "" gives 0, and "2" gives "02", which is 2.
            // The count must be digits or empty. The next two lines add 0, so all equals the adult
            // count handed to the pager adapter.
            int all = Integer.parseInt("0" + adult);
            all += Integer.parseInt("0");
            all += Integer.parseInt("0");
            pager.setAdapter(new ProgramMyPagerAdapter(getContext(), trackDateMain, all));
            // setupWithViewPager builds the tabs from the adapter that was just set.
            tabs.setupWithViewPager(pager);
        }
    }
}
