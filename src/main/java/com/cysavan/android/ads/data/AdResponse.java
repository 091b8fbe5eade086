package com.cysavan.android.ads.data;

/**
 * 广告服务器返回的一条广告。adExt 为广告的动作：1 短信，2 电话，4 网页，可以组合。
 */
public class AdResponse {
    public String aid = null;
    public int type = 0;
    public String adTitle = null;
    public String adTail = null;
    public int adExt = 0;
    public String extPhone = null;
    public String extUrl = null;
    public String extSmsNumber = null;
    public String extSms = null;
    public int refreshInterval = 0;

    /** Exactly one action: a touch on the bar does it at once. */
    public boolean isPlainText() {
        return Integer.bitCount(adExt) == 1;
    }

    /** Two or more actions: a touch on the bar opens the detail page. */
    public boolean isExtended() {
        return Integer.bitCount(adExt) >= 2;
    }
}
