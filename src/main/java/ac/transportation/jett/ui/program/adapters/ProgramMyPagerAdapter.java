/*
 * A ViewPager adapter with one page per track in a TrackDateMain, each page titled by that track's
 * date. instantiateItem inflates a page, fills its RecyclerView with a ProgramBookTripRouteAdapter
 * for that page's index and passes seatCounter through. isViewFromObject matches pages because
 * instantiateItem returns the page view itself as the key object.
 */
package ac.transportation.jett.ui.program.adapters;

import ac.transportation.jett.R;
import ac.transportation.jett.models.TrackDateMain;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

public class ProgramMyPagerAdapter extends PagerAdapter {


    private TrackDateMain trackDateMain;
    private Context mContext;
    /**
     * Holds only the list of the most recently created page, since each instantiateItem call
     * overwrites it.
     */
    private RecyclerView recyclerView;

    private int seatCounter;


    public ProgramMyPagerAdapter(Context context, TrackDateMain trackDateMain, int seatCounter) {
        this.mContext = context;
        this.trackDateMain = trackDateMain;

        this.seatCounter = seatCounter;

    }

    @Override
    public int getCount() {
        return trackDateMain.getTracks().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_pager, container, false);


        recyclerView = view.findViewById(R.id.item_pager_recycler_View);


        ProgramBookTripRouteAdapter myAdapter = new ProgramBookTripRouteAdapter(mContext, trackDateMain, position,seatCounter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(myAdapter);
        // The page must be added to the container here, and destroyItem removes the same view that
        // was returned.
        container.addView(view);
        return view;
    }


    @Override
    public void destroyItem(ViewGroup container, final int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        return trackDateMain.getTracks().get(position).getDate();
    }

}
