package com.talsatra.remfitactive.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Wheel picker: shows the current item in the middle with its neighbours above and below, and
 * turns by dragging or flinging up and down. When the turn stops, the wheel settles on the
 * nearest item. Every change of the current item is reported to the changing listeners. A cyclic
 * wheel goes round from the last item to the first and back; otherwise it stops at the ends.
 * Items are the views the WheelViewAdapter gives.
 */
public class WheelView extends View {
	/** Items shown at once: the current item and one neighbour on each side. */
	private static final int VISIBLE_ITEMS = 3;

	/** Time in ms to settle on the nearest item. */
	private static final int JUSTIFY_DURATION = 400;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private boolean isCyclic = false;

	/** Height of one item in px, known after the first measure. */
	private int itemHeight = 0;

	/**
	 * How far in px the items are moved from their rest place; positive when moved down, that is
	 * toward the item before the current one. Always less than one item height.
	 */
	private int scrollingOffset = 0;

	/** Holds the item views currently shown; measured and drawn by this view, never attached. */
	private final LinearLayout itemsLayout;
	private final List<Boolean> shownIsEmpty = new ArrayList<Boolean>();
	private final List<View> recycledItems = new LinkedList<View>();
	private final List<View> recycledEmptyItems = new LinkedList<View>();

	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	private int lastScrollY;

	private final Paint centerLinePaint;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch stops a running fling or settle.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				doScroll(Math.round(-distanceY));
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				invalidate();
				return true;
			}
		});
		gestureDetector.setIsLongpressEnabled(false);
		centerLinePaint = new Paint();
		centerLinePaint.setColor(0x80888888);
		centerLinePaint.setStrokeWidth(2);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		itemsLayout.removeAllViews();
		shownIsEmpty.clear();
		recycledItems.clear();
		recycledEmptyItems.clear();
		itemHeight = 0;
		scrollingOffset = 0;
		currentItem = 0;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	private void changeCurrentItem(int index) {
		if (index == currentItem) {
			return;
		}
		int oldValue = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, currentItem);
		}
		invalidate();
	}

	/**
	 * Fills itemsLayout with the views for the current item and (VISIBLE_ITEMS / 2 + 1) items on
	 * each side, one more than shown, so a part-turned wheel has no gap. Places before the first
	 * or after the last item of a non-cyclic wheel get empty items. Old views are handed back to
	 * the adapter for reuse.
	 */
	private void rebuildItems() {
		for (int i = 0; i < itemsLayout.getChildCount(); i++) {
			if (shownIsEmpty.get(i)) {
				recycledEmptyItems.add(itemsLayout.getChildAt(i));
			} else {
				recycledItems.add(itemsLayout.getChildAt(i));
			}
		}
		itemsLayout.removeAllViews();
		shownIsEmpty.clear();

		int count = viewAdapter.getItemsCount();
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			int index = i;
			if (isCyclic && count > 0) {
				index = ((i % count) + count) % count;
			}
			View view = null;
			boolean empty = false;
			if (index >= 0 && index < count) {
				view = viewAdapter.getItem(index, takeRecycled(recycledItems), itemsLayout);
			}
			if (view == null) {
				view = viewAdapter.getEmptyItem(takeRecycled(recycledEmptyItems), itemsLayout);
				empty = true;
			}
			itemsLayout.addView(view);
			shownIsEmpty.add(empty);
		}
	}

	private static View takeRecycled(List<View> recycled) {
		return recycled.isEmpty() ? null : recycled.remove(0);
	}

	private void layoutItems(int width) {
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
		int height = 0;
		for (int i = 0; i < itemsLayout.getChildCount(); i++) {
			height = Math.max(height, itemsLayout.getChildAt(i).getMeasuredHeight());
		}
		itemHeight = height;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int horizontalPadding = getPaddingLeft() + getPaddingRight();

		int width;
		if (viewAdapter != null) {
			rebuildItems();
			itemsLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			width = itemsLayout.getMeasuredWidth() + horizontalPadding;
		} else {
			width = horizontalPadding;
		}
		width = Math.max(width, getSuggestedMinimumWidth());
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			width = Math.min(width, widthSize);
		}

		if (viewAdapter != null) {
			layoutItems(width - horizontalPadding);
		}

		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		height = Math.max(height, getSuggestedMinimumHeight());
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(height, heightSize);
		}

		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		rebuildItems();
		layoutItems(getWidth() - getPaddingLeft() - getPaddingRight());

		// The current item is the middle child of itemsLayout; put its centre on the view's centre.
		int half = VISIBLE_ITEMS / 2 + 1;
		int centerY = getHeight() / 2;
		float top = centerY - (half * itemHeight + itemHeight / 2f) + scrollingOffset;
		canvas.save();
		canvas.translate(getPaddingLeft(), top);
		itemsLayout.draw(canvas);
		canvas.restore();

		// Lines above and below the place of the current item.
		int lineTop = centerY - itemHeight / 2;
		int lineBottom = lineTop + itemHeight;
		canvas.drawLine(getPaddingLeft(), lineTop, getWidth() - getPaddingRight(), lineTop, centerLinePaint);
		canvas.drawLine(getPaddingLeft(), lineBottom, getWidth() - getPaddingRight(), lineBottom, centerLinePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			return super.onTouchEvent(event);
		}
		int action = event.getActionMasked();
		if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) && getParent() != null) {
			// Keep a surrounding scroll view from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		gestureDetector.onTouchEvent(event);
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
			// A drag without fling ends here; a fling settles when it runs out (computeScroll).
			justify();
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			if (scroller.isFinished()) {
				justify();
			} else {
				postInvalidate();
			}
		}
	}

	/**
	 * Moves the items by delta px; each whole item height passed makes the item before
	 * (delta > 0) or after (delta < 0) the current one.
	 */
	private void doScroll(int delta) {
		if (viewAdapter == null || itemHeight == 0) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		if (count == 0) {
			return;
		}
		scrollingOffset += delta;
		int itemsMoved = scrollingOffset / itemHeight;
		int pos = currentItem - itemsMoved;
		if (isCyclic) {
			pos %= count;
			if (pos < 0) {
				pos += count;
			}
		} else if (pos < 0) {
			itemsMoved = currentItem;
			pos = 0;
		} else if (pos >= count) {
			itemsMoved = currentItem - count + 1;
			pos = count - 1;
		}
		int offset = scrollingOffset - itemsMoved * itemHeight;
		if (!isCyclic && ((pos == 0 && offset > 0) || (pos == count - 1 && offset < 0))) {
			// Nothing lies before the first item or after the last one: stop there, and end a
			// fling that ran into the end.
			offset = 0;
			scroller.forceFinished(true);
		}
		scrollingOffset = offset;
		changeCurrentItem(pos);
		invalidate();
	}

	/** Settles on the item nearest the centre. */
	private void justify() {
		if (scrollingOffset == 0 || itemHeight == 0) {
			return;
		}
		int delta;
		if (scrollingOffset > itemHeight / 2) {
			delta = itemHeight - scrollingOffset;
		} else if (scrollingOffset < -itemHeight / 2) {
			delta = -itemHeight - scrollingOffset;
		} else {
			delta = -scrollingOffset;
		}
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, delta, JUSTIFY_DURATION);
		invalidate();
	}
}
