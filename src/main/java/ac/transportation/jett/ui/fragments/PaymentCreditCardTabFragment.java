package ac.transportation.jett.ui.fragments;

import ac.transportation.jett.R;
import ac.transportation.jett.ui.dialogs.DialogYesNo;
import ac.transportation.jett.ui.program.fragments.ProgramPaymentCreditCardFragment;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The payment screen's credit card tab: pays the pending reservation by card, as the program
 * payment does.
 */
public class PaymentCreditCardTabFragment extends ProgramPaymentCreditCardFragment {

    public boolean isBackPressDialogPaymentFailed = false;
    public boolean isBackPressDialogShownPaymentcredit = false;

    public PaymentCreditCardTabFragment() {
    }

    public PaymentCreditCardTabFragment(String amount) {
        Bundle bundle = new Bundle();
        bundle.putString("amount", amount);
        setArguments(bundle);
    }

    /**
     * Asks whether to cancel the reservation; OK cancels it and returns home.
     */
    public void openDialog() {
        new DialogYesNo((AppCompatActivity) getActivity(), getString(R.string.cancel_transaction_msg), 906).show();
    }
}
