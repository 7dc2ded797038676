// Stand-in for the vivo union pay SDK's pay result callback (vendor-distributed, under its shrunk
// name): (order, success, result message).
package c.r.d.e;

public interface d_2 {

    void a(String order, boolean isSuccess, String resultMsg);
}
