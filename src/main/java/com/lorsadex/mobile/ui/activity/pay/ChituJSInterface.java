/*
 * Exposes dissmiss to page scripts as chitu.dissmiss(type) and hands the call to the presenter;
 * the tests expect type 1 to report a cancel (33).
 */
package com.lorsadex.mobile.ui.activity.pay;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lorsadex.mobile.ui.weight.pop.pay.PayContract;

public class ChituJSInterface {
    private PayContract.Presenter presenter;

    public ChituJSInterface(Activity activity, WebView webView, PayContract.Presenter presenter) {
        this.presenter = presenter;
        webView.addJavascriptInterface(this, "chitu");
    }

    @JavascriptInterface
    public void dissmiss(int type) {
        presenter.dissmiss(type);
    }
}
