/*
 * Shows and edits the signed-in user's profile. onCreateView inflates the layout, reads the user
 * id from the session and fills the fields from the local User row, and one click listener routes
 * the photo, birth-date, save and change-password taps. Saving checks the fields top to bottom,
 * stops at the first failure and posts eleven values to the profile endpoint.
 * OnGetResponse_createAccountFragment copies the server's values into the User row and, with a
 * stored band address and the sync option "off", starts WriteDataToDevice and confirms only when
 * it returns OK. A picked photo is scaled, shown and uploaded straight away.
 */
package com.talsatra.remfitactive;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.talsatra.remfitactive.DBContact.ContactUser;
import com.talsatra.remfitactive.Database.DB_User;
import com.talsatra.remfitactive.adapter.CustomDialogClass;
import com.talsatra.remfitactive.bluetooth.le.WriteDataToDevice;
import com.talsatra.remfitactive.googleanalytics.MyApplication;
import com.talsatra.remfitactive.imageandlistview.ImageLoader;
import com.talsatra.remfitactive.model.Constants;
import com.talsatra.remfitactive.networkconnection.ConnectionDetector;
import com.talsatra.remfitactive.service.Webservice;
import com.talsatra.remfitactive.sessionmanager.SessionManager;
import com.talsatra.remfitactive.tools.ConversionMethods;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Locale;

/**
 * Account screen, opened from the settings and the menu: the profile from the User table, saved on
 * the server (tag "UpdateProfile") and, with a band in use, written to the band; the photo (upload
 * without reply); and the way to ChangePassword.
 */
public class AccountFragment extends Fragment {

	/**
	 * Request codes that let onActivityResult tell the gallery pick from the band write.
	 */
	private static final int PICK_PHOTO = 101, WRITE_TO_DEVICE = 102;
	private View rootView;
	private ImageView im_photo;
	private TextView tv_username;
	private EditText et_name, et_email, et_dob, et_height, et_weight;
	private RadioButton rb_male, rb_female;
	private Spinner sp_height_unit, sp_weight_unit, sp_lifestyle;
	private Button btn_save, btn_change_password;
	/**
	 * Checked before each network request, so an offline tap shows a dialog instead of sending.
	 */
	private ConnectionDetector cd;
	/**
	 * Session user id as text: sent as is to the server and parsed with Integer.valueOf for User
	 * table lookups.
	 */
	private String user_id;

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so each return to this screen is reported again.
		MyApplication.getInstance().trackScreenView("Account Screen");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// An InflateException skips initView and showProfile, and the method returns whatever
		// rootView already held, null on a first creation.
		try {
			rootView = inflater.inflate(R.layout.account_fragment, container, false);
			cd = new ConnectionDetector(getActivity());
			// Must be set before showProfile, which looks up the User row by this id.
			user_id = new SessionManager(getActivity()).getUserId(getActivity());
			initView();
			showProfile();
		} catch (InflateException e) {
			Log.e("InflateException", "" + e);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Hides the host activity's share and add icons, which live in the activity's layout
		// rather than this fragment's.
		getActivity().findViewById(R.id.shareImage).setVisibility(View.GONE);
		getActivity().findViewById(R.id.addImage).setVisibility(View.GONE);
	}

	private void initView() {
		im_photo = (ImageView) rootView.findViewById(R.id.im_account_photo);
		tv_username = (TextView) rootView.findViewById(R.id.tv_account_username);
		et_name = (EditText) rootView.findViewById(R.id.et_account_name);
		et_email = (EditText) rootView.findViewById(R.id.et_account_email);
		et_dob = (EditText) rootView.findViewById(R.id.et_account_dob);
		et_height = (EditText) rootView.findViewById(R.id.et_account_height);
		et_weight = (EditText) rootView.findViewById(R.id.et_account_weight);
		rb_male = (RadioButton) rootView.findViewById(R.id.rb_account_male);
		rb_female = (RadioButton) rootView.findViewById(R.id.rb_account_female);
		sp_height_unit = (Spinner) rootView.findViewById(R.id.sp_account_height_unit);
		sp_weight_unit = (Spinner) rootView.findViewById(R.id.sp_account_weight_unit);
		sp_lifestyle = (Spinner) rootView.findViewById(R.id.sp_account_lifestyle);
		btn_save = (Button) rootView.findViewById(R.id.btn_account_save);
		btn_change_password = (Button) rootView.findViewById(R.id.btn_account_change_password);

		// The spinner entries come from string arrays, and select() later matches them by their
		// text.
		sp_height_unit.setAdapter(unitAdapter(R.array.heightUnits));
		sp_weight_unit.setAdapter(unitAdapter(R.array.weigthUnits));
		sp_lifestyle.setAdapter(unitAdapter(R.array.sp_lifestyle));

		im_photo.setOnClickListener(onClick);
		et_dob.setOnClickListener(onClick);
		btn_save.setOnClickListener(onClick);
		btn_change_password.setOnClickListener(onClick);
	}

