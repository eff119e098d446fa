/*
 * Runs the pay popup once against the local PayServer and prints the HTML page the WebView
 * received, with no assertions. It points BASE_URL at the server, builds an Activity, inits the
 * SDK with a printing listener and shows the popup for a sample order.
 */
package com.lorsadex.mobile.ui.weight.pop.pay;

import android.app.Activity;

import com.lorsadex.game.sdk.ChituPayParams;
import com.lorsadex.game.sdk.ChituSDK;
import com.lorsadex.mobile.constant.URLConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PayWebViewShadow.class)
public class PayExample {
    @Test
    public void payPage() throws Exception {
        ShadowLog.stream = System.out;
        PayServer server = new PayServer();
        URLConstant.BASE_URL = server.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChituSDK.getInstance().init(activity, (code, msg) -> System.out.println("game heard: " + code));
        ChituPayPop pop = new ChituPayPop(activity, new ChituPayParams("game-order-42", 30, "extra", "server-1", "Hero", "300 gems", "role-7"));
        pop.showPopupWindow();
        // Shadow.extract gives a PayWebViewShadow because the popup view is a WebView, whose
        // shadow @Config replaces.
        PayWebViewShadow webView = Shadow.extract(pop.getPopupWindowView());
        System.out.println("pay page: " + webView.page);
        server.stop();
    }
}
