/*
 * Shows a zoomable paint-by-number picture and paints it region by region as the user taps.
 * setData loads a PaletteLayout whose colour-to-region map holds the regions still to paint and
 * whose items hold the finished ones. The nested ColourAdapter shows a row per remaining colour
 * and routes clicks into selectColour. A tap on a region of the selected colour removes it from
 * the map, starts a PaintAnimation whose end commits it to the items, and advances progress; an
 * emptied colour loses its row and the selection moves on. drawContent renders into an off-screen
 * buffer, then overlays labels and the running fill.
 */
package com.lanvarix.tinter.ui.widget.graphic;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Vibrator;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.math.MathUtils;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemListAdapter;
import app.adapter.ItemViewHolder;
import app.data.BitmapUtils;
import app.data.DeployConfig;
import app.data.Prefs;
import app.export.PaletteLayout;
import app.export.Shape;
import app.dialog.UnlockDialog;
import app.widget.decoration.SpacingDecorationBuilder;
import app.hint.animation.ConsumerAnimatorListener;
import app.common.base.ui.widget.graphic.RemoveItemAnimator;
import app.common.base.ui.widget.graphic.RunnableUpdateListener;
import app.hint.animation.ZoomView;

import com.color365.sketch.R;
import com.google.common.collect.Lists;
import com.lanvarix.tinter.database.entities.Creation;
import com.lanvarix.tinter.graphic.Colour;
import com.lanvarix.tinter.ui.widget.drawing.BoundF;
import com.lanvarix.tinter.ui.widget.progress.ColourView;

