/*
 * Empty class that declares no fields, methods or constructors.
 */
package app.hint.animation;

public class EmptyStub {
}
