// Stand-in for the vivo union SDK's pay step (vendor-distributed).
package app.pay.dispatch;

public class PayStep {
}
