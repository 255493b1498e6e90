/*
 * Shows one editable form row per passenger in a RecyclerView and mirrors every edit into the
 * shared list of ReqPassengers. Each listener attached in onBindViewHolder writes the row's
 * current widget values into the passenger at the holder's adapter position, then hands the whole
 * list to the fragment's callback. Dates come from a spinner date picker built once in the
 * constructor, whose result returns through onDateSet and updateLabelFrom. The first row is
 * prefilled from the stored user profile when one exists, and the country spinner starts on the
 * country whose ISO code is "JO".
 */
package ac.transportation.jett.ui.program.adapters;

import ac.transportation.jett.R;
import ac.transportation.jett.models.Countries;
import ac.transportation.jett.models.ReqPassengers;
import ac.transportation.jett.ui.program.fragments.ProgramPersonalInformationFragment;
import ac.transportation.jett.utilities.Constants;
import ac.transportation.jett.utilities.CustomDatePicker.DatePicker;
import ac.transportation.jett.utilities.CustomDatePicker.DatePickerDialog;
import ac.transportation.jett.utilities.CustomDatePicker.SpinnerDatePickerDialogBuilder;
import ac.transportation.jett.utilities.PrefManager;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Acts as the date picker's listener, so picked dates come back here together with the row they
 * belong to.
 */
public class ProgramPassengersInformationAdapter extends RecyclerView.Adapter<ProgramPassengersInformationAdapter.PassengersViewHolder> implements DatePickerDialog.OnDateSetListener {

    private Context mActivity;
    private ArrayList<ReqPassengers> reqPassengers;
    private ArrayList<Countries> countriesArrayList;
    private String[] countriesArray;
    private String[] genderArray;
    private ProgramPersonalInformationFragment callBack;
    private SpinnerDatePickerDialogBuilder mSpinnerDatePickerDialogBuilder;
    /**
     * Stays 0 when no country has ISO "JO"; if several match, the last one wins.
     */
    private int jordanPosition = 0;

