/*
 * Runs one JSON POST per task on a background thread and hands the server's reply back to the
 * screen that created the task. A constructor stores the URL, the key and value arrays, the
 * progress dialog and, in most overloads, one screen in its own field. onPreExecute shows the
 * dialog, doInBackground calls CallService, and onPostExecute dismisses the dialog and picks the
 * callback from the tag in values[0]. Each tag reads exactly one field, so the tag must match the
 * constructor used. Like any AsyncTask, an instance can be executed only once.
 */
package com.talsatra.remfitactive.service;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.talsatra.remfitactive.AccountFragment;
import com.talsatra.remfitactive.ChangePassword;
import com.talsatra.remfitactive.DevicesFragment;
import com.talsatra.remfitactive.ForgotPassword;
import com.talsatra.remfitactive.FriendsFragment;
import com.talsatra.remfitactive.GoalsFragment;
import com.talsatra.remfitactive.GoogleFitActivity;
import com.talsatra.remfitactive.GroupFragment;
import com.talsatra.remfitactive.LoginActivity;
import com.talsatra.remfitactive.MainActivity;
import com.talsatra.remfitactive.SearchFriend;
import com.talsatra.remfitactive.ShareSocialMediaFragment;
import com.talsatra.remfitactive.SignUpActivity;
import com.talsatra.remfitactive.SignUpActivity3;
import com.talsatra.remfitactive.SleepCardFragment;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * The String result is the first line of the reply body, or null when the request fails.
 */
public class Webservice1 extends AsyncTask<String, Void, String> {

	/**
	 * Written on the worker thread by doInBackground; onPostExecute uses its result argument
	 * instead, which holds the same value.
	 */
	private String response = null;
	/**
	 * Callback targets: each constructor fills at most one of these, and the rest stay null for
	 * the life of the task.
	 */
	private SignUpActivity3 signupActivity3;
	private GroupFragment groupFragment;
	private FriendsFragment friendsFragment ;
	private FriendsFragment groupFriendsFragment ;
	private SearchFriend searchfirend;
	private LoginActivity loginActivity;
	private SignUpActivity signUpActivity;
	private SignUpActivity uploadPhotoSignUp;
	private AccountFragment accountFragment;
	private AccountFragment accountPhoto;
	private ChangePassword changePassword;
	private ForgotPassword forgotPassword;
	private ShareSocialMediaFragment shareSocialMediaFragment;
	/**
	 * Shown on the UI thread before the request and dismissed on the UI thread after it; every
	 * constructor sets it.
	 */
	private ProgressDialog progressDialog;
	private DevicesFragment devicesFragment;
	private DevicesFragment deviceUpdate;
	private MainActivity mainActivity;
	private GoalsFragment goalsFragment;
	private SleepCardFragment sleepValue;

	private GoogleFitActivity googleFitActivity;
	/**
	 * Held per instance, so each task keeps its own URL, body and routing tag.
	 */
	private String[] params, values;
	/**
	 * Target of the POST; a malformed URL makes HttpPost throw inside CallService, which then
	 * returns null.
	 */
	private String URL;

	public Webservice1(String display, LoginActivity context,
			ProgressDialog progressDialog, String url, String[] params,
			String[] values) {
		this.progressDialog = progressDialog;
		URL = url;
		this.params = params;
		this.values = values;
	}

	/**
	 * Stores the fragment as deviceUpdate, not devicesFragment, so the forCheckLatestBinVersion
	 * route needs the DevicesFragment overload without a display string.
	 */
	public Webservice1(String display, DevicesFragment context,
			ProgressDialog progressDialog, String url, String[] params,
			String[] values) {
		this.deviceUpdate = context;
		this.progressDialog = progressDialog;
		URL = url;
		this.params = params;
		this.values = values;
	}

	public Webservice1(String display, AccountFragment context,
			ProgressDialog progressDialog, String url, String[] params,
			String[] values) {
		this.progressDialog = progressDialog;
		URL = url;
		this.params = params;
		this.values = values;
	}

