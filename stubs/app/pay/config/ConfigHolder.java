// Stand-in for the vivo union SDK's order config store (vendor-distributed): it holds nothing.
package app.pay.config;

import java.util.HashMap;
import java.util.Map;

public final class ConfigHolder {

    private static final ConfigHolder INSTANCE = new ConfigHolder();

    public final Map<String, ConfigInfo> configs = new HashMap<>();

    public static ConfigHolder get() {
        return INSTANCE;
    }

    public ConfigInfo find(String key) {
        return key == null ? null : configs.get(key);
    }
}
