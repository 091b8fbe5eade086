/*
 * Puts the same text view into a PopupWindow laid over the bar at the bar's position and size
 * instead of adding it to the AdView. hide and close both dismiss the window.
 */
package com.cysavan.android.ads.display;

import android.view.Gravity;
import android.widget.PopupWindow;

import com.cysavan.android.ads.AdView;

/**
 * 浮动的文字广告（类型 4）：同样的文字显示在广告条上方的弹出窗口里。
 */
public class PopupAdDisplay extends DefaultAdDisplay {
    final PopupWindow popupWindow;

    public PopupAdDisplay(AdView adView) {
        super(adView);
        popupWindow = new PopupWindow(textView);
    }

    @Override
    public void show() {
        int[] location = new int[2];
        adView.getLocationInWindow(location);
        // Size is read on every show, so a bar resized since the last show gets a window to match.
        popupWindow.setWidth(adView.getWidth());
        popupWindow.setHeight(adView.getHeight());
        // Only a window that is not showing is placed; an open one keeps its position.
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(adView, Gravity.NO_GRAVITY, location[0], location[1]);
        }
    }

    @Override
    public void hide() {
        popupWindow.dismiss();
    }

    @Override
    public void close() {
        popupWindow.dismiss();
    }

    @Override
    public void relayout() {
        // A window that is not showing is left alone; the next show sets its size.
        if (popupWindow.isShowing()) {
            popupWindow.update(adView.getWidth(), adView.getHeight());
        }
    }
}
