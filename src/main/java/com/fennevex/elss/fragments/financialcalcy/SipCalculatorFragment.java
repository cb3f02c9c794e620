/*
 * Hosts two calculator tabs in a ViewPager, the SIP delay cost page at position 0 and the SIP
 * planner at position 1, with a MaterialTabs strip kept in step with the pager. A newInstance
 * flag, read back in onCreate, makes the view switch to the planner tab shortly after creation.
 * The share button and every page or tab change call takescreenshot, which copies the selected
 * tab's inputs and result image into a shared snapshot layout and renders it as a bitmap. A
 * CountDownTimer started on view creation repeats that refresh for a few seconds and is cancelled
 * in onDestroyView.
 */
package com.fennevex.elss.fragments.financialcalcy;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fennevex.elss.R;
import com.fennevex.elss.common.Utils;
import com.fennevex.elss.fragments.BaseFragment;
import com.lorvelin.utilities.materialtabs.MaterialTabs;
import com.lorvelin.utilities.viewpager.ViewPagerAdapter;

import java.util.ArrayList;

public class SipCalculatorFragment extends BaseFragment{

    private static final String IS_SIP_PLANNER = "isSipPlanner";
    /**
     * Set true by initViews on each view creation and cleared when the timer finishes; oneTimeCall
     * starts a timer only while it is true.
     */
    private boolean isFirstTime;
    private CountDownTimer timer;
    boolean isSipPlanner=false;

    protected MaterialTabs sipCalcTabHost;
    ViewPager sipCalcViewPager;
    ArrayList<String> titleArray;
    SipPlannerFragment sipPlannerFragment;
    SipDelayCostFragment sipDelayCostFragment;

    /**
     * The flag goes into the arguments bundle so that onCreate can read it back, including when
     * the fragment is recreated from its arguments.
     */
    public static SipCalculatorFragment newInstance(boolean isSipPlanner) {
        SipCalculatorFragment fragment = new SipCalculatorFragment();
        Bundle args = new Bundle();
        args.putBoolean(IS_SIP_PLANNER, isSipPlanner);
        fragment.setArguments(args);
        return fragment;
    }

