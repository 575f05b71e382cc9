/*
 * Lays adapter items along a sampled path, one item every itemSpacing units of path length,
 * shifted by a scroll offset (offsetY when vertical, offsetX otherwise). Each layout or scroll
 * pass scraps the attached views, asks getPathPoints for the points now on the path, then places
 * and rotates a view at each point and may scale it from scaleTable. It then recycles whatever
 * scrap was not reused. Only the shift methods change the offset: they clamp it, or wrap it in
 * loop mode. When scrolling goes idle with autoSelect on, the item nearest targetProgress is
 * animated there and reported to the OnSettleListener.
 */
package com.jalvidor.base.view.layoutmanager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvidor.base.view.layoutmanager.keyframes.PathSampler;
import com.jalvidor.base.view.layoutmanager.keyframes.PosTan;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class PathLayoutManager extends RecyclerView.LayoutManager implements RecyclerView.SmoothScroller.ScrollVectorProvider {

	public interface OnSettleListener {
		void onSettled(int position);
	}

	private static final int VERTICAL = 1;

	private PathSampler path;

	/**
	 * Flat pairs read by computeScale: a scale at each even index, followed by the path fraction
	 * where it applies. Both scans stop at the first pair out of order, so fractions are expected
	 * to ascend.
	 */
	private float[] scaleTable;

	private int orientation;
	/**
	 * 1 clamps the offset to [-pathLength, loopLength] and 2 loops when items outlast the path.
	 * Any other value clamps it to [0, loopLength - pathLength].
	 */
	private int mode;
	private int alignment;

	/**
	 * Cached from the latest layout or scroll pass: setupRecyclerView uses the recycler and
	 * settleToPosition requires state to be non-null. Both are cleared on detach.
	 */
	private RecyclerView.Recycler recycler;
	private RecyclerView.State state;

	/**
	 * Set when an adapter change arrives during a layout computation, and cleared when the
	 * deferred notifyDataSetChanged is sent.
	 */
	private volatile boolean notifyPending;

	/**
	 * Makes setupRecyclerView run only on the first layout pass that has items.
	 */
	private boolean initialized;

	private boolean fixedRotation;
	private boolean interactive;
	private boolean autoSelect;
	/**
	 * True only while the scroll state is SETTLING. While it is true, the shift methods ignore
	 * deltas unless interactive is set.
	 */
	private boolean dragging;

	/**
	 * Also used as the recycler's view cache size in setupRecyclerView.
	 */
	private int initialPosition;

	private int itemSpacing;

	private long settleDuration;

	private float offsetX;
	private float offsetY;

	/**
	 * Path fraction where the selected item should rest. findClosestIndex measures from it, and
	 * computeOffsetFor subtracts its length along the path.
	 */
	private float targetProgress;

	private ValueAnimator settleAnimator;
	private OnSettleListener settleListener;

	private PathItemAnimator itemAnimator;

	/**
	 * firstIndex is the first raw index considered in the latest point pass; it may be negative in
	 * loop mode.
	 */
	private int firstIndex;
	private int visibleCount;

	@Override
	public RecyclerView.LayoutParams generateDefaultLayoutParams() {
		return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {

		// An empty adapter returns here, before anything calls checkPath, so it needs no path.
		if (state.getItemCount() == 0) {
			removeAndRecycleAllViews(recycler);

			return;
		}

		this.recycler = recycler;
		this.state = state;

		// The recycler must be stored before this call, since setupRecyclerView sets its cache
		// size.
		if (!initialized) {
			setupRecyclerView();
			initialized = true;
		}

		// Every view goes to scrap first; fillLayout re-adds those still on the path, and
		// recycleViews discards the rest.
		detachAndScrapAttachedViews(recycler);

		fillLayout(recycler, state);
	}

	@Override
	public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
		// A wrap_content side (AT_MOST) is forced to the path's exact width or height. This only
		// applies because isAutoMeasureEnabled returns false.
		if (path != null) {
			int widthMode = View.MeasureSpec.getMode(widthSpec);
			int heightMode = View.MeasureSpec.getMode(heightSpec);

			if (widthMode == View.MeasureSpec.AT_MOST) {
				widthSpec = View.MeasureSpec.makeMeasureSpec(path.getWidth(), View.MeasureSpec.EXACTLY);
			}

			if (heightMode == View.MeasureSpec.AT_MOST) {
				heightSpec = View.MeasureSpec.makeMeasureSpec(path.getHeight(), View.MeasureSpec.EXACTLY);
			}
		}

		super.onMeasure(recycler, state, widthSpec, heightSpec);
	}

	private void setupRecyclerView() {
		try {
			// Reads the private mRecyclerView field of LayoutManager by reflection. Any exception
			// is printed and swallowed, so a failed lookup also skips setting the cache size.
			Field recyclerViewField = RecyclerView.LayoutManager.class.getDeclaredField("mRecyclerView");

			recyclerViewField.setAccessible(true);

			RecyclerView view = (RecyclerView)recyclerViewField.get(this);

			if (view != null) {
				view.setOverScrollMode(View.OVER_SCROLL_NEVER);
				view.setHorizontalScrollBarEnabled(false);
				view.setVerticalScrollBarEnabled(false);

				if (view.getItemAnimator() != itemAnimator)
					view.setItemAnimator(itemAnimator);
			}

			recycler.setViewCacheSize(initialPosition);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void fillLayout(RecyclerView.Recycler recycler, RecyclerView.State state) {
		List<PosTan> points = getPathPoints();

		// An empty point list means no item currently falls on the path, so every view is removed.
		if (points.isEmpty() || state.getItemCount() == 0 || path == null) {
			removeAndRecycleAllViews(recycler);
		} else {
			layoutPathItems(recycler, points);
			recycleViews(recycler);
		}
	}

	private void layoutPathItems(RecyclerView.Recycler recycler, List<PosTan> points) {
		for (PosTan pt : points) {
			View child = recycler.getViewForPosition(pt.index);

			addView(child);
			measureChildWithMargins(child, 0, 0);

			int posX;
			int posY;

			// alignment 1: centered on the point, 2: bottom edge centered on the point
			if (alignment == 1) {
				posX = (int)pt.x - getDecoratedMeasuredWidth(child) / 2;
				posY = (int)pt.y - getDecoratedMeasuredHeight(child) / 2;
			} else if (alignment == 2) {
				posX = (int)pt.x - getDecoratedMeasuredWidth(child) / 2;
				posY = (int)pt.y - getDecoratedMeasuredHeight(child);
			} else {
				posX = (int)pt.x;
				posY = (int)pt.y;
			}

			layoutDecorated(child, posX, posY, posX + getDecoratedMeasuredWidth(child), posY + getDecoratedMeasuredHeight(child));

			// The tangent angle from the sampled point turns each item along the path unless
			// fixedRotation is set.
			child.setRotation(fixedRotation ? 0 : pt.getAngle());

			if (scaleTable != null) {
				float scale = computeScale(pt.fraction);

				child.setScaleX(scale);
				child.setScaleY(scale);
			}
		}
	}

	/**
	 * Position of value between start and end as a fraction. For example, start 0.2, end 0.6 and
	 * value 0.3 give 0.25. If start equals end, the result is infinite or NaN.
	 */
	private float interpolateFraction(float start, float end, float value) {
		return (value - start) / (end - start);
	}

	/**
	 * The first scan keeps the last pair whose fraction is at or below position. The second scan
	 * keeps the first pair whose fraction is at or above it. The result interpolates linearly
	 * between those two scales by where position falls between their fractions.
	 */
	@SuppressWarnings("all")
	private float computeScale(float position) {
		boolean hasLowerBound = false;
		boolean hasUpperBound = false;

		float scaleBelow = 1f;
		float scaleAbove = 1f;

		float below = 0f;
		float above = 1f;

		for (int f = 1; f < scaleTable.length; f += 2)
			if (scaleTable[f] <= position) {
				hasLowerBound = true;

				below = scaleTable[f - 1];
				above = scaleTable[f];
			} else {
				break;
			}

		for (int f = scaleTable.length - 1; f >= 1; f -= 2) {
			if (scaleTable[f] >= position) {
				hasUpperBound = true;

				scaleBelow = scaleTable[f - 1];
				scaleAbove = scaleTable[f];
			} else {
				break;
			}
		}

		if (!hasLowerBound)
			below = 1f;

		if (!hasUpperBound)
			scaleBelow = 1f;

		// Example with pairs (0.5 at 0), (1.0 at 0.5), (0.5 at 1): position 0.25 gives 0.5 + 0.5 *
		// (0.25 / 0.5) = 0.75.
		float finalScale  = below + (scaleBelow - below) * interpolateFraction(above, scaleAbove, position);
		// When position equals a pair's fraction, both scans pick that pair and the interpolation
		// is 0/0, so the pair's own scale is used.
		if (!isFinite(finalScale)) {
			finalScale = below;
		}

		return finalScale;
	}

	private boolean isFinite(float value) {
		return !Float.isNaN(value) && !Float.isInfinite(value);
	}

	private List<PosTan> getPathPoints() {
		checkPath();

		List<PosTan> list = new ArrayList<>();
		int itemCount = getItemCount();

		if (isLooping())
			addLoopPoints(list, itemCount);
		else
			addLinearPoints(list, itemCount);

		return list;
	}

	/**
	 * Considers visibleCount + 1 raw indices ending just before computeLoopEnd. Raw indices may be
	 * negative and are wrapped into adapter positions.
	 */
	private void addLoopPoints(List<PosTan> list, int itemCount) {
		int loopEnd = computeLoopEnd();

		firstIndex = loopEnd - visibleCount - 1;

		for (int f = firstIndex; f < loopEnd; f++) {
			// Java's % keeps the sign of f, so a negative remainder is moved into 0..itemCount-1.
			// For example, f = -2 with 5 items gives -2, then 3.
			int index = f % itemCount;

			if (index < 0) {
				if (index == -itemCount)
					index = 0;
				else
					index += itemCount;
			}

			// Adding itemCount shifts the raw index by a whole set of items. With 20 items 100
			// apart, offset 0 and a path of length 1000, f = -10 gives (10 * 100) / 1000 = 1.0,
			// the end of the path.
			float progress = ((f + itemCount) * itemSpacing - getCurrentOffset()) / path.getLength();

			PosTan point = path.getPosTan(progress);

			if (point != null) {
				PosTan p = new PosTan(point, index, progress);

				list.add(p);
			}
		}
	}

	private void addLinearPoints(List<PosTan> list, int itemCount) {
		// Picks the first item whose distance along the path is at or past the offset. If none
		// qualifies, firstIndex keeps its value from the previous call.
		for (int f = 0; f < itemCount; f++) {
			if ((f * itemSpacing - getCurrentOffset()) >= 0) {
				firstIndex = f;

				break;
			}
		}

		int end = firstIndex + visibleCount;

		// The end is capped at the item count, taken from the stored state when there is one.
		if (end > (state == null ? getItemCount() : state.getItemCount()))
			end = (state == null ? getItemCount() : state.getItemCount());

		for (int f = firstIndex; f < end; f++) {
			float progress = (f * itemSpacing - getCurrentOffset()) / path.getLength();
			PosTan point = path.getPosTan(progress);

			if (point != null) {
				PosTan p = new PosTan(point, f, progress);

				list.add(p);
			}
		}
	}

	private int computeLoopEnd() {
		int loopLength = getLoopLength();
		int pathLength = path.getLength();
		int offset = (int)(getCurrentOffset() + pathLength);

		int correction = 0;

		if (offset > loopLength + pathLength)
			correction = offset - (loopLength + pathLength);

		// Example: 20 items 100 apart give loopLength 1901. With a 1000-long path and offset 0,
		// offset here is 1000 and no correction applies, so the result is (-901 % 1901) / 100 =
		// -9; Java keeps the sign and truncates toward zero.
		return ((offset - loopLength) % loopLength + correction) / itemSpacing;
	}

	/**
	 * Scrap still present at this point was not re-added by layoutPathItems, so it is removed and
	 * handed back for reuse.
	 */
	private void recycleViews(RecyclerView.Recycler recycler) {
		List<RecyclerView.ViewHolder> scrap = recycler.getScrapList();

		for (int f = 0; f < scrap.size(); f++) {
			RecyclerView.ViewHolder holder = scrap.get(f);

			removeView(holder.itemView);
			recycler.recycleView(holder.itemView);
		}
	}

	/**
	 * Adds total until rawIndex is non-negative, then takes the remainder. For example, -7 with 5
	 * gives -2, then 3.
	 */
	private int wrapIndex(int rawIndex, int total) {
		int remainder;

		for (remainder = rawIndex; remainder < 0; remainder += total) {

		}

		return remainder % total;
	}

	@Override
	public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
		this.recycler = recycler;
		this.state = state;

		checkPath();

		detachAndScrapAttachedViews(recycler);

		float start = offsetX;

		shiftOffsetX(dx);

		fillLayout(recycler, state);

		// Returning 0 when the offset did not move tells RecyclerView the edge was reached. A
		// clamped partial move still reports the full dx.
		return start == offsetX ? 0 : dx;
	}

	@Override
	public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
		this.recycler = recycler;
		this.state = state;

		checkPath();

		detachAndScrapAttachedViews(recycler);

		float start = offsetY;

		shiftOffsetY(dy);

		fillLayout(recycler, state);

		return start == offsetY ? 0 : dy;
	}

	/**
	 * Linear mode lets the items travel from entirely before the path to entirely past it. Other
	 * non-loop modes keep the offset in [0, loopLength - pathLength]. When the items are no longer
	 * than the path, that range is empty, so a forward move is undone and a backward move pins the
	 * offset at 0.
	 */
	private void shiftOffsetY(float dy) {
		if (!dragging || interactive) {
			offsetY += dy;
			int pathLength = path.getLength();
			int loopLength = getLoopLength();

			if (!canLoopWith(pathLength, loopLength)) {
				if (isLinearMode()) {
					if (offsetY < -pathLength)
					offsetY = -pathLength;
					else if (offsetY > loopLength)
							offsetY = loopLength;
				} else {
				int bounds = loopLength - pathLength;

					if (offsetY < 0) {
					offsetY = 0;
				} else if (offsetY > bounds) {
					if (loopLength > pathLength)
										offsetY = bounds;
									else
										offsetY -= dy;
								}
						}
			} else {
				// Wrapping by a whole loop and then stepping one itemSpacing further keeps the
				// item sequence continuous across the seam that computeLoopEnd and addLoopPoints
				// expect.
				if (offsetY > loopLength) {
					offsetY = offsetY % loopLength;
					offsetY -= itemSpacing;
				} else if (offsetY <= -pathLength) {
					offsetY = offsetY + loopLength;
					offsetY += itemSpacing;
				}
			}
		}
	}

	/**
	 * Same clamping and wrapping as shiftOffsetY, applied to the horizontal offset.
	 */
	private void shiftOffsetX(float dx) {
		if (!dragging || interactive) {
			offsetX += dx;
			int pathLength = path.getLength();
			int loopLength = getLoopLength();

			if (!canLoopWith(pathLength, loopLength)) {
				if (isLinearMode()) {
					if (offsetX < -pathLength)
						offsetX = -pathLength;
					else if (offsetX > loopLength)
						offsetX = loopLength;
				} else {
					int bounds = loopLength - pathLength;

					if (offsetX < 0) {
						offsetX = 0;
					} else if (offsetX > bounds) {
						if (loopLength > pathLength)
							offsetX = bounds;
						else
							offsetX -= dx;
					}

				}
			} else {
				if (offsetX > loopLength) {
					offsetX = offsetX % loopLength;
					offsetX -= itemSpacing;
				} else if (offsetX <= -pathLength) {
					offsetX = offsetX + loopLength;
					offsetX += itemSpacing;
				}
			}
		}
	}

	/**
	 * Loops only in mode 2 and only when the items span more than one itemSpacing beyond the path
	 * length. For example, 20 items 100 apart (1901) on a 1000-long path loop.
	 */
	private boolean isLooping() {
		checkPath();

		int pathLength = path.getLength();
		int loopLength = getLoopLength();

		return isLoopMode() && loopLength - pathLength > itemSpacing;
	}

	private boolean canLoopWith(int pathLength, int loopLength) {
		return isLoopMode() && loopLength - pathLength > itemSpacing;
	}

	private boolean isVertical() {
		return orientation == VERTICAL;
	}

	private boolean isLoopMode() {
		return mode == 2;
	}

	private boolean isLinearMode() {
		return mode == 1;
	}

	/**
	 * Distance from the first item to the last, plus one. For example, 20 items 100 apart give
	 * 1901.
	 */
	private int getLoopLength() {
		return (getItemCount() * itemSpacing - itemSpacing) + 1;
	}

	private float getCurrentOffset() {
		return isVertical() ? offsetY : offsetX;
	}

	@Override
	public void onScrollStateChanged(int state) {
		this.dragging = state == RecyclerView.SCROLL_STATE_SETTLING;

		switch (state) {
			// A new touch drag stops any settle animation so that the two do not both move the
			// offset.
			case RecyclerView.SCROLL_STATE_DRAGGING: {
				cancelSettle();
				break;
			}

			case RecyclerView.SCROLL_STATE_IDLE: {
				// findClosestIndex returns -1 when nothing is on the path, and settleToPosition
				// ignores that value.
				if (autoSelect)
					settleToPosition(findClosestIndex());

				break;
			}
		}
	}

	private void cancelSettle() {
		if (settleAnimator != null && settleAnimator.isRunning())
			settleAnimator.cancel();
	}

	/**
	 * Jumps without animation by moving the offset the distance computeOffsetFor returns.
	 * Positions outside the adapter are ignored.
	 */
	@Override
	public void scrollToPosition(int position) {
		int count = getItemCount();

		if (position > -1 && position < count) {
			checkPath();

			int toScroll = computeOffsetFor(position);

			if (canScrollVertically())
				shiftOffsetY(toScroll);
			else
				shiftOffsetX(toScroll);

			requestLayout();
		}
	}

	/**
	 * For an item on the path, the distance to scroll is its length along the path minus
	 * targetProgress times the path length. For example, fraction 0.7, target 0.5 and length 1000
	 * give 200. Otherwise it counts forward, with wrapping, from the closest item. That loop ends
	 * because position is in range, so the wrapped values reach it.
	 */
	private int computeOffsetFor(int position) {
		float offset;

		PosTan point = findPathPoint(position);

		if (point == null) {
			int count = getItemCount();
			int target = findClosestIndex();

			int jumps = 0;
			int nextTarget;

			do {
				jumps++;
				nextTarget = target + jumps;

			} while (wrapIndex(nextTarget, count) != position);

			// Example with 20 items: the closest item is 18 and the position is 2. Stepping
			// forward takes 4 jumps (nextTarget 22), which is fewer than 16, so looping scrolls
			// forward past the seam instead of back.
			if (isLooping() && jumps < Math.abs(target - position))
				offset = nextTarget * itemSpacing - getCurrentOffset();
			else
				offset = position * itemSpacing - getCurrentOffset();
		} else
			offset = path.getLength() * point.fraction;

		return (int)(offset - (path.getLength() * targetProgress));
	}

	private PosTan findPathPoint(int position) {
		List<PosTan> pathPoints = getPathPoints();

		for (int f = 0; f < pathPoints.size(); f++) {
			PosTan point = pathPoints.get(f);

			if (point.index == position)
				return point;
		}

		return null;
	}

	public void settleToPosition(int position) {
		int count = getItemCount();

		// state is only set by an earlier layout or scroll pass, so settling before the first pass
		// does nothing.
		if (position > -1 && position < count && state != null) {
			checkPath();

			animateToPosition(position);
		}
	}

	private void animateToPosition(final int position) {
		cancelSettle();

		float diff = computeOffsetFor(position);

		settleAnimator = ValueAnimator.ofFloat(0, diff).setDuration(settleDuration);

		settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			// The animator yields cumulative values from 0 to diff. The shift methods add to the
			// offset, so each frame applies only the change since the previous frame.
			private float lastValue;

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (float)animation.getAnimatedValue();
				float step = value - lastValue;

				if (canScrollVertically())
					shiftOffsetY(step);
				else
					shiftOffsetX(step);

				requestLayout();

				lastValue = value;
			}
		});

		settleAnimator.addListener(new AnimatorListenerAdapter() {
			// onAnimationEnd also runs after a cancel. This flag stops a cancelled settle from
			// reporting a position.
			boolean cancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!cancelled && autoSelect) {
					if (settleListener != null)
						settleListener.onSettled(position);
				}
			}
		});

		settleAnimator.start();
	}

	/**
	 * Returns the index of the point whose fraction is nearest targetProgress; ties keep the
	 * earlier point. It returns -1 only when no point is on the path, and the single point when
	 * there is just one.
	 */
	private int findClosestIndex() {
		List<PosTan> points = getPathPoints();

		int closestPointIndex = -1;

		if (points.size() > 1) {
			closestPointIndex = points.get(0).index;

			float closestPointDistance = Math.abs(points.get(0).fraction - targetProgress);

			for (PosTan p : points) {
				float distance = Math.abs(p.fraction - targetProgress);

				if (distance < closestPointDistance) {
					closestPointIndex = p.index;
					closestPointDistance = distance;
				}
			}
		}

		if (closestPointIndex < 0 && !points.isEmpty())
			closestPointIndex = points.get(0).index;

		return closestPointIndex;
	}

	private void checkPath() {
		if (path == null)
			throw new NullPointerException("Path not set!");
	}

	/**
	 * After the path is released and cleared, any later call that reaches checkPath throws.
	 */
	@Override
	public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
		removeAndRecycleAllViews(recycler);

		if (path != null) {
			path.release();
			path = null;
		}

		scaleTable = null;

		itemAnimator = null;

		this.recycler = null;
		this.state = null;

		cancelSettle();
		settleAnimator = null;
	}

	@Override
	public PointF computeScrollVectorForPosition(int targetPosition) {
		return null;
	}

	@Override
	public void onItemsAdded(RecyclerView view, int positionStart, int itemCount) {
		notifyAdapterWhenIdle(view);
	}

	@Override
	public void onItemsRemoved(RecyclerView view, int positionStart, int itemCount) {
		notifyAdapterWhenIdle(view);
	}

	@Override
	public void onItemsUpdated(RecyclerView view, int positionStart, int itemCount) {
		notifyAdapterWhenIdle(view);
	}

	@Override
	public void onItemsUpdated(RecyclerView view, int positionStart, int itemCount, Object payload) {
		notifyAdapterWhenIdle(view);
	}

	@Override
	public void onItemsMoved(RecyclerView view, int from, int to, int itemCount) {
		notifyAdapterWhenIdle(view);
	}

	private void notifyAdapterWhenIdle(final RecyclerView recyclerView) {
		// While the view is computing a layout, this re-checks every 5 ms. Changes that arrive in the
		// meantime end in a single adapter call.
		if (recyclerView.isComputingLayout()) {
			notifyPending = true;

			recyclerView.postDelayed(new Runnable() {
				@Override
				public void run() {
					notifyAdapterWhenIdle(recyclerView);
				}
			}, 5);
		} else {
			if (notifyPending) {
				notifyPending = false;

				recyclerView.getAdapter().notifyDataSetChanged();
			}
		}
	}

	/**
	 * Disabling auto-measure makes RecyclerView call the onMeasure override above, which sizes to
	 * the path.
	 */
	@Override
	public boolean isAutoMeasureEnabled() {
		return false;
	}

	@Override
	public boolean canScrollHorizontally() {
		return !isVertical();
	}

	@Override
	public boolean canScrollVertically() {
		return isVertical();
	}

}
