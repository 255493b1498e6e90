/*
 * Shows a vehicle's seat layout as a grid and lets the user mark up to seatCounter free seats.
 * Each cell is drawn from its Seats object's type and status strings, and taps switch the status
 * between "free" and "selected" directly in the shared list. Each change is reported to
 * SelectSeatFragment through callbackAdd or callbackRemove, and currentCounter moves with it.
 * pickSeat and deleteSeat make the same change, but only after a server call through ApiInterface
 * succeeds, with a loading dialog shown while it runs. resetSeats clears every selection and the
 * counter together.
 */
package ac.transportation.jett.ui.adapters;

import ac.transportation.jett.R;
import ac.transportation.jett.models.GenericResponse;
import ac.transportation.jett.models.Seats;
import ac.transportation.jett.retrofit.ApiInterface;
import ac.transportation.jett.retrofit.ServiceGenerator;
import ac.transportation.jett.ui.dialogs.DialogLoading;
import ac.transportation.jett.ui.dialogs.DialogWarning;
import ac.transportation.jett.ui.fragments.SelectSeatFragment;
import ac.transportation.jett.utilities.Util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Selection state lives in two places: the status field of each Seats object and currentCounter.
 * Each path in this class that changes a status also adjusts the counter, so the two stay in step.
 */
public class SelectSeatAdapter extends RecyclerView.Adapter<SelectSeatAdapter.ViewHolder> {
    private Context mActivity;
    private DialogLoading mDialogLoading;
    private ArrayList<Seats> seatsArrayList;
    private String token;
    /**
     * Number of seats this adapter has marked "selected". It is public, and resetSeats sets it
     * back to 0.
     */
    public int currentCounter;
    /**
     * Upper limit for currentCounter on the tap path. With a value of 2, for example, a third tap
     * on a free seat shows the maximum_seats toast and changes nothing.
     */
    private int seatCounter;
    /**
     * Holds the most recent request from pickSeat or deleteSeat; each new request overwrites it.
     */
    private Call<GenericResponse> callResponse;
    private SelectSeatFragment selectSeatFragment;

    /**
     * The list is stored by reference, so status changes made here are visible to whoever passed
     * it in. The counter starts at 0 without counting seats that are already "selected" in the
     * list.
     */
    public SelectSeatAdapter(Context mActivity, ArrayList<Seats> seatsArrayList, String token, int seatCounter, SelectSeatFragment selectSeatFragment) {
        this.mActivity = mActivity;
        this.seatsArrayList = seatsArrayList;
        this.token = token;
        currentCounter = 0;
        this.seatCounter = seatCounter;
        this.selectSeatFragment = selectSeatFragment;
    }