    public ProgramPassengersInformationAdapter(Context activity, ArrayList<ReqPassengers> arrayList, ArrayList<Countries> countries, ProgramPersonalInformationFragment fragment) {
        mActivity = activity;
        Calendar calendar = Calendar.getInstance();
        // One builder serves all rows. With today in year Y, the picker opens at the same month
        // and day in Y-16, allows nothing after today, and allows nothing before 1 January 1900.
        mSpinnerDatePickerDialogBuilder = new SpinnerDatePickerDialogBuilder()
                .context(activity)
                .spinnerTheme(R.style.NumbePickerStyle)
                .callback(this)
                .showTitle(true)
                .showDaySpinner(true)
                .defaultDate(calendar.get(Calendar.YEAR) - 16, calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE))
                .maxDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE))
                .minDate(1900, 0, 1);
        callBack = fragment;
        reqPassengers = arrayList;
        countriesArrayList = countries;
        // Spinner labels are index-aligned with countriesArrayList, so a spinner position maps
        // straight back to its Countries entry and ISO code.
        countriesArray = new String[countries.size()];
        genderArray = new String[]{activity.getString(R.string.male), activity.getString(R.string.female)};
        for (int i = 0; i < countries.size(); i++) {
            if (countries.get(i).getIso().equals("JO")){
                jordanPosition = i;
            }
            // Arabic app language shows Arabic country names; any other language shows English
            // names.
            if (new PrefManager().getAppLanguage(activity).equals(Constants.AR)) {
                countriesArray[i] = countries.get(i).getNicename_ar();
            } else {
                countriesArray[i] = countries.get(i).getNicename_en();
            }
        }
    }

    @NonNull
    @Override
    public PassengersViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_personal_information, parent, false);
        return new PassengersViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PassengersViewHolder holder, int position) {

        // Rows are numbered from one, so position 0 is shown as 1.
        holder.number.setText(mActivity.getString(R.string.personal_information_with_no, position + 1 + ""));
        holder.type.setText(reqPassengers.get(holder.getAdapterPosition()).getType());
        ArrayAdapter<String> genderAdapter = new ArrayAdapter<>(
                mActivity, R.layout.simple_spinner_dropdown_item, genderArray);
        holder.gender.setAdapter(genderAdapter);
        // The row's adapter position and holder go to the picker so that onDateSet can find both
        // the passenger and the label to update.
        holder.calender.setOnClickListener(view ->
                mSpinnerDatePickerDialogBuilder.build(holder.getAdapterPosition(), holder).show());

        // Only the first row is prefilled, and only when both a user and a profile exist. The text
        // is set before the text watchers below are attached, so those watchers do not fire here;
        // that is why the passenger fields are copied explicitly and the list is pushed to the
        // fragment.
        if (new PrefManager().getUser(mActivity) != null && new PrefManager().getUser(mActivity).getProfile() != null) {
            if (position == 0) {
                holder.name.setText(new PrefManager().getUser(mActivity).getProfile().getDisplayName());
                holder.calender.setText(new PrefManager().getUser(mActivity).getProfile().getDateofbirth());
                // A profile gender of "1" selects index 0 (male); any other value selects index 1
                // (female).
                holder.gender.setSelection(new PrefManager().getUser(mActivity).getProfile().getGender().equals("1") ? 0 : 1);
                holder.id.setText(new PrefManager().getUser(mActivity).getProfile().getNationalId());
                reqPassengers.get(holder.getAdapterPosition()).setName(holder.name.getText().toString());
                reqPassengers.get(holder.getAdapterPosition()).setNational_id(holder.id.getText().toString());
                reqPassengers.get(holder.getAdapterPosition()).setDob(new PrefManager().getUser(mActivity).getProfile().getDateofbirth());
                callBack.callback(reqPassengers);

            }
        }

        holder.name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Any edit of the name rewrites name, gender, country and national id from the current
            // widgets, not only the name. This keeps the passenger in step with the row even if
            // other widgets changed without firing their own listener.
            @Override
            public void afterTextChanged(Editable s) {
                reqPassengers.get(holder.getAdapterPosition()).setName(holder.name.getText().toString());
                // Gender is stored as the spinner index plus one, so male becomes "1" and female
                // "2", the same coding the prefill reads.
                reqPassengers.get(holder.getAdapterPosition()).setGender((holder.gender.getSelectedItemPosition() + 1) + "");
                reqPassengers.get(holder.getAdapterPosition()).setCountry(countriesArrayList.get(holder.nationality.getSelectedItemPosition()).getIso());
                reqPassengers.get(holder.getAdapterPosition()).setNational_id(holder.id.getText().toString());
                callBack.callback(reqPassengers);
            }
        });

        holder.id.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Same full-row snapshot as the name watcher, triggered by edits of the national id.
            @Override
            public void afterTextChanged(Editable s) {
                reqPassengers.get(holder.getAdapterPosition()).setName(holder.name.getText().toString());
                reqPassengers.get(holder.getAdapterPosition()).setGender((holder.gender.getSelectedItemPosition() + 1) + "");
                reqPassengers.get(holder.getAdapterPosition()).setCountry(countriesArrayList.get(holder.nationality.getSelectedItemPosition()).getIso());
                reqPassengers.get(holder.getAdapterPosition()).setNational_id(holder.id.getText().toString());
                callBack.callback(reqPassengers);
            }
        });


        holder.gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                reqPassengers.get(holder.getAdapterPosition()).setGender((i + 1) + "");
                callBack.callback(reqPassengers);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Gaining focus on the date field also records its current text as the date of birth,
        // along with the other fields, before the picker changes it.
        holder.calender.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                reqPassengers.get(holder.getAdapterPosition()).setName(holder.name.getText().toString());
                reqPassengers.get(holder.getAdapterPosition()).setGender((holder.gender.getSelectedItemPosition() + 1) + "");
                reqPassengers.get(holder.getAdapterPosition()).setCountry(countriesArrayList.get(holder.nationality.getSelectedItemPosition()).getIso());
                reqPassengers.get(holder.getAdapterPosition()).setNational_id(holder.id.getText().toString());
                reqPassengers.get(holder.getAdapterPosition()).setDob(holder.calender.getText().toString());
                callBack.callback(reqPassengers);
            }
        });


        // The country is taken from the chosen index i rather than from getSelectedItemPosition,
        // so the new selection is recorded as it is reported.
        holder.nationality.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                reqPassengers.get(holder.getAdapterPosition()).setName(holder.name.getText().toString());
                reqPassengers.get(holder.getAdapterPosition()).setGender((holder.gender.getSelectedItemPosition() + 1) + "");
                reqPassengers.get(holder.getAdapterPosition()).setNational_id(holder.id.getText().toString());
                reqPassengers.get(holder.getAdapterPosition()).setCountry(countriesArrayList.get(i).getIso());
                callBack.callback(reqPassengers);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The listener is attached before the adapter and the preselected "JO" position are set,
        // so the default country reaches the passenger once the spinner reports its selection.
        ArrayAdapter<String> countriesAdapter = new ArrayAdapter<>(
                mActivity, R.layout.simple_spinner_dropdown_item, countriesArray);
        holder.nationality.setAdapter(countriesAdapter);
        holder.nationality.setSelection(jordanPosition);
    }
    
    @Override
    public int getItemCount() {
        return reqPassengers.size();
    }

    /**
     * The item id is simply the position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position as the view type gives each row its own type, so a holder is only
     * ever reused for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * This overload does nothing; dates are applied through the overload below, which carries the
     * row's holder.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth, int id) {

    }

    /**
     * id indexes reqPassengers in updateLabelFrom, so it must be the row position passed to build.
     * monthOfYear goes straight into Calendar.MONTH, so it is zero-based, matching minDate(1900,
     * 0, 1).
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth, int id, RecyclerView.ViewHolder holder) {
        PassengersViewHolder passengersHolder = (PassengersViewHolder) holder;
        // A fresh calendar per pick keeps the current time of day and replaces only year, month
        // and day on the holder.
        passengersHolder.myCalendarFrom = Calendar.getInstance();
        passengersHolder.myCalendarFrom.set(Calendar.YEAR, year);
        passengersHolder.myCalendarFrom.set(Calendar.MONTH, monthOfYear);
        passengersHolder.myCalendarFrom.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        updateLabelFrom(passengersHolder.calender, passengersHolder.myCalendarFrom, id);
        view.findViewById(R.id.day).getId();
    }

    /**
     * Formats with Locale.US so the digits stay Western in every app language; for example, day 5
     * of month index 2 in year 2008 becomes "05-03-2008". The shown text is stored as the
     * passenger's date of birth, then the whole list goes to the fragment.
     */
    private void updateLabelFrom(TextView textView, Calendar date, int id) {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        textView.setText(sdf.format(date.getTime()));
        reqPassengers.get(id).setDob(textView.getText().toString());
        callBack.callback(reqPassengers);
    }

    /**
     * The View Holder class
     */
    public class PassengersViewHolder extends RecyclerView.ViewHolder {

        TextView number;
        TextView calender;
        EditText type;
        EditText name;
        EditText id;
        Spinner nationality;
        Spinner gender;
        /**
         * Holds the date last picked for this row; it stays null until a date is chosen.
         */
        Calendar myCalendarFrom;

        /**
         * Looks up every widget once per holder so that binding can reuse the references.
         */
        PassengersViewHolder(View itemView) {
            super(itemView);
            number = itemView.findViewById(R.id.item_list_personal_information_number);
            calender = itemView.findViewById(R.id.item_list_personal_information_calender);
            type = itemView.findViewById(R.id.item_list_personal_information_type);
            name = itemView.findViewById(R.id.item_list_personal_information_name);
            id = itemView.findViewById(R.id.item_list_personal_information_id);
            nationality = itemView.findViewById(R.id.item_list_personal_information_nationality);
            gender = itemView.findViewById(R.id.item_list_personal_information_gender);
        }
    }

}
