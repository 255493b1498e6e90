/*
 * Collects passenger details and contact info for a program booking, then asks the server for
 * matching trips. The argument string sets how many adult, child and chair rows are created, and
 * these rows are bound to the adapter only once the countries request succeeds; the adapter hands
 * edited rows back through callback. Continue runs validation, which can re-request countries or
 * rebind the rows, and only a fully valid form is posted. A non-empty track list opens the route
 * fragment with the tracks and the same passenger counts, while onStop cancels both pending
 * requests and onStart re-requests countries when needed.
 */
package ac.transportation.jett.ui.program.fragments;

import ac.transportation.jett.R;
import ac.transportation.jett.models.BusType;
import ac.transportation.jett.models.Countries;
import ac.transportation.jett.models.ReqContactInfo;
import ac.transportation.jett.models.ReqPassengers;
import ac.transportation.jett.models.ReqPassengersMain;
import ac.transportation.jett.models.TrackDateMain;
import ac.transportation.jett.retrofit.ApiInterface;
import ac.transportation.jett.retrofit.ServiceGenerator;
import ac.transportation.jett.ui.dialogs.DialogLoading;
import ac.transportation.jett.ui.dialogs.DialogWarning;
import ac.transportation.jett.ui.program.adapters.ProgramPassengersInformationAdapter;
import ac.transportation.jett.ui.program.adapters.ProgramPassengersInformationRefreshAdapter;
import ac.transportation.jett.utilities.CallBackGeneric;
import ac.transportation.jett.utilities.FragmentCaller;
import ac.transportation.jett.utilities.MyApp;
import ac.transportation.jett.utilities.PrefManager;
import ac.transportation.jett.utilities.ShakeAnimation;
import ac.transportation.jett.utilities.Util;

