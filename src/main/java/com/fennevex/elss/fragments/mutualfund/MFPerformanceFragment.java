/*
 * Builds a list of lumpsum and SIP returns per period from two JSON arrays, shows it in a
 * RecyclerView, and can draw its main layout into a Bitmap. The view references are looked up in
 * onCreateView. Both newPopulatePerformanceData and getScreenShot therefore rely on the view
 * having been created first. The hosting detail fragment calls newPopulatePerformanceData when its
 * network response arrives.
 */
package com.fennevex.elss.fragments.mutualfund;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennevex.elss.R;
import com.fennevex.elss.adapters.SchemePerformanceAdapter;
import com.fennevex.elss.common.Utils;
import com.fennevex.elss.objects.SchemePerformanceBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

	public class MFPerformanceFragment extends Fragment {

	LinearLayout performanceMainLyout;
	SchemePerformanceAdapter schemePerformanceAdapter;
	RecyclerView recyclerViewPerformance;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.fragment_mf_scheme_performance, container, false);
		findViews(mainView);

		return mainView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	private void findViews(View view) {
		performanceMainLyout = view.findViewById(R.id.performanceMainLyout);
		recyclerViewPerformance = view.findViewById(R.id.recyclerViewPerformance);
	}

	public Bitmap getScreenShot() {
		Bitmap bitmap = null;
		int h = performanceMainLyout.getHeight();

		// Returns null only when both width and height are zero, as before layout. Otherwise the
		// layout is drawn at its current size.
		if (performanceMainLyout.getWidth() > 0 || h > 0)
			bitmap = Utils.getBitmapFromView(performanceMainLyout, performanceMainLyout.getHeight(), performanceMainLyout.getWidth());

		return bitmap;
	}

	/**
	 * Pairs each lumpsum row with the SIP row of the same period. For example, a lumpsum entry
	 * with period "1Y" takes the "scheme" value of the first SIP entry whose period is also "1Y".
	 */
	public void newPopulatePerformanceData(JSONArray schemePerformanceArray, JSONArray sipPerformanceArray) throws JSONException {

		try {

			List<SchemePerformanceBean> listPerformance = new ArrayList<>();

			for (int i = 0; i < schemePerformanceArray.length(); i++) {
				JSONObject schemeData = schemePerformanceArray.getJSONObject(i);
				SchemePerformanceBean schemePerformanceBean = new SchemePerformanceBean();
				schemePerformanceBean.setSchemePeriod(schemeData.getString("period"));
				schemePerformanceBean.setSchemeLumpSum(schemeData.getString("scheme"));

				// take the SIP return of the first entry with the same period
				for (int j = 0; j < sipPerformanceArray.length(); j++){
					JSONObject sipData = sipPerformanceArray.getJSONObject(j);
					// A lumpsum period with no SIP match leaves that bean's SIP value unset. Row
					// order follows the lumpsum array, and SIP periods missing from it are
					// dropped.
					if (schemeData.getString("period").equals(sipData.getString("period"))){
						schemePerformanceBean.setSchemeSIP(sipData.getString("scheme"));
						break;
					}

				}

				listPerformance.add(schemePerformanceBean);
			}


			// The adapter is built only after the whole loop, so a bad entry anywhere sends
			// control to the catch and leaves the list as it was. Each successful call installs a
			// new adapter.
			recyclerViewPerformance.setLayoutManager(new LinearLayoutManager(getActivity()));
			recyclerViewPerformance.setItemAnimator(new DefaultItemAnimator());
			schemePerformanceAdapter = new SchemePerformanceAdapter(getActivity(), listPerformance);
			recyclerViewPerformance.setAdapter(schemePerformanceAdapter);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
