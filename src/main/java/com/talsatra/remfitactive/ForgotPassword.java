/*
 * Lets a user request a new password by entering an email address. onCreate sets up the window and
 * action bar, warns once if there is no connection, then wires the email field and the two
 * buttons. The Done/Enter key and the submit button both lead to getSubmitEmail. That method
 * checks connectivity, validates the address and passes a two-parameter request, with an unshown
 * progress dialog, to Webservice. OnGetResponse_ForgotPassword turns a reply string into one of
 * several dialogs, posting them through runOnUiThread so it can be called off the UI thread.
 */
package com.talsatra.remfitactive;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talsatra.remfitactive.adapter.CustomDialogClass;
import com.talsatra.remfitactive.googleanalytics.MyApplication;
import com.talsatra.remfitactive.model.Constants;
import com.talsatra.remfitactive.networkconnection.ConnectionDetector;
import com.talsatra.remfitactive.service.Webservice;
import com.talsatra.remfitactive.tools.Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassword extends Activity{

	private Button btn_cancel, btn_submit;
	private EditText et_email;
	private ActionBar actionBar;
	private ConnectionDetector cd;
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reports this screen name to analytics each time the activity comes to the foreground,
		// not only on first creation.
		MyApplication.getInstance().trackScreenView("ForgetPassword Screen");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);
		
		// Keeps the display awake only while this activity's window is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// TODO Set Action bar icon
		actionBar = this.getActionBar();
		// A transparent drawable blanks the action bar icon while the action bar itself stays.
		actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		cd = new ConnectionDetector(ForgotPassword.this);
		
		// TODO Check internet connection
		if (!cd.isConnectingToInternet()) {
		
			// The offline warning does not block the screen: the form is still built below, and
			// getSubmitEmail checks the connection again on every attempt.
			CustomDialogClass cdd = new CustomDialogClass(ForgotPassword.this,getResources().getString(R.string.no_internet),getResources().getString(R.string.connection_error));
			cdd.show();
		
		}
		
		// TODO initialize screen view
		initiView();
		
	}
	// TODO initialization of screen view elements
	private void initiView() {
		
		et_email   = (EditText) findViewById(R.id.et_email);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		
		et_email.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				 // Two triggers count as submit: a hardware Enter key-down (event is null for
				 // soft-keyboard actions) or the IME Done action. Checking ACTION_DOWN keeps the
				 // key-up of the same Enter press from submitting a second time.
				 if ((event!=null && event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) ||(actionId == EditorInfo.IME_ACTION_DONE)) {
					 getSubmitEmail();
	               }
				// The action is not consumed, so the system's default handling for it still runs.
				return false;
			}
		});
		// TODO  Set click listener
		btn_submit.setOnClickListener(Onclick);
		btn_cancel.setOnClickListener(Onclick);
	}
	
	// TODO initialization of click listener
		protected View.OnClickListener Onclick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		
				// One listener serves both buttons and picks the action by view id.
				switch (v.getId()) {
				case R.id.btn_submit:
					Tools.hideSoftKeyboard(ForgotPassword.this);
					getSubmitEmail();
					break;

				case R.id.btn_cancel:
					Tools.hideSoftKeyboard(ForgotPassword.this);
					// Cancel closes the screen without sending anything.
					finish();
					
					break;
				}

			}
	};
		
	// TODO get email. after submit button click
	private void getSubmitEmail() {
		
		if (cd.isConnectingToInternet()) {
			
			// Clears the previous error first, so a corrected address does not keep an old
			// message.
			et_email.setError(null);
			// Emptiness is tested before the pattern, so a blank field gets its own message.
			// Whitespace-only text is not empty here; it fails the pattern check instead.
			if (et_email.getText().toString().equalsIgnoreCase("")) {
				et_email.requestFocus();
				et_email.setError("Please Enter Your email.");
			} else if (!isEmailValid(et_email.getText().toString())) {
				et_email.requestFocus();
				et_email.setError("Please Enter Valid email.");
			
			} else {

				// TODO set progress bar when user click button
				ProgressDialog mProgressDialog = new ProgressDialog(ForgotPassword.this, AlertDialog.THEME_TRADITIONAL);
				// TODO  show progress message
				mProgressDialog.setMessage("Loading.Please Wait.");
				// TODO  don't cancelable progress dialog
				mProgressDialog.setCancelable(false);
				
				// The keyboard is hidden here too, because the Enter/Done path does not pass
				// through onClick.
				InputMethodManager inputMethod = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethod.hideSoftInputFromWindow(et_email.getWindowToken(), 0);

				// TODO Parameters for web service				
				String[] parmname = {"block_name","email"};
				// Names and values pair by index: block_name=ForgotPassword, email=the typed text.
				String[] paramvalue = new String[2];
				paramvalue[0] = "ForgotPassword";
				paramvalue[1] = et_email.getText().toString();

				// Server base and endpoint path are joined with no separator, so one of the two
				// strings must carry the slash.
				String Url = getResources().getString(R.string.url_server)+ getResources().getString(R.string.ws_forgot_password);
				new Webservice(ForgotPassword.this, mProgressDialog, Url, parmname, paramvalue).execute();
			}
		} else {
			
			CustomDialogClass cdd = new CustomDialogClass(ForgotPassword.this,getResources().getString(R.string.no_internet),getResources().getString(R.string.connection_error));
			cdd.show();
		
		}
		
	}
	
	// TODO check email validation
	private boolean isEmailValid(CharSequence email) {
		return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
	
	// TODO response from web service
	public void OnGetResponse_ForgotPassword(final String mResult) {

		try {
			// A null result means no usable reply, so the generic server-error dialog is shown.
			if (mResult == null) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						try {
							CustomDialogClass cdd = new CustomDialogClass(ForgotPassword.this,Constants.SERVER_ERROR,Constants.SERVER_ERROR_VALUE);
							cdd.show();
						
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
			} else {
				// A reply that is not JSON, or that has no "status" key, throws JSONException,
				// which is handled by the outer catch.
				final JSONObject jObj = new JSONObject(mResult);

				// getString converts the value, so a status of "1" or the number 1 both count as
				// success.
				if (jObj.getString("status").equalsIgnoreCase("1")) {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							try
							{
								CustomDialogClass cdd = new CustomDialogClass(ForgotPassword.this,"Message",getResources().getString( 
																						R.string.password_generated_successfull));
								cdd.show();
							
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});

				} else {

					runOnUiThread(new Runnable() {
						// The message is read when the Runnable is built, on the calling thread. A
						// missing "message" key therefore raises JSONException in the outer catch
						// rather than inside run().
						final String Message = jObj.getString("message");
						
						@Override
						public void run() {
							try
							{
								CustomDialogClass cdd = new CustomDialogClass(ForgotPassword.this,Constants.SERVER_ERROR,Message);
								cdd.show();
							
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});

				}
			}

		} catch (JSONException e) {

			e.printStackTrace();
			// Parse failures show this dialog directly on the calling thread, without
			// runOnUiThread.
			CustomDialogClass cdd = new CustomDialogClass(ForgotPassword.this,Constants.CONNECTION_ERROR,Constants.PLEASE_TRY_AGAIN);
			cdd.show();
		}
		
	}
}