    /**
     * Only "selected" seats become "free". Any other status, such as the ones drawn in gray, is
     * left as it is.
     */
    public void resetSeats() {
        currentCounter = 0;
        for (Seats seats: seatsArrayList) {
            if(seats.getStatus().contentEquals("selected")) {
                seats.setStatus("free");
            }
        }
        // A full refresh is used because any position may have changed.
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView seatNumber;
        public ImageView seat;
        View allView;

        ViewHolder(View itemView) {
            super(itemView);
            seatNumber    = itemView.findViewById(R.id.item_list_select_your_seat_number);
            seat          = itemView.findViewById(R.id.item_list_select_your_seat_seat);
            // allView is the part that is hidden for cells that are neither a seat nor the driver.
            allView       = itemView.findViewById(R.id.item_list_select_your_seat);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_select_your_seat, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type gives each position its own type, so RecyclerView
        // only reuses a holder for the same position.
        return position;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The seat number is set for every cell, including the ones hidden below.
        holder.seatNumber.setText(seatsArrayList.get(position).getSeat_number());
        // For example, type "seat" with status "free" shows the white seat, "driver" shows the
        // steering image, and any other type is made INVISIBLE. INVISIBLE keeps the cell's space,
        // so the grid columns stay aligned.
        switch (seatsArrayList.get(position).getType()) {
            case "seat":
                holder.allView.setVisibility(View.VISIBLE);
                switch (seatsArrayList.get(position).getStatus()) {
                    case "free": holder.seat.setImageResource(R.mipmap.select_seat_white_seat); break;
                    case "selected": holder.seat.setImageResource(R.mipmap.select_seat_blue_seat); break;
                    // Any status other than "free" or "selected" is drawn as a gray seat.
                    default: holder.seat.setImageResource(R.mipmap.select_seat_gray_seat);
                }
                break;
            case "driver":
                holder.allView.setVisibility(View.VISIBLE);
                holder.seat.setImageResource(R.mipmap.select_seat_strearing);
                break;
            default: holder.allView.setVisibility(View.INVISIBLE);
        }
        // The listener keeps the bound position and reads the status again on each tap. A free
        // seat is selected if under the limit, a full limit shows a toast, a selected seat is
        // freed, and any other status does nothing.
        holder.itemView.setOnClickListener(view -> {
            if(seatsArrayList.get(position).getStatus().equals("free")) {
                if(currentCounter < seatCounter) {
                    // The counter rises here and falls when a selected seat is tapped again, so it
                    // stays between 0 and seatCounter.
                    currentCounter++;
                    seatsArrayList.get(position).setStatus("selected");
                    // The holder's image is changed in place instead of re-binding the item.
                    holder.seat.setImageResource(R.mipmap.select_seat_blue_seat);
                    selectSeatFragment.callbackAdd(seatsArrayList.get(position).getSeat_number());
                }
                else {
                    Toast.makeText(mActivity, mActivity.getString(R.string.maximum_seats), Toast.LENGTH_SHORT).show();
                }
            }
            else {
                if(seatsArrayList.get(position).getStatus().equals("selected")) {
                    seatsArrayList.get(position).setStatus("free");
                    holder.seat.setImageResource(R.mipmap.select_seat_white_seat);
                    // The fragment is told before the counter drops, whereas on the add path the
                    // counter rises first.
                    selectSeatFragment.callbackRemove(seatsArrayList.get(position).getSeat_number());
                    currentCounter--;
                }
            }
        });
    }

    /**
     * Sends seatNo as a text/plain body along with the token. On a body whose status is true, the
     * seat is marked selected, the counter rises and the fragment is told. A false status shows
     * the server's message, and a missing body shows general_error.
     */
    private void pickSeat(String seatNo, int pos, ViewHolder holder) {
        mDialogLoading = new DialogLoading(mActivity);
        mDialogLoading.show();
        // A fresh ApiInterface service is created for each request.
        callResponse = ServiceGenerator.createService(ApiInterface.class).PickSeat(token, RequestBody.create(MediaType.parse("text/plain"), seatNo));
        callResponse.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                GenericResponse body = response.body();
                if (body != null) {
                    if (body.getStatus()) {
                        currentCounter++;
                        seatsArrayList.get(pos).setStatus("selected");
                        holder.seat.setImageResource(R.mipmap.select_seat_blue_seat);
                        mDialogLoading.dismiss();
                        selectSeatFragment.callbackAdd(seatNo);
                    }
                    else {
                        new DialogWarning((AppCompatActivity) mActivity, body.getMessage()).show();
                    }
                }
                else {
                    new DialogWarning((AppCompatActivity) mActivity, mActivity.getString(R.string.general_error)).show();
                }
                // This dismiss covers both warning branches, which do not dismiss the dialog
                // themselves.
                mDialogLoading.dismiss();
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                mDialogLoading.dismiss();
                // Network failures are handed to Util.NoInternetConnectionMessage together with
                // the Throwable.
                Util.NoInternetConnectionMessage(t, (AppCompatActivity) mActivity);
            }
        });
    }

    /**
     * Sends the seat number to the DeleteSeat endpoint in the same shape as pickSeat. On success
     * the seat becomes "free", the fragment gets callbackRemove and the counter drops by one.
     */
    private void deleteSeat(String seatNo, int pos, ViewHolder holder) {
        mDialogLoading = new DialogLoading(mActivity);
        mDialogLoading.show();
        callResponse = ServiceGenerator.createService(ApiInterface.class).DeleteSeat(token, RequestBody.create(MediaType.parse("text/plain"), seatNo));
        callResponse.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                GenericResponse body = response.body();
                if (body != null) {
                    if (body.getStatus()) {
                        seatsArrayList.get(pos).setStatus("free");
                        holder.seat.setImageResource(R.mipmap.select_seat_white_seat);
                        mDialogLoading.dismiss();
                        selectSeatFragment.callbackRemove(seatNo);
                        currentCounter--;
                    }
                }
                else {
                    // A missing body shows general_error in a warning dialog.
                    new DialogWarning((AppCompatActivity) mActivity, mActivity.getString(R.string.general_error)).show();
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                mDialogLoading.dismiss();
                Util.NoInternetConnectionMessage(t, (AppCompatActivity) mActivity);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count includes driver and hidden cells, since every list entry takes a grid
        // position.
        return seatsArrayList.size();
    }
}
