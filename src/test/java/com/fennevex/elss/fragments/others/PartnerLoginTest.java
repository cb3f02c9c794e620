/*
 * Tests drive partner login, reached from grid entry 3, position 2 of the home screen. The @Before
 * step opens the login form. login fills the form, switching to employee mode when it is given a
 * login id, and taps the login button. Helpers then wait for either the alert a refused request
 * shows or the profile screen after a successful one. The tests cover two partners, a wrong
 * password, employee login, empty-field validation, and the forgot-password mail and other-issue
 * screen with device details.
 */
package com.fennevex.elss.fragments.others;

import android.content.Intent;
import android.net.MailTo;
import android.os.Build;
import android.view.View;
import android.widget.EditText;

import com.fennevex.elss.HomeScreenActivity;
import com.fennevex.elss.R;
import com.fennevex.elss.fragments.profile.OtherIssueFragment;
import com.fennevex.elss.fragments.profile.PartnerLoginFragment;
import com.fennevex.elss.fragments.profile.ViewProfileFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.fennevex.elss.AppScreens.*;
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

    /**
     * screen() always reads the activity's current fragment, so the helpers follow navigation from
     * login to profile and back.
     */
    private HomeScreenActivity activity;

    @Before
    public void openLogin() {
        activity = startHome();
        // Setup fails early if grid entry 3, position 2 is not the login fragment.
        assertTrue(openGridEntry(activity, 3, 2) instanceof PartnerLoginFragment);
    }

    private View screen() {
        return activity.getCurrentFragment().getView();
    }

    private void login(String partnerId, String loginId, String password) {
        // A null login id means plain partner login. Any non-null id, even an empty one, selects
        // the employee option first, which lets the Login ID check be reached.
        if (loginId != null) {
            screen().findViewById(R.id.rbtn_patner_employee).performClick();
            ((EditText) screen().findViewById(R.id.ed_loginid)).setText(loginId);
        }
        ((EditText) screen().findViewById(R.id.ed_partnerid)).setText(partnerId);
        ((EditText) screen().findViewById(R.id.ed_password)).setText(password);
        click(screen().findViewById(R.id.btnlogin));
    }

    private String shown(int id) {
        return text(screen(), id);
    }

    /** Waits for the alert the request's reply shows and returns its message. */
    private static String alertAfterRequest() {
        // The one-element array lets the lambda keep the message it read, since a lambda can only
        // capture effectively final locals. The value from the last check is returned.
        String[] message = new String[1];
        waitFor(() -> (message[0] = alertMessage()) != null);
        return message[0];
    }

    /** Waits until the profile screen shows and its getPartnerProfiledetail refresh has stored the name. */
    private void waitForProfile(String name) {
        // Both conditions are needed. The profile screen can appear before the name reaches
        // preferences, so waiting for the screen alone could read stale data.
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

        // Back returns to the login form, and idle lets that transaction settle before the fields
        // are filled again.
        activity.onBackPressed();
        idle();
        login("P2002", null, "moon2002");
        // Its profile is not saved: the login clears name and contact, the profile request restores them.
        waitForProfile("Ravi Kulkarni");
        assertEquals("Ravi Kulkarni", shown(R.id.txtProfileName));
        // The branch code and contact are read from preferences here. This shows the profile
        // request stored them, not only that the screen showed them.
        assertEquals("BR02", pref("brCode"));
        assertEquals("ME2002", shown(R.id.txtProfileMeCode));
        assertEquals("ravi.kulkarni@partners.example, +91 98450 22222", pref("contactDetail"));

        activity.onBackPressed();
        idle();
        // A valid partner id with the other partner's password is refused with an alert, and the
        // login screen stays in front.
        login("P1001", null, "moon2002");
        assertEquals("Invalid Partner ID or Password.", alertAfterRequest());
        assertTrue(activity.getCurrentFragment() instanceof PartnerLoginFragment);
    }

    @Test
    public void forgotOpensTheSupportMailWithDeviceDetails() {
        screen().findViewById(R.id.forgot).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The mail is wrapped in a chooser, and the SENDTO intent is the chooser's EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        MailTo mailTo = MailTo.parse(mail.getDataString());
        assertEquals("support@company.example", mailTo.getTo());
        assertEquals("Feedback", mailTo.getSubject());
        // CRLF line ends in the parsed body are turned into "\n" before comparing. The body lists
        // app version, platform, model and OS release, then a blank line.
        assertEquals("App version: 1.0\nPlatform: android\nDevice: " + Build.MODEL + "\nOS version: " + Build.VERSION.RELEASE + "\n\n",
                mailTo.getBody().replace("\r\n", "\n"));
    }

    @Test
    public void otherIssueShowsTheDeviceDetails() {
        click(screen().findViewById(R.id.otherissu));
        assertTrue(activity.getCurrentFragment() instanceof OtherIssueFragment);
        assertEquals(Build.VERSION.RELEASE, shown(R.id.txtOsversion));
        assertEquals(Build.MODEL, shown(R.id.txtdevicename_issue));
        assertEquals("1.0", shown(R.id.txtappversion));
    }

    @Test
    public void emptyFieldsAreFlaggedInOrderWithoutARequest() {
        // Fields are checked in order. With both fields empty, only the partner id gets an error
        // and the password has none.
        login("", null, "");
        assertEquals("Please enter your Partner ID", ((EditText) screen().findViewById(R.id.ed_partnerid)).getError().toString());
        assertNull(((EditText) screen().findViewById(R.id.ed_password)).getError());

        login("P1001", null, "");
        assertEquals("Please enter your password", ((EditText) screen().findViewById(R.id.ed_password)).getError().toString());

        // In employee mode an empty login id is flagged, even with the partner id and password
        // filled.
        login("P1001", "", "emp0102");
        assertEquals("Please enter your Login ID", ((EditText) screen().findViewById(R.id.ed_loginid)).getError().toString());
        assertTrue(activity.getCurrentFragment() instanceof PartnerLoginFragment);
        // brCode is still empty, so no login reply was stored by any of the three attempts.
        assertEquals("", pref("brCode"));
    }

    @Test
    public void employeeLoginSendsItsLoginIdAndChecksItsOwnPassword() {
        // An employee is checked against its own password. The partner's password "sun1001" with
        // E02 is refused, while "emp0102" opens the same partner's profile with branch BR01.
        login("P1001", "E02", "sun1001");
        assertEquals("Invalid Partner ID, Login ID or Password.", alertAfterRequest());

        login("P1001", "E02", "emp0102");
        waitForProfile("Asha Mehta");
        assertEquals("BR01", shown(R.id.txtProfileBrCode));
    }
}
