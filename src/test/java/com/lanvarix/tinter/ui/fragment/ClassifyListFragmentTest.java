/*
 * Tests ClassifyListFragment for the category "Animals" against the test backend. It checks that
 * the list pages through items by the refresh layout's load-more, that loading stops after a short
 * page, and that a refresh starts over from the first page. It also checks that a saved Creation
 * redraws its tile with progress. CreationStore is reset before and after each test, so saved
 * creations never carry from one test to the next. The main looper's clock moves only through
 * idleFor and Screens.await, so each animated step of the layout is driven by hand.
 */
package com.lanvarix.tinter.ui.fragment;

import static app.ui.Screens.await;
import static app.ui.Screens.host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.lanvarix.tinter.database.entities.Creation;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.data.CreationCache;
import app.data.CreationStore;
import server.SketchServerRule;

@RunWith(RobolectricTestRunner.class)
public class ClassifyListFragmentTest {
    @Rule public final SketchServerRule backend = new SketchServerRule();
    private ClassifyListFragment list;

    @Before
    public void setUp() {
        // Clearing saved creations before the fragment exists means every tile starts as an
        // unsaved template, which the progress test relies on.
        CreationStore.reset();
        list = new ClassifyListFragment();
        Bundle args = new Bundle();
        // This is the same key that HomeFragmentTest reads from the Intent for ClassifyActivity;
        // here the fragment gets it directly as an argument.
        args.putString("extra.classify", "Animals");
        list.setArguments(args);
        // The arguments are set before hosting because Fragment.setArguments refuses them once the
        // fragment's state has been saved.
        host(list);
    }

    @After
    public void tearDown() {
        CreationStore.reset();
    }

    @Test
    public void loadsPagesOfTwentyUntilAShortPageThenRefreshRestarts() {
        // The first page holds 20 items; the later steps count on that size.
        await(() -> list.adapter.getItemCount() == 20);

        // The layout's own pull and release, as a scroll to the end makes them.
        assertTrue(list.mRefreshLayout.autoLoadMore());
        // autoLoadMore only starts the footer's pull animation, and one second of looper time lets
        // it finish so the load request can go out.
        idleFor(1);
        // 25 is the first 20 plus a page of 5.
        await(() -> list.adapter.getItemCount() == 25);
        // Ids run from 1, so index 24 is the 25th item, "animals-25", which is the last item of
        // the short page.
        assertEquals("animals-25", list.adapter.getItem(24).id);
        // The page of 5 was the last: loading more has ended.
        idleFor(1);
        assertEquals(RefreshState.None, list.mRefreshLayout.getState());
        // With the layout idle, this false shows that it will not start another load after the
        // page of 5.
        assertFalse(list.mRefreshLayout.autoLoadMore());

        // A refresh drops the loaded pages, so the count falls back from 25 to the first page's
        // 20.
        assertTrue(list.mRefreshLayout.autoRefresh());
        idleFor(1);
        await(() -> list.adapter.getItemCount() == 20);
    }

    /** The layout animates its header and footer; the test's clock moves only when told. */
    private static void idleFor(int seconds) {
        // Robolectric's paused looper runs only the tasks that fall due within this span of its
        // fake clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void savedCreationRedrawsItsTileWithProgress() {
        await(() -> list.adapter.getItemCount() == 20);
        // Position 1 is the second tile; while it is still an unsaved template, its progress view
        // is INVISIBLE.
        View progress = list.mRecyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(
                com.color365.sketch.R.id.progress);
        assertEquals(View.INVISIBLE, progress.getVisibility());

        // The Creation is built from the template shown at position 1, so it carries the id that
        // ties it to that tile.
        Creation creation = Creation.fromTemplate(list.adapter.getItem(1));
        // Here 2 of 6 is part-way progress; the test only needs the tile to switch to showing
        // progress and to hide its unlock view.
        creation.count = 6;
        creation.progress = 2;
        CreationCache.CreationCacheHolder.instance.saveCreation(creation);
        // The view holder is looked up again on every poll, because a redraw can bind the tile to
        // a different holder than the one read above.
        await(() -> {
            View tile = list.mRecyclerView.findViewHolderForAdapterPosition(1).itemView;
            return tile.findViewById(com.color365.sketch.R.id.progress).getVisibility() == View.VISIBLE
                    && tile.findViewById(com.color365.sketch.R.id.unlock).getVisibility() == View.INVISIBLE;
        });
    }
}
