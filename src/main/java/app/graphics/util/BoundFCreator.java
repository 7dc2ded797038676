/*
 * Unparcels a BoundF by creating an empty instance that reads its own fields from the Parcel.
 * newArray returns a null-filled array.
 */
package app.graphics.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvarix.tinter.ui.widget.drawing.BoundF;

public final class BoundFCreator implements Parcelable.Creator<BoundF> {

    @Override
    public BoundF createFromParcel(Parcel source) {
        BoundF rect = new BoundF();
        rect.readFromParcel(source);
        return rect;
    }

    @Override
    public BoundF[] newArray(int size) {
        return new BoundF[size];
    }
}
