/*
 * Holds the process-wide application object and runs the start-up steps once the process starts.
 * It also relays "content set" events from activities to the registered listeners, which attach
 * slot ads. Listeners live in a plain list owned by this instance and are called on whatever
 * thread calls notifyContentSet.
 */
package com.lanvarix.tinter.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import ads.core.AdManager;
import app.data.DeployConfig;
import app.data.Prefs;
import app.launch.AppBootstrap;
import com.app.core.analytics.AppAnalytics;

/**
 * The application: the one instance every part reaches through {@link #instance}. Start-up runs the app's
 * initialisation in order: app info and channel first (others read the rom name), then the SDKs, analytics, ads, the server
 * config and the start count.
 */
public class App extends Application {
    /**
     * Set in attachBaseContext as well as onCreate, so code that reaches it before onCreate
     * already finds it.
     */
    public static App instance;

    /** Told when an activity has set its content, so that its slot ads can attach to the views. */
    public interface LifecycleListener {
        void refreshAds(@NonNull Activity activity);
    }

    private final List<LifecycleListener> listeners = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppBootstrap.initAppInfo(this);
        AppBootstrap.initVivoPush(this);
        AppBootstrap.initWeiboSdk(this);
        AppBootstrap.initFeedback(this);
        AppBootstrap.scheduleOldFileMigration();
        AppAnalytics.ensureInit();
        AdManager.init(this);
        DeployConfig.DeployHolder.instance.fetchServer();
        DeployConfig.DeployHolder.instance.fetchReview();
        Prefs.PrefsHolder.instance.incrementStartCount();
    }

    public void addListener(@NonNull LifecycleListener listener) {
        // A listener that is already registered is not added again, so it still hears each event
        // once.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(@NonNull LifecycleListener listener) {
        listeners.remove(listener);
    }

    /** An activity's content is in place. */
    public void notifyContentSet(@NonNull Activity activity) {
        // Iterates over a copy, so a listener may remove itself or add another during the callback
        // without a ConcurrentModificationException.
        for (LifecycleListener listener : new ArrayList<>(listeners)) listener.refreshAds(activity);
    }
}
