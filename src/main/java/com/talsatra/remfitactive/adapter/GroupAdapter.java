/*
 * Feeds a list view from three parallel arrays of group ids, names and image locations, with one
 * row per index. getView reuses a recycled row when one is given, finds its three child views, and
 * fills them from the arrays at that position. The image goes through ImageLoader.
 */
package com.talsatra.remfitactive.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsatra.remfitactive.R;
import com.talsatra.remfitactive.customview.RoundedImageView;
import com.talsatra.remfitactive.imageandlistview.ImageLoader;

public class GroupAdapter extends BaseAdapter	{

	private Activity activity;
	private String[] group_id, group_name, group_image;
	/**
	 * Per instance; each adapter holds an inflater from its own activity.
	 */
	private LayoutInflater inflater=null;
	public ImageLoader imageLoader;

	/**
	 * The name and image arrays need at least group_id's length, because getCount uses that length
	 * and getView indexes all three arrays by position.
	 */
	public GroupAdapter(Activity a, String[] groupid, String[] groupname, String[] groupimage) {
		this.activity = a;

		this.group_id = groupid;
		this.group_name = groupname;
		this.group_image = groupimage;
		imageLoader=new ImageLoader(activity.getApplicationContext());
		inflater = (LayoutInflater)activity.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return group_id.length;
	}

	/**
	 * Returns the position itself, boxed, rather than any array element, so getItem(3) yields 3.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// Inflates with no parent, so the row's root layout params are not resolved against the
		// list.
		if (convertView == null)
			vi = inflater.inflate(R.layout.group_list_item, null);

        RoundedImageView profileImage = (RoundedImageView) vi
                .findViewById(R.id.im_profile);
		TextView groupid = (TextView) vi.findViewById(R.id.tv_groupId);
		TextView name = (TextView) vi.findViewById(R.id.tv_name);

		// Called on every bind, recycled rows included, so each row shows the image for its
		// current position.
		imageLoader.DisplayImage(group_image[position], profileImage);
		name.setText(group_name[position]);
		groupid.setText(group_id[position]);

		return vi;
	}
}
