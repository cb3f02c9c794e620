/*
 * Shows a grid of menu entries whose labels and icons come from resource arrays passed through
 * newInstance. A tap opens a screen chosen by both the host's current ViewPager page and the
 * tapped position. onCreate turns the arguments into the label list, the icon TypedArray and the
 * title. onCreateView binds these to a MenuAdapter and installs the click listener, and onDestroy
 * recycles the TypedArray. The fragment is registered with ConnectionReceiver's observable only
 * between onResume and onPause.
 */
package com.fennevex.elss.fragments;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennevex.elss.HomeScreenActivity;
import com.fennevex.elss.R;
import com.fennevex.elss.adapters.MenuAdapter;
import com.fennevex.elss.common.ConnectionReceiver;
import com.fennevex.elss.common.Utils;
import com.fennevex.elss.fragments.elss.AboutELSSFragment;
import com.fennevex.elss.fragments.elss.ElssPerformanceFragment;
import com.fennevex.elss.fragments.elss.ElssSchemeInfoFragment;
import com.fennevex.elss.fragments.elss.TaxSavingCalcFragment;
import com.fennevex.elss.fragments.financialcalcy.CarHomePlannerFragment;
import com.fennevex.elss.fragments.financialcalcy.ChildPlannerFragment;
import com.fennevex.elss.fragments.financialcalcy.EMICalculatorFragment;
import com.fennevex.elss.fragments.financialcalcy.QuickToolsFragment;
import com.fennevex.elss.fragments.financialcalcy.RetirementPlannerFragment;
import com.fennevex.elss.fragments.financialcalcy.SingleGoalFragment;
import com.fennevex.elss.fragments.financialcalcy.SipCalculatorFragment;
import com.fennevex.elss.fragments.mutualfund.MFMainFragment;
import com.fennevex.elss.fragments.others.NotificationFragment;
import com.fennevex.elss.fragments.profile.PartnerLoginFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;

public class MenuFragment extends Fragment implements Observer {

    /**
     * Argument keys shared by newInstance, which writes them, and onCreate, which reads them.
     */
    private static final String MENU_ITEMS = "menuItems";
    private static final String MENU_ICONS = "menuIcons";
    private static final String TITLE = "title";
    private ArrayList<String> menuItems;
    /**
     * Holds a resource handle that must be recycled, which onDestroy does.
     */
    private TypedArray menuIcons;
    private GridView gridView;
    private TextView titleTextView;
    private String title;

    public MenuFragment() {
        // Required empty public constructor
    }

