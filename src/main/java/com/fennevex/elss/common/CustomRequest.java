/*
 * Runs one form POST per instance off the main thread using AsyncTask. onPreExecute checks the
 * network and may show a progress dialog, and doInBackground calls makeHttpCall. onPostExecute
 * sorts the body text into success, which is parsed by Utils.parseResponse and passed to
 * ResponseListener, or an error path that may show a dialog and then calls ErrorListener with
 * null. One static OkHttpClient is built on first use and shared by every instance and by
 * uploadImage. The static isFileUpload flag switches every later request to a multipart image
 * upload until it is cleared.
 */
package com.fennevex.elss.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.fennevex.elss.R;
import com.lorvelin.utilities.device.ApplicationInfo;
import com.lorvelin.utilities.dialog.DialogUtils;
import com.lorvelin.utilities.dialog.SweetAlertDialog;
import com.lorvelin.utilities.utils.Log;
import com.lorvelin.utilities.utils.NetworkUtil;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Description: Make service call using okhttp.OkHttpClient
 * and show dialog if the response contains OFF@---.
 */

public class CustomRequest extends AsyncTask<String, String, String> {

    ResponseListener mListener;
    ErrorListener mErrorListener;
    Context mContext;
    String url;
    /**
     * When false, no progress dialog is shown or hidden; set it before execute.
     */
    private boolean loading = true;
    FormBody.Builder formBody;
    /**
     * Static, so it affects every instance; while true, makeHttpCall ignores the form fields and
     * uploads filePath instead.
     */
    public static boolean isFileUpload = false;
    String filePath;
    /**
     * uploadImage also uses this client, so it expects makeHttpCall to have built it first.
     */
    static OkHttpClient client;
    int timeOut;
    static final int TIME_OUT = 10000;

    public interface ResponseListener {
        void onResponse(Object response);
    }

    public String getFilePath() {
        return filePath;
    }

    //Set The FilePath To Upload using okhttp.OkHttpClient
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public interface ErrorListener {
        void onErrorResponse(String response);
    }

    //Set timeout of connection
    public void setTimeout(int timeOut) {
        this.timeOut = timeOut;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    //Set the Parameters to make call
    public CustomRequest(Context mContext, String url, ResponseListener mListener, ErrorListener mErrorListener, FormBody.Builder formBody) {
        this.formBody = formBody;
        this.mListener = mListener;
        this.mContext = mContext;
        this.mErrorListener = mErrorListener;
        this.url = url;
        this.timeOut = TIME_OUT;
    }

    //Make the call
    public String makeHttpCall() throws IOException {
        // Built once, so its 30-second timeouts apply to all later requests. The interceptor is an
        // inner object of whichever instance built the client, so every Cookie header is read
        // through that first instance's context.
        if(client ==null) {
            client = new okhttp3.OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public okhttp3.Response intercept(Chain chain) throws IOException {
                            Request.Builder builder = chain.request().newBuilder();
                            builder.addHeader("Cookie", cookieHeader());
                            return chain.proceed(builder.build());
                        }
                    })
                    .cookieJar(new CookieJar() {
                        private final HashMap<String, List<Cookie>>
                                cookieStore = new HashMap<String, List<Cookie>>();

                        @Override
                        public void saveFromResponse(HttpUrl url,
                                List<Cookie> cookies) {
                            // Each response replaces the stored list for that host; cookies live
                            // only in memory for the life of the process.
                            cookieStore.put(url.host(), cookies);
                        }

                        @Override
                        public List<Cookie> loadForRequest(HttpUrl url) {
                            List<Cookie> cookies = cookieStore.get(url.host());
                            // Unknown hosts get an empty list rather than null.
                            return cookies != null ? cookies
                                    : new ArrayList<Cookie>();
                        }
                    })
                    .build();
        }

        RequestBody requestBody = formBody.build();

