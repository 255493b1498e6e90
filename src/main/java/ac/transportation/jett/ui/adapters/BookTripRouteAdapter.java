/*
 * Lists the trips of one track in a TrackDateMain, the track chosen by trackIndex, with one row
 * per trip showing the departure and arrival times, duration, total price and available seats.
 * Tapping a row copies that trip's fields into a ReqChooseTrip. It puts that object, the trip's
 * seats, the seat counter and a false TRIP_NUMBER flag into a Bundle and opens SelectSeatFragment
 * through FragmentCaller. The data is read from trackDateMain on every bind, count and click, so
 * changes to it show only after the adapter is notified.
 */
package ac.transportation.jett.ui.adapters;

import ac.transportation.jett.R;
import ac.transportation.jett.models.ReqChooseTrip;
import ac.transportation.jett.models.ReqTracks;
import ac.transportation.jett.models.ReqTrips;
import ac.transportation.jett.models.TrackDateMain;
import ac.transportation.jett.models.Tracks;
import ac.transportation.jett.models.Trips;
import ac.transportation.jett.ui.fragments.SelectSeatFragment;
import ac.transportation.jett.utilities.Constants;
import ac.transportation.jett.utilities.FragmentCaller;
import ac.transportation.jett.utilities.MyApp;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

public class BookTripRouteAdapter extends RecyclerView.Adapter<BookTripRouteAdapter.PromotionsViewHolder> {

    private TrackDateMain  trackDateMain;
    private int trackIndex, seatCounter;
    private MyApp mMyApp;
    private Context mActivity;

    /**
     * trackIndex must be a valid index into trackDateMain.getTracks() for as long as the adapter
     * is attached, since every bind and count reads it.
     */
    public BookTripRouteAdapter(Context mActivity, TrackDateMain trackDateMain, int trackIndex, int seatCounter) {
        this.mActivity = mActivity;
        this.trackDateMain = trackDateMain;
        this.trackIndex = trackIndex;
        this.seatCounter = seatCounter;
        mMyApp = (MyApp) mActivity.getApplicationContext();
    }

