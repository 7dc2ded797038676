package com.lanvarix.tinter.ui.activity;

import static app.ui.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.lanvarix.tinter.ui.fragment.ClassifyListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import server.SketchServer;

@RunWith(RobolectricTestRunner.class)
public class ClassifyActivityTest {
    private SketchServer server;

    @Before
    public void startServer() throws IOException {
        server = SketchServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void opensOnTheGivenCategoryAndBackCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassifyActivity.class)
                .putExtra("extra.classify", "Flowers");
        ClassifyActivity activity = Robolectric.buildActivity(ClassifyActivity.class, intent).setup().get();
        await(() -> activity.mTabLayout.getTabCount() == 3);
        assertEquals(1, activity.mViewPager.getCurrentItem());
        assertEquals(1, activity.mTabLayout.getSelectedTabPosition());
        await(() -> shown(activity).adapter.getItemCount() == 8);

        activity.mAppBar.mLeftRipple.performClick();
        assertTrue(activity.isFinishing());
    }

    private static ClassifyListFragment shown(ClassifyActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if ("Flowers".equals(((ClassifyListFragment) fragment).category)) return (ClassifyListFragment) fragment;
        }
        throw new AssertionError("no Flowers page");
    }
}
