/*
 * Drives the app from its launch intent to MainActivity inside one Robolectric test, then saves a
 * screenshot. The start method runs a loop over the current activity, bounded by a 60-second
 * wall-clock limit. Each pass answers any new permission request once, builds any in-app activity
 * that was started, and otherwise lets time pass. The two servers are class-wide statics, started
 * before the App is created and stopped after all tests. Time moves on only through step: 100 ms
 * of main-looper time and a short real sleep for background threads.
 */
package app.launch;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.lanvarix.tinter.ui.activity.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Arrays;

import com.youdao.sdk.common.YouDaoAdServer;
import server.SketchServer;

/**
 * The start command (README, "Start"): does the host's part of starting the app, with Robolectric as the host. The
 * backend stand-in runs on this machine; Robolectric creates the App the manifest names; this starts the LAUNCHER
 * activity from a MAIN/LAUNCHER intent, answers its permission requests as a user tapping Allow, follows each
 * activity it starts, and once MainActivity shows prints it and writes a PNG of the screen (start.screenshot).
 * Not part of the test run: run it by name, {@code mvn -B -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false test}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * This wall-clock limit covers the whole walk to MainActivity; when it is passed, the
     * assertion names the last activity shown.
     */
    private static final long START_TIMEOUT_MS = 60_000;
    /**
     * After MainActivity shows, the looper keeps stepping for this many wall-clock milliseconds
     * before the screenshot is taken.
     */
    private static final long SETTLE_MS = 5_000;

    private static SketchServer server;
    private static YouDaoAdServer adServer;

    // Before the App is created, so that its start-up requests reach the server.
    @BeforeClass
    public static void startServer() throws Exception {
        server = SketchServer.start();
        adServer = YouDaoAdServer.start();
        System.out.println("Server: " + server.url());
    }

    @AfterClass
    public static void stopServer() {
        // Each server is checked for null, since startServer may have failed before assigning
        // both.
        if (server != null) server.stop();
        if (adServer != null) adServer.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        // The package manager resolves the MAIN/LAUNCHER activity that the manifest declares.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> current = start(launcher);

        // The shadow keeps returning its last request, so the handled one is remembered and
        // compared by identity to avoid answering it twice.
        ShadowActivity.PermissionsRequest answered = null;
        long deadline = System.currentTimeMillis() + START_TIMEOUT_MS;
        while (!(current.get() instanceof MainActivity)) {
            assertTrue("MainActivity did not show; last shown: " + current.get().getLocalClassName(),
                    System.currentTimeMillis() < deadline);
            Activity activity = current.get();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                allow(activity, request);
            }
            // getNextStartedActivity removes the intent from the shadow's queue, so each started
            // intent is seen only once.
            Intent next = shadowOf(activity).getNextStartedActivity();
            // An intent that names a component is an in-app start. The new activity is built, and
            // the old one is destroyed only if it called finish; otherwise it stays alive, as in a
            // back stack.
            if (next != null && next.getComponent() != null) {
                ActivityController<? extends Activity> started = start(next);
                if (activity.isFinishing()) current.pause().stop().destroy();
                current = started;
            } else if (next != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                System.out.println("Started outside the app: " + next);
            } else if (next == null) {
                step();
            }
        }

        // The main screen's own requests (server, images) come in while the host keeps its looper running.
        long settle = System.currentTimeMillis() + SETTLE_MS;
        while (System.currentTimeMillis() < settle) step();

        Activity shown = current.get();
        System.out.println("Shown: " + shown.getComponentName().flattenToShortString());
        // The path comes from the start.screenshot system property; otherwise start-main.png,
        // relative to the working directory, is used.
        File png = new File(System.getProperty("start.screenshot", "start-main.png"));
        writePng(shown.getWindow().getDecorView(), png);
        System.out.println("Screen: " + png.getAbsolutePath());
    }

    /** Starts the activity an intent names, as the host does. */
    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
        // The class is loaded by the component's name, and a ClassNotFoundException is thrown if
        // it is not on the classpath.
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("Starting: " + intent.getComponent().flattenToShortString());
        // setup takes the activity through create, start, resume and being made visible.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The user taps Allow for every permission asked. */
    private static void allow(Activity activity, ShadowActivity.PermissionsRequest request) {
        System.out.println("Allowed: " + Arrays.toString(request.requestedPermissions));
        // The permissions are granted in the shadow application first, so permission checks made
        // in the callback below already pass.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        // Every result is PERMISSION_GRANTED, in the same order as the requested permissions.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The main looper runs 100 ms on, and background threads get a moment to answer. */
    private static void step() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(20);
    }

    private static void writePng(View decor, File file) throws Exception {
        // The bitmap takes the decor view's laid-out size; the configured qualifiers give a 720 by
        // 1280 pixel screen at xhdpi's 2x density.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) dir.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
