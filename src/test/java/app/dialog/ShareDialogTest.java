/*
 * Opens the share sheet for the zone platforms with an image file and checks that a platform's
 * outcome reaches the caller's Callback and closes the sheet. The sheet lists three platforms, the
 * second labelled "Qzone". Clicking it starts the bridge activity, which the test builds from the
 * started intent and which finishes at once. After that, CallbackResult holds error code 0 with
 * the not-installed message, and the sheet is dismissed.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.color365.sketch.R;
import com.lanvarix.tinter.model.socials.Data;
import com.lanvarix.tinter.model.socials.Platform;
import com.lanvarix.tinter.ui.activity.QQShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.data.CallbackResult;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    @Test
    public void aPlatformsResultReachesTheCallerAndClosesTheSheet() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Data data = Data.fromFile(new File(activity.getCacheDir(), "share.png"), false, Platform.QZONE);
        CallbackResult result = new CallbackResult();

        ShareDialog.show(activity, Platform.ofZone(), data, result);
        ShareDialog sheet = (ShareDialog) ShadowDialog.getLatestDialog();
        // Idled so that the recycler's rows are bound before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = sheet.findViewById(R.id.recycler_view);
        assertEquals(3, list.getChildCount());
        TextView qzone = list.getChildAt(1).findViewById(R.id.text1);
        assertEquals("Qzone", qzone.getText().toString());

        qzone.performClick();
        // The share goes through the QQ bridge; QQ isn't installed here, which the QQ SDK reports.
        Intent bridge = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(Robolectric.buildActivity(QQShareActivity.class, bridge).setup().get().isFinishing());

        // CallbackResult joins the code and the message with one space, so code 0 followed by the
        // SDK's message gives this string.
        assertEquals("0 QQ is not installed", result.outcome);
        assertFalse(sheet.isShowing());
    }
}
