/*
 * Backs the drawer's expandable list with two parallel lists: groupItem gives each group row, and
 * the entry at the same index of childItem gives that group's child texts. Each child entry is
 * cast to an ArrayList of String when read. Group rows show icon, title and an optional counter;
 * child rows show one text each. Rows are inflated only when no recycled view is handed in.
 */
package com.fennevex.elss.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennevex.elss.R;
import com.fennevex.elss.model.MenuDrawerItem;

import java.util.ArrayList;

/**
 * The drawer's expandable list: one group per MenuDrawerItem, and for each group position a
 * child list (an ArrayList of String) at the same position of childItem.
 */
public class MenuAdapter extends BaseExpandableListAdapter {
	private Context context;
	private ArrayList<MenuDrawerItem> groupItem;
	/**
	 * Each entry must be an ArrayList of String at the same index as its group, or reading it
	 * fails.
	 */
	private ArrayList<Object> childItem;

	public MenuAdapter(Context context, ArrayList<MenuDrawerItem> groupItem, ArrayList<Object> childItem) {
		this.context = context;
		this.groupItem = groupItem;
		this.childItem = childItem;
	}

	@SuppressWarnings("unchecked")
	private ArrayList<String> getChildList(int groupPosition) {
		// The cast is unchecked, so a wrong entry type fails here on first read, not in the
		// constructor.
		return (ArrayList<String>) childItem.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupItem.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return getChildList(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupItem.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getChildList(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which is why hasStableIds reports false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A recycled row keeps its old texts and counter state, so every field is set again below.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.drawer_list_item, parent, false);
		MenuDrawerItem item = groupItem.get(groupPosition);
		ImageView imgIcon = convertView.findViewById(R.id.drawer_icon);
		TextView txtTitle = convertView.findViewById(R.id.drawer_title);
		TextView txtCount = convertView.findViewById(R.id.drawer_counter);
		imgIcon.setImageResource(item.getIcon());
		txtTitle.setText(item.getTitle());
		if (item.getCounterVisibility()) {
			txtCount.setText(item.getCount());
			txtCount.setVisibility(View.VISIBLE);
		} else {
			// Without this, a recycled row from a group with a counter would keep showing it.
			txtCount.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.drawer_child_item, parent, false);
		TextView txtChild = convertView.findViewById(R.id.drawer_child_title);
		txtChild.setText(getChildList(groupPosition).get(childPosition));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children must be selectable for child click listeners to be called.
		return true;
	}
}
