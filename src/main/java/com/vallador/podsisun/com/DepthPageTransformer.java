package com.vallador.podsisun.com;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * The page coming in from the right stays in place while fading in and growing from MIN_SCALE. The
 * page moving left uses the normal slide.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {

        int pageWidth = view.getWidth();

        float absPos = Math.abs(position);
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(0);

        } else if (position <= 0) { // [-1,0]
            // Use the default slide transition when
            // moving to the left page
            view.setAlpha(1);
            // Reset all three values because a page view previously in (0,1] keeps its shifted,
            // shrunken state until overwritten.
            view.setTranslationX(0);
            view.setScaleX(1);
            view.setScaleY(1);

        } else if (position <= 1) { // (0,1]
            // Fade the page out.
            view.setAlpha(1 - position);

            // Counteract the default slide transition
            view.setTranslationX(pageWidth * -position);

            // Scale the page down (between MIN_SCALE and 1)
            float scaleFactor = MIN_SCALE
                    + (1 - MIN_SCALE) * (1 - absPos);
            // Example at position 0.5: alpha 0.5, scale 0.75 + 0.25 * 0.5 = 0.875. The translation
            // of -0.5 * width cancels the pager's own offset.
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(0);
        }
    }
}
