/*
 * Parcelable creator for Colour: rebuilds one from a Parcel through Colour's two-argument
 * constructor, passing null as the second argument, and allocates Colour arrays of the requested
 * size.
 */
package app.export;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvarix.tinter.graphic.Colour;

public final class ColourCreator implements Parcelable.Creator<Colour> {
    @Override
    public final Colour createFromParcel(Parcel source) {
        return new Colour(source, null);
    }

    @Override
    public final Colour[] newArray(int sz) {
        return new Colour[sz];
    }
}
