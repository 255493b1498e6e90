/*
 * Lists office locations fetched from the server in a vertical RecyclerView. The request starts
 * while the view is built and is cancelled on stop. The list is attached only when a non-null body
 * arrives; otherwise the screen stays empty. A network failure shows Util's connection message.
 */
package ac.transportation.jett.ui.fragments;

import ac.transportation.jett.R;
import ac.transportation.jett.models.OfficeLocation;
import ac.transportation.jett.retrofit.ApiInterface;
import ac.transportation.jett.retrofit.ServiceGenerator;
import ac.transportation.jett.ui.adapters.OfficesLocationAdapter;
import ac.transportation.jett.ui.dialogs.DialogLoading;
import ac.transportation.jett.utilities.MyApp;
import ac.transportation.jett.utilities.Util;

import android.os.Bundle;
import android.util.Log;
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

public class OfficesLocationsFragment extends Fragment {

    View mView;
    ArrayList<OfficeLocation> officeLocationsList;
    RecyclerView mRecyclerView;
    DialogLoading mDialogLoading;
    MyApp myApp;
    Call<ArrayList<OfficeLocation>> mCallResponse;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_offices_locations, container, false);
        init();
        return mView;
    }

    @Override
    public void onResume() {
        // Setting the title on resume restores it when returning from another screen.
        Util.ChangeActionBarTitle(Objects.requireNonNull(getActivity()), R.string.home_offices_location, false);
        super.onResume();
    }

    private void init() {
        mRecyclerView = mView.findViewById(R.id.office_location_recycler_view);
        mDialogLoading = new DialogLoading(Objects.requireNonNull(getActivity()));
        // getActivity() has already been null-checked on the line above, so the cast to MyApp
        // reads the session token's holder.
        myApp = (MyApp) getActivity().getApplicationContext();
        getOfficesLocations();
    }

    private void getOfficesLocations() {

        mDialogLoading.show();
        mCallResponse = ServiceGenerator.createService(ApiInterface.class).getOfficesLocations(myApp.getToken());
        mCallResponse.enqueue(new Callback<ArrayList<OfficeLocation>>() {
            @Override
            public void onResponse(Call<ArrayList<OfficeLocation>> call, Response<ArrayList<OfficeLocation>> response) {
                // Logs the HTTP status message whether or not a body was parsed.
                Log.d("getOfficesLocations", response.message());
                officeLocationsList = response.body();
                if (officeLocationsList != null) {
                    // The layout manager and adapter are set only when data arrives. A null body
                    // leaves the RecyclerView without an adapter and only closes the dialog.
                    mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    mRecyclerView.setAdapter(new OfficesLocationAdapter(getActivity(), officeLocationsList));
                }
                mDialogLoading.dismiss();
            }

            @Override
            public void onFailure(Call<ArrayList<OfficeLocation>> call, Throwable t) {
                mDialogLoading.dismiss();
                Util.NoInternetConnectionMessage(t, (AppCompatActivity) getActivity());
            }
        });

    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling on stop stops a late response from updating the views of a fragment that is
        // no longer shown.
        if (mCallResponse != null)
            mCallResponse.cancel();
    }

}
