/*
 * Tests the hint control on the painting screen. It checks how a hint is spent from the backend's
 * tip count and then the local hint count before HintDialog appears, and how a share through
 * QQShareActivity or a rewarded video watched to the end grants one hint. It also checks the
 * timing of the hint icon's and the hint guide's attract animations. open builds PaintActivity for
 * a Creation and waits until its colour list is filled; creation writes the small SVG it uses to
 * the cache folder. tearDown takes the activity down, then restores the default deploy settings.
 */
package com.lanvarix.tinter.ui.activity;

import static app.dialog.PropStoreDialogTest.tipsShownOn;
import static com.lanvarix.tinter.ui.activity.PaintActivityTest.await;
import static com.lanvarix.tinter.ui.activity.PaintActivityTest.idle;
import static com.lanvarix.tinter.ui.activity.PaintActivityTest.imageMatrix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.color365.sketch.R;
import com.lanvarix.tinter.database.entities.Creation;
import com.lanvarix.tinter.model.deploy.AdConf;
import com.lanvarix.tinter.model.deploy.Review;
import com.lanvarix.tinter.model.deploy.Server;
import com.lanvarix.tinter.ui.widget.graphic.GraphicView;
import com.lanvarix.tinter.ui.widget.graphic.HintGuideView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import java.util.List;

import app.data.DeployConfig;
import app.data.Prefs;
import app.data.Tips;
import app.dialog.HintDialog;

import app.ui.animation.ScaleTipView;
import app.util.DeviceIdentifier;
import server.SketchServer;
import server.SketchServerRule;

@RunWith(RobolectricTestRunner.class)
public class PaintActivityHintTest {
    @Rule public final SketchServerRule backend = new SketchServerRule();
    private ActivityController<PaintActivity> controller;

    @Before
    public void setUp() {
        DeviceIdentifier.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Only tests that built an activity leave a controller to take down.
        if (controller != null) controller.pause().stop().destroy();
        DeployConfig.DeployHolder.instance.applyServer(Server.DEFAULT, false);
        DeployConfig.DeployHolder.instance.applyReview(Review.DEFAULT, false);
    }

