/*
 * Same page scheme as MyPagerAdapter but fed from TripRequestModel.AvailableTrips: one page per
 * track, titled with the track's date. instantiateItem inflates item_pager and, when that track
 * has trips, sets a BookTripRoute_tripAdapter on the page's RecyclerView, passing the whole
 * AvailableTrips, the page position and seatCounter; an empty track shows a warning dialog
 * instead. The inflated layout is returned as the page key, so isViewFromObject is an identity
 * check and destroyItem detaches it.
 */
package ac.transportation.jett.ui.adapters;

import ac.transportation.jett.R;
import ac.transportation.jett.models.TripRequestModel;
import ac.transportation.jett.ui.dialogs.DialogWarning;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

public class MyPagertripAdapter extends PagerAdapter {

    private Context mContext;
    private TripRequestModel.AvailableTrips availableTrips;
    /**
     * Overwritten by each instantiateItem call; it only points at the last page inflated.
     */
    private RecyclerView recyclerView;
    private int seatCounter;

    public MyPagertripAdapter(Context mContext, TripRequestModel.AvailableTrips availableTrips, int seatCounter) {
        this.mContext = mContext;
        this.availableTrips = availableTrips;
        this.seatCounter = seatCounter;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.item_pager, collection, false);
        recyclerView = layout.findViewById(R.id.item_pager_recycler_View);
        // Failures here, for example an out-of-range position or a context that cannot be cast to
        // AppCompatActivity for the dialog, are only printed; the layout is still added, just
        // without a list adapter.
        try {
            // Each page checks its own track's trips; with none, no list adapter is set and a
            // warning dialog is shown instead.
            if (availableTrips.getTracks().get(position).getTrips().size() > 0) {
                BookTripRoute_tripAdapter myTripsAdapter = new BookTripRoute_tripAdapter(mContext, availableTrips, position, seatCounter);
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(myTripsAdapter);
            } else {
                new DialogWarning((AppCompatActivity) mContext, mContext.getString(R.string.msg_no_trips)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        collection.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        // An empty track list gives zero pages.
        return availableTrips.getTracks().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return availableTrips.getTracks().get(position).getDate();
    }

}
