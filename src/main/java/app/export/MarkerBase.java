/*
 * Empty public class with no fields, methods or declared constructor.
 */
package app.export;

public class MarkerBase {
}
