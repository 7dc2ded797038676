/*
 * Binds the cashier screen's views into a CashierActivity and attaches click handling, and unbind
 * undoes all of it. The constructor looks up each required view in the source view and stores it
 * on the activity's fields. The confirm button and the four payment-method rows each get a
 * listener built from this binding and the activity. Those five views are also kept here so unbind
 * can detach the listeners, and unbind may run only once.
 */
package com.lanvarix.tinter.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.ui.handlers.AlipayMethodClickListener;
import app.ui.handlers.ConfirmClickListener;
import app.ui.handlers.HuaweiMethodClickListener;
import app.ui.handlers.VivoMethodClickListener;
import app.ui.handlers.WeChatMethodClickListener;

import com.color365.sketch.R;
import com.lanvarix.tinter.ui.widget.appbar.AppBar;

public class CashierActivity_ViewBinding implements Unbinder {
    /**
     * Activity the views are bound to. Unbind sets it to null, which is how a second unbind call
     * is detected.
     */
    public CashierActivity target;
    public View confirmView;
    public View wechatPayView;
    public View alipayPayView;
    public View huaweiPayView;
    public View vivoPayView;

    /**
     * Each lookup uses ButterKnife's required-view helpers, so a missing id or a view of the wrong
     * type throws at construction. The quoted strings only name the field or method in that error
     * message.
     */
    @UiThread
    public CashierActivity_ViewBinding(final CashierActivity target, View source) {
        this.target = target;
        target.mAppBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'mAppBar'", AppBar.class);
        target.mAmount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'mAmount'", TextView.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
        target.mCBWeChat = Utils.findRequiredViewAsType(source, R.id.wechat_checkbox, "field 'mCBWeChat'", CheckBox.class);
        target.mCBAlipay = Utils.findRequiredViewAsType(source, R.id.alipay_checkbox, "field 'mCBAlipay'", CheckBox.class);
        target.mCBHuawei = Utils.findRequiredViewAsType(source, R.id.huawei_checkbox, "field 'mCBHuawei'", CheckBox.class);
        target.mCBVivo = Utils.findRequiredViewAsType(source, R.id.vivo_checkbox, "field 'mCBVivo'", CheckBox.class);
        // The confirm view is fetched once as a plain View, so the same instance is both cast into
        // mConfirm and given the click listener.
        View view = Utils.findRequiredView(source, R.id.confirm, "field 'mConfirm' and method 'onConfirmClick'");
        target.mConfirm = Utils.castView(view, R.id.confirm, "field 'mConfirm'", Button.class);
        confirmView = view;
        view.setOnClickListener(new ConfirmClickListener(this,target));
        // The payment rows have no activity field, so only this binding holds them, for detaching
        // their listeners later.
        view = Utils.findRequiredView(source, R.id.wechat_pay, "method 'onSelectMethodClick'");
        wechatPayView = view;
        view.setOnClickListener(new WeChatMethodClickListener(this,target));
        view = Utils.findRequiredView(source, R.id.alipay_pay, "method 'onSelectMethodClick'");
        alipayPayView = view;
        view.setOnClickListener(new AlipayMethodClickListener(this,target));
        view = Utils.findRequiredView(source, R.id.huawei_pay, "method 'onSelectMethodClick'");
        huaweiPayView = view;
        view.setOnClickListener(new HuaweiMethodClickListener(this,target));
        view = Utils.findRequiredView(source, R.id.vivo_pay, "method 'onSelectMethodClick'");
        vivoPayView = view;
        view.setOnClickListener(new VivoMethodClickListener(this,target));
    }

    @Override
    @CallSuper
    public void unbind() {
        CashierActivity target = this.target;
        // Guards against a double unbind. Target is cleared before any other step, so a second
        // call always fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAppBar = null;
        target.mAmount = null;
        target.mName = null;
        target.mCBWeChat = null;
        target.mCBAlipay = null;
        target.mCBHuawei = null;
        target.mCBVivo = null;
        target.mConfirm = null;
        // Each listener is cleared before the reference is dropped, so the views stop holding
        // listeners that point back at the activity.
        confirmView.setOnClickListener(null);
        confirmView = null;
        wechatPayView.setOnClickListener(null);
        wechatPayView = null;
        alipayPayView.setOnClickListener(null);
        alipayPayView = null;
        huaweiPayView.setOnClickListener(null);
        huaweiPayView = null;
        vivoPayView.setOnClickListener(null);
        vivoPayView = null;
    }
}
