package com.cysavan.android.ads;

import android.app.Activity;
import android.content.DialogInterface;

import com.cysavan.android.ads.data.AdDeviceInfo;

class AdDialogClickListener implements DialogInterface.OnClickListener {
    final AdView adView;
    final Activity activity;

    AdDialogClickListener(AdView adView, Activity activity) {
        this.adView = adView;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            default:
                break;

            // -1 is DialogInterface.BUTTON_POSITIVE; AdTimerTask fetches nothing until
            // agreementAccepted is set here. The interval is given in seconds and converted to
            // milliseconds.
            case -1:
                AdDeviceInfo.enabled = true;
                AdView.agreementAccepted = true;
                adView.scheduleRefresh(AdDeviceInfo.refreshInterval * 1000);
                break;

            // -2 is BUTTON_NEGATIVE: declining closes the host activity. Other buttons are
            // ignored.
            case -2:
                activity.finish();
                break;
        }
    }
}
