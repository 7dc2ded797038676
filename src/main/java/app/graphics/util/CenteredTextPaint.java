package app.graphics.util;

import android.graphics.Canvas;
import android.text.TextPaint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A TextPaint, which draws text center-aware
 */
public class CenteredTextPaint extends TextPaint {

    /**
     * Centres the text horizontally on x and vertically on y. A null object draws nothing, and any
     * other object is drawn via toString().
     */
    public void drawCenteredText(@NonNull Canvas canvas, @Nullable Object o, float x, float y) {
        if (o == null) {
            return;
        }

        final String string = o.toString();
        // baselineShift is the TextPaint field set in setTextSize. Adding it to y puts the middle
        // of the glyph box on y.
        canvas.drawText(string, x - measureText(string) * 0.5f, y + baselineShift, this);
    }

    @Override
    public void setTextSize(float textSize) {
        // An unchanged size skips re-reading the font metrics once they have been read.
        if (textSize == getTextSize() && baselineShift != 0) {
            return;
        }

        super.setTextSize(textSize);

        final FontMetrics metrics = getFontMetrics();
        // With ascent -20 and descent 6: 26 * 0.5 - 6 = 7. The baseline sits 7 px below the centre
        // line.
        baselineShift = Math.round((metrics.descent - metrics.ascent) * 0.5f - metrics.descent);
    }
}
