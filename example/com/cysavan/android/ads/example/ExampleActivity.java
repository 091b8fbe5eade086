/*
 * Wraps one TextView of app content in an AdView bar, sets the ad keyword and opens the default
 * agreement dialog, which ExampleRun accepts before any ad appears.
 */
package com.cysavan.android.ads.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.cysavan.android.ads.AdView;

/**
 * An app's activity: its content with the ad bar above it.
 */
public class ExampleActivity extends Activity {
    /**
     * Package-visible so ExampleRun can read the bar's children and send touches to it.
     */
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView content = new TextView(this);
        content.setText("The app's own content");

        adView = new AdView(this, 0x202020, 0xffffffff, 0xff);
        setContentView(adView.wrapWithAdBar(content));
        adView.setKeyword("example");
        adView.showDefaultAgreement();
    }
}
