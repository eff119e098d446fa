/*
 * Drives the payment popup: it posts the encrypted order to the page and hands payment-app links
 * to the system. It keeps the order id taken from cookies, and after the popup closes it asks the
 * server for the result and reports it to ChituSDK and ADCenter. The field type carries state
 * between these steps: 1 at the start and through dissmiss(1), 2 once a payment app is launched or
 * a local order is still pending, and 3 when the payment app was missing. pay(ChituPayParams) must
 * run first, because it sets the url that putCookie reads cookies from. Each result report depends
 * on PayUtils.deleteOrderInfo returning true for the order.
 */
package com.lorsadex.mobile.ui.weight.pop.pay;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.lorsadex.game.sdk.ChituPayParams;
import com.lorsadex.game.sdk.ChituSDK;
import com.lorsadex.mobile.constant.URLConstant;
import com.lorsadex.mobile.dababases.RechargeTable;
import com.lorsadex.mobile.http.Processor.HttpCallResult;
import com.lorsadex.mobile.http.ReqMsgUtil;
import com.lorsadex.mobile.http.net.CallHttpRequest;
import com.lorsadex.mobile.http.net.HttpApi;
import com.lorsadex.mobile.model.QueryOrderBean;
import com.lorsadex.mobile.service.PayResultWebSocketService;
import com.lorsadex.mobile.thirdSDK.ADCenter;
import com.lorsadex.mobile.utils.AESUtil;
import com.lorsadex.mobile.utils.IsInstallApp;
import com.lorsadex.mobile.utils.LogUtil;
import com.lorsadex.mobile.utils.PayUtils;
import com.lorsadex.mobile.utils.ResUtil;
import com.lorsadex.mobile.utils.json.GsonUtil;
import com.lorsadex.mobile.utils.sp.SpHelperUtil;

