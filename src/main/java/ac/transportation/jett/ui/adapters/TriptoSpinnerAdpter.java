package ac.transportation.jett.ui.adapters;

import ac.transportation.jett.models.Destinations;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Spinner of destinations shown in white text. Each name appears in Arabic when the device
 * language is Arabic and in English otherwise.
 */
public class TriptoSpinnerAdpter extends ArrayAdapter<Destinations> {

    // Your sent context
    private FragmentActivity context;
    // Your custom values for the spinner (destinations)
    private ArrayList<Destinations> values;


    public TriptoSpinnerAdpter(FragmentActivity context, int textViewResourceId,
                          ArrayList<Destinations> values) {
        super(context, textViewResourceId, values);
        this.context = context;
        this.values = values;
    }

    /**
     * Count and items come from values rather than the superclass list, so after setValues swaps
     * the list the spinner shows the new one.
     */
    @Override
    public int getCount(){
        return values.size();
    }

    @Override
    public Destinations getItem(int position){
        return values.get(position);
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        // The layout passed to the constructor must produce a TextView as its root, or this cast
        // fails.
        TextView tv = (TextView) super.getView(position, convertView, parent);
        tv.setTextColor(Color.WHITE);
        Log.d("pjojopjno",values.get(position).getName_ar()+"");
        Log.d("pjojopjno",values.get(position).getDescription_en()+"");
        // This reads the device locale, not the app language kept in PrefManager.
        if(Locale.getDefault().getLanguage().equalsIgnoreCase("ar")){
            tv.setText(values.get(position).getName_ar());
        }else {
            tv.setText(values.get(position).getName_en());
        }

        return tv;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        TextView tv = (TextView) super.getDropDownView(position, convertView, parent);
        tv.setTextColor(Color.WHITE);
        // Set the destination name in the device language
        Log.d("pjojopjno",values.get(position).getName_ar()+"");
        Log.d("pjojopjno",values.get(position).getDescription_en()+"");
        if(Locale.getDefault().getLanguage().equalsIgnoreCase("ar")){
            tv.setText(values.get(position).getName_ar());
        }else {
            tv.setText(values.get(position).getName_en());
        }
        return tv;
    }
    /**
     * The list reference is replaced rather than copied, so later changes to that list also
     * show here. The ArrayAdapter's own list stays as it was.
     */
    public void setValues(ArrayList<Destinations> values){
         this.values=values;
         notifyDataSetChanged();
    }
}
