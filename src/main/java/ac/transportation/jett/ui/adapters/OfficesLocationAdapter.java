/*
 * Lists office locations, one title row each, and opens a DialogChooseOption for the office
 * tapped. The title is the Arabic office name when the stored app language equals Constants.AR and
 * the English name otherwise, read from PrefManager on every bind. Both getItemId and
 * getItemViewType return the position, so every row is its own view type.
 */
package ac.transportation.jett.ui.adapters;

import ac.transportation.jett.R;
import ac.transportation.jett.models.OfficeLocation;
import ac.transportation.jett.ui.dialogs.DialogChooseOption;
import ac.transportation.jett.utilities.Constants;
import ac.transportation.jett.utilities.PrefManager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class OfficesLocationAdapter extends RecyclerView.Adapter<OfficesLocationAdapter.PromotionsViewHolder> {

        private ArrayList<OfficeLocation> officeLocationArrayList;
    private Context mContext;

    public OfficesLocationAdapter(Context context,
                                  ArrayList<OfficeLocation> officeLocationArrayList) {
        this.mContext = context;
        this.officeLocationArrayList = officeLocationArrayList;


    }
    @NonNull
    @Override
    public PromotionsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View promotionsView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_office_location, parent, false);
        return new PromotionsViewHolder(promotionsView);
    }

    @Override
    public void onBindViewHolder(@NonNull PromotionsViewHolder holder, int position) {
        if (new PrefManager().getAppLanguage(mContext).equals(Constants.AR)) {
            holder.title.setText(officeLocationArrayList.get(position).getOffice_name_ar());
        } else {
            holder.title.setText(officeLocationArrayList.get(position).getOffice_name_en());
        }

        holder.itemView.setOnClickListener(v -> {
            // The office is looked up by the holder's position at click time, not the position
            // captured at bind, so the dialog follows the row's current place in the list.
            new DialogChooseOption(mContext,officeLocationArrayList.get(holder.getAdapterPosition())).show();




        });
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Because each position is a distinct view type, RecyclerView only reuses a holder for the
        // same position; onCreateViewHolder ignores viewType and inflates the same layout for all.
        return position;
    }

    @Override
    public int getItemCount() {
        return officeLocationArrayList.size();
    }



    static class PromotionsViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        PromotionsViewHolder(@NonNull View view) {
            super(view);
            title = view.findViewById(R.id.item_list_office_location_title);
        }
    }
}
