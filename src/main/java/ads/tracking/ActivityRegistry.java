/*
 * Holds two static lists of activity classes that are filled once, when the class loads. Each list
 * gets YouDaoBrowser.class only if the SDK option sdkBrowserOpenLandpageEnabled is set, and stays
 * empty otherwise.
 */
package ads.tracking;

import android.app.Activity;

import app.download.web.DownloadDefaults;

import com.youdao.sdk.common.YouDaoBrowser;

import java.util.ArrayList;
import java.util.List;

public class ActivityRegistry {

    public static final List<Class<? extends Activity>> activities;
    public static final List<Class<? extends Activity>> browserActivities;
    static {

        activities = new ArrayList<Class<? extends Activity>>(4);

        // The option is read only here, during class loading, so changing the flag later does not
        // change either list.
        if (DownloadDefaults.defaultSdkOptions.sdkBrowserOpenLandpageEnabled) {
            activities.add(YouDaoBrowser.class);
        }
        
        browserActivities = new ArrayList<Class<? extends Activity>>(1);
        
        if (DownloadDefaults.defaultSdkOptions.sdkBrowserOpenLandpageEnabled) {
            browserActivities.add(YouDaoBrowser.class);
        }
        
    }
}
