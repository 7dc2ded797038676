/*
 * Shows a finished creation and lets the user save it, share it to a platform, or go on to the
 * next piece. For template creations (type 0), onCreate loads a PaletteLayout product in the
 * background. Save and share taps that arrive before it is ready are queued in mPendingSaves and
 * mPendingShares, shown as loading, and replayed by onProductLoaded; a failed load sets
 * mProductFailed and drops the queues. For drawn creations (type 2), the click handlers build a
 * share file directly instead. mRunning holds buttons whose task is in flight, and every stream is
 * bound to the activity lifecycle and delivers on the main thread.
 */
package com.lanvarix.tinter.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.transition.ChangeTransform;
import android.transition.Fade;
import android.transition.TransitionSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.OnClick;

import app.launch.AppBootstrap;
import app.account.AccountManager;
import ads.core.AdManager;
import app.ads.slot.MarkerSlot;
import app.ads.slot.FullscreenSlot;
import com.app.core.analytics.AppAnalytics;
import app.data.BitmapUtils;
import app.paint.core.data.GraphicDataLoader;
import app.data.Prefs;
import app.net.http.Http;
import app.net.http.HttpRequest;
import app.export.WatermarkExporter;
import app.export.PaletteLayout;
import app.ui.handlers.BaseActivity;
import app.ui.handlers.PublishTemplateResponse;
import app.dialog.UnlockDialog;
import app.hint.animation.AnimatedBitmapDrawable;
import com.color365.sketch.R;
import welmerio.util.WelmeRioUtils;
import com.lanvarix.tinter.database.entities.Creation;
import com.lanvarix.tinter.model.socials.Data;
import com.lanvarix.tinter.model.socials.Platform;
import com.lanvarix.tinter.ui.widget.appbar.AppBar;
import com.lanvarix.tinter.ui.widget.button.CompoundProgressButton;
import com.lanvarix.tinter.ui.widget.graphic.LiveView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

@MarkerSlot
@FullscreenSlot
public final class PublishActivity extends BaseActivity {
    /**
     * onProductLoaded replays and empties these sets; a failed load only empties them. Being sets,
     * a button tapped twice before loading is replayed once, in first-tap order.
     */
    public final PendingButtons
            mPendingSaves = new PendingButtons(), // buttons waiting for the product to save
            mPendingShares = new PendingButtons(); // buttons waiting for the product to share
    /**
     * Filled only by save, share and the type 2 click branches, and emptied in each stream's
     * doFinally, so a button leaves it whether its task completes, fails or is disposed with the
     * activity. A button waiting in a pending set is not in here yet.
     */
    public final RunningButtons
            mRunning = new RunningButtons(); // buttons with a running task
    //======== views ========
    @BindView(R.id.app_bar)
    public AppBar mAppBar;
    @BindView(R.id.product_layout)
    public ViewGroup mProductLayout;
    @BindView(R.id.toolbar)
    public ViewGroup mToolbar;
    @BindView(R.id.live_view)
    public LiveView mLiveView;
    @BindView(R.id.watermark_close)
    public ImageView mWatermarkClose;
    @BindView(R.id.socials_layout)
    public ViewGroup mSocialsLayout;
    @BindView(R.id.save_image)
    public Button mSaveImage;
    @BindView(R.id.save_video)
    public Button mSaveVideo;
    @BindView(R.id.share_more)
    public Button mShareMore;
    //======== data ========
    public Creation mCreation;
    /**
     * Null until the loader succeeds, and always null for type 2; save and share test it to decide
     * between exporting and queueing.
     */
    public PaletteLayout mProduct;
    public boolean mProductFailed; // the product could not be loaded, so save and share queue nothing

