/*
 * Collects each passenger's details plus a contact phone and email, then submits them or cancels
 * the booking. getArgs turns the adult@child@chair counts from the arguments into blank passengers
 * and loads the countries; only when they arrive is the adapter created, and it hands edited
 * passengers back through callback. Continue validates before submitting, and the cancel button
 * asks the server to cancel the booking. The three requests live in fields that onStop cancels and
 * onStart sends again, and each callback clears its field once answered, so only interrupted
 * requests repeat.
 */
package ac.transportation.jett.ui.fragments;

import ac.transportation.jett.R;
import ac.transportation.jett.models.BusType;
import ac.transportation.jett.models.Countries;
import ac.transportation.jett.models.GenericResponse;
import ac.transportation.jett.models.NewpassengerresponseModel;
import ac.transportation.jett.models.ReqContactInfo;
import ac.transportation.jett.models.ReqPassengers;
import ac.transportation.jett.models.ReqPassengersMain;
import ac.transportation.jett.retrofit.ApiInterface;
import ac.transportation.jett.retrofit.ServiceGenerator;
import ac.transportation.jett.ui.activities.MainActivity;
import ac.transportation.jett.ui.adapters.PassengersInformationAdapter;
import ac.transportation.jett.ui.adapters.PassengersInformationRefreshAdapter;
import ac.transportation.jett.ui.dialogs.DialogLoading;
import ac.transportation.jett.ui.dialogs.DialogWarning;
import ac.transportation.jett.utilities.CallBackGeneric;
import ac.transportation.jett.utilities.Constants;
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

/**
 * Implements CallBackGeneric so the passenger adapters can hand edited data back to this fragment.
 */
public class PersonalInformationFragment extends Fragment implements CallBackGeneric {

    private View mView;
    TextView cancelButton;
    private RecyclerView mRecyclerView;
    private EditText mPhone;
    private EditText mEmail;
    private ArrayList<Countries> countriesArrayList;
    /**
     * Each of the three call fields is non-null only while its request is pending or after onStop
     * cancelled it; onStart uses that to decide what to resend.
     */
    private Call<ArrayList<Countries>> mCallCountries;
    private MyApp myApp;
    private DialogLoading mDialogLoading;
    private ArrayList<ReqPassengers> reqPassengersArrayList;
    private Call<NewpassengerresponseModel> mCallPassengers;
    private Call<GenericResponse> mCallCancelBooking;
    private NewpassengerresponseModel passengersResponse;
    /**
     * Filled from the arguments by getArgs; they stay 0 when there are no arguments, which yields
     * no passengers.
     */
    private int adultCounter = 0;
    private int childCounter = 0;
    private int chairCounter = 0;
/**
 * Static and shared by every instance; init sets it to true each time the view is built, and
 * nothing in this class sets it back.
 */
public static Boolean isFromBackPersonalInfoFragment = false;



