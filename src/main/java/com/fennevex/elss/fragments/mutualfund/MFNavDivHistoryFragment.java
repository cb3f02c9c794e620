/*
 * Shows a scheme's NAV on several dates in a comparison table, together with its dividend history,
 * both fetched by posting form requests to the scheme-detail URL. onCreateView reads the scheme
 * code and name from the arguments, then onAppStart requests today's NAV and the dividends. Once
 * the first NAV answer leaves a single entry, setNavDetails requests the NAV from 365 days
 * earlier, so the table first appears with a base row and one comparison row. navDtlList and
 * navdateDtlList are parallel lists indexed by table row. The add and remove buttons append or
 * drop rows, and picking a date on a comparison row refetches just that row. Each rebuild ends by
 * drawing the views into bitmaps.
 */
package com.fennevex.elss.fragments.mutualfund;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennevex.elss.R;
import com.fennevex.elss.adapters.DiviendHistoryListAdapter;
import com.fennevex.elss.common.Constants;
import com.fennevex.elss.common.CustomRequest;
import com.fennevex.elss.common.FinNumberFormat;
import com.fennevex.elss.common.Utils;
import com.fennevex.elss.objects.MFDividendHistoryBean;
import com.lorvelin.utilities.dialog.DialogUtils;
import com.lorvelin.utilities.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MFNavDivHistoryFragment extends Fragment implements CustomRequest.ErrorListener, View.OnClickListener {

    //globle variables
    String dispDF = "dd-MM-yy";
    /**
     * Date format used for request parameters and for the dates stored in navdateDtlList, which
     * setNavDetails later splits on "-".
     */
    String serverDF = "dd-MM-yyyy";
    /**
     * Date of the most recent NAV request, kept here when the date is chosen in onAppStart,
     * setNavDetails or the picker; each response callback uses its own copy passed as a parameter.
     */
    String asOnDate;
    /**
     * Table row whose date was last tapped; a date-change response replaces the entry at this
     * index in both lists.
     */
    private int selRowPosition;
    DateUtil dateUtil = new DateUtil();
    /**
     * navDtlList holds the NAV shown on each row and navdateDtlList holds that row's date, with
     * row 0 as the base; "-" marks a missing value and "Select Date" marks a new row that has no
     * date yet.
     */
    List<String> navDtlList = new ArrayList<>();
    List<String> navdateDtlList = new ArrayList<>();
    /**
     * Set once when the fragment is created; it serves as the latest date the picker accepts and
     * as the picker's start date for a "Select Date" row.
     */
    Calendar myCalendar = Calendar.getInstance();
    String schemeCode;
    String schName;


    LinearLayout ln_diviendHistory_block, ll_navdiv;
    TextView tv_schemename, tv_divhisdate;
    private TextView njwealthweburl;
    ListView lv_diviendhistory;

    TableLayout tl_nav;
    Button btn_morecompare, btn_remove;

    /**
     * Receives the date chosen for a comparison row; it acts only while the picker view is shown.
     */
    DatePickerDialog.OnDateSetListener datePicker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mf_navdiv, container, false);
        findViews(view);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Only the first code in the array is used; if the key is missing, schemeCodes is null
            // and this throws.
            String[] schemeCodes = bundle.getStringArray("schemeCode");
            schemeCode = schemeCodes[0];
            schName = bundle.getString("Scheme");
        }

        addListners();
        onAppStart();
        return view;
    }

    private void findViews(View view) {
        tv_schemename = (TextView) view
                .findViewById(R.id.tv_schemename);

        tv_divhisdate = (TextView) view
                .findViewById(R.id.tv_divhisdate);

        tl_nav = (TableLayout) view
                .findViewById(R.id.tl_nav);

        ln_diviendHistory_block = (LinearLayout) view
                .findViewById(R.id.ln_diviendHistory_block);

        ll_navdiv = (LinearLayout) view
                .findViewById(R.id.ll_navdiv);

        lv_diviendhistory = (ListView) view
                .findViewById(R.id.lv_diviendhistory);

        btn_morecompare = (Button) view.findViewById(R.id.btn_morecompare);
        btn_remove = (Button) view.findViewById(R.id.btn_remove);

        njwealthweburl = (TextView) view.findViewById(R.id.njwealthweburl);

        // The picker gives a 0-based month, which goes straight into Calendar.MONTH because
        // Calendar also counts months from 0.
        datePicker = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month,
                                  int day) {
                // if date is selected
                if (view.isShown()) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, month);
                    calendar.set(Calendar.DATE, day);

                    try {
                        // Formatting and reparsing both dates with serverDF removes the time of
                        // day, so only the days are compared: a day after myCalendar's day brings
                        // up an alert, while the same day or an earlier one is accepted.
                        SimpleDateFormat sdf = new SimpleDateFormat(serverDF);

                        if (sdf.parse(sdf.format(calendar.getTime())).after(sdf.parse(sdf.format(myCalendar.getTime())))) {
                            DialogUtils dialogutil = new DialogUtils();
                            dialogutil.showalert(getString(R.string.app_name), getString(R.string.validation_date_nav), getActivity());
                        } else {
                            // The accepted date is sent with iscalfrmDateChange true, so the
                            // answer overwrites the selRowPosition row instead of adding a new
                            // one.
                            asOnDate = dateUtil.getString(calendar.getTime(), serverDF);
                            getNavDetails(getActivity(), schemeCode, asOnDate, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    private void addListners() {
        btn_morecompare.setOnClickListener(this);
        btn_remove.setOnClickListener(this);
        njwealthweburl.setOnClickListener(this);
    }

    /**
     * Starts with empty lists so that the first NAV answer becomes row 0. The NAV and dividend
     * requests are sent one after the other and their answers update different views, so the order
     * in which they return does not matter.
     */
    private void onAppStart() {
        navDtlList = new ArrayList<String>();
        navdateDtlList = new ArrayList<String>();
        tv_schemename.setText(schName);
        Date date = new Date();

        asOnDate = dateUtil
                .getString(date, serverDF);

        getNavDetails(getActivity(), schemeCode, asOnDate, false);
        getDividendDetails(getActivity(), schemeCode);
    }

    /**
     * Posts the scheme code and date, then updates the lists in the response callback. With
     * iscalfrmDateChange false it appends a row; with true it replaces the row at selRowPosition.
     * The table is then rebuilt.
     */
    private void getNavDetails(final Context context, String schemeCode,
                               final String asOnDate, final boolean iscalfrmDateChange) {
        FormBody.Builder params = new FormBody.Builder();
        params.add("cmdAction", "getNavDetails");
        params.add("schemeCode", schemeCode);
        params.add("asOnDate", asOnDate);

        CustomRequest request = new CustomRequest(context,
                Constants.URL_MF_SCHEME_DTL, new CustomRequest.ResponseListener() {
            @Override
            public void onResponse(Object object) {
                // The response is a list whose first element is a JSONObject with a "rows" array;
                // in the first row's "data" array, index 0 is the date and index 1 is the NAV.
                ArrayList<?> responseList = (ArrayList<?>) object;
                JSONObject jobj = (JSONObject) responseList.get(0);

                try {
                    JSONArray jsonArray = jobj.getJSONArray("rows");
                    if (jsonArray.length() > 0) {
                        // When appending, the date is the one the server returned. When replacing,
                        // it is the date that was requested.
                        if (!iscalfrmDateChange) {
                            navDtlList
                                    .add(jsonArray.getJSONObject(0)
                                            .getJSONArray("data")
                                            .getString(1));

                            navdateDtlList
                                    .add(jsonArray.getJSONObject(0)
                                            .getJSONArray("data")
                                            .getString(0));
                        } else {
                            navDtlList
                                    .remove(selRowPosition);
                            navDtlList
                                    .add(selRowPosition,
                                            jsonArray.getJSONObject(0)
                                                    .getJSONArray("data")
                                                    .getString(1));

                            navdateDtlList.remove(selRowPosition);
                            navdateDtlList.add(selRowPosition, asOnDate);
                        }
                    } else {

                        // With no rows returned, a "-" NAV is stored. Its date is also "-" if this
                        // is the base row (the list is still empty), otherwise the requested date,
                        // so the user can still see which date was missing.
                        if (!iscalfrmDateChange) {
                            navDtlList.add("-");
                            if (navdateDtlList.size() > 0) {
                                navdateDtlList.add(asOnDate);
                            } else {
                                navdateDtlList.add("-");
                            }
                        } else {
                            navDtlList
                                    .remove(selRowPosition);
                            navDtlList.add(selRowPosition, "-");

                            if (navdateDtlList.size() > 0) {
                                navdateDtlList.remove(selRowPosition);
                                navdateDtlList.add(selRowPosition, asOnDate);
                            } else {
                                navdateDtlList.remove(selRowPosition);
                                navdateDtlList.add(selRowPosition, "-");
                            }

                        }

                    }
                    // The answer may arrive after the view has been destroyed; the lists are still
                    // updated, but the table is only rebuilt while a view exists.
                    if (getView() != null) {
                        setNavDetails(navDtlList, navdateDtlList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, this, params
        );
        request.execute();
    }

    /**
     * Fetches the dividend rows and hands them to setDividendDetails, which shows or hides the
     * whole dividend block.
     */
    private void getDividendDetails(final Context context, String schemeCode) {

        FormBody.Builder params = new FormBody.Builder();
        params.add("cmdAction", "getDividendDetails");
        params.add("schemeCode", schemeCode);

        CustomRequest request = new CustomRequest(context,
                Constants.URL_MF_SCHEME_DTL, new CustomRequest.ResponseListener() {
            @Override
            public void onResponse(Object object) {
                ArrayList<?> responseList = (ArrayList<?>) object;
                JSONObject jobj = (JSONObject) responseList.get(0);
                JSONArray jsonArray;

                try {
                    jsonArray = jobj.getJSONArray("rows");
                    if (getView() != null) {
                        setDividendDetails(jsonArray);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, this, params
        );
        request.execute();
    }

    /**
     * Rebuilds every table row from the two lists; the row index is also stored as the row's tag,
     * which removeRow relies on.
     */
    private void setNavDetails(List<String> navDtlList, List<String> navdateDtlList) {

        if (tl_nav.getChildCount() > 0) {
            tl_nav.removeAllViews();
        }

        // A single entry means only today's NAV is present, so instead of drawing, this requests
        // the NAV from 365 days before now in append mode. The table is drawn when that answer
        // brings the size to two. This also happens when the first answer was "-".
        if (navDtlList.size() == 1) {
            //load the last year data
            asOnDate = dateUtil.getString(dateUtil.addDays(new Date(), -365),
                    serverDF);
            getNavDetails(getActivity(), schemeCode, asOnDate, false);
        } else {
            for (int i = 0; i < navDtlList.size(); i++) {
                TableRow tableRow = new TableRow(getActivity());

                // Even rows use the accent colour and odd rows use white, so row 0 is always
                // accented.
                if (i % 2 == 0) {
                    tableRow.setBackgroundColor(getActivity().getResources().getColor(R.color.colorAccent));
                } else {
                    tableRow.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                }

                tableRow.setLayoutParams(new TableLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                tableRow.setMinimumHeight((int) getActivity().getResources().getDimension(R.dimen.minHeight_Row_Header));
                TextView tv_nav_date = new TextView(getActivity());
                TextView tv_nav = new TextView(getActivity());
                TextView tv_change = new TextView(getActivity());
                String[] tempDate = new String[3];

                TableRow.LayoutParams slChildParams = new TableRow.LayoutParams(
                        0, ViewGroup.LayoutParams.WRAP_CONTENT);

                slChildParams.weight = 1.0f;
                slChildParams.gravity = Gravity.CENTER;

                tv_nav_date.setLayoutParams(slChildParams);
                tv_nav_date.setGravity(Gravity.CENTER);

                tv_nav.setLayoutParams(slChildParams);
                tv_nav.setGravity(Gravity.CENTER);
                tv_change.setLayoutParams(slChildParams);
                tv_change.setGravity(Gravity.CENTER);

                tv_nav_date.setTextColor(Color.BLACK);
                tv_nav.setTextColor(Color.BLACK);
                tv_change.setTextColor(Color.BLACK);

                tv_nav_date.setText(navdateDtlList.get(i));
                tv_nav.setText(navDtlList.get(i));

                // tempDate holds {day, month, year} for the picker with a 0-based month. A "Select
                // Date" row takes them from myCalendar, whose month is already 0-based. A stored
                // "dd-MM-yyyy" date splits into those parts and its month is reduced by one, so a
                // month of 3 becomes 2.
                if ("Select Date".equals(navdateDtlList.get(i))) {
                    tempDate[0] = String.valueOf(myCalendar.get(Calendar.DATE));
                    tempDate[2] = String.valueOf(myCalendar.get(Calendar.YEAR));
                    tempDate[1] = String.valueOf(myCalendar.get(Calendar.MONTH));
                } else if (!"-".equals(navdateDtlList.get(i))) {
                    tempDate = navdateDtlList.get(i).split("-");
                    tempDate[1] = String.valueOf(Integer.parseInt(tempDate[1]) - 1);
                }

                // Row 0 is the base: it shows "-" as its change and its date cannot be tapped.
                // Every other row shows its change against row 0 and opens the picker on that row.
                if (i != 0 && i <= navDtlList.size()) {
                    tv_change.setText(getChangeValue(navDtlList.get(0), navDtlList.get(i)));

                    final String[] finalTempDate = tempDate;
                    final int selectPos = i;

                    // The row index and the date parts are captured here so the picker starts on
                    // this row's date and its answer goes back to the same row.
                    tv_nav_date.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selRowPosition = selectPos;
                            openDatePicker(datePicker, Integer.parseInt(finalTempDate[2]),
                                    Integer.parseInt(finalTempDate[1]),
                                    Integer.parseInt(finalTempDate[0])
                            );
                        }
                    });

                } else {
                    tv_change.setText("-");
                }

                tableRow.addView(tv_nav_date);
                tableRow.addView(tv_nav);
                tableRow.addView(tv_change);
                tableRow.setTag(i);
                tl_nav.addView(tableRow);
            }
        }
        takescreenshot();
    }

    /**
     * An empty array hides the dividend block. Otherwise each row's "data" array is read as date,
     * unit and NAV into beans for the list adapter.
     */
    private void setDividendDetails(JSONArray jsonArray) {

        int length = jsonArray.length();

        if (length >= 1) {
            ln_diviendHistory_block.setVisibility(View.VISIBLE);
            tv_divhisdate.setText(getString(R.string.lbl_navhistory_till, dateUtil.getString(new Date(), dispDF)));

            // Stops the parent from intercepting touches, so the list can scroll inside the outer
            // scrolling layout; returning false still lets the list handle the event itself.
            lv_diviendhistory.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.getParent()
                            .requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });

            ArrayList<MFDividendHistoryBean> divHisList = new ArrayList<>();

            try {
                // A JSONException partway through is caught, so the list shows the rows that were
                // read before it.
                for (int i = 0; i < length; i++) {
                    MFDividendHistoryBean mfDividendHistoryBean = new MFDividendHistoryBean();
                    mfDividendHistoryBean.setDivDate(jsonArray.getJSONObject(i)
                            .getJSONArray("data").getString(0));
                    mfDividendHistoryBean.setDivUnit(jsonArray.getJSONObject(i)
                            .getJSONArray("data").getString(1));
                    mfDividendHistoryBean.setNav(jsonArray.getJSONObject(i)
                            .getJSONArray("data").getString(2));
                    divHisList.add(mfDividendHistoryBean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The list height is set in pixels as dp times density: with fewer than 6 rows it is
            // 33.33 dp per row, so 3 rows at density 2 give (int)(99.99 × 2) = 199 px; with 6 or
            // more rows it stays at 166.66 dp and the list scrolls.
            float scale = getResources().getDisplayMetrics().density;

            if (length < 6) {
                lv_diviendhistory
                        .setLayoutParams(new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                (int) ((length * 33.33) * scale)));
            } else {
                lv_diviendhistory
                        .setLayoutParams(new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                (int) ((166.66) * scale)));
            }
            DiviendHistoryListAdapter adapter = new DiviendHistoryListAdapter(divHisList,
                    getActivity());
            lv_diviendhistory.setAdapter(adapter);

        } else {
            ln_diviendHistory_block.setVisibility(View.GONE);
        }
        takescreenshot();
    }

    /**
     * Returns "-" when either NAV is "-"; otherwise both strings are parsed as doubles, so any
     * other non-numeric text throws NumberFormatException.
     */
    private String getChangeValue(String prevNav, String currentNav) {
        if (!"-".equals(prevNav) && !"-".equals(currentNav)) {
            double prev = Double.valueOf(prevNav);
            double current = Double.valueOf(currentNav);
            return FinNumberFormat.fraction2.format(getperchange(prev, current));
        } else {
            return "-";
        }
    }

    /**
     * Adds a "-" NAV row with a "Select Date" placeholder and rebuilds the table. Rows are added
     * only while fewer than five are shown, and the add button is hidden when the fifth row is
     * added.
     */
    private void addRow() {
        btn_remove.setVisibility(View.VISIBLE);

        int childCount = tl_nav.getChildCount();
        if (childCount < 5) {
            if (childCount == 4) {
                btn_morecompare.setVisibility(View.GONE);
            }
            navDtlList.add("-");
            navdateDtlList.add("Select Date");

            tl_nav.removeAllViews();
            setNavDetails(navDtlList, navdateDtlList);
        }
    }

    /**
     * Removes the last row but always keeps at least the base row and one comparison row. Going
     * back to two rows hides the remove button, and any removal brings back the add button.
     */
    private void removeRow() {
        int childCount = tl_nav.getChildCount();

        if (childCount > 2) {
            // The tag lookup works because setNavDetails tags each row with its index, and both
            // lists are trimmed at that same index to keep them parallel with the table.
            View view = tl_nav.findViewWithTag(childCount - 1);
            navdateDtlList.remove(childCount - 1);
            navDtlList.remove(childCount - 1);
            tl_nav.removeView(view);
            tl_nav.invalidate();

            if (childCount == 3) {
                btn_remove.setVisibility(View.GONE);
            }
            if (btn_morecompare.getVisibility() == View.GONE) {
                btn_morecompare
                        .setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns null when the fragment is detached or drawing throws. The image view is filled with
     * this fragment's own snapshot first; then the scroll view is drawn at its child's full height
     * and width, which covers content scrolled out of sight.
     */
    public Bitmap takescreenshot() {
        if (getActivity() != null) {
            ScrollView scrollView = (ScrollView) getActivity().findViewById(R.id.schemeinfosaveimagescrolllayout);
            ImageView imageView = (ImageView) getActivity().findViewById(R.id.resultBitmapPerformance);
            imageView.setImageBitmap(getScreenShot());

            int height = scrollView.getChildAt(0).getHeight();
            int width = scrollView.getChildAt(0).getWidth();

            try {
                return Utils.getBitmapFromView(getActivity(), scrollView, height, width);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns null only when both height and width are zero, as before layout; otherwise Utils
     * draws ll_navdiv at its current size.
     */
    public Bitmap getScreenShot() {
        int width = ll_navdiv.getWidth();
        if (ll_navdiv.getHeight() > 0 || width > 0) {
            return Utils.getBitmapFromView(ll_navdiv, ll_navdiv.getHeight(), ll_navdiv.getWidth());
        } else {
            return null;
        }
    }

    @Override
    public void onErrorResponse(String errorMessage) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_morecompare:
                addRow();
                break;
            case R.id.btn_remove:
                removeRow();
                break;
            case R.id.njwealthweburl:
                Uri uri = Uri.parse("http://abc.example/portal/aboutus.fin?cmdAction=FrommobileDesktop&main=yes");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * month must be 0-based, as DatePickerDialog expects; callers pass tempDate's already adjusted
     * month.
     */
    private void openDatePicker(DatePickerDialog.OnDateSetListener datePickerListener, int year,
                                int month, int day) {
        DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                datePickerListener, year,
                month, day);
        dialog.show();
    }

    /**
     * Percentage change of prevnav relative to currentnav, where prevnav is the base row's NAV: a
     * base of 110 against a row value of 100 gives (110 − 100) / 100 × 100 = 10. A currentnav of
     * zero gives Infinity or NaN rather than an exception.
     */
    private double getperchange(double prevnav, double currentnav) {
        return ((prevnav - currentnav) / currentnav) * 100;
    }
}
