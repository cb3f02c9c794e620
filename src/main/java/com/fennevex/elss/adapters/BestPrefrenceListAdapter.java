/*
 * Binds a list of scheme beans to ListView rows, each showing a scheme's name and return value on
 * a striped background. The row's value container is tagged with the scheme code, so code holding
 * the row view can read the code back from it. When exactly one scheme code is passed in, the row
 * whose bean has that code gets the separator colour instead of its stripe, marking it out. With a
 * null array, or one of any other length, no row is marked.
 */
package com.fennevex.elss.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennevex.elss.R;
import com.fennevex.elss.objects.BestPrefrenceSchemesBean;

import java.util.ArrayList;

public class BestPrefrenceListAdapter extends BaseAdapter {


    private ArrayList<BestPrefrenceSchemesBean> bestPrefrenceSchemesBeanList;
    private final Context ctx;

    /**
     * Only consulted when it holds exactly one element, which is compared with equals against each
     * row's scheme code.
     */
    private String[] schemeCode;

    public BestPrefrenceListAdapter(Context ctx, ArrayList<BestPrefrenceSchemesBean> bestPrefrenceSchemesBeanList, String[] schemeCode) {
        this.bestPrefrenceSchemesBeanList = bestPrefrenceSchemesBeanList;
        this.ctx = ctx;
        this.schemeCode = schemeCode;
    }

    @Override
    public int getCount() {
        return bestPrefrenceSchemesBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return bestPrefrenceSchemesBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The bean's int hashCode widened to long, so equal beans report the same id.
        return bestPrefrenceSchemesBeanList.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        // A recycled convertView is reused as is, so every field below is rebound on each call.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.bestprefsch_list_layout, parent, false);
        }

        TextView schName = view.findViewById(R.id.tv_schmname);
        TextView returnSch = view.findViewById(R.id.tv_schmreturn);
        schName.setText(bestPrefrenceSchemesBeanList.get(position).getSchemeName());
        returnSch.setText(bestPrefrenceSchemesBeanList.get(position).getReturnValue());
        LinearLayout linearBg = view.findViewById(R.id.ln_value);
        linearBg.setTag(bestPrefrenceSchemesBeanList.get(position).getSchemeCode());

        if (position % 2 == 0) {
            //  set different background for even rows
            linearBg.setBackgroundColor(ctx.getResources().getColor(R.color.colorAccent));
        } else {
            linearBg.setBackgroundColor(ctx.getResources().getColor(R.color.white));
        }

        // Runs after the stripe is set so the highlight colour overrides it; an array of two codes
        // highlights nothing.
        if (schemeCode != null && schemeCode.length == 1) {
            if (schemeCode[0].equals(bestPrefrenceSchemesBeanList.get(position).getSchemeCode()))
                linearBg.setBackgroundColor(ctx.getResources().getColor(R.color.separator_color));
        }
        return view;
    }


}