import java.net.CookieHandler;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayPresenter implements PayContract.Presenter{
    private PayContract.View view;
    /**
     * queryOrderid reads this state: 1 reports a cancel, 3 queries the order and 2 does nothing.
     */
    int type=1;
    private HttpApi httpApi=new HttpApi();
    private String url;
    private boolean isPayAppInstalled=true;

    public PayPresenter(PayContract.View view){
        this.view=view;
        view.setPresenter(this);
    }

    private void tosubData() {
        // This is the id that putCookie saved from the payment page's cookie; if none was saved,
        // the query runs with an empty id.
        final String orderid = SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).get("order_id","");
        //先关闭popupwindow，再进行ui调用
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final HttpCallResult payResult = httpApi.payResult(orderid);
                    if (payResult.getState() == 200) {
                        if(PayUtils.hasOrderInfo(ChituSDK.getInstance().getContext(), orderid)){//本地订单未上报，结果由查询上报
                            // Type is set to 2 before finishActivity, so the dismiss listener's
                            // queryOrderid does nothing and no cancel report or second query
                            // follows this one.
                            type=2;
                        }
                        // The popup closes as soon as the server answers with state 200, before
                        // the body is parsed.
                        view.finishActivity();

                        try {
                            LogUtil.i("chituPay Result()" +payResult.getResult());
                            final QueryOrderBean model = GsonUtil.getInstance().toModel(payResult.getResult(), QueryOrderBean.class);

                            if(model==null){
                                return;
                            }

                            // A callback_amount that is not a number throws here. The outer catch
                            // then reports a failure if the local order is still there.
                            float amount= Float.parseFloat(model.getCallback_amount());

                            // Any result other than the string "1" is handled as a failure, and
                            // the method returns here, so the registration, recharge and success
                            // steps below run only for "1".
                            if(!model.getResult().equals("1")){//若服务器返回失败
                                // The failure is reported only when deleting the local order
                                // returns true, so a later query for an order that is already
                                // removed reports nothing.
                                if(PayUtils.deleteOrderInfo(ChituSDK.getInstance().getContext(), model.getOrderId())){//删除本地订单信息,删除失败，说明已经删除了，则不在进行上报操作
                                    ADCenter.onPay(model.getOrderId(), amount, false, false);//金额未知，上报失败
                                    LogUtil.i("金额未知，且返回结果不为1，进行失败上报");
                                    SpHelperUtil.getInstance(ChituSDK.getInstance().getContext()).get("game_orderid","");
                                    ChituSDK.getInstance().onResult(11, "");
                                }else{
                                    LogUtil.i("订单不存在，说明已经进行过 失败上报");
                                }
                                return;
                            }
                            try {
                                // The channel_callback flag is written true before initComplete
                                // and onRegister, so the registration report runs once for the
                                // stored preferences. Any error from those calls is swallowed, so
                                // payment handling goes on.
                                boolean registerIsOpen = SpHelperUtil.getInstance(ChituSDK.getInstance().getContext()).get("channel_callback", false);//是否进行了注册上报
                                LogUtil.i("isOpen = "+registerIsOpen);
                                if (!registerIsOpen) {
                                    SpHelperUtil.getInstance(ChituSDK.getInstance().getContext()).put("channel_callback", true);
                                    ADCenter.initComplete();
                                    //先进行渠道初始化，再上报注册
                                    ADCenter.onRegister(SpHelperUtil.getInstance(ChituSDK.getInstance().getContext()).get("uid",""), "mobile", true);
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            //记录充值，累加充值金额、次数
                            try{
                                // Example: with pay_amount "12.0" stored and a model amount of
                                // "6", the total becomes "18.0" and pay_times goes from "0" to
                                // "1". If any step throws, the empty catch skips the rest of this
                                // block without stopping the report below.
                                RechargeTable.getInstance(ChituSDK.getInstance().getContext()).add(model.getUsername(), model.getAmount(), model.getOrderId());
                                SpHelperUtil helper = SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication());
                                float payAmount=Float.parseFloat(model.getAmount());
                                float oldAmount=Float.parseFloat(helper.get("pay_amount","0"));
                                helper.put("pay_amount",String.valueOf(oldAmount+payAmount));//总金额

                                int oldTimes=Integer.parseInt(helper.get("pay_times","0"));
                                helper.put("pay_times",String.valueOf(oldTimes+1));//总次数
                            }catch (Exception  e){ }



                            // The success report uses callback_amount, not the amount counted
                            // above; a value of 0 or less skips it and leaves the local order in
                            // place.
                            if(amount>0) {

                                if(PayUtils.deleteOrderInfo(ChituSDK.getInstance().getContext(), model.getOrderId())){//删除本地订单信息,删除失败，说明已经删除了，则不在进行上报操作
                                    ADCenter.onPay(model.getOrderId(), amount, true, model.getFirstPay());
                                    LogUtil.i( "chituPay 金额大于0，且返回结果为1，进行成功上报。orderid:"+model.getOrderId()+";amount:"+amount);
                                    SpHelperUtil.getInstance(ChituSDK.getInstance().getContext()).get("game_orderid","");
                                    ChituSDK.getInstance().onResult(10, "");
                                }else{
                                    LogUtil.i("chituPay 订单不存在，说明已经进行过 成功上报");
                                }
                            }
                        } catch (Exception e) {
                            // This uses the id read from preferences, since the parsed model may
                            // be missing; the failure is reported only if that local order could
                            // still be deleted.
                            if(PayUtils.deleteOrderInfo(ChituSDK.getInstance().getContext(), orderid)){
                                ChituSDK.getInstance().onResult(11, "");
                            }
                        }
                    } else {
                        // On any state other than 200 the popup still closes, but no result is
                        // reported and the local order is kept.
                        view.finishActivity();
                        LogUtil.i("payResult.getState():"+payResult.getState()+" payResult.getResult():"+payResult.getResult());
                    }
                }
            }).start();

    }

    @Override
    public void dissmiss(int type) {
        // The new state is stored before it is acted on: 1 and 2 close the popup, while 3 only
        // records that the payment app was missing and leaves the page open.
        this.type=type;
        LogUtil.i("dissmiss type:"+type);
        if(type==1){
            LogUtil.i("玩家点了页面关闭按钮");
            view.finishActivity();
        }else if(type==2){
            view.finishActivity();
        }

    }

    @Override
    public int getStatus() {
        return type;
    }

    /**
     * 判断是否是支付宝或者微信
     */
    @Override
    public boolean jumpPay(String link){
        //判断link  是不是 支付宝或者微信，主要是判断前缀
        try {
            // With the app missing, a toast is shown, the page stays open (type 3) and the intent is
            // still started. If startActivity throws, the catch below returns false and the WebView
            // handles the link itself.
            if (link.startsWith("alipays://")) {
                LogUtil.i("pay 1");
                if(!IsInstallApp.checkAliPayInstalled(view.getContext())){
                    LogUtil.i("pay2");
                    view.showToast(ChituSDK.getInstance().getContext().getString(ResUtil.getStringId(ChituSDK.getInstance().getContext(), "chitu_str_you_have_not_installed_alipay")));
                    isPayAppInstalled=false;
                }
                LogUtil.i("pay 3");
                pay(link);
                return true;
            } else if (link.startsWith("weixin://")) {
                if(!IsInstallApp.isWeixinAvilible(view.getContext())){
                    view.showToast(view.getContext().getString(ResUtil.getStringId(view.getContext(), "chitu_str_you_have_not_installed_weChat")));
                    isPayAppInstalled=false;
                }
                pay(link);
                return true;
            }
        }catch (Exception e){
        }
        // Any other scheme, and any exception in the branches above, returns false, so ChituPayPop
        // lets the WebView load the URL.
        return false;
    }

    /**
     * 返回键调用
     */
    @Override
    public void onBackPressed() {
        LogUtil.i("页面关闭，需要查询订单");
        tosubData();

    }

    /**
     * 参数传给服务器
     */
    @Override
    public void pay(ChituPayParams payParams) {
        // getIvUrl returns a pair: element 0 is the address the page is posted to, and element 1
        // is the key used to AES-encrypt the request message.
        String[] url=CallHttpRequest.getIvUrl(URLConstant.BASE_URL);
        String username=SpHelperUtil.getInstance(view.getContext()).get("last_username","");
        String payMsg=ReqMsgUtil.getInstance().pay(username, payParams.getPrice(), payParams.getExtension(), payParams.getServerId(), payParams.getRoleName(), payParams.getProductName(), payParams.getRoleId());
       String s= AESUtil.encrypt( payMsg, url[1]);
        // putCookie reads the WebView cookies for this address, so it only finds them after this
        // call.
        this.url=url[0];
        view.postUrl(url[0],s.getBytes());

    }

    private void pay(String link){
        // Cookies are copied first, so the order id is saved before the popup may close and the
        // outside app starts.
        putCookie();

        Intent intent =new Intent(Intent.ACTION_VIEW);
        intent.setData( Uri.parse(link));
        //启动支付结果监听服务
        PayResultWebSocketService.start(ChituSDK.getInstance().getContext());

        // isPayAppInstalled is only ever set false, by a missing Alipay or WeChat, and stays false
        // for this presenter.
        if(isPayAppInstalled){
            // dissmiss(2) closes the popup at once, and because type is then 2 the dismiss
            // listener reports nothing; dissmiss(3) keeps the page open, so a later close queries
            // the order.
            dissmiss(2);
        }else{
            dissmiss(3);
        }
        // The intent is started after the dismiss call; if this throws, jumpPay's catch returns
        // false.
        view.getContext().startActivity(intent);

    }

    /**
     * 保存cookie，保存orderid
     */
    @Override
    public void putCookie(){
        try {
            //cookie
            String[] arr = CookieManager.getInstance().getCookie(url).split(";");
            // Cookies go into the JVM default cookie handler under BASE_URL, so java.net HTTP
            // calls can send the same session; a default handler of another type throws
            // ClassCastException into the catch.
            java.net.CookieManager manager = (java.net.CookieManager)CookieHandler.getDefault();
            URI uri = new URI(URLConstant.BASE_URL);
            Map<String, List<String>> headers = new HashMap<String, List<String>>();
            List<String> values=new ArrayList<String>();
            for(String str:arr) {
                if(TextUtils.isEmpty(str)){
                    continue;
                }
                values.add(str);

                // Each segment containing order_id= is inserted through PayUtils.saveData, and if
                // there are several, the last one is the id kept in preferences.
                if(str.contains("order_id=")){
                        LogUtil.i("------------------str:"+str);
                        LogUtil.i("保存支付id 1");
                        String orderid=str.replaceAll("order_id=","").trim();
                        //保存orderid，用于之后查询订单结果
                        SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).put("order_id", orderid);
                        long insert = PayUtils.saveData(ChituSDK.getInstance().getContext(), orderid);
                        LogUtil.i("putCookie cookies =  "+str.replaceAll("order_id=","")+"；数据插入insert="+insert);
                }
            }
            headers.put("Set-Cookie", values);
            manager.put(uri, headers);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹窗关闭时，根据状态查询订单或上报取消支付
     */
    @Override
    public void queryOrderid() {
        LogUtil.i("queryOrderid type:"+type);
        // Type 3 (payment app missing) queries the order on close, type 1 (no app launched)
        // reports code 33 to ChituSDK, and type 2 does nothing here.
        if(type==3){
            tosubData();
        }else if(type==1){
            //取消支付，上报取消支付
            SpHelperUtil.getInstance(ChituSDK.getInstance().getContext()).get("game_orderid","");
            ChituSDK.getInstance().onResult(33, "");
        }

    }

    /**
     * 查询订单结果
     */
    @Override
    public void queryOrderid_backToPayView() {
        // This runs the same server query as a back press, for callers returning to the pay view.
        tosubData();
    }

    @Override
    public void start() {

    }
}
