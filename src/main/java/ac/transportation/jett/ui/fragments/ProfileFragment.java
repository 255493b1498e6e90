/*
 * Shows the signed-in user's stored profile in editable fields and sends the edited values to the
 * profile update service. onCreateView creates the loading dialog, then init() finds the views,
 * sets up the gender spinner and the date picker, and starts the country request. After that,
 * fillData() copies the stored user into the fields; when nobody is logged in, the login screen is
 * opened instead. The country list fills the nationality spinner, and each spinner position
 * indexes the same list, which updateProfile() reads the ISO code from. Both network calls are
 * cancelled in onStop, and a cancelled country request is sent again in onResume.
 */
package ac.transportation.jett.ui.fragments;

import ac.transportation.jett.R;
import ac.transportation.jett.models.Countries;
import ac.transportation.jett.models.User;
import ac.transportation.jett.retrofit.ApiInterface;
import ac.transportation.jett.retrofit.ServiceGenerator;
import ac.transportation.jett.ui.dialogs.DialogLoading;
import ac.transportation.jett.ui.dialogs.DialogWarning;
import ac.transportation.jett.utilities.Constants;
import ac.transportation.jett.utilities.CustomDatePicker.DatePicker;
import ac.transportation.jett.utilities.CustomDatePicker.DatePickerDialog;
import ac.transportation.jett.utilities.CustomDatePicker.SpinnerDatePickerDialogBuilder;
import ac.transportation.jett.utilities.FragmentCaller;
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

