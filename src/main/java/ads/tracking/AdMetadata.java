/*
 * Holds an app ad's extra values in a mutable map keyed by field name.
 */
package ads.tracking;

import java.util.HashMap;
import java.util.Map;

/**
 * Extra fields of an app ad: package name, version and app name.
 */
public class AdMetadata {
    public final Map<String, Object> extras = new HashMap<>();
}
