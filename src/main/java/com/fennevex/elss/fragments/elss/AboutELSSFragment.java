/*
 * Shows one of two fixed info screens, About Us or About ELSS, as a flat list of bold header rows,
 * each followed by its value rows. The boolean argument "isAboutUs" picks which one. onCreateView
 * first loads the About Us section values into njFactsList, letting stored preference text replace
 * the facts section. findViews then sets the title and fills sectionHeaderArray. buildSectionList
 * flattens the headers and values into sectionList, and AdapterClass renders that list. The header
 * and value lists are matched by index, so all of them must be filled before buildSectionList
 * runs.
 */
package com.fennevex.elss.fragments.elss;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.fennevex.elss.HomeScreenActivity;
import com.fennevex.elss.R;
import com.fennevex.elss.common.Utils;
import com.lorvelin.utilities.utils.SharedPrefsUtils;

import java.util.ArrayList;

public class AboutELSSFragment extends Fragment implements View.OnClickListener {

    ListView listView;
    ArrayList<String> sectionHeaderArray = new ArrayList<String>();
    /**
     * One String[] of values per About Us section, in the same order as sectionValueAboutUSArray
     * and the About Us headers.
     */
    ArrayList<String[]> njFactsList = new ArrayList<String[]>();
    /**
     * Flattened rows in display order; a row whose value is "" is drawn as a header, using its
     * name.
     */
    ArrayList<Section> sectionList = new ArrayList<Section>();
    Section selectedSection;
    /**
     * About ELSS value arrays, read by header position in buildSectionList, so there must be at
     * least as many entries here as About ELSS headers.
     */
    int[] sectionValueArray = {
            R.array.help_what_is_elss,
            R.array.help_why_save_in_elss,
            R.array.help_what_is_section80c,
            R.array.help_what_are_key_elss_features
    };
    /**
     * About Us value arrays; the entry at index 1 is skipped when stored facts text exists.
     */
    int[] sectionValueAboutUSArray = {
            R.array.aboutus_creating_wealth,
            R.array.aboutus_nj_facts,
            R.array.aboutus_reach_at_us
    };
    TextView titleTextView;
    ImageButton backButton;
    Boolean isAboutUs;
    LayoutInflater inf;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inf = inflater;
        View v = inflater.inflate(R.layout.fragment_about_elss, container, false);
        // getBoolean yields false when the key is absent, which selects the About ELSS screen.
        isAboutUs = getArguments().getBoolean("isAboutUs");
        String njfacts = SharedPrefsUtils.getStringPreference(getContext(), "njfects");
        // The whole stored text becomes a one-element array, so the facts section renders as a
        // single value row.
        String[] arrFacts = {njfacts};
        Log.e("Tetsing", arrFacts.toString());
        // A stored facts text replaces the bundled facts section
        for (int j = 0; j < sectionValueAboutUSArray.length; j++) {
            if (j == 1 && !njfacts.isEmpty()) {
                njFactsList.add(arrFacts);
            } else {
                njFactsList.add(getResources().getStringArray(sectionValueAboutUSArray[j]));
            }
        }
        findViews(v);
        buildSectionList();

