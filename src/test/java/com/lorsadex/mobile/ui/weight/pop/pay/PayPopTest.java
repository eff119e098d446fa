/*
 * Drives the pay popup end to end under Robolectric against a fresh local PayServer for each test,
 * collecting every result code from the SDK listener. The helpers open a popup, follow a payment
 * link through the WebView client, and poll with await, because results arrive asynchronously
 * while the main looper runs only when idled.
 */
package com.lorsadex.mobile.ui.weight.pop.pay;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.lorsadex.game.sdk.ChituPayParams;
import com.lorsadex.game.sdk.ChituSDK;
import com.lorsadex.mobile.SDKConfig;
import com.lorsadex.mobile.constant.URLConstant;
import com.lorsadex.mobile.dababases.RechargeTable;
import com.lorsadex.mobile.service.PayResultWebSocketService;
import com.lorsadex.mobile.ui.activity.pay.ChituJSInterface;
import com.lorsadex.mobile.utils.sp.SpHelperUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.CookieHandler;
import java.net.URI;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PayWebViewShadow.class)
public class PayPopTest {
    private final PayServer server = new PayServer();

    /**
     * A thread-safe list, since the listener can be called from a background thread while await
     * reads it.
     */
    private final List<Integer> results = new CopyOnWriteArrayList<>();

    private Activity activity;

    private ChituPayPop pop;

