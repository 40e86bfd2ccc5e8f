package com.talsatra.remfitactive.DragNDrop;

/**
 * One row of the card list: the card's label, its visibility toggle (state, whether the toggle is
 * shown, and the pictures for on and off), the row's index as id, and the card's number (SrNo,
 * the AppSettings card_id) that also picks the card's icon.
 */
public class DynGridViewItemData {
	private final String mLabel;
	private final int mFavoriteOnRes;
	private final int mFavoriteOffRes;
	private boolean mFavoriteState;
	private boolean mFavoriteStateShow;
	private final int mItemId;
	private final String mSrNo;

	/**
	 * width, height and padding are taken for the caller's sake; the row view (built in code in
	 * DynGridViewItemView) sizes itself and reads none of them.
	 */
	public DynGridViewItemData(String label, int width, int height, int padding, int favoriteOnRes,
			int favoriteOffRes, boolean favoriteState, boolean favoriteStateShow, int itemId, String srNo) {
		mLabel = label;
		mFavoriteOnRes = favoriteOnRes;
		mFavoriteOffRes = favoriteOffRes;
		mFavoriteState = favoriteState;
		mFavoriteStateShow = favoriteStateShow;
		mItemId = itemId;
		mSrNo = srNo;
	}

	public String getLabel() {
		return mLabel;
	}

	public int getFavoriteOnRes() {
		return mFavoriteOnRes;
	}

	public int getFavoriteOffRes() {
		return mFavoriteOffRes;
	}

	public boolean getFavoriteState() {
		return mFavoriteState;
	}

	public void setFavoriteState(boolean favoriteState) {
		mFavoriteState = favoriteState;
	}

	public boolean getFavoriteStateShow() {
		return mFavoriteStateShow;
	}

	public void setFavoriteStateShow(boolean favoriteStateShow) {
		mFavoriteStateShow = favoriteStateShow;
	}

	public int getItemId() {
		return mItemId;
	}

	public String getSrNo() {
		return mSrNo;
	}

	/**
	 * Every card row may be dragged.
	 */
	public boolean getAllowDrag() {
		return true;
	}
}
