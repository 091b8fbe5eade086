/*
 * Tests AdView end to end under Robolectric. Each test starts an AdServer from stubs that serves
 * the given JSON lines, one per ad request, routes http to it through the JVM proxy properties and
 * lays the bar above some content. The bar's work runs on other threads, so tests poll with idle,
 * which sleeps and then runs due main-looper tasks, and with until, which repeats that for up to
 * 10 s. setUp resets the static AdView and AdDeviceInfo state the tests depend on, and tearDown
 * cancels the static timer and stops the server.
 */
package com.cysavan.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cysavan.android.ads.data.AdDeviceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AdViewTest {
    ActivityController<Activity> controller;
    Activity activity;
    AdServer server;
    AdView adView;

    @Before
    public void setUp() {
        // These statics outlive each test, so they are reset here; otherwise a keyword, test mode
        // or aid from an earlier test would reach this one's queries.
        AdView.agreementAccepted = true;
        AdView.keyword = null;
        AdDeviceInfo.enabled = false;
        AdDeviceInfo.testMode = false;
        // The interval starts at 1 s; the display test checks that a served interval of 2 replaces
        // it.
        AdDeviceInfo.refreshInterval = 1;
        AdDeviceInfo.aid = "";
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        adView = new AdView(activity, 0x000000, 0xffffff00, 0xff);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        // The timer is static, so it is cancelled here explicitly after each test.
        if (AdView.refreshTimer != null) AdView.refreshTimer.cancel();
        if (server != null) server.stop();
    }

    /** Starts the stand-in with these ad lines, and shows the bar above some content. */
    void show(String... ads) throws Exception {
        // Writes the ad lines to a fresh temporary file, one JSON string or empty line per line,
        // which the server hands out in order.
        File file = File.createTempFile("ads", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), Arrays.asList(ads), StandardCharsets.UTF_8);
        server = new AdServer(0, file.getPath());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        activity.setContentView(adView.wrapWithAdBar(new TextView(activity)));
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        idle(50);
    }

    /**
     * Builds one ad line with tail "tail", phone 10086, a URL, SMS number 10010 and text "hi";
     * ad(3, "a1", "one", 4) shows as "one tail" in a default display.
     */
    static String ad(int type, String aid, String title, int ext) {
        return "{\"aid\":\"" + aid + "\",\"type\":" + type + ",\"title\":\"" + title + "\",\"tail\":\"tail\",\"ext\":" + ext
                + ",\"phone\":\"10086\",\"url\":\"http://shop.example/\",\"smsNumber\":\"10010\",\"sms\":\"hi\"}";
    }

    void idle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Fails with "timed out" once 10 s pass without the condition; each failed check is followed
     * by a 20 ms idle.
     */
    void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(20);
        }
    }

    /** The ad text the bar shows: its popup's, or its visible text view's. */
    String shown() {
        // The popup is checked first because PopupAdDisplay's text view sits in the window, not
        // among the bar's children.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) return ((TextView) popup.getContentView()).getText().toString();
        for (int i = 0; i < adView.getChildCount(); i++) {
            View child = adView.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) return ((TextView) child).getText().toString();
        }
        return null;
    }

    /**
     * Reports carry "&type=" and ad requests do not; the list is copied because the server thread
     * may add to it during the loop.
     */
    List<String> adRequests() {
        List<String> requests = new ArrayList<String>();
        for (String query : new ArrayList<String>(server.queries)) {
            if (!query.contains("&type=")) requests.add(query);
        }
        return requests;
    }

    /**
     * Matches any query containing the text, such as "&type=2&aid=a1" for a type 2 report naming
     * ad a1.
     */
    boolean reported(String report) {
        for (String query : new ArrayList<String>(server.queries)) {
            if (query.contains(report)) return true;
        }
        return false;
    }

    /**
     * A single ACTION_DOWN at (5, 5) counts as a touch; no UP event follows.
     */
    void touch() {
        adView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
    }

    Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void adBarSitsAboveTheContentWithTheBuiltInBanner() throws Exception {
        // With no lines, every ad request gets an empty body, so the bar keeps its built-in
        // banner.
        show();
        assertEquals(50, adView.getHeight());
        // The content, the wrapper's second child, is expected to start 50 px down, right below
        // the bar.
        assertEquals(50, ((ViewGroup) adView.getParent()).getChildAt(1).getTop());
        TextView banner = (TextView) adView.getChildAt(0);
        assertEquals("欢迎订购《示例》广告 www.ads.example example ad", banner.getText().toString());
        assertEquals(0xffffff00, banner.getCurrentTextColor());

        // The bar inflated from R.layout.ad_bar is expected to take its text colour from the
        // layout rather than from a constructor argument.
        AdView fromXml = (AdView) LayoutInflater.from(activity).inflate(R.layout.ad_bar, null);
        assertEquals(0xff00ff00, ((TextView) fromXml.getChildAt(0)).getCurrentTextColor());
    }

    @Test
    public void adsShowEachWithItsOwnDisplayAndFollowTheServersInterval() throws Exception {
        // Serves, in order: type 1, a blank line, text that is not JSON, type 9, a type 3 ad with
        // an empty title, then types 2, 3 and 4, the last with interval 2. The four lines between
        // "one" and "two" are expected to leave no entry in the list of changes.
        show(ad(1, "a1", "one", 4), "", "{not json", ad(9, "a9", "unknown", 4), ad(3, "a0", "", 4),
                ad(2, "a2", "two", 4), ad(3, "a3", "three", 4), ad(4, "a4", "four", 4).replace("}", ",\"interval\":2}"));
        List<String> seen = new ArrayList<String>();
        Object firstTask = null;
        long end = System.currentTimeMillis() + 20000;
        // Waits up to 20 s until all eight lines were requested and the popup ad shows.
        while (adRequests().size() < 8 || !"four tail".equals(shown())) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(20);
            String now = adView.currentDisplay.getClass().getSimpleName() + ": " + shown();
            boolean changed = !now.equals(seen.isEmpty() ? null : seen.get(seen.size() - 1));
            // Records a change only while the current display is not defaultDisplay, so the
            // built-in banner never appears in the list.
            if (changed && adView.currentDisplay != adView.defaultDisplay) seen.add(now);
            // Holds the timer task current while the first ad is shown, to compare with the task
            // after interval 2 arrives.
            if (seen.size() == 1) firstTask = AdView.refreshTask;
        }
        assertEquals(Arrays.asList("ExpandedAdDisplay: one\ntail", "InlineAdDisplay: two tail", "DefaultAdDisplay: three tail",
                "PopupAdDisplay: four tail"), seen);
        assertEquals(2, AdDeviceInfo.refreshInterval);
        // A different refreshTask is expected once the interval changed, showing the refresh was
        // rescheduled.
        assertTrue(firstTask != null && firstTask != AdView.refreshTask);
    }

    @Test
    public void theShownAdIsReportedWhenTheNextLoads() throws Exception {
        show(ad(3, "a1", "one", 4), ad(3, "a2", "two", 4));
        until(() -> "two tail".equals(shown()));
        // Here 2 is the report type, and aid a1 shows the report names the ad that was on the bar
        // before "two".
        until(() -> reported("&type=2&aid=a1"));
    }

    @Test
    public void keywordAndTestModeGoIntoTheRequest() throws Exception {
        adView.setKeyword("手机");
        adView.setAgreementAccepted(true);
        show();
        until(() -> !adRequests().isEmpty());
        String request = adRequests().get(0);
        // The keyword appears as its UTF-8 bytes percent-encoded; the '&' on either side makes
        // each check match a whole pair.
        assertTrue(request, request.contains("keyword=%E6%89%8B%E6%9C%BA&") && request.contains("&test=true&"));
    }

    @Test
    public void nothingIsFetchedUntilTheAgreementIsAcceptedAndRefusingFinishes() throws Exception {
        adView.showDefaultAgreement();
        show(ad(3, "a1", "one", 4));
        // After 1.5 s with the dialog open the server must have received nothing, reports
        // included.
        idle(1500);
        assertTrue(server.queries.isEmpty());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> "one tail".equals(shown()));

        AdDeviceInfo.enabled = false;
        adView.showAgreement("msg");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(20);
        // isFinishing turns true once finish has been called on the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hiddenOrStoppedTheBarFetchesNothing() throws Exception {
        show(ad(3, "a1", "one", 4), ad(3, "a2", "two", 4));
        until(() -> "one tail".equals(shown()));
        adView.setHidden(true);
        idle(1500);
        // With a 1 s interval, 1.5 s hidden would allow another request, yet the count must stay
        // at one.
        assertEquals(1, adRequests().size());

        // hideAndStop is expected to clear the static timer and make the bar GONE, although
        // INVISIBLE was passed.
        adView.hideAndStop(View.INVISIBLE);
        assertNull(AdView.refreshTimer);
        assertEquals(View.GONE, adView.getVisibility());
        assertNull(shown());
        adView.setVisibility(View.VISIBLE);
        assertEquals("one tail", shown());
        // The old ad shows again, but with the timer gone no request is made in the next 1.5 s.
        idle(1500);
        assertEquals(1, adRequests().size());
    }

    @Test
    public void touchingAPlainTextAdDoesItsAction() throws Exception {
        // The fourth ad's SMS number is replaced by nothing, so touching it is expected to start
        // no activity.
        show(ad(3, "a1", "call", 2), ad(3, "a2", "web", 4), ad(3, "a3", "sms", 1),
                ad(3, "a4", "nobody", 1).replace("10010", ""));
        until(() -> "call tail".equals(shown()));
        // Each of these ads has one action bit (2, 4, 1), so isPlainText holds and the touch
        // starts that action at once.
        touch();
        Intent intent = started();
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertEquals("tel:10086", intent.getDataString());
        until(() -> "web tail".equals(shown()));
        touch();
        assertEquals("http://shop.example/", started().getDataString());
        until(() -> "sms tail".equals(shown()));
        touch();
        intent = started();
        assertEquals("smsto:10010", intent.getDataString());
        assertEquals("hi", intent.getStringExtra("sms_body"));
        until(() -> "nobody tail".equals(shown()));
        touch();
        assertNull(started());
    }

    @Test
    public void touchingAnExtendedAdOpensTheDetailPage() throws Exception {
        final List<Integer> statuses = new ArrayList<Integer>();
        adView.setListener(new AdViewListener() {
            @Override
            public void onAdStatus(int status) {
                statuses.add(status);
            }
        });
        // adExt 6 sets the phone and web bits, so isExtended holds and a touch opens the detail
        // page instead of acting.
        show(ad(3, "a1", "detail", 6), ad(3, "a2", "next", 4));
        until(() -> "detail tail".equals(shown()));
        touch();
        // Right after the touch the bar shows AdStrings.loadingText followed by the tail, before
        // the page appears.
        assertEquals(AdStrings.loadingText + " tail", shown());
        until(() -> adView.adSession.getParent() != null);
        View page = adView.adSession;
        ArrayList<View> found = new ArrayList<View>();
        for (String text : new String[] {"detail", AdStrings.serviceWebsite, AdStrings.servicePhone}) {
            page.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        // The title, the web button and the phone button; findViewsWithText appends, so index 2 is
        // the phone button from the last search.
        assertEquals(3, found.size());
        found.get(2).performClick();
        assertEquals("tel:10086", started().getDataString());

        found.clear();
        page.findViewsWithText(found, AdStrings.back, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        assertNull(page.getParent());
        assertEquals("detail tail", shown());
        // The listener got 6 when the page opened and 4 when back closed it, and both reports name
        // aid a1.
        assertEquals(Arrays.asList(6, 4), statuses);
        until(() -> reported("&type=6&aid=a1") && reported("&type=4&aid=a1"));
        until(() -> "next tail".equals(shown()));
    }

    @Test
    public void aTouchOnTheBarClosesTheDetailPageOnlyAfterAnAction() throws Exception {
        show(ad(3, "a1", "detail", 6));
        until(() -> "detail tail".equals(shown()));
        touch();
        until(() -> adView.adSession.getParent() != null);
        // A touch right after opening must leave the page up; only after an action, the web button
        // here, does a touch close it and bring the ad back.
        touch();
        assertTrue(adView.adSession.getParent() != null);
        ArrayList<View> found = new ArrayList<View>();
        adView.adSession.findViewsWithText(found, AdStrings.serviceWebsite, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        assertEquals("http://shop.example/", started().getDataString());
        touch();
        assertNull(adView.adSession.getParent());
        assertEquals("detail tail", shown());
    }
}
