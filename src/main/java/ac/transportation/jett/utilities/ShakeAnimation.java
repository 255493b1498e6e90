/*
 * A small fluent builder: create, then with a view, optional duration and repeat settings, then
 * start, which runs a sideways shake on that view. with must be called before start.
 */
package ac.transportation.jett.utilities;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Shakes a view sideways, used to point at an invalid field.
 */
public class ShakeAnimation {

    private View mView;
    private int mDuration = 700;
    /**
     * By default the shake lasts 700 ms and plays once, since the repeat count is 0.
     */
    private int mRepeatMode = Animation.RESTART;
    private int mRepeatCount = 0;

    public static ShakeAnimation create() {
        return new ShakeAnimation();
    }

    public ShakeAnimation with(View view) {
        mView = view;
        return this;
    }

    public ShakeAnimation setDuration(int duration) {
        mDuration = duration;
        return this;
    }

    public ShakeAnimation setRepeatMode(int repeatMode) {
        mRepeatMode = repeatMode;
        return this;
    }

    public ShakeAnimation setRepeatCount(int repeatCount) {
        mRepeatCount = repeatCount;
        return this;
    }

    public void start() {
        // The shift is 10 dp, converted to pixels so the shake looks the same size on any screen
        // density.
        float shift = 10 * mView.getResources().getDisplayMetrics().density;
        TranslateAnimation shake = new TranslateAnimation(0, shift, 0, 0);
        // CycleInterpolator(4) swings the view between +shift and -shift four times within the
        // duration, so each swing takes 175 ms at the default 700 ms.
        shake.setInterpolator(new CycleInterpolator(4));
        shake.setDuration(mDuration);
        shake.setRepeatMode(mRepeatMode);
        shake.setRepeatCount(mRepeatCount);
        mView.startAnimation(shake);
    }
}