   @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isSipPlanner=getArguments().getBoolean(IS_SIP_PLANNER);
        }
    }
    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_sip_calculator;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("SIP Calculator");
        showShareButton();
        // initViews must run first to set isFirstTime and find the pager and tabs; initViewPager
        // then gives the pager its adapter and titles before customizeTabHost binds the tabs to
        // it, and oneTimeCall runs last because it relies on isFirstTime being true.
        initViews(view);
        initViewPager();
        customizeTabHost();
        // The switch to the planner is posted 100 ms later instead of being made here, and both
        // the pager and the tab strip are moved so that they agree.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isSipPlanner){
                    sipCalcViewPager.setCurrentItem(1);
                    sipCalcTabHost.updateSelection(1);
                }
            }
        },100);

        oneTimeCall();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops further ticks from calling takescreenshot after the view is gone.
        if (timer != null)
            timer.cancel();
    }

    private void initViews(View view) {
        isFirstTime=true;

        sipCalcTabHost =(MaterialTabs)view.findViewById(R.id.sipCalcTabHost);
        sipCalcViewPager=(ViewPager)view.findViewById(R.id.sipCalcViewPager);
        // shareImageButton comes from the base class; titleArray positions follow the pager order,
        // so the dialog title matches the selected tab.
        shareImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position= sipCalcTabHost.getSelectedTabPosition();
                Utils.showAlertDialog(getActivity(),titleArray.get(position),takescreenshot());
            }
        });
    }


    private void customizeTabHost(){
         sipCalcTabHost.setViewPager(sipCalcViewPager);
        sipCalcTabHost.setTextColorSelected(ContextCompat.getColor(getActivity(),R.color.colorPrimary));
        sipCalcTabHost.setIndicatorColor(ContextCompat.getColor(getActivity(),R.color.colorPrimary));
        sipCalcTabHost.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.lightgrey));
    }

    /**
     * Returns null when the fragment has no activity; otherwise position 0 builds the delay cost
     * snapshot and any other position builds the planner snapshot.
     */
    private Bitmap takescreenshot() {
        if(getActivity() != null){
            int position= sipCalcTabHost.getSelectedTabPosition();
            if(position==0){
                return getSIPDelayCostBitmap();
            }else{
                return getSIPPlannerBitmap();
            }
        }
        return null;
    }


    /**
     * Fills the snapshot layout found in the activity with the delay cost inputs, shows the delay
     * row that only this tab has, and puts the child fragment's result image in it.
     */
    private Bitmap getSIPDelayCostBitmap(){

        ScrollView scrollView = (ScrollView) getActivity().findViewById(R.id.sipCalcyScrollLayout);
        View sipCalcyMainLayoutView =  getActivity().findViewById(R.id.sipCalcyMainLayout);

        TextView sipCalcyTitleTextView= (TextView) scrollView.findViewById(R.id.sipCalcyTitleTextView);
        sipCalcyTitleTextView.setText(getString(R.string.title_sip_delay_cost));

        TextView montlySIPAmtSnapTextView= (TextView) scrollView.findViewById(R.id.montlySIPAmtSnapTextView);
        montlySIPAmtSnapTextView.setText(Utils.toIndianFormat(String.valueOf(sipDelayCostFragment.getInvestmentAmt())));

        TextView investPeriodSnapTextView= (TextView) scrollView.findViewById(R.id.investPeriodSnapTextView);
        investPeriodSnapTextView.setText(String.valueOf(sipDelayCostFragment.getInvPeriod()));

        TextView expReturnSnapTextView= (TextView) scrollView.findViewById(R.id.expReturnSnapTextView);
        expReturnSnapTextView.setText(sipDelayCostFragment.getExpReturnString());
        LinearLayout delayInStartLayout=(LinearLayout)scrollView.findViewById(R.id.delayInStartLayout);
        delayInStartLayout.setVisibility(View.VISIBLE);
        TextView delayInStartSnapTextView= (TextView) scrollView.findViewById(R.id.delayInStartSnapTextView);
        delayInStartSnapTextView.setText(String.valueOf(sipDelayCostFragment.getDelayInStart()));

        ImageView sipCalcyResultImageView=(ImageView)scrollView.findViewById(R.id.sipCalcyResultImageView);
        sipCalcyResultImageView.setImageBitmap(sipDelayCostFragment.getScreenShot());
        // Height and width come from the scroll view's first child, so the bitmap covers the whole
        // content rather than only the visible part; Utils.getBitmapFromView takes the height
        // before the width.
        int h = scrollView.getChildAt(0).getHeight();
        int w = scrollView.getChildAt(0).getWidth();
        return  Utils.getBitmapFromView(getActivity(),sipCalcyMainLayoutView, h, w);
    }


    /**
     * Uses the same views as the delay cost snapshot but with the planner's values and title, and
     * hides the delay row because the planner has no delay input.
     */
    private Bitmap getSIPPlannerBitmap(){

        ScrollView scrollView = (ScrollView) getActivity().findViewById(R.id.sipCalcyScrollLayout);
        View sipCalcyMainLayoutView =  getActivity().findViewById(R.id.sipCalcyMainLayout);

        TextView sipCalcyTitleTextView= (TextView) scrollView.findViewById(R.id.sipCalcyTitleTextView);
        sipCalcyTitleTextView.setText(getString(R.string.title_sip_planner));

        TextView montlySIPAmtSnapTextView= (TextView) scrollView.findViewById(R.id.montlySIPAmtSnapTextView);
        montlySIPAmtSnapTextView.setText(Utils.toIndianFormat(String.valueOf(sipPlannerFragment.getInvestmentAmt())));

        TextView investPeriodSnapTextView= (TextView) scrollView.findViewById(R.id.investPeriodSnapTextView);
        investPeriodSnapTextView.setText(String.valueOf(sipPlannerFragment.getInvPeriod()));

        TextView expReturnSnapTextView= (TextView) scrollView.findViewById(R.id.expReturnSnapTextView);
        expReturnSnapTextView.setText(sipPlannerFragment.getExpReturnString());

        LinearLayout delayInStartLayout=(LinearLayout)scrollView.findViewById(R.id.delayInStartLayout);
        delayInStartLayout.setVisibility(View.GONE);

        ImageView sipCalcyResultImageView=(ImageView)scrollView.findViewById(R.id.sipCalcyResultImageView);
        sipCalcyResultImageView.setImageBitmap(sipPlannerFragment.getScreenShot());
        int h = scrollView.getChildAt(0).getHeight();
        int w = scrollView.getChildAt(0).getWidth();
        return  Utils.getBitmapFromView(getActivity(),sipCalcyMainLayoutView, h, w);
    }

    public void oneTimeCall(){
        if(isFirstTime){
            // Calls takescreenshot about once a second for 3 seconds. On finish, isFirstTime is
            // cleared, so later calls do nothing until initViews sets it again. onDestroyView
            // cancels it.
            timer = new CountDownTimer(3000, 1000) {
                Bitmap bmp;
                public void onTick(long millisUntilFinished) {
                    // Each tick rebuilds the snapshot views for whichever tab is selected at that
                    // moment.
                    bmp = takescreenshot();
                }

                public void onFinish() {
                    isFirstTime = false;
                }

            }.start();
        }
    }

    private void initViewPager(){


        // Both child fragments are kept in fields because the snapshot builders read their inputs
        // and result images directly; their list order defines the tab positions 0 and 1 used
        // elsewhere.
        sipDelayCostFragment=new SipDelayCostFragment();
        sipPlannerFragment=new SipPlannerFragment();

        ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
        fragmentList.add(sipDelayCostFragment);
        fragmentList.add(sipPlannerFragment);
        titleArray = new ArrayList<String>();
        titleArray.add(getString(R.string.title_sip_delay_cost));
        titleArray.add(getString(R.string.title_sip_planner));

        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager(), fragmentList, titleArray);
        sipCalcViewPager.setAdapter(adapter);

        // Selecting a page moves the tab highlight to match, while a tab tap moves the pager with
        // a smooth scroll, so the two stay in step whichever one the user touches.
        sipCalcViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                sipCalcTabHost.updateSelection(position);
                // The returned bitmap is dropped; the call is made for its effect of refilling the
                // snapshot layout for the new page.
                takescreenshot();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
        });

        sipCalcTabHost.setOnTabSelectedListener(new MaterialTabs.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                sipCalcViewPager.setCurrentItem(position, true);
                takescreenshot();
            }
        });
    }


}
