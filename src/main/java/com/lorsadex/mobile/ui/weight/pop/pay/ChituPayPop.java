/*
 * Shows a full-screen popup holding a WebView that runs a payment page, and acts as the view half
 * of a view/presenter pair with PayPresenter. The constructor saves the game order id in
 * preferences, builds the presenter, which registers itself back through setPresenter, and then
 * sets up the WebView. The last setup step asks the presenter to post the encrypted order to the
 * page. Links opened by the page go to the presenter's jumpPay, and every dismissal hands control
 * to the presenter's queryOrderid.
 */
package com.lorsadex.mobile.ui.weight.pop.pay;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.lorsadex.game.sdk.ChituPayParams;
import com.lorsadex.mobile.SDKConfig;
import com.lorsadex.mobile.ui.activity.pay.ChituJSInterface;
import com.lorsadex.mobile.ui.weight.pop.BasePopupWindow;
import com.lorsadex.mobile.utils.LogUtil;
import com.lorsadex.mobile.utils.ResUtil;
import com.lorsadex.mobile.utils.ToastUtil;
import com.lorsadex.mobile.utils.sp.SpHelperUtil;

public class ChituPayPop extends BasePopupWindow implements PayContract.View {

    private WebView webView;

    private PayContract.Presenter presenter;

    private ChituPayParams payParams;

    /**
     * It is assigned at the end of the constructor and set back to null by finishActivity.
     */
    public static ChituPayPop chituPayPop;

    public ChituPayPop(Activity ctx, ChituPayParams payParams) {
        super(ctx, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.payParams = payParams;
        LogUtil.i("game_orderid:"+ payParams.getOrderID());
        SpHelperUtil.getInstance(ctx).put("game_orderid", payParams.getOrderID());
        // This must come before init(): PayPresenter's constructor calls setPresenter, and init()
        // uses presenter for the JS bridge, the URL hook, the dismiss listener and the first pay
        // call.
        new PayPresenter(this);
        init();
        chituPayPop = this;
    }

    private void init(){
        getPopupWindowView().setClickable(true);
        webView = getPopupWindowView().findViewById(ResUtil.getId(getContext(), "webview"));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//设置webview的settings对象的属性来支持JAVASCRPIT和 window.open()
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//设置布局方式。参数：LayoutAlgorithm.NARROW_COLUMNS：将所有内容宽度缩放遵循视图宽度，可能出现水平滚动。
        webSettings.setDomStorageEnabled(true);
        new ChituJSInterface((Activity)getContext(), webView, presenter);//js调用,webview加载url
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.i("shouldOverrideUrlLoading = "+url);
                return presenter.jumpPay(url)||super.shouldOverrideUrlLoading(view, url);
            }
        });
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                LogUtil.i("popupwindow关闭了");
                // Each dismissal runs this, and queryOrderid picks from the presenter's current
                // type: 3 queries the order, 1 reports a cancel and 2 does nothing.
                presenter.queryOrderid();
            }
        });

        presenter.pay(payParams);//传参，充值
    }

    @Override
    public void finishActivity() {
        LogUtil.i("finishActivity");
        if(mPopupWindow!=null){
            mPopupWindow.setIntercept(false);
        }
        ((Activity)getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
        chituPayPop = null;
    }

    @Override
    public void onBackPressed() {
        // A back press does not close the popup here; the presenter queries the order result on a
        // worker thread and calls finishActivity once the server answers.
        presenter.onBackPressed();
    }

    @Override
    public View onCreatePopupView() {
        return LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(getContext(), "chitu_fragment_pay_webview"), null);
    }

    @Override
    public View initAnimaView() {
        return null;
    }

    @Override
    protected Animation initShowAnimation() {
        return null;
    }

    @Override
    public View getClickToDismissView() {
        return null;
    }

    @Override
    public void postUrl(String url, byte[] params) {
        LogUtil.i("webView:1111");
        // PayPresenter.pay supplies the server address and the AES-encrypted request body, and the
        // page is loaded with a POST.
        webView.postUrl(url,params);
    }

    @Override
    public void showToast(String message) {
        ToastUtil.showToast(getContext(), message);
    }

    @Override
    public void setPresenter(PayContract.Presenter presenter) {
        this.presenter = presenter;
        // The presenter is also stored in SDKConfig, so code outside this popup can reach the same
        // instance.
        SDKConfig.setPresenter(presenter);
    }
}
