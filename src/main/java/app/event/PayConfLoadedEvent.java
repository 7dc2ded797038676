package app.event;

/** The prop store's items arrived from the server. */
public class PayConfLoadedEvent {
}
