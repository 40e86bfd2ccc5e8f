/*
 * Collects the first sign-up step and registers the account with the server. onCreate builds the
 * views and, when the intent carries a social_type, prefills the form and fetches the account
 * picture. A photo can also be picked from the gallery; either way it is scaled to at most
 * PHOTO_SIZE and kept in photoBitmap. signUp validates the fields and sends them through
 * Webservice, whose reply reaches OnGetResponse_createSignUpActivity, which stores the id, starts
 * the photo upload and opens step 2. The terms link follows the same request-and-reply path
 * through OnGetResponse_TandCActivity.
 */
package com.talsatra.remfitactive;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsatra.remfitactive.adapter.CustomDialogClass;
import com.talsatra.remfitactive.googleanalytics.MyApplication;
import com.talsatra.remfitactive.model.Constants;
import com.talsatra.remfitactive.networkconnection.ConnectionDetector;
import com.talsatra.remfitactive.service.Webservice;
import com.talsatra.remfitactive.tools.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sign-up step 1: account (name, user name, e-mail, password), photo and terms and conditions.
 * Opened from the login screen, also with the data of a Facebook or Google account (extras name,
 * emails, image, gender, social_id, social_type). On success the new user id goes to loginPrefs
 * "user_id", where step 3 reads it, the photo is uploaded and step 2 opens.
 */
public class SignUpActivity extends Activity {

	/**
	 * onActivityResult accepts a picked image only under this request code.
	 */
	private static final int PICK_PHOTO = 100;
	/**
	 * Longest side of the uploaded photo, in pixels.
	 */
	private static final int PHOTO_SIZE = 300;

	private ImageView im_photo;
	private EditText et_name, et_username, et_email, et_password;
	private CheckBox cb_terms;
	private TextView tv_terms;
	private Button btn_next, btn_back;
	private ConnectionDetector cd;
	private Bitmap photoBitmap;
	/**
	 * Empty strings mean a plain e-mail sign-up; readSocialAccount fills them from the intent, and
	 * signUp compares social_type with "" to decide whether a password is checked and sent.
	 */
	private String social_id = "", social_type = "";

