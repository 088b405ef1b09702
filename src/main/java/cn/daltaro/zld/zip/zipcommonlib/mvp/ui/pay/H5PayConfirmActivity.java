/*
 * Opens an order's pay page in a WebView, then checks the order with the server when the user taps
 * either of two buttons. The order number, pay link and pay way arrive in a Bundle made by
 * createBundle from a MakeOrderBean. setupData reads them and wires the views, setupViews loads
 * the link, and checkOrder queries the order detail. A paid order posts three bus events and
 * closes the screen; any other result shows a not-paid status and the screen stays open.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.pay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import app.files.RxTransformers;
import bus.RxBus;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.CallbackGetOrderDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.MakeOrderBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.GetServiceConfigEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.PaySuccessEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;
import cn.daltaro.zld.zipviewer.R;
import api.ApiService;
import io.reactivex.disposables.Disposable;
import listener.ClickListener;
import observer.ApiObserver;

/**
 * Pay in a web page (WeChat H5 "6", Alipay H5 "7", mini program "9", Alipay scan "10"): the order's pay link is
 * opened, and the user then says whether the pay went through; the order is asked of the server, and only an
 * order the server calls paid (pay_status 2) counts.
 */
public class H5PayConfirmActivity extends BaseActivity {
    public static final String KEY_ORDER_SN = "key_order_sn";
    public static final String KEY_PAY_URL = "key_pay_url";
    public static final String KEY_PAY_WAY = "key_pay_way";

    public String orderSn;
    public String payUrl;
    public String payWay;
    public WebView webView;
    public TextView statusView;
    public Disposable checkDisposable;

    /**
     * Packs the order number and pay link from the order, plus the pay way string, under the keys
     * that setupData reads back.
     */
    public static Bundle createBundle(MakeOrderBean order, String payWay) {
        Bundle args = new Bundle();
        args.putString(KEY_ORDER_SN, order.getOrder_sn());
        args.putString(KEY_PAY_URL, order.getUrl());
        args.putString(KEY_PAY_WAY, payWay);
        return args;
    }

    public static Bundle buildBundle(MakeOrderBean order, String payWay) {
        return createBundle(order, payWay);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_h5_pay_confirm;
    }

    @Override
    public void inject() {
    }

    @Override
    public void setupData() {
        Bundle extras = getIntent().getExtras();
        // Without extras the three fields stay null, so the page is not loaded and checkOrder just
        // closes the screen.
        if (extras != null) {
            orderSn = extras.getString(KEY_ORDER_SN);
            payUrl = extras.getString(KEY_PAY_URL);
            payWay = extras.getString(KEY_PAY_WAY);
        }
        webView = findViewById(R.id.web_view);
        statusView = findViewById(R.id.tv_pay_status);
        // JavaScript is on so the pay page's scripts run, and the plain WebViewClient keeps link
        // navigation inside this WebView instead of handing it to a browser.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        findViewById(R.id.tv_pay_done).setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                checkOrder();
            }
        });
        // The problem button runs the same server check as the done button, so either way the
        // status comes only from the server.
        findViewById(R.id.tv_pay_problem).setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                checkOrder();
            }
        });
    }

    @Override
    public void setupViews() {
        // The mini program ("9") pays inside WeChat; every other way opens its pay page here.
        if (!"9".equals(payWay) && !TextUtils.isEmpty(payUrl) && payUrl.startsWith("http")) {
            // A null, empty or non-http link leaves the WebView blank, while the buttons still
            // work.
            webView.loadUrl(payUrl);
        }
    }

    public final void checkOrder() {
        // With no order number there is nothing to ask the server, so the screen just closes.
        if (TextUtils.isEmpty(orderSn)) {
            finish();
            return;
        }
        showLoadingDialog();
        // The subscription is kept so that onDestroy can drop a reply that is still pending.
        checkDisposable = ApiService.getInstance().getOrderDetail(orderSn)
                .compose(RxTransformers.rxSchedulerHelper())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new ApiObserver<CallbackGetOrderDetailBean>(this) {
                    @Override
                    public void onNext(CallbackGetOrderDetailBean bean) {
                        dismissLoadingDialog();
                        // Any status other than 2 counts as not paid, and the user can tap again
                        // to recheck.
                        if (bean.getPay_status() == 2) {
                            statusView.setText("支付成功");
                            showToast("支付成功");
                            // Three events go out before the screen closes, so that listeners for
                            // pay success, service config and user info all hear of the payment.
                            RxBus.getDefault().post(new PaySuccessEvent());
                            RxBus.getDefault().post(new GetServiceConfigEvent());
                            RxBus.getDefault().post(new UpdataUserInfoEvent());
                            finish();
                        } else {
                            statusView.setText("订单未支付");
                            showToast("订单未支付");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError keeps ApiObserver's own handling. The loading dialog is
                        // then hidden and the status line reports the failed query, while the
                        // screen stays open for another try.
                        super.onError(e);
                        dismissLoadingDialog();
                        statusView.setText("查询订单失败");
                    }
                });
    }

    @Override
    public void onDestroy() {
        // A query still in flight is disposed, so its callback does not touch the views of a
        // destroyed activity.
        if (checkDisposable != null && !checkDisposable.isDisposed()) {
            checkDisposable.dispose();
        }
        if (webView != null) {
            // The WebView is destroyed before super.onDestroy, so its resources are released with
            // the screen.
            webView.destroy();
        }
        super.onDestroy();
    }
}