    public PersonalInformationFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_personal_information,
                container, false);
        init();

        return mView;
    }

    @Override
    public void onResume() {
        // Sets the action bar title on each resume, before calling super.
        Util.ChangeActionBarTitle(Objects.requireNonNull(getActivity()),
                 R.string.personal_information,
                false);
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only cancels; the callbacks see isCanceled and keep the field, which is how onStart
        // knows to resend.
        if (mCallCountries != null) {
            mCallCountries.cancel();
        }
        if (mCallPassengers != null) {
            mCallPassengers.cancel();
        }
        if (mCallCancelBooking != null) {
            mCallCancelBooking.cancel();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A call that onStop cancelled before its reply came is sent again. Each callback sets its
        // call to null once answered, so a finished call is not sent twice.
        if (mCallCountries != null && mCallCountries.isCanceled()) {
            getCountries();
        }
        if (mCallPassengers != null && mCallPassengers.isCanceled()) {
            getPassengers();
        }
        if (mCallCancelBooking != null && mCallCancelBooking.isCanceled()) {
            cancel_booking();
        }
    }

    private void init() {

       // Each new view clears the passenger list before getArgs refills it.
       isFromBackPersonalInfoFragment = true;
       reqPassengersArrayList = new ArrayList<>();
        mRecyclerView = mView.findViewById(R.id.personal_information_fragment_recycler_view);
        mPhone = mView.findViewById(R.id.personal_information_fragment_phone);
        mEmail = mView.findViewById(R.id.personal_information_fragment_email);
        TextView continueButton = mView.findViewById(R.id.personal_information_fragment_continue);
        cancelButton = mView.findViewById(R.id.personal_information_fragment_cancel);
        myApp = (MyApp) (Objects.requireNonNull(getActivity()))
                .getApplicationContext();
        mDialogLoading = new DialogLoading(getActivity());

        // getArgs must run before any adapter exists because it fills reqPassengersArrayList, and
        // it also starts getCountries.
        getArgs();
        // Pre-fills the contact fields from the stored user when there is one; the user can still
        // edit them before validation reads them.
        if (new PrefManager().getUser(getActivity()) != null) {
            mPhone.setText(new PrefManager().getUser(getActivity()).getProfile().getMobile());
            mEmail.setText(new PrefManager().getUser(getActivity()).getProfile().getEmail());
        }
        continueButton.setOnClickListener(v -> {
            if (validation()) {
                // Stores an empty string as the return session id before the passengers request is
                // sent.
                new PrefManager().setSessionIdReturn(getActivity(), "");
                getPassengers();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel_booking();
            }
        });
        ((MainActivity) getActivity()).hideSideMenu();
    }



    public void getArgs() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // The value is split on @ three times; for example "2@1@0" gives 2 adults, 1 child and
            // 0 chair passengers. A missing key falls back to "", which parseInt rejects with
            // NumberFormatException, and fewer than three parts throw
            // ArrayIndexOutOfBoundsException.
            adultCounter = Integer.parseInt
                    (bundle.getString("adult_child_chair_book_trip", "")
                            .split("@")[0]);
            childCounter = Integer.parseInt
                    (bundle.getString("adult_child_chair_book_trip", "")
                            .split("@")[1]);
            chairCounter = Integer.parseInt
                    (bundle.getString("adult_child_chair_book_trip", "")
                            .split("@")[2]);
        }

        // Passengers are appended in a fixed order: adults, then children, then the chair count as
        // type "disabled"; counts 2@1@0 give [adult, adult, child]. Every text field starts as ""
        // rather than null, so isValidRecyclerView can call length() on it.
        for (int i = 0; i < adultCounter; ++i) {
            ReqPassengers reqPassengers = new ReqPassengers();
            reqPassengers.setType("adult");
            reqPassengers.setGender("");
            reqPassengers.setNational_id("");
            reqPassengers.setCountry("");
            reqPassengers.setName("");
            reqPassengers.setDob("");
            reqPassengersArrayList.add(reqPassengers);
        }

        for (int i = 0; i < childCounter; ++i) {
            ReqPassengers reqPassengers = new ReqPassengers();
            reqPassengers.setType("child");
            reqPassengers.setGender("");
            reqPassengers.setNational_id("");
            reqPassengers.setDob("");
            reqPassengers.setCountry("");
            reqPassengers.setName("");
            reqPassengersArrayList.add(reqPassengers);
        }

        for (int i = 0; i < chairCounter; ++i) {
            ReqPassengers reqPassengers = new ReqPassengers();
            reqPassengers.setType("disabled");
            reqPassengers.setGender("");
            reqPassengers.setDob("");
            reqPassengers.setNational_id("");
            reqPassengers.setCountry("");
            reqPassengers.setName("");
            reqPassengersArrayList.add(reqPassengers);
        }
        // Runs even without arguments, in which case the passenger list is empty.
        getCountries();
    }

    /**
     * Checks the passengers, then the phone, then the email, and stops at the first failure,
     * shaking that view and returning false.
     */
    private boolean validation() {
        if (!isValidRecyclerView()) {
            ShakeAnimation.create().with(mRecyclerView)
                    .setDuration(700)
                    .setRepeatMode(Animation.RESTART)
                    .setRepeatCount(0)
                    .start();
            // After a failed passenger check the recycler is rebuilt with
            // PassengersInformationRefreshAdapter over the same passenger and country lists.
            LinearLayoutManager layoutManager =
                    new LinearLayoutManager(getActivity());

            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(new PassengersInformationRefreshAdapter
                    (Objects.requireNonNull(getActivity()),
                    this.reqPassengersArrayList,
                    this.countriesArrayList,
                    this));
            return false;
        } else if(mPhone.getText().toString().length() < 10 ){
            ShakeAnimation.create().with(mPhone)
                    .setDuration(700)
                    .setRepeatMode(Animation.RESTART)
                    .setRepeatCount(0)
                    .start();
            return false;
        }else if (!isEmail(mEmail.getText().toString())) {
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


    /**
     * Builds the request from the current phone, email and passenger list each time it runs, so a
     * resend from onStart uses the latest input.
     */
    private void getPassengers() {
        mDialogLoading.show();
        ReqPassengersMain main = new ReqPassengersMain();
        ReqContactInfo info = new ReqContactInfo();
        info.setEmail(mEmail.getText().toString());
        info.setMobile(mPhone.getText().toString());
        main.setContact_info(info);
        main.setPassengers(reqPassengersArrayList);

        mCallPassengers = ServiceGenerator.createService(ApiInterface.class)
                .getPassengers(myApp.getToken(),"text/plain",main);
        mCallPassengers.enqueue(new Callback<NewpassengerresponseModel>() {
            @Override
            public void onResponse(Call<NewpassengerresponseModel> call,
                                   Response<NewpassengerresponseModel> response) {
                Log.d("pjmpjpokm", response.code() + "");
                // Cleared first so onStart never resends a request that already got an answer.
                mCallPassengers = null;

                mDialogLoading.dismiss();
                passengersResponse = response.body();

                // A non-2xx reply has a null body and falls through to the general error below.
                if (passengersResponse != null) {

                    if (passengersResponse.getStatus()) {

                        // The else below belongs to the inner if. "round-trip" shows the server
                        // message, and any other non-null path shows the success text. A null
                        // path shows nothing; status false shows the server message and a null
                        // body the general error.
                        if (passengersResponse.getTripPath() != null)
                        if (passengersResponse.getTripPath().equals("round-trip")) {
                            new DialogWarning((AppCompatActivity) (getActivity()),
                                    passengersResponse.getMessage(),
                                    904,
                                    false).show();
                        }

                        else {

                            if (new PrefManager()
                                    .getAppLanguage(getActivity()).equals(Constants.AR)) {
                                new DialogWarning((AppCompatActivity) (getActivity()),
                                        "تم حجز التذاكر الخاصة بك بنجاح",
                                        902,
                                        false).show();
                            } else {
                                new DialogWarning((AppCompatActivity) (getActivity()),
                                        getContext().getString(R.string.ticket_booksuccess),
                                        902,
                                        false).show();
                            }

                        }
                    } else {
                        new DialogWarning((AppCompatActivity) (getActivity()),
                                passengersResponse.getMessage()).show();
                    }
                } else {
                    new DialogWarning((AppCompatActivity) (getActivity()),
                            getString(R.string.general_error)).show();
                }
        }

            @Override
            public void onFailure(Call<NewpassengerresponseModel> call, Throwable t) {
                mDialogLoading.dismiss();
                // A call cancelled by onStop is no connection fault; onStart sends it again.
                if (!call.isCanceled()) {
                    // Clearing the field here stops onStart from retrying a request that failed
                    // for any reason other than cancellation.
                    mCallPassengers = null;
                    Util.NoInternetConnectionMessage(t,
                            (AppCompatActivity) getActivity());
                }
            }
        });
    }

    /**
     * Shows the loading dialog and fetches the country list; its success is what first builds the
     * passenger adapter.
     */
    public void getCountries() {
        mDialogLoading.show();
        mCallCountries = ServiceGenerator
                .createService(ApiInterface.class)
                .getCountries(myApp.getToken());
        mCallCountries.enqueue(new Callback<ArrayList<Countries>>() {
            @Override
            public void onResponse(Call<ArrayList<Countries>> call,
                                   Response<ArrayList<Countries>> response) {
                Log.d("oiijmoijm", response.code() + "");
                mCallCountries = null;
                countriesArrayList = response.body();
                // A null body, as from a non-2xx reply, leaves the list without an adapter, though
                // the loading dialog is still dismissed.
                if (countriesArrayList != null) {
                    handlePassengersRecyclerView();
                }
                mDialogLoading.dismiss();
            }

            @Override
            public void onFailure(Call<ArrayList<Countries>> call, Throwable t) {
                Log.d("oiijmoijm", "" + t.getMessage());
                // A cancelled call keeps its field so onStart fetches again; any other failure
                // clears it, with no retry and only a log line.
                if (!call.isCanceled()) {
                    mCallCountries = null;
                }
                mDialogLoading.dismiss();
            }
        });
    }

    /**
     * Returns false at the first passenger with a short field and true when all pass, including
     * for an empty list. Name, national id, country, date of birth and type need at least 2
     * characters, and gender at least 1.
     */
    public boolean isValidRecyclerView() {
        for (int i = 0; i < reqPassengersArrayList.size(); ++i) {
            // The name also needs at least two spaces: "Ali Omar Hassan" has two and passes, while
            // "Ali Hassan" has one and fails.
            if (reqPassengersArrayList.get(i).getName().length() < 2
                    || countChar(reqPassengersArrayList.get(i).getName(), ' ') < 2) {
                return false;
            } else if (reqPassengersArrayList.get(i).getNational_id().length() < 2) {
                return false;
            } else if (reqPassengersArrayList.get(i).getCountry().length() < 2) {
                return false;
            } else if (reqPassengersArrayList.get(i).getDob().length() < 2) {
                return false;
            }
            else if(reqPassengersArrayList.get(i).getGender().length()==0) {
                return false;
            }
            else if(reqPassengersArrayList.get(i).getType().length()<2) {
                return false;
            }
        }
        return true;
    }

    /**
     * Counts exact matches of c in str; here it counts the spaces in a passenger name.
     */
    public int countChar(String str, char c) {
        int count = 0;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == c)
                count++;
        }
        return count;
    }

    private boolean isEmail(CharSequence target) {
        // Null returns false; otherwise the whole text must match Patterns.EMAIL_ADDRESS.
        return target != null && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();

    }

    /**
     * Creates a fresh PassengersInformationAdapter over the passenger and country lists, and
     * passes this fragment so edits come back through callback.
     */
    private void handlePassengersRecyclerView() {

        LinearLayoutManager layoutManager =
                new LinearLayoutManager(getActivity());

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(new PassengersInformationAdapter
                (Objects.requireNonNull(getActivity()), reqPassengersArrayList, countriesArrayList, this));
    }
    @Override
    public void callback(ArrayList<ReqPassengers> passengers) { // call back from adapter to refresh data in fragment
        // Replaces the list reference with the adapter's, so the next validation and submit read
        // the edited passengers.
        this.reqPassengersArrayList = passengers;
    }

    @Override
    public void callback(BusType busType) {

    }

    /**
     * The cancelled message is shown only when the reply says so; a refusal shows its message, an
     * error reply the general error and a failure the connection message.
     */
    public void cancel_booking() {
        // Shows the loading dialog and sends the cancel request with the token, keeping the call
        // so onStop and onStart can interrupt and resend it.
        mDialogLoading.show();
        mCallCancelBooking = ServiceGenerator
                .createService(ApiInterface.class)
                .cancel_booking(myApp.getToken());
        mCallCancelBooking.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call,
                                   Response<GenericResponse> response) {
                Log.d("oiijmoijm", response.code() + "");
                // Cleared on any answer, so onStart will not send the cancellation again.
                mCallCancelBooking = null;

                // Checks run in order: null body, then status false, then the app language picks
                // the Arabic literal or the string resource, both with code 8066.
                if (response.body() == null) {
                    new DialogWarning((AppCompatActivity) (getActivity()),
                            getString(R.string.general_error)).show();
                } else if (!response.body().getStatus()) {
                    new DialogWarning((AppCompatActivity) (getActivity()),
                            response.body().getMessage()).show();
                } else if (new PrefManager()
                        .getAppLanguage(getActivity()).equals(Constants.AR)) {
                    new DialogWarning((AppCompatActivity) (getActivity()),
                            "تم إلغاء حجزك بنجاح",
                            8066).show();

                } else {
                    new DialogWarning((AppCompatActivity) (getActivity()),
                            getContext().getString(R.string.your_booking_cancelled_successfully),
                            8066).show();

                }
                // Dismissed after the result dialog is shown, in every branch.
                mDialogLoading.dismiss();
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                Log.d("oiijmoijm", "" + t.getMessage());
                mDialogLoading.dismiss();
                // A cancellation by onStop leaves the field set for onStart to resend and shows no
                // message.
                if (!call.isCanceled()) {
                    mCallCancelBooking = null;
                    Util.NoInternetConnectionMessage(t,
                            (AppCompatActivity) getActivity());
                }
            }
        });
    }



}
