/*
 * Lets the user choose a pick-up point for the chosen trip and submits it. On creation the dialog
 * fetches the track's pick-up points and fills the spinner with Arabic or default names, according
 * to the app language. Continue writes the chosen point's ID into the caller's ReqChooseTrip track
 * data and posts that request with the constructor's token. A returned BusType goes to the seat
 * fragment's callback and the dialog closes. onStop cancels whichever request exists.
 */
package ac.transportation.jett.ui.program.dialogs;

import ac.transportation.jett.R;
import ac.transportation.jett.models.BusType;
import ac.transportation.jett.models.PickUp;
import ac.transportation.jett.models.ReqChooseTrip;
import ac.transportation.jett.models.TrackData;
import ac.transportation.jett.retrofit.ApiInterface;
import ac.transportation.jett.retrofit.ServiceGenerator;
import ac.transportation.jett.ui.dialogs.DialogWarning;
import ac.transportation.jett.ui.program.fragments.ProgramSelectSeatFragment;
import ac.transportation.jett.utilities.Constants;
import ac.transportation.jett.utilities.MyApp;
import ac.transportation.jett.utilities.PrefManager;
import ac.transportation.jett.utilities.Util;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProgramDialogPickUp extends Dialog {

    private AppCompatActivity mActivity;
    private TextView mContinue;
    private Spinner mSpinner;
    private MyApp myApp;
    private ProgressBar dialogLoading;
    private Call<ArrayList<PickUp>> callPickUp;
    private Call<BusType> callResponse;
    /**
     * Set from the pick-up response and null until it arrives; spinner positions index straight
     * into it, because the names array is built in the same order.
     */
    private ArrayList<PickUp> pickUpArrayList;
    private String token;
    private ProgramSelectSeatFragment selectSeatFragment;
    /**
     * The caller's request object; sendPickUp changes its track data in place.
     */
    private ReqChooseTrip reqChooseTrip;


    public ProgramDialogPickUp(AppCompatActivity activity, ReqChooseTrip reqChooseTrip, String token, ProgramSelectSeatFragment selectSeatFragment) {
        super(activity);
        this.mActivity = activity;
        this.reqChooseTrip = reqChooseTrip;
        this.selectSeatFragment = selectSeatFragment;
        this.token = token;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView adds content. The transparent
        // window background lets the layout's own background show.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_pick_up);
        setCanceledOnTouchOutside(true);
        initObject();

    }

    private void initObject() {
        myApp = (MyApp) mActivity.getApplicationContext();
        dialogLoading = findViewById(R.id.dialog_pick_up_pb);
        mSpinner = findViewById(R.id.dialog_pick_up_spinner);
        mContinue = findViewById(R.id.dialog_pick_up_continue);
        // This runs after setCanceledOnTouchOutside(true) in onCreate, and leaves the dialog not
        // cancelable, so neither back nor an outside touch cancels it; the dismiss calls in this
        // class close it.
        setCancelable(false);
        mContinue.setOnClickListener(view -> {
            // Position -1 means nothing can be chosen: the list has not arrived, or its body was
            // null or empty. In that case warning code 10 is shown instead of sending.
            if (mSpinner.getSelectedItemPosition() == -1) {
                dismiss();
                new DialogWarning(mActivity, mActivity.getString(R.string.general_error), 10).show();
            } else
                sendPickUp();
        });
        getSpinner();
    }

    private void sendPickUp() {
        TrackData trackDataFinal = reqChooseTrip.getTrack_data();
        // The spinner position picks the list entry; position 2 gives the third PickUp's ID. The
        // same TrackData is set back, so the caller's request keeps this point.
        trackDataFinal.setPickup_point(pickUpArrayList.get(mSpinner.getSelectedItemPosition()).getPickupPointID());
        reqChooseTrip.setTrack_data(trackDataFinal);
        dialogLoading.setVisibility(View.VISIBLE);
        // Uses the token passed to the constructor, while the pick-up fetch uses the app's stored
        // token. The body is the whole ReqChooseTrip.
        callResponse = ServiceGenerator.createService(ApiInterface.class)
                .ChooseTripPrograms(token, "text/plain", reqChooseTrip);
        callResponse.enqueue(new Callback<BusType>() {

            @Override
            public void onResponse(Call<BusType> call, Response<BusType> response) {
                BusType busType = response.body();
                // A null body closes the dialog with a warning whose OK goes back, as with an empty
                // pickup list. Only a transport failure keeps it open, so Continue can be pressed
                // again.
                if (busType != null) {
                    selectSeatFragment.callback(busType);
                } else {
                    new DialogWarning(mActivity, mActivity.getString(R.string.general_error), 10).show();
                }
                dialogLoading.setVisibility(View.GONE);
                dismiss();
            }

            @Override
            public void onFailure(Call<BusType> call, Throwable t) {
                dialogLoading.setVisibility(View.GONE);
                Util.NoInternetConnectionMessage(t, mActivity);
            }
        });
    }

    private void getSpinner() {
        dialogLoading.setVisibility(View.VISIBLE);
        callPickUp = ServiceGenerator.createService(ApiInterface.class)
                .getPickupPoints(myApp.getToken(), reqChooseTrip.getTrack_data().getTrack_id());
        callPickUp.enqueue(new Callback<ArrayList<PickUp>>() {
            @Override
            public void onResponse(Call<ArrayList<PickUp>> call, Response<ArrayList<PickUp>> response) {
                pickUpArrayList = response.body();
                // A null body leaves the spinner without an adapter, so Continue later reads
                // position -1.
                if (pickUpArrayList != null) {
                    mSpinner.setVisibility(View.VISIBLE);
                    String[] pickUpNames = new String[pickUpArrayList.size()];
                    // Each name is taken from the same index of the list, using the Arabic name
                    // when the app language is AR; three points give a three-item array in server
                    // order.
                    for (int i = 0; i < pickUpArrayList.size(); i++)
                        if (new PrefManager().getAppLanguage(mActivity).equals(Constants.AR))
                            pickUpNames[i] = pickUpArrayList.get(i).getPickupPointName2();
                        else
                            pickUpNames[i] = pickUpArrayList.get(i).getPickupPointName();
                    mSpinner.setAdapter(new ArrayAdapter(mActivity, android.R.layout.simple_spinner_dropdown_item, pickUpNames));
                }
                dialogLoading.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<ArrayList<PickUp>> call, Throwable t) {
                dialogLoading.setVisibility(View.INVISIBLE);
                Log.d("hytjnry", t.getMessage());
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Either field is null until its request has been created.
        if (callPickUp != null)
            callPickUp.cancel();
        if (callResponse != null)
            callResponse.cancel();
    }
}
