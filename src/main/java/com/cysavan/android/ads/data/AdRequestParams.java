/*
 * Width, height, test and detail are never null, so type and aid always follow an '&', as in
 * "&type=6&aid=a1".
 */
package com.cysavan.android.ads.data;

import android.content.Context;

import com.cysavan.android.ads.AdView;

/**
 * 上报广告状态的参数：广告请求的参数，加上上报类型与广告 id。
 */
public class AdRequestParams extends AdQueryParams {
    public AdRequestParams(int type, Context context, AdView adView, boolean isFetchDetail) {
        super(isFetchDetail);
        add("type", String.valueOf(type));
        add("aid", AdDeviceInfo.aid);
    }
}
