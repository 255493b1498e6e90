/*
 * Shows the same kind of row list as BookTripRouteAdapter, but reads trips from a
 * TripRequestModel.AvailableTrips, whose numeric fields are turned into strings with toString or
 * String.valueOf before they are shown or copied. Each row shows the departure and arrival times,
 * duration, total price and available seats of a trip in the track at trackIndex. Tapping a row
 * builds a ReqChooseTrip from that trip and puts it, the seat counter and a true TRIP_NUMBER flag
 * into a Bundle. It then opens SelectSeatFragment through FragmentCaller; no separate seat list is
 * added.
 */
package ac.transportation.jett.ui.adapters;

import ac.transportation.jett.R;
import ac.transportation.jett.models.ReqChooseTrip;
import ac.transportation.jett.models.ReqTracks;
import ac.transportation.jett.models.ReqTrips;
import ac.transportation.jett.models.TripRequestModel;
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

public class BookTripRoute_tripAdapter extends RecyclerView.Adapter<BookTripRoute_tripAdapter.PromotionsViewHolder> {

    private TripRequestModel.AvailableTrips availableTrips;
    private int trackIndex, seatCounter;
    private MyApp mMyApp;
    private Context mActivity;

    /**
     * trackIndex picks one entry of availableTrips.getTracks() and must stay in range for every
     * bind, count and click.
     */
    public BookTripRoute_tripAdapter(Context mActivity, TripRequestModel.AvailableTrips availableTrips, int trackIndex, int seatCounter) {
        this.mActivity = mActivity;
        this.availableTrips = availableTrips;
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
        holder.fromTo.setText(availableTrips.getTracks().get(trackIndex).getTrips().get(position).getDEPARTURETIME() + " - " + availableTrips.getTracks().get(trackIndex).getTrips().get(position).getARRIVALTIME());
        holder.duration.setText(availableTrips.getTracks().get(trackIndex).getTrips().get(position).getTimeDuration());
        // toString requires total price and available seats to be non-null; a null value throws
        // while the row is bound.
        holder.price.setText(availableTrips.getTracks().get(trackIndex).getTrips().get(position).getTotalPrice().toString());
        holder.item_list_seat.setText(availableTrips.getTracks().get(trackIndex).getTrips().get(position).getAvailableSeats().toString());


        // The click uses the position captured at bind time, and the context must be an
        // AppCompatActivity for the cast further down.
        holder.itemView.setOnClickListener(view -> {
            Bundle bundle = new Bundle();

            ReqChooseTrip trip = new ReqChooseTrip();
            ReqTracks tracks = new ReqTracks();
            // Only the track's date is copied into ReqTracks.
            tracks.setDate(availableTrips.getTracks().get(trackIndex).getDate());
            ReqTrips trips = new ReqTrips();
            // Numeric getters are converted with toString, which throws on null, except child
            // price: String.valueOf turns a null there into the text "null".
            trips.setAdultTotalPrice(availableTrips.getTracks().get(trackIndex).getTrips().get(position).getAdultTotalPrice().toString());
            // Approved seats, dates, times, vehicle number, duration and remaining seats are
            // passed through without conversion.
            trips.setApprovedSeats(availableTrips.getTracks().get(trackIndex).getTrips().get(position).getApprovedSeats());
            trips.setARRIVAL_DATE(availableTrips.getTracks().get(trackIndex).getTrips().get(position).getARRIVALDATE());
            trips.setARRIVAL_TIME(availableTrips.getTracks().get(trackIndex).getTrips().get(position).getARRIVALTIME());
            trips.setDEPARTURE_DATE(availableTrips.getTracks().get(trackIndex).getTrips().get(position).getDEPARTUREDATE());
            trips.setDEPARTURE_TIME(availableTrips.getTracks().get(trackIndex).getTrips().get(position).getDEPARTURETIME());
            trips.setChildTotalPrice(String.valueOf(availableTrips.getTracks().get(trackIndex).getTrips().get(position).getChildTotalPrice()));
            trips.setID(availableTrips.getTracks().get(trackIndex).getTrips().get(position).getID().toString());
            trips.setESTIMATE_SEATS(availableTrips.getTracks().get(trackIndex).getTrips().get(position).getESTIMATESEATS().toString());
            trips.setVEHICLE_NO(availableTrips.getTracks().get(trackIndex).getTrips().get(position).getVEHICLENO());
            trips.setTRIP_NO(availableTrips.getTracks().get(trackIndex).getTrips().get(position).getTRIPNO().toString());
            trips.setTotalPrice(availableTrips.getTracks().get(trackIndex).getTrips().get(position).getTotalPrice().toString());
            trips.setTimeDuration(availableTrips.getTracks().get(trackIndex).getTrips().get(position).getTimeDuration());
            trips.setDisabledTotalPrice(availableTrips.getTracks().get(trackIndex).getTrips().get(position).getDisabledTotalPrice().toString());
            trips.setRemainingSeats(availableTrips.getTracks().get(trackIndex).getTrips().get(position).getRemainingSeats());

            trip.setTracks(tracks);
            trip.setTrips(trips);
            trip.setPrices(availableTrips.getTracks().get(trackIndex).getTrips().get(position).getPrices());
            trip.setDiscount_data(availableTrips.getTracks().get(trackIndex).getTrips().get(position).getDiscountData());
            // Track data comes from the top-level AvailableTrips rather than from the chosen trip.
            trip.setTrack_data(availableTrips.getTrackData());

            bundle.putSerializable("req_choose_trip", trip);
            // The constructor's seat counter is forwarded unchanged as "seat_counter".
            bundle.putInt("seat_counter", seatCounter);
            // Sent as true here, where BookTripRouteAdapter sends false under the same key.
            bundle.putBoolean(Constants.TRIP_NUMBER, true);

            FragmentCaller fragmentCaller = new FragmentCaller();
            fragmentCaller.fragmentAdderWithBundle((AppCompatActivity) mActivity, new SelectSeatFragment(), bundle);
            Log.d("TAG", "Marlowe seat : BookTripRoute_tripAdapter");


        });
    }

    @Override
    public int getItemCount() {
        // Reads the size on each call, so it throws if trackIndex is out of range; an empty trips
        // list shows no rows.
        return availableTrips.getTracks().get(trackIndex).getTrips().size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids shift when items move.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so holders are reused only for the same position;
        // onCreateViewHolder ignores the type.
        return position;
    }

    /**
     * Caches the four row views of item_list_book_trip_route, the same layout BookTripRouteAdapter
     * inflates.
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
