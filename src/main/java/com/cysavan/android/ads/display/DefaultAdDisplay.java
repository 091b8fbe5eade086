/*
 * Shows an ad as one TextView in the bar, coloured with the bar's text colour. Subclasses change
 * only how title and tail are joined, add an icon, or move the view into a popup.
 */
package com.cysavan.android.ads.display;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.cysavan.android.ads.AdView;
import com.cysavan.android.ads.data.AdResponse;

/**
 * 默认的文字广告（类型 3）：广告条里的一行文字，标题后接广告尾。
 */
public class DefaultAdDisplay extends AdDisplay {
    final AdView adView;
    final TextView textView;

    public DefaultAdDisplay(AdView adView) {
        this.adView = adView;
        textView = new TextView(adView.getContext());
        textView.setTextColor(adView.getTextColor());
        textView.setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Title and tail joined by a space: "one" and "tail" give "one tail".
     */
    String text(AdResponse adResponse) {
        return adResponse.adTitle + " " + adResponse.adTail;
    }

    @Override
    public boolean load(AdResponse adResponse) {
        // A null or empty title rejects the ad and leaves the previous text in place.
        if (adResponse.adTitle == null || adResponse.adTitle.length() == 0) return false;
        textView.setText(text(adResponse));
        return true;
    }

    @Override
    public void show() {
        // Adds the view on the first show and again after close removed it; while attached, show
        // only sets visibility, so the view is never added twice.
        if (textView.getParent() == null) {
            adView.addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        textView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        // GONE keeps the view attached, unlike close, which removes it.
        textView.setVisibility(View.GONE);
    }

    @Override
    public void close() {
        adView.removeView(textView);
    }

    @Override
    public void relayout() {
        textView.requestLayout();
    }
}
