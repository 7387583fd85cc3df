/*
 * Shows each new ad view with a 500 ms animated swap, the incoming view fading in from the right
 * while the outgoing one fades out to the left. showView adds the new view, flips to it and
 * removes the view it showed last, and currentView tracks that view between calls.
 */
package com.talbeza.netad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

// Flips between ad views with a fade-and-slide animation
final class AdViewFlipper extends ViewFlipper
{
    private View currentView = null;
    // to change the animation of flip
    private static AnimationSet createFlipAnimation(float start, float end, float startX, float endX) {
        AnimationSet superSet = new AnimationSet(true);

        AlphaAnimation alpha = new AlphaAnimation(start, end);
        alpha.setDuration(500);
        superSet.addAnimation(alpha);

        // Offsets are fractions of the view's own width: 1 is one width to the right and -1 one to
        // the left, while vertical movement stays 0.
        TranslateAnimation translate = 
            new TranslateAnimation(Animation.RELATIVE_TO_SELF, startX,
                                   Animation.RELATIVE_TO_SELF, endX, 
                                   Animation.RELATIVE_TO_SELF, 0, 
                                   Animation.RELATIVE_TO_SELF, 0); 
        translate.setDuration(500);
        superSet.addAnimation(translate);

        return superSet;
    }

    public AdViewFlipper(Context context) {
        super(context);

        AnimationSet fadeIn = createFlipAnimation(0, 1, 1, 0);
        AnimationSet fadeOut = createFlipAnimation(1, 0, 0, -1);
        setInAnimation(fadeIn);
        setOutAnimation(fadeOut);
    }

    public final void showView(View view, ViewGroup.LayoutParams params) {
        addView(view, params);
        // After showNext the new view is on show, so the previous one can be removed and old ads
        // do not pile up as children.
        showNext();
        if (currentView != null) {
            removeView(currentView);
        }
        currentView = view;
    }

    @Override
    protected final void onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow();
        } catch (IllegalArgumentException e) {
            // Detaching may throw; stop flipping instead.
            super.stopFlipping();
        }
    }

    // Also forget the current view.
    @Override
    public final void removeAllViews() {
        super.removeAllViews();
        // Clearing currentView keeps the next showView from removing a view that is already gone.
        currentView = null;
    }
}
