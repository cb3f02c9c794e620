package com.fennevex.elss;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennevex.elss.common.Constants;
import com.fennevex.stubs.BackendServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older version's screens: MainActivity started by name, each drawer screen run against the
 * stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class OldVersionTest {

    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && !condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** Taps drawer group position (no group has children, so it is also the list position). */
    private static void drawer(MainActivity activity, int position) {
        ExpandableListView list = activity.findViewById(R.id.list_slidermenu);
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void back(MainActivity activity) {
        // MainActivity.onBackPressed does nothing while no view holds focus.
        shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.frame_container));
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeButtonsOpenScreensAfterStatusCheckInforms() {
        System.setProperty("elss.stub.appStatusFlag", "I");
        Common.webcall = true;
        try {
            MainActivity activity = start();
            assertTrue(shown(activity) instanceof MainFragment);
            waitFor(() -> "I".equals(Common.getSharedPreferences(activity, "flag")));
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(alert.isShowing());
            assertEquals(Common.getSharedPreferences(activity, "msg"), shadowOf(alert).getMessage().toString());
            alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(!alert.isShowing() && !activity.isFinishing());

            activity.findViewById(R.id.taxcalcButton).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shown(activity) instanceof HomeFragment);
        } finally {
            System.clearProperty("elss.stub.appStatusFlag");
        }
    }

    @Test
    public void knowMoreFromDrawerAndBackHome() {
        MainActivity activity = start();
        drawer(activity, 1);
        assertTrue(shown(activity) instanceof KnowMoreFragment);
        back(activity);
        assertTrue(shown(activity) instanceof MainFragment);
    }

    @Test
    public void taxCalculatorSlabsAndKnowYourSlab() {
        MainActivity activity = start();
        drawer(activity, 2);
        assertTrue(shown(activity) instanceof HomeFragment);
        TextView saving = activity.findViewById(R.id.tv_elsssaving);
        activity.findViewById(R.id.button3).performClick();
        // 30% of the amount shown (Common.ELSS_INV), plus 3% cess.
        assertEquals(Common.getRupees(Common.toIndianFormat(
                String.valueOf(Math.round(Math.min(Common.ELSS_INV, 150000) * 30 / 100 * 1.03f)))),
                saving.getText().toString());
        activity.findViewById(R.id.button4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof KnowYourSlabFragment);
        back(activity);
        assertTrue(shown(activity) instanceof HomeFragment);
    }

    @Test
    public void lumpsumAndSipPerformanceRowOpensSchemeInfo() {
        MainActivity activity = start();
        drawer(activity, 3);
        assertTrue(shown(activity) instanceof LumpsumFragment);
        RelativeLayout table = activity.findViewById(R.id.lumpsumtablelayout);
        TextView amount = activity.findViewById(R.id.lumpsumamounttext);
        waitFor(() -> table.getChildCount() > 0 && amount.getText().length() > 0);

        activity.findViewById(R.id.sip_tab).performClick();
        waitFor(() -> table.getChildCount() > 0 && activity.findViewById(R.id.sip_tab).isEnabled());
        assertEquals(activity.getString(R.string.label_sipinvstment_amount),
                ((TextView) activity.findViewById(R.id.lumpsuminvestmentamounttitle)).getText().toString());

        TextView row = (TextView) table.getChildAt(0);
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof SchemeInfoFragment);
        TextView name = activity.findViewById(R.id.schemename);
        waitFor(() -> row.getText().toString().equals(name.getText().toString()));

        back(activity);
        assertTrue(shown(activity) instanceof LumpsumFragment);
    }

    @Test
    public void schemeInfoForChosenAmcAndScheme() throws Exception {
        MainActivity activity = start();
        drawer(activity, 4);
        assertTrue(shown(activity) instanceof SchemeInfoFragment);
        Spinner amc = activity.findViewById(R.id.spinner_amc);
        Spinner scheme = activity.findViewById(R.id.spinner_scheme);
        waitFor(() -> amc.getCount() > 1);
        amc.setSelection(1);
        // The scheme list holds the chosen AMC's schemes (from the cached AMC/scheme reply) after
        // its "-- SELECT SCHEME --" row.
        String amcCode = ((SetKeyValue) amc.getSelectedItem()).tag;
        JSONArray schemes = new JSONObject(Common.response_amc_scheme.split("----")[1]).getJSONArray("rows");
        int ofAmc = 0;
        for (int i = 0; i < schemes.length(); i++)
            if (schemes.getJSONObject(i).getJSONArray("data").getString(0).equals(amcCode))
                ofAmc++;
        int expected = ofAmc + 1;
        waitFor(() -> scheme.getCount() == expected);
        scheme.setSelection(1);
        TextView nav = activity.findViewById(R.id.currentnav);
        waitFor(() -> nav.getText().length() > 0);
        assertEquals(scheme.getSelectedItem().toString(),
                ((TextView) activity.findViewById(R.id.schemename)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.schemeinfo).getVisibility());
    }

    @Test
    public void wealthPageShowsWealthWatch() {
        MainActivity activity = start();
        drawer(activity, 5);
        assertTrue(shown(activity) instanceof NJWealthFragment);
        WebView page = activity.findViewById(R.id.njwealth_webview);
        // Robolectric's WebView records the address and fetches nothing.
        assertEquals(Constants.URL_WEALTH_WATCH, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void backOnHomeAsksBeforeExit() {
        MainActivity activity = start();
        back(activity);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to Exit?", shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
