/*
 * Tests the dialog for a saved creation in two ways. The first adds a CreationListFragment for
 * type 0 over a store holding one unfinished creation. It opens the dialog from the list row and
 * confirms removal in the follow-up alert. It then checks that the creation is gone from the
 * cache, the list shows its empty view, a "Deleted" toast appeared and the dialog closed. The
 * second builds dialogs directly and checks the button labels and second-button visibility for a
 * drawing, a finished colouring and an unfinished colouring. The trampoline scheduler makes io
 * work run inline on the calling thread.
 */
package app.dialog;

import static app.ui.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.color365.sketch.R;
import com.lanvarix.tinter.database.entities.Creation;
import com.lanvarix.tinter.ui.fragment.CreationListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.data.CreationCache;
import app.data.CreationStore;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class CreationDialogTest {
    private final CreationCache cache = CreationCache.CreationCacheHolder.instance;
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        // Reset before the activity is built, so the fragment sees only what this test saves.
        CreationStore.reset();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        CreationStore.reset();
    }

    @Test
    public void confirmedDeleteRemovesTheCreationFromStoreAndList() {
        // Type 0 with 3 of 10 done is an unfinished colouring, the same as the third dialog below.
        cache.saveCreation(creation("template", 0, 10, 3));
        Bundle args = new Bundle();
        args.putInt("extra.type", 0);
        CreationListFragment list = new CreationListFragment();
        list.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        // Polls until the recycler has laid out the single row.
        await(() -> list.mRecyclerView.getChildCount() == 1);

        list.mRecyclerView.getChildAt(0).performClick();
        // The row click shows a CreationDialog and the remove button then shows an AlertDialog, so
        // each is the latest dialog at the moment it is fetched.
        CreationDialog dialog = (CreationDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.remove).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the adapter to drop the row before checking the store and the views.
        await(() -> list.adapter.getItemCount() == 0);

        assertNull(cache.getCreation("template"));
        assertEquals(View.VISIBLE, list.mEmptyView.getVisibility());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void buttonsFollowTypeAndProgress() {
        View anchor = new View(activity);

        // Type 2 is a drawing: it offers "Continue drawing" and keeps the second button visible.
        CreationDialog drawing = new CreationDialog(anchor, creation("d", 2, 0, 0));
        // Progress equal to count (10 of 10) counts as finished, which gives Share and hides the
        // second button; at 3 of 10 the label stays "Continue colouring".
        CreationDialog finished = new CreationDialog(anchor, creation("f", 0, 10, 10));
        CreationDialog unfinished = new CreationDialog(anchor, creation("u", 0, 10, 3));

        assertEquals("Continue drawing", text(drawing, R.id.button1));
        assertEquals(View.VISIBLE, drawing.findViewById(R.id.button2).getVisibility());
        assertEquals("Share", text(finished, R.id.button1));
        assertEquals(View.GONE, finished.findViewById(R.id.button2).getVisibility());
        assertEquals("Continue colouring", text(unfinished, R.id.button1));
    }

    /**
     * Sets the four fields these tests vary; every other field keeps its default.
     */
    private static Creation creation(String id, int type, int count, int progress) {
        Creation creation = new Creation();
        creation.id = id;
        creation.type = type;
        creation.count = count;
        creation.progress = progress;
        return creation;
    }

    private static String text(CreationDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
