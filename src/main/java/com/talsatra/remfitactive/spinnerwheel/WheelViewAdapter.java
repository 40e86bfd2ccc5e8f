package com.talsatra.remfitactive.spinnerwheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface
 */
public interface WheelViewAdapter {

    /**
     * Gets count of items
     *
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Gets a base view for item at the specified position.
     * Layout of item assigns by user.
     *
     * @param index the item index
     * @param convertView the old view to reuse if possible. Note: You should check
     *        that this view is non-null and of an appropriate type before using it
     *        If it is not possible to convert this view to display the correct data,
     *        this method can create a new view.
     * @param parent the parent that view will be attached to
     * @return the items view
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Gets a base view for an empty item. This View will usually be used when
     * the item is directly behind or in front of the selected item at the
     * current scroll state.
     *
     * @param convertView the old view to reuse if possible. Note: You should check
     *        that this view is non-null and of an appropriate type before using it
     *        If it is not possible to convert this view to display the correct data,
     *        this method can create a new view
     * @param parent the parent that view will be attached to
     * @return the empty item's view
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Register an observer that is called when changes happen to the data used
     * by this WheelViewAdapter.
     *
     * @param observer the observer to be registered
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that is called when changes happen to the data used
     * by this WheelViewAdapter.
     *
     * @param observer the observer to be unregistered
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
