package ads.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.WeakHashMap;

/**
 * Similar to {@link HashMap}, but only weakly references the first level key, so
 * once the lifetime of the key to be referenced has ended, then the data is
 * cleared.<br>
 * After saving the data you can get all values stored under a first level key.
 */
public final class WeakNestedMap<K, S, V> {

  public final WeakHashMap<K, HashMap<S, V>> entries = new WeakHashMap<>();

  public synchronized @Nullable V put(
    @Nullable K key, @Nullable S subKey, @Nullable V value) {
    // The group is created on first put. The return value is the previous value for subKey, or null.
    HashMap<S, V> group = entries.get(key);
    if (group == null) entries.put(key, group = new HashMap<>());
    return group.put(subKey, value);
  }

  /**
   * Returns a copy of the values, so it can be walked while other threads put or remove. It is
   * empty when the key has no group.
   */
  public synchronized @NonNull Collection<V> getAll(@Nullable K key) {
    final HashMap<S, V> group = entries.get(key);
    return group != null
      ? new ArrayList<>(group.values()) : Collections.emptySet();
  }

  /**
   * The group is cleared before it is returned.
   */
  public synchronized @Nullable HashMap<S, V> remove(@Nullable K key) {
    final HashMap<S, V> group = entries.remove(key);
    if (group != null) group.clear();
    return group;
  }

}
