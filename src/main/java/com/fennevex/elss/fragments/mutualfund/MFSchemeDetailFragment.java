/*
 * Shows one mutual fund scheme in two tabs, info and performance, each backed by a child fragment
 * in a ViewPager synced with MaterialTabs. When the view is created it reads the scheme code, sets
 * up the pager and tabs, and starts two independent requests to the scheme info endpoint. The
 * snapshot request yields a month that is passed on to a chained investment-info request, whose
 * formatted fields fill the info tab. The performance request fills the performance tab directly.
 * Any request error hides this screen through the parent fragment. takescreenshot combines both
 * tabs' bitmaps into one image.
 */
package com.fennevex.elss.fragments.mutualfund;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fennevex.elss.R;
import com.fennevex.elss.common.Constants;
import com.fennevex.elss.common.CustomRequest;
import com.fennevex.elss.common.Utils;
import com.lorvelin.utilities.materialtabs.MaterialTabs;
import com.lorvelin.utilities.viewpager.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class MFSchemeDetailFragment extends Fragment implements ViewPager.OnPageChangeListener, MaterialTabs.OnTabSelectedListener,
		CustomRequest.ErrorListener{

	private MaterialTabs tabHost;
	ViewPager pager;
	MFInfoFragment infoFragment;
	MFPerformanceFragment performanceFragment;
	ViewPagerAdapter adapter;
	/**
	 * Holds the first entry of the "schemeCode" string array argument. It is used for all three
	 * requests and stays null when no arguments are set.
	 */
	private String schemeCode;
	private String schName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.fragment_mf_schemeinfo, container, false);
		Bundle args = getArguments();
		if (args!=null) {
			String mfCodeList[] = args.getStringArray("schemeCode");
			schemeCode = mfCodeList[0];
			schName = args.getString("Scheme");
		}
		findViews(mainView);
		initViewPager();
		customizeTabHost();
		// The two requests run independently, so their responses may arrive in either order; each
		// one fills only its own child fragment.
		getSchemeSnapshot(schemeCode);
		getPerformanceData(schemeCode);
		return mainView;
	}

	private void getPerformanceData(String schCode) {
		FormBody.Builder formBuilder = new FormBody.Builder();
		formBuilder.add("cmdAction", "sipSchemeWiseReturn");
		formBuilder.add("cmb_scheme",schCode);
		CustomRequest request = new CustomRequest(getActivity(), Constants.URL_SCHEME_INFO, new CustomRequest.ResponseListener() {
			@Override
			public void onResponse(Object response) {
				try {
					// The response is treated as a list whose first element is the JSON object. A
					// response in any other shape throws and is only logged, so the performance
					// tab stays empty.
					JSONObject responseObject = (JSONObject) ((ArrayList) response).get(0);
					JSONObject performanceObject = responseObject.getJSONObject("schemePerformanceResult");
					JSONObject performanceSIPObject = responseObject.getJSONObject("sipSchemeWiseReturnResult");
					JSONArray schemePerformanceArray = performanceObject.getJSONArray("SchemePerformance");
					// The SIP rows come from the first element of "getSchemeWise" only.
					JSONArray schemePerformanceSIPArray = performanceSIPObject.getJSONArray("getSchemeWise").getJSONObject(0).getJSONArray("SIPPerformance");

					performanceFragment.newPopulatePerformanceData(schemePerformanceArray, schemePerformanceSIPArray);
				}catch (Exception e){
					e.printStackTrace();
				}

			}

		}, this, formBuilder);
		request.setLoading(true);
		request.execute();
	}

	private void getSchemeSnapshot(final String schCode) {

		FormBody.Builder formBody = new FormBody.Builder();
		formBody.add("cmdAction", "getSchemeSnapshot");
		formBody.add("schcode", schCode);

		CustomRequest request = new CustomRequest(getActivity(), Constants.URL_SCHEME_INFO, new CustomRequest.ResponseListener() {
			@Override
			public void onResponse(Object response) {
				// The month is what appears in brackets after AUM. An empty "date" array gives
				// "NA", and a parse failure gives an empty string. A null response starts no info
				// request at all.
				String month = null;
				if (response != null) {
					try {

						JSONArray jArrayDate = ((JSONObject) ((ArrayList) response).get(0)).getJSONArray("date");

						JSONObject jObj = (jArrayDate.length() > 0) ? jArrayDate.getJSONObject(0) : null;
						month = jObj != null ? jObj.getString("PMONTH") : "NA";

						getSchemeInfoList(schCode, month);

					} catch (Exception e) {
						e.printStackTrace();
						getSchemeInfoList(schCode, "");
					}
				}
			}

		}, this, formBody);
		request.execute();
	}

	private void findViews(View mainView) {

		tabHost = (MaterialTabs) mainView.findViewById(R.id.schemeInfoTabHost);
		pager = (ViewPager)mainView.findViewById(R.id.pager);
		Utils.setScreenTracking(getActivity(),getString(R.string.fb_mf_scheme_details));

	}

	/**
	 * The null checks keep the same child fragments and adapter when the view is rebuilt. Once the
	 * adapter exists, the lists built here are not passed to it again.
	 */
	private void initViewPager() {
		if (infoFragment==null){
			infoFragment= new MFInfoFragment();
		}
		if (performanceFragment==null){
			performanceFragment= new MFPerformanceFragment();
		}

		ArrayList<Fragment> fragments = new ArrayList<>();
		fragments.add(infoFragment);
		fragments.add(performanceFragment);

		ArrayList<String> tabTitles = new ArrayList<>();
		tabTitles.add("Info");
		tabTitles.add("Performance");

		if (adapter==null){
			adapter= new ViewPagerAdapter(getChildFragmentManager(), fragments, tabTitles);
		}

		pager.setAdapter(adapter);
		// Page changes update the tab selection here, and tab taps move the pager in
		// onTabSelected, so the two stay in step both ways.
		pager.addOnPageChangeListener(this);
	}

	private void customizeTabHost(){
		tabHost.setViewPager(pager);
		tabHost.setTextColorSelected(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
		tabHost.setIndicatorColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
		tabHost.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.lightgrey));
	}

	/**
	 * Formats ten display strings in a fixed index order, which is the order populateDataList
	 * receives them.
	 */
	private void getSchemeInfoList(String schCode, final String pmonth) {

		FormBody.Builder formBody = new FormBody.Builder();
		formBody.add("cmdAction", "getInvestmentInfo");
		formBody.add("scheme", schCode);

		CustomRequest request = new CustomRequest(getActivity(), Constants.URL_SCHEME_INFO, new CustomRequest.ResponseListener() {
			@Override
			public void onResponse(Object response) {

				try {
					JSONObject responseObject = (JSONObject) ((ArrayList) response).get(0);

					JSONObject fundManagerObj = responseObject.getJSONObject("FundMngrInfo");
					JSONObject investmentInfoObj = responseObject.getJSONObject("InvestmentInfo");
					JSONObject jObjIvstInfo = (investmentInfoObj.getJSONArray("InvestmentInfo0")).getJSONObject(0);
					JSONArray fundManagerInfoAry = fundManagerObj.getJSONArray("fundMgrInfo0");

					JSONArray finalArray = new JSONArray();

					// NAV is prefixed with the rupee symbol string and followed by its date in
					// brackets. For example, NAV "45.20" becomes the symbol, a space, "45.20" and
					// then the NAV date in brackets.
					finalArray.put(0, requireActivity().getResources().getString(R.string.rupee_symbol)+" "+jObjIvstInfo.getString("NAV")+" ("+jObjIvstInfo.getString("NAVDATE")+")");
					finalArray.put(1, requireActivity().getResources().getString(R.string.rupee_symbol)+" "+jObjIvstInfo.getString("INITPURAMT"));
					finalArray.put(2, requireActivity().getResources().getString(R.string.rupee_symbol)+" "+jObjIvstInfo.getString("MINPURAMT"));
					finalArray.put(3, jObjIvstInfo.getString("OPT"));
					finalArray.put(4, jObjIvstInfo.getString("EXITLOAD"));
					finalArray.put(5, jObjIvstInfo.getString("INC_DATE"));
					finalArray.put(6, jObjIvstInfo.getString("INDNAME"));
					finalArray.put(7, getFundManager(fundManagerInfoAry));
					// With AUM "1200" and a month of "NA", this gives the symbol followed by "
					// 1200 Cr (NA)".
					finalArray.put(8, requireActivity().getResources().getString(R.string.rupee_symbol)+" "+jObjIvstInfo.getString("AUM")+" Cr ("+pmonth+")");
					finalArray.put(9, jObjIvstInfo.getString("EXP_RATIO"));

					// Skips filling the info tab if this fragment's view is gone when the response
					// arrives.
					if (getView()!=null){
						infoFragment.populateDataList(finalArray);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}, this, formBody);
		request.setLoading(true);
		request.execute();
	}

	
	/**
	 * Joins one block per manager with a blank line between blocks. Each block holds the name, a
	 * newline, then the education or a space, a space, then "EXP : " plus the experience, or a
	 * space. For example, name "A" with no education and experience "10" gives "A", a newline, two
	 * spaces and "EXP : 10". An empty array gives "--", and a JSON error gives "---".
	 */
	private String getFundManager (JSONArray fundManagerData) {
		try {
			if (fundManagerData.length() > 0){
				List<String> fundManagerList = new ArrayList<>();

				for (int i=0; i<fundManagerData.length(); i++){
					JSONObject manager = fundManagerData.getJSONObject(i);
					fundManagerList.add(manager.getString("FUNDMANAGER_NAME")+"\n"+(TextUtils.isEmpty(manager.getString("FUNDMANAGER_EDUCATION")) ? " " : manager.getString("FUNDMANAGER_EDUCATION"))+" "+(TextUtils.isEmpty(manager.getString("FUNDMANAGER_EXPERIENCE")) ? " " :"EXP : "+ manager.getString("FUNDMANAGER_EXPERIENCE")));
				}

				return String.join("\n\n", fundManagerList);
			} else
				return "--";
        } catch (Exception e) {
			e.printStackTrace();
		}
		return "---";
	}

	/**
	 * Sets the scheme name and both tabs' bitmaps on the save layout, then draws that layout.
	 * Returns null when there is no activity or drawing throws.
	 */
	public Bitmap takescreenshot(){
		
		if (getActivity() != null) {

			ScrollView fullLayout = getActivity().findViewById(R.id.schemeinfosaveimagescrolllayout);
			TextView schemeName = fullLayout.findViewById(R.id.snapSchemeNameTextView);
			schemeName.setText(schName);

			ImageView schemeImg = fullLayout.findViewById(R.id.resultBitmapSchemeinfo);
			schemeImg.setImageBitmap(infoFragment.getScreenShot());

			ImageView performanceImg = getActivity().findViewById(R.id.resultBitmapPerformance);
			performanceImg.setImageBitmap(performanceFragment.getScreenShot());

			// The first child's size is the full scrollable content, not just the visible part, so
			// all of the content is captured.
			int h = fullLayout.getChildAt(0).getHeight();
			int w = fullLayout.getChildAt(0).getWidth();

			try {
				return Utils.getBitmapFromView(getActivity(), fullLayout, h, w);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

		tabHost.updateSelection(position);

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onErrorResponse(String error) {
		// Any request failure closes this detail screen through the parent.
		MFMainFragment parentFragment = (MFMainFragment) getParentFragment();
		if (parentFragment != null) {
			parentFragment.hideSubFragment();
		}
	}

	@Override
	public void onTabSelected(int position) {
		pager.setCurrentItem(position);
	}
}
