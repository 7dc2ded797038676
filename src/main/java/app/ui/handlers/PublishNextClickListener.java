/*
 * Click handler for PublishActivity's next control. DebouncingOnClickListener drops clicks that
 * come before it re-enables itself, and each accepted click calls onPublishNext with the clicked
 * view.
 */
package app.ui.handlers;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import com.lanvarix.tinter.ui.activity.PublishActivity;
import com.lanvarix.tinter.ui.activity.PublishActivity_ViewBinding;

public class PublishNextClickListener extends DebouncingOnClickListener {
  public final PublishActivity activity;

  public PublishNextClickListener(PublishActivity_ViewBinding viewBinding,
      PublishActivity activity) {
    this.activity = activity;
  }

  @Override public void doClick(View view) {
    activity.onPublishNext(view);
  }
}
