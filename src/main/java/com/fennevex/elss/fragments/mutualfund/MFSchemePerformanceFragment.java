/*
 * Shows mutual fund performance for a chosen duration. It has a result block with the average
 * return and the value of a notional lumpsum or SIP investment, and a list of best-performing
 * schemes that can be sorted by return or by name. onCreateView reads the arguments and binds the
 * views, then onAppStart builds the combos and calls setupData, which either fetches from the
 * server or redraws the JSON arrays cached in fields. The year list, default duration and sort
 * choice live in static Constants fields shared across screens. The result block is fetched only
 * for all schemes or a single scheme, and takeScreenshot composes both parts into a shareable
 * bitmap.
 */
package com.fennevex.elss.fragments.mutualfund;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennevex.elss.HomeScreenActivity;
import com.fennevex.elss.R;
import com.fennevex.elss.adapters.BestPrefrenceListAdapter;
import com.fennevex.elss.common.Constants;
import com.fennevex.elss.common.CustomRequest;
import com.fennevex.elss.common.ListViewDialog;
import com.fennevex.elss.common.Utils;
import com.fennevex.elss.objects.BestPrefrenceSchemesBean;
import com.fennevex.elss.objects.FillComboBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.FormBody;

import org.apache.commons.lang.builder.CompareToBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for both combos and as the error listener for each CustomRequest.
 * Android can rebuild this fragment's view from the back stack on the same instance, and the
 * cached arrays and combo labels below rely on its field values surviving that.
 */
@SuppressWarnings("deprecation")
public class MFSchemePerformanceFragment extends Fragment implements View.OnClickListener, CustomRequest.ErrorListener {

    private RelativeLayout rl_combo_duration;
    private TextView tv_combo_duration;
    private RelativeLayout rl_combo_sortby;
    private TextView tv_combo_sortby,tv_cagr;
    private ListViewDialog durationDialog;
    private ListViewDialog sortingDialog;
    /**
     * The invPeriod code sent to both endpoints; the value "SINCE_INCEPTION" gets its own wording
     * in the result block texts.
     */
    private String duration;
    /**
     * Decides whether findViews resets the type defaults and which sort key setBestPerfSchemeList
     * applies.
     */
    private boolean isFromBackStack = false;

