/*
 * Shows a locally configured banner image as an ad task. The constructor builds one full-width
 * ImageView and attaches a click handler when the banner has a URL. load succeeds at once, and
 * onStart moves the view into the container found by id. show starts a Glide load of the banner
 * image and reports the show, and onDestroy detaches the view. A click either downloads and opens
 * an APK, opens a market link or opens the URL, then logs analytics events.
 */
package app.ads.banner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import ads.core.LoadTask;

import app.data.BitmapUtils;
import app.data.DeployConfig;
import app.imageload.AppRequestManager;
import app.net.http.Http;
import com.app.core.analytics.AppAnalytics;
import app.util.ImageUris;

import com.color365.sketch.R;
import com.lanvarix.tinter.model.deploy.Banner;
import com.umeng.analytics.MobclickAgent;

import com.bumptech.glide.Glide;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import welmerio.util.WelmeRioUtils;

import java.io.File;

public final class CustomBannerAd extends LoadTask {

    @NonNull public final ImageView imageView;
    @NonNull public final Activity activity;
    @NonNull public final Banner banner;
    @IdRes public final int containerId;
    /**
     * Set in onStart. It stays null if the activity has no view with containerId, in which case
     * onStart adds nothing and onDestroy removes nothing.
     */
    @Nullable public ViewGroup container;

    public CustomBannerAd(@NonNull Activity activity, @NonNull Banner banner, @IdRes int containerId) {
        this.activity = activity;
        this.banner = banner;
        this.containerId = containerId;
        // The view is created once and reused across starts. Its height comes from screen width: a
        // 1080 px wide screen gives round(1080 / 320 × 50) = round(168.75) = 169 px.
        this.imageView = new ImageView(activity);
        // height follows the 320x50 banner ratio
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            Math.round(WelmeRioUtils.getScreenWidth() / 320f * 50f)
        ));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // With no URL no listener is attached, so taps on the banner do nothing.
        if (!TextUtils.isEmpty(banner.url)) {
            imageView.setOnClickListener(new BannerClickListener(banner));
        }
    }

    @NonNull
    @Override
    public String getName() {
        return "internal";
    }

    @Override
    public boolean isImmediate() {
        // True because the banner needs no network request before it can be shown.
        return true;
    }

    @Override
    public void load(@NonNull LoadListener callback) {
        // Reports success synchronously on the caller's thread. The image itself is fetched only
        // in show.
        callback.onLoad(this);
    }

    @Override
    public void onStart() {
        // Looked up on every start, so the container matches the activity's current layout.
        container = activity.findViewById(containerId);
        // A view can have only one parent, so detaching it first lets onStart run again without
        // addView throwing IllegalStateException.
        if (imageView.getParent() != null) {
            ((ViewGroup) imageView.getParent()).removeView(imageView);
        }
        if (container != null) {
            container.addView(imageView);
        }
    }

    @Override
    public void onDestroy() {
        if (container != null) {
            container.removeView(imageView);
        }
    }

    /**
     * onShow is called as soon as the Glide request is started, so the listener is not told
     * whether the image later loads.
     */
    @Override
    public void show(@NonNull CompleteListener callback) {
        ((AppRequestManager) Glide.with(activity)).loadString(banner.image).into(imageView);
        // The banner's view is in place: report the show to the page's listener.
        callback.onShow(this);
    }

    /**
     * Holds the banner so a tap can pick its handling path by banner.type and report the banner's
     * click event.
     */
    private static final class BannerClickListener implements View.OnClickListener {

        public final Banner banner;

        public BannerClickListener(@NonNull Banner banner) {
            this.banner = banner;
        }

        @SuppressLint("CheckResult")
        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty(banner.url)) {
                return;
            }
            // Only "apk" banners whose review config has the censor flag off are downloaded. With
            // the flag on, an "apk" banner falls through to the final view-URL branch.
            boolean isDownload = "apk".equals(banner.type)
                && !DeployConfig.DeployHolder.instance.getReviewConfig().isCensor();
            if (isDownload) {
                final File apkFile = WelmeRioUtils.getDownloadDir();
                // The download runs on the io scheduler and the file is delivered on the main
                // thread, where the activity is started. The start toast is shown on subscription,
                // before the download begins.
                Observable.fromCallable(() -> Http.downloadFile(banner.url, apkFile))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(disposable -> BitmapUtils.showToast(v.getContext(),
                        v.getContext().getString(R.string.start_download_who, banner.name)))
                    .subscribe(file -> {
                        Context context = v.getContext();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Uri apkUri = FileProvider.getUriForFile(context, "com.color365.sketch.fileprovider", file);
                            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                        } else {
                            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The grant flags let the receiving installer access the FileProvider
                        // content URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        // The intent is started only if some activity can handle it, which avoids
                        // ActivityNotFoundException.
                        if (intent.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(intent);
                        }
                    }, throwable -> {
                        // A download or install failure is logged and shown as a retry message.
                        throwable.printStackTrace();
                        BitmapUtils.showMessage(v.getContext(), R.string.download_fail_retry);
                    });
            } else if ("market".equals(banner.type)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(ImageUris.parseUri(banner.url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(v.getContext().getPackageManager()) != null) {
                    v.getContext().startActivity(intent);
                }
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(ImageUris.parseUri(banner.url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(v.getContext().getPackageManager()) != null) {
                    v.getContext().startActivity(intent);
                }
            }
            // report the banner's own click event, then the generic one
            if (!TextUtils.isEmpty(banner.clickEventId)) {
                Context context = v.getContext();
                String clickEventId = banner.clickEventId;
                AppAnalytics.ensureInit();
                MobclickAgent.onEvent(context, clickEventId);
            }
            Context context = v.getContext();
            AppAnalytics.ensureInit();
            // The generic click event is logged on every tap that gets past the URL check,
            // whichever branch ran and whether or not an activity was started.
            MobclickAgent.onEvent(context, "ad_customBanner_click");
        }
    }
}
