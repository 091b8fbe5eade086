/*
 * Keeps one lazily created display per ad type for a single AdView and forwards ad requests and
 * result reports to an AdServiceClient at a fixed endpoint. A display is built on the first
 * getDisplay call for its type and reused after that. destroyDisplays closes the cached displays
 * but keeps them, so later lookups return the closed instances. The owner must set context before
 * requestTypedAd, because the constructor leaves it null.
 */
package com.cysavan.android.ads;

import android.content.Context;

import com.cysavan.android.ads.data.AdQueryParams;
import com.cysavan.android.ads.data.AdRequestParams;
import com.cysavan.android.ads.data.AdResponse;
import com.cysavan.android.ads.display.AdDisplay;
import com.cysavan.android.ads.display.DefaultAdDisplay;
import com.cysavan.android.ads.display.ExpandedAdDisplay;
import com.cysavan.android.ads.display.InlineAdDisplay;
import com.cysavan.android.ads.display.PopupAdDisplay;
import com.cysavan.android.ads.client.AdServiceClient;

public class RequestManager {
    private DefaultAdDisplay bannerDisplay = null;
    private ExpandedAdDisplay expandedDisplay = null;
    private PopupAdDisplay popupDisplay = null;
    private InlineAdDisplay inlineDisplay = null;

    /**
     * One client, created in the constructor, serves both requests and reports.
     */
    private AdServiceClient requester = null;

    public AdView adView = null;
    public Context context = null;

    public RequestManager(AdView view) {
        requester = new AdServiceClient();
        this.adView = view;
    }

    protected AdResponse requestAd(boolean isFetchDetail) {
        AdQueryParams params = new AdQueryParams(isFetchDetail);

        return requester.requestAd("http://ads.example/ad/", params, adView);
    }

    /**
     * Maps 1 to expanded, 2 to inline, 3 to banner and 4 to popup; any other type gives null,
     * which makes loadDisplay return null. The adView argument is used only when a display is
     * first built.
     */
    protected AdDisplay getDisplay(int type, AdView adView) {
        switch (type) {
            case 1:
                if (expandedDisplay == null) {
                    expandedDisplay = new ExpandedAdDisplay(adView);
                }
                return expandedDisplay;
            case 2:
                if (inlineDisplay == null) {
                    inlineDisplay = new InlineAdDisplay(adView);
                }
                return inlineDisplay;
            case 3:

                if (bannerDisplay == null) {
                    bannerDisplay = new DefaultAdDisplay(adView);
                }
                return bannerDisplay;
            case 4:
                if (popupDisplay == null) {
                    popupDisplay = new PopupAdDisplay(adView);
                }
                return popupDisplay;
            default:
                return null;
        }
    }

    /**
     * Closes only the displays already created and leaves the fields set.
     */
    public void destroyDisplays() {
        if (bannerDisplay != null) {
            bannerDisplay.close();
        }
        if (expandedDisplay != null) {
            expandedDisplay.close();
        }
        if (popupDisplay != null) {
            popupDisplay.close();
        }
        if (inlineDisplay != null) {
            inlineDisplay.close();
        }
    }

    /**
     * Builds typed parameters from the stored context and view and sends them through
     * reportResult, so no response is returned.
     */
    public void requestTypedAd(int type, boolean isFetchDetail) {
        AdRequestParams params = new AdRequestParams(type, context, adView, isFetchDetail);
        reportResult(params);
    }

    void reportResult(AdRequestParams params) {
        requester.reportResult("http://ads.example/ad/", params);
    }
}
