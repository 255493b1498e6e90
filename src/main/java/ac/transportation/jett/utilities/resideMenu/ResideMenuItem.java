package ac.transportation.jett.utilities.resideMenu;

import ac.transportation.jett.models.MenuItems;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of the side menu: the entry's title in white, or, when iconRes is not 0, that image with
 * the (hidden) title kept for matching the tapped row.
 */
public class ResideMenuItem extends LinearLayout {

    private final TextView mTitle;

    public ResideMenuItem(Context context, MenuItems menuItems, int iconRes) {
        super(context);
        setOrientation(VERTICAL);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        mTitle = new TextView(context);
        mTitle.setText(menuItems.getTitle());
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        if (iconRes != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(iconRes);
            addView(icon);
            mTitle.setVisibility(GONE);
        }
        addView(mTitle);
    }

    public TextView getTitle() {
        return mTitle;
    }
}
