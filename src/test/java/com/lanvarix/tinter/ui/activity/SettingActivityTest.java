/*
 * Exercises SettingActivity under Robolectric: the vibration toggle persisting across a fresh
 * activity, the back icon, hiding the app bar title, feedback launch with the user id, and the
 * privacy link. The feedback test installs a logged-in account in the shared AccountManager, so
 * tearDown clears it after every test. Click handlers that post work are followed by idling the
 * main looper before results are read.
 */
package com.lanvarix.tinter.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.sdk.android.feedback.impl.FeedbackActivity;
import com.lanvarix.tinter.model.account.Account;
import com.umeng.analytics.MobclickAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.account.AccountManager;
import app.data.Prefs;
import app.launch.AppBootstrap;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @After
    public void tearDown() {
        // The account is held by a shared singleton, so a logged-in account set by one test would
        // otherwise stay set for later tests.
        AccountManager.InstanceHolder.instance.setAccount(null);
    }

    @Test
    public void vibrationSwitchSurvivesRestart() {
        ActivityController<SettingActivity> first = Robolectric.buildActivity(SettingActivity.class).setup();
        // The toggle starts on when nothing has been stored yet.
        assertTrue(first.get().mToggleVibrator.isChecked());

        first.get().mToggleVibrator.performClick();
        // Tearing the first activity down completely means the second one can only learn the new
        // state from stored preferences.
        first.pause().stop().destroy();

        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(again.mToggleVibrator.isChecked());
        // The preference itself, not just the view, has to read false.
        assertFalse(Prefs.PrefsHolder.instance.isPaintingVibrator());
    }

    @Test
    public void backClosesTheScreen() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        settings.mAppBar.mLeftRipple.performClick();

        assertTrue(settings.isFinishing());
    }

    @Test
    public void titleZeroHidesTheBarsTitle() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        // A title resource of 0 means no title, and the title view is hidden rather than left
        // showing an empty string.
        settings.mAppBar.setTitle(0);

        assertEquals(View.GONE, settings.mAppBar.mTitleView.getVisibility());
    }

    @Test
    public void feedbackOpensWithTheUserId() {
        Account account = new Account();
        account.userId = 4321;
        account.isLogin = true;
        AccountManager.InstanceHolder.instance.setAccount(account);
        // Feedback is set up after the account exists, so the id of this account is the one passed
        // along.
        AppBootstrap.initFeedback(RuntimeEnvironment.getApplication());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Events are recorded in a shared list; remembering its size picks out the event this
        // click adds, whatever earlier tests logged.
        int counted = MobclickAgent.events.size();

        settings.findViewById(com.color365.sketch.R.id.feedback).performClick();
        // The click's work runs through the main looper, so it is idled before the started intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("feedback_click", MobclickAgent.events.get(counted).id);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), started.getComponent().getClassName());
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, started).setup().get();
        // Building FeedbackActivity from the captured intent shows that the user id travels to the
        // feedback screen.
        assertTrue(feedback.infoView.getText().toString().contains("USER_ID: 4321"));
    }

    @Test
    public void privacyOpensItsPageInABrowser() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        settings.findViewById(com.color365.sketch.R.id.privacy).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The browser is asked to view a URL ending in /privacy.html.
        assertTrue(started.getData().toString().endsWith("/privacy.html"));
    }
}
