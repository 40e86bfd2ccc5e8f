package com.talsatra.remfitactive.DragNDrop;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Area that deletes the item dropped on it. It must keep the default id View.NO_ID (-1): that id
 * is how DynGridView.onDropCompleted tells a delete from a swap. It shows as selected while an
 * item is dragged over it.
 */
public class DeleteZone extends ImageView implements DropTarget {

	public DeleteZone(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
			Object dragInfo) {
		return true;
	}

	@Override
	public Rect estimateDropLocation(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
			Object dragInfo, Rect recycle) {
		return null;
	}

	@Override
	public void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
			Object dragInfo) {
		setSelected(true);
	}

	@Override
	public void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
			Object dragInfo) {
	}

	@Override
	public void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
			Object dragInfo) {
		setSelected(false);
	}

	@Override
	public void onDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
			Object dragInfo) {
		// The removal itself is done by DynGridView.onDropCompleted.
	}
}
