/*
 * Drives the tiles of a category list to check how a free tile and a locked tile react to clicks.
 * setUp turns colouring unlock off through DeployConfig, hosts a ClassifyListFragment for the
 * Animals category and waits until the 20 items have arrived; tile then reads a bound item view by
 * adapter position. The first tile shows no lock drawable and opens PaintActivity straight away.
 * The fourth shows one and opens an UnlockDialog whose onSuccess clears the lock and starts
 * PaintActivity. tearDown applies a fresh Server config and clears CreationStore.
 */
package app.ui.adapter;

import static app.ui.Screens.await;
import static app.ui.Screens.host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.color365.sketch.R;
import com.lanvarix.tinter.database.entities.Creation;
import com.lanvarix.tinter.model.deploy.Server;
import com.lanvarix.tinter.ui.activity.PaintActivity;
import com.lanvarix.tinter.ui.fragment.ClassifyListFragment;
import com.umeng.analytics.MobclickAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.data.CreationStore;
import app.data.DeployConfig;
import app.dialog.UnlockDialog;
import server.SketchServerRule;

@RunWith(RobolectricTestRunner.class)
public class TemplateViewBinderTest {
    @Rule public final SketchServerRule backend = new SketchServerRule();
    private ClassifyListFragment list;

    @Before
    public void setUp() {
        CreationStore.reset();
        // Colouring is not unlocked for everyone.
        Server config = new Server();
        config.androidColoringUnlock = false;
        DeployConfig.getInstance().applyServer(config, false);
        list = new ClassifyListFragment();
        Bundle args = new Bundle();
        args.putString("extra.classify", "Animals");
        list.setArguments(args);
        host(list);
        // Tiles can only be looked up once all 20 items are bound. The tests use positions 0 and 3
        // of that list.
        await(() -> list.adapter.getItemCount() == 20);
    }

    @After
    public void tearDown() {
        DeployConfig.getInstance().applyServer(new Server(), false);
        CreationStore.reset();
    }

    @Test
    public void freeTileOpensTheColouringScreen() {
        View tile = tile(0);
        assertNull(((ImageView) tile.findViewById(R.id.unlock)).getDrawable());
        tile.performClick();

        // Only the last recorded MobclickAgent event is checked, so events logged while hosting
        // the list do not matter.
        assertEquals("material_item_click", MobclickAgent.events.get(MobclickAgent.events.size() - 1).id);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PaintActivity.class.getName(), started.getComponent().getClassName());
        Creation creation = started.getParcelableExtra(PaintActivity.EXTRA_CREATION);
        assertEquals("animals-1", creation.id);
    }

    @Test
    public void lockedTileAsksToUnlockAndAnUnlockOpensTheColouringScreen() {
        View tile = tile(3);
        assertNotNull(((ImageView) tile.findViewById(R.id.unlock)).getDrawable());
        tile.performClick();

        UnlockDialog dialog = (UnlockDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("animals-4", dialog.creation.id);
        // Nothing is started while the dialog is open; only onSuccess leads on to PaintActivity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        dialog.onSuccess();
        assertNull(((ImageView) tile.findViewById(R.id.unlock)).getDrawable());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PaintActivity.class.getName(), started.getComponent().getClassName());
    }

    private View tile(int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // only tiles on screen can be used here.
        return list.mRecyclerView.findViewHolderForAdapterPosition(position).itemView;
    }
}
