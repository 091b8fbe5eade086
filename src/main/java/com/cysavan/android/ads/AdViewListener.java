package com.cysavan.android.ads;

/**
 * 应用实现此接口并交给 AdView.setListener，以得知详细广告页的状态：6 打开，4 关闭。
 */
public interface AdViewListener {
    void onAdStatus(int status);
}
