/*
 * Checks the QQ zone share path end to end with Robolectric. With the QQ package registered as
 * installed, QQShare.share starts a bridge intent, and the test builds QQShareActivity from it.
 * The bridge then launches QQ for a result, and the test feeds back a successful answer. That
 * answer has to reach the CallbackResult as "success" and close the bridge.
 */
package com.lanvarix.tinter.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.lanvarix.tinter.model.socials.Data;
import com.lanvarix.tinter.model.socials.Platform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Collections;

import app.data.CallbackResult;
import app.share.QQShare;

@RunWith(RobolectricTestRunner.class)
public class QQShareActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void qzoneShareGoesToQQAndReportsItsAnswer() {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registering the package makes the share path find QQ as installed.
        shadowOf(app.getPackageManager()).installPackage(qq);
        File image = new File(app.getCacheDir(), "share.png");
        CallbackResult result = new CallbackResult();

        // The test reads the started bridge intent straight after the call and builds the activity
        // from it itself.
        QQShare.SingletonHolder.instance.share(Data.fromFile(image, false, Platform.QZONE), true, result);
        Intent bridge = shadowOf(app).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(QQShareActivity.class, bridge).setup().get();

        ShadowActivity.IntentForResult toQQ = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", toQQ.intent.getPackage());
        // The image goes over as a one-element path list under "imageUrl".
        assertEquals(Collections.singletonList(image.getPath()), toQQ.intent.getStringArrayListExtra("imageUrl"));
        // A reply whose result is "complete" with a response ret of 0 has to be read as success.
        shadowOf(activity).receiveResult(toQQ.intent, Activity.RESULT_OK,
                new Intent().putExtra("result", "complete").putExtra("response", "{\"ret\":0}"));

        assertEquals("success", result.outcome);
        assertTrue(activity.isFinishing());
    }
}
