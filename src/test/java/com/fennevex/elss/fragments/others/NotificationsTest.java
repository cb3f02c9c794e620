/*
 * Tests drive the notification history screen from stored preference data. entry builds one record
 * as a JSON array, and storeHistory joins records with "----" into the "notificationArray"
 * preference. openNotifications reaches the screen from the home grid, and list lays the
 * RecyclerView out so its rows exist to be read and clicked. Each screen test stores history
 * before opening the screen, then checks trimming to the newest 25, row text, link opening,
 * removal and the empty message. The last test calls removeNotification directly on the stored
 * string.
 */
package com.fennevex.elss.fragments.others;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennevex.elss.R;
import com.fennevex.elss.common.Constants;
import com.lorvelin.utilities.utils.SharedPrefsUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.fennevex.elss.AppScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The notifications screen (Others page, position 1) over the history NotificationUtil stores.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /** One stored entry: end, fire time, type, body, title, then image and url id when given. */
    static String entry(String title, String... imageAndUrlId) {
        JSONArray array = new JSONArray();
        // The end date and fire time are fixed so row text is predictable: the fire time
        // "05-03-2025 00:30:00" is later expected as "05-Mar-25 00:30". The body is "Body of "
        // plus the title.
        array.put("31-12-2099 23:59:59").put("05-03-2025 00:30:00").put("GEN").put("Body of " + title).put(title);
        // Extras go after the five fixed fields: entry("N26", "banner.png") gives six elements and
        // entry("N27", "NA", "u27") gives seven.
        for (String value : imageAndUrlId)
            array.put(value);
        return array.toString();
    }

    static void storeHistory(String... entries) {
        // Entries are joined with "----", the same separator the assertions split history() on.
        SharedPrefsUtils.setStringPreference(RuntimeEnvironment.getApplication(), "notificationArray", String.join("----", entries));
    }

    static NotificationFragment openNotifications() {
        // Home grid entry 3, position 1. The cast throws ClassCastException if any other screen
        // opens there.
        return (NotificationFragment) openGridEntry(startHome(), 3, 1);
    }

    static RecyclerView list(NotificationFragment fragment) {
        RecyclerView recyclerView = fragment.getView().findViewById(R.id.recyclerView);
        // Without a measure and layout pass the RecyclerView has no child views. The 4000 px
        // height gives room for all rows, which getChildAt(24) in the first test depends on.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 4000);
        return recyclerView;
    }

    @Test
    public void historyShowsNewestTwentyFiveFirstOpensLinksAndRemovesEntries() {
        // 27 entries are stored oldest first. The screen keeps only 25, so N1 and N2 drop out of
        // both the adapter and the saved string.
        String[] stored = new String[27];
        for (int i = 0; i < 25; i++)
            stored[i] = entry("N" + (i + 1));
        stored[25] = entry("N26", "banner.png");
        stored[26] = entry("N27", "NA", "u27");
        storeHistory(stored);

        NotificationFragment fragment = openNotifications();
        RecyclerView recyclerView = list(fragment);

        assertEquals(25, recyclerView.getAdapter().getItemCount());
        assertEquals(25, history().split("----").length);
        // The quotes matter: a bare "N2" would also match "N20" to "N25", which are kept.
        assertFalse(history().contains("\"N2\""));
        View newest = recyclerView.getChildAt(0);
        // The last stored entry shows first: N27 is row 0, N26 is row 1 and N3 is row 24.
        assertEquals("N27", text(newest, R.id.titleTextView));
        assertEquals("Body of N27", text(newest, R.id.contentTextView));
        assertEquals("05-Mar-25 00:30", text(newest, R.id.dateTimeTextView));
        // The attachment icon follows the url id. N27, with image "NA" but url u27, shows it,
        // while N26, with an image and no url id, hides it.
        assertEquals(View.VISIBLE, newest.findViewById(R.id.attachmentImageView).getVisibility());
        assertEquals("N26", text(recyclerView.getChildAt(1), R.id.titleTextView));
        assertEquals(View.GONE, recyclerView.getChildAt(1).findViewById(R.id.attachmentImageView).getVisibility());
        assertEquals("N3", text(recyclerView.getChildAt(24), R.id.titleTextView));

        // Tapping the body of an entry that has a url id opens an ACTION_VIEW intent on
        // URL_NOTIFICATION_URL plus that id.
        newest.findViewById(R.id.contentTextView).performClick();
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Constants.URL_NOTIFICATION_URL + "u27", link.getDataString());

        // Removing row 0 drops N27 from the list and from the stored string. N3, the oldest entry
        // left, now opens the history.
        click(newest.findViewById(R.id.removeLayout));
        assertEquals(24, recyclerView.getAdapter().getItemCount());
        assertEquals(24, history().split("----").length);
        assertFalse(history().contains("N27"));
        assertTrue(history().startsWith(entry("N3")));
    }

    @Test
    public void removingOnlyEntryLeavesNAAndShowsEmptyMessage() {
        storeHistory(entry("Only"));
        NotificationFragment fragment = openNotifications();
        RecyclerView recyclerView = list(fragment);
        assertEquals(1, recyclerView.getAdapter().getItemCount());

        click(recyclerView.getChildAt(0).findViewById(R.id.removeLayout));

        // Removing the last entry stores "NA" rather than an empty string. The list is then hidden
        // and the empty message shown instead.
        assertEquals("NA", history());
        TextView message = fragment.getView().findViewById(R.id.noRecordsTextView);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(View.GONE, recyclerView.getVisibility());
        assertEquals("No notifications yet.", message.getText().toString());
    }

    @Test
    public void removeNotificationDropsTheStoredIndexAndKeepsSeparators() {
        Application app = RuntimeEnvironment.getApplication();
        // The fragment is never attached. removeNotification is given a context and an index and
        // works on the preference alone.
        NotificationFragment fragment = new NotificationFragment();

        // The index counts in stored order, not display order. Removing 0 from A, B, C leaves
        // "B----C" and removing 2 leaves "A----B", with separators only between the entries that
        // remain.
        String[] leftAfterRemoving = {"B----C", "A----C", "A----B"};
        for (int index = 0; index < 3; index++) {
            // The history is stored again for each index, because every call rewrites it.
            storeHistory("A", "B", "C");
            fragment.removeNotification(app, index);
            assertEquals(leftAfterRemoving[index], history());
        }
    }
}
