/*
 * Lists notifications stored in the shared preference "notificationArray" as one string of
 * JSON-array entries joined by "----". On view creation, resetNotificationAdapter trims that
 * string to Constants.NOTIFICATION_LIMIT entries through removeNotification. It then re-reads the
 * string, parses it backwards and binds the result to a fresh NotificationAdapter.
 * removeNotification rewrites the preference without one entry; removing the only entry stores
 * "NA" and reloads, which shows the empty-state text.
 */
package com.fennevex.elss.fragments.others;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennevex.elss.R;
import com.fennevex.elss.adapters.NotificationAdapter;
import com.fennevex.elss.common.Constants;
import com.fennevex.elss.common.Utils;
import com.fennevex.elss.fragments.BaseFragment;
import com.fennevex.elss.objects.NotificationBean;
import com.lorvelin.utilities.utils.SharedPrefsUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class NotificationFragment extends BaseFragment {

    public NotificationAdapter notificationAdapter;
    private RecyclerView recyclerView;
    private TextView noRecordsTextView;
    private ArrayList<NotificationBean> dataArray = new ArrayList<NotificationBean>();

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_notification;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getResources().getString(R.string.title_notifications));
        findViews(view);
        resetNotificationAdapter();
    }

    private void findViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        noRecordsTextView= view.findViewById(R.id.noRecordsTextView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false));
        // Binds an adapter up front, so the list has one even when resetNotificationAdapter takes
        // the empty branch and returns early.
        notificationAdapter = new NotificationAdapter(getActivity(), dataArray, this);
        recyclerView.setAdapter(notificationAdapter);
        Utils.setScreenTracking(getActivity(), getString(R.string.fb_notifications));

    }

    public void resetNotificationAdapter() {
        String notification = SharedPrefsUtils.getStringPreference(getActivity(), "notificationArray");
        // An empty string or "NA" in any letter case means nothing is stored, so the list is
        // hidden and the no-notifications text is shown instead.
        if(notification.equals("") || notification == "NA" || notification.equalsIgnoreCase("NA") || notification == null){
            recyclerView.setVisibility(View.GONE);
            noRecordsTextView.setVisibility(View.VISIBLE);
            noRecordsTextView.setText(getResources().getString(R.string.no_notifications));
            return;
        }
        // A new list is built here, so the adapter created at the end gets only the entries parsed
        // below. The adapter set up in findViews keeps the earlier list.
        dataArray = new ArrayList<>();
        String[] notificationList = notification.split("----");

        int notificationCount = notificationList.length;
        if (notificationCount > 0) {
            // This is zero or negative when the count is within the limit, and then the loop does
            // nothing; for example, 25 entries with a limit of 20 gives 5 removals of index 0.
            int count = notificationCount - Constants.NOTIFICATION_LIMIT;
            // Drop the oldest entries; each removal shifts the rest to the front
            for (int i = 0; i < count; i++) {
                removeNotification(getActivity(), 0);
            }
        }

        // Read again because the removals above rewrote the preference, so the earlier split may
        // no longer match it.
        String[] notificationArray = SharedPrefsUtils.getStringPreference(getActivity(), "notificationArray").split("----");
        // Walks backwards so the entry stored last appears first in the list.
        for (int i = notificationArray.length - 1; i >= 0; i--) {
            try {
                JSONArray array = new JSONArray(notificationArray[i]);
                NotificationBean bean = new NotificationBean(array.getString(0), array.getString(1), array.getString(2), array.getString(3), array.getString(4));
                // Index 5 is an image path and index 6 a link path, each appended to its base URL
                // unless blank or "NA"; with exactly six fields optString(6) is empty, so only the
                // image is set.
                if (array.length() > 5) {
                    if (array.optString(6) != null && !"NA".equals(array.optString(6)) && !"".equals(array.optString(6))) {
                        bean.setUrl(Constants.URL_NOTIFICATION_URL + array.getString(6));
                    }
                    if (array.getString(5) != null && !"NA".equals(array.getString(5)) && !"".equals(array.getString(5))) {
                        bean.setNotifyImage(Constants.URL_NOTIFICATION_IMAGE + array.getString(5));
                    }
                }
                dataArray.add(bean);
            } catch (Exception e) {
                // A bad entry stops the loop, so that entry and every entry stored before it are
                // left out, while those already parsed are still shown.
                break;
            }

        }
        notificationAdapter = new NotificationAdapter(getActivity(),dataArray,this);
        recyclerView.setAdapter(notificationAdapter);
        recyclerView.setVisibility(View.VISIBLE);
        noRecordsTextView.setVisibility(View.GONE);
    }


    /**
     * Removes the entry at position, where 0 is the first stored, from the preference string; only
     * the one-entry case refreshes the screen, so other callers must reload the list themselves.
     */
    public void removeNotification(Context context, int position) {
        String notificationList = SharedPrefsUtils.getStringPreference(context, "notificationArray");

        String[] notificationArr = notificationList.split("----");
        if (notificationArr.length == 1) {
            SharedPrefsUtils.setStringPreference(context, "notificationArray", "NA");
            resetNotificationAdapter();
        } else {

            int i = 0;
            String kept = "";
            for (String entry : notificationArr) {

                if (i != position) {
                    // A separator goes before every kept entry except index 0, so when index 0
                    // itself is removed the built string starts with "----".
                    if (i != 0)
                        kept += "----";

                    kept += entry;
                }

                i++;

            }
            String finalString = "";
            // Strips that leading separator: removing position 0 from "A----B----C" builds
            // "----B----C" and stores "B----C", while removing position 1 builds "A----C"
            // directly.
            if (kept.substring(0, 4).equalsIgnoreCase("----")) {
                finalString = kept.substring(4, kept.length());
            } else {
                finalString = kept;
            }
            SharedPrefsUtils.setStringPreference(context, "notificationArray", finalString);
        }

    }

}
