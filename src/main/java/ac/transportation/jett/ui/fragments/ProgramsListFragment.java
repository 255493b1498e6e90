/*
 * Requests the program list with the user's token and shows the result in a RecyclerView through
 * ProgramsListAdapter, with the loading dialog open while the request runs. onStop cancels a
 * pending request. onStart sends it again when it was cancelled before any list arrived.
 */
package ac.transportation.jett.ui.fragments;

import ac.transportation.jett.R;
import ac.transportation.jett.models.ProgramsList;
import ac.transportation.jett.retrofit.ApiInterface;
import ac.transportation.jett.retrofit.ServiceGenerator;
import ac.transportation.jett.ui.adapters.ProgramsListAdapter;
import ac.transportation.jett.ui.dialogs.DialogLoading;
import ac.transportation.jett.utilities.MyApp;
import ac.transportation.jett.utilities.Util;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProgramsListFragment extends Fragment {

    /**
     * Null until a response with a body arrives. onStart reads it to decide whether to resend.
     */
    ArrayList<ProgramsList> programsLists;
    RecyclerView mRecyclerView;
    View mView;
    MyApp myApp;
    DialogLoading mDialogLoading;
    /**
     * Kept so that onStop can cancel the request and onStart can check whether it was cancelled.
     */
    Call<ArrayList<ProgramsList>> mCallResponse;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_programs, container, false);

        init();

        return mView;
    }

    @Override
    public void onResume() {
        // The title is set on every resume, so it is correct again when returning from another
        // screen.
        Util.ChangeActionBarTitle(Objects.requireNonNull(getActivity()), R.string.home_programs, false);
        super.onResume();
    }

    private void init() {
        mRecyclerView = mView.findViewById(R.id.program_fragment_recycler_view);
        mDialogLoading = new DialogLoading(Objects.requireNonNull(getActivity()));
        // myApp must be set before getProgramsList(), which reads the token.
        myApp = (MyApp) getActivity().getApplicationContext();
        getProgramsList();
    }

    private void getProgramsList() {
        mDialogLoading.show();
        // A new call object is created for each request, since a cancelled call is not reused.
        mCallResponse = ServiceGenerator.createService(ApiInterface.class).GetProgramsList(myApp.getToken());

        mCallResponse.enqueue(new Callback<ArrayList<ProgramsList>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<ProgramsList>> call, @NonNull Response<ArrayList<ProgramsList>> response) {

                Log.d("getOfficesLocations", response.message());

                // A null body (an unsuccessful response) leaves the list empty and only closes the
                // dialog.
                programsLists = response.body();

                if (programsLists != null) {

                    // The layout manager and adapter are set only once a list is available.
                    mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    mRecyclerView.setAdapter(new ProgramsListAdapter(getActivity(), programsLists));

                }
                mDialogLoading.dismiss();
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<ProgramsList>> call, @NonNull Throwable t) {
                mDialogLoading.dismiss();
                // Cancelled calls come from onStop and stay silent; other failures go to the
                // no-connection message.
                if (!call.isCanceled())
                    Util.NoInternetConnectionMessage(t, (AppCompatActivity) getActivity());
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // A list request that onStop cancelled before the list arrived is sent again.
        if (mCallResponse != null && mCallResponse.isCanceled() && programsLists == null)
            getProgramsList();
    }

    @Override
    public void onStop() {
        // Cancelling stops a pending list request from filling a stopped screen; onStart sends it
        // again. Retrofit reports a cancelled call through onFailure, which shows no message.
        super.onStop();
        if (mCallResponse != null)
            mCallResponse.cancel();
    }
}
