/*
 * Adapts a list of DialogBean entries into rows that show the employee name and designation joined
 * by a hyphen, and lets the user toggle rows on and off. The selection is kept as row positions in
 * the public myItems list. getView checks each row against that list, and onClick adds or removes
 * the tapped position and then redraws every row.
 */
package com.fennevex.elss.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.fennevex.elss.R;

import java.util.ArrayList;

public class DialogAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Selected row indices. A position appears at most once, because onClick removes a position
     * that is already present instead of adding a second copy.
     */
    public ArrayList<Integer> myItems = new ArrayList<>();
    boolean isSelectedFlag = false;
    boolean isMultiSelect;
    CheckedTextView textView;
    private Context context;
    private ArrayList<DialogBean> bean;

    public DialogAdapter(Context mContext1, ArrayList<DialogBean> dialogbeans, boolean isMultiSelect) {
        context = mContext1;
        bean = dialogbeans;
        this.isMultiSelect = isMultiSelect;

    }


    @Override
    public int getCount() {
        return bean.size();
    }

    @Override
    public Object getItem(int position) {
        return bean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.custom_dialog_search_item, null);
        }

        LinearLayout ln = convertView.findViewById(R.id.linearItem);
        textView = convertView.findViewById(R.id.textName);

        // The row and its text both carry the position as a tag, so onClick can resolve the row
        // whichever of the two views receives the tap.
        ln.setTag(position);

        if (myItems.contains((position))) {
            textView.setChecked(true);
        } else {

            textView.setChecked(false);
        }


        ln.setOnClickListener(this);
        textView.setOnClickListener(this);
        textView.setTag(position);
        textView.setText("" + bean.get(position).getEmpName() + "-" + bean.get(position).getEmpDesignation());

        return convertView;
    }


    @Override
    public void onClick(View v) {
        // Toggles the position: it is removed if already present and appended otherwise, and an
        // empty myItems skips the loop and adds it. Example: with [2,5], tapping row 5 leaves [2],
        // and then tapping row 7 gives [2,7].
        int mPosition = (Integer) v.getTag();

        for (int i = 0; i < myItems.size(); i++) {

            if (mPosition == myItems.get(i)) {
                myItems.remove(i);
                isSelectedFlag = true;
                break;
            } else {
                isSelectedFlag = false;
            }
        }
        if (!isSelectedFlag)
            myItems.add(mPosition);
        else
            isSelectedFlag = false;

        notifyDataSetChanged();

    }
}
