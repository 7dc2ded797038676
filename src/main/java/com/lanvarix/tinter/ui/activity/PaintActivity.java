/*
 * Runs the picture-colouring screen for one Creation passed in the launch intent. The preview is
 * shown while GraphicDataLoader builds the drawing data on an io thread; the data then goes to
 * GraphicView, and the palette and progress bar follow it. Renderer callbacks update the progress
 * bar, and the end of its animation saves the picture, opens PublishActivity and finishes. Hints
 * come from a counter in Prefs that HintDialog rewards raise, and EventBus events refresh the hint
 * count and the prop store. Interstitials may show on entry and exit for non-VIP users, and the
 * EventBus registration made in onCreate is undone in onDestroy.
 */
package com.lanvarix.tinter.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.transition.ChangeBounds;
import android.transition.ChangeTransform;
import android.transition.Fade;
import android.transition.TransitionSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import app.account.AccountManager;
import ads.core.AdManager;
import ads.core.BannerAdAnalytics;
import app.ads.slot.BannerSlot;
import app.ads.slot.FullscreenSlot;
import app.ads.slot.RewardedSlot;
import app.data.BitmapUtils;
import app.data.DeployConfig;
import app.paint.core.data.GraphicDataLoader;
import app.data.Prefs;
import app.data.Tips;
import app.event.HintCountChangedEvent;
import app.event.PayConfLoadedEvent;
import app.ui.handlers.BaseActivity;
import app.dialog.HintDialog;
import app.dialog.PropStoreDialog;
import app.ui.animation.ScaleTipView;
import com.app.core.analytics.AppAnalytics;

import com.color365.sketch.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.lanvarix.tinter.database.entities.Creation;
import com.lanvarix.tinter.ui.widget.appbar.AppBar;
import com.lanvarix.tinter.ui.widget.graphic.GraphicHintView;
import com.lanvarix.tinter.ui.widget.graphic.GraphicView;
import com.lanvarix.tinter.ui.widget.graphic.HintGuideView;
import com.lanvarix.tinter.ui.widget.progress.GraphicProgressView;
import com.lanvarix.tinter.ui.widget.propstore.FloatStoreLayout;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 绘制图片的Activity
 */
