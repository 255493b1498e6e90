/*
 * Shows one card per program, with a title in the app language and an image loaded by Glide.
 * Tapping the card's continue view opens ProgramsDetailsFragment with that program in a Bundle.
 * Each bind and each click reads the shared list by index.
 */
package ac.transportation.jett.ui.adapters;

import ac.transportation.jett.R;
import ac.transportation.jett.models.ProgramsList;
import ac.transportation.jett.ui.fragments.ProgramsDetailsFragment;
import ac.transportation.jett.utilities.Constants;
import ac.transportation.jett.utilities.FragmentCaller;
import ac.transportation.jett.utilities.PrefManager;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ProgramsListAdapter extends RecyclerView.Adapter<ProgramsListAdapter.PromotionsViewHolder> {
    private Context context;
    private ArrayList<ProgramsList> programsLists;

    public ProgramsListAdapter(Context context, ArrayList<ProgramsList> programsLists) {
        this.context = context;
        this.programsLists = programsLists;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A distinct type per position keeps each recycled holder tied to its own position.
        return position;
    }

    @Override
    public PromotionsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_programs_list, parent, false);
        return new PromotionsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PromotionsViewHolder holder, int position) {
        // An Arabic app language shows the Arabic program name; any other language shows the
        // English name.
        if (new PrefManager().getAppLanguage(context).equals(Constants.AR)) {
            holder.mTitle.setText(programsLists.get(position).getProgram_name_ar());
        } else {
            holder.mTitle.setText(programsLists.get(position).getProgram_name_en());
        }
        // Glide loads the image path asynchronously into the row's ImageView.
        Glide.with(context).load(programsLists.get(position).getImage_path()).into(holder.mImageView);
        // The lambda keeps the position from bind time, and context has to be an AppCompatActivity
        // for the cast to succeed.
        holder.mContinue.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            // The program is passed as a Serializable under the key "programs_list_item".
            bundle.putSerializable("programs_list_item", programsLists.get(position));
            new FragmentCaller().fragmentAdderWithBundle((AppCompatActivity) context, new ProgramsDetailsFragment(), bundle);
        });

    }

    @Override
    public int getItemCount() {
        return programsLists.size();
    }

    private void callProgrammesDetails() {
    }

    /**
     * Caches the image, title and continue views found once per inflated row.
     */
    static class PromotionsViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;
        TextView mTitle;
        TextView mContinue;

        PromotionsViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.item_list_programs_list_image);
            mTitle = itemView.findViewById(R.id.item_list_programs_list_title);
            mContinue = itemView.findViewById(R.id.item_list_programs_list_continue);
        }
    }

}
