/*
 * Shows a fund's details as ten text values filled by position from a JSON array, with a link that
 * opens a web page and a way to draw the main layout into a bitmap. onCreateView inflates the
 * layout and initViews caches every view into fields, so populateDataList and getScreenShot can
 * run only after the view has been created. The data arrives from outside through populateDataList
 * rather than being fetched here.
 */
package com.fennevex.elss.fragments.mutualfund;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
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

public class MFInfoFragment extends Fragment {

    /**
     * Detail values set by populateDataList from array indices 0 to 9, in the order they are
     * declared here.
     */
    private TextView currentNAVText, minInvAmtText, addInvAmtText, optAvailText, exitLoadText, incDateText, benchMarkText, fundManagerText, assetSizeText, expenseRatioText;

    /**
     * Root of the details layout, drawn by getScreenShot.
     */
    private LinearLayout infoMainLayout;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_elss_info, container, false);
        initViews(rootView);

        return rootView;
    }

    /**
     * Fills the view fields from the inflated layout; until this runs they are null, so calling
     * populateDataList or getScreenShot earlier throws a NullPointerException.
     */
    private void initViews(View rootView) {
        infoMainLayout = (LinearLayout) rootView.findViewById(R.id.infoMainLayout);
        currentNAVText = (TextView) rootView.findViewById(R.id.currentNAVText);
        minInvAmtText = (TextView) rootView.findViewById(R.id.minInvAmtText);
        addInvAmtText = (TextView) rootView.findViewById(R.id.addInvAmtText);
        optAvailText = (TextView) rootView.findViewById(R.id.optAvailText);
        exitLoadText = (TextView) rootView.findViewById(R.id.exitLoadText);
        incDateText = (TextView) rootView.findViewById(R.id.incDateText);
        benchMarkText = (TextView) rootView.findViewById(R.id.benchMarkText);
        fundManagerText = (TextView) rootView.findViewById(R.id.fundManagerText);
        assetSizeText = (TextView) rootView.findViewById(R.id.assetSizeText);
        expenseRatioText = (TextView) rootView.findViewById(R.id.expenseRatioText);

        TextView njwealthweburl1 = (TextView) rootView.findViewById(R.id.njwealthweburl1);
        // The underline span runs from 0 to 15, which is exactly the length of this text; a
        // shorter text would make setSpan throw, and a longer one would be only partly underlined.
        SpannableString njwealthweburl = new SpannableString("www.abc.example");
        njwealthweburl.setSpan(new UnderlineSpan(), 0, 15, 0);
        njwealthweburl1.setText(njwealthweburl);
        // Tapping the link sends the fixed address as an ACTION_VIEW intent, so it opens in
        // whatever app handles web links.
        njwealthweburl1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Uri uri = Uri.parse("http://abc.example/portal/aboutus.fin?cmdAction=FrommobileDesktop&main=yes");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    private String setFundManager(final String fundmgr) {
        try {
            String fundManagers = "";
            String[] entries = fundmgr.split("____");
            for (String entry : entries) {
                fundManagers = fundManagers + "<b>" + entry.split(";")[0] + "</b><br/>"
                        + entry.split(";")[1] + "<br/>";
            }
            return fundManagers;
        } catch (final Exception e) {
            return fundmgr;
        }
    }

    /**
     * Returns null only when both height and width are zero, as before the layout has been
     * measured; otherwise Utils draws the layout at its current size.
     */
    public Bitmap getScreenShot() {
        int width = infoMainLayout.getWidth();
        if (infoMainLayout.getHeight() > 0 || width > 0) {
            return Utils.getBitmapFromView(infoMainLayout, infoMainLayout.getHeight(), infoMainLayout.getWidth());
        } else {
            return null;
        }
    }

    /**
     * Fills the views by position and leaves them unchanged for an empty array; an array with one
     * to nine entries throws JSONException at the first missing index, after the earlier views
     * have already been set.
     */
    public void populateDataList(JSONArray dataList) throws JSONException {
        if (dataList.length() > 0) {
            currentNAVText.setText(dataList.getString(0));
            minInvAmtText.setText(dataList.getString(1));
            addInvAmtText.setText(dataList.getString(2));
            optAvailText.setText(dataList.getString(3));
            exitLoadText.setText(dataList.getString(4));
            incDateText.setText(dataList.getString(5));
            benchMarkText.setText(dataList.getString(6));
            fundManagerText.setText(dataList.getString(7));
            assetSizeText.setText(dataList.getString(8));
            expenseRatioText.setText(dataList.getString(9));
        }
    }
}
