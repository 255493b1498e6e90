/*
 * Shows a bus seat map for a chosen trip, lets the user pick exactly the required number of seats,
 * books them through the API and shows the outcome in a dialog. onCreateView runs init, which
 * reads the arguments and opens a pick-up dialog that gets this fragment as its listener. When
 * callback(BusType) arrives, setRecyclerView builds a five-column grid whose adapter reports each
 * toggled seat through callbackAdd and callbackRemove. Those keep a comma-separated seat string
 * and a count, which the continue button checks before sending the string to the booking API.
 * resetOnBack and onBackPressUnlockseat clear the selection and ask the server to unlock seats,
 * using session ids kept in PrefManager.
 */
package ac.transportation.jett.ui.fragments;

import ac.transportation.jett.R;
import ac.transportation.jett.models.BookTripByChooseSeats;
import ac.transportation.jett.models.BusType;
import ac.transportation.jett.models.GenericResponse;
import ac.transportation.jett.models.ReqChooseTrip;
import ac.transportation.jett.retrofit.ApiInterface;
import ac.transportation.jett.retrofit.ServiceGenerator;
import ac.transportation.jett.ui.adapters.SelectSeatAdapter;
import ac.transportation.jett.ui.dialogs.DialogLoading;
import ac.transportation.jett.ui.dialogs.DialogPickUp;
import ac.transportation.jett.ui.dialogs.DialogWarning;
import ac.transportation.jett.utilities.CallBackAddRemoveString;
import ac.transportation.jett.utilities.CallBackGeneric;
import ac.transportation.jett.utilities.Constants;
import ac.transportation.jett.utilities.MyApp;
import ac.transportation.jett.utilities.PrefManager;
import ac.transportation.jett.utilities.Util;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives the bus layout through CallBackGeneric and seat toggles from SelectSeatAdapter through
 * CallBackAddRemoveString.
 */
public class SelectSeatFragment extends Fragment implements CallBackGeneric, CallBackAddRemoveString {

