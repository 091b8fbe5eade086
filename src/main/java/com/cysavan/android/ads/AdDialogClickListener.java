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

            // AdTimerTask fetches nothing until agreementAccepted is set here. The interval is given
            // in seconds and converted to milliseconds.
            case DialogInterface.BUTTON_POSITIVE:
                AdDeviceInfo.enabled = true;
                AdView.agreementAccepted = true;
                adView.scheduleRefresh(AdDeviceInfo.refreshInterval * 1000);
                break;

            // Declining closes the host activity. Other buttons are ignored.
            case DialogInterface.BUTTON_NEGATIVE:
                activity.finish();
                break;
        }
    }
}
