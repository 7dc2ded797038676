/*
 * Hosts a drawing canvas, a PaintView, with panels for brush choice, colour and size, an eraser
 * toggle, undo, redo and clear. The activity starts blank or from a Creation passed in the launch
 * intent. That creation's preview image is decoded off the main thread and placed on the canvas.
 * The brush field keeps the current non-eraser brush, so leaving eraser mode can restore it
 * through applyBrush. Saving writes the canvas bitmap to a file and to the creation cache on an io
 * thread. Then performAction decides what follows: leaving, publishing or starting a new sheet.
 */
package com.lanvarix.tinter.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.BindView;
import butterknife.OnClick;

import app.launch.AppBootstrap;
import app.data.BitmapUtils;
import app.data.CreationCache;
import app.ui.handlers.BaseActivity;

import com.color365.sketch.R;
import com.privetro.drawboard.board.brush.model.Brush;
import com.privetro.drawboard.board.brush.model.BrushManager;
import com.privetro.drawboard.ui.widget.BrushLayout;
import com.privetro.drawboard.ui.widget.EraserAdjustLayout;
import com.privetro.drawboard.ui.widget.PickerColorView;
import com.privetro.drawboard.ui.widget.drawingboard.PaintView;
import com.lanvarix.tinter.database.entities.Creation;
import com.lanvarix.tinter.ui.widget.appbar.AppBar;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.UUID;

/**
 * The activity listens to its own brush panel and colour picker, both size seek bars, and the
 * canvas's undo/redo status.
 */
