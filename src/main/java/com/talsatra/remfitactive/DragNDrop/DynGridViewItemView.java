/*
 * Builds one list row as a RelativeLayout: a card icon picked from the item's serial number, an
 * optional favorite icon on the right, a label inside a nested container, and a glass-colored
 * separator along the bottom. Sizes, paddings and text size switch on a screen height below 790
 * pixels. The view acts as both a drag source and a drop target: whether it may be dragged comes
 * from its item data, it accepts every drop, and its drag callbacks do nothing.
 */
package com.talsatra.remfitactive.DragNDrop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsatra.remfitactive.R;
import com.talsatra.remfitactive.tools.Tools;

/**
 * Basic view item for dynamic list
 * 
 */
class DynGridViewItemView extends RelativeLayout implements DragSource, DropTarget {
	/**
	 * DynGridView.onClick compares a clicked view's id with this value to choose onItemFavClick
	 * over onItemClick.
	 */
	public static final int FAVICONID = -5;

	/**
	 * 
	 * Item
	 */
	DynGridViewItemData mitem;

	// Make this publicly available
	public ImageView getFavoriteView() {
		return ivFavorite;
	}

	ImageView ivFavorite;

	public DynGridViewItemView(Context context, DynGridViewItemData item) {
		super(context);
		mitem = item;
		// DynGridView reports this id to its listener and treats a drop target whose id is -1 as
		// the delete zone, so an item id of -1 would make a drop onto this row delete the dragged
		// item instead of swapping.
		setId(item.getItemId());
		LayoutParams containerParams;
		RelativeLayout imageLayout = new RelativeLayout(context);
		containerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		containerParams.addRule(RelativeLayout.ALIGN_LEFT);
		addView(imageLayout, containerParams);

		// When the item hides its favorite state, ivFavorite is never created and getFavoriteView
		// returns null.
		if (item.getFavoriteStateShow()) {
		if (item.getFavoriteState()) {
			ivFavorite = new ImageView(context);
			ivFavorite.setImageResource(mitem.getFavoriteOnRes());
			ivFavorite.setPadding(0, 10, 0, 10);
			containerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			containerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			addView(ivFavorite, containerParams);
		} else {
			ivFavorite = new ImageView(context);
			ivFavorite.setImageResource(mitem.getFavoriteOffRes());
			ivFavorite.setPadding(0, 10, 0, 10);
			containerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			containerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			addView(ivFavorite, containerParams);
		  }

		}

		ImageView ivItem = new ImageView(context);
		ivItem.setPadding(0, 10, 0, 10);

		// getSrNo must parse as an integer or the constructor throws NumberFormatException; for
		// example "4" selects the steps icon, while anything outside 1 to 8 gives 0.
		final int cardImage = imageForCards(Integer.parseInt(mitem.getSrNo()));
		ivItem.setImageResource(cardImage);
		containerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.FILL_PARENT);
		containerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		addView(ivItem, containerParams);
		
		View itemSeparator = new View(context);
		// Smaller separator on low resolution screens
		if(Tools.getHeightPixels(context) < 790){
				itemSeparator.setPadding(300, 20, 0, 20);	
		}
		else{
			itemSeparator.setPadding(300, 20, 0, 10);
		}
		itemSeparator.setBackgroundColor(getResources().getColor(R.color.glass_effect));
		itemSeparator.setLeft(5);
		LayoutParams layoutParams;
		if(Tools.getHeightPixels(context) < 790)
			layoutParams = new RelativeLayout.LayoutParams(280, 5);
		else{
			layoutParams = new RelativeLayout.LayoutParams(550, 8);
		}
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		addView(itemSeparator, layoutParams);

		TextView tvItem = new TextView(context);
		tvItem.setTextColor(Color.WHITE);
		// Scale text for low resolution screens
		if(Tools.getHeightPixels(context) < 790){
			tvItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			tvItem.setPadding(50, 10, 0, 10);
		}
		else{
			tvItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			tvItem.setPadding(100, 25, 0, 20);		
		}
		tvItem.setText(mitem.getLabel());
		tvItem.setGravity(Gravity.CENTER_HORIZONTAL);
		
		containerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		// The label goes into the left-aligned imageLayout container, not directly into this row,
		// so its rules are relative to that container.
		imageLayout.addView(tvItem, containerParams);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 
	 * XXX: Do we need to do something else on dragging?
	 */
	@Override
	public boolean allowDrag() {
		// A row can be dragged only when its item data allows it.
		return mitem.getAllowDrag();
	}

	// /////////////////////////////////////////////////////////////////////
	// These methods are not used.
	@Override
	public void setDragController(DragController dragger) {
	}

	@Override
	public void onDropCompleted(View target, boolean success) {

	}

	// end of unused methods
	// ////////////////////////////////////////////////////////////////////


	public boolean onDown(MotionEvent e) {
		// Only logs and consumes the event; no gesture detector in this class calls it.
		Log.e("bla", "ondown");
		return true;
	}

	public boolean onSingleTapUp(MotionEvent e) {
		Log.e("bla", "onSingleTapUp");
		return true;
	}

	/**
	 * Maps serial numbers 1 to 8 to fixed card icons; the trailing 0 marks that no icon matched.
	 */
	private int imageForCards(int position){

		switch (position) {
		case 1:
			return R.drawable.icon_active_points;
		case 2:
			return R.drawable.icon_sleep_points;
		case 3:
			return R.drawable.icon_360;
		case 4:
			return R.drawable.icon_steps;
		case 5:
			return R.drawable.icon_distance;
		case 6:
			return R.drawable.icon_calories;
		case 7:
			return R.drawable.icon_weight;
		case 8:
			return R.drawable.icon_medals;
		default:
			break;
		}
		return 0;		
	}

	@Override
	public boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
			Object dragInfo) {
		// Every row accepts any dragged source, so each visible row registered as a drop target is
		// a valid swap destination.
		return true;
	}

	@Override
	public Rect estimateDropLocation(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
			Object dragInfo, Rect recycle) {
		// Returns null, so no estimated drop rectangle is offered.
		return null;
	}

	@Override
	public void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
			Object dragInfo) {
	}

	@Override
	public void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
			Object dragInfo) {
	}

	@Override
	public void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
			Object dragInfo) {
	}

	@Override
	public void onDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
			Object dragInfo) {
	}
}