    @NonNull
    @Override
    public PromotionsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_book_trip_route, parent, false);
        return new PromotionsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PromotionsViewHolder holder, int position) {
        // Times are joined with " - ", e.g. departure 08:00 and arrival 10:30 show as "08:00 -
        // 10:30".
        holder.fromTo.setText(trackDateMain.getTracks().get(trackIndex).getTrips().get(position).getDEPARTURE_TIME() + " - " + trackDateMain.getTracks().get(trackIndex).getTrips().get(position).getARRIVAL_TIME());
        holder.duration.setText(trackDateMain.getTracks().get(trackIndex).getTrips().get(position).getTimeDuration());
        holder.price.setText(trackDateMain.getTracks().get(trackIndex).getTrips().get(position).getTotalPrice());
        holder.item_list_seat.setText(trackDateMain.getTracks().get(trackIndex).getTrips().get(position).getAvailableSeats());


        // The listener reads the trip at the position captured when this row was bound.
        holder.itemView.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            // The trip's seat list is sent under "seats" next to the request object.
            bundle.putSerializable("seats", trackDateMain.getTracks().get(trackIndex).getTrips().get(position).getSeats());

            // The request copies the trip fields one by one; the track contributes only its date.
            ReqChooseTrip trip = new ReqChooseTrip();
            ReqTracks tracks = new ReqTracks();
            tracks.setDate(trackDateMain.getTracks().get(trackIndex).getDate());
            ReqTrips trips = new ReqTrips();
            trips.setAdultTotalPrice(trackDateMain.getTracks().get(trackIndex).getTrips().get(position).getAdultTotalPrice());
            trips.setApprovedSeats(trackDateMain.getTracks().get(trackIndex).getTrips().get(position).getApprovedSeats());
            trips.setARRIVAL_DATE(trackDateMain.getTracks().get(trackIndex).getTrips().get(position).getARRIVAL_DATE());
            trips.setARRIVAL_TIME(trackDateMain.getTracks().get(trackIndex).getTrips().get(position).getARRIVAL_TIME());
            trips.setDEPARTURE_DATE(trackDateMain.getTracks().get(trackIndex).getTrips().get(position).getDEPARTURE_DATE());
            trips.setDEPARTURE_TIME(trackDateMain.getTracks().get(trackIndex).getTrips().get(position).getDEPARTURE_TIME());
            trips.setChildTotalPrice(trackDateMain.getTracks().get(trackIndex).getTrips().get(position).getChildTotalPrice());
            trips.setID(trackDateMain.getTracks().get(trackIndex).getTrips().get(position).getID());
            trips.setESTIMATE_SEATS(trackDateMain.getTracks().get(trackIndex).getTrips().get(position).getESTIMATE_SEATS());
            trips.setVEHICLE_NO(trackDateMain.getTracks().get(trackIndex).getTrips().get(position).getVEHICLE_NO());
            trips.setTRIP_NO(trackDateMain.getTracks().get(trackIndex).getTrips().get(position).getTRIP_NO());
            trips.setTotalPrice(trackDateMain.getTracks().get(trackIndex).getTrips().get(position).getTotalPrice());
            trips.setTimeDuration(trackDateMain.getTracks().get(trackIndex).getTrips().get(position).getTimeDuration());
            trips.setDisabledTotalPrice(trackDateMain.getTracks().get(trackIndex).getTrips().get(position).getDisabledTotalPrice());
            trips.setRemainingSeats(trackDateMain.getTracks().get(trackIndex).getTrips().get(position).getRemainingSeats());

            trip.setTracks(tracks);
            trip.setTrips(trips);
            trip.setPrices(trackDateMain.getTracks().get(trackIndex).getTrips().get(position).getPrices());
            trip.setDiscount_data(trackDateMain.getTracks().get(trackIndex).getTrips().get(position).getDiscount_data());
            // Track data comes from the top-level trackDateMain rather than from the chosen trip.
            trip.setTrack_data(trackDateMain.getTrack_data());

            bundle.putSerializable("req_choose_trip", trip);
            // The seat counter given to the constructor is passed on unchanged as "seat_counter".
            bundle.putInt("seat_counter", seatCounter);
            // Sent as false here; BookTripRoute_tripAdapter sends true under the same key.
            bundle.putBoolean(Constants.TRIP_NUMBER, false);


            FragmentCaller fragmentCaller = new FragmentCaller();
            // The cast throws ClassCastException if the context given to the constructor is not an
            // AppCompatActivity.
            fragmentCaller.fragmentAdderWithBundle((AppCompatActivity) mActivity, new SelectSeatFragment(), bundle);
            Log.d("TAG", "Marlowe seat : BookTripRouteAdapter");

        });
    }

    @Override
    public int getItemCount() {
        // Throws if trackIndex is outside getTracks(); an empty trips list gives an empty list on
        // screen.
        return trackDateMain.getTracks().get(trackIndex).getTrips().size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they are unique but change when items move.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so RecyclerView reuses a holder only for the same
        // position; onCreateViewHolder ignores the type and always inflates the same layout.
        return position;
    }

    /**
     * Holds the four text views of item_list_book_trip_route, looked up once when the holder is
     * created.
     */
    public static class PromotionsViewHolder extends RecyclerView.ViewHolder {
        TextView fromTo;
        TextView duration;
        TextView price;
        TextView item_list_seat;

        public PromotionsViewHolder(View view) {
            super(view);
            fromTo = view.findViewById(R.id.item_list_from_to);
            duration =  view.findViewById(R.id.item_list_duration);
            price = view.findViewById(R.id.item_list_price);
            item_list_seat = view.findViewById(R.id.item_list_seat);
        }
    }

}
