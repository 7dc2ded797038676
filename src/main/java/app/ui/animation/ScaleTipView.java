/*
 * A centred "+N" text badge that pops up, holds, fades and then removes itself when its animator
 * set ends. create adds it to the content view, setIncrement sets the number, and animator.start()
 * runs it once.
 */
package app.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import app.widget.animation.ScaleProperty;

import com.color365.sketch.R;

import java.util.Locale;

/**
 * "+N" badge laid over an activity's content: it pops up, holds, fades out and then removes
 * itself. Start it with animator.start().
 */
public final class ScaleTipView extends AppCompatTextView {

    /**
     * One property object shared by every badge and used by the grow animation.
     */
    @SuppressWarnings("unchecked")
    private static final ScaleProperty SCALE = new ScaleProperty(Float.class, "scale");

    /**
     * Grow and show start together at 0 ms. Hide starts 800 ms after grow ends at 400 ms, so the
     * text is gone at 1500 ms.
     */
    @NonNull
    public final Animator animator;

    public ScaleTipView(@NonNull Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        // Twice the dimension, set in pixels so the size is not scaled again as sp.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.normal_28sp) * 2);
        // Shadow radius 8 px, shifted 2 px down, in black at half opacity.
        setShadowLayer(8f, 0f, 2f, 0x80000000);
        // Starts invisible, so nothing shows before the animator starts.
        setAlpha(0f);

        // Overshoots to 1.2 and settles at 1 within the 400 ms.
        final ObjectAnimator grow = ObjectAnimator.ofFloat(this, SCALE, 0.2f, 1.2f, 1f);
        grow.setDuration(400);
        final ObjectAnimator show = ObjectAnimator.ofFloat(this, View.ALPHA, 0f, 1f);
        show.setDuration(200);
        final ObjectAnimator hide = ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0f);
        hide.setStartDelay(800);
        hide.setDuration(300);
        final AnimatorSet set = new AnimatorSet();
        set.play(grow).with(show);
        set.play(hide).after(grow);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // This also runs when the set is cancelled, since cancelling ends the animation.
                // The null check covers a badge that is already detached.
                final ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parent.removeView(ScaleTipView.this);
                }
            }
        });
        animator = set;
    }

    /**
     * A new badge centred over the activity's content view.
     */
    @NonNull
    public static ScaleTipView create(@NonNull Activity activity) {
        final ScaleTipView view = new ScaleTipView(activity);
        // The content container lays the badge out centred at its wrapped size.
        final ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return view;
    }

    public void setIncrement(int increment) {
        // Uses the default locale's digits. A negative value gives text such as "+-3".
        setText(String.format(Locale.getDefault(), "+%d", increment));
    }
}
