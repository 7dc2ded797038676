/*
 * Defines one factory shape that builds a LoadTask from an activity, platform code, code name and
 * anchor view id, with four constants routing to PlatformAdFactory.
 */
package ads.core;

import android.app.Activity;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

public interface AdCreator {

  @NonNull LoadTask create(
    @NonNull Activity activity, @NonNull String platformCode, @NonNull String codeName,
    @IdRes int anchorId);

  AdCreator splashFactory = PlatformAdFactory::createSplashAd;

  AdCreator bannerFactory = PlatformAdFactory::createBannerAd;

  AdCreator rewardFactory = PlatformAdFactory::createRewardAd;

  AdCreator fullscreenFactory = PlatformAdFactory::createFullscreenAd;

}
