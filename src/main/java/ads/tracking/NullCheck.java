/*
 * Passes the reference, the shared checksEnabled flag and a fixed message to NetUtils.check.
 */
package ads.tracking;

public final class NullCheck {


  public static volatile boolean checksEnabled;

  
  public static boolean checkNotNull( Object reference) {
    return NetUtils.check(reference, checksEnabled , "Object can not be null.", "");
  }
}
