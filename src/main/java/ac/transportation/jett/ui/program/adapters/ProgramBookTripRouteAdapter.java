/*
 * Lists the trips of a single track, chosen by trackIndex, from a TrackDateMain, each row showing
 * departure–arrival time, duration and total price. Tapping a row copies the selected Trips into a
 * ReqTrips and wraps it with the track date, prices, discount data and track data in a
 * ReqChooseTrip. It then opens ProgramSelectSeatFragment with that request, the trip's seats and
 * the seat counter in a Bundle. The context must be an AppCompatActivity, because the click
 * handler casts it.
 */
package ac.transportation.jett.ui.program.adapters;

import ac.transportation.jett.R;
import ac.transportation.jett.models.ReqChooseTrip;
import ac.transportation.jett.models.ReqTracks;
import ac.transportation.jett.models.ReqTrips;
import ac.transportation.jett.models.TrackDateMain;
import ac.transportation.jett.models.Trips;
import ac.transportation.jett.ui.program.fragments.ProgramSelectSeatFragment;
import ac.transportation.jett.utilities.FragmentCaller;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

public class ProgramBookTripRouteAdapter extends RecyclerView.Adapter<ProgramBookTripRouteAdapter.PromotionsViewHolder> {


    private TrackDateMain trackDateMain;
    private Context context;
    /**
     * trackIndex selects the entry of getTracks() whose trips this adapter shows; seatCounter is
     * passed on unchanged under "seat_counter".
     */
    private int trackIndex, seatCounter;

    public ProgramBookTripRouteAdapter(Context context, TrackDateMain trackDateMain, int trackIndex, int seatCounter) {
        this.context = context;
        this.trackDateMain = trackDateMain;
        this.trackIndex = trackIndex;
        this.seatCounter = seatCounter;
    }

    @Override
    public ProgramBookTripRouteAdapter.PromotionsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_book_trip_route, parent, false);

        return new ProgramBookTripRouteAdapter.PromotionsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ProgramBookTripRouteAdapter.PromotionsViewHolder holder, final int position) {


        // Shows the times joined by " - ", for example "08:00 - 10:30".
        holder.fromTo.setText(trackDateMain.getTracks().get(trackIndex).getTrips().get(position).getDEPARTURE_TIME() + " - " + trackDateMain.getTracks().get(trackIndex).getTrips().get(position).getARRIVAL_TIME());


        holder.duration.setText(trackDateMain.getTracks().get(trackIndex).getTrips().get(position).getTimeDuration());

        holder.price.setText(trackDateMain.getTracks().get(trackIndex).getTrips().get(position).getTotalPrice());

        // The listener uses the position captured at bind time to find the tapped trip.
        holder.itemView.setOnClickListener(view -> {


            Bundle bundle = new Bundle();

            // The Bundle keys "seats", "req_choose_trip" and "seat_counter" are the names the
            // opened fragment has to read them by.
            bundle.putSerializable("seats",trackDateMain.getTracks().get(trackIndex).getTrips().get(position).getSeats());

            ReqChooseTrip reqChooseTrip = new ReqChooseTrip();
            ReqTracks reqTracks = new ReqTracks();
            reqTracks.setDate(trackDateMain.getTracks().get(trackIndex).getDate());
            Trips selectedTrip = trackDateMain.getTracks().get(trackIndex).getTrips().get(position);
            ReqTrips reqTrips = new ReqTrips();
            // Fields are copied one by one, so a Trips field that the request needs must also get
            // a line here.
            reqTrips.setAdultTotalPrice(selectedTrip.getAdultTotalPrice());
            reqTrips.setApprovedSeats(selectedTrip.getApprovedSeats());
            reqTrips.setARRIVAL_DATE(selectedTrip.getARRIVAL_DATE());
            reqTrips.setARRIVAL_TIME(selectedTrip.getARRIVAL_TIME());
            reqTrips.setDEPARTURE_DATE(selectedTrip.getDEPARTURE_DATE());
            reqTrips.setDEPARTURE_TIME(selectedTrip.getDEPARTURE_TIME());
            reqTrips.setChildTotalPrice(selectedTrip.getChildTotalPrice());
            reqTrips.setID(selectedTrip.getID());
            reqTrips.setESTIMATE_SEATS(selectedTrip.getESTIMATE_SEATS());
            reqTrips.setVEHICLE_NO(selectedTrip.getVEHICLE_NO());
            reqTrips.setTRIP_NO(selectedTrip.getTRIP_NO());
            reqTrips.setTotalPrice(selectedTrip.getTotalPrice());
            reqTrips.setTimeDuration(selectedTrip.getTimeDuration());
            reqTrips.setDisabledTotalPrice(selectedTrip.getDisabledTotalPrice());
            reqTrips.setRemainingSeats(selectedTrip.getRemainingSeats());


            reqChooseTrip.setTracks(reqTracks);
            reqChooseTrip.setTrips(reqTrips);
            reqChooseTrip.setPrices(selectedTrip.getPrices());
            reqChooseTrip.setDiscount_data(selectedTrip.getDiscount_data());

            reqChooseTrip.setTrack_data(trackDateMain.getTrack_data());

            bundle.putSerializable("req_choose_trip", reqChooseTrip);
            bundle.putInt("seat_counter",seatCounter);
            // Casting context throws ClassCastException if the adapter was built with a context
            // that is not an AppCompatActivity.
            new FragmentCaller().fragmentAdderWithBundle((AppCompatActivity) context, new ProgramSelectSeatFragment(), bundle);


        });


    }


    @Override
    public int getItemCount() {
        // A trackIndex outside the tracks list makes this throw IndexOutOfBoundsException.
        return trackDateMain.getTracks().get(trackIndex).getTrips().size();
    }


    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they identify a row only while the list stays unchanged.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Giving each position its own view type means RecyclerView never reuses one row's holder
        // for another row, so every row inflates its own view.
        return position;
    }


    /**
     * Caches the three TextViews of a row so binding skips the findViewById lookups.
     */
    public static class PromotionsViewHolder extends RecyclerView.ViewHolder {

        TextView fromTo;
        TextView duration;
        TextView price;


        public PromotionsViewHolder(View itemView) {
            super(itemView);


            fromTo = itemView.findViewById(R.id.item_list_from_to);
            duration = itemView.findViewById(R.id.item_list_duration);
            price = itemView.findViewById(R.id.item_list_price);


        }
    }
}
