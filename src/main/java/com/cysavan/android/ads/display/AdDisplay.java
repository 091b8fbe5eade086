package com.cysavan.android.ads.display;

import com.cysavan.android.ads.data.AdResponse;

/**
 * 广告条上一种广告的展示方式。
 */
public abstract class AdDisplay {
    public boolean displayed = false;

    /**
     * @return false when the ad has nothing to show; the display then keeps its old ad
     */
    public abstract boolean load(AdResponse adResponse);

    public abstract void show();

    public abstract void hide();

    /** Takes the display's view out; show() puts it back. */
    public abstract void close();

    /** Fits the display to the bar's new size. */
    public abstract void relayout();
}
