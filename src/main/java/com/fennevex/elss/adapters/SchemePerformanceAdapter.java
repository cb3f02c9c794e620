/*
 * Binds performance rows to a RecyclerView, each showing the getSchemePeriod, getSchemeLumpSum and
 * getSchemeSIP values of one bean on an alternating background. Holders cache the three text views
 * and the row container when created, and onBindViewHolder only sets colours and text. Any failure
 * while binding is printed and swallowed rather than thrown.
 */
package com.fennevex.elss.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennevex.elss.R;
import com.fennevex.elss.objects.SchemePerformanceBean;

import java.util.List;

public class SchemePerformanceAdapter extends RecyclerView.Adapter<SchemePerformanceAdapter.ViewHolder> {

    /**
     * Final fields set once in the constructor; the list is read on every bind and count.
     */
    final Context context;
    final List<SchemePerformanceBean> performanceBeanList;

    public SchemePerformanceAdapter(Context context, List<SchemePerformanceBean> performanceBeanList) {
        this.context = context;
        this.performanceBeanList = performanceBeanList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent with attachToRoot false: the parent supplies layout params,
        // while RecyclerView attaches the view itself.
        View v = LayoutInflater.from(context).inflate(R.layout.row_performace_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // A row whose binding throws keeps whatever the recycled holder showed before, from the
        // point of the failure onward.
        try {
            // Odd rows are painted white and even rows the layout's light grey, so a recycled
            // holder never keeps the other stripe.
            if (position % 2 != 0) {
                holder.parentLinearLayout.setBackgroundColor(Color.WHITE);
            } else {
                holder.parentLinearLayout.setBackgroundColor(context.getResources().getColor(R.color.lightgrey));
            }
            // Each call reads the same bean again at this position, so the list must not change
            // during a bind.
            holder.textViewPeriod.setText(performanceBeanList.get(position).getSchemePeriod());
            holder.textViewLumpSum.setText(performanceBeanList.get(position).getSchemeLumpSum());
            holder.textViewSIP.setText(performanceBeanList.get(position).getSchemeSIP());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list would throw here, outside the try block used in binding.
        return performanceBeanList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView textViewPeriod;
        private TextView textViewLumpSum;
        private TextView textViewSIP;
        private LinearLayout parentLinearLayout;

        public ViewHolder(View viewItem) {
            super(viewItem);

            // Uses the inherited itemView, which super set to viewItem, so both names refer to the
            // same view.
            this.textViewPeriod = itemView.findViewById(R.id.textViewPeriod);
            this.textViewLumpSum = itemView.findViewById(R.id.textViewLumpSum);
            this.textViewSIP = itemView.findViewById(R.id.textViewSIP);
            this.parentLinearLayout = itemView.findViewById(R.id.parentLinerView);
        }
    }
}