	/**
	 * Builds the adapter from a string-array resource and uses the app's own row layouts for both
	 * the closed spinner and its dropdown.
	 */
	private ArrayAdapter<CharSequence> unitAdapter(int arrayId) {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), arrayId, R.layout.spinner_listitem);
		adapter.setDropDownViewResource(R.layout.spinner_listitem_dropdown);
		return adapter;
	}

	/**
	 * Picks the first entry whose text equals value, ignoring case, so "CM" selects an entry "cm".
	 * A null value or one with no match leaves the current selection, which is the first entry
	 * after setup.
	 */
	private void select(Spinner spinner, String value) {
		if (value == null) {
			return;
		}
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(value)) {
				spinner.setSelection(i);
				return;
			}
		}
	}

	private void showProfile() {
		try {
			// An exception at any step here, for example no stored row, leaves that field and
			// every field after it unfilled.
			ContactUser user = new DB_User().getOneUser(Integer.valueOf(user_id), getActivity());
			tv_username.setText(user.getUserName());
			et_name.setText(user.getName());
			et_email.setText(user.getEmailID());
			et_dob.setText(user.getDateOfBirth());
			et_height.setText(user.getHeight());
			et_weight.setText(user.getWeight());
			// Any gender other than "female" (ignoring case), null included, checks the male
			// button.
			if ("female".equalsIgnoreCase(user.getGender())) {
				rb_female.setChecked(true);
			} else {
				rb_male.setChecked(true);
			}
			select(sp_height_unit, user.getHeightUnit());
			select(sp_weight_unit, user.getWeightUnit());
			select(sp_lifestyle, user.getLifestyle());
			// Only a value starting with "http" is loaded, so a null or local path leaves the
			// layout's own image.
			if (user.getProfileImage() != null && user.getProfileImage().startsWith("http")) {
				new ImageLoader(getActivity()).DisplayImage(user.getProfileImage(), im_photo);
			}
		} catch (Exception e) {
			// No User row yet: the fields stay empty.
			e.printStackTrace();
		}
	}

	/**
	 * One listener serves all four clickable views and chooses the action by view id.
	 */
	protected View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.im_account_photo:
				// The chosen image comes back in onActivityResult under PICK_PHOTO.
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
				break;
			case R.id.et_account_dob:
				pickDate();
				break;
			case R.id.btn_account_save:
				saveProfile();
				break;
			case R.id.btn_account_change_password:
				startActivity(new Intent(getActivity(), ChangePassword.class));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The birth date is kept as yyyy-MM-dd, as sign-up stores it.
	 */
	private void pickDate() {
		// The picker opens at the date already in the field. A blank field, or one that doesn't
		// split into three parts, opens at today. Because every part is parsed before set runs,
		// one non-numeric part also leaves today. Calendar months start at 0, so "1990-05-17" sets
		// month index 4.
		Calendar calendar = Calendar.getInstance();
		String[] parts = et_dob.getText().toString().split("-");
		if (parts.length == 3) {
			try {
				calendar.set(Integer.valueOf(parts[0]), Integer.valueOf(parts[1]) - 1, Integer.valueOf(parts[2]));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// month arrives 0-based; for example year 1990, month 4, day 7 is written as
				// "1990-05-07".
				et_dob.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		// Stops the user from picking a birth date in the future.
		dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
		dialog.show();
	}

	/**
	 * Clears earlier error marks so that only the field failing this time shows one.
	 */
	private void saveProfile() {
		et_name.setError(null);
		et_email.setError(null);
		et_dob.setError(null);
		et_height.setError(null);
		et_weight.setError(null);
		String email = et_email.getText().toString().trim();
		// The checks run in screen order and stop at the first field that fails; nothing is sent
		// until all of them pass.
		if (et_name.getText().toString().trim().equals("")) {
			et_name.requestFocus();
			et_name.setError(getResources().getString(R.string.signup_enter_name));
		} else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			et_email.requestFocus();
			et_email.setError(getResources().getString(R.string.signup_valid_email));
		} else if (et_dob.getText().toString().equals("")) {
			// Unlike the other fields, the date field only gets the error mark, not focus.
			et_dob.setError(getResources().getString(R.string.account_enter_dob));
		} else if (et_height.getText().toString().trim().equals("")) {
			et_height.requestFocus();
			et_height.setError(getResources().getString(R.string.account_enter_height));
		} else if (et_weight.getText().toString().trim().equals("")) {
			et_weight.requestFocus();
			et_weight.setError(getResources().getString(R.string.account_enter_weight));
		} else if (!cd.isConnectingToInternet()) {
			new CustomDialogClass(getActivity(), getResources().getString(R.string.no_internet),
					getResources().getString(R.string.connection_error)).show();
		} else {
			// The dialog is only built here and is handed to Webservice along with the request.
			ProgressDialog pd = new ProgressDialog(getActivity(), AlertDialog.THEME_TRADITIONAL);
			pd.setMessage(getResources().getString(R.string.account_loading));
			pd.setCancelable(false);

			// params and values are parallel arrays: the name at index i is sent with values[i],
			// so both must keep the same order and length (11).
			String[] params = {"block_name", "user_id", "name", "email", "dob", "gender", "height", "height_unit",
					"weight", "weight_unit", "lifestyle"};
			String[] values = new String[11];
			values[0] = "UpdateProfile";
			values[1] = user_id;
			values[2] = et_name.getText().toString().trim();
			values[3] = email;
			values[4] = et_dob.getText().toString();
			values[5] = rb_female.isChecked() ? "female" : "male";
			values[6] = et_height.getText().toString().trim();
			// Units and lifestyle are sent as the entry text, the same text select() matches when
			// the profile is shown again.
			values[7] = sp_height_unit.getSelectedItem().toString();
			values[8] = et_weight.getText().toString().trim();
			values[9] = sp_weight_unit.getSelectedItem().toString();
			values[10] = sp_lifestyle.getSelectedItem().toString();

			String url = getResources().getString(R.string.url_server) + getResources().getString(R.string.ws_update_profile);
			new Webservice(AccountFragment.this, pd, url, params, values).execute();
		}
	}

	/**
	 * Reply {status:"1", message, data:[{user fields as at login}]} or {status:"0", message}. The
	 * User row takes the server's values; with a band in use (sync "off") the new height, weight,
	 * age and gender are written to it.
	 */
	public void OnGetResponse_createAccountFragment(String json) {
		// Returns early once the fragment is detached, because the dialogs and preferences below
		// need an activity.
		if (getActivity() == null) {
			return;
		}
		try {
			if (json == null) {
				new CustomDialogClass(getActivity(), Constants.SERVER_ERROR, Constants.SERVER_ERROR_VALUE).show();
				return;
			}
			JSONObject jsonObject = new JSONObject(json);
			// Any status other than "1" shows the server's message and leaves the local row
			// untouched.
			if (!jsonObject.getString("status").equalsIgnoreCase("1")) {
				new CustomDialogClass(getActivity(), getResources().getString(R.string.account_title),
						jsonObject.getString("message")).show();
				return;
			}
			// Only the first element of data is read.
			JSONObject data = jsonObject.getJSONArray("data").getJSONObject(0);
			DB_User dbUser = new DB_User();
			// The stored row is loaded and overwritten field by field, so columns not set here,
			// such as the user name, keep their stored values.
			ContactUser user = dbUser.getOneUser(Integer.valueOf(user_id), getActivity());
			user.setName(data.getString("name"));
			user.setEmailID(data.getString("email_id"));
			user.setDateOfBirth(data.getString("date_of_birth"));
			user.setGender(data.getString("gender"));
			user.setHeight(data.getString("height"));
			user.setHeightUnit(data.getString("height_unit"));
			user.setWeight(data.getString("weight"));
			user.setWeightUnit(data.getString("weight_unit"));
			user.setLifestyle(data.getString("lifestyle"));
			// The image URL is optional in the reply; when it is missing, the stored one is kept.
			user.setProfileImage(data.optString("profile_image_iphone", user.getProfileImage()));
			user.setIsServerUpdated("Yes");
			dbUser.addUser(user, getActivity());
			Constants.IS_USER_IMAGE_AND_NAME_UPDATE = true;

			SharedPreferences sharedPreferences = getActivity().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
			// A band is used only when the stored address is non-null, isn't the text "null",
			// isn't empty, and the sync option reads "off" (ignoring case). Otherwise the
			// confirmation appears at once.
			String deviceAddress = sharedPreferences.getString("DEVICE_ADDRESS", null);
			if (deviceAddress != null && !deviceAddress.equalsIgnoreCase("null") && !deviceAddress.equals("")
					&& "off".equalsIgnoreCase(sharedPreferences.getString("DEVICE_SYNC_OPTION", null))) {
				Intent intent = new Intent(getActivity(), WriteDataToDevice.class);
				intent.putExtra("DEVICE_NAME", SessionManager.DEVICE_NAME);
				intent.putExtra("DEVICE_ADDRESS", deviceAddress);
				// Height, weight, age and gender are converted from the values just stored. Stride
				// is sent as the fixed "10" and goal as "0".
				intent.putExtra("write_height", ConversionMethods.convertHeight(user.getHeight(), user.getHeightUnit()));
				intent.putExtra("write_weight", ConversionMethods.convertWeight(user.getWeight(), user.getWeightUnit()));
				intent.putExtra("write_strideL", "10");
				intent.putExtra("write_age", ConversionMethods.convertDobToAge(user.getDateOfBirth()));
				intent.putExtra("write_gender", ConversionMethods.convertGender(user.getGender()));
				intent.putExtra("write_goal", "0");
				intent.putExtra("class_name", "Account_Fragment");
				// The confirmation waits for onActivityResult with WRITE_TO_DEVICE and RESULT_OK;
				// any other result shows nothing.
				startActivityForResult(intent, WRITE_TO_DEVICE);
			} else {
				new CustomDialogClass(getActivity(), getResources().getString(R.string.account_title),
						getResources().getString(R.string.account_updated)).show();
			}
		} catch (JSONException e) {
			// A malformed reply or a missing key ends here. addUser runs only after every key has
			// been read, so the stored row is never partly updated.
			e.printStackTrace();
			new CustomDialogClass(getActivity(), Constants.CONNECTION_ERROR, Constants.PLEASE_TRY_AGAIN).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == WRITE_TO_DEVICE && resultCode == Activity.RESULT_OK) {
			new CustomDialogClass(getActivity(), getResources().getString(R.string.account_title),
					getResources().getString(R.string.account_updated)).show();
		} else if (requestCode == PICK_PHOTO && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
			try {
				InputStream inputStream = getActivity().getContentResolver().openInputStream(data.getData());
				// Any exception while opening, decoding or scaling is printed, and the photo is
				// dropped.
				Bitmap bitmap = SignUpActivity.scalePhoto(BitmapFactory.decodeStream(inputStream));
				inputStream.close();
				// The image is shown before the upload, which doesn't wait for the server.
				if (bitmap != null) {
					im_photo.setImageBitmap(bitmap);
					uploadPhoto(bitmap);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Upload through the Webservice form for the account photo, which routes no reply. The server
	 * makes the stored image the profile image; the next server sync brings its URL.
	 */
	private void uploadPhoto(Bitmap bitmap) {
		// Without a connection the new photo stays on screen but is not uploaded.
		if (!cd.isConnectingToInternet()) {
			new CustomDialogClass(getActivity(), getResources().getString(R.string.no_internet),
					getResources().getString(R.string.connection_error)).show();
			return;
		}
		String[] params = {"block_name", "user_id", "profile_image"};
		// Parallel to params; the photo is sent as the text that SignUpActivity.encodePhoto
		// returns.
		String[] values = {"accountPhoto", user_id, SignUpActivity.encodePhoto(bitmap)};
		String url = getResources().getString(R.string.url_server) + getResources().getString(R.string.ws_upload_photo);
		new Webservice("accountPhoto", "", AccountFragment.this, null, url, params, values).execute();
	}
}
