/*
 * Checks the launcher's home pager end to end: it has four pages, the calculator page's menu grid
 * shows the string array's labels in order, a tap on its seventh entry opens the EMI calculator,
 * and back returns to the menu page.
 */
package com.fennevex.elss;

import android.widget.GridView;

import com.fennevex.elss.fragments.MenuFragment;
import com.fennevex.elss.fragments.financialcalcy.EMICalculatorFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.fennevex.elss.AppScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenActivityTest {

    @Test
    public void launcherShowsCalculatorGridInMenuOrderAndOpensScreens() {
        HomeScreenActivity activity = startHome();
        assertEquals(4, activity.viewPager.getAdapter().getCount());
        GridView grid = menuGrid(activity, 2);
        String[] labels = activity.getResources().getStringArray(R.array.menu_financial_calcy);
        assertEquals(9, grid.getAdapter().getCount());
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], text(grid.getAdapter().getView(i, null, grid), R.id.submenu_title_textview));
        }
        assertEquals("EMI Calculator", labels[6]);

        assertTrue(openGridEntry(activity, 2, 6) instanceof EMICalculatorFragment);

        // After back, idle runs the main looper's due tasks, so the screen has closed before
        // getCurrentFragment is checked.
        activity.onBackPressed();
        idle();
        assertNull(activity.getCurrentFragment());
        assertTrue(activity.viewPager.getAdapter().instantiateItem(activity.viewPager, 2) instanceof MenuFragment);
    }
}
