/*
 * Collects four pixel offsets and builds a RecyclerView decoration that gives every item those
 * offsets. The decoration reads the builder's fields each time items are laid out instead of
 * copying them, so changing the builder after build affects it. create uses the application
 * instance's resources.
 */
package app.widget.decoration;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvarix.tinter.app.App;

public final class SpacingDecorationBuilder {

    public final Resources resources;

    /**
     * Offsets are in pixels and default to 0.
     */
    public int left;
    public int top;
    public int right;
    public int bottom;

    /**
     * Инстанцирует объект {@link SpacingDecorationBuilder}.
     */
    public static SpacingDecorationBuilder create() {
        return new SpacingDecorationBuilder(App.instance);
    }

    /**
     * Инстанцирует объект {@link SpacingDecorationBuilder}.
     *
     * @param context - контекст.
     */
    public SpacingDecorationBuilder(@NonNull Context context) {
        resources = context.getResources();
    }

    /**
     * Задает равный отступ в ресурсных единицах.
     *
     * @param resId - идентификатор ресурса отступа.
     */
    public SpacingDecorationBuilder setPaddingRes(@DimenRes int resId) {
        // The dimension is converted to whole pixels by rounding, and a nonzero value becomes at
        // least 1.
        final int padding = resources.getDimensionPixelSize(resId);
        left = padding;
        setTop(padding);
        right = padding;
        bottom = padding;
        return this;
    }

    /**
     * Задает верхний отступ.
     *
     * @param top - отступ.
     */
    public SpacingDecorationBuilder setTop(int top) {
        this.top = top;
        return this;
    }

    /**
     * Строит {@link RecyclerView.ItemDecoration}.
     */
    public RecyclerView.ItemDecoration build() {
        // The helper parameter is ignored, so null is passed.
        return new SpacingItemDecoration(this, null);
    }

    private final static class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        public final SpacingDecorationBuilder builder;

        public SpacingItemDecoration(SpacingDecorationBuilder builder, SpacingHelper helper) {
            this.builder = builder;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Every item gets the same offsets whatever its position; a padding of 8 px puts 8 on
            // each side, so neighbouring items end up 16 px apart.
            outRect.set(builder.left, builder.top, builder.right, builder.bottom);
        }
    }
}
