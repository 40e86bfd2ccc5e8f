/*
 * Backs a list view with one row per OtherAppsConstant, showing the app's icon, loaded by URL
 * through ImageLoader, and its name. The app URL is also written into a text view that is kept
 * hidden on every row.
 */
package com.talsatra.remfitactive.imageandlistview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsatra.remfitactive.R;
import com.talsatra.remfitactive.customview.RoundedImageView;
import com.talsatra.remfitactive.model.OtherAppsConstant;

import java.util.ArrayList;

public class LazyAdapterOtherApps extends BaseAdapter {
    
    private Activity activity;
    private ArrayList<OtherAppsConstant> OtherAppsConstantsList; 
    /**
     * Inflater obtained from this adapter's activity at construction.
     */
    private LayoutInflater inflater=null;
    /**
     * Loads each row's icon by URL into its RoundedImageView.
     */
    public ImageLoader imageLoader; 
    

	
	public LazyAdapterOtherApps(Activity a, ArrayList<OtherAppsConstant> list) {
        activity = a;
        this.OtherAppsConstantsList     = list;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());
        
    }

    public int getCount() {
        return OtherAppsConstantsList.size();
    }

    /**
     * Returns the position itself, not the OtherAppsConstant entry.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        // Reuses the recycled row if there is one and inflates a new row only when there is none.
        if(convertView==null)
            vi = inflater.inflate(R.layout.other_app_list_item, null);
 
      
         RoundedImageView im_profile = (RoundedImageView) vi.findViewById(R.id.im_profile); 
         TextView tv_groupId = (TextView)vi.findViewById(R.id.tv_groupId);
         TextView tv_name = (TextView)vi.findViewById(R.id.tv_name);
         tv_groupId.setVisibility(View.GONE);
         
        // The new instance is replaced at once by the list entry, so it is never read.
        OtherAppsConstant sc = new OtherAppsConstant();
        sc = OtherAppsConstantsList.get(position);
        
        imageLoader.DisplayImage(sc.getAppImageUrl(), im_profile);
        tv_name.setText(sc.getAppName());
        // The URL is set on the hidden view, so the row holds it without displaying it.
        tv_groupId.setText(sc.getAppUrl());
        return vi;
    }
 

}
