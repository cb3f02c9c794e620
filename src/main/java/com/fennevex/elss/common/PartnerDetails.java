/*
 * Fetches partner-profile and app-status data from the server, caches them in shared preferences,
 * and uses the cached status to decide whether to refresh it or show a blocking dialog.
 * getPartnerDetails posts the form built by getParams, which carries branch and ME codes read from
 * preferences, and setPreferences copies three profile fields from the reply. checkBlockApp
 * compares the installed version code with the cached "version" and "flag" values. blockAppWebcall
 * posts device details and overwrites eight positional settings, including the "link" and "msg"
 * values showBlockAlert reads. The check reads values stored by an earlier blockAppWebcall reply,
 * so each refresh only affects later checks.
 */
package com.fennevex.elss.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.fennevex.elss.R;
import com.lorvelin.utilities.device.ApplicationInfo;
import com.lorvelin.utilities.utils.Log;
import com.lorvelin.utilities.utils.SharedPrefsUtils;

import java.util.ArrayList;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartnerDetails {

    /**
     * Used for preferences, dialogs and activity launches; showBlockAlert casts it to Activity
     * when finishing, so callers on the "B" path must pass an Activity.
     */
    private Context mContext ;
    public PartnerDetails(Context context)
    {
        mContext = context;

    }

    public void getPartnerDetails(){

        // The flag is static on CustomRequest, so it is reset here before every profile request
        // rather than per request object.
        CustomRequest.isFileUpload=false;

        final CustomRequest customRequest = new CustomRequest(mContext, Constants.PROFILE_URL, new CustomRequest.ResponseListener() {
            @Override
            public void onResponse(Object obj) {
                try {


                    // The listener receives a list, and only its first element is read, as the
                    // profile object.
                    JSONObject loginJsonObj = (JSONObject) ((ArrayList<?>) obj).get(0);

                    String loginStatus = loginJsonObj.getString("loginStatus");

                    // A missing key throws JSONException partway through: if "filename" is present
                    // but "name" is absent, fileName is stored while name and contactDetail keep
                    // their earlier values.
                    setPreferences(loginJsonObj);



                }  catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new CustomRequest.ErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                // Errors are only logged; the cached profile values are left as they were.
                Log.e("LOGINERROR","Error in Login is->"+error);

            }
        },getParams());

        customRequest.execute();



    }


    /**
     * Branches are tested in order, and the version check wins over any flag: installed "12"
     * against cached "11" triggers a refresh even when the cached flag is "B". "O" and "I" match
     * in any case, "B" only in upper case.
     */
    public void checkBlockApp() throws Exception {

        ApplicationInfo applicationInfo = new ApplicationInfo();

        String appVersverCode = applicationInfo.getAppVersion(mContext);
        String newVerCode=SharedPrefsUtils.getStringPreference(mContext,"version");
        String curFlag = SharedPrefsUtils.getStringPreference(mContext,"flag");
        String mgs = SharedPrefsUtils.getStringPreference(mContext,"msg");



        if(!appVersverCode.equals(newVerCode) || "O".equalsIgnoreCase(curFlag.trim())){
            blockAppWebcall(applicationInfo);
        }

        else if("B".equals(curFlag.trim())){
            // No refresh happens here, so a cached "B" keeps blocking until the installed version
            // code differs from the cached one.
            showBlockAlert(mgs,"B");
        }

        else if("I".equalsIgnoreCase(curFlag.trim())){
            // The dialog shows the old cached message; the refresh that follows updates the cache
            // only for later checks.
            showBlockAlert(mgs,"I");
            blockAppWebcall(applicationInfo);
        }



    }


    /**
     * Stores the reply's rows[0].data array by position, so the server's column order must match
     * the indices below.
     */
    private void blockAppWebcall(ApplicationInfo applicationInfo) throws PackageManager.NameNotFoundException {

        final CustomRequest customRequest = new CustomRequest(mContext, Constants.URL_INDEX, new CustomRequest.ResponseListener() {
            @Override
            public void onResponse(Object obj) {
                try {

                    JSONObject result = (JSONObject) ((ArrayList<?>) obj).get(0);

                    JSONArray jArray = result.getJSONArray("rows");
                    JSONObject inside = jArray.getJSONObject(0);
                    JSONArray jsonArray = inside.getJSONArray("data");

                    // Index 0 is the version compared in checkBlockApp and index 1 the flag. Any
                    // failure is caught below after earlier indices are already stored: a
                    // five-entry array writes indices 0 to 4 and leaves asOnMonth, displayAd and
                    // financialYear unchanged.
                    SharedPrefsUtils.setStringPreference(mContext,"version", jsonArray.getString(0));
                    SharedPrefsUtils.setStringPreference(mContext,"flag",jsonArray.getString(1));
                    SharedPrefsUtils.setStringPreference(mContext,"msg",jsonArray.getString(2));
                    SharedPrefsUtils.setStringPreference(mContext,"link",jsonArray.getString(3));
                    SharedPrefsUtils.setStringPreference(mContext,"njfects",jsonArray.getString(4));
                    SharedPrefsUtils.setStringPreference(mContext,"asOnMonth",jsonArray.getString(5));
                    SharedPrefsUtils.setStringPreference(mContext,"displayAd",jsonArray.getString(6));
                    SharedPrefsUtils.setStringPreference(mContext,"financialYear",jsonArray.getString(7));

                }  catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new CustomRequest.ErrorListener() {
            // Errors are ignored, so the cache stays as it was and the next checkBlockApp takes
            // the same branch.
            @Override
            public void onErrorResponse(String error) {


            }
        },getDeviceParams(applicationInfo));
        customRequest.execute();

    }

    /**
     * Builds the profile request from the branch and ME codes cached in preferences.
     */
    private FormBody.Builder getParams() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("cmdAction", "getPartnerProfiledetail");
        builder.add("brCode",SharedPrefsUtils.getStringPreference(mContext,"brCode"));
        builder.add("meCode",SharedPrefsUtils.getStringPreference(mContext,"meCode"));


        return builder;
    }

    /**
     * Sends the same version code that checkBlockApp compares, so the server's reply at data[0]
     * can be matched against it. NameNotFoundException from the lookup propagates to
     * checkBlockApp's caller.
     */
    private FormBody.Builder getDeviceParams(ApplicationInfo applicationInfo) throws PackageManager.NameNotFoundException {
        FormBody.Builder builder = new FormBody.Builder();

        builder.add("cmdAction", "getAppStatus");
        builder.add("appversionCode",applicationInfo.getAppVersion(mContext));
        builder.add("appversionName",applicationInfo.getAppVersionName(mContext));
        builder.add("deviceId",applicationInfo.getDeviceId(mContext.getContentResolver()));
        builder.add("serverRegId", Utils.getServerRegId(mContext));
        builder.add("osVersion",applicationInfo.getOsVersion(mContext));
        builder.add("platform", "Android");

        return builder;
    }

    /**
     * The server key "filename" is stored under the preference key "fileName".
     */
    private void setPreferences(JSONObject jsonObject) throws JSONException {

        SharedPrefsUtils.setStringPreference(mContext,"fileName", jsonObject.getString("filename"));
        SharedPrefsUtils.setStringPreference(mContext,"name", jsonObject.getString("name"));
        SharedPrefsUtils.setStringPreference(mContext,"contactDetail", jsonObject.getString("contactDetail"));



    }

    /**
     * BtnAction "B" closes the activity after OK; "I" only dismisses the dialog. Because the
     * dialog is not cancelable, OK is the only way out.
     */
    private void showBlockAlert(String msg ,final String BtnAction) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.app_name);
        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // The link is read at click time, so a refresh completing while the dialog
                        // is open changes what opens.
                        String link = SharedPrefsUtils.getStringPreference(mContext, "link");


                        // An empty link or "NA" in any case skips the browser, and the button
                        // action still runs.
                        if(link.length()!= 0 && !"NA".equalsIgnoreCase(link))

                        {

                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(SharedPrefsUtils.getStringPreference(mContext, "link")));
                            mContext.startActivity(browserIntent);

                        }

                        // With "B", the browser is launched before the activity finishes.
                        if(BtnAction.equals("B")){
                            ((Activity)mContext).finish();

                        }
                        else if(BtnAction.equals("I")){
                            dialog.dismiss();

                        }


                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }
}
