/*
 * Hosts the mutual fund screen: three filter combos (type-subtype, AMC, scheme), a scheme-option
 * toggle and a two-button toggle that swaps child fragments inside the mf_childfragment container.
 * Type-subtype and AMC lists come from a shared-preference cache or, when none is cached, from a
 * network request whose callback fills the matching ListViewDialog. Scheme lists are always
 * requested again for the current AMC codes, subtype and option. The argument isfrmfschemeperf
 * chooses the mode: single-select combos with detail and NAV-dividend history children, or
 * multi-select combos with two scheme performance children and a check button. The selections kept
 * in fields are copied into each child's arguments when it opens. The flag isFrmMFback mutes the
 * toggle listeners while a returning view rebuilds its state.
 */
package com.fennevex.elss.fragments.mutualfund;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fennevex.elss.R;
import com.fennevex.elss.common.Constants;
import com.fennevex.elss.common.CustomRequest;
import com.fennevex.elss.common.ListViewDialog;
import com.fennevex.elss.common.Utils;
import com.fennevex.elss.fragments.BaseFragment;
import com.fennevex.elss.objects.FillComboBean;
import com.lorvelin.utilities.dialog.DialogUtils;
import com.lorvelin.utilities.utils.Log;
import com.lorvelin.utilities.utils.SharedPrefsUtils;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for the option radio group, the two toggle buttons, clicks on
 * the combos, header, check and share buttons, and request errors, so each handler below switches
 * on view or button ids.
 */
