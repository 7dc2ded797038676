/*
 * Both constructors pass straight to AppCompatTextView, so the view works from code and from XML
 * layouts; the only added behaviour is the pressed-state alpha.
 */
package c.f.a;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * The clickable text of a rendered promotion (PromotionRenderDialog): a TextView that dims while it is pressed.
 */
public class DimOnPressTextView extends AppCompatTextView {

    public DimOnPressTextView(Context context) {
        super(context);
    }

    public DimOnPressTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Alpha follows every pressed-state change, so it goes back to fully opaque when a press
        // ends or is cancelled.
        setAlpha(pressed ? 0.6f : 1f);
    }
}
