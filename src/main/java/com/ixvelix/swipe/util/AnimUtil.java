/*
 * Loads fade animations from resources and holds three exit-timing constants, each set to 400.
 * Each load call inflates a new Animation instance, so callers can start or change one without
 * affecting another.
 */
package com.ixvelix.swipe.util;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ixvelix.swipe.R;

public class AnimUtil {
    // to handle animation outs
    public static final int iToExitDrag = 400;
    public static final int iToExitTouch =  400;
    public static final int iToExitMainChat =  400;

    public static Animation getFadeInAnimation(Context context)
    {
        return AnimationUtils.loadAnimation(context, R.anim.fade_enter);
    }

    public static Animation getBubbleAnimation(Context context)
    {
        return AnimationUtils.loadAnimation(context, R.anim.fade_bubble_enter);
    }


}
