package com.fennevex.elss.fragments.mutualfund;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.fennevex.elss.HomeScreenActivity;
import com.fennevex.elss.R;
import com.fennevex.elss.common.Constants;
import com.fennevex.elss.objects.BestPrefrenceSchemesBean;
import com.fennevex.stubs.BackendServer;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MFShowTmp {
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private HomeScreenActivity activity;
    @BeforeClass public static void backend() { BackendServer.start(); }

    private void shot(String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("=== " + name);
        print(root);
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/mfshot-" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }
    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("  " + ((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
    }

    @Test public void show() throws Exception {
        Constants.MF_YEAR_LIST_ARRAY = null;
        MFMainFragment main = open(0);
        View v = main.getView();
        shot("details-start");
        pick(v.findViewById(R.id.rl_combo_subtype), "Equity - Large Cap");
        click(v.findViewById(R.id.rbtn_both));
        pick(v.findViewById(R.id.rl_combo_amc), "Aravali Mutual Fund");
        pick(v.findViewById(R.id.rl_combo_scheme), "Aravali Bluechip Fund - Dividend");
        View d = child(main).getView();
        waitFor(() -> text(d, R.id.currentNAVText).length() > 0 && performanceRows(d) != null);
        shot("details-info");
        ((androidx.viewpager.widget.ViewPager) d.findViewById(R.id.pager)).setCurrentItem(1);
        idle();
        shot("details-perf");
        click(v.findViewById(R.id.rbtn_second));
        View n = child(main).getView();
        waitFor(() -> navTable(n).getChildCount() == 2 && n.findViewById(R.id.ln_diviendHistory_block).getVisibility() == View.VISIBLE);
        click(n.findViewById(R.id.btn_morecompare));
        setDate(n, 2, LocalDate.now().minusYears(3));
        shot("details-navdiv");
        click(main.shareImageButton);
        Dialog share = ShadowDialog.getLatestDialog();
        System.out.println("share dialog: " + share.isShowing());
        share.dismiss();

        Constants.MF_YEAR_LIST_ARRAY = null;
        main = open(1);
        v = main.getView();
        View p = child(main).getView();
        waitFor(() -> text(p, R.id.tv_avgreturnamount).length() > 0 && schemeList(p).getAdapter() != null);
        shot("lumpsum-start");
        click(v.findViewById(R.id.rl_schlistheader));
        pickMany(v.findViewById(R.id.rl_combo_amc), "Aravali Mutual Fund", "Bluepeak Mutual Fund");
        pickMany(v.findViewById(R.id.rl_combo_scheme), "Aravali Tax Saver Fund - Growth", "Bluepeak Long Term Equity Fund - Growth");
        shot("lumpsum-filter");
        click(v.findViewById(R.id.btn_check));
        waitFor(() -> schemeList(p).getAdapter().getCount() == 2);
        shot("lumpsum-two");

        Constants.MF_YEAR_LIST_ARRAY = null;
        main = open(2);
        v = main.getView();
        View s = child(main).getView();
        waitFor(() -> text(s, R.id.tv_avgreturnamount).length() > 0 && schemeList(s).getAdapter() != null);
        click(v.findViewById(R.id.rl_schlistheader));
        pickMany(v.findViewById(R.id.rl_combo_amc), "Coralbay Mutual Fund");
        pickMany(v.findViewById(R.id.rl_combo_scheme), "Coralbay Tax Advantage Fund - Growth");
        click(v.findViewById(R.id.btn_check));
        waitFor(() -> text(s, R.id.tv_selschemename).equals("Coralbay Tax Advantage Fund - Growth") && schemeList(s).getAdapter().getCount() == 1);
        idle();
        shot("sip-one");
        Bitmap bm = ((MFSchemePerformanceFragment) child(main)).takeScreenshot();
        try (FileOutputStream out = new FileOutputStream("/tmp/mfshot-sip-share.png")) { bm.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }

    // ---- helpers ----

    /** Starts the launcher and taps the grid position on page 0. */
    private MFMainFragment open(int position) {
        activity = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        idle();
        activity.viewPager.setCurrentItem(0);
        idle();
        GridView grid = ((Fragment) activity.viewPager.getAdapter().instantiateItem(activity.viewPager, 0))
                .getView().findViewById(R.id.submenu_grid_view);
        grid.performItemClick(grid, position, position);
        idle();
        MFMainFragment main = (MFMainFragment) activity.getCurrentFragment();
        // The type-subtype and AMC lists come first.
        waitFor(() -> main.fillcomboSubtypeList != null && main.fillcomboAmcList != null);
        return main;
    }

    /** Scheme details of Aravali Bluechip Fund - Growth, NAV tab, with a third row dated a year back. */
    private View navTab() throws Exception {
        MFMainFragment main = open(0);
        View v = main.getView();
        pick(v.findViewById(R.id.rl_combo_subtype), "Equity - Large Cap");
        pick(v.findViewById(R.id.rl_combo_amc), "Aravali Mutual Fund");
        pick(v.findViewById(R.id.rl_combo_scheme), "Aravali Bluechip Fund - Growth");
        click(v.findViewById(R.id.rbtn_second));
        View n = child(main).getView();
        waitFor(() -> navTable(n).getChildCount() == 2);
        click(n.findViewById(R.id.btn_morecompare));
        setDate(n, 2, LocalDate.now().minusYears(3));
        return n;
    }

    private static Fragment child(MFMainFragment main) {
        return main.getChildFragmentManager().findFragmentById(R.id.mf_childfragment);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting");
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.dismiss();
        return message;
    }

    private static void assertShareDialog(String title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, ((TextView) dialog.findViewById(R.id.shareDialogTitle)).getText().toString());
        assertEquals(2, ((GridView) dialog.findViewById(R.id.shareDialogGrid)).getAdapter().getCount());
        dialog.dismiss();
    }

    /** Taps the combo, then the dialog rows with these names (a single-select dialog closes on the tap). */
    private static void tapRows(View combo, String... names) {
        openList(combo, names);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialogListView);
        for (String name : names) {
            boolean found = false;
            for (int i = 0; i < list.getAdapter().getCount() && !found; i++) {
                CheckedTextView row = list.getAdapter().getView(i, null, list).findViewById(R.id.textName);
                if (row.getText().toString().equals(name)) {
                    click(row);
                    found = true;
                }
            }
            assertTrue("no " + name + " in the dialog", found);
        }
    }

    /** Taps the combo until the dialog opens with these names (lists come from the backend). */
    private static void openList(View combo, String... names) {
        waitFor(() -> {
            click(combo);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.dialogListView) != null
                    && dialogNames().containsAll(listOf(names))) {
                return true;
            }
            if (dialog != null) {
                dialog.dismiss();
            }
            return false;
        });
    }

    private static void pick(View combo, String name) {
        tapRows(combo, name);
    }

    /** Multi-select: taps the rows, then Done. */
    private static void pickMany(View combo, String... names) {
        tapRows(combo, names);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.doneButton));
    }

    private static List<String> dialogNames() {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialogListView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((com.fennevex.elss.objects.FillComboBean) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static List<String> listOf(String... values) {
        List<String> list = new ArrayList<>();
        for (String value : values) {
            list.add(value);
        }
        return list;
    }

    private static RecyclerView performanceRows(View detail) {
        RecyclerView rows = detail.findViewById(R.id.recyclerViewPerformance);
        return rows != null && rows.getAdapter() != null ? rows : null;
    }

    private static View rowOf(RecyclerView rows, int position) {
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
        for (int i = 0; i < 3; i++) {
            cells.add(((TextView) tableRow.getChildAt(i)).getText().toString());
        }
        return cells;
    }

    /** Taps a row's date and sets that date in the picker. */
    private static void pickDate(View nav, int row, LocalDate date) {
        click(((TableRow) navTable(nav).getChildAt(row)).getChildAt(0));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertNotNull(picker);
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Sets a row's date and waits for its NAV. */
    private static void setDate(View nav, int row, LocalDate date) {
        pickDate(nav, row, date);
        waitFor(() -> cells(nav, row).get(0).equals(date.format(DMY)));
    }

    private static ListView schemeList(View screen) {
        return screen.findViewById(R.id.el_listviewscheme);
    }

    private static BestPrefrenceSchemesBean scheme(View screen, int position) {
        return (BestPrefrenceSchemesBean) schemeList(screen).getAdapter().getItem(position);
    }

    private static List<String> schemeNames(View screen) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < schemeList(screen).getAdapter().getCount(); i++) {
            names.add(scheme(screen, i).getSchemeName());
        }
        return names;
    }

    private static double returnOf(BestPrefrenceSchemesBean scheme) {
        return "NA".equals(scheme.getReturnValue()) ? 0 : Double.parseDouble(scheme.getReturnValue());
    }

    private static JSONArray firstRow(String reply) throws Exception {
        return new JSONObject(reply).getJSONArray("rows").getJSONObject(0).getJSONArray("data");
    }

    private static JSONArray navOn(String scheme, LocalDate date) throws Exception {
        return firstRow(post("schemenavdetails.fin", "getNavDetails", "schemeCode", scheme, "asOnDate", date.format(DMY)));
    }

    /** Asks the stand-in backend directly, as the app does: a form POST with cmdAction. */
    private static String post(String page, String action, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder().add("cmdAction", action);
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder().url(System.getProperty("elss.server.url") + page).post(form.build()).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }
}