	@Override
	protected void onResume() {
		super.onResume();
		// Reports this screen to the analytics tracker on every resume, not only on creation.
		MyApplication.getInstance().trackScreenView("Sign Up One Screen");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_up_1);
		cd = new ConnectionDetector(SignUpActivity.this);
		initView();
		// Must run after initView, because it writes into the fields initView looks up.
		readSocialAccount();
	}

	private void initView() {
		im_photo = (ImageView) findViewById(R.id.im_signup_photo);
		et_name = (EditText) findViewById(R.id.et_signup_name);
		et_username = (EditText) findViewById(R.id.et_signup_username);
		et_email = (EditText) findViewById(R.id.et_signup_email);
		et_password = (EditText) findViewById(R.id.et_signup_password);
		cb_terms = (CheckBox) findViewById(R.id.cb_signup_terms);
		tv_terms = (TextView) findViewById(R.id.tv_signup_terms);
		btn_next = (Button) findViewById(R.id.btn_signup_next);
		btn_back = (Button) findViewById(R.id.btn_signup_back);
		im_photo.setOnClickListener(onClick);
		tv_terms.setOnClickListener(onClick);
		btn_next.setOnClickListener(onClick);
		btn_back.setOnClickListener(onClick);
	}

	/**
	 * A social account fills name and e-mail and needs no password; its picture URL is loaded in
	 * the background and uploaded like a chosen photo.
	 */
	private void readSocialAccount() {
		Intent intent = getIntent();
		// Without a social_type extra the form stays empty and the password field stays visible.
		if (intent.getStringExtra("social_type") == null) {
			return;
		}
		social_type = intent.getStringExtra("social_type");
		// A missing social_id is sent as an empty string rather than null.
		social_id = intent.getStringExtra("social_id") == null ? "" : intent.getStringExtra("social_id");
		if (intent.getStringExtra("name") != null) {
			et_name.setText(intent.getStringExtra("name"));
		}
		if (intent.getStringExtra("emails") != null) {
			et_email.setText(intent.getStringExtra("emails"));
		}
		// Hidden because signUp skips the password check whenever social_type is set.
		et_password.setVisibility(View.GONE);
		final String image = intent.getStringExtra("image");
		if (image != null && !image.equals("")) {
			// The picture is fetched and scaled on a worker thread, since Android does not allow
			// network access on the main thread; only setPhoto runs on the UI thread, because it
			// touches the ImageView. A failed download is only logged and leaves the sign-up
			// without a photo.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						HttpURLConnection connection = (HttpURLConnection) new URL(image).openConnection();
						InputStream inputStream = connection.getInputStream();
						// decodeStream returns null for data it cannot decode; scalePhoto and
						// setPhoto pass null through, so photoBitmap keeps its earlier value.
						final Bitmap bitmap = scalePhoto(BitmapFactory.decodeStream(inputStream));
						inputStream.close();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								setPhoto(bitmap);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	protected View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.im_signup_photo:
				Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(pick, PICK_PHOTO);
				break;
			case R.id.tv_signup_terms:
				getTermsAndConditions();
				break;
			case R.id.btn_signup_next:
				Tools.hideSoftKeyboard(SignUpActivity.this);
				signUp();
				break;
			case R.id.btn_signup_back:
				goToLogin();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		goToLogin();
	}

	private void goToLogin() {
		Intent intent = new Intent(SignUpActivity.this, LoginActivity.class);
		// CLEAR_TOP returns to a LoginActivity already in the back stack instead of stacking a new
		// one, and finish drops this screen; the back key takes the same path.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores other request codes, cancelled picks and results without a content URI.
		if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
			try {
				InputStream inputStream = getContentResolver().openInputStream(data.getData());
				setPhoto(scalePhoto(BitmapFactory.decodeStream(inputStream)));
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void setPhoto(Bitmap bitmap) {
		if (bitmap != null) {
			photoBitmap = bitmap;
			im_photo.setImageBitmap(bitmap);
		}
	}

	/**
	 * Shrinks the image so its longest side is PHOTO_SIZE, keeping the aspect ratio; images
	 * already that small are returned as they are. Example: 1200x800 gives scale 300/1200 = 0.25
	 * and a 300x200 bitmap, while 250x180 stays unchanged.
	 */
	static Bitmap scalePhoto(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longest <= PHOTO_SIZE) {
			return bitmap;
		}
		float scale = (float) PHOTO_SIZE / longest;
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
				Math.round(bitmap.getHeight() * scale), true);
	}

	/**
	 * The photo as Base64 JPEG text, the form ws_upload_photo takes.
	 */
	static String encodePhoto(Bitmap bitmap) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		// JPEG at quality 90 of 100; Base64.DEFAULT wraps the text with line breaks.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
		return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
	}

	private boolean isEmailValid(CharSequence email) {
		return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	private void signUp() {
		// Clears earlier error markers, so only the first check that fails below is flagged.
		et_name.setError(null);
		et_username.setError(null);
		et_email.setError(null);
		et_password.setError(null);
		String email = et_email.getText().toString().trim();
		// Checks run in order and stop at the first failure: name, user name, e-mail present,
		// e-mail format, password (only without a social account), terms box, network. The request
		// is sent only when all of them pass.
		if (et_name.getText().toString().trim().equals("")) {
			et_name.requestFocus();
			et_name.setError(getResources().getString(R.string.signup_enter_name));
		} else if (et_username.getText().toString().trim().equals("")) {
			et_username.requestFocus();
			et_username.setError(getResources().getString(R.string.signup_enter_username));
		} else if (email.equals("")) {
			et_email.requestFocus();
			et_email.setError(getResources().getString(R.string.signup_enter_email));
		} else if (!isEmailValid(email)) {
			et_email.requestFocus();
			et_email.setError(getResources().getString(R.string.signup_valid_email));
		} else if (social_type.equals("") && et_password.getText().toString().equals("")) {
			et_password.requestFocus();
			et_password.setError(getResources().getString(R.string.signup_enter_password));
		} else if (!cb_terms.isChecked()) {
			new CustomDialogClass(SignUpActivity.this, getResources().getString(R.string.signup_terms),
					getResources().getString(R.string.signup_accept_terms)).show();
		} else if (!cd.isConnectingToInternet()) {
			new CustomDialogClass(SignUpActivity.this, getResources().getString(R.string.no_internet),
					getResources().getString(R.string.connection_error)).show();
		} else {
			// Not cancelable, so the back key cannot dismiss the dialog while registration runs.
			ProgressDialog pd = new ProgressDialog(SignUpActivity.this, AlertDialog.THEME_TRADITIONAL);
			pd.setMessage(getResources().getString(R.string.signup_loading));
			pd.setCancelable(false);

			// params and values are parallel arrays: values[i] is sent under the name params[i],
			// so both must keep the same order and length.
			String[] params = {"block_name", "name", "username", "email", "password", "social_id", "social_type"};
			String[] values = new String[7];
			values[0] = "SignUpActivity";
			values[1] = et_name.getText().toString().trim();
			values[2] = et_username.getText().toString().trim();
			values[3] = email;
			// A social account sends an empty password even though the field may hold text.
			values[4] = social_type.equals("") ? et_password.getText().toString() : "";
			values[5] = social_id;
			values[6] = social_type;

			String url = getResources().getString(R.string.url_server) + getResources().getString(R.string.ws_user_registration);
			new Webservice(SignUpActivity.this, pd, url, params, values).execute();
		}
	}

	/**
	 * Reply {status:"1", message, data:[{tbl_user_id, username, name, email_id}]} or
	 * {status:"0", message}.
	 */
	public void OnGetResponse_createSignUpActivity(String json) {
		try {
			// A null reply shows the server error dialog and goes no further.
			if (json == null) {
				new CustomDialogClass(SignUpActivity.this, Constants.SERVER_ERROR, Constants.SERVER_ERROR_VALUE).show();
				return;
			}
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.getString("status").equalsIgnoreCase("1")) {
				// Only the first element of data is read; a missing key throws JSONException and
				// lands in the catch below.
				JSONObject user = jsonObject.getJSONArray("data").getJSONObject(0);
				String userId = user.getString("tbl_user_id");

				// Step 3 reads the id through SessionManager.getUserIdForSignup; the login is
				// created there, after the profile is complete.
				SharedPreferences.Editor loginPrefsEditor = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit();
				loginPrefsEditor.putBoolean("saveLogin", false);
				loginPrefsEditor.putString("user_id", userId);
				loginPrefsEditor.putString("username", user.getString("username"));
				loginPrefsEditor.commit();

				// Started before finish; nothing here waits for the upload, so step 2 opens
				// whatever its outcome.
				uploadPhoto(userId);

				Intent intent = new Intent(SignUpActivity.this, SignUpActivity2.class);
				intent.putExtra("user_time", "first");
				startActivity(intent);
				finish();
			} else {
				new CustomDialogClass(SignUpActivity.this, getResources().getString(R.string.signup_title),
						jsonObject.getString("message")).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Malformed JSON or a missing key shows a generic retry dialog.
			new CustomDialogClass(SignUpActivity.this, Constants.CONNECTION_ERROR, Constants.PLEASE_TRY_AGAIN).show();
		}
	}

	/**
	 * Fire-and-forget upload through the Webservice form that takes an int: its reply goes to no
	 * handler. No dialog is shown for it (a null dialog is skipped by Webservice).
	 */
	private void uploadPhoto(String userId) {
		// Without a picked or downloaded photo nothing is sent.
		if (photoBitmap == null) {
			return;
		}
		String[] params = {"block_name", "user_id", "profile_image"};
		String[] values = {"uploadPhotoSignUp", userId, encodePhoto(photoBitmap)};
		String url = getResources().getString(R.string.url_server) + getResources().getString(R.string.ws_upload_photo);
		new Webservice(SignUpActivity.this, null, url, params, values, 0).execute();
	}

	private void getTermsAndConditions() {
		// Checked first, so no progress dialog is built while offline.
		if (!cd.isConnectingToInternet()) {
			new CustomDialogClass(SignUpActivity.this, getResources().getString(R.string.no_internet),
					getResources().getString(R.string.connection_error)).show();
			return;
		}
		ProgressDialog pd = new ProgressDialog(SignUpActivity.this, AlertDialog.THEME_TRADITIONAL);
		pd.setMessage(getResources().getString(R.string.loading_data));
		pd.setCancelable(false);
		String[] params = {"block_name"};
		String[] values = {"SignUpActivityTandC"};
		String url = getResources().getString(R.string.url_server) + getResources().getString(R.string.ws_terms_conditions);
		new Webservice(SignUpActivity.this, pd, url, params, values).execute();
	}

	/**
	 * Reply {status:"1", data:[{tc_name, tc_desc}]}; the text opens in TandC_Agreement.
	 */
	public void OnGetResponse_TandCActivity(String json) {
		try {
			if (json == null) {
				new CustomDialogClass(SignUpActivity.this, Constants.SERVER_ERROR, Constants.SERVER_ERROR_VALUE).show();
				return;
			}
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.getString("status").equalsIgnoreCase("1")) {
				JSONArray data = jsonObject.getJSONArray("data");
				// Only the first entry of data is shown.
				JSONObject terms = data.getJSONObject(0);
				Intent intent = new Intent(SignUpActivity.this, TandC_Agreement.class);
				intent.putExtra("tc_name", terms.getString("tc_name"));
				intent.putExtra("tc_desc", terms.getString("tc_desc"));
				startActivity(intent);
			} else {
				// optString gives "" when message is absent, so the dialog still opens instead of
				// falling into the catch.
				new CustomDialogClass(SignUpActivity.this, getResources().getString(R.string.signup_terms),
						jsonObject.optString("message")).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			new CustomDialogClass(SignUpActivity.this, Constants.CONNECTION_ERROR, Constants.PLEASE_TRY_AGAIN).show();
		}
	}
}