    private View mView;
    private TextView mFirstFloor;
    private TextView mSecondFloor;
    private RecyclerView mRecyclerView;
    private View mDoubleLayout;
    /**
     * Replaced by a new adapter each time a floor button is pressed, and created only once
     * callback(BusType) has run, so resetOnBack and onBackPressUnlockseat need that callback to
     * have happened first.
     */
    public SelectSeatAdapter mAdapter;
    private MyApp myApp;
    private BusType busType;
    private DialogLoading mDialogLoading;
    private ReqChooseTrip reqChooseTrip;
    /**
     * Number of seats the user must pick, taken from the arguments; booking is allowed only when
     * selectedSeatCounter equals it.
     */
    private int seatCounter = 0;
    private int selectedSeatCounter = 0;
    /**
     * Selected seats joined with ", ", for example "4, 7", and sent as-is as the booking request
     * body.
     */
    private String selectedSeatNumbers = "";
    /**
     * Shared by both booking methods; onStop cancels whichever of them was started last.
     */
    private Call<BookTripByChooseSeats> callBookTripByChooseSeats;
    public DialogPickUp dialogPickUp;
    private Call<GenericResponse> callUnlockSeats;
    private Boolean isFromUnLockApiCall = false;
    /**
     * Overwritten from the arguments; picks the booking method and which stored session id is
     * unlocked on back.
     */
    public Boolean isFirstTrip= true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_select_seat, container, false);
        init();
        return mView;
    }

    @Override
    public void onResume() {
        Util.ChangeActionBarTitle(Objects.requireNonNull(getActivity()), R.string.select_seat, false);
        super.onResume();
    }

    private void init() {
        Log.d("TAG", "Patibandha seat : SelectSeatFragment open");
        // Set before getArgs, because showPickUpDialog reads the token from myApp.
        myApp = (MyApp) Objects.requireNonNull(getActivity()).getApplicationContext();
        TextView mContinue = mView.findViewById(R.id.select_seat_fragment_continue);
        mRecyclerView = mView.findViewById(R.id.select_seat_fragment_recycler_view);
        mDoubleLayout = mView.findViewById(R.id.select_seat_fragment_double_layout);
        mFirstFloor = mView.findViewById(R.id.select_seat_fragment_first_floor);
        mSecondFloor = mView.findViewById(R.id.select_seat_fragment_second_floor);
        // Created here so unlockSeats has a dialog to show even if no booking was started; each
        // booking method replaces it with a fresh one.
        mDialogLoading = new DialogLoading(getActivity());

        getArgs();

        /*
         if user press continue button this method will call and all start booking trip process
         */
        mContinue.setOnClickListener(view -> {
            // Requires an exact match: with seatCounter 3 and two seats picked, only the toast is
            // shown and no request is sent.
            if (seatCounter == selectedSeatCounter) {
                if(isFirstTrip){
                    bookTripByChooseSeats();
                }else {
                    bookTripByChooseSeatsSecondTrip();
                }
            } else {
                Toast.makeText(myApp, (getString(R.string.plz_select_seat)), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * With no arguments bundle the fields keep their defaults and no pick-up dialog appears; with
     * a bundle that lacks the trip-number key, Bundle.getBoolean gives false and the second-trip
     * path is used.
     */
    private void getArgs(){
        Bundle bundle = getArguments();
        if (bundle != null) {
            reqChooseTrip = (ReqChooseTrip) bundle.getSerializable("req_choose_trip");
            seatCounter = bundle.getInt("seat_counter");
            isFirstTrip = bundle.getBoolean(Constants.TRIP_NUMBER);
            // Shown only here, since the dialog needs the reqChooseTrip just read.
            showPickUpDialog();
        }
        Log.d("TAG", "Patibandha seat : SelectSeatFragment isFirstTrip : "+isFirstTrip);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (callBookTripByChooseSeats != null) {
            callBookTripByChooseSeats.cancel();
        }
    }

    /**
     * Posts selectedSeatNumbers as a text/plain body with the user token. A null body shows the
     * general error, a false status shows the server message, and a true status shows a
     * non-cancelable dialog whose text and code depend on the stored trip path and return session
     * id. The loading dialog is dismissed in both callbacks.
     */
    private void bookTripByChooseSeats() {
        mDialogLoading = new DialogLoading(Objects.requireNonNull(getActivity()));
        mDialogLoading.show();
        callBookTripByChooseSeats = ServiceGenerator.createService(ApiInterface.class)
                .BookTripByChooseSeats(myApp.getToken(), RequestBody.create(MediaType.parse("text/plain"), selectedSeatNumbers));
        callBookTripByChooseSeats.enqueue(new Callback<BookTripByChooseSeats>() {
            @Override
            public void onResponse(Call<BookTripByChooseSeats> call, Response<BookTripByChooseSeats> response) {
                BookTripByChooseSeats bookTripByChooseSeats = response.body();
                if (bookTripByChooseSeats != null) {
                    new PrefManager().getRoundCompleted(getActivity(), "");
                    String tripPath = new PrefManager().getTripPath(getActivity(), "TRIPTYPE");
                    String sessionIdReturn = new PrefManager().getSessionIdReturn(getActivity());
                    Log.d("TAG", "sessionIdReturn:: "+sessionIdReturn);
                    Log.d("TAG", "sessionIdReturn trip_path:: "+tripPath);
                    if (bookTripByChooseSeats.getStatus()) {
                        // Example: trip path "round-trip" with an empty return session id gives
                        // the code-904 dialog asking for the return trip; once a return session id
                        // is stored, the same booking gives the code-9000 success dialog.
                        if (tripPath.equals("round-trip") && !tripPath.isEmpty() && sessionIdReturn.isEmpty()) {
                            // For Arabic the text is a fixed string; for any other language it
                            // comes from string resources.
                            if (new PrefManager().getAppLanguage(getActivity()).equals(Constants.AR)) {
                                DialogWarning dialogWarning = new DialogWarning((AppCompatActivity) getActivity(), "تم حجز المقاعد التي اخترتها بنجاح ، يرجى اختيار رحلة العودة.", 904, false);
                                // Made non-cancelable so the user must leave it through its own
                                // button rather than by dismissing it.
                                dialogWarning.setCancelable(false);
                                dialogWarning.show();
                            } else {
                            DialogWarning dialogWarning = new DialogWarning((AppCompatActivity) getActivity(), getContext().getString(R.string.roundtrip_msg), 904, false);
                            dialogWarning.setCancelable(false);
                            dialogWarning.show();
                        }
                        } else {
                            if (new PrefManager().getAppLanguage(getActivity()).equals(Constants.AR)) {
                                DialogWarning dialogWarning = new DialogWarning((AppCompatActivity) getActivity(), "تم حجز المقاعد التي اخترتها بنجاح", 9000, false);
                                dialogWarning.setCancelable(false);
                                dialogWarning.show();
                            } else {
                            DialogWarning dialogWarning = new DialogWarning((AppCompatActivity) getActivity(), getContext().getString(R.string.ticket_reserve_success), 9000, false);
                            dialogWarning.setCancelable(false);
                            dialogWarning.show();
                        }
                        }
                    } else {
                        // Unlike the success dialogs, this one can be cancelled.
                        new DialogWarning((AppCompatActivity) getActivity(), bookTripByChooseSeats.getMessage()).show();
                    }
                } else {
                    new DialogWarning((AppCompatActivity) getActivity(), getActivity().getString(R.string.general_error)).show();
                }
                mDialogLoading.dismiss();
            }

            @Override
            public void onFailure(Call<BookTripByChooseSeats> call, Throwable t) {
                mDialogLoading.dismiss();
                Util.NoInternetConnectionMessage(t, (AppCompatActivity) getActivity());
            }
        });
    }
    /**
     * Sends the same request as bookTripByChooseSeats but never asks for a return trip. Its
     * server-error dialog is non-cancelable.
     */
    private void bookTripByChooseSeatsSecondTrip() {
        mDialogLoading = new DialogLoading(Objects.requireNonNull(getActivity()));
        mDialogLoading.show();
        callBookTripByChooseSeats = ServiceGenerator.createService(ApiInterface.class)
                .BookTripByChooseSeats(myApp.getToken(), RequestBody.create(MediaType.parse("text/plain"), selectedSeatNumbers));
        callBookTripByChooseSeats.enqueue(new Callback<BookTripByChooseSeats>() {
            @Override
            public void onResponse(Call<BookTripByChooseSeats> call, Response<BookTripByChooseSeats> response) {
                BookTripByChooseSeats bookTripByChooseSeats = response.body();
                if (bookTripByChooseSeats != null) {
                    new PrefManager().getRoundCompleted(getActivity(), "");
                    String tripPath = new PrefManager().getTripPath(getActivity(), "TRIPTYPE");
                    // Session id and trip path are read only for logging here and do not affect
                    // which dialog is shown.
                    Log.d("TAG", "sessionIdReturn:: "+ new PrefManager().getSessionIdReturn(getActivity()));
                    Log.d("TAG", "sessionIdReturn trip_path:: "+tripPath);
                    if (bookTripByChooseSeats.getStatus()) {
                        if (new PrefManager().getAppLanguage(getActivity()).equals(Constants.AR)) {
                            DialogWarning dialogWarning = new DialogWarning((AppCompatActivity) getActivity(), "تم حجز المقاعد التي اخترتها بنجاح", 9000, false);
                            dialogWarning.setCancelable(false);
                            dialogWarning.show();
                        } else {
                            DialogWarning dialogWarning = new DialogWarning((AppCompatActivity) getActivity(), getContext().getString(R.string.ticket_reserve_success), 9000, false);
                            dialogWarning.setCancelable(false);
                            dialogWarning.show();
                        }
                    } else {
                        DialogWarning dialogWarning = new DialogWarning((AppCompatActivity) getActivity(), bookTripByChooseSeats.getMessage());
                        dialogWarning.setCancelable(false);
                        dialogWarning.show();
                    }
                } else {
                    new DialogWarning((AppCompatActivity) getActivity(), getActivity().getString(R.string.general_error)).show();
                }
                mDialogLoading.dismiss();
            }

            @Override
            public void onFailure(Call<BookTripByChooseSeats> call, Throwable t) {
                mDialogLoading.dismiss();
                Util.NoInternetConnectionMessage(t, (AppCompatActivity) getActivity());
            }
        });
    }

    /**
     * Pick up dialog
     */
    private void showPickUpDialog() {
        // Passes the token and this fragment, so the dialog can deliver the bus layout back
        // through callback(BusType).
        dialogPickUp = new DialogPickUp((AppCompatActivity) getActivity(), reqChooseTrip, myApp.getToken(), this);
        dialogPickUp.show();

    }

    /**
     * set up recyclerview to display all seats
     */
    private void setRecyclerView() {
        // A null new_flow, like an empty one, means a single floor.
        if (busType.getNew_flow() != null && busType.getNew_flow().size() > 0) {
            mDoubleLayout.setVisibility(View.VISIBLE);
            // Five seats per grid row.
            mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
            // The first floor (getSeats) is shown initially; the floor buttons below swap between
            // getSeats and getNew_flow.
            mAdapter = new SelectSeatAdapter(getActivity(), busType.getSeats(), myApp.getToken(), seatCounter, this);
            mRecyclerView.setAdapter(mAdapter);

            /*
             Set first floor recyclerview
             */
            mFirstFloor.setOnClickListener(view -> {
                mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
                // Each press builds a new adapter with the same seatCounter limit and this
                // fragment as the callback.
                mAdapter = new SelectSeatAdapter(getActivity(), busType.getSeats(), myApp.getToken(), seatCounter, this);
                mRecyclerView.setAdapter(mAdapter);
            });

            /*
             Set second floor recyclerview
             */
            mSecondFloor.setOnClickListener(view -> {
                mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
                mAdapter = new SelectSeatAdapter(getActivity(), busType.getNew_flow(), myApp.getToken(), seatCounter, this);
                mRecyclerView.setAdapter(mAdapter);
            });
        } else {
            mDoubleLayout.setVisibility(View.GONE);
            mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
            // Single-floor buses hide the floor buttons and show only getSeats.
            mAdapter = new SelectSeatAdapter(getActivity(), busType.getSeats(), myApp.getToken(), seatCounter, this);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * Interface to add selected seat numbers to list
     */
    @Override
    public void callbackAdd(String seatNumber) {
        // Avoids a leading separator: "" plus "4" gives "4", then adding "7" gives "4, 7".
        if (selectedSeatNumbers.length() == 0) {
            selectedSeatNumbers = selectedSeatNumbers + seatNumber;
        } else {
            selectedSeatNumbers = selectedSeatNumbers + ", " + seatNumber;
        }
        // This count, not the string length, is what the continue button compares with
        // seatCounter.
        selectedSeatCounter++;
    }

    /**
     * Interface to remove unselected seat numbers from list
     */
    @Override
    public void callbackRemove(String seatNumber) {
        // Splits on the same ", " separator callbackAdd uses and removes the first matching entry:
        // removing "7" from "4, 7, 9" leaves "4, 9".
        List<String> seats = new ArrayList<>(Arrays.asList(selectedSeatNumbers.split(", ")));
        seats.remove(seatNumber);
        selectedSeatNumbers = TextUtils.join(", ", seats);
        selectedSeatCounter--;
    }

    @Override
    public void callback(BusType busType) {
        // Entry point after seat data arrives; busType must be set before setRecyclerView reads
        // it.
        this.busType = busType;
        setRecyclerView();
    }

    @Override
    public void callback(ArrayList list) {

    }

    /**
     * Clears the local selection and the adapter's seats, writes the round-completed flag as ""
     * and then "A" (so "A" is the value left), and then unlocks seats on the server.
     */
    public void resetOnBack() {
        selectedSeatCounter = 0;
        selectedSeatNumbers = "";
        mAdapter.resetSeats();
        new PrefManager().setRoundCompleted(getActivity(), "");
        new PrefManager().getTripPath(getActivity(), "TRIPTYPE");
        new PrefManager().setRoundCompleted(getActivity(), "A");
        onBackPressUnlockseat();
    }

    /**
     * Unlocks the outbound session id on the first trip; on the second trip it unlocks the return
     * session id and clears the round-completed flag. The stored transaction id is sent in both
     * cases.
     */
    public void onBackPressUnlockseat() {
        String sessionId = new PrefManager().getSessionId(getActivity());
        String sessionIdReturn = new PrefManager().getSessionIdReturn(getActivity());
        String transactionId = new PrefManager().getTransactionId(getActivity());
        new PrefManager().getTripPath(getActivity(), "TRIPTYPE");
        String finalSessionId = sessionId;
        if (!isFirstTrip) {
            new PrefManager().setRoundCompleted(getActivity(), "");
            finalSessionId = sessionIdReturn;

        }
        Log.d("TAG", "Patibandha seat : SelectSeatFragment finalSessionId : "+finalSessionId);

        // Cleared here as well because this method is public and can be called without
        // resetOnBack.
        selectedSeatCounter = 0;
        selectedSeatNumbers = "";
        mAdapter.resetSeats();
        unlockSeats(finalSessionId, transactionId);
    }
    /**
     * Shows the loading dialog and calls the unlock API with the token, session id and transaction
     * id. Any HTTP response, whatever its status, counts as done: on the first trip the stored
     * session id is set to empty, while the return session id is left as it is. A failure only
     * dismisses the dialog and logs.
     */
    private void unlockSeats(String sessionId, String transactionId) {
        new PrefManager().getSessionIdReturn(getActivity());
        mDialogLoading.show();
        myApp = (MyApp) Objects.requireNonNull(getActivity()).getApplicationContext();
        callUnlockSeats = ServiceGenerator.createService(ApiInterface.class).unlockSeats(myApp.getToken(), sessionId, transactionId);
        callUnlockSeats.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if(isFirstTrip){
                    new PrefManager().setSessionId(getActivity(), "");
                    Log.d("TAG", "Patibandha seat : SelectSeatFragment setSessionId empty");
                }else {
                    Log.d("TAG", "Patibandha seat : SelectSeatFragment setSessionIdReturn empty");
                }
                Log.d("patibandha", response.code() + "");
                // Set on every response, whether or not the server reported success.
                isFromUnLockApiCall = true;
                mDialogLoading.dismiss();
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                mDialogLoading.dismiss();
                Log.d("patibandha", t.getMessage());
            }
        });

    }
}
