/*
 * Builds a grid of menu cells from two parallel sources, titles in menuItems and icon resources in
 * the TypedArray menuIcons, matched by position. Each newly inflated cell stores a ViewHolder as
 * its tag, so a recycled cell gets its views back from the tag instead of searching them again.
 */
package com.fennevex.elss.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennevex.elss.R;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter {
    /**
     * Shared field reassigned on every getView call; it only refers to the holder of the cell
     * bound most recently.
     */
    ViewHolder holder;
    private ArrayList<String> menuItems;
    private Context mContext;
    private TypedArray menuIcons;

    public MenuAdapter(Context mContext, ArrayList<String> menuItems,
                       TypedArray menuIcons) {
        this.mContext = mContext;
        this.menuItems = menuItems;
        this.menuIcons = menuIcons;
    }

    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public Object getItem(int position) {
        return menuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.financial_calcy_grid_layout, null);
            holder = new ViewHolder();
            holder.titleText = convertView
                    .findViewById(R.id.submenu_title_textview);
            holder.menuImage = convertView
                    .findViewById(R.id.submenu_imageview);

            // The tag is what the else branch reads back when this view is recycled.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getResourceId yields -1 when the entry at this index is missing or not a resource, so
        // icons must line up with menuItems by index.
        holder.menuImage.setImageResource(menuIcons.getResourceId(position, -1));
        holder.titleText.setText(menuItems.get(position));

        return convertView;
    }

    public class ViewHolder {
        private TextView titleText;
        private ImageView menuImage;

    }
}
