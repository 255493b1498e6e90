/*
 * Collects a trip search (origin, destination, one-way or round trip, dates, passenger counts and
 * promo code), sends it to the server, and opens BookTripRouteFragment with the trips that come
 * back. init() sets up every listener and starts loading origins. Choosing an origin loads its
 * destinations, and the search button runs checkObject() and then getRequest(). Each of the three
 * Retrofit calls is kept in a field while it is pending; onStop cancels them and onStart sends the
 * cancelled ones again. Both spinners show a placeholder at position 0, so list lookups use the
 * spinner position minus one.
 */
package ac.transportation.jett.ui.fragments;

import ac.transportation.jett.R;
import ac.transportation.jett.models.Destinations;
import ac.transportation.jett.models.Sources;
import ac.transportation.jett.models.TripRequestModel;
import ac.transportation.jett.retrofit.ApiInterface;
import ac.transportation.jett.retrofit.ServiceGenerator;
import ac.transportation.jett.ui.adapters.TriptoSpinnerAdpter;
import ac.transportation.jett.ui.dialogs.DialogLoading;
import ac.transportation.jett.ui.dialogs.DialogWarning;
import ac.transportation.jett.utilities.Constants;
import ac.transportation.jett.utilities.FragmentCaller;
import ac.transportation.jett.utilities.MyApp;
import ac.transportation.jett.utilities.PrefManager;
import ac.transportation.jett.utilities.ShakeAnimation;
import ac.transportation.jett.utilities.Util;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The type Book trip fragment.
 */
public class BookTripFragment extends Fragment {

    /**
     * The Layout view.
     */
    private View mView;

    /**
     * The One way trip text view.
     */
    private TextView mOneWay;

    /**
     * The Round trip text view.
     */
    private TextView mRoundTrip;

    /**
     * The Return Layout
     */
    private View mReturnLayout;

    /**
     * The From spinner.
     */
    private Spinner mFromSpinner;

    /**
     * The To spinner.
     */
    private Spinner mToSpinner;

    /**
     * The Depart text view.
     */
    private TextView mDepartTV;

    /**
     * The Return text view.
     */
    private TextView mReturnTV;

    /**
     * The Adult text view.
     */
    private TextView mAdultTV;

    /**
     * The Child text view.
     */
    private TextView mChildTV;

    /**
     * The Chair text view.
     */
    private TextView mChairTV;

    /**
     * The Plus adult image view.
     */
    private ImageView mPlusAdult;

    /**
     * The Minus adult image view.
     */
    private ImageView mMinusAdult;

    /**
     * The Plus child image view.
     */
    private ImageView mPlusChild;

    /**
     * The Minus child image view.
     */
    private ImageView mMinusChild;

    /**
     * The Plus chair image view.
     */
    private ImageView mPlusChair;

    /**
     * The Minus chair image view.
     */
    private ImageView mMinusChair;

    /**
     * Enabled in init() only when the user is logged in. Its text goes into the trip request, and
     * a non-empty value makes an empty server reply show the promo-code warning.
     */
    private EditText mPromoCode;

    /**
     * This boolean for checking selected is one way trip
     */
    private boolean isOneWay = false;
    /**
     * Static, so every instance of the fragment shares these counts and other classes can read
     * them. handleCounters() resets them to 1, 0 and 0 each time the view is built.
     */
    public static int adultCounter = 1, childCounter = 0, chairCounter = 0;
    /**
     * Each holds the picked date plus the time of day at which handleDepart() or handleReturn()
     * created it. checkObject() compares the two.
     */
    private Calendar departCalendar, returnCalendar;
    private DatePickerDialog.OnDateSetListener departDateListener, returnDateListener;
    /**
     * After getDestinations() answers, holds the server's destinations with no placeholder. That
     * is why getRequest() indexes it with the To spinner position minus one.
     */
    private ArrayList<Destinations> destinationsArrayList;
    /**
     * The placeholder followed by the server's destinations. This is the list the To spinner
     * shows, so its indexes match spinner positions directly.
     */
    private ArrayList<Destinations> spinnerDestinations;
    TriptoSpinnerAdpter triptoSpinnerAdpter;
    private ArrayList<Sources> sourcesArrayList;
    private DialogLoading dialogLoading;
    /**
     * Each of these three fields is non-null while its request is pending or after onStop
     * cancelled it. Each is set back to null once a reply or a real failure arrives, and onStart
     * relies on that to decide what to resend.
     */
    private Call<ArrayList<Sources>> mCallSource;
    private Call<ArrayList<Destinations>> mCallDestination;
    private Call<TripRequestModel> mCallDeparture;
    /**
     * Available trips from the last successful search, handed on to BookTripRouteFragment in the
     * bundle.
     */
    private TripRequestModel.AvailableTrips trackDateMain;
    private MyApp myApp;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view must exist before init(), because every findViewById in init() goes through
        // mView.
        mView = inflater.inflate(R.layout.fragment_book_trip, container, false);

