/*
 * Checkout screen. start() queues a PaidCallback in a static queue and launches the screen with a
 * Payment and a request type. onCreate shows the amount and preselects the one payment method the
 * device offers, and onConfirmClick requests a server order for the checked method. Each pay
 * method passes that order to its SDK. Alipay and Huawei success, like the static pollOrder entry
 * point, run pollOrderStatus, which queries the server until a pay time appears. A confirmed
 * payment releases every queued callback and closes the screen, while onDestroy discards whatever
 * is still queued.
 */
package com.lanvarix.tinter.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;

import app.launch.AppBootstrap;
import app.data.BitmapUtils;
import app.data.TaskQueue;
import app.net.http.Http;
import app.net.http.HttpRequest;
import app.share.HuaweiHelper;
import app.share.ShareListener;
import app.share.WeChatShare;
import app.ui.handlers.AlipayOrderResponse;
import app.ui.handlers.BaseActivity;
import app.ui.handlers.HuaweiOrderResponse;
import app.ui.handlers.OrderResponse;
import app.ui.handlers.VivoOrderResponse;
import app.ui.handlers.VivoPayCallback;
import app.ui.handlers.WeChatOrderResponse;
import app.ui.handlers.WeChatPayCallback;
import app.util.Logger;
import app.util.NumberFormatter;
import c.r.d.e.d_2;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.color365.sketch.R;
import com.huawei.android.hms.agent.pay.PayApi;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.lanvarix.tinter.model.pay.AlipayOrder;
import com.lanvarix.tinter.model.pay.HuaweiOrder;
import com.lanvarix.tinter.model.pay.Order;
import com.lanvarix.tinter.model.pay.Payment;
import com.lanvarix.tinter.model.pay.VivoOrder;
import com.lanvarix.tinter.model.pay.WeChatOrder;
import com.lanvarix.tinter.ui.widget.appbar.AppBar;
import com.tencent.mm.opensdk.constants.Build;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.TimeUnit;

public class CashierActivity extends BaseActivity {

    /**
     * Static, so it is shared by every instance. start() enqueues into it, a confirmed payment
     * drains it by calling release() on each callback, and onDestroy clears it without calling
     * release().
     */
    public static final TaskQueue<PaidCallback> callbacks = new TaskQueue<>();

    /**
     * Taken from extra_type, which start() sets to "Tips". It is the first argument of every
     * Http.apiRequestFormatted call here, including the polling requests.
     */
    public String type;
    /**
     * The amount is in hundredths of the displayed unit, and getType() is sent as the type
     * parameter of each order request.
     */
    public Payment payment;

