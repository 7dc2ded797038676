/*
 * Base activity that styles the status bar and manages a loading dialog. Each setContentView
 * overload hands the content to the delegate, binds views with ButterKnife, applies status-bar
 * styling, notifies App.instance and, from Lollipop on, calls setupTransitions. Styling picks
 * window flags from the API level and RomUtils checks, then sets dark icons through the method
 * cached in StatusBarUtils.darkIconMethod. onDestroy dismisses the dialog and releases the
 * binding.
 */
package app.ui.handlers;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.data.DecorAttachListener;
import app.data.RomUtils;
import app.data.StatusBarUtils;
import app.dialog.LoadingDialog;
import base.activity.DelegateActivity;

import com.lanvarix.tinter.app.App;

public abstract class BaseActivity  extends DelegateActivity {

    public Dialog dialog;
    public Unbinder unbinder;

    /**
     * Works in two stages: first window flags and bar color when StatusBarUtils reports tint
     * support, then dark icons unless the ROM is legacy. It runs on every setContentView call.
     */
    public void applyStatusBarStyle() {
        final Window window = getWindow();
        if (StatusBarUtils.isStatusBarTintSupported()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                final View view = window.getDecorView();
                if (view != null) {
                    // Cutout mode on P and later needs an attached decor view. Before attachment,
                    // the window goes to a DecorAttachListener registered for the attach event
                    // instead.
                    if (ViewCompat.isAttachedToWindow(view)) {
                        StatusBarUtils.applyCutoutMode(window, view);
                    } else {
                        view.addOnAttachStateChangeListener(new DecorAttachListener(window));
                    }
                }
            }
            // Content is drawn behind the bar when there is no smart bar and either systemProp is
            // empty or the API is M or later; otherwise the translucent flag is set. A device with
            // a smart bar always takes the else branch.
            if (!RomUtils.hasSmartBar() && (TextUtils.isEmpty(RomUtils.systemProp) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    // Both branches clear the translucent flag and add
                    // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, which setStatusBarColor requires. Full
                    // transparency is used only where dark icons are available.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !RomUtils.isDarkIconUnsupported() && !RomUtils.isLegacyRom()) {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(Color.TRANSPARENT);
                    } else {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        // Translucent dark tint where dark status bar icons are not available
                        window.setStatusBarColor(0x40000000);
                    }
                }
            } else {
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
        if (!RomUtils.isLegacyRom()) {
            // StatusBarUtils.darkIconMethod is shared state. 0 means no dark-icon method has been
            // chosen yet. 1, 2 and 3 record the MIUI, Meizu or light-status-bar method that
            // worked, so later activities reuse it without probing again.
            switch (StatusBarUtils.darkIconMethod) {
                case 0:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // Probes in order: the MIUI-style call when tryMiui holds, then the Meizu
                        // call, then the M+ light status bar, which is stored as 3 without a
                        // result check. Below M with both probes failing, or below KitKat, the
                        // value stays 0 and the next activity probes again.
                        boolean tryMiui = (RomUtils.isMiui() && Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                                || RomUtils.isVivo()
                                || RomUtils.isMeizu() || RomUtils.isEmui() || RomUtils.isOppo();
                        if (tryMiui && StatusBarUtils.setMiuiDarkIcon(getWindow(), true)) {
                            StatusBarUtils.darkIconMethod = 1;
                        } else if (StatusBarUtils.setMeizuDarkIcon(getWindow(), true)) {
                            StatusBarUtils.darkIconMethod = 2;
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            StatusBarUtils.setLightStatusBar(getWindow(), true);
                            StatusBarUtils.darkIconMethod = 3;
                        }
                    }
                    break;
                case 1:
                    StatusBarUtils.setMiuiDarkIcon(getWindow(), true);
                    break;
                case 2:
                    StatusBarUtils.setMeizuDarkIcon(getWindow(), true);
                    break;
                case 3:
                    StatusBarUtils.setLightStatusBar(getWindow(), true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Creates the dialog on first use; later calls show the same instance.
     */
    public synchronized void showLoading() {
        if (null == dialog) {
            dialog = new LoadingDialog(this);
        }
        dialog.show();
    }

    /**
     * Keeps the instance for reuse and does nothing if no dialog was ever created.
     */
    public synchronized void hideLoading() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // A loading dialog still showing is dismissed, so its window does not outlive the screen.
        hideLoading();
        super.onDestroy();
        // Null when content was never set; it is cleared after unbinding so the field holds no
        // released binding.
        if (null != unbinder) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * The delegate sets the content first so that ButterKnife.bind can find the views. The other
     * two overloads repeat these steps in the same order.
     */
    @Override
    public void setContentView(int layoutResID) {
        getDelegate().setContentView(layoutResID);
        unbinder = ButterKnife.bind(this);
        applyStatusBarStyle();
        App.instance.notifyContentSet(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setupTransitions();
        }
    }

    @Override
    public void setContentView(View view) {
        getDelegate().setContentView(view);
        unbinder = ButterKnife.bind(this);
        applyStatusBarStyle();
        App.instance.notifyContentSet(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setupTransitions();
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
        unbinder = ButterKnife.bind(this);
        applyStatusBarStyle();
        App.instance.notifyContentSet(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setupTransitions();
        }
    }

    /**
     * Empty hook that a subclass can override; it is called only on Lollipop and later.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setupTransitions() {

    }

    @NonNull
    public Context getContext() {
        return this;
    }
}
