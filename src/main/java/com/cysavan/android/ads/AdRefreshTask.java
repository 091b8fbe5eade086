/*
 * Replaces the shared static refresh timer with a new one that runs a new AdTimerTask for the
 * given view. Any old task is cancelled before its timer. The new schedule depends on period and
 * on whether this is the first request.
 */
package com.cysavan.android.ads;

import java.util.Timer;

class AdRefreshTask implements Runnable {

    final AdView adView;
    final int period;

    AdRefreshTask(AdView adView, int period) {
        this.adView = adView;
        this.period = period;
    }

    /**
     * 创建一个新的广告请求定时器
     * period 为 0 时使用 45 秒的固定间隔，否则使用 period 作为间隔；
     * 首次请求时立即执行，否则延迟一个间隔后执行。
     */
    @Override
    public void run() {
        if (AdView.refreshTimer != null) {
            if (AdView.refreshTask != null) {
                while (!AdView.refreshTask.cancel()) {
                }
            }
            AdView.refreshTimer.cancel();
        }

        AdView.refreshTimer = new Timer();
        AdView.refreshTask = new AdTimerTask(adView);

        // Example: with period 30000 on a later request, the first run comes after 30 s and then
        // repeats every 30 s. With period 0 the interval is 45 s.
        if (period == 0) {
            if (adView.isFirstRequest) {
                AdView.refreshTimer.scheduleAtFixedRate(AdView.refreshTask, 0L, 45000L);
            } else {
                AdView.refreshTimer.scheduleAtFixedRate(AdView.refreshTask, 45000L, 45000L);
            }
        } else if (adView.isFirstRequest) {
            AdView.refreshTimer.scheduleAtFixedRate(AdView.refreshTask, 0L, period);
        } else {
            AdView.refreshTimer.scheduleAtFixedRate(AdView.refreshTask, period, period);
        }
    }
}
