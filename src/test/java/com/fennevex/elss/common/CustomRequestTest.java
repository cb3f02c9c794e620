/*
 * Drives CustomRequest through each reply kind by posting one action from a bare Activity and
 * recording what its listeners receive in outcome. post builds the activity, sends a form with the
 * given action to Constants.URL_INDEX and waits until either listener has written outcome, so
 * every assertion reads a reply that has already landed. The success listener stores the parsed
 * parts and the error listener stores the string "error", so the tests can tell the two paths
 * apart by type. System properties set by the tests choose the OFF and blocked replies, and
 * clearSwitches removes them after each test so later tests get normal replies.
 */
package com.fennevex.elss.common;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.fennevex.elss.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.FormBody;

import static com.fennevex.elss.AppScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * CustomRequest's reply paths against the stand-in backend: success, OFF@--- message, Blocked page
 * and ERROR.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomRequestTest {

    /** What reached the listeners: the parsed parts, or "error". */
    private final AtomicReference<Object> outcome = new AtomicReference<>();

    @After
    public void clearSwitches() {
        System.clearProperty("elss.stub.offMessage");
        System.clearProperty("elss.stub.blockedMessage");
    }

    @Test
    public void successReplyIsParsedAndProgressDialogHidden() throws Exception {
        Activity activity = post("getAppStatus");
        // A plain status reply is expected to parse into exactly one JSONObject.
        ArrayList<?> parts = (ArrayList<?>) outcome.get();
        assertEquals(1, parts.size());
        assertTrue(parts.get(0) instanceof JSONObject);
        Dialog latest = ShadowDialog.getLatestDialog();
        // No dialog at all also passes; the check fails only if the latest dialog is still
        // showing, so a progress dialog must be gone once the reply lands.
        assertFalse(latest != null && latest.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void offAndBlockedRepliesShowTheirMessageAndGoToErrorListener() {
        System.setProperty("elss.stub.offMessage", "Service paused for upkeep");
        post("getAppStatus");
        assertEquals("error", outcome.get());
        assertEquals("Service paused for upkeep", alertMessage());

        System.clearProperty("elss.stub.offMessage");
        System.setProperty("elss.stub.blockedMessage", "Access from this network is blocked");
        // outcome must be reset before the second post, or waitFor in post would return at once on
        // the "error" left from the first post.
        outcome.set(null);
        post("getAppStatus");
        assertEquals("error", outcome.get());
        assertEquals("Access from this network is blocked", alertMessage());
    }

    @Test
    public void errorReplyShowsProblemDialog() {
        // An action the backend does not know gives an ERROR reply, and the test expects the
        // generic someProblem text rather than a server message.
        Activity activity = post("noSuchAction");
        assertEquals("error", outcome.get());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(R.id.sweet_alert_content);
        assertEquals(activity.getString(R.string.someProblem), content.getText().toString());
    }

    private Activity post(String action) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new CustomRequest(activity, Constants.URL_INDEX, response -> outcome.set(response),
                error -> outcome.set("error"), new FormBody.Builder().add(Constants.ACTION, action)).execute("");
        // Blocks until a listener has fired; any non-null value already in outcome would end this
        // wait early.
        waitFor(() -> outcome.get() != null);
        return activity;
    }
}
