// Stand-in for the vivo union SDK's order config entry (vendor-distributed).
package app.pay.config;

public class ConfigInfo {

    public String orderNo;
    public String token;
    public String sign;

    public String getOrderNo() {
        return orderNo;
    }

    public String getSign() {
        return sign;
    }
}
