/*
 * Fills a ListView of dividend history rows, each showing the dividend date, units and NAV from
 * one bean, on alternating row colours. Views are recycled through convertView, so the background
 * and every text field are set on each call rather than only when a row is first inflated.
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
import com.fennevex.elss.objects.MFDividendHistoryBean;

import java.util.ArrayList;

public class DiviendHistoryListAdapter extends BaseAdapter {


    private ArrayList<MFDividendHistoryBean> historyBeanArrayList;
    private Context ctx;


    public DiviendHistoryListAdapter(ArrayList<MFDividendHistoryBean> historyBeanArrayList, Context ctx) {
        this.historyBeanArrayList = historyBeanArrayList;
        this.ctx = ctx;
    }

    @Override
    public int getCount() {
        return historyBeanArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return historyBeanArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.divhistory_list_layout, parent, false);
        }

        LinearLayout linearLayout = view.findViewById(R.id.ll_main);

        // Both branches set a colour because a recycled row may still carry the other stripe; rows
        // 0, 2 and 4 get the accent colour, rows 1, 3 and 5 white.
        if (position % 2 == 0) {
            //  set different background for even rows
            linearLayout.setBackgroundColor(ctx.getResources().getColor(R.color.colorAccent));
        } else {
            linearLayout.setBackgroundColor(ctx.getResources().getColor(R.color.white));
        }

        TextView divDate = view.findViewById(R.id.tv_divdate);
        TextView divUnit = view.findViewById(R.id.tv_divunit);
        TextView navDate = view.findViewById(R.id.tv_navondivdate);

        // All three values are read from the same bean at this position.
        divDate.setText(historyBeanArrayList.get(position).getDivDate());
        divUnit.setText(historyBeanArrayList.get(position).getDivUnit());
        navDate.setText(historyBeanArrayList.get(position).getNav());
        return view;
    }
}