    @Test
    public void aHintIsSpentFromTheServerCountThenFromTheLocalCountThenTheDialogOpens() throws IOException {
        Tips.TipsHolder.instance.fetchTips(); // as the main screen does on start
        await(() -> Tips.TipsHolder.instance.getTipsCount() == SketchServer.START_TIPS);
        Prefs.PrefsHolder.instance.setHintCount(1);
        PaintActivity activity = open(creation());
        GraphicView view = activity.mGraphicRender;
        // The shown count of 3 is the server's tips plus the local 1. Spending takes from the
        // server first: the server count drops while the local count stays at 1.
        assertEquals(3, activity.mGraphicHint.hintCount.get());

        activity.mGraphicHint.performClick();
        await(() -> activity.mGraphicHint.hintCount.get() == 2);
        assertEquals(1, backend.server.tipsOf(DeviceIdentifier.getDeviceId()));
        assertEquals(1, Prefs.PrefsHolder.instance.getHintCount());
        // Waiting a second lets the hint's move to its region finish before the matrix is read.
        idle(1000);
        // The first region of the selected colour is now in the middle of the view.
        float[] red = {450 * 5000f / 700, 50 * 5000f / 700};
        imageMatrix(view).mapPoints(red);
        assertEquals(view.getWidth() / 2f, red[0], 2f);
        // A scale above 1 shows the view zoomed in as well as panned.
        assertTrue(view.getSuppScale() > 1f);

        activity.mGraphicHint.performClick();
        await(() -> activity.mGraphicHint.hintCount.get() == 1);
        assertEquals(0, backend.server.tipsOf(DeviceIdentifier.getDeviceId()));

        // The third hint uses the last local one, so the count reaches 0 with no dialog. Only the
        // click after that opens the dialog.
        activity.mGraphicHint.performClick();
        idle(100);
        assertEquals(0, activity.mGraphicHint.hintCount.get());
        assertEquals(0, Prefs.PrefsHolder.instance.getHintCount());
        assertEquals(0, backend.server.tipsOf(DeviceIdentifier.getDeviceId()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof HintDialog);

        activity.mGraphicHint.performClick();
        idle(100);
        assertTrue(ShadowDialog.getLatestDialog() instanceof HintDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aSharedAppFromTheHintGuideGrantsOneHint() throws Exception {
        Prefs.PrefsHolder.instance.setHintCount(0);
        PaintActivity activity = open(creation());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .installPackage(packageInfo("com.tencent.mobileqq")); // the user has QQ

        activity.findViewById(R.id.hint_guide_parent).performClick();
        HintDialog dialog = (HintDialog) ShadowDialog.getLatestDialog();
        // With no hints and no rewarded ad configured, the dialog's button reads share.
        assertEquals(activity.getString(R.string.share), textOf(dialog));
        dialog.findView(R.id.button).performClick();
        // Pressing share replaces the hint dialog with a share sheet, which is then found as the
        // latest dialog.
        await(() -> !(ShadowDialog.getLatestDialog() instanceof HintDialog));
        RecyclerView platforms = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        idle(100);
        platforms.getChildAt(1).findViewById(R.id.text1).performClick(); // Qzone
        Intent bridge = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The bridge intent is run through a real QQShareActivity, which starts the request to the
        // com.tencent.mobileqq package for a result.
        ActivityController<QQShareActivity> qq = Robolectric.buildActivity(QQShareActivity.class, bridge).setup();
        Intent toQQ = shadowOf(qq.get()).getNextStartedActivityForResult().intent;
        assertEquals("com.tencent.mobileqq", toQQ.getPackage());
        assertEquals(0, Prefs.PrefsHolder.instance.getHintCount());

        // QQ reports the share done.
        List<ScaleTipView> tips = tipsShownOn(activity);
        shadowOf(qq.get()).receiveResult(toQQ, android.app.Activity.RESULT_OK,
                new Intent().putExtra("result", "complete"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, Prefs.PrefsHolder.instance.getHintCount());
        assertEquals(1, activity.mGraphicHint.hintCount.get());
        assertFalse(dialog.isShowing());
        assertEquals(1, tips.size());
        assertEquals("+1", tips.get(0).getText().toString());
    }

    @Test
    public void theRewardedHintAdGrantsAHintOnlyWhenWatchedToTheEnd() throws IOException {
        Review review = new Review();
        // showAd 1 together with a reward percent of 100 makes the hint dialog offer the video,
        // whose button reads play.
        review.showAd = "1";
        DeployConfig.DeployHolder.instance.applyReview(review, false);
        Server config = new Server();
        config.androidAdConfV2 = new AdConf();
        config.androidAdConfV2.showGetHintRewardPercent = 100;
        DeployConfig.DeployHolder.instance.applyServer(config, false);
        Prefs.PrefsHolder.instance.setHintCount(0);
        PaintActivity activity = open(creation());

        // Closing the video at once grants nothing and leaves the dialog open. Closing it after
        // five seconds grants one hint and closes the dialog.
        HintDialog closedEarly = watch(activity, 0);
        assertEquals(0, Prefs.PrefsHolder.instance.getHintCount());
        assertTrue(closedEarly.isShowing());

        HintDialog watched = watch(activity, 5);
        assertEquals(1, Prefs.PrefsHolder.instance.getHintCount());
        assertFalse(watched.isShowing());
    }

    @Test
    public void theHintIconAndTheHintGuideRunTheirAttractAnimations() {
        // Built without a Creation, since only the animations are checked here.
        controller = Robolectric.buildActivity(PaintActivity.class).setup();
        PaintActivity activity = controller.get();
        View guideParent = activity.findViewById(R.id.hint_guide_parent);
        // After 5 s the icon is animating and the tip sits in place. After 10 s the icon has
        // stopped and the tip is moved up by its own height. By 30 s the icon animates again.
        idle(5000);
        assertTrue(activity.mGraphicHint.animating);
        assertEquals(0f, activity.mHintTip.getTranslationY(), 0.1f);
        idle(5000);
        assertFalse(activity.mGraphicHint.animating);
        assertEquals(-activity.mHintTip.getHeight(), activity.mHintTip.getTranslationY(), 0.1f);
        idle(20000);
        assertTrue(activity.mGraphicHint.animating);

        // No rewarded hints to offer yet: the guide's ring never runs.
        HintGuideView guide = activity.mHintGuide;
        assertEquals(0f, HintGuideView.getProgress(guide), 0f);
        // The ad config arrives; the screen shows again.
        Review review = new Review();
        review.showAd = "1";
        DeployConfig.DeployHolder.instance.applyReview(review, false);
        Server config = new Server();
        config.androidAdConfV2 = new AdConf();
        config.androidAdConfV2.showGetHintRewardPercent = 50;
        DeployConfig.DeployHolder.instance.applyServer(config, false);
        controller.pause().resume();
        // At 7.9 s after the resume the ring has not begun. By 14.1 s the guide has slid in,
        // filled the ring to 1 and slid out to minus its own width.
        idle(7900);
        assertEquals(0f, HintGuideView.getProgress(guide), 0f);
        idle(6200); // the guide slid in, filled its ring and slid out again
        assertEquals(1f, HintGuideView.getProgress(guide), 0f);
        assertEquals(-guideParent.getWidth(), guideParent.getTranslationX(), 0.1f);
        // The progress is reset by hand. After another minute it is full again, showing the guide
        // runs again later.
        guide.setProgress(0f);
        idle(60000);
        assertEquals(1f, HintGuideView.getProgress(guide), 0f);
    }

    /** Opens the hint dialog, plays its ad, and closes the video after the given seconds. */
    private HintDialog watch(PaintActivity activity, int seconds) {
        activity.findViewById(R.id.hint_guide_parent).performClick();
        HintDialog dialog = (HintDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.play), textOf(dialog));
        dialog.findView(R.id.button).performClick();
        // The video is the next dialog that is showing. Requiring it to differ from the hint
        // dialog keeps the hint dialog from being taken for the video.
        await(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog video = ShadowDialog.getLatestDialog();
        idle(seconds * 1000L);
        // The video is dismissed by hand after the given time, as a user closing it would do.
        video.dismiss();
        idle(100);
        return dialog;
    }

    private static String textOf(HintDialog dialog) {
        // The button is a LoaderButton, whose label is held in its textView field.
        return ((com.lanvarix.tinter.ui.widget.button.LoaderButton) dialog.findView(R.id.button))
                .textView.getText().toString();
    }

    private PaintActivity open(Creation creation) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaintActivity.class)
                .putExtra(PaintActivity.EXTRA_CREATION, creation);
        controller = Robolectric.buildActivity(PaintActivity.class, intent).setup();
        PaintActivity activity = controller.get();
        // The activity is only usable once its colour adapter has items, which shows the SVG has
        // been loaded.
        await(() -> activity.mGraphicRender.getColourAdapter().getItemCount() > 0);
        return activity;
    }

    /**
     * Three red regions in a row 700 units wide (drawn 5000 wide); the first one listed sits right of
     * the middle, at 400-500.
     */
    private static Creation creation() throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "hint.svg");
        try (Writer out = new FileWriter(file)) {
            // All three block paths share one fill, so the hint has several regions of the same
            // colour to choose from.
            out.write("<svg viewBox=\"0 0 700 100\"><g id=\"block\">"
                    + "<path id=\"440 40 20 20\" fill=\"#ff0000\" d=\"M400 0h100v100h-100z\"/>"
                    + "<path id=\"40 40 20 20\" fill=\"#ff0000\" d=\"M0 0h100v100h-100z\"/>"
                    + "<path id=\"640 40 20 20\" fill=\"#ff0000\" d=\"M600 0h100v100h-100z\"/>"
                    + "</g><g id=\"line\"><path d=\"M0 0h700v1h-700z\"/></g></svg>");
        }
        Creation creation = new Creation();
        creation.id = "hint-template";
        creation.source = Uri.fromFile(file);
        return creation;
    }

    private static android.content.pm.PackageInfo packageInfo(String name) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = name;
        return info;
    }
}
