package com.fennevex.elss;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.fennevex.elss.adapters.CustomViewPagerAdapter;
import com.fennevex.elss.common.ConnectionReceiver;
import com.fennevex.elss.common.Constants;
import com.fennevex.elss.common.PartnerDetails;
import com.fennevex.elss.fragments.MenuFragment;
import com.fennevex.elss.fragments.others.NotificationFragment;

import java.util.ArrayList;

/**
 * Launcher screen: a pager of four menu grids (0 mutual funds, 1 ELSS, 2 calculators, 3 others).
 * A screen opened from a grid is shown in the content frame over the pager and kept on the back
 * stack.
 */
public class HomeScreenActivity extends AppCompatActivity {

    private static HomeScreenActivity instance;
    public ViewPager viewPager;
    private View contentFrame;
    private final ConnectionReceiver connectionReceiver = new ConnectionReceiver();

    /**
     * The running home screen, or null when none is running.
     */
    public static HomeScreenActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);
        instance = this;

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        contentFrame = findViewById(R.id.contentFrame);

        ArrayList<Fragment> pages = new ArrayList<>();
        pages.add(MenuFragment.newInstance(R.array.menu_mutual_funds, R.array.menu_mutual_funds_icons, Constants.MUTUAL_FUND_KEY));
        pages.add(MenuFragment.newInstance(R.array.menu_elss, R.array.menu_elss_icons, Constants.ELSS_KEY));
        pages.add(MenuFragment.newInstance(R.array.menu_financial_calcy, R.array.menu_financial_calcy_icons, Constants.FINANCIAL_CALCY_KEY));
        pages.add(MenuFragment.newInstance(R.array.menu_others, R.array.menu_others_icons, Constants.OTHERS_KEY));
        viewPager.setAdapter(new CustomViewPagerAdapter(getSupportFragmentManager(), pages));
        viewPager.setOffscreenPageLimit(pages.size());

        // The content frame shows only while a screen is on the back stack.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                contentFrame.setVisibility(getSupportFragmentManager().getBackStackEntryCount() > 0 ? View.VISIBLE : View.GONE);
            }
        });

        // Connectivity changes reach the observers of ConnectionReceiver (the menu pages).
        registerReceiver(connectionReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        try {
            new PartnerDetails(this).checkBlockApp();
        } catch (Exception e) {
            e.printStackTrace();
        }
        handleNotificationIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleNotificationIntent(intent);
    }

    /**
     * A tap on a notification without a link carries its id and text: the notification list opens.
     */
    private void handleNotificationIntent(Intent intent) {
        if (intent != null && intent.hasExtra("notificationSubText")) {
            if (!(getCurrentFragment() instanceof NotificationFragment))
                openNewContentFragment(new NotificationFragment());
        }
    }

    public void openNewContentFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.contentFrame, fragment)
                .addToBackStack(fragment.getClass().getSimpleName())
                .commit();
    }

    /**
     * The screen on show in the content frame, or null when only the pager shows.
     */
    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(connectionReceiver);
        if (instance == this)
            instance = null;
    }
}
