/*
 * Runs a lumpsum and SIP investment screen: four spinners pick amount, period, fund house and
 * duration, a request returns the projected amount and return, and a second request fills a table
 * of best-performing schemes. Each request is sent through an HttpReqResp that calls back into
 * processrequest with a tag, and processrequest chains the amount reply into the scheme fetch,
 * whose reply is drawn by displayBestSchemes. Mode and paging flags live in static fields of
 * Common, and the chosen spinner positions are kept in static fields here. Those positions survive
 * a trip to SchemeInfoFragment, so onStart can restore the previous selections when
 * Common.islumpsumback is set.
 */
package com.fennevex.elss;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennevex.elssconnection.HttpReqResp;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One fragment serves both modes; Common.isSIPCall decides which labels, amount list, saved
 * positions and extra request parameters apply.
 */
@SuppressLint("ResourceAsColor")
public class LumpsumFragment extends MyFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Stays true until displayBestSchemes has drawn a table, and onItemSelected ignores every
     * event while it is true, so the setSelection calls and adapter refills in onStart and
     * loadmydata do not clear results or fire scheme requests.
     */
    private boolean isFst = true;
    public Spinner durationSelector;
    public Spinner spinnerperiod;
    TextView lumpsumtxt;
    TextView lumpsumperf;
    /**
     * Last scheme rows received; load more redraws from this cached array without a new request.
     */
    JSONArray bestSchemePrefRespJson;
    TextView siptxt;
    TextView sipPerftxt;
    /**
     * Saved spinner positions are static so they outlive this instance, with separate lumpsum and
     * SIP sets; -1 in invst_amnt or invst_amntsip means no amount chosen yet, and onStart swaps in
     * the defaults 19 and 9.
     */
    public static int selectedamc = 0;
    public static int selectedduration = 0;
    public static int selectedamcsip = 0;
    public static int selecteddurationsip = 0;
    public static int invst_amnt = -1;
    public static int invst_amntsip = -1;
    public static int invst_prd = -1;
    public static int invst_period;
    public static int invst_periodsip;
    public Spinner amcspinner;
    public Spinner spinneramount;
    /**
     * Shared parameter list: calculate and getBestPerfSchemes clear and refill it before each
     * request, and the same list is handed to Common.setAmcSpinnerResponse.
     */
    public ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
    LinearLayout lumpsumtab;
    LinearLayout siptab;
    /**
     * A new HttpReqResp is made for every request; its reply comes back through processrequest
     * with the requestfor tag set on it.
     */
    HttpReqResp reqresp;
    /**
     * Tag strings of the current selections, sent as request parameters; "NA" and "3" are the
     * defaults for a fresh entry.
     */
    String amccode;
    String duration;
    String investmentamount;
    String investmentperiod;
    public Button calculate;
    TextView navCaldate;
    TextView loadmorenext;
    RelativeLayout lumpsumtablelayout;
    View norecseparator;
    TextView norecordtxt;
    TextView lumpsumamounttext;
    TextView lumpsumreturnvaluetext;
    TextView invstamnttitle;
    TextView catgryreturntxt;
    TextView currenttxt;

    String suburl = "";
    String myurl = "";
    /**
     * Self reference handed to HttpReqResp and Common.setAmcSpinnerResponse as the callback
     * target.
     */
    LumpsumFragment fragment = this;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the container attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.lumpsum_tab, container, false);
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Common.currentActivity = getClass().getSimpleName();
        // Runs before super.onActivityCreated and finds every view through
        // getActivity().findViewById, so it needs the inflated layout to be in the activity's view
        // tree already.
        setDisplay();

        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Binds all views, sets the default request strings on a fresh entry, highlights the tab of
     * the current mode and registers this fragment as listener for every spinner, the button, the
     * load more text and both tabs.
     */
    public void setDisplay() {
        lumpsumtab = (LinearLayout) (getActivity().findViewById(R.id.lumpsum_tab));
        siptab = (LinearLayout) (getActivity().findViewById(R.id.sip_tab));
        spinneramount = (Spinner) (getActivity().findViewById(R.id.lumpsuminv_amt_spinner));


        spinnerperiod = (Spinner) (getActivity().findViewById(R.id.lumpsuminv_periodspi));


        amcspinner = (Spinner) (getActivity().findViewById(R.id.lumpsumamcspinner));
        amcspinner.setPrompt("AMC");
        norecseparator = getActivity().findViewById(R.id.viewseparatornorec);
        calculate = (Button) getActivity().findViewById(R.id.lumpsum_calculate_btn);


        loadmorenext = (TextView) getActivity().findViewById(R.id.loadmoretext);
        lumpsumtablelayout = (RelativeLayout) (getActivity().findViewById(R.id.lumpsumtablelayout));

        norecordtxt = (TextView) getActivity().findViewById(R.id.norecordtxt);
        lumpsumamounttext = (TextView) getActivity().findViewById(R.id.lumpsumamounttext);
        lumpsumreturnvaluetext = (TextView) getActivity().findViewById(R.id.lumpsumreturnvaluetext);

        invstamnttitle = (TextView) getActivity().findViewById(R.id.lumpsuminvestmentamounttitle);
        catgryreturntxt = (TextView) getActivity().findViewById(R.id.lumpsumaveragetext);
        currenttxt = (TextView) getActivity().findViewById(R.id.lumpsum_currenttext);

        durationSelector = (Spinner) getActivity().findViewById(R.id.lumpsumdurationselectorspinner);
        navCaldate = (TextView) getActivity().findViewById(R.id.lumpsum_currentdate);

        // On a return from scheme info the string fields are left alone here; onStart rebuilds
        // them from the static positions.
        if (!Common.islumpsumback)//not returning from scheme info
        {
            if (Common.isSIPCall) {
                setSipSelected();
                investmentperiod = "3";
                investmentamount = "10000";
                amccode = "NA";
                duration = "3";


            } else {
                setLumpsumSelected();
                investmentperiod = "3";
                investmentamount = "100000";
                amccode = "NA";
                duration = "3";

            }


        }
        // The tab highlight and labels are applied in every case, including the return from scheme
        // info that the block above skips.
        if (Common.isSIPCall) {
            setSipSelected();
        } else {
            setLumpsumSelected();
        }
        // Listeners are attached here, but selection events do nothing until isFst turns false
        // after the first table is drawn.
        spinneramount.setOnItemSelectedListener(this);
        spinnerperiod.setOnItemSelectedListener(this);
        amcspinner.setOnItemSelectedListener(this);
        durationSelector.setOnItemSelectedListener(this);
        calculate.setOnClickListener(this);
        loadmorenext.setOnClickListener(this);
        lumpsumtab.setOnClickListener(this);
        siptab.setOnClickListener(this);

    }

    /**
     * Paints the lumpsum tab blue with white text and the SIP tab grey with black text, then
     * switches the three labels to their lumpsum strings.
     */
    private void setLumpsumSelected() {
        lumpsumtab.setBackgroundColor(getResources().getColor(R.color.bluecolor));
        lumpsumtxt = (TextView) getActivity().findViewById(R.id.lmpsumtabtxt);
        lumpsumtxt.setTextColor(getResources().getColor(R.color.white));

        lumpsumperf = (TextView) getActivity().findViewById(R.id.lmpsumtabperf);
        lumpsumperf.setTextColor(getResources().getColor(R.color.white));

        siptab = (LinearLayout) getActivity().findViewById(R.id.sip_tab);
        siptab.setBackgroundColor(getResources().getColor(R.color.lightgrey));
        siptxt = (TextView) getActivity().findViewById(R.id.siptabtxt);
        siptxt.setTextColor(Color.parseColor("#000000"));

        sipPerftxt = (TextView) getActivity().findViewById(R.id.siptabperf);
        sipPerftxt.setTextColor(Color.parseColor("#000000"));

        // These three labels are the only text that differs between the modes; setSipSelected sets
        // the SIP strings on the same views.
        invstamnttitle.setText(R.string.label_investment_amount);
        catgryreturntxt.setText(R.string.label_lumpsum_averagetext);
        currenttxt.setText(R.string.label_lumpsum_currenttext2);


    }

    /**
     * Mirror of setLumpsumSelected: the SIP tab turns blue with white text, the lumpsum tab grey
     * with black text, and the labels get their SIP strings.
     */
    private void setSipSelected() {

        siptab.setBackgroundColor(getResources().getColor(R.color.bluecolor));
        siptxt = (TextView) getActivity().findViewById(R.id.siptabtxt);
        siptxt.setTextColor(getResources().getColor(R.color.white));

        sipPerftxt = (TextView) getActivity().findViewById(R.id.siptabperf);
        sipPerftxt.setTextColor(getResources().getColor(R.color.white));

        lumpsumtab = (LinearLayout) getActivity().findViewById(R.id.lumpsum_tab);
        lumpsumtab.setBackgroundColor(getResources().getColor(R.color.lightgrey));
        lumpsumtxt = (TextView) getActivity().findViewById(R.id.lmpsumtabtxt);
        lumpsumtxt.setTextColor(Color.parseColor("#000000"));
        lumpsumperf = (TextView) getActivity().findViewById(R.id.lmpsumtabperf);
        lumpsumperf.setTextColor(Color.parseColor("#000000"));

        invstamnttitle.setText(R.string.label_sipinvstment_amount);
        catgryreturntxt.setText(R.string.label_sipcategory_txt);
        currenttxt.setText(R.string.label_sip_currenttext2);


    }


    /**
     * Builds the SIP amount list only once and keeps it in Common.sipAmountList; later calls find
     * it non-null and do nothing.
     */
    public void fillInvestmentAmountSpinner() {


        if (Common.sipAmountList == null) {
            Common.sipAmountList = new JSONArray();
            int index = 0;
            int sipinvstamount = 100000;
            int i = 1000;
            // Steps of 1000 from 1000 to 100000 give 100 entries, where index k holds (k+1)*1000;
            // for example index 9 holds 10000, which is the SIP default position used in onStart.
            while (i <= sipinvstamount) {

                try {
                    Common.jArrayforamount = new JSONArray();
                    // Slot 0 keeps the raw number used as the spinner tag, and slot 1 keeps the
                    // rupee-formatted label.
                    Common.jArrayforamount.put(0, i);
                    Common.jArrayforamount.put(1, Common.getRupees(Common.toIndianFormat(String.valueOf(i))));


                    Common.jsnobjforamount = new JSONObject();
                    Common.jsnobjforamount.put("data", Common.jArrayforamount);

                    // Each entry is an object {"data": [value, label]}, the same shape used for
                    // the period and duration lists.
                    Common.sipAmountList.put(index, Common.jsnobjforamount);

                    index++;
                    i = i + 1000;

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A JSON error ends the loop early, and the partial list stays in
                    // Common.sipAmountList.
                    return;
                }
            }

        }
    }


    /**
     * Rebuilds the period list on every call with six entries; index 0 is "3", which matches the
     * default invst_period 0 and the default investmentperiod "3".
     */
    public void fillInvstmntperiodspinner() {
        Common.PeriodList = new JSONArray();

        try {
            String invst_period[] = {"3", "5", "7", "10", "12", "15"};
            int index = 0;
            for (int i = 0; i < invst_period.length; i++) {
                Common.jsnarrayforperiod = new JSONArray();
                // Putting index 1 first makes org.json pad slot 0 with null, and the next line
                // fills that slot with the tag.
                Common.jsnarrayforperiod.put(1, invst_period[i] + " Yrs");
                Common.jsnarrayforperiod.put(0, invst_period[i]);


                Common.jsnobjforperiod = new JSONObject();
                Common.jsnobjforperiod.put("data", Common.jsnarrayforperiod);

                Common.PeriodList.put(index, Common.jsnobjforperiod);

                index++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds seven duration entries, each with the tag in slot 0 and the label in slot 1; the last
     * entry uses the tag SINCE_INCEPTION instead of a year count.
     */
    public void fillDurationSpinner() {
        Common.durationList = new JSONArray();
        try {
            String invst_duration[] = {"3", "5", "7", "10", "12", "15", "Since Inception"};
            int index = 0;
            for (int i = 0; i < invst_duration.length; i++) {
                Common.jsnArrayforduration = new JSONArray();

                // Index 6 is the last element of invst_duration, the "Since Inception" entry, so
                // it gets a word tag instead of "N Yrs".
                if (i == 6) {
                    Common.jsnArrayforduration.put(1, "Since Inception");
                    Common.jsnArrayforduration.put(0, "SINCE_INCEPTION");
                } else {
                    Common.jsnArrayforduration.put(1, invst_duration[i] + " Yrs");
                    Common.jsnArrayforduration.put(0, invst_duration[i]);
                }


                Common.jsnobjforduration = new JSONObject();
                Common.jsnobjforduration.put("data", Common.jsnArrayforduration);

                Common.durationList.put(index, Common.jsnobjforduration);


                index++;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * The first branch runs while any list is missing. It builds the period and duration lists and
     * StaticData.getAmount() supplies the amount list; the amount spinner gets the list of the
     * current mode. Later calls reuse the cached lists and only switch the amount list by mode.
     */
    public void loadmydata() throws Exception {
        // A missing list means a first load in this process; after that the else branch only
        // refills the spinners from the cached lists.
        if (Common.PeriodList == null || Common.durationList == null || Common.amountList == null) {
            Common.startProgressDialouge(getActivity());
            fillInvstmntperiodspinner();
            StaticData.getAmount();

            fillDurationSpinner();

            Common.fillcombo(spinnerperiod, getActivity(), Common.PeriodList, null);
            if (Common.isSIPCall)
            {
                // In SIP mode the amount spinner gets the 1000 to 100000 list built once by
                // fillInvestmentAmountSpinner.
                fillInvestmentAmountSpinner();
                Common.fillcombo(spinneramount, getActivity(), Common.sipAmountList, null);
            } else {
                Common.fillcombo(spinneramount, getActivity(), Common.amountList, null);
            }

            Common.fillcombo(durationSelector, getActivity(), Common.durationList, null);
            // onStart is called directly so that the default or saved positions are applied to the
            // newly filled adapters and copied into the string fields before calculate reads them.
            onStart();
            // Starts the request chain; the reply arrives in processrequest under
            // "getAmountandReturn", which then leads to the scheme table.
            calculate(investmentperiod, investmentamount, "getAmountandReturn", false);
            // When an AMC response is already cached, the AMC spinner is refilled from it without
            // waiting for a new request.
            if (Common.response_amc_scheme != null) {
                Common.setAmcSpinnerResponse(Common.response_amc_scheme, amcspinner, getActivity(), fragment, nameValuePairs, false, "AMC");
            }
        } else {
            try {
                Common.startProgressDialouge(getActivity());

                Common.fillcombo(spinnerperiod, getActivity(), Common.PeriodList, null);
                if (Common.isSIPCall)
                {
                    fillInvestmentAmountSpinner();
                    Common.fillcombo(spinneramount, getActivity(), Common.sipAmountList, null);
                } else {

                    // In this branch the lumpsum amount list is refreshed through
                    // StaticData.getAmount() on every lumpsum reload.
                    StaticData.getAmount();
                    Common.fillcombo(spinneramount, getActivity(), Common.amountList, null);
                }


                Common.fillcombo(durationSelector, getActivity(), Common.durationList, null);
                onStart();

                calculate(investmentperiod, investmentamount, "getAmountandReturn", false);
                // Unlike the first branch, this call is made even when Common.response_amc_scheme
                // is null.
                Common.setAmcSpinnerResponse(Common.response_amc_scheme, amcspinner, getActivity(), fragment, nameValuePairs, false, "AMC");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Handles tab switches, the calculate button and load more; the row clicks in the table have
     * their own listeners.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lumpsum_tab:
                // Only a real mode change does anything, so tapping the tab that is already active
                // is ignored.
                if (Common.isSIPCall) {
                    Common.isSIPCall = false;
                    isFst = true;
                    if (Common.isloadmore) Common.isloadmore = false;
                    // Tabs stay disabled until displayBestSchemes or processFailure enables them
                    // again, which blocks a second switch while requests are still running.
                    enableTabs(false);
                    setLumpsumSelected();
                    // Clearing the saved amount position to -1 makes onStart apply the default
                    // amount; AMC and duration go back to their first entries.
                    invst_amnt = -1;
                    selectedamc = 0;
                    selectedduration = 0;
                    lumpsumtablelayout.removeAllViews();
                    // Called directly to rerun loadmydata, which refills the spinners for the new
                    // mode and starts the request chain again.
                    onViewStateRestored(getArguments());
                    onStart();

                }
                break;

            case R.id.sip_tab:
                if (Common.isSIPCall == false) {
                    Common.isSIPCall = true;
                    isFst = true;
                    if (Common.isloadmore) Common.isloadmore = false;
                    enableTabs(false);
                    setSipSelected();
                    invst_amntsip = -1;
                    selectedamcsip = 0;
                    selecteddurationsip = 0;

                    lumpsumtablelayout.removeAllViews();
                    onViewStateRestored(getArguments());
                }
                break;
            // Tagged "getCalculateClick", so the reply only updates the result texts and the
            // scheme table stays as it is; isloading is passed as true only here.
            case R.id.lumpsum_calculate_btn:
                calculate(investmentperiod, investmentamount, "getCalculateClick", true);

                break;

            // Redraws the whole cached scheme list: with isloadmore set, displayBestSchemes
            // replaces the row count it is given with the full length.
            case R.id.loadmoretext:
                Common.isloadmore = true;
                lumpsumtablelayout.removeAllViews();
                // Fallback to the defaults when a fresh entry left these fields unset; later AMC
                // and duration requests use them.
                if (amccode == null || duration == null) {
                    amccode = "NA";
                    duration = "3";
                }

                loadmorenext.setVisibility(View.GONE);
                try {
                    // If no scheme reply has arrived yet the cached array is null, and the empty
                    // catch leaves the table cleared.
                    int size_schemeinfojson = bestSchemePrefRespJson.length();
                    displayBestSchemes(bestSchemePrefRespJson, size_schemeinfojson);
                } catch (Exception e) {
                }


                break;
        }

    }

    /**
     * Saves the current spinner positions into the static fields for the active mode, reads the
     * amount tag from the amount spinner and posts period and amount to the server.
     */
    private void calculate(String investment_period, String investment_amount, String requestfor, boolean isload) {
        invst_period = spinnerperiod.getSelectedItemPosition();
        selectedamc = amcspinner.getSelectedItemPosition();
        int index = 0;
        if (Common.isSIPCall) {
            invst_amntsip = spinneramount.getSelectedItemPosition();
            index = invst_amntsip;

        } else {
            invst_amnt = spinneramount.getSelectedItemPosition();
            index = invst_amnt;

        }

        // The amount tag is taken from the item at the saved position, so the request always
        // carries the spinner's current amount.
        SetKeyValue stringamount = (SetKeyValue) spinneramount.getItemAtPosition(index);

        investmentamount = stringamount.tag;

        // Every call uses the getAmountandReturn command; the requestfor tag alone tells
        // processrequest whether the reply came from loading or from the button.
        suburl = "lumpsumperformance.fin?cmdAction=getAmountandReturn";
        reqresp = new HttpReqResp(fragment);
        myurl = Common.url + suburl;

        reqresp.setUrl(myurl);
        nameValuePairs.clear();
        // The SIP request carries one extra parameter, peersetAvgRetFor=SIP; the other two
        // parameters are the same in both modes.
        if (Common.isSIPCall)
        {
            nameValuePairs.add(new BasicNameValuePair("invstperiod", investment_period));
            nameValuePairs.add(new BasicNameValuePair("invstamnt", investmentamount));
            nameValuePairs.add(new BasicNameValuePair("peersetAvgRetFor", "SIP"));
        } else {
            nameValuePairs.add(new BasicNameValuePair("invstperiod", investment_period));
            nameValuePairs.add(new BasicNameValuePair("invstamnt", investmentamount));
        }
        reqresp.setParams(nameValuePairs);
        reqresp.setContext(getActivity());

        reqresp.setRequestedfor(requestfor);
        reqresp.setIsloading(isload);
        reqresp.execute();
        Log.e("", "THE URL IS THE " + myurl);
    }

    /**
     * Requests the best-performing schemes for one AMC code and duration; callfrom only goes into
     * the log.
     */
    private void getBestPerfSchemes(String amccode, String duration, String callfrom) {
        Common.myLog("getBestPerfSchemes", "callfrom---" + callfrom);

        suburl = "lumpsumperformance.fin?cmdAction=getBestPerfSchemes";
        reqresp = new HttpReqResp(fragment);
        myurl = Common.url + suburl;
        Common.httpfuncall = 0;

        reqresp.setUrl(myurl);
        nameValuePairs.clear();
        // As in calculate, SIP mode adds performanceFor=SIP to the otherwise identical parameters.
        if (Common.isSIPCall)
        {
            nameValuePairs.add(new BasicNameValuePair("amccode", amccode));
            nameValuePairs.add(new BasicNameValuePair("investmentperiod", duration));
            nameValuePairs.add(new BasicNameValuePair("performanceFor", "SIP"));
        } else {
            nameValuePairs.add(new BasicNameValuePair("amccode", amccode));
            nameValuePairs.add(new BasicNameValuePair("investmentperiod", duration));
        }
        reqresp.setParams(nameValuePairs);
        reqresp.setContext(getActivity());

        reqresp.setRequestedfor("getBestPerfSchemes");
        reqresp.setIsloading(false);
        reqresp.execute();

    }

    /**
     * Period and amount changes only store the new tag and blank the old result, and nothing is
     * sent until calculate is pressed; AMC and duration changes fetch a new scheme table at once.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Events fired while isFst is true come from code setting selections, not from the user,
        // and are dropped.
        if (isFst == false) {
            switch (parent.getId()) {
                case R.id.lumpsuminv_periodspi:
                    SetKeyValue stringperiod = (SetKeyValue) parent.getItemAtPosition(position);
                    investmentperiod = stringperiod.tag;
                    lumpsumamounttext.setText("");
                    lumpsumreturnvaluetext.setText("");

                    break;
                case R.id.lumpsuminv_amt_spinner:
                    SetKeyValue stringamount = (SetKeyValue) parent.getItemAtPosition(position);
                    investmentamount = stringamount.tag;
                    lumpsumamounttext.setText("");
                    lumpsumreturnvaluetext.setText("");

                    break;
                // The table is cleared and paging reset before the request, so the reply is drawn
                // from the first five rows again.
                case R.id.lumpsumamcspinner:
                    Common.isloadmore = false;
                    lumpsumtablelayout.removeAllViews();
                    SetKeyValue stringamccode = (SetKeyValue) parent.getItemAtPosition(position);
                    amccode = stringamccode.tag;
                    Common.startProgressDialouge(getActivity());
                    getBestPerfSchemes(amccode, duration, "lumpsumamcspinner change");
                    break;
                // Works like the AMC case, pairing the new duration with the current AMC code.
                case R.id.lumpsumdurationselectorspinner:
                    Common.isloadmore = false;
                    lumpsumtablelayout.removeAllViews();


                    SetKeyValue stringduration = (SetKeyValue) parent.getItemAtPosition(position);
                    duration = stringduration.tag;
                    Common.startProgressDialouge(getActivity());
                    getBestPerfSchemes(amccode, duration, "lumpsumdurationselectorspinner change");
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

        amcspinner.setPrompt("AMC");
    }

    /**
     * Called by the framework and also directly from loadmydata and the lumpsum tab click; it sets
     * the spinner positions and copies the selected tags into the string fields.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.e("onStart", "onStart" + isFst);


        // Fresh entry: positions are applied only while isFst is true, and in every case the
        // string fields are then read back from the spinners.
        if (!Common.islumpsumback)//not returning from scheme info
        {

            if (isFst) {
                if (Common.isSIPCall) {
                    investmentperiod = "3";
                    investmentamount = "10000";
                    amccode = "NA";
                    duration = "3";

                    // First SIP visit: position 9 of the SIP amount list is 10000, the same as the
                    // string default set above.
                    if (invst_amntsip == -1) {
                        invst_amntsip = 9;
                        invst_periodsip = 0;
                    }
                    spinneramount.setSelection(invst_amntsip);
                    spinnerperiod.setSelection(invst_periodsip);

                    amcspinner.setSelection(selectedamcsip);
                    durationSelector.setSelection(selecteddurationsip);

                } else {
                    // The lumpsum branch sets only the amount spinner; the period, AMC and
                    // duration spinners keep their current positions.
                    if (invst_amnt == -1) {
                        invst_amnt = 19;
                        invst_period = 0;
                    }
                    spinneramount.setSelection(invst_amnt);

                }

            }
            // Reads the tags back from the positions just set, so investmentamount,
            // investmentperiod and duration always match what the spinners show.
            SetKeyValue stringamount = (SetKeyValue) spinneramount.getItemAtPosition(spinneramount.getSelectedItemPosition());

            investmentamount = stringamount.tag;

            SetKeyValue stringperiod = (SetKeyValue) spinnerperiod.getItemAtPosition(spinnerperiod.getSelectedItemPosition());
            investmentperiod = stringperiod.tag;


            SetKeyValue stringduration = (SetKeyValue) durationSelector.getItemAtPosition(durationSelector.getSelectedItemPosition());
            duration = stringduration.tag;

        } else {


            // Return from scheme info: all four positions are restored from the static fields
            // saved by the row click, and the tags are read at those saved positions.
            if (Common.isSIPCall) {

                if (invst_amntsip == -1) {
                    invst_amntsip = 9;
                    invst_periodsip = 0;
                }
                spinneramount.setSelection(invst_amntsip);
                spinnerperiod.setSelection(invst_periodsip);
                durationSelector.setSelection(selecteddurationsip);

                amcspinner.setSelection(selectedamcsip);

                SetKeyValue stringamount = (SetKeyValue) spinneramount.getItemAtPosition(invst_amntsip);
                investmentamount = stringamount.tag;
                SetKeyValue stringperiod = (SetKeyValue) spinnerperiod.getItemAtPosition(invst_periodsip);
                investmentperiod = stringperiod.tag;
                SetKeyValue stringduration = (SetKeyValue) durationSelector.getItemAtPosition(selecteddurationsip);
                duration = stringduration.tag;
                SetKeyValue stringamc = (SetKeyValue) amcspinner.getItemAtPosition(selectedamcsip);
                // The AMC adapter may not be filled yet when this runs, so a null item leaves
                // amccode unchanged.
                if (stringamc != null) amccode = stringamc.tag;

            } else {
                if (invst_amnt == -1) {
                    invst_amnt = 19;
                    invst_period = 0;
                }
                spinneramount.setSelection(invst_amnt);
                spinnerperiod.setSelection(invst_period);
                durationSelector.setSelection(selectedduration);
                amcspinner.setSelection(selectedamc);
                SetKeyValue stringamount = (SetKeyValue) spinneramount.getItemAtPosition(invst_amnt);
                investmentamount = stringamount.tag;
                SetKeyValue stringperiod = (SetKeyValue) spinnerperiod.getItemAtPosition(invst_period);
                investmentperiod = stringperiod.tag;
                SetKeyValue stringduration = (SetKeyValue) durationSelector.getItemAtPosition(selectedduration);
                duration = stringduration.tag;


                SetKeyValue stringamc = (SetKeyValue) amcspinner.getItemAtPosition(selectedamc);
                if (stringamc != null) amccode = stringamc.tag;

            }
        }


    }

    /**
     * Enables or disables the lumpsum and SIP tabs together.
     */
    public void enableTabs(Boolean enable) {
        siptab.setEnabled(enable);
        lumpsumtab.setEnabled(enable);
    }


    /**
     * Reruns loadmydata whenever view state is restored, and the tab clicks call it directly for
     * the same reload.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.e("onViewStateRestored", "onViewStateRestored" + isFst);
        {


            try {
                loadmydata();
                // isFst goes back to true once the requests have started, so the refill's
                // selection events stay ignored until the reply is drawn.
                isFst = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Builds the scheme table in code: each row has a name cell, a return cell on the right and a
     * 1px divider, stacked by view ids, and an empty result shows the no-record text.
     */
    @SuppressLint("RtlHardcoded")
    public void displayBestSchemes(JSONArray resJson, int loopSize) throws Exception {
        // From here on, user changes to the spinners trigger their requests.
        isFst = false;
        Log.e("", "THE VALUE OF THE LOOPSIZE IS " + loopSize + "  " + resJson.length());
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        Common.myLog("displayBestSchemes", "width");
        // Column widths come from the screen width: for 1080 px, the return column is 1080/5+10 =
        // 226 and the name column is 1080-(226+5) = 849.
        int perWith = (Math.round((width / 5)) + 10);
        int schWith = (width - (perWith + 5));


        int minheight = Common.convertDpTopix(40, getResources().getDisplayMetrics());

        int paddingDp = Common.convertDpTopix(10, getResources().getDisplayMetrics());
        Common.myLog("displayBestSchemes", "displayBestSchemes---" + paddingDp);
        // An empty result shows the no-record text and separator; the progress dialog is still
        // stopped and the tabs enabled at the end.
        if (resJson.length() == 0) {
            norecordtxt.setVisibility(View.VISIBLE);
            norecseparator.setVisibility(View.VISIBLE);
            loadmorenext.setVisibility(View.GONE);


        } else {
            // load more shows every scheme

            if (Common.isloadmore) loopSize = bestSchemePrefRespJson.length();
            norecordtxt.setVisibility(View.GONE);
            norecseparator.setVisibility(View.GONE);

            // more than 5 schemes: offer load more until it has been used

            if (bestSchemePrefRespJson.length() > 5) {
                if (Common.isloadmore) loadmorenext.setVisibility(View.GONE);
                else loadmorenext.setVisibility(View.VISIBLE);
            } else {
                loadmorenext.setVisibility(View.GONE);
            }
            JSONArray resultArr;


            // Each element is {"data": [schemeCode, schemeName, returnText]}.
            for (int i = 0; i < loopSize; i++) {
                resultArr = resJson.getJSONObject(i).getJSONArray("data");
                // The name cell of row i gets id i+2 and is placed below id i+1; for example row 0
                // has id 2, and row 1 sits below id 2 and gets id 3.
                int prevTextViewId = i + 1;

                // created table data cell
                TextView textView_schemename = new TextView(getActivity());
                TextView textView_schemereturn = new TextView(getActivity());

                TextView lineview = new TextView(getActivity());
                final int textid = (prevTextViewId + 1);

                RelativeLayout.LayoutParams lprams = new RelativeLayout.LayoutParams(
                        schWith, RelativeLayout.LayoutParams.MATCH_PARENT);


                textView_schemename.setText(resultArr.getString(1));
                // The scheme code is kept as the tag and later passed as "schemecode" to
                // SchemeInfoFragment.
                textView_schemename.setTag(resultArr.getString(0));
                textView_schemename.setLayoutParams(lprams);
                textView_schemename.setId(textid);
                lprams.addRule(RelativeLayout.BELOW, prevTextViewId);
                textView_schemename.setGravity(Gravity.CENTER_VERTICAL);
                textView_schemename.setLineSpacing(5f, 1.0f);
                textView_schemename.setPadding(paddingDp, 0, 0, 0);
                textView_schemename.setLayoutParams(lprams);
                textView_schemename.setMinHeight(minheight);
                textView_schemename.setClickable(true);
                lumpsumtablelayout.addView(textView_schemename);


                RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(perWith, RelativeLayout.LayoutParams.MATCH_PARENT);
                textView_schemereturn.setText(resultArr.getString(2));
                // The return cell uses the same BELOW anchor as its name cell, so both cells sit
                // on the same row.
                newParams.addRule(RelativeLayout.BELOW, prevTextViewId);
                newParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, R.id.lumpsumamountlayout);
                textView_schemereturn.setPadding(0, 0, paddingDp, 0);
                textView_schemereturn.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                textView_schemereturn.setLayoutParams(newParams);
                textView_schemereturn.setMinHeight(minheight);
                lumpsumtablelayout.addView(textView_schemereturn);

                RelativeLayout.LayoutParams newParams_line = new RelativeLayout.LayoutParams(
                		RelativeLayout.LayoutParams.MATCH_PARENT, 1);

                // The divider is anchored below this row's name cell, using the name cell's new
                // id.
                newParams_line.addRule(RelativeLayout.BELOW, textid);


                lineview.setBackgroundColor(getResources().getColor(R.color.lightgrey));
                lineview.setLayoutParams(newParams_line);

                lumpsumtablelayout.addView(lineview);


                // A tap saves the current spinner positions into both the lumpsum and SIP static
                // fields and sets Common.islumpsumback, so onStart restores these selections when
                // the user comes back.
                textView_schemename.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String gettag = (String) (textView_schemename.getTag());

                        invst_period = spinnerperiod.getSelectedItemPosition();

                        selectedamc = amcspinner.getSelectedItemPosition();

                        selectedduration = durationSelector.getSelectedItemPosition();

                        invst_periodsip = spinnerperiod.getSelectedItemPosition();

                        selectedamcsip = amcspinner.getSelectedItemPosition();

                        selecteddurationsip = durationSelector.getSelectedItemPosition();

                        Bundle bundle = new Bundle();

                        // Both flags are set before navigation; this fragment's onStart and
                        // processrequest read islumpsumback to reuse the current AMC and duration
                        // instead of the defaults.
                        Common.isFromLumpsum = true;
                        Common.islumpsumback = true;

                        bundle.putString("schemecode", gettag);

                        SchemeInfoFragment fragInfo = new SchemeInfoFragment();
                        fragInfo.setArguments(bundle);
                        ((MainActivity) getActivity()).fragment = fragInfo;
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.setCustomAnimations(R.anim.abc_slide_in_left, R.anim.abc_slide_out_right, 0, 0);

                        fragmentTransaction.replace(R.id.frame_container, fragInfo);
                        // Adding to the back stack is what lets the back button return to this
                        // table.
                        fragmentTransaction.addToBackStack(getClass().getSimpleName());
                        fragmentTransaction.commit();


                    }


                });
            }


        }
        // Runs for both empty and filled results, ending the loading started by a spinner change
        // or tab switch.
        Common.stopProgressDialouge();
        enableTabs(true);

    }


    /**
     * Dispatches replies by the requestfor tag: the AMC list and amount replies each lead on to a
     * best-scheme request, whose reply draws the table, and calculate replies only update the
     * result texts.
     */
    @Override
    public void processrequest(String response, String requestfor) throws Exception {

        // After the AMC spinner is filled, a fresh entry fetches schemes with the defaults "NA"
        // and "3", while a return reuses the saved AMC code and duration.
        if (requestfor.equals("getamcschemelist")) {
            Common.setAmcSpinnerResponse(response, amcspinner, getActivity(), fragment, nameValuePairs, false, "AMC");

            if (Common.islumpsumback == false)//not returning from scheme info
            {
                getBestPerfSchemes("NA", "3", "processrequest-getamcschemelist");
            } else {
                getBestPerfSchemes(amccode, duration, "processrequest-getamcschemelist-inside-else");
            }

        }


        // The reply's rows[0].data holds [amount, return percent, date], shown as a rupee amount,
        // a value with "%" and "As on <date>".
        if (requestfor.equals("getAmountandReturn")) {
            try {
                JSONArray jsonArray2;

                JSONArray jsonArray;
                JSONObject jsonObject = new JSONObject(response);

                jsonArray = (JSONArray) jsonObject.get("rows");
                jsonArray2 = (JSONArray) jsonArray.getJSONObject(0).get("data");


                lumpsumamounttext.setText("");

                lumpsumamounttext.setText(Common.getRupees(Common.toIndianFormat(jsonArray2.getString(0))));
                lumpsumreturnvaluetext.setText(jsonArray2.getString(1) + "%");
                navCaldate.setText("As on " + jsonArray2.getString(2));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Without a cached AMC response, the null value is handed to
            // Common.setAmcSpinnerResponse and the scheme fetch is left to the getamcschemelist
            // branch above.
            if (Common.response_amc_scheme == null)
                Common.setAmcSpinnerResponse(Common.response_amc_scheme, amcspinner, getActivity(), fragment, nameValuePairs, false, "AMC");
            else {
                // A parse error above is only logged, so the scheme request is still sent.
                if (Common.islumpsumback == false)//not returning from scheme info
                {
                    getBestPerfSchemes("NA", "3", "processrequest-getAmountandReturn");
                } else {
                    getBestPerfSchemes(amccode, duration, "processrequest-getAmountandReturn-inside-else");
                }


            }
        }


        // A new reply replaces the cached array that load more uses.
        if (requestfor.equals("getBestPerfSchemes")) {
            JSONObject jsnobject = new JSONObject(response);
            bestSchemePrefRespJson = (JSONArray) jsnobject.get("rows");

            // The row count passed in is 5, or fewer when fewer schemes came back.
            // displayBestSchemes goes past it only while isloadmore is set.
            displayBestSchemes(bestSchemePrefRespJson, Math.min(5, bestSchemePrefRespJson.length()));
        }

        // Parses the same [amount, return, date] layout as the getAmountandReturn branch, but
        // makes no further request.
        if (requestfor.equals("getCalculateClick")) {
            try {

                JSONArray jsonArray2;
                JSONArray jsonArray;

                JSONObject jsonObject = new JSONObject(response);

                jsonArray = (JSONArray) jsonObject.get("rows");
                jsonArray2 = (JSONArray) jsonArray.getJSONObject(0).get("data");
                lumpsumamounttext.setText(Common.getRupees(Common.toIndianFormat(jsonArray2.getString(0))));
                lumpsumreturnvaluetext.setText(jsonArray2.getString(1) + "%");
                navCaldate.setText("As on " + jsonArray2.getString(2));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Enables the tabs again after a failed request, so a tab switch that disabled them does not
     * leave them disabled, and resets the AMC prompt.
     */
    @Override
    public void processFailure(int errorCode) {
        enableTabs(true);
        amcspinner.setPrompt("AMC");

    }

}
