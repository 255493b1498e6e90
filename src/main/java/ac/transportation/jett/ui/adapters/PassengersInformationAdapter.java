/*
 * Builds one information form per ReqPassengers entry and keeps the shared reqPassengers list in
 * step with it: each edit writes the row's fields into the passenger at the holder's current
 * adapter position, then passes the whole list to PersonalInformationFragment.callback. The
 * constructor prepares a single date-of-birth picker builder reused by every row, the two gender
 * labels and the country names in the app language, and notes the index of the country whose ISO
 * is "JO" as the default nationality. Picked dates return through onDateSet with the row position
 * and holder, and updateLabelFrom writes them into the row and the passenger's dob. Row 0 is
 * prefilled from the stored user profile when one exists.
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

public class PassengersInformationAdapter extends RecyclerView.Adapter<PassengersInformationAdapter.PassengersViewHolder> implements DatePickerDialog.OnDateSetListener {
    private Context mActivity;
    /**
     * Country names in the same order as countriesArrayList, so a nationality spinner index i maps
     * back to countriesArrayList.get(i).getIso().
     */
    private String[] countriesArray;
    /**
     * Index 0 is male and 1 female; gender is stored as index plus one as a string, so "1" is male
     * and "2" is female, matching the profile check in onBindViewHolder.
     */
    private String[] genderArray;
    private ArrayList<Countries> countriesArrayList;
    private ArrayList<ReqPassengers> reqPassengers;
    private PersonalInformationFragment callBack;
    /**
     * Stays 0 when no country has ISO "JO"; with several matches the last one wins.
     */
    private int jordanPosition=0;

    public PassengersInformationAdapter(Context mActivity, ArrayList<ReqPassengers> reqPassengers, ArrayList<Countries> countriesArrayList, PersonalInformationFragment callBack) {
        this.mActivity = mActivity;
        final Calendar today = Calendar.getInstance();
        // One builder serves all rows; each calendar click calls build with that row's position
        // and holder. The default date is today minus 16 years and the latest date is today. Month
        // arguments follow Calendar's 0-based months, since Calendar.MONTH is passed straight
        // through, so the 0 in minDate is January.
        mSpinnerDatePickerDialogBuilder = new SpinnerDatePickerDialogBuilder()
                .context(mActivity)
                .spinnerTheme(R.style.NumbePickerStyle)
                .callback(this)
                .showTitle(true)
                .showDaySpinner(true)
                .defaultDate(today.get(Calendar.YEAR) - 16, today.get(Calendar.MONTH), today.get(Calendar.DATE))
                .maxDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE))
                .minDate(1900, 0, 1);
        this.callBack = callBack;
        this.reqPassengers = reqPassengers;
        this.countriesArrayList = countriesArrayList;
        countriesArray = new String[countriesArrayList.size()];
        genderArray = new String[]{mActivity.getString(R.string.male), mActivity.getString(R.string.female)};
        // One pass over the countries both fills the display names and finds the default
        // nationality.
        for (int i = 0; i < countriesArrayList.size(); i++) {

            if (countriesArrayList.get(i).getIso().equals("JO")) {
                jordanPosition = i;
            }

            // Names come in the app language: Arabic when the stored language equals Constants.AR,
            // English otherwise.
            if (new PrefManager().getAppLanguage(mActivity).equals(Constants.AR)) {
                countriesArray[i] = countriesArrayList.get(i).getNicename_ar();
            } else {
                countriesArray[i] = countriesArrayList.get(i).getNicename_en();
            }

        }
    }

    /**
     * Assigned in the constructor even though it is declared below it; it has no initializer, so
     * the constructor's value stands.
     */
    private SpinnerDatePickerDialogBuilder mSpinnerDatePickerDialogBuilder;

    @NonNull
    @Override
    public PassengersViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_personal_information, parent, false);
        return new PassengersViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PassengersViewHolder holder, int position) {
        // Rows are numbered from 1 in the heading: position 0 shows 1.
        holder.number.setText(mActivity.getString(R.string.personal_information_with_no, "" + (position + 1)));
        // Types "adult" and "disabled" get their own labels; any other type value is shown as
        // child.
        if (reqPassengers.get(holder.getAdapterPosition()).getType().equals("adult")) {
            holder.type.setText(mActivity.getString(R.string.adult));
        } else if (reqPassengers.get(holder.getAdapterPosition()).getType().equals("disabled")) {
            holder.type.setText(mActivity.getString(R.string.disabled));
        } else {
            holder.type.setText(mActivity.getString(R.string.child));
        }
        // Fresh spinner adapters are made on every bind; both list their arrays in constructor
        // order, so the index mappings of genderArray and countriesArray hold.
        ArrayAdapter arrayAdapterGender = new ArrayAdapter(mActivity, R.layout.simple_spinner_dropdown_item, genderArray);
        holder.gender.setAdapter(arrayAdapterGender);

        ArrayAdapter arrayAdapter = new ArrayAdapter(mActivity, R.layout.simple_spinner_dropdown_item, countriesArray);
        holder.nationality.setAdapter(arrayAdapter);

        holder.calender.setOnClickListener(v -> {
            // build gets the row's adapter position at click time and the holder; they come back
            // as dialogTag and holder in onDateSet.
            mSpinnerDatePickerDialogBuilder.build(holder.getAdapterPosition(),holder).show();
        });

        // Prefill applies only to row 0 and only when a user with a profile is stored. The name
        // joins first, middle and last with single spaces; name, national id and birth date go
        // straight into passenger 0, while gender is only set on the spinner here.
        if (new PrefManager().getUser(mActivity) != null && new PrefManager().getUser(mActivity).getProfile() != null) {
            if (position == 0) {
                holder.name.setText(new PrefManager().getUser(mActivity).getProfile().getFirstName() + " " + new PrefManager().getUser(mActivity).getProfile().getMiddleName() + " " + new PrefManager().getUser(mActivity).getProfile().getLastName());
                holder.calender.setText(new PrefManager().getUser(mActivity).getProfile().getDateofbirth());
                // Profile gender "1" selects index 0 (male); any other value selects female.
                holder.gender.setSelection(new PrefManager().getUser(mActivity).getProfile().getGender().equals("1") ? 0 : 1);
                holder.id.setText(new PrefManager().getUser(mActivity).getProfile().getNationalId());
                // Writing straight to the model means passenger 0 carries the profile values even
                // if none of these fields is edited.
                reqPassengers.get(holder.getAdapterPosition()).setName(holder.name.getText().toString());
                reqPassengers.get(holder.getAdapterPosition()).setNational_id(holder.id.getText().toString());
                reqPassengers.get(holder.getAdapterPosition()).setDob(new PrefManager().getUser(mActivity).getProfile().getDateofbirth());
                callBack.callback(reqPassengers);
            }
        }

        // Each listener reads the holder's current adapter position so edits land on the right
        // passenger. A rebound holder drops the watchers of its last binding first.
        holder.name.removeTextChangedListener(holder.nameWatcher);
        // Both text watchers write the same four fields, name, gender, country and national id,
        // from the row's current widgets; date of birth is left to the date picker and the
        // calendar focus handler.
        holder.nameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                reqPassengers.get(holder.getAdapterPosition()).setName(holder.name.getText().toString());
                reqPassengers.get(holder.getAdapterPosition()).setGender((holder.gender.getSelectedItemPosition() + 1) + "");
                reqPassengers.get(holder.getAdapterPosition()).setCountry(countriesArrayList.get(holder.nationality.getSelectedItemPosition()).getIso());
                reqPassengers.get(holder.getAdapterPosition()).setNational_id(holder.id.getText().toString());
                callBack.callback(reqPassengers);
            }
        };
        holder.name.addTextChangedListener(holder.nameWatcher);

        holder.id.removeTextChangedListener(holder.idWatcher);
        holder.idWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                reqPassengers.get(holder.getAdapterPosition()).setName(holder.name.getText().toString());
                reqPassengers.get(holder.getAdapterPosition()).setGender((holder.gender.getSelectedItemPosition() + 1) + "");
                reqPassengers.get(holder.getAdapterPosition()).setCountry(countriesArrayList.get(holder.nationality.getSelectedItemPosition()).getIso());
                reqPassengers.get(holder.getAdapterPosition()).setNational_id(holder.id.getText().toString());
                callBack.callback(reqPassengers);
            }
        };
        holder.id.addTextChangedListener(holder.idWatcher);


        // Stores only the gender, as selected index plus one: index 1 gives "2".
        holder.gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                reqPassengers.get(holder.getAdapterPosition()).setGender((i+1)+"");
                callBack.callback(reqPassengers);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // On gaining focus the calendar field snapshots all five fields of the row, including
        // whatever date text it currently shows.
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

        // Uses the spinner's reported index i for the country rather than re-reading the
        // selection; date of birth is not touched here.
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
        // Every bind resets the nationality spinner to the "JO" entry, so a rebound row shows that
        // country again whatever was chosen before.
        holder.nationality.setSelection(jordanPosition);


    }


    @Override
    public int getItemCount() {
        return reqPassengers.size();
    }

    /**
     * Called by the picker built in onBindViewHolder, with dialogTag set to the row position and
     * holder set to that row's holder; monthOfYear is 0-based, as it goes straight into
     * Calendar.MONTH.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth, int dialogTag, RecyclerView.ViewHolder holder) {
        PassengersViewHolder passengerHolder = (PassengersViewHolder) holder;
        passengerHolder.myCalendarFrom = Calendar.getInstance();
        passengerHolder.myCalendarFrom.set(Calendar.YEAR, year);
        passengerHolder.myCalendarFrom.set(Calendar.MONTH, monthOfYear);
        passengerHolder.myCalendarFrom.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        updateLabelFrom(passengerHolder.calender, passengerHolder.myCalendarFrom, dialogTag);
        int id = view.findViewById(R.id.day).getId();
    }

    /**
     * This adapter handles picks through the overload above that carries the holder; this one does
     * nothing.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth, int dialogTag) {

    }

    // dialogTag is the adapter position of the passenger whose date was picked
    private void updateLabelFrom(TextView mTextView, Calendar myCalendarFrom, int dialogTag) {
        // Locale.US keeps digits and layout fixed whatever the app language: monthOfYear 4 and
        // dayOfMonth 7 format as 07-05 followed by the four-digit year.
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        mTextView.setText(sdf.format(myCalendarFrom.getTime()));
        // The dob is copied from the label text, so the model holds exactly the string shown.
        reqPassengers.get(dialogTag).setDob(mTextView.getText().toString());
        callBack.callback(reqPassengers);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so holders are not shared between positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Holds one row's widgets, the two text watchers of its last binding (kept so the next bind
     * can remove them) and the calendar of the last date picked for the row.
     */
    public class PassengersViewHolder extends RecyclerView.ViewHolder {
        TextView number;
        TextView calender;
        EditText type;
        EditText name;
        EditText id;
        Spinner gender;
        Spinner nationality;
        TextWatcher nameWatcher;
        TextWatcher idWatcher;

        Calendar myCalendarFrom;


        PassengersViewHolder(@NonNull View view) {
            super(view);
            number = view.findViewById(R.id.item_list_personal_information_number);
            calender = view.findViewById(R.id.item_list_personal_information_calender);
            type = view.findViewById(R.id.item_list_personal_information_type);
            name = view.findViewById(R.id.item_list_personal_information_name);
            id = view.findViewById(R.id.item_list_personal_information_id);
            nationality = view.findViewById(R.id.item_list_personal_information_nationality);
            gender = view.findViewById(R.id.item_list_personal_information_gender);

        }
    }
}