    @BindView(R.id.app_bar) public AppBar mAppBar;
    @BindView(R.id.amount) public TextView mAmount;
    @BindView(R.id.name) public TextView mName;
    @BindView(R.id.alipay_checkbox) public CheckBox mCBAlipay;
    @BindView(R.id.wechat_checkbox) public CheckBox mCBWeChat;
    @BindView(R.id.huawei_checkbox) public CheckBox mCBHuawei;
    @BindView(R.id.vivo_checkbox) public CheckBox mCBVivo;
    @BindView(R.id.confirm) public Button mConfirm;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier);
        // 检查是否有效支付
        payment = (Payment) getIntent().getSerializableExtra("extra_data");
        // With no Payment there is nothing to show or charge. finish() does not end onCreate by
        // itself, so the return stops the views below from dereferencing null.
        if (payment == null) {
            finish();
            Logger.logMissingPayment();
            return;
        }
        type = getIntent().getStringExtra("extra_type");
        mAppBar.setTitle(R.string.cashier).setLeftClickListener(v -> onBackPressed());
        // The amount is divided by 100 before formatting; for example, getAmount() 1999 passes
        // 19.99 to formatDouble, shown after the ¥ sign. The confirm button repeats the same
        // value.
        mAmount.setText(String.format("\u00a5 %s", NumberFormatter.formatDouble((long) payment.getAmount() / 100.0F)));
        mName.setText(payment.getTitle());
        mConfirm
                .setText(getString(R.string.confirm_pay_money, String.format(" \u00a5%s", NumberFormatter.formatDouble((long) payment.getAmount() / 100.0F))));
        // 华为和Vivo渠道先隐藏微信支付方式
        if (HuaweiHelper.isHuawei()) {
            // Only the Huawei row stays visible, and it is preselected through the same handler a
            // tap uses, so its checkbox is the checked one.
            findViewById(R.id.wechat_pay).setVisibility(View.GONE);
            findViewById(R.id.alipay_pay).setVisibility(View.GONE);
            findViewById(R.id.vivo_pay).setVisibility(View.GONE);
            onSelectMethodClick(findViewById(R.id.huawei_pay));
        } else if ("vivo".equals(AppBootstrap.romName)) {
            findViewById(R.id.wechat_pay).setVisibility(View.GONE);
            findViewById(R.id.alipay_pay).setVisibility(View.GONE);
            findViewById(R.id.huawei_pay).setVisibility(View.GONE);
            onSelectMethodClick(findViewById(R.id.vivo_pay));
        } else {
            findViewById(R.id.huawei_pay).setVisibility(View.GONE);
            findViewById(R.id.vivo_pay).setVisibility(View.GONE);
            onSelectMethodClick(findViewById(R.id.wechat_pay));
        }
    }

    @Override
    public void onDestroy() {
        releaseCallbacks(false);
        super.onDestroy();
    }

    @OnClick({ R.id.wechat_pay, R.id.alipay_pay, R.id.huawei_pay, R.id.vivo_pay })
    public void onSelectMethodClick(@NonNull final View view) {
        mCBWeChat.setChecked(view.getId() == R.id.wechat_pay);
        mCBAlipay.setChecked(view.getId() == R.id.alipay_pay);
        mCBHuawei.setChecked(view.getId() == R.id.huawei_pay);
        mCBVivo.setChecked(view.getId() == R.id.vivo_pay);
    }

    @OnClick(R.id.confirm)
    @SuppressLint("CheckResult")
    public void onConfirmClick() {
        // Since only one box is checked, one order request is made per tap. If none were checked,
        // no request would be made.
        if (mCBWeChat.isChecked()) {
            // Every branch follows this pattern. It requests the method's endpoint on the io
            // scheduler, casts the response's res to that method's order class, and calls the pay
            // method on the main thread. Loading shows on subscribe and hides on completion or
            // error, and errors go to BitmapUtils.showError.
            final HttpRequest request = Http.apiRequestFormatted(type, "genWeixinAppOrder");
            request.addStringParam("type", payment.getType());
            // Only the WeChat request sends mch_id. WeChat and Vivo are the only branches that
            // send an appid.
            request.addStringParam("mch_id", "YOUR_WECHAT_MCH_ID");
            request.addStringParam("appid", "YOUR_WECHAT_APP_ID");
            request.asyncResp(new WeChatOrderResponse(this))
                    .subscribeOn(Schedulers.io())
                    .map(data -> (WeChatOrder) data.res)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .doOnSubscribe(disposable -> showLoading())
                    .doFinally(this::hideLoading)
                    .subscribe(this::payWithWeChat, error -> BitmapUtils.showError(CashierActivity.this, error));
        } else if (mCBAlipay.isChecked()) {
            final HttpRequest request = Http.apiRequestFormatted(type, "genAlipayAppOrder");
            request.addStringParam("type", payment.getType());
            request.asyncResp(new AlipayOrderResponse(this))
                    .subscribeOn(Schedulers.io())
                    .map(data -> (AlipayOrder) data.res)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .doOnSubscribe(disposable -> showLoading())
                    .doFinally(this::hideLoading)
                    .subscribe(this::payWithAlipay, error -> BitmapUtils.showError(CashierActivity.this, error));
        } else if (mCBHuawei.isChecked()) {
            final HttpRequest request = Http.apiRequestFormatted(type, "genHuaweiOrder");
            request.addStringParam("type", payment.getType());
            request.asyncResp(new HuaweiOrderResponse(this))
                    .subscribeOn(Schedulers.io())
                    .map(data -> (HuaweiOrder) data.res)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .doOnSubscribe(disposable -> showLoading())
                    .doFinally(this::hideLoading)
                    .subscribe(this::payWithHuawei, error -> BitmapUtils.showError(CashierActivity.this, error));
        } else if (mCBVivo.isChecked()) {
            final HttpRequest request = Http.apiRequestFormatted(type, "genVivoOrder");
            request.addStringParam("type", payment.getType());
            request.addStringParam("appid", "YOUR_VIVO_APP_ID");
            request.asyncResp(new VivoOrderResponse(this))
                    .subscribeOn(Schedulers.io())
                    .map(data -> (VivoOrder) data.res)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .doOnSubscribe(disposable -> showLoading())
                    .doFinally(this::hideLoading)
                    .subscribe(this::payWithVivo, error -> BitmapUtils.showError(CashierActivity.this, error));
        }
        // These analytics events fire on every confirm tap, right after a request starts, whether
        // or not the order or payment later succeeds.
        final Context context = getContext();
        Logger.logEvent();
        MobclickAgent.onEvent(context, "cashier_confirm_pay_click");
    }

    public static void pollOrder(final CashierActivity activity, final String orderId) {
        activity.pollOrderStatus(orderId);
    }

    // 每秒查询一次订单状态，最多三次
    @SuppressLint("CheckResult")
    public final void pollOrderStatus(@NonNull final String orderId) {
        final TimeUnit unit = TimeUnit.SECONDS;
        final Scheduler scheduler = Schedulers.io();
        // The ticks 0, 1 and 2 arrive roughly 2 s, 5 s and 8 s after subscribing. Each tick is one
        // order query, and its value is carried as looper.
        Observable.intervalRange(0L, 3L, 2L, 3L, unit, scheduler)
                .flatMap((Function<Long, ObservableSource<Order>>) looper -> {
                    final HttpRequest request = Http.apiRequestFormatted(type, "getOrderByOwner");
                    request.addStringParam("orderId", orderId);
                    return request.asyncResp(new OrderResponse(this))
                            .map(data -> (Order) data.res)
                            .onErrorResumeNext(error -> {
                                // A failed query on the last tick ends the stream with that error.
                                // Earlier failures are replaced by Order.fromLooper so polling
                                // continues to the next tick.
                                if (looper.longValue() == 2L) {
                                    return Observable.error(error);
                                }
                                return Observable.just(Order.fromLooper(looper.longValue()));
                            })
                            .map(order -> order.ofLooper(looper));
                })
                .takeUntil((Predicate<Order>) order -> order.payTime > 0L)
                .filter((Predicate<Order>) order -> order.payTime > 0L || order.looper == 2L)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .doOnSubscribe(disposable -> showLoading())
                .doFinally(this::hideLoading)
                .subscribe(order -> {
                    // takeUntil stops after the first order with payTime above 0. The filter drops
                    // unpaid results unless order.looper is 2. For example, unpaid, unpaid, paid
                    // delivers one paid order, while three unpaid results deliver only the third,
                    // which shows pay_fail.
                    if (order.payTime > 0L) {
                        releaseCallbacks(true);
                        finish();
                    } else {
                        BitmapUtils.showMessage(this, getString(R.string.pay_fail));
                    }
                }, error -> BitmapUtils.showError(CashierActivity.this, error));
    }

    @SuppressLint("CheckResult")
    public final void payWithAlipay(@NonNull final AlipayOrder order) {
        // payV2 is a blocking call, so it runs through fromCallable on the io scheduler, and its
        // result map is read on the main thread.
        Observable.fromCallable(() -> new PayTask(CashierActivity.this).payV2(order.data, true))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(result -> {
                    // Status "9000" starts polling with the server order id. "6001" shows nothing.
                    // Any other status, or an exception, shows the pay_fail toast.
                    if ("9000".equals(result.get("resultStatus"))) {
                        pollOrderStatus(order.orderId);
                    } else if (!"6001".equals(result.get("resultStatus"))) {
                        BitmapUtils.showToast(getContext(), R.string.pay_fail);
                    }
                }, error -> {
                    error.printStackTrace();
                    BitmapUtils.showToast(getContext(), R.string.pay_fail);
                });
    }

    /**
     * @param order 微信订单
     */
    public final void payWithWeChat(@NonNull final WeChatOrder order) {
        final com.tencent.mm.opensdk.modelpay.PayReq req = new com.tencent.mm.opensdk.modelpay.PayReq();
        req.appId = order.appid;
        req.partnerId = order.partnerid;
        req.prepayId = order.prepayid;
        req.nonceStr = order.noncestr;
        req.timeStamp = order.timestamp;
        req.packageValue = order._package;
        req.sign = order.sign;
        req.extData = order.extData;
        final WeChatShare weChatShare = WeChatShare.SingletonHolder.instance;
        final WeChatPayCallback callback = new WeChatPayCallback(this, order);
        // Payment goes ahead only if WeChat is installed and reports an API level of at least
        // PAY_SUPPORTED_SDK_INT. Otherwise the same callback receives 0 and a reason text
        // directly, without contacting WeChat.
        if (weChatShare.api.isWXAppInstalled() && weChatShare.api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT) {
            weChatShare.payCallbacks.offer(callback);
            weChatShare.api.sendReq(req);
        } else {
            callback.onPayResult(0, "NoInstallApp or NoSupportApi");
        }
    }

    public final void payWithHuawei(@NonNull final HuaweiOrder order) {
        final PayReq req = HuaweiHelper.createPayRequest(order);
        PayApi.INST.pay(req, (result, response) -> {
            // Result 0 is accepted only if checkSign verifies the response against the embedded
            // string. A pass starts polling and a failure shows pay_fail. Any other code except
            // 30000 also shows pay_fail, and 30000 shows nothing.
            if (result == 0) {
                if (PaySignUtil.checkSign(response, "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwF6wgL0lZdAh7nUY7BpF6zi/+jXYHjst0eIFDrvFt/TKi6jacFP3S9gids5K413jUbiL7OKSDIMU63DqX+EYzMi8DAzhYJxaeDr/2+ZB2SSXS1NsyaWsQ+/SSBCU8an4KtB0nhstScR+38uiot4HTh4wYIJuUdH10O0+sNSltytdaZQ6nAJ/W+b9Ow9Wv8lT5Krt9hv4SYc8WbDT5qHLxe8D3Ar0wNwSAPO7VwCjybFrZIG0wlb75R8o/+UypiVvqoxWd2nMaS/TJ39v1GRsYt/0hYG/YDqjFVvSdgjokaDzia7ZDNMFmXkCq1OxXVPGGCNXzPAl8rKbCOmF6ceNpwIDAQAB")) {
                    pollOrderStatus(order.orderId);
                } else {
                    BitmapUtils.showToast(getContext(), R.string.pay_fail);
                }
            } else if (result != 30000) {
                BitmapUtils.showToast(getContext(), R.string.pay_fail);
            }
        });
    }

    public final void payWithVivo(@NonNull VivoOrder order) {
        final c.r.d.e.f_2 params = new c.r.d.e.f_2(null);
        params.f = order.appId;
        params.k = order.cpOrderNumber;
        params.j = order.notifyUrl;
        params.d = order.productDesc;
        params.c_4 = order.productName;
        params.e = order.orderAmount;
        params.h = order.extuid;
        params.b = order.vivoSignature;

        final ShareListener listener = new VivoPayCallback(this, order);
        // Forwards the order number, success flag and message to AppBootstrap.handlePayCallback,
        // together with a VivoPayCallback bound to this activity and order.
        final d_2 callback = (orderNumber, isSuccess, resultMsg) -> AppBootstrap.handlePayCallback(listener, orderNumber, isSuccess, resultMsg);
        app.pay.dispatch.E.e().b(this, params, callback);
    }

    /* ***************************************************
     * helper methods
     * ****************************************************/

    public static void start(
            @NonNull final Context context,
            @NonNull final Payment payment,
            @Nullable final View view,
            @Nullable final PaidCallback callback
    ) {
        // The callback is queued before launch. It is released only when some CashierActivity
        // confirms a payment, and otherwise cleared in onDestroy.
        CashierActivity.callbacks.offer(callback);
        final Intent intent = new Intent(context, CashierActivity.class);
        intent.putExtra("extra_data", payment);
        intent.putExtra("extra_type", "Tips");
        if (view != null) {
            final int width = view.getWidth();
            final int height = view.getHeight();
            final int[] pos = new int[2];
            view.getLocationInWindow(pos);
            // Reveals the screen from the anchor's centre at the anchor's own size; for example, a
            // 200x100 button starts a 200x100 clip at (100, 50).
            final ActivityOptionsCompat options = ActivityOptionsCompat.makeClipRevealAnimation(view, width / 2, height / 2, width, height);
            context.startActivity(intent, options.toBundle());
        } else {
            context.startActivity(intent);
        }
    }

    public final void releaseCallbacks(final boolean releaseObject) {
        // true polls each callback and calls release() until the queue is empty. false clears the
        // underlying queue without calling release().
        if (releaseObject) {
            while (!CashierActivity.callbacks.isEmpty()) {
                CashierActivity.callbacks.poll().release();
            }
        } else {
            CashierActivity.callbacks.queue.clear();
        }
    }

    /* ****************************************************
     * inner class
     * ****************************************************/

    public interface PaidCallback {

        /**
         * Called once for each queued callback, only after the server confirms a pay time.
         */
        void release();
    }
}
