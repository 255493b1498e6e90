/*
 * Lists trip schedules by route name, in Arabic or English according to the language stored in
 * PrefManager. Tapping a row puts that TripSchedule into a Bundle under "TRIP_SCHEDULE_ITEM" and
 * adds a TripScheduleDetailsFragment carrying it through FragmentCaller.
 */
package ac.transportation.jett.ui.adapters;

import ac.transportation.jett.R;
import ac.transportation.jett.models.TripSchedule;
import ac.transportation.jett.ui.fragments.TripScheduleDetailsFragment;
import ac.transportation.jett.utilities.Constants;
import ac.transportation.jett.utilities.FragmentCaller;
import ac.transportation.jett.utilities.PrefManager;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class TripScheduleAdapter extends RecyclerView.Adapter<TripScheduleAdapter.TripViewHolder> {
    private ArrayList<TripSchedule> mTripSchedules;
    private Context mActivity;

    /**
     * The context must be an AppCompatActivity, because the row click casts it to one. The list is
     * kept by reference.
     */
    public TripScheduleAdapter(Context mActivity, ArrayList<TripSchedule> mTripSchedules) {
        this.mActivity = mActivity;
        this.mTripSchedules = mTripSchedules;
    }

    static class TripViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        TripViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.item_list_trip_schedule_name);
        }
    }

    @Override
    public TripViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_trip_schedule, parent, false);
        return new TripViewHolder(v);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so holders are only reused for the same position.
        return position;
    }

    @Override
    public void onBindViewHolder(final TripViewHolder holder, final int position) {
        // The language is checked on every bind. Constants.AR selects getTracks_ar, and any other
        // value selects getTracks_en.
        holder.name.setText(new PrefManager().getAppLanguage(mActivity).equals(Constants.AR) ?
                mTripSchedules.get(position).getTracks_ar() : mTripSchedules.get(position).getTracks_en());
        holder.itemView.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            // putSerializable requires TripSchedule to be Serializable. The details fragment
            // receives the whole object under this key.
            bundle.putSerializable("TRIP_SCHEDULE_ITEM", mTripSchedules.get(position));
            new FragmentCaller().fragmentAdderWithBundle((AppCompatActivity) mActivity, new TripScheduleDetailsFragment(), bundle);
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the stored list's current size.
        return mTripSchedules.size();
    }
}
