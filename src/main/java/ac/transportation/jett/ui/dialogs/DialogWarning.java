/*
 * Shows a message with an OK button, and on OK runs a follow-up step chosen by an integer type
 * passed to the constructor. The constructors differ only in which of type, amount and
 * touch-outside cancelling they set; type stays 0 and cancelling stays on when they are not given.
 * handleBtnOk dismisses the dialog first, then switches on type to change fragments through
 * FragmentCaller or to go back. A type with no case just closes the dialog, and type 903 also runs
 * its step when the dialog is cancelled.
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

public class DialogWarning extends Dialog {

    private AppCompatActivity mActivity;
    private String errString;
    MyApp mMyApp;
    /**
     * Selects the OK action in handleBtnOk. The default 0, and any value without a case, only
     * close the dialog.
     */
    private int type=0;
    /**
     * Controls only cancelling by a touch outside; Back still cancels, because setCancelable is
     * never called.
     */
    private boolean isCancelable=true;
    /**
     * Read only by type 901, which passes it on as TOTAL_PRICE; it is null when any other
     * constructor is used.
     */
    private String amount;

    public DialogWarning(AppCompatActivity activity, String message) {
        super(activity);
        this.errString = message;
        this.mActivity = activity;
    }

    public DialogWarning(AppCompatActivity activity, String message,int type) {
        super(activity);
        this.errString = message;
        this.type = type;
        this.mActivity = activity;
    }

    public DialogWarning(AppCompatActivity activity, String message,int type,String amount) {
        super(activity);
        this.errString = message;
        this.type = type;
        this.mActivity = activity;
        this.amount = amount;
    }

    public DialogWarning(AppCompatActivity activity, String message,int type,boolean isCancelable) {
        super(activity);
        this.errString = message;
        this.type = type;
        this.isCancelable=isCancelable;
        this.mActivity = activity;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_waring);
        setCanceledOnTouchOutside(isCancelable);
        TextView txt_warning = findViewById(R.id.txt_warning);
        txt_warning.setText(errString);
        TextView btnOk = findViewById(R.id.btnokWarning);
        btnOk.setOnClickListener(view -> handleBtnOk());
        // Cancelling through Back, or through a touch outside when allowed, skips handleBtnOk.
        // Only type 903 reacts, and it takes the same route as its OK button.
        setOnCancelListener(dialog -> {
            if (type==903){
                call_tickets_info_qr_code();
            }
        });
    }



    private void handleBtnOk() {
        // Starts empty. Types 706 and 904 pass it on, and 901 adds the amount before passing it.
        Bundle bundle = new Bundle();
        // Called before the switch, so every branch runs after the dialog has been asked to close
        // and relies only on the activity.
        dismiss();
        switch (type){
            // Types 905 and 902 differ only in the fragment added after HomeFragment:
            // ProgramTicketsInfoFragment or TicketsInfoFragment.
            case 905:
                new FragmentCaller().callRemoveAllThenReplace(mActivity, new HomeFragment());
                new FragmentCaller().fragmentAdderWithBundle(mActivity, new ProgramTicketsInfoFragment(), new Bundle());
                break;
            case 902:
                new FragmentCaller().callRemoveAllThenReplace(mActivity, new HomeFragment());
                new FragmentCaller().fragmentAdderWithBundle(mActivity, new TicketsInfoFragment(), new Bundle());
                break;
            case 907:
                new FragmentCaller().callRemoveAllThenReplace(mActivity, new HomeFragment());
                break;
            case 8066:
                new FragmentCaller().callRemoveAllThenReplace(mActivity, new HomeFragment());
                break;
            case 706:
                new FragmentCaller().callRemoveAllThenReplace(mActivity, new HomeFragment());
                new FragmentCaller().fragmentAdderWithBundle(mActivity, new JettCardFragment(), bundle);
                break;
            case 903:
                call_tickets_info_qr_code();
                break;
            case 901:
                bundle.putString("TOTAL_PRICE", amount);
                new FragmentCaller().fragmentAdderWithBundle(mActivity, new LoginFragment(), bundle);
                break;
            // Types 908, 10 and 909 all do the same thing: they send a back press to the activity.
            case 908:
                mActivity.onBackPressed();
                break;
            case 10:
                mActivity.onBackPressed();
                break;
            case 9000:
                Bundle counterBundle = new Bundle();
                // Reads the three static counters from BookTripFragment at the moment OK is
                // pressed and joins them with @; for example, 2 adults, 1 child and 0 chairs give
                // 2@1@0.
                counterBundle.putString("adult_child_chair_book_trip", BookTripFragment.adultCounter + "@" + BookTripFragment.childCounter + "@" + BookTripFragment.chairCounter);
                new FragmentCaller().fragmentAdderWithBundle(mActivity, new PersonalInformationFragment(), counterBundle);
                break;

            case 904:
                // Passes is_round_trip as true to BookTripRouteFragment, in the otherwise empty
                // shared bundle.
                bundle.putBoolean("is_round_trip", true);
                new FragmentCaller().fragmentAdderWithBundle(mActivity, new BookTripRouteFragment(), bundle);
                break;

            case 909:
                mActivity.onBackPressed();
                break;

            // Types 702 and 703 each call callRemoveAllThenReplace with a single fragment and add
            // nothing after it.
            case 702:
                new FragmentCaller().callRemoveAllThenReplace(mActivity, new ResetPasswordFragment());
                break;
            case 703:
                new FragmentCaller().callRemoveAllThenReplace(mActivity, new LoginFragment());
                break;


        }
    }

    /**
     * Shared by the 903 OK branch and the cancel listener, so both lead to the same fragments. It
     * passes a null bundle where the other branches pass an empty one.
     */
    private void call_tickets_info_qr_code() {
        new FragmentCaller().callRemoveAllThenReplace(mActivity, new HomeFragment());
        new FragmentCaller().fragmentAdderWithBundle(mActivity, new TicketsInfoQRCodeFragment(),null);
    }
}
