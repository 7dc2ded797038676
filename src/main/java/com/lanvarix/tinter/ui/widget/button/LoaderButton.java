/*
 * A frame that shows either a centered label or a ProgressBar, switched by showText and
 * showProgress, which always make one visible and the other gone. Both children are built from the
 * same attributes as the frame. The label uses default frame params, while the progress bar is a
 * centered square of the normal_60dp size. Press changes are forwarded to PressFeedback.
 */
package com.lanvarix.tinter.ui.widget.button;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lib.ui.feedback.PressFeedback;

import com.color365.sketch.R;

public class LoaderButton extends FrameLayout {

  public final TextView textView;
  public final ProgressBar progressBar;

  public LoaderButton(@NonNull Context context) {
    this(context, null, 0);
  }

  public LoaderButton(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LoaderButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Passing attrs lets attributes written for LoaderButton, such as text, also apply to the
    // inner TextView.
    textView = new TextView(context, attrs);
    textView.setBackgroundColor(Color.TRANSPARENT);
    textView.setGravity(Gravity.CENTER);
    textView.setVisibility(View.VISIBLE);

    progressBar = new ProgressBar(context, attrs);
    progressBar.setBackgroundColor(Color.TRANSPARENT);
    // The view starts in the text state, and the progress bar is hidden until showProgress.
    progressBar.setVisibility(View.GONE);

    addView(textView);
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    );
    // Overrides the WRAP_CONTENT values just set with a fixed square size.
    layoutParams.width = layoutParams.height = getResources().getDimensionPixelSize(R.dimen.normal_60dp);
    layoutParams.gravity = Gravity.CENTER;
    addView(progressBar, layoutParams);
  }

  public void setText(CharSequence text) {
    textView.setText(text);
  }

  public void setText(int textResId) {
    textView.setText(textResId);
  }

  public void showText() {
    textView.setVisibility(View.VISIBLE);
    progressBar.setVisibility(View.GONE);
  }

  public void showProgress() {
    textView.setVisibility(View.GONE);
    progressBar.setVisibility(View.VISIBLE);
  }

  @Override
  public void dispatchSetPressed(boolean pressed) {
    super.dispatchSetPressed(pressed);
    PressFeedback.onPressedChanged(this, pressed);
  }
}
