/*
 * Decides which ad tasks each activity gets and keeps built-in ratios and code ids, reading the
 * server deploy config on every lookup. init registers one shared ActivityCallbacks with the App
 * and sets up the ad SDKs. After that, each created activity is checked for slot annotations, and
 * its tasks are built through createAd and stored per activity and code name. The callbacks
 * forward lifecycle events to those tasks, and getAd, showInsAd and loadAd find them, falling back
 * to LoadTask.DEFAULT_STATE.
 */
package ads.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.account.AccountManager;
import app.ads.slot.BannerSlot;
import app.ads.slot.FullscreenSlot;
import app.ads.slot.MarkerSlot;
import app.ads.slot.RewardedSlot;
import app.ads.slot.SplashSlot;
import app.ads.banner.CustomBannerAd;
import app.ads.group.GroupAd;
import app.data.DeployConfig;
import app.util.Logger;
import com.platform.ads.base.config.GdtSettings;
import app.download.web.AppContextHolder;
import ads.tracking.SdkInitializer;
import ads.tracking.SdkSettings;
import ads.tracking.ServiceScheduler;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lanvarix.tinter.app.App;
import com.lanvarix.tinter.model.deploy.AdConf;
import com.lanvarix.tinter.model.deploy.AdKeys;
import com.lanvarix.tinter.model.deploy.AdRatios;
import com.lanvarix.tinter.model.deploy.Banner;
import com.tencent.jg.R;
import com.youdao.sdk.common.YouDaoTrackerReceiver;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public final class AdManager {

  public static final List<String> platforms =
    Arrays.asList("csj", "gdt", "ydzx");

  /**
   * Built-in weights per code name, used by getCodeRatio; each code name here gives csj 99 and gdt
   * 1, and ydzx has no entry.
   */
  public static final AdRatios adRatios = AdRatios.of("splash_normal")
    .ratio("csj", 99)
    .ratio("gdt", 1)
    .finished()
    .type("banner_normal")
    .ratio("csj", 99)
    .ratio("gdt", 1)
    .finished()
    .type("rewarded_unlock")
    .ratio("csj", 99)
    .ratio("gdt", 1)
    .finished()
    .type("rewarded_hint")
    .ratio("csj", 99)
    .ratio("gdt", 1)
    .finished()
    .type("fullscreen_normal")
    .ratio("csj", 99)
    .ratio("gdt", 1)
    .finished();

  /**
   * Built-in code ids per platform and code name; gdt has no rewarded ids here and ydzx has no
   * app_id.
   */
  public static final AdKeys defaultKeys = AdKeys.of("csj")
    .code("app_id", "YOUR_CSJ_APP_ID")
    .code("splash_normal", "YOUR_CSJ_SPLASH_ID")
    .code("banner_normal", "YOUR_CSJ_BANNER_ID")
    .code("rewarded_unlock", "YOUR_CSJ_REWARDED_UNLOCK_ID")
    .code("rewarded_hint", "YOUR_CSJ_REWARDED_HINT_ID")
    .code("fullscreen_normal", "YOUR_CSJ_FULLSCREEN_ID")
    .finished()
    .platform("gdt")
    .code("app_id", "YOUR_GDT_APP_ID")
    .code("splash_normal", "YOUR_GDT_SPLASH_ID")
    .code("banner_normal", "YOUR_GDT_BANNER_ID")
    .code("fullscreen_normal", "YOUR_GDT_FULLSCREEN_ID")
    .finished()
    .platform("ydzx")
    .code("splash_normal", "YOUR_YDZX_SPLASH_ID")
    .code("banner_normal", "YOUR_YDZX_BANNER_ID")
    .code("rewarded_unlock", "YOUR_YDZX_REWARDED_UNLOCK_ID")
    .code("rewarded_hint", "YOUR_YDZX_REWARDED_HINT_ID")
    .code("fullscreen_normal", "YOUR_YDZX_FULLSCREEN_ID")
    .finished();

  /**
   * Read from the deploy config on each call, so keys that arrive with the server config reach
   * getCodeId.
   */
  public static @Nullable AdKeys remoteKeys() {
    return getAdConf().adKeys;
  }

  /**
   * The clock starts when the manager is built, so showInsAd shows nothing until
   * showInsAdDelaySecond has passed from then.
   */
  public final Cooldown insCooldown = new Cooldown();

  /**
   * Re-reads the deploy config on every call.
   */
  public @NonNull static AdConf getAdConf() {
    final AdConf androidAdConfV2 = DeployConfig.DeployHolder.instance.serverConfig.androidAdConfV2;
    // AdConf.DEFAULT is returned when the server config has no ad section, so callers read fields
    // of the result without a null check.
    return androidAdConfV2 == null ? AdConf.DEFAULT : androidAdConfV2;
  }

  /**
   * Fields are built once, on first use of Holder, under the JVM's class initialisation lock; init
   * touches Holder unless getInstance or getRandom ran earlier.
   */
  private static final class Holder {

    public static final @NonNull ActivityCallbacks lifecycleCallbacks =
      new ActivityCallbacks();

    public static final AdManager manager = new AdManager();

    public static final Random random = new Random();

  }

  public static @NonNull AdManager getInstance() {
    return Holder.manager;
  }

  public static @NonNull Random getRandom() {
    return Holder.random;
  }

  public static boolean isShowAd() {
    return DeployConfig.DeployHolder.instance.getReviewConfig().isShowAd();
  }

  public static int getCodeRatio(@NonNull String platform, @NonNull String codeName) {
    // Remote ratios, when present, are asked with the built-in table as the third argument;
    // otherwise the built-in table is asked with null there.
    final @Nullable AdRatios ratios = getAdConf().adRatios;
    if (ratios != null)
      return ratios.getCodeRatio(codeName, platform, adRatios);
    return adRatios.getCodeRatio(codeName, platform, null);
  }

  public static Cooldown getCooldown(AdManager manager) {
    return manager.insCooldown;
  }

  public final @NonNull LoadTask getAd(@NonNull Context context, @NonNull String codeName) {
    // The context is the map key as is: the Activity registered in onActivityCreated finds its
    // group, while an application or wrapping context finds none and gets DEFAULT_STATE.
    final HashMap<String, LoadTask> group =
      Holder.lifecycleCallbacks.adsByActivity.entries.get(context);

    final LoadTask task =
      group != null ? group.get(codeName) : null;

    return task != null
      ? task : LoadTask.DEFAULT_STATE;
  }

  public final void showInsAd(@NonNull Context context, @NonNull String codeName) {
    // Shows only once the cooldown runs out; e.g. with a last tick at uptime 10000 ms and
    // showInsAdDelaySecond 30, calls before 40000 ms do nothing.
    if (insCooldown.isExpired(getAdConf().showInsAdDelaySecond))
      getAd(context, codeName).show(new InterstitialAdAnalytics(this, context));
  }

  public static void init(@NonNull App app) {
    // Removing before adding means a repeated init leaves one registration with the Application,
    // not two.
    app.unregisterActivityLifecycleCallbacks(Holder.lifecycleCallbacks);
    app.removeListener(Holder.lifecycleCallbacks);
    app.registerActivityLifecycleCallbacks(Holder.lifecycleCallbacks);
    app.addListener(Holder.lifecycleCallbacks);

    // The csj SDK is started only when getCodeId gives a non-empty app_id.
    final String csjAppId = getCodeId("csj", "app_id");

    if (!TextUtils.isEmpty(csjAppId)) {
      TTAdSdk.init(app, new TTAdConfig.Builder()
        .appId(csjAppId)
        .appName(app.getString(R.string.app_name))
        .useTextureView(false)
        .titleBarTheme(1)
        .allowShowNotify(true)
        .allowShowPageWhenScreenLock(true)
        .debug(false)
        .directDownloadNetworkType(4, 5)
        .supportMultiProcess(false)
        .build());
    }

    // The holder is made once if absent, before the calls below read AppContextHolder.appContext.
    if (AppContextHolder.instance == null)
      AppContextHolder.instance = new AppContextHolder(app);

    ServiceScheduler.getInstance().startService(AppContextHolder.appContext);

    YouDaoTrackerReceiver.a(AppContextHolder.appContext);
    SdkInitializer.init(AppContextHolder.appContext, SdkSettings.getConfig(), SdkSettings.getExtras());

    GdtSettings.appId = getCodeId("gdt", "app_id");
  }

  public static void requestPermission(@NonNull Activity activity) {
    TTAdSdk.getAdManager().requestPermissionIfNecessary(activity);
  }

  public static boolean rollChance(int chance) {
    // nextInt(100) yields 0 to 99, so chance 30 passes on 30 of 100 values; 0 never passes, 100 or
    // more always does, and nothing passes while isShowAd is false.
    return isShowAd() && getRandom().nextInt(100) < chance;
  }

  public static @NonNull String getCodeId(@NonNull String platform, @NonNull String codeName) {
    final @Nullable AdKeys remoteKeys = remoteKeys();
    // With remote keys, the built-in keys go in as the third argument; without them the built-in
    // table is asked with null there.
    return remoteKeys == null
      ? defaultKeys.getCodeId(platform, codeName, null)
      : remoteKeys.getCodeId(platform, codeName, defaultKeys);
  }

  public static List<String> getAvailablePlatforms(@NonNull String codeName) {
    final List<String> result = new LinkedList<>();
    for (String platform : platforms) {
      // A platform is listed only with a non-empty code id and a ratio above 0; the list is new on
      // each call.
      final boolean enabled =
        !TextUtils.isEmpty(getCodeId(platform, codeName))
          && getCodeRatio(platform, codeName) > 0;
      if (enabled) result.add(platform);
    }
    return result;
  }

  public final void loadAd(
    @NonNull Context context, @NonNull String codeName,
    @NonNull LoadTask.Listener listener) {
    // Calls show, not load, on the stored task, wrapping the listener in RewardAdAnalytics, and
    // checks no cooldown, unlike showInsAd.
    getAd(context, codeName).show(new RewardAdAnalytics(this, listener, context));
  }

  /**
   * e.g. banner_normal with no usable deploy banner, isVip false and showColoringBannerPercent 40
   * gives a GroupAd on about 40 of 100 rolls and DEFAULT_STATE otherwise.
   */
  public static @NonNull LoadTask createAd(
    @NonNull Activity activity, @NonNull String codeName,
    @IdRes int anchorId, @NonNull AdCreator factory) {
    if ("banner_normal".equals(codeName)) {
      Banner banner = DeployConfig.DeployHolder.instance.serverConfig.androidPaintingBannerV2;
      // A banner without an image counts as none. Below, censor mode skips the deploy banner, one
      // marked dispatch is used only while isDispatchForbidden is false, and this path does not
      // consult isShowAd.
      if (banner == null || TextUtils.isEmpty(banner.image))
        banner = null;
      // A configured deploy banner is preferred over the ad networks' banners.
      if (!DeployConfig.DeployHolder.instance.getReviewConfig().isCensor() && banner != null
        && (!banner.dispatch || !DeployConfig.DeployHolder.instance.isDispatchForbidden()))
        return new CustomBannerAd(activity, banner, anchorId);
      // A network banner needs a non-ad-free account and a passing roll. rollChance already checks
      // isShowAd.
      if (!AccountManager.InstanceHolder.instance.isVip()
        && rollChance(getAdConf().showColoringBannerPercent))
        return new GroupAd(activity, codeName, anchorId, factory);
    } else if (isShowAd()) {
      // Every code name other than banner_normal gets a GroupAd whenever isShowAd is true, with no
      // roll.
      return new GroupAd(activity, codeName, anchorId, factory);
    }
    return LoadTask.DEFAULT_STATE;
  }

  public static final class ActivityCallbacks
    implements Application.ActivityLifecycleCallbacks, App.LifecycleListener {

    public final WeakNestedMap<Object, String, LoadTask> adsByActivity = new WeakNestedMap<>();

    public void refreshAds(@NonNull Activity activity) {
      // getAll returns a copy, so a task's refresh may change the map without breaking this loop.
      final Collection<LoadTask> ads = adsByActivity.getAll(activity);
      for (LoadTask task : ads)
        task.refresh();
    }

    /**
     * A task already stored for the same activity and code name gets onDestroy once replaced; with
     * autoRequest false nothing is loaded here.
     */
    public final void loadAds(
      @NonNull Activity activity, @NonNull String[] codeNames,
      @IdRes int anchorId, @NonNull AdCreator factory, boolean autoRequest) {
      for (String codeName : codeNames) {
        final LoadTask
          ad = AdManager.createAd(activity, codeName, anchorId, factory);
        final LoadTask
          last = adsByActivity.put(activity, codeName, ad);
        if (last != null) last.onDestroy();
        if (autoRequest) ad.load();
      }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
      // Splash and banner slots use the annotation's anchorId, rewarded and fullscreen ones
      // android.R.id.content, and only rewarded slots may load at once, via autoRequest.
      final Class<? extends Activity> clazz = activity.getClass();

      // A MarkerSlot activity gets the permission request of the SDK set up with the csj app_id.
      if (clazz.getAnnotation(MarkerSlot.class) != null)
        requestPermission(activity);

      // A code name listed in two of these annotations keeps the later one's task; loadAds
      // destroys the earlier.
      final @Nullable SplashSlot splashSlot = clazz.getAnnotation(SplashSlot.class);
      if (splashSlot != null)
        loadAds(activity, splashSlot.value(), splashSlot.anchorId(),
          AdCreator.splashFactory, false);

      final @Nullable BannerSlot bannerSlot = clazz.getAnnotation(BannerSlot.class);
      if (bannerSlot != null)
        loadAds(activity, bannerSlot.value(), bannerSlot.anchorId(),
          AdCreator.bannerFactory, false);

      final @Nullable RewardedSlot rewardedSlot = clazz.getAnnotation(RewardedSlot.class);
      if (rewardedSlot != null)
        loadAds(activity, rewardedSlot.value(), android.R.id.content,
          AdCreator.rewardFactory, rewardedSlot.autoRequest());

      final @Nullable FullscreenSlot fullscreenSlot = clazz.getAnnotation(FullscreenSlot.class);
      if (fullscreenSlot != null)
        loadAds(activity, fullscreenSlot.value(), android.R.id.content,
          AdCreator.fullscreenFactory, false);
    }

    @Override
    public void onActivityStarted(Activity activity) {
      for (LoadTask task : adsByActivity.getAll(activity))
        task.onStart();
    }

    @Override
    public void onActivityResumed(Activity activity) {
      for (LoadTask task : adsByActivity.getAll(activity))
        task.onResume();
    }

    @Override
    public void onActivityPaused(Activity activity) {
      for (LoadTask task : adsByActivity.getAll(activity))
        task.onPause();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityStopped(Activity activity) {
      for (LoadTask task : adsByActivity.getAll(activity))
        task.onStop();
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
      // Each onDestroy is caught and logged, so one failing task does not stop the others or the
      // removal below.
      for (LoadTask task : adsByActivity.getAll(activity)) {
        try { task.onDestroy(); }
        catch (Throwable e) { Logger.log(e); }
      }
      // remove also clears the group, so later getAd calls for this activity get DEFAULT_STATE.
      adsByActivity.remove(activity);
    }
  }

}
