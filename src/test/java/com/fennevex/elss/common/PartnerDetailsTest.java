/*
 * Checks the app-status handling run when HomeScreenActivity starts, by seeding the stored status
 * in shared preferences, starting the screen, then reading both the preferences and the dialogs
 * shown. storeStatus writes the version, flag and msg preferences the check reads first. The
 * elss.stub.appStatusFlag property picks the flag the backend returns and is cleared after each
 * test, so a test without it gets the default reply. statusAlert scans the shown dialogs from
 * newest to oldest and skips ProgressDialog, itself an AlertDialog subclass, so a request spinner
 * is never taken for the status alert.
 */
package com.fennevex.elss.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.fennevex.elss.HomeScreenActivity;
import com.lorvelin.utilities.utils.SharedPrefsUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.fennevex.elss.AppScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app-status check HomeScreenActivity runs at start (PartnerDetails.checkBlockApp) against the
 * stand-in backend: O refreshes and stores the server's row, B blocks and finishes, I informs and
 * refreshes.
 */
@RunWith(RobolectricTestRunner.class)
public class PartnerDetailsTest {

    @After
    public void clearSwitch() {
        System.clearProperty("elss.stub.appStatusFlag");
    }

    @Test
    public void openFlagStoresServerRowThenBlockFinishesScreen() {
        // The first start finds a stored O with version 1, so no alert is expected; its refresh
        // then overwrites the stored row with the backend's B flag, link NA and a financial year
        // shaped like 2024-25.
        storeStatus("1", "O", "");
        System.setProperty("elss.stub.appStatusFlag", "B");
        HomeScreenActivity first = startHome();
        // The wait is on the flag rather than on idle, because the stored row changes only when
        // the refresh reply comes back.
        waitFor(() -> "B".equals(pref("flag")));
        assertEquals("1", pref("version"));
        assertEquals("NA", pref("link"));
        assertTrue(pref("financialYear").matches("\\d{4}-\\d{2}"));
        assertNull(statusAlert());
        assertFalse(first.isFinishing());

        // The second start reads the B stored by the first, so it alerts with the stored msg and
        // finishes the screen once OK is pressed.
        HomeScreenActivity blocked = startHome();
        idle();
        AlertDialog alert = statusAlert();
        assertEquals(pref("msg"), shadowOf(alert).getMessage().toString());
        click(alert.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(blocked.isFinishing());
    }

    @Test
    public void informFlagShowsStoredMessageAndRefreshes() {
        storeStatus("1", "I", "A newer version is available.");
        HomeScreenActivity activity = startHome();
        idle();
        AlertDialog alert = statusAlert();
        assertEquals("A newer version is available.", shadowOf(alert).getMessage().toString());
        click(alert.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(alert.isShowing());
        assertFalse(activity.isFinishing());
        waitFor(() -> "O".equals(pref("flag")));
    }

    private static void storeStatus(String version, String flag, String msg) {
        SharedPrefsUtils.setStringPreference(RuntimeEnvironment.getApplication(), "version", version);
        SharedPrefsUtils.setStringPreference(RuntimeEnvironment.getApplication(), "flag", flag);
        SharedPrefsUtils.setStringPreference(RuntimeEnvironment.getApplication(), "msg", msg);
    }

    /** The latest app-status alert shown (progress dialogs left out), or null. */
    private static AlertDialog statusAlert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walking from the end makes the newest matching alert win over one shown earlier in the
        // same test.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog)) {
                return (AlertDialog) shown.get(i);
            }
        }
        return null;
    }
}
