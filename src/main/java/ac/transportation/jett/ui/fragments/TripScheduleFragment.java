package ac.transportation.jett.ui.fragments;

import ac.transportation.jett.R;
import ac.transportation.jett.models.TripSchedule;
import ac.transportation.jett.retrofit.ApiInterface;
import ac.transportation.jett.retrofit.ServiceGenerator;
import ac.transportation.jett.ui.adapters.TripScheduleAdapter;
import ac.transportation.jett.ui.dialogs.DialogLoading;
import ac.transportation.jett.ui.dialogs.DialogWarning;
import ac.transportation.jett.utilities.MyApp;
import ac.transportation.jett.utilities.Util;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the trip schedules on each view creation, and again on resume if a stop cancelled the
 * request, and lists them in a RecyclerView.
 */
public class TripScheduleFragment extends Fragment {


    private Call<ArrayList<TripSchedule>> mCallTripSchedule;
    DialogLoading dialogLoading;

    private View mView;

    MyApp myApp;

    RecyclerView mRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

       mView = inflater.inflate(R.layout.fragment_trip_schedule, container, false);

        // The application context is cast to MyApp to read the token for the request.
        myApp = (MyApp) Objects.requireNonNull(getActivity()).getApplicationContext();


        initView();
        getTrips();

        return mView;
    }


    @Override
    public void onStop() {
        // Cancels a request that is still pending once the fragment stops; onResume sends it again.
        // Retrofit reports a cancelled call to onFailure, so the loading dialog is still dismissed.
        super.onStop();
        if (mCallTripSchedule != null)
            mCallTripSchedule.cancel();
    }

    private void initView() {

        mRecyclerView =mView.findViewById(R.id.fragment_trip_schedule_recycler);


    }


    public void getTrips() {
        // The loading dialog is shown before the request. Both callbacks dismiss it.
        dialogLoading = new DialogLoading(Objects.requireNonNull(getActivity()));
        dialogLoading.show();

        mCallTripSchedule = ServiceGenerator.createService(ApiInterface.class).getTripSchedule(myApp.getToken());
        mCallTripSchedule.enqueue(new Callback<ArrayList<TripSchedule>>() {

            @Override
            public void onResponse(Call<ArrayList<TripSchedule>> call, Response<ArrayList<TripSchedule>> response) {
                dialogLoading.dismiss();
                mCallTripSchedule = null;

                ArrayList<TripSchedule> tripSchedules = response.body();

                // A null body, such as after an unsuccessful response, leaves the screen empty
                // with no message. An empty list shows the no-trips warning instead.
                if (tripSchedules != null) {
                    if (tripSchedules.size() == 0) {
                        new DialogWarning((AppCompatActivity) getActivity(), getString(R.string.msg_no_trips), 10).show();

                    }
                    else handleRecyclerView(tripSchedules);
                }


            }

            @Override
            public void onFailure(Call<ArrayList<TripSchedule>> call, Throwable t) {

                dialogLoading.dismiss();
                // A call cancelled by onStop is sent again by onResume, so it shows no message.
                if (!call.isCanceled()) {
                    mCallTripSchedule = null;
                    Util.NoInternetConnectionMessage(t, (AppCompatActivity) getActivity());
                }

            }
        });
    }

    /**
     * Sets a new layout manager and adapter on each call.
     */
    void  handleRecyclerView(ArrayList<TripSchedule> list){

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(new TripScheduleAdapter(getActivity(),list));


    }


    @Override
    public void onResume() {


        Util.ChangeActionBarTitle(Objects.requireNonNull(getActivity()), R.string.home_trip_schedule,false);
        // The callbacks clear mCallTripSchedule, so a call still set here was cancelled by onStop before
        // it finished.
        if (mCallTripSchedule != null && mCallTripSchedule.isCanceled())
            getTrips();

        super.onResume();
    }
}
