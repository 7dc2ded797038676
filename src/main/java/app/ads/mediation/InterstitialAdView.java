package app.ads.mediation;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ads.core.LoadTask;

import app.data.TaskQueue;

import app.ads.web.J;
import app.ads.web.i;
import app.ads.web.j;
import app.ads.web.q;
import app.ads.web.w;

import com.youdao.sdk.nativeads.YouDaoInterstitialActivity;

import welmerio.util.WelmeRioUtils;

public final class InterstitialAdView extends LoadTask implements i {

    public final w interstitial;
    public final TaskQueue<ErrorListener> loadListeners = new TaskQueue<>();
    public final TaskQueue<CompleteListener> showListeners = new TaskQueue<>();

    public InterstitialAdView(@NonNull Activity activity, @NonNull String adPosition) {
        this.interstitial = new w(activity, adPosition, this);
        interstitial.g = false;
        interstitial.q = WelmeRioUtils.getScreenWidth();
        interstitial.r = WelmeRioUtils.getScreenHeight();
        interstitial.i = true;
        interstitial.t = c.s.b.c.d_2.TOP_RIGHT;
    }

    @NonNull
    @Override
    public String getName() {
        return "";
    }

    @Override
    public boolean isImmediate() {
        return this.interstitial.a.a();
    }

    @Override
    public void load(@NonNull ErrorListener callback) {
        loadListeners.enqueue(callback);
        this.interstitial.c_4 = (new q(new q.a_2(), null));
        if (TextUtils.isEmpty(interstitial.f)) {
            c.s.b.a.a.b_2.a("Can't load an ad in this ad view because the ad unit ID is not set. "
                + "Did you forget to call setAdUnitId()?");
        } else {
            interstitial.p = new J(interstitial.e,
                interstitial.f, interstitial.o);
            interstitial.p.n = interstitial.m;
            if (interstitial.u != null) {
                interstitial.p.k_2 = interstitial.u;
            }
            interstitial.p.a(interstitial.c_4);
        }
    }

    @Override
    public void show(@NonNull CompleteListener callback) {
        if (!this.interstitial.a.a()) {
            callback.onComplete(this, null);
            return;
        }
        showListeners.enqueue(callback);
        if (this.interstitial.a.a()) {
            YouDaoInterstitialActivity.a(interstitial.e,
                interstitial.s,
                interstitial.q,
                interstitial.r,
                interstitial.g,
                interstitial.l,
                interstitial.h,
                interstitial.i,
                interstitial.t.f,
                interstitial.k,
                interstitial.j_3
            );
        }
    }

    @Override
    public void onResume() {
        if (this.interstitial != null) {
            j receiver = interstitial.d;
            if (receiver != null) {
                Context receiverContext = receiver.d;
                if (receiverContext != null) {
                    LocalBroadcastManager.getInstance(receiverContext).unregisterReceiver(receiver);
                    receiver.d = null;
                }
            }
            Activity interstitialActivity = YouDaoInterstitialActivity.a;
            if (interstitialActivity != null) {
                interstitialActivity.finish();
            }
            interstitial.p.a();
        }
    }

    public void onInterstitialEvent(w controller) {
    }
}
