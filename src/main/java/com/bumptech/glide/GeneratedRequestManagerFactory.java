/*
 * Lets Glide hand out AppRequestManager wherever it would build a RequestManager; the glide
 * instance, lifecycle, tree node and context are passed through unchanged.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import app.imageload.AppRequestManager;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * Creates the app's own request managers.
 */
final class GeneratedRequestManagerFactory implements RequestManagerRetriever.RequestManagerFactory {
  @Override
  @NonNull
  public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
      @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
    // Each call returns a new AppRequestManager; nothing is cached or shared between calls.
    return new AppRequestManager(glide, lifecycle, treeNode, context);
  }
}
