package com.talsatra.remfitactive.tooltips;

/**
 * One entry of a QuickAction popup: an id and the text shown. A sticky entry leaves the popup open
 * when it is tapped; the popup then closes on a tap outside it or on Back.
 */
public class ActionItem {
	// Kept as given; no item-click listener reads it in this app.
	private final int actionId;
	private final String title;
	private boolean sticky;

	public ActionItem(int actionId, String title) {
		this.actionId = actionId;
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setSticky(boolean sticky) {
		this.sticky = sticky;
	}

	public boolean isSticky() {
		return sticky;
	}
}
