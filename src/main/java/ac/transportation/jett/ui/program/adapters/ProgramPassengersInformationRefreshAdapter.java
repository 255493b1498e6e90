/*
 * Binds a list of passenger records to editable form rows, one row per passenger. Each row shows
 * the passenger's number, type, name, national id, date of birth, nationality and gender. The
 * constructor prepares a shared date picker and the nationality labels. onBindViewHolder fills a
 * row, flags empty or short stored fields, and attaches listeners that copy the row's views back
 * into the passenger at the row's current adapter position. After every such write the whole list
 * goes to the fragment through callBack. A date chosen in the picker comes back through onDateSet,
 * which formats it into the row's date label and stores it.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Implements the date-set listener so that the single picker built in the constructor reports back
 * here, together with the row's holder.
 */
public class ProgramPassengersInformationRefreshAdapter extends RecyclerView.Adapter<ProgramPassengersInformationRefreshAdapter.PassengersViewHolder> implements DatePickerDialog.OnDateSetListener{

    private Context mActivity;
    /**
     * One builder serves every row; each click on a date label builds a new dialog from it with
     * that row's position and holder.
     */
    private SpinnerDatePickerDialogBuilder mSpinnerDatePickerDialogBuilder;
    private ProgramPersonalInformationFragment callBack;

    /**
     * Rows write into these objects in place, and callBack receives this same list object.
     */
    private ArrayList<ReqPassengers> reqPassengers;
    private ArrayList<Countries> countriesArrayList;
    /**
     * Display names in the same order as countriesArrayList, so a spinner position can be used
     * directly as an index into countriesArrayList to get the iso code.
     */
    private String [] countriesArray;
    /**
     * Index 0 is male and index 1 is female; stored gender codes are these indexes plus one.
     */
    private String [] genderArray;
    /**
     * The nationality fallback. It stays 0 when no country has the iso JO.
     */
    private int jordanPosition = 0;

    public static class PassengersViewHolder extends RecyclerView.ViewHolder{

        //passenger information
        TextView number;
        TextView calender;
        EditText type;
        EditText name;
        EditText id;
        Spinner nationality;
        Spinner gender;

        //for calender
        Calendar myCalendarFrom;

        PassengersViewHolder(View v) {
            super(v);

            //passenger information
            number = v.findViewById(R.id.item_list_personal_information_number);
            calender = v.findViewById(R.id.item_list_personal_information_calender);
            type = v.findViewById(R.id.item_list_personal_information_type);
            name = v.findViewById(R.id.item_list_personal_information_name);
            id = v.findViewById(R.id.item_list_personal_information_id);
            nationality = v.findViewById(R.id.item_list_personal_information_nationality);
            gender = v.findViewById(R.id.item_list_personal_information_gender);

        }

    }

