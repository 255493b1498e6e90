/*
 * Builds one editable form row per passenger from a shared ReqPassengers list, writes each edit
 * back into that list, and then hands the whole list to PersonalInformationFragment.callback. The
 * constructor prepares a date-picker builder and a localized country-name array once.
 * onBindViewHolder fills each row, shakes and flags missing or short fields, and installs text
 * watchers and spinner listeners that copy the row into its record. A picked date comes back
 * through onDateSet with the holder, and updateLabelFrom formats it into the row's label and
 * stores it. The lists are kept by reference, so edits land in the caller's own objects.
 */
package ac.transportation.jett.ui.adapters;

import ac.transportation.jett.R;
import ac.transportation.jett.models.Countries;
import ac.transportation.jett.models.ReqPassengers;
import ac.transportation.jett.ui.fragments.PersonalInformationFragment;
import ac.transportation.jett.utilities.Constants;
import ac.transportation.jett.utilities.CustomDatePicker.DatePicker;
import ac.transportation.jett.utilities.CustomDatePicker.DatePickerDialog;
import ac.transportation.jett.utilities.CustomDatePicker.SpinnerDatePickerDialogBuilder;
import ac.transportation.jett.utilities.PrefManager;
import ac.transportation.jett.utilities.ShakeAnimation;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Also acts as the date picker's listener, because the constructor passes this adapter to the
 * builder's callback.
 */
public class PassengersInformationRefreshAdapter extends RecyclerView.Adapter<PassengersInformationRefreshAdapter.PassengersViewHolder> implements DatePickerDialog.OnDateSetListener {

    private Context mActivity;
    /**
     * Passenger records edited in place; index i backs row i.
     */
    private ArrayList<ReqPassengers> reqPassengers;
    /**
     * Kept in the same order as countriesArray, so a nationality spinner index maps straight to a
     * country and its ISO code.
     */
    private ArrayList<Countries> countriesArrayList;
    private SpinnerDatePickerDialogBuilder mSpinnerDatePickerDialogBuilder;
    /**
     * Receives the full passenger list after every stored edit.
     */
    private PersonalInformationFragment callBack;
    private String[] countriesArray;
    /**
     * Index 0 is male and 1 is female; records store index + 1, so "1" means male and "2" female.
     */
    private String[] genderArray;
    /**
     * Index of the entry whose ISO is "JO", used as the default nationality; stays 0 when the list
     * has no such entry.
     */
    private int jordanPosition = 0;

