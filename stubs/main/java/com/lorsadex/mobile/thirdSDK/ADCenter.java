package com.lorsadex.mobile.thirdSDK;

import com.lorsadex.mobile.utils.LogUtil;

/**
 * Stand-in for the ad and attribution SDKs, which are not rebuilt here: it logs each report.
 */
public class ADCenter {
    public static void initComplete() {
        LogUtil.i("ADCenter initComplete");
    }

    public static void onRegister(String uid, String type, boolean success) {
        LogUtil.i("ADCenter onRegister uid=" + uid + " type=" + type + " success=" + success);
    }

    public static void onPay(String orderId, float amount, boolean success, boolean firstPay) {
        LogUtil.i("ADCenter onPay orderId=" + orderId + " amount=" + amount + " success=" + success + " firstPay=" + firstPay);
    }
}
