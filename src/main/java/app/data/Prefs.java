/*
 * Wraps SharedPreferences for one session file and any named file, storing plain values directly
 * and objects as JSON via the shared Gson instance. Every method except getPrefs and sessionPrefs
 * is synchronized on the singleton, so a read followed by a write through this class, as in
 * incrementStartCount, is not interleaved with other calls. Writes use apply, which commits to
 * memory at once and writes to disk in the background. Unlocked ids are kept in memory as a set,
 * loaded on first access, and persisted as one comma-joined string whenever the set changes.
 */
package app.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.event.HintCountChangedEvent;

import com.lanvarix.tinter.app.App;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** App Shared Preferences */
public final class Prefs {

    private Prefs() {
    }

    public static Prefs getInstance() {
        return PrefsHolder.instance;
    }

    public synchronized void putObject(String key, Object value) {
        // Stored as a JSON string in the session file; getObject reads it back with the same Gson.
        putSessionString(key, BitmapUtils.GsonHolder.instance.toJson(value));
    }

    public synchronized void putSessionString(String key, String value) {
        sessionPrefs().edit().putString(key, value).apply();
    }

    public synchronized void putIntIn(String preName, String key, int value) {
        getPrefs(preName).edit().putInt(key, value).apply();
    }

    public synchronized void putSessionInt(String key, int value) {
        sessionPrefs().edit().putInt(key, value).apply();
    }

    public synchronized @NonNull Set<String> getUnlockedIds() {
        // Loaded once from the comma-joined string. With nothing stored, splitting the empty
        // default gives one empty string, which becomes a member of the set.
        if (unlockedIds == null) {
            unlockedIds = new HashSet<>();
            unlockedIds.addAll(Arrays.asList(getSessionString("unlocked_ids", "").split(",")));
        }
        return unlockedIds;
    }

    public synchronized <T> T getObjectIn(String preName, String key, Type type) {
        String str = getStringIn(preName, key, null);
        // Returns null when the key is absent; the Type parameter allows generic types such as
        // lists.
        return str != null ? BitmapUtils.GsonHolder.instance.fromJson(str, type) : null;
    }

    public synchronized boolean isOldVersionCompat() {
        return getSessionBoolean("old_version_compat", true);
    }

    /**
     * Each call asks the application context for the file by name.
     */
    public SharedPreferences getPrefs(String preName) {
        return App.instance.getSharedPreferences(preName, Context.MODE_PRIVATE);
    }

    public synchronized String getSessionString(String key, String defValue) {
        return sessionPrefs().getString(key, defValue);
    }

    public synchronized boolean getSessionBoolean(String key, boolean defValue) {
        return sessionPrefs().getBoolean(key, defValue);
    }

    public synchronized int getStartCount() {
        return getSessionInt("start_count", 0);
    }

    public synchronized int getSessionInt(String key, int defValue) {
        return sessionPrefs().getInt(key, defValue);
    }

    public synchronized String getStringIn(String preName, String key, String defValue) {
        return getPrefs(preName).getString(key, defValue);
    }

    public synchronized int getIntIn(String preName, String key, int defValue) {
        return getPrefs(preName).getInt(key, defValue);
    }

    public synchronized void incrementStartCount() {
        // Read and write happen under one lock, so two increments through this class cannot both
        // read the same count.
        putSessionInt("start_count", getStartCount() + 1);
    }

    public synchronized void putObjectIn(String preName, String key, Object value) {
        putStringIn(preName, key, BitmapUtils.GsonHolder.instance.toJson(value));
    }

    public synchronized void putStringIn(String preName, String key, String value) {
        getPrefs(preName).edit().putString(key, value).apply();
    }

    public synchronized void putSessionBoolean(String key, boolean value) {
        sessionPrefs().edit().putBoolean(key, value).apply();
    }

    public synchronized void unlockId(String id) {
        // Needs getUnlockedIds to have run first, since that is the only place unlockedIds is
        // created. The whole set is rewritten only when the id was new.
        if (unlockedIds.add(id)) {
            putSessionString("unlocked_ids", TextUtils.join(",", unlockedIds));
        }
    }

    public synchronized void setOldVersionCompat(boolean oldVersionCompat) {
        putSessionBoolean("old_version_compat", oldVersionCompat);
    }

    public synchronized int getHintCount() {
        // Three hints when nothing has been stored yet.
        return getSessionInt("hint_count", 3);
    }

    public synchronized void setHintCount(int hintCount) {
        putSessionInt("hint_count", hintCount);
        // Posts an event after storing so listeners can refresh their displayed count.
        EventBus.getDefault().post(new HintCountChangedEvent());
    }

    public synchronized boolean isPaintingVibrator() {
        return getSessionBoolean("painting_vibrator", true);
    }

    public synchronized void setPaintingVibrator(boolean flag) {
        putSessionBoolean("painting_vibrator", flag);
    }

    public synchronized void removeIn(String preName, String key) {
        getPrefs(preName).edit().remove(key).apply();
    }

    public synchronized void lockId(String id) {
        // Same precondition as unlockId; persists only when the id was present.
        if (unlockedIds.remove(id)) {
            putSessionString("unlocked_ids", TextUtils.join(",", unlockedIds));
        }
    }

    /**
     * Null until getUnlockedIds loads it.
     */
    public HashSet<String> unlockedIds;

    public final SharedPreferences sessionPrefs() {
        // Name of the file used by every session getter and setter.
        return getPrefs("com.color365.sketch.Sessions");
    }

    public static final class PrefsHolder {
        public static final Prefs instance = new Prefs();
    }

    public synchronized <T> T getObject(String key, Type type) {
        String str = getSessionString(key, null);
        return str != null ? BitmapUtils.GsonHolder.instance.fromJson(str, type) : null;
    }
}
