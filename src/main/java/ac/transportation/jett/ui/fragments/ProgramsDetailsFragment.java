/*
 * Shows one program taken from the fragment arguments, then lets the user choose a travel date and
 * a number of adults. The date picker allows dates from today up to twenty years ahead, and the
 * date field starts at today. Book Now checks the adult count, then posts the program's track ID,
 * the date text and the count. An HTTP 200 answer opens the personal-information screen. onStop
 * cancels a pending request, the failure callback marks it, and onStart sends it again.
 */
package ac.transportation.jett.ui.fragments;

import ac.transportation.jett.R;
import ac.transportation.jett.models.ProgramRequest;
import ac.transportation.jett.models.ProgramsList;
import ac.transportation.jett.retrofit.ApiInterface;
import ac.transportation.jett.retrofit.ServiceGenerator;
import ac.transportation.jett.ui.dialogs.DialogLoading;
import ac.transportation.jett.ui.program.fragments.ProgramPersonalInformationFragment;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProgramsDetailsFragment extends Fragment implements DatePickerDialog.OnDateSetListener {
    private View mView;
    private TextView mCalender, mBookNow;
    private TextView mTitle, mDescription;
    private EditText mAdultNumber;
    private ImageView mImageView;
    private MyApp myApp;
    /**
     * Null when the arguments carry no program; then the title, the image and the Book Now action
     * are never set.
     */
    private ProgramsList programsItem;
    private Calendar myCalendar;
    private DialogLoading mDialogLoading;
    /**
     * Set by validationObjects() and read by getProgramRequest() and its callback, so validation
     * must run before a request is sent.
     */
    private int adultCounter = 0;
    private Call<ProgramRequest> programRequestCall;
    /**
     * Set when onStop cancelled a request; onStart clears it and resends.
     */
    private boolean resendProgramRequest;
    private SpinnerDatePickerDialogBuilder mSpinnerDatePickerDialogBuilder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_programs_details, container, false);


        init();

        return mView;
    }

    private void init() {
        myApp = (MyApp) getActivity().getApplicationContext();
        mTitle = mView.findViewById(R.id.programs_details_title);
        mDescription = mView.findViewById(R.id.programs_details_description);
        mCalender = mView.findViewById(R.id.programs_details_calender);
        mBookNow = mView.findViewById(R.id.programs_details_book_now);
        mAdultNumber = mView.findViewById(R.id.programs_details_adult_number);
        mImageView = mView.findViewById(R.id.programs_details_image);

        // Today's date, used for the picker's limits and for the date field's first text.
        Calendar cal = Calendar.getInstance();

        mDialogLoading = new DialogLoading(getActivity());

        // Use this object to create the SpinnerDatePickerDialog
        mSpinnerDatePickerDialogBuilder = new SpinnerDatePickerDialogBuilder()
                .context(getActivity()).spinnerTheme(R.style.NumbePickerStyle)
                .callback(this).showTitle(true).showDaySpinner(true)
                .defaultDate(cal.get(Calendar.YEAR) - 16, cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))
                .maxDate(cal.get(Calendar.YEAR) + 20, cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))
                .minDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

        // Must run after the views are found, because loadObjects() writes into them.
        getArgs();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        // Uses the same dd-MM-yyyy pattern as updateLabelFrom, so the request receives one format
        // either way.
        mCalender.setText(sdf.format(cal.getTime()));

        mCalender.setOnClickListener(v -> mSpinnerDatePickerDialogBuilder.build(0).show());
    }

    private void getArgs() {
        // The arguments are read only when the fragment has an activity with an intent.
        if (getActivity() != null) {
            if (getActivity().getIntent() != null) {
                Bundle bundle = this.getArguments();
                if (bundle != null) {
                    programsItem = (ProgramsList) bundle.getSerializable("programs_list_item");
                    if (programsItem != null) {
                        loadObjects();
                    }
                }
            }
        }
    }

    private void loadObjects() {

        // Arabic texts are shown when the app language is Constants.AR, and English texts
        // otherwise.
        if (new PrefManager().getAppLanguage(getActivity()).equals(Constants.AR)) {
            mTitle.setText(programsItem.getProgram_name_ar());
            mDescription.setText(programsItem.getDescription_ar());
        } else {
            mTitle.setText(programsItem.getProgram_name_en());
            mDescription.setText(programsItem.getDescription_en());
        }

        Glide.with(getActivity())
                .load(programsItem.getImage_path())
                .into(mImageView);


        // The booking action exists only once a program has been loaded.
        mBookNow.setOnClickListener(v -> {

            if (validationObjects()) {
                getProgramRequest();
            }

        });

    }

    private boolean validationObjects() {

        // Prefixing "0" turns an empty field into 0, which fails; "3" becomes "03", which parses
        // to 3 and passes.
        if ((adultCounter = Integer.parseInt("0" + mAdultNumber.getText().toString())) <= 0) {
            ShakeAnimation.create().with(mAdultNumber).setDuration(
                    700).setRepeatMode(
                    Animation.RESTART).setRepeatCount(0).start();
            return false;
        }

        return true;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth, int bCEYear) {
        myCalendar = Calendar.getInstance();
        myCalendar.set(Calendar.YEAR, year);
        myCalendar.set(Calendar.MONTH, monthOfYear);
        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        updateLabelFrom(mCalender, myCalendar);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth, int bCEYear, RecyclerView.ViewHolder viewHolder) {

        // Same handling as the overload without a ViewHolder; the ViewHolder is ignored.
        myCalendar = Calendar.getInstance();
        myCalendar.set(Calendar.YEAR, year);
        myCalendar.set(Calendar.MONTH, monthOfYear);
        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        updateLabelFrom(mCalender, myCalendar);

    }

    private void updateLabelFrom(TextView textView, Calendar calendar) {

        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        textView.setText(sdf.format(calendar.getTime()));
    }

    /**
     * Sends the track ID, the date text exactly as shown and the adult count as text/plain parts
     * with the token.
     */
    public void getProgramRequest() {
        mDialogLoading.show();
        programRequestCall = ServiceGenerator.createService(ApiInterface.class)
                .GetProgramRequest(myApp.getToken(),
                        RequestBody.create(MediaType.parse("text/plain"), programsItem.getTrack_id()),
                        RequestBody.create(MediaType.parse("text/plain"), mCalender.getText().toString()),
                        RequestBody.create(MediaType.parse("text/plain"), String.valueOf(adultCounter)));

        programRequestCall.enqueue(new Callback<ProgramRequest>() {
            @Override
            public void onResponse(@NonNull Call<ProgramRequest> call, @NonNull Response<ProgramRequest> response) {
                // Only HTTP 200 opens the next screen; any other code just closes the loading
                // dialog.
                if (response.code() == 200) {
                    Bundle bundle = new Bundle();
                    // Adults first, then two zero counts: two adults give "2@0@0".
                    bundle.putString("adult_child_chair_book_trip", adultCounter + "@0@0");
                    new FragmentCaller().fragmentAdderWithBundle((AppCompatActivity) getActivity()
                            , new ProgramPersonalInformationFragment(), bundle);
                }

                mDialogLoading.dismiss();
            }

            @Override
            public void onFailure(@NonNull Call<ProgramRequest> call, @NonNull Throwable t) {
                Log.d("pjokpokp", "" + t.getMessage());
                mDialogLoading.dismiss();
                // A request that onStop cancelled is sent again by onStart.
                if (call.isCanceled())
                    resendProgramRequest = true;
                else
                    Util.NoInternetConnectionMessage(t, (AppCompatActivity) getActivity());
            }
        });


    }

    @Override
    public void onResume() {
        Util.ChangeActionBarTitle(Objects.requireNonNull(getActivity()), R.string.home_programs, false);
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag is cleared before resending, so a second cancelled request can set it again.
        if (resendProgramRequest) {
            resendProgramRequest = false;
            getProgramRequest();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // A pending request is cancelled, so that its answer never opens the next screen from a
        // stopped or closed one.
        if (programRequestCall != null)
            programRequestCall.cancel();
    }
}