@BannerSlot(anchorId = R.id.ads_container)
@FullscreenSlot
@RewardedSlot({"rewarded_unlock", "rewarded_hint"})
public final class PaintActivity extends BaseActivity
        implements GraphicView.ProgressListener, GraphicView.FinishedListener,
        GraphicProgressView.GraphicProgressListener, HintDialog.RewardListener, GraphicHintView.OnGraphicHintListener {

    // Key under which start() puts the Creation parcelable and onCreate reads it back.
    public static final String EXTRA_CREATION = "extra.creation";

    // Read from the intent in onCreate; when it is null, no preview or data load happens and
    // onFinished skips the state update.
    public Creation creation;

    // Inflated into the app bar in onCreate, so it is null before that; it receives both the
    // loaded totals and live progress.
    public GraphicProgressView progressView;

    @BindView(R.id.app_bar) public AppBar mAppBar;
    @BindView(R.id.graphic_render) public GraphicView mGraphicRender;
    @BindView(R.id.shared_element) public ImageView mSharedElement;
    @BindView(R.id.paint_color) public RecyclerView mPaintColor;

    @BindView(R.id.graphic_hint) public GraphicHintView mGraphicHint;
    @BindView(R.id.hint_tip) public ShimmerFrameLayout mHintTip;
    @BindView(R.id.hint_guide) public HintGuideView mHintGuide;

    @BindView(R.id.toolbar) public ViewGroup mToolbar;
    @BindView(R.id.store) public FloatStoreLayout mFloatStore;

    // With an Activity context and a non-null view, tags the view with the same transition name
    // setupTransitions gives mSharedElement, so the tapped view animates into the preview; any
    // other case falls back to a plain start.
    public static void start(@NonNull Context context, @NonNull Creation creation,
                             @Nullable View view) {
        Intent intent = new Intent(context, PaintActivity.class);
        intent.putExtra(EXTRA_CREATION, creation);
        if (context instanceof Activity && view != null) {
            Activity activity = (Activity) context;
            ViewCompat.setTransitionName(view, "shared_element_name");
            context.startActivity(intent,
                    ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view,
                            "shared_element_name").toBundle());
        } else {
            context.startActivity(intent);
        }
    }

    // Adds the reward to the stored hint count (for example 3 stored plus 2 rewarded gives 5) and
    // then pops a tip showing the increment, starting its animator only if it is not already
    // running.
    @Override public void onReward(int count) {
        Prefs.PrefsHolder.instance.setHintCount(Prefs.PrefsHolder.instance.getHintCount() + count);

        ScaleTipView tipView = ScaleTipView.create(this);
        tipView.setIncrement(count);
        if (!tipView.animator.isRunning()) tipView.animator.start();
    }

    // The window fades in while bounds and transform changes run only on mSharedElement, the view
    // that receives the caller's shared element.
    @TargetApi(Build.VERSION_CODES.LOLLIPOP) @Override public void setupTransitions() {
        ViewCompat.setTransitionName(mSharedElement, "shared_element_name");

        Fade fade = new Fade();
        getWindow().setEnterTransition(fade);

        TransitionSet set = new TransitionSet();
        set.addTransition(new ChangeBounds());
        set.addTransition(new ChangeTransform());
        set.addTarget(mSharedElement);
        getWindow().setSharedElementEnterTransition(set);
    }

    // Runs from onCreate when the store is visible and again on each PayConfLoadedEvent; each run
    // re-reads the first-charge tip flag and installs a fresh click listener in place of the old
    // one.
    public final void setupFloatStore() {
        mFloatStore.setFirstCharge(Tips.TipsHolder.instance.hasNewHandTip());
        mFloatStore.setOnClickListener(v -> {
            PropStoreDialog.show(v.getContext());
            Context context = getContext();
            // Analytics is initialised before every MobclickAgent event in this class.
            AppAnalytics.ensureInit();
            MobclickAgent.onEvent(context, "coloring_prop_store_click");
        });
    }

    // Non-VIP users only: rollChance is tried against the exit percentage from the ad config,
    // using the same placement as the entry ad.
    public final void showExitAd() {
        if (!AccountManager.InstanceHolder.instance.isVip() && AdManager.rollChance(
                AdManager.getAdConf().showColoringExitInsPercent)) {
            AdManager.getInstance().showInsAd(this, "fullscreen_normal");
        }
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        // Back presses and the app bar's left button both go through showExitAd, so the exit-ad
        // roll happens on either exit path.
        showExitAd();
    }

    // ========== lifecycle ==========
    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paint);

        // Paired with unregister in onDestroy; the two must stay symmetric, because the subscriber
        // methods below touch views.
        EventBus.getDefault().register(this);

        creation = getIntent().getParcelableExtra(EXTRA_CREATION);

        if (creation != null) {
            // The preview stays visible only until the drawing data arrives and the success
            // handler hides it.
            mSharedElement.setVisibility(View.VISIBLE);
            BitmapUtils.with(this)
                    .load(creation.preview)
                    .into(mSharedElement);
        }

        // Calls finish() directly instead of onBackPressed, so it must show the exit ad itself.
        mAppBar.setLeftClickListener(v -> {
            showExitAd();
            finish();
        }).setBarColor(Color.TRANSPARENT);
        // The cast requires the root of menu_graphic_progress to be a GraphicProgressView.
        progressView = (GraphicProgressView) mAppBar.inflateMenuView(R.layout.menu_graphic_progress);
        progressView.setOnGraphicProgressListener(this);

        mGraphicRender.setCreation(creation);
        mGraphicRender.setOnProgressChangedListener(this);
        mGraphicRender.setOnGraphicFinishedListener(this);
        mPaintColor.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // The palette uses the renderer's own colour adapter, so colour choices and the rendered
        // regions share one source.
        mPaintColor.setAdapter(mGraphicRender.getColourAdapter());

        mGraphicHint.setOnGraphicHintListener(this);

        // 后台加载绘图数据，完成后在主线程显示
        if (creation != null) {
            // The loader runs inside flatMap on the io scheduler and results come back on the main
            // thread. bindToLifecycle stops delivery once the activity goes away. The loading view
            // is shown on subscribe and hidden in doFinally, whether the load succeeds, fails or
            // is disposed. Errors are only printed, which leaves the preview on screen.
            Observable.just(creation)
                    .subscribeOn(Schedulers.io())
                    .flatMap(creation ->
                            GraphicDataLoader.Holder.INSTANCE.load(creation, 5000.0f))
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .doOnSubscribe(disposable -> showLoading())
                    .doFinally(this::hideLoading)
                    .subscribe(data -> {
                        mGraphicRender.setData(data);

                        mSharedElement.setVisibility(View.GONE);

                        // The argument order is (max, progress): itemCount is the total and
                        // countItems() the amount already done.
                        progressView.setMaxAndProgress(data.itemCount, data.countItems());
                        // Slides the toolbar back to its rest position once the data is shown.
                        mToolbar.animate().translationY(0.0f).start();
                    }, Throwable::printStackTrace);
        }

        AdManager adManager = AdManager.getInstance();
        adManager.getAd(this, "banner_normal").setListener(new BannerAdAnalytics(adManager, this));

        // Same VIP check and roll as showExitAd, but with the entry percentage.
        if (!AccountManager.InstanceHolder.instance.isVip() && AdManager.rollChance(
                AdManager.getAdConf().showColoringEnterInsPercent)) {
            AdManager.getInstance().showInsAd(this, "fullscreen_normal");
        }

        // The store stays hidden unless the deploy config enables it.
        if (DeployConfig.DeployHolder.instance.isPropStoreVisible()) {
            mFloatStore.setVisibility(View.VISIBLE);
            setupFloatStore();
        }
    }

    @Override public void onResume() {
        super.onResume();
        // The ad config may have arrived after the guide was built; the guide runs only while
        // rewarded hints can be offered.
        mHintGuide.setAvailable(AdManager.isShowAd() && AdManager.getAdConf().showGetHintRewardPercent > 0);
    }

    @Override public void onDestroy() {
        // Unregisters first so no event reaches the views while the renderer releases its buffer.
        EventBus.getDefault().unregister(this);

        mGraphicRender.recycleBuffer();
        super.onDestroy();
    }

    @OnClick(R.id.hint_guide_parent) public void onGraphicHintGuideClick(@NonNull View view) {
        // The dialog reports back through onReward, which raises the stored hint count.
        HintDialog dialog = new HintDialog(view);
        dialog.listener = this;
        dialog.show();
        Context context = view.getContext();
        AppAnalytics.ensureInit();
        MobclickAgent.onEvent(context, "fill_get_tips_click");
    }

    @OnClick(R.id.graphic_hint) public void onGraphicHintClick(@NonNull View view) {
        // With a hint available, one is used and its callback asks the renderer to reveal the next
        // region; otherwise the same get-hints dialog as the guide opens.
        if (mGraphicHint.canShowHint()) {
            mGraphicHint.useHint(() -> mGraphicRender.hintNextRegion());
            Context context = view.getContext();
            AppAnalytics.ensureInit();
            MobclickAgent.onEvent(context, "fill_use_tips_click");
        } else {
            HintDialog dialog = new HintDialog(view);
            dialog.listener = this;
            dialog.show();
            Context context = view.getContext();
            AppAnalytics.ensureInit();
            MobclickAgent.onEvent(context, "fill_get_tips_click");
        }
    }

    // MAIN thread mode lets the view refresh run whatever thread posted the count change.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHintEvent(@NonNull HintCountChangedEvent event) {
        mGraphicHint.refreshHintCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStoreEvent(@NonNull PayConfLoadedEvent event) {
        setupFloatStore();
    }

    @Override public void onPause() {
        // Runs on every pause, before the superclass, while mGraphicRender is still bound.
        // The picture is rendered and stored on an io thread; a failed or too-early save (no data
        // yet) only prints its error.
        mGraphicRender.loadCreation()
                .subscribeOn(Schedulers.io())
                .subscribe(creation -> { }, Throwable::printStackTrace);

        super.onPause();
    }

    @Override public void onProgressChanged(int cur, int max) {
        // The renderer reports (cur, max), while the progress view takes (max, progress).
        progressView.setMaxAndProgress(max, cur);
    }

    @Override public void onFinished(@NonNull GraphicView graphicView) {
        // When the progress animation ends, onAnimationFinished runs; the creation is also marked
        // done by id.
        progressView.startAnimation();
        if (creation != null) BitmapUtils.setState(creation.id, "done");
    }

    @Override
    @SuppressLint("CheckResult")
    public void onAnimationFinished(@NonNull GraphicProgressView v) {
        // Guard for a callback that arrives after the renderer field has been cleared.
        if (mGraphicRender == null) return;
        // Saves the finished picture on io, then on the main thread logs completion, opens
        // PublishActivity with the renderer as the source view and closes this screen;
        // bindToLifecycle drops the result if the activity is gone.
        mGraphicRender.loadCreation()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(creation -> {
                    Context context = getContext();
                    AppAnalytics.ensureInit();
                    MobclickAgent.onEvent(context, "fill_complete_count");

                    PublishActivity.start(getContext(), creation, mGraphicRender);
                    finish();
                }, Throwable::printStackTrace);
    }

    // Slides the tip into view and shimmers it while a hint animates; otherwise it moves up by its
    // own height (for example 48 px tall gives translationY -48) and stops shimmering.
    @Override public void onAnimatingChanged(@NonNull GraphicHintView v, boolean animating) {
        // Guard for a callback that arrives after the views are unbound.
        if (mHintTip == null) return;

        if (animating) {
            mHintTip.animate().translationY(0.0f).start();
            mHintTip.startShimmer();
        } else {
            mHintTip.animate().translationY(-mHintTip.getHeight()).start();
            mHintTip.stopShimmer();
        }
    }
}
