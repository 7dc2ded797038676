package app.dialog;

import androidx.annotation.Nullable;

import c.e.a.d.a_2;
import c.e.a.d.b.A;
import c.e.a.h.a.h_2;
import c.e.a.h.e_2;

public class ImageLoadListener implements e_2 {

    /**
     * The dialog is not kept.
     */
    public ImageLoadListener(PromotionDialog dialog) {
    }

    /**
     * Both callbacks only return false and have no side effects.
     */
    @Override
    public boolean a(Object resource, Object model, h_2 target, a_2 dataSource, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean a(@Nullable A error, Object model, h_2 target, boolean isFirstResource) {
        return false;
    }
}
