package com.fennevex.elss.fragments.financialcalcy;

import android.view.View;
import android.widget.TextView;

import com.fennevex.elss.AppScreens;
import com.fennevex.elss.HomeScreenActivity;

import org.junit.After;

import static com.fennevex.elss.AppScreens.*;

/**
 * Drives the Financial Calcy page as a user does: the app started from HomeScreenActivity, page 2,
 * a grid tap, fields filled, buttons tapped; the screen's texts and alerts read back.
 */
public abstract class FinancialCalcyScreen {

    protected HomeScreenActivity activity;
    /** The view that field and text lookups search: the opened screen, or a part of it. */
    protected View screen;

    @After
    public void letRepliesLand() {
        waitForRequests();
    }

    /** Starts the app and taps the calculators grid at pos, then waits as tapGrid does. */
    protected View open(int pos, int result) {
        activity = startHome();
        return tapGrid(pos, result);
    }

    /**
     * Taps the calculators grid (page 2) of the running app at pos; then lets the first timers run
     * and, when result is not 0, waits for that text (the first reply) to show.
     */
    protected View tapGrid(int pos, int result) {
        screen = openGridEntry(activity, 2, pos).getView();
        int[] rounds = {0};
        waitFor(() -> ++rounds[0] > 40 && (result == 0 || !text(result).isEmpty()));
        return screen;
    }

    protected void type(int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    protected String text(int id) {
        return AppScreens.text(screen, id);
    }

    /** Taps the view and waits until the text of result changes (the backend's reply is shown). */
    protected void tap(int id, int result) {
        String before = text(result);
        screen.findViewById(id).performClick();
        waitFor(() -> !text(result).isEmpty() && !text(result).equals(before));
    }

    /** Taps the view and runs what it posted (on-device work and alerts need no wait). */
    protected void tap(int id) {
        click(screen.findViewById(id));
    }

    protected String string(int id) {
        return activity.getString(id);
    }
}
