/*
 * Shows a confirm/cancel dialog with a message. The cancel button or an outside tap just closes
 * it, while confirm closes it and acts on an integer type code. Type 701 opens login with a
 * payment flag and the total price, and 902 clears to home and then adds tickets info. Type 906
 * sends a cancel-reservation request carrying the app's token and then returns home. Both
 * constructors read the application context as MyApp, which cancelReservation relies on for the
 * token.
 */
package ac.transportation.jett.ui.dialogs;

import ac.transportation.jett.R;
import ac.transportation.jett.retrofit.ApiInterface;
import ac.transportation.jett.retrofit.ServiceGenerator;
import ac.transportation.jett.ui.fragments.HomeFragment;
import ac.transportation.jett.ui.fragments.LoginFragment;
import ac.transportation.jett.ui.fragments.TicketsInfoFragment;
import ac.transportation.jett.utilities.FragmentCaller;
import ac.transportation.jett.utilities.MyApp;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.Objects;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DialogYesNo extends Dialog {
    private String errString;
    private int type;
    private AppCompatActivity mActivity;
    private Fragment fragment;
    private String amount;
    private MyApp myApp;


    /**
     * This is the only constructor that sets amount and fragment; type 701 needs amount, or
     * "TOTAL_PRICE" goes out as null.
     */
    public DialogYesNo(AppCompatActivity parent, String err, Fragment fragment, int type, String amount) {
        super(parent);
        this.errString = err;
        this.type = type;
        this.mActivity = parent;
        this.fragment = fragment;
        this.amount = amount;
        // The cast throws ClassCastException if the application class is not MyApp.
        myApp = (MyApp) parent.getApplicationContext();
    }

    public DialogYesNo(AppCompatActivity parent, String err, int type) {
        super(parent);
        this.errString = err;
        this.type = type;
        this.mActivity = parent;
        myApp = (MyApp) parent.getApplicationContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_yes_no);
        // An outside tap closes the dialog without running the confirm switch.
        setCanceledOnTouchOutside(true);
        TextView txt = findViewById(R.id.txt_warning_yes_no);
        txt.setText(errString);
        TextView btnOk = findViewById(R.id.dialog_yes_no_ok);
        TextView btnCancel = findViewById(R.id.dialog_yes_no_cancel);
        btnCancel.setOnClickListener(v -> {
            dismiss();
        });
        // The dialog type decides what confirming does
        btnOk.setOnClickListener(v -> {
            dismiss();
            // Type codes not listed below only dismiss the dialog.
            switch (type) {
                case 701:
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("from_payment", true);
                    bundle.putString("TOTAL_PRICE", amount);
                    new FragmentCaller().fragmentAdderWithBundle(mActivity, new LoginFragment(), bundle);
                    break;
                case 902:
                    new FragmentCaller().callRemoveAllThenReplace(mActivity, new HomeFragment());
                    new FragmentCaller().fragmentAdderWithBundle(mActivity, new TicketsInfoFragment(), null);
                    break;
                case 906:
                    // The request is only enqueued, so the switch to home happens at once without
                    // waiting for the server's answer.
                    cancelReservation();
                    new FragmentCaller().callRemoveAllThenReplace(mActivity, new HomeFragment());
                    break;
            }
        });
    }

    private void cancelReservation() {

        // A new service is created on each call. The request carries only the token held by myApp.
        ApiInterface apiService = ServiceGenerator.createService(ApiInterface.class);
        Call<ResponseBody> call = apiService.CancelReservation(myApp.getToken());
        // Both callbacks are empty, so neither a response nor a failure has any effect on the
        // dialog or the screen.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
            }
        });

    }

}
