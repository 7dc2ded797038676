/*
 * Checks, under Robolectric, that the unlock dialog for an ad-locked creation unlocks it only
 * after the rewarded video has played long enough. The test first switches the process-wide
 * DeployConfig to show ads, then opens PaintActivity and shows the dialog over its render view. It
 * plays the video through watch, which moves the paused main looper's clock forward by fixed
 * amounts. tearDown puts both configs back to their defaults so that later tests don't inherit the
 * ad settings.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.color365.sketch.R;
import com.lanvarix.tinter.database.entities.Creation;
import com.lanvarix.tinter.model.deploy.AdConf;
import com.lanvarix.tinter.model.deploy.Review;
import com.lanvarix.tinter.model.deploy.Server;
import com.lanvarix.tinter.model.material.Unlockable;
import com.lanvarix.tinter.ui.activity.PaintActivity;
import com.lanvarix.tinter.ui.widget.button.LoaderButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.data.DeployConfig;

@RunWith(RobolectricTestRunner.class)
public class UnlockDialogTest {

    @After
    public void tearDown() {
        // DeployHolder.instance outlives each test, so both the server and the review config this
        // test changed must be reset here.
        DeployConfig.DeployHolder.instance.applyServer(Server.DEFAULT, false);
        DeployConfig.DeployHolder.instance.applyReview(Review.DEFAULT, false);
    }

    @Test
    public void aRewardedVideoUnlocksOnlyWhenWatchedToTheEnd() {
        Review review = new Review();
        review.showAd = "1";
        DeployConfig.DeployHolder.instance.applyReview(review, false);
        Server config = new Server();
        config.androidAdConfV2 = new AdConf();
        // The reward percent is set to its full 100, so the ad path is not left to a percentage.
        config.androidAdConfV2.showColoringUnlockRewardPercent = 100;
        DeployConfig.DeployHolder.instance.applyServer(config, false);
        // Both configs are applied before the activity is built, so the activity and the dialog
        // read the ad settings from the start.
        PaintActivity activity = Robolectric.buildActivity(PaintActivity.class).setup().get();
        Creation creation = new Creation();
        creation.id = "locked-by-ad";
        creation.unlockType = Unlockable.UNLOCK_WATCH_AD;
        Unlocked unlocked = new Unlocked();
        // The render view passed in here is the same object the listener later receives as btn,
        // which the assertion on unlocked.view checks.
        UnlockDialog dialog = new UnlockDialog(activity.mGraphicRender, creation, true);
        dialog.listener = unlocked;
        dialog.show();
        LoaderButton button = dialog.findView(R.id.button);
        assertEquals(activity.getString(R.string.play), button.textView.getText().toString());
        assertEquals("Watch a short video to unlock all colours for free",
                ((TextView) dialog.findView(R.id.tips)).getText().toString());

        // Closed before the video's end: the ad reports no reward.
        watch(dialog, 0);
        assertFalse(creation.isUnlocked());
        assertNull(unlocked.creation);
        assertTrue(dialog.isShowing());

        // Five seconds of looper time is long enough for a reward, while the zero-second run above
        // was not.
        watch(dialog, 5);
        assertTrue(creation.isUnlocked());
        assertSame(creation, unlocked.creation);
        assertSame(activity.mGraphicRender, unlocked.view);
        assertFalse(dialog.isShowing());
    }

    /** Plays the dialog's ad and closes the video after the given seconds. */
    private static void watch(UnlockDialog dialog, int seconds) {
        // Clicking the dialog's button starts the ad, and the 500 ms idle lets the video dialog be
        // posted and shown.
        dialog.findView(R.id.button).performClick();
        idle(500);
        Dialog video = ShadowDialog.getLatestDialog();
        // The video must be a second dialog over the unlock dialog; if the latest dialog were
        // still the unlock dialog, no ad opened.
        assertTrue(video != dialog && video.isShowing());
        // Multiplying by 1000L widens to long first, so 5 seconds becomes 5000 ms without int
        // arithmetic.
        idle(seconds * 1000L);
        video.dismiss();
        // The short idle after dismissing lets the dismissal callbacks run before the caller
        // asserts on the unlock state.
        idle(100);
    }

    /**
     * The main looper is paused, so posted tasks run only when its clock is advanced here; tasks
     * due within the given time run in order.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Records the arguments of the last onUnlocked call; both fields stay null until then, which
     * the test uses to prove no unlock happened.
     */
    private static final class Unlocked implements UnlockDialog.UnlockListener {
        View view;
        Creation creation;

        @Override
        public void onUnlocked(@NonNull View btn, @NonNull Creation creation) {
            this.view = btn;
            this.creation = creation;
        }
    }
}
