package com.talsatra.remfitactive.spinnerwheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * Wheel adapter for the whole numbers min..max; item i shows min + i written with the given
 * format (for example "%02d" gives "05"). Each item is the layout set by setItemResource, with
 * the number in its text view set by setItemTextResource.
 */
public class NumericWheelAdapter implements WheelViewAdapter {
	private final Context context;
	private final LayoutInflater inflater;
	private final int minValue;
	private final int maxValue;
	private final String format;

	/** Item layout; 0 means a plain TextView made in code. */
	private int itemResourceId;
	/** Text view inside the item layout; 0 means the item layout itself is the TextView. */
	private int itemTextResourceId;

	private List<DataSetObserver> datasetObservers;

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public void setItemResource(int itemResourceId) {
		this.itemResourceId = itemResourceId;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View view = convertView != null ? convertView : newItemView(parent);
		TextView textView = getTextView(view);
		if (textView != null) {
			int value = minValue + index;
			textView.setText(format != null ? String.format(format, value) : Integer.toString(value));
		}
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// Same layout as an item, with no text, so it keeps the item height.
		View view = convertView != null ? convertView : newItemView(parent);
		TextView textView = getTextView(view);
		if (textView != null) {
			textView.setText("");
		}
		return view;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		if (datasetObservers == null) {
			datasetObservers = new LinkedList<DataSetObserver>();
		}
		datasetObservers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (datasetObservers != null) {
			datasetObservers.remove(observer);
		}
	}

	private View newItemView(ViewGroup parent) {
		if (itemResourceId == 0) {
			return new TextView(context);
		}
		return inflater.inflate(itemResourceId, parent, false);
	}

	private TextView getTextView(View view) {
		if (itemTextResourceId == 0 && view instanceof TextView) {
			return (TextView) view;
		}
		if (itemTextResourceId != 0) {
			return (TextView) view.findViewById(itemTextResourceId);
		}
		return null;
	}
}
