/*
 * Holds the dialog settings in fields with defaults, each setter returning the builder for
 * chaining. build wraps the context in the spinner theme for the picker only, and the dialog
 * itself uses the plain context. The picker and the remaining settings then go to a new
 * DatePickerDialog.
 */
package ac.transportation.jett.utilities.CustomDatePicker;

import android.content.Context;
import android.view.ContextThemeWrapper;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Collects the settings of a spinner date dialog; every build makes a new dialog that opens at
 * the default date. Months are zero-based, as in Calendar.
 */
public class SpinnerDatePickerDialogBuilder {

    private Context context;
    private int spinnerTheme;
    private DatePickerDialog.OnDateSetListener callBack;
    private boolean showTitle = true;
    private boolean showDaySpinner = true;
    /**
     * Months are zero-based, so the default date is 1 January 1980.
     */
    private Calendar defaultDate = new GregorianCalendar(1980, 0, 1);
    private Calendar minDate = new GregorianCalendar(1900, 0, 1);
    /**
     * A maximum of 2100-01-01 means the year 2100 allows only 1 January.
     */
    private Calendar maxDate = new GregorianCalendar(2100, 0, 1);

    public SpinnerDatePickerDialogBuilder context(Context context) {
        this.context = context;
        return this;
    }

    public SpinnerDatePickerDialogBuilder spinnerTheme(int spinnerTheme) {
        this.spinnerTheme = spinnerTheme;
        return this;
    }

    public SpinnerDatePickerDialogBuilder callback(DatePickerDialog.OnDateSetListener callBack) {
        this.callBack = callBack;
        return this;
    }

    public SpinnerDatePickerDialogBuilder showTitle(boolean showTitle) {
        this.showTitle = showTitle;
        return this;
    }

    public SpinnerDatePickerDialogBuilder showDaySpinner(boolean showDaySpinner) {
        this.showDaySpinner = showDaySpinner;
        return this;
    }

    public SpinnerDatePickerDialogBuilder defaultDate(int year, int monthOfYear, int dayOfMonth) {
        // Each setter replaces its Calendar instead of changing it, so dialogs already built keep
        // the Calendars they were given.
        defaultDate = new GregorianCalendar(year, monthOfYear, dayOfMonth);
        return this;
    }

    public SpinnerDatePickerDialogBuilder minDate(int year, int monthOfYear, int dayOfMonth) {
        minDate = new GregorianCalendar(year, monthOfYear, dayOfMonth);
        return this;
    }

    public SpinnerDatePickerDialogBuilder maxDate(int year, int monthOfYear, int dayOfMonth) {
        maxDate = new GregorianCalendar(year, monthOfYear, dayOfMonth);
        return this;
    }

    public DatePickerDialog build(int tag) {
        // A null holder makes OK call the five-argument onDateSet.
        return build(tag, null);
    }

    public DatePickerDialog build(int tag, RecyclerView.ViewHolder holder) {
        // context must be set before build; when no spinnerTheme was set, the wrapper gets theme
        // 0.
        DatePicker datePicker = new DatePicker(new ContextThemeWrapper(context, spinnerTheme),
                defaultDate, minDate, maxDate, showDaySpinner);
        return new DatePickerDialog(context, datePicker, callBack, tag, holder, showTitle);
    }
}
