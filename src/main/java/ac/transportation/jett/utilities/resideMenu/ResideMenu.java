package ac.transportation.jett.utilities.resideMenu;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A side menu laid over the whole activity: the background image with a column of items on the
 * left (side 0) or the right (side 1). It is gone while closed, so it takes no touches then; while
 * open, a tap outside the items closes it.
 */
public class ResideMenu extends FrameLayout {

    private final ImageView mBackground;
    private final ScrollView[] mScrollViews = new ScrollView[2];
    private final LinearLayout[] mItemLayouts = new LinearLayout[2];
    private final List<List<ResideMenuItem>> mMenuItems = new ArrayList<>();
    private float mScaleValue = 0.5f;

    public ResideMenu(Context context) {
        super(context);
        mBackground = new ImageView(context);
        mBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mBackground, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        for (int side = 0; side < 2; side++) {
            int gravity = side == 0 ? Gravity.LEFT : Gravity.RIGHT;
            mItemLayouts[side] = new LinearLayout(context);
            mItemLayouts[side].setOrientation(LinearLayout.VERTICAL);
            mItemLayouts[side].setGravity(gravity | Gravity.CENTER_VERTICAL);
            mScrollViews[side] = new ScrollView(context);
            mScrollViews[side].setFillViewport(true);
            mScrollViews[side].addView(mItemLayouts[side]);
            mScrollViews[side].setVisibility(GONE);
            addView(mScrollViews[side], new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
            mMenuItems.add(new ArrayList<>());
        }
        setOnClickListener(v -> closeMenu());
        setVisibility(GONE);
    }

    public void setBackground(int imageResource) {
        mBackground.setImageResource(imageResource);
    }

    public void attachToActivity(Activity activity) {
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The menu opens and closes only through openMenu and closeMenu (no swipe), so there is no
     * gesture for an ignored view to be kept out of.
     */
    public void addIgnoredView(View view) {
    }

    /**
     * The share of the screen width left to the activity; the item column takes the rest.
     */
    public void setScaleValue(float scaleValue) {
        mScaleValue = scaleValue;
    }

    public void openMenu(int side) {
        mScrollViews[side].getLayoutParams().width =
                (int) (getResources().getDisplayMetrics().widthPixels * (1 - mScaleValue));
        mScrollViews[side].setVisibility(VISIBLE);
        mScrollViews[1 - side].setVisibility(GONE);
        setVisibility(VISIBLE);
        bringToFront();
    }

    public void closeMenu() {
        setVisibility(GONE);
    }

    public boolean isOpened() {
        return getVisibility() == VISIBLE;
    }

    public void addMenuItem(ResideMenuItem menuItem, int side) {
        menuItem.setGravity(side == 0 ? Gravity.LEFT : Gravity.RIGHT);
        mMenuItems.get(side).add(menuItem);
        mItemLayouts[side].addView(menuItem, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public List<ResideMenuItem> getMenuItems(int side) {
        return mMenuItems.get(side);
    }
}
