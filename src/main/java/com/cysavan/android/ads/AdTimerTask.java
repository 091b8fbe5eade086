/*
 * Timer-thread task that fetches the next ad for a view and posts it to the UI thread through the
 * view's handler. It skips each tick until the agreement is accepted and the view is visible.
 */
package com.cysavan.android.ads;

import android.view.View;

import java.util.TimerTask;

class AdTimerTask extends TimerTask {

    @Override
    public void run() {
        if (!AdView.agreementAccepted ||
                adView.hidden ||
                !adView.isShown() ||
                adView.windowVisibility != View.VISIBLE) {
            // 条件不满足时不刷新广告
            return;
        }
        // While the request blocks, hidden reads true, so hidden checks elsewhere, such as in
        // AdLoadRunnable, skip.
        adView.hidden = true;
        adView.nextAdInfo = adView.requestManager.requestAd(adView.isFirstRequest);
        adView.hidden = false;
        if (adView.nextAdInfo == null) {
            adView.isFirstRequest = true;
        } else {
            adView.handler.post(new AdLoadRunnable(this));
        }
    }

    final AdView adView;

    AdTimerTask(AdView adView) {
        this.adView = adView;
    }
}
