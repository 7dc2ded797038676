// Stand-in for the vivo union SDK's pay page registry (vendor-distributed).
package app.pay.dispatch.page;

import java.util.HashMap;
import java.util.Map;

public final class PageRegistry {

    private static final PageRegistry INSTANCE = new PageRegistry();

    public final Map<String, PayPage> pages = new HashMap<>();

    public static PageRegistry get() {
        return INSTANCE;
    }

    public void register(String packageName, PayPage page) {
        pages.put(packageName, page);
    }
}