public final class PrivetroActivity extends BaseActivity
    implements BrushLayout.BrushSelectedListener, PickerColorView.OnPickerColorListener,
    SeekBar.OnSeekBarChangeListener, PaintView.OnDrawingStatusListener {

  @BindView(R.id.app_bar) public AppBar mAppBar;

  @BindView(R.id.loading) public ContentLoadingProgressBar mLoading;
  @BindView(R.id.drawing_view) public PaintView mPaintView;

  @BindView(R.id.brush_layout) public BrushLayout mBrushLayout;
  @BindView(R.id.eraser_layout) public EraserAdjustLayout mEraserLayout;

  @BindView(R.id.tool_brush) public ImageButton mToolBrush;
  @BindView(R.id.tool_undo) public ImageButton mToolUndo;
  @BindView(R.id.tool_redo) public ImageButton mToolRedo;
  @BindView(R.id.tool_eraser) public ImageButton mToolEraser;

  /**
   * The creation being edited. It stays null until a new drawing is first saved, and action 2
   * resets it to null so the next save makes a new id.
   */
  public Creation creation;
  /**
   * Holds the last brush applied outside eraser mode; applyBrush never stores the eraser here.
   */
  public Brush brush = null;
  /**
   * True while the eraser is active. The eraser tool flips it and the brush tool clears it.
   */
  public boolean eraserMode = false;

  @OnClick({
      R.id.tool_brush, R.id.tool_undo, R.id.tool_redo, R.id.tool_eraser, R.id.tool_add,
      R.id.tool_clear
  }) public void onClick(@NonNull View v) {
    // Brush and eraser tools exclude each other: each one deselects the other's button and hides
    // the other's panel.
    switch (v.getId()) {
      case R.id.tool_brush:
        // Tapping the brush tool always leaves eraser mode, even when the tap only closes the
        // brush panel.
        eraserMode = false;

        if (mBrushLayout.getVisibility() == View.VISIBLE) {
          mBrushLayout.setVisibility(View.GONE);
          mToolBrush.setSelected(false);
        } else {
          mBrushLayout.setVisibility(View.VISIBLE);
          mToolBrush.setSelected(true);
        }
        // Reapplies the stored brush so the canvas leaves the eraser. If brush is still null,
        // applyBrush falls back to the first default brush.
        applyBrush(brush, false);

        if (mToolEraser.isSelected()) {
          mToolEraser.setSelected(false);
        }

        if (mEraserLayout.getVisibility() == View.VISIBLE) {
          mEraserLayout.setVisibility(View.GONE);
        }
        break;
      case R.id.tool_undo:
        mPaintView.undo();
        break;
      case R.id.tool_redo:
        mPaintView.redo();
        break;
      case R.id.tool_add:
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.sketch_publish_tip);
        // Giving up or saving with action 2 both clear the canvas and drop the creation, so the
        // next drawing gets a new id.
        builder.setNegativeButton(R.string.give_up, (dialog, which) -> performAction(2));
        builder.setPositiveButton(R.string.save, (dialog, which) -> saveDrawing(2));
        builder.show();
        break;
      case R.id.tool_clear:
        // A drawing status of 0 is treated as an empty canvas, so no confirmation dialog is shown.
        if (mPaintView.getDrawingStatus() == 0) return;

        AlertDialog.Builder clearBuilder = new AlertDialog.Builder(getContext());
        clearBuilder.setMessage(R.string.sketch_clear_tip);
        clearBuilder.setNegativeButton(R.string.cancel, null);
        clearBuilder.setPositiveButton(R.string.ok, (dialog, which) -> mPaintView.clear());
        clearBuilder.show();
        break;
      case R.id.tool_eraser: {
        eraserMode = !eraserMode;
        mToolEraser.setSelected(eraserMode);

        if (mToolBrush.isSelected()) {
          mToolBrush.setSelected(false);
        }

        if (eraserMode) {
          // The eraser is applied with eraser=true so the brush field keeps the last real brush
          // for when the eraser is turned off.
          applyBrush(BrushManager.getEraser(getApplicationContext()), true);
          mEraserLayout.setVisibility(View.VISIBLE);
        } else {
          applyBrush(brush, false);
          mEraserLayout.setVisibility(View.GONE);
        }

        if (mBrushLayout.getVisibility() == View.VISIBLE) {
          mBrushLayout.setVisibility(View.GONE);
        }
        break;
      }
      default:
        break;
    }
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_privetro);
    // This is null when the activity was opened by the one-argument launch, which gives a blank
    // canvas.
    creation = getIntent().getParcelableExtra(EXTRA_DATA);

    mAppBar.setLeftClickListener((v) -> onBackPressed())
        .setBarColor(Color.TRANSPARENT)
        .setRightMenuRes(R.mipmap.ic_sketch_save, (v) -> saveDrawing(1));

    mPaintView.setDrawingCacheEnabled(true);
    mPaintView.setOnDrawingStatusListener(this);

    Context context = getApplicationContext();
    // Brushes are loaded once into a static list, and brushes.get(0) is the default.
    if (BrushManager.brushes == null) {
      BrushManager.init(context);
    }
    // Every session starts with the first brush, which sets the brush field, the paint colour, the
    // panel colour and the size ratio.
    applyBrush(BrushManager.brushes.get(0), false);

    mBrushLayout.setOnBrushSelectedListener(this);
    mBrushLayout.setOnColorPickListener(this);
    mBrushLayout.setSeekBarChangedListener(this);
    mEraserLayout.setSeekBarChangedListener(this);

    if (creation != null) {
      Uri uri = creation.preview;
      // The preview file is decoded on an io thread and handed to the canvas on the main thread,
      // and the loading spinner shows for the whole load. Errors are only printed; this includes a
      // null decode result, which RxJava rejects in map.
      Observable.just(uri)
          .subscribeOn(Schedulers.io())
          .map(it -> BitmapFactory.decodeFile(uri.getPath()))
          .observeOn(AndroidSchedulers.mainThread())
          .compose(bindLifecycle())
          .doOnSubscribe(disposable -> mLoading.show())
          .doFinally(mLoading::hide)
          .subscribe(bitmap -> mPaintView.setBitmap(bitmap), Throwable::printStackTrace);
    }
  }

  // Saves the drawing as a creation, then runs the given action (0 back, 1 publish, 2 new sheet).
  @SuppressLint("CheckResult") public final void saveDrawing(final int action) {
    // If the bindings are already cleared, nothing is saved.
    if (mPaintView == null) return;
    // With nothing drawn, publish (1) is dropped, while back (0) and new sheet (2) run at once
    // without writing a file.
    if (mPaintView.getDrawingStatus() == 0) {
      if (action == 1) return;

      performAction(action);
      return;
    }

    // A new drawing gets a creation of type 2 and an id from a random UUID's hash written in base
    // 16. For example, hash 305419896 gives "12345678" and hash -255 gives "-ff".
    if (creation == null) {
      Creation newCreation = new Creation();
      newCreation.type = 2;
      newCreation.id = Integer.toString(UUID.randomUUID().hashCode(), 16);
      creation = newCreation;
    }

    // The bitmap is taken on the calling thread. The JPEG write at quality 100 and the cache
    // update run on an io thread, and the follow-up action runs on the main thread only after both
    // succeed. Any failure goes to BitmapUtils.showError and skips the action.
    Observable.just(mPaintView.getBitmap())
        .subscribeOn(Schedulers.io())
        .map(bitmap -> {
          File f = AppBootstrap.createCreationFile(creation);
          BitmapUtils.saveBitmap(bitmap, f, Bitmap.CompressFormat.JPEG, 100, true);
          return f;
        })
        .map(f -> CreationCache.CreationCacheHolder.instance.saveWithFile(creation, f))
        .observeOn(AndroidSchedulers.mainThread())
        .compose(bindLifecycle())
        .doOnSubscribe(disposable -> mLoading.show())
        .doFinally(mLoading::hide)
        .subscribe(creation -> performAction(action),
            e -> BitmapUtils.showError(getContext(), e));
  }

  /**
   * Action 0 calls the superclass back handler directly, so the unsaved-drawing dialog in
   * onBackPressed does not show again. Action 1 opens the publish screen with the saved creation
   * and closes this one, and action 2 clears the canvas and forgets the creation. Other values do
   * nothing.
   */
  public final void performAction(int action) {
    switch (action) {
      case 0:
        super.onBackPressed();
        break;
      case 1:
        PublishActivity.start(getContext(), creation, mPaintView);
        finish();
        break;
      case 2:
        creation = null;
        mPaintView.clear();
        break;
    }
  }

  /**
   * If something is drawn, the user is asked first. Give up leaves without saving, and save goes
   * through saveDrawing(0), which leaves only after the save succeeds.
   */
  @Override public void onBackPressed() {
    if (mPaintView != null && mPaintView.getDrawingStatus() != 0) {
      AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
      builder.setMessage(R.string.sketch_publish_tip);
      builder.setNegativeButton(R.string.give_up,
          (dialog, which) -> super.onBackPressed());
      builder.setPositiveButton(R.string.save,
          (dialog, which) -> saveDrawing(0));
      builder.show();
    } else {
      super.onBackPressed();
    }
  }

  /**
   * The brush and eraser panels' seek bars both call this, so it resizes whichever tool is active.
   * Progress is read as a percentage; for example, 50 gives a scaled size of 0.5.
   */
  @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    mPaintView.setDrawingScaledSize(progress / 100f);
  }

  @Override public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override public void onStopTrackingTouch(SeekBar seekBar) {
  }

  /**
   * Undo is dimmed to half alpha and disabled whenever the canvas reports nothing to undo;
   * onRedoStateChanged does the same for redo.
   */
  @Override public void onUndoStateChanged(boolean canUndo) {
    if (canUndo) {
      mToolUndo.setAlpha(1f);
      mToolUndo.setEnabled(true);
    } else {
      mToolUndo.setAlpha(.5f);
      mToolUndo.setEnabled(false);
    }
  }

  @Override public void onRedoStateChanged(boolean canRedo) {
    if (canRedo) {
      mToolRedo.setAlpha(1f);
      mToolRedo.setEnabled(true);
    } else {
      mToolRedo.setAlpha(.5f);
      mToolRedo.setEnabled(false);
    }
  }

  /**
   * Intent key for the parcelable Creation that onCreate reads back.
   */
  private static final String EXTRA_DATA = "extra.creation";

  /**
   * Opens a blank canvas.
   */
  public static void launch(@NonNull Context context,
      @Nullable View revealer) {
    launch(context, null, revealer);
  }

  public static void launch(@NonNull Context context,
      @Nullable Creation creation, @Nullable View revealer) {
    // A null creation is still put in the extra, so onCreate reads it back as null.
    Intent intent = new Intent(context, PrivetroActivity.class);
    intent.putExtra(EXTRA_DATA, creation);

    if (revealer != null) {
      // The clip reveal starts at half the revealer's width and height with the revealer's full
      // size. For example, a 200x100 view gives start point (100, 50) and size 200x100.
      ActivityOptionsCompat options = ActivityOptionsCompat.makeClipRevealAnimation(
          revealer,
          revealer.getWidth() / 2,
          revealer.getHeight() / 2,
          revealer.getWidth(),
          revealer.getHeight());
      context.startActivity(intent, options.toBundle());
    } else {
      context.startActivity(intent);
    }
  }

  // Falls back to the eraser or the first default brush when none is given.
  public final void applyBrush(Brush b, boolean eraser) {
    if (b == null) {
      if (eraser) {
        b = BrushManager.getEraser(getApplicationContext());
      } else {
        Context context = getApplicationContext();
        if (BrushManager.brushes == null) {
          BrushManager.init(context);
        }
        b = BrushManager.brushes.get(0);
      }
    }
    // The canvas brush, paint colour and panel swatch all come from b, so any colour picked
    // earlier is replaced by b.color. The size then comes from b's ratio.
    mPaintView.setBrush(b);
    mPaintView.setDrawingColor(b.color);
    mBrushLayout.setColor(b.color);

    mPaintView.setDrawingScaledSize(b.getSizeRatio());
    // Only non-eraser brushes are remembered, which lets the eraser be turned off by re-applying
    // brush.
    if (!eraser) brush = b;
  }

  @Override public void onBrushSelected(Brush b) {
    applyBrush(b, false);
  }

  /**
   * Only the canvas colour changes. Nothing here writes the colour into the brush field, and a
   * later applyBrush resets the canvas to b.color.
   */
  @Override public void onColorPicked(int rgb) {
    mPaintView.setDrawingColor(rgb);
  }
}