    private LinearLayout ln_result_block_onetwo,ln_result_block_three;
    private TextView tv_asondate,tv_inv_oflac,tv_selschemename,tv_avgreturnamount,tv_avgreturn,tv_cagr1;
    TextView zerortnscheme,tv_oops;
    /**
     * The last "rows" array from getBestPerfSchemes; while it is non-null, setupData redraws from
     * it instead of fetching.
     */
    private JSONArray previousBestPerfSchemeArray;
    /**
     * A null schemeCode means all schemes and a length of 1 means a single scheme, and both of
     * these get the result block; with more than one code the result block is hidden.
     */
    String[] amcCode, schemeCode;
    private boolean isLumpsum;
    private TextView schnorecordtxt;
    private String schName;
    private ListView listviewscheme;
    /**
     * The last "rows" array from getAvgReturnAmount; it is nulled when several schemes are chosen,
     * so a restore does not redraw a block that no longer matches.
     */
    private JSONArray resultArray;
    private String schOption;
    private LinearLayout ln_result_block_avgReturnBlock;
    /**
     * Has the form TYPE-SUBTYPE; getBestPerfSchemes sends it whole, while getAvgReturnAmount sends
     * only the part after the first "-".
     */
    private String subTypeCode;
    private ArrayList<BestPrefrenceSchemesBean> prefrenceSchemesBeanList;
    private BestPrefrenceSchemesBean prefrenceSchemesBean;
    private BestPrefrenceListAdapter bestPrefrenceListAdapter;
    /**
     * These combo labels are copied back into the new TextViews on a back-stack restore, because
     * freshly inflated views show only their layout text.
     */
    private String sortbyComboString;
    private String durationComboString; 
    private LinearLayout ll_mf_resultlayout;
    private ScrollView snap_mainlayout;
    LinearLayout ll_main_mfperf;
    private LinearLayout lltv_note_resultBlock_onetwo;
    public ScrollView sc_main_mfpref;
    private RelativeLayout rl_schload_progbar;
    /**
     * Stays null until the user picks a sort in this fragment, after which a restore re-sorts by
     * it.
     */
    private String sortByString;
    private String typeSubTypeName;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mf_schmperf, container,
                false);

        // The flag is set before the arguments are read, so that findViews keeps the earlier type
        // and subtype instead of resetting them.
        if (previousBestPerfSchemeArray != null)
            isFromBackStack = true;

        findViews(view);

        addListners();

        Bundle bundle = getArguments();

        // Arguments are applied only when they carry "isFromBackStack". False means the caller
        // made a new selection, so every parameter is re-read and both caches are cleared.
        if(bundle != null && bundle.containsKey("isFromBackStack")){

            if(!bundle.getBoolean("isFromBackStack")){
                isLumpsum = bundle.getBoolean("islumpsum");
                amcCode = bundle.getStringArray("amcCode");
                schemeCode = bundle.getStringArray("schemeCode");
                schName = bundle.getString("Scheme");
                schOption = bundle.getString("schemeOption");
                // Without a passed subtype, the large-cap equity code and label are the defaults.
                subTypeCode = bundle.getString("schemeTypeSubtype") != null ? bundle.getString("schemeTypeSubtype") : "EQUITY-L0006";
                typeSubTypeName = bundle.getString("schemeTypeSubtypeName") != null ? bundle.getString("schemeTypeSubtypeName") : "EQUITY - Large Cap Fund";
                // making sure previous data doesnt exist on a fresh start
                previousBestPerfSchemeArray = null;
                resultArray = null;
            }

            // Removing the key means a later rebuild of this view, which reads the same arguments
            // bundle, is not taken as a fresh start and keeps the cached results.
            bundle.remove("isFromBackStack");

        }

        // A fresh selection has just nulled the cache, so this branch runs only on a restore, and
        // it puts the saved combo labels back.
        if (previousBestPerfSchemeArray != null) {
            isFromBackStack = true;
            tv_combo_sortby.setText(sortbyComboString);
            tv_combo_duration.setText(durationComboString);
        }

        onAppStart();

        return view;
    }

    /**
     * Binds every view to a field. It must run before onAppStart and setupData, which assume these
     * fields are set for the current view.
     */
    private void findViews(View view) {
        rl_combo_duration = (RelativeLayout) view.findViewById(R.id.rl_combo_duration);
        tv_combo_duration = (TextView) view.findViewById(R.id.tv_combo_duration);
        ln_result_block_onetwo = (LinearLayout) view.findViewById(R.id.ln_result_block_onetwo);
        tv_asondate = (TextView) view.findViewById(R.id.tv_asondate);
        tv_inv_oflac = (TextView) view.findViewById(R.id.tv_inv_oflac);
        tv_selschemename = (TextView) view.findViewById(R.id.tv_selschemename);
        tv_avgreturnamount = (TextView) view.findViewById(R.id.tv_avgreturnamount);
        tv_avgreturn = (TextView) view.findViewById(R.id.tv_avgreturn);
        tv_cagr = (TextView) view.findViewById(R.id.tv_cagr);
        final TextView note_resultBlock_onetwo = (TextView) view.findViewById(R.id.tv_note_resultBlock_onetwo);
        tv_cagr1 = (TextView) view.findViewById(R.id.tv_cagr1);
        ln_result_block_three = (LinearLayout) view.findViewById(R.id.ln_result_block_three);

        lltv_note_resultBlock_onetwo = (LinearLayout) view.findViewById(R.id.lltv_note_resultBlock_onetwo);
        ln_result_block_avgReturnBlock = (LinearLayout) view.findViewById(R.id.ln_result_block_avgReturnBlock);
        listviewscheme = (ListView) view.findViewById(R.id.el_listviewscheme);
        schnorecordtxt = (TextView) view.findViewById(R.id.schnorecordtxt);

        rl_combo_sortby = (RelativeLayout) view.findViewById(R.id.rl_combo_sortby);
        tv_combo_sortby = (TextView) view.findViewById(R.id.tv_combo_sortby);

        ll_mf_resultlayout = (LinearLayout) view.findViewById(R.id.ll_mf_resultlayout);
        snap_mainlayout = (ScrollView) view.findViewById(R.id.snap_mainlayout);
        ll_main_mfperf = (LinearLayout) view.findViewById(R.id.ll_main_mfperf);
        sc_main_mfpref = (ScrollView) view.findViewById(R.id.sc_main_mfpref);
        zerortnscheme = (TextView) view.findViewById(R.id.tv_zeroreturnschemename);
        tv_oops = (TextView) view.findViewById(R.id.tv_oops);
        rl_schload_progbar = (RelativeLayout) view.findViewById(R.id.loadingschprog);

        note_resultBlock_onetwo.setText(getString(R.string.lbl_note_resultBlockonetwo));

        // findViews runs before the arguments are read. A fresh start gets these defaults, which
        // onCreateView then replaces with any values passed in. A back-stack restore keeps the
        // earlier selection.
        if (!isFromBackStack) {
            // findViews runs before the arguments are read, so these are only starting values.
            subTypeCode = "EQUITY-L0006";
            typeSubTypeName = "EQUITY - Large Cap Fund";
        }

    }

    /**
     * The sort combo is rebuilt on each call because its dialog belongs to the new view. The year
     * list is fetched only while the shared cache is empty; otherwise the flow continues straight
     * to setupData.
     */
    private void onAppStart() {
        // initializing sort by combo
        setComboSortBy();

        if (Constants.MF_YEAR_LIST_ARRAY == null)
            getYearsData();
        else {
            // The duration combo is built only for all schemes or a single scheme. With several
            // schemes, or when cached results are redrawn, it is left as it was, once built.
            if ((previousBestPerfSchemeArray == null && (schemeCode == null || schemeCode.length == 1)) || durationDialog == null)
                setComboDuration(Constants.MF_YEAR_LIST_ARRAY);
            // The duration must be set before setupData, because both requests send it as
            // invPeriod.
            setupData();
        }

    }

    /**
     * Both combos route their clicks to onClick.
     */
    private void addListners() {
        rl_combo_duration.setOnClickListener(this);
        rl_combo_sortby.setOnClickListener(this);
    }

    /* for duration combo set up */
    private void setComboDuration(ArrayList<FillComboBean> durationArray) {

        // With a non-empty list, the fourth entry (index 3) becomes the default, written to
        // Constants.MFPREF_DURATION, the label and duration. An empty list starts another year
        // fetch.
        if (durationArray.size() > 0) {
            durationDialog = new ListViewDialog(getActivity(), "Year",
                    durationArray);
            durationDialog.isMultiSelect(false);

            Constants.MFPREF_DURATION = durationArray.get(3);
            durationDialog.setSelectedItemPosition(durationArray.get(3));

            tv_combo_duration.setText(Constants.MFPREF_DURATION.getName());
            durationComboString = Constants.MFPREF_DURATION.getName();
            duration = Constants.MFPREF_DURATION.getCode();

            // Listener for combo box selection
            durationDialog
                    .setOnItemSelectListener(new ListViewDialog.OnItemSelectListener() {
                        @Override
                        public void onItemSelected(FillComboBean comboBean) {
                            tv_combo_duration.setText(comboBean.getName());
                            durationComboString = comboBean.getName();
                            duration = comboBean.getCode();
                            Constants.MFPREF_DURATION = comboBean;
                            if (schemeCode == null || schemeCode.length == 1)
                                getAvgReturnAmount();
                            else {
                                resultArray = null;
                                ln_result_block_onetwo.setVisibility(View.GONE);
                                ln_result_block_three.setVisibility(View.GONE);
                            }

                            getBestPerfSchemes();

                        }

                    });
        } else
            getYearsData();

    }

    /* for sort by combo set up */
    private void setComboSortBy() {

        // Builds two fixed options: code "1" sorts by return and code "2" sorts by scheme name.
        FillComboBean sortbyModel = new FillComboBean();
        ArrayList<FillComboBean> sortByArray = new ArrayList<>();

        sortbyModel.setCode("1");
        sortbyModel.setName("Sort by Return");
        sortByArray.add(sortbyModel);

        sortbyModel = new FillComboBean();
        sortbyModel.setCode("2");
        sortbyModel.setName("Sort by Scheme Name");
        sortByArray.add(sortbyModel);

        sortingDialog = new ListViewDialog(getActivity(), "Sorting", sortByArray);
        sortingDialog.isMultiSelect(false);

        // The option whose code matches the shared sort choice is preselected and labelled; if
        // none matches, the label keeps its layout text.
        for (FillComboBean sortitem : sortByArray) {
            if (sortitem.getCode() == Constants.MFPREF_SORTBY) {
                sortingDialog.setSelectedItemPosition(sortitem);
                tv_combo_sortby.setText(sortitem.getName());
                sortbyComboString = sortitem.getName();
                break;
            }
        }

        // Listener for combo box selection
        sortingDialog
                .setOnItemSelectListener(new ListViewDialog.OnItemSelectListener() {
                    @Override
                    public void onItemSelected(FillComboBean comboBean) {
                        tv_combo_sortby.setText(comboBean.getName());
                        sortbyComboString = comboBean.getName();
                        Constants.MFPREF_SORTBY = comboBean.getCode();
                        sortByString = Constants.MFPREF_SORTBY;
                        schemeSorting(Constants.MFPREF_SORTBY);

                    }

                });

    }

    // sorts the scheme list by name ("2") or by return
    private void schemeSorting(String sortby) {

        // Does nothing before the first list response, while the list is still null.
        if (prefrenceSchemesBeanList != null) {

            // Code "2" sorts by name, and any other code sorts by return.
            if ("2".equals(sortby)) {

                Collections.sort(prefrenceSchemesBeanList,
                        new Comparator<BestPrefrenceSchemesBean>() {
                            @Override
                            public int compare(BestPrefrenceSchemesBean lhs,
                                               BestPrefrenceSchemesBean rhs) {

                                // Names are compared first, and the return text only breaks ties
                                // between equal names.
                                final CompareToBuilder compareToBuilder = new CompareToBuilder();
                                compareToBuilder.append(lhs.getSchemeName(),
                                        rhs.getSchemeName());
                                compareToBuilder.append(lhs.getReturnValue(),
                                        rhs.getReturnValue());
                                return compareToBuilder.toComparison();
                            }
                        });
            } else {

                Collections.sort(prefrenceSchemesBeanList,
                        new Comparator<BestPrefrenceSchemesBean>() {
                            @Override
                            public int compare(BestPrefrenceSchemesBean lhs,
                                               BestPrefrenceSchemesBean rhs) {

                                // Sorts in descending order because l is read from rhs and r from
                                // lhs. "NA" counts as 0, and the text before the first "%" is
                                // parsed. With lhs "15.2%" and rhs "9.8%", l=9.8 and r=15.2, so
                                // the result is -1 and lhs comes first.
                                Double l = ("NA".equals(rhs.getReturnValue())) ? 0d : Double.parseDouble(rhs
                                        .getReturnValue().split("%")[0]);
                                Double r = ("NA".equals(lhs.getReturnValue())) ? 0d : Double.parseDouble(lhs
                                        .getReturnValue().split("%")[0]);
                                return l < r ? -1 : (l.doubleValue() == r.doubleValue() ? 0 : 1);
                            }
                        });
            }

            // The adapter is rebuilt so the list shows the new order.
            setListviewScroll(prefrenceSchemesBeanList.size(),
                    prefrenceSchemesBeanList);

        }

    }

    /**
     * A public entry point for changing the selection on an existing instance. It keeps isLumpsum
     * and duration, stores the new codes and names, then refetches the same way a duration change
     * does.
     */
    public void checkAvgReturnAmount(String[] amcCode, String[] schemeCode,
                                     String schName, String schOption,
                                     String subTypeCode, String typeSubTypeName) {
        this.amcCode = amcCode;
        this.schemeCode = schemeCode;
        this.schName = schName;
        this.schOption = schOption;
        this.subTypeCode = subTypeCode;
        this.typeSubTypeName =typeSubTypeName;

        if (this.schemeCode == null || this.schemeCode.length == 1)
            getAvgReturnAmount();
        else {
            resultArray = null;
            ln_result_block_onetwo.setVisibility(View.GONE);
            ln_result_block_three.setVisibility(View.GONE);
        }

        getBestPerfSchemes();

    }

    /* Getting and setting API data for Result Block */
    private void getAvgReturnAmount() {

        // Each AMC code and scheme code is added as a repeated form field under the same key, and
        // the request also sends the lumpsum or SIP mode, the period and the subtype.
        FormBody.Builder body = new FormBody.Builder();

        body.add("cmdAction", "getAvgReturnAmount");
        if (amcCode != null)
            for (int i = 0; i < amcCode.length; i++) {
                body.add("amcCode", amcCode[i]);
            }

        if (schemeCode != null)
            for (int j = 0; j < schemeCode.length; j++) {
                body.add("schemeCode", schemeCode[j]);
            }

        if (isLumpsum)
            body.add("performanceFor", "lumpsum");
        else
            body.add("performanceFor", "sip");
        body.add("invPeriod", duration);
        // For example, "EQUITY-L0006" sends "L0006"; a code without "-" sends no subtype at all.
        if (subTypeCode != null && subTypeCode.contains("-"))
            body.add("schemeSubType", subTypeCode.split("-")[1]);

        // API call
        new CustomRequest(getActivity(), Constants.URL_MF_SCHEME_PERF,
                new CustomRequest.ResponseListener() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onResponse(Object object) {
                        try {
                            JSONArray jarray;
                            ArrayList<JSONObject> list;
                            list = (ArrayList<JSONObject>) object;
                            jarray = list.get(0).getJSONArray("rows");
                            // The rows are cached before the view check, so a restore can draw
                            // them even if the view was gone when the response arrived.
                            resultArray = jarray;

                            // getView() is null when the view was destroyed while the request was
                            // pending; drawing is skipped but the cache is kept.
                            if (getView() != null)
                                setResultblock(jarray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, MFSchemePerformanceFragment.this, body).execute("");

    }

    /* Getting Years for duration combo from API */
    private void getYearsData() {

        // Fetches the MF year list. Each entry in "data" becomes a combo item with yearValue as
        // its code and yearName as its label, and the list replaces the shared Constants list.
        FormBody.Builder body = new FormBody.Builder();
        body.add("cmdAction", "getMFYearsData");
        body.add("schType", "MF");

        // API call
        new CustomRequest(getActivity(), Constants.URL_INDEX,
                new CustomRequest.ResponseListener() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onResponse(Object object) {
                        try {
                            JSONArray jarray;
                            jarray = ((ArrayList<JSONObject>) object).get(0)
                                    .getJSONArray("data");
                            Constants.MF_YEAR_LIST_ARRAY = new ArrayList<>();
                            JSONObject jobject;
                            for (int i = 0; i < jarray.length(); i++) {
                                jobject = jarray.getJSONObject(i);

                                FillComboBean combobean = new FillComboBean();
                                combobean.setCode(jobject.getString("yearValue"));
                                combobean.setName(jobject.getString("yearName"));
                                Constants.MF_YEAR_LIST_ARRAY.add(combobean);
                            }

                            // Mirrors the condition in onAppStart, except that cached results do
                            // not stop the rebuild here. setupData then continues the start path.
                            if (schemeCode == null || schemeCode.length == 1 || durationDialog == null)
                                setComboDuration(Constants.MF_YEAR_LIST_ARRAY);
                            setupData();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, MFSchemePerformanceFragment.this, body).execute("");
    }

    private void setupData() {
        // With no cached list this is a fresh start, so both requests go out, the result block
        // being skipped for several schemes.
        if (previousBestPerfSchemeArray == null) {
            if (schemeCode == null || schemeCode.length == 1)
                getAvgReturnAmount();
            else {
                ln_result_block_onetwo.setVisibility(View.GONE);
                ln_result_block_three.setVisibility(View.GONE);
            }

            getBestPerfSchemes();
        } else {
            // Redraws from the cache. Both redraws share one try block, so a JSONException from
            // the result block also skips redrawing the list.
            try {
                if (resultArray != null)
                    setResultblock(resultArray);
                else {
                    ln_result_block_onetwo.setVisibility(View.GONE);
                    ln_result_block_three.setVisibility(View.GONE);
                }
                setBestPerfSchemeList(previousBestPerfSchemeArray);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /* Function for getting all schemes for best perf */
    private void getBestPerfSchemes() {

        // The same selection as getAvgReturnAmount, but AMC codes go under "cCode", and the whole
        // subtype code is sent together with the scheme option.
        FormBody.Builder body = new FormBody.Builder();

        body.add("cmdAction", "getBestPerfSchemes");
        if (amcCode != null) {
            for (int i = 0; i < amcCode.length; i++) {
                body.add("cCode", amcCode[i]);
            }
        }

        if (schemeCode != null) {
            for (int j = 0; j < schemeCode.length; j++) {
                body.add("schemeCode", schemeCode[j]);
            }
        }

        if (isLumpsum)
            body.add("performanceFor", "lumpsum");
        else
            body.add("performanceFor", "sip");

        if (subTypeCode != null)
            body.add("schemeTypeSubtype", subTypeCode);

        body.add("invPeriod", duration);
        body.add("schemeOption", schOption);

        // API call
        new CustomRequest(getActivity(), Constants.URL_MF_SCHEME_PERF,
                new CustomRequest.ResponseListener() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onResponse(Object object) {
                        try {
                            JSONArray jarray;
                            ArrayList<JSONObject> list;
                            list = (ArrayList<JSONObject>) object;
                            jarray = list.get(0).getJSONArray("rows");
                            // The rows are cached before the view check, as in getAvgReturnAmount,
                            // so a restore can redraw them.
                            previousBestPerfSchemeArray = jarray;
                            if (getView() != null)
                                setBestPerfSchemeList(jarray);
                            rl_schload_progbar.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, this, body).execute("");

    }

    // adding data to result block values
    private void setResultblock(JSONArray jarray) throws JSONException {
        // Reads only the first row's "data" array: index 0 is the average return, 1 the return
        // amount and 2 the as-on date. The return must parse as a number, or NumberFormatException
        // escapes.
        String _avgReturn = jarray.getJSONObject(0).getJSONArray("data")
                .getString(0);
        String _avgReturnAmt = jarray.getJSONObject(0).getJSONArray("data")
                .getString(1);
        double zeroreturn = Double.parseDouble(_avgReturn);
        String asondate = jarray.getJSONObject(0).getJSONArray("data")
                .getString(2);

        // A return of exactly zero shows block three with the oops text instead of the figures. A
        // duration of "3" is shown as "3 yrs".
        if (zeroreturn == 0.00) {
            ln_result_block_three.setVisibility(View.VISIBLE);
            ln_result_block_onetwo.setVisibility(View.GONE);
            lltv_note_resultBlock_onetwo.setVisibility(View.GONE);
            // SINCE_INCEPTION is spelled out instead of printing "SINCE_INCEPTION yrs".
            tv_oops.setText(getString(R.string.lbl_oops, "SINCE_INCEPTION".equals(duration) ? getString(R.string.since_inception) : duration + " yrs"));

            // The oops block names the selected scheme when a scheme code is set. Otherwise it
            // names the category when the subtype has a "-", and otherwise it names nothing.
            if (schemeCode != null && subTypeCode != null) {
                zerortnscheme.setVisibility(View.VISIBLE);
                zerortnscheme.setText(schName);
                lltv_note_resultBlock_onetwo.setVisibility(View.GONE);
            } else if (subTypeCode != null && subTypeCode.contains("-")) {
                zerortnscheme.setVisibility(View.VISIBLE);
                lltv_note_resultBlock_onetwo.setVisibility(View.VISIBLE);
                zerortnscheme.setText(typeSubTypeName);
            } else {
                lltv_note_resultBlock_onetwo.setVisibility(View.GONE);
                zerortnscheme.setVisibility(View.GONE);
            }

        } else {
            // A non-zero return shows the figures, with the amount passed through
            // Utils.toIndianFormat and then Utils.getRupees, and the return followed by " %".
            ln_result_block_three.setVisibility(View.GONE);
            ln_result_block_onetwo.setVisibility(View.VISIBLE);
            lltv_note_resultBlock_onetwo.setVisibility(View.VISIBLE);

            tv_asondate.setText(getString(R.string.lbl_ason, asondate));
            tv_avgreturnamount.setText(Utils.getRupees(Utils
                    .toIndianFormat(_avgReturnAmt)));
            tv_avgreturn.setText(_avgReturn + " %");

            if (schemeCode == null) {
                tv_selschemename.setText("");
                tv_selschemename.setVisibility(View.GONE);

                // when "ALL SCHEME" is selected
                if (isLumpsum) {
                    // In the all-schemes view, "SINCE_INCEPTION" puts "5" into the investment
                    // label as its period.
                    if ("SINCE_INCEPTION".equals(duration))
                        tv_inv_oflac.setText(getString(R.string.lbl_luminv_oflac, "5"));
                    else
                        tv_inv_oflac.setText(getString(R.string.lbl_luminv_oflac, duration));
                    tv_cagr.setText(getString(R.string.lbl_withavgdiversifiedlumsum));
                    // The category line and average-return block appear only when the subtype code
                    // has the TYPE-SUBTYPE form.
                    if (subTypeCode != null && subTypeCode.contains("-")) {
                        tv_cagr1.setText("in " + typeSubTypeName + " Category");
                        ln_result_block_avgReturnBlock.setVisibility(View.VISIBLE);
                    } else
                        ln_result_block_avgReturnBlock.setVisibility(View.GONE);

                } else {
                    if ("SINCE_INCEPTION".equals(duration))
                        tv_inv_oflac.setText(getString(R.string.lbl_sipinv_oflac, "5"));
                    else
                        tv_inv_oflac.setText(getString(R.string.lbl_sipinv_oflac, duration));
                    tv_cagr.setText(getString(R.string.lbl_withavgdiversifiedsip));
                    if (subTypeCode != null && subTypeCode.contains("-")) {
                        tv_cagr1.setText("in " + typeSubTypeName + " Category");
                        ln_result_block_avgReturnBlock.setVisibility(View.VISIBLE);
                    } else
                        ln_result_block_avgReturnBlock.setVisibility(View.GONE);
                }
            } else {
                // when a particular scheme is chosen
                lltv_note_resultBlock_onetwo.setVisibility(View.GONE);
                tv_selschemename.setText(schName);
                tv_selschemename.setVisibility(View.VISIBLE);
                tv_cagr1.setVisibility(View.GONE);

                // For one scheme, lumpsum is labelled with CAGR and SIP with XIRR, and since
                // inception uses fixed sentences in place of a year count.
                if (isLumpsum) {
                    if ("SINCE_INCEPTION".equals(duration))
                        tv_inv_oflac.setText("A Lumpsum Investment of \u20B9 1 Lac made Since Inception");
                    else
                        tv_inv_oflac.setText(getString(R.string.lbl_luminv_oflac, duration));
                    tv_cagr.setText(getString(R.string.lbl_withcagr));
                } else {
                    if ("SINCE_INCEPTION".equals(duration))
                        tv_inv_oflac.setText("A SIP Investment of \u20B9 10,000 made Since Inception");
                    else
                        tv_inv_oflac.setText(getString(R.string.lbl_sipinv_oflac, duration));
                    tv_cagr.setText(getString(R.string.lbl_withxirr));
                }
            }
        }

    }

    // data displayed to best prefrence listview
    private void setBestPerfSchemeList(JSONArray jarray) {
        // The list sits inside a ScrollView. Asking the parent not to intercept lets the list
        // scroll on its own, and returning false leaves the touch for the list to handle.
        listviewscheme.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // Rebuilds the list from scratch: each row's "data" holds the code at index 0, the name at
        // 1 and the return at 2. A row that fails to parse is skipped while the others are kept.
        int objlength = jarray.length();
        prefrenceSchemesBeanList = new ArrayList<>();
        for (int k = 0; k < objlength; k++) {
            prefrenceSchemesBean = new BestPrefrenceSchemesBean();
            try {
                prefrenceSchemesBean.setSchemeCode(jarray.getJSONObject(k)
                        .getJSONArray("data").getString(0));
                prefrenceSchemesBean.setSchemeName(jarray.getJSONObject(k)
                        .getJSONArray("data").getString(1));
                prefrenceSchemesBean.setReturnValue(jarray.getJSONObject(k)
                        .getJSONArray("data").getString(2));
                prefrenceSchemesBeanList.add(prefrenceSchemesBean);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // On a fresh start the global sort choice applies. After a back-stack restore,
        // sortByString is used instead; it is set only when the user picked a sort, and until
        // then the global choice, which the sort combo shows, applies.
        if (!isFromBackStack)
            schemeSorting(Constants.MFPREF_SORTBY);
        else
            schemeSorting(sortByString != null ? sortByString : Constants.MFPREF_SORTBY);

    }

    // sizes the listview for the item count and binds its adapter
    private void setListviewScroll(int length,
                                   ArrayList<BestPrefrenceSchemesBean> prefrenceSchemesBeanList) {
        // Sizes the list. minRowHeight is the dimension value times the screen height over 100,
        // and the cap is 40% of the screen. With a 2000 px screen and a dimension of 4, rows are
        // 80 px, so 5 items give 400 px and 7 or more give 800 px.
        Log.e("TAG","VIEW -->> "+getView());
        rl_schload_progbar.setVisibility(View.GONE);
        int height = getResources().getDisplayMetrics().heightPixels;
        float minRowHeight = getResources()
                .getDimension(R.dimen.minlistrowheght) * height / 100;
        float maxListHeight = 40 * height / 100;

        // With no items, the list is shrunk and hidden and the no-record text is shown.
        if (length == 0) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, 20);
            listviewscheme.setLayoutParams(params);
            schnorecordtxt.setVisibility(View.VISIBLE);
            listviewscheme.setVisibility(View.GONE);
        } else if (length > 0 && length <= 6) {
            schnorecordtxt.setVisibility(View.GONE);
            listviewscheme.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Math.round(minRowHeight * length));
            listviewscheme.setLayoutParams(params);
        } else {
            schnorecordtxt.setVisibility(View.GONE);
            listviewscheme.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Math.round(maxListHeight));
            listviewscheme.setLayoutParams(params);
        }

        // A new adapter is made on every call, with the list in its current sorted order and the
        // scheme codes.
        bestPrefrenceListAdapter = new BestPrefrenceListAdapter(getActivity(),
                prefrenceSchemesBeanList, schemeCode);
        listviewscheme.setAdapter(bestPrefrenceListAdapter);
        
        bestPrefrenceListAdapter.notifyDataSetChanged();

        // The position indexes the sorted list, so the tapped row opens MFMainFragment for that
        // scheme and passes the current type and subtype along.
        listviewscheme.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                Log.e("TAG","typeSubTypeName -->>> "+typeSubTypeName);
                MFMainFragment mffragment = new MFMainFragment();
                Bundle bundle = new Bundle();
                bundle.putString("schemeCode",
                        prefrenceSchemesBeanList.get(position).getSchemeCode());
                bundle.putString("Scheme",
                        prefrenceSchemesBeanList.get(position).getSchemeName());
                bundle.putBoolean("isSchemeSelected", true);
                bundle.putBoolean("isfrmfschemeperf", false);
                bundle.putString("schemeTypeSubtypeName", typeSubTypeName);
                bundle.putString("schemeTypeSubtype", subTypeCode);
                mffragment.setArguments(bundle);
                ((HomeScreenActivity) getActivity())
                        .openNewContentFragment(mffragment);
            }
        });

    }

    // Snapshot bitmap
    public Bitmap takeScreenshot() {
        // Fills the hidden snapshot layout with the result-block image, the duration caption, the
        // list image or no-record text, and a title for SIP or lumpsum. It then renders the
        // layout's first child at its size, and any exception gives null.
        try {
            TextView tvtitle = (TextView) snap_mainlayout.findViewById(R.id.tv_tittle);
            TextView tvschnorecord = (TextView) snap_mainlayout.findViewById(R.id.schnorecordtxt_snap);
            TextView tvduration = (TextView) snap_mainlayout.findViewById(R.id.tv_duration_snap);
            ImageView snap_list = (ImageView) snap_mainlayout.findViewById(R.id.list_snap);

            ImageView snap_result_block_onetwo = (ImageView) snap_mainlayout.findViewById(R.id.iv_resultblock);
            snap_result_block_onetwo.setImageBitmap(getResultBlockScreenShot());

            tvduration.setText("Return On " + tv_combo_duration.getText());

            // Before any list response the list is null, and the snapshot's list views are left as
            // they are.
            if (prefrenceSchemesBeanList != null) {
                if (prefrenceSchemesBeanList.size() > 0) {
                    tvschnorecord.setVisibility(View.GONE);
                    snap_list.setVisibility(View.VISIBLE);
                    snap_list.setImageBitmap(getWholeListViewItemsToBitmap());
                } else {
                    tvschnorecord.setVisibility(View.VISIBLE);
                    snap_list.setVisibility(View.GONE);
                }
            }// end of if(prefrenceSchemesBeanList != null)

            if (!isLumpsum) {
                tvtitle.setText("MF- " +getString(R.string.lbl_sipperformance));
            } else {
                tvtitle.setText("MF- " +getString(R.string.lbl_lumpsumperformance));
            }

            final int height = snap_mainlayout.getChildAt(0).getHeight();
            final int width = snap_mainlayout.getChildAt(0).getWidth();
            return Utils.getBitmapFromView(getActivity(), snap_mainlayout, height, width);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private Bitmap getResultBlockScreenShot() {
        Bitmap bitmap = null;
        // Returns null while the result layout has not been laid out with a non-zero size, and the
        // snapshot image is then cleared.
        int width = ll_mf_resultlayout.getWidth();
        if (ll_mf_resultlayout.getHeight() > 0 && width > 0) {
            bitmap = Utils.getBitmapFromView(ll_mf_resultlayout, ll_mf_resultlayout.getHeight(), ll_mf_resultlayout.getWidth());
        }
        return bitmap;
    }

    /**
     * Renders up to the first 10 adapter rows. Each row is measured at the list's exact width with
     * an unspecified height, laid out and captured, and the captures are stacked into one bitmap.
     * For 12 rows of 80 px, 10 are drawn and the bitmap is 800 px tall. It returns null when there
     * is no list or adapter.
     */
    public Bitmap getWholeListViewItemsToBitmap() {
        if (listviewscheme != null) {
            Bitmap bitmap = null;
            ListAdapter adapter = listviewscheme.getAdapter();
            if (adapter != null) {
                int itemscount = adapter.getCount();
                int totalheight = 0;
                final int allitemsheight = 0;
                final List<Bitmap> bmps = new ArrayList<Bitmap>();
                // at most the first 10 rows go into the snapshot
                int limit = (itemscount > 10) ? 10 : itemscount;
                for (int i = 0; i < limit; i++) {

                    View childView = adapter.getView(i, null, listviewscheme);
                    childView.measure(View.MeasureSpec.makeMeasureSpec(listviewscheme.getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    childView.layout(0, 0, childView.getMeasuredWidth(), childView.getMeasuredHeight());

                    childView.setDrawingCacheEnabled(true);
                    childView.buildDrawingCache();
                    bmps.add(childView.getDrawingCache());

                    totalheight += childView.getMeasuredHeight();
                }

                bitmap = Bitmap.createBitmap(listviewscheme.getMeasuredWidth(),
                        totalheight, Bitmap.Config.ARGB_8888);
                Canvas bigcanvas = new Canvas(bitmap);

                int y = allitemsheight;
                Paint paint = new Paint();
                for (int i = 0; i < bmps.size(); i++) {
                    Bitmap bmp = bmps.get(i);
                    bigcanvas.drawBitmap(bmp, 0, y, paint);
                    y += bmp.getHeight();
                    // Each row bitmap is recycled once it has been drawn into the combined bitmap.
                    bmp.recycle();
                }

                return bitmap;
            }
        }

        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Until the year list has loaded, a tap on the duration combo starts the fetch instead
            // of opening the dialog.
            case R.id.rl_combo_duration:
                if (Constants.MF_YEAR_LIST_ARRAY != null)
                    durationDialog.show();
                else
                    getYearsData();
                break;
            case R.id.rl_combo_sortby:
                sortingDialog.show();
                break;

            default:
                break;
        }

    }

    /**
     * Request errors cause no change in this fragment.
     */
    @Override
    public void onErrorResponse(String errorMsg) {
    }

}
