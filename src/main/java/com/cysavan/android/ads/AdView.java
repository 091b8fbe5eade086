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

    static boolean agreementAccepted = true;

    static Timer refreshTimer = null;
    static TimerTask refreshTask = null;

    public AdDisplay primaryDisplay;

    public AdDisplay currentDisplay = null;
    AdDisplay defaultDisplay = null;
    AdDisplay detailDisplay = null;

    AdSession adSession = null;
    AdSession overlaySession = null;
    AdResponse adInfo = null;

    boolean isFirstRequest = true;
    boolean hidden = false;

    RequestManager requestManager = new RequestManager(this);
    int textColor = 0xffff0000;
    public int mode = 0x00;
    public int refreshInterval = 15;

    Thread worker = null;
    int windowVisibility = View.GONE;
    Context context;

    public int clickCount = 0;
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

    Handler handler = new Handler();

    AdActionHandler actionHandler = null;

    public AdView(Context context, int fillColor, int txtColor, int alpha) {
        super(context);
        int newColor = (fillColor & 0x00ffffff);
        setBackgroundColor(newColor | (alpha << 24));

        textColor = txtColor;
        this.context = context;
        requestManager.context = context;

        init();
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null)
            textColor = attrs.getAttributeUnsignedIntValue("http://schemas.android.com/apk/res/android", "textColor", 0xffffffff);

        requestManager.context = context;

        init();
    }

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

    AdDisplay loadDisplay(AdResponse adInfo) {
        AdDisplay display = requestManager.getDisplay(adInfo.type, this);
        if (display == null) return null;

        if (isFirstRequest == false) {
            if (adSession != null) {
                ((ViewGroup) getRootView()).removeView(adSession);
                adSession = null;
            } else if (overlaySession != null) {
                overlaySession = null;
            } else {
                if (!"".equals(AdDeviceInfo.aid)) {
                    AdReloadTask task = new AdReloadTask(this);
                    new Thread(task).start();
                }
            }
        } else {
            adSession = null;
            AdDeviceInfo.applyAdResponse(adInfo);
        }
        if (display.load(adInfo) == false) return null;

        return display;
    }

    void scheduleRefresh(int delay) {
        AdRefreshTask task = new AdRefreshTask(this, delay);
        new Thread(task).start();
    }

    public void setListener(AdViewListener adListener) {
        listener = adListener;
    }

    void switchDisplay(AdDisplay display, AdResponse nextAdInfo) {
        AdSwitcher.switchTo(this, currentDisplay, display, true);

        applyRefreshInterval(nextAdInfo);
    }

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

    void applyRefreshInterval(AdResponse nextAdInfo) {
        int oldInterval = AdDeviceInfo.refreshInterval;
        AdDeviceInfo.applyAdResponse(nextAdInfo);
        if (oldInterval != AdDeviceInfo.refreshInterval) {
            scheduleRefresh(AdDeviceInfo.refreshInterval * 1000);
        }
    }

    public void showAgreement(String msg) {
        Log.i("AdView", "showAgreement");
        if (AdDeviceInfo.enabled) return;

        agreementAccepted = false;

        if (msg == null) {
            msg =
                    "本软件终身免费使用，不收取任何费用，不包含任何收费代码，不包含任何恶意收费代码。由于手机上网而产生的GPRS流量、3G流量等流量费用由使用者自己支付，由运营商收取与本软件无关。软件运行过程中可能会提取一些软件需要的信息。" +
                            "1.我们收集的大多数终端软件的基本信息都是用户自己同意安装本免费应用并提供给我们的。例如，我们需要得到用户的手机机型等信息，方便我们对软件进行优化升级，满足用户最好体验。\n" +
                            "2.有时，我们会记录您的看到本免费软件的精美图片或者文字，同时你点击图片、文字，我们可能记录你对在本软件的界面上面的大部分点击行为。例如，您需要向我们咨询有关于软件的问题，请求软件帮助，或者拨打软件自带的电话，我们将记录您拨打的次数，作为我们统计我们的服务标准。\n" +
                            "3.我们其他收集了大多数移动设备特定信息（例如，您的设备和硬件 ID 以及设备类型、请求类型、运营商、运营商用户、请求的内容、您的设备的基本使用本软件的统计信息以及本软件产品和服务的使用情况）可能是唯一的，或是包含您认为是私人信息的内容，但这些信息本身并不能让我们软件识别出您的身份。\n" +
                            "4.使用不同的免费软件会得到你不同的相关信息，例如：您使用免费的定位功能的产品和服务，可能会向我们发送位置信息。这些信息可能会暴露您的真实位置（例如 GPS 数据），也可能不会（例如您只提交部分地址以查看区域地图）。\n" +
                            "5.我们提供免费产品和服务的同时还提供图片文字、语音、短信等等的商家宣传，促销，打折，等活动，如果您在参与以上任何商家活动过程中，得到的利弊与本软件无任何关系。\n" +
                            "6.我们使用您的信息来处理和个性化您的请求。我们还会使用这些信息提供支持、开发新功能以及改进我们的产品和服务的整体质量。\n" +
                            "7.我们还可能使用这些信息为您显示您的活动历史记录、提供有关您或您使用我们产品或服务的统计信息，或提供更佳用户体验。";
        }

        Activity activity = (Activity) getContext();

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        AlertDialog dialog = dialogBuilder.create();
        dialog.setMessage(msg);

        AdDialogClickListener clickListener = new AdDialogClickListener(this, activity);
        dialog.setButton("同意", clickListener);
        dialog.setButton2("拒绝", clickListener);
        dialog.show();
    }

    public void setAgreementAccepted(boolean testMode) {
        AdDeviceInfo.testMode = testMode;
    }

    void init() {
        currentDisplay = new DefaultAdDisplay(this);
        adInfo = new AdResponse();
        adInfo.type = 3;
        adInfo.adTitle = "欢迎订购《示例》广告 www.ads.example";
        adInfo.adTail = "example ad";

        currentDisplay.load(adInfo);
        currentDisplay.show();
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

    private Bitmap decodeIcon(String path) {
        try (InputStream in = this.getClass().getResourceAsStream(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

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

    public AdDisplay getDetailDisplay() {
        if (detailDisplay == null) {
            detailDisplay = new DefaultAdDisplay(this);
            AdResponse info = new AdResponse();
            info.type = 3;
            info.adTitle = "正在装载详细广告内容，请稍后";
            info.adTail = adInfo.adTail;
            detailDisplay.load(info);
        }

        return detailDisplay;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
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
                if (adInfo != null && adInfo.isPlainText() == true) {
                    if (overlaySession == null) {
                        overlaySession = new AdSession(this);
                    }
                    actionHandler = new AdActionHandler(getContext(), overlaySession);
                    overlaySession.directAction = true;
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
                    hidden = true;
                    if (adInfo != null && adInfo.isExtended() == true) {
                        if (adSession == null) {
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
