/*
 * Shows one fund's detail fields and can capture the whole panel as a bitmap. onCreateView
 * inflates and binds the views, then tries a capture, which returns null because views have no
 * size before their first layout pass. populateDataList later fills the fields from a ten-entry
 * JSON array and captures again. Entry seven goes through setFundManager to become HTML.
 */
package com.fennevex.elss.fragments.elss;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennevex.elss.R;
import com.fennevex.elss.common.Utils;

import org.json.JSONArray;
import org.json.JSONException;

public class InfoFragment extends Fragment {

    private TextView addInvAmtText, optAvailText, exitLoadText, incDateText, benchMarkText, fundManagerText, assetSizeText, expenseRatioText;
    private TextView minInvAmtText;
    private TextView currentNAVText;
    /**
     * Root container: its measured size gates getScreenShot, and it is the view drawn into the
     * bitmap.
     */
    private LinearLayout infoMainLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_elss_info, container, false);
        initViews(view);
        getScreenShot();
        return view;
    }

    private void initViews(View view) {
        infoMainLayout = view.findViewById(R.id.infoMainLayout);
        currentNAVText = view.findViewById(R.id.currentNAVText);
        minInvAmtText = view.findViewById(R.id.minInvAmtText);
        addInvAmtText = view.findViewById(R.id.addInvAmtText);
        optAvailText = view.findViewById(R.id.optAvailText);
        exitLoadText = view.findViewById(R.id.exitLoadText);
        incDateText = view.findViewById(R.id.incDateText);
        benchMarkText = view.findViewById(R.id.benchMarkText);
        fundManagerText = view.findViewById(R.id.fundManagerText);
        assetSizeText = view.findViewById(R.id.assetSizeText);
        expenseRatioText = view.findViewById(R.id.expenseRatioText);

        TextView njwealthUrlText = view.findViewById(R.id.njwealthweburl1);
        SpannableString mywebsitestring = new SpannableString("www.abc.example");
        // The underline runs from 0 to 15, which is exactly the length of the literal. If the text
        // changes, the end index must change too, or setSpan throws for an end past the string.
        mywebsitestring.setSpan(new UnderlineSpan(), 0, 15, 0);
        njwealthUrlText.setText(mywebsitestring);
        njwealthUrlText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a fixed page through ACTION_VIEW and lets the system choose an app for the
                // http URI.
                Uri uri = Uri.parse("http://abc.example/aboutus.fin?cmdAction=FrommobileDesktop&main=yes");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    /**
     * Entries are joined by four underscores, and each has the form 'name;detail'; the result is
     * HTML with each name in bold. For example, 'A;X____B;Y' gives
     * '<b>A</b><br/>X<br/><b>B</b><br/>Y<br/>'. If an entry lacks ';', reading index 1 throws, and
     * the catch returns the raw input, dropping any partial HTML.
     */
    private String setFundManager(String returnString) {
        String flag = "";
        try {
            String array[];
            array = returnString.split("____");
            for (int i = 0; i < array.length; i++) {
                flag += "<b>" + array[i].split(";")[0] + "</b><br/>" + array[i].split(";")[1] + "<br/>";
            }
        } catch (Exception e) {
            flag = returnString;
        }
        return flag;
    }

    public Bitmap getScreenShot() {
        // Captures when either dimension is positive, passing height before width; otherwise it
        // returns null.
        if ((infoMainLayout.getWidth() > 0) || (infoMainLayout.getHeight() > 0)) {
            return Utils.getBitmapFromView(infoMainLayout, infoMainLayout.getHeight(), infoMainLayout.getWidth());
        }
        return null;
    }

    /**
     * Reads indices 0 to 9 in a fixed order. An empty array changes nothing. A shorter non-empty
     * array throws JSONException partway through, leaving the earlier fields already set.
     */
    public void populateDataList(JSONArray dataArray) throws JSONException {
        if (dataArray.length() > 0) {
            currentNAVText.setText(dataArray.getString(0));
            minInvAmtText.setText(dataArray.getString(1));
            addInvAmtText.setText(dataArray.getString(2));
            optAvailText.setText(dataArray.getString(3));
            exitLoadText.setText(dataArray.getString(4));
            incDateText.setText(dataArray.getString(5));
            benchMarkText.setText(dataArray.getString(6));
            String strFM = setFundManager(dataArray.getString(7));
            fundManagerText.setText(Html.fromHtml(strFM));
            assetSizeText.setText(dataArray.getString(8));
            expenseRatioText.setText(dataArray.getString(9));
            getScreenShot();
        }
    }
}
