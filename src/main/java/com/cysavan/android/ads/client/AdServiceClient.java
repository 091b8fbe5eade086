/*
 * Fetches one ad with an HTTP GET of the URL plus the query string and copies the JSON body field
 * by field into an AdResponse; reports use the same GET and ignore the answer. Both public methods
 * turn every exception into a warning log, so callers see null or nothing and must cope with a
 * missing ad. Each call opens and disconnects its own connection.
 */
package com.cysavan.android.ads.client;

import android.util.Log;

import com.cysavan.android.ads.AdView;
import com.cysavan.android.ads.data.AdQueryParams;
import com.cysavan.android.ads.data.AdRequestParams;
import com.cysavan.android.ads.data.AdResponse;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 与广告服务器通信。它在定时器与工作线程上运行，出错时不抛出异常。
 */
public class AdServiceClient {

    /**
     * @return the ad the server answers, or null for no ad or any failure
     */
    public AdResponse requestAd(String url, AdQueryParams params, AdView adView) {
        try {
            String body = get(url + "?" + params);
            // A blank body means no ad and returns null without trying to parse it.
            if (body.trim().length() == 0) return null;

            // Text that is not JSON makes this constructor throw, and the catch returns null.
            // Missing keys give optInt's 0 or optString's default instead of throwing, so an ad
            // without "interval" carries 0.
            JSONObject json = new JSONObject(body);
            AdResponse response = new AdResponse();
            response.aid = json.optString("aid");
            response.type = json.optInt("type");
            response.adTitle = json.optString("title");
            response.adTail = json.optString("tail");
            response.adExt = json.optInt("ext");
            response.extPhone = json.optString("phone");
            response.extUrl = json.optString("url");
            response.extSmsNumber = json.optString("smsNumber");
            response.extSms = json.optString("sms");
            response.refreshInterval = json.optInt("interval");
            return response;
        } catch (Exception e) {
            Log.w("AdServiceClient", "requestAd", e);
            return null;
        }
    }

    public void reportResult(String url, AdRequestParams params) {
        try {
            get(url + "?" + params);
        } catch (Exception e) {
            Log.w("AdServiceClient", "reportResult", e);
        }
    }

    /**
     * Reads the whole body in 4 KB chunks and decodes it as UTF-8; an error status (400 and up)
     * makes getInputStream throw, which reaches the caller's catch.
     */
    String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            // Runs whether reading succeeded or threw.
            connection.disconnect();
        }
    }
}
