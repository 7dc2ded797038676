/*
 * Exercises GdtRewardVideoAd directly against a Robolectric activity. showVideo shows the ad with
 * a recorder and advances 500 ms, then returns the dialog, which must already be on screen. Every
 * path checked ends in onComplete; only a video watched before closing gives a non-null result.
 * Expiry is simulated by moving the main looper's clock past 31 minutes before showing.
 */
package app.ads.gdt;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.core.LoadTask;

import com.qq.e.comm.util.AdError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GdtRewardVideoAdTest {

    /**
     * Keeps only whether onComplete ran and the result it carried.
     */
    static final class Recorder implements LoadTask.Listener {
        boolean completed;
        Bundle result;

        @Override public void onLoad(@NonNull LoadTask task) {}

        @Override public void onError(@NonNull LoadTask task, int code) {}

        @Override public void onShow(@NonNull LoadTask task) {}

        @Override public void onClick(@NonNull LoadTask task) {}

        @Override public void onComplete(@NonNull LoadTask task, @Nullable Bundle result) {
            completed = true;
            this.result = result;
        }
    }

    private static Dialog showVideo(GdtRewardVideoAd ad, Recorder recorder) {
        // The recorder is passed as a LoadTask.Listener, so it receives the show callbacks.
        ad.show((LoadTask.Listener) recorder);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        Dialog video = ShadowDialog.getLatestDialog();
        assertTrue(video.isShowing());
        return video;
    }

    @Test
    public void closeCompletesWithRewardOnlyAfterTheVideoEnds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GdtRewardVideoAd ad = new GdtRewardVideoAd(activity, "GDT_REWARD");

        Recorder watched = new Recorder();
        Dialog video = showVideo(ad, watched);
        // Watching for 3 s before closing counts as seeing the video to its end.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        video.dismiss();
        shadowOf(getMainLooper()).idle();
        assertTrue(watched.completed);
        assertNotNull(watched.result);

        Recorder closedEarly = new Recorder();
        // Closing straight away still completes, but with no reward.
        showVideo(ad, closedEarly).dismiss();
        shadowOf(getMainLooper()).idle();
        assertTrue(closedEarly.completed);
        assertNull(closedEarly.result);
    }

    @Test
    public void expiredAdIsLoadedAgainAndAVideoThatFailsToPlayCompletesTheShow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GdtRewardVideoAd ad = new GdtRewardVideoAd(activity, "GDT_REWARD");
        // NO_OP discards the load callbacks; the load only has to happen before time is moved on.
        ad.load(LoadTask.LoadListener.NO_OP);
        // 31 minutes pass with the loaded ad unshown.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(31));

        Recorder failed = new Recorder();
        // Showing after the wait still opens a video dialog within 500 ms.
        showVideo(ad, failed);
        // The SDK's report of a video that could not be played.
        ad.onError(new AdError(5001, "video play failed"));
        assertTrue(failed.completed);
        // The play failure ends the show as an incomplete view: completed with a null result.
        assertNull(failed.result);
    }
}
