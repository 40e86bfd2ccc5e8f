package com.talsatra.remfitactive.DragNDrop;

import android.view.View;

/**
 * A view that can be picked up and dragged by the DragController.
 */
public interface DragSource {

	/**
	 * Whether a drag may start from this view now.
	 */
	boolean allowDrag();

	/**
	 * Hands the source the controller that drags it.
	 */
	void setDragController(DragController dragger);

	/**
	 * Called after a drop on a target: success is true when the target accepted it.
	 */
	void onDropCompleted(View target, boolean success);
}
