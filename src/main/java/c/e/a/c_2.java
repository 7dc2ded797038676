package c.e.a;

import android.content.Context;

import androidx.annotation.NonNull;

import app.imageload.AppRequestManager;

import c.e.a.e.i;

/**
 * Creates the app's own request managers.
 */
public final class c_2 implements c.e.a.e.n.a_2 {
  @Override
  @NonNull
  public o a(@NonNull e_2 glide, @NonNull i lifecycle,
      @NonNull c.e.a.e.o treeNode, @NonNull Context context) {
    // Each call returns a new AppRequestManager; nothing is cached or shared between calls.
    return new AppRequestManager(glide, lifecycle, treeNode, context);
  }
}
