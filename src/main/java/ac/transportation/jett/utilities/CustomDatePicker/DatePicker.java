/*
 * Inflates the three spinners and keeps one Calendar, mDate, as the picked date. Any user change
 * on any spinner runs one shared listener. It reads all three values, passes them through setDate
 * to clamp the date and re-range the spinners, and then runs the optional mOnDateChanged hook. The
 * date, minimum and maximum passed in must be non-null; the bounds are only read, never changed.
 */
package ac.transportation.jett.utilities.CustomDatePicker;

import ac.transportation.jett.R;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Day, month and year spinners (R.id.day, R.id.month, R.id.year) kept within a minimum and a
 * maximum date. Months are zero-based, as in Calendar.
 */
public class DatePicker extends LinearLayout {

    private final NumberPicker mDay;
    private final NumberPicker mMonth;
    private final NumberPicker mYear;
    /**
     * DateFormatSymbols gives thirteen short month entries; only the twelve calendar months are
     * kept, indexed by the zero-based month.
     */
    private final String[] mMonthNames = Arrays.copyOf(new DateFormatSymbols().getShortMonths(), 12);
    private final Calendar mDate = Calendar.getInstance();
    private final Calendar mMinDate;
    private final Calendar mMaxDate;
    private Runnable mOnDateChanged;

    DatePicker(Context context, Calendar date, Calendar minDate, Calendar maxDate, boolean showDaySpinner) {
        super(context);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.date_picker, this);
        mDay = findViewById(R.id.day);
        mMonth = findViewById(R.id.month);
        mYear = findViewById(R.id.year);
        mMinDate = minDate;
        mMaxDate = maxDate;

        // A hidden day spinner still holds a value, so getDayOfMonth still returns a day.
        mDay.setVisibility(showDaySpinner ? VISIBLE : GONE);
        mYear.setMinValue(minDate.get(Calendar.YEAR));
        mYear.setMaxValue(maxDate.get(Calendar.YEAR));
        // The year range is fixed here, and wrapping is off, so scrolling past the last year does
        // not jump back to the first.
        mYear.setWrapSelectorWheel(false);
        NumberPicker.OnValueChangeListener onValueChange = (picker, oldVal, newVal) -> {
            // NumberPicker.setValue does not fire the change listener, so setDate setting the
            // spinners does not call this listener again.
            setDate(mYear.getValue(), mMonth.getValue(), mDay.getValue());
            if (mOnDateChanged != null) {
                mOnDateChanged.run();
            }
        };
        mDay.setOnValueChangedListener(onValueChange);
        mMonth.setOnValueChangedListener(onValueChange);
        mYear.setOnValueChangedListener(onValueChange);
        setDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
    }

    void setOnDateChanged(Runnable onDateChanged) {
        mOnDateChanged = onDateChanged;
    }

    int getYear() {
        return mYear.getValue();
    }

    int getMonth() {
        return mMonth.getValue();
    }

    int getDayOfMonth() {
        return mDay.getValue();
    }

    /**
     * This is the live Calendar, not a copy, so the caller sees later changes to it.
     */
    Calendar getDate() {
        return mDate;
    }

    /**
     * Moves to the given date (the day cut to the month's length, the date clamped between the
     * minimum and the maximum) and narrows the month and day spinners to what that year and month
     * allow.
     */
    private void setDate(int year, int month, int day) {
        mDate.clear();
        // The day is set to 1 first so that getActualMaximum measures the chosen month: (2021, 1,
        // 31) becomes February 2021, which has 28 days, so the day becomes 28.
        mDate.set(year, month, 1);
        mDate.set(Calendar.DAY_OF_MONTH, Math.min(day, mDate.getActualMaximum(Calendar.DAY_OF_MONTH)));
        // For example, with a minimum of 2024-03-15, setDate(2024, 2, 10) is raised to the 15th.
        if (mDate.before(mMinDate)) {
            mDate.setTimeInMillis(mMinDate.getTimeInMillis());
        } else if (mDate.after(mMaxDate)) {
            mDate.setTimeInMillis(mMaxDate.getTimeInMillis());
        }
        year = mDate.get(Calendar.YEAR);
        month = mDate.get(Calendar.MONTH);
        boolean minYear = year == mMinDate.get(Calendar.YEAR);
        boolean maxYear = year == mMaxDate.get(Calendar.YEAR);
        boolean minMonth = minYear && month == mMinDate.get(Calendar.MONTH);
        boolean maxMonth = maxYear && month == mMaxDate.get(Calendar.MONTH);

        int firstMonth = minYear ? mMinDate.get(Calendar.MONTH) : 0;
        int lastMonth = maxYear ? mMaxDate.get(Calendar.MONTH) : 11;
        // The names are cleared before the bounds change, so an old, shorter name list is never
        // paired with a wider range.
        mMonth.setDisplayedValues(null);
        mMonth.setMinValue(firstMonth);
        mMonth.setMaxValue(lastMonth);
        // With firstMonth 2 and lastMonth 11, the ten names from index 2 through 11 line up with
        // the ten values in the range.
        mMonth.setDisplayedValues(Arrays.copyOfRange(mMonthNames, firstMonth, lastMonth + 1));
        mDay.setMinValue(minMonth ? mMinDate.get(Calendar.DAY_OF_MONTH) : 1);
        // With the maximum at 2100-01-01, the year 2100 offers only January and only day 1.
        mDay.setMaxValue(maxMonth ? mMaxDate.get(Calendar.DAY_OF_MONTH) : mDate.getActualMaximum(Calendar.DAY_OF_MONTH));

        // The values are set after the new ranges, so they are checked against the current bounds
        // and not the old ones.
        mYear.setValue(year);
        mMonth.setValue(month);
        mDay.setValue(mDate.get(Calendar.DAY_OF_MONTH));
    }
}
