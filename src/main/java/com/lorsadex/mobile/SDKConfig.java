/*
 * A static slot that lets code without a reference to it, such as the socket service, reach the
 * pay presenter; it is null until set.
 */
package com.lorsadex.mobile;

import com.lorsadex.mobile.ui.weight.pop.pay.PayContract;

public class SDKConfig {
    private static PayContract.Presenter presenter;

    public static void setPresenter(PayContract.Presenter presenter) {
        SDKConfig.presenter = presenter;
    }

    public static PayContract.Presenter getPresenter() {
        return presenter;
    }
}
