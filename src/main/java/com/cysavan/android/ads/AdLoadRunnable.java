/*
 * Shows an ad that AdTimerTask has fetched. Holding the view's lock, it loads a display for the
 * pending ad info and switches to it, but only while the view is shown, window-visible and not
 * hidden.
 */
package com.cysavan.android.ads;

import android.view.View;

class AdLoadRunnable implements Runnable {

    final AdTimerTask task;

    AdLoadRunnable(AdTimerTask task) {
        this.task = task;
    }

    /**
     * 处理定时器任务取回的广告信息。
     */
    @Override
    public void run() {
        synchronized (task.adView) {
            // Do not load the ad if we are not on top
            if (task.adView.nextAdInfo != null && (!task.adView.hidden && task.adView.isShown() && task.adView.windowVisibility == View.VISIBLE)) {
                // 根据广告信息加载广告展示
                task.adView.primaryDisplay = task.adView.loadDisplay(task.adView.nextAdInfo);
                // A null display leaves the current ad and adInfo unchanged. isFirstRequest is
                // cleared only after a display loads.
                if (task.adView.primaryDisplay != null) {
                    task.adView.primaryDisplay.displayed = false;
                    if (task.adView.isFirstRequest)
                        task.adView.isFirstRequest = false;

                    task.adView.switchDisplay(task.adView.primaryDisplay, task.adView.nextAdInfo);
                    task.adView.adInfo = task.adView.nextAdInfo;
                }
            }
        }
    }
}
