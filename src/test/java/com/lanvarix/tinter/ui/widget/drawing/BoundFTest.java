/*
 * Checks that a BoundF survives Java object serialization: it writes one to bytes, reads it back,
 * and compares it with a new BoundF holding the same four coordinates.
 */
package com.lanvarix.tinter.ui.widget.drawing;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BoundFTest {

    @Test
    public void javaSerializationKeepsTheCoordinates() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            // Closing the ObjectOutputStream at the end of the try block flushes its buffer, so
            // toByteArray below sees the whole object.
            out.writeObject(new BoundF(1, 2, 3, 4));
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            // This passes only if BoundF's equals compares the coordinates; a plain identity check
            // could never match a newly read instance.
            assertEquals(new BoundF(1, 2, 3, 4), in.readObject());
        }
    }
}
