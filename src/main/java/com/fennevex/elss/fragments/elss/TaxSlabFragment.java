/*
 * Shows income tax slabs as one ListView in which section header rows and slab rows are
 * interleaved, all built from string-array resources. A segmented control picks one of two
 * resource sets. Its change handler sets isTaxBenefit, swaps the footer note text and calls
 * buildSectionList. That method refills sectionList and attaches a new AdapterTaxSlabClass, which
 * reads sectionList directly and tells headers from slabs by an empty income range. Views must be
 * found before the list is first built, because both buildSectionList and the listener use them.
 */
package com.fennevex.elss.fragments.elss;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.fennevex.elss.R;
import com.lorvelin.utilities.utils.SharedPrefsUtils;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;

public class TaxSlabFragment extends Fragment implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {

    ListView listView;
    private SegmentedGroup seg_tax_benefit;
    LayoutInflater layoutInflater;
    TaxSlabSection taxSlabSection;
    View footerView;

    String values[] = {};
    String[] sectionHeaderArray;

    TextView lblFooterNote;

    /**
     * Chooses which pair of resource tables buildSectionList reads: true selects the taxBenefit
     * arrays, false the withoutTaxBenefit arrays.
     */
    private boolean isTaxBenefit = true;

    /**
     * Flat row model shared with the adapter: each section adds one header row followed by its
     * slab rows, so an adapter position is a direct index into this list.
     */
    ArrayList<TaxSlabSection> sectionList = new ArrayList<TaxSlabSection>();

    /**
     * Indexed in step with sectionHeaderArray, so entry i holds the income ranges shown under
     * header i. The header resource must therefore have no more than three entries, or the loop in
     * buildSectionList runs past the end of this array.
     */
    int[] taxBenefitIncomeRangeArray = {R.array.tax_resident_citizen_below60_income_range,R.array.tax_senior_resident_citizen_below60_80_income_range,
             R.array.tax_senior_resident_citizen_below_80_income_range
    };
    /**
     * Rate tables paired by index with the income range tables; within a section, range j is shown
     * beside rate j.
     */
    int[] taxBenefitRateArray = {R.array.tax_resident_citizen_below60_80_tax_rate,R.array.tax_resident_citizen_below60_80_tax_rate,
            R.array.tax_senior_resident_citizen_below_80_tax_rate
    };

    int[] withoutTaxBenefitIncomeRangeArray = {R.array.without_tax_benefit_resident_citizen_below60_income_range,R.array.without_tax_benefit_senior_resident_citizen_below60_80_income_range,
            R.array.without_tax_benefit_senior_resident_citizen_below_80_income_range
    };
    int[] withoutTaxBenefitRateArray = {R.array.without_tax_benefit_resident_citizen_below60_80_tax_rate,R.array.without_tax_benefit_resident_citizen_below60_80_tax_rate,
            R.array.without_tax_benefit_senior_resident_citizen_below_80_tax_rate
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept for the adapter, which inflates its rows with this inflater.
        layoutInflater = inflater;

        View view = inflater.inflate(R.layout.fragment_taxslab, container, false);
        sectionHeaderArray = getResources().getStringArray(R.array.sectionheader_tax_slab);

        // Must run first, because it assigns listView, footerView, lblFooterNote and
        // seg_tax_benefit, which every following step uses.
        findViews(view);
        // The footer is attached before buildSectionList sets the adapter, which is the order
        // older ListView versions require for footers.
        listView.addFooterView(footerView);
        addListners();
        buildSectionList();
        // The listener is already attached, so if this changes the checked button,
        // onCheckedChanged fires and rebuilds the list a second time with isTaxBenefit true.
        seg_tax_benefit.check(R.id.rbtn_first);
        lblFooterNote.setText(R.string.tax_slab_with_benefit_note);

        return view;
    }

