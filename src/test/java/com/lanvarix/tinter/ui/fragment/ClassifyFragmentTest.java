/*
 * Hosts ClassifyFragment against the local backend and checks that its tabs come from the server's
 * categories. Each page fetches its list only once it is shown, and showing it logs an analytics
 * event. When the server is down, the empty view appears, and tapping it retries once the server
 * is back. page() finds a category's list fragment among the child fragments so its adapter can be
 * inspected.
 */
package com.lanvarix.tinter.ui.fragment;

import static app.ui.Screens.await;
import static app.ui.Screens.host;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.umeng.analytics.MobclickAgent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import server.SketchServer;
import server.SketchServerRule;

@RunWith(RobolectricTestRunner.class)
public class ClassifyFragmentTest {
    @Rule public final SketchServerRule backend = new SketchServerRule();

    @Test
    public void tabsAreTheServersCategoriesAndAPageLoadsWhenShown() {
        ClassifyFragment classify = host(new ClassifyFragment());
        // The backend supplies three categories, with Animals first and Mandala third.
        await(() -> classify.mTabLayout.getTabCount() == 3);
        assertEquals("Animals", classify.mTabLayout.getTabAt(0).getText().toString());
        assertEquals("Mandala", classify.mTabLayout.getTabAt(2).getText().toString());

        ClassifyListFragment animals = page(classify, "Animals");
        await(() -> animals.adapter.getItemCount() == 20);
        assertEquals("animals-1", animals.adapter.getItem(0).id);
        // The page beside it is made but waits until it is shown.
        ClassifyListFragment flowers = page(classify, "Flowers");
        assertEquals(0, flowers.adapter.getItemCount());

        classify.mViewPager.setCurrentItem(1);
        // Showing page 1 triggers its load, which brings 8 items, and logs a display event
        // labelled with the category.
        await(() -> flowers.adapter.getItemCount() == 8);
        MobclickAgent.Event event = MobclickAgent.events.get(MobclickAgent.events.size() - 1);
        assertEquals("material_list_display", event.id);
        assertEquals("Flowers", event.label);
    }

    @Test
    public void failedLoadShowsTheEmptyViewAndATapRetries() throws IOException {
        // With the server stopped before the fragment is hosted, the category request fails and no
        // tabs are added.
        backend.server.stop();
        ClassifyFragment classify = host(new ClassifyFragment());
        await(() -> classify.mEmptyView.getVisibility() == View.VISIBLE);
        assertEquals(0, classify.mTabLayout.getTabCount());

        // The new server is assigned to the rule's field, replacing the stopped one.
        backend.server = SketchServer.start(false);
        classify.mEmptyView.performClick();
        await(() -> classify.mTabLayout.getTabCount() == 3);
        // Once categories load, the empty view is hidden again.
        assertEquals(View.GONE, classify.mEmptyView.getVisibility());
    }

    static ClassifyListFragment page(ClassifyFragment classify, String category) {
        for (Fragment fragment : classify.getChildFragmentManager().getFragments()) {
            // Every child fragment is cast to ClassifyListFragment, so a child of any other type
            // ends the search with a ClassCastException.
            if (category.equals(((ClassifyListFragment) fragment).category)) return (ClassifyListFragment) fragment;
        }
        // Reached when no page's category matches, for example before the tabs have loaded.
        throw new AssertionError("no page of " + category);
    }
}
