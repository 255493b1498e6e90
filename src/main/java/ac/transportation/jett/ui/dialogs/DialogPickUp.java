/*
 * Shows a dialog that fetches the pick-up points for the chosen track, lets the user pick one from
 * a spinner, and then posts the trip choice with that point to the server. onCreate builds the
 * view and starts loadPickUpPoints. The continue button later drives sendPickUp, which reads
 * pickUpArrayList at the spinner position, so the list must have loaded first. A successful
 * ChooseTrip reply is handed to the SelectSeatFragment given to the constructor, and its return
 * session id is saved. Both network calls are kept in fields so that onStop can cancel them.
 */
package ac.transportation.jett.ui.dialogs;

import ac.transportation.jett.R;
import ac.transportation.jett.models.BusType;
import ac.transportation.jett.models.PickUp;
import ac.transportation.jett.models.ReqChooseTrip;
import ac.transportation.jett.models.ReqChooseTripWithExternalData;
import ac.transportation.jett.models.TrackData;
import ac.transportation.jett.retrofit.ApiInterface;
import ac.transportation.jett.retrofit.ServiceGenerator;
import ac.transportation.jett.ui.fragments.SelectSeatFragment;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DialogPickUp extends Dialog {
    private final SelectSeatFragment selectSeatFragment;
    private Spinner mSpinner;
    private AppCompatActivity mActivity;
    private TextView mContinue;
    private ProgressBar progressBar;
    /**
     * Sent with ChooseTrip only; the pick-up list request takes its token from MyApp instead.
     */
    private String token;
    private Call<ArrayList<PickUp>> callPickUp;
    private Call<BusType> callResponse;
    private ArrayList<PickUp> pickUpArrayList;
    /**
     * Request data passed in by the caller; sendPickUp writes the chosen pick-up point into its
     * track data and sets that track data back before copying the fields out.
     */
    private ReqChooseTrip reqChooseTrip;
    private ReqChooseTripWithExternalData reqChooseTripWithExternalData;
    private MyApp myApp;

    public DialogPickUp(AppCompatActivity activity, ReqChooseTrip reqChooseTrip, String token, SelectSeatFragment selectSeatFragment) {
        super(activity);
        this.mActivity = activity;
        this.reqChooseTrip=reqChooseTrip;
        this.selectSeatFragment=selectSeatFragment;
        this.token = token;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_pick_up);
        setCanceledOnTouchOutside(true);

        initObject();
    }


    private void initObject() {
        myApp = (MyApp) mActivity.getApplicationContext();

        progressBar = findViewById(R.id.dialog_pick_up_pb);

        mSpinner = findViewById(R.id.dialog_pick_up_spinner);

        TextView continueButton = findViewById(R.id.dialog_pick_up_continue);

        // This runs after setCanceledOnTouchOutside(true) in onCreate, so it takes effect: neither
        // Back nor a touch outside cancels the dialog, and it closes only through dismiss.
        setCancelable(false);

            continueButton.setOnClickListener(view -> {
                // Position 0 is the blank placeholder that loadPickUpPoints inserts, so it counts as no
                // choice. A spinner without an adapter reports -1, which happens when the pick-up
                // list never loaded; that case closes the dialog with a type 10 warning, whose OK
                // goes back.
                if (mSpinner.getSelectedItemPosition()==0)
                    Toast.makeText(mActivity, mActivity.getString(R.string.plz_select_pickup), Toast.LENGTH_SHORT).show();
                else if (mSpinner.getSelectedItemPosition()==-1){
                    dismiss();
                    new DialogWarning(mActivity,mActivity.getString(R.string.general_error),10).show();
                }

                else sendPickUp();
            });

        // Started only after the click listener is set. Until the reply arrives the spinner has no
        // adapter, so a tap on continue in that window takes the -1 branch.
        loadPickUpPoints();
    }


    /**
     * Assumes the selected position is at least 1, which the click listener guarantees. Spinner
     * positions and list indexes match because the names array was built from the list after the
     * placeholder was inserted: choosing position 2 sends the ID of the second point the server
     * returned.
     */
    private void sendPickUp() {
        reqChooseTripWithExternalData=new ReqChooseTripWithExternalData();

        TrackData trackData = reqChooseTrip.getTrack_data();
        trackData.setPickup_point(pickUpArrayList.get(mSpinner.getSelectedItemPosition()).getPickupPointID());
        reqChooseTrip.setTrack_data(trackData);

        // The data field of the new request comes from the discount data, not straight from
        // reqChooseTrip; the other five fields are copied across one for one.
        reqChooseTripWithExternalData.setData(reqChooseTrip.getDiscount_data().getData());
        reqChooseTripWithExternalData.setDiscount_data(reqChooseTrip.getDiscount_data());
        reqChooseTripWithExternalData.setPrices(reqChooseTrip.getPrices());
        reqChooseTripWithExternalData.setTrack_data(reqChooseTrip.getTrack_data());
        reqChooseTripWithExternalData.setTracks(reqChooseTrip.getTracks());
        reqChooseTripWithExternalData.setTrips(reqChooseTrip.getTrips());


        progressBar.setVisibility(View.VISIBLE);
        // Posted with the constructor token and a text/plain argument. The progress bar shown
        // above is hidden in both callbacks.
        callResponse = ServiceGenerator.createService(ApiInterface.class).ChooseTrip(token,"text/plain", reqChooseTripWithExternalData);
        callResponse.enqueue(new Callback<BusType>() {
            @Override
            public void onResponse(Call<BusType> call, Response<BusType> response) {
                  // When the body is null the fragment is not called back and no session id is
                  // stored; the dialog closes with a type 10 warning, whose OK goes back.
                  if (response.body()!=null){
                      selectSeatFragment.callback(response.body());

                      new PrefManager().setSessionIdReturn(mActivity,response.body().getReturn_session_id());
                  } else {
                      new DialogWarning(mActivity,mActivity.getString(R.string.general_error),10).show();
                  }

                progressBar.setVisibility(View.GONE);
                // Reached whether or not the body was null, so the dialog closes once any HTTP
                // response arrives; only a network failure leaves it open.
                dismiss();
            }

            @Override
            public void onFailure(Call<BusType> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // The dialog stays open here, so the user can press continue again to retry.
                Util.NoInternetConnectionMessage(t, mActivity);
            }
        });

    }

    private void loadPickUpPoints() {
        progressBar.setVisibility(View.VISIBLE);

        // Asks for the points of the track id held in reqChooseTrip's track data.
        callPickUp= ServiceGenerator.createService(ApiInterface.class).getPickupPoints(myApp.getToken(),reqChooseTrip.getTrack_data().getTrack_id());

        callPickUp.enqueue(new Callback<ArrayList<PickUp>>() {
            @Override
            public void onResponse(Call<ArrayList<PickUp>> call, Response<ArrayList<PickUp>> response) {
                pickUpArrayList=response.body();
                if (pickUpArrayList!=null){
                    mSpinner.setVisibility(View.VISIBLE);
                    // empty placeholder entry at position 0 means "nothing selected"
                    PickUp placeholder=new PickUp();
                    placeholder.setPickupPointID("");
                    placeholder.setPickupPointName("");
                    placeholder.setPickupPointName2("");
                    // Changes the server's list in place, shifting every real point up by one
                    // index.
                    pickUpArrayList.add(0,placeholder);
                    String[] pickUpNames = new String[pickUpArrayList.size()];
                    for (int i = 0; i < pickUpArrayList.size(); i++) {
                        // The language is read again for each entry. When it is Arabic the spinner
                        // shows the second name; otherwise it shows the first.
                        if (new PrefManager().getAppLanguage(mActivity).equals(Constants.AR))
                            pickUpNames[i] = pickUpArrayList.get(i).getPickupPointName2();
                        else
                            pickUpNames[i] = pickUpArrayList.get(i).getPickupPointName();
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_dropdown_item, pickUpNames);
                    mSpinner.setAdapter(adapter);
                }
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<ArrayList<PickUp>> call, Throwable t) {
                // Only the message is logged. With no adapter set, continue later reports a
                // selection of -1 and shows the warning.
                progressBar.setVisibility(View.INVISIBLE);
                Log.d("hytjnry",""+t.getMessage());
            }
        });

    }


    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling here keeps a reply that arrives after the dialog stops from reaching
        // onResponse, which would touch the views or call back the fragment.
        if(callPickUp != null)
            callPickUp.cancel();
        if(callResponse != null)
            callResponse.cancel();
    }
}
