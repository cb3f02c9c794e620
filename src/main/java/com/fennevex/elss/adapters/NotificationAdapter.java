/*
 * Shows notifications in a RecyclerView as cards with a time, heading and content, and lets the
 * user open a notification's link or remove the card. Start times are reformatted for display and
 * fall back to the raw string when that fails. Tapping the attachment icon or the content text
 * opens the URL with an ACTION_VIEW intent when one is set. Removing a card drops it from the
 * in-memory list, then asks the fragment to remove the stored entry whose index is mapped from the
 * displayed position.
 */
package com.fennevex.elss.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennevex.elss.R;
import com.fennevex.elss.fragments.others.NotificationFragment;
import com.fennevex.elss.objects.NotificationBean;
import com.lorvelin.utilities.utils.SharedPrefsUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ItemViewHolder> {

    private Context context;
    /**
     * Holds only the view most recently inflated in onCreateViewHolder; each holder keeps its own
     * reference.
     */
    private View itemView;
    private NotificationFragment fragment;
    private List<NotificationBean> notificationArray;


    public NotificationAdapter(Context context, ArrayList<NotificationBean> notificationArray, NotificationFragment fragment) {
        this.notificationArray = notificationArray;
        this.context = context;
        this.fragment = fragment;
    }


    @Override
    public int getItemCount() {
        return notificationArray.size();
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        // Final so the click listeners below can capture this bean.
        final NotificationBean notiBean = notificationArray.get(position);
        try {
            // Parses day, numeric month, four-digit year and kk hours (1–24; 00 parses as 0). Output
            // uses a short month name in the default locale, a two-digit year and 00–23 hours.
            Date d = new SimpleDateFormat("dd-M-yyyy kk:mm:ss").parse(notiBean.getStartTime());
            String formattedTime = new SimpleDateFormat("dd-MMM-yy HH:mm").format(d);
            holder.dateTimeTextView.setText(formattedTime);
        } catch (ParseException e) {
            e.printStackTrace();
            // An unparseable start time is shown exactly as stored.
            holder.dateTimeTextView.setText(notiBean.getStartTime());
        } catch (Exception e) {
            // Any other failure, such as a null start time, which SimpleDateFormat.parse rejects,
            // also falls back to the raw value.
            e.printStackTrace();
            holder.dateTimeTextView.setText(notiBean.getStartTime());
        }
        holder.removeLayout.setTag(position);
        holder.titleTextView.setText(notiBean.getHeading());
        holder.contentTextView.setText(notiBean.getContent());

        // Both branches set visibility because a recycled holder may still show the icon from an
        // earlier card.
        if (notiBean.getUrl() != null)
        {
            holder.attachmentImageView.setVisibility(View.VISIBLE);
        }
        else { holder.attachmentImageView.setVisibility(View.GONE); }

        holder.attachmentImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (notiBean.getUrl() != null)
                {
                    String url =notiBean.getUrl();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // NEW_TASK lets startActivity run when context is not an Activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setData(Uri.parse(url));
                    context.startActivity(i);

                }
            }
        });

        // Same behaviour as the icon, so tapping the text also opens the link, and does nothing
        // when there is no URL.
        holder.contentTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (notiBean.getUrl() != null)
                {
                    String url =notiBean.getUrl();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setData(Uri.parse(url));
                    context.startActivity(i);

                }
            }
        });
        holder.removeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes by the position captured when this card was bound, then redraws the
                // whole list.
                notificationArray.remove(position);
                notifyDataSetChanged();
                // stored notifications are in reverse order of the displayed list
                String[] allNotifications = SharedPrefsUtils.getStringPreference(context,
                        "notificationArray").split("----");
                // Stored entries are joined by "----"; with four stored and position 0, 4-1-0
                // gives index 3.
                fragment.removeNotification(context,allNotifications.length-1-position);

            }
        });

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_notification, parent, false);
        return new NotificationAdapter.ItemViewHolder(itemView);
    }


    /**
     * Finds the five card views once per created view so binding only sets their content.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView dateTimeTextView;
        private TextView titleTextView;
        private TextView contentTextView;
        private LinearLayout removeLayout;
        private ImageView attachmentImageView;

        public ItemViewHolder(View itemView) {
            super(itemView);

            dateTimeTextView = itemView.findViewById(R.id.dateTimeTextView);
            titleTextView = itemView.findViewById(R.id.titleTextView);
            contentTextView = itemView.findViewById(R.id.contentTextView);
            removeLayout = itemView.findViewById(R.id.removeLayout);
            attachmentImageView = itemView.findViewById(R.id.attachmentImageView);
        }
    }

}
