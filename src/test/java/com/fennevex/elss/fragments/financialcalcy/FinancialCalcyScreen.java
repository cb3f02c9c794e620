package com.fennevex.elss.fragments.financialcalcy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennevex.elss.HomeScreenActivity;
import com.fennevex.elss.R;
import com.fennevex.stubs.BackendServer;
import com.google.firebase.FirebaseApp;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the Financial Calcy page as a user does: the app started from HomeScreenActivity, page 2,
 * a grid tap, fields filled, buttons tapped; the screen's texts and alerts read back.
 */
public abstract class FinancialCalcyScreen {

    protected HomeScreenActivity activity;
    /** The view that field and text lookups search: the opened screen, or a part of it. */
    protected View screen;

    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    @Before
    public void freshFirebase() {
        // AppController sets up the Firebase apps again for each test's application.
        FirebaseApp.clearInstancesForTest();
    }

    /**
     * Starts the app, turns to the calculators page and taps the grid at pos; then lets the first
     * timers run and, when result is not 0, waits for that text (the first reply) to show.
     */
    protected View open(int pos, int result) {
        activity = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        activity.viewPager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        return tapGrid(pos, result);
    }

    /** Taps the calculators grid of the running app at pos, then waits as open does. */
    protected View tapGrid(int pos, int result) {
        GridView grid = ((Fragment) activity.viewPager.getAdapter().instantiateItem(activity.viewPager, 2))
                .getView().findViewById(R.id.submenu_grid_view);
        grid.performItemClick(grid, pos, pos);
        shadowOf(Looper.getMainLooper()).idle();
        screen = activity.getCurrentFragment().getView();
        int[] runs = {0};
        settle(() -> ++runs[0] > 40 && (result == 0 || !text(result).isEmpty()));
        return screen;
    }

    /**
     * Runs the main looper and its clock (timers, delayed posts) 0.1 s at a time until done holds,
     * giving background requests real time too; at most ~200 rounds.
     */
    protected static void settle(BooleanSupplier done) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean())
                return;
            try {
                Thread.sleep(i < 20 ? 5 : 25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected void type(int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    protected String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps the view and waits until the text of result changes (the backend's reply is shown). */
    protected void tap(int id, int result) {
        String before = text(result);
        screen.findViewById(id).performClick();
        settle(() -> !text(result).isEmpty() && !text(result).equals(before));
    }

    /** Taps the view and runs what it posted (on-device work and alerts need no wait). */
    protected void tap(int id) {
        screen.findViewById(id).performClick();
        settle(() -> true);
    }

    /** The message of the alert on show, which is then closed; null when none shows. */
    protected String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A request's "Please wait" progress dialog is no alert.
        if (dialog == null || !dialog.isShowing() || dialog instanceof ProgressDialog)
            return null;
        dialog.dismiss();
        return shadowOf(dialog).getMessage().toString();
    }

    /** Taps share and returns the title of the Save Image / Share Image dialog, or null. */
    protected String share() {
        activity.getCurrentFragment().getView().findViewById(R.id.shareImageButton).performClick();
        settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing())
            return null;
        dialog.dismiss();
        return ((TextView) dialog.findViewById(R.id.shareDialogTitle)).getText().toString();
    }

    protected String string(int id) {
        return activity.getString(id);
    }
}