    /**
     * Does nothing for a null creation. With a view and an Activity context, the view gets the
     * same transition name that setupTransitions gives mLiveView, so the preview animates across
     * as a shared element; otherwise it is a plain launch.
     */
    public static void start(@NonNull Context context, @Nullable Creation creation, @Nullable View view) {
        if (creation == null) {
            return;
        }
        final Intent intent = new Intent(context, PublishActivity.class);
        intent.putExtra("extra.creation", creation);
        if (view != null && context instanceof Activity) {
            ViewCompat.setTransitionName(view, "shared_element_name");
            context.startActivity(
                    intent,
                    ActivityOptionsCompat
                            .makeSceneTransitionAnimation((Activity) context, view, "shared_element_name")
                            .toBundle()
            );
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Queueing puts the button into its loading state at once, so the user sees progress while the
     * product loads. When the button is already queued, add returns false and the button simply
     * stays loading.
     */
    private static final class PendingButtons extends LinkedHashSet<CompoundProgressButton> {

        public boolean enqueue(@NonNull CompoundProgressButton button) {
            button.startLoading();
            return add(button);
        }
    }

    private static final class RunningButtons extends LinkedHashSet<CompoundProgressButton> {
    }

    /**
     * Pairs with start: the shared element transition moves and resizes mLiveView from the tapped
     * view, while the rest of the window fades in.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setupTransitions() {
        ViewCompat.setTransitionName(mLiveView, "shared_element_name");

        getWindow().setEnterTransition(new Fade());
        final TransitionSet set = new TransitionSet();
        set.addTransition(new ChangeBounds());
        set.addTransition(new ChangeTransform());
        set.addTarget(mLiveView);
        getWindow().setSharedElementEnterTransition(set);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The creation comes only from the extra set in start; without it there is nothing to
        // show, so the activity closes before inflating its layout.
        mCreation = getIntent().getParcelableExtra("extra.creation");
        if (mCreation == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_publish);

        mAppBar.setTransparent(true).setLeftButton(R.mipmap.ic_publish_close, v -> onBackPressed());

        // The stored preview is shown at once so the screen is not empty while the product loads;
        // onProductLoaded later sets an animated drawable built from the product on the same view.
        BitmapUtils.with(this)
                .load(mCreation.preview)
                .into(mLiveView);

        // 0: filled from a template, 2: drawn by the user
        if (mCreation.type == 0) {
            // Only template creations load a Product. For type 2, mProduct stays null, and
            // saving and sharing go through the render path in the click handlers instead.
            Observable.wrap(GraphicDataLoader.Holder.INSTANCE
                    .load(mCreation, 5000.0f)).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                    .subscribe(this::onProductLoaded, throwable -> {
                        throwable.printStackTrace();
                        // Queued buttons stop loading, as nothing will replay them.
                        mProductFailed = true;
                        for (final CompoundProgressButton button : mPendingSaves) {
                            button.stopLoading();
                        }
                        for (final CompoundProgressButton button : mPendingShares) {
                            button.stopLoading();
                        }
                        mPendingSaves.clear();
                        mPendingShares.clear();
                    });
        } else if (mCreation.type == 2) {
            // Type 2 saves always produce a JPEG through getShareFile, so the video save button is
            // hidden.
            findViewById(R.id.save_video).setVisibility(View.GONE);
        }

        mWatermarkClose.setVisibility(View.GONE);

        mToolbar.animate().translationY(0f).start();

        // Non-VIP users may get a fullscreen ad here, with rollChance deciding from the configured
        // showColoringFinishedInsPercent.
        if (!AccountManager.InstanceHolder.instance.isVip()
                && AdManager.rollChance(AdManager.getAdConf().showColoringFinishedInsPercent)) {
            AdManager.getInstance().showInsAd(this, "fullscreen_normal");
        }
    }

    /**
     * Runs on the main thread through observeOn. Each queued button is removed through its
     * iterator before being replayed, so both sets end up empty. Because mProduct is now set, save
     * and share start an export instead of queueing again. Saves replay before shares, each in
     * first-tap order.
     */
    public final void onProductLoaded(@NonNull PaletteLayout given) {
        mProduct = given;

        // update views
        mLiveView.setGraphicDrawable(new AnimatedBitmapDrawable(given));
        // walk through button sets
        final Iterator<CompoundProgressButton> saveIterator = mPendingSaves.iterator();
        while (saveIterator.hasNext()) {
            final CompoundProgressButton button = saveIterator.next();
            saveIterator.remove();
            save(button);
        }
        final Iterator<CompoundProgressButton> shareIterator = mPendingShares.iterator();
        while (shareIterator.hasNext()) {
            final CompoundProgressButton button = shareIterator.next();
            shareIterator.remove();
            // The queue stores only the button, so the platform is read again from its tag; only
            // onShareClick queues shares, and it has already rejected tags that give no platform.
            share(button, Platform.ofType(button.getTag().toString()));
        }
    }

    /**
     * The view is passed on for the next screen's transition. Creation types other than 0 and 2 do
     * nothing.
     */
    @OnClick(R.id.publish_next)
    public void onPublishNext(@NonNull final View view /* for animation */) {
        // Type 2 hands the view to PrivetroActivity and closes this screen; type 0 asks the server
        // for the next template.
        if (mCreation == null) {
            return;
        }
        switch (mCreation.type) {
            case 2:
                PrivetroActivity.launch(getContext(), view);
                finish();
                break;

            case 0:
                // ids already unlocked, sent along with the request
                final Set<String> unlockedIds = Prefs.PrefsHolder.instance.getUnlockedIds();

                // The server gets this creation's id plus the unlocked ids joined by commas, so
                // the set {a, b} is sent as "a,b".
                HttpRequest request = Http.apiRequest("ColorFill.getNext");
                request.addStringParam("id", mCreation.id);
                request.addStringParam("ids", TextUtils.join(",", unlockedIds));
                // The loading indicator appears on subscribe and hides in doFinally, so it clears
                // on success, on error, and when the lifecycle binding disposes the request.
                request.asyncResp(new PublishTemplateResponse(this))
                        .map(data -> data.res)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                        .doOnSubscribe(subscription -> showLoading())
                        .doFinally(this::hideLoading)
                        .subscribe(template -> {
                            final Creation creation = Creation.fromTemplate(template);
                            // An unlocked template goes straight to painting. Otherwise
                            // UnlockDialog asks first, and its listener starts painting with the
                            // creation and view it is given. This screen finishes only once
                            // painting starts, so leaving the dialog without unlocking keeps the
                            // user here.
                            if (creation.isUnlocked()) {
                                PaintActivity.start(getContext(), creation, view);
                                finish();
                                return;
                            }

                            final UnlockDialog dialog = UnlockDialog.create(view, creation, false);
                            dialog.listener = (v, created) -> {
                                PaintActivity.start(getContext(), created, v);
                                finish();
                            };
                            dialog.show();
                        }, throwable -> {
                            throwable.printStackTrace();
                            // Every failure of the request or its mapping shows the same
                            // no-more-material toast.
                            BitmapUtils.showToast(getContext(), R.string.no_more_material);
                        });
                break;
        }
    }

    @OnClick({R.id.save_image, R.id.save_video})
    public void onSaveClick(@NonNull final CompoundProgressButton view) {
        // This handler serves both save buttons, and each button locks only itself, so an image
        // save and a video save can run at the same time.
        if (mRunning.contains(view)) { // exclusive lock
            return;
        }

        // For type 0, taps before the product loads land in mPendingSaves rather than mRunning,
        // where the set keeps repeated taps to one entry. Types other than 0 and 2 do nothing.
        switch (mCreation.type) {
            case 0:
                save(view);
                break;

            case 2:
                mRunning.add(view);
                // getShareFile builds the file on the io scheduler. The result is copied into the
                // image directory, and the main thread then asks the media scanner to index it as
                // a JPEG so gallery apps can list it.
                Observable
                        .fromCallable(() -> AppBootstrap.getShareFile(mCreation, true))
                        .subscribeOn(Schedulers.io())
                        .map(generated -> WelmeRioUtils.copyFileIfChanged(generated, WelmeRioUtils.getImageDir()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindToLifecycle())
                        .doOnSubscribe(subscription -> view.startLoading())
                        .doFinally(() -> {
                            view.stopLoading();
                            mRunning.remove(view);
                        })
                        .subscribe(destination -> {
                            MediaScannerConnection.scanFile(getContext(), new String[]{destination.getPath()}, new String[]{"image/jpeg"}, null);
                            BitmapUtils.showToast(getContext(), R.string.save_success);
                        }, Throwable::printStackTrace);
                break;
        }
    }

    /**
     * Shares to the platform named by the button's tag.
     *
     * @param view the pressed share button.
     */
    @OnClick({R.id.share_weibo, R.id.share_qq, R.id.share_wechat, R.id.share_wechat_circle, R.id.share_qzone,
            R.id.share_more})
    public void onShareClick(@NonNull final CompoundProgressButton view) {
        if (mRunning.contains(view)) { // exclusive lock
            return;
        }

        // Each share button's tag names its platform; a tag that gives no platform ends the click
        // before any analytics or sharing.
        final Platform platform = Platform.ofType(view.getTag().toString());
        if (platform == null) {
            return;
        }

        final String type = platform.type;
        // Analytics is initialised before logging, and a platform with an empty type is logged
        // without the extra label.
        AppAnalytics.ensureInit();
        if (TextUtils.isEmpty(type)) {
            MobclickAgent.onEvent(this, "fill_complete_share");
        } else {
            MobclickAgent.onEvent(this, "fill_complete_share", type);
        }
        switch (mCreation.type) {
            case 0:
                share(view, platform);
                break;

            case 2:
                mRunning.add(view);
                // Builds the file the same way as the type 2 save, but the copy is wrapped in Data
                // for the platform and passed to shareCreation instead of being scanned.
                Observable
                        .fromCallable(() -> AppBootstrap.getShareFile(mCreation, true))
                        .subscribeOn(Schedulers.io())
                        .map(generated -> WelmeRioUtils.copyFileIfChanged(generated, WelmeRioUtils.getImageDir()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindToLifecycle())
                        .doOnSubscribe(subscription -> view.startLoading())
                        .doFinally(() -> {
                            view.stopLoading();
                            mRunning.remove(view);
                        })
                        .map(destination -> Data.fromFile(destination, false, platform))
                        .subscribe(data -> AppBootstrap.shareCreation(data, platform, null), Throwable::printStackTrace);
                break;
        }
    }

    /**
     * Exports the product with the download watermark, as a video when the tapped button is
     * save_video and as an image otherwise. Each emission passes through button.applyProgress, and
     * the filter lets only the finished result on. That result is copied into targetDir and
     * scanned with the matching MIME type.
     */
    @SuppressLint("CheckResult")
    public final void save(@NonNull CompoundProgressButton button) {
        if (mProduct == null) {
            // product not loaded yet, handled in onProductLoaded; after a failed load nothing is queued
            if (!mProductFailed) {
                mPendingSaves.enqueue(button);
            }
            return;
        }

        // Added only once an export really starts; queued buttons join it when they are replayed.
        mRunning.add(button);
        //noinspection ConstantConditions
        final boolean video = button.getId() == R.id.save_video;

        final File targetDir;
        if (video) {
            // Videos go into a video folder under the app directory, created on first use; images
            // go to the shared image directory.
            targetDir = new File(WelmeRioUtils.getAppDir(), "video");
            if (!targetDir.exists()) {
                //noinspection ResultOfMethodCallIgnored
                targetDir.mkdirs();
            }
        } else {
            targetDir = WelmeRioUtils.getImageDir();
        }
        final String mime = (video ? WatermarkExporter.Format.VIDEO : WatermarkExporter.Format.IMAGE).mimeType;
        mProduct.exportMedia(WatermarkExporter.Watermark.DOWNLOAD, video)
                .map(cached -> button.applyProgress(cached))
                .filter(result -> result.finished)
                .map(saved -> saved.copyTo(WelmeRioUtils.copyFileIfChanged(saved.file, targetDir)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                .doOnSubscribe(disposable -> button.startLoading())
                .doFinally(() -> {
                    button.stopLoading();
                    mRunning.remove(button);
                })
                .subscribe(file -> {
                    MediaScannerConnection.scanFile(getContext(), new String[]{file.file.getPath()}, new String[]{mime}, null);
                    BitmapUtils.showToast(getContext(), R.string.save_success);
                }, Throwable::printStackTrace);
    }

    /**
     * Works like save, but with the share watermark. The finished file is copied into a cache
     * folder under the app directory, with no media scan, and handed to shareCreation on the main
     * thread.
     */
    @SuppressLint("CheckResult")
    public final void share(@NonNull CompoundProgressButton button, Platform platform) {
        if (mProduct == null) {
            // product not loaded yet, handled in onProductLoaded; after a failed load nothing is queued
            if (!mProductFailed) {
                mPendingShares.enqueue(button);
            }
            return;
        }

        mRunning.add(button);
        // True only for QZONE and SYSTEM; the same flag picks the export in exportMedia and is
        // passed on to Data.fromFile.
        final boolean gif = platform == Platform.QZONE || platform == Platform.SYSTEM;

        mProduct.exportMedia(WatermarkExporter.Watermark.SHARE, gif)
                .map(cached -> button.applyProgress(cached))
                .filter(result -> result.finished)
                .map(gen -> {
                    final File source = gen.file;
                    final File cache = new File(WelmeRioUtils.getAppDir(), "cache");
                    if (!cache.exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        cache.mkdirs();
                    }
                    return gen.copyTo(WelmeRioUtils.copyFileIfChanged(source, cache));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                .doOnSubscribe(disposable -> button.startLoading())
                .doFinally(() -> {
                    button.stopLoading();
                    mRunning.remove(button);
                })
                .map(gen -> Data.fromFile(gen.file, gif, platform))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> AppBootstrap.shareCreation(data, platform, null), Throwable::printStackTrace);
    }
}
