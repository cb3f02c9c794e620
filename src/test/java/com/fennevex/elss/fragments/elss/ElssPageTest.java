/*
 * Exercises the ELSS screens end to end: each test starts HomeScreenActivity, waits until the
 * app-status reply has stored a financial year, then opens a grid entry by pager page and position
 * and reads the fragment's views. On page 1, position 0 is About ELSS, 1 the tax-saving
 * calculator, 2 scheme info and 3 ELSS performance; page 3 position 0 is About us, which reuses
 * AboutELSSFragment. Expected values come either from the backend's own replies, fetched again
 * with post and firstRow, or from fixed figures worked out in the comments. Constants holds the
 * cached lists in static fields, so they are reset before each test and pending requests are let
 * finish after it.
 */
package com.fennevex.elss.fragments.elss;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennevex.elss.HomeScreenActivity;
import com.fennevex.elss.R;
import com.fennevex.elss.common.Constants;
import com.fennevex.elss.common.Utils;
import com.fennevex.elss.objects.FillComboBean;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.fennevex.elss.AppScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ELSS page (home pager page 1) and About us (page 3), run from the launcher against the
 * stand-in backend: one test a job, then the rules the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ElssPageTest {

    /**
     * Set by open, or directly in a test; the share and current-fragment checks read it.
     */
    private HomeScreenActivity activity;

    @Before
    public void clearCachedLists() {
        // The screens cache the server's lists in static fields; each test starts from none.
        Constants.ELSS_AMC_LIST = null;
        // Without these resets a list loaded by an earlier test would let a wait on ELSS_AMC_LIST
        // pass before this test's own request returns.
        Constants.ELSS_SCHEME_LIST = null;
        Constants.ELSS_YEAR_LIST_ARRAY = null;
        Constants.ELSS_SELECTED_DURATION = null;
    }

    @After
    public void letRepliesLand() {
        // Waiting here keeps a late reply from one test from landing after the next test has reset
        // the static lists.
        waitForRequests();
    }

    // ---- one test a job ----

    @Test
    public void aboutElssListsTheHelpWithTheLimitForTheStoredYear() {
        AboutELSSFragment about = (AboutELSSFragment) open(1, 0);
        String year = pref("financialYear");
        assertEquals("About ELSS", about.titleTextView.getText().toString());
        List<String> rows = rows(about.listView);
        assertEquals("What is ELSS?", rows.get(0));
        assertTrue(rows.contains("The maximum limit is ₹ 1,50,000/- for FY " + year));
        // The list is expected to hold 17 rows, written as its section sizes 4+2+3+4+4, with the
        // footer view taken out of the adapter count.
        assertEquals(4 + 2 + 3 + 4 + 4, about.listView.getAdapter().getCount() - about.listView.getFooterViewsCount());
    }

    @Test
    public void aboutUsShowsTheFactsFromTheAppStatusAndTheContactLinks() {
        AboutELSSFragment about = (AboutELSSFragment) open(3, 0);
        // njfects and asOnMonth are stored from the app-status reply; row 3 heads the facts with
        // the month and row 4 holds the facts text.
        String facts = pref("njfects");
        String month = pref("asOnMonth");
        assertFalse(facts.isEmpty());
        List<String> rows = rows(about.listView);
        assertEquals("About Us", about.titleTextView.getText().toString());
        assertEquals("Acme Facts : As of " + month, rows.get(3));
        assertEquals(facts, rows.get(4));
        // Rows 6 to 8 are contact rows that show their link view, and row 7's link must contain @.
        for (int position = 6; position <= 8; position++) {
            View row = about.listView.getAdapter().getView(position, null, about.listView);
            assertEquals(View.VISIBLE, row.findViewById(R.id.textviewLink).getVisibility());
        }
        assertTrue(rowView(about.listView, 7).getText().toString().contains("@"));
    }

    @Test
    public void taxSavingCalculatorGivesTheSlabShareAndOpensTheSlabTables() {
        TaxSavingCalcFragment calc = (TaxSavingCalcFragment) open(1, 1);
        View v = calc.getView();
        TextView saving = v.findViewById(R.id.taxSavingsTextView);
        // Default 1,00,000 at 5%: 5,000 plus 3% = 5,150.
        assertEquals(Utils.toIndianRupeeFormat("5150"), saving.getText().toString());

        click(v.findViewById(R.id.twentyPercentButton));
        // The 20% slab on the default 1,00,000 gives 20,000, and 3% more makes 20,600; the button
        // also stays selected.
        assertEquals(Utils.toIndianRupeeFormat("20600"), saving.getText().toString());
        assertEquals(activity.getString(R.string.rangeTwentyPercent), text(v, R.id.taxSlabRangeTextView));
        assertTrue(v.findViewById(R.id.twentyPercentButton).isSelected());

        // The seek bar moves in steps of 500: progress 100 is 50,000, 20% of it plus 3% is 10,300.
        ((SeekBar) v.findViewById(R.id.savingsSeekBar)).setProgress(100);
        settle();
        // The amount and saving are read only after settle, once the seek bar's change has reached
        // both fields.
        assertEquals(Utils.toIndianRupeeFormat("50000"), text(v, R.id.savingsEditText));
        assertEquals(Utils.toIndianRupeeFormat("10300"), saving.getText().toString());

        // Typing an amount below 500 is refused with an alert and saves nothing.
        type(v, "300");
        assertEquals("Saving in ELSS should be at least 500.", alertMessage());
        assertEquals(Utils.toIndianRupeeFormat("0"), saving.getText().toString());

        tapShareAndAssertDialog(activity, "Tax Saving Calculator");
        Dialog share = ShadowDialog.getLatestDialog();
        // Share Image hands the rendered image to other apps through the app's FileProvider.
        GridView grid = share.findViewById(R.id.shareDialogGrid);
        // Position 1 of the share grid is Share Image; clicking it starts a chooser.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser carries the send intent in EXTRA_INTENT, so the image Uri is read from that
        // inner intent.
        Uri image = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.fennevex.elss.provider", image.getAuthority());
        // On the default screen both choices show under the image, and a touch on Save Image saves it.
        click(v.findViewById(R.id.shareImageButton));
        grid = ShadowDialog.getLatestDialog().findViewById(R.id.shareDialogGrid);
        // Two choices: Save Image at position 0 and Share Image at position 1.
        assertEquals(2, grid.getChildCount());
        touch(grid.getChildAt(0));
        assertEquals(activity.getString(R.string.msg_saveImage), ShadowToast.getTextOfLatestToast());

        click(v.findViewById(R.id.knowSlabButton));
        // knowSlabButton replaces the calculator with TaxSlabFragment, read back as the current
        // fragment.
        TaxSlabFragment slab = (TaxSlabFragment) activity.getCurrentFragment();
        String year = pref("financialYear");
        assertEquals("Income tax slabs (old regime) for FY " + year, text(slab.getView(), R.id.taxSlabFinancialYear));
        List<String> with = slabRows(slab);
        assertEquals("Individuals below 60 years", with.get(0));
        assertEquals("Up to ₹ 4,00,000 | Nil", with.get(1));
        // With the benefit: a header and four slabs, a header and four, then a header and three,
        // 14 rows in all.
        assertEquals(1 + 4 + 1 + 4 + 1 + 3, with.size());
        // rbtn_second switches to the table without the benefit, where under-60 income up to
        // 2,50,000 is nil and the above-80 header sits at row 10 with 5,00,000 nil.
        click(slab.getView().findViewById(R.id.rbtn_second));
        List<String> without = slabRows(slab);
        assertEquals("Up to ₹ 2,50,000 | Nil", without.get(1));
        assertEquals("Super senior citizens, above 80 years", without.get(10));
        assertEquals("Up to ₹ 5,00,000 | Nil", without.get(11));
        assertEquals(activity.getString(R.string.tax_slab_without_benefit_note), text(slab.getView(), R.id.lbl_tax_slab_note));
    }

    @Test
    public void schemeInfoShowsTheFactsAndReturnsOfThePickedScheme() throws Exception {
        ElssSchemeInfoFragment info = (ElssSchemeInfoFragment) open(1, 2);
        // The AMC list comes by request, so the pickers are used only once it is cached.
        waitFor(() -> Constants.ELSS_AMC_LIST != null);
        View v = info.getView();
        // Share stays disabled until a scheme's details are shown.
        assertFalse(v.findViewById(R.id.shareImageButton).isEnabled());
        // No AMC chosen yet: the scheme picker offers every ELSS scheme.
        openDialogList(v.findViewById(R.id.schemeLinearLayout));
        // Seven ELSS schemes across every AMC, the same count the split test asserts for
        // ELSS_SCHEME_LIST.
        assertEquals(7, dialogNames().size());
        ShadowDialog.getLatestDialog().dismiss();

        pick(v.findViewById(R.id.amcLinearLayout), "Bluepeak Mutual Fund");
        // The scheme picker now holds only that AMC's ELSS schemes.
        openDialogList(v.findViewById(R.id.schemeLinearLayout));
        assertEquals(Arrays.asList("Bluepeak Long Term Equity Fund - Growth", "Bluepeak Long Term Equity Fund - Dividend"),
                dialogNames());
        ShadowDialog.getLatestDialog().dismiss();
        pick(v.findViewById(R.id.schemeLinearLayout), "Bluepeak Long Term Equity Fund - Growth");
        waitFor(() -> v.findViewById(R.id.schemeInformationLayout).getVisibility() == View.VISIBLE
                && text(v, R.id.currentNAVText).length() > 0);

        // Fetches the reply for scheme code 1021 again and splits its two parts on ----: facts
        // first, returns second.
        String[] parts = post("schemeinfo.fin", "getschemeInfoList", "schemecode", "1021").split("----");
        JSONArray facts = firstRow(parts[0]);
        JSONArray returns = firstRow(parts[1]);
        // Facts index 0 is the NAV and index 6 the benchmark; returns index 0 is the 3-year
        // lumpsum and index 9 the SIP value.
        assertEquals(facts.getString(0), text(v, R.id.currentNAVText));
        assertEquals(facts.getString(6), text(v, R.id.benchMarkText));
        // The fund manager text is expected to begin with the manager's name and a line break.
        assertTrue(text(v, R.id.fundManagerText).startsWith("Anil Verma\n"));
        assertEquals(returns.getString(0), text(v, R.id.lumpsum3YrsText));
        assertEquals(returns.getString(9), text(v, R.id.sipIncText));

        assertTrue(v.findViewById(R.id.shareImageButton).isEnabled());
        tapShareAndAssertDialog(activity, "Scheme Info");

        // A second visit from the grid shows and shares a scheme the same way.
        activity.onBackPressed();
        // Back returns to the grid, and the entry is then opened afresh to check a second visit.
        settle();
        View w = openGridEntry(activity, 1, 2).getView();
        pick(w.findViewById(R.id.amcLinearLayout), "Coralbay Mutual Fund");
        pick(w.findViewById(R.id.schemeLinearLayout), "Coralbay Tax Advantage Fund - Growth");
        waitFor(() -> text(w, R.id.currentNAVText).length() > 0);
        tapShareAndAssertDialog(activity, "Scheme Info");
    }

    @Test
    public void elssPerformanceGivesTheCategoryValueAndTheBestSchemesForLumpsumAndSip() throws Exception {
        ElssPerformanceFragment perf = (ElssPerformanceFragment) open(1, 3);
        View v = perf.getView();
        // Waits for both the average-return figure and the best-schemes adapter, which come from
        // separate requests.
        waitFor(() -> text(v, R.id.tv_avgreturnamount).length() > 0 && schemeList(v).getAdapter() != null);
        // Defaults: 3 years, 1,00,000 and no AMC, shown by the bare label AMC.
        assertEquals("3 Yrs", text(v, R.id.tv_combo_invstprd));
        assertEquals("₹ 1,00,000", text(v, R.id.tv_combo_invstamnt));
        assertEquals("AMC", text(v, R.id.tv_combo_amc));

        pick(v.findViewById(R.id.rl_combo_invstprd), "5 Yrs");
        pick(v.findViewById(R.id.rl_combo_invstamnt), "₹ 50,000");
        // Expected figures for 5 years and 50,000: index 0 the amount, 1 the return percent, 2 the
        // as-on date.
        JSONArray result = firstRow(post("lumpsumperformance.fin", "getAmountandReturn", "invstperiod", "5", "invstamnt", "50000"));
        // Waits on the new amount itself, since the 3-year figure was already showing.
        waitFor(() -> text(v, R.id.tv_avgreturnamount).equals(Utils.toIndianRupeeFormat(result.optString(0))));
        assertEquals(Utils.toIndianRupeeFormat(result.getString(0)), text(v, R.id.tv_avgreturnamount));
        assertEquals(result.getString(1) + " %", text(v, R.id.tv_avgreturn));
        assertEquals("As on " + result.getString(2), text(v, R.id.tv_asondate));
        assertTrue(text(v, R.id.tv_cagr).contains("CAGR"));
        // No AMC chosen: the best schemes of every AMC.
        assertEquals(4, schemeList(v).getAdapter().getCount());

        pick(v.findViewById(R.id.rl_combo_amc), "Coralbay Mutual Fund");
        // Choosing an AMC narrows the list to that AMC's best schemes, here one.
        waitFor(() -> schemeList(v).getAdapter().getCount() == 1);
        assertEquals("Coralbay Tax Advantage Fund - Growth", scheme(v, 0).getSchemeName());
        // The 10-year best-scheme reply for that AMC's code is compared at index 2 with the first
        // row's return, polled for because the duration pick sends a new request.
        JSONArray best = firstRow(post("lumpsumperformance.fin", "getBestPerfSchemes", "investmentperiod", "10", "amccode", "AMC03"));
        pick(v.findViewById(R.id.rl_combo_duration), "10 Years");
        waitFor(() -> best.optString(2).equals(scheme(v, 0).getReturnValue()));

        tapShareAndAssertDialog(activity, "ELSS Performance");

        // SIP: the SIP amounts (default 5,000 a month) and the XIRR average.
        click(v.findViewById(R.id.rbtn_second));
        // In SIP mode the average label shows XIRR instead of CAGR.
        waitFor(() -> text(v, R.id.tv_cagr).contains("XIRR"));
        assertEquals("₹ 5,000", text(v, R.id.tv_combo_invstamnt));
        JSONArray sip = firstRow(post("lumpsumperformance.fin", "getAmountandReturn", "invstperiod", "3",
                "invstamnt", "5000", "peersetAvgRetFor", "SIP"));
        assertEquals(Utils.toIndianRupeeFormat(sip.getString(0)), text(v, R.id.tv_avgreturnamount));
        assertEquals(sip.getString(1) + " %", text(v, R.id.tv_avgreturn));
        assertTrue(text(v, R.id.tv_elssinvestment).contains("SIP"));
        // Switching the mode starts over from no AMC and the first year, in label and list alike.
        assertEquals("AMC", text(v, R.id.tv_combo_amc));
        assertEquals("3 Years", text(v, R.id.tv_combo_duration));
        // SIP requests add SIP as the performance mode, and with no AMC chosen the best-schemes
        // request sends amccode NA.
        JSONArray sipBest = firstRow(post("lumpsumperformance.fin", "getBestPerfSchemes", "investmentperiod", "3",
                "amccode", "NA", "performanceFor", "SIP"));
        waitFor(() -> schemeList(v).getAdapter().getCount() == 4 && sipBest.optString(2).equals(scheme(v, 0).getReturnValue()));

        // A row opens scheme info for that scheme, and so does another row after Back.
        for (int row = 0; row < 2; row++) {
            // The fragment's view is read again each pass because Back may have rebuilt it.
            View list = perf.getView();
            waitFor(() -> schemeList(list).getAdapter() != null);
            String name = scheme(list, row).getSchemeName();
            // Only the position picks the scheme here, so a null row view is passed.
            schemeList(list).performItemClick(null, row, row);
            settle();
            ElssSchemeInfoFragment info = (ElssSchemeInfoFragment) activity.getCurrentFragment();
            waitFor(() -> text(info.getView(), R.id.currentNAVText).length() > 0);
            // Scheme info must show the clicked row's scheme name.
            assertEquals(name, text(info.getView(), R.id.schemeNameTextView));
            tapShareAndAssertDialog(activity, "Scheme Info");
            activity.onBackPressed();
            settle();
        }
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void taxSavingIsTheSlabShareOfTheAmountCappedAt150000() {
        TaxSavingCalcFragment calc = (TaxSavingCalcFragment) open(1, 1);
        View v = calc.getView();
        click(v.findViewById(R.id.thirtyPercentButton));
        // Above the 80C limit only 1,50,000 counts: 45,000 plus 3%.
        type(v, "200000");
        // The alert names the 150000 cap and the stored financial year.
        assertEquals("For investments under section 80C, the max limit is 150000 for the FY-"
                + pref("financialYear") + ".", alertMessage());
        // Worked: 1,50,000 at 30% is 45,000, and 3% of that is 1,350, so 46,350.
        assertEquals(Utils.toIndianRupeeFormat("46350"), text(v, R.id.taxSavingsTextView));
        // The slab share is whole rupees before the 3% is added: 510 at 5% is 25, then 25.75 rounds to 26.
        click(v.findViewById(R.id.fivePercentButton));
        type(v, "510");
        assertEquals(Utils.toIndianRupeeFormat("26"), text(v, R.id.taxSavingsTextView));
        // Below 500 nothing is saved.
        type(v, "499");
        assertEquals(Utils.toIndianRupeeFormat("0"), text(v, R.id.taxSavingsTextView));
    }

    @Test
    public void pickingTheChosenAmcAgainShowsTheBestSchemesOfEveryAmc() {
        ElssPerformanceFragment perf = (ElssPerformanceFragment) open(1, 3);
        View v = perf.getView();
        waitFor(() -> schemeList(v).getAdapter() != null);
        // The every-AMC count is taken before any pick, so the second pick can be checked against
        // it.
        int count = schemeList(v).getAdapter().getCount();
        // Picking the chosen AMC again clears it: back to every AMC.
        pick(v.findViewById(R.id.rl_combo_amc), "Aravali Mutual Fund");
        waitFor(() -> schemeList(v).getAdapter().getCount() == 1);
        // The same AMC picked again is expected to clear the choice and restore the full list.
        pick(v.findViewById(R.id.rl_combo_amc), "Aravali Mutual Fund");
        waitFor(() -> schemeList(v).getAdapter().getCount() == count);
        assertEquals("AMC", text(v, R.id.tv_combo_amc));
    }

    @Test
    public void elssPerformanceCombosWhoseListsNeverCameOpenNothing() {
        // The launcher starts while the backend replies normally, so the app-status row is stored
        // before the off switch is set.
        activity = startHome();
        waitFor(() -> !pref("financialYear").isEmpty());
        // The server is off when the screen opens: its year and AMC lists never come.
        System.setProperty("elss.stub.offMessage", "Service paused");
        try {
            View v = openGridEntry(activity, 1, 3).getView();
            waitFor(() -> "Service paused".equals(alertMessage()));
            click(v.findViewById(R.id.rl_combo_amc));
            click(v.findViewById(R.id.rl_combo_duration));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Passes when no dialog is showing, or the one showing has no list view, so neither
            // combo tap opened a picker.
            assertTrue(!dialog.isShowing() || dialog.findViewById(R.id.dialogListView) == null);
        } finally {
            // Cleared in finally so a failed assertion cannot leave later tests with the server
            // off.
            System.clearProperty("elss.stub.offMessage");
        }
    }

    @Test
    public void schemeInfoSplitsTheTwoPartListIntoAmcsAndTheirSchemes() {
        open(1, 2);
        waitFor(() -> Constants.ELSS_AMC_LIST != null);
        Set<String> amcs = new HashSet<>();
        // AMC codes go into a set, so exactly four distinct codes are required whatever the list's
        // length.
        for (FillComboBean amc : Constants.ELSS_AMC_LIST) {
            amcs.add(amc.getCode());
        }
        assertEquals(4, amcs.size());
        // Part two: each scheme carries its AMC's code, its own code and its name.
        assertEquals(7, Constants.ELSS_SCHEME_LIST.size());
        for (FillComboBean scheme : Constants.ELSS_SCHEME_LIST) {
            // A scheme bean's getCode holds its AMC's code, so each must be one of the four.
            assertTrue(amcs.contains(scheme.getCode()));
            assertNotNull(scheme.getSchemeCode());
            assertTrue(scheme.getName().endsWith("Growth") || scheme.getName().endsWith("Dividend"));
        }
    }

    // ---- helpers ----

    /** Starts the launcher, waits for the app-status row, taps grid position on page. */
    private Fragment open(int page, int position) {
        activity = startHome();
        // Waiting for the financial year makes sure the app-status reply has landed before a
        // screen reads it through pref.
        waitFor(() -> !pref("financialYear").isEmpty());
        return openGridEntry(activity, page, position);
    }

    private static void type(View screen, String amount) {
        EditText field = screen.findViewById(R.id.savingsEditText);
        field.requestFocus();
        field.setText(amount);
        settle();
    }

    private static TextView rowView(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        TextView link = row.findViewById(R.id.textviewLink);
        // A row shows either its link view or its value view, and the visible one holds the row's
        // text.
        return link.getVisibility() == View.VISIBLE ? link : (TextView) row.findViewById(R.id.textviewValue);
    }

    /** The texts of the About list's rows (headers and values), footer left out. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // Footer rows sit at the end of the adapter, so stopping at count minus footers leaves
        // them out.
        for (int i = 0; i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            rows.add(text(adapter.getView(i, null, list), R.id.textviewValue));
        }
        return rows;
    }

    /** Tax slab rows: a header's title, or "range | rate". */
    private static List<String> slabRows(TaxSlabFragment slab) {
        ListView list = slab.getView().findViewById(R.id.taxSlablistView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            String range = text(row, R.id.textViewIncomeRange);
            String rate = text(row, R.id.textViewTaxRate);
            // A header row has an empty rate, so it is listed by its title alone.
            rows.add(rate.isEmpty() ? range : range + " | " + rate);
        }
        return rows;
    }
}
