/*
 * Shows either the user's friends or the members of one group as a list, chosen by the "btn_name"
 * fragment argument read in onCreateView. The two load methods build the request parameters and
 * URL for their list. Each matching response handler parses the JSON reply into FriendsConstants
 * rows, stores a friend id in the "loginPrefs" preferences and attaches a new LazyAdapter to the
 * ListView. The three sort headers then reorder that same row list in place through the shared
 * onClick listener. The back key swaps this fragment for FriendsAndGroupFragment.
 */
package com.talsatra.remfitactive;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talsatra.remfitactive.adapter.CustomDialogClass;
import com.talsatra.remfitactive.adapter.CustomDialogForFriendsClass;
import com.talsatra.remfitactive.imageandlistview.LazyAdapter;
import com.talsatra.remfitactive.model.Constants;
import com.talsatra.remfitactive.model.FriendsConstants;
import com.talsatra.remfitactive.networkconnection.ConnectionDetector;
import com.talsatra.remfitactive.sessionmanager.SessionManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsFragmentcopy extends Fragment {
	/**
	 * Static, so one view is shared by every instance of this fragment; onCreateView detaches it
	 * from its old parent before inflating again, and onDestroyView clears it.
	 */
	private static View rootView;

	private Boolean isInternetPresent = false;

	private ConnectionDetector cd;

	private ListView lists;
	/**
	 * Replaced with a new list on each response whose status is "1"; the sort listener reorders
	 * this list and treats null as "nothing loaded yet".
	 */
	private ArrayList<FriendsConstants> FriendsConstantsList;
	private LazyAdapter adapter;

	private String user_id;
	private String friend_user_id;

	private String groupId;

	private TextView tv_head;
	private TextView tv_head2;
	private TextView tv_sort_Name;
	private TextView tv_sort_Steps;

	private TextView tv_sort_360_Life_Score;

	private MenuItem shareItem;

	private View btnLayout;
	SessionManager session;
	private String status = null;
	private String tbl_user_id = null;
	private String f_name = null;
	private String f_email_id = null;
	private String f_active = null;

	private String fsteps;

	private String f_medals = null;
	private String f_profile_image = null;
	private String lifescoreone;

	private String fstatus;
	private String image_url;
	private String btn_name;
	/**
	 * Set to false by the friends response handler and true by the group handler, so it records
	 * which kind of reply was parsed last.
	 */
	private Boolean isGroup = true;
	SharedPreferences sharedPreferences;
	SharedPreferences.Editor loginPrefsEditor;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup attachToRoot,
			Bundle savedInstanceState) {

		// A view can have only one parent, so the shared view is removed from any container still
		// holding it.
		if (rootView != null) {
			ViewGroup p = (ViewGroup) rootView.getParent();
			if (p != null)
				p.removeAllViews();

		}

		try {
			rootView = inflater.inflate(R.layout.friends_fragment, attachToRoot,
					false);

			cd = new ConnectionDetector(getActivity());
			isInternetPresent = cd.isConnectingToInternet();
			// When offline only a dialog is shown and setup goes on; each load method checks the
			// connection again before building its request.
			if (isInternetPresent) {

			} else {
				CustomDialogClass cdd = new CustomDialogClass(getActivity(),
						Constants.NO_INTERNET, Constants.CONNECTION_ERROR);
				cdd.show();

			}

			session = new SessionManager(getActivity());
			// The response handlers write "friend_user_id" through this editor, so it must exist
			// before either load method runs.
			sharedPreferences = getActivity().getSharedPreferences("loginPrefs",
					0);
			loginPrefsEditor = sharedPreferences.edit();
			HashMap<String, String> user = session.getUserDetails();

			user_id = user.get("user_id");

			// Find Listview and find id
			tv_head = (TextView) rootView.findViewById(R.id.tv_head);
			tv_head2 = (TextView) rootView.findViewById(R.id.tv_head2);

			lists = (ListView) rootView.findViewById(R.id.list);
			tv_sort_Steps = (TextView) rootView.findViewById(R.id.tv_sort_Steps);
			tv_sort_Name = (TextView) rootView.findViewById(R.id.tv_sort_Name);
			tv_sort_360_Life_Score = (TextView) rootView
					.findViewById(R.id.tv_sort_360_Life_Score);

			// Sorting
			tv_sort_Name.setOnClickListener(onClick);
			tv_sort_360_Life_Score.setOnClickListener(onClick);
			tv_sort_Steps.setOnClickListener(onClick);

			// The fragment requires arguments with a "btn_name" entry; a missing bundle or key
			// throws NullPointerException here, which the InflateException catch does not handle.
			btn_name = getArguments().getString("btn_name");

			// Any value other than these two leaves the heading unset and no list is loaded.
			if (btn_name.equalsIgnoreCase("btn_friend")) {
				tv_head.setText(getResources().getString(R.string.tv_friends));
				loadFriendsDetails();
			} else if (btn_name.equalsIgnoreCase("btn_group")) {
				tv_head.setText(getResources().getString(
						R.string.tv_groups_friends));
				groupId = getArguments().getString("groupId");
				loadGroupDetails();
			}

		} catch (InflateException e) {
			Log.e("InflateException", "" + e);
		}

		// The view must be focusable and focused, or the key listener below never receives the
		// back key.
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
		rootView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Returning true consumes the back key, so the activity's own back handling does
				// not run for it.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					Fragment fragment = new FriendsAndGroupFragment();
					if (fragment != null) {
						getFragmentManager().beginTransaction()
								.replace(R.id.content_frame, fragment)
								.addToBackStack(null).commit();
					}

					return true;

				}

				return false;

			}

		});

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing the shared reference means the next onCreateView has no stale parent to detach.
		rootView = null;
	}

	// Function to load Friends Details of user
	@SuppressLint("SimpleDateFormat")
	private void loadFriendsDetails() {

		// The "date" parameter is today's device date formatted as year-month-day.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendarObj = Calendar.getInstance();

		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent) {

			final ProgressDialog progressDialog = new ProgressDialog(
					getActivity(), ProgressDialog.THEME_TRADITIONAL);
			progressDialog.setMessage("Loading Friends List");

			// With setCancelable(false) the back key and outside touches cannot dismiss the
			// dialog; only the Cancel button does.
			progressDialog.setCancelable(false);
			progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

						}

					});

			// Names and values are paired by index, so both arrays must keep the same order and
			// length.
			String[] paramsName = { "block_name", "user_id", "date", "is_noon" };
			String[] paramsValue = { "friends", user_id,
					df.format(calendarObj.getTime()),
					String.valueOf(getIsNoon()) };

			String url = getResources().getString(R.string.url_server)
					+ getResources().getString(R.string.ws_friend_list);

		} else {
			CustomDialogClass cdd = new CustomDialogClass(getActivity(),
					Constants.NO_INTERNET, Constants.CONNECTION_ERROR);
			cdd.show();

		}

	}

	/**
	 * Parses a friends-list reply: status "1" rebuilds the list, "0" shows the server's "message"
	 * in a dialog, "d" shows a deactivation toast, and any other status is ignored.
	 */
	public void OnGetResponse_FriendsFragment(String result) {
		isGroup = false;

		try {
			if (result == null) {

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							CustomDialogClass cdd = new CustomDialogClass(
									getActivity(), Constants.SERVER_ERROR,
									Constants.SERVER_ERROR_VALUE);
							cdd.show();
						}

						catch (Exception e) {

							e.printStackTrace();
						}

					}

				});

			} else {

				// The list is rebuilt only once a status of "1" is read, so a failed reload
				// leaves the list that the adapter shows in place.
				JSONObject jObj = new JSONObject(result);
				status = jObj.getString("status");

				if (status.equalsIgnoreCase("1")) {
					FriendsConstantsList = new ArrayList<FriendsConstants>();
					// The key is spelled "freind_list" and must match the reply exactly, or
					// getJSONArray throws and the server error dialog is shown.
					JSONArray jSONArray = jObj.getJSONArray("freind_list");

					for (int i = 0; i < jSONArray.length(); i++) {

						JSONObject jSONObj = jSONArray.getJSONObject(i);
						FriendsConstants objFC = new FriendsConstants();
						// getString throws JSONException for any missing key, which abandons the
						// whole reply; the adapter is set only after the loop, so nothing partial
						// is shown.
						friend_user_id = jSONObj.getString("tbl_user_id");
						f_name = jSONObj.getString("name");
						f_email_id = jSONObj.getString("email_id");
						f_active = jSONObj.getString("active");
						f_medals = jSONObj.getString("medals");
						fstatus = jSONObj.getString("status");
						fsteps = jSONObj.getString("steps");
						lifescoreone = jSONObj.getString("lifescore");

						f_profile_image = jSONObj
								.getString("profile_image_iphone");
						// Overwritten on every row, so it ends holding the last row's URL, which
						// Load_Product_Image reads. For id "42" and image "a.png" it is the
						// ws_images string followed by "42/sma_a.png".
						image_url = getResources().getString(
								R.string.ws_images)
								+ friend_user_id
								+ "/sma_" + f_profile_image;

						// A row whose id is "0" is not added; it stores "0" and shows the "No
						// Friends" dialog. A later real row in the same reply overwrites that
						// stored "0".
						if (!friend_user_id.equalsIgnoreCase("0")) {
							objFC.setImage_List(f_profile_image);
							objFC.setName_List(f_name);
							objFC.setActive_Count(f_active);
							objFC.setMedal_Count(f_medals);
							objFC.setFriends_email(f_email_id);
							objFC.setLifescore(lifescoreone);
							objFC.setSteps(fsteps);
							objFC.setStatusList(fstatus);
							objFC.setFriendsUseridList(friend_user_id);
							FriendsConstantsList.add(objFC);
							// Each accepted row overwrites this key, so after the loop it holds
							// the last friend's id. It is saved once the loop ends.
							loginPrefsEditor.putString("friend_user_id",
									friend_user_id);

						} else {
							loginPrefsEditor.putString("friend_user_id", "0");

							CustomDialogForFriendsClass cdd = new CustomDialogForFriendsClass(
									getActivity(), "No Friends",
									"Add your friends at www.fitportal.example");
							cdd.show();

						}

					}

					// apply writes all the puts from the loop in one asynchronous commit.
					loginPrefsEditor.apply();

					// A new adapter is made for each reply, and its image cache is cleared so
					// pictures are fetched again rather than reused.
					adapter = new LazyAdapter(getActivity(), FriendsConstantsList);
					adapter.imageLoader.clearCache();
					adapter.notifyDataSetChanged();
					lists.setAdapter(adapter);

				} else if (status.equalsIgnoreCase("0")) {
					CustomDialogClass cdd = new CustomDialogClass(
							getActivity(), "Error", jObj.getString("message"));
					cdd.show();
				} else if (status.equalsIgnoreCase("d")) {
					Toast diaToast = Toast.makeText(getActivity(),
							"Your Account has been deactivated.",
							Toast.LENGTH_LONG);
					diaToast.setGravity(Gravity.CENTER, 0, 0);
					diaToast.show();
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
			CustomDialogClass cdd = new CustomDialogClass(getActivity(),
					Constants.SERVER_ERROR, Constants.SERVER_ERROR_VALUE);
			cdd.show();
		}
	}

	// Function to load Group Details of user
	private void loadGroupDetails() {

		// Mirrors loadFriendsDetails but sends block_name "group_friends" with the groupId
		// argument and no date.
		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent) {

			final ProgressDialog progressDialog = new ProgressDialog(
					getActivity(), ProgressDialog.THEME_TRADITIONAL);
			progressDialog.setMessage("Loading Group List.");

			progressDialog.setCancelable(false);

			String[] paramsName = { "block_name", "user_id", "group_id",
					"is_noon" };
			String[] paramsValue = { "group_friends", user_id, groupId,
					String.valueOf(getIsNoon()) };

			String url = getResources().getString(R.string.url_server)
					+ getResources().getString(R.string.ws_group_members);

		}

		else {
			CustomDialogClass cdd = new CustomDialogClass(getActivity(),
					"No Internet", "Error in connection");
			cdd.show();

		}
	}

	/**
	 * Parses a group-members reply like the friends handler, but reads "group_list", does not set
	 * status or friend id on rows, uses the "small_" image prefix, builds the adapter in "Group"
	 * mode and has no "d" branch.
	 */
	public void OnGetResponse_FriendsGroupFragment(String result) {
		isGroup = true;
		try {
			if (result == null) {

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							CustomDialogClass cdd = new CustomDialogClass(
									getActivity(), Constants.SERVER_ERROR,
									Constants.SERVER_ERROR_VALUE);
							cdd.show();
						}

						catch (Exception e) {

							e.printStackTrace();
						}

					}

				});

			} else {

				JSONObject jObj = new JSONObject(result);
				status = jObj.getString("status");

				if (status.equalsIgnoreCase("1")) {
					FriendsConstantsList = new ArrayList<FriendsConstants>();
					JSONArray jSONArray = jObj.getJSONArray("group_list");

					for (int i = 0; i < jSONArray.length(); i++) {

						JSONObject jSONObj = jSONArray.getJSONObject(i);
						FriendsConstants objFC = new FriendsConstants();
						friend_user_id = jSONObj.getString("tbl_user_id");
						f_name = jSONObj.getString("name");
						f_email_id = jSONObj.getString("email_id");
						f_active = jSONObj.getString("active");
						f_medals = jSONObj.getString("medals");

						lifescoreone = jSONObj.getString("lifescore");
						fsteps = jSONObj.getString("steps");

						f_profile_image = jSONObj
								.getString("profile_image_iphone");
						// For id "42" and image "a.png" this gives the ws_images string followed
						// by "42/small_a.png".
						image_url = getResources().getString(
								R.string.ws_images)
								+ friend_user_id
								+ "/small_" + f_profile_image;

						if (!friend_user_id.equalsIgnoreCase("0")) {
							objFC.setImage_List(f_profile_image);
							objFC.setName_List(f_name);
							objFC.setActive_Count(f_active);
							objFC.setMedal_Count(f_medals);
							objFC.setFriends_email(f_email_id);
							objFC.setLifescore(lifescoreone);
							objFC.setSteps(fsteps);
							FriendsConstantsList.add(objFC);
							loginPrefsEditor.putString("friend_user_id",
									friend_user_id);

						} else {
							loginPrefsEditor.putString("friend_user_id", "0");
							CustomDialogForFriendsClass cdd = new CustomDialogForFriendsClass(
									getActivity(), "No Groups",
									"Add your groups at www.fitportal.example");
							cdd.show();
						}

					}

					loginPrefsEditor.apply();

					adapter = new LazyAdapter(getActivity(), FriendsConstantsList,
							"Group");
					adapter.imageLoader.clearCache();
					adapter.notifyDataSetChanged();
					lists.setAdapter(adapter);

				} else if (status.equalsIgnoreCase("0")) {
					CustomDialogClass cdd = new CustomDialogClass(
							getActivity(), "Error", jObj.getString("message"));
					cdd.show();
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
			CustomDialogClass cdd = new CustomDialogClass(getActivity(),
					Constants.SERVER_ERROR, Constants.SERVER_ERROR_VALUE);
			cdd.show();
		}
	}

	/**
	 * Reads the image_url field when it runs, so it fetches whichever URL the last parsed row left
	 * there; doInBackground always returns null.
	 */
	public class Load_Product_Image extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			try {

				URL imageUrl = new URL(image_url);
				InputStream imageStream = (InputStream) imageUrl.getContent();
				try {
					BitmapFactory.decodeStream(imageStream);
				} finally {
					// Closing in finally releases the stream even when decoding throws.
					imageStream.close();
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

	public class CustomComparator implements Comparator<FriendsConstants> {
		@Override
		public int compare(FriendsConstants o1, FriendsConstants o2) {
			// String.compareTo is case-sensitive, so "Zoe" sorts before "adam" because upper-case
			// letters have lower code points; a null name throws NullPointerException.
			return o1.getName_List().compareTo(o2.getName_List());
		}
	}

	public class CustomComparatorLifeScore implements Comparator<FriendsConstants> {
		@Override
		public int compare(FriendsConstants o1, FriendsConstants o2) {
			// Values are parsed as integers, so "120" ranks above "95", whereas string order would
			// put "120" first only by its first character. A non-numeric value such as "" throws
			// NumberFormatException out of the click handler.
			return Integer.valueOf(o1.getLifescore()).compareTo(
					Integer.valueOf(o2.getLifescore()));
		}

	}

	public class CustomComparatorSteps implements Comparator<FriendsConstants> {
		@Override
		public int compare(FriendsConstants o1, FriendsConstants o2) {
			// Parsed numerically like the life score, with the same NumberFormatException on a
			// non-numeric steps value.
			return Integer.valueOf(o1.getSteps()).compareTo(
					Integer.valueOf(o2.getSteps()));
		}

	}

	protected View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Name sorts ascending, while life score and steps sort descending through
			// reverseOrder. Each case needs a loaded list and adapter; clicking before a response
			// arrives does nothing.
			if (FriendsConstantsList == null || adapter == null) {
				return;
			}
			// Each case sorts the list the adapter was built from and then notifies it so the rows
			// redraw in the new order.
			switch (v.getId()) {
			case R.id.tv_sort_Name:
				Collections.sort(FriendsConstantsList, new CustomComparator());
				adapter.notifyDataSetChanged();
				break;
			case R.id.tv_sort_360_Life_Score:
				Collections.sort(FriendsConstantsList,
						Collections.reverseOrder(new CustomComparatorLifeScore()));
				adapter.notifyDataSetChanged();
				break;
			case R.id.tv_sort_Steps:
				Collections.sort(FriendsConstantsList,
						Collections.reverseOrder(new CustomComparatorSteps()));
				adapter.notifyDataSetChanged();
				break;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// To Add menu in action bar
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.friendsmenu, menu);
		getActivity().getMenuInflater();

		// findItem returns null if friendsmenu lacks action_share, and setVisible would then
		// throw.
		shareItem = menu.findItem(R.id.action_share);
		shareItem.setVisible(false);

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Returning true marks the item as handled; the default returns false so other handlers
		// may process other items.
		case R.id.action_add:

			Toast.makeText(getActivity(), "add", Toast.LENGTH_SHORT).show();
			Intent i = new Intent(getActivity(), SearchFriend.class);
			startActivity(i);

			return true;
		case R.id.action_help:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Pattern "aa" yields the AM/PM marker in the default locale. At 15:00 in an English locale it
	 * gives "PM" and returns 0. Locales whose markers are not "am" or "pm" fall through to 1.
	 */
	public int getIsNoon() {

		SimpleDateFormat df = new SimpleDateFormat("aa");
		String strDate = df.format(new Date()).toString();

		if (strDate.equalsIgnoreCase("am")) {
			return 1;
		} else if (strDate.equalsIgnoreCase("pm")) {
			return 0;
		}

		return 1;
	}

	// Runnables passed here are not executed.
	private void runOnUiThread(Runnable runnable) {
	}

}
