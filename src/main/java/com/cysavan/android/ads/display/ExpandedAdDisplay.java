/*
 * Same view as DefaultAdDisplay, but title and tail are joined by a newline, so "one" and "tail"
 * show as two lines.
 */
package com.cysavan.android.ads.display;

import com.cysavan.android.ads.AdView;
import com.cysavan.android.ads.data.AdResponse;

/**
 * 展开的文字广告（类型 1）：标题与广告尾各占一行。
 */
public class ExpandedAdDisplay extends DefaultAdDisplay {

    public ExpandedAdDisplay(AdView adView) {
        super(adView);
    }

    @Override
    String text(AdResponse adResponse) {
        return adResponse.adTitle + "\n" + adResponse.adTail;
    }
}
