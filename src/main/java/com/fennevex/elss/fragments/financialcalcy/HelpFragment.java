/*
 * Shows a help screen built from a JSON asset whose name and header title arrive in the fragment
 * arguments. onCreateView reads both arguments, then parses the asset into helpDataArrayList, then
 * wires the views and attaches an adapter that reads that list directly. Each entry of the asset's
 * "data" array becomes one row: its "title" is shown as plain text and its "value" is rendered as
 * HTML. The back button passes control to the hosting HomeScreenActivity's back handling.
 */
package com.fennevex.elss.fragments.financialcalcy;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.fennevex.elss.HomeScreenActivity;
import com.fennevex.elss.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpFragment extends Fragment implements View.OnClickListener {

    String filename = "";
    String headerTitlename = "";
    TextView titleTextView;
    ImageButton backButton;
    ListView listView;
    LayoutInflater inf;
    /**
     * Filled by sethelpDataArrayList and read live by the adapter, so it must be populated before
     * setAdapter runs.
     */
    ArrayList<HelpData> helpDataArrayList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept so the adapter's getView can inflate rows with the same inflater.
        inf = inflater;
        View rootView = inflater.inflate(R.layout.fragment_help, container, false);
        // The caller must supply arguments with both keys; "fileName" is the asset path opened in
        // loadJSONFromAsset.
        filename = getArguments().getString("fileName");
        headerTitlename = getArguments().getString("headertitleName");
        // Parsing runs before setListeners attaches the adapter, so the first layout pass already
        // sees every entry.
        sethelpDataArrayList();
        findViews(rootView);
        setListeners();
        return rootView;
    }

    private void findViews(View rootView) {
        titleTextView = rootView.findViewById(R.id.titleTextview);
        titleTextView.setText(getResources().getText(R.string.help));

        backButton = rootView.findViewById(R.id.iconImageButton);
        backButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.backbutton));
        backButton.setOnClickListener(this);

        listView = rootView.findViewById(R.id.listviewHelp);
        TextView textView = rootView.findViewById(R.id.textViewheaderTitle);
        textView.setText(headerTitlename);
    }

    private void setListeners() {
        AdapterHelpClass adapterHelpClass = new AdapterHelpClass();
        listView.setAdapter(adapterHelpClass);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iconImageButton) {
            ((HomeScreenActivity) getActivity()).onBackPressed();
        }
    }

    public String loadJSONFromAsset() {
        String json = null;
        try {
            // Reads the asset with a single read into a buffer sized by available(), then decodes
            // it as UTF-8; an IOException is logged and yields null.
            InputStream is = getActivity().getAssets().open(filename);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }

    private void sethelpDataArrayList() {
        // The list is a field that outlives the view, so clearing it keeps entries from repeating
        // when the view is recreated on the same instance.
        helpDataArrayList.clear();
        try {
            JSONObject helpObject = new JSONObject(loadJSONFromAsset());

            // Expects {"data":[{"title":...,"value":...},...]}; a missing key throws
            // JSONException, which is logged and leaves any rows already added in the list.
            JSONArray array = helpObject.getJSONArray("data");

            for (int i = 0; i < array.length(); i++) {
                JSONObject childobject = array.getJSONObject(i);
                String title = childobject.getString("title");
                String value = childobject.getString("value");
                HelpData helpData = new HelpData(title, value);
                helpDataArrayList.add(helpData);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //Help Details
    private class HelpData {
        public String helpTitle;
        public String helpValue;

        public HelpData(String title, String value) {
            super();
            this.helpTitle = title;
            this.helpValue = value;
        }

        public String getHelpTitle() {
            return helpTitle;
        }

        public String getHelpValue() {
            return helpValue;
        }
    }


    //Adapter
    public class AdapterHelpClass extends BaseAdapter {
        @Override
        public int getCount() {
            return helpDataArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the HelpData; code needing the entry indexes
            // helpDataArrayList itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView;
            LayoutInflater inflater = inf;
            // Inflates a fresh row on every call rather than using convertView.
            rowView = inflater.inflate(R.layout.help_adapter_layout, null);
            TextView help_title = rowView.findViewById(R.id.textViewTitle);
            TextView help_value = rowView.findViewById(R.id.textViewValue);

            help_title.setText(helpDataArrayList.get(position).getHelpTitle());
            // value may carry HTML markup, which Html.fromHtml turns into styled text.
            help_value.setText(Html.fromHtml(helpDataArrayList.get(position).getHelpValue()));
            return rowView;
        }
    }
}
