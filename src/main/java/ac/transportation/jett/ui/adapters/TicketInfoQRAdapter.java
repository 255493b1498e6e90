/*
 * Binds Ticket objects to ticket cards showing the passenger, reservation id, date, time, seat,
 * price, route, pickup point and a QR image loaded with Glide. Whether the Cancel label shows
 * depends on isFromTicketsQrCodeFrag, the ticket's cancellation flag and whether its dd-MM-yyyy
 * date is today or later. Tapping Cancel forwards the list and position to the
 * OnclickcancelHistory set through setOnclickcancelHistory. Route and pickup names follow the app
 * language stored in PrefManager. Tapping anywhere else on the card clears the fragment stack and
 * opens HomeFragment through FragmentCaller.
 */
package ac.transportation.jett.ui.adapters;

import ac.transportation.jett.R;
import ac.transportation.jett.models.Ticket;
import ac.transportation.jett.ui.fragments.HomeFragment;
import ac.transportation.jett.utilities.Constants;
import ac.transportation.jett.utilities.FragmentCaller;
import ac.transportation.jett.utilities.OnclickcancelHistory;
import ac.transportation.jett.utilities.PrefManager;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class TicketInfoQRAdapter extends RecyclerView.Adapter<TicketInfoQRAdapter.PromotionsViewHolder> {
    private Context context;
    private ArrayList<Ticket> ticketInfoQR;
    /**
     * Stays null until setOnclickcancelHistory is called; the Cancel click checks for this.
     */
    OnclickcancelHistory onclickcancelHistory;
    /**
     * The constructor's value must not be null, because onBindViewHolder unboxes it.
     */
    private Boolean isFromTicketsQrCodeFrag = false;

    /**
     * The list is kept by reference, not copied.
     */
    public TicketInfoQRAdapter(Context context, ArrayList<Ticket> ticketInfoQR,Boolean isFromTicketsQrCodeFrag) {
        this.context = context;
        this.ticketInfoQR = ticketInfoQR;
        this.isFromTicketsQrCodeFrag = isFromTicketsQrCodeFrag;
    }

    public static class PromotionsViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView ticket;
        TextView promo_code;
        ImageView qr;
        TextView date;
        TextView time;
        TextView trip;
        TextView seat;
        TextView price;
        TextView pickup;
        TextView tvCancel;

        public PromotionsViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.item_list_ticket_info_qr_name);
            ticket = itemView.findViewById(R.id.item_list_ticket_info_qr_ticket);
            trip = itemView.findViewById(R.id.item_list_ticket_info_qr_trip);
            date = itemView.findViewById(R.id.item_list_ticket_info_qr_date);
            time = itemView.findViewById(R.id.item_list_ticket_info_qr_time);
            seat = itemView.findViewById(R.id.item_list_ticket_info_qr_seat);
            price = itemView.findViewById(R.id.item_list_ticket_info_qr_price);
            tvCancel = itemView.findViewById(R.id.tvCancel);
            promo_code = itemView.findViewById(R.id.item_list_ticket_info_qr_promo);
            pickup = itemView.findViewById(R.id.item_list_ticket_info_qr_pickup);
            qr = itemView.findViewById(R.id.item_list_ticket_info_qr_qr);
        }
    }

    @Override
    public PromotionsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_ticket_info_qr, parent, false);
        return new PromotionsViewHolder(v);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only reused for the same position.
        return position;
    }

    @Override
    public void onBindViewHolder(final PromotionsViewHolder holder, final int position) {
        holder.name.setText(ticketInfoQR.get(position).getPassengerName());
        holder.ticket.setText(ticketInfoQR.get(position).getReservationId());
        holder.date.setText(ticketInfoQR.get(position).getDate());
        holder.time.setText(ticketInfoQR.get(position).getTime());
        holder.seat.setText(ticketInfoQR.get(position).getSeat());
        // The price is inserted into the jd_with_value string resource.
        holder.price.setText(context.getString(R.string.jd_with_value, ticketInfoQR.get(position).getPrice()));
        // This sets the default visibility, which the cancellation checks below may override. If
        // the ticket's flag is null or its date fails to parse, this default stays in place.
        if(isFromTicketsQrCodeFrag){
            holder.tvCancel.setVisibility(View.GONE);
        }else {
            holder.tvCancel.setVisibility(View.VISIBLE);
        }
        // This null check covers only the if/else that follows it. The click listener and the QR
        // load further down run for every ticket.
        if (ticketInfoQR.get(position).getIs_cancellation_allow() != null)
            if (ticketInfoQR.get(position).getIs_cancellation_allow()) {
                try {
                    // Today's date is formatted to dd-MM-yyyy and parsed back, so both Dates fall
                    // at midnight and the comparison looks at calendar days only. A trip dated
                    // today therefore equals today instead of being before the current time.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                    String dateTime = simpleDateFormat.format(new Date());
                    Date today = new SimpleDateFormat("dd-MM-yyyy").parse(dateTime);
                    // The ticket date must be in dd-MM-yyyy form. Otherwise a ParseException skips
                    // the date check and the visibility is left as set above.
                    Date tripDate = new SimpleDateFormat("dd-MM-yyyy").parse(ticketInfoQR.get(position).getDate());
                    Log.d("datetimenew", "datetimenew" + today);
                    Log.d("datetimenew", "datetimenew111111" + tripDate);


                    // The flag is checked again here, so the QR-code screen hides Cancel even when
                    // the date would allow it.
                    if (isFromTicketsQrCodeFrag){
                        holder.tvCancel.setVisibility(View.GONE);
                    }else {
                        // Cancelling is offered only for today's or future trips
                        if (tripDate.equals(today) || tripDate.after(today)) {
                            holder.tvCancel.setVisibility(View.VISIBLE);
                        } else {
                            holder.tvCancel.setVisibility(View.GONE);
                        }
                    }

                }catch(ParseException ex){
                    // A parse failure is only logged.
                    Log.d("errorparese", "errorparese" + ex.getMessage());
                }
            } else {
                // Tickets whose cancellation flag is false never show Cancel.
                holder.tvCancel.setVisibility(View.GONE);
            }


            // The listener passes on the whole list and the bound position. Nothing happens until
            // a listener has been set through setOnclickcancelHistory.
            holder.tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onclickcancelHistory != null) {
                        onclickcancelHistory.onclickhistorycancel(ticketInfoQR, position);
                    }
                }
            });
            // Glide loads the ticket's QR image source into the qr view.
            Glide.with(context).load(ticketInfoQR.get(position).getQrcodeImage()).into(holder.qr);
        // The language is read from PrefManager on every bind. A value equal to Constants.AR picks
        // the Arabic names; any other value picks English.
        if (new PrefManager().getAppLanguage(context).equals(Constants.AR)) {
            holder.trip.setText(context.getString(R.string.to_with_two_param, ticketInfoQR.get(position).getSrc_name_ar(), ticketInfoQR.get(position).getDes_name_ar()));
            try {
                // Any exception here is caught, including the NullPointerException thrown when the
                // ticket has no pickup point, and the pickup text is left unchanged.
                holder.pickup.setText(ticketInfoQR.get(position).getPickupPointName().getNameAr());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        else {
           try {
               holder.pickup.setText(ticketInfoQR.get(position).getPickupPointName().getNameEn());
           }catch (Exception e){
               e.printStackTrace();
           }
            holder.trip.setText(context.getString(R.string.to_with_two_param, ticketInfoQR.get(position).getSrc_name_en(), ticketInfoQR.get(position).getDes_name_en()));
        }

        // A tap on the card outside Cancel clears the fragment stack and replaces it with a new
        // HomeFragment.
        holder.itemView.setOnClickListener(view -> new FragmentCaller().callRemoveAllThenReplace(context, new HomeFragment()));
    }

    @Override
    public int getItemCount() {
        return ticketInfoQR.size();
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnclickcancelHistory(OnclickcancelHistory onclickcancelHistory) {
        this.onclickcancelHistory = onclickcancelHistory;
    }
}
