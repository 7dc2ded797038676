/*
 * Adds MeFragment to a bare AppCompatActivity and checks its tab pages, each a
 * CreationListFragment picked by itemType. Saving a creation of type 2 fills the type-2 page and
 * hides its empty view, while the type-0 page stays empty. The test also checks that the app bar's
 * right icon starts SettingActivity. Unlike the other fragment tests, no backend rule runs here,
 * so the pages see only creations saved in the test. CreationStore is reset on both sides of each
 * test.
 */
package com.lanvarix.tinter.ui.fragment;

import static app.ui.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lanvarix.tinter.database.entities.Creation;
import com.lanvarix.tinter.ui.activity.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.data.CreationCache;
import app.data.CreationStore;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {
    private AppCompatActivity activity;
    private MeFragment me;

    @Before
    public void setUp() {
        CreationStore.reset();
        // setup() takes the activity through create, start and resume, so the fragment can be
        // committed at once.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        me = new MeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        // commitNow adds the fragment synchronously; idling then runs whatever that posted to the
        // main looper, including creating the child pages that page() looks for.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        CreationStore.reset();
    }

    @Test
    public void savedDrawingShowsInTheDrawingsTab() {
        // Pages are found by itemType, not by tab position: tab 1 is titled "My drawings", but the
        // drawing page is the one with type 2.
        CreationListFragment coloured = page(0);
        CreationListFragment drawn = page(2);
        // The empty view shows once the page's first load has finished, so the save below is a
        // change the page must pick up, not part of its start-up load.
        await(() -> drawn.mEmptyView.getVisibility() == View.VISIBLE);
        assertEquals("My drawings", me.mTabLayout.getTabAt(1).getText().toString());

        Creation drawing = new Creation();
        drawing.id = "drawing";
        // Type 2 is what routes this creation to the drawn page and not to the type-0 page.
        drawing.type = 2;
        CreationCache.CreationCacheHolder.instance.saveCreation(drawing);

        await(() -> drawn.adapter.getItemCount() == 1);
        assertEquals(View.GONE, drawn.mEmptyView.getVisibility());
        // The type-0 page must not pick up the type-2 creation and must keep showing its empty
        // view.
        assertEquals(0, coloured.adapter.getItemCount());
        assertEquals(View.VISIBLE, coloured.mEmptyView.getVisibility());
    }

    @Test
    public void settingsIconOpensSettings() {
        me.mAppBar.rightMenuView.performClick();

        // The shadow of the hosting activity is read here, because the fragment starts the
        // settings screen from that activity.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());
    }

    /**
     * Every child fragment is expected to be a CreationListFragment, since any other kind would
     * throw ClassCastException in the cast. A missing type fails the test with an AssertionError.
     */
    private CreationListFragment page(int type) {
        for (Fragment fragment : me.getChildFragmentManager().getFragments()) {
            if (((CreationListFragment) fragment).itemType == type) return (CreationListFragment) fragment;
        }
        throw new AssertionError("no page of type " + type);
    }
}
