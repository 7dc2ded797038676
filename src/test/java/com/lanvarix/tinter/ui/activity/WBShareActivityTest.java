/*
 * Checks the Weibo share path end to end with Robolectric. With the Weibo package registered as
 * installed, WeiboShare.share starts a bridge intent, and the test builds WBShareActivity from it.
 * The bridge then launches Weibo for a result carrying the image URI and a fixed caption. When the
 * test answers with error code 0, the CallbackResult has to read "success" and the bridge has to
 * finish.
 */
package com.lanvarix.tinter.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.lanvarix.tinter.model.socials.Data;
import com.lanvarix.tinter.model.socials.Platform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import app.data.CallbackResult;
import app.share.WeiboShare;

@RunWith(RobolectricTestRunner.class)
public class WBShareActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void weiboShareGoesToWeiboAndReportsItsAnswer() {
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        // Registering the package makes the share path find Weibo as installed.
        shadowOf(app.getPackageManager()).installPackage(weibo);
        File image = new File(app.getCacheDir(), "share.png");
        CallbackResult result = new CallbackResult();

        // The bridge intent is read straight after the call and built into WBShareActivity by the
        // test itself.
        WeiboShare.SingletonHolder.instance.share(Data.fromFile(image, false, Platform.WEIBO), result);
        Intent bridge = shadowOf(app).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(WBShareActivity.class, bridge).setup().get();

        ShadowActivity.IntentForResult toWeibo = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.sina.weibo", toWeibo.intent.getPackage());
        // The image goes out as a file URI under EXTRA_STREAM, with a fixed caption in EXTRA_TEXT.
        assertEquals(Uri.fromFile(image), toWeibo.intent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Color365 Sketch", toWeibo.intent.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(activity).receiveResult(toWeibo.intent, Activity.RESULT_OK,
                new Intent().putExtra("_weibo_resp_errcode", 0));

        assertEquals("success", result.outcome);
        assertTrue(activity.isFinishing());
    }
}
