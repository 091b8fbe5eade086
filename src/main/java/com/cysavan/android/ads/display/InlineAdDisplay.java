/*
 * Same text as DefaultAdDisplay, with the AdView's divider bitmap set once at its intrinsic size
 * as the text's left drawable.
 */
package com.cysavan.android.ads.display;

import android.graphics.drawable.BitmapDrawable;

import com.cysavan.android.ads.AdView;

/**
 * 带图标的文字广告（类型 2）：文字前有分隔图标。
 */
public class InlineAdDisplay extends DefaultAdDisplay {

    public InlineAdDisplay(AdView adView) {
        super(adView);
        textView.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(adView.getResources(), adView.dividerIcon), null, null, null);
    }
}
