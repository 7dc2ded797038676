/*
 * Holds one application context for the whole process. The constructor stores it statically, taken
 * from whatever context it is given.
 */
package app.download.web;

import android.content.Context;

public class AppContextHolder {
    public static Context appContext;
    public static AppContextHolder instance;

    public AppContextHolder(Context context) {
        appContext = context.getApplicationContext();
    }

}
