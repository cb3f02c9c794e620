/*
 * Shows ELSS fund performance for a chosen mode (lumpsum or SIP), investment period, amount, AMC
 * and year, using form POST requests through CustomRequest. The year list, AMC list,
 * average-return block and best-scheme list each come from their own request, and each callback
 * fills a combo dialog or a view. The request parameters come from fields that the combo setup
 * methods fill (inv_perd, inv_amnt, amcCode and the static Constants.ELSS_SELECTED_DURATION), so
 * the dialogs must be built before any request is sent. The last scheme and result responses are
 * kept in fields, so a view rebuilt from the back stack shows them again without new requests. A
 * hidden snapshot layout is filled from the visible views and turned into a bitmap for sharing.
 */
package com.fennevex.elss.fragments.elss;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fennevex.elss.HomeScreenActivity;
import com.fennevex.elss.R;
import com.fennevex.elss.adapters.BestPrefrenceListAdapter;
import com.fennevex.elss.common.Constants;
import com.fennevex.elss.common.CustomRequest;
import com.fennevex.elss.common.ListViewDialog;
import com.fennevex.elss.common.Utils;
import com.fennevex.elss.fragments.BaseFragment;
import com.fennevex.elss.objects.BestPrefrenceSchemesBean;
import com.fennevex.elss.objects.FillComboBean;
import com.lorvelin.utilities.utils.SharedPrefsUtils;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the combos and share button, the checked-change listener for the
 * lumpsum/SIP segment, and the error listener for every request it sends.
 */
