/*
 * Supplies a two-cell grid of save and share actions, pairing each drawable in mThumbIds with the
 * title at the same index in mTitles. The arrays must stay the same length, since getCount uses
 * only the icon array while getView indexes the titles with the same position.
 */
package com.fennevex.elss.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennevex.elss.R;

public class ImageAdapter extends BaseAdapter {
    private Context mContext;

    // Keep all Images in array
    private Integer[] mThumbIds = {
            R.drawable.save_image_icon, R.drawable.share_image_icon,
    };
    private String[] mTitles = {"Save Image", "Share Image"};

    // Constructor
    public ImageAdapter(Context c) {
        mContext = c;
    }

    @Override
    public int getCount() {
        return mThumbIds.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the drawable resource id boxed as an Integer, not a view or a title.
        return mThumbIds[position];
    }

    @Override
    public long getItemId(int position) {
        // Every cell reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        if (convertView == null) {
            // Inflated with no parent, so the layout attributes on the root of grid_single are not
            // applied against the grid.
            convertView = mInflater.inflate(R.layout.grid_single, null);
        }

        // set value into textview
        TextView textView = convertView
                .findViewById(R.id.grid_textview);
        textView.setText(mTitles[position]);

        // set image for this position
        ImageView imageView = convertView
                .findViewById(R.id.grid_imageView);

        imageView.setImageResource(mThumbIds[position]);
        return convertView;
    }
}
