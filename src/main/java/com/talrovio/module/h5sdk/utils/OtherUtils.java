/*
 * Static helpers for drawn H5 SDK UI: a screen-derived layout width, cached after the first call,
 * sizes the corner radius of solid rounded rectangles used by a pressed/normal selector, alongside
 * asset icon loading and an endless spin animation. Later calls reuse the cached width even when
 * given another Context.
 */
package com.talrovio.module.h5sdk.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;

import java.io.IOException;
import java.io.InputStream;

/**
 * 其他
 */
public final class OtherUtils {

    /**
     * Zero means not yet computed; nothing here resets it, so later configuration changes keep the
     * first value.
     */
    private static int sLayoutWidth;
    // 取屏幕短边的 5/6 作为布局宽度，首次计算后缓存
    public static int getLayoutWidth(Context ctx) {
        if (sLayoutWidth > 0)
            return sLayoutWidth;
        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        // Multiplying before dividing in int math, a 1080x1920 screen gives 1080 * 5 / 6 = 900.
        return sLayoutWidth = Math.min(metrics.widthPixels, metrics.heightPixels) * 5 / 6;
    }

    /**
     * Reads demo_icon/filename from assets; returns null when opening the asset throws, after
     * printing the stack trace.
     */
    public static android.graphics.drawable.Drawable getDrawable (Context context, String filename){
        String fullPath = "demo_icon/" + filename;
        android.graphics.drawable.Drawable drawable = null;
        try {
            Resources res = context.getResources();
            AssetManager am = context.getAssets();
            InputStream is = am.open(fullPath);
            drawable = android.graphics.drawable.Drawable.createFromResourceStream(res, null, is, fullPath);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return drawable;
    }

    public static AnimationSet setAnimation(Context context){
        AnimationSet animationSet  =  new  AnimationSet( true );
        animationSet.setInterpolator( context, android.R.anim.linear_interpolator);
        RotateAnimation rotateAnimation = new RotateAnimation(0 , 360 ,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // A repeat count of -1 loops the 400 ms full turn until cancelled.
        rotateAnimation.setRepeatCount( -1 );
        rotateAnimation.setDuration( 400 );
        animationSet.addAnimation(rotateAnimation);
        return animationSet;
    }
    public static GradientDrawable getDrawable(Context context, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setShape(GradientDrawable.RECTANGLE);
        // For a 900 px width, 900 * 8 / 600 = 12 px; integer division drops any fraction.
        drawable.setCornerRadius(getLayoutWidth(context) * 8 / 600);
        return drawable;
    }
    public static StateListDrawable getSelector(Context context) {
        StateListDrawable selector = new StateListDrawable();
        // The first matching entry wins, so pressed grey must precede the empty state set, which
        // matches every state.
        selector.addState(new int[] { android.R.attr.state_pressed }, getDrawable(context, 0xff888888));
        selector.addState(new int[] { }, getDrawable(context, 0xffffffff));
        selector.addState(new int[] { android.R.attr.state_enabled }, getDrawable(context, 0xffffffff));
        return selector;
    }

    /**
     * onClick does nothing unless a subclass overrides it.
     */
    public static class onButtonClickListener {
        public void onClick(String buttonText) {}
    }
}
