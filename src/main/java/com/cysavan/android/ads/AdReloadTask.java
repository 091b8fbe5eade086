package com.cysavan.android.ads;

import com.cysavan.android.ads.data.AdRequestParams;

class AdReloadTask implements Runnable {
    final AdView adView;
    // Made here, on the UI thread, before the next ad's id replaces the shown ad's one.
    final AdRequestParams params;

    AdReloadTask(AdView adView) {
        this.adView = adView;
        params = new AdRequestParams(2, adView.requestManager.context, adView, false);
    }

    @Override
    public void run() {
        // Reports the shown ad of the given view when run.
        adView.requestManager.reportResult(params);
    }
}
