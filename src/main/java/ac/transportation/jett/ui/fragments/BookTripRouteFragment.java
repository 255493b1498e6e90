/*
 * Shows a booked route's header (origin, destination and the adult, child and chair counts) above
 * a tabbed pager of trips, filled from one of two sources picked by the fragment arguments. For a
 * round trip, getRoundTrip fetches return trips from the server and the callback fills the shared
 * string fields before handleDateRound and createTabsRound build the pager with MyPagerAdapter.
 * Otherwise getArgs reads a serialized AvailableTrips and the passenger counts from the bundle,
 * then handleDateDeparture and createTabsDeparture build it with MyPagertripAdapter. The pending
 * server call is kept in a field so onStop can cancel it and onStart can send it again.
 */
package ac.transportation.jett.ui.fragments;

import ac.transportation.jett.R;
import ac.transportation.jett.models.TrackDateMain;
import ac.transportation.jett.models.TripRequestModel;
import ac.transportation.jett.retrofit.ApiInterface;
import ac.transportation.jett.retrofit.ServiceGenerator;
import ac.transportation.jett.ui.adapters.MyPagerAdapter;
import ac.transportation.jett.ui.adapters.MyPagertripAdapter;
import ac.transportation.jett.ui.dialogs.DialogLoading;
import ac.transportation.jett.ui.dialogs.DialogWarning;
import ac.transportation.jett.utilities.Constants;
import ac.transportation.jett.utilities.MyApp;
import ac.transportation.jett.utilities.PrefManager;
import ac.transportation.jett.utilities.Util;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BookTripRouteFragment extends Fragment {

    private View mView;
    private TextView mFrom, mTo, mAdult, mChild, mChair;
    private TabLayout tabs;
    private ViewPager pager;

    /**
     * Start as empty strings so the header shows blank text when a path leaves them unset, and so
     * the passenger count treats them as zero.
     */
    private String from = "" , to ="" , adult ="" , child ="" , chair ="";
    private DialogLoading mDialogLoading;
    private MyApp myApp;
    /**
     * Set only on the round-trip path, by the server reply.
     */
    private TrackDateMain trackDateMain;
    /**
     * Set only on the one-way path, from the fragment arguments.
     */
    private TripRequestModel.AvailableTrips availableTrips;
    /**
     * Kept in a field so onStop can cancel the request while it is still pending; null once it is
     * answered.
     */
    private Call<TrackDateMain> responseBodyCall;

    @Override
    public View onCreateView (@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate (R.layout.fragment_book_trip_route, container, false);
        init ( );
        return mView;
    }

    @Override
    public void onResume () {
        Util.ChangeActionBarTitle (Objects.requireNonNull (getActivity ( )), R.string.book_trip, false);
        super.onResume ( );
    }


    @Override
    public void onStop () {
        super.onStop ( );
        // Cancelling keeps a pending request from reaching onResponse and writing to the views
        // after the fragment stops; onStart sends it again.
        if(responseBodyCall!=null)
            responseBodyCall.cancel(); // cancel retrofit call
    }

    @Override
    public void onStart () {
        super.onStart ( );
        // Only a request cancelled before its reply came is sent again: the callbacks set the call
        // to null once it is answered.
        if(responseBodyCall!=null&&responseBodyCall.isCanceled())
            getRoundTrip();
    }

    void init () {
        mFrom = mView.findViewById (R.id.book_trip_route_fragment_from_tv);
        mTo = mView.findViewById (R.id.book_trip_route_fragment_to_tv);
        mAdult = mView.findViewById (R.id.book_trip_route_fragment_adult);
        mChild = mView.findViewById (R.id.book_trip_route_fragment_child);
        mChair = mView.findViewById (R.id.book_trip_route_fragment_chair);
        tabs = mView.findViewById(R.id.tabs);
        pager = mView.findViewById(R.id.pager);

        mDialogLoading =new DialogLoading(Objects.requireNonNull(getActivity()));
        // Both the loading dialog and the app object must exist before getArgs runs, because the
        // round-trip path uses them at once to show progress and read the token.
        myApp= (MyApp) getActivity().getApplicationContext();
        getArgs();
    }

    private void getArgs () {
        Bundle bundle = getArguments();
        if(bundle != null){
            // A missing flag counts as false, so the one-way path is the default.
            if(bundle.getBoolean("is_round_trip",false)){
                getRoundTrip();
            }else{
                availableTrips = (TripRequestModel.AvailableTrips) bundle.getSerializable("track_date_main");

                // With no track data or an empty track list a warning is shown, but the counts are
                // still read and the views filled, with from and to left empty.
                if(availableTrips!=null&&availableTrips.getTrackData() != null && availableTrips.getTracks().size() > 0){
                    // Arabic names are used only when the app language is Arabic; any other
                    // language gets the English names.
                    if(new PrefManager().getAppLanguage(getActivity()).equals(Constants.AR)){
                        from = availableTrips.getTrackData().getSource_name_ar();
                        to = availableTrips.getTrackData().getDestination_name_ar();
                    }else{
                        from = availableTrips.getTrackData().getSource_name_en();
                        to = availableTrips.getTrackData().getDestination_name_en();
                    }

                }else{
                    new DialogWarning((AppCompatActivity) getActivity(),getString(R.string.msg_no_trips)).show();
                }

                // The argument must hold three counts joined by "@", in the order adult, child,
                // chair; for example "2@1@0" gives adult "2", child "1", chair "0".
                adult = bundle.getString("adult_child_chair_book_trip","").split("@")[0];
                child = bundle.getString("adult_child_chair_book_trip","").split("@")[1];
                chair = bundle.getString("adult_child_chair_book_trip","").split("@")[2];

                handleDateDeparture();
            }

        }
    }

    private void getRoundTrip(){
        mDialogLoading.show();
        // The request is authenticated with the token kept on the application object.
        responseBodyCall = ServiceGenerator.createService(ApiInterface.class).GetReturnTrips(myApp.getToken());

        responseBodyCall.enqueue (new Callback <TrackDateMain>( ) {
            @Override
            public void onResponse (Call <TrackDateMain> call , Response <TrackDateMain> response) {
                // Clearing the field marks the request as answered, so onStart will not send it
                // again.
                responseBodyCall = null;
                trackDateMain = response.body();

                // A null body, as on an error status, fills no views and builds no tabs; only the
                // loading dialog is closed.
                if(trackDateMain != null){

                    if(trackDateMain!=null&&trackDateMain.getTrack_data() != null && trackDateMain.getTracks().size() > 0){
                        if(new PrefManager().getAppLanguage(getActivity()).equals(Constants.AR)){
                            from = trackDateMain.getTrack_data().getSource_name_ar();
                            to = trackDateMain.getTrack_data().getDestination_name_ar();
                        }else{
                            from = trackDateMain.getTrack_data().getSource_name_en();
                            to = trackDateMain.getTrack_data().getDestination_name_en();
                        }

                    }else{
                        new DialogWarning((AppCompatActivity) getActivity(),getString(R.string.msg_no_trips)).show();
                    }

                    // Counts come from the reply's track data; without it they keep their earlier
                    // values.
                    if(trackDateMain.getTrack_data() != null){
                        adult = trackDateMain.getTrack_data().getAdult();
                        child = trackDateMain.getTrack_data().getChild();
                        chair = trackDateMain.getTrack_data().getDisabled();
                    }

                    handleDateRound();

                }
                mDialogLoading.dismiss();
            }

            @Override
            public void onFailure (Call <TrackDateMain> call , Throwable t) {
                mDialogLoading.dismiss();
                // A call cancelled by onStop is no connection fault; onStart sends it again.
                if(!call.isCanceled()){
                    responseBodyCall = null;
                    Util.NoInternetConnectionMessage(t, (AppCompatActivity) getActivity());
                }
            }
        });
    }


    /**
     * Fills the same header views as handleDateDeparture and differs only in building the tabs
     * from the server reply.
     */
    private void handleDateRound () {
        mFrom.setText (from);
        mTo.setText (to);
        mAdult.setText (adult);
        mChild.setText (child);
        mChair.setText (chair);
          createTabsRound ( );
    }

    private void handleDateDeparture () {
        mFrom.setText (from);
        mTo.setText (to);
        mAdult.setText (adult);
        mChild.setText (child);
        mChair.setText (chair);
        createTabsDeparture ( );
    }


    private void createTabsRound() {
        if (trackDateMain != null) {
            // Prefixing "0" lets an empty count parse as zero; for example adult "2", child "" and
            // chair "1" parse as 02 + 0 + 01 = 3 passengers for the adapter.
            int passengerCount = Integer.parseInt("0"+adult) + Integer.parseInt("0"+ child) + Integer.parseInt("0"+chair);
            MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getContext(), trackDateMain,passengerCount);
            pager.setAdapter(myPagerAdapter);
            tabs.setupWithViewPager(pager);
        }

    }  private void createTabsDeparture() {
        // Builds the one-way pager from the trips passed in the arguments, with the passenger
        // count worked out the same way as in createTabsRound.
        if (availableTrips != null) {
            int passengerCount = Integer.parseInt("0"+adult) + Integer.parseInt("0"+ child) + Integer.parseInt("0"+chair);
            MyPagertripAdapter myPagerAdapter = new MyPagertripAdapter(getContext(), availableTrips,passengerCount);
            pager.setAdapter(myPagerAdapter);
            tabs.setupWithViewPager(pager);
        }

    }


}
