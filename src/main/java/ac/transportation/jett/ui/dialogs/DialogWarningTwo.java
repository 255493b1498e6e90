/*
 * Shows a one-button warning dialog with a message, and when OK is tapped it closes itself and
 * navigates to a screen chosen by an integer type code. The constructors only store the message,
 * type, cancel setting and an optional amount. The views are built later in onCreate, which wires
 * the OK button to handleBtnOk and adds a cancel listener. Navigation goes through FragmentCaller,
 * which either clears to a fragment or adds one with a bundle. Type 903 also navigates when the
 * dialog is cancelled, reusing the same QR-code route as its OK branch.
 */
package ac.transportation.jett.ui.dialogs;

import ac.transportation.jett.R;
import ac.transportation.jett.ui.fragments.BookTripFragment;
import ac.transportation.jett.ui.fragments.BookTripRouteFragment;
import ac.transportation.jett.ui.fragments.HomeFragment;
import ac.transportation.jett.ui.fragments.JettCardFragment;
import ac.transportation.jett.ui.fragments.LoginFragment;
import ac.transportation.jett.ui.fragments.PersonalInformationFragment;
import ac.transportation.jett.ui.fragments.ResetPasswordFragment;
import ac.transportation.jett.ui.fragments.TicketsInfoFragment;
import ac.transportation.jett.ui.fragments.TicketsInfoQRCodeFragment;
import ac.transportation.jett.ui.program.fragments.ProgramTicketsInfoFragment;
import ac.transportation.jett.utilities.FragmentCaller;
import ac.transportation.jett.utilities.MyApp;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Objects;

public class DialogWarningTwo extends Dialog {
    /**
     * The default 0 matches no case in handleBtnOk, so with the first constructor OK only
     * dismisses.
     */
    private int type = 0;
    /**
     * Only the fourth constructor sets this, so by default an outside touch does not close the
     * dialog.
     */
    private boolean isCancelable = false;
    private String errString;
    private AppCompatActivity mActivity;
    MyApp mMyApp;
    /**
     * Only the amount constructor sets this, and only type 901 reads it, as "TOTAL_PRICE"; with
     * other constructors it stays null.
     */
    private String amount;

    public DialogWarningTwo(AppCompatActivity parent, String err) {
        super(parent);
        this.errString = err;
        this.mActivity = parent;
    }

    public DialogWarningTwo(AppCompatActivity parent, String err, int type) {
        super(parent);
        this.errString = err;
        this.type = type;
        this.mActivity = parent;
    }

    public DialogWarningTwo(AppCompatActivity parent, String err, int type, String amount) {
        super(parent);
        this.errString = err;
        this.type = type;
        this.mActivity = parent;
        this.amount = amount;
    }

    public DialogWarningTwo(AppCompatActivity parent, String err, int type, boolean isCancelable) {
        super(parent);
        this.errString = err;
        this.type = type;
        this.isCancelable = isCancelable;
        this.mActivity = parent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_waring);
        // The isCancelable flag decides whether a touch outside the dialog cancels it, which
        // triggers the cancel listener below.
        setCanceledOnTouchOutside(isCancelable);
        TextView txt = findViewById(R.id.txt_warning);
        txt.setText(errString);
        TextView btn = findViewById(R.id.btnokWarning);
        btn.setOnClickListener(v -> {
            handleBtnOk();
        });
        // Cancelling skips handleBtnOk, so no other type navigates on this path.
        setOnCancelListener(dialogInterface -> {
            if (type == 903) {
                call_tickets_info_qr_code();
            }
        });
    }


    // The dialog type decides where the OK button navigates to
    private void handleBtnOk() {
        Bundle bundle = new Bundle();
        // The dialog is dismissed before any navigation. The shared bundle is filled only by types
        // 901 and 904, and 706 passes it on empty.
        dismiss();
        switch (type) {
            case 901:
                bundle.putString("TOTAL_PRICE", amount);
                new FragmentCaller().fragmentAdderWithBundle(mActivity, new LoginFragment(), bundle);
                break;
            case 907:
            // Types 907 and 8066 share this branch.
            case 8066:
                new FragmentCaller().callRemoveAllThenReplace(mActivity, new HomeFragment());
                break;
            case 902:
                // Types 902, 903, 905 and 706 follow the same order: clear to home, then add the
                // detail fragment on top of it.
                new FragmentCaller().callRemoveAllThenReplace(mActivity, new HomeFragment());
                new FragmentCaller().fragmentAdderWithBundle(mActivity, new TicketsInfoFragment(), new Bundle());
                break;
            case 903:
                new FragmentCaller().callRemoveAllThenReplace(mActivity, new HomeFragment());
                // This branch passes a null bundle, while 902 and 905 pass an empty Bundle.
                new FragmentCaller().fragmentAdderWithBundle(mActivity, new TicketsInfoQRCodeFragment(), null);
                break;
            case 905:
                new FragmentCaller().callRemoveAllThenReplace(mActivity, new HomeFragment());
                new FragmentCaller().fragmentAdderWithBundle(mActivity, new ProgramTicketsInfoFragment(), new Bundle());
                break;
            case 10:
                // Type 10 makes no fragment call and hands off to the activity's back handling.
                mActivity.onBackPressed();
                break;
            case 702:
                new FragmentCaller().callRemoveAllThenReplace(mActivity, new ResetPasswordFragment());
                break;
            case 706:
                new FragmentCaller().callRemoveAllThenReplace(mActivity, new HomeFragment());
                new FragmentCaller().fragmentAdderWithBundle(mActivity, new JettCardFragment(), bundle);
                break;
            case 904:
                bundle.putBoolean("is_round_trip", true);
                new FragmentCaller().fragmentAdderWithBundle(mActivity, new BookTripRouteFragment(), bundle);
                break;
            case 703:
                new FragmentCaller().callRemoveAllThenReplace(mActivity, new LoginFragment());
                break;
            case 9000:
                Bundle counterBundle = new Bundle();
                // The three static counters from BookTripFragment are joined with "@"; for
                // example, 2 adults, 1 child and 0 chairs gives "2@1@0".
                counterBundle.putString("adult_child_chair_book_trip", BookTripFragment.adultCounter + "@" + BookTripFragment.childCounter + "@" + BookTripFragment.chairCounter);
                new FragmentCaller().fragmentAdderWithBundle(mActivity, new PersonalInformationFragment(), counterBundle);
                break;
        }
    }

    /**
     * These are the same two steps as the 903 OK branch, used by the cancel listener.
     */
    private void call_tickets_info_qr_code() {
        new FragmentCaller().callRemoveAllThenReplace(mActivity, new HomeFragment());
        new FragmentCaller().fragmentAdderWithBundle(mActivity, new TicketsInfoQRCodeFragment(), null);
    }
}