public class ProfileFragment extends Fragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Root view inflated in onCreateView; init() finds every other view through it, so it must be
     * set first.
     */
    private View mView;
    private TextView mDateOfBirth, mCountry;
    private EditText mAddress, mMobile, mEmail, mFirstName, mMiddleName, mLastName, mNationalID;
    private Spinner mGender, mNationalitySp;
    private MyApp myApp;
    /**
     * Kept so that onStop can cancel an update that is still pending.
     */
    private Call<User> mCallUpdateProfile;
    private DialogLoading mDialogLoading;
    private SpinnerDatePickerDialogBuilder mSpinnerDatePickerDialogBuilder;
    /**
     * Null until the country response arrives with a body. Entry i backs nationality spinner
     * position i.
     */
    private ArrayList<Countries> countriesArrayList;
    private Calendar myCalendar;
    private DatePickerDialog.OnDateSetListener date;
    /**
     * Spinner index chosen by the country callback. It is kept between reloads, so a reload with
     * no matching country reuses the last value.
     */
    private int nationalityPosition = 0;
    /**
     * Non-null while a request is pending, or after onStop cancelled it. The callbacks set it back
     * to null once a request ends any other way.
     */
    private Call<ArrayList<Countries>> mCallCountries;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_profile, container, false);

        // The loading dialog must exist before init(), because init() ends with getCountries(),
        // which shows it.
        mDialogLoading = new DialogLoading(Objects.requireNonNull(getActivity()));

        // init() runs before fillData() because fillData() writes into the views that init()
        // finds.
        init();
        // Reports the screen under the simple class name, for example "ProfileFragment".
        Util.callAnalytics(myApp, getClass().getSimpleName());
        if (myApp.getIsLogin())
            fillData();
        else {
            // Not logged in: the stack is cleared down to the home screen, then the login screen
            // is added on top of it.
            new FragmentCaller().callRemoveAllThenReplace(getActivity(), new HomeFragment());
            new FragmentCaller().fragmentAdderWithBundle((AppCompatActivity) getActivity(), new LoginFragment(), null);
        }
        return mView;
    }

    @Override
    public void onResume() {
        // The title is set on every resume, so it is correct again after another screen has
        // changed it.
        Util.ChangeActionBarTitle(Objects.requireNonNull(getActivity()), R.string.menu_user_profile, false);
        // The callbacks clear mCallCountries, so a call still set here was cancelled by onStop
        // before it finished.
        if (mCallCountries != null && mCallCountries.isCanceled())
            getCountries();
        super.onResume();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Cancelled calls report through onFailure. For the country call, that keeps
        // mCallCountries set so that onResume can resend it.
        if (mCallUpdateProfile != null)
            mCallUpdateProfile.cancel();
        if (mCallCountries != null)
            mCallCountries.cancel();
    }

    /**
     * Binds the views and wires the save, cancel and date-of-birth inputs. It ends by requesting
     * the countries, so the loading dialog must already exist.
     */
    private void init() {
        mFirstName = mView.findViewById(R.id.fragment_profile_name1);
        mMiddleName = mView.findViewById(R.id.fragment_profile_name2);
        mLastName = mView.findViewById(R.id.fragment_profile_name4);
        mAddress = mView.findViewById(R.id.fragment_profile_address);
        mMobile = mView.findViewById(R.id.fragment_profile_phone);
        mEmail = mView.findViewById(R.id.fragment_profile_email);
        mDateOfBirth = mView.findViewById(R.id.fragment_profile_calender);
        mGender = mView.findViewById(R.id.fragment_profile_gender);
        mNationalitySp = mView.findViewById(R.id.fragment_profile_nationality);
        mNationalID = mView.findViewById(R.id.fragment_profile_id);
        mCountry = mView.findViewById(R.id.fragment_profile_country);


        // This must be set before getCountries() and Util.callAnalytics, which both read from
        // myApp.
        myApp = (MyApp) Objects.requireNonNull(getActivity()).getApplicationContext();

        TextView saveButton, cancelButton;

        saveButton = mView.findViewById(R.id.fragment_profile_save);
        cancelButton = mView.findViewById(R.id.fragment_profile_cancel);

        // Nothing is sent unless every check in validate() passes. validate() also shakes the
        // first field that fails.
        saveButton.setOnClickListener(v -> {
            if (validate()) {
                updateProfile();
            }

        });

        // Cancel acts like the back key, so the screen closes without saving anything.
        cancelButton.setOnClickListener(v -> Objects.requireNonNull(getActivity()).onBackPressed());

        // Spinner position 0 is male and 1 is female. fillData() and updateProfile() both rely on
        // this order.
        String[] gender = new String[]{getActivity().getString(R.string.male), getActivity().getString(R.string.female)};

        ArrayAdapter<String> commonAdapter = new ArrayAdapter<>(getActivity(),
                R.layout.simple_spinner_dropdown_item, gender);

        // The simple adapter shows the two strings in order, which keeps male at position 0.
        mGender.setAdapter(commonAdapter);

        // Use this object to create the SpinnerDatePickerDialog
        mSpinnerDatePickerDialogBuilder = new SpinnerDatePickerDialogBuilder()
                .context(getActivity()).spinnerTheme(R.style.NumbePickerStyle)
                .callback(this).showTitle(true).showDaySpinner(true).defaultDate(2000, 0, 1)
                .maxDate(2020, 0, 1)
                .minDate(1900, 0, 1);

        // The picker opens when the field gains focus, not on a click. build(0) creates a new
        // dialog each time. After a date is picked, focus moves to the national ID field, so
        // returning to this field opens the picker again.
        mDateOfBirth.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mSpinnerDatePickerDialogBuilder.build(0).show();
            }
        });

        getCountries();
    }

    /**
     * Loads the country list with the user's token, then fills the nationality spinner in the app
     * language and selects the user's nationality. The loading dialog is shown here and dismissed
     * in both callbacks.
     */
    public void getCountries() {
        mDialogLoading.show();
        mCallCountries = ServiceGenerator.createService(ApiInterface.class).getCountries(myApp.getToken());
        mCallCountries.enqueue(new Callback<ArrayList<Countries>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<Countries>> call, @NonNull Response<ArrayList<Countries>> response) {

                Log.d("oiijmoijm", "" + response.code());

                // Cleared once an answer arrives, so onResume does not request the list again.
                mCallCountries = null;
                // The body is null on an unsuccessful response. In that case the spinner keeps its
                // old adapter and only the dialog is dismissed.
                countriesArrayList = response.body();

                if (countriesArrayList != null) {
                    String[] nationalities = new String[countriesArrayList.size()];
                    for (int i = 0; i < countriesArrayList.size(); i++) {

                        // Arabic names are used when the app language is Constants.AR; every other
                        // language gets the English names.
                        if (new PrefManager().getAppLanguage(getActivity()).equals(Constants.AR))
                            nationalities[i] = countriesArrayList.get(i).getNicename_ar();
                        else
                            nationalities[i] = countriesArrayList.get(i).getNicename_en();

                        // The stored user is read again for each country. Without a stored
                        // nationality, nationalityPosition is left unchanged.
                        User user = new PrefManager().getUser(getActivity());
                        if (user != null && user.getProfile() != null && user.getProfile().getNationality() != null) {
                            // An empty nationality is replaced with "JO" on the loaded user object
                            // before the comparison below.
                            if (user.getProfile().getNationality().isEmpty())
                                user.getProfile().setNationality("JO");
                            // The last country whose iso matches the nationality
                            // (case-insensitive) becomes the selection. With no match,
                            // nationalityPosition keeps its previous value, which starts at 0.
                            if (user.getProfile().getNationality().equalsIgnoreCase(countriesArrayList.get(i).getIso())) {
                                nationalityPosition = i;
                            }
                        }
                    }

                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(), R.layout.support_simple_spinner_dropdown_item, nationalities);
                    mNationalitySp.setAdapter(dataAdapter);
                    // Example: a stored nationality of "jo" that matches the ISO code "JO" at
                    // index 3 selects position 3.
                    mNationalitySp.setSelection(nationalityPosition);
                }
                mDialogLoading.dismiss();

            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<Countries>> call, @NonNull Throwable t) {
                Log.d("oiijmoijm", t.getMessage());

                // A call cancelled by onStop stays set, so that onResume sends it again.
                if (!call.isCanceled())
                    mCallCountries = null;
                mDialogLoading.dismiss();
            }
        });
    }


    /**
     * Copies the stored user into the fields. It runs during onCreateView, before the country
     * callback, which later replaces the nationality adapter and its selection.
     */
    private void fillData() {

        User user = new PrefManager().getUser(getActivity());
        if (user != null) {
            mFirstName.setText(user.getProfile().getDisplayName());
            mMiddleName.setText(user.getProfile().getMiddleName());
            mLastName.setText(user.getProfile().getLastName());
            mAddress.setText(user.getProfile().getAddress());
            mMobile.setText(user.getProfile().getMobile());
            mEmail.setText(user.getProfile().getEmail());
            // The email cannot be edited, and updateProfile() does not send it. validate() still
            // requires it to be present and well-formed.
            mEmail.setEnabled(false);
            mDateOfBirth.setText(user.getProfile().getDateofbirth());
            mNationalID.setText(user.getProfile().getNationalId());
            // A stored gender of "1" selects position 0 (male); any other value selects position
            // 1. This mirrors updateProfile(), which sends "1" for position 0 and "2" otherwise.
            mGender.setSelection(!user.getProfile().getGender().equals("1") ? 1 : 0);
            mNationalitySp.setSelection(5);
        }

    }


    /**
     * Checks the fields in a fixed order and stops at the first failure, so each press shakes only
     * one field.
     */
    private boolean validate() {
        if (mFirstName.getText().toString().isEmpty()) {
            ShakeAnimation.create().with(mFirstName).setDuration(
                    700).setRepeatMode(
                    Animation.RESTART).setRepeatCount(0).start();
            return false;
        } else if (mMobile.getText().toString().isEmpty()) {
            ShakeAnimation.create().with(mMobile).setDuration(
                    700).setRepeatMode(
                    Animation.RESTART).setRepeatCount(0).start();
            return false;
        } else if (mEmail.getText().toString().isEmpty()) {
            ShakeAnimation.create().with(mEmail).setDuration(
                    700).setRepeatMode(
                    Animation.RESTART).setRepeatCount(0).start();
            return false;
        } else if (!Util.isEmail(mEmail.getText())) {
            ShakeAnimation.create().with(mEmail).setDuration(
                    700).setRepeatMode(
                    Animation.RESTART).setRepeatCount(0).start();
            return false;
        } else if (mDateOfBirth.getText().length() < 5) {
            ShakeAnimation.create().with(mDateOfBirth).setDuration(
                    700).setRepeatMode(
                    Animation.RESTART).setRepeatCount(0).start();
            return false;
        } else if (mNationalID.getText().toString().isEmpty()) {
            ShakeAnimation.create().with(mNationalID).setDuration(
                    700).setRepeatMode(
                    Animation.RESTART).setRepeatCount(0).start();
            return false;
        } else if (mCountry.getText().toString().isEmpty()) {
            ShakeAnimation.create().with(mCountry).setDuration(
                    700).setRepeatMode(
                    Animation.RESTART).setRepeatCount(0).start();
            return false;
        } else if (countriesArrayList == null || mNationalitySp.getSelectedItem() == null) {
            // The country list did not load, so there is no nationality to send.
            ShakeAnimation.create().with(mNationalitySp).setDuration(
                    700).setRepeatMode(
                    Animation.RESTART).setRepeatCount(0).start();
            return false;
        }


        return true;
    }


    /**
     * Sends the token and nine text/plain parts. Their order must follow the parameters of
     * ApiInterface.profile_update. validate() has already ensured that countriesArrayList is
     * loaded and a nationality is selected, so the ISO lookup has an entry to read.
     */
    void updateProfile() {
        mDialogLoading.show();
        String strGender = "";
        if (mGender.getSelectedItemPosition() == 0)
            strGender = "1";
        else
            strGender = "2";


        // Kept in a field so that onStop can cancel the request before it answers.
        mCallUpdateProfile = ServiceGenerator.createService(ApiInterface.class)
                .profile_update(myApp.getToken(),
                        RequestBody.create(MediaType.parse("text/plain"), mMobile.getText().toString()),
                        RequestBody.create(MediaType.parse("text/plain"), mFirstName.getText().toString()),
                        RequestBody.create(MediaType.parse("text/plain"), mMiddleName.getText().toString()),
                        RequestBody.create(MediaType.parse("text/plain"), mLastName.getText().toString()),
                        RequestBody.create(MediaType.parse("text/plain"), mDateOfBirth.getText().toString()),
                        RequestBody.create(MediaType.parse("text/plain"), strGender),
                        RequestBody.create(MediaType.parse("text/plain"), countriesArrayList.get(mNationalitySp.getSelectedItemPosition()).getIso()),
                        RequestBody.create(MediaType.parse("text/plain"), mCountry.getText().toString()),
                        RequestBody.create(MediaType.parse("text/plain"), mNationalID.getText().toString()));


        mCallUpdateProfile.enqueue(new Callback<User>() {
            @Override
            public void onResponse(@NonNull Call<User> call, @NonNull Response<User> response) {


                // A null body means an unsuccessful response, and it shows the general error
                // dialog.
                User user = response.body();
                if (user != null) {
                    // The returned user replaces the stored one, so the next fillData() and
                    // getCountries() read the saved values.
                    new PrefManager().setUser(getActivity(), user);

                    new DialogWarning((AppCompatActivity) getActivity(),
                            getString(R.string.successfully)).show();
                } else
                    new DialogWarning((AppCompatActivity) getActivity(),
                            getString(R.string.general_error)).show();

                mDialogLoading.dismiss();
            }

            @Override
            public void onFailure(@NonNull Call<User> call, @NonNull Throwable t) {
                mDialogLoading.dismiss();
                // A cancelled update also ends here; the no-connection message is left to Util to
                // decide.
                Util.NoInternetConnectionMessage(t, (AppCompatActivity) getActivity());
            }
        });
    }


    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth, int tag) {
        // Calendar.getInstance() starts from the current moment, so only the date part changes.
        // Months count from zero: year 1995, month 4 and day 7 give "07-05-1995".
        myCalendar = Calendar.getInstance();
        myCalendar.set(Calendar.YEAR, year);
        myCalendar.set(Calendar.MONTH, monthOfYear);
        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        updateLabelFrom(mDateOfBirth, myCalendar);
    }

    /**
     * This fragment does nothing for the overload that carries a ViewHolder.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth, int tag, RecyclerView.ViewHolder viewHolder) {

    }


    /**
     * Locale.US keeps the digits ASCII whatever the device language, so the server always receives
     * dd-MM-yyyy.
     */
    private void updateLabelFrom(TextView textView, Calendar calendar) {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        textView.setText(sdf.format(calendar.getTime()));
        // Moving focus off the date field lets the next focus on it open the picker again.
        mNationalID.requestFocus();
    }
}
