/*
 * Builds an implicit intent for dialing, viewing a URL, or composing an SMS whose body goes in the
 * "sms_body" extra, and starts it from the given context.
 */
package com.cysavan.android.ads.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cysavan.android.ads.display.AdSession;

/**
 * 广告的动作：拨打电话、打开网页、发送短信。在详细广告页上的动作计为一次点击。
 */
public class AdActionHandler {
    final AdSession session;

    public AdActionHandler(Context context, AdSession session) {
        this.session = session;
    }

    public void call(Context context, String phone) {
        start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public void openUrl(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void sendSms(Context context, String number, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        intent.putExtra("sms_body", text);
        start(context, intent);
    }

    void start(Context context, Intent intent) {
        // NEW_TASK lets the intent be started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // Only a session whose directAction is false raises the AdView's click count; the detail
        // page's buttons use such a session.
        if (!session.directAction) {
            session.adView.clickCount++;
        }
    }
}
