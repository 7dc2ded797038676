// Stand-in for the vivo union SDK's init config (vendor-distributed).
package app.pay.dispatch;

public class PushConfig {

    public boolean debug;
    public String packageName;
}
