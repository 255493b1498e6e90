/*
 * Shows one trip schedule passed in the fragment arguments, filling four TextViews with its track
 * names, trip times, prices and days. onCreateView inflates the layout, initView looks up the
 * views, and getArgs reads the serialized TripSchedule and hands it to fillData. fillData picks
 * Arabic or English text from the app language held by PrefManager, and builds the times and
 * prices text through two helpers. onResume sets the action bar title.
 */
package ac.transportation.jett.ui.fragments;

import ac.transportation.jett.R;
import ac.transportation.jett.models.TripSchedule;
import ac.transportation.jett.utilities.Constants;
import ac.transportation.jett.utilities.MyApp;
import ac.transportation.jett.utilities.PrefManager;
import ac.transportation.jett.utilities.Util;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Objects;

public class TripScheduleDetailsFragment extends Fragment {

    private View mView;

    MyApp myApp;

    private TextView mNames;
    private TextView mTimes;
    private TextView mPrice;
    private TextView mDays;

    TripSchedule mTripSchedule;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

       mView = inflater.inflate(R.layout.fragment_trip_schedule_details, container, false);


        // initView must run before getArgs, because fillData writes into the TextViews that
        // initView looks up.
        initView();
        getArgs();

        return mView;
    }

    private void initView() {

        mNames = mView.findViewById(R.id.fragment_trip_schedule_details_track_name);
        mTimes = mView.findViewById(R.id.fragment_trip_schedule_details_times);
        mPrice = mView.findViewById(R.id.fragment_trip_schedule_details_price);
        mDays = mView.findViewById(R.id.fragment_trip_schedule_details_days);


    }

    private void getArgs() {

        Bundle bundle = getArguments();
        // With no arguments, or with a null item under the key, the TextViews keep whatever text
        // the layout gives them.
        if (bundle != null) {
          mTripSchedule = (TripSchedule) bundle.getSerializable("TRIP_SCHEDULE_ITEM");
            fillData(mTripSchedule);
        }
    }

    private void fillData(TripSchedule item) {

        if (item != null) {


                // Arabic fields are used only when the stored language equals Constants.AR; any
                // other value falls back to English.
                mNames.setText((new PrefManager().getAppLanguage(getActivity())).equals(Constants.AR) ? item.getTracks_ar() : item.getTracks_en());
                mTimes.setText(timesHandler(item));
                mPrice.setText(pricesHandler(item));
                mDays.setText((new PrefManager().getAppLanguage(getActivity())).equals(Constants.AR) ? item.getThe_days_ar() : item.getThe_days_en());


        }
    }

    /**
     * Joins morning and evening trip text with a blank line between, skipping a part that is blank
     * after trim. For example, morning "8:00" and evening "17:00" give "8:00\n\n17:00", while a
     * blank morning and evening "17:00" give "\n\n17:00". Both getters must return non-null
     * strings, because trim is called on them.
     */
    private String timesHandler(TripSchedule item) {

        String times="";

        if (!item.getMorning_trips().trim().isEmpty())
            times=item.getMorning_trips();

        if (!item.getEvening_trips().trim().isEmpty())
            times+="\n\n"+ item.getEvening_trips();


        return times;
    }

    /**
     * Appends the currency string and an adult or child label to each non-blank price, with two
     * spaces between the parts and a blank line before the child line. For example, price "5" and
     * child price "3" give "5  <jd>  <adult_price>\n\n3  <jd>  <child_price>".
     */
    private String pricesHandler(TripSchedule item) {

        String prices ="";

        if (!item.getPrice().trim().isEmpty())
            prices = item.getPrice()+"  "+ getString(R.string.jd) +"  "+getString(R.string.adult_price) ;

        if (!item.getChild_price().trim().isEmpty())
            prices+="\n\n"+ item.getChild_price()+"  "+getString(R.string.jd) +"  "+getString(R.string.child_price);


        return prices;
    }

    @Override
    public void onResume() {

        // requireNonNull throws if the fragment is not attached to an activity at this point.
        Util.ChangeActionBarTitle(Objects.requireNonNull(getActivity()), R.string.home_trip_schedule,false);
        super.onResume();
    }
}
