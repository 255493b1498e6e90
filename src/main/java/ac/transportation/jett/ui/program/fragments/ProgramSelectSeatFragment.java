/*
 * Lets the user pick exactly the number of seats passed in, then books them. On creation the
 * pick-up dialog opens at once, and when it returns a bus type through callback the seat grid is
 * built over one or two floors. The seat adapter reports each pick or unpick through callbackAdd
 * and callbackRemove, which keep the comma-separated seat string and the selected count in step.
 * Continue posts the string only when that count equals the required number, and onStop cancels a
 * pending booking.
 */
package ac.transportation.jett.ui.program.fragments;

import ac.transportation.jett.R;
import ac.transportation.jett.models.BookTripByChooseSeats;
import ac.transportation.jett.models.BusType;
import ac.transportation.jett.models.ReqChooseTrip;
import ac.transportation.jett.retrofit.ApiInterface;
import ac.transportation.jett.retrofit.ServiceGenerator;
import ac.transportation.jett.ui.dialogs.DialogLoading;
import ac.transportation.jett.ui.dialogs.DialogWarning;
import ac.transportation.jett.ui.program.adapters.ProgramSelectSeatAdapter;
import ac.transportation.jett.ui.program.dialogs.ProgramDialogPickUp;
import ac.transportation.jett.utilities.CallBackAddRemoveString;
import ac.transportation.jett.utilities.CallBackGeneric;
import ac.transportation.jett.utilities.MyApp;
import ac.transportation.jett.utilities.Util;

import android.os.Bundle;
import android.text.TextUtils;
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

public class ProgramSelectSeatFragment extends Fragment implements CallBackGeneric, CallBackAddRemoveString {

    private View mView, mDoubleLayout;
    /**
     * Set by the pick-up dialog's callback; setRecyclerView reads it, so the grid cannot be built
     * before the dialog answers.
     */
    private BusType busType;
    private ReqChooseTrip reqChooseTrip;
    private TextView mFirstFloor, mSecondFloor;
    private RecyclerView mRecyclerView;
    private Call<BookTripByChooseSeats> callBookTripByChooseSeats;
    private MyApp myApp;
    private DialogLoading mDialogLoading;
    /**
     * Required seats from the arguments; selectedSeatCounter tracks current picks, and their
     * difference is what a floor switch hands the adapter.
     */
    private int seatCounter = 0;
    private int selectedSeatCounter = 0;
    /**
     * Seat ids joined by ", ", for example "12, 14", and sent unchanged as the booking body.
     */
    private String selectedSeatNumbers = "";

