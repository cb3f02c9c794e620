/*
 * Shows the details and returns of one fund scheme picked through two linked spinners, and lets
 * the user save or share an image of that details panel. onActivityCreated binds the views and
 * listeners through getcontentid. Picking an AMC refills the scheme spinner. Picking a scheme
 * either reuses the response cached in Common.myMap under its scheme code, or sends a request
 * whose reply comes back through processrequest. Both paths end in
 * scheme_info_performanceresponse, which fills the text views and the fund manager rows. onResume
 * reads a scheme code from the arguments when Common.isFromLumpsum is set, and the scheme listener
 * uses it once to preselect that scheme.
 */
package com.fennevex.elss;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.fennevex.elssconnection.HttpReqResp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class SchemeInfoFragment extends MyFragment implements View.OnClickListener {

	/**
	 * Filled by scheme_info_performanceresponse from the info row's data array, using indices 0 to
	 * 6, 8 and 9 in declaration order; index 7 holds the fund managers. The lump_ fields take
	 * performance indices 0 to 4 and the sip_ fields take 5 to 9.
	 */
	public TextView currnav, minivst, addinvst, options, exitload,
			inceptiondate, benchmark, assetsize, expenseratio, lump_threeyrs,
			lump_fiveyrs, lump_sevenyrs, lump_tenyrs, lump_sinceinception,
			sip_threeyrs, sip_fiveyrs, sip_sevenyrs, sip_tenyrs,
			sip_sinceinception;
    public TextView schemename;
	public Spinner sp_scheme, sp_amc;
	/**
	 * Holds the data array of the last row parsed; the same field is reused for both the info rows
	 * and the performance rows.
	 */
	public JSONArray resultArr;
	/**
	 * One parameter list shared by the scheme request and Common.setAmcSpinnerResponse; the scheme
	 * listener clears it before each request.
	 */
	public ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
	LinearLayout schemeinfolayout,fundmangerlayout;
	Button saveimage,shareimage;
	/**
	 * schemecode is the tag of the last selected scheme, and processrequest uses it as the cache
	 * key; getbundleschemecode is set in onResume.
	 */
	String myurl = "", suburl = "", schemeinforesp = "",
			schemecode,getbundleschemecode;
	/**
	 * Lets the anonymous listeners hand this fragment to HttpReqResp and Common.
	 */
	MyFragment fragment = this;
    String obtresponse;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.schemeinfo, container, false);
		return rootView;
	}
	
	/**
	 * The views are looked up through the activity, so binding has to wait until the fragment's
	 * layout is attached to it.
	 */
	public void onActivityCreated (Bundle savedInstanceState){
    	super.onActivityCreated(savedInstanceState);
        Common.currentActivity = this.getClass().getSimpleName();
    	getcontentid();
         				   
    }

	/**
	 * Must run before any scheme response is parsed, because scheme_info_performanceresponse
	 * writes into the fields bound here.
	 */
	public void getcontentid() {

		sp_amc = (Spinner) getActivity().findViewById(R.id.spinner_amc);
		sp_scheme = (Spinner) getActivity().findViewById(R.id.spinner_scheme);
		schemename = (TextView) getActivity().findViewById(R.id.schemename);
		currnav = (TextView) getActivity().findViewById(R.id.currentnav);
		minivst = (TextView) getActivity().findViewById(R.id.mininvstamnt);
		addinvst = (TextView) getActivity().findViewById(R.id.additionalinvst);
		options = (TextView) getActivity().findViewById(R.id.options);
		exitload = (TextView) getActivity().findViewById(R.id.exitload);
		inceptiondate = (TextView) getActivity().findViewById(
				R.id.inceptiondate);
		benchmark = (TextView) getActivity().findViewById(R.id.bemchmark);
		fundmangerlayout=(LinearLayout)getActivity().findViewById(R.id.fundmangerlayout);
		assetsize = (TextView) getActivity().findViewById(R.id.assetsize);
		expenseratio = (TextView) getActivity().findViewById(R.id.expenseratio);
		lump_threeyrs = (TextView) getActivity().findViewById(R.id.lump_3yrs);
		lump_fiveyrs = (TextView) getActivity().findViewById(R.id.lump_5yrs);
		lump_sevenyrs = (TextView) getActivity().findViewById(R.id.lump_7yrs);
		lump_tenyrs = (TextView) getActivity().findViewById(R.id.lump_10yrs);
		lump_sinceinception = (TextView) getActivity().findViewById(
				R.id.lump_sinceinception);
		sip_threeyrs = (TextView) getActivity().findViewById(R.id.sip_3yrs);
		sip_fiveyrs = (TextView) getActivity().findViewById(R.id.sip_5yrs);
		sip_sevenyrs = (TextView) getActivity().findViewById(R.id.sip_7yrs);
		sip_tenyrs = (TextView) getActivity().findViewById(R.id.sip_10yrs);
		sip_sinceinception = (TextView) getActivity().findViewById(
				R.id.sip_sinceinception);

		TextView njwealthurl = (TextView) getActivity().findViewById(
				R.id.njwealthweburl1);
		String njwealthText = "www.fundportal.example";
		SpannableString content = new SpannableString(njwealthText);
		content.setSpan(new UnderlineSpan(), 0, njwealthText.length(), 0);
		njwealthurl.setText(content);

		// Opens the portal's about page in whatever app handles ACTION_VIEW for that URL.
		njwealthurl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Uri uri = Uri
						.parse("http://fundportal.example/portal/aboutus.fin?cmdAction=FrommobileDesktop&main=yes");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		saveimage = (Button)getActivity().findViewById(R.id.saveimage);
		shareimage = (Button)getActivity().findViewById(R.id.shareimage);

		saveimage.setOnClickListener(this);
		shareimage.setOnClickListener(this);

		schemeinfolayout =(LinearLayout)getActivity().findViewById(R.id.schemeinfo);

		sp_amc.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// The selected item's tag is the AMC code that Common.setSchemeSpinner uses to
				// repopulate the scheme spinner.
				SetKeyValue s = (SetKeyValue) parent.getItemAtPosition(position);
				String amcode = s.tag;
				Common.setSchemeSpinner(amcode, sp_scheme, getActivity());

			}

			public void onNothingSelected(AdapterView<?> parent) {
				sp_scheme.setSelection(4);
			}
		});
		sp_scheme.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Runs only when the selected item's text is not empty. Old fund manager rows are
				// removed first so that a new load does not append to them.
				if(!(sp_scheme.getSelectedItem().toString()==null||sp_scheme.getSelectedItem().toString().isEmpty())){
				fundmangerlayout.removeAllViews();
				int selectedPosition=position;
				// When arriving from the lumpsum screen, the scheme passed in the arguments is
				// selected instead of the current position. The flag is cleared first because
				// setSelection fires this listener again, and returning leaves the load to that
				// second call. If no tag matches, or the match is already selected, the current
				// position is loaded.
				if(Common.isFromLumpsum){
				schemeinfolayout.setVisibility(View.VISIBLE);
				Common.isFromLumpsum=false;
				for(int i=0;i<sp_scheme.getCount();i++){
					
					SetKeyValue s = (SetKeyValue) parent.getItemAtPosition(i);
					// getbundleschemecode must be non-null here; it is only set in onResume when
					// the same flag is on.
					if(getbundleschemecode.equals(s.tag) && i != selectedPosition){
						Common.myLog("scheme info", s.tag+"");
						sp_scheme.setSelection(i);
						return;
					}
					
				}
				}
				SetKeyValue s = (SetKeyValue) parent.getItemAtPosition(selectedPosition);
				
				 schemecode = s.tag;
				Common.myLog("Schemecode", schemecode);
				
					// A tag of "NA" hides the panel instead of loading anything.
					if(!(schemecode.equals("NA"))){
						
						// cached responses are reused instead of requesting again
						if(!Common.myMap.isEmpty()&&Common.myMap.containsKey(schemecode))
						{
							
							schemename.setText(sp_scheme.getSelectedItem().toString());
							scheme_info_performanceresponse(Common.myMap.get(schemecode));
						}
				else{
					// The panel stays hidden while the request is in flight; processrequest shows
					// it again and caches the reply under schemecode.
					schemeinfolayout.setVisibility(View.GONE);
					HttpReqResp myat = new HttpReqResp(fragment);
					suburl = "schemeinfo.fin?cmdAction=getschemeInfoList";
					myurl = (Common.url + suburl);
					myat.setUrl(myurl);
					nameValuePairs.clear();
					nameValuePairs.add(new BasicNameValuePair("schemecode",
							schemecode));
					myat.setParams(nameValuePairs);
					myat.setContext(getActivity());
					// This tag routes the reply to the "getschemeinfo" branch of processrequest.
					myat.setRequestedfor("getschemeinfo");
					myat.setIsloading(true);
					myat.execute();
				}
			
				}
					else{
					   schemeinfolayout.setVisibility(View.GONE);
				   }
			}
			}

			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});

	}

	/**
	 * Both buttons capture the schemeinfo panel through takescreenshot. Save inserts the bitmap
	 * into the MediaStore image gallery, titled "Elss", with the current time as its description.
	 * Share writes the bitmap to a file and offers it through a chooser.
	 */
	public void onClick(View view) {

		Date date=new Date();
		switch (view.getId()) {

		case R.id.saveimage:
			Bitmap bitmap = null;
			try {

				bitmap = takescreenshot();

				String savedImageURL = MediaStore.Images.Media.insertImage(
						getActivity().getContentResolver(), bitmap, "Elss",
						"Time : " + date.toLocaleString());
				Common.myLog("Save Log", savedImageURL);

				Toast.makeText(getActivity(), "Image saved in Gallery",
						Toast.LENGTH_SHORT).show();
			}

			catch (FileNotFoundException fnfe) {
				fnfe.printStackTrace();
			}

			break;

		case R.id.shareimage:

			Bitmap bitmap1 = null;

			try {

				bitmap1 = takescreenshot();

				ByteArrayOutputStream bytes = new ByteArrayOutputStream();

				// Compressed as JPEG at quality 100, the highest quality setting.
				bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

				File root = Environment.getExternalStorageDirectory();
				String path = root + "/.njelss";
				File dir = new File(path);

				// mkdir also returns false when the directory already exists, so the "not created"
				// message does not stop the write that follows.
				if (dir.mkdir()) {
					System.out.println("Directory created");
				} else {
					System.out.println("Directory is not created");
				}

				File f = new File(path + "/" + "njelss.jpg");

				// The file name is fixed, so each share replaces the previous image;
				// FileOutputStream truncates any existing file.
				f.createNewFile();

				FileOutputStream fo = new FileOutputStream(f);
				try {
					fo.write(bytes.toByteArray());
				} finally {
					fo.close();
				}

				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("image/jpeg");
				// The authority is the package name plus ".provider". getUriForFile needs a
				// FileProvider registered under that authority whose paths cover this file, or it
				// throws.
				share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", f));
				share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(Intent.createChooser(share, "Share Image"));

			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		}
	}

	/**
	 * The bitmap height is the view height minus the button bar height minus 12 dp converted by
	 * Common.convertDpTopix. For example, a 1600 px view, a 120 px bar and a conversion to 24 px
	 * give a 1456 px bitmap, and draw clips whatever falls below it. The view must already be laid
	 * out, because Bitmap.createBitmap throws for a width or height of zero or less.
	 */
	public Bitmap viewToBitmap(View view) {
		// the button bar and its margin are cut off the bottom of the image
		View buttonBar = getActivity().findViewById(R.id.scheme_info_btnlayout);
		int paddingTop = Common.convertDpTopix(12, getResources().getDisplayMetrics());
		Bitmap emptyBmp = Bitmap.createBitmap(view.getWidth(),view.getHeight()-(buttonBar.getHeight()+paddingTop),Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(emptyBmp);
		view.draw(canvas);
		return emptyBmp;
	}
	public Bitmap takescreenshot() throws FileNotFoundException {
		
		View schemeInfo = getActivity().findViewById(R.id.schemeinfo);

		return viewToBitmap(schemeInfo);

	}

	/**
	 * Expects resp in the form "<info JSON>----<performance JSON>", where each object has a "rows"
	 * array of objects with a "data" array. If there are several rows, each one overwrites the
	 * text fields but appends its own fund manager rows. Any parse error is caught and printed,
	 * leaving the panel visible with whatever was set before the failure.
	 */
	public void scheme_info_performanceresponse(String resp) {
		try {
			schemeinfolayout.setVisibility(View.VISIBLE);
			// scheme info JSON and performance JSON are separated by "----"
			String[] schemeinforesponse = resp.split("----");

			String schemeinfojson = schemeinforesponse[0];
			String schemeperformancejson = schemeinforesponse[1];

			JSONObject jsonobj = new JSONObject(schemeinfojson);
			JSONArray rows = (JSONArray) jsonobj.get("rows");
			int size = rows.length();

			for (int i = 0; i < size; i++) {
				resultArr = rows.getJSONObject(i).getJSONArray("data");
				currnav.setText(resultArr.getString(0));
				minivst.setText(resultArr.getString(1));
				addinvst.setText(resultArr.getString(2));
				options.setText(resultArr.getString(3));
				exitload.setText(resultArr.getString(4));
				inceptiondate.setText(resultArr.getString(5));
				benchmark.setText(resultArr.getString(6));
				
				// fund managers are separated by "____", name and description by ";"
				if(!resultArr.getString(7).equals("-"))
				{
					String[] fundmanager_resp=resultArr.getString(7).split("____");
					for(int j=0;j<fundmanager_resp.length;j++)
					{
						String[] fundmanagersub_resp=fundmanager_resp[j].split(";");
						Common.myLog("fundmanagerresp", "length"+fundmanagersub_resp[0]+fundmanagersub_resp[1]);
					    
					   TextView fundmanager_name=new TextView(getActivity());
					   fundmanager_name.setTextSize(12);
					   fundmanager_name.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
					   fundmanager_name.setText(fundmanagersub_resp[0]);
					   
					   TextView fundmanager_desc=new TextView(getActivity());
					   fundmanager_desc.setTextSize(12);
					   fundmanager_desc.setText(fundmanagersub_resp[1]);
					   
					   fundmangerlayout.addView(fundmanager_name);
					   fundmangerlayout.addView(fundmanager_desc);
					   
					}
				}
				else
				{
					TextView fundmanager_null=new TextView(getActivity());
					fundmanager_null.setTextSize(12);
					fundmanager_null.setText(resultArr.getString(7));
					fundmangerlayout.addView(fundmanager_null);
				}
				
				assetsize.setText(resultArr.getString(8));
				expenseratio.setText(resultArr.getString(9));
			}
			JSONObject performancejsonobj = new JSONObject(
					schemeperformancejson);
			JSONArray performancejsonrows = (JSONArray) performancejsonobj
					.get("rows");
			int performancejsonrowssize = performancejsonrows.length();
			for (int j = 0; j < performancejsonrowssize; j++) {
				resultArr = performancejsonrows.getJSONObject(j).getJSONArray(
						"data");
				// Indices 0 to 4 are the lumpsum returns for 3, 5, 7 and 10 years and since
				// inception; indices 5 to 9 are the SIP returns in the same order.
				lump_threeyrs.setText(resultArr.getString(0));
				sip_threeyrs.setText(resultArr.getString(5));
				lump_fiveyrs.setText(resultArr.getString(1));
				sip_fiveyrs.setText(resultArr.getString(6));
				lump_sevenyrs.setText(resultArr.getString(2));
				sip_sevenyrs.setText(resultArr.getString(7));
				lump_tenyrs.setText(resultArr.getString(3));
				sip_tenyrs.setText(resultArr.getString(8));
				lump_sinceinception.setText(resultArr.getString(4));
				sip_sinceinception.setText(resultArr.getString(9));

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing, so after a failed scheme request the panel stays hidden as the listener left
	 * it.
	 */
	@Override
	public void processFailure(int errorCode) {		
	}

	@Override
	public void processrequest(String response, String requestfor) throws Exception{
		if (requestfor.equals("getamcschemelist"))
		{
			Common.setAmcSpinnerResponse(response, sp_amc, getActivity(),fragment,nameValuePairs,true,"-- SELECT AMC --");
		}
		else if (requestfor.equals("getschemeinfo")){

			Log.e("THE OBTAINED","SCHEMEINFO RESPONSEEE IS "+response);
			schemeinfolayout.setVisibility(View.VISIBLE);
			
			schemename.setText(sp_scheme.getSelectedItem().toString());
			Common.myMap.put(schemecode, response);
			scheme_info_performanceresponse(response);
		}
		
		
	}

	/**
	 * Repopulates the AMC spinner from the stored Common.response_amc_scheme when view state is
	 * restored; any exception is printed.
	 */
	public void onViewStateRestored (Bundle savedInstanceState){
    	super.onViewStateRestored(savedInstanceState);
    	 try{
    		Common.setAmcSpinnerResponse(Common.response_amc_scheme, sp_amc, getActivity(),fragment,nameValuePairs,true,"-- SELECT AMC --");
    	}
		 catch(Exception e)
		 {
			 e.printStackTrace();
		 }
         				   
    }
	/**
	 * The scheme code is read from the arguments only while Common.isFromLumpsum is still set,
	 * because the scheme listener clears that flag after its first use.
	 */
	public void onResume(){
		super.onResume();
		Bundle bundle=fragment.getArguments();
		if(bundle!=null&&Common.isFromLumpsum)
			getbundleschemecode=bundle.getString("schemecode");
	}
	
}
