/*
 * Keeps one process-wide set of session values, created lazily under the class lock, and turns
 * them into a five-string array.
 */
package ads.tracking;

import android.content.Context;

public class SessionInfo {
    public static SessionInfo instance;

    public String label = "";
    public String title = "";
    public int position;
    public int size;
    public float ratio;

    public static synchronized SessionInfo getInstance() {
        if (instance == null) {
            instance = new SessionInfo();
        }
        return instance;
    }

    public void init(Context context) {
    }

    /**
     * Order is position, size, ratio, title, label; numbers go through String.valueOf, so a ratio
     * of 0.5 becomes "0.5".
     */
    public String[] toStringArray(){
        return new String[]{
          String.valueOf(position),
          String.valueOf(size),
          String.valueOf(ratio),
          title,
          label,
        };
    }

    public void reset(){
    }
}
