/*
 * Feeds an expandable list of FAQ entries. Each group is a main category, and its children are
 * that category's sub-category questions. Row views are inflated only when no recycled view is
 * passed in, and the text is set each time. Group and child ids are simply their positions.
 */
package com.talsatra.remfitactive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsatra.remfitactive.model.MainCategoryFAQ;
import com.talsatra.remfitactive.model.SubCategoryFAQ;

import java.util.ArrayList;

public class ExpandListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<MainCategoryFAQ> groups;

    public ExpandListAdapter(Context context, ArrayList<MainCategoryFAQ> groups){
        this.context = context;
        this.groups = groups;
    }

    /**
     * Children come from the group's sub-category list. A position out of range throws from
     * ArrayList.get.
     */
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getArra_subcategry().get(childPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Fills the reused or newly inflated child row with the question text and its id.
     */
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final SubCategoryFAQ child = (SubCategoryFAQ) getChild(groupPosition, childPosition);
        if (convertView == null) {
            // The row is inflated only when the list has no view to recycle.
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.expandable_list_child_item, null);
        }



        TextView tv = (TextView) convertView.findViewById(R.id.ques_name);
        TextView tv1 = (TextView) convertView.findViewById(R.id.ques_id);
        ImageView img=(ImageView) convertView.findViewById(R.id.flag);
            tv.setText(child.getSb_category_qustion());
            tv1.setText(child.getSb_category_id());
        	

        return convertView;
    }

    /**
     * The child count is the size of the group's sub-category list.
     */
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getArra_subcategry().size();
    }

    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    public int getGroupCount() {
        return groups.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Shows the category name and an arrow icon that switches with the group's expanded state.
     */
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        MainCategoryFAQ group = (MainCategoryFAQ) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inf = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            convertView = inf.inflate(R.layout.expandable_list_group_item, null);
        }

        TextView tv = (TextView) convertView.findViewById(R.id.group_name);
        ImageView img_expand = (ImageView) convertView.findViewById(R.id.img_expand);

        // An expanded group shows ico_right, and a collapsed one shows ico_down.
        if(isExpanded){
        	img_expand.setImageResource(R.drawable.ico_right);
        }else{
        	img_expand.setImageResource(R.drawable.ico_down);
        }
        
        tv.setText(group.getMain_category_name());

        return convertView;
    }

    /**
     * Reports stable ids even though ids are plain positions.
     */
    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }

}
