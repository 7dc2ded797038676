/*
 * Carries the saved or deleted creation in a final non-null field. The event itself doesn't record
 * which of the two happened.
 */
package app.event;

import androidx.annotation.NonNull;

import com.lanvarix.tinter.database.entities.Creation;

/** A creation was saved or deleted. */
public class CreationChangedEvent {
    @NonNull
    public final Creation creation;

    public CreationChangedEvent(@NonNull Creation creation) {
        this.creation = creation;
    }
}
