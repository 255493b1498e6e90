/*
 * Wraps a DatePicker in an AlertDialog. The dialog is its own OK listener, while Cancel has no
 * listener and only closes it. With showTitle, the picker's change hook rewrites the title as a
 * long-format date after every spinner change.
 */
package ac.transportation.jett.utilities.CustomDatePicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;

/**
 * Shows a DatePicker with OK and Cancel. OK hands the spinners' date to the listener together
 * with the tag, and with the holder when the dialog was built with one.
 */
public class DatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    private final DatePicker mDatePicker;
    private final OnDateSetListener mCallBack;
    private final int mTag;
    private final RecyclerView.ViewHolder mHolder;

    DatePickerDialog(Context context, DatePicker datePicker, OnDateSetListener callBack, int tag,
                     RecyclerView.ViewHolder holder, boolean showTitle) {
        super(context);
        mDatePicker = datePicker;
        mCallBack = callBack;
        mTag = tag;
        mHolder = holder;
        setView(datePicker);
        setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), (OnClickListener) null);
        if (showTitle) {
            datePicker.setOnDateChanged(this::updateTitle);
            updateTitle();
        }
    }

    private void updateTitle() {
        // The title reads the clamped mDate, which matches the spinners because setDate sets them
        // from it; with the day spinner hidden, the title still shows a day.
        setTitle(DateFormat.getDateInstance(DateFormat.LONG).format(mDatePicker.getDate().getTime()));
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int year = mDatePicker.getYear();
        int month = mDatePicker.getMonth();
        int day = mDatePicker.getDayOfMonth();
        // Without a holder the five-argument overload is called, so an implementer must supply
        // both overloads; a listener must have been set before OK is pressed.
        if (mHolder == null) {
            mCallBack.onDateSet(mDatePicker, year, month, day, mTag);
        } else {
            mCallBack.onDateSet(mDatePicker, year, month, day, mTag, mHolder);
        }
    }

    public interface OnDateSetListener {

        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth, int tag);

        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth, int tag, RecyclerView.ViewHolder holder);
    }
}
