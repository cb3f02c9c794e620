/*
 * Holds app-wide static state and helpers that the screens share: preference storage, dialogs,
 * amount formatting and spinner filling. The AMC and scheme spinners are filled in two steps.
 * setAmcSpinnerResponse either starts a request when it gets no response, or caches the combined
 * response in response_amc_scheme and fills the AMC spinner from its first section.
 * setSchemeSpinner later reads the second section of that cached text to fill the scheme spinner
 * for a chosen AMC code. Every field is static, so values stay shared between callers until
 * something overwrites them.
 */
package com.fennevex.elss;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import com.fennevex.elssconnection.HttpReqResp;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Common {

	/**
	 * Keeps the last dialog built by showalert, so a later call can check whether it is still on
	 * screen.
	 */
	public static AlertDialog alertDialog;

	public static int TAX_SLAB = 10;
	public static final int ELSS_INV_MAX = 150000;
	public static final int ELSS_INV_MIN = 500;
	public static final float TAX_FACTOR = ((float) 1.03);

	public static JSONArray amountList;
	public static JSONArray sipAmountList;
	public static JSONArray durationList;
	public static JSONArray PeriodList;
	public static JSONArray resultArr;

	public static String amclistresp;
	public static final String FIN_YEAR = "2014-15";

	public static int FRAG_SEL = 0;
	/**
	 * Mutable starting amount of 100000, which lies inside the ELSS_INV_MIN to ELSS_INV_MAX range
	 * declared above.
	 */
	public static int ELSS_INV = 100000;
	public static final String RUPPES_SYM = "\u20B9";

	public static int httpfuncall;

	public static final int seekbardiff = 500;

	public static String currentActivity = "";
	
	public static int count = 0;
	
	public static String response_amc_scheme = null;
	public static String response_schemeinfo_schemeperformance = null;
	/**
	 * Base server address, read from the elss.server.url system property with a fallback default.
	 * Paths such as the AMC list path are appended to it directly without a leading slash, which
	 * is why the default ends with one.
	 */
	public static String url = System.getProperty("elss.server.url", "http://www.elss-host.example/melss/");
 
	public static Boolean webcall = true;
	public static Boolean islumpsumback = false;
	public static Boolean isSIPCall = false;
	public static Boolean isloadmore = false;

	public static String checkchild = "";
    public static boolean isFromLumpsum = false;
	
	public static JSONArray jsnArrayforduration =new JSONArray();
	public static JSONArray jsnarrayforperiod = new JSONArray();
	public static JSONArray sipjArrayforamount = new JSONArray();
	public static JSONObject sipjsnobjforamount= new JSONObject();
	public static JSONArray jArrayforamount = new JSONArray();
	public static JSONObject jsnobjforamount = new JSONObject();
	public static JSONObject jsnobjforperiod = new JSONObject();
	public static JSONObject jsnobjforduration = new JSONObject();
	
	public static HashMap<String, String> myMap=new HashMap<String, String>();
	
	/**
	 * Scratch values for the most recent AMC list request; each setAmcSpinnerResponse call that
	 * goes to the network overwrites all three.
	 */
	static String suburl = "";
	static String myurl = "";
	static HttpReqResp myat;


	/**
	 * Writes into the private "elss" preference file; commit blocks until the value is written.
	 */
	public static void setSharedPreferences(Context context, String key, String data) {
		SharedPreferences settings = context.getSharedPreferences("elss",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, data);
		editor.commit();
	}

	/**
	 * Reads the same "elss" file that setSharedPreferences writes, so a key that was never stored
	 * reads as "NA" rather than null.
	 */
	public static String getSharedPreferences(Context context, String key) {
		SharedPreferences settings = context.getSharedPreferences("elss",Context.MODE_PRIVATE);
		return settings.getString(key, "NA");

	}
	
/**
 * Shows an untitled, transparent dialog holding a WebView that loads new.html from the assets,
 * with an image button that dismisses it. The first layout pass schedules an automatic dismiss
 * 18000 ms later.
 */
public static void showGIF(Context cntxt)
{
	
	
	  final Dialog dialoggif = new Dialog(cntxt);
	  Log.e("", "THE LOADIMAGE METHOD IS CALLELD");
	  dialoggif.requestWindowFeature(Window.FEATURE_NO_TITLE);
	  
	  dialoggif.setContentView(R.layout.custom_dialog);
	  final WebView view = (WebView) dialoggif.findViewById(R.id.webview);
   ImageView closeBtn = (ImageView) dialoggif.findViewById(R.id.closeIcon);
  closeBtn.setImageResource(R.drawable.closeimg);
  closeBtn.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
  view.getSettings().setLoadWithOverviewMode(false);
  dialoggif.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
  closeBtn.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
    dialoggif.dismiss();
   }
  });
  dialoggif.show();  
  // The cache is cleared before every load, so the asset page is read again each time the dialog
  // opens.
  view.clearCache(true);
  view.loadUrl("file:///android_asset/new.html");
  
  // close the dialog automatically some time after it is laid out
  view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

   @SuppressWarnings("deprecation")
   public void onGlobalLayout() {
    // Removing the listener first stops later layout passes from posting more timers, so each
    // dialog gets only one delayed dismiss.
    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    Handler mHandler = new Handler();
    mHandler.postDelayed(new Runnable()
    {
     public void run() 
     {
      // The user may already have closed the dialog with the close icon; the isShowing check skips
      // a second dismiss in that case.
      if(dialoggif!=null && dialoggif.isShowing()) 
      {
       dialoggif.dismiss();
      }
     }
    }, 18000);
   }
  });
}
	
	
	/**
	 * Builds and shows one non-cancelable alert with a single OK button. If the previous alert is
	 * still showing, the call does nothing, so a message sent while one is open is dropped rather
	 * than queued.
	 */
	public static void showalert(String Msg,Context cntxt) throws Exception {

		if ((alertDialog == null) || (!(alertDialog.isShowing()))) {

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(cntxt);

			// set title
			
			alertDialogBuilder.setTitle("Acme ELSS");

			// set dialog message
			alertDialogBuilder.setMessage(Msg).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					
					dialog.dismiss();
					
				}

			});

			// create alert dialog
			alertDialog = alertDialogBuilder.create();

			// show it
			alertDialog.show();
		}
	}

	/**
	 * Formats a number string with Indian digit grouping. It keeps the input's number of decimal
	 * places but drops trailing zeros, and removes any commas already in the input. "0" and "N/A"
	 * are returned unchanged, and any other non-numeric text makes parseDouble throw. Example:
	 * "1234567.50" keeps 2 decimals, splits into integral "1234567" and fraction ".5", and comes
	 * out as "12,34,567.5"; "-1234" comes out as "-1,234".
	 */
	public static String toIndianFormat(String orgValue) {
		int decimalPlaceCounter = 0;

		String amount = orgValue;
		boolean isNegative = false;

		if (amount.contains(".")) {
			decimalPlaceCounter = amount.split("\\.")[1].length();
		}

		if (amount.equalsIgnoreCase("0")) {
			amount = "0";
		} else if (amount.equalsIgnoreCase("N/A")) {
			amount = "N/A";
		} else {

			if (amount.indexOf(',') != -1) {
				amount = amount.replace(",", "");
			}
			double value = Double.parseDouble(amount);
			if (value < 0) {
				value = value * -1;
				isNegative = true;
			}
			int decimal = decimalPlaceCounter;
			String digitFormat = makeFormat(decimal);
			DecimalFormat formatter = new DecimalFormat(digitFormat);
			String formattedValue = formatter.format(value);

			// Removes the decimal separator and every digit after it, leaving only the integral
			// digits.
			String integral = formattedValue.replaceAll("\\D\\d++", "");

			String fraction = ".";
			if (decimal > 0) {
				DecimalFormat decimalFormatter = new DecimalFormat(digitFormat);
				String value1 = decimalFormatter.format(value);

				if (value1.indexOf('.') != -1) {
					fraction += value1.substring(value1.indexOf('.') + 1);
				} else {
					fraction += appendZeros(decimal);
				}
			}

			// Strips trailing zeros and a lone point, so ".50" becomes ".5" and ".00" becomes
			// empty.
			while (fraction.endsWith("0") || fraction.endsWith(".")) {
				fraction = fraction.substring(0, fraction.length() - 1);
			}
			// Values with at most three integral digits need no grouping. Example: "250.00"
			// becomes "250.0" through String.valueOf, is cut at the point and gets the empty
			// fraction, giving "250". With no decimals the value is rounded to a whole number
			// instead.
			if (integral.length() <= 3) {
				formattedValue = String.valueOf(Double.parseDouble(formattedValue));
				if (isNegative == true)
					formattedValue = "-" + formattedValue;

				amount = formattedValue;
				if (decimal > 0) {
					amount = amount.substring(0, amount.indexOf('.'));
					amount += fraction;
				} else {
					Long amt = Math.round(Double.parseDouble(amount));
					amount = Long.toString(amt);
				}
			} else {
				// Indian grouping: last three digits, then groups of two
				char lastDigitOfIntegral = integral.charAt(integral.length() - 1);
				// The last digit is set aside because the lookahead puts a comma before every
				// even-length run of digits except at the start. With that digit appended back,
				// the groups of two end in a group of three. Example: "123456" becomes "12,34,56",
				// then "12,34,567".
				integral = integral.replaceAll("\\d$", "");
				integral = integral.replaceAll("(?<=.)(?=(?:\\d{2})+$)", ",") + lastDigitOfIntegral;
				if (decimal > 0) {
					integral += fraction;
				}
				if (isNegative == true) {
					integral = "-" + integral;
				}
				amount = integral;
			}
		}
		return amount;
	}

	/**
	 * Builds the DecimalFormat pattern: "0." plus one zero per decimal place, so 2 gives "0.00".
	 * With no decimals, "######" prints the value rounded to a whole number, with no fraction and
	 * no grouping.
	 */
	private static String makeFormat(int decimals) {
		StringBuilder num;
	
		if (decimals > 0) {
			num = new StringBuilder("0.");
			for (int i = 0; i < decimals; i++) {
				num.append("0");
			}
		} else {
			num = new StringBuilder("######");
		}

		return num.toString();
	}
	private static String appendZeros(int decimals) {
		StringBuilder num = new StringBuilder();
		for (int i = 0; i < decimals; i++) {
			num.append("0");
		}

		return num.toString();
	}

	/**
	 * Wraps a formatted amount with the currency symbol and a trailing "/-", so "1,500" becomes
	 * the symbol followed by " 1,500/-".
	 */
	public static String getRupees(String value) {
		return RUPPES_SYM + " " + value + "/-";
	}

	

	

	
	/**
	 * With no response, starts an asynchronous HttpReqResp request for the AMC list, tagged
	 * "getamcschemelist", and leaves the spinner untouched. With a response, caches it for
	 * setSchemeSpinner. It then parses the part before the first "----" as a JSON object whose
	 * "rows" fill the spinner, with firststring as the placeholder entry.
	 */
	public static void setAmcSpinnerResponse(String Resp, Spinner sp_id , Context context,MyFragment fragment, ArrayList<NameValuePair> nameValuePairs,Boolean isloading, String firststring) throws Exception {
		
		if (Resp == null || Resp.isEmpty() ) {

			suburl = "schemeinfo.fin?cmdAction=getAmcList";
			myat=new HttpReqResp(fragment);
			myurl = url + suburl;
			myat.setUrl(myurl);
			myat.setParams(nameValuePairs);
			myat.setContext(context);
			myat.setRequestedfor("getamcschemelist");
			myat.setIsloading(isloading);
			myat.execute();
		} 
		else 
		{
			
		response_amc_scheme = Resp;
		String[] amcresponse = response_amc_scheme.toString().split("----");
		String amclistresp = amcresponse[0];
		JSONObject jsnobj = new JSONObject(amclistresp);
		JSONArray rows = (JSONArray) jsnobj.get("rows");
		fillcombo(sp_id, context, rows,firststring);
	}}
	/**
	 * Each row's "data" array gives a value at index 0 and a label at index 1; rows where either
	 * one is empty are skipped. A non-null firstrow becomes item 0 with value "NA". Otherwise
	 * itemno starts at -1, so the first kept row lands at index 0 and positions stay contiguous.
	 */
	public static void fillcombo(Spinner id,Context context, JSONArray rows,String firstrow) throws JSONException {
		int itemno = 0, size;
		
		List<SetKeyValue> Amclist = new ArrayList<SetKeyValue>();
		size = rows.length();
		if(firstrow !=null)
		{
			Amclist.add(itemno, new SetKeyValue(firstrow, "NA"));

		}
		else{
			itemno = -1;
		}

		for (int i = 0; i < size; i++) {
			JSONObject row = rows.getJSONObject(i);
			JSONArray resultArr = row.getJSONArray("data");
			if ("".equals(resultArr.getString(1)) || "".equals(resultArr.getString(0))) {
				continue;
			}
			itemno = itemno + 1;
			Amclist.add(itemno, new SetKeyValue(resultArr.getString(1), resultArr.getString(0)));

		}
		ArrayAdapter<SetKeyValue> adap = new ArrayAdapter<SetKeyValue>(context,
				android.R.layout.simple_spinner_item, Amclist);
		adap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		id.setAdapter(adap);

	}	

	
	/**
	 * Reads the section after the first "----" of the response that setAmcSpinnerResponse cached,
	 * so that method must have received a non-null response first. Each row's data holds the AMC
	 * code at index 0 and scheme columns at 1 and 2. Matching rows are rewritten as two-element
	 * data arrays, so fillcombo takes column 1 as the value and column 2 as the label.
	 */
	public static void setSchemeSpinner(String amcCode, Spinner sp_id , Context cntxt){
		
	
			String schemeresp=response_amc_scheme.toString().split("----")[1];
		
		JSONObject jsnobj;
		try {
			jsnobj = new JSONObject(schemeresp);
		
		JSONArray rows = (JSONArray) jsnobj.get("rows");
		JSONArray scmList = new JSONArray();
		int size,itemno = 0;
		size = rows.length();
		for (int i = 0; i < size; i++) {
			JSONObject row = rows.getJSONObject(i);
			// Writes the shared static resultArr, so after the loop it holds the last row's data.
			resultArr = row.getJSONArray("data");
			
			
			
			// "NA" is the value fillcombo gives the placeholder entry, so passing it lists the
			// schemes of every AMC instead of filtering by code.
			if ("NA".equals(amcCode)) {
				
				JSONArray jA = new JSONArray();
				jA.put(0,resultArr.getString(1));
				jA.put(1,resultArr.getString(2));
				JSONObject j = new JSONObject();
				j.put("data", jA);				
				scmList.put(itemno,j);
				itemno = itemno + 1;
				
			} else {

			
				String aCode = resultArr.getString(0);

				if (aCode.equals(amcCode)) {
					JSONArray jA = new JSONArray();
					jA.put(0,resultArr.getString(1));
					jA.put(1,resultArr.getString(2));
					JSONObject j = new JSONObject();
					j.put("data", jA);				
					scmList.put(itemno,j);
					itemno = itemno + 1;
				
				}
			}
		}
		
	
		fillcombo(sp_id, cntxt, scmList,"-- SELECT SCHEME --");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		
	}



	/**
	 * Converts density-independent pixels to pixels using the given metrics, and the cast
	 * truncates. For example, 10 dp at density 1.5 gives 15, and 7 dp at 1.5 gives 10 from 10.5.
	 */
	public static int convertDpTopix(int dp, DisplayMetrics displayMetrics) {
		
		return(int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
		
	}

	

	
	/**
	 * Shared between start and stop. Each start replaces the reference, so stop dismisses only the
	 * dialog started last.
	 */
	static ProgressDialog loader;

	/**
	 * Shows a "Loading..." dialog that neither the back key nor an outside touch can close; only
	 * stopProgressDialouge removes it.
	 */
	public static void startProgressDialouge(Context context)
	{
		 loader=new ProgressDialog(context);
		  
		 loader.setCanceledOnTouchOutside(false);
		  
		 loader.setCancelable(false);
		  
		 loader.setMessage("Loading...");
		  
		loader.show();		
	}
	
	/**
	 * Any exception from dismiss is swallowed, including the one from a null reference when start
	 * was never called.
	 */
	public static void stopProgressDialouge()
	{
		try
		{					
			loader.dismiss();
		}
		catch(Exception e)
		{
			
		}
	}
	

	/**
	 * Logs at info level and substitutes "NULL" for a null message. If Log throws, the message
	 * goes to standard output instead.
	 */
	public static void myLog(String tag, String message){
		try{
			
			if(message == null){
				message = "NULL";
			}
 			Log.i(tag, message);
		}catch(Exception ex){
			System.out.println(tag +"  " + message);
			ex.printStackTrace();
		}
		 
	}
}
