/*
 * Builds a URL query string from the static AdDeviceInfo and AdView state read once in the
 * constructor; later changes to that state do not alter a built instance. Subclasses append
 * further pairs through add.
 */
package com.cysavan.android.ads.data;

import com.cysavan.android.ads.AdView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 广告请求的参数及其查询串。
 */
public class AdQueryParams {
    final StringBuilder query = new StringBuilder();

    public AdQueryParams(boolean isFetchDetail) {
        add("appid", AdDeviceInfo.appId);
        add("keyword", AdView.keyword);
        add("width", String.valueOf(AdDeviceInfo.adWidth));
        add("height", String.valueOf(AdDeviceInfo.adHeight));
        add("test", String.valueOf(AdDeviceInfo.testMode));
        add("detail", String.valueOf(isFetchDetail));
        add("model", AdDeviceInfo.model);
        add("os", AdDeviceInfo.osVersion);
        add("package", AdDeviceInfo.packageName);
    }

    void add(String name, String value) {
        // Null values are dropped with their name, so an unset appId or keyword adds no pair at
        // all.
        if (value == null) return;
        // Pairs after the first are joined by '&' and only the value is encoded; with appId null
        // and keyword "k", the string starts "keyword=k&width=".
        if (query.length() > 0) query.append('&');
        try {
            query.append(name).append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // The JVM always supports UTF-8, so this is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return the query string, values URL-encoded
     */
    @Override
    public String toString() {
        return query.toString();
    }
}
