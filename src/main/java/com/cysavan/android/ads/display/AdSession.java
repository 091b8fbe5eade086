/*
 * Builds the detail page as a white vertical LinearLayout. reset posts the session to the UI
 * thread, where run rebuilds the title, the tail, one button per action bit and a back button,
 * hides the AdView's detail display and lays the page over the root view. Buttons carry their
 * action bit as a tag, and onClick dispatches on it through AdActionHandler. The back button calls
 * dismiss and then updateStatus, which tells the listener on the calling thread and sends the
 * report from a new thread.
 */
package com.cysavan.android.ads.display;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysavan.android.ads.AdStrings;
import com.cysavan.android.ads.AdView;
import com.cysavan.android.ads.AdViewListener;
import com.cysavan.android.ads.action.AdActionHandler;
import com.cysavan.android.ads.data.AdResponse;

/**
 * 详细广告页：盖在应用界面上，显示广告的标题、广告尾、各个动作的按钮和返回按钮。
 * 只有 AdView 的会话（直接从广告条执行动作）没有页面。
 */
public class AdSession extends LinearLayout implements Runnable, View.OnClickListener {
    public final AdView adView;
    final AdResponse adResponse;
    final AdViewListener listener;
    public boolean directAction = false;

    public AdSession(AdView adView) {
        this(adView, null, null);
    }

    public AdSession(AdView adView, AdResponse adResponse, AdViewListener listener) {
        super(adView.getContext());
        this.adView = adView;
        this.adResponse = adResponse;
        this.listener = listener;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        setClickable(true);
    }

    /** Ends the loading; runs on the AdView's worker thread. */
    public void stop() {
        adView.loadingState = 0;
    }

    /** Lays the page out afresh on the UI thread; runs on the AdView's worker thread. */
    public void reset() {
        // post queues run on the UI thread, the only thread where these views may be changed.
        adView.post(this);
    }

    @Override
    public void run() {
        // Clears earlier children so a repeated reset does not stack a second copy of the texts
        // and buttons.
        removeAllViews();
        addText(adResponse.adTitle);
        addText(adResponse.adTail);
        // Buttons always come in the order phone, web, SMS; for adExt 6 the children are title,
        // tail, phone, divider, web, divider, back.
        if ((adResponse.adExt & 2) != 0) addButton(2, AdStrings.servicePhone, adView.callPhoneIcon);
        if ((adResponse.adExt & 4) != 0) addButton(4, AdStrings.serviceWebsite, adView.openWebsiteIcon);
        if ((adResponse.adExt & 1) != 0) addButton(1, AdStrings.serviceSms, adView.sendSmsIcon);
        addButton(0, AdStrings.back, adView.returnBackIcon);

        // The detail display is hidden before the page is added over the whole root view.
        adView.getDetailDisplay().hide();
        ((ViewGroup) adView.getRootView()).addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    void addText(String text) {
        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.BLACK);
        textView.setText(text);
        addView(textView);
    }

    void addButton(int action, String label, Bitmap icon) {
        // run always adds the title and tail first, so the first button gets no divider and every
        // later one does.
        if (getChildCount() > 2) {
            ImageView divider = new ImageView(getContext());
            divider.setImageBitmap(adView.dividerIcon);
            addView(divider);
        }
        Button button = new Button(getContext());
        button.setText(label);
        button.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), icon), null, null, null);
        // The tag is the action bit, 0 for back, and onClick unboxes it as an Integer.
        button.setTag(action);
        button.setOnClickListener(this);
        addView(button);
    }

    @Override
    public void onClick(View view) {
        AdActionHandler actionHandler = new AdActionHandler(getContext(), this);
        // Action buttons leave the page open; any tag other than 1, 2 or 4, such as back's 0,
        // closes it.
        switch ((Integer) view.getTag()) {
            case 1:
                actionHandler.sendSms(getContext(), adResponse.extSmsNumber, adResponse.extSms);
                break;
            case 2:
                actionHandler.call(getContext(), adResponse.extPhone);
                break;
            case 4:
                actionHandler.openUrl(getContext(), adResponse.extUrl);
                break;
            default:
                dismiss();
                // Status 4 marks the page closed and is reported with isFetchDetail false.
                updateStatus(4, false);
                break;
        }
    }

    /** Takes the page away; the bar shows its ad again and goes on refreshing. */
    public void dismiss() {
        ((ViewGroup) adView.getRootView()).removeView(this);
        // Relies on currentDisplay having been set, as AdSwitcher.switchTo does.
        adView.currentDisplay.show();
        adView.setHidden(false);
    }

    /** Tells the listener the status (6 page open, 4 page closed) and reports it off the UI thread. */
    public void updateStatus(int status, boolean isFetchDetail) {
        // The listener is optional and is called before the report thread starts.
        if (listener != null) {
            listener.onAdStatus(status);
        }
        // A new thread per status keeps requestTypedAd off the calling thread, which for the back
        // button is the UI thread.
        new Thread(new StatusReport(adView, status, isFetchDetail)).start();
    }

    /**
     * Carries one status into its thread; the fields are fixed at construction.
     */
    static class StatusReport implements Runnable {
        final AdView adView;
        final int status;
        final boolean isFetchDetail;

        StatusReport(AdView adView, int status, boolean isFetchDetail) {
            this.adView = adView;
            this.status = status;
            this.isFetchDetail = isFetchDetail;
        }

        @Override
        public void run() {
            adView.getRequestManager().requestTypedAd(status, isFetchDetail);
        }
    }
}
