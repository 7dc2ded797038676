package app.widget.decoration;

/**
 * Parameter type of the SpacingItemDecoration constructor.
 */
public class SpacingHelper {
}
