package com.fennevex.elss;

import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennevex.elss.fragments.MenuFragment;
import com.fennevex.elss.fragments.financialcalcy.EMICalculatorFragment;
import com.fennevex.stubs.BackendServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenActivityTest {

    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    @Test
    public void launcherShowsCalculatorGridInMenuOrderAndOpensScreens() {
        HomeScreenActivity activity = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        assertEquals(4, activity.viewPager.getAdapter().getCount());
        activity.viewPager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();

        GridView grid = ((Fragment) activity.viewPager.getAdapter().instantiateItem(activity.viewPager, 2))
                .getView().findViewById(R.id.submenu_grid_view);
        String[] labels = activity.getResources().getStringArray(R.array.menu_financial_calcy);
        assertEquals(9, grid.getAdapter().getCount());
        for (int i = 0; i < labels.length; i++) {
            TextView label = grid.getAdapter().getView(i, null, grid).findViewById(R.id.submenu_title_textview);
            assertEquals(labels[i], label.getText().toString());
        }
        assertEquals("EMI Calculator", labels[6]);

        grid.performItemClick(grid, 6, 6);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getCurrentFragment() instanceof EMICalculatorFragment);

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getCurrentFragment());
        assertTrue(activity.viewPager.getAdapter().instantiateItem(activity.viewPager, 2) instanceof MenuFragment);
    }
}
