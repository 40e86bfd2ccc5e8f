package com.talsatra.remfitactive.DragNDrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Runs one drag at a time: startDrag lifts a picture of the source view (DragView) that follows
 * the finger; the registered DropTargets under the finger are told when it enters, moves over and
 * leaves them; on release the target under the finger gets the drop and the DragListener is told.
 * The owning view hands it every touch (to learn where a drag starts) and, while a drag runs,
 * its key and touch events.
 */
public class DragController {

	/** The source view is moved: it is hidden while its picture is dragged. */
	public static final int DRAG_ACTION_MOVE = 0;

	/**
	 * Told when a drag starts, when a drop on a target completes and when the drag ends.
	 */
	public interface DragListener {

		/**
		 * A drag started from source; info is the dragInfo given to startDrag.
		 */
		void onDragStart(DragSource source, Object info, int dragAction);

		/**
		 * The drag is over, whether or not something was dropped.
		 */
		void onDragEnd();

		/**
		 * The dragged view source was dropped on target and the target accepted it; comes
		 * before onDragEnd.
		 */
		void onDropCompleted(View source, View target);
	}

	private final Context mContext;

	private final Rect mRectTemp = new Rect();
	private final int[] mCoordinatesTemp = new int[2];
	private final int[] mLocationTemp = new int[2];

	private boolean mDragging;

	/** Screen point of the last ACTION_DOWN: where a drag starting now was grabbed. */
	private float mMotionDownX;
	private float mMotionDownY;

	/** The grab point inside the dragged view. */
	private int mTouchOffsetX;
	private int mTouchOffsetY;

	private DragSource mDragSource;
	private Object mDragInfo;
	private View mOriginator;
	private DragView mDragView;

	private final ArrayList<DropTarget> mDropTargets = new ArrayList<DropTarget>();
	private DropTarget mLastDropTarget;

	private DragListener mListener;

	public DragController(Context context) {
		mContext = context;
	}

	public void setDragListener(DragListener l) {
		mListener = l;
	}

	public void addDropTarget(DropTarget target) {
		mDropTargets.add(target);
	}

	public void removeAllDropTargets() {
		mDropTargets.clear();
	}

	/**
	 * Starts dragging v. The grab point is the last ACTION_DOWN seen by onInterceptTouchEvent.
	 * Nothing happens when the source refuses the drag or v has no size yet.
	 */
	public void startDrag(View v, DragSource source, Object dragInfo, int dragAction) {
		if (!source.allowDrag()) {
			return;
		}
		Bitmap bitmap = getViewBitmap(v);
		if (bitmap == null) {
			return;
		}

		int[] loc = mLocationTemp;
		v.getLocationOnScreen(loc);
		int registrationX = (int) mMotionDownX - loc[0];
		int registrationY = (int) mMotionDownY - loc[1];
		mTouchOffsetX = registrationX;
		mTouchOffsetY = registrationY;

		mDragging = true;
		mDragSource = source;
		mDragInfo = dragInfo;
		mOriginator = v;
		mLastDropTarget = null;

		if (mListener != null) {
			mListener.onDragStart(source, dragInfo, dragAction);
		}

		mDragView = new DragView(mContext, bitmap, registrationX, registrationY);
		mDragView.show(v.getWindowToken(), (int) mMotionDownX, (int) mMotionDownY);

		if (dragAction == DRAG_ACTION_MOVE) {
			v.setVisibility(View.INVISIBLE);
		}
	}