    public PassengersInformationRefreshAdapter(Context context, ArrayList<ReqPassengers> passengers, ArrayList<Countries> countries, PersonalInformationFragment frag) {
        mActivity = context;

        Calendar now = Calendar.getInstance();
        // The picker opens on today's day and month sixteen years back, cannot go past today, and
        // starts at year 1900 (month 0 is January in Calendar).
        mSpinnerDatePickerDialogBuilder = new SpinnerDatePickerDialogBuilder()
                .context(context)
                .spinnerTheme(R.style.NumbePickerStyle)
                .callback(this)
                .showTitle(true)
                .showDaySpinner(true)
                .defaultDate(now.get(Calendar.YEAR) - 16, now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH))
                .maxDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH))
                .minDate(1900, 0, 1);

        callBack = frag;
        this.reqPassengers = passengers;
        this.countriesArrayList = countries;
        // Sized to the country list so every name index lines up with countriesArrayList.
        countriesArray = new String[countries.size()];
        genderArray = new String[]{context.getString(R.string.male), context.getString(R.string.female)};
        for (int j = 0; j < countries.size(); j++) {
            // If several entries had ISO "JO", the last one would win.
            if (countries.get(j).getIso().equals("JO")) {
                jordanPosition = j;
            }
            // An Arabic app language takes the Arabic name; any other language takes the English
            // one.
            if (new PrefManager().getAppLanguage(context).equals(Constants.AR)) {
                countriesArray[j] = countries.get(j).getNicename_ar();
            } else {
                countriesArray[j] = countries.get(j).getNicename_en();
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView pools holders by view type, so giving each position its own type means a
        // holder is only reused for the same position.
        return position;
    }

    @Override
    public PassengersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_personal_information, parent, false);
        return new PassengersViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PassengersViewHolder holder, int position) {
        // Rows are numbered from 1, so position 0 shows as passenger 1.
        holder.number.setText(mActivity.getString(R.string.personal_information_with_no, "" + (position + 1)));
        // Any type other than "adult" or "disabled" is shown as a child.
        if (reqPassengers.get(holder.getAdapterPosition()).getType().equals("adult")) {
            holder.type.setText(mActivity.getString(R.string.adult));
        } else if (reqPassengers.get(holder.getAdapterPosition()).getType().equals("disabled")) {
            holder.type.setText(mActivity.getString(R.string.disabled));
        } else {
            holder.type.setText(mActivity.getString(R.string.child));
        }

        holder.name.setText(reqPassengers.get(holder.getAdapterPosition()).getName());
        holder.id.setText(reqPassengers.get(holder.getAdapterPosition()).getNational_id());

        // Checks run date, then ID, then name, so when several fail, the name field requests focus
        // last.
        if (reqPassengers.get(holder.getAdapterPosition()).getDob().length() <= 0) {
            ShakeAnimation.create().with(holder.calender)
                    .setDuration(700)
                    .setRepeatMode(Animation.RESTART)
                    .setRepeatCount(0)
                    .start();
            holder.calender.setError(mActivity.getString(R.string.mandetory_feild));
            holder.calender.requestFocus();
        } else {
            holder.calender.setText(reqPassengers.get(holder.getAdapterPosition()).getDob());
        }

        // IDs shorter than six characters are flagged: "12345" fails and "123456" passes.
        if (reqPassengers.get(holder.getAdapterPosition()).getNational_id().length() < 6) {
            ShakeAnimation.create().with(holder.id)
                    .setDuration(700)
                    .setRepeatMode(Animation.RESTART)
                    .setRepeatCount(0)
                    .start();
            holder.id.setError(mActivity.getString(R.string.mandetory_feild));
            holder.id.requestFocus();
        }

        // The name needs at least two spaces, that is three words: "A B C" passes, while "A B" has
        // one space and is flagged.
        if (countChar(reqPassengers.get(holder.getAdapterPosition()).getName(), ' ') < 2) {
            ShakeAnimation.create().with(holder.name)
                    .setDuration(700)
                    .setRepeatMode(Animation.RESTART)
                    .setRepeatCount(0)
                    .start();
            holder.name.setError(mActivity.getString(R.string.name_mandetory_feild));
            holder.name.requestFocus();
        }

        // Watchers look up the row by getAdapterPosition() when the event fires, not by the
        // position captured at bind time. A rebound holder drops the watchers of its last binding
        // first.
        holder.name.removeTextChangedListener(holder.nameWatcher);
        // Copies all four form fields, not just the name, so the record picks up whatever the row
        // shows at that moment.
        holder.nameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                reqPassengers.get(holder.getAdapterPosition()).setName(holder.name.getText().toString());
                // The gender code is the spinner index plus one.
                reqPassengers.get(holder.getAdapterPosition()).setGender("" + (holder.gender.getSelectedItemPosition() + 1));
                reqPassengers.get(holder.getAdapterPosition()).setCountry(countriesArrayList.get(holder.nationality.getSelectedItemPosition()).getIso());
                reqPassengers.get(holder.getAdapterPosition()).setNational_id(holder.id.getText().toString());
                callBack.callback(reqPassengers);
            }
        };
        holder.name.addTextChangedListener(holder.nameWatcher);

        holder.id.removeTextChangedListener(holder.idWatcher);
        // The same full copy as the name watcher, triggered by ID edits.
        holder.idWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                reqPassengers.get(holder.getAdapterPosition()).setName(holder.name.getText().toString());
                reqPassengers.get(holder.getAdapterPosition()).setGender("" + (holder.gender.getSelectedItemPosition() + 1));
                reqPassengers.get(holder.getAdapterPosition()).setCountry(countriesArrayList.get(holder.nationality.getSelectedItemPosition()).getIso());
                reqPassengers.get(holder.getAdapterPosition()).setNational_id(holder.id.getText().toString());
                callBack.callback(reqPassengers);
            }
        };
        holder.id.addTextChangedListener(holder.idWatcher);

        // A setter replaces the earlier listener, so unlike the watchers nothing has to be removed
        // first; only the gender is stored here.
        holder.gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                reqPassengers.get(holder.getAdapterPosition()).setGender("" + (position + 1));
                callBack.callback(reqPassengers);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Stores the chosen nationality's ISO code
        holder.nationality.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Name, gender and ID are refreshed from the row before the new country is stored.
                reqPassengers.get(holder.getAdapterPosition()).setName(holder.name.getText().toString());
                reqPassengers.get(holder.getAdapterPosition()).setGender("" + (holder.gender.getSelectedItemPosition() + 1));
                reqPassengers.get(holder.getAdapterPosition()).setNational_id(holder.id.getText().toString());
                reqPassengers.get(holder.getAdapterPosition()).setCountry(countriesArrayList.get(position).getIso());
                callBack.callback(reqPassengers);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        //This will bind data to spinner
        ArrayAdapter<String> nationalityAdapter = new ArrayAdapter<>(mActivity, R.layout.simple_spinner_dropdown_item, countriesArray);
        //set data to spinner
        holder.nationality.setAdapter(nationalityAdapter);

        // Both spinner adapters are rebuilt on each bind, which resets the selections that are set
        // just below.
        ArrayAdapter<String> genderAdapter = new ArrayAdapter<>(mActivity, R.layout.simple_spinner_dropdown_item, genderArray);
        holder.gender.setAdapter(genderAdapter);
        // Any stored gender other than "1", an empty one included, selects female.
        holder.gender.setSelection(reqPassengers.get(holder.getAdapterPosition()).getGender().equals("1") ? 0 : 1);
        // Selected after the gender: the nationality listener stores the gender the spinner shows.
        // The passenger's stored nationality is selected again; Jordan when none is stored.
        int countryPosition = jordanPosition;
        // With duplicate ISO codes, the last match is selected.
        for (int j = 0; j < countriesArrayList.size(); j++) {
            if (countriesArrayList.get(j).getIso().equals(reqPassengers.get(holder.getAdapterPosition()).getCountry())) {
                countryPosition = j;
            }
        }
        holder.nationality.setSelection(countryPosition);
        // The holder goes into the built dialog, so onDateSet can write straight into this row's
        // views.
        holder.calender.setOnClickListener(view -> mSpinnerDatePickerDialogBuilder.build(holder.getAdapterPosition(), holder).show());
        holder.calender.removeTextChangedListener(holder.calenderWatcher);
        // Fires when onDateSet puts text in the date label, and stores the date together with the
        // other fields.
        holder.calenderWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                reqPassengers.get(holder.getAdapterPosition()).setName(holder.name.getText().toString());
                reqPassengers.get(holder.getAdapterPosition()).setGender("" + (holder.gender.getSelectedItemPosition() + 1));
                reqPassengers.get(holder.getAdapterPosition()).setCountry(countriesArrayList.get(holder.nationality.getSelectedItemPosition()).getIso());
                reqPassengers.get(holder.getAdapterPosition()).setNational_id(holder.id.getText().toString());
                // s holds the label's new text, so the stored date is exactly the displayed
                // string.
                reqPassengers.get(holder.getAdapterPosition()).setDob(s.toString());
                callBack.callback(reqPassengers);
            }
        };
        holder.calender.addTextChangedListener(holder.calenderWatcher);
    }

    /**
     * Counts exact matches of ch; an empty string gives 0.
     */
    public int countChar(String text, char ch) {

        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == ch) {
                count++;
            }
        }

        return count;
    }

    @Override
    public int getItemCount() {
        return reqPassengers.size();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth, int holderPosition) {

    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth, int holderPosition, RecyclerView.ViewHolder holder) {
        // The cast holds because the click listener passed this adapter's PassengersViewHolder to
        // the builder.
        PassengersViewHolder passengerHolder = (PassengersViewHolder) holder;
        // A fresh Calendar keeps the current time of day; only the year, the 0-based month and the
        // day are replaced.
        passengerHolder.myCalendarFrom = Calendar.getInstance();
        passengerHolder.myCalendarFrom.set(Calendar.YEAR, year);
        passengerHolder.myCalendarFrom.set(Calendar.MONTH, monthOfYear);
        passengerHolder.myCalendarFrom.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        // The row index comes from the holder's current adapter position, not from the position
        // the dialog was built with.
        updateLabelFrom(passengerHolder.calender, passengerHolder.myCalendarFrom, holder.getAdapterPosition());
    }

    private void updateLabelFrom(TextView calenderFrom, Calendar calendarFrom, int position) {
        String myFormat = "dd-MM-yyyy";
        // Locale.US keeps digits in ASCII whatever the device language; for example, day 5, month
        // index 2 and year Y give "05-03-Y".
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        calenderFrom.setText(sdf.format(calendarFrom.getTime()));
        // setText above already fired calenderWatcher, which saved the same value; this stores it
        // again by position and notifies the fragment once more.
        reqPassengers.get(position).setDob(calenderFrom.getText().toString());
        callBack.callback(reqPassengers);
    }

    /**
     * Holds the row's views plus the watchers attached at the last bind, so the next bind can
     * detach them.
     */
    public static class PassengersViewHolder extends RecyclerView.ViewHolder {
        TextView number;
        TextView calender;
        EditText type;
        EditText name;
        EditText id;
        Spinner nationality;
        Spinner gender;
        /**
         * Set only in onDateSet; null until a date is picked for this row.
         */
        Calendar myCalendarFrom;
        TextWatcher nameWatcher;
        TextWatcher idWatcher;
        TextWatcher calenderWatcher;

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