public class ElssPerformanceFragment extends BaseFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, CustomRequest.ErrorListener {
    /**
     * Largest scheme count for which the list height is sized from its item count; above this the
     * list is capped at half the screen height.
     */
    private static final int MAX_SCHEMES_LISTVIEW = 6;
    /**
     * Each dialog is built once and reused until onCheckedChanged clears it; the AMC and year
     * dialogs exist only after their data has loaded.
     */
    private ListViewDialog invtPrdDialog, invtAmntDialog, durationDialog, amcDialog;
    /**
     * The *ComboString fields hold the combo captions, so onViewCreated can put them back when it
     * restores the view from the back stack.
     */
    private String inv_perd, amcComboString, yearComboString, inv_amnt, periodComboString, amountComboString;
    private RelativeLayout rl_combo_invstamnt, rl_combo_invstprd, rl_combo_amc, rl_combo_duration;
    private TextView tv_combo_invstamnt, tv_combo_invstprd, tv_combo_amc, tv_combo_duration, schnorecordtxt;
    private TextView tv_avgreturnamount, tv_avgreturn, tv_elssinvestment, tv_asondate, tv_cagr;
    private SegmentedGroup seg_elsspref;
    private ListView listviewscheme;
    private LinearLayout resultviewlayout;
    /**
     * Last best-scheme rows and last average-return rows; when set, setupData shows them again
     * instead of sending requests.
     */
    private JSONArray previousBestPerfSchemeArray, resultArray;
    ArrayList<BestPrefrenceSchemesBean> prefrenceSchemesBeanList;
    /**
     * Selects which amount list is used, which extra request parameters are sent and which labels
     * (CAGR or XIRR) are shown.
     */
    private boolean isLumpsum = true;
    /**
     * "NA" is sent as the AMC code whenever no AMC is selected.
     */
    private String amcCode = "NA";
    /**
     * True only between restoring a retained view and the next segment change, so that change
     * keeps the cached data.
     */
    private boolean isFromBackStack = false;
    /**
     * snap_mainlayout holds the off-screen copy of the results that getScreenshot renders.
     */
    ScrollView scr_elsspref, snap_mainlayout;
    LinearLayout ll_elssprefmain, ll_resultlayout;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_elss_perf;
    }

    /**
     * A fresh instance builds its combos and loads data; an instance whose scheme rows survived
     * while its view was gone only restores the combo captions and shows the result layout.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.title_elss_performance));
        showShareButton();
        findViews(view);
        if (previousBestPerfSchemeArray != null) {
            isFromBackStack = true;
        }
        addListners();
        // The branch depends only on the cached scheme rows; resultArray is not checked here.
        if (previousBestPerfSchemeArray == null) {
            onAppStart();
        } else {
            tv_combo_invstamnt.setText(amountComboString);
            tv_combo_duration.setText(periodComboString);
            tv_combo_invstprd.setText(yearComboString);
            tv_combo_amc.setText(amcComboString);
            resultviewlayout.setVisibility(View.VISIBLE);
        }
    }

    private void findViews(View view) {
        rl_combo_invstamnt = (RelativeLayout) view.findViewById(R.id.rl_combo_invstamnt);
        rl_combo_invstprd = (RelativeLayout) view.findViewById(R.id.rl_combo_invstprd);
        tv_combo_invstprd = (TextView) view.findViewById(R.id.tv_combo_invstprd);
        tv_combo_invstamnt = (TextView) view.findViewById(R.id.tv_combo_invstamnt);
        seg_elsspref = (SegmentedGroup) view.findViewById(R.id.seg_elsspref);
        tv_asondate = (TextView) view.findViewById(R.id.tv_asondate);
        tv_elssinvestment = (TextView) view.findViewById(R.id.tv_elssinvestment);
        tv_avgreturnamount = (TextView) view.findViewById(R.id.tv_avgreturnamount);
        tv_cagr = (TextView) view.findViewById(R.id.tv_cagr);
        tv_avgreturn = (TextView) view.findViewById(R.id.tv_avgreturn);
        rl_combo_amc = (RelativeLayout) view.findViewById(R.id.rl_combo_amc);
        rl_combo_duration = (RelativeLayout) view.findViewById(R.id.rl_combo_duration);
        tv_combo_amc = (TextView) view.findViewById(R.id.tv_combo_amc);
        tv_combo_duration = (TextView) view.findViewById(R.id.tv_combo_duration);
        listviewscheme = (ListView) view.findViewById(R.id.el_listviewscheme);
        schnorecordtxt = (TextView) view.findViewById(R.id.schnorecordtxt);
        scr_elsspref = (ScrollView) view.findViewById(R.id.scr_elsspref);
        ll_elssprefmain = (LinearLayout) view.findViewById(R.id.ll_elssprefmain);
        ll_resultlayout = (LinearLayout) view.findViewById(R.id.ll_resultlayout);
        snap_mainlayout = (ScrollView) view.findViewById(R.id.snap_mainlayout);
        resultviewlayout = (LinearLayout) view.findViewById(R.id.resultviewlayout);
        // The results stay hidden until a scheme or AMC response arrives.
        resultviewlayout.setVisibility(View.GONE);
        Utils.setScreenTracking(getActivity(), getString(R.string.fb_elss_performance));
    }

    /**
     * Called on a fresh view and again after each segment change.
     */
    private void onAppStart() {

        // Runs before the year list may exist. setupData skips both the scheme request and the
        // result request until the year list is loaded, and getYearsData calls setupData again
        // once it is. The year combo is set first, so the scheme request asks for its year.
        setComboInvstPeriod();
        if (Constants.ELSS_YEAR_LIST_ARRAY == null) {
            getYearsData();
        } else {
            setComboBestPrefInvstPeriod(Constants.ELSS_YEAR_LIST_ARRAY);
        }
        setupData();
    }

    private void addListners() {

        rl_combo_invstprd.setOnClickListener(this);
        rl_combo_invstamnt.setOnClickListener(this);
        rl_combo_amc.setOnClickListener(this);
        rl_combo_duration.setOnClickListener(this);
        shareImageButton.setOnClickListener(this);
        // Registered before onAppStart, because setupData checks a segment, and that can run
        // onCheckedChanged, which calls onAppStart again.
        seg_elsspref.setOnCheckedChangeListener(this);
    }

    /**
     * Does nothing if the dialog already exists, so a reload of the AMC list goes through
     * notifyDataSetChanged instead.
     */
    private void setComboAMC(ArrayList<FillComboBean> values) {
        if (this.amcDialog == null) {
            this.amcDialog = new ListViewDialog(getActivity(), "AMC", values);
            this.amcDialog.isMultiSelect(false);
            this.amcDialog.setAllowDeselect(true);
            // A new dialog starts with no selection, so the caption and code go back to "AMC" and
            // "NA".
            amcComboString = "AMC";
            tv_combo_amc.setText(amcComboString);
            amcCode = "NA";
            this.amcDialog.setOnItemSelectListener(new ListViewDialog.OnItemSelectListener() {
                @Override
                public void onItemSelected(FillComboBean item) {
                    // Deselecting is allowed, and it gives a null item, which clears the AMC
                    // filter; either way the scheme list is requested again.
                    if (item != null) {
                        amcComboString = item.getName();
                        tv_combo_amc.setText(amcComboString);
                        amcCode = item.getCode();
                    } else {
                        amcComboString = "AMC";
                        tv_combo_amc.setText(amcComboString);
                        amcCode = "NA";
                    }
                    getBestPerfSchemes();
                }
            });
        }
    }

    /**
     * Builds the investment-period combo from the shared duration list and sets inv_perd, which
     * getAmountandReturn needs.
     */
    private void setComboInvstPeriod() {
        if (this.invtPrdDialog == null) {
            ArrayList<FillComboBean> invtPeriod = Utils.getDurationList();

            // Positions are counted in the original list, because index goes up for removed items
            // as well.
            List<Integer> skipElements = new ArrayList<>();
            skipElements.add(0);
            skipElements.add(1);
            skipElements.add(8);

            Iterator<FillComboBean> iterator = invtPeriod.iterator();
            int index = 0;

            // Example: with a ten-entry list, the entries at original positions 0, 1 and 8 are
            // dropped, leaving seven, and the old entry 2 becomes the first entry and the default.
            while (iterator.hasNext()) {
                iterator.next();
                if (skipElements.contains(index)) {
                    iterator.remove(); // Remove the element at the specified index
                }
                index++;
            }
            invtPrdDialog = new ListViewDialog(getActivity(), "Investment Period", invtPeriod);
            invtPrdDialog.isMultiSelect(false);
            invtPrdDialog.setSelectedItemPosition(invtPeriod.get(0));
            yearComboString = invtPeriod.get(0).getName();
            tv_combo_invstprd.setText(yearComboString);
            inv_perd = invtPeriod.get(0).getCode();
            // A new period changes only the average-return block; the year branch builds the year
            // combo only if it does not exist yet.
            this.invtPrdDialog.setOnItemSelectListener(new ListViewDialog.OnItemSelectListener() {
                @Override
                public void onItemSelected(FillComboBean item) {
                    yearComboString = item.getName();
                    tv_combo_invstprd.setText(yearComboString);
                    inv_perd = item.getCode();
                    getAmountandReturn();
                    if (Constants.ELSS_YEAR_LIST_ARRAY == null) {
                        getYearsData();
                    } else {
                        setComboBestPrefInvstPeriod(Constants.ELSS_YEAR_LIST_ARRAY);
                    }
                }
            });
        }
    }

    /**
     * Builds the year combo once and sets the static selected duration that getBestPerfSchemes
     * sends.
     */
    private void setComboBestPrefInvstPeriod(ArrayList<FillComboBean> values) {
        if (this.durationDialog == null) {
            // The skip list is empty, so every year is kept; values is the shared static list, so
            // any index added here would remove that year for every later caller.
            List<Integer> skipElements = new ArrayList<>();

            Iterator<FillComboBean> iterator = values.iterator();
            int index = 0;

            while (iterator.hasNext()) {
                iterator.next();
                if (skipElements.contains(index)) {
                    iterator.remove(); // Remove the element at the specified index
                }
                index++;
            }
            durationDialog = new ListViewDialog(getActivity(), "Year", values);
            durationDialog.isMultiSelect(false);
            // The first year is the default, so values must not be empty, or get(0) throws.
            durationDialog.setSelectedItemPosition(values.get(0));
            periodComboString = values.get(0).getName();
            tv_combo_duration.setText(periodComboString);
            Constants.ELSS_SELECTED_DURATION = values.get(0).getCode();
            // Picking a year changes only the scheme list, not the average-return block.
            this.durationDialog.setOnItemSelectListener(new ListViewDialog.OnItemSelectListener() {
                @Override
                public void onItemSelected(FillComboBean item) {
                    periodComboString = item.getName();
                    tv_combo_duration.setText(periodComboString);
                    Constants.ELSS_SELECTED_DURATION = item.getCode();
                    getBestPerfSchemes();

                }
            });
        }
    }

    /**
     * Lumpsum amount combo; the default is entry 19, so the list must have at least 20 entries.
     */
    private void setComboLumpsumInvstAmnt() {
        if (this.invtAmntDialog == null) {

            ArrayList<FillComboBean> elssLumpsumInvAmount = Utils.getElssLumpsumInvAmntList();
            this.invtAmntDialog = new ListViewDialog(getActivity(), "Investment Amount", elssLumpsumInvAmount);
            this.invtAmntDialog.isMultiSelect(false);
            this.invtAmntDialog.setSelectedItemPosition(elssLumpsumInvAmount.get(19));
            amountComboString = elssLumpsumInvAmount.get(19).getName();
            tv_combo_invstamnt.setText(amountComboString);
            inv_amnt = elssLumpsumInvAmount.get(19).getCode();
            // Like the period listener, this refreshes the average return and builds the year
            // combo if it is still missing.
            invtAmntDialog.setOnItemSelectListener(new ListViewDialog.OnItemSelectListener() {
                @Override
                public void onItemSelected(FillComboBean item) {
                    amountComboString = item.getName();
                    tv_combo_invstamnt.setText(amountComboString);
                    inv_amnt = item.getCode();
                    getAmountandReturn();
                    if (Constants.ELSS_YEAR_LIST_ARRAY == null) {
                        getYearsData();
                    } else {
                        setComboBestPrefInvstPeriod(Constants.ELSS_YEAR_LIST_ARRAY);
                    }

                }
            });
        }
    }

    /**
     * SIP amount combo; the default is entry 9, so the list needs at least ten entries. Both
     * amount combos share invtAmntDialog, so onCheckedChanged must clear it for the other list to
     * be used.
     */
    private void setComboSipInvstAmnt() {
        if (this.invtAmntDialog == null) {
            ArrayList<FillComboBean> elssInvAmount = Utils.getElssSipInvAmntList();
            this.invtAmntDialog = new ListViewDialog(getActivity(), "Investment Amount", elssInvAmount);
            this.invtAmntDialog.isMultiSelect(false);
            this.invtAmntDialog.setSelectedItemPosition(elssInvAmount.get(9));
            amountComboString = elssInvAmount.get(9).getName();
            tv_combo_invstamnt.setText(amountComboString);
            inv_amnt = elssInvAmount.get(9).getCode();
            // Unlike the lumpsum listener, this one does not touch the year combo.
            this.invtAmntDialog.setOnItemSelectListener(new ListViewDialog.OnItemSelectListener() {
                @Override
                public void onItemSelected(FillComboBean item) {
                    amountComboString = item.getName();
                    tv_combo_invstamnt.setText(amountComboString);
                    inv_amnt = item.getCode();
                    getAmountandReturn();
                }
            });
        }
    }

    /**
     * Loads the ELSS year list into the static Constants.ELSS_YEAR_LIST_ARRAY, which stays loaded
     * for later instances.
     */
    private void getYearsData() {
        FormBody.Builder postData = new FormBody.Builder()
                .add("cmdAction", "getMFYearsData")
                .add("schType", "ELSS");

        new CustomRequest(getActivity(), Constants.URL_INDEX, new CustomRequest.ResponseListener() {
            @Override
            public void onResponse(Object response) {

                JSONArray rows;
                try {
                    // The response is a list of JSON objects, and only the first one's "data"
                    // array is read; each row gives yearValue as the code and yearName as the
                    // label.
                    ArrayList<JSONObject> resp = (ArrayList<JSONObject>) response;
                    rows = resp.get(0).getJSONArray("data");
                    Constants.ELSS_YEAR_LIST_ARRAY = new ArrayList<>();
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject currentRow = rows.getJSONObject(i);
                        FillComboBean fillComboBean = new FillComboBean();
                        fillComboBean.setCode(currentRow.getString("yearValue"));
                        fillComboBean.setName(currentRow.getString("yearName"));
                        Constants.ELSS_YEAR_LIST_ARRAY.add(fillComboBean);
                    }
                    // setupData is called again here because its first call skipped the scheme and
                    // result requests while the year list was missing.
                    setComboBestPrefInvstPeriod(Constants.ELSS_YEAR_LIST_ARRAY);
                    setupData();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, ElssPerformanceFragment.this, postData).execute("");
    }

    /**
     * Loads the AMC list, selects the segment and builds the amount combo, then fetches or shows
     * the scheme list and the result block.
     */
    private void setupData() {

        // An AMC list saved by an earlier getAmc call is reused, which avoids a request.
        final ArrayList<FillComboBean> preAmcArrayList = (ArrayList) SharedPrefsUtils.getSavedObjectFromPreference(getActivity(), "elssPrefrence", "mf_amc", Constants.listOfObjects);
        if (preAmcArrayList != null) {
            setComboAMC(preAmcArrayList);
        } else {
            getAmc(getActivity());
        }
        if (isLumpsum) {
            seg_elsspref.check(R.id.rbtn_first);
            setComboLumpsumInvstAmnt();
        } else {
            seg_elsspref.check(R.id.rbtn_second);
            setComboSipInvstAmnt();
        }
        // Both requests are held back until the year list exists, because the scheme request needs
        // the selected year.
        if (Constants.ELSS_YEAR_LIST_ARRAY != null) {
            // A null cache means fresh data is needed; otherwise the stored response is shown
            // again, as after a return from the back stack.
            if( previousBestPerfSchemeArray == null){
                getBestPerfSchemes();
            }else{
                setBestPerfSchemeList(previousBestPerfSchemeArray);
            }

            if( resultArray == null){
                getAmountandReturn();
            }else{
                setResultblock(resultArray);
            }
        }
    }

    /**
     * Requests the average return for the current period and amount; SIP adds a flag, and lumpsum
     * sends none.
     */
    private void getAmountandReturn() {
        FormBody.Builder postData = new FormBody.Builder()
                .add("cmdAction", "getAmountandReturn")
                .add("invstperiod", inv_perd)
                .add("invstamnt", inv_amnt);
        if (!isLumpsum) {
            postData.add("peersetAvgRetFor", "SIP");
        }
        new CustomRequest(getActivity(), Constants.URL_ELSS_PREF, new CustomRequest.ResponseListener() {
            @Override
            public void onResponse(Object response) {

                ArrayList<JSONObject> resp = (ArrayList<JSONObject>) response;
                JSONArray rows = null;
                try {
                    rows = resp.get(0).getJSONArray("rows");
                    // Stored even when the view is gone, so a rebuilt view can show it without a
                    // new request.
                    resultArray = rows;
                    if (getView() != null) {
                        setResultblock(rows);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, ElssPerformanceFragment.this, postData).execute("");
    }

    /**
     * Reads only the first row's "data" array: index 0 is the amount, 1 the average return and 2
     * the as-on date.
     */
    private void setResultblock(JSONArray rows) {
        try {
            if (getActivity() != null) {
                String avgret = rows.getJSONObject(0).getJSONArray("data").getString(1);
                String amount = rows.getJSONObject(0).getJSONArray("data").getString(0);
                String asondate = rows.getJSONObject(0).getJSONArray("data").getString(2);
                tv_asondate.setText(getString(R.string.lbl_ason, asondate));
                tv_avgreturnamount.setText(Utils.toIndianRupeeFormat(amount));
                tv_avgreturn.setText(avgret + " " + "%");
                // Lumpsum returns are labelled CAGR and SIP returns XIRR.
                if (isLumpsum) {
                    tv_elssinvestment.setText(getString(R.string.lbl_elssinvestment, "LUMPSUM"));
                    tv_cagr.setText(getString(R.string.lbl_elsswithavg, "CAGR"));
                } else {
                    tv_elssinvestment.setText(getString(R.string.lbl_elssinvestment, "SIP"));
                    tv_cagr.setText(getString(R.string.lbl_elsswithavg, "XIRR"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the AMC list; each row's "data" array gives the code at index 0 and the name at
     * index 1.
     */
    public void getAmc(final Context context) {
        FormBody.Builder postData = new FormBody.Builder()
                .add("cmdAction", "getAmcList");

        new CustomRequest(context, Constants.URL_MF_SCHEME_PERF, new CustomRequest.ResponseListener() {
            @Override
            public void onResponse(Object response) {
                try {
                    resultviewlayout.setVisibility(View.VISIBLE);
                    JSONArray rows;
                    ArrayList<FillComboBean> amcList = new ArrayList<>();
                    ArrayList<JSONObject> resp = (ArrayList<JSONObject>) response;
                    rows = resp.get(0).getJSONArray("rows");
                    for (int i = 0; i < rows.length(); i++) {
                        FillComboBean amcBean = new FillComboBean();
                        amcBean.setCode(rows.getJSONObject(i).getJSONArray("data").getString(0));
                        amcBean.setName(rows.getJSONObject(i).getJSONArray("data").getString(1));
                        amcList.add(amcBean);
                    }
                    // Saved to shared preferences, so setupData on any later visit uses it and
                    // sends no request.
                    SharedPrefsUtils.saveObjectToSharedPreference(context, "elssPrefrence", "mf_amc", amcList);
                    // The dialog may already exist after a mode change, and then only its data is
                    // replaced.
                    if (amcDialog == null) {
                        setComboAMC(amcList);
                    } else {
                        amcDialog.notifyDataSetChanged(amcList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, ElssPerformanceFragment.this, postData).execute("");
    }

    private void getBestPerfSchemes() {
        // Sends the static selected year and the AMC code ("NA" when none); SIP adds a
        // performanceFor flag.
        FormBody.Builder postData = new FormBody.Builder()
                .add("cmdAction", "getBestPerfSchemes")
                .add("investmentperiod", Constants.ELSS_SELECTED_DURATION)
                .add("amccode", amcCode);
        if (!isLumpsum) {
            postData.add("performanceFor", "SIP");
        }
        new CustomRequest(getActivity(), Constants.URL_ELSS_PREF, new CustomRequest.ResponseListener() {
            @Override
            public void onResponse(Object response) {
                resultviewlayout.setVisibility(View.VISIBLE);
                ArrayList<JSONObject> resp = (ArrayList<JSONObject>) response;
                JSONArray rows = null;
                try {
                    rows = resp.get(0).getJSONArray("rows");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Cached before the view check, so the rows can be shown again if the view is
                // rebuilt.
                previousBestPerfSchemeArray = rows;
                if (getView() != null) {
                    setBestPerfSchemeList(rows);
                }
            }
        }, ElssPerformanceFragment.this, postData).execute("");
    }

    /**
     * Turns each row's "data" array (code, name, return) into a bean, then shows the list or the
     * no-record text.
     */
    private void setBestPerfSchemeList(final JSONArray rows) {
        //Added to make listview scrollable inside scrollview only..
        listviewscheme.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        int schemeNum = rows.length();
        prefrenceSchemesBeanList = new ArrayList<>();
        // With zero rows the list is hidden and the message is shown instead.
        if (schemeNum > 0) {
            for (int i = 0; i < schemeNum; i++) {
                BestPrefrenceSchemesBean schemeBean = new BestPrefrenceSchemesBean();
                try {
                    schemeBean.setSchemeCode(rows.getJSONObject(i).getJSONArray("data").getString(0));
                    schemeBean.setSchemeName(rows.getJSONObject(i).getJSONArray("data").getString(1));
                    schemeBean.setReturnValue(rows.getJSONObject(i).getJSONArray("data").getString(2));
                    prefrenceSchemesBeanList.add(schemeBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            schnorecordtxt.setVisibility(View.GONE);
            listviewscheme.setVisibility(View.VISIBLE);
            setListviewLayout(schemeNum, prefrenceSchemesBeanList);
            BestPrefrenceListAdapter arrayAdapter = new BestPrefrenceListAdapter(getActivity(), prefrenceSchemesBeanList, null);
            listviewscheme.setAdapter(arrayAdapter);
            arrayAdapter.notifyDataSetChanged();
        } else {
            schnorecordtxt.setVisibility(View.VISIBLE);
            listviewscheme.setVisibility(View.GONE);
        }
        // The screenshot's return value is ignored; the call fills the snapshot layout after the
        // list has had 100 ms to draw.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                //Will be executed after 100 ms delay
                getScreenshot();
            }
        }, 100);

    }

    /**
     * Sizes the list inside the scroll view and opens scheme details when a row is tapped.
     */
    private void setListviewLayout(int schemeNum, final ArrayList<BestPrefrenceSchemesBean> prefrenceSchemes) {
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Integer arithmetic before the float: a 2000-pixel-high screen gives 1000.
        float listMaxHeight = ((screenHeight * 50) / 100);
        // The dimension is scaled by the screen height: if it resolved to 4 on a 2000-pixel
        // screen, each item would be 80 pixels.
        float listItemminHeight = (screenHeight * getResources().getDimension(R.dimen.minsetSizeHeight)) / 100;

        // Up to six schemes get room for the count plus two items: with the 80-pixel example,
        // three schemes give 80 × 5 = 400 pixels.
        if (schemeNum <= MAX_SCHEMES_LISTVIEW) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, Math.round(listItemminHeight * (schemeNum + 2)));
            listviewscheme.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, Math.round(listMaxHeight));
            listviewscheme.setLayoutParams(layoutParams);
        }

        // The position indexes the same bean list the adapter shows, so the list and the beans
        // must stay in step.
        listviewscheme.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

                ElssSchemeInfoFragment schemeInfoFragment = new ElssSchemeInfoFragment();
                Bundle scheBundle = new Bundle();
                scheBundle.putString("schemeCode", prefrenceSchemes.get(position).getSchemeCode());
                scheBundle.putString("Scheme", prefrenceSchemes.get(position).getSchemeName());
                schemeInfoFragment.setArguments(scheBundle);
                ((HomeScreenActivity) getActivity()).openNewContentFragment(schemeInfoFragment);
            }
        });

    }

    /**
     * The AMC and year dialogs are checked for null because they exist only after their data has
     * loaded; the period and amount dialogs are built by onAppStart before any click can reach
     * them.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_combo_amc:
                if (amcDialog != null) {
                    amcDialog.show();
                }
                break;

            case R.id.rl_combo_duration:
                if (durationDialog != null) {
                    durationDialog.show();
                }
                break;

            case R.id.rl_combo_invstprd:
                invtPrdDialog.show();
                break;

            case R.id.shareImageButton:
                // Sharing is offered only once results are shown; if the screenshot fails, the
                // dialog receives null.
                if (resultviewlayout.getVisibility() == View.VISIBLE) {
                    Utils.showAlertDialog(getActivity(), getString(R.string.title_elss_performance), getScreenshot());
                }
                break;

            case R.id.rl_combo_invstamnt:
                invtAmntDialog.show();
                break;
        }
    }

    /**
     * Copies the visible captions and results into the hidden snapshot layout, then renders that
     * layout to a bitmap.
     */
    private Bitmap getScreenshot() {
        try {
            TextView tv_invyr = (TextView) snap_mainlayout.findViewById(R.id.tv_invyr_snap);
            TextView tv_invamnt = (TextView) snap_mainlayout.findViewById(R.id.tv_invamnt_snap);
            TextView tv_tittle = (TextView) snap_mainlayout.findViewById(R.id.tv_tittle);
            TextView tv_asondate_snap = (TextView) snap_mainlayout.findViewById(R.id.tv_asondate_snap);
            TextView tv_elssinvestment_snap = (TextView) snap_mainlayout.findViewById(R.id.tv_elssinvestment_snap);
            TextView tv_avgreturnamount_snap = (TextView) snap_mainlayout.findViewById(R.id.tv_avgreturnamount_snap);
            TextView tv_cagr_snap = (TextView) snap_mainlayout.findViewById(R.id.tv_cagr_snap);
            TextView tv_avgreturn_snap = (TextView) snap_mainlayout.findViewById(R.id.tv_avgreturn_snap);
            TextView schnorecordtxt_snap = (TextView) snap_mainlayout.findViewById(R.id.schnorecordtxt_snap);
            TextView tv_duration_snap = (TextView) snap_mainlayout.findViewById(R.id.tv_duration_snap);
            ImageView list_snap = (ImageView) snap_mainlayout.findViewById(R.id.list_snap);


            tv_invyr.setText(tv_combo_invstprd.getText());
            tv_invamnt.setText(tv_combo_invstamnt.getText());
            tv_asondate_snap.setText(tv_asondate.getText());
            tv_elssinvestment_snap.setText(tv_elssinvestment.getText());
            tv_avgreturnamount_snap.setText(tv_avgreturnamount.getText());
            tv_cagr_snap.setText(tv_cagr.getText());
            tv_avgreturn_snap.setText(tv_avgreturn.getText());
            tv_duration_snap.setText("Return On " + tv_combo_duration.getText());
            // The list image is built only when beans exist, which is the case where
            // setBestPerfSchemeList installed an adapter.
            if (prefrenceSchemesBeanList != null) {
                if (prefrenceSchemesBeanList.size() > 0) {
                    schnorecordtxt_snap.setVisibility(View.GONE);
                    list_snap.setVisibility(View.VISIBLE);
                    list_snap.setImageBitmap(getWholeListViewItemsToBitmap());
                } else {
                    schnorecordtxt_snap.setVisibility(View.VISIBLE);
                    list_snap.setVisibility(View.GONE);
                }
            }
            if (!isLumpsum) {
                tv_tittle.setText(getString(R.string.lbl_sipperformance));
            } else {
                tv_tittle.setText(getString(R.string.lbl_lumpsumperformance));

            }
            // The bitmap takes the size of the scroll view's first child, so the whole content is
            // captured and not only the visible part.
            int height = snap_mainlayout.getChildAt(0).getHeight();
            int width = (snap_mainlayout.getChildAt(0).getWidth());
            return Utils.getBitmapFromView(getActivity(), snap_mainlayout, height, width);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A segment change sets the mode, clears the cached responses, dialogs and captions unless the
     * view was just restored, then rebuilds through onAppStart.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            case R.id.rbtn_first:
                isLumpsum = true;
                break;

            case R.id.rbtn_second:
                isLumpsum = false;
                break;
        }
        // After a restore, the first change keeps the cache, so the restored data is shown again;
        // later changes start fresh, because the flag is cleared below.
        if (!isFromBackStack) {
            this.previousBestPerfSchemeArray = null;
            this.resultArray = null;
            this.invtPrdDialog = null;
            this.invtAmntDialog = null;
            this.durationDialog = null;
            this.amcDialog = null;
            this.amcComboString = null;
            this.yearComboString = null;
            this.periodComboString = null;
            this.amountComboString = null;
        }
        onAppStart();
        isFromBackStack = false;
    }

    /**
     * Any failed request, of whatever kind, hides the whole result layout.
     */
    @Override
    public void onErrorResponse(String error) {
        resultviewlayout.setVisibility(View.GONE);
    }

    /**
     * Renders up to ten list rows, stacked top to bottom, into one bitmap, including rows that are
     * off screen.
     */
    public Bitmap getWholeListViewItemsToBitmap() {
        ListView listview = listviewscheme;
        ListAdapter adapter = listview.getAdapter();

        //you should handle divider height

        int itemscount = adapter.getCount();
        int allitemsheight = 0;
        List<Bitmap> bmps = new ArrayList<Bitmap>();

        // Example: twelve rows of 100 pixels are capped to ten, which gives a 1000-pixel-high
        // bitmap.
        if(itemscount>10){
            itemscount=10;
        }

        for (int i = 0; i < itemscount; i++) {

            // Each row is built new by the adapter and measured at the list's exact width, so rows
            // that were never on screen still get a size.
            View childView = adapter.getView(i, null, listview);
            childView.measure(View.MeasureSpec.makeMeasureSpec(listview.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            childView.layout(0, 0, childView.getMeasuredWidth(), childView.getMeasuredHeight());

            childView.setDrawingCacheEnabled(true);
            childView.buildDrawingCache();
            bmps.add(childView.getDrawingCache());
            allitemsheight += childView.getMeasuredHeight();
        }

        // The height is the sum of the measured row heights, and the width is the list's measured
        // width.
        Bitmap bigbitmap = Bitmap.createBitmap(listview.getMeasuredWidth(), allitemsheight, Bitmap.Config.ARGB_8888);
        Canvas bigcanvas = new Canvas(bigbitmap);

        Paint paint = new Paint();
        int iHeight = 0;

        for (int i = 0; i < bmps.size(); i++) {
            Bitmap bmp = bmps.get(i);
            bigcanvas.drawBitmap(bmp, 0, iHeight, paint);
            iHeight += bmp.getHeight();
            // Each row bitmap is recycled once drawn, so only the combined bitmap is left for the
            // caller.
            bmp.recycle();
        }
        return bigbitmap;
    }
}
