/*
 * Launches SplashActivity the way the system launcher would and covers its three exits. With every
 * permission granted, it moves on to MainActivity, whose tabs switch pages. A refused permission
 * brings a dialog whose positive button asks again. A splash image from the server shows the
 * bottom view and moves on after a capped delay. Clicks go through ButterKnife's debouncing, so a
 * setup step turns that static flag back on before each test. Main-looper time is advanced
 * explicitly to let delays and posted work run.
 */
package com.lanvarix.tinter.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.data.DeployConfig;

import com.lanvarix.tinter.model.deploy.Server;
import com.lanvarix.tinter.model.deploy.Splash;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    // ButterKnife's click debouncing is one static flag that a post to the main looper turns back on; a test that
    // ends before that post runs leaves clicks off for the tests after it.
    @Before
    public void enableClicks() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The field is static, so the object argument is null.
        enabled.setBoolean(null, true);
    }

    private static SplashActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent comes from the app's manifest, so it carries the same action and
        // category as a home-screen launch.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return (SplashActivity) Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    @Test
    public void launcherWithPermissionsReachesMainAndTabsSwitchPages() {
        // Granting everything the activity asks for means no permission request interrupts the
        // move to the main screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SplashActivity.permissions);
        SplashActivity splash = launch();
        // Long enough for a splash image or ad to run its course.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash closes itself after starting the main screen.
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.mTabMe.performClick();
        // Each click turns debouncing off until a posted task turns it back on; idling between
        // clicks lets the next click through and lets the pager settle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, main.mViewPager.getCurrentItem());
        assertTrue(main.mTabMe.isSelected());
        main.mTabHome.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, main.mViewPager.getCurrentItem());
        assertTrue(main.mTabHome.isSelected());
    }

    @Test
    public void refusedPermissionBringsDialogAndGrantAsksAgain() {
        Application app = RuntimeEnvironment.getApplication();
        // Every permission except READ_PHONE_STATE is granted, so the activity asks for that one
        // alone.
        String[] granted = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.VIBRATE};
        shadowOf(app).grantPermissions(granted);
        SplashActivity splash = launch();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, asked.requestedPermissions);

        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's effect reaches the request through the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.PermissionsRequest again = shadowOf(splash).getLastRequestedPermission();
        assertEquals(asked.requestCode, again.requestCode);
        // The repeat request uses the same request code but asks for the whole permission list
        // again.
        assertArrayEquals(SplashActivity.permissions, again.requestedPermissions);
    }

    @Test
    public void serverSplashImageShowsBottomImageThenMovesOn() throws Exception {
        // Nothing is granted before launch, so the request captured here is the full list.
        SplashActivity splash = launch();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        DeployConfig deploy = DeployConfig.DeployHolder.instance;
        Server before = deploy.serverConfig;
        Server conf = new Server();
        conf.splash = new Splash();
        conf.splash.image = new File("src/main/res/mipmap-xxhdpi/splash_bottom.png").getAbsolutePath();
        conf.splash.duration = 6000;
        // The shared deploy config gets a splash image and a 6000 ms duration; finally restores
        // the earlier server even if an assertion fails.
        deploy.serverConfig = conf;
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            int[] allowed = new int[asked.requestedPermissions.length];
            // A zeroed int array means every result is PERMISSION_GRANTED, which is 0.
            splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, allowed);
            // Anything started before this point is dropped, so the null check below only sees
            // what happens after the image appears.
            shadowOf(splash).clearNextStartedActivities();
            // The image loads on Glide's threads.
            for (int i = 0; i < 100 && splash.mBottomView.getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(View.VISIBLE, splash.mBottomView.getVisibility());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
            // At 3900 ms the main screen must not have started yet.
            assertNull(shadowOf(splash).getNextStartedActivity());
            // A duration over 4 s is held to 4 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // 3900 + 200 = 4100 ms has passed the 4000 ms cap, well short of the configured 6000
            // ms, so the main screen is open by now.
            assertEquals(MainActivity.class.getName(),
                    shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        } finally {
            deploy.serverConfig = before;
        }
    }
}
