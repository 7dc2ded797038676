/*
 * Connects PrivetroActivity to its layout. The constructor looks up each view by id, stores it in
 * the activity's fields, and gives the six tool buttons click listeners built from this binding
 * and the activity. The clicked views are also kept in this binding's own fields so that unbind
 * can detach their listeners after nulling the activity's view fields. The source view must
 * contain every id, since a missing or wrongly typed view throws.
 */
package com.lanvarix.tinter.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.UiThread;
import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.ui.handlers.PrivetroBrushClickListener;
import app.ui.handlers.PrivetroUndoClickListener;
import app.ui.handlers.PrivetroRedoClickListener;
import app.ui.handlers.PrivetroEraserClickListener;
import app.ui.handlers.PrivetroAddClickListener;
import app.ui.handlers.PrivetroClearClickListener;

import com.color365.sketch.R;
import com.privetro.drawboard.ui.widget.BrushLayout;
import com.privetro.drawboard.ui.widget.EraserAdjustLayout;
import com.privetro.drawboard.ui.widget.drawingboard.PaintView;
import com.lanvarix.tinter.ui.widget.appbar.AppBar;

public final class PrivetroActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It becomes null once unbind has run, which is how a second unbind is
   * detected.
   */
  public PrivetroActivity target;

  /**
   * Kept only so unbind can remove the click listener; the other view fields serve the same
   * purpose.
   */
  public View viewToolBrush;

  public View viewToolUndo;

  public View viewToolRedo;

  public View viewToolEraser;

  public View viewToolAdd;

  public View viewToolClear;

  @UiThread
  public PrivetroActivity_ViewBinding(final PrivetroActivity target, View source) {
    this.target = target;

    View view;
    target.mAppBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'mAppBar'", AppBar.class);
    target.mLoading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoading'", ContentLoadingProgressBar.class);
    target.mPaintView = Utils.findRequiredViewAsType(source, R.id.drawing_view, "field 'mPaintView'", PaintView.class);
    ViewGroup toolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolBar'", ViewGroup.class);
    target.mBrushLayout = Utils.findRequiredViewAsType(source, R.id.brush_layout, "field 'mBrushLayout'", BrushLayout.class);
    target.mEraserLayout = Utils.findRequiredViewAsType(source, R.id.eraser_layout, "field 'mEraserLayout'", EraserAdjustLayout.class);
    // Each of the four tool buttons is stored on the activity as an ImageButton and wired to a
    // click listener; castView fails if the view has another type.
    view = Utils.findRequiredView(source, R.id.tool_brush, "field 'mToolBrush' and method 'onClick'");
    target.mToolBrush = Utils.castView(view, R.id.tool_brush, "field 'mToolBrush'", ImageButton.class);
    viewToolBrush = view;
    view.setOnClickListener(new PrivetroBrushClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.tool_undo, "field 'mToolUndo' and method 'onClick'");
    target.mToolUndo = Utils.castView(view, R.id.tool_undo, "field 'mToolUndo'", ImageButton.class);
    viewToolUndo = view;
    view.setOnClickListener(new PrivetroUndoClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.tool_redo, "field 'mToolRedo' and method 'onClick'");
    target.mToolRedo = Utils.castView(view, R.id.tool_redo, "field 'mToolRedo'", ImageButton.class);
    viewToolRedo = view;
    view.setOnClickListener(new PrivetroRedoClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.tool_eraser, "field 'mToolEraser' and method 'onClick'");
    target.mToolEraser = Utils.castView(view, R.id.tool_eraser, "field 'mToolEraser'", ImageButton.class);
    viewToolEraser = view;
    view.setOnClickListener(new PrivetroEraserClickListener(this, target));
    // Add and clear get no activity field, only a click listener.
    viewToolAdd = Utils.findRequiredView(source, R.id.tool_add, "method 'onClick'");
    viewToolAdd.setOnClickListener(new PrivetroAddClickListener(this, target));
    viewToolClear = Utils.findRequiredView(source, R.id.tool_clear, "method 'onClick'");
    viewToolClear.setOnClickListener(new PrivetroClearClickListener(this, target));
  }

  @Override
  public void unbind() {
    PrivetroActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAppBar = null;
    target.mLoading = null;
    target.mPaintView = null;
    target.mBrushLayout = null;
    target.mEraserLayout = null;
    target.mToolBrush = null;
    target.mToolUndo = null;
    target.mToolRedo = null;
    target.mToolEraser = null;

    // Listeners are removed so the views no longer point at the listener objects built with this
    // binding and the activity.
    viewToolBrush.setOnClickListener(null);
    viewToolBrush = null;
    viewToolUndo.setOnClickListener(null);
    viewToolUndo = null;
    viewToolRedo.setOnClickListener(null);
    viewToolRedo = null;
    viewToolEraser.setOnClickListener(null);
    viewToolEraser = null;
    viewToolAdd.setOnClickListener(null);
    viewToolAdd = null;
    viewToolClear.setOnClickListener(null);
    viewToolClear = null;
  }
}
