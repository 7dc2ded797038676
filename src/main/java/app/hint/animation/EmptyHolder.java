package app.hint.animation;

/**
 * Parameter type of the {@link TouchGestureListener.ScaleListener} constructor.
 */
public class EmptyHolder {
}
