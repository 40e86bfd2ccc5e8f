package com.talsatra.remfitactive.DragNDrop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Adapter of the card list. It works on the caller's own list, so a swap or removal here is seen
 * in that list too. Each row is a DynGridViewItemView wired to the DynGridView: a long press
 * starts a drag, a tap on the toggle (id FAVICONID) and a tap on the row go to its click handler.
 */
public class DynGridViewAdapter extends BaseAdapter {
	private final Context mContext;
	private final ArrayList<DynGridViewItemData> mItems;

	public DynGridViewAdapter(Context context, ArrayList<DynGridViewItemData> items) {
		mContext = context;
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mItems.get(position).getItemId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row builds its views from the item's state in its constructor, so it is made anew each
		// time instead of reusing convertView.
		DynGridViewItemView view = new DynGridViewItemView(mContext, mItems.get(position));
		if (parent instanceof DynGridView) {
			DynGridView gridView = (DynGridView) parent;
			view.setOnLongClickListener(gridView);
			view.setOnClickListener(gridView);
			ImageView favoriteView = view.getFavoriteView();
			if (favoriteView != null) {
				favoriteView.setId(DynGridViewItemView.FAVICONID);
				favoriteView.setOnClickListener(gridView);
			}
		}
		return view;
	}

	/**
	 * Exchanges the items at the two positions.
	 */
	public void swapItems(int sourcePosition, int targetPosition) {
		if (sourcePosition < 0 || targetPosition < 0 || sourcePosition >= mItems.size()
				|| targetPosition >= mItems.size())
			return;
		Collections.swap(mItems, sourcePosition, targetPosition);
		notifyDataSetChanged();
	}

	public void remove(int position) {
		if (position < 0 || position >= mItems.size())
			return;
		mItems.remove(position);
		notifyDataSetChanged();
	}
}
