/*
 * Lets the signed-in user change the password. onCreate binds the three fields and two buttons to
 * one listener. Submit checks the input, then posts the old and new password with the session user
 * id. OnGetResponse_ChangePassword shows the server's message. The checks stop at the first
 * failure, and a status of "1" empties the fields, so another change needs fresh input.
 */
package com.talsatra.remfitactive;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talsatra.remfitactive.adapter.CustomDialogClass;
import com.talsatra.remfitactive.model.Constants;
import com.talsatra.remfitactive.networkconnection.ConnectionDetector;
import com.talsatra.remfitactive.service.Webservice;
import com.talsatra.remfitactive.sessionmanager.SessionManager;
import com.talsatra.remfitactive.tools.Tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the account password on the server (tag "ChangePassword"); opened from the account
 * screen. The reply comes back through OnGetResponse_ChangePassword.
 */
public class ChangePassword extends Activity {

	private EditText et_old_password, et_new_password, et_confirm_password;
	private Button btn_submit, btn_cancel;
	private ConnectionDetector cd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		cd = new ConnectionDetector(ChangePassword.this);
		et_old_password = (EditText) findViewById(R.id.et_old_password);
		et_new_password = (EditText) findViewById(R.id.et_new_password);
		et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);
		btn_submit = (Button) findViewById(R.id.btn_password_submit);
		btn_cancel = (Button) findViewById(R.id.btn_password_cancel);
		btn_submit.setOnClickListener(onClick);
		btn_cancel.setOnClickListener(onClick);
	}

	protected View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The keyboard is hidden on either button before its action runs.
			Tools.hideSoftKeyboard(ChangePassword.this);
			switch (v.getId()) {
			case R.id.btn_password_submit:
				submitPassword();
				break;
			case R.id.btn_password_cancel:
				finish();
				break;
			default:
				break;
			}
		}
	};

	private void submitPassword() {
		// Passwords are read untrimmed, so leading and trailing spaces count.
		String oldPassword = et_old_password.getText().toString();
		String newPassword = et_new_password.getText().toString();
		et_old_password.setError(null);
		et_new_password.setError(null);
		et_confirm_password.setError(null);
		// The new password must equal the confirmation exactly, case and spaces included; it has
		// no other rule besides being non-empty.
		if (oldPassword.equals("")) {
			et_old_password.requestFocus();
			et_old_password.setError(getResources().getString(R.string.change_password_enter_old));
		} else if (newPassword.equals("")) {
			et_new_password.requestFocus();
			et_new_password.setError(getResources().getString(R.string.change_password_enter_new));
		} else if (!newPassword.equals(et_confirm_password.getText().toString())) {
			et_confirm_password.requestFocus();
			et_confirm_password.setError(getResources().getString(R.string.change_password_mismatch));
		} else if (!cd.isConnectingToInternet()) {
			new CustomDialogClass(ChangePassword.this, getResources().getString(R.string.no_internet),
					getResources().getString(R.string.connection_error)).show();
		} else {
			// The dialog is only built here and is handed to Webservice along with the request.
			ProgressDialog mProgressDialog = new ProgressDialog(ChangePassword.this, AlertDialog.THEME_TRADITIONAL);
			mProgressDialog.setMessage("Loading.Please Wait.");
			mProgressDialog.setCancelable(false);

			// Parallel arrays: the name at index i is sent with paramvalue[i], so both must keep
			// the same order and length (4).
			String[] parmname = {"block_name", "user_id", "old_password", "new_password"};
			String[] paramvalue = new String[4];
			paramvalue[0] = "ChangePassword";
			// The user id is read from the session at submit time, not when the screen opens.
			paramvalue[1] = new SessionManager(getApplicationContext()).getUserId(getApplicationContext());
			paramvalue[2] = oldPassword;
			paramvalue[3] = newPassword;

			String url = getResources().getString(R.string.url_server) + getResources().getString(R.string.ws_change_password);
			new Webservice(ChangePassword.this, mProgressDialog, url, parmname, paramvalue).execute();
		}
	}

	/**
	 * Reply {status, message}. On success the fields are cleared.
	 */
	public void OnGetResponse_ChangePassword(String result) {
		try {
			if (result == null) {
				new CustomDialogClass(ChangePassword.this, Constants.SERVER_ERROR, Constants.SERVER_ERROR_VALUE).show();
				return;
			}
			JSONObject jObj = new JSONObject(result);
			// The message dialog shows for any status; only "1" (ignoring case) clears the fields.
			if (jObj.getString("status").equalsIgnoreCase("1")) {
				et_old_password.setText("");
				et_new_password.setText("");
				et_confirm_password.setText("");
			}
			new CustomDialogClass(ChangePassword.this, getResources().getString(R.string.change_password_title),
					jObj.getString("message")).show();
		} catch (JSONException e) {
			// A reply that isn't JSON, or that lacks status or message, ends here with a retry
			// dialog.
			e.printStackTrace();
			new CustomDialogClass(ChangePassword.this, Constants.CONNECTION_ERROR, Constants.PLEASE_TRY_AGAIN).show();
		}
	}
}