        if(isFileUpload){
            return uploadImage(url,getFilePath());
        }else {
            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();
            okhttp3.Response response = client.newCall(request).execute();
            // A non-2xx status closes the response and becomes an IOException. doInBackground
            // turns that into null, which shows the generic error dialog.
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("Unexpected code" + response.toString());
            }
            // Trimming lets onPostExecute's exact matches against "ERROR" and "SesExp" work when
            // the body has surrounding whitespace.
            return response.body().string().trim();
        }
    }

    //Perform action before bakground task
    //Check the internet connection and show progressbar
    @Override
    protected void onPreExecute() {
        // Runs on the UI thread; with no network it shows an alert but does not cancel, and
        // doInBackground then returns "NoNetwork".
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            new DialogUtils().showalert("Please check your internet settings",mContext);
        } else {
            if (loading && ApplicationInfo.isConnectingToInternet(mContext)) {

                Utils.showProgressDialog(mContext);
            }
        }
        super.onPreExecute();
    }

    //Send the background task to make call on separate thread
    @Override
    protected String doInBackground(String... strings) {
        try {
            // Checked again because connectivity may change between onPreExecute and this
            // background call.
            if(NetworkUtil.isNetworkAvailable(mContext)) {
                return makeHttpCall();
            }else{
                return "NoNetwork";
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    //Send the error or success response
    //Hide progress bar
    @Override
    protected void onPostExecute(String res) {
        super.onPostExecute(res);
        // These two cases reach the error listener without a dialog from this method.
        if("SesExp".equals(res) || "NoNetwork".equals(res)){
            mErrorListener.onErrorResponse(null);
        }else if (res != null && !("ERROR".equals(res)) && !res.contains("technical problem")) {


            // For "OFF@---Service down", splitting on "---" gives ["OFF@", "Service down"], so
            // parts[1] is the text shown; text after a second "---" is dropped.
            if (res.contains("OFF@---")) {
                String[] parts = res.split("---");
                new DialogUtils().showalert(parts[1],mContext);
                mErrorListener.onErrorResponse(null);
            }else if(res.contains("<head><title>Blocked</title></head>")){
                // Shows the text between the centered h3 opening tag and the next closing h3 tag
                // of a blocked page.
                String[] parts = res.split("<h3 style='text-align:center;'>");
                parts = parts[1].split("</h3>");
                new DialogUtils().showalert(parts[0],mContext);
                mErrorListener.onErrorResponse(null);
            }else{
                mListener.onResponse(Utils.parseResponse(res));
            }
        } else {
            //show error
            Log.d("http  HttpReqResp", mContext.getResources().getString(R.string.someProblem));
            new SweetAlertDialog(mContext, 2)
                    .setTitleText(mContext.getResources().getString(R.string.someProblem_Title))
                    .setContentText(mContext.getResources().getString(R.string.someProblem))
                    .setNoInternetImage(R.drawable.some_problem)
                    .setConfirmText(mContext.getResources().getString(R.string.ok_button))
                    .show();
            mErrorListener.onErrorResponse(null);
        }
        // Hidden whenever loading is true, even if onPreExecute skipped showing the dialog because
        // there was no connection.
        if (loading) {
            Utils.hideProgressDialog();
        }
    }

    //add the cookie to manage session
    private String cookieHeader() {
        StringBuilder cookieHeader = new StringBuilder();
        SharedPreferences appPreference = mContext.getSharedPreferences("reminderJsonPrefs",Context.MODE_PRIVATE);
        // With nothing stored, the header is just the default string.
        String cookies = appPreference.getString("CookiesPlugin","Y");

        // Splitting on ";" and rejoining with "; " normalizes spacing: "a=1;b=2" becomes "a=1;
        // b=2".
        String[] cookieArray = cookies.split(";");

        for(int i =0; i < cookieArray.length; i++){
            String cookie = cookieArray[i];

            if( i > 0){
                cookieHeader.append("; ");
            }
            cookieHeader.append(cookie);
        }
        return cookieHeader.toString();
    }

    public static String uploadImage(String urlStr, String sourceImageFile) {
        try {
            Log.e("sourceImageFile", "sourceImageFile" + sourceImageFile);
            File sourceFile = new File(sourceImageFile);
            Log.e("TAG", "File...::::" + sourceFile + " : " + sourceFile.exists());
            final MediaType MEDIA_TYPE = MediaType.parse("image/jpg");

            // Opening and reading the file through a file URL makes a missing or unreadable file
            // throw here; the catch turns that into null.
            URL url = sourceFile.toURL();
            URLConnection connection = url.openConnection();
            connection.getContentType();
            connection.getInputStream().close();

            String filename = sourceImageFile.substring(sourceImageFile.lastIndexOf("/") + 1);
            int partCount = filename.split("\\.").length;
            Log.e("array lemgth" + partCount);

            // A name with more than one dot, such as "photo.edit.jpg" (3 parts), becomes the
            // current milliseconds plus ".jpg"; "photo.jpg" and names with no dot keep their name.
            if (partCount > 2) {
                filename = System.currentTimeMillis() + "." + filename.split("\\.")[partCount - 1];
            }
            RequestBody fileBody = RequestBody.create(MEDIA_TYPE, sourceFile);
            Log.e("UPLOAD", "File Name is->" + filename);
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart(Constants.ACTION, "uploadLogo")
                    .addFormDataPart(Constants.KEY_FILENAME, filename)
                    .addFormDataPart(filename, filename, fileBody).build();
            Request request = new Request.Builder().url(urlStr).post(requestBody).build();
            okhttp3.Response response = client.newCall(request).execute();
            Log.e("UPLOADIMAGE", "upload Image response is->" + response.toString());
            // Unlike makeHttpCall, the HTTP status is not checked here, so an error page body is
            // returned as if it were a reply.
            return response.body().string().trim();

        } catch (Exception ex) {

            // Any failure returns null, which onPostExecute handles with the generic error dialog.
            Log.e("TAG", "Other Error: " + ex.getLocalizedMessage());
            return null;
        }
    }
}