import io.reactivex.Observable;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class GraphicView extends ZoomView {
	/**
	 * Lists the remaining colours; stable ids equal to each colour's id let findColourView reach a
	 * row's view holder by id without knowing its position.
	 */
	public static final class ColourAdapter extends ItemListAdapter {
		/**
		 * Also installed as the list's item animator, so its remove duration times
		 * removeWithAnimation.
		 */
		public final RemoveItemAnimator itemAnimator = new RemoveItemAnimator();
		public final GraphicView graphicView;
		
		public final RecyclerView.ItemDecoration itemDecoration;
		
		/**
		 * Builds a decoration that adds the normal_10dp spacing on the left and right of each row.
		 */
		ColourAdapter(GraphicView graphicView) {
			this.graphicView = graphicView;
			
			final SpacingDecorationBuilder builder = SpacingDecorationBuilder.create();
			
			final int spacing = builder.resources.getDimensionPixelSize(R.dimen.normal_10dp);
			builder.left = spacing;
			builder.right = spacing;
			
			itemDecoration = builder.build();
			// Needed by findViewHolderForItemId, which looks rows up by their stable id.
			setHasStableIds(true);
		}
		
		@Nullable
		private ColourView findColourView(@NonNull final Colour item) {
			// Yields null when the adapter was never attached, the list has been collected, or the
			// row is not laid out, such as when it is scrolled off screen; callers then fall back
			// to rebinding or plain removal.
			final RecyclerView recyclerView = this.recyclerView == null ? null : this.recyclerView.get();
			final ItemViewHolder viewHolder = recyclerView == null
					? null : (ItemViewHolder) recyclerView.findViewHolderForItemId(item.id);
			
			return viewHolder != null ? (ColourView) viewHolder.findView(R.id.paint_color) : null;
		}
		
		@Override
		public int getLayoutId(final int itemType) {
			return R.layout.item_paint_color;
		}
		
		@Override
		public long getItemId(final int position) {
			// Out-of-range positions give NO_ID.
			final Colour item = isValidPosition(position) ? (Colour) items.get(position) : null;
			return item != null ? item.id : RecyclerView.NO_ID;
		}
		
		@Override
		public void onAttachedToRecyclerView(@NonNull final RecyclerView recyclerView) {
			this.recyclerView = new WeakReference<>(recyclerView);
			
			// Removing first keeps a re-attach from stacking the same spacing twice.
			recyclerView.removeItemDecoration(itemDecoration);
			recyclerView.addItemDecoration(itemDecoration);
			
			recyclerView.setItemAnimator(itemAnimator);
		}
		
		/**
		 * Removes the colour's row, runs onStartAnimation on the row view's next frame and
		 * onFinishAnimation after half the remove duration, e.g. 150 ms if removal lasts 300 ms.
		 */
		public void removeWithAnimation(@NonNull final Colour colour, final ColourView colourView,
				@NonNull final Runnable onStartAnimation, @NonNull final Runnable onFinishAnimation) {
			
			removeItem(items.indexOf(colour));
			colourView.post(onStartAnimation);
			colourView.postDelayed(onFinishAnimation, itemAnimator.getRemoveDuration() / 2);
		}
		
		@Override
		public void bindItem(@NonNull final ItemViewHolder holder, @NonNull final Object item, final int itemType) {
			final Colour colour = (Colour) item;
			final ColourView colourView = (ColourView) holder.findView(R.id.paint_color);
			
			colourView.setNumber(colour.getNumber());
			colourView.animateProgress(colour.getProgress(), false);
			colourView.setColor(colour.color);
			// Selection and lock state follow the view's current colour, creation and count at
			// bind time, so rebinding a row refreshes them.
			colourView.setSelected(colour.equals(graphicView.colour));
			colourView.setUnlocked(!colour.isLocked(graphicView.creation, graphicView.count));
			// Clicks also update the rows, so the old row is deselected and this one selected.
			colourView.setOnClickListener(view -> graphicView.selectColour(colour, true, false));
		}
	}
	
	/**
	 * Grows a circle radius from 0 to the distance PaletteLayout.distance gives between the tap
	 * point and the region's bounds; each frame runs updateListener and the end hands this
	 * animation to endListener.
	 */
	public static final class PaintAnimation {
		@NonNull
		public final Shape region;
		
		public final float centerX;
		public final float centerY;
		public final float maxRadius;
		
		public final ValueAnimator animator;
		
		PaintAnimation(@NonNull final Shape region, final float centerX, final float centerY,
				@NonNull final Runnable updateListener, @Nullable final Consumer<PaintAnimation> endListener) {
			
			this.centerX = centerX;
			this.centerY = centerY;
			this.region = region;
			maxRadius = PaletteLayout.distance(region.bounds, centerX, centerY);
			
			animator = ValueAnimator.ofFloat(0f, maxRadius);
			animator.addUpdateListener(new RunnableUpdateListener(updateListener));
			// Duration is half the radius in milliseconds, clamped to 100 to 600: a radius of 400
			// gives 200 ms, 50 gives 100 ms and 2000 gives 600 ms.
			animator.setDuration((long) MathUtils.clamp(maxRadius / 2f, 100f, 600f));
			animator.addListener(new ConsumerAnimatorListener(this, endListener));
		}
	}
	
	@Nullable
	private FinishedListener finishedListener;
	
	@Nullable
	private ProgressListener progressListener;
	
	@Nullable
	private UnlockDialog unlockDialog;
	
	@Nullable
	private PaletteLayout graphicData;
	
	@Nullable
	private Creation creation;
	
	/**
	 * Off-screen bitmap at view size that drawContent renders the picture into on each frame.
	 */
	@Nullable
	private Bitmap buffer;
	
	private final RectF tmpRect = new RectF();
	private final Paint fillPaint = new Paint();
	private final Paint highlightPaint = new Paint();
	private final Paint outlinePaint = new Paint();
	private final Paint erasePaint = new Paint();
	
	private final Xfermode srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
	
	/**
	 * Colour count from the layout, passed with creation to Colour.isLocked.
	 */
	private int count;
	
	/**
	 * Selected colour; its regions are highlighted and only its regions react to taps.
	 */
	@Nullable
	private Colour colour;
	
	private final Paint bitmapPaint = new Paint();
	private final Canvas canvas = new Canvas();
	
	private final Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
	/**
	 * System touch slop in screen pixels; onTap divides it by the scale.
	 */
	private final int touchSlop;
	/**
	 * At most one fill animation runs; a new tap ends the previous one first.
	 */
	@Nullable
	private PaintAnimation activeAnimation;
	@NonNull
	private final ColourAdapter colourAdapter = new ColourAdapter(this);
	/**
	 * Set when a layout with no finished regions arrives; the first tap then zooms in instead of
	 * painting.
	 */
	private boolean needsFit;
	/**
	 * True while the server flag is on and the creation is still locked; cleared once the unlock
	 * dialog reports success.
	 */
	private boolean coloringLocked;
	/**
	 * Whether scale is past 1.2; number labels are drawn only then.
	 */
	private boolean zoomedIn;
	
	public GraphicView(final Context context) {
		this(context, null, 0);
	}
	
	public GraphicView(final Context context, @Nullable final AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public GraphicView(final Context context,
			@Nullable final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		
		bitmapPaint.setDither(true);
		bitmapPaint.setFilterBitmap(true);
		bitmapPaint.setAntiAlias(true);
		
		fillPaint.setAntiAlias(true);
		fillPaint.setDither(true);
		fillPaint.setStyle(Paint.Style.FILL);
		
		highlightPaint.setDither(true);
		highlightPaint.setAntiAlias(true);
		highlightPaint.setStyle(Paint.Style.FILL);
		highlightPaint.setColor(Color.GRAY);
		
		erasePaint.setAntiAlias(true);
		erasePaint.setDither(true);
		erasePaint.setStyle(Paint.Style.FILL);
		
		outlinePaint.setAntiAlias(true);
		outlinePaint.setDither(true);
		outlinePaint.setColor(Color.BLACK);
		outlinePaint.setStyle(Paint.Style.FILL);
	}
	
	@NonNull
	public ColourAdapter getColourAdapter() {
		return colourAdapter;
	}
	
	public void setCreation(@Nullable final Creation creation) {
		this.creation = creation;
		// Locking applies only when the server config enables it and the creation exists and is
		// not yet unlocked.
		coloringLocked = DeployConfig.DeployHolder.instance.serverConfig.androidColoringUnlock
				&& creation != null && !creation.isUnlocked();
	}
	
	public void setOnGraphicFinishedListener(@Nullable final FinishedListener finishedListener) {
		this.finishedListener = finishedListener;
	}
	
	public void setData(@Nullable final PaletteLayout data) {
		// Passing the same instance does nothing, so selection and transform survive; null drops
		// only the layout reference and leaves colour, count and rows as they were.
		if (graphicData == data) {
			return;
		}
		
		graphicData = data;
		if (graphicData == null) {
			return;
		}
		
		// Selection restarts at the layout's first colour and the transform is reset, so each new
		// picture starts unzoomed.
		count = graphicData.colourCount;
		colour = graphicData.firstColour();
		needsFit = graphicData.countItems() == 0;
		
		// The rows get their own list, so removing a row leaves graphicData.colours alone and
		// onTap removes the colour from both.
		colourAdapter.replaceItems(Lists.newArrayList(graphicData.colours));
		resetTransform();
	}
	
	public void setOnProgressChangedListener(@Nullable final ProgressListener progressListener) {
		this.progressListener = progressListener;
	}
	
	@Override
	protected boolean hasContent() {
		return graphicData != null;
	}
	
	public void recycleBuffer() {
		// The canvas lets go of the bitmap before it is recycled.
		canvas.setBitmap(null);
		BitmapUtils.recycle(buffer);
	}
	
	public boolean hintNextRegion() {
		// Focuses on the first remaining region of the selected colour, passing 0.5 to focusOn;
		// returns false with no layout or when that colour has nothing left.
		final PaletteLayout graphicData = this.graphicData;
		if (graphicData == null) {
			return false;
		}
		
		final Colour colour = this.colour;
		@Nullable final List<Shape> colourLayer = graphicData.colourMap.get(colour);
		final Shape region = colourLayer == null || colourLayer.isEmpty() ? null : colourLayer.get(0);
		if (region == null) {
			return false;
		}
		
		focusOn(region.bounds, 0.5f);
		return true;
	}
	
	@Override
	public float getSuppMaximumScale() {
		// Zoom range is 1x to 10x.
		return 10f;
	}
	
	@Override
	public float getSuppMinimumScale() {
		return 1f;
	}
	
	@NonNull
	public Observable<Creation> loadCreation() {
		// Without a layout the caller gets an error emission rather than a null.
		if (graphicData == null) {
			return Observable.error(new NullPointerException());
		}
		
		return graphicData.loadCreation();
	}
	
	// region Bounds
	
	@NonNull
	@Override
	protected RectF adjustDrawingBox(@NonNull final RectF drawingBox) {
		// Narrows the box by a twelfth of its width on each side, so 1200 wide becomes 1000; the
		// shared tmpRect is returned and is overwritten by the next call.
		tmpRect.set(drawingBox);
		tmpRect.inset(drawingBox.width() / 12f, 0);
		return tmpRect;
	}
	
	@Override
	protected void getContentBounds(@NonNull final RectF bounds) {
		final PaletteLayout graphicData = this.graphicData;
		if (graphicData != null) {
			// Without a layout the bounds are left as passed in.
			bounds.set(graphicData.bounds);
		}
	}
	
	// endregion
	
	@Override
	protected void onImageMatrixChanged(@NonNull final Matrix matrix) {
	}
	
	@Override
	protected void onInverseMatrixChanged(@NonNull final Matrix matrix) {
	}
	
	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		// Detaching before recycling keeps the canvas from pointing at a recycled bitmap; the new
		// buffer matches the view in pixels.
		canvas.setBitmap(null);
		
		BitmapUtils.recycle(buffer);
		buffer = BitmapUtils.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		
		canvas.setBitmap(buffer);
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	// Finished regions are filled with their own colour, highlighted regions with the gray paint
	private void drawRegions(@NonNull final Canvas canvas,
			@Nullable final Collection<Shape> layer, final boolean highlight) {
		
		// Null or empty layers draw nothing.
		if (layer == null || layer.isEmpty()) {
			return;
		}
		
		for (final Shape region : layer) {
			if (highlight) {
				// Highlighted regions all share the gray paint, whatever their own colour.
				canvas.drawPath(region.toPath(), highlightPaint);
				continue;
			}
			
			// The region's color is used directly as the fill colour.
			fillPaint.setColor(region.color);
			canvas.drawPath(region.toPath(), fillPaint);
		}
	}
	
	/**
	 * updateRows decides whether list rows are updated too; force reselects even the current
	 * colour.
	 */
	public void selectColour(@NonNull final Colour colour, final boolean updateRows, final boolean force) {
		// Reselecting the current colour without force does nothing, not even a redraw.
		if (!colour.equals(this.colour) || force) {
			if (updateRows) {
				// The old row is cleared first, while this.colour still names it.
				final View view = colourAdapter.findColourView(this.colour);
				if (view != null) {
					view.setSelected(false);
				}
			}
			
			this.colour = colour;
			
			if (updateRows) {
				final View view = colourAdapter.findColourView(this.colour);
				if (view != null) {
					view.setSelected(true);
				}
			}
			
			redraw();
		}
	}
	
	@Override
	protected void onScaleChanged(final float focusX, final float scaleFactor) {
		// Redraws only when the scale crosses 1.2 in either direction, which toggles the labels.
		if (zoomedIn != (scaleFactor > 1.2f)) {
			zoomedIn = scaleFactor > 1.2f;
			redraw();
		}
	}
	
	@Override
	protected void drawContent(@NonNull final Canvas viewCanvas,
			@NonNull final BoundF area,
			@NonNull final Matrix canvasMatrix,
			@NonNull final Matrix imageToCanvas,
			@NonNull final Matrix canvasToImage) {
		
		// Nothing is drawn until both a layout and a buffer exist.
		if (graphicData == null || buffer == null) {
			return;
		}
		
		// render the finished regions, the selected colour's regions and the outlines into the buffer,
		// then draw the buffer in the view
		final int saved = canvas.save();
		// The buffer is reused, so it is wiped white each frame; the outline path comes last so it
		// sits over every fill.
		canvas.drawColor(Color.WHITE);
		canvas.setMatrix(canvasToImage);
		drawRegions(canvas, graphicData.items, false);
		drawRegions(canvas, graphicData.getItemsForColour(colour), true);
		canvas.drawPath(graphicData.path.toPath(), outlinePaint);
		canvas.restoreToCount(saved);
		viewCanvas.drawBitmap(buffer, 0, 0, bitmapPaint);
		
		if (zoomedIn) {
			// Labels go straight onto the view canvas, one per region still in the colour map,
			// each showing its colour's id at the centre of the region's labelBounds.
			final int labelsSave = viewCanvas.save();
			viewCanvas.setMatrix(canvasToImage);
			
			for (final Map.Entry<Colour, Shape> entry : graphicData.colourMap.entries()) {
				final Shape shape = entry.getValue();
				// Each shape's TextPaint is built once and cached on the shape.
				if (shape.paint == null) {
					shape.paint = new TextPaint();
					shape.paint.setTextAlign(Paint.Align.CENTER);
					
					// Text height is 80% of labelBounds height, e.g. 20 gives 16; heights below 1
					// use size 1.
					if (shape.labelBounds.height() < 1) {
						shape.paint.setTextSize(1f);
					} else {
						shape.paint.setTextSize(shape.labelBounds.height() * 0.8f);
					}
					
					final Paint.FontMetrics metrics = shape.paint.getFontMetrics();
					// Shifts the baseline so the glyph box is centred vertically: ascent -12 and
					// descent 4 give 16 / 2 - 4 = 4.
					shape.paint.baselineShift = Math.round((metrics.descent - metrics.ascent) / 2 - metrics.descent);
				}
				
				viewCanvas.drawText(String.valueOf(entry.getKey().id), shape.labelBounds.centerX(),
						shape.labelBounds.centerY() + shape.paint.baselineShift, shape.paint);
			}
			
			viewCanvas.restoreToCount(labelsSave);
		}
		
		// Only a running animation is overlaid; once it ends, the region appears through the
		// finished fills in the buffer.
		if (activeAnimation != null && activeAnimation.animator.isRunning()) {
			// Drawn on the view, over the buffer's copy. The separate layer lets SRC_IN paint the
			// circle only where the region path was just drawn, so the fill never spills outside
			// the region.
			final int save = viewCanvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
			viewCanvas.setMatrix(canvasToImage);
			
			viewCanvas.drawPath(activeAnimation.region.toPath(), highlightPaint);
			erasePaint.setColor(activeAnimation.region.color);
			erasePaint.setXfermode(srcInMode);
			viewCanvas.drawCircle(activeAnimation.centerX, activeAnimation.centerY,
					(float) activeAnimation.animator.getAnimatedValue(), erasePaint);
			// Cleared so erasePaint carries no mode into later draws.
			erasePaint.setXfermode(null);
			
			viewCanvas.restoreToCount(save);
		}
	}
	
	/**
	 * Commits the animated region to the finished items; redraw and progress report happen only
	 * when add reports a change.
	 */
	private void onAnimationEnd(@NonNull final PaintAnimation animation) {
		if (graphicData != null && graphicData.items.add(animation.region)) {
			redraw();
			
			if (progressListener != null) {
				// Reports finished regions against the layout's total itemCount.
				progressListener.onProgressChanged(graphicData.countItems(), graphicData.itemCount);
			}
		}
	}
	
	@Override
	protected void onTap(final float touchedX,
			final float touchedY,
			final float touchedXOriginal,
			final float touchedYOriginal) {
		
		if (graphicData == null || colour == null) {
			return;
		}
		
		// First tap on an untransformed picture zooms 2x around the touch and paints nothing;
		// needsFit is cleared either way, so this happens at most once per layout.
		if (needsFit) {
			needsFit = false;
			
			if (getSuppScale() == 1 && getSuppTranslateX() == 0 && getSuppTranslateY() == 0) {
				zoomTo(2f, touchedX, touchedY);
				return;
			}
		}
		
		final float scale = getScale();
		// Converts the slop to the units of the bounds: a 24 px slop at scale 3 widens each side
		// by 8.
		final float slop = touchSlop / scale;
		
		// find a region of the selected colour whose bounds, widened by the touch slop, contain the touch
		@Nullable Shape region = null;
		// Only bounds are tested, not the region's path, and the first hit in iteration order
		// wins.
		for (final Shape candidate : graphicData.colourMap.get(colour)) {
			final RectF bounds = candidate.bounds;
			// Bounds with no width or height, or with NaN edges, are skipped.
			if (bounds == null || !(bounds.left < bounds.right)) {
				continue;
			}
			
			if (bounds.top < bounds.bottom
					&& touchedXOriginal >= bounds.left - slop && touchedXOriginal < bounds.right + slop
					&& touchedYOriginal >= bounds.top - slop && touchedYOriginal < bounds.bottom + slop) {
				region = candidate;
				break;
			}
		}
		
		if (region == null) {
			return;
		}
		
		// A locked colour opens at most one unlock dialog and paints nothing; a successful unlock
		// rebinds the rows and lifts the lock for this view.
		if (coloringLocked && colour.isLocked(creation, count)) {
			if (creation != null
					&& (unlockDialog == null || !unlockDialog.isShowing())) {
				
				unlockDialog = new UnlockDialog(this, creation, true);
				unlockDialog.listener = (view, unlockedCreation) -> {
					colourAdapter.notifyDataSetChanged();
					coloringLocked = false;
				};
				unlockDialog.show();
			}
			
			return;
		}
		
		// Proceeds only if the region was still mapped to the colour, so a region cannot be
		// painted twice.
		if (graphicData.colourMap.remove(colour, region)) {
			final PaintAnimation currentAnimation = activeAnimation;
			if (currentAnimation != null && currentAnimation.animator.isRunning()) {
				// Ending fires the old animation's end listener, committing its region before the
				// new one starts.
				currentAnimation.animator.end();
			}
			
			activeAnimation = new PaintAnimation(region, touchedXOriginal, touchedYOriginal,
					this::redraw, this::onAnimationEnd);
			activeAnimation.animator.start();
			
			boolean colorFinished = false;
			
			// When the colour has no regions left, its key and its entry in the layout's colour
			// list are removed.
			final Collection<Shape> colourLayer = graphicData.colourMap.get(colour);
			if (colourLayer == null || colourLayer.isEmpty()) {
				graphicData.colourMap.removeAll(colour);
				graphicData.colours.remove(colour);
				colorFinished = true;
			}
			
			if (!colorFinished) {
				final ColourAdapter colourAdapter = this.colourAdapter;
				final Colour selectedColour = this.colour;
				
				// Progress is capped at total.
				selectedColour.progress = Math.min(selectedColour.total, selectedColour.progress + 1);
				final ColourView colourView = colourAdapter.findColourView(selectedColour);
				
				if (colourView != null) {
					colourView.animateProgress(selectedColour.getProgress());
				} else {
					// With the row off screen, rebinding it at its index refreshes its progress
					// when it returns.
					final int selectedItemIndex = colourAdapter.items.indexOf(selectedColour);
					colourAdapter.setItem(selectedItemIndex, selectedColour);
				}
			} else {
				// A 50 ms buzz marks a finished colour, if the preference allows and the device
				// can vibrate.
				if (Prefs.PrefsHolder.instance.isPaintingVibrator() && vibrator.hasVibrator()) {
					vibrator.vibrate(50);
				}
				
				// Read after this colour was removed, so it is the next colour to select, or null
				// when the picture is complete.
				final Colour filledColour = graphicData.firstColour();
				
				final ColourAdapter colourAdapter = this.colourAdapter;
				final Colour selectedColour = this.colour;
				
				selectedColour.progress = Math.min(selectedColour.total, selectedColour.progress + 1);
				
				// Runs on the frame after row removal starts; moves the selection without touching
				// rows, since the old row is leaving.
				final Runnable updateColour = () -> {
					if (filledColour != null) {
						selectColour(filledColour, false, false);
					}
				};
				
				// Runs halfway through removal: reselects with rows forced so the new row shows
				// selected; with no colours left it focuses the whole picture and reports
				// completion.
				final Runnable updateColourFinished = () -> {
					if (filledColour != null) {
						selectColour(filledColour, true, true);
					} else {
						focusOn(graphicData.getBounds(), 1f);
						
						if (finishedListener != null) {
							finishedListener.onFinished(this);
						}
					}
					
					redraw();
				};
				
				final ColourView colourView = colourAdapter.findColourView(selectedColour);
				
				if (colourView != null) {
					// Row removal waits until the row's progress animation has played out.
					final long progressDelay = colourView.animateProgress(selectedColour.getProgress());
					colourView.postDelayed(() -> colourAdapter.removeWithAnimation(selectedColour,
							colourView, updateColour, updateColourFinished), progressDelay);
				} else {
					// The row is not laid out (scrolled off screen): it is removed at once and the
					// selection moves on, or the picture completes, without waiting on its animation.
					final int selectedItemIndex = colourAdapter.items.indexOf(selectedColour);
					colourAdapter.removeItem(selectedItemIndex);
					updateColourFinished.run();
				}
			}
			
			// Redraws at once so the tapped region leaves the highlighted set and its fill
			// animation shows.
			redraw();
		}
	}
	
	public interface FinishedListener {
		void onFinished(@NonNull GraphicView graphicView);
	}
	
	public interface ProgressListener {
		/**
		 * seen is the count of finished regions, total the layout's itemCount.
		 */
		void onProgressChanged(int seen, int total);
	}
}
