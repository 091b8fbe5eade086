/*
 * Runnable that stops and resets the view's ad session, then clears its worker reference.
 */
package com.cysavan.android.ads;

class AdCleanupTask implements Runnable {
    final AdView adView;

    AdCleanupTask(AdView adView) {
        this.adView = adView;
    }

    @Override
    public void run() {
        adView.adSession.stop();
        adView.adSession.reset();
        adView.worker = null;
    }
}
