// Stand-in for the vivo union SDK's statistics reporter (vendor-distributed): nothing is sent.
package app.pay.dispatch.stats;

import java.util.Map;

public final class StatsReporter {

    private StatsReporter() {
    }

    public static void report(Map stats, String a, String b, String c, Object extra) {
    }
}
