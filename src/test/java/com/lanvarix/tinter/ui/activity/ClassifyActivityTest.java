/*
 * Checks that ClassifyActivity opens on the tab for the category in its intent, that its back
 * control finishes it, and that replacing the adapter's titles replaces the category pages. Both
 * tests wait for three tabs before doing anything, because the tabs only appear after a wait.
 * shown finds the Flowers page among the fragments the manager holds.
 */
package com.lanvarix.tinter.ui.activity;

import static app.ui.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.lanvarix.tinter.ui.fragment.ClassifyListFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.SketchServerRule;

@RunWith(RobolectricTestRunner.class)
public class ClassifyActivityTest {
    @Rule public final SketchServerRule backend = new SketchServerRule();

    @Test
    public void opensOnTheGivenCategoryAndBackCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassifyActivity.class)
                .putExtra("extra.classify", "Flowers");
        ClassifyActivity activity = Robolectric.buildActivity(ClassifyActivity.class, intent).setup().get();
        await(() -> activity.mTabLayout.getTabCount() == 3);
        // Flowers is at index 1 among the three titles, so both the pager and the tab row are
        // expected there.
        assertEquals(1, activity.mViewPager.getCurrentItem());
        assertEquals(1, activity.mTabLayout.getSelectedTabPosition());
        // The Flowers page holds 8 items once its own request has answered.
        await(() -> shown(activity).adapter.getItemCount() == 8);

        activity.mAppBar.mLeftRipple.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newTitlesGetPagesOfTheirOwnCategories() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassifyActivity.class)
                .putExtra("extra.classify", "Flowers");
        ClassifyActivity activity = Robolectric.buildActivity(ClassifyActivity.class, intent).setup().get();
        await(() -> activity.mTabLayout.getTabCount() == 3);

        activity.adapter.setTitles(Collections.singletonList("Mandala"));
        await(() -> activity.mTabLayout.getTabCount() == 1);

        List<String> pages = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Only list pages are counted, so other fragments the manager holds do not affect the
            // result. A single Mandala page shows the old pages were removed.
            if (fragment instanceof ClassifyListFragment) pages.add(((ClassifyListFragment) fragment).category);
        }
        assertEquals(Collections.singletonList("Mandala"), pages);
    }

    private static ClassifyListFragment shown(ClassifyActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Every fragment the manager holds is cast to ClassifyListFragment; the first one
            // whose category is Flowers is returned.
            if ("Flowers".equals(((ClassifyListFragment) fragment).category)) return (ClassifyListFragment) fragment;
        }
        throw new AssertionError("no Flowers page");
    }
}