    public ProgramPassengersInformationRefreshAdapter(Context mActivity, ArrayList<ReqPassengers> reqPassengers, ArrayList<Countries> countriesArrayList, ProgramPersonalInformationFragment callBack) {
        //calender dialog
        this.mActivity = mActivity;
        // The picker opens sixteen years before today on the same month and day, and cannot go
        // past today or before the start of 1900.
        Calendar calendar = Calendar.getInstance();
        mSpinnerDatePickerDialogBuilder = new SpinnerDatePickerDialogBuilder()
                .context(mActivity)
                .spinnerTheme(R.style.NumbePickerStyle)
                .callback(this)
                .showTitle(true)
                .showDaySpinner(true)
                .defaultDate(calendar.get(Calendar.YEAR)-16, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
                .maxDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
                .minDate(1900, Calendar.JANUARY, 1);

        this.callBack = callBack;
        this.reqPassengers = reqPassengers;
        this.countriesArrayList = countriesArrayList;

        this.countriesArray = new String[countriesArrayList.size()];
        this.genderArray = new String[]{mActivity.getString(R.string.male),mActivity.getString(R.string.female)};


        // Fills the labels and finds the JO index in one pass; if JO appeared twice, the later
        // index would win.
        for (int i = 0; i< countriesArrayList.size(); i++){

            if (countriesArrayList.get(i).getIso().equals("JO")) {
                jordanPosition = i;
            }

            // The app language is read again for every country. Arabic uses the Arabic name, and
            // any other language uses the English one.
            if (new PrefManager().getAppLanguage(mActivity).equals(Constants.AR)) {
                countriesArray[i] = countriesArrayList.get(i).getNicename_ar();
            }else {
                countriesArray[i] = countriesArrayList.get(i).getNicename_en();

            }
        }

    }

    /**
     * viewType is ignored here; every row inflates the same layout.
     */
    @NonNull
    @Override
    public ProgramPassengersInformationRefreshAdapter.PassengersViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_personal_information, parent, false);
        return new ProgramPassengersInformationRefreshAdapter.PassengersViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final PassengersViewHolder holder, int position) {

        // The heading is one-based, so position 0 reads as passenger 1.
        holder.number.setText(mActivity.getString(R.string.personal_information_with_no, "" + (position + 1)));

        // Values are read through getAdapterPosition, the holder's current position, instead of
        // the bind argument.
        holder.type.setText(reqPassengers.get(holder.getAdapterPosition()).getType());
        holder.name.setText(reqPassengers.get(holder.getAdapterPosition()).getName());
        holder.id.setText(reqPassengers.get(holder.getAdapterPosition()).getNational_id());

        // Only an empty stored date is flagged; its format is not checked.
        if (reqPassengers.get(holder.getAdapterPosition()).getDob().length() > 0) {
            holder.calender.setText(reqPassengers.get(holder.getAdapterPosition()).getDob());
        }else {
            ShakeAnimation.create().with(holder.calender).setDuration(700).setRepeatMode(Animation.RESTART).setRepeatCount(0).start();
            holder.calender.setError(mActivity.getString(R.string.mandetory_feild));
            holder.calender.requestFocus();
        }

        // A stored id shorter than 6 characters is flagged, so 12345 fails and 123456 passes. Each
        // failing check calls requestFocus, so when several checks fail, focus ends on the last
        // one in the order date, id, name.
        if (reqPassengers.get(holder.getAdapterPosition()).getNational_id().length() < 6){
            ShakeAnimation.create().with(holder.id).setDuration(700).setRepeatMode(Animation.RESTART).setRepeatCount(0).start();
            holder.id.setError(mActivity.getString(R.string.mandetory_feild));
            holder.id.requestFocus();
        }

        // A name of 0 or 1 characters is flagged. These checks run only at bind time and on the
        // stored values, not while the user types.
        if (reqPassengers.get(holder.getAdapterPosition()).getName().length() < 2){
            ShakeAnimation.create().with(holder.name).setDuration(700).setRepeatMode(Animation.RESTART).setRepeatCount(0).start();
            holder.name.setError(mActivity.getString(R.string.mandetory_feild));
            holder.name.requestFocus();
        }


        // Each text watcher rereads name, gender and id from the views, not just the field that
        // changed. Gender is stored as the spinner index plus one, "1" or "2". This watcher also
        // writes the country the nationality spinner shows.
        holder.name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // getAdapterPosition is evaluated when the text changes, so the write lands on the
                // passenger the row shows at that moment.
                reqPassengers.get(holder.getAdapterPosition()).setName(holder.name.getText().toString());
                reqPassengers.get(holder.getAdapterPosition()).setGender(holder.gender.getSelectedItemPosition()+1 +"");
                // The selected spinner index goes straight into countriesArrayList, which works
                // because countriesArray has the same order.
                reqPassengers.get(holder.getAdapterPosition()).setCountry(countriesArrayList.get(holder.nationality.getSelectedItemPosition()).getIso());
                reqPassengers.get(holder.getAdapterPosition()).setNational_id(holder.id.getText().toString());


                // callBack gets the adapter's own list after the update.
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

            @Override
            public void afterTextChanged(Editable s) {
                reqPassengers.get(holder.getAdapterPosition()).setName(holder.name.getText().toString());
                reqPassengers.get(holder.getAdapterPosition()).setGender(holder.gender.getSelectedItemPosition()+1 +"");
                reqPassengers.get(holder.getAdapterPosition()).setCountry(countriesArrayList.get(holder.nationality.getSelectedItemPosition()).getIso());
                reqPassengers.get(holder.getAdapterPosition()).setNational_id(holder.id.getText().toString());


                callBack.callback(reqPassengers);
            }
        });



        holder.gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Unlike the text watchers, this listener writes only the gender.
                reqPassengers.get(holder.getAdapterPosition()).setGender(position+1+"");
                callBack.callback(reqPassengers);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        holder.nationality.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                reqPassengers.get(holder.getAdapterPosition()).setName(holder.name.getText().toString());
                reqPassengers.get(holder.getAdapterPosition()).setGender(holder.gender.getSelectedItemPosition()+1 +"");
                reqPassengers.get(holder.getAdapterPosition()).setNational_id(holder.id.getText().toString());
                // The country comes from the position passed to this listener, not from
                // getSelectedItemPosition.
                reqPassengers.get(holder.getAdapterPosition()).setCountry(countriesArrayList.get(position).getIso());
                callBack.callback(reqPassengers);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        //nationality
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(mActivity, R.layout.simple_spinner_dropdown_item, countriesArray);
        // Both spinners get a fresh ArrayAdapter on every bind, built over the shared label
        // arrays.
        holder.nationality.setAdapter(spinnerAdapter);


        //gender
        spinnerAdapter = new ArrayAdapter<>(mActivity, R.layout.simple_spinner_dropdown_item, genderArray);
        holder.gender.setAdapter(spinnerAdapter);
        // Any stored gender other than "1", including an empty one, is shown as female.
        if (reqPassengers.get(holder.getAdapterPosition()).getGender().equals("1")) {
            holder.gender.setSelection(0);
        } else {
            holder.gender.setSelection(1);
        }

        // On every bind the nationality spinner starts at the passenger's stored country, or at
        // jordanPosition when none is stored. It is selected after the gender, whose shown value
        // its listener stores.
        int countryPosition = jordanPosition;
        for (int i = 0; i < countriesArrayList.size(); i++) {
            if (countriesArrayList.get(i).getIso().equals(reqPassengers.get(holder.getAdapterPosition()).getCountry())) {
                countryPosition = i;
            }
        }
        holder.nationality.setSelection(countryPosition);


        //date of birth
        holder.calender.setOnClickListener(v -> mSpinnerDatePickerDialogBuilder.build(holder.getAdapterPosition(),holder).show());


        // Runs on every setText of the date label, including the one during bind and the one in
        // updateLabelFrom. It stores the label text as the date, along with the other fields.
        holder.calender.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                reqPassengers.get(holder.getAdapterPosition()).setName(holder.name.getText().toString());
                reqPassengers.get(holder.getAdapterPosition()).setGender(holder.gender.getSelectedItemPosition()+1 +"");
                reqPassengers.get(holder.getAdapterPosition()).setCountry(countriesArrayList.get(holder.nationality.getSelectedItemPosition()).getIso());
                reqPassengers.get(holder.getAdapterPosition()).setNational_id(holder.id.getText().toString());
                reqPassengers.get(holder.getAdapterPosition()).setDob(s.toString());


                callBack.callback(reqPassengers);
            }
        });
    }

    @Override
    public int getItemCount() {
        return reqPassengers.size();
    }

    /**
     * monthOfYear is zero-based like Calendar.MONTH, so it is set unchanged. The passenger index
     * comes from the holder's current adapter position, not from index.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth, int index, RecyclerView.ViewHolder holder) {
        final PassengersViewHolder passengersHolder = (PassengersViewHolder) holder;
        passengersHolder.myCalendarFrom = Calendar.getInstance();
        passengersHolder.myCalendarFrom.set(Calendar.YEAR, year);
        passengersHolder.myCalendarFrom.set(Calendar.MONTH, monthOfYear);
        passengersHolder.myCalendarFrom.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        updateLabelFrom(passengersHolder.calender,passengersHolder.myCalendarFrom, holder.getAdapterPosition());

    }

    /**
     * Does nothing; only the overload that carries a holder updates a row.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth, int index) {

    }

    /**
     * method to update calender from
     */
    private void updateLabelFrom(TextView textView, Calendar date, int id) {
        // The format is day-month-year with dashes, so day 5 of month index 0 prints as 05-01
        // followed by the four-digit year. Locale.US keeps the format the same whatever the device
        // locale. Setting the text runs the date watcher first; then the date is stored again here
        // and callBack runs a second time.
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        textView.setText(sdf.format(date.getTime()));
        reqPassengers.get(id).setDob(textView.getText().toString());
        callBack.callback(reqPassengers);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so RecyclerView only reuses a holder for an item at that
     * same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
