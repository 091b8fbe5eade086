package com.cysavan.android.ads;

class AdReloadTask implements Runnable {
    final AdView adView;

    AdReloadTask(AdView adView) {
        this.adView = adView;
    }

    @Override
    public void run() {
        // Reloads the ad of the given view when run.
        adView.requestManager.reloadAd(2, false);
    }
}
