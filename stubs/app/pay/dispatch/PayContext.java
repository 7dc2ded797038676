// Stand-in for the vivo union SDK's pay context (vendor-distributed): nothing runs.
package app.pay.dispatch;

public class PayContext {

    public final Runner runner = new Runner();
    public PayStep step;

    public void start() {
    }

    public static class Runner {

        public void start() {
        }
    }
}
