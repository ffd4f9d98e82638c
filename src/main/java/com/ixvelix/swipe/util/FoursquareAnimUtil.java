package com.ixvelix.swipe.util;

import android.os.CountDownTimer;
import android.view.View;

import java.util.Random;

/**
 * Alternates a view between two random pan-and-zoom states, one per timer period.
 */
public class FoursquareAnimUtil {

    private CountDownTimer cdTimer;
    private float maxScaleFactor = 1.6f;
    private float minScaleFactor = 1.0f;
    private View view;

    public final int mSwapMs  = 6000;

    private final Random random = new Random();


    float fromTranslationX;
    float fromTranslationY;
    float fromScale;
    float toTranslationX;
    float toTranslationY;
    float toScale;

    boolean startAnim;

    public void startAim(View view, long duration, float fromScale, float toScale, float fromTranslationX, float fromTranslationY, float toTranslationX, float toTranslationY){

    }

    /**
     * Offsets use the view size at construction. An unmeasured view has width 0, which gives
     * translation 0.
     */
    public FoursquareAnimUtil(View view) {
        this.view = view;
        fromScale = pickScale();
        toScale = pickScale();
        fromTranslationX = pickTranslation(view.getWidth(), fromScale);
        fromTranslationY = pickTranslation(view.getHeight(), fromScale);
        toTranslationX = pickTranslation(view.getWidth(), toScale);
        toTranslationY = pickTranslation(view.getHeight(), toScale);
    }

    /**
     * Cancels any earlier timer first, so repeated calls keep one timer. onFinish restarts the
     * timer, so it runs until stopFoursquareAnimate.
     */
    public void startFoursquareAnimate(){
        view.clearAnimation();
        view.setAnimation(null);
        stopFoursquareAnimate();
        cicleFoursquare();
        startAnim = true;
        // Fires every mSwapMs + 100 = 6100 ms.
        cdTimer = new CountDownTimer(mSwapMs + 100, mSwapMs + 100) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                cicleFoursquare();
                cdTimer.start();
            }
        };
        cdTimer.start();

    }

    public void cicleFoursquare(){
        if(startAnim)
            startAim(view, mSwapMs, fromScale, toScale, fromTranslationX, fromTranslationY, toTranslationX, toTranslationY);
        else
            startAim(view, mSwapMs, toScale, fromScale, toTranslationX, toTranslationY, fromTranslationX, fromTranslationY);
        // Flipped so the next call plays the reverse direction.
        startAnim = !startAnim;
    }

    public void stopFoursquareAnimate(){
        if(cdTimer != null)
            cdTimer.cancel();
        cdTimer = null;
    }


    /**
     * Picks a random scale between minScaleFactor and maxScaleFactor.
     */
    public float pickScale() {
        // Uniform in 1.0 to 1.6.
        return minScaleFactor + random.nextFloat() * (maxScaleFactor - minScaleFactor);
    }
    /**
     * Picks a random 2D translation for the given view, dimension, and scale.
     *
     * @param value the width or height of the view, depending on if we're computing
     *              the x- or y- translation field.
     * @param scale the scale we will apply to the view.
     * @return a random translation that should be applied to the view given its
     * size and the scale.
     */
    public  float pickTranslation(int value, float scale) {
        // Offset is at most half the extra size either way: width 200 at scale 1.5 gives -50 to
        // 50.
        return value * (scale - 1.0f) * (random.nextFloat() - 0.5f);
    }
}