    @Before
    public void setUp() throws Exception {
        URLConstant.BASE_URL = server.start();
        // SDKConfig is static and outlives each test, so a presenter left over from an earlier
        // test would leak into this one.
        SDKConfig.setPresenter(null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChituSDK.getInstance().init(activity, (code, msg) -> results.add(code));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private PayWebViewShadow open() {
        pop = new ChituPayPop(activity, new ChituPayParams("game-1", 6, "ext", "s1", "Hero", "gems", "r1"));
        pop.showPopupWindow();
        shadowOf(getMainLooper()).idle();
        return Shadow.extract(pop.getPopupWindowView());
    }

    private boolean showing() {
        return pop.getPopupWindowView().isAttachedToWindow();
    }

    private boolean follow(String scheme) {
        PayWebViewShadow page = open();
        Matcher link = Pattern.compile("href=\"(" + scheme + "://[^\"]*)\"").matcher(page.page);
        assertTrue(link.find());
        // Hands the link to the WebView client as a tap would; the return value says whether the
        // client took the URL itself.
        boolean handled = page.getWebViewClient().shouldOverrideUrlLoading((WebView) pop.getPopupWindowView(), link.group(1));
        shadowOf(getMainLooper()).idle();
        return handled;
    }

    private void installAlipay() {
        shadowOf(activity.getPackageManager()).addPackage("com.eg.android.AlipayGphone");
    }

    private long logs(String part) {
        return ShadowLog.getLogsForTag("chitu").stream().filter(log -> log.msg.contains(part)).count();
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about 5 seconds, idling the main looper on each turn so
        // posted work can run.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private long rows(String table) {
        return DatabaseUtils.queryNumEntries(RechargeTable.getInstance(activity).getReadableDatabase(), table);
    }

    @Test
    public void openPostsTheEncryptedOrder() {
        SpHelperUtil.getInstance(activity).put("last_username", "player1");
        open();
        // The order is "1" because the server numbers orders from 1 as they arrive; the exact
        // string also pins the key order ReqMsgUtil writes and the username taken from
        // last_username.
        assertEquals("{\"username\":\"player1\",\"price\":6,\"extension\":\"ext\",\"server_id\":\"s1\",\"role_name\":\"Hero\",\"product_name\":\"gems\",\"role_id\":\"r1\"}", server.orders.get("1").toString());
        assertEquals("game-1", SpHelperUtil.getInstance(activity).get("game_orderid", ""));
        assertTrue(SDKConfig.getPresenter() instanceof PayPresenter);
        assertTrue(((WebView) pop.getPopupWindowView()).getSettings().getJavaScriptEnabled());
        assertTrue(showing());
    }

    @Test
    public void closeButtonReportsACancel() {
        // The page's Close button calls chitu.dissmiss(1); here the test makes that call directly
        // and expects a cancel.
        PayWebViewShadow page = open();
        ((ChituJSInterface) page.getJavascriptInterface("chitu")).dissmiss(1);
        shadowOf(getMainLooper()).idle();
        assertFalse(showing());
        assertEquals(Arrays.asList(33), results);
    }

    @Test
    public void backKeyQueriesTheOrderBeforeClosing() throws Exception {
        open();
        View root = pop.getPopupWindowView().getRootView();
        // Back is sent as a down and up pair; the popup must still be showing right after, because
        // the intercepting window turns the dismissal into an order query.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(showing());
        // No order was saved: a 404 closes the page as a cancel.
        await(() -> !results.isEmpty());
        assertFalse(showing());
        assertEquals(Arrays.asList(33), results);
        // A cancel must not produce an ADCenter pay report.
        assertEquals(0, logs("ADCenter onPay"));
        installAlipay();
        follow("alipays");
        open();
        // dismiss() is expected to end the same way as back: this time order 1 exists but is
        // unpaid, so the result is 11.
        pop.dismiss();
        await(() -> results.contains(11));
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList(33, 11), results);
    }

    @Test
    public void payLinkSavesTheOrderAndOpensTheApp() throws Exception {
        installAlipay();
        assertTrue(follow("alipays"));
        assertEquals("1", SpHelperUtil.getInstance(activity).get("order_id", ""));
        assertEquals(1, rows("pay_order"));
        // The order id is also set as a cookie, for the server URL, in the java.net store that
        // ChituSDK.init installed.
        assertEquals("[order_id=1]", ((java.net.CookieManager) CookieHandler.getDefault()).getCookieStore().get(new URI(URLConstant.BASE_URL)).toString());
        // The socket service is started to wait for the result, and the app is launched with the
        // page's link unchanged.
        assertEquals(PayResultWebSocketService.class.getName(), shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals("alipays://platformapi/startapp?order_id=1", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(showing());
        assertTrue(results.isEmpty());
        // An ordinary http URL is left for the WebView to load.
        assertFalse(shadowOf((WebView) pop.getPopupWindowView()).getWebViewClient().shouldOverrideUrlLoading((WebView) pop.getPopupWindowView(), URLConstant.BASE_URL));
    }

    @Test
    public void missingAppShowsAToastAndKeepsThePageOpen() {
        // The link is handled even though Alipay is missing: a toast takes the place of the app
        // launch, and the page stays open.
        assertTrue(follow("alipays"));
        assertEquals("您还没有安装支付宝", ShadowToast.getTextOfLatestToast());
        assertTrue(showing());
        assertEquals(3, SDKConfig.getPresenter().getStatus());
        follow("weixin");
        assertTrue(showing());
        assertTrue(results.isEmpty());
    }

    @Test
    public void socketMessageBringsTheUnpaidResult() throws Exception {
        installAlipay();
        follow("alipays");
        // Builds and starts the service intent that follow recorded, so the socket opens for order
        // 1.
        Robolectric.buildService(PayResultWebSocketService.class, shadowOf(activity.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        await(() -> !results.isEmpty());
        assertEquals(Arrays.asList(11), results);
        // The unpaid report carries amount 0.0, matching the server's callback_amount of "0" for
        // unpaid orders.
        assertEquals(1, logs("ADCenter onPay orderId=1 amount=0.0 success=false"));
    }

    @Test
    public void paidOrdersAreReportedOnce() throws Exception {
        installAlipay();
        // Each pass creates server order 1, then 2, marks it paid and queries the result directly
        // instead of waiting for the socket.
        for (int order = 1; order <= 2; order++) {
            follow("alipays");
            server.setPaid(String.valueOf(order));
            SDKConfig.getPresenter().queryOrderid_backToPayView();
            final int reported = order;
            await(() -> results.size() == reported);
        }
        assertEquals(Arrays.asList(10, 10), results);
        // firstPay comes from the server: only the first paid order of a username gets true, so
        // order 2 reports false.
        assertEquals(1, logs("ADCenter onPay orderId=1 amount=6.0 success=true firstPay=true"));
        assertEquals(1, logs("ADCenter onPay orderId=2 amount=6.0 success=true firstPay=false"));
        assertEquals(1, logs("ADCenter onRegister"));
        assertEquals(2, rows("recharge"));
        // Totals build up in the preferences: 6.0 + 6.0 gives "12.0" over 2 payments.
        assertEquals("12.0", SpHelperUtil.getInstance(activity).get("pay_amount", ""));
        assertEquals("2", SpHelperUtil.getInstance(activity).get("pay_times", ""));

        // A third query, after both orders were reported, finds no pending order: it logs the
        // missing-order message once and reports nothing more.
        SDKConfig.getPresenter().queryOrderid_backToPayView();
        await(() -> logs("订单不存在") == 1);
        assertEquals(2, logs("ADCenter onPay"));
        assertEquals(2, results.size());

        follow("alipays");
        // Changing the price to "six" makes the returned amount non-numeric; the test expects this
        // to end as unpaid (11) rather than paid.
        server.orders.get("3").addProperty("price", "six");
        server.setPaid("3");
        SDKConfig.getPresenter().queryOrderid_backToPayView();
        await(() -> results.size() == 3);
        assertEquals(11, (int) results.get(2));
    }
}
