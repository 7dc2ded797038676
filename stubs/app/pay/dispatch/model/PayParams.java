// Stand-in for the vivo union SDK's pay request (vendor-distributed): plain fields.
package app.pay.dispatch.model;

import java.util.HashMap;
import java.util.Map;

public class PayParams {

    public String orderToken;
    public String pluginUrl;
    public String sdkToken;
    public String orderNo;
    public String orderSign;
    public String requestId = "";
    public final Map<String, String> params = new HashMap<>();

    public String getRequestId() {
        return requestId;
    }

    public void prepare() {
    }

    public Map<String, String> getParams() {
        return params;
    }
}
