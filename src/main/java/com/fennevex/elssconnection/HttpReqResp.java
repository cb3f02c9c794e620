/*
 * Runs one HTTP form POST off the main thread and hands the response text to a MyFragment. The
 * caller sets the URL, parameters, context, request tag and loading flag through the setters, then
 * executes the task. onPreExecute checks connectivity and may show a progress dialog,
 * doInBackground calls postData, and onPostExecute sorts the returned text. Known server replies
 * become alerts, "Exception" becomes processFailure, and anything else goes to processrequest
 * along with the request tag. Background calls (isbackgroundcl true) show no alerts.
 */
package com.fennevex.elssconnection;

import android.content.Context;
import android.os.AsyncTask;

import com.fennevex.elss.Common;
import com.fennevex.elss.MyFragment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Background calls skip every special-reply branch in onPostExecute, so replies such as "SesExp"
 * reach processrequest as ordinary output, while an "Exception" result is silently dropped.
 */
public class HttpReqResp extends AsyncTask<String, String, String> {
	String result;

	public static final int ERROR_NO_INTERNET=0;
	public static final int ERROR_EXCEPTION=1;

	HttpEntity entity;
	ArrayList<NameValuePair> params;
	String url;
	Boolean isloading;

	String requestedfor;

	Context context;

	String requestfor = "";
	Boolean isbackgroundcl = false;
	MyFragment frgmnt;
	ConnectionManager cm;

	public HttpReqResp(MyFragment frgmnt) {
		this.frgmnt = frgmnt;
	}

	public Boolean getIsbackgroundcl() {
		return isbackgroundcl;
	}

	public void setIsbackgroundcl(Boolean isbackgroundcl) {
		this.isbackgroundcl = isbackgroundcl;
	}

	private Boolean getIsloading() {
		return isloading;
	}

	public void setIsloading(Boolean isloading) {
		this.isloading = isloading;
	}

	private MyFragment getFrgmnt() {
		return frgmnt;
	}

	public void setFrgmnt(MyFragment frgmnt) {
		this.frgmnt = frgmnt;
	}

	private String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	private ArrayList<NameValuePair> getParams() {
		return params;
	}

	public void setParams(ArrayList<NameValuePair> params) {
		this.params = params;
	}

	private Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	private String getRequestedfor() {
		return requestedfor;
	}

	public void setRequestedfor(String requestedfor) {
		this.requestedfor = requestedfor;
	}

	@Override
	protected String doInBackground(String... params) {
		String url = getUrl();
		Common.myLog("url", url);
		Common.myLog("url", getParams().toString());
		// The tag is copied here so that onPostExecute can tell the fragment which request this
		// response answers.
		this.requestfor = getRequestedfor();
		this.context = getContext();
		return postData(getUrl(), getParams());

	}

	@Override
	protected void onPreExecute() {
		try {
			// The ConnectionManager is created on the main thread and kept in cm because postData
			// checks connectivity through it again later.
			cm = new ConnectionManager(context);
			if (!cm.isConnectingToInternet() && !isbackgroundcl) {
				frgmnt.processFailure(ERROR_NO_INTERNET);
				Common.showalert("Please check your internet settings", context);
				// The failure is reported, so the request does not run and onPostExecute is skipped.
				cancel(true);
			} else {
				// isloading is unboxed here, so the caller must set it with setIsloading before
				// executing the task.
				if (isloading) {
					Common.startProgressDialouge(context);
				}
			}
			super.onPreExecute();
		} catch (Exception e) {
			Common.myLog("HttpReqResp", "Exception in onPreExecute");
		}

	}

	@Override
	protected void onPostExecute(String outPut) {
		Common.myLog("response", outPut);

		try {

			// postData returns "Exception" both for a status other than 200 and for any thrown
			// error, so both cases end in this branch's else.
			if (!"Exception".equals(outPut)) {

				if ("SesExp".equals(outPut) && !isbackgroundcl) {
					Common.showalert("!! ACCESS DENIED !!", context);
					Common.stopProgressDialouge();

				} else if ("ERROR".equals(outPut) && !isbackgroundcl) {
					Common.showalert("There is some technical problem !!.",
							context);
					Common.stopProgressDialouge();

				} else if (outPut.contains("OFF@---") && !isbackgroundcl) {
					// Shows the text after the first "---": for "OFF@---Down for maintenance" the
					// split gives ["OFF@", "Down for maintenance"], and the second part is shown.
					Common.showalert(outPut.split("---")[1], context);
					Common.stopProgressDialouge();
				} else if (outPut
						.contains("<head><title>Blocked</title></head>")
						&& !isbackgroundcl) {
					// Pulls out the message between the centered h3 tags of the server's "Blocked"
					// page and shows it as the alert text.
					Common.showalert(
							outPut.split("<h3 style='text-align:center;'>")[1]
									.split("</h3>")[0], context);
					Common.stopProgressDialouge();
			} else {
					frgmnt.processrequest(outPut, requestfor);
				}
			} else {
				// Only non-background calls report this failure to the fragment.
				if (!isbackgroundcl) {
					frgmnt.processFailure(ERROR_EXCEPTION);
					Common.showalert("Internet Connection Too Slow Or The Server May Be Too Busy.",
							context);
				}
			}
			Common.myLog("response", outPut);
			Common.stopProgressDialouge();
		} catch (Exception e) {
			// Any error in the branches above, such as a split with no second part, also reports
			// ERROR_EXCEPTION and closes the dialog.
			frgmnt.processFailure(ERROR_EXCEPTION);
			Common.stopProgressDialouge();
			Common.myLog("HttpReqResp", "onPostExecute");

		}
	}

	protected void onProgressUpdate(Integer... values) {
	}

	protected String postData(String url, List<NameValuePair> nameValuePairs) {
		// Create a default HttpClient
		if (cm.isConnectingToInternet() || isbackgroundcl) {

			// The connection and socket timeouts are 50000 ms each, and getting a connection from
			// the pool waits at most 30000 ms.
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);

			HttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 50000;

			int requesttimeout = 30000;
			ConnManagerParams.setTimeout(httpParameters, requesttimeout);
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			int timeoutSocket = 50000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			httpclient.setParams(httpParameters);
			try {

				// Add your data
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				// Execute HTTP Post Request
				HttpResponse response = httpclient.execute(httppost);
				Common.myLog("In Http ",
						"" + response.getStatusLine().getStatusCode());
				// Only status 200 counts as success, and its body is trimmed before it is
				// returned.
				if (response.getStatusLine().getStatusCode() == 200) {
					if (response != null) {
						entity = response.getEntity();
						result = EntityUtils.toString(entity);
						result = result.trim();
					}
					return result;
				} else {
					// The dialog is closed here as well because onPostExecute may not reach its
					// own close in every path.
					Common.stopProgressDialouge();
					return "Exception";

				}
			} catch (Exception e) {
				Common.myLog("response", "" + isloading);
				Common.myLog("url", "" + url);
				Common.stopProgressDialouge();
				e.printStackTrace();
				return "Exception";
			} finally {
				httpclient.getConnectionManager().shutdown();
			}
		} else {

			// A null result is reached only when the device is offline on a non-background call.
			return null;
		}
	}

}
