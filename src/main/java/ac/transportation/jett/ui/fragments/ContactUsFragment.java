/*
 * Shows contact details and turns the passenger phone numbers, tourism phone numbers and passenger
 * email into actions: a tap opens the dialer or an email composer for the text shown in that view.
 * The fax views are looked up but get no click handler, so they only display. The values acted on
 * are read from the views at tap time, trimmed of surrounding spaces.
 */
package ac.transportation.jett.ui.fragments;

import ac.transportation.jett.R;
import ac.transportation.jett.utilities.Util;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.Objects;

public class ContactUsFragment extends Fragment {

    View mView;
    TextView mPhonePassenger, mPhoneTourism1, mPhoneTourism2, mFaxPassenger, mFaxTourism, mEmailPassenger;

    @Override
    public View onCreateView (@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_contact_us, container, false);
        init();

        return mView;
    }

    @Override
    public void onResume () {
        Util.ChangeActionBarTitle (Objects.requireNonNull (getActivity ()), R.string.home_contact_us, false);
        super.onResume ( );
    }

    private void init() {
        mPhonePassenger = mView.findViewById (R.id.contact_us_fragment_passenger_phone);
        mPhoneTourism1 = mView.findViewById (R.id.contact_us_fragment_tourism_phone1);
        mPhoneTourism2 = mView.findViewById (R.id.contact_us_fragment_tourism_phone2);
        mFaxPassenger = mView.findViewById (R.id.contact_us_fragment_passenger_fax);
        mFaxTourism = mView.findViewById (R.id.contact_us_fragment_tourism_fax);
        mEmailPassenger = mView.findViewById (R.id.contact_us_fragment_passenger_email);

        // Each listener reads the view's current text when tapped, so whatever the layout shows is
        // what gets dialed or mailed.
        mPhonePassenger.setOnClickListener (v -> callPhoneCaller(mPhonePassenger.getText().toString().trim()));
        mPhoneTourism1.setOnClickListener (v -> callPhoneCaller(mPhoneTourism1.getText().toString().trim()));
        mPhoneTourism2.setOnClickListener (v -> callPhoneCaller(mPhoneTourism2.getText().toString().trim()));
        mEmailPassenger.setOnClickListener (v -> sendEmail(mEmailPassenger.getText().toString().trim()));
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and leaves the call for the user to
     * place.
     */
    public void callPhoneCaller(String phone) {
        Intent intent = new Intent (Intent.ACTION_DIAL);
        intent.setData (Uri.parse("tel:"+phone));
        Objects.requireNonNull (getActivity ()).startActivity (intent);
    }

    /**
     * Uri.fromParts encodes the address into a mailto URI, and ACTION_SENDTO limits the choice to
     * apps that handle mailto.
     */
    public void sendEmail(String mail) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", mail, null));
        Objects.requireNonNull (getActivity ()).startActivity(intent);
    }
}