    private void findViews(View view)
    {
        seg_tax_benefit = (SegmentedGroup) view.findViewById(R.id.seg_tax_benefit);

        final TextView title = (TextView) view.findViewById(R.id.titleTextview);

        TextView taxSlabFinancialYear = (TextView)view.findViewById(R.id.taxSlabFinancialYear);
        // The year shown comes from the financialYear shared preference and is inserted into the
        // tax_slab_fy format string.
        taxSlabFinancialYear.setText(getString(R.string.tax_slab_fy,SharedPrefsUtils.getStringPreference(getActivity(),"financialYear")));
        ImageButton iconImageButton = (ImageButton) view.findViewById(R.id.iconImageButton);

        listView = (ListView)view.findViewById(R.id.taxSlablistView);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the ListView supplies its layout params once the view is
        // added as a footer.
        footerView = inflater.inflate(R.layout.tax_slab_footer_note, null, false);
        lblFooterNote = (TextView) footerView.findViewById(R.id.lbl_tax_slab_note);

        title.setText(getResources().getText(R.string.tax_slab));
        iconImageButton.setImageDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.backbutton));

        iconImageButton.setOnClickListener(this);
    }

    private void addListners()
    {
        seg_tax_benefit.setOnCheckedChangeListener(this);
    }

    private void buildSectionList()
    {
        // Cleared so that switching modes replaces the rows instead of appending to them.
        sectionList.clear();
        if(isTaxBenefit) {
            for (int i = 0; i < sectionHeaderArray.length; i++) {
                // new section data
                String[] incomeRangeArray = getResources().getStringArray(taxBenefitIncomeRangeArray[i]);
                String[] taxRateArray = getResources().getStringArray(taxBenefitRateArray[i]);
                // Header row with the title set and the range and rate empty, which is the marker
                // the adapter checks. Example: three headers with four ranges each give 3 × (1 +
                // 4) = 15 rows.
                sectionList.add(new TaxSlabSection(sectionHeaderArray[i], "", ""));
                // new child data.
                for (int j = 0; j < incomeRangeArray.length; j++) {
                    // Slab row with an empty title; taxRateArray must be at least as long as
                    // incomeRangeArray for this section.
                    sectionList.add(new TaxSlabSection("", incomeRangeArray[j], taxRateArray[j]));
                }
            }
        }
        else
        {
            for (int i = 0; i < sectionHeaderArray.length; i++) {
                // new section data
                    String[] incomeRangeArray = getResources().getStringArray(withoutTaxBenefitIncomeRangeArray[i]);
                    String[] taxRateArray = getResources().getStringArray(withoutTaxBenefitRateArray[i]);
                    sectionList.add(new TaxSlabSection(sectionHeaderArray[i], "", ""));
                    // new child data.
                    for (int j = 0; j < incomeRangeArray.length; j++) {
                        sectionList.add(new TaxSlabSection("", incomeRangeArray[j], taxRateArray[j]));
                    }
            }
        }

        // A fresh adapter is set on every rebuild, so the list redraws from sectionList without a
        // change notification.
        listView.setAdapter( new AdapterTaxSlabClass());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.iconImageButton:
                // The icon acts as a back button by delegating to the hosting activity.
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Only the two known button ids change the mode; any other id still reaches the rebuild
        // below with the current mode.
        switch (checkedId) {
            case R.id.rbtn_first:
                //with benefit of tax
                isTaxBenefit = true;
                lblFooterNote.setText(R.string.tax_slab_with_benefit_note);

                break;
            case R.id.rbtn_second:
                // withouth any tax benefit
                isTaxBenefit = false;
                lblFooterNote.setText(R.string.tax_slab_without_benefit_note);


                break;
        }
        buildSectionList();
    }

    /**
     * One list row. The adapter treats an empty incomeRange as the header marker, so a slab with an
     * empty range string would render as a header.
     */
    private class TaxSlabSection {

        public String taxSlabTitle;
        public String incomeRange;
        public String taxRate;

        public TaxSlabSection(String taxSlabTitle, String incomeRange, String taxRate) {
            this.taxSlabTitle = taxSlabTitle;
            this.incomeRange = incomeRange;
            this.taxRate = taxRate;
        }


        public String getTaxSlabTitle() {
            return taxSlabTitle;
        }

        public String getIncomeRange() {
            return incomeRange;
        }

        public String getTaxRate() {
            return taxRate;
        }
    }

    public class AdapterTaxSlabClass extends BaseAdapter {

        @Override
        public int getCount() {
            return sectionList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call and convertView is not reused, so the bold
            // typeface and zero width set on header rows never carry over to slab rows.
            View v = layoutInflater.inflate(R.layout.taxslab_adapter_layout, null);

            TextView textViewIncomeRange = (TextView) v
                    .findViewById(R.id.textViewIncomeRange);
            TextView textViewTaxRate = (TextView) v
                    .findViewById(R.id.textViewTaxRate);
            LinearLayout linearLayout = (LinearLayout) v
                    .findViewById(R.id.linerLayout);

            // a row with an empty income range is a section header
            if(sectionList.get(position).getIncomeRange()!=null && sectionList.get(position).getIncomeRange().equalsIgnoreCase("")) {
                textViewIncomeRange.setText(sectionList.get(position)
                        .getTaxSlabTitle());
                linearLayout.setBackgroundColor(getResources().getColor(R.color.gray_btn_bg_pressed_color));
                textViewIncomeRange.setTypeface(textViewIncomeRange.getTypeface(), Typeface.BOLD);
                // Collapsing the rate column to zero width leaves the whole row to the header
                // title.
                textViewTaxRate.getLayoutParams().width = 0;
            }
            else {
                textViewIncomeRange.setText(sectionList.get(position)
                        .getIncomeRange());
                textViewTaxRate.setText(sectionList.get(position)
                        .getTaxRate());
                linearLayout.setBackgroundColor(Color.WHITE);

            }

            return v;
        }

    }
}
