/*
 * Posts a prebuilt JSON body on a background thread with fixed timeouts and passes the reply to a
 * login screen or to a server-sync handler. The tag in values[0] drives both ends: in onPreExecute
 * it decides whether the progress dialog is shown, and in onPostExecute it decides where the reply
 * goes. values[1] holds the whole request body. doInBackground calls CallService, which returns
 * the first line of the reply or null on any failure.
 */
package com.talsatra.remfitactive.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talsatra.remfitactive.AccountFragment;
import com.talsatra.remfitactive.DevicesFragment;
import com.talsatra.remfitactive.FriendsFragment;
import com.talsatra.remfitactive.GoalsFragment;
import com.talsatra.remfitactive.GroupFragment;
import com.talsatra.remfitactive.LoginActivity;
import com.talsatra.remfitactive.MainActivity;
import com.talsatra.remfitactive.SignUpActivity;
import com.talsatra.remfitactive.SleepCardFragment;
import com.talsatra.remfitactive.bluetooth.le.DeviceMainService;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

public class WebserviceSync extends AsyncTask<String, Void, String> {

	/**
	 * Set on the worker thread by doInBackground and read by onPostExecute in place of its result
	 * argument; both hold the same value.
	 */
	private String response = null;
	private GroupFragment groupFragment;
	private FriendsFragment friendsFragment ;
	private FriendsFragment groupFriendsFragment ;
	private LoginActivity loginActivity;
	private SignUpActivity signUpActivity;
	private AccountFragment accountFragment;
	private AccountFragment accountPhoto;
	private ProgressDialog progressDialog;
	private DevicesFragment devicesFragment;
	private DevicesFragment deviceUpdate;
	private MainActivity mainActivity;
	private GoalsFragment goalsFragment;
	private SleepCardFragment sleepValue;

	/**
	 * Held per instance, so each task keeps its own URL, body and routing tag.
	 */
	private String[] params, values;
	private String URL;
	/**
	 * Only the Context overload sets this; the two sync routes pass it on to ServerSync.
	 */
	private Context context;
	private SignUpActivity uploadPhotoSignUp;
	private DeviceMainService devicemainService;

	public WebserviceSync(LoginActivity context, ProgressDialog progressDialog,
                          String url, String[] params, String[] values) {
		this.loginActivity = context;
		this.progressDialog = progressDialog;
		URL = url;
		this.params = params;
		this.values = values;
	}

	public WebserviceSync(MainActivity context, ProgressDialog progressDialog,
                          String url, String[] params, String[] values) {

		this.mainActivity = context;
		this.progressDialog = progressDialog;
		URL = url;
		this.params = params;
		this.values = values;
	}

	public WebserviceSync(SignUpActivity context,
                          ProgressDialog progressDialog, String url, String[] params,
                          String[] values) {
		this.signUpActivity = context;
		this.progressDialog = progressDialog;
		URL = url;
		this.params = params;
		this.values = values;
	}

	/**
	 * Overload for background callers. It stores the context used by the devicemainservice and
	 * serversyncclass routes, and the dialog may be null for those tags because onPreExecute skips
	 * it.
	 */
	public WebserviceSync(Context context, ProgressDialog progressDialog,
                          String url, String[] params2, String[] values2) {
		this.context=context;
		this.progressDialog = progressDialog;
		URL = url;
		params = params2;
		values=values2;
	}

	public WebserviceSync(DeviceMainService deviceMainService,
                          ProgressDialog progressDialog2, String url,
                          String[] params2, String[] values2) {
		this.devicemainService = deviceMainService;
		this.progressDialog = progressDialog2;
		URL = url;
		params = params2;
		values = values2;
	}

	@Override
	protected void onPreExecute() {
		try {
			// background sync callers run without a progress dialog
			if (values[0].equalsIgnoreCase("SyncAlarmService") || values[0].equalsIgnoreCase("serversyncclass") || values[0].equalsIgnoreCase("devicemainservice")) {

			} else {
				// For any other tag the dialog must exist; if it is null, the exception is printed
				// and the request still runs.
				progressDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String doInBackground(String... uri) {
		// The uri arguments are ignored. CallService catches its own exceptions, so network or
		// JSON failures reach onPostExecute as null.
		response = CallService();
		return response;
	}

	public String CallService() {
		try {
			// Allows 10 seconds to obtain a connection from the connection manager, then 50
			// seconds to open the socket and 50 seconds of silence between reads.
			BasicHttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 10000;
			ConnManagerParams.setTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 50000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutSocket);
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpPost request = new HttpPost(URL);
			HttpResponse response = null;
			// values[1] carries the complete JSON request body
			JSONObject holder = new JSONObject(values[1]);
			ByteArrayEntity se = new ByteArrayEntity(holder.toString().getBytes("UTF8"));
			request.setEntity(se);
			request.setHeader("accepts", "application/json");
			request.setHeader("Content-type", "application/json");
			request.addHeader("Accept-Language", "en-US,en;q=0.5");
			// retry while the server answers with a request timeout
			int tries = 0;
			do {
				// A 408 reply repeats the same POST, three tries at most, with no pause. Every
				// other status, including errors and the last 408, falls through and its body is
				// returned.
				response = httpclient.execute(request);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_REQUEST_TIMEOUT && ++tries < 3) {
					// Draining a rejected reply frees the connection for the retried execute on
					// the same client.
					response.getEntity().consumeContent();
					response = null;
				}
			} while (response == null);
			BufferedReader responseBuffer = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			// Only the first line of the body is returned; an empty body gives null.
			String responseString = responseBuffer.readLine();
			responseBuffer.close();
			httpclient.getConnectionManager().shutdown();
			return responseString;
		} catch (ConnectTimeoutException e) {
			// a connection timeout yields a null response
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		// The dismissal is guarded because background tags may supply a null dialog; that
		// exception is printed and routing continues.
		super.onPostExecute(result);
		try {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Routes on values[0] using the response field; tags not listed here get no callback.
		if (values[0].equalsIgnoreCase("LoginActivity")) {
			try {
				loginActivity.OnGetResponse_LoginActivity_ServerSync(response);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if(values[0].equalsIgnoreCase("SyncAlarmService")) {
			// alarm sync responses are not handled
		} else if (values[0].equalsIgnoreCase("devicemainservice")) {
			try {
				// A fresh ServerSync receives the reply with the stored context; devicemainservice
				// uses the handler without a toast, and serversyncclass uses the class handler.
				new ServerSync().OnGetResponse_ServerSyncWithoutToast(response,context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (values[0].equalsIgnoreCase("serversyncclass")) {
			try {
				new ServerSync().OnGetResponse_ServerSyncClass(response,context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