    public ProgramSelectSeatFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_select_seat, container, false);
        // init opens the pick-up dialog through getArgs before the view is returned.
        init();
        return mView;
    }

    @Override
    public void onResume() {
        Util.ChangeActionBarTitle(Objects.requireNonNull(getActivity()), R.string.select_seat, false);
        super.onResume();
    }

    private void init() {
        myApp = (MyApp) Objects.requireNonNull(getActivity()).getApplicationContext();
        TextView mContinue = mView.findViewById(R.id.select_seat_fragment_continue);
        mRecyclerView = mView.findViewById(R.id.select_seat_fragment_recycler_view);
        mDoubleLayout = mView.findViewById(R.id.select_seat_fragment_double_layout);
        mFirstFloor = mView.findViewById(R.id.select_seat_fragment_first_floor);
        mSecondFloor = mView.findViewById(R.id.select_seat_fragment_second_floor);
        mDialogLoading = new DialogLoading(getActivity());
        getArgs();
        mContinue.setOnClickListener(v -> {
            // Any mismatch only shows a toast; with three seats required and two picked, no
            // booking is sent.
            if (seatCounter == selectedSeatCounter)
                bookTripByChooseSeats();
            else
                Toast.makeText(myApp, getString(R.string.plz_select_seat), Toast.LENGTH_LONG).show();

        });
    }

    private void getArgs() {
        Bundle args = this.getArguments();
        if (args != null) {
            // The dialog needs the chosen trip and the token, so it opens only after these are
            // read; without arguments no dialog opens and no grid is built.
            reqChooseTrip = (ReqChooseTrip) args.getSerializable("req_choose_trip");
            seatCounter = args.getInt("seat_counter");
            showPickUpDialog();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (callBookTripByChooseSeats != null)
            callBookTripByChooseSeats.cancel();
    }

    void bookTripByChooseSeats() {
        // A new loading dialog is made for each booking, replacing the one from init.
        mDialogLoading = new DialogLoading(Objects.requireNonNull(getActivity()));
        mDialogLoading.show();
        callBookTripByChooseSeats = ServiceGenerator.createService(ApiInterface.class)
                .BookTripByChooseSeatsProgram(myApp.getToken(), RequestBody.create(MediaType.parse("text/plain"), selectedSeatNumbers));
        callBookTripByChooseSeats.enqueue(new Callback<BookTripByChooseSeats>() {
            @Override
            public void onResponse(Call<BookTripByChooseSeats> call, Response<BookTripByChooseSeats> response) {

                BookTripByChooseSeats bookTripByChooseSeats = response.body();
                if (bookTripByChooseSeats != null) {
                    // A true status shows the server's message in a warning dialog built with the
                    // extra arguments 905 and false; a false status shows the message in a plain
                    // warning, and a null body shows a general error.
                    if (bookTripByChooseSeats.getStatus()) {
                        DialogWarning dialogWarning = new DialogWarning((AppCompatActivity) getActivity(),
                                bookTripByChooseSeats.getMessage(), 905,
                                false);
                        dialogWarning.show();

                    } else {
                        new DialogWarning((AppCompatActivity) getActivity(),
                                bookTripByChooseSeats.getMessage()).show();
                    }

                } else
                    new DialogWarning((AppCompatActivity) getActivity(),
                            getActivity().getString(R.string.general_error)).show();
                // Dismissed after any of the three outcomes.
                mDialogLoading.dismiss();
            }

            @Override
            public void onFailure(Call<BookTripByChooseSeats> call, Throwable t) {
                mDialogLoading.dismiss();
                // Calls cancelled in onStop also reach onFailure, and they show no message.
                if (!call.isCanceled())
                    Util.NoInternetConnectionMessage(t, ((AppCompatActivity) getActivity()));
            }
        });
    }

    private void showPickUpDialog() {
        ProgramDialogPickUp dialogPickUp =
                new ProgramDialogPickUp((AppCompatActivity) getActivity(), reqChooseTrip, myApp.getToken(), this);
        dialogPickUp.show();
    }

    @Override
    public void callback(BusType busType) {
        // Each call replaces the bus type and rebuilds the grid from scratch.
        this.busType = busType;
        setRecyclerView();

    }

    @Override
    public void callback(ArrayList list) {

    }

    private void setRecyclerView() {
        // A non-empty new_flow means a second floor. The first-floor button shows getSeats and the
        // second-floor button shows getNew_flow, each allowing the seats still to pick. A null
        // new_flow, like an empty one, means a single floor.
        if (busType.getNew_flow() != null && busType.getNew_flow().size() > 0) {
            mDoubleLayout.setVisibility(View.VISIBLE);

            // Each floor is laid out as a five-column grid.
            mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
            mRecyclerView.setAdapter(new ProgramSelectSeatAdapter(getActivity(), busType.getSeats(), myApp.getToken(),
                    seatCounter, this));

            mFirstFloor.setOnClickListener(v -> {
                mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
                // A fresh adapter is made on each switch; with four seats required and one picked,
                // it is given three.
                mRecyclerView.setAdapter(new ProgramSelectSeatAdapter(getActivity(), busType.getSeats(), myApp.getToken(),
                        seatCounter - selectedSeatCounter, this));
            });

            mSecondFloor.setOnClickListener(v -> {
                mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
                mRecyclerView.setAdapter(new ProgramSelectSeatAdapter(getActivity(), busType.getNew_flow(), myApp.getToken(),
                        seatCounter - selectedSeatCounter, this));
            });


        } else {
            // With one floor the floor buttons are hidden, and the grid gets the full required
            // count.
            mDoubleLayout.setVisibility(View.GONE);
            mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
            mRecyclerView.setAdapter(new ProgramSelectSeatAdapter(getActivity(), busType.getSeats(), myApp.getToken(),
                    seatCounter, this));
        }
    }

    @Override
    public void callbackAdd(String seatId) {
        if (selectedSeatNumbers.length() == 0)
            selectedSeatNumbers += seatId;
        else
            selectedSeatNumbers += ", " + seatId;
        // After "12" and then "14" arrive, the string is "12, 14" and the count is 2.
        selectedSeatCounter++;
    }

    @Override
    public void callbackRemove(String seatId) {
        // Rebuild the comma-separated list without the removed seat, wherever it sits in the list
        List<String> seats = new ArrayList<>(Arrays.asList(selectedSeatNumbers.split(", ")));
        seats.remove(seatId);
        // Removing "12" from "12, 14" leaves "14"; List.remove drops only the first matching
        // entry.
        selectedSeatNumbers = TextUtils.join(", ", seats);
        selectedSeatCounter--;
    }
}