	/**
	 * The second String only separates this overload from the single-string AccountFragment one
	 * and is not read; this one fills accountPhoto.
	 */
	public Webservice1(String display, String display1,
			AccountFragment context, ProgressDialog progressDialog, String url,
			String[] params, String[] values) {
		this.accountPhoto = context;
		this.progressDialog = progressDialog;
		URL = url;
		this.params = params;
		this.values = values;
	}

	public Webservice1(String display, GoalsFragment context,
			ProgressDialog progressDialog, String url, String[] params,
			String[] values) {
		this.progressDialog = progressDialog;
		URL = url;
		this.params = params;
		this.values = values;
	}

	/**
	 * Fills loginActivity, which the LoginActivity tag in onPostExecute calls.
	 */
	public Webservice1(LoginActivity loginActivity2,
			ProgressDialog progressDialog2, String loginAct, String[] params2,
			String[] values2) {
		this.loginActivity = loginActivity2;
		this.progressDialog = progressDialog2;
		URL = loginAct;
		params = params2;
		values = values2;
	}

	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground; any exception from showing the dialog is
		// printed, and the request still goes ahead.
		try {
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The trailing int is not read and only separates this overload from the five-argument
	 * FriendsFragment one: this one fills groupFriendsFragment for the group_friends tag, the
	 * other fills friendsFragment for the friends tag.
	 */
	public Webservice1(FriendsFragment groupFriendsFragment, ProgressDialog progressDialog2, String partnerActivity, String[] params2, String[] values2, int hideSoftKeyboardIsMethod) {
		this.groupFriendsFragment = groupFriendsFragment;
		this.progressDialog = progressDialog2;
		URL = partnerActivity;
		params = params2;
		values = values2;
	}

	/**
	 * Fills sleepValue; the int argument is not read.
	 */
	public Webservice1(SleepCardFragment sleepCardFragment2, ProgressDialog progressDialog2, String sleepActivity, String[] params2, String[] values2, int hideSoftKeyboardIsMethod) {
		this.sleepValue = sleepCardFragment2;
		this.progressDialog = progressDialog2;
		URL = sleepActivity;
		params = params2;
		values = values2;
	}

	/**
	 * Fills devicesFragment, the field the forCheckLatestBinVersion tag calls, and logs a debug
	 * line when built.
	 */
	public Webservice1(DevicesFragment devicesFragment, ProgressDialog progressDialog,
			String userLoginServerURL, String[] params, String[] values) {
		Log.d("DevicesFragment", "statusCode: DevicesFragment");
		this.devicesFragment = devicesFragment;
		this.progressDialog = progressDialog;
		URL = userLoginServerURL;
		this.params = params;
		this.values = values;
	}

	public Webservice1(MainActivity mainActivity, ProgressDialog progressDialog,
			String userLoginServerURL, String[] params, String[] values) {
		this.mainActivity = mainActivity;
		this.progressDialog = progressDialog;
		URL = userLoginServerURL;
		this.params = params;
		this.values = values;
	}

	/**
	 * Fills signUpActivity, which serves both the SignUpActivity and SignUpActivityTandC tags.
	 */
	public Webservice1(SignUpActivity loginActivity2,
 ProgressDialog progressDialog2, String loginAct, String[] params2,
 String[] values2) {
		this.signUpActivity = loginActivity2;
		this.progressDialog = progressDialog2;
		URL = loginAct;
		params = params2;
		values = values2;
	}

	/**
	 * The int type is not read and only separates this overload from the one above; it fills
	 * uploadPhotoSignUp instead of signUpActivity.
	 */
	public Webservice1(SignUpActivity uploadPhotoSignUp2,
			ProgressDialog progressDialog2, String uploadURL, String[] params2,
			String[] values2, int type) {
		this.uploadPhotoSignUp = uploadPhotoSignUp2;
		this.progressDialog = progressDialog2;
		URL = uploadURL;
		params = params2;
		values = values2;
	}

	/**
	 * Fills accountFragment, called for the UpdateProfile tag.
	 */
	public Webservice1(AccountFragment accountFragment2,
			ProgressDialog progressDialog2, String updateProfileURL, String[] params2,
			String[] values2) {
		this.accountFragment = accountFragment2;
		this.progressDialog = progressDialog2;
		URL = updateProfileURL;
		params = params2;
		values = values2;
	}

	public Webservice1(ChangePassword changePassword2,
			ProgressDialog progressDialog2, String changePasswordURL, String[] params2,
			String[] values2) {
		// Fills changePassword for the ChangePassword tag.
		this.changePassword = changePassword2;
		this.progressDialog = progressDialog2;
		URL = changePasswordURL;
		params = params2;
		values = values2;
	}

	public Webservice1(ForgotPassword loginActivity2,
			ProgressDialog progressDialog2, String loginAct, String[] params2,
			String[] values2) {
		// Fills forgotPassword for the ForgotPassword tag.
		this.forgotPassword = loginActivity2;
		this.progressDialog = progressDialog2;
		URL = loginAct;
		params = params2;
		values = values2;
	}

	public Webservice1(SignUpActivity3 signUpActivity3,
			ProgressDialog progressDialog2, String signupAccount, String[] params2,
			String[] values2) {
		// Fills signupActivity3 for the SignUpActivity3 tag.
		this.signupActivity3 = signUpActivity3;
		this.progressDialog = progressDialog2;
		URL = signupAccount;
		params = params2;
		values = values2;
		Log.e("", "");
	}

	public Webservice1(FriendsFragment friendsFragment2, ProgressDialog progressDialog2, String smoothieReportServiceURL, String[] params2, String[] values2) {
		// Fills friendsFragment for the friends tag; the group_friends tag needs the overload with
		// the trailing int.
		this.friendsFragment = friendsFragment2;
		this.progressDialog = progressDialog2;
		URL = smoothieReportServiceURL;
		params = params2;
		values = values2;
	}

	public Webservice1(GroupFragment groupFragment2, ProgressDialog progressDialog2, String smoothieReportServiceURL, String[] params2, String[] values2) {
		// Fills groupFragment for the groups tag.
		this.groupFragment = groupFragment2;
		this.progressDialog = progressDialog2;
		URL = smoothieReportServiceURL;
		params = params2;
		values = values2;
	}

	public Webservice1(SearchFriend smoothieReport,
			ProgressDialog progressDialog2, String smoothieReportServiceURL,
			String[] params2, String[] values2) {
		// Fills searchfirend for the searchfriends tag.
		this.searchfirend = smoothieReport;
		this.progressDialog = progressDialog2;
		URL = smoothieReportServiceURL;
		params = params2;
		values = values2;
	}

	public Webservice1(ShareSocialMediaFragment aboutUsAct,
			ProgressDialog progressDialog2, String googlefitservrURL,
			String[] params2, String[] values2) {
		// Fills shareSocialMediaFragment, called for the FacebookSharePhoto tag.
		this.shareSocialMediaFragment = aboutUsAct;
		this.progressDialog = progressDialog2;
		URL = googlefitservrURL;
		params = params2;
		values = values2;
	}

	public Webservice1(GoogleFitActivity googleFitActivity, ProgressDialog progressDialog2, String googlefitservrURL,
					   String[] params2, String[] values2) {
		// Fills googleFitActivity, called for the GoogleFitActivity tag.
		this.googleFitActivity = googleFitActivity;
		this.progressDialog = progressDialog2;
		URL = googlefitservrURL;
		params = params2;
		values = values2;
	}

	@Override
	protected String doInBackground(String... uri) {
		Log.e("", "");
		try {
			response = CallService();
		} catch (Exception e) {
			Log.e("", "");
		}
		return response;
	}

	/**
	 * Public and blocking, so it can also be called directly off the main thread. It POSTs
	 * params[i] to values[i] for every i from 1 as UTF-8 JSON and returns only the first line of
	 * the reply; any exception, such as a null key or a network failure, is printed and yields
	 * null. values needs at least as many entries as params.
	 */
	public String CallService() {
		try {
			final HttpClient httpclient = new DefaultHttpClient();
			HttpPost request = new HttpPost(URL);
			HttpResponse response = null;
			// values[0] names the caller; only the remaining entries are sent
			JSONObject holder = new JSONObject();
			// Example: params {"tag","email","password"} with values {"LoginActivity","u","p"}
			// sends {"email":"u","password":"p"}; with a single entry in params the body is {}.
			for (int i = 1; i < params.length; i++) {
				holder.put(params[i], values[i]);
			}
			ByteArrayEntity se = new ByteArrayEntity(holder.toString()
					.getBytes("UTF8"));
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

				if (response.getStatusLine().getStatusCode() == 408 && ++tries < 3) {
					// Draining the rejected reply frees the client's connection, so the next
					// execute on the same client can proceed.
					response.getEntity().consumeContent();
					response = null;
				}
			} while (response == null);
			BufferedReader responseBuffer = new BufferedReader(
					new InputStreamReader(response.getEntity().getContent()));
			// Only the first line is read, so a multi-line body is cut to that line, and an empty
			// body gives null.
			String responseString = responseBuffer.readLine();
			responseBuffer.close();
			// The client is created per call, so its connection manager is shut down once the
			// reply has been read.
			httpclient.getConnectionManager().shutdown();
			return responseString;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		// Runs on the UI thread with the value doInBackground returned, which is null on failure,
		// so each callback receives null in that case.
		progressDialog.dismiss();
		try {
			// Tags are compared case-insensitively in this order, and an unknown tag calls
			// nothing. Any exception, including one from calling a field this instance never set,
			// is printed and dropped.
			if (values[0].equalsIgnoreCase("GoogleFitActivity") ) {
				googleFitActivity.OnGetResponse_forGoogleFitActivity(result);
			} else if(values[0].equalsIgnoreCase("LoginActivity") ) {
				loginActivity.OnGetResponse_LoginActivity(result);
			} else if(values[0].equalsIgnoreCase("groups") ) {
				groupFragment.OnGetResponse_GroupFragment(result);
			} else if(values[0].equalsIgnoreCase("group_friends") ) {
				groupFriendsFragment.OnGetResponse_FriendsGroupFragment(result);
			} else if(values[0].equalsIgnoreCase("friends") ) {
				friendsFragment.OnGetResponse_FriendsFragment(result);
			} else if(values[0].equalsIgnoreCase("searchfriends") ) {
				searchfirend.OnGetResponse_SearchFriend(result);
			} else if(values[0].equalsIgnoreCase("UpdateProfile") ) {
				accountFragment.OnGetResponse_createAccountFragment(result);
			}else if(values[0].equalsIgnoreCase("ChangePassword") ) {
				changePassword.OnGetResponse_ChangePassword(result);
			}else if(values[0].equalsIgnoreCase("FacebookSharePhoto") ) {
				shareSocialMediaFragment.OnGetResponse_PhotoPathToURL(result);
			}else if(values[0].equalsIgnoreCase("ForgotPassword") ) {
				forgotPassword.OnGetResponse_ForgotPassword(result);
			}else if(values[0].equalsIgnoreCase("SignUpActivity") ) {
				// Both signup tags use the same signUpActivity field but different handlers.
				signUpActivity.OnGetResponse_createSignUpActivity(result);
			}else if(values[0].equalsIgnoreCase("SignUpActivityTandC") ) {
				signUpActivity.OnGetResponse_TandCActivity(result);
			}else if(values[0].equalsIgnoreCase("SignUpActivity3") ) {
				signupActivity3.OnGetResponse_createSignUpActivity(result);
			}else if(values[0].equalsIgnoreCase("forCheckLatestBinVersion") ) {
				// devicesFragment is called here, not deviceUpdate.
				devicesFragment.OnGetResponse_forCheckLatestBinVersion(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
