/*
 * A dialog built from one OfficeLocation. onCreate shows the office name in Arabic or English
 * according to the saved app language, and each of its two buttons dismisses the dialog first,
 * then either dials the office phone through Util.callPhoneCaller or opens a Google Maps
 * directions address built from the coordinates through Util.callUrl.
 */
package ac.transportation.jett.ui.dialogs;

import ac.transportation.jett.R;
import ac.transportation.jett.models.OfficeLocation;
import ac.transportation.jett.utilities.Constants;
import ac.transportation.jett.utilities.PrefManager;
import ac.transportation.jett.utilities.Util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Objects;

/**
 * Lets the user call an office or navigate to it.
 */
public class DialogChooseOption extends Dialog {

    /**
     * Both button handlers cast this to AppCompatActivity, so constructing the dialog with any
     * other Context makes a click throw ClassCastException.
     */
    private Context mContext;
    private OfficeLocation office;

    public DialogChooseOption(Context context, OfficeLocation office) {
        super(context);
        this.mContext = context;
        this.office = office;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since Android refuses window features once content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_choose_option);
        ((TextView) findViewById(R.id.dialog_choose_option_title)).setText(
                new PrefManager().getAppLanguage(mContext).equals(Constants.AR) ? office.getOffice_name_ar() : office.getOffice_name_en());
        findViewById(R.id.dialog_choose_option_call).setOnClickListener(view -> {
            // Dismissed before handing off so the dialog is gone when the user returns from the
            // dialer.
            dismiss();
            Util.callPhoneCaller((AppCompatActivity) mContext, office.getPhone());
        });
        findViewById(R.id.dialog_choose_option_navigation).setOnClickListener(view -> {
            dismiss();
            // The coordinate strings are joined as sent: latitude "31.9" and longitude "35.9" give
            // daddr=31.9,35.9.
            Util.callUrl((AppCompatActivity) mContext,
                    "https://maps.google.com/maps?daddr=" + office.getLatitude() + "," + office.getLongitude());
        });
    }
}
