// Stand-in for the vivo union SDK's direct pay step (vendor-distributed): nothing runs.
package app.pay.dispatch;

public class DirectPayStep extends PayStep {

    public void start(int mode) {
    }
}
