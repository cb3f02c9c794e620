package com.fennevex.elss;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennevex.elss.common.Constants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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

    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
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
        // MainActivity.onBackPressed does nothing while no view holds focus.
        shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.frame_container));
        activity.onBackPressed();
        idle();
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
            click(alert.getButton(DialogInterface.BUTTON_POSITIVE));
            assertTrue(!alert.isShowing() && !activity.isFinishing());

            click(activity.findViewById(R.id.taxcalcButton));
            assertTrue(shown(activity) instanceof HomeFragment);
        } finally {
            System.clearProperty("elss.stub.appStatusFlag");
        }
    }

    @Test
    public void knowMoreFromDrawerAndBackHome() {
        MainActivity activity = startFromDrawer(1);
        assertTrue(shown(activity) instanceof KnowMoreFragment);
        back(activity);
        assertTrue(shown(activity) instanceof MainFragment);
    }

    @Test
    public void taxCalculatorSlabsAndKnowYourSlab() {
        MainActivity activity = startFromDrawer(2);
        assertTrue(shown(activity) instanceof HomeFragment);
        TextView saving = activity.findViewById(R.id.tv_elsssaving);
        activity.findViewById(R.id.button3).performClick();
        // 30% of the amount shown (Common.ELSS_INV), plus 3% cess.
        assertEquals(Common.getRupees(Common.toIndianFormat(
                String.valueOf(Math.round(Math.min(Common.ELSS_INV, 150000) * 30 / 100 * 1.03f)))),
                saving.getText().toString());
        click(activity.findViewById(R.id.button4));
        assertTrue(shown(activity) instanceof KnowYourSlabFragment);
        back(activity);
        assertTrue(shown(activity) instanceof HomeFragment);
    }

    @Test
    public void lumpsumAndSipPerformanceRowOpensSchemeInfo() {
        MainActivity activity = startFromDrawer(3);
        assertTrue(shown(activity) instanceof LumpsumFragment);
        RelativeLayout table = activity.findViewById(R.id.lumpsumtablelayout);
        TextView amount = activity.findViewById(R.id.lumpsumamounttext);
        waitFor(() -> table.getChildCount() > 0 && amount.getText().length() > 0);

        activity.findViewById(R.id.sip_tab).performClick();
        waitFor(() -> table.getChildCount() > 0 && activity.findViewById(R.id.sip_tab).isEnabled());
        assertEquals(activity.getString(R.string.label_sipinvstment_amount),
                ((TextView) activity.findViewById(R.id.lumpsuminvestmentamounttitle)).getText().toString());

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
        MainActivity activity = startFromDrawer(5);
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
        click(exit.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(activity.isFinishing());
    }
}
