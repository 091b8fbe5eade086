/*
 * Hides the previous display, shows the new one, marks it displayed and stores it as the AdView's
 * current display, optionally fading the whole bar in over 500 ms.
 */
package com.cysavan.android.ads.action;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.cysavan.android.ads.AdView;
import com.cysavan.android.ads.display.AdDisplay;

/**
 * 在广告条上切换展示方式。
 */
public class AdSwitcher {

    public static void switchTo(AdView adView, AdDisplay from, AdDisplay to, boolean animate) {
        // When from and to are the same display the hide is skipped, so it is not hidden and shown
        // again.
        if (from != null && from != to) {
            from.hide();
        }
        to.show();
        to.displayed = true;
        adView.currentDisplay = to;

        if (animate) {
            Animation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(500);
            adView.startAnimation(animation);
        }
    }
}
