/*
 * Shows a sign-up form, loads the country list from the server into the nationality spinner,
 * checks the fields in a fixed order, and posts them as plain-text parts to the register endpoint.
 * init binds the views, fills the gender spinner, builds the date picker and wires the clicks,
 * then starts getCountries. The loaded list in countriesArrayList is shared by the spinner, check
 * and registerUser, which all index it by the spinner's selected position, so the spinner's items
 * must keep the list's order. onStop cancels both pending calls, and onResume sends the country
 * request again if it was cancelled before it finished.
 */
package ac.transportation.jett.ui.fragments;

import ac.transportation.jett.R;
import ac.transportation.jett.models.Countries;
import ac.transportation.jett.models.GenericResponse;
import ac.transportation.jett.retrofit.ApiInterface;
import ac.transportation.jett.retrofit.ServiceGenerator;
import ac.transportation.jett.ui.dialogs.DialogLoading;
import ac.transportation.jett.ui.dialogs.DialogWarning;
import ac.transportation.jett.utilities.Constants;
import ac.transportation.jett.utilities.CustomDatePicker.DatePicker;
import ac.transportation.jett.utilities.CustomDatePicker.DatePickerDialog;
import ac.transportation.jett.utilities.CustomDatePicker.SpinnerDatePickerDialogBuilder;
import ac.transportation.jett.utilities.MyApp;
import ac.transportation.jett.utilities.PrefManager;
import ac.transportation.jett.utilities.ShakeAnimation;
import ac.transportation.jett.utilities.Util;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the picker's date callbacks so that init can pass this fragment to the dialog
 * builder; both overloads write the picked date into the date label.
 */
public class RegisterFragment extends Fragment implements DatePickerDialog.OnDateSetListener {

    private View mView;
    private TextView mRegister, mCalender;
    private EditText mFirstName, mMiddleName, mLastName, mNationalID, mPhone, mUsername, mPassword, mRe_password, mAddress;
    private Spinner mGenderSp, mNationalitySp;
    /**
     * Rebuilt on each pick and used only to format the label; the label text, not this field, is
     * what gets checked and sent.
     */
    private Calendar myCalendar;
    private MyApp myApp;
    private DialogLoading mDialogLoading;
    /**
     * Pending country request. The callbacks set it to null once it is done, except after a
     * cancel, so onResume can tell a cancelled request from a finished one.
     */
    private Call<ArrayList<Countries>> mCallCountries;
    private SpinnerDatePickerDialogBuilder mSpinnerDatePickerDialogBuilder;
    /**
     * Null until a reply with a body arrives. Its order matches the nationality spinner's entries
     * one to one.
     */
    private ArrayList<Countries> countriesArrayList;
    /**
     * Index in countriesArrayList of the entry with ISO code JO, used as the spinner's starting
     * selection; it stays at 0 if no such entry is found.
     */
    private int jordanPosition = 0;
    /**
     * Last register request, kept only so that onStop can cancel it.
     */
    Call<GenericResponse> callRegister;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because init looks up the views later, from onActivityCreated.
        mView = inflater.inflate(R.layout.fragment_register, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init runs here and not in onCreateView, since it needs both the inflated view and the
        // activity.
        init();
    }

    private void init() {
        mGenderSp = mView.findViewById(R.id.register_fragment_gender);
        mNationalitySp = mView.findViewById(R.id.register_fragment_nationality);
        mCalender = mView.findViewById(R.id.register_fragment_calender);
        mAddress = mView.findViewById(R.id.register_fragment_address);
        mFirstName = mView.findViewById(R.id.register_fragment_name1);
        mMiddleName = mView.findViewById(R.id.register_fragment_name2);
        mLastName = mView.findViewById(R.id.register_fragment_name4);
        mNationalID = mView.findViewById(R.id.register_fragment_national_id);
        mPhone = mView.findViewById(R.id.register_fragment_phone);
        mUsername = mView.findViewById(R.id.register_fragment_username);
        mPassword = mView.findViewById(R.id.register_fragment_password);
        mRe_password = mView.findViewById(R.id.register_fragment_repassword);
        mRegister = mView.findViewById(R.id.register_fragment_register);
        // The app object supplies the token sent with both requests; requireNonNull throws if the
        // fragment is not attached.
        myApp = (MyApp) Objects.requireNonNull(getActivity()).getApplicationContext();
        mDialogLoading = new DialogLoading(getActivity());
        // The order of these entries matters: registerUser maps position 0 to gender "1" and any
        // other position to "2".
        String[] genderList = {getActivity().getString(R.string.male), getActivity().getString(R.string.female)};
        ArrayAdapter<String> genderAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_dropdown_item, genderList);
        mGenderSp.setAdapter(genderAdapter);

