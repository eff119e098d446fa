/*
 * Base for focusable popups centred over an Activity. The constructor asks the subclass for its
 * content view and wraps it in ChituPopupWindow, and showPopupWindow anchors it to the decor view.
 * This class's own dismiss() also goes through the inner window's intercept check, so while
 * intercept is on it calls onBackPressed instead of closing.
 */
package com.lorsadex.mobile.ui.weight.pop;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.PopupWindow;

/**
 * A focusable popup over the Activity. While its intercept is on (the default), a dismissal of the
 * PopupWindow, such as the back key's, is handed to onBackPressed() instead.
 */
public abstract class BasePopupWindow {

    protected ChituPopupWindow mPopupWindow;

    private View mPopupView;

    private Activity mContext;

    public BasePopupWindow(Activity context, int width, int height) {
        mContext = context;
        // This runs before any subclass constructor body, so onCreatePopupView must not rely on
        // subclass fields.
        mPopupView = onCreatePopupView();
        mPopupWindow = new ChituPopupWindow(mPopupView, width, height);
    }

    public abstract View onCreatePopupView();

    public abstract View initAnimaView();

    protected abstract Animation initShowAnimation();

    public abstract View getClickToDismissView();

    public abstract void onBackPressed();

    public View getPopupWindowView() {
        return mPopupView;
    }

    public Context getContext() {
        return mContext;
    }

    public void showPopupWindow() {
        // The Activity's window must already be attached, because its decor view is the anchor.
        mPopupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    public class ChituPopupWindow extends PopupWindow {
        private boolean intercept = true;

        ChituPopupWindow(View contentView, int width, int height) {
            super(contentView, width, height, true);
        }

        public void setIntercept(boolean intercept) {
            this.intercept = intercept;
        }

        @Override
        public void dismiss() {
            // To really close, a subclass must call setIntercept(false) first; calling dismiss()
            // from onBackPressed while intercept is on would come straight back here.
            if (intercept) {
                onBackPressed();
            } else {
                super.dismiss();
            }
        }
    }
}