        return v;
    }

    /**
     * Must run after isAboutUs is set and before buildSectionList, which reads sectionHeaderArray
     * filled here.
     */
    private void findViews(View v) {
        titleTextView = (TextView) v.findViewById(R.id.titleTextview);
        backButton = (ImageButton) v.findViewById(R.id.iconImageButton);
        backButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.backbutton));
        backButton.setOnClickListener(this);
        listView = (ListView) v.findViewById(R.id.listViewAboutUs);
        String[] sectionHeaders = null;
        if (isAboutUs) {
            Utils.setScreenTracking(getActivity(), getString(R.string.fb_about_us));
            sectionHeaders = getResources().getStringArray(R.array.sectionheader_aboutus);
            titleTextView.setText(getResources().getText(R.string.title_about_us));
            String update_date = SharedPrefsUtils.getStringPreference(getContext(), "asOnMonth");
            // The second header takes the stored month, so its label matches the stored facts that
            // replace that section's values.
            for (int i = 0; i < sectionHeaders.length; i++) {
                if (i == 1 && !update_date.isEmpty()) {
                    sectionHeaderArray.add("Acme Facts : As of " + update_date);
                } else {
                    sectionHeaderArray.add(sectionHeaders[i]);
                }
            }
        } else {
            Utils.setScreenTracking(getActivity(), getString(R.string.fb_about_elss));
            sectionHeaders = getResources().getStringArray(R.array.sectionheader_aboutelss);
            for (int i = 0; i < sectionHeaders.length; i++) {
                sectionHeaderArray.add(sectionHeaders[i]);
            }
            titleTextView.setText(getResources().getText(R.string.title_about_elss));
            // Added here, before buildSectionList calls setAdapter, so the disclaimer footer is in
            // place when the list is first bound.
            View disclaimerFooterView = inf.inflate(R.layout.disclaimer_footer_layout, null);
            listView.addFooterView(disclaimerFooterView);
        }
    }

    /**
     * Emits a header row (empty value) and then one row per value for each header. For example, if
     * the first section has 3 values, rows 0 to 3 belong to it and row 4 is the next header.
     * Because getView keys links on these flattened positions, changing how many values a resource
     * array holds shifts which rows get links.
     */
    private void buildSectionList() {
        for (int i = 0; i < sectionHeaderArray.size(); i++) {
            String[] sectionValueList = null;
            if (isAboutUs) {
                sectionValueList = njFactsList.get(i);
            } else {
                sectionValueList = getResources().getStringArray(sectionValueArray[i]);
            }
            sectionList.add(new Section(sectionHeaderArray.get(i), ""));
            for (int j = 0; j < sectionValueList.length; j++) {
                // The third value of the third About ELSS section is swapped for a limit sentence
                // built from the stored financial year string.
                if (!isAboutUs && i == 2 && j == 2) {
                    String financial_year = SharedPrefsUtils.getStringPreference(getActivity(), "financialYear");
                    sectionList.add(new Section("", "The maximum limit is ₹ 1,50,000/- for FY " + financial_year));
                } else {
                    sectionList.add(new Section("", sectionValueList[j]));
                }
            }
        }

        // The adapter reads sectionList live, so it is bound only after every row has been added.
        AdapterClass adapter = new AdapterClass();
        listView.setAdapter(adapter);
    }

    /**
     * Row model: a header row carries a name and an empty value, while a value row carries an
     * empty name and the text.
     */
    private class Section {
        public String sectionName;
        public String sectionValue;

        public Section(String sectionName, String sectionValue) {
            this.sectionName = sectionName;
            this.sectionValue = sectionValue;
        }

        public String getSectionName() {
            return sectionName;
        }

        public void setSectionName(String sectionName) {
            this.sectionName = sectionName;
        }

        public String getSectionValue() {
            return sectionValue;
        }

        public void setSectionValue(String sectionValue) {
            this.sectionValue = sectionValue;
        }
    }

    /**
     * getView inflates a fresh row on every call and ignores the recycled view, so header styling
     * on one position never carries over to another.
     */
    public class AdapterClass extends BaseAdapter {
        @Override
        public int getCount() {
            return sectionList.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the Section; callers get an Integer.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            View v = inf.inflate(R.layout.adapter_layout, null);
            TextView textViewValue = (TextView) v.findViewById(R.id.textviewValue);
            TextView textViewLink = (TextView) v.findViewById(R.id.textviewLink);
            LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.linerLayout);
            ImageView imageView = (ImageView) v.findViewById(R.id.imageView);

            // Rows with an empty value are section headers
            if (sectionList.get(i).getSectionValue() != null && TextUtils.isEmpty(sectionList.get(i).getSectionValue())) {
                // Zero width collapses the row icon, so header text starts at the row's edge.
                imageView.getLayoutParams().width = 0;
                textViewValue.setText(sectionList.get(i).getSectionName());
                linearLayout.setBackgroundColor(getResources().getColor(R.color.tableheader_color));
                textViewValue.setTypeface(textViewValue.getTypeface(), Typeface.BOLD);
                textViewValue.setTextColor(Color.BLACK);
                textViewLink.setVisibility(View.GONE);
            } else {
                textViewValue.setText(sectionList.get(i).getSectionValue());
                linearLayout.setBackgroundColor(Color.WHITE);
                // Hidden by default so that only the About Us rows matched below show a link.
                textViewLink.setVisibility(View.GONE);
                if (isAboutUs) {
                    // Positions 6, 7 and 8 are flattened sectionList indices, which depend on how
                    // many values the earlier sections have.
                    if (i == 6) {
                        textViewLink.setVisibility(View.VISIBLE);
                        textViewLink.setText(Html.fromHtml("<a href=\"http://www.fundhouse.example/portal/aboutus.fin?cmdAction=FrommobileDesktop&amp;main=yes\">www.fundhouse.example</a>"));
                        textViewLink.setMovementMethod(LinkMovementMethod.getInstance());
                    } else if (i == 7) {
                        textViewLink.setVisibility(View.VISIBLE);
                        // Linkify turns the email string into a tappable link when the text is
                        // set.
                        textViewLink.setAutoLinkMask(Linkify.ALL);
                        textViewLink.setLinksClickable(true);
                        textViewLink.setText(getResources().getString(R.string.about_email));
                    } else if (i == 8) {
                        textViewLink.setVisibility(View.VISIBLE);
                        textViewLink.setText(Html.fromHtml("<a href=\"http://fundhouse.example/portal/inquiry.fin?cmdAction=loadInquiry\">Click to Send</a>"));
                        textViewLink.setMovementMethod(LinkMovementMethod.getInstance());

                    }
                }
            }
            return v;
        }
    }

    /**
     * The cast requires the host activity to be HomeScreenActivity; the only handled view is the
     * back icon.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iconImageButton:
                ((HomeScreenActivity) getActivity()).onBackPressed();
                break;
        }
    }

}
