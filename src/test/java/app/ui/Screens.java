/*
 * host commits the fragment with commitNow into the content view of a freshly set-up
 * AppCompatActivity and drains the main looper once, so the fragment's first queued work has run
 * when it is returned. Anything that depends on background answers is then checked with await.
 */
package app.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/** For tests: hosts a fragment on a plain screen and waits for the server's answers to reach the main thread. */
public final class Screens {
    private Screens() {
    }

    public static <F extends Fragment> F host(F fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /** Requests run on io threads and are shown on the main thread; waits at most 5 s. */
    public static void await(BooleanSupplier condition) {
        // The deadline is measured in wall-clock time, so it includes the real 10 ms sleeps
        // between passes.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // The looper is drained before each check so answers posted from io threads since the
            // last pass are applied. The condition is tested before the timeout, so a condition
            // that is already true returns without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
