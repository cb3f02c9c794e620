/*
 * Home screen with four image buttons that open the info, tax calculator, performance and
 * scheme-info screens through MainActivity.displayView, turning the pressed button blue. When
 * created it records its name for back navigation, restores the highlight from Common.FRAG_SEL and
 * runs checkBlockApp. That check either shows a block or info dialog from stored server values, or
 * starts one background status request. The JSON reply comes back through processrequest, which
 * stores it and repeats the check.
 */
package com.fennevex.elss;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fennevex.elssconnection.HttpReqResp;
import com.lorvelin.utilities.device.ApplicationInfo;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainFragment extends MyFragment implements View.OnClickListener
{
    ImageView knowmorebutton;
    ImageView taxcalcbutton;
    ImageView performbutton;
    ImageView schemButton;
    MainFragment fragment=this;
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {View rootView = inflater.inflate(R.layout.home_layout, container, false);return rootView;}
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // MainActivity.onBackPressed compares this name with "MainFragment" to decide that back
        // should offer to exit.
        Common.currentActivity=getClass().getSimpleName();
        // Views are looked up on the activity rather than on the inflated root, so these ids must
        // be unique among the activity's views.
        knowmorebutton = (ImageView)getActivity().findViewById(R.id.knowmorebutton);
        taxcalcbutton = (ImageView)getActivity().findViewById(R.id.taxcalcButton);
        performbutton = (ImageView)getActivity().findViewById(R.id.performbutton);
        schemButton = (ImageView)getActivity().findViewById(R.id.schemeinfoButton);
        knowmorebutton.setOnClickListener(this);
        taxcalcbutton.setOnClickListener(this);
        performbutton.setOnClickListener(this);
        schemButton.setOnClickListener(this);
          
        // A failure in the check is only logged, so the screen stays usable.
        try {
        	checkBlockApp();
		} catch (Exception e) {
			e.printStackTrace();
		}
        selectedFrag();
        
    }
    
    // Uses the cached server status when it matches the installed version, otherwise requests it once
    public void checkBlockApp() throws Exception{
    	
    	// The installed version code is compared with the version last stored from the server. On
    	// a match, flag "B" gives a dialog whose OK finishes the activity, and "I" gives one that
    	// only closes; any other flag shows nothing. "B" must match exactly, while "I" ignores
    	// case.
    	ApplicationInfo appInfo = new ApplicationInfo();
    	String appversion=appInfo.getAppVersion(getActivity());
    	String appversionname=appInfo.getAppVersionName(getActivity());
    	 
    	String serverVERSION = Common.getSharedPreferences(getActivity(), "version");
    	
    	String serverFLAG = Common.getSharedPreferences(getActivity(), "flag");  // flag variable is the status in server B indicates Block and I indicates information
    	String serverMSG = Common.getSharedPreferences(getActivity(), "msg");
    	
    	if(appversion.equals(serverVERSION)){
    		if ("B".equals(serverFLAG.trim())) {
               ShowAlert(serverMSG,"B");
            
            } else if ("I".equalsIgnoreCase(serverFLAG.trim())) {
            	ShowAlert(serverMSG,"I");
            
            }
    		
    	}else{
    	
    		// webcall is cleared whether or not a request was sent, so later mismatches in this
    		// process skip the request.
    		if(Common.webcall==true){
    		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("appversionCode", appversion));
            nameValuePairs.add(new BasicNameValuePair("appversionName", appversionname));
            nameValuePairs.add(new BasicNameValuePair("deviceId", appInfo.getDeviceUUID(getActivity())));   
            nameValuePairs.add(new BasicNameValuePair("serverRegId",appInfo.getServerRegId(getActivity())));
            nameValuePairs.add(new BasicNameValuePair("osVersion", appInfo.getOsVersion(getActivity())));
            nameValuePairs.add(new BasicNameValuePair("platform", "Android"));
        	HttpReqResp httpr = new HttpReqResp(this);
			String myurl = Common.url + "index.fin?cmdAction=getAppStatus";
            httpr.setUrl(myurl);
            httpr.setParams(nameValuePairs);
            httpr.setContext(getActivity());
            // The "isblockapp" tag set here is the value processrequest checks before parsing the
            // reply.
            httpr.setIsbackgroundcl(true);httpr.setRequestedfor("isblockapp");httpr.setIsloading(false);httpr.execute();
    		}
    		Common.webcall=false;
    	}
    }
    
    /**
     * Sets every button back to white, so a later highlight leaves at most one button blue.
     */
    private void resetImages(){
    	knowmorebutton.setImageResource(R.drawable.aboutwhite);
        taxcalcbutton.setImageResource(R.drawable.calcwhite);
        performbutton.setImageResource(R.drawable.elssperfwhite);
        schemButton.setImageResource(R.drawable.schemeinfwhite);
    }
    
    private void selectedFrag(){
    	resetImages();
    	// 10, 20, 30 and 40 are the codes displayView and onClick store for the four screens; any
    	// other value, such as 0, leaves every button white.
    	switch(Common.FRAG_SEL){
         case 10:
        	 knowmorebutton.setImageResource(R.drawable.aboutblue);
			 break;
         case 20:
        	 taxcalcbutton.setImageResource(R.drawable.calcblue);
			 break;
         case 30:
        	 performbutton.setImageResource(R.drawable.elssperfblue);
			 break;
         case 40:
        	 schemButton.setImageResource(R.drawable.schemeinfblue);
			 break;
         
    	}
    }
 
    /**
     * The reply must hold rows[0].data, with the version, flag and message at indexes 0 to 2.
     * After they are stored, the repeated checkBlockApp shows a dialog only if the new version
     * equals the installed code. Otherwise webcall is already false and nothing more happens.
     * Parse and storage errors are only logged.
     */
    public void processrequest(String jsondata, String requestfor) throws Exception
    {
        if(requestfor.equals("isblockapp"))
        {
        	String gtAppversionList = jsondata;
            try {
                JSONObject jsonObj = new JSONObject(gtAppversionList);
                JSONArray jsonArray1= jsonObj.getJSONArray("rows");
                JSONObject jsonobject = jsonArray1.getJSONObject(0);
                JSONArray jsonArray2=jsonobject.getJSONArray("data");
            	Common.myLog("The value of the ","ServerVERSION is "+jsonArray2.getString(0)+"and SERVERFLAG is "+jsonArray2.getString(1));
            	Common.setSharedPreferences(getActivity(), "version", jsonArray2.getString(0));
            	Common.setSharedPreferences(getActivity(), "flag", jsonArray2.getString(1));
            	Common.setSharedPreferences(getActivity(), "msg", jsonArray2.getString(2));
            	checkBlockApp();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * A failed status request shows nothing and leaves the screen as it is.
     */
    public void processFailure(int err_code)
    {
    } 
    /**
     * Each button turns itself blue and calls displayView with isCalledFromMenu false. For that
     * reason the performance button first clears the same lumpsum/SIP state that displayView
     * resets only for drawer calls.
     */
    public void onClick(View view)
    {
    	resetImages();
        switch(view.getId())
        {
	       	case R.id.knowmorebutton:
	       		 knowmorebutton.setImageResource(R.drawable.aboutblue);
				((MainActivity)getActivity()).displayView(1,false);
				 Common.FRAG_SEL = 10;
				 break;
	       	case R.id.taxcalcButton:
	            taxcalcbutton.setImageResource(R.drawable.calcblue);
				((MainActivity)getActivity()).displayView(2,false);
				Common.FRAG_SEL = 20;
				 break;
	        case R.id.performbutton:
	            performbutton.setImageResource(R.drawable.elssperfblue);
	            Common.islumpsumback=false;
	            Common.isSIPCall = false;
	            Common.isloadmore=false;
	            LumpsumFragment.invst_amnt=-1;
	            LumpsumFragment.invst_amntsip=-1;
	            ((MainActivity)getActivity()).displayView(3,false);
	            Common.FRAG_SEL = 30;
	            break;
	        case R.id.schemeinfoButton:
			    Common.FRAG_SEL = 40;
	            schemButton.setImageResource(R.drawable.schemeinfblue);
			    ((MainActivity)getActivity()).displayView(4,false);
			    break;
        }
    } 
    
	/**
	 * The dialog is not cancelable, so it closes only through OK. With "B" that button finishes
	 * the host activity; with "I" it only dismisses the dialog.
	 */
	private void ShowAlert(String serverMSG,final String b)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				getActivity());
		alertDialogBuilder.setTitle("Demo ELSS");
		alertDialogBuilder.setMessage(serverMSG).setCancelable(false)
				.setPositiveButton("OK",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if(b.equals("B")){
						   getActivity().finish();
						} else if (b.equals("I")) {
							   dialog.dismiss();
						 }
					}
				});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	
	}
}
