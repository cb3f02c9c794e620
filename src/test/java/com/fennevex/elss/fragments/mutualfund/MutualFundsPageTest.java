/*
 * Drives home pager page 0 from a fresh HomeScreenActivity. open taps a grid position and waits
 * until MFMainFragment has its type-subtype and AMC lists. Each tab's screen is the fragment in
 * mf_childfragment, which child looks up again after every tab or scheme change. The tests pick
 * values through combo dialogs, read the child screen's texts, rows and NAV table, and compare
 * them with what post returns from the backend for the same request. The helpers at the end read
 * NAV table cells, bind one RecyclerView row at a time, set dates through the DatePickerDialog,
 * and rank returns with "NA" counted as 0.
 */
package com.fennevex.elss.fragments.mutualfund;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fennevex.elss.HomeScreenActivity;
import com.fennevex.elss.R;
import com.fennevex.elss.common.Constants;
import com.fennevex.elss.common.FinNumberFormat;
import com.fennevex.elss.common.Utils;
import com.fennevex.elss.objects.BestPrefrenceSchemesBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.fennevex.elss.AppScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The Mutual Funds page (home pager page 0), run from the launcher against the stand-in backend:
 * one test a job, then the rules the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class MutualFundsPageTest {

    /**
     * This is the date form shown in the NAV table's date cells and sent as asOnDate, for example
     * 01-06-2009.
     */
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    private HomeScreenActivity activity;

    @Before
    public void clearCachedYears() {
        // The year list is kept in a static field; each test starts from none.
        Constants.MF_YEAR_LIST_ARRAY = null;
    }

    @After
    public void letRepliesLand() {
        // Waits for requests still in flight, so a reply started by this test is not left pending
        // when the test ends.
        waitForRequests();
    }

    // ---- one test a job ----

    @Test
    public void schemeDetailsShowsTheFactsReturnsNavAndDividends() throws Exception {
        MFMainFragment main = open(0);
        View v = main.getView();
        assertEquals("Scheme Details", main.titleTextView.getText().toString());

        // The AMC cannot be picked before the type-subtype.
        click(v.findViewById(R.id.rl_combo_amc));
        // The alert shows in place of the AMC dialog because no type-subtype is set yet.
        assertEquals("Please Select Sub Type", alertMessage());

        pick(v.findViewById(R.id.rl_combo_subtype), "Equity - Large Cap");
        // With rbtn_both checked, the scheme list holds both options of the fund, as the dialog
        // names below show.
        click(v.findViewById(R.id.rbtn_both));
        pick(v.findViewById(R.id.rl_combo_amc), "Aravali Mutual Fund");
        // The list is opened only to read its names. It is dismissed before the real pick.
        openDialogList(v.findViewById(R.id.rl_combo_scheme));
        assertEquals(Arrays.asList("Aravali Bluechip Fund - Dividend", "Aravali Bluechip Fund - Growth"), dialogNames());
        ShadowDialog.getLatestDialog().dismiss();
        pick(v.findViewById(R.id.rl_combo_scheme), "Aravali Bluechip Fund - Dividend");

        // Info tab: the scheme's facts and its lumpsum and SIP returns.
        MFSchemeDetailFragment detail = (MFSchemeDetailFragment) child(main);
        View d = detail.getView();
        // The NAV text and the performance rows come from two separate requests, so both are
        // waited for.
        waitFor(() -> text(d, R.id.currentNAVText).length() > 0 && performanceRows(d) != null);
        // The info sits three levels deep: the InvestmentInfo object, then the InvestmentInfo0
        // array, then its first entry.
        JSONObject info = new JSONObject(post("schemeinfo.fin", "getInvestmentInfo", "scheme", "1052"))
                .getJSONObject("InvestmentInfo").getJSONArray("InvestmentInfo0").getJSONObject(0);
        assertEquals("₹ " + info.getString("NAV") + " (" + info.getString("NAVDATE") + ")", text(d, R.id.currentNAVText));
        assertEquals("Large Cap 100 TRI", text(d, R.id.benchMarkText));
        // startsWith is used because the fund manager text goes on beyond the name, degree and
        // experience.
        assertTrue(text(d, R.id.fundManagerText).startsWith("Meera Joshi\nMBA (Finance) EXP : 18 years"));
        JSONObject returns = new JSONObject(post("schemeinfo.fin", "sipSchemeWiseReturn", "cmb_scheme", "1052"));
        JSONObject threeYears = returns.getJSONObject("schemePerformanceResult").getJSONArray("SchemePerformance").getJSONObject(1);
        RecyclerView rows = performanceRows(d);
        assertEquals(6, rows.getAdapter().getItemCount());
        // rowOf binds position 1 into a fresh holder, so that row's texts are read whatever the
        // list has laid out.
        View row = rowOf(rows, 1);
        assertEquals("3 Years", text(row, R.id.textViewPeriod));
        // The reply's SchemePerformance entry 1 is the 3-year row.
        assertEquals(threeYears.getString("scheme"), text(row, R.id.textViewLumpSum));

        tapShareAndAssertDialog(activity, "Scheme Info");

        // NAV/Div tab: today's NAV against a year back, and the dividends of this option.
        click(v.findViewById(R.id.rbtn_second));
        MFNavDivHistoryFragment nav = (MFNavDivHistoryFragment) child(main);
        View n = nav.getView();
        // Row 0 is today and row 1 is a year back. The dividend block shows for this dividend
        // option.
        waitFor(() -> navTable(n).getChildCount() == 2 && n.findViewById(R.id.ln_diviendHistory_block).getVisibility() == View.VISIBLE);
        JSONArray today = navOn("1052", LocalDate.now());
        JSONArray yearBack = navOn("1052", LocalDate.now().minusDays(365));
        // The base row has no change to show, so its third cell is "-".
        assertEquals(Arrays.asList(today.getString(0), today.getString(1), "-"), cells(n, 0));
        assertEquals(yearBack.getString(0), cells(n, 1).get(0));
        JSONArray dividends = new JSONObject(post("schemenavdetails.fin", "getDividendDetails", "schemeCode", "1052")).getJSONArray("rows");
        ListView dividendList = n.findViewById(R.id.lv_diviendhistory);
        assertEquals(dividends.length(), dividendList.getAdapter().getCount());
        View first = dividendList.getAdapter().getView(0, null, dividendList);
        assertEquals(dividends.getJSONObject(0).getJSONArray("data").getString(1), text(first, R.id.tv_divunit));

        // Up to five rows: a new row waits for its date; a date after today is refused.
        click(n.findViewById(R.id.btn_morecompare));
        assertEquals(Arrays.asList("Select Date", "-", "-"), cells(n, 2));
        pickDate(n, 2, LocalDate.now().plusDays(3));
        // The date three days ahead is refused with an alert, and the row stays unset.
        assertEquals(activity.getString(R.string.validation_date_nav), alertMessage());
        assertEquals(Arrays.asList("Select Date", "-", "-"), cells(n, 2));

        tapShareAndAssertDialog(activity, "Scheme Info");

        // Another scheme picked on this tab: the tab redraws for it.
        pick(v.findViewById(R.id.rl_combo_scheme), "Aravali Bluechip Fund - Growth");
        // Picking the growth option redraws the NAV tab. It has no dividends, so the dividend
        // block is hidden.
        waitFor(() -> text(child(main).getView(), R.id.tv_schemename).equals("Aravali Bluechip Fund - Growth")
                && child(main).getView().findViewById(R.id.ln_diviendHistory_block).getVisibility() == View.GONE);
    }

    @Test
    public void lumpsumPerformanceGivesTheCategoryAverageAndTheChosenSchemesRanked() throws Exception {
        MFMainFragment main = open(1);
        View v = main.getView();
        assertEquals("Scheme Performance", main.titleTextView.getText().toString());
        assertTrue(((RadioButton) v.findViewById(R.id.rbtn_first)).isChecked());
        // The Lumpsum radio is checked by default, and the child shows the category average along
        // with the full list.
        MFSchemePerformanceFragment perf = (MFSchemePerformanceFragment) child(main);
        View p = perf.getView();
        waitFor(() -> text(p, R.id.tv_avgreturnamount).length() > 0 && schemeList(p).getAdapter() != null);

        // All Large Cap growth schemes over the fourth period of the year list, 5 years.
        assertEquals("5 Years", text(p, R.id.tv_combo_duration));
        assertEquals("Equity - Large Cap", text(v, R.id.tv_combo_subtype));
        JSONArray avg = firstRow(post("mfschemeperformance.fin", "getAvgReturnAmount", "performanceFor", "lumpsum",
                "invPeriod", "5", "schemeSubType", "L0006"));
        assertEquals("in EQUITY - Large Cap Fund Category", text(p, R.id.tv_cagr1));
        assertEquals(avg.getString(0) + " %", text(p, R.id.tv_avgreturn));
        // Reply column 0 is the average return in percent. Column 1 is the amount, which is
        // grouped before the rupee sign is added.
        assertEquals(Utils.getRupees(Utils.toIndianFormat(avg.getString(1))), text(p, R.id.tv_avgreturnamount));
        assertEquals("A Lumpsum Investment of ₹ 1 Lac made 5 yrs ago", text(p, R.id.tv_inv_oflac));
        // Both growth schemes of the subtype are listed before any AMC is chosen.
        assertEquals(2, schemeList(p).getAdapter().getCount());

        // A scheme cannot be picked before an AMC.
        click(v.findViewById(R.id.rl_schlistheader));
        click(v.findViewById(R.id.rl_combo_scheme));
        assertEquals("Please select AMC first.", alertMessage());

        // Two AMCs, then two of their schemes: ranked among themselves, no average block.
        pickMany(v.findViewById(R.id.rl_combo_amc), "Aravali Mutual Fund", "Bluepeak Mutual Fund");
        // The picked AMCs are shown joined by a comma with no space.
        assertEquals("Aravali Mutual Fund,Bluepeak Mutual Fund", text(v, R.id.tv_combo_amc));
        // Done asks for the scheme list twice (the pick, then the cleared scheme): both replies come before a search.
        waitForRequests();
        // The scheme search: a term that matches none lists none; Cancel or Back drops the search.
        String[] both = {"Aravali Bluechip Fund - Growth", "Bluepeak Large Cap Fund - Growth"};
        // The same search runs twice: it is ended by Cancel the first time and by Back the second
        // time.
        for (boolean back : new boolean[]{false, true}) {
            openDialogList(v.findViewById(R.id.rl_combo_scheme), both);
            Dialog dialog = ShadowDialog.getLatestDialog();
            EditText search = dialog.findViewById(R.id.et_inputSearch);
            search.setText("Bluechip");
            // The filter applies as the text changes. "Bluechip" leaves only the first scheme, and
            // "Bluechipx" leaves none.
            waitFor(() -> dialogNames().equals(Arrays.asList(both[0])));
            search.append("x");
            waitFor(() -> dialogNames().isEmpty());
            if (back)
                dialog.onBackPressed();
            else
                dialog.findViewById(R.id.cancelButton).performClick();
            // Lets the dialog's close finish before the next round opens a new dialog.
            settle();
        }
        pickMany(v.findViewById(R.id.rl_combo_scheme), both);
        click(v.findViewById(R.id.btn_check));
        waitFor(() -> schemeList(p).getAdapter().getCount() == 2);
        // With schemes chosen, the average block is hidden and only the ranked list shows.
        assertEquals(View.GONE, p.findViewById(R.id.ln_result_block_onetwo).getVisibility());
        // The request carries schemeCode twice, once for each scheme, and the reply rows come in
        // ranked order.
        JSONArray ranked = new JSONObject(post("mfschemeperformance.fin", "getBestPerfSchemes", "schemeCode", "1051",
                "schemeCode", "1061", "performanceFor", "lumpsum", "invPeriod", "5")).getJSONArray("rows");
        for (int i = 0; i < 2; i++) {
            // Each row's data array holds the name at index 1 and the return at index 2.
            assertEquals(ranked.getJSONObject(i).getJSONArray("data").getString(1), scheme(p, i).getSchemeName());
            assertEquals(ranked.getJSONObject(i).getJSONArray("data").getString(2), scheme(p, i).getReturnValue());
        }

        tapShareAndAssertDialog(activity, "MF Scheme Performance");

        // A row opens the scheme details of that scheme.
        String name = scheme(p, 0).getSchemeName();
        // A click on row 0 replaces the performance screen with a scheme details MFMainFragment
        // preset to that scheme.
        schemeList(p).performItemClick(null, 0, 0);
        settle();
        MFMainFragment details = (MFMainFragment) activity.getCurrentFragment();
        assertEquals("Scheme Details", details.titleTextView.getText().toString());
        assertEquals(name, text(details.getView(), R.id.tv_combo_scheme));
        View d = child(details).getView();
        waitFor(() -> text(d, R.id.currentNAVText).length() > 0);

        // Back: the performance screen as it was left.
        activity.onBackPressed();
        settle();
        // Back brings back the same fragment instance, with its AMC choice and list redrawn.
        assertTrue(activity.getCurrentFragment() == main);
        View back = child(main).getView();
        waitFor(() -> schemeList(back).getAdapter() != null && schemeList(back).getAdapter().getCount() == 2);
        assertEquals("Aravali Mutual Fund,Bluepeak Mutual Fund", text(main.getView(), R.id.tv_combo_amc));
    }

    @Test
    public void performanceKeepsThePickedPeriodOverBackAndLetsRepliesGoOnceLeft() {
        MFMainFragment main = open(1);
        View v = main.getView();
        View p = child(main).getView();
        waitFor(() -> schemeList(p).getAdapter() != null);
        // One AMC, all its schemes, over 3 years; a row opens its details, then Back.
        click(v.findViewById(R.id.rl_schlistheader));
        pickMany(v.findViewById(R.id.rl_combo_amc), "Aravali Mutual Fund");
        click(v.findViewById(R.id.btn_check));
        // The period is picked after Check, and the reply for 3 years replaces the 5-year list.
        pick(p.findViewById(R.id.rl_combo_duration), "3 Years");
        String threeYears = "A Lumpsum Investment of ₹ 1 Lac made 3 yrs ago";
        waitFor(() -> text(p, R.id.tv_inv_oflac).equals(threeYears) && schemeList(p).getAdapter().getCount() == 1);
        schemeList(p).performItemClick(null, 0, 0);
        settle();
        activity.onBackPressed();
        settle();
        View back = child(main).getView();
        waitFor(() -> schemeList(back).getAdapter() != null);
        // After returning from details, the picked period and its text are kept, not reset to 5
        // years.
        assertEquals("3 Years", text(back, R.id.tv_combo_duration));
        assertEquals(threeYears, text(back, R.id.tv_inv_oflac));

        // Check, then Back at once: the replies come to a screen already left; it opens again.
        main.getView().findViewById(R.id.btn_check).performClick();
        activity.onBackPressed();
        // Opening the grid entry again must still fill its list. This shows the late replies did
        // not stop the new screen.
        View again = child((MFMainFragment) openGridEntry(activity, 0, 1)).getView();
        waitFor(() -> schemeList(again).getAdapter() != null);
    }

    @Test
    public void sipPerformanceGivesTheChosenSchemesValueAndXirr() throws Exception {
        MFMainFragment main = open(2);
        View v = main.getView();
        // Grid position 2 opens the same screen with the SIP radio checked.
        assertTrue(((RadioButton) v.findViewById(R.id.rbtn_second)).isChecked());
        View p = child(main).getView();
        waitFor(() -> text(p, R.id.tv_avgreturnamount).length() > 0 && schemeList(p).getAdapter() != null);
        // The SIP text names 10,000 a month where the lumpsum text names 1 lakh.
        assertEquals("A SIP Investment of ₹ 10,000 a month made 5 yrs ago", text(p, R.id.tv_inv_oflac));

        // One ELSS scheme: its own value and XIRR.
        click(v.findViewById(R.id.rl_schlistheader));
        pick(v.findViewById(R.id.rl_combo_subtype), "Equity - ELSS");
        pickMany(v.findViewById(R.id.rl_combo_amc), "Coralbay Mutual Fund");
        pickMany(v.findViewById(R.id.rl_combo_scheme), "Coralbay Tax Advantage Fund - Growth");
        click(v.findViewById(R.id.btn_check));
        waitFor(() -> text(p, R.id.tv_selschemename).equals("Coralbay Tax Advantage Fund - Growth")
                && schemeList(p).getAdapter().getCount() == 1);
        JSONArray own = firstRow(post("mfschemeperformance.fin", "getAvgReturnAmount", "amcCode", "AMC03",
                "schemeCode", "1031", "performanceFor", "sip", "invPeriod", "5", "schemeSubType", "L0005"));
        // A single chosen scheme shows its own value and XIRR. Reply column 0 is read with
        // optString, as the awaited text.
        waitFor(() -> text(p, R.id.tv_avgreturn).equals(own.optString(0) + " %"));
        assertEquals(Utils.getRupees(Utils.toIndianFormat(own.getString(1))), text(p, R.id.tv_avgreturnamount));
        // With one scheme the label names XIRR and not the category average.
        assertEquals(activity.getString(R.string.lbl_withxirr), text(p, R.id.tv_cagr));

        tapShareAndAssertDialog(activity, "MF Scheme Performance");

        // Two schemes of two AMCs, then the Lumpsum tab: a new screen for several schemes
        // gets its period list too.
        click(v.findViewById(R.id.rl_schlistheader));
        // This AMC is picked in addition to the earlier one, which is why the next pick can take a
        // scheme from each.
        pickMany(v.findViewById(R.id.rl_combo_amc), "Deccan Crest Mutual Fund");
        pickMany(v.findViewById(R.id.rl_combo_scheme), "Coralbay Tax Advantage Fund - Growth", "Deccan Crest ELSS Tax Saver Fund - Growth");
        // Switching tabs makes a new child, so its view is looked up again.
        click(v.findViewById(R.id.rbtn_first));
        View l = child(main).getView();
        waitFor(() -> schemeList(l).getAdapter() != null && schemeList(l).getAdapter().getCount() == 2);
        assertEquals("5 Years", text(l, R.id.tv_combo_duration));
        // The 2024 scheme has no 5-year return.
        assertEquals("NA", scheme(l, 1).getReturnValue());
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void sortingByReturnPutsHighestFirstAndCountsNaAsZero() {
        MFMainFragment main = open(1);
        View p = child(main).getView();
        waitFor(() -> schemeList(p).getAdapter() != null);
        // The ELSS growth schemes over 5 years; the one begun in 2024 has no return (NA).
        click(main.getView().findViewById(R.id.rl_schlistheader));
        pick(main.getView().findViewById(R.id.rl_combo_subtype), "Equity - ELSS");
        click(main.getView().findViewById(R.id.btn_check));
        // All four ELSS growth schemes are listed once Check runs with no AMC picked.
        waitFor(() -> schemeList(p).getAdapter().getCount() == 4);
        pick(p.findViewById(R.id.rl_combo_sortby), "Sort by Scheme Name");
        // Sorting by name orders the names alphabetically.
        assertEquals(Arrays.asList("Aravali Tax Saver Fund - Growth", "Bluepeak Long Term Equity Fund - Growth",
                "Coralbay Tax Advantage Fund - Growth", "Deccan Crest ELSS Tax Saver Fund - Growth"), schemeNames(p));
        pick(p.findViewById(R.id.rl_combo_sortby), "Sort by Return");
        // Sorting by return puts each return at or above the next one, with "NA" taken as 0 by
        // returnOf. The NA scheme therefore sorts last.
        for (int i = 1; i < 4; i++) {
            assertTrue(returnOf(scheme(p, i - 1)) >= returnOf(scheme(p, i)));
        }
        assertEquals("NA", scheme(p, 3).getReturnValue());
    }

    @Test
    public void aNavAskedForADateIsTheLastOneOnOrBeforeIt() throws Exception {
        View n = navTab();
        // with(DayOfWeek.SUNDAY) moves to the Sunday of that week, counted from Monday, so the
        // date lies up to six days after the day two months back.
        LocalDate sunday = LocalDate.now().minusMonths(2).with(DayOfWeek.SUNDAY);
        setDate(n, 2, sunday);
        // The row keeps the picked date and shows the Friday's NAV.
        assertEquals(sunday.format(DMY), cells(n, 2).get(0));
        // The row shows the NAV for the Friday two days before that Sunday, which is the last NAV
        // on or before the picked date.
        assertEquals(navOn("1051", sunday.minusDays(2)).getString(1), cells(n, 2).get(1));
        // Before the scheme began there is no NAV, and so no change.
        setDate(n, 2, LocalDate.of(2009, 6, 1));
        // Both the NAV and the change show "-" when the date comes before the scheme's first NAV.
        assertEquals(Arrays.asList("01-06-2009", "-", "-"), cells(n, 2));
    }

    @Test
    public void theChangeIsTheBaseNavAgainstTheRowsNavInPercent() throws Exception {
        View n = navTab();
        for (int row = 1; row < 3; row++) {
            List<String> base = cells(n, 0), other = cells(n, row);
            // The change is measured against the row's own NAV. For example, a base of 120 against
            // a row NAV of 100 gives (120 − 100) / 100 × 100 = 20.
            double change = (Double.parseDouble(base.get(1)) - Double.parseDouble(other.get(1))) / Double.parseDouble(other.get(1)) * 100;
            // The expected text goes through the same FinNumberFormat.fraction2 the screen uses,
            // so the rounding matches.
            assertEquals(FinNumberFormat.fraction2.format(change), other.get(2));
        }
        // Remove drops the last row; the base and one row stay.
        click(n.findViewById(R.id.btn_remove));
        // The table is left with the base row and the row a year back.
        assertEquals(2, navTable(n).getChildCount());
        // Remove is hidden once only those two rows are left.
        assertEquals(View.GONE, n.findViewById(R.id.btn_remove).getVisibility());
    }

    // ---- helpers ----

    /** Starts the launcher and taps the grid position on page 0. */
    private MFMainFragment open(int position) {
        activity = startHome();
        MFMainFragment main = (MFMainFragment) openGridEntry(activity, 0, position);
        // The type-subtype and AMC lists come first.
        waitFor(() -> main.fillcomboSubtypeList != null && main.fillcomboAmcList != null);
        return main;
    }

    /** Scheme details of Aravali Bluechip Fund - Growth, NAV tab, with a third row dated a year back. */
    private View navTab() throws Exception {
        // This opens the growth option with both a NAV row and a row a year back.
        MFMainFragment main = open(0);
        View v = main.getView();
        pick(v.findViewById(R.id.rl_combo_subtype), "Equity - Large Cap");
        pick(v.findViewById(R.id.rl_combo_amc), "Aravali Mutual Fund");
        pick(v.findViewById(R.id.rl_combo_scheme), "Aravali Bluechip Fund - Growth");
        click(v.findViewById(R.id.rbtn_second));
        View n = child(main).getView();
        waitFor(() -> navTable(n).getChildCount() == 2);
        click(n.findViewById(R.id.btn_morecompare));
        // The added row is set three years back, so the table ends with three rows.
        setDate(n, 2, LocalDate.now().minusYears(3));
        return n;
    }

    private static Fragment child(MFMainFragment main) {
        // A tab or scheme change swaps this fragment, so callers look it up again each time rather
        // than keep it.
        return main.getChildFragmentManager().findFragmentById(R.id.mf_childfragment);
    }

    /** Multi-select: taps the rows, then Done. */
    private static void pickMany(View combo, String... names) {
        pick(combo, names);
        // Done sends the choice. Without it the taps on the rows would not be applied.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.doneButton));
    }

    private static RecyclerView performanceRows(View detail) {
        RecyclerView rows = detail.findViewById(R.id.recyclerViewPerformance);
        // Returns null until the adapter is set, so waitFor can test for it.
        return rows != null && rows.getAdapter() != null ? rows : null;
    }

    private static View rowOf(RecyclerView rows, int position) {
        // View type 0 is passed, so this reads rows that share one layout.
        RecyclerView.ViewHolder holder = rows.getAdapter().createViewHolder(rows, 0);
        rows.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static TableLayout navTable(View nav) {
        return nav.findViewById(R.id.tl_nav);
    }

    /** Date, NAV and change of a NAV table row. */
    private static List<String> cells(View nav, int row) {
        TableRow tableRow = (TableRow) navTable(nav).getChildAt(row);
        List<String> cells = new ArrayList<>();
        // Each row has three cells: the date, the NAV and the change.
        for (int i = 0; i < 3; i++) {
            cells.add(((TextView) tableRow.getChildAt(i)).getText().toString());
        }
        return cells;
    }

    /** Taps a row's date and sets that date in the picker. */
    private static void pickDate(View nav, int row, LocalDate date) {
        click(((TableRow) navTable(nav).getChildAt(row)).getChildAt(0));
        // Taking the latest dialog assumes the date cell's click opened a DatePickerDialog. The
        // cast fails if any other dialog was shown last.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertNotNull(picker);
        // DatePickerDialog months run from 0, so a LocalDate month of 6 becomes 5.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Sets a row's date and waits for its NAV. */
    private static void setDate(View nav, int row, LocalDate date) {
        pickDate(nav, row, date);
        // The wait is met only when the picked date is accepted into the cell. A refused date,
        // such as one after today, would never satisfy it.
        waitFor(() -> cells(nav, row).get(0).equals(date.format(DMY)));
    }

    private static List<String> schemeNames(View screen) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < schemeList(screen).getAdapter().getCount(); i++) {
            names.add(scheme(screen, i).getSchemeName());
        }
        return names;
    }

    private static double returnOf(BestPrefrenceSchemesBean scheme) {
        // A return of "NA" counts as 0, so it ranks below any positive return.
        return "NA".equals(scheme.getReturnValue()) ? 0 : Double.parseDouble(scheme.getReturnValue());
    }

    private static JSONArray navOn(String scheme, LocalDate date) throws Exception {
        // The backend gives the first row of its NAV reply for that date. Index 0 is compared with
        // the date cell and index 1 with the NAV cell.
        return firstRow(post("schemenavdetails.fin", "getNavDetails", "schemeCode", scheme, "asOnDate", date.format(DMY)));
    }
}
