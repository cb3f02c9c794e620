/*
 * Lets the user pick an AMC and then one of its schemes from two list dialogs, fetches that
 * scheme's info and performance, and shows them in two ViewPager tabs. onViewCreated wires the
 * views, dialogs, pager and tabs. It fetches the AMC and scheme lists only when the static cache
 * in Constants is empty. Picking an AMC narrows the scheme dialog; picking a scheme calls
 * getSchemeInfoList, which fills both child fragments, reveals the info layout, enables sharing
 * and toggles the combo panel. Sharing renders a composite bitmap from a snapshot layout built
 * from both tabs' screenshots.
 */
package com.fennevex.elss.fragments.elss;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fennevex.elss.R;
import com.fennevex.elss.common.Constants;
import com.fennevex.elss.common.CustomRequest;
import com.fennevex.elss.common.ListViewDialog;
import com.fennevex.elss.common.Utils;
import com.fennevex.elss.fragments.BaseFragment;
import com.fennevex.elss.objects.FillComboBean;
import com.lorvelin.utilities.materialtabs.MaterialTabs;
import com.lorvelin.utilities.utils.Log;
import com.lorvelin.utilities.viewpager.ViewPagerAdapter;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ElssSchemeInfoFragment extends BaseFragment implements ViewPager.OnPageChangeListener, CustomRequest.ErrorListener, View.OnClickListener, MaterialTabs.OnTabSelectedListener {
    /**
     * Set true in initViews and cleared when the countdown in oneTimeCall finishes; it gates
     * whether oneTimeCall starts a timer.
     */
    private boolean isFirstTime;

    private RelativeLayout schemeTitleLayout;
    private LinearLayout amcLinearLayout;
    private LinearLayout schemeLinearLayout;
    private LinearLayout schemeInformationLayout;
    private LinearLayout schemeComboLayout;

    private TextView amcNameTextView;
    private TextView schemeNameTextView;

    private ListViewDialog amcDialog;
    private ListViewDialog schemeDialog;

    private ImageView arrowImageView;
    private MaterialTabs tabHost;
    ViewPager pager;

    InfoFragment infoFragment;
    PerformanceFragment performanceFragment;

    ArrayList<FillComboBean> amcArrayList;
    ArrayList<FillComboBean> schemeArrayList;

    /**
     * Accumulated arrow angle, advanced by 180 per toggle and reduced modulo 360 before each
     * animation.
     */
    private int mCurrRotation = 0;

    private String amcCode;
    /**
     * "NA" means no scheme chosen; onViewCreated loads a scheme only when the arguments replace
     * this value.
     */
    private String schemeCode = "NA";
    private String schName;

    ImageView mImgSchemeInfo;
    ImageView imgSchemePerformance;
    ScrollView mainView;
    TextView snapSchemeName;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_elss_scheme_info;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        setTitle("Scheme Info");

        Bundle args = getArguments();
        if (args != null) {
            schemeCode = args.getString("schemeCode");
            schName = args.getString("Scheme");
        }

        showShareButton();

        initViews(v);
        initDialog();
        initViewPager(v);
        customizeTabHost();
        // An empty cache triggers the network load; otherwise the dialogs are rebound to the
        // cached lists, with no request made.
        if (amcArrayList.size() == 0) {
            getAMCList();
        } else {
            amcDialog.notifyDataSetChanged(amcArrayList);
            schemeDialog.notifyDataSetChanged(schemeArrayList);
        }
        setListeners();
        oneTimeCall();
        // A scheme passed in the arguments is loaded straight away, and its name is shown without
        // going through the dialog.
        if (!"NA".equals(schemeCode)){
            getSchemeInfoList(schemeCode);
            schemeNameTextView.setText(schName);
        }
    }

    private void initViews(View v) {
        // Reset here on every view creation, so each new view gets its own snapshot timer from
        // oneTimeCall.
        isFirstTime = true;
        tabHost = (MaterialTabs) v.findViewById(R.id.schemeInfoTabHost);
        schemeTitleLayout = (RelativeLayout) v.findViewById(R.id.schemeTitleLayout);
        amcLinearLayout = (LinearLayout) v.findViewById(R.id.amcLinearLayout);
        schemeInformationLayout = (LinearLayout) v.findViewById(R.id.schemeInformationLayout);
        schemeComboLayout = (LinearLayout) v.findViewById(R.id.schemeComboLayout);
        schemeLinearLayout = (LinearLayout) v.findViewById(R.id.schemeLinearLayout);

        amcNameTextView = (TextView) v.findViewById(R.id.amcNameTextView);
        schemeNameTextView = (TextView) v.findViewById(R.id.schemeNameTextView);
        arrowImageView = (ImageView) v.findViewById(R.id.arrowImageView);

        mainView = (ScrollView) v.findViewById(R.id.schemeinfosaveimagescrolllayout);
        snapSchemeName = (TextView) v.findViewById(R.id.snapSchemeNameTextView);
        mImgSchemeInfo = (ImageView) v.findViewById(R.id.resultBitmapSchemeinfo);
        imgSchemePerformance = (ImageView) v.findViewById(R.id.resultBitmapPerformance);
        Utils.setScreenTracking(getActivity(), getString(R.string.fb_elss_scheme_info));
        enableShareButton();
    }

    /**
     * Sharing is enabled only while scheme information is visible. The information layout stays
     * hidden until a scheme loads and is hidden again when the AMC changes or a scheme's reply
     * lacks its rows.
     */
    private void enableShareButton() {
        // Called after every visibility change of the info layout, so the share button tracks
        // whether a scheme is shown.
        if (schemeInformationLayout.getVisibility() == View.VISIBLE) {
            shareImageButton.setEnabled(true);
        } else {
            shareImageButton.setEnabled(false);
        }
    }

    private void initDialog() {
        new TypeToken<ArrayList<FillComboBean>>() {
        }.getType();

        // The dialogs work on the static cached lists when present, so a recreated fragment reuses
        // the data fetched earlier.
        if (Constants.ELSS_AMC_LIST != null) {
            amcArrayList = Constants.ELSS_AMC_LIST;
        } else {
            amcArrayList = new ArrayList<FillComboBean>();
        }

        amcDialog = new ListViewDialog(getActivity(), "AMC", amcArrayList);
        amcDialog.isMultiSelect(false);

        amcDialog.setOnItemSelectListener(new ListViewDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(FillComboBean fillComboBean) {
                // Picking the AMC already selected changes nothing; a new AMC hides the old
                // scheme's info and narrows the scheme list to that AMC.
                if (amcCode == null || !amcCode.equals(fillComboBean.getCode())) {
                    schemeInformationLayout.setVisibility(View.GONE);
                    amcCode = fillComboBean.getCode();
                    filterSchemeCombo(amcCode);
                    amcNameTextView.setText(fillComboBean.getName());
                }
            }
        });

        if (Constants.ELSS_SCHEME_LIST != null) {
            schemeArrayList = Constants.ELSS_SCHEME_LIST;
        } else {
            schemeArrayList = new ArrayList<FillComboBean>();
        }

        schemeDialog = new ListViewDialog(getActivity(), "Scheme", schemeArrayList);
        schemeDialog.isMultiSelect(false);

        schemeDialog.setOnItemSelectListener(new ListViewDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(FillComboBean fillComboBean) {
                // The label updates on every pick, but the request runs only when the scheme code
                // differs from the current one.
                schemeNameTextView.setText(fillComboBean.getName());
                if (!schemeCode.equals(fillComboBean.getSchemeCode())) {
                    schemeCode = fillComboBean.getSchemeCode();
                    getSchemeInfoList(schemeCode);
                }
            }
        });
    }

    /**
     * Existing child fragments are reused if the fields are already set. List order fixes tab
     * indices as 0 = Info and 1 = Performance, which onTabSelected and onPageSelected pass between
     * the tabs and the pager.
     */
    private void initViewPager(View v) {
        if (infoFragment == null) {
            infoFragment = new InfoFragment();
        }

        if (performanceFragment == null) {
            performanceFragment = new PerformanceFragment();
        }

        pager = (ViewPager) v.findViewById(R.id.pager1);
        ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
        fragmentList.add(infoFragment);
        fragmentList.add(performanceFragment);

        ArrayList<String> tabTitles = new ArrayList<String>();
        tabTitles.add("Info");
        tabTitles.add("Performance");

        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager(), fragmentList, tabTitles);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(this);
    }

    private void setListeners() {
        amcLinearLayout.setOnClickListener(this);
        schemeLinearLayout.setOnClickListener(this);
        schemeTitleLayout.setOnClickListener(this);
        shareImageButton.setOnClickListener(this);
        tabHost.setOnTabSelectedListener(this);
    }

    private void customizeTabHost() {
        tabHost.setViewPager(pager);
        tabHost.setTextColorSelected(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        tabHost.setIndicatorColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        tabHost.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.lightgrey));
    }

    /**
     * The reply is a list of JSONObjects: index 0 holds the AMC rows and index 1 the scheme rows.
     * The fill methods write to the Constants cache, and the fields are then re-read from it so
     * the dialogs show the new lists. If parsing fails, the cache keeps its earlier value.
     */
    private void getAMCList() {
        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("cmdAction", "getAmcList");

        CustomRequest request = new CustomRequest(getActivity(), Constants.URL_SCHEME_INFO, new CustomRequest.ResponseListener() {
            @Override
            public void onResponse(Object response) {
                ArrayList<JSONObject> arrayList = (ArrayList<JSONObject>) response;
                JSONObject amcArray = arrayList.get(0);
                fillAMCCombo(amcArray);

                JSONObject schemeInfoObject = arrayList.get(1);
                fillSchemeCombo(schemeInfoObject);

                new TypeToken<ArrayList<FillComboBean>>() {
                }.getType();
                amcArrayList = Constants.ELSS_AMC_LIST;
                schemeArrayList = Constants.ELSS_SCHEME_LIST;

                amcDialog.notifyDataSetChanged(amcArrayList);
                schemeDialog.notifyDataSetChanged(schemeArrayList);
            }
        }, this, formBody);
        request.setLoading(true);
        request.execute();
    }

    /**
     * The reply's index 0 is the info table and index 1 the performance table. Each tab receives
     * the "data" array of its table's first row. A missing key throws JSONException and lands in
     * the catch below.
     */
    private void getSchemeInfoList(String schemeCode) {
        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("cmdAction", "getschemeInfoList");
        formBody.add("schemecode", schemeCode);

        CustomRequest request = new CustomRequest(getActivity(), Constants.URL_SCHEME_INFO, new CustomRequest.ResponseListener() {
            @Override
            public void onResponse(Object response) {
                try {
                    ArrayList<JSONObject> arrayList = (ArrayList<JSONObject>) response;
                    JSONObject objectSchemeInfo = arrayList.get(0);
                    JSONArray rowArraySchemeInfo = objectSchemeInfo.getJSONArray("rows");
                    JSONObject schemeInfoObject = rowArraySchemeInfo.getJSONObject(0);
                    JSONArray dataArraySchemeInfo = schemeInfoObject.getJSONArray("data");
                    infoFragment.populateDataList(dataArraySchemeInfo);

                    JSONObject objectPerformance = arrayList.get(1);
                    JSONArray rowArrayPerformance = objectPerformance.getJSONArray("rows");
                    JSONObject performanceObject = rowArrayPerformance.getJSONObject(0);
                    JSONArray dataArrayPerformance = performanceObject.getJSONArray("data");
                    performanceFragment.populatePerformanceData(dataArrayPerformance);

                    // Made visible once both tabs are filled, and before animateCombos, which acts
                    // only while this layout is visible. Loading info therefore toggles the combos.
                    schemeInformationLayout.setVisibility(View.VISIBLE);
                    enableShareButton();
                    animateCombos();
                    // A load finishing within the first countdown starts another snapshot timer,
                    // as long as isFirstTime is still set.
                    oneTimeCall();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply without rows or data leaves no tabs for the picked scheme, so an
                    // earlier scheme's tabs are hidden and no longer shared under its name.
                    schemeInformationLayout.setVisibility(View.GONE);
                    enableShareButton();
                }

            }
        }, this, formBody);
        request.setLoading(true);
        request.execute();
    }

    /**
     * Each row's data array holds the AMC code at index 0 and its name at index 1; for example,
     * ["A1","Fund X"] becomes code A1 with name Fund X.
     */
    private void fillAMCCombo(JSONObject jsonObject) {
        try {
            JSONArray rowsArray = jsonObject.getJSONArray("rows");
            int totalRows = rowsArray.length();
            ArrayList<FillComboBean> tempAMCArrayList = new ArrayList<FillComboBean>();
            for (int i = 0; i < totalRows; i++) {
                FillComboBean fillComboBean = new FillComboBean();
                fillComboBean.setCode(rowsArray.getJSONObject(i).getJSONArray("data").getString(0));
                fillComboBean.setName(rowsArray.getJSONObject(i).getJSONArray("data").getString(1));
                tempAMCArrayList.add(fillComboBean);
            }
            Constants.ELSS_AMC_LIST = tempAMCArrayList;

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Data index 0 is the owning AMC code, which filterSchemeCombo matches against. Index 1 is the
     * scheme code used in requests, and index 2 is the display name.
     */
    private void fillSchemeCombo(JSONObject jsonObject) {
        try {
            JSONArray rowsArray = jsonObject.getJSONArray("rows");
            int totalRows = rowsArray.length();
            ArrayList<FillComboBean> tempSchemeArrayList = new ArrayList<FillComboBean>();
            for (int i = 0; i < totalRows; i++) {
                FillComboBean fillComboBean = new FillComboBean();
                fillComboBean.setCode(rowsArray.getJSONObject(i).getJSONArray("data").getString(0));
                fillComboBean.setSchemeCode(rowsArray.getJSONObject(i).getJSONArray("data").getString(1));
                fillComboBean.setName(rowsArray.getJSONObject(i).getJSONArray("data").getString(2));
                tempSchemeArrayList.add(fillComboBean);
            }
            Constants.ELSS_SCHEME_LIST = tempSchemeArrayList;

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new list of the schemes whose AMC code matches and hands it to the dialog, leaving
     * schemeArrayList intact so later AMC picks filter the full set. The earlier scheme selection
     * and label are reset.
     */
    private void filterSchemeCombo(String amcCode) {
        ArrayList<FillComboBean> tempSchemeList = new ArrayList<FillComboBean>();
        for (FillComboBean fillComboBean : schemeArrayList) {
            if (amcCode.equals(fillComboBean.getCode())) {
                tempSchemeList.add(fillComboBean);
            }
        }
            schemeDialog.clearSelection();
            schemeNameTextView.setText(getString(R.string.sptxt_scheme));
        schemeDialog.notifyDataSetChanged(tempSchemeList);
    }

    private void animateCombos() {
        // The combo panel toggles only while scheme info is shown, so it cannot be collapsed
        // before a scheme loads.
        if (schemeInformationLayout.getVisibility() == View.VISIBLE) {
            if (schemeComboLayout.getVisibility() == View.VISIBLE) {
                Utils.collapseAnimation(schemeComboLayout);
            } else {
                Utils.expandAnimation(schemeComboLayout);
            }
            // Example: the first toggle rotates 0 to 180, the second 180 to 360; on the third, 360
            // % 360 = 0, so it rotates 0 to 180 again.
            mCurrRotation %= 360;
            float angleFrom = mCurrRotation;
            RotateAnimation rotateAnimation = new RotateAnimation(angleFrom, angleFrom + 180,
                    arrowImageView.getWidth() / 2, arrowImageView.getHeight() / 2);
            rotateAnimation.setDuration(100);
            // Fill-after keeps the arrow at its end angle, since the animation does not change the
            // view's own rotation.
            rotateAnimation.setFillAfter(true);
            arrowImageView.startAnimation(rotateAnimation);
            mCurrRotation += 180;
        }
    }

    /**
     * Copies the scheme name and both tabs' screenshots into the hidden snapshot layout inside
     * mainView. It then renders mainView at its first child's full size, so scrolled-off content
     * is included. It returns null when the fragment is detached.
     */
    private Bitmap takescreenshot() {
        Bitmap returnBitmap = null;
        if (getActivity() != null) {
            snapSchemeName.setText(schemeNameTextView.getText().toString());
            mImgSchemeInfo.setImageBitmap(infoFragment.getScreenShot());
            imgSchemePerformance.setImageBitmap(performanceFragment.getScreenShot());

            int sHeight = mainView.getChildAt(0).getHeight();
            int sWidth = mainView.getChildAt(0).getWidth();

            returnBitmap = Utils.getBitmapFromView(getActivity(), mainView, sHeight, sWidth);
        }
        return returnBitmap;
    }


    /**
     * Ticks fire at the start and then about once a second over 3000 ms, each re-rendering the
     * snapshot. isFirstTime is cleared only in onFinish, so calls made during the countdown start
     * extra timers.
     */
    public void oneTimeCall() {
        if (isFirstTime) {
            new CountDownTimer(3000,1000) {
                Bitmap bitmap;
                @Override
                public void onTick(long millisUntilFinished) {
                    bitmap = takescreenshot();
                }
                @Override
                public void onFinish() {
                    isFirstTime = false;
                }
            }.start();
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Keeps the tab indicator in step with swipes, while onTabSelected moves the pager when a tab
     * is tapped.
     */
    @Override
    public void onPageSelected(int position) {
        tabHost.updateSelection(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.amcLinearLayout:
                amcDialog.show();
                break;
            case R.id.schemeTitleLayout:
                animateCombos();
                break;
            case R.id.schemeLinearLayout:
                schemeDialog.show();
                break;
            case R.id.shareImageButton:
                // A fresh snapshot is taken on each tap, so it reflects the scheme currently
                // shown.
                Utils.showAlertDialog(getActivity(), getString(R.string.lbl_schemeinfo),takescreenshot());
                break;
        }
    }

    /**
     * Request errors are only logged; the views and cached lists stay as they were.
     */
    @Override
    public void onErrorResponse(String errorMessage) {
        Log.e("Error", "" + errorMessage);
    }

    @Override
    public void onTabSelected(int index) {
        pager.setCurrentItem(index);
    }

}