	private Bitmap getViewBitmap(View v) {
		if (v.getWidth() <= 0 || v.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Keys are swallowed while a drag runs.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		return mDragging;
	}

	/**
	 * No view takes focus moves during a drag.
	 */
	public boolean dispatchUnhandledMove(View focused, int direction) {
		return false;
	}

	/**
	 * Sees every touch of the owning view; returns true while a drag runs, so that the owner
	 * takes the following events from its children.
	 */
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		final float screenX = clampX(ev.getRawX());
		final float screenY = clampY(ev.getRawY());

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mMotionDownX = screenX;
			mMotionDownY = screenY;
			mLastDropTarget = null;
			break;
		case MotionEvent.ACTION_UP:
			// Released right after the long press, before any move.
			if (mDragging) {
				drop(screenX, screenY);
			}
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			endDrag();
			break;
		default:
			break;
		}
		return mDragging;
	}

	/**
	 * Moves the picture and tells the targets under the finger; the release drops.
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mDragging) {
			return false;
		}
		final int action = ev.getAction();
		final int screenX = (int) clampX(ev.getRawX());
		final int screenY = (int) clampY(ev.getRawY());

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mMotionDownX = screenX;
			mMotionDownY = screenY;
			break;
		case MotionEvent.ACTION_MOVE:
			mDragView.move(screenX, screenY);
			final int[] coordinates = mCoordinatesTemp;
			DropTarget dropTarget = findDropTarget(screenX, screenY, coordinates);
			if (dropTarget != null) {
				if (mLastDropTarget == dropTarget) {
					dropTarget.onDragOver(mDragSource, coordinates[0], coordinates[1], mTouchOffsetX, mTouchOffsetY,
							mDragView, mDragInfo);
				} else {
					if (mLastDropTarget != null) {
						mLastDropTarget.onDragExit(mDragSource, coordinates[0], coordinates[1], mTouchOffsetX,
								mTouchOffsetY, mDragView, mDragInfo);
					}
					dropTarget.onDragEnter(mDragSource, coordinates[0], coordinates[1], mTouchOffsetX, mTouchOffsetY,
							mDragView, mDragInfo);
				}
			} else if (mLastDropTarget != null) {
				mLastDropTarget.onDragExit(mDragSource, coordinates[0], coordinates[1], mTouchOffsetX, mTouchOffsetY,
						mDragView, mDragInfo);
			}
			mLastDropTarget = dropTarget;
			break;
		case MotionEvent.ACTION_UP:
			drop(screenX, screenY);
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mLastDropTarget != null) {
				mLastDropTarget.onDragExit(mDragSource, mCoordinatesTemp[0], mCoordinatesTemp[1], mTouchOffsetX,
						mTouchOffsetY, mDragView, mDragInfo);
			}
			endDrag();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Drops on the target under the screen point, if any; the source and the listener are told
	 * the outcome.
	 */
	private boolean drop(float x, float y) {
		final int[] coordinates = mCoordinatesTemp;
		DropTarget dropTarget = findDropTarget((int) x, (int) y, coordinates);
		if (dropTarget == null) {
			return false;
		}

		dropTarget.onDragExit(mDragSource, coordinates[0], coordinates[1], mTouchOffsetX, mTouchOffsetY, mDragView,
				mDragInfo);
		if (dropTarget.acceptDrop(mDragSource, coordinates[0], coordinates[1], mTouchOffsetX, mTouchOffsetY, mDragView,
				mDragInfo)) {
			dropTarget.onDrop(mDragSource, coordinates[0], coordinates[1], mTouchOffsetX, mTouchOffsetY, mDragView,
					mDragInfo);
			mDragSource.onDropCompleted((View) dropTarget, true);
			if (mListener != null) {
				mListener.onDropCompleted(mOriginator, (View) dropTarget);
			}
		} else {
			mDragSource.onDropCompleted((View) dropTarget, false);
		}
		return true;
	}

	/**
	 * The last added shown target whose screen area holds (x, y); dropCoordinates gets the
	 * point in that target's coordinates. Every DropTarget here is a View.
	 */
	private DropTarget findDropTarget(int x, int y, int[] dropCoordinates) {
		final Rect r = mRectTemp;
		final int[] loc = mLocationTemp;
		for (int i = mDropTargets.size() - 1; i >= 0; i--) {
			DropTarget target = mDropTargets.get(i);
			View view = (View) target;
			if (!view.isShown()) {
				continue;
			}
			view.getLocationOnScreen(loc);
			r.set(loc[0], loc[1], loc[0] + view.getWidth(), loc[1] + view.getHeight());
			if (r.contains(x, y)) {
				dropCoordinates[0] = x - loc[0];
				dropCoordinates[1] = y - loc[1];
				return target;
			}
		}
		return null;
	}

	private void endDrag() {
		if (!mDragging) {
			return;
		}
		mDragging = false;
		if (mOriginator != null) {
			mOriginator.setVisibility(View.VISIBLE);
		}
		if (mListener != null) {
			mListener.onDragEnd();
		}
		if (mDragView != null) {
			mDragView.remove();
			mDragView = null;
		}
		mDragSource = null;
		mDragInfo = null;
		mOriginator = null;
		mLastDropTarget = null;
	}

	private float clampX(float x) {
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		return Math.max(0, Math.min(x, metrics.widthPixels - 1));
	}

	private float clampY(float y) {
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		return Math.max(0, Math.min(y, metrics.heightPixels - 1));
	}
}
