/*
 * Static, process-wide state that AdQueryParams reads into every request: device facts filled by
 * initDeviceInfo, bar size and flags, and the interval and ad id that applyAdResponse copies from
 * each response.
 */
package com.cysavan.android.ads.data;

import android.content.Context;
import android.os.Build;

/**
 * 广告请求所带的设备与状态信息。
 */
public class AdDeviceInfo {
    public static boolean enabled = false;
    public static boolean testMode = false;
    /** Seconds; 0 until a server gives one. */
    public static int refreshInterval = 0;
    /** The bar's width and height in pixels. */
    public static int adWidth = 0;
    public static int adHeight = 0;
    public static String aid = "";
    public static String appId = null;

    public static String model = null;
    public static String osVersion = null;
    public static String packageName = null;

    public static void initDeviceInfo(Context context) {
        model = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
        packageName = context.getPackageName();
    }

    public static void applyAdResponse(AdResponse adResponse) {
        // Zero or a negative value keeps the previous interval, so an ad without an interval does
        // not change the refresh pace.
        if (adResponse.refreshInterval > 0) {
            refreshInterval = adResponse.refreshInterval;
        }
        // AdServiceClient fills aid with optString, which does not return null, so each response
        // it parsed replaces aid, the value AdRequestParams reports.
        if (adResponse.aid != null) {
            aid = adResponse.aid;
        }
    }
}
