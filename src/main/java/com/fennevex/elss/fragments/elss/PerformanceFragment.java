/*
 * Displays a scheme's lumpsum and SIP figures in ten text views and can capture the panel as a
 * bitmap. onCreateView binds the views and tries a capture, which yields null while the layout is
 * unmeasured. onViewCreated then calls populatePerformanceData, the same method a caller uses to
 * supply figures, and each fill ends with another capture attempt.
 */
package com.fennevex.elss.fragments.elss;

import android.graphics.Bitmap;
import android.os.Bundle;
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

public class PerformanceFragment extends Fragment {
    private TextView lumpsum3YrsText, lumpsum5YrsText, lumpsum7YrsText, lumpsum10YrsText, lumpsumIncText;
    private TextView sip3YrsText, sip5YrsText, sip7YrsText, sip10YrsText, sipIncText;
    /**
     * Container whose size gates getScreenShot and which is drawn into the captured bitmap.
     */
    LinearLayout performanceMainLyout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_elss_scheme_performance, container, false);
        findViews(view);
        getScreenShot();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // This array is empty, so populatePerformanceData returns without touching any view.
            // No getString runs, so this input never reaches the catch.
            JSONArray jArray = new JSONArray();
            populatePerformanceData(jArray);

        } catch (JSONException e) {
            e.printStackTrace();

        }


    }

    private void findViews(View view) {
        performanceMainLyout = view.findViewById(R.id.performanceMainLyout);
        lumpsum3YrsText = view.findViewById(R.id.lumpsum3YrsText);
        sip3YrsText = view.findViewById(R.id.sip3YrsText);
        lumpsum5YrsText = view.findViewById(R.id.lumpsum5YrsText);
        sip5YrsText = view.findViewById(R.id.sip5YrsText);
        lumpsum7YrsText = view.findViewById(R.id.lumpsum7YrsText);
        sip7YrsText = view.findViewById(R.id.sip7YrsText);
        lumpsum10YrsText = view.findViewById(R.id.lumpsum10YrsText);
        sip10YrsText = view.findViewById(R.id.sip10YrsText);
        lumpsumIncText = view.findViewById(R.id.lumpsumIncText);
        sipIncText = view.findViewById(R.id.sipIncText);

    }

    public Bitmap getScreenShot() {
        // Proceeds if either width or height is positive; height is passed to
        // Utils.getBitmapFromView before width.
        if ((performanceMainLyout.getWidth() > 0) || (performanceMainLyout.getHeight() > 0)) {
            return Utils.getBitmapFromView(performanceMainLyout, performanceMainLyout.getHeight(), performanceMainLyout.getWidth());
        }
        return null;
    }

    /**
     * Indices 0–4 fill the lumpsum column and 5–9 the SIP column, each in 3, 5, 7 and 10-year
     * order followed by the Inc field. An empty array changes nothing. A non-empty array with
     * fewer than ten entries throws JSONException partway through, leaving the earlier fields set.
     */
    public void populatePerformanceData(JSONArray dataArray) throws JSONException {

        if (dataArray.length() > 0) {
            lumpsum3YrsText.setText(dataArray.getString(0));
            lumpsum5YrsText.setText(dataArray.getString(1));
            lumpsum7YrsText.setText(dataArray.getString(2));
            lumpsum10YrsText.setText(dataArray.getString(3));
            lumpsumIncText.setText(dataArray.getString(4));
            sip3YrsText.setText(dataArray.getString(5));
            sip5YrsText.setText(dataArray.getString(6));
            sip7YrsText.setText(dataArray.getString(7));
            sip10YrsText.setText(dataArray.getString(8));
            sipIncText.setText(dataArray.getString(9));
            getScreenShot();
        }
    }

}
