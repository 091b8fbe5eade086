/*
 * Drives ExampleActivity under Robolectric against the AdServer from stubs reading
 * example/ads.txt. It prints the bar's text before and after the agreement is accepted, the first
 * query the server got, and the intent a touch on the bar starts. The JVM-wide proxy properties
 * route the client's plain http requests to the server.
 */
package com.cysavan.android.ads.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubs.AdServer;

/**
 * Runs ExampleActivity under Robolectric against the stand-in ad server with example/ads.txt: accepts
 * the agreement, prints the ad the bar shows and what a touch on it starts. Not part of the tests:
 * mvn -B -q test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        AdServer server = new AdServer(0, "example/ads.txt");
        // Sends every http request made through HttpURLConnection in this JVM to the local server,
        // whatever host its URL names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));

        ExampleActivity activity = Robolectric.setupActivity(ExampleActivity.class);
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        String banner = shown(activity);
        System.out.println("bar: " + banner);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        System.out.println("agreement accepted");

        // Polls for up to 500 rounds of 20 ms, about 10 s, until the bar's text differs from the
        // text read before acceptance; each round sleeps so background threads can run, then runs
        // the main looper's due tasks.
        for (int i = 0; i < 500 && banner.equals(shown(activity)); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        System.out.println("asked: " + server.queries.get(0));
        System.out.println("bar: " + shown(activity));

        activity.adView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        System.out.println("touch starts: " + intent.getAction() + " " + intent.getData());
        server.stop();
    }

    /**
     * Returns the first visible child's text, or null if no child is visible; the cast assumes
     * every child is a TextView.
     */
    static String shown(ExampleActivity activity) {
        for (int i = 0; i < activity.adView.getChildCount(); i++) {
            View child = activity.adView.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) return ((TextView) child).getText().toString();
        }
        return null;
    }
}
