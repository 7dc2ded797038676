// Stand-in for the vivo union SDK's plugin-update dialog (vendor-distributed).
package app.pay.dispatch.dialog;

public class PayDialog {

    public void dismiss() {
    }
}
