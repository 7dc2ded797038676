/*
 * An immutable event carrying the index of the main screen page to select.
 */
package app.color.fill.event;

/**
 * Asks the main screen to show the page at position (0 home, 1 me).
 */
public class TabChangeEvent {
    public final int position;

    public TabChangeEvent(int position) {
        this.position = position;
    }
}
