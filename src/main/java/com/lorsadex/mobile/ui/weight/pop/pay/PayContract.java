/*
 * Declares the pay screen's view and its presenter. The view posts pages, shows toasts and
 * finishes; the presenter covers the order, payment-link, cookie, cancel, back and order-query
 * steps and reports a status.
 */
package com.lorsadex.mobile.ui.weight.pop.pay;

import android.content.Context;

import com.lorsadex.game.sdk.ChituPayParams;

public interface PayContract {

    interface View {
        Context getContext();

        void setPresenter(Presenter presenter);

        void postUrl(String url, byte[] params);

        void showToast(String message);

        void finishActivity();
    }

    interface Presenter {
        void start();

        void pay(ChituPayParams payParams);

        boolean jumpPay(String link);

        void putCookie();

        void dissmiss(int type);

        int getStatus();

        void onBackPressed();

        void queryOrderid();

        void queryOrderid_backToPayView();
    }
}