        // The picker opens on today's day and month but sixteen years back, and allows dates from
        // the start of 1900 up to today; months here are 0-based as in Calendar.
        Calendar calendar = Calendar.getInstance();
        mSpinnerDatePickerDialogBuilder = new SpinnerDatePickerDialogBuilder()
                .context(getActivity())
                .spinnerTheme(R.style.NumbePickerStyle)
                .callback(this)
                .showTitle(true)
                .showDaySpinner(true)
                .defaultDate(calendar.get(Calendar.YEAR) - 16, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
                .maxDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
                .minDate(1900, 0, 1);

        // The tag 0 comes back as calendarTag in onDateSet, which ignores it.
        mCalender.setOnClickListener(view -> mSpinnerDatePickerDialogBuilder.build(0).show());

        mRegister.setOnClickListener(view -> {
            // registerUser runs only when every rule in check passes, so it can rely on a loaded
            // country list and a selected nationality.
            if (check())
                registerUser();
        });

        // Started last, so the loading dialog and the nationality spinner already exist when the
        // callbacks use them.
        getCountries();
    }

    public void getCountries() {
        // The dialog stays up until one of the two callbacks dismisses it.
        mDialogLoading.show();
        mCallCountries = ServiceGenerator.createService(ApiInterface.class).getCountries(myApp.getToken());
        mCallCountries.enqueue(new Callback<ArrayList<Countries>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<Countries>> call, @NonNull Response<ArrayList<Countries>> response) {
                Log.d("oiijmoijm", "" + response.code());
                // Clearing the field marks the request as finished, so onResume will not send it
                // again.
                mCallCountries = null;
                // The body is null for a non-2xx or empty reply; the spinner then stays empty and
                // countriesArrayList stays null, which check rejects.
                countriesArrayList = response.body();
                if (countriesArrayList != null) {
                    String[] countries = new String[countriesArrayList.size()];
                    for (int i = 0; i < countriesArrayList.size(); i++) {
                        // If several entries had code JO the last would win; with none, the
                        // starting selection stays at position 0.
                        if (countriesArrayList.get(i).getIso().equals("JO"))
                            jordanPosition = i;

                        // With Arabic as the app language an entry without an Arabic name becomes
                        // an empty string rather than being skipped, so array index i still
                        // matches list index i.
                        if (new PrefManager().getAppLanguage(getActivity()).equals(Constants.AR)) {
                            if (countriesArrayList.get(i).getNicename_ar() == null || countriesArrayList.get(i).getNicename_ar().isEmpty())
                                countries[i] = "";
                            else
                                countries[i] = countriesArrayList.get(i).getNicename_ar();
                        } else
                            countries[i] = countriesArrayList.get(i).getNicename_en();
                    }

                    // One spinner entry per list element, in the same order, so a spinner position
                    // is also an index into countriesArrayList.
                    ArrayAdapter<String> countriesAdapter = new ArrayAdapter<>(getActivity(), R.layout.support_simple_spinner_dropdown_item, countries);
                    mNationalitySp.setAdapter(countriesAdapter);
                    mNationalitySp.setSelection(jordanPosition);
                }
                // Dismissed on every response, including one with a null body.
                mDialogLoading.dismiss();
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<Countries>> call, @NonNull Throwable t) {
                Log.d("oiijmoijm", "" + t.getMessage());
                // A call cancelled by onStop stays set, so that onResume sends it again.
                if (!call.isCanceled())
                    mCallCountries = null;
                mDialogLoading.dismiss();
            }
        });
    }

    /**
     * Stops at the first rule that fails, shakes that field, and for most rules sets an error and
     * moves focus there. First name, middle name and last name need at least 2 characters, the
     * national ID needs 4, the phone 7, and the username must pass Util.isEmail. Lengths count the
     * raw text, spaces included, so "Al" passes the first-name rule and "A" fails it. The password
     * rules are checked only after all of these pass.
     */
    private boolean check() {
        if (mFirstName.getText().toString().length() < 2) {
            ShakeAnimation.create().with(mFirstName)
                    .setDuration(700)
                    .setRepeatMode(Animation.RESTART)
                    .setRepeatCount(0)
                    .start();
            mFirstName.setError(getString(R.string.mandetory_feild));
            mFirstName.requestFocus();
            return false;
        } else if (countriesArrayList == null || mNationalitySp.getSelectedItem() == null) {
            // The country list did not load, so there is no nationality to check or send.
            ShakeAnimation.create().with(mNationalitySp)
                    .setDuration(700)
                    .setRepeatMode(Animation.RESTART)
                    .setRepeatCount(0)
                    .start();
            return false;
        } else if (countriesArrayList.get(mNationalitySp.getSelectedItemPosition()).getIso().equals("JO") && mMiddleName.getText().toString().length() < 2) {
            ShakeAnimation.create().with(mMiddleName)
                    .setDuration(700)
                    .setRepeatMode(Animation.RESTART)
                    .setRepeatCount(0)
                    .start();
            mMiddleName.setError(getString(R.string.mandetory_feild));
            mMiddleName.requestFocus();
            return false;
        } else if (mLastName.getText().toString().length() < 2) {
            ShakeAnimation.create().with(mLastName)
                    .setDuration(700)
                    .setRepeatMode(Animation.RESTART)
                    .setRepeatCount(0)
                    .start();
            mLastName.setError(getString(R.string.mandetory_feild));
            mLastName.requestFocus();
            return false;
        } else if (mNationalID.getText().toString().length() < 4) {
            ShakeAnimation.create().with(mNationalID)
                    .setDuration(700)
                    .setRepeatMode(Animation.RESTART)
                    .setRepeatCount(0)
                    .start();
            mNationalID.setError(getString(R.string.mandetory_feild));
            mNationalID.requestFocus();
            return false;
        } else if (mPhone.getText().toString().length() < 7) {
            ShakeAnimation.create().with(mPhone)
                    .setDuration(700)
                    .setRepeatMode(Animation.RESTART)
                    .setRepeatCount(0)
                    .start();
            mPhone.setError(getString(R.string.mandetory_feild));
            mPhone.requestFocus();
            return false;
        } else if (!Util.isEmail(mUsername.getText().toString())) {
            ShakeAnimation.create().with(mUsername)
                    .setDuration(700)
                    .setRepeatMode(Animation.RESTART)
                    .setRepeatCount(0)
                    .start();
            mUsername.setError(getString(R.string.mandetory_feild));
            mUsername.requestFocus();
            return false;
        } else if (mCalender.getText().length() < 5) {
            ShakeAnimation.create().with(mCalender)
                    .setDuration(700)
                    .setRepeatMode(Animation.RESTART)
                    .setRepeatCount(0)
                    .start();
            mCalender.setError(getString(R.string.mandetory_feild));
            mCalender.requestFocus();
            return false;
        }
        // A mismatch is checked before length, and both password fields are marked in either case,
        // with focus going to the first one.
        if (!mPassword.getText().toString().equals(mRe_password.getText().toString())) {
            ShakeAnimation.create().with(mPassword)
                    .setDuration(700)
                    .setRepeatMode(Animation.RESTART)
                    .setRepeatCount(0)
                    .start();
            mPassword.setError(getString(R.string.mandetory_feild));
            ShakeAnimation.create().with(mRe_password)
                    .setDuration(700)
                    .setRepeatMode(Animation.RESTART)
                    .setRepeatCount(0)
                    .start();
            mRe_password.setError(getString(R.string.mandetory_feild));
            mPassword.requestFocus();
            return false;
        } else if (mPassword.getText().length() < 5) {
            ShakeAnimation.create().with(mPassword)
                    .setDuration(700)
                    .setRepeatMode(Animation.RESTART)
                    .setRepeatCount(0)
                    .start();
            mPassword.setError(getString(R.string.mandetory_feild));
            ShakeAnimation.create().with(mRe_password)
                    .setDuration(700)
                    .setRepeatMode(Animation.RESTART)
                    .setRepeatCount(0)
                    .start();
            mRe_password.setError(getString(R.string.mandetory_feild));
            mPassword.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Must follow a successful check, because it reads countriesArrayList at the selected position
     * without a null test.
     */
    void registerUser() {
        mDialogLoading.show();
        // Position 0 of the gender spinner sends "1"; any other position sends "2".
        String gender = "1";
        if (mGenderSp.getSelectedItemPosition() != 0)
            gender = "2";
        // The token and twelve text/plain parts are passed by position, so their order must match
        // the parameters of ApiInterface.Register; the username text fills both the first and the
        // fourth parts.
        callRegister = ServiceGenerator.createService(ApiInterface.class).Register(myApp.getToken(),
                RequestBody.create(MediaType.parse("text/plain"), mUsername.getText().toString()),
                RequestBody.create(MediaType.parse("text/plain"), mNationalID.getText().toString()),
                RequestBody.create(MediaType.parse("text/plain"), mPassword.getText().toString()),
                RequestBody.create(MediaType.parse("text/plain"), mUsername.getText().toString()),
                RequestBody.create(MediaType.parse("text/plain"), mPhone.getText().toString()),
                RequestBody.create(MediaType.parse("text/plain"), mFirstName.getText().toString()),
                RequestBody.create(MediaType.parse("text/plain"), mMiddleName.getText().toString()),
                RequestBody.create(MediaType.parse("text/plain"), mLastName.getText().toString()),
                RequestBody.create(MediaType.parse("text/plain"), mCalender.getText().toString()),
                RequestBody.create(MediaType.parse("text/plain"), gender),
                RequestBody.create(MediaType.parse("text/plain"), countriesArrayList.get(mNationalitySp.getSelectedItemPosition()).getIso()),
                RequestBody.create(MediaType.parse("text/plain"), mAddress.getText().toString())
        );

        callRegister.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(@NonNull Call<GenericResponse> call, @NonNull Response<GenericResponse> response) {
                // A true status shows a fixed success message in the app's language, with the
                // extra value 901, a false status shows the server's message, and a null body
                // shows the general error.
                Log.d("registerUser", "" + response.code());
                GenericResponse genericResponse = response.body();
                if (genericResponse != null) {
                    if (genericResponse.getStatus())
                        if (new PrefManager().getAppLanguage(getActivity()).equals(Constants.AR))
                            new DialogWarning((AppCompatActivity) getActivity(), "إنشاء المستخدم بنجاح. تفقد بريدك الالكتروني من فضلك", 901).show();
                        else
                            new DialogWarning((AppCompatActivity) getActivity(), "User Create successfully. Please Check your email", 901).show();
                    else
                        new DialogWarning((AppCompatActivity) getActivity(), genericResponse.getMessage()).show();
                } else
                    new DialogWarning((AppCompatActivity) getActivity(), getString(R.string.general_error)).show();
                // Dismissed after every response, whichever dialog was shown.
                mDialogLoading.dismiss();
            }

            @Override
            public void onFailure(@NonNull Call<GenericResponse> call, @NonNull Throwable t) {
                mDialogLoading.dismiss();
                // Also reached when onStop cancels the request; the register request is not resent
                // on resume.
                Util.NoInternetConnectionMessage(t, (AppCompatActivity) getActivity());
            }
        });

    }

    @Override
    public void onResume() {
        // The action bar title is set again each time the fragment becomes visible.
        Util.ChangeActionBarTitle(Objects.requireNonNull(getActivity()), R.string.register_user, false);
        // The callbacks clear mCallCountries, so a call still set here was cancelled by onStop
        // before it finished.
        if (mCallCountries != null && mCallCountries.isCanceled())
            getCountries();
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Both requests are cancelled whenever the fragment stops; a cancelled call ends in its
        // onFailure, which dismisses the loading dialog.
        if (callRegister != null)
            callRegister.cancel();
        if (mCallCountries != null)
            mCallCountries.cancel();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth, int calendarTag) {
        // Starts from the current time and overrides only year, month and day; monthOfYear is
        // 0-based, as Calendar expects. The time of day does not matter, since only the date is
        // formatted.
        myCalendar = Calendar.getInstance();
        myCalendar.set(Calendar.YEAR, year);
        myCalendar.set(Calendar.MONTH, monthOfYear);
        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        updateLabelFrom(mCalender, myCalendar);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth, int calendarTag, RecyclerView.ViewHolder viewHolder) {
        myCalendar = Calendar.getInstance();
        myCalendar.set(Calendar.YEAR, year);
        myCalendar.set(Calendar.MONTH, monthOfYear);
        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        updateLabelFrom(mCalender, myCalendar);
    }

    private void updateLabelFrom(TextView textView, Calendar calendar) {
        String dateFormat = "dd-MM-yyyy";
        // Locale.US keeps the digits ASCII even when the app runs in Arabic; monthOfYear 4 and day
        // 7 format as "07-05-" followed by the four-digit year.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.US);
        textView.setText(sdf.format(calendar.getTime()));
    }
}
