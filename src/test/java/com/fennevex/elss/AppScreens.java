package com.fennevex.elss;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennevex.elss.objects.BestPrefrenceSchemesBean;
import com.fennevex.elss.objects.FillComboBean;
import com.lorvelin.utilities.utils.SharedPrefsUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests do on the app as a user does (start it, open a grid entry, tap, wait, read texts,
 * alerts and dialogs), and what they ask the stand-in backend directly to check the screens against.
 */
public final class AppScreens {

    private AppScreens() {
    }

    /** Starts the launcher, HomeScreenActivity. */
    public static HomeScreenActivity startHome() {
        return Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
    }

    /** Turns the home pager to page and returns that page's menu grid. */
    public static GridView menuGrid(HomeScreenActivity activity, int page) {
        activity.viewPager.setCurrentItem(page);
        settle();
        return ((Fragment) activity.viewPager.getAdapter().instantiateItem(activity.viewPager, page))
                .getView().findViewById(R.id.submenu_grid_view);
    }

    /** Taps the menu grid of home page page at position and returns the screen it opens. */
    public static Fragment openGridEntry(HomeScreenActivity activity, int page, int position) {
        GridView grid = menuGrid(activity, page);
        grid.performItemClick(grid, position, position);
        settle();
        return activity.getCurrentFragment();
    }

    /** Runs the main looper's tasks that are due now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper with its clock 0.3 s on, so short delayed posts (dialogs, refreshes) run too. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Settles the main looper round after round until condition holds, giving background requests
     * real time between rounds; fails after about 20 s.
     */
    public static void waitFor(BooleanSupplier condition) {
        for (int round = 0; round < 800; round++) {
            settle();
            if (condition.getAsBoolean())
                return;
            try {
                Thread.sleep(round < 20 ? 5 : 25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting");
    }

    /**
     * Waits until every request sent so far (an AsyncTask, run one after another) has finished, then
     * settles, so every reply is handed to its screen; else a reply can land in the next test. A
     * marker queued behind them runs only once they are done, also one whose thread has not started.
     */
    public static void waitForRequests() {
        CountDownLatch requestsDone = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(requestsDone::countDown);
        waitFor(() -> requestsDone.getCount() == 0);
        settle();
    }

    /** Taps the view, then settles the main looper. */
    public static void click(View view) {
        view.performClick();
        settle();
    }

    /** Touches the middle of the view on its window, down then up as a finger does, then settles the main looper. */
    public static void touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** The text of the TextView with that id in view. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The app's stored string preference ("" when none). */
    public static String pref(String key) {
        return SharedPrefsUtils.getStringPreference(RuntimeEnvironment.getApplication(), key);
    }

    /** The notification history NotificationUtil stores, entries joined by "----". */
    public static String history() {
        return pref("notificationArray");
    }

    /** The message of the alert on show, which is then closed; null when none shows. */
    public static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A request's "Please wait" progress dialog is no alert.
        if (dialog == null || !dialog.isShowing() || dialog instanceof ProgressDialog)
            return null;
        dialog.dismiss();
        return shadowOf(dialog).getMessage().toString();
    }

    /**
     * Taps share on the open screen and asserts the Save Image / Share Image dialog: that title and
     * its two choices; then closes it.
     */
    public static void tapShareAndAssertDialog(HomeScreenActivity activity, String title) {
        click(activity.getCurrentFragment().getView().findViewById(R.id.shareImageButton));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.shareDialogTitle) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) dialog.findViewById(R.id.shareDialogTitle)).getText().toString());
        assertEquals(2, ((GridView) dialog.findViewById(R.id.shareDialogGrid)).getAdapter().getCount());
        dialog.dismiss();
    }

    /** Taps the combo until its ListViewDialog opens holding these names (lists come from the backend). */
    public static void openDialogList(View combo, String... names) {
        waitFor(() -> {
            click(combo);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.dialogListView) != null
                    && dialogNames().containsAll(Arrays.asList(names))) {
                return true;
            }
            if (dialog != null) {
                dialog.dismiss();
            }
            return false;
        });
    }

    /** Opens the combo's ListViewDialog and taps the rows with these names (a single-select dialog closes on the tap). */
    public static void pick(View combo, String... names) {
        openDialogList(combo, names);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialogListView);
        for (String name : names) {
            boolean found = false;
            for (int i = 0; i < list.getAdapter().getCount() && !found; i++) {
                CheckedTextView row = list.getAdapter().getView(i, null, list).findViewById(R.id.textName);
                if (row.getText().toString().equals(name)) {
                    click(row);
                    found = true;
                }
            }
            assertTrue("no " + name + " in the dialog", found);
        }
    }

    /** The names the latest ListViewDialog lists. */
    public static List<String> dialogNames() {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialogListView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((FillComboBean) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /** The best-schemes list of a performance screen. */
    public static ListView schemeList(View screen) {
        return screen.findViewById(R.id.el_listviewscheme);
    }

    /** The scheme at position in the best-schemes list. */
    public static BestPrefrenceSchemesBean scheme(View screen, int position) {
        return (BestPrefrenceSchemesBean) schemeList(screen).getAdapter().getItem(position);
    }

    /** The data of a backend reply's first row. */
    public static JSONArray firstRow(String reply) throws Exception {
        return new JSONObject(reply).getJSONArray("rows").getJSONObject(0).getJSONArray("data");
    }

    /** Asks the stand-in backend directly, as the app does: a form POST with cmdAction. */
    public static String post(String page, String action, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder().add("cmdAction", action);
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder().url(System.getProperty("elss.server.url") + page).post(form.build()).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }
}
