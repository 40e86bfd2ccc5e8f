package com.talsatra.remfitactive.tooltips;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talsatra.remfitactive.R;

import java.util.ArrayList;

/**
 * Tooltip popup: shows the titles of its ActionItems in a box next to the anchor view, below it
 * when there is room and above it otherwise, kept inside the screen. A tap outside or Back closes
 * it; a tap on a non-sticky item closes it too.
 */
public class QuickAction {
	/** Orientation value for items stacked one under another (what every caller passes). */
	private static final int VERTICAL = 2;

	/** Gap in px kept between the popup and the screen edges. */
	private static final int SCREEN_MARGIN = 10;

	private final Context mContext;
	private final int mOrientation;
	private final ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();
	private PopupWindow mWindow;

	public QuickAction(Context context, int orientation) {
		mContext = context;
		mOrientation = orientation;
	}

	public void addActionItem(ActionItem action) {
		mActionItems.add(action);
	}

	public void show(View anchor) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View rootView = inflater.inflate(R.layout.tooltip_popup, null);
		LinearLayout itemsLayout = (LinearLayout) rootView.findViewById(R.id.tooltip_items);
		itemsLayout.setOrientation(mOrientation == VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);

		for (final ActionItem item : mActionItems) {
			TextView titleView = (TextView) inflater.inflate(R.layout.tooltip_item, itemsLayout, false);
			titleView.setText(item.getTitle());
			titleView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!item.isSticky() && mWindow != null) {
						mWindow.dismiss();
					}
				}
			});
			itemsLayout.addView(titleView);
		}

		// The anchor's context is the activity whose window the popup attaches to; callers may
		// hand the application context to the constructor.
		mWindow = new PopupWindow(anchor.getContext());
		mWindow.setContentView(rootView);
		// A background is needed for outside taps to reach the popup and close it.
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mWindow.setTouchable(true);
		mWindow.setFocusable(true);
		mWindow.setOutsideTouchable(true);

		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(),
				location[1] + anchor.getHeight());

		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;

		rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		rootView.measure(View.MeasureSpec.makeMeasureSpec(screenWidth - 2 * SCREEN_MARGIN, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int popupWidth = rootView.getMeasuredWidth();
		int popupHeight = rootView.getMeasuredHeight();

		// Centred on the anchor, moved in where it would cross a screen edge.
		int x = anchorRect.centerX() - popupWidth / 2;
		x = Math.min(x, screenWidth - popupWidth - SCREEN_MARGIN);
		x = Math.max(x, SCREEN_MARGIN);

		int spaceBelow = screenHeight - anchorRect.bottom;
		int spaceAbove = anchorRect.top;
		int y;
		if (popupHeight <= spaceBelow || spaceBelow >= spaceAbove) {
			y = anchorRect.bottom;
			popupHeight = Math.min(popupHeight, spaceBelow);
		} else {
			popupHeight = Math.min(popupHeight, spaceAbove);
			y = anchorRect.top - popupHeight;
		}

		// A box too tall for its side is cut to the space there and scrolls.
		mWindow.setWidth(popupWidth);
		mWindow.setHeight(popupHeight);
		mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
	}
}
