package com.fennevex.elss.fragments.others;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.MailTo;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennevex.elss.HomeScreenActivity;
import com.fennevex.elss.R;
import com.fennevex.elss.fragments.profile.OtherIssueFragment;
import com.fennevex.elss.fragments.profile.PartnerLoginFragment;
import com.fennevex.elss.fragments.profile.ViewProfileFragment;
import com.fennevex.stubs.BackendServer;
import com.lorvelin.utilities.utils.SharedPrefsUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Partner login (Others page, position 2), the profile it opens, the forgot-password mail and the
 * other-issue screen, against the stand-in backend's partners.
 */
@RunWith(RobolectricTestRunner.class)
public class PartnerLoginTest {

    private HomeScreenActivity activity;

    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    @Before
    public void openLogin() {
        activity = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        activity.viewPager.setCurrentItem(3);
        idle();
        GridView grid = ((Fragment) activity.viewPager.getAdapter().instantiateItem(activity.viewPager, 3))
                .getView().findViewById(R.id.submenu_grid_view);
        grid.performItemClick(grid, 2, 2);
        idle();
        assertTrue(activity.getCurrentFragment() instanceof PartnerLoginFragment);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        idle();
    }

    private View screen() {
        return activity.getCurrentFragment().getView();
    }

    private void login(String partnerId, String loginId, String password) {
        if (loginId != null) {
            screen().findViewById(R.id.rbtn_patner_employee).performClick();
            ((EditText) screen().findViewById(R.id.ed_loginid)).setText(loginId);
        }
        ((EditText) screen().findViewById(R.id.ed_partnerid)).setText(partnerId);
        ((EditText) screen().findViewById(R.id.ed_password)).setText(password);
        screen().findViewById(R.id.btnlogin).performClick();
        idle();
    }

    private String shown(int id) {
        return ((TextView) screen().findViewById(id)).getText().toString();
    }

    private String pref(String key) {
        return SharedPrefsUtils.getStringPreference(activity, key);
    }

    private String alertAfterRequest() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }

    /** Waits until the profile screen shows and its getPartnerProfiledetail refresh has stored the name. */
    private void waitForProfile(String name) {
        waitFor(() -> activity.getCurrentFragment() instanceof ViewProfileFragment && name.equals(pref("name")));
        assertTrue(activity.getCurrentFragment() instanceof ViewProfileFragment);
    }

    @Test
    public void twoPartnersLogInToTheirProfilesAndWrongPasswordIsRefused() {
        login("P1001", null, "sun1001");
        waitForProfile("Asha Mehta");
        assertEquals("Asha Mehta", shown(R.id.txtProfileName));
        assertEquals("BR01", shown(R.id.txtProfileBrCode));
        assertEquals("ME1001", shown(R.id.txtProfileMeCode));
        assertEquals("asha.mehta@partners.example, +91 98200 11111", shown(R.id.txtProfileContactDetail));
        assertEquals("P1001.png", shown(R.id.txtProfileFileName));

        activity.onBackPressed();
        idle();
        login("P2002", null, "moon2002");
        // Its profile is not saved: the login clears name and contact, the profile request restores them.
        waitForProfile("Ravi Kulkarni");
        assertEquals("Ravi Kulkarni", shown(R.id.txtProfileName));
        assertEquals("BR02", pref("brCode"));
        assertEquals("ME2002", shown(R.id.txtProfileMeCode));
        assertEquals("ravi.kulkarni@partners.example, +91 98450 22222", pref("contactDetail"));

        activity.onBackPressed();
        idle();
        login("P1001", null, "moon2002");
        assertEquals("Invalid Partner ID or Password.", alertAfterRequest());
        assertTrue(activity.getCurrentFragment() instanceof PartnerLoginFragment);
    }

    @Test
    public void forgotOpensTheSupportMailWithDeviceDetails() {
        screen().findViewById(R.id.forgot).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        MailTo mailTo = MailTo.parse(mail.getDataString());
        assertEquals("support@company.example", mailTo.getTo());
        assertEquals("Feedback", mailTo.getSubject());
        assertEquals("App version: 1.0\nPlatform: android\nDevice: " + Build.MODEL + "\nOS version: " + Build.VERSION.RELEASE + "\n\n",
                mailTo.getBody().replace("\r\n", "\n"));
    }

    @Test
    public void otherIssueShowsTheDeviceDetails() {
        screen().findViewById(R.id.otherissu).performClick();
        idle();
        assertTrue(activity.getCurrentFragment() instanceof OtherIssueFragment);
        assertEquals(Build.VERSION.RELEASE, shown(R.id.txtOsversion));
        assertEquals(Build.MODEL, shown(R.id.txtdevicename_issue));
        assertEquals("1.0", shown(R.id.txtappversion));
    }

    @Test
    public void emptyFieldsAreFlaggedInOrderWithoutARequest() {
        login("", null, "");
        assertEquals("Please enter your Partner ID", ((EditText) screen().findViewById(R.id.ed_partnerid)).getError().toString());
        assertNull(((EditText) screen().findViewById(R.id.ed_password)).getError());

        login("P1001", null, "");
        assertEquals("Please enter your password", ((EditText) screen().findViewById(R.id.ed_password)).getError().toString());

        login("P1001", "", "emp0102");
        assertEquals("Please enter your Login ID", ((EditText) screen().findViewById(R.id.ed_loginid)).getError().toString());
        assertTrue(activity.getCurrentFragment() instanceof PartnerLoginFragment);
        assertEquals("", pref("brCode"));
    }

    @Test
    public void employeeLoginSendsItsLoginIdAndChecksItsOwnPassword() {
        login("P1001", "E02", "sun1001");
        assertEquals("Invalid Partner ID, Login ID or Password.", alertAfterRequest());

        login("P1001", "E02", "emp0102");
        waitForProfile("Asha Mehta");
        assertEquals("BR01", shown(R.id.txtProfileBrCode));
    }
}
