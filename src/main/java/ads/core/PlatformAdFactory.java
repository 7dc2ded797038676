/*
 * Maps a platform code to the concrete LoadTask class for each of four ad kinds, passing the code
 * id found through AdManager.getCodeId. Splash and banner builders hand the container id on, while
 * reward and fullscreen builders take it only to fit the AdCreator shape. A platform code other
 * than gdt, csj or ydzx yields the shared LoadTask.DEFAULT_STATE, and a null one makes the string
 * switch throw NullPointerException.
 */
package ads.core;

import android.app.Activity;

import app.ads.csj.CsjBannerProvider;
import app.ads.csj.CsjFullscreenProvider;
import app.ads.csj.CsjRewardProvider;
import app.ads.csj.CsjSplashProvider;
import app.ads.gdt.GdtBannerAd;
import app.ads.gdt.GdtInterstitialAd;
import app.ads.gdt.GdtRewardVideoAd;
import app.ads.gdt.GdtSplashAd;
import app.ads.mediation.InterstitialAdView;
import app.ads.mediation.NativeImageAdView;
import app.ads.mediation.VideoAdView;
import app.ads.mediation.YdzxSplashAd;

public final class PlatformAdFactory {

  /**
   * The code id is looked up again for each build, so a remote key present at that moment is the
   * one passed to the constructor.
   */
  public static LoadTask createSplashAd(
    Activity activity, String platform, String codeName, int container) {
    switch (platform) {
      case "gdt":
        return new GdtSplashAd(
          activity, AdManager.getCodeId(platform, codeName), container);
      case "csj":
        return new CsjSplashProvider(
          activity, AdManager.getCodeId(platform, codeName), container);
      case "ydzx":
        return new YdzxSplashAd(
          activity, AdManager.getCodeId(platform, codeName), container);
      default:
        // The same DEFAULT_STATE instance that AdManager returns for slots it skips or cannot
        // find.
        return LoadTask.DEFAULT_STATE;
    }
  }

  public static LoadTask createBannerAd(
    Activity activity, String platform, String codeName, int container) {
    switch (platform) {
      case "gdt":
        return new GdtBannerAd(
          activity, AdManager.getCodeId(platform, codeName), container);
      case "csj":
        return new CsjBannerProvider(
          activity, AdManager.getCodeId(platform, codeName), container);
      case "ydzx":
        return new NativeImageAdView(
          activity, AdManager.getCodeId(platform, codeName), container);
      default:
        return LoadTask.DEFAULT_STATE;
    }
  }

  /**
   * The container argument is unused; reward tasks are built from the activity and code id alone.
   */
  public static LoadTask createRewardAd(
    Activity activity, String platform, String codeName, int container) {
    switch (platform) {
      case "gdt":
        return new GdtRewardVideoAd(
          activity, AdManager.getCodeId(platform, codeName));
      case "csj":
        return new CsjRewardProvider(
          activity, AdManager.getCodeId(platform, codeName));
      case "ydzx":
        return new VideoAdView(
          activity, AdManager.getCodeId(platform, codeName));
      default:
        return LoadTask.DEFAULT_STATE;
    }
  }

  /**
   * As with rewards, container is unused and only the activity and code id reach the constructor.
   */
  public static LoadTask createFullscreenAd(
    Activity activity, String platform, String codeName, int container) {
    switch (platform) {
      case "gdt":
        return new GdtInterstitialAd(
          activity, AdManager.getCodeId(platform, codeName));
      case "csj":
        return new CsjFullscreenProvider(
          activity, AdManager.getCodeId(platform, codeName));
      case "ydzx":
        return new InterstitialAdView(
          activity, AdManager.getCodeId(platform, codeName));
      default:
        return LoadTask.DEFAULT_STATE;
    }
  }

}
