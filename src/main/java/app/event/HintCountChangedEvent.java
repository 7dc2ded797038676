package app.event;

/** The hint count changed: re-read it. */
public class HintCountChangedEvent {
}
