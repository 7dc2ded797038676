// Stand-in for the vivo union pay SDK's pay-info object (vendor-distributed, under its shrunk
// name): the order fields CashierActivity.payWithVivo copies in.
package c.r.d.e;

public class f_2 {

    /** product name */
    public String c_4;
    /** vivo signature */
    public String b;
    /** product description */
    public String d;
    /** order amount */
    public String e;
    /** app id */
    public String f;
    /** ext uid */
    public String h;
    /** notify url */
    public String j;
    /** cp order number */
    public String k;

    public f_2(Object source) {
    }
}