    /**
     * menu and icons are resource ids of a string array and a typed array; both are unboxed by
     * putInt, so neither may be null.
     */
    public static MenuFragment newInstance(Integer menu, Integer icons, String title) {
        MenuFragment fragment = new MenuFragment();
        Bundle args = new Bundle();
        args.putInt(MENU_ITEMS, menu);
        args.putInt(MENU_ICONS, icons);
        args.putString(TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_menu, container, false);

        // findViews must run first because setListeners attaches to the gridView it assigns.
        findViews(v);
        setListeners();

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the list, icons and title stay null.
        if (getArguments() != null) {
            // The resource array is copied into a new ArrayList, so the adapter gets a mutable
            // list.
            menuItems = new ArrayList<>(Arrays.asList(getResources().getStringArray(getArguments().getInt(MENU_ITEMS))));
            menuIcons = getResources().obtainTypedArray(getArguments().getInt(MENU_ICONS));
            title = getArguments().getString(TITLE);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment created without arguments, where no TypedArray was
        // obtained.
        if (menuIcons != null)
            menuIcons.recycle();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume so the fragment stops receiving notifications while paused and is
        // not left registered.
        ConnectionReceiver.getObservable().deleteObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ConnectionReceiver.getObservable().addObserver(this);
    }

    private void findViews(View view) {
        gridView = view.findViewById(R.id.submenu_grid_view);
        titleTextView = view.findViewById(R.id.titleTextview);

        titleTextView.setText(title);
        MenuAdapter adapter = new MenuAdapter(getActivity(), menuItems, menuIcons);

        gridView.setAdapter(adapter);
        // The isTablet boolean resource selects three columns; otherwise two.
        if (getResources().getBoolean(R.bool.isTablet)) {
            gridView.setNumColumns(3);
        } else {
            gridView.setNumColumns(2);
        }

    }

    private void setListeners() {

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int pos, long id) {
                // Stays null when no case matches, for example position 4 on page 3, and then
                // nothing is opened.
                Fragment fragment = null;
                Bundle bundle = new Bundle();
                // The outer switch uses the host's current page, so the same grid position opens
                // different screens on different pages; the host must be HomeScreenActivity.
                switch (((HomeScreenActivity) getActivity()).viewPager.getCurrentItem()) {

                    // Every position on page 0 opens MFMainFragment and differs only in bundle
                    // flags. Position 1 gives isfrmfschemeperf true and islumpsum true; position 2
                    // gives true and false; position 0 sets only isfrmfschemeperf false; higher
                    // positions pass an empty bundle.
                    case 0:
                        fragment = new MFMainFragment();
                        switch (pos) {
                            case 0:
                                bundle.putBoolean("isfrmfschemeperf",false);
                                break;
                            case 1:
                                // Screen tracking is recorded only for the two scheme-performance
                                // entries, not for position 0.
                                Utils.setScreenTracking(getActivity(), getString(R.string.fb_mf_scheme_performance_lumpsum));
                                bundle.putBoolean("isfrmfschemeperf",true);
                                bundle.putBoolean("islumpsum",true);
                                break;
                            case 2:
                                Utils.setScreenTracking(getActivity(), getString(R.string.fb_mf_scheme_performance));
                                bundle.putBoolean("isfrmfschemeperf",true);
                                bundle.putBoolean("islumpsum",false);
                        }
                        fragment.setArguments(bundle);
                        break;
                    case 1:
                        switch (pos) {
                            case 0:
                                fragment = new AboutELSSFragment();
                                // The same fragment opens from page 3 with isAboutUs true, so this
                                // flag tells the two entries apart.
                                bundle.putBoolean("isAboutUs", false);
                                fragment.setArguments(bundle);
                                break;
                            case 1:
                                fragment = new TaxSavingCalcFragment();
                                break;
                            case 2:
                                fragment = new ElssSchemeInfoFragment();
                                break;
                            case 3:
                                fragment = new ElssPerformanceFragment();
                                break;
                        }
                        break;

                    // Positions pair up: 0 and 1 open SipCalculatorFragment with false and true,
                    // and 2 and 3 do the same for ChildPlannerFragment.
                    case 2:
                        switch (pos) {
                            case 0:
                                fragment = SipCalculatorFragment.newInstance(false);
                                break;
                            case 1:
                                fragment = SipCalculatorFragment.newInstance(true);
                                break;
                            case 2:
                                fragment = ChildPlannerFragment.newInstance(false);
                                break;
                            case 3:
                                fragment = ChildPlannerFragment.newInstance(true);
                                break;
                            case 4:
                                fragment = new RetirementPlannerFragment();
                                break;
                            case 5:
                                fragment = new CarHomePlannerFragment();
                                break;
                            case 6:
                                fragment = new EMICalculatorFragment();
                                break;
                            case 7:
                                fragment = new SingleGoalFragment();
                                break;
                            case 8:
                                fragment = new QuickToolsFragment();
                                break;
                        }
                        break;

                    case 3:
                        switch (pos) {
                            case 0:
                                fragment = new AboutELSSFragment();
                                bundle.putBoolean("isAboutUs", true);
                                fragment.setArguments(bundle);
                                break;
                            case 1:
                                fragment = new NotificationFragment();
                                break;
                            case 2:
                                fragment = new PartnerLoginFragment();
                                break;

                        }
                        break;
                }
                // Navigation is delegated to the host activity, which decides how the new screen
                // replaces the content.
                if (fragment != null)
                    ((HomeScreenActivity) getActivity()).openNewContentFragment(fragment);

            }
        });
    }

    /**
     * The body is empty, so notifications from ConnectionReceiver's observable do not change this
     * screen.
     */
    @Override
    public void update(Observable observable, Object o) {

    }
}
