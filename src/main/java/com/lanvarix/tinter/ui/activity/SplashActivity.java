/*
 * Runs the launch screen. On Android 6.0 and later it first makes sure every permission in
 * permissions is granted. It then shows a server-configured splash image, a splash ad chosen by
 * chance, or nothing. Each path ends in proceed, which opens MainActivity, may open a link, and
 * finishes this screen; the image and ad listeners reach proceed through startMain and
 * getSkipRunnable. Denied permissions lead to a dialog that either closes this screen or asks
 * again.
 */
package com.lanvarix.tinter.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import com.bumptech.glide.RequestBuilder;
import app.ads.slot.SplashSlot;
import ads.core.AdManager;
import app.data.DeployConfig;
import app.data.BitmapUtils;
import app.ui.handlers.SplashAdListener;
import app.ui.handlers.SplashAnalyticsListener;
import app.ui.handlers.BaseActivity;
import app.util.DeviceIdentifier;
import app.util.ImageUris;

import com.color365.sketch.R;
import com.lanvarix.tinter.model.deploy.Splash;

import java.util.List;

@SplashSlot(anchorId = R.id.ads_container) public class SplashActivity extends BaseActivity {

  @BindView(R.id.splash) public ImageView mSplashView;
  @BindView(R.id.bottom_image) public ImageView mBottomView;

  /**
   * Proceeds with no link; handed out through getSkipRunnable.
   */
  public final Runnable skipRunnable = () -> proceed(null);

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash);

    // Before API 23 permissions are granted at install, so the runtime check is skipped.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
      List<String> missingPs = BitmapUtils.getMissingPermissions(this, permissions);
      if (missingPs.isEmpty()) {
        loadSplashAd();
      } else {
        requestPermissions(missingPs.toArray(new String[0]), 101);
      }
    } else {
      loadSplashAd();
    }
  }

  // Shows the configured splash image, otherwise a splash ad by chance, otherwise goes straight on.
  public final void loadSplashAd() {
    Splash splash = null;
    // The configured splash counts only when its image string is non-empty.
    if (DeployConfig.DeployHolder.instance.serverConfig.splash != null
        && !TextUtils.isEmpty(DeployConfig.DeployHolder.instance.serverConfig.splash.image)) {
      splash = DeployConfig.DeployHolder.instance.serverConfig.splash;
    }

    if (splash != null) {
      RequestBuilder request = BitmapUtils.with(this).load(splash.image);
      SplashAdListener listener = new SplashAdListener(this, splash);
      request.listener(listener);
      request.into(mSplashView);
    } else if (AdManager.rollChance(AdManager.getAdConf().showSplashAdPercent)){
      AdManager.getInstance().getAd(this, "splash_normal").show(new SplashAnalyticsListener(this));
    }else {
      proceed(null);
    }

    // Runs after whichever branch was taken, including after proceed has already started
    // MainActivity.
    DeviceIdentifier.init(this);
  }

  /**
   * Permissions checked at start; all of them must be granted before any splash content loads.
   */
  public static final String[] permissions = new String[] {
      Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
      Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
      Manifest.permission.READ_PHONE_STATE, Manifest.permission.VIBRATE
  };

  @RequiresApi(api = Build.VERSION_CODES.M) @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    switch (requestCode) {
      case 101:
        // Rechecks the whole list instead of reading grantResults, so permissions granted
        // elsewhere in the meantime also count.
        List<String> missingPs = BitmapUtils.getMissingPermissions(this, SplashActivity.permissions);
        if (missingPs.isEmpty()) {
          loadSplashAd();
        } else {
          AlertDialog.Builder builder = new AlertDialog.Builder(this);
          builder.setMessage(
              getString(R.string.permissionHolder,
                  getString(R.string.app_name)));
          builder.setNegativeButton(R.string.cancel, (dialog, which) -> finish());
          // Asks for the full list again with the same code 101. The answer comes back here and
          // loops until everything is granted or the user cancels.
          builder.setPositiveButton(R.string.toGrant,
              (dialog, which) -> SplashActivity.this.requestPermissions(
                  SplashActivity.permissions,
                  101));
          builder.show();
        }
        break;
    }
  }

  // Entry points used by the splash image and ad listeners.
  public static void startMain(SplashActivity activity, String link) {
    activity.proceed(link);
  }

  public static Runnable getSkipRunnable(SplashActivity activity) {
    return activity.skipRunnable;
  }

  public final void proceed(@Nullable String link) {
    // MainActivity always starts. The link is used only when non-empty, and its intent is started
    // only if some activity can handle it.
    startActivity(new Intent(getContext(), MainActivity.class));
    if (!TextUtils.isEmpty(link)) {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setData(ImageUris.parseUri(link));
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      if (intent.resolveActivity(getPackageManager()) != null) {
        startActivity(intent);
      }
    }
    finish();
  }

  // Back is ignored while the splash is showing.
  @Override public void onBackPressed() {
  }
}