import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProgramPersonalInformationFragment extends Fragment implements CallBackGeneric {

    /**
     * Root view set in onCreateView; init and every findViewById read from it, so init must run
     * after it is assigned.
     */
    private View mView;
    private RecyclerView mRecyclerView;
    /**
     * One row per passenger in adult, child, chair order; this is the list posted to the server,
     * and it is replaced whole when the adapter calls back.
     */
    private ArrayList<ReqPassengers> reqPassengersArrayList;
    private MyApp myApp;
    /**
     * Stays null until a countries response with a body arrives; validation takes null to mean the
     * rows were never bound.
     */
    private ArrayList<Countries> countriesArrayList;
    private TrackDateMain trackDateMain;
    private EditText mPhone, mEmail;
    /**
     * Counts parsed from the argument string and passed on to the route fragment in the same
     * "adult@child@chair" form.
     */
    private int adultCounter = 0;
    private int childCounter = 0;
    private int chairCounter = 0;
    /**
     * Kept so onStop can cancel them and onStart can tell a cancelled countries request from one
     * never made.
     */
    private Call<ArrayList<Countries>> mCallCountries;
    private Call<TrackDateMain> mCallPassengers;
    /**
     * One loading dialog is shared by both requests and dismissed in each of their callbacks.
     */
    private DialogLoading mDialogLoading;

    public ProgramPersonalInformationFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_personal_information, container, false);
        // init builds the rows and starts the countries request before the view is returned, so
        // the list shows nothing until that response binds it.
        init();
        return mView;
    }

    @Override
    public void onResume() {
        // Set on every resume so the title comes back when the user returns to this fragment from
        // the next one.
        Util.ChangeActionBarTitle(Objects.requireNonNull(getActivity()), R.string.personal_information, false);
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Countries whose request onStop cancelled before they arrived are asked for again.
        if (mCallCountries != null && mCallCountries.isCanceled() && countriesArrayList == null)
            getCountries();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Retrofit still reports a cancelled enqueued call to onFailure, which dismisses the
        // loading dialog and shows no message.
        if (mCallCountries != null)
            mCallCountries.cancel();
        if (mCallPassengers != null)
            mCallPassengers.cancel();
    }

    private void init() {
        reqPassengersArrayList = new ArrayList<>();
        mRecyclerView = mView.findViewById(R.id.personal_information_fragment_recycler_view);
        mPhone = mView.findViewById(R.id.personal_information_fragment_phone);
        mEmail = mView.findViewById(R.id.personal_information_fragment_email);
        TextView mContinue = mView.findViewById(R.id.personal_information_fragment_continue);
        // The application object supplies the token sent with both requests.
        myApp = (MyApp) Objects.requireNonNull(getActivity()).getApplicationContext();
        mDialogLoading = new DialogLoading(getActivity());
        getArgs();

        // With a stored user, phone and email are prefilled from its profile and stay editable;
        // otherwise both start empty.
        if (new PrefManager().getUser(getActivity()) != null) {
            mPhone.setText(new PrefManager().getUser(getActivity()).getProfile().getMobile());
            mEmail.setText(new PrefManager().getUser(getActivity()).getProfile().getEmail());
        }

        // Nothing is posted unless every check in validation passes.
        mContinue.setOnClickListener(v -> {
            if (validation())
                getPassengers();
        });
    }

    public void getArgs() {
        Bundle args = this.getArguments();
        if (args != null) {
            // The argument holds three counts joined by "@", for example "2@1@0", which gives two
            // adult rows, one child row and no chair rows.
            String args_adult_child_chair_book_trip = args.getString("adult_child_chair_book_trip", "");
            String[] args_adult_child_chair_book_trip_split = args_adult_child_chair_book_trip.split("@");
            adultCounter = Integer.parseInt(args_adult_child_chair_book_trip_split[0]);
            childCounter = Integer.parseInt(args.getString("adult_child_chair_book_trip", "")
                    .split("@")[1]);
            chairCounter = Integer.parseInt(args.getString("adult_child_chair_book_trip", "")
                    .split("@")[2]);

            // Every text field of a new row is set to an empty string so isValidRecyclerView can
            // read lengths, and an untouched row fails those checks.
            for (int i = 0; i < adultCounter; i++) {
                ReqPassengers reqPassengers = new ReqPassengers();
                reqPassengers.setType("adult");
                reqPassengers.setGender("");
                reqPassengers.setNational_id("");
                reqPassengers.setCountry("");
                reqPassengers.setName("");
                reqPassengers.setDob("");
                reqPassengersArrayList.add(reqPassengers);
            }
            for (int i = 0; i < childCounter; i++) {
                ReqPassengers reqPassengers = new ReqPassengers();
                reqPassengers.setType("child");
                reqPassengers.setGender("");
                reqPassengers.setNational_id("");
                reqPassengers.setDob("");
                reqPassengers.setCountry("");
                reqPassengers.setName("");
                reqPassengersArrayList.add(reqPassengers);
            }
            for (int i = 0; i < chairCounter; i++) {
                ReqPassengers reqPassengers = new ReqPassengers();
                reqPassengers.setType("chair");
                reqPassengers.setGender("");
                reqPassengers.setDob("");
                reqPassengers.setNational_id("");
                reqPassengers.setCountry("");
                reqPassengers.setName("");
                reqPassengersArrayList.add(reqPassengers);
            }
        }
        // Called whether or not arguments were given; with none, the row list stays empty.
        getCountries();
    }

    private boolean validation() {
        // Without the countries the rows were never bound, so the countries are asked for again.
        // On invalid rows, the list is shaken and rebound through the refresh adapter over the
        // same rows and countries.
        if (countriesArrayList == null) {
            getCountries();
            return false;
        } else if (!isValidRecyclerView()) {
            ShakeAnimation.create().with(mRecyclerView)
                    .setDuration(700)
                    .setRepeatMode(Animation.RESTART)
                    .setRepeatCount(0)
                    .start();
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mRecyclerView.setAdapter(new ProgramPassengersInformationRefreshAdapter(Objects.requireNonNull(getActivity()),
                    reqPassengersArrayList, countriesArrayList, this));
            return false;
        } else if (mPhone.getText().toString().length() < 10) {
            ShakeAnimation.create().with(mPhone)
                    .setDuration(700)
                    .setRepeatMode(Animation.RESTART)
                    .setRepeatCount(0)
                    .start();
            return false;

        } else if (!isEmail(mEmail.getText().toString())) {
            ShakeAnimation.create().with(mEmail)
                    .setDuration(700)
                    .setRepeatMode(Animation.RESTART)
                    .setRepeatCount(0)
                    .start();
            return false;
        } else {
            return true;
        }
    }

    private void getPassengers() {
        mDialogLoading.show();
        // The body pairs the contact fields with the whole passenger list as it stands after the
        // adapter's last callback.
        ReqPassengersMain reqPassengersMain = new ReqPassengersMain();
        ReqContactInfo reqContactInfo = new ReqContactInfo();
        reqContactInfo.setEmail(mEmail.getText().toString());
        reqContactInfo.setMobile(mPhone.getText().toString());
        reqPassengersMain.setContact_info(reqContactInfo);
        reqPassengersMain.setPassengers(reqPassengersArrayList);

        // Sent with the application's token and a "text/plain" string argument alongside the
        // request object.
        mCallPassengers = ServiceGenerator.createService(ApiInterface.class).getPassengersPrograms(myApp.getToken(),
                "text/plain", reqPassengersMain);
        mCallPassengers.enqueue(new Callback<TrackDateMain>() {
            @Override
            public void onResponse(Call<TrackDateMain> call, Response<TrackDateMain> response) {
                Log.d("pjmpjpokm", "" + response.code());
                mDialogLoading.dismiss();
                // A null body dismisses the dialog and shows nothing, leaving the form in place
                // for another try.
                trackDateMain = response.body();

                if (trackDateMain != null) {
                    // Only a non-empty track list moves on; the counts string is rebuilt in the
                    // format getArgs parses, so 2, 1 and 0 become "2@1@0".
                    if (trackDateMain.getTracks().size() > 0) {

                        Bundle args = new Bundle();
                        args.putSerializable("track_date_main", trackDateMain);
                        args.putString("adult_child_chair_book_trip", String.valueOf(adultCounter) +
                                "@" + String.valueOf(childCounter) + "@" + String.valueOf(chairCounter));
                        new FragmentCaller().fragmentAdderWithBundle((AppCompatActivity) getActivity(),
                                new ProgramBookTripRouteFragment(), args);

                    } else {
                        new DialogWarning((AppCompatActivity) getActivity(),
                                getString(R.string.msg_no_trips)).show();
                    }
                }

            }

            @Override
            public void onFailure(Call<TrackDateMain> call, Throwable t) {
                mDialogLoading.dismiss();
                // A call cancelled in onStop ends here too, so the no-connection message is shown
                // only for other failures.
                if (!call.isCanceled())
                    Util.NoInternetConnectionMessage(t, ((AppCompatActivity) getActivity()));
            }
        });
    }

    /**
     * The passenger rows are bound only after the countries arrive, because the adapter needs
     * them. A null body or a failure leaves the list unbound until Continue asks again.
     */
    public void getCountries() {
        mDialogLoading.show();
        mCallCountries = ServiceGenerator.createService(ApiInterface.class).getCountries(myApp.getToken());
        mCallCountries.enqueue(new Callback<ArrayList<Countries>>() {
            @Override
            public void onResponse(Call<ArrayList<Countries>> call, Response<ArrayList<Countries>> response) {
                Log.d("oiijmoijm", "" + response.code());

                // Overwritten even with null, so a response without a body keeps validation asking
                // for countries again.
                countriesArrayList = response.body();
                if (countriesArrayList != null) {
                    handlePassengersRecyclerView();
                }
                // Dismissed after binding, so the dialog also covers the adapter setup.
                mDialogLoading.dismiss();
            }

            @Override
            public void onFailure(Call<ArrayList<Countries>> call, Throwable t) {
                Log.d("oiijmoijm", t.getMessage());
                mDialogLoading.dismiss();
                if (!call.isCanceled())
                    Util.NoInternetConnectionMessage(t, ((AppCompatActivity) getActivity()));
            }
        });
    }

    /**
     * Each row needs a name, national id, country and date of birth of at least two characters, a
     * non-empty gender and a type of at least two characters, which adult, child and chair all
     * meet; the first failing row returns false, and an empty list passes.
     */
    public boolean isValidRecyclerView() {
        for (int i = 0; i < reqPassengersArrayList.size(); i++) {
            if (reqPassengersArrayList.get(i).getName().length() < 2)
                return false;
            else if (reqPassengersArrayList.get(i).getNational_id().length() < 2)
                return false;
            else if (reqPassengersArrayList.get(i).getCountry().length() < 2)
                return false;
            else if (reqPassengersArrayList.get(i).getDob().length() < 2)
                return false;
            else if (reqPassengersArrayList.get(i).getGender().length() == 0)
                return false;
            else if (reqPassengersArrayList.get(i).getType().length() < 2)
                return false;
        }
        return true;
    }

    /**
     * Null gives false instead of reaching the matcher.
     */
    private boolean isEmail(CharSequence input) {
        if (input == null)
            return false;
        return Patterns.EMAIL_ADDRESS.matcher(input).matches();
    }

    /**
     * This fragment is passed as the callback so the adapter can send back the edited rows.
     */
    private void handlePassengersRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(new ProgramPassengersInformationAdapter(Objects.requireNonNull(getActivity()),
                reqPassengersArrayList, countriesArrayList, this));
    }

    @Override
    public void callback(BusType busType) {

    }

    @Override
    public void callback(ArrayList<ReqPassengers> reqPassengersArrayList) {
        this.reqPassengersArrayList = reqPassengersArrayList;
    }
}
