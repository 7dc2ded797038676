/*
 * Hosts HomeFragment against the test backend and checks that each row holds one server group,
 * here the second row "Flowers" with six templates in its nested list. It then checks that the
 * row's "more" view starts ClassifyActivity with the row title as the "extra.classify" extra,
 * which is the key ClassifyListFragment takes as its argument.
 */
package com.lanvarix.tinter.ui.fragment;

import static app.ui.Screens.await;
import static app.ui.Screens.host;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.color365.sketch.R;
import com.lanvarix.tinter.ui.activity.ClassifyActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.SketchServerRule;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    @Rule public final SketchServerRule backend = new SketchServerRule();

    @Test
    public void rowsAreTheServersGroupsAndMoreOpensTheCategory() {
        HomeFragment home = host(new HomeFragment());
        // The backend's data yields three rows; the lookups below need the row views to be bound
        // first.
        await(() -> home.adapter.getItemCount() == 3);
        View row = home.mRecyclerView.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Flowers", ((TextView) row.findViewById(R.id.title)).getText().toString());
        RecyclerView templates = row.findViewById(R.id.recycler_view);
        // The templates sit in a second, nested RecyclerView inside the row, and that adapter
        // counts the group's six items.
        assertEquals(6, templates.getAdapter().getItemCount());

        row.findViewById(R.id.more).performClick();
        // Robolectric records an activity start on the application's shadow instead of launching
        // it, so the Intent can be read back here.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ClassifyActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Flowers", started.getStringExtra("extra.classify"));
    }
}
