/*
 * Connects PaintActivity to its layout: each required view is found by id, cast and written into
 * the activity's fields, and two click targets get listeners built from this binding and the
 * activity. unbind() reverses all of it once, clearing the fields and detaching both listeners.
 * Construction must follow setContentView, because every lookup is required and fails when its id
 * is absent.
 */
package com.lanvarix.tinter.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.ui.handlers.PaintGraphicHintClickListener;
import app.ui.handlers.PaintGraphicHintGuideClickListener;

import com.color365.sketch.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.lanvarix.tinter.ui.widget.appbar.AppBar;
import com.lanvarix.tinter.ui.widget.graphic.GraphicHintView;
import com.lanvarix.tinter.ui.widget.graphic.GraphicView;
import com.lanvarix.tinter.ui.widget.graphic.HintGuideView;
import com.lanvarix.tinter.ui.widget.propstore.FloatStoreLayout;

public final class PaintActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, so this field being null is what marks the binding as released.
     */
    public PaintActivity target;

    /**
     * Kept only so unbind can detach their click listeners.
     */
    public View graphicHintView, hintGuideParentView;

    /**
     * The description strings appear in the exception thrown when a view is missing or has the
     * wrong type.
     */
    @UiThread
    public PaintActivity_ViewBinding(PaintActivity target, View source) {
        this.target = target;

        target.mAppBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'mAppBar'",
                AppBar.class);
        target.mGraphicRender = Utils.findRequiredViewAsType(source, R.id.graphic_render,
                "field 'mGraphicRender'", GraphicView.class);
        target.mSharedElement = Utils.findRequiredViewAsType(source, R.id.shared_element,
                "field 'mSharedElement'", ImageView.class);
        target.mPaintColor = Utils.findRequiredViewAsType(source, R.id.paint_color,
                "field 'mPaintColor'", RecyclerView.class);

        // graphic_hint is both a field and a click target, so it is looked up once, cast
        // separately, and kept for unbind.
        View view = Utils.findRequiredView(source, R.id.graphic_hint,
                "field 'mGraphicHint' and method 'onGraphicHintClick'");
        target.mGraphicHint = Utils.castView(view, R.id.graphic_hint, "field 'mGraphicHint'",
                GraphicHintView.class);
        graphicHintView = view;
        // The click is delegated to a listener object that is handed this binding and the target
        // activity.
        view.setOnClickListener(new PaintGraphicHintClickListener(this, target));

        target.mHintTip = Utils.findRequiredViewAsType(source, R.id.hint_tip, "field 'mHintTip'",
                ShimmerFrameLayout.class);
        target.mHintGuide = Utils.findRequiredViewAsType(source, R.id.hint_guide,
                "field 'mHintGuide'", HintGuideView.class);

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'",
                ViewGroup.class);
        target.mFloatStore = Utils.findRequiredViewAsType(source, R.id.store, "field 'mFloatStore'",
                FloatStoreLayout.class);

        // hint_guide_parent has no field, only a click handler.
        View hintGuide = Utils.findRequiredView(source, R.id.hint_guide_parent,
                "method 'onGraphicHintGuideClick'");
        hintGuideParentView = hintGuide;
        hintGuide.setOnClickListener(new PaintGraphicHintGuideClickListener(this, target));
    }

    @Override public void unbind() {
        PaintActivity target = this.target;
        // A second unbind call throws here instead of running into the listener views it has
        // already nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are reset so the binding counts as released from this point.
        this.target = null;

        target.mAppBar = null;
        target.mGraphicRender = null;
        target.mSharedElement = null;
        target.mPaintColor = null;
        target.mGraphicHint = null;
        target.mHintTip = null;
        target.mHintGuide = null;
        target.mToolbar = null;
        target.mFloatStore = null;

        // Detaching the listeners removes their references to the binding and the activity from
        // views that may outlive it.
        graphicHintView.setOnClickListener(null);
        graphicHintView = null;

        hintGuideParentView.setOnClickListener(null);
        hintGuideParentView = null;
    }
}
