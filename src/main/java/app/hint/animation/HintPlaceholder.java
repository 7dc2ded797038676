/*
 * Declares an empty class with no fields or methods.
 */
package app.hint.animation;

public class HintPlaceholder {
}
