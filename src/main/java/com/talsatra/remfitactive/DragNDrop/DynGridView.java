package com.talsatra.remfitactive.DragNDrop;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

/**
 * List view whose children take part in drag-and-drop: while a drag runs, key and touch input goes
 * to the DragController, and a drop either swaps two adapter items or, on a target whose id is -1,
 * removes the source item.
 */
public class DynGridView extends ListView implements DragController.DragListener, View.OnLongClickListener,
        View.OnTouchListener, View.OnClickListener {
	DynGridViewAdapter m_gridviewAdapter = null;

	/**
	 * 
	 * Drag controller
	 */
	private DragController mDragController = null;

	/**
	 * 
	 * Listener for positined changed and start/stop dragging
	 */
	private DynGridViewListener mListener = null;

	/**
	 * 
	 * If its set to true, then we can use long click to start a drag.
	 * Otherwise, we should use touch
	 */
	private boolean mLongClickStartsDrag = true;

	/**
	 * 
	 * Delete zone, where we can drop a view to remove it from list
	 */
	private DeleteZone mDeleteView = null;

	/**
	 * 
	 * Dragging state
	 */
	boolean mDragging = false;

	private boolean mSwipeEnabled = false;

	private GestureDetector gestureDetector;

	/**
	 * 
	 * Enable or disable swipe detection
	 * 
	 * @param isSwipeEnabled
	 */
	public void setSwipeEnabled(boolean isSwipeEnabled) {
		mSwipeEnabled = isSwipeEnabled;
	}

	/**
	 * 
	 * Set delete zone view
	 * 
	 * @param view
	 */
	public void setDeleteView(DeleteZone view) {
		mDeleteView = view;
		if (mDeleteView != null) {
			mDeleteView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 
	 * Basic constructor
	 * 
	 * @param context
	 */
	public DynGridView(Context context) {
		super(context);
		gestureDetector = new GestureDetector(context, new SwipeGestureDetector());
	}

	/**
	 * 
	 * Set controller for dragging
	 * 
	 * @param controller
	 */
	public void setDragController(DragController controller) {
		if (controller == null)
			return;

		mDragController = controller;
		// Registers this view for onDragStart and onDragEnd; a null controller is ignored, so an
		// earlier controller stays in place.
		mDragController.setDragListener(this);
	}

	/**
	 * 
	 * Get drag controller
	 * 
	 * @return
	 */
	public DragController getDragController() {
		return mDragController;
	}

	public interface DynGridViewListener {

		public void onItemFavClick(View clickedView, int position, int id);
		public void onItemClick(View clickedView, int positioned, int id);
		public void onSwipeLeft();
		public void onSwipeRight();
		public void onSwipeUp();
		public void onSwipeDown();
		public void onItemsChanged(int sourcePosition, int targetPosition);

		/**
		 * 
		 * Notify about deleting an item
		 * 
		 * @param positioned
		 */
		public void onItemDeleted(int positioned, int id);

		/**
		 * 
		 * Notify about start dragging
		 */
		public void onDragStart();

		/**
		 * 
		 * Notify about stop dragging
		 */
		public void onDragStop();
	}

	/**
	 * 
	 * Here we start with swipe detection
	 * 
	 */
	private class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {
		private static final int SWIPE_MIN_DISTANCE = 120;
		private static final int SWIPE_THRESHOLD_VELOCITY = 200;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				// Positive diff means the finger moved left. The horizontal test runs first, so a
				// diagonal fling that passes both tests counts as left or right, never up or down.
				float diff = e1.getX() - e2.getX();

				// Needs more than 120 units of travel and more than 200 of speed along the same
				// axis; for example, 150 units at speed 180 reports nothing.
				if (diff > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// left swipe
					return onLeftSwipe();
				} else if (-diff > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// right swipe
					return onRightSwipe();
				} else if ((diff = e1.getY() - e2.getY()) > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
					// up swipe
					return onUpSwipe();
				} else if (-diff > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
					// down swipe
					return onDownSwipe();
				}
			} catch (Exception e) {
				Log.e("Err", "Error on gestures" + e.getMessage());
			}
			// No swipe recognised, or the fling threw and was logged; the event is left
			// unconsumed.
			return false;
		}

	}

	private boolean onLeftSwipe() {
		Log.e("bla", "Successfully have the swipe working for left");
		if (mListener != null) {
			mListener.onSwipeLeft();
		}
		return true;
	}

	private boolean onRightSwipe() {
		Log.e("bla", "Successfully have the swipe working for right");
		if (mListener != null) {
			mListener.onSwipeRight();
		}
		return true;
	}

	private boolean onUpSwipe() {
		Log.e("bla", "Successfully have the swipe working for up");
		if (mListener != null) {
			mListener.onSwipeUp();
		}
		return true;
	}

	private boolean onDownSwipe() {
		Log.e("bla", "Successfully have the swipe working for down");
		if (mListener != null) {
			mListener.onSwipeDown();
		}
		return true;
	}

	public void setDynGridViewListener(DynGridViewListener listener) {
		mListener = listener;
	}

	public void toast(String str) {
		Toast.makeText(getContext(), str, Toast.LENGTH_SHORT).show();
	}

	public boolean startDrag(View view) {
		// Cast throws if the view is not a DragSource; the DynGridViewItemView children implement
		// it. Also needs mDragController to be set first.
		DragSource dragSource = (DragSource) view;

		mDragController.startDrag(view, dragSource, dragSource, DragController.DRAG_ACTION_MOVE);
		return true;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent ev) {
		if (mDragController != null && mDragging) {
			// Key events go to the controller first and reach the list only if the controller does
			// not handle them.
			return mDragController.dispatchKeyEvent(ev) || super.dispatchKeyEvent(ev);
		}

		return super.dispatchKeyEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Consume all touch events so they don't get dispatched
		// to the cell contents since we are in a drag state.

		if (mDragController != null && mDragging) {
			return mDragController.onInterceptTouchEvent(ev);
		} else {
			if (mDragController != null) {
				// Outside a drag, the controller still sees every event but its answer is ignored,
				// so scrolling and clicks keep working.
				mDragController.onInterceptTouchEvent(ev);
			}
			if (mSwipeEnabled) {
				// With swipe on, the detector only watches; returning false keeps the list's own
				// scrolling, but the list's own intercept logic is bypassed.
				gestureDetector.onTouchEvent(ev);
				return false;
			} else
				return super.onInterceptTouchEvent(ev);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		if (mDragController != null && mDragging) {
			return mDragController.onTouchEvent(ev);
		}

		return super.onTouchEvent(ev);
	}

	@Override
	public boolean dispatchUnhandledMove(View focused, int direction) {
		// While dragging, unhandled key moves go to the drag controller.
		if (mDragController != null && mDragging) {
			return mDragController.dispatchUnhandledMove(focused, direction);
		}
		return super.dispatchUnhandledMove(focused, direction);
	}

	/**
	 * 
	 * This is event from drag controller.
	 * We shold prepare all items for drop action and register all drop targets
	 */
	@Override
	public void onDragStart(DragSource source, Object info, int dragAction) {
		if (mDragController == null)
			return;

		mDragging = true;
		int cellCount = getChildCount();

		// Only children currently attached become drop targets, so rows scrolled off screen cannot
		// receive the drop. Each child must implement DropTarget or the cast throws.
		for (int i = 0; i < cellCount; i++) {
			DropTarget dropTarget = (DropTarget) getChildAt(i);
			mDragController.addDropTarget(dropTarget);
		}

		if (mDeleteView != null) {
			// The delete zone is shown and accepted as a target only for the length of the drag;
			// onDragEnd hides it again.
			mDeleteView.setVisibility(View.VISIBLE);
			mDragController.addDropTarget(mDeleteView);
		}

		if (mListener != null) {
			mListener.onDragStart();
		}
	}

	/**
	 * 
	 * Drag and drop operation finished. Clean everythings
	 */
	@Override
	public void onDragEnd() {

		if (mDragController == null)
			return;

		mDragging = false;
		// Clears every target added in onDragStart, so the next drag registers the current
		// children again.
		mDragController.removeAllDropTargets();

		if (mDeleteView != null) {
			mDeleteView.setVisibility(View.INVISIBLE);
		}

		if (mListener != null) {
			mListener.onDragStop();
		}
	}

	/**
	 * 
	 * D'n'd operation completed.
	 */
	@Override
	public void onDropCompleted(View source, View target) {
		// An id of -1 marks the delete zone. Items get their id from getItemId in
		// DynGridViewItemView, so an item whose id is -1 would be treated as a delete.
		if (target.getId() != -1) {

			int sourcePoint = getPositionForView(source);
			int targetPoint = getPositionForView(target);

			if (mListener != null) {
				// The listener is told before the adapter swaps, so it sees the order as it was
				// before the drop.
				mListener.onItemsChanged(sourcePoint, targetPoint);
			}

			((DynGridViewAdapter) getAdapter()).swapItems(sourcePoint, targetPoint);
		}
		else{
		//Delete the view
			int sourcePoint = getPositionForView(source);
			if (mListener != null) {
				// As with a swap, the listener runs before the adapter removes the item, so the
				// position is still valid.
				mListener.onItemDeleted(sourcePoint, source.getId());
			}
			((DynGridViewAdapter) getAdapter()).remove(sourcePoint);			
		}
	}

	@Override
	public boolean onLongClick(View view) {

		if (mDragController == null || !mLongClickStartsDrag) {
			return false;
		}

		// A long click from a key or trackball is refused, so a drag only starts from a touch.
		if (!view.isInTouchMode()) {
			Log.e("XX", "isInTouchMode returned false. Try touching the view again.");
			return false;
		}

		return startDrag(view);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		final int action = event.getAction();

		// Touch starts a drag only when long click does not; this flag is never changed in this
		// class, so this path stays off.
		if (mLongClickStartsDrag)
			return false;

		if (mDragController != null && action == MotionEvent.ACTION_DOWN) {
			return startDrag(view);
		}

		return false;
	}

	@Override
	public void onClick(View l) {
		if (mListener != null) {
			// The favourite icon is recognised by the fixed id FAVICONID; any other view counts as
			// a click on the item.
			if (l.getId() == DynGridViewItemView.FAVICONID) {
				mListener.onItemFavClick(l, getPositionForView(l), l.getId());		
			} else
				if (l != null) {
					mListener.onItemClick(l, getPositionForView(l), l.getId());
			}
		}
	}

}
