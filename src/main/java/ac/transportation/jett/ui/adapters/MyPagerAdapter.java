/*
 * Shows one pager page per track of a TrackDateMain, titled with that track's date.
 * instantiateItem inflates item_pager and, when the track at that position has trips, gives its
 * RecyclerView a BookTripRouteAdapter built from the whole model, the page position and
 * seatCounter. A track with no trips gets a warning dialog instead. Each inflated layout serves as
 * its own page key, which is why isViewFromObject compares by identity and destroyItem removes the
 * object as a View.
 */
package ac.transportation.jett.ui.adapters;

import ac.transportation.jett.R;
import ac.transportation.jett.models.TrackDateMain;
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

public class MyPagerAdapter extends PagerAdapter {

    private Context mContext;
    private TrackDateMain trackDateMain;
    private int seatCounter;
    /**
     * Reassigned on every instantiateItem call, so it refers to the list of the page built most
     * recently, not necessarily the visible one.
     */
    private RecyclerView recyclerView;

    public MyPagerAdapter(Context context, TrackDateMain tracks, int seatCounter) {
        mContext = context;
        trackDateMain = tracks;
        this.seatCounter = seatCounter;

    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.item_pager, collection, false);
        recyclerView = layout.findViewById(R.id.item_pager_recycler_View);
        // Any exception in this block, such as a position past the end of the track list or a
        // context that is not an AppCompatActivity, is only printed; the page is still added, with
        // no list adapter.
        try {
            // Each page checks its own track's trips; if that list is empty, no list adapter is set
            // and a warning dialog is shown instead.
            if (trackDateMain.getTracks().get(position).getTrips().size() > 0) {
                BookTripRouteAdapter myTripsAdapter = new BookTripRouteAdapter(mContext, trackDateMain, position, seatCounter);
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(myTripsAdapter);
            } else {
                new DialogWarning((AppCompatActivity) mContext,mContext.getString(R.string.msg_no_trips)).show();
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
        return trackDateMain.getTracks().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return trackDateMain.getTracks().get(position).getDate();
    }

}
