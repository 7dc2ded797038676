// Stand-in for the vivo union SDK's internal pay callback (vendor-distributed).
package app.pay.dispatch.model;

public interface PayCallback {

    void onPayResult(String order, boolean isSuccess, String resultMsg);
}
