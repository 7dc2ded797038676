/*
 * RectF subclass that can also travel through Java serialization; both Parcel methods only
 * delegate to RectF, and CREATOR is a BoundFCreator.
 */
package com.lanvarix.tinter.ui.widget.drawing;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import app.graphics.util.BoundFCreator;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class BoundF extends RectF implements Parcelable, Serializable {

  @SuppressWarnings("unused")
  public static final Creator<BoundF> CREATOR = new BoundFCreator();

  public BoundF() {
    super();
  }

  public BoundF(float left, float top, float right, float bottom) {
    super(left, top, right, bottom);
  }

  public BoundF(Rect r) {
    super(r);
  }

  @Override
  public void readFromParcel(Parcel in) {
    super.readFromParcel(in);
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    super.writeToParcel(out, flags);
  }

  /**
   * RectF is not Serializable, so its coordinates are written here, in the parcel's order.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    out.writeFloat(left);
    out.writeFloat(top);
    out.writeFloat(right);
    out.writeFloat(bottom);
  }

  /**
   * Java evaluates the four reads left to right, so they land in left, top, right, bottom,
   * matching writeObject; RectF's public no-arg constructor has already run, since RectF is the
   * first non-serializable superclass.
   */
  private void readObject(ObjectInputStream in) throws IOException {
    set(in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat());
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