public class MFMainFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, CustomRequest.ErrorListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Read from the arguments in onViewCreated. isFrm_MFSchemePref must be set before the AMC and
     * scheme dialogs are built, because it chooses single or multi selection for them.
     */
    Boolean isFrm_MFSchemePref = false, isLumpsum = false, isSchemeSelected = false;
    /**
     * A null array means nothing is selected. In single mode each array holds one code. In
     * performance mode the dialogs cap selection at 5. A null amcCode blocks opening the scheme
     * combo.
     */
    private String[] schCode, amcCode;
    /**
     * Backing lists for the three dialogs. The subtype and AMC lists are also cached in
     * preferences. The scheme list is rebuilt on every scheme request.
     */
    ArrayList<FillComboBean> fillcomboSubtypeList, fillcomboAmcList, fillcomboSchemeList;
    /**
     * Index 0 belongs to the first toggle button and index 1 to the second. It is filled only on a
     * fresh start. Detail mode builds a new MFSchemeDetailFragment for the first button instead of
     * using entry 0.
     */
    ArrayList<Fragment> subfragmentLst = new ArrayList<>();
    private SegmentedGroup seg_schemedtl, seg_schOption;
    private RadioButton rbtn_info, rbtn_navdiv;
    private TextView tv_combo_subtype, tv_combo_amc, tv_combo_scheme;
    private ListViewDialog type_subtypeDialog, amcDialog, schemeDialog;
    /**
     * schOption holds "G", "D" or "both", as set by the option group. subtypCode stays null until
     * a subtype is chosen, and while it is null the AMC combo only shows an alert.
     */
    private String subtypCode, subtypeComboString, amcComboString, schemeComboString, schName, type_subType_name, schOption = "G";
    private RelativeLayout rl_combo_subtype, rl_combo_amc, rl_combo_scheme;
    LinearLayout ll_filter;
    RelativeLayout rl_mfsubfragment, rl_schlistheader;
    Button btn_check;
    ImageView iv_arrow;
    /**
     * Grows by 180 on each header toggle. animateCombos reduces it modulo 360 before each
     * rotation.
     */
    private int mCurrRotation = 0;
    /**
     * True while a returning view puts back its texts. Both checked-change handlers ignore events
     * while it is set, and addListners clears it 200 ms later.
     */
    private boolean isFrmMFback = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Arguments are read first, then both dialogs are built, then views are bound. After that,
        // listeners are attached and saved texts are restored before onAppStart decides between a
        // fresh start and a restore.
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            isFrm_MFSchemePref = bundle.getBoolean("isfrmfschemeperf");
            isLumpsum = bundle.getBoolean("islumpsum");
            isSchemeSelected = bundle.getBoolean("isSchemeSelected");
            // A scheme picked elsewhere arrives as a one-element schCode plus its name and subtype
            // name. onAppStart later shows it and opens the child.
            if (isSchemeSelected) {
                schCode = new String[1];
                schCode[0] = bundle.getString("schemeCode");
                schName = bundle.getString("Scheme");
                type_subType_name = bundle.getString("schemeTypeSubtypeName");
            }
        }

        // setComboAMC and setComboScheme touch no views, so they can run before findViews. Their
        // item listeners only reach the views after a user pick.
        setComboAMC();
        setComboScheme();
        showShareButton();
        findViews(view);
        btn_check.setOnClickListener(this);

        if (isFrm_MFSchemePref) {
            setTitle(getString(R.string.lbl_schemeperformance));
        } else {
            setTitle(getResources().getStringArray(R.array.menu_mutual_funds)[0]);
        }

        addListners();

        // amcComboString is assigned only inside the multi-select AMC listener. This branch
        // therefore runs only when this instance already had an AMC picked in scheme-performance
        // mode and its view is being recreated.
        if (amcComboString != null) {
            Log.e("TAG", "IN CHECK --- IF 111");
            // Set after addListners has already posted its 200 ms reset, so the muting lasts until
            // that post runs.
            isFrmMFback = true;
            tv_combo_amc.setText(amcComboString);
            tv_combo_scheme.setText(schemeComboString);
            tv_combo_subtype.setText(type_subType_name);
        }

        onAppStart();
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_mf_childcontainer;
    }

    /**
     * rbtn_first and rbtn_second serve both modes. onAppStart relabels them lump-sum and SIP for
     * performance mode.
     */
    private void findViews(View view) {
        rl_combo_subtype = (RelativeLayout) view.findViewById(R.id.rl_combo_subtype);
        tv_combo_subtype = (TextView) view.findViewById(R.id.tv_combo_subtype);
        rl_combo_amc = (RelativeLayout) view.findViewById(R.id.rl_combo_amc);
        tv_combo_amc = (TextView) view.findViewById(R.id.tv_combo_amc);
        rl_combo_scheme = (RelativeLayout) view.findViewById(R.id.rl_combo_scheme);
        tv_combo_scheme = (TextView) view.findViewById(R.id.tv_combo_scheme);

        seg_schemedtl = (SegmentedGroup) view.findViewById(R.id.seg_schemedtl);
        seg_schOption = (SegmentedGroup) view.findViewById(R.id.seg_schOption);

        ll_filter = (LinearLayout) view.findViewById(R.id.ll_filter);
        rl_mfsubfragment = (RelativeLayout) view.findViewById(R.id.rl_mfsubfragment);
        rl_schlistheader = (RelativeLayout) view.findViewById(R.id.rl_schlistheader);
        iv_arrow = (ImageView) view.findViewById(R.id.iv_arrow);
        rbtn_info = (RadioButton) view.findViewById(R.id.rbtn_first);
        rbtn_navdiv = (RadioButton) view.findViewById(R.id.rbtn_second);

        btn_check = (Button) view.findViewById(R.id.btn_check);
    }

    /**
     * Both toggle buttons and the option group report to this fragment. The three combos, the
     * header and the share button use the click handler.
     */
    private void addListners() {
        rbtn_info.setOnCheckedChangeListener(this);
        rbtn_navdiv.setOnCheckedChangeListener(this);
        seg_schOption.setOnCheckedChangeListener(this);
        rl_combo_subtype.setOnClickListener(this);
        rl_combo_amc.setOnClickListener(this);
        rl_combo_scheme.setOnClickListener(this);
        rl_schlistheader.setOnClickListener(this);
        shareImageButton.setOnClickListener(this);

        // Ends the muting window that onViewCreated opens on a returning view. Checks fired while
        // views are rebuilt are ignored, and later ones are handled.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isFrmMFback = false;
            }
        }, 200);
    }

    /**
     * A null amcComboString means a fresh start: reset settings, load lists and create the
     * children. Otherwise the retained lists and children are reused and the current child is
     * reopened.
     */
    private void onAppStart() {
        if (amcComboString == null) {
            // These static values are reset on every fresh start, so settings left in Constants by
            // an earlier visit do not carry over.
            Constants.MFPREF_SORTBY = "1";
            Constants.MFPREF_DURATION = null;

            // Both lists are read from the "elssPrefrence" store. The request methods below write
            // them, so the network is used only when no list is cached.
            ArrayList<FillComboBean> tempsubtypeList = (ArrayList<FillComboBean>) SharedPrefsUtils.getSavedObjectFromPreference(getActivity(), "elssPrefrence", "subtypeList", Constants.listOfObjects);
            ArrayList<FillComboBean> tempamcList = (ArrayList<FillComboBean>) SharedPrefsUtils.getSavedObjectFromPreference(getActivity(), "elssPrefrence", "mf_amc", Constants.listOfObjects);
            if (tempsubtypeList == null) {
                getType_SubTypeList(getActivity());
            } else {
                fillcomboSubtypeList = tempsubtypeList;
                setComboSubType(fillcomboSubtypeList);
            }

            if (tempamcList == null) {
                getAmc(getActivity());
            } else {
                fillcomboAmcList = tempamcList;
                amcDialog.notifyDataSetChanged(fillcomboAmcList);
            }

            // With the flag clear, this check reaches onCheckedChanged and runs
            // clearSchemeSelection. That resets the scheme text, and no scheme request is sent
            // because amcCode is still null.
            seg_schOption.check(R.id.rbtn_growth);

            if (isFrm_MFSchemePref) {
                rbtn_info.setText(getResources().getString(R.string.lbl_lump));
                rbtn_navdiv.setText(getResources().getString(R.string.lbl_sip));

                // The list is filled before a button is checked, because checking a button fires
                // onCheckedChanged, which reads subfragmentLst.get(0) or get(1) at once.
                subfragmentLst.add(new MFSchemePerformanceFragment());
                subfragmentLst.add(new MFSchemePerformanceFragment());

                // Checking the chosen button opens its performance child right away through the
                // compound-button listener. islumpsum true selects the first button.
                if (isLumpsum) {
                    rbtn_info.setChecked(true);
                } else {
                    rbtn_navdiv.setChecked(true);
                }

                btn_check.setVisibility(View.VISIBLE);
                btn_check.setOnClickListener(this);
                rl_mfsubfragment.setVisibility(View.VISIBLE);
                ll_filter.setVisibility(View.GONE);
                iv_arrow.setBackgroundResource(R.drawable.downarrow);
            } else {
                Log.e("TAG", "IN CHECK --- IF 333 --- 22");
                btn_check.setVisibility(View.GONE);
                subfragmentLst.add(new MFSchemeDetailFragment());
                subfragmentLst.add(new MFNavDivHistoryFragment());
            }

            // Runs after the growth check, so the scheme text set here is not overwritten by the
            // placeholder that clearSchemeSelection writes.
            if (isSchemeSelected) {
                tv_combo_scheme.setText(schName);
                schemeComboString = tv_combo_scheme.getText().toString();
                displaySubFragment();
            }

        } else {
            // Restore path: the subtype dialog is rebuilt from the retained list, the other two
            // dialogs are refreshed with their retained lists, and the child for the checked
            // button is reopened.
            setComboSubType(fillcomboSubtypeList);
            amcDialog.notifyDataSetChanged(fillcomboAmcList);
            schemeDialog.notifyDataSetChanged(fillcomboSchemeList);
            btn_check.setOnClickListener(this);
            rbtn_info.setText(getResources().getString(R.string.lbl_lump));
            rbtn_navdiv.setText(getResources().getString(R.string.lbl_sip));
            displaySubFragment();
        }
    }

    /**
     * Sends cmdAction getSchemeTypeSubtype. The callback takes the first JSONObject of the
     * response list and reads its "rows" array. Each row's "data" array gives the code at 0 and
     * the name at 1. The built list is cached and passed to setComboSubType. On a JSONException
     * the trace is printed, and the dialog is rebuilt only when parsing finished.
     */
    public void getType_SubTypeList(final Context context) {
        FormBody.Builder parameters = new FormBody.Builder();
        parameters.add("cmdAction", "getSchemeTypeSubtype");
        CustomRequest mRequest = new CustomRequest(context, Constants.URL_MF_SCHEME_DTL, new CustomRequest.ResponseListener() {
            @Override
            public void onResponse(Object response) {
                try {
                    // Example shape: [{"rows":[{"data":["EQUITY","Equity"]}]}] yields one bean
                    // with code EQUITY and name Equity.
                    JSONObject TypeSubtypeResponse = ((ArrayList<JSONObject>) response).get(0);
                    JSONArray subtypeJsonArray = TypeSubtypeResponse.getJSONArray("rows");
                    int subtypeLength = subtypeJsonArray.length();

                    fillcomboSubtypeList = new ArrayList<FillComboBean>();

                    for (int i = 0; i < subtypeLength; i++) {
                        FillComboBean fillCombobean = new FillComboBean();
                        fillCombobean.setCode(subtypeJsonArray.getJSONObject(i).getJSONArray("data").getString(0));
                        fillCombobean.setName(subtypeJsonArray.getJSONObject(i).getJSONArray("data").getString(1));
                        fillcomboSubtypeList.add(fillCombobean);

                        // The index of a row coded EQUITY or EQUITY-L0006 is saved as the default.
                        // If both appear, the later row's index wins because the preference is
                        // overwritten.
                        if (fillCombobean.getCode().equals("EQUITY")) {
                            SharedPrefsUtils.setIntegerPreference(context, "defaultsubtypeindex", i);
                        } else if (fillCombobean.getCode().equals("EQUITY-L0006")) {
                            SharedPrefsUtils.setIntegerPreference(context, "defaultsubtypeindex", i);
                        }
                    }
                    SharedPrefsUtils.saveObjectToSharedPreference(context, "elssPrefrence", "subtypeList", fillcomboSubtypeList);
                    setComboSubType(fillcomboSubtypeList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, this, parameters);
        mRequest.execute();
    }

    /**
     * Same parsing as the subtype request, but it sends cmdAction getAmcList to the performance
     * URL. The result replaces fillcomboAmcList, is cached under "mf_amc" and is pushed into the
     * existing AMC dialog.
     */
    public void getAmc(final Context context) {
        FormBody.Builder parameters = new FormBody.Builder();
        parameters.add("cmdAction", "getAmcList");
        CustomRequest mRequest = new CustomRequest(context, Constants.URL_MF_SCHEME_PERF,
                new CustomRequest.ResponseListener() {
                    @Override
                    public void onResponse(Object response) {
                        try {
                            fillcomboAmcList = new ArrayList<>();
                            JSONObject amcResponse = ((ArrayList<JSONObject>) response).get(0);
                            JSONArray amcJsonArray = amcResponse.getJSONArray("rows");
                            int amcLength = amcJsonArray.length();

                            for (int i = 0; i < amcLength; i++) {
                                FillComboBean fillcombobean = new FillComboBean();
                                fillcombobean.setCode(amcJsonArray.getJSONObject(i).getJSONArray("data").getString(0));
                                fillcombobean.setName(amcJsonArray.getJSONObject(i).getJSONArray("data").getString(1));
                                fillcomboAmcList.add(fillcombobean);
                            }
                            SharedPrefsUtils.saveObjectToSharedPreference(context, "elssPrefrence", "mf_amc", fillcomboAmcList);
                            amcDialog.notifyDataSetChanged(fillcomboAmcList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, this, parameters);
        mRequest.execute("");
    }

    /**
     * Each AMC code becomes its own repeated amcCode form field. For example, {"A1","A2"} sends
     * amcCode=A1 and amcCode=A2, followed by schType and schOption. A null array sends no amcCode
     * field. The response replaces the scheme list and is not cached.
     */
    public void getScheme(final Context context, String[] amccode, String subtype, String schOpt) {
        FormBody.Builder parameters = new FormBody.Builder();
        parameters.add("cmdAction", "getSchemeList");
        if (amccode != null) {
            for (int i = 0; i < amccode.length; i++) {
                parameters.add("amcCode", amccode[i]);
            }
        }
        parameters.add("schType", subtype);
        parameters.add("schOption", schOpt);
        CustomRequest mRequest = new CustomRequest(context, Constants.URL_MF_SCHEME_PERF,
                new CustomRequest.ResponseListener() {
                    @Override
                    public void onResponse(Object response) {
                        try {
                            fillcomboSchemeList = new ArrayList<>();
                            JSONObject schemeResponse = ((ArrayList<JSONObject>) response).get(0);
                            JSONArray schemeJsonArray = schemeResponse.getJSONArray("rows");
                            int schemeLength = schemeJsonArray.length();

                            for (int i = 0; i < schemeLength; i++) {
                                FillComboBean fillcombobean = new FillComboBean();
                                fillcombobean.setCode(schemeJsonArray.getJSONObject(i).getJSONArray("data").getString(0));
                                fillcombobean.setName(schemeJsonArray.getJSONObject(i).getJSONArray("data").getString(1));
                                fillcomboSchemeList.add(fillcombobean);
                            }
                            schemeDialog.notifyDataSetChanged(fillcomboSchemeList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, this, parameters);
        mRequest.execute("");
    }

    /**
     * Builds a new single-select dialog on every call, so each rebuild replaces the previous
     * listener. A default selection is applied only when not muted. Performance mode uses the
     * saved default index, where 0 means none. Detail mode matches on the incoming subtype name.
     */
    private void setComboSubType(final ArrayList<FillComboBean> fillcomboSubtypeList) {
        type_subtypeDialog = new ListViewDialog(getActivity(), "Type-SubType", fillcomboSubtypeList);
        type_subtypeDialog.isMultiSelect(false);
        Log.e("TAG", "type_subType_name -->>> " + type_subType_name);
        if (!isFrmMFback) {
            if (isFrm_MFSchemePref) {
                int defaultSubtypeIndex = SharedPrefsUtils.getIntegerPreference(getActivity(), "defaultsubtypeindex", 0);
                // An index of 0 is the preference's fallback value, so a default row stored at
                // position 0 is never preselected here.
                if (defaultSubtypeIndex != 0) {
                    type_subtypeDialog.setSelectedItemPosition(fillcomboSubtypeList.get(defaultSubtypeIndex));
                    tv_combo_subtype.setText(fillcomboSubtypeList.get(defaultSubtypeIndex).getName());
                    type_subType_name = fillcomboSubtypeList.get(defaultSubtypeIndex).getName();
                    subtypCode = fillcomboSubtypeList.get(defaultSubtypeIndex).getCode();
                }
            } else {
                // Matching by name, against the schemeTypeSubtypeName argument, sets the label,
                // the dialog selection and subtypCode. Without this match, subtypCode stays null
                // and the AMC combo refuses to open.
                for (int subtypePos = 0; subtypePos < fillcomboSubtypeList.size(); subtypePos++) {
                    if (fillcomboSubtypeList.get(subtypePos).getName().equals(type_subType_name)) {
                        type_subtypeDialog.setSelectedItemPosition(fillcomboSubtypeList.get(subtypePos));
                        tv_combo_subtype.setText(fillcomboSubtypeList.get(subtypePos).getName());
                        type_subType_name = fillcomboSubtypeList.get(subtypePos).getName();
                        subtypCode = fillcomboSubtypeList.get(subtypePos).getCode();
                    }
                }
            }
        }

        // Picking a subtype updates the code and name, then clearSchemeSelection clears the scheme
        // and requests schemes again when an AMC is already chosen.
        type_subtypeDialog.setOnItemSelectListener(new ListViewDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(FillComboBean item) {
                tv_combo_subtype.setText(item.getName());
                subtypCode = item.getCode();
                type_subType_name = item.getName();
                clearSchemeSelection();
            }
        });

        // In performance mode the shown subtype text is kept, which is either the default set
        // above or the placeholder.
        if (isFrm_MFSchemePref) {
            subtypeComboString = tv_combo_subtype.getText().toString().trim();
        }
    }

    /**
     * The dialog is built only while amcCode is null. In single mode a pick stores one code and
     * requests schemes. In multi mode up to 5 AMCs are allowed.
     */
    private void setComboAMC() {
        if (amcCode == null) {
            amcDialog = new ListViewDialog(getActivity(), "AMC", fillcomboAmcList);
            if (!isFrm_MFSchemePref) {
                amcDialog.isMultiSelect(false);
                amcDialog.setOnItemSelectListener(new ListViewDialog.OnItemSelectListener() {
                    @Override
                    public void onItemSelected(FillComboBean item) {
                        // A fresh one-element array is created on each pick, so an earlier
                        // selection never leaves codes behind.
                        amcCode = new String[1];
                        tv_combo_amc.setText(item.getName());
                        amcCode[0] = item.getCode();
                        getScheme(getActivity(), amcCode, subtypCode, schOption);
                        clearSchemeSelection();
                    }
                });
            } else {
                amcDialog.isMultiSelect(true);
                amcDialog.setMaxSelectCount(5);
                amcDialog.setMaxselMsg("AMCs");
                amcDialog.setOnItemsSelectListener(new ListViewDialog.OnItemsSelectListener() {
                    @Override
                    public void onItemsSelected(ArrayList<FillComboBean> selectedamcArray) {
                        // Codes are kept in pick order and the names are joined with commas.
                        // Picking X then Y shows "X,Y" and stores it in amcComboString, which also
                        // marks this instance as already set up for onViewCreated.
                        if (selectedamcArray.size() > 0) {
                            amcCode = new String[selectedamcArray.size()];
                            String amc = "";
                            for (int i = 0; i < selectedamcArray.size(); i++) {
                                amcCode[i] = selectedamcArray.get(i).getCode();
                                if (i != 0) {
                                    amc = amc + "," + selectedamcArray.get(i).getName();
                                } else {
                                    amc = selectedamcArray.get(i).getName();
                                }
                            }
                            tv_combo_amc.setText(amc);
                            amcComboString = amc;
                            getScheme(getActivity(), amcCode, subtypCode, schOption);
                            clearSchemeSelection();

                        } else {
                            clearSchemeSelection();
                            amcCode = null;
                            schCode = null;
                            amcComboString = getString(R.string.sptxt_amc);
                            tv_combo_amc.setText(amcComboString);
                        }
                    }
                });
            }
        }
    }

    /**
     * Built once per instance, over an empty list until the first scheme response arrives. Single
     * mode opens the child as soon as a scheme is picked. Multi mode allows up to 5 schemes, with
     * search, and waits for the check button.
     */
    private void setComboScheme() {
        if (schemeDialog == null) {
            if (fillcomboSchemeList == null) {
                fillcomboSchemeList = new ArrayList<>();
            }
            schemeDialog = new ListViewDialog(getActivity(), "Scheme", fillcomboSchemeList);
            if (!isFrm_MFSchemePref) {
                schemeDialog.isMultiSelect(false);
                schemeDialog.setOnItemSelectListener(new ListViewDialog.OnItemSelectListener() {
                    @Override
                    public void onItemSelected(FillComboBean item) {
                        tv_combo_scheme.setText(item.getName());
                        schCode = new String[1];
                        schCode[0] = item.getCode();
                        schName = item.getName();
                        displaySubFragment();
                    }
                });
            } else {
                schemeDialog.isMultiSelect(true);
                schemeDialog.setMaxSelectCount(5);
                schemeDialog.setMaxselMsg("Schemes");
                schemeDialog.setListSearchEnable(true);
                schemeDialog.setOnItemsSelectListener(new ListViewDialog.OnItemsSelectListener() {
                    @Override
                    public void onItemsSelected(ArrayList<FillComboBean> selectedSchemeArray) {
                        // schCode follows the picks in order. An empty pick sets schCode to null
                        // and shows the placeholder. schemeComboString is updated in both cases.
                        int selectSchemeLength = selectedSchemeArray.size();
                        if (selectSchemeLength > 0) {
                            schCode = new String[selectSchemeLength];
                            String scheme = "";
                            for (int i = 0; i < selectedSchemeArray.size(); i++) {
                                schCode[i] = selectedSchemeArray.get(i).getCode();
                                if (i != 0) {
                                    scheme = scheme + "," + selectedSchemeArray.get(i).getName();
                                } else {
                                    scheme = selectedSchemeArray.get(i).getName();
                                }
                            }
                            tv_combo_scheme.setText(scheme);
                            // schName changes only when the joined text has no comma. One pick
                            // whose name has no comma sets it, while two picks leave the earlier
                            // name in place.
                            if (!scheme.contains(",")) {
                                schName = scheme;
                            }
                        } else {
                            schCode = null;
                            tv_combo_scheme.setText(getString(R.string.sptxt_scheme));
                        }
                        schemeComboString = tv_combo_scheme.getText().toString();
                    }
                });
            }
        }
    }

    /**
     * Copies the current selections into the child's arguments. In performance mode it also passes
     * islumpsum, which is true only for the first button, and the option code. Reused instances
     * already hold arguments, so the new values are merged into them rather than replacing them.
     */
    private void openSubFragment(Fragment fragment, boolean fromRadioBtn) {
        Bundle bundle = new Bundle();
        if (isFrm_MFSchemePref) {
            bundle.putBoolean("islumpsum", fromRadioBtn);
            bundle.putString("schemeOption", schOption);
        }
        bundle.putString("Scheme", schName);
        bundle.putStringArray("schemeCode", schCode);
        bundle.putStringArray("amcCode", amcCode);
        bundle.putBoolean("isFromBackStack", false);
        bundle.putString("schemeTypeSubtype", subtypCode);
        bundle.putString("schemeTypeSubtypeName", type_subType_name);

        if (fragment.getArguments() == null) {
            fragment.setArguments(bundle);
        } else {
            fragment.getArguments().putAll(bundle);
        }
        // The child manager places the child in mf_childfragment inside this layout. Each open
        // adds one back-stack entry.
        FragmentTransaction txn = getChildFragmentManager().beginTransaction();
        txn.replace(R.id.mf_childfragment, fragment);
        txn.addToBackStack(null);
        // Detaching, then re-attaching in a second transaction, forces the child's view to be
        // rebuilt. A reused instance from subfragmentLst then redraws with the merged arguments.
        txn.detach(fragment);
        txn.commit();
        getChildFragmentManager().beginTransaction().attach(fragment).commit();
    }

    /**
     * Only seg_schOption uses this group listener. Each option change clears the scheme selection,
     * and clearSchemeSelection then requests the scheme list again for the new option when an AMC
     * is set. Changes are ignored while muted.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (!isFrmMFback) {
            switch (checkedId) {
                case R.id.rbtn_both:
                    schOption = "both";
                    clearSchemeSelection();
                    break;
                case R.id.rbtn_dividend:
                    schOption = "D";
                    clearSchemeSelection();
                    break;
                case R.id.rbtn_growth:
                    schOption = "G";
                    clearSchemeSelection();
                    break;
            }
        }
    }

    /**
     * The combos enforce an order: subtype before AMC, and AMC before scheme. Otherwise they show
     * alerts. The check button passes every current selection to the performance child in the
     * container.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_schlistheader:
                animateCombos();
                break;
            case R.id.btn_check:
                ll_filter.setVisibility(View.GONE);
                iv_arrow.setBackgroundResource(R.drawable.downarrow);
                // In performance mode the container holds a MFSchemePerformanceFragment, because
                // both list entries are of that type.
                MFSchemePerformanceFragment performanceFragment = (MFSchemePerformanceFragment) getChildFragmentManager().findFragmentById(R.id.mf_childfragment);
                performanceFragment.checkAvgReturnAmount(amcCode, schCode, schName, schOption, subtypCode, type_subType_name);
                break;
            case R.id.rl_combo_amc:
                if (amcDialog != null) {
                    if (subtypCode == null) {
                        new DialogUtils().showalert("Please Select Sub Type", getActivity());
                    } else {
                        amcDialog.show();
                    }
                }
                break;
            case R.id.rl_combo_scheme:
                if (schemeDialog != null) {
                    if (amcCode == null) {
                        new DialogUtils().showalert("Please select AMC first.", getActivity());
                    } else {
                        schemeDialog.show();
                    }
                }
                break;
            case R.id.rl_combo_subtype:
                if (type_subtypeDialog != null) {
                    type_subtypeDialog.show();
                }
                break;
            case R.id.shareImageButton:
                // Sharing acts only while the child area is visible. The child's screenshot method
                // is called once at once and again 100 ms later, and only the later result is
                // shown in the dialog.
                if (rl_mfsubfragment.getVisibility() == View.VISIBLE) {
                    if (!isFrm_MFSchemePref) {
                        if (rbtn_info.isChecked()) {
                            final MFSchemeDetailFragment mfSchemeDetailFragment = (MFSchemeDetailFragment) getChildFragmentManager().findFragmentById(R.id.mf_childfragment);
                            mfSchemeDetailFragment.takescreenshot();

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.showAlertDialog(getActivity(), getString(R.string.lbl_schemeinfo), mfSchemeDetailFragment.takescreenshot());
                                }
                            }, 100);
                        } else if (rbtn_navdiv.isChecked()) {
                            final MFNavDivHistoryFragment mfNavDivHistoryFragment = (MFNavDivHistoryFragment) getChildFragmentManager().findFragmentById(R.id.mf_childfragment);
                            mfNavDivHistoryFragment.takescreenshot();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.showAlertDialog(getActivity(), getString(R.string.lbl_schemeinfo), mfNavDivHistoryFragment.takescreenshot());
                                }
                            }, 100);
                        }
                    } else {
                        final MFSchemePerformanceFragment schemePerformanceFragment = (MFSchemePerformanceFragment) getChildFragmentManager().findFragmentById(R.id.mf_childfragment);
                        schemePerformanceFragment.takeScreenshot();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Utils.showAlertDialog(getActivity(), getString(R.string.lbl_mfschpref), schemePerformanceFragment.takeScreenshot());
                            }
                        }, 100);
                    }
                }
                break;
        }
    }

    /**
     * Toggles the filter panel and turns the arrow by half a turn. With fillAfter, the arrow keeps
     * its final angle between taps.
     */
    private void animateCombos() {
        if (ll_filter.getVisibility() == View.VISIBLE) {
            Utils.collapseAnimation(ll_filter);
        } else {
            Utils.expandAnimation(ll_filter);
        }

        // Example: 0 to 180, then 180 to 360 with 360 stored, then 360 % 360 = 0 to 180 again. The
        // modulo keeps the start angle below 360.
        final int fromDegree = mCurrRotation % 360;
        final int toDegree = mCurrRotation = fromDegree + 180;

        RotateAnimation ra = new RotateAnimation(fromDegree, toDegree, iv_arrow.getWidth() / 2, iv_arrow.getHeight() / 2);
        ra.setDuration(100);
        ra.setFillAfter(true);
        iv_arrow.startAnimation(ra);

        // After 300 ms the performance child's scroll view returns to the top, which is longer
        // than the 100 ms arrow rotation.
        if (isFrm_MFSchemePref) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MFSchemePerformanceFragment performanceFragment = (MFSchemePerformanceFragment) getChildFragmentManager().findFragmentById(R.id.mf_childfragment);
                    performanceFragment.sc_main_mfpref.scrollTo(0, 0);
                }
            }, 300);
        }
    }

    @Override
    public void onErrorResponse(String error) {

    }

    /**
     * Detail mode hides the child, because its scheme no longer matches, but keeps schCode.
     * Performance mode drops schCode and leaves the child visible until the next check.
     */
    private void clearSchemeSelection() {
        if (!isFrm_MFSchemePref) {
            rl_mfsubfragment.setVisibility(View.GONE);
        } else {
            schCode = null;
        }
        // The scheme text is reset to the placeholder, and schemeComboString keeps that for a
        // restored view.
        tv_combo_scheme.setText(getActivity().getString(R.string.sptxt_scheme));
        schemeComboString = tv_combo_scheme.getText().toString();
        // Clears the scheme dialog's selection and, when AMC codes exist, requests the scheme list
        // again for the current subtype and option.
        if (schemeDialog != null) {
            schemeDialog.clearSelection();
            if (amcCode != null) {
                getScheme(getActivity(), amcCode, subtypCode, schOption);
            }
        }
    }

    /**
     * Shows the child area, collapses the filter and opens the child for the checked toggle
     * button. Detail mode always creates a new detail fragment for the first button.
     */
    private void displaySubFragment() {
        rl_mfsubfragment.setVisibility(View.VISIBLE);
        ll_filter.setVisibility(View.GONE);
        iv_arrow.setBackgroundResource(R.drawable.downarrow);
        int selectType = seg_schemedtl.getCheckedRadioButtonId();
        // -1 means no button in seg_schemedtl is checked. Checking the first one here opens the
        // child indirectly, through the compound-button listener, when not muted.
        if (selectType == -1) {
            rbtn_info.setChecked(true);
        } else {
            if (rbtn_info.isChecked()) {
                Fragment fragment;
                if (isFrm_MFSchemePref) {
                    fragment = subfragmentLst.get(0);
                } else {
                    fragment = new MFSchemeDetailFragment();
                }
                openSubFragment(fragment, true);
            } else if (rbtn_navdiv.isChecked()) {
                openSubFragment(subfragmentLst.get(1), false);
            }
        }
    }

    /**
     * Reverses displaySubFragment: hides the child area and reopens the filter with an up arrow.
     * It does nothing when the child is already hidden.
     */
    public void hideSubFragment() {
        if (rl_mfsubfragment.getVisibility() == View.VISIBLE) {
            rl_mfsubfragment.setVisibility(View.GONE);
            ll_filter.setVisibility(View.VISIBLE);
            iv_arrow.setBackgroundResource(R.drawable.uparrow);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
        if (!isFrmMFback) {
            switch (btn.getId()) {
                case R.id.rbtn_first:
                    if (isChecked) {
                        String.valueOf(subfragmentLst.get(0));

                        Fragment fragment;
                        if (isFrm_MFSchemePref) {
                            fragment = subfragmentLst.get(0);
                        } else {
                            fragment = new MFSchemeDetailFragment();
                        }
                        openSubFragment(fragment, true);
                    }
                    break;
                case R.id.rbtn_second:
                    if (isChecked) {
                        // Entry 1 is the NAV-dividend history child in detail mode or the SIP
                        // performance child in performance mode, and it is passed with islumpsum
                        // false.
                        openSubFragment(subfragmentLst.get(1), false);
                    }
                    break;
            }
        }
    }
}
