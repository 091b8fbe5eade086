/*
 * Shows ad banners inside a RelativeLayout, starting with a built-in placeholder and later
 * swapping in displays that the RequestManager picks by ad type. Taps become either a direct
 * action (phone call, web page or SMS) or an extended session with a separate detail display.
 * Background work runs on new threads started from onSizeChanged, loadDisplay,
 * applyRefreshInterval and tap handling, while screen size, refresh interval and ids live in
 * AdDeviceInfo statics. Every visibility path calls currentDisplay, so init must have run first,
 * and the static timer fields are shared by every AdView.
 */
package com.cysavan.android.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cysavan.android.ads.action.AdActionHandler;
import com.cysavan.android.ads.action.AdSwitcher;
import com.cysavan.android.ads.data.AdDeviceInfo;
import com.cysavan.android.ads.data.AdResponse;
import com.cysavan.android.ads.display.AdDisplay;
import com.cysavan.android.ads.display.AdSession;
import com.cysavan.android.ads.display.DefaultAdDisplay;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class AdView extends RelativeLayout {
    public static String keyword = null;

    /**
     * Static, so shared by all instances; showAgreement clears it before its dialog is shown.
     */
    static boolean agreementAccepted = true;

    /**
     * Static and shared across instances; hideAndStop cancels and nulls both when hiding with
     * INVISIBLE.
     */
    static Timer refreshTimer = null;
    static TimerTask refreshTask = null;

    public AdDisplay primaryDisplay;

    /**
     * The display now on screen; the visibility methods call it without a null check, so it must
     * stay non-null after init.
     */
    public AdDisplay currentDisplay = null;
    /**
     * The placeholder built in init; onSizeChanged skips relayout while currentDisplay is still
     * this object.
     */
    AdDisplay defaultDisplay = null;
    AdDisplay detailDisplay = null;

    /**
     * Non-null while an extended session is open; loadDisplay removes it from the root view when
     * the next ad loads.
     */
    AdSession adSession = null;
    AdSession directActionSession = null;
    AdResponse adInfo = null;

    /**
     * While true, loadDisplay applies the response to AdDeviceInfo instead of tearing down an open
     * session.
     */
    boolean isFirstRequest = true;
    boolean hidden = false;

    RequestManager requestManager = new RequestManager(this);
    /**
     * ARGB opaque red; the XML constructor uses opaque white as its default instead.
     */
    int textColor = 0xffff0000;
    public int mode = 0x00;
    public int refreshInterval = 15;

    /**
     * Cleanup thread; onTouchEvent starts one only while this is null and dismisses a session only
     * while it is null.
     */
    Thread worker = null;
    /**
     * Mirrors the last value passed to onWindowVisibilityChanged.
     */
    int windowVisibility = View.GONE;
    Context context;

    public int clickCount = 0;
    /**
     * 0 means idle; a tap opens a session only from 0 and then sets 1.
     */
    public int loadingState = 0;

    public String adText = null;
    public String adUrl = null;

    public Bitmap callPhoneIcon = null;
    public Bitmap dividerIcon = null;
    public Bitmap openWebsiteIcon = null;
    public Bitmap playSoundIcon = null;
    public Bitmap returnBackIcon = null;
    public Bitmap savePhoneIcon = null;
    public Bitmap sendSmsIcon = null;

    AdResponse nextAdInfo = null;

    AdViewListener listener = null;

    OrientationEventListener orientationListener = null;

    /**
     * Created on the constructing thread, so it posts to that thread's looper.
     */
    Handler handler = new Handler();

    AdActionHandler actionHandler = null;

    public AdView(Context context, int fillColor, int txtColor, int alpha) {
        super(context);
        // The low 24 bits of fillColor keep the RGB and alpha fills the top byte, so fillColor
        // 0xff336699 with alpha 0x80 gives 0x80336699; alpha is expected in 0..255.
        setBackgroundColor((fillColor & 0x00ffffff) | (alpha << 24));

        textColor = txtColor;
        this.context = context;
        requestManager.context = context;

        init();
    }

    /**
     * Inflation constructor: the field context is not set here, only requestManager.context.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null)
            textColor = attrs.getAttributeUnsignedIntValue("http://schemas.android.com/apk/res/android", "textColor", 0xffffffff);

        requestManager.context = context;

        init();
    }

    /**
     * Stacks this view, 50 pixels high, above the given view in a vertical LinearLayout and tags
     * the content view with this AdView; both views must have no parent yet, since addView throws
     * for a view that already has one.
     */
    public View wrapWithAdBar(View view) {
        final LinearLayout container = new LinearLayout(getContext());
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(containerParams);
        LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 50);
        container.addView(this, adParams);
        container.addView(view, containerParams);
        view.setTag(this);
        return container;
    }

    /**
     * @return the requestManager
     */
    public RequestManager getRequestManager() {
        return requestManager;
    }

    /**
     * Returns null for an unknown type or when load fails. After the first request it first clears
     * whichever session is open: adSession is removed from the root view, otherwise
     * directActionSession is dropped, otherwise an AdReloadTask starts when AdDeviceInfo.aid is
     * not the empty string.
     */
    AdDisplay loadDisplay(AdResponse adInfo) {
        AdDisplay display = requestManager.getDisplay(adInfo.type, this);
        if (display == null) return null;

        if (isFirstRequest == false) {
            if (adSession != null) {
                ((ViewGroup) getRootView()).removeView(adSession);
                adSession = null;
            } else if (directActionSession != null) {
                directActionSession = null;
            } else {
                if (!"".equals(AdDeviceInfo.aid)) {
                    new Thread(new AdReloadTask(this)).start();
                }
            }
        } else {
            adSession = null;
            AdDeviceInfo.applyAdResponse(adInfo);
        }
        if (display.load(adInfo) == false) return null;

        return display;
    }

    /**
     * Each call starts a fresh thread; delay is in milliseconds.
     */
    void scheduleRefresh(int delay) {
        new Thread(new AdRefreshTask(this, delay)).start();
    }

    public void setListener(AdViewListener adListener) {
        listener = adListener;
    }

    /**
     * Runs the transition from the current display first, then applies the next response's refresh
     * interval.
     */
    void switchDisplay(AdDisplay display, AdResponse nextAdInfo) {
        AdSwitcher.switchTo(this, currentDisplay, display, true);

        applyRefreshInterval(nextAdInfo);
    }

    /**
     * Both targets are static, so the keyword applies to every AdView.
     */
    public void setKeyword(String word) {
        keyword = word;
        AdDeviceInfo.appId = word;
    }

    public void setHidden(boolean hide) {
        hidden = hide;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Unlike setVisibility, INVISIBLE here only hides the display and leaves animations running;
     * other values reach super without touching the display.
     */
    public void applyVisibility(int visibility) {
        synchronized (this) {
            switch (visibility) {
                case View.VISIBLE:
                    currentDisplay.show();
                    hidden = false;
                    break;
                case View.INVISIBLE:
                    currentDisplay.hide();
                    hidden = true;
                    break;
                case View.GONE:
                    currentDisplay.close();
                    hidden = true;
                    break;
            }
            super.setVisibility(visibility);
        }
    }

    /**
     * Schedules a refresh only when the response changes the interval: 15 to 30 seconds starts a
     * 30000 ms refresh, while an unchanged 15 schedules nothing.
     */
    void applyRefreshInterval(AdResponse nextAdInfo) {
        int oldInterval = AdDeviceInfo.refreshInterval;
        AdDeviceInfo.applyAdResponse(nextAdInfo);
        if (oldInterval != AdDeviceInfo.refreshInterval) {
            scheduleRefresh(AdDeviceInfo.refreshInterval * 1000);
        }
    }

    /**
     * Returns at once when AdDeviceInfo.enabled is set. The context must be an Activity or the
     * cast throws; a null message falls back to the default privacy text, and one listener serves
     * both buttons.
     */
    public void showAgreement(String msg) {
        Log.i("AdView", "showAgreement");
        if (AdDeviceInfo.enabled) return;

        agreementAccepted = false;

        if (msg == null) {
            msg = AdStrings.privacyStatement;
        }

        Activity activity = (Activity) getContext();

        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setMessage(msg);

        AdDialogClickListener clickListener = new AdDialogClickListener(this, activity);
        dialog.setButton(AdStrings.agree, clickListener);
        dialog.setButton2(AdStrings.refuse, clickListener);
        dialog.show();
    }

    public void setAgreementAccepted(boolean testMode) {
        AdDeviceInfo.testMode = testMode;
    }

    /**
     * Loads a type-3 placeholder into a DefaultAdDisplay, shows it and keeps it as both
     * currentDisplay and defaultDisplay, then decodes the action icons.
     */
    void init() {
        currentDisplay = new DefaultAdDisplay(this);
        adInfo = new AdResponse();
        adInfo.type = 3;
        adInfo.adTitle = "欢迎订购《示例》广告 www.ads.example";
        adInfo.adTail = "example ad";

        currentDisplay.load(adInfo);
        currentDisplay.show();
        // With adInfo null, taps on the placeholder fall through without starting any action or
        // session.
        adInfo = null;
        defaultDisplay = currentDisplay;

        callPhoneIcon = decodeIcon("/res/drawable/cysavan_call_phone_number.png");
        dividerIcon = decodeIcon("/res/drawable/cysavan_divider.png");
        openWebsiteIcon = decodeIcon("/res/drawable/cysavan_open_website.png");
        playSoundIcon = decodeIcon("/res/drawable/cysavan_play_sound.png");
        returnBackIcon = decodeIcon("/res/drawable/cysavan_return_back.png");
        savePhoneIcon = decodeIcon("/res/drawable/cysavan_save_phone_number.png");
        sendSmsIcon = decodeIcon("/res/drawable/cysavan_send_sms.png");
    }

    /**
     * Paths are absolute classpath resources; the stream is closed by try-with-resources, and an
     * IOException yields null.
     */
    private Bitmap decodeIcon(String path) {
        try (InputStream in = this.getClass().getResourceAsStream(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * For INVISIBLE it cancels the shared refresh task and timer before hiding, then closes every
     * cached display; setVisibility turns INVISIBLE into GONE and runs both before and after
     * destroyDisplays.
     */
    public void hideAndStop(int visibility) {
        if (visibility == View.INVISIBLE) {
            if (refreshTimer != null) {
                if (refreshTask != null) {
                    // retry until the pending refresh task is cancelled
                    while (refreshTask.cancel() == false) {
                    }
                    refreshTask = null;
                }

                refreshTimer.cancel();
                refreshTimer = null;
            }
        }

        setVisibility(visibility);

        if (visibility == View.INVISIBLE) {
            requestManager.destroyDisplays();
        }

        setVisibility(visibility);
    }

    public void showDefaultAgreement() {
        showAgreement(null);
    }

    public AdDisplay getCurrentDisplay() {
        return currentDisplay;
    }

    /**
     * Built lazily with a loading title; the first call reads adInfo.adTail, so adInfo must be
     * non-null then, and the cached result keeps that tail afterwards.
     */
    public AdDisplay getDetailDisplay() {
        if (detailDisplay == null) {
            detailDisplay = new DefaultAdDisplay(this);
            AdResponse info = new AdResponse();
            info.type = 3;
            info.adTitle = AdStrings.loadingText;
            info.adTail = adInfo.adTail;
            detailDisplay.load(info);
        }

        return detailDisplay;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Refreshes AdDeviceInfo on every size change; a 0x0 size falls back to the screen width
        // (the context must be an Activity), otherwise each non-zero side is stored. Only a real
        // ad display is relaid out, and each call starts another refresh thread.
        Log.i("AdView", "onSizeChanged");
        AdDeviceInfo.initDeviceInfo(getContext());
        if (w == 0 && h == 0) {
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            AdDeviceInfo.adWidth = metrics.widthPixels;
        } else {
            if (w != 0) AdDeviceInfo.adWidth = w;
            if (h != 0) AdDeviceInfo.adHeight = h;
        }

        if (currentDisplay != null && currentDisplay != defaultDisplay) {
            currentDisplay.relayout();
        }
        scheduleRefresh(AdDeviceInfo.refreshInterval * 1000);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        synchronized (this) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                // Plain-text ads act at once: adExt 2 calls extPhone, 4 opens extUrl, and 1 sends
                // an SMS only for a non-empty number; other values do nothing. The session is
                // reused but a new handler is made per tap.
                if (adInfo != null && adInfo.isPlainText() == true) {
                    if (directActionSession == null) {
                        directActionSession = new AdSession(this);
                    }
                    actionHandler = new AdActionHandler(getContext(), directActionSession);
                    directActionSession.directAction = true;
                    if (adInfo.adExt == 2) {
                        actionHandler.call(getContext(), adInfo.extPhone);
                    } else if (adInfo.adExt == 4) {
                        actionHandler.openUrl(getContext(), adInfo.extUrl);
                    } else if (adInfo.adExt == 1) {
                        if (adInfo.extSmsNumber != null && adInfo.extSmsNumber.equals("") == false) {
                            actionHandler.sendSms(getContext(), adInfo.extSmsNumber, adInfo.extSms);
                        }
                    }
                } else {
                    // Set before checking the ad type and put back to false when the ad is not
                    // extended.
                    hidden = true;
                    if (adInfo != null && adInfo.isExtended() == true) {
                        if (adSession == null) {
                            // Opens a session only when idle: marks loading, resets clickCount,
                            // swaps the banner for the detail display and starts the cleanup
                            // worker if none is running.
                            if (loadingState == 0) {
                                loadingState = 1;
                                clickCount = 0;
                                adSession = new AdSession(this, adInfo, listener);
                                currentDisplay.hide();
                                getDetailDisplay().show();
                                if (worker == null) {
                                    worker = new Thread(new AdCleanupTask(this));
                                    worker.start();
                                    adSession.updateStatus(6, false);
                                }
                            }
                        } else {
                            // With a session already open, it is dismissed only when no worker
                            // runs, state is idle and clickCount is non-zero; an OutOfMemoryError
                            // there is printed and swallowed.
                            if (worker == null) {
                                if (loadingState == 0) {
                                    if (clickCount != 0) {
                                        try {
                                            adSession.dismiss();
                                            adSession.updateStatus(4, false);
                                        } catch (OutOfMemoryError er) {
                                            er.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        hidden = false;
                    }
                }
            }
        }
        // The touch result is always the RelativeLayout default, whatever branch ran.
        return super.onTouchEvent(motionEvent);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        if (visibility == View.GONE) {
            windowVisibility = View.GONE;
        } else if (visibility == View.INVISIBLE) {
            windowVisibility = View.INVISIBLE;
        } else if (visibility == View.VISIBLE) {
            windowVisibility = View.VISIBLE;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // INVISIBLE is always treated as GONE
        if (visibility == View.INVISIBLE) visibility = View.GONE;
        // Holds the same lock as onTouchEvent and applyVisibility, so display changes and tap
        // handling don't overlap.
        synchronized (this) {
            switch (visibility) {
                case View.VISIBLE:
                    currentDisplay.show();
                    hidden = false;
                    break;
                case View.INVISIBLE:
                    currentDisplay.hide();
                    clearAnimation();
                    hidden = true;
                    break;
                case View.GONE:
                    currentDisplay.close();
                    clearAnimation();
                    hidden = true;
                    break;
            }
            super.setVisibility(visibility);
        }
    }
}
