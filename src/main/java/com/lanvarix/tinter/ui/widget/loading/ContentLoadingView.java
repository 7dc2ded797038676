/*
 * Subclass of the androidx ContentLoadingProgressBar that adds no behaviour of its own; both
 * constructors pass the context and the optional XML attributes straight to the parent.
 */
package com.lanvarix.tinter.ui.widget.loading;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;

public class ContentLoadingView extends ContentLoadingProgressBar {

    public ContentLoadingView(@NonNull Context context) {
        super(context);
    }

    public ContentLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
