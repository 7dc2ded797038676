/*
 * Fields of an interface are implicitly public static final, so these three serializers are
 * created once and shared by every class that implements or references the interface.
 */
package app.export;

import android.graphics.RectF;

import com.lanvarix.tinter.ui.widget.drawing.BoundF;
import com.twitter.serial.serializer.ObjectSerializer;

/**
 * Shared serializer instances for the geometry types written with Twitter Serial.
 */
public interface Serializers {
    ObjectSerializer<BoundF> boundSerializer = new BoundFSerializer();
    ObjectSerializer<RectF> rectSerializer = new RectFSerializer();
    ObjectSerializer<float[]> floatArraySerializer = new FloatArraySerializer();
}
