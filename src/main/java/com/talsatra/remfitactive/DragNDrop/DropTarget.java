package com.talsatra.remfitactive.DragNDrop;

import android.graphics.Rect;

/**
 * A view that a dragged DragSource can be dropped on. In every method x and y are the touch
 * point in the target's own coordinates, xOffset and yOffset the touch point inside the dragged
 * view, and dragInfo the object handed to DragController.startDrag.
 */
public interface DropTarget {

	/**
	 * The drag was released over this target and acceptDrop said yes.
	 */
	void onDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo);

	/**
	 * The dragged view came over this target.
	 */
	void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo);

	/**
	 * The dragged view moved while over this target.
	 */
	void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo);

	/**
	 * The dragged view left this target, or was released over it.
	 */
	void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo);

	/**
	 * Whether a drop at this point is taken.
	 */
	boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo);

	/**
	 * Where the dropped item would land, in the target's coordinates; null when it cannot tell.
	 */
	Rect estimateDropLocation(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
			Object dragInfo, Rect recycle);
}
