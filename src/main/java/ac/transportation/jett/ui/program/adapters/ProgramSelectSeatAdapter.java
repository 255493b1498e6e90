/*
 * Shows a seat map as a grid of cells and lets the user reserve or release seats through the
 * server. onBindViewHolder draws each cell from its type and status and attaches a click handler.
 * A free seat is picked while currentCounter is below seatCounter, and a selected seat is
 * released. pickSeat and deleteSeat show a loading dialog and send the seat number with the token.
 * When the server confirms, they update the seat's status, its icon and currentCounter, then
 * report the seat number to the fragment.
 */
package ac.transportation.jett.ui.program.adapters;

import ac.transportation.jett.R;
import ac.transportation.jett.models.GenericResponse;
import ac.transportation.jett.models.Seats;
import ac.transportation.jett.retrofit.ApiInterface;
import ac.transportation.jett.retrofit.ServiceGenerator;
import ac.transportation.jett.ui.dialogs.DialogLoading;
import ac.transportation.jett.ui.dialogs.DialogWarning;
import ac.transportation.jett.ui.program.fragments.ProgramSelectSeatFragment;
import ac.transportation.jett.utilities.Util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProgramSelectSeatAdapter extends RecyclerView.Adapter<ProgramSelectSeatAdapter.ViewHolder>{

    private Context mActivity;

    //network
    //loading dialog
    private DialogLoading mDialogLoading;
    /**
     * Holds the latest request; each pick or release replaces it.
     */
    private Call<GenericResponse> callResponse;

    private ArrayList<Seats> seatsArrayList;
    /**
     * Sent with every pick and release request.
     */
    private String token;
    /**
     * currentCounter counts the seats picked through this adapter less those released. It starts
     * at 0 even if the list already holds "selected" seats, since seatCounter is then the number
     * still to pick: releasing one of those seats allows one more.
     */
    private int currentCounter;
    /**
     * The upper limit for currentCounter; a free seat can be picked only while currentCounter is
     * below it.
     */
    private int seatCounter;
    private ProgramSelectSeatFragment selectSeatFragment;


    public static class ViewHolder extends RecyclerView.ViewHolder{

        TextView seatNumber;
        public ImageView seat;
        View allView;

        ViewHolder(View v) {
            super(v);

            seatNumber = v.findViewById(R.id.item_list_select_your_seat_number);
            seat = v.findViewById(R.id.item_list_select_your_seat_seat);
            allView = v.findViewById(R.id.item_list_select_your_seat);
        }

    }

    public ProgramSelectSeatAdapter(Context activity, ArrayList<Seats> seatsArrayList, String token, int seatCounter, ProgramSelectSeatFragment selectSeatFragment) {
        this.mActivity = activity;
        this.seatsArrayList = seatsArrayList;
        this.token = token;
        currentCounter = 0;
        this.seatCounter = seatCounter;
        this.selectSeatFragment =selectSeatFragment;
    }

    @NonNull
    @Override
    public ProgramSelectSeatAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_select_your_seat, parent, false);
        return new ProgramSelectSeatAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProgramSelectSeatAdapter.ViewHolder holder, int position) {
        holder.seatNumber.setText(seatsArrayList.get(position).getSeat_number());

        // A "seat" is drawn by its status and a "driver" cell as the steering wheel. Any other
        // type is made INVISIBLE, so the cell still takes its space in the grid.
        switch (seatsArrayList.get(position).getType()){
            case "seat": //seat
                holder.allView.setVisibility(View.VISIBLE);
                switch (seatsArrayList.get(position).getStatus()){
                    case "free":
                        holder.seat.setImageResource(R.mipmap.select_seat_white_seat);
                        break;
                    case "selected":
                        holder.seat.setImageResource(R.mipmap.select_seat_blue_seat);
                        break;
                    // Any status other than free or selected is drawn gray.
                    default:
                        holder.seat.setImageResource(R.mipmap.select_seat_gray_seat);
                        break;
                }
                break;
            case "driver": //driver
                holder.allView.setVisibility(View.VISIBLE);
                holder.seat.setImageResource(R.mipmap.select_seat_strearing);
                break;
            default:
                holder.allView.setVisibility(View.INVISIBLE);
                break;
        }

        // The handler uses the position from bind, not the holder's current position. Cells whose
        // status is neither free nor selected ignore clicks, whatever their type.
        holder.itemView.setOnClickListener(v -> {

            if (seatsArrayList.get(position).getStatus().equals("free")) {

                // With seatCounter 2 and two confirmed picks, a third click on a free seat does
                // nothing and shows no message.
                if (currentCounter < seatCounter) {
                    pickSeat(seatsArrayList.get(position).getSeat_number(),position,holder);
                }

            } else if (seatsArrayList.get(position).getStatus().equals("selected")){
                    deleteSeat(seatsArrayList.get(position).getSeat_number(),position,holder);
            }

        });
    }

    private void pickSeat(String seat_number, int position, ViewHolder holder) {
        //loading dialog
        mDialogLoading = new DialogLoading(mActivity);
        mDialogLoading.show();

        // The seat number is sent as a plain-text request body next to the token.
        callResponse = ServiceGenerator.createService(ApiInterface.class).PickSeatProgram(
            token,
                RequestBody.create(MediaType.parse("text/plain"), seat_number));

        callResponse.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {

                GenericResponse genericResponse = response.body();

                if (genericResponse != null) {
                    // The seat is counted and marked locally only after the server returns a true
                    // status.
                    if (genericResponse.getStatus()){
                        currentCounter++;
                        seatsArrayList.get(position).setStatus("selected");
                        holder.seat.setImageResource(R.mipmap.select_seat_blue_seat);
                        mDialogLoading.dismiss();

                        selectSeatFragment.callbackAdd(seat_number);

                    }else {
                        // A refusal shows the server's own message; the seat stays free and the
                        // counter is unchanged.
                        new DialogWarning((AppCompatActivity) mActivity , genericResponse.getMessage()).show();
                    }
                } else {
                    new DialogWarning((AppCompatActivity) mActivity ,mActivity.getString(R.string.general_error)).show();
                }

                // Reached on every response, so the dialog closes whichever branch ran.
                mDialogLoading.dismiss();
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                // A failed call leaves the seat and the counter as they were.
                mDialogLoading.dismiss();
                Util.NoInternetConnectionMessage(t, (AppCompatActivity) mActivity);
            }
        });
    }


    private void deleteSeat(String seat_number, int position, ViewHolder holder) {
        //loading dialog
        mDialogLoading = new DialogLoading(mActivity);
        mDialogLoading.show();

        callResponse = ServiceGenerator.createService(ApiInterface.class).DeleteSeatProgram(
                token,
                RequestBody.create(MediaType.parse("text/plain"), seat_number));

        callResponse.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {

                GenericResponse genericResponse = response.body();

                if (genericResponse != null) {
                    // With a false status nothing is shown, and the seat stays selected.
                    if (genericResponse.getStatus()){
                        seatsArrayList.get(position).setStatus("free");
                        holder.seat.setImageResource(R.mipmap.select_seat_white_seat);
                        mDialogLoading.dismiss();

                        selectSeatFragment.callbackRemove(seat_number);
                        // The counter drops only after confirmation, which makes room for one more
                        // pick.
                        currentCounter --;

                    }
                } else {
                    new DialogWarning((AppCompatActivity) mActivity ,mActivity.getString(R.string.general_error)).show();
                }

                mDialogLoading.dismiss();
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
        return seatsArrayList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * As with the other adapter, each position is its own view type, so a holder is never reused
     * for a different position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