        init();

        Util.callAnalytics(myApp, this.getClass().getSimpleName());
        return mView;
    }

    @Override
    public void onResume() {
        // The title is set on every resume, so it is restored after returning from a fragment this
        // one opened.
        Util.ChangeActionBarTitle(Objects.requireNonNull(getActivity()), R.string.book_trip, false);
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mCallSource != null) {
            mCallSource.cancel();
        }
        if (mCallDestination != null) {
            mCallDestination.cancel();
        }
        if (mCallDeparture != null) {
            mCallDeparture.cancel();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A call that onStop cancelled before its reply came is sent again. Each callback sets its
        // call to null once answered, so a finished call is not sent twice.
        if (mCallSource != null && mCallSource.isCanceled()) {
            getSources();
        }
        if (mCallDestination != null && mCallDestination.isCanceled()) {
            // Uses the current From selection to resend the destination request that onStop
            // interrupted.
            getDestinations(sourcesArrayList.get(mFromSpinner.getSelectedItemPosition() - 1).getId());
        }
        if (mCallDeparture != null && mCallDeparture.isCanceled()) {
            getRequest();
        }
    }

    private void init() {
        // The application context is cast to MyApp, which supplies the login state, the API token
        // and the analytics hook.
        myApp = (MyApp) Objects.requireNonNull(getActivity()).getApplicationContext();

        mOneWay = mView.findViewById(R.id.book_trip_fragment_one_way);
        mRoundTrip = mView.findViewById(R.id.book_trip_fragment_round_trip);
        mReturnLayout = mView.findViewById(R.id.book_trip_return_layout);
        mFromSpinner = mView.findViewById(R.id.book_trip_fragment_from_spinner);
        mToSpinner = mView.findViewById(R.id.book_trip_fragment_to_spinner);
        mDepartTV = mView.findViewById(R.id.book_trip_fragment_depart_spinner);
        mReturnTV = mView.findViewById(R.id.book_trip_return_to_spinner);
        mAdultTV = mView.findViewById(R.id.book_trip_fragment_adult_tv);
        mChildTV = mView.findViewById(R.id.book_trip_fragment_child_tv);
        mChairTV = mView.findViewById(R.id.book_trip_fragment_chair_tv);
        mPlusAdult = mView.findViewById(R.id.book_trip_fragment_plus_adult);
        mMinusAdult = mView.findViewById(R.id.book_trip_fragment_minus_adult);
        mPlusChild = mView.findViewById(R.id.book_trip_fragment_plus_child);
        mMinusChild = mView.findViewById(R.id.book_trip_fragment_minus_child);
        mPlusChair = mView.findViewById(R.id.book_trip_fragment_plus_chair);
        mMinusChair = mView.findViewById(R.id.book_trip_fragment_minus_chair);
        mPromoCode = mView.findViewById(R.id.book_trip_fragment_promo_code);
        TextView bookTrip = mView.findViewById(R.id.book_trip_fragment_search);

        destinationsArrayList = new ArrayList<>();
        spinnerDestinations = new ArrayList<>();
        triptoSpinnerAdpter = new TriptoSpinnerAdpter(getActivity(), R.layout.spinner_item, destinationsArrayList);
        mToSpinner.setAdapter(triptoSpinnerAdpter);
        // Only logged-in users can enter a promo code.
        mPromoCode.setEnabled(myApp.getIsLogin());

        dialogLoading = new DialogLoading(getActivity());

        // Clears any transaction and session ids left from an earlier search. getRequest() stores
        // new ones when a search succeeds.
        new PrefManager().setTransactionId(getActivity(), "");
        new PrefManager().setSessionId(getActivity(), "");

        handleIsOneWay();
        handleCounters();
        handleDepart();
        handleReturn();
        getSources();
        // isOneWay starts false, so this click runs the one-way branch: it highlights One way,
        // sets the flag and hides the return date row.
        mOneWay.performClick();
        bookTrip.setOnClickListener(view -> {

            if (checkObject()) {
                getRequest();
            }

        });
    }

    /**
     * Toggles between the two trip modes. Each listener acts only when the mode actually changes,
     * so tapping the selected option again does nothing.
     */
    private void handleIsOneWay() {
        mOneWay.setOnClickListener(v -> {

            if (!isOneWay) {

                mOneWay.setBackgroundResource(R.color.colorPrimaryLight);
                mRoundTrip.setBackgroundResource(R.color.colorPrimary);

                isOneWay = true;

                // INVISIBLE rather than GONE keeps the row's space, so the layout does not shift
                // when the mode changes.
                mReturnLayout.setVisibility(View.INVISIBLE);

            }

        });
        mRoundTrip.setOnClickListener(v -> {

            if (isOneWay) {

                mOneWay.setBackgroundResource(R.color.colorPrimary);
                mRoundTrip.setBackgroundResource(R.color.colorPrimaryLight);

                isOneWay = false;

                mReturnLayout.setVisibility(View.VISIBLE);

            }

        });

    }

    private void handleCounters() {

        adultCounter = 1;
        childCounter = 0;
        chairCounter = 0;

        // Plus buttons have no upper limit. Each press increments the shared counter and shows the
        // new value.
        mPlusAdult.setOnClickListener(v -> mAdultTV.setText(String.valueOf(++adultCounter)));

        mPlusChild.setOnClickListener(v -> mChildTV.setText(String.valueOf(++childCounter)));

        mPlusChair.setOnClickListener(v -> mChairTV.setText(String.valueOf(++chairCounter)));

        mMinusAdult.setOnClickListener(v -> {

            // Decrement first, then clamp. At adults 1, one press gives 0; a second press gives
            // -1, which is raised back to 0. Adults can therefore reach zero here, and
            // checkObject() only rejects a total of zero.
            if (--adultCounter < 0) {
                adultCounter = 0;
            }

            mAdultTV.setText(String.valueOf(adultCounter));

        });

        mMinusChild.setOnClickListener(v -> {

            if (--childCounter < 0) {
                childCounter = 0;
            }

            mChildTV.setText(String.valueOf(childCounter));

        });

        mMinusChair.setOnClickListener(v -> {

            if (--chairCounter < 0) {
                chairCounter = 0;
            }

            mChairTV.setText(String.valueOf(chairCounter));

        });

    }

    private void handleDepart() {
        departCalendar = Calendar.getInstance();

        // Locale.US keeps the digits Western whatever the app language is. This label text is sent
        // to the server unchanged as the departure date.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        mDepartTV.setText(sdf.format(departCalendar.getTime()));

        // The picker only changes the date fields, so departCalendar keeps the time of day it was
        // created with.
        departDateListener = (view, year, monthOfYear, dayOfMonth) -> {
            departCalendar.set(Calendar.YEAR, year);
            departCalendar.set(Calendar.MONTH, monthOfYear);
            departCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateDepartLabel();
        };

        mDepartTV.setOnClickListener(view -> {
            DatePickerDialog dialog = new DatePickerDialog(Objects.requireNonNull(getActivity()), departDateListener, departCalendar
                    .get(Calendar.YEAR), departCalendar.get(Calendar.MONTH),
                    departCalendar.get(Calendar.DAY_OF_MONTH));

            // A minimum one second before now keeps today selectable while blocking past days.
            dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

            Calendar c = Calendar.getInstance();
            // The latest departure is 30 days after today. For example, on day 10 of a 31-day
            // month the last selectable day is day 9 of the next month.
            c.add(Calendar.DATE, 30);

            dialog.getDatePicker().setMaxDate(c.getTimeInMillis());

            dialog.show();

        });
    }

    private void handleReturn() {

        // Created after departCalendar in init(), so on the same day it holds a slightly later
        // time. checkObject() relies on this.
        returnCalendar = Calendar.getInstance();

        returnDateListener = (view, year, monthOfYear, dayOfMonth) -> {
            returnCalendar.set(Calendar.YEAR, year);
            returnCalendar.set(Calendar.MONTH, monthOfYear);
            returnCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateReturnLabel();
        };

        mReturnTV.setOnClickListener(view -> {

            DatePickerDialog dialog = new DatePickerDialog(Objects.requireNonNull(getActivity()), returnDateListener, returnCalendar
                    .get(Calendar.YEAR), returnCalendar.get(Calendar.MONTH),
                    returnCalendar.get(Calendar.DAY_OF_MONTH));

            // A return date may fall on the departure day but not before it. The maximum is still
            // 30 days from today, not from the departure date. If no departure date was picked,
            // departCalendar holds the moment it was created.
            dialog.getDatePicker().setMinDate(departCalendar.getTimeInMillis() - 1000);

            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, 30);

            dialog.getDatePicker().setMaxDate(c.getTimeInMillis());

            dialog.show();

        });
    }

    /**
     * Sets up the placeholder destination, then fetches origins. Until an origin is chosen, the To
     * spinner shows a single placeholder entry through a plain ArrayAdapter.
     */
    private void getSources() {

        String values[] = new String[]{getString(R.string.desination)};
        ArrayAdapter<String> destinationAdapter = new ArrayAdapter<>(Objects.requireNonNull(getActivity()), R.layout.spinner_item, values);

        mToSpinner.setAdapter(destinationAdapter);

        // Placeholder with an empty id and track id, so it stands for "nothing chosen" at position
        // 0.
        Destinations dest = new Destinations();
        dest.setId("");
        dest.setName_ar("الوصول إلى");
        dest.setName_en("Destination");
        dest.setDescription_en("");
        dest.setDescription_ar("");
        dest.setTrack_id("");

        destinationsArrayList.add(0, dest);

        dialogLoading.show();

        mCallSource = ServiceGenerator.createService(ApiInterface.class).getSources(myApp.getToken());
        mCallSource.enqueue(new Callback<ArrayList<Sources>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<Sources>> call, @NonNull Response<ArrayList<Sources>> response) {
                // Clearing the field marks the call as answered, so onStart will not send it
                // again.
                mCallSource = null;
                Log.d("onjojjp", "" + response.code());
                sourcesArrayList = response.body();

                if (sourcesArrayList != null) {
                    // One slot more than the server list for the "origin" placeholder. With 3
                    // sources the spinner gets 4 names, and picking position 2 maps to
                    // sourcesArrayList.get(1).
                    String[] sourcesNames = new String[sourcesArrayList.size() + 1];
                    sourcesNames[0] = getString(R.string.origin);
                    for (int i = 0; i < sourcesArrayList.size(); i++) {


                        // Origin names follow the language stored in PrefManager. Destination
                        // descriptions further down follow the device locale instead.
                        if (new PrefManager().getAppLanguage(getActivity()).equals(Constants.AR))
                            sourcesNames[i + 1] = sourcesArrayList.get(i).getName_ar();
                        else
                            sourcesNames[i + 1] = sourcesArrayList.get(i).getName_en();
                    }


                    ArrayAdapter<String> sourcesAdapter = new ArrayAdapter<>(Objects.requireNonNull(getActivity()), R.layout.spinner_item, sourcesNames);

                    mFromSpinner.setAdapter(sourcesAdapter);

                    // The listener is attached only after the adapter has real data. Each
                    // non-placeholder selection starts a new destination request.
                    mFromSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // position 0 is the "origin" placeholder
                            if (position != 0)
                                getDestinations(sourcesArrayList.get(position - 1).getId());
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                }
                // Runs for every reply, including one with a null body (such as a non-2xx status),
                // so the loading dialog never stays open.
                dialogLoading.dismiss();
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<Sources>> call, @NonNull Throwable t) {
                Log.d("onjojjp", "" + t.getMessage());
                dialogLoading.dismiss();
                // A call cancelled by onStop is no connection fault; onStart sends it again.
                if (!call.isCanceled()) {
                    mCallSource = null;
                    Util.NoInternetConnectionMessage(t, (AppCompatActivity) getActivity());
                }
            }
        });


    }

    /**
     * Checks the form in a fixed order and stops at the first problem, shaking the view to fix and
     * returning false. It returns true only when every check passes.
     */
    private boolean checkObject() {

        // Position 0 in either spinner is the placeholder, meaning no choice was made yet.
        if (mFromSpinner.getSelectedItemPosition() == 0) {

            ShakeAnimation.create().with(mFromSpinner).setDuration(700).setRepeatMode(Animation.RESTART).setRepeatCount(0).start();

            return false;
        }

        if (mToSpinner.getSelectedItemPosition() == 0) {

            ShakeAnimation.create().with(mToSpinner).setDuration(700).setRepeatMode(Animation.RESTART).setRepeatCount(0).start();

            return false;
        }

        // Only updateReturnLabel() fills the return label. Until a date is picked, its text comes
        // from the layout, and fewer than 4 characters counts as no date chosen.
        if (!isOneWay && mReturnTV.getText().toString().length() < 4) {

            ShakeAnimation.create().with(mReturnLayout).setDuration(700).setRepeatMode(Animation.RESTART).setRepeatCount(0).start();

            return false;
        }

        // The return date may not fall before the departure date. Both calendars keep the time of
        // day they were created with in init(), the return one a moment later, so the same day
        // passes.
        if (!isOneWay && returnCalendar.before(departCalendar)) {

            ShakeAnimation.create().with(mReturnLayout).setDuration(700).setRepeatMode(Animation.RESTART).setRepeatCount(0).start();

            return false;
        }

        // Rejects only an empty party. For example, 0 adults, 1 child and 0 chairs gives a total
        // of 1, which passes.
        if (adultCounter + childCounter + chairCounter <= 0) {

            ShakeAnimation.create().with(mPlusAdult).setDuration(700).setRepeatMode(Animation.RESTART).setRepeatCount(0).start();
            ShakeAnimation.create().with(mPlusChild).setDuration(700).setRepeatMode(Animation.RESTART).setRepeatCount(0).start();
            ShakeAnimation.create().with(mPlusChair).setDuration(700).setRepeatMode(Animation.RESTART).setRepeatCount(0).start();

            return false;
        }

        return true;

    }

    /**
     * Must run only after checkObject() has passed. The spinner lookups below subtract one from
     * each position and need both lists to be loaded.
     */
    public void getRequest() {

        dialogLoading.show();

        String tripType;
        if (isOneWay)
            tripType = "one-way";
        else
            tripType = "round-trip";

        // The trip type is stored so later screens can read it.
        new PrefManager().setTripPath(getActivity(), tripType);

        // Track id and destination id come from the destination at To position minus one, and the
        // source id from the origin at From position minus one. Passenger counts are sent as the
        // label texts. The return label text is sent even for one-way trips.
        mCallDeparture = ServiceGenerator.createService(ApiInterface.class).getRequest(myApp.getToken(), destinationsArrayList.get(mToSpinner.getSelectedItemPosition() - 1).getTrack_id(),
                sourcesArrayList.get(mFromSpinner.getSelectedItemPosition() - 1).getId(),
                destinationsArrayList.get(mToSpinner.getSelectedItemPosition() - 1).getId(),
                tripType, mDepartTV.getText().toString(),
                mReturnTV.getText().toString(), mAdultTV.getText().toString(), mChildTV.getText().toString(),
                mChairTV.getText().toString(), "" + mPromoCode.getText().toString(), "");


        mCallDeparture.enqueue(new Callback<TripRequestModel>() {
            @Override
            public void onResponse(@NonNull Call<TripRequestModel> call, @NonNull Response<TripRequestModel> response) {
                // Answered, so onStart will not resend it.
                mCallDeparture = null;
                TripRequestModel tripRequestModel = response.body();
                Log.d("trackDateMain", "trackDateMain" + response.body());
                /*forward to the next fragment*/
                if (tripRequestModel != null) {
                    trackDateMain = response.body().getAvailableTrips();
                    if (tripRequestModel != null) {

                        Bundle bundle = new Bundle();
                        Log.d("trackDateMain", "trackDateMain" + trackDateMain);
                        bundle.putSerializable("track_date_main", trackDateMain);
                        new PrefManager().setTransactionId(getActivity(), response.body().getTransactionId());
                        new PrefManager().setSessionId(getActivity(), response.body().getSessionId());

                        // The three counts are packed into one string joined by "@". For example,
                        // 2 adults, 1 child and 0 chairs gives "2@1@0".
                        bundle.putString("adult_child_chair_book_trip", adultCounter + "@" + childCounter + "@" + chairCounter);

                        // The ids are stored before the next fragment is added, so it can read
                        // them from PrefManager.
                        new FragmentCaller().fragmentAdderWithBundle((AppCompatActivity) getActivity(), new BookTripRouteFragment(), bundle);
                    } else if (!mPromoCode.getText().toString().isEmpty()) {
                        new DialogWarning((AppCompatActivity) getActivity(), getString(R.string.promo_code_error)).show();
                        ShakeAnimation.create().with(mPromoCode).setDuration(700).setRepeatMode(Animation.RESTART).setRepeatCount(0).start();
                    }
                } else if (!mPromoCode.getText().toString().isEmpty()) {
                    new DialogWarning((AppCompatActivity) getActivity(), getString(R.string.promo_code_error)).show();
                    ShakeAnimation.create().with(mPromoCode).setDuration(700).setRepeatMode(Animation.RESTART).setRepeatCount(0).start();
                }


                dialogLoading.dismiss();
            }

            @Override
            public void onFailure(@NonNull Call<TripRequestModel> call, @NonNull Throwable t) {
                Log.d("pjokpokp", "" + t.getMessage());
                dialogLoading.dismiss();
                // A call cancelled by onStop keeps its field so that onStart sends it again. Only
                // a real failure clears the field and shows the connection message.
                if (!call.isCanceled()) {
                    mCallDeparture = null;
                    Util.NoInternetConnectionMessage(t, (AppCompatActivity) getActivity());
                }

            }
        });

    }

    /**
     * Uses the same dd-MM-yyyy, Locale.US format as handleDepart(), so the label always has one
     * shape for the server.
     */
    private void updateDepartLabel() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        mDepartTV.setText(sdf.format(departCalendar.getTime()));


    }

    /**
     * Writing this label is what lets checkObject() count a return date as chosen.
     */
    private void updateReturnLabel() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        mReturnTV.setText(sdf.format(returnCalendar.getTime()));

    }

    /**
     * Fetches destinations for the given source id and rebuilds the To spinner with a placeholder
     * at position 0, which resets the destination choice on every origin change.
     */
    private void getDestinations(String id) {
        dialogLoading.show();

        mCallDestination = ServiceGenerator.createService(ApiInterface.class).getDestinations(myApp.getToken(), id);

        mCallDestination.enqueue(new Callback<ArrayList<Destinations>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<Destinations>> call, @NonNull Response<ArrayList<Destinations>> response) {
                mCallDestination = null;
                if (response.body() != null && !response.body().isEmpty()) {
                    Log.d("pjojopjno", "" + response.body().get(0).toString());
                }
                // May be null when the reply has no body. spinnerDestinations then holds only the
                // placeholder, so no destination can be chosen.
                destinationsArrayList = response.body();
                Destinations dest = new Destinations();
                dest.setId("");
                dest.setName_ar("الوصول إلى");
                dest.setName_en("Destination");
                dest.setDescription_en("");
                dest.setDescription_ar("");
                dest.setTrack_id("");
                // A new list on each reply, so destinations from an earlier origin never remain.
                spinnerDestinations = new ArrayList<>();
                spinnerDestinations.add(0, dest);

                if (destinationsArrayList != null) {
                    spinnerDestinations.addAll(destinationsArrayList);
                }
                Log.d("pjojopjno", "" + spinnerDestinations.size());

                // A new adapter replaces the plain placeholder adapter set in getSources().
                triptoSpinnerAdpter = new TriptoSpinnerAdpter(getActivity(), R.layout.spinner_item, spinnerDestinations);
                mToSpinner.setAdapter(triptoSpinnerAdpter);

                if (spinnerDestinations != null) {
                    mToSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            // Choosing a destination shows its description in a warning dialog.
                            // The placeholder has empty descriptions, so selecting it shows
                            // nothing.
                            Log.d("positionto", "positionto" + position);
                            // show the destination's description, if any, in the device language
                            if (response != null && spinnerDestinations != null && spinnerDestinations.size() != 0) {
                                // Only Arabic and English device locales show a description. Any
                                // other language shows none.
                                if (Locale.getDefault().getLanguage().equalsIgnoreCase("ar")) {
                                    if (spinnerDestinations.get(position).getDescription_ar() != null) {
                                        if (spinnerDestinations.get(position).getDescription_ar().length() != 0) {
                                            new DialogWarning((AppCompatActivity) getActivity(),
                                                    spinnerDestinations.get(position).getDescription_ar()).show();
                                        }
                                    }
                                } else if (Locale.getDefault().getLanguage().equalsIgnoreCase("en")) {
                                    if (spinnerDestinations.get(position).getDescription_en() != null &&
                                            spinnerDestinations.get(position).getDescription_en().length() != 0) {
                                        new DialogWarning((AppCompatActivity) getActivity(),
                                                spinnerDestinations.get(position).getDescription_en()).show();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                } else
                    mToSpinner.setAdapter(null);


                if (isOneWay) {
                    mOneWay.performClick();
                }
                // The loading dialog closes only after the spinner has been rebuilt.
                dialogLoading.dismiss();
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<Destinations>> call, @NonNull Throwable t) {

                dialogLoading.dismiss();
                // As with the other calls, a cancelled request keeps its field so onStart can
                // resend it.
                if (!call.isCanceled()) {
                    mCallDestination = null;
                    Util.NoInternetConnectionMessage(t, (AppCompatActivity) getActivity());
                }
            }
        });


    }

}
