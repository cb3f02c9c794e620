/*
 * Each test starts MainActivity, reaches one screen by a home button or a drawer row, and checks
 * what that screen shows once the backend's replies have arrived. waitFor from AppScreens polls
 * between looper runs. One test changes process-wide state (a system property and Common.webcall)
 * and clears the property in finally. Fragments are read from frame_container, and every back
 * press is followed by idle, so the fragment change has run before the assertion.
 */
package com.fennevex.elss;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.fennevex.elss.common.Constants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.fennevex.elss.AppScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older version's screens: MainActivity started by name, each drawer screen run against the
 * stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class OldVersionTest {

    /**
     * Starts MainActivity for a touch user: the window is in touch mode, so only the framework gives
     * focus. Robolectric's getCurrentFocus() answers from a field that only tests set; it is kept in
     * step with the window's real focus.
     */
    private static MainActivity start() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        View decor = activity.getWindow().getDecorView();
        // The listener is registered before the window is made visible, so focus changes from the
        // first layout on are mirrored.
        decor.getViewTreeObserver().addOnGlobalFocusChangeListener(
                (lost, gained) -> shadowOf(activity).setCurrentFocus(decor.findFocus()));
        // The remaining lifecycle steps run only now, after the listener is in place, which is why
        // create is separate from the rest.
        controller.start().postCreate(null).resume().visible();
        idle();
        return activity;
    }

    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** Starts MainActivity and taps drawer group position (no group has children: it is the list position too). */
    private static MainActivity startFromDrawer(int position) {
        MainActivity activity = start();
        ExpandableListView list = activity.findViewById(R.id.list_slidermenu);
        list.performItemClick(null, position, position);
        idle();
        return activity;
    }

    private static void back(MainActivity activity) {
        activity.onBackPressed();
        idle();
    }

    @Test
    public void homeButtonsOpenScreensAfterStatusCheckInforms() {
        // The property is set before start, so the status check made at launch already sees flag
        // I.
        System.setProperty("elss.stub.appStatusFlag", "I");
        Common.webcall = true;
        try {
            MainActivity activity = start();
            assertTrue(shown(activity) instanceof MainFragment);
            // Waits until the status reply is stored in preferences; by then the alert with the
            // stored msg must be showing.
            waitFor(() -> "I".equals(Common.getSharedPreferences(activity, "flag")));
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(alert.isShowing());
            assertEquals(Common.getSharedPreferences(activity, "msg"), shadowOf(alert).getMessage().toString());
            // Confirming this alert closes it and must leave the activity running, unlike the exit
            // dialog's positive button in the next test.
            click(alert.getButton(DialogInterface.BUTTON_POSITIVE));
            assertTrue(!alert.isShowing() && !activity.isFinishing());

            click(activity.findViewById(R.id.taxcalcButton));
            assertTrue(shown(activity) instanceof HomeFragment);
        } finally {
            // Cleared even when an assertion fails, so the flag cannot reach later tests in the
            // same process.
            System.clearProperty("elss.stub.appStatusFlag");
        }
    }

    @Test
    public void knowMoreFromDrawerBackHomeAndBackAsksBeforeExit() {
        MainActivity activity = startFromDrawer(1);
        assertTrue(shown(activity) instanceof KnowMoreFragment);
        back(activity);
        assertTrue(shown(activity) instanceof MainFragment);
        // A second back from the main screen asks before leaving instead of finishing at once; the
        // positive button then finishes the activity.
        back(activity);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to Exit?", shadowOf(exit).getMessage().toString());
        click(exit.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recreatedActivityOpensDrawerScreen() {
        // setup() runs the whole lifecycle, and recreate then builds a new instance, so get()
        // returns the new activity, whose drawer must still open screens.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.recreate();
        MainActivity activity = controller.get();
        ExpandableListView list = activity.findViewById(R.id.list_slidermenu);
        list.performItemClick(null, 1, 1);
        idle();
        assertTrue(shown(activity) instanceof KnowMoreFragment);
    }

    @Test
    public void taxCalculatorSlabsAndKnowYourSlab() {
        MainActivity activity = startFromDrawer(2);
        assertTrue(shown(activity) instanceof HomeFragment);
        TextView saving = activity.findViewById(R.id.tv_elsssaving);
        // After button3, the tax saved shown must match the default amount Common.ELSS_INV.
        activity.findViewById(R.id.button3).performClick();
        assertEquals(taxSavedAt30(Common.ELSS_INV), saving.getText().toString());

        // Dragging the slider to its middle sets the amount (steps of 500) and the tax saved.
        SeekBar slider = activity.findViewById(R.id.seekBar1);
        TextView amount = activity.findViewById(R.id.ed_invstamnt);
        String before = amount.getText().toString();
        long time = SystemClock.uptimeMillis();
        // The touch goes down a tenth of the way in and moves to the middle, so the thumb really
        // moves and the amount differs from before.
        float y = slider.getHeight() / 2f;
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, slider.getWidth() / 10f, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, slider.getWidth() / 2f, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, slider.getWidth() / 2f, y, 0));
        settle();
        // Each progress step stands for 500, so a progress of 100 gives 50000.
        int dragged = slider.getProgress() * 500;
        assertEquals(Common.getRupees(Common.toIndianFormat(String.valueOf(dragged))), amount.getText().toString());
        assertTrue(!before.equals(amount.getText().toString()));
        assertEquals(taxSavedAt30(dragged), saving.getText().toString());

        click(activity.findViewById(R.id.button4));
        assertTrue(shown(activity) instanceof KnowYourSlabFragment);
        back(activity);
        assertTrue(shown(activity) instanceof HomeFragment);
    }

    /** 30% of the amount (at most 150000), plus 3% cess, as the calculator shows it. */
    private static String taxSavedAt30(int amount) {
        // min(amount, 150000) * 30 / 100 is integer arithmetic, truncated before the cess. For
        // example, 10001 gives 3000, and 150000 gives 45000, which times 1.03 rounds to 46350.
        return Common.getRupees(Common.toIndianFormat(
                String.valueOf(Math.round(Math.min(amount, 150000) * 30 / 100 * 1.03f))));
    }

    @Test
    public void lumpsumAndSipPerformanceRowOpensSchemeInfo() {
        MainActivity activity = startFromDrawer(3);
        assertTrue(shown(activity) instanceof LumpsumFragment);
        RelativeLayout table = activity.findViewById(R.id.lumpsumtablelayout);
        TextView amount = activity.findViewById(R.id.lumpsumamounttext);
        // The lump-sum table fills from a backend reply, so the test polls until the table has
        // rows and the amount is shown.
        waitFor(() -> table.getChildCount() > 0 && amount.getText().length() > 0);

        activity.findViewById(R.id.sip_tab).performClick();
        // Polls until the SIP tab is enabled again and the table has rows, the signs that the SIP
        // request has finished.
        waitFor(() -> table.getChildCount() > 0 && activity.findViewById(R.id.sip_tab).isEnabled());
        assertEquals(activity.getString(R.string.label_sipinvstment_amount),
                ((TextView) activity.findViewById(R.id.lumpsuminvestmentamounttitle)).getText().toString());

        // The first table row is a TextView holding a scheme name; the scheme info screen it opens
        // must come to show the same name.
        TextView row = (TextView) table.getChildAt(0);
        click(row);
        assertTrue(shown(activity) instanceof SchemeInfoFragment);
        TextView name = activity.findViewById(R.id.schemename);
        waitFor(() -> row.getText().toString().equals(name.getText().toString()));

        back(activity);
        assertTrue(shown(activity) instanceof LumpsumFragment);
    }

    @Test
    public void schemeInfoForChosenAmcAndScheme() throws Exception {
        MainActivity activity = startFromDrawer(4);
        assertTrue(shown(activity) instanceof SchemeInfoFragment);
        Spinner amc = activity.findViewById(R.id.spinner_amc);
        Spinner scheme = activity.findViewById(R.id.spinner_scheme);
        // Waits for more than the first entry, so setSelection(1) has an entry to select.
        waitFor(() -> amc.getCount() > 1);
        amc.setSelection(1);
        // The scheme list holds the chosen AMC's schemes (from the cached AMC/scheme reply) after
        // its "-- SELECT SCHEME --" row.
        String amcCode = ((SetKeyValue) amc.getSelectedItem()).tag;
        // The cached reply holds JSON objects joined by "----". The rows of the second object list
        // schemes, and data[0] of each row is that scheme's AMC code.
        JSONArray schemes = new JSONObject(Common.response_amc_scheme.split("----")[1]).getJSONArray("rows");
        int ofAmc = 0;
        for (int i = 0; i < schemes.length(); i++)
            if (schemes.getJSONObject(i).getJSONArray("data").getString(0).equals(amcCode))
                ofAmc++;
        // Adds one for the prompt row; for example, 4 schemes of that AMC give a spinner count of
        // 5.
        int expected = ofAmc + 1;
        waitFor(() -> scheme.getCount() == expected);
        scheme.setSelection(1);
        TextView nav = activity.findViewById(R.id.currentnav);
        // The current NAV is filled from the backend, so non-empty text shows that the scheme's
        // reply has been applied.
        waitFor(() -> nav.getText().length() > 0);
        assertEquals(scheme.getSelectedItem().toString(),
                ((TextView) activity.findViewById(R.id.schemename)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.schemeinfo).getVisibility());
    }

    @Test
    public void wealthPageShowsWealthWatch() {
        MainActivity activity = startFromDrawer(5);
        assertTrue(shown(activity) instanceof NJWealthFragment);
        WebView page = activity.findViewById(R.id.njwealth_webview);
        // Robolectric's WebView records the address and fetches nothing.
        assertEquals(Constants.URL_WEALTH_WATCH, shadowOf(page).getLastLoadedUrl());
    }
}
