/*
 * Lets the user search for other users by name and shows the matches in a list. onCreate checks
 * connectivity, reads the user id from the session and wires the Go button. Each click hides the
 * keyboard and calls loadFriendsSearch, which posts the keyword and user id to the search endpoint
 * through a Webservice task built with this activity and a progress dialog. The public
 * OnGetResponse_SearchFriend turns a JSON response string into five parallel lists for
 * SearchFriendLazyAdapter. Depending on the "status" field, it may instead show an error dialog or
 * a toast.
 */
package com.talsatra.remfitactive;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talsatra.remfitactive.adapter.CustomDialogClass;
import com.talsatra.remfitactive.adapter.CustomDialogForFriendsClass;
import com.talsatra.remfitactive.imageandlistview.SearchFriendLazyAdapter;
import com.talsatra.remfitactive.model.Constants;
import com.talsatra.remfitactive.networkconnection.ConnectionDetector;
import com.talsatra.remfitactive.service.Webservice;
import com.talsatra.remfitactive.sessionmanager.SessionManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFriend extends Activity {
	private ConnectionDetector cd;
	/**
	 * status keeps the "status" value of the most recent response. The loop in
	 * OnGetResponse_SearchFriend declares its own local status, so per-friend values never reach
	 * this field.
	 */
	private String image_url, user_id, status = null;
	private Boolean isInternetPresent = false;
	/**
	 * Overwritten for every friend in a response, so after parsing it holds the last entry's
	 * tbl_user_id.
	 */
	String f_user_id;
	private SessionManager session;
	private SharedPreferences sharedPreferences;
	private TextView tv_head, tv_head2;
	private Button btnGo;
	private SearchFriendLazyAdapter adapter;
	private ListView lists;
	private EditText editSearchName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_friend);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		ColorDrawable colorDrawable=new ColorDrawable(getResources().getColor(android.R.color.transparent));
		getActionBar().setIcon(colorDrawable);
		
		
		//  checking internet connection
		cd = new ConnectionDetector(getApplicationContext());
		// A failed check only shows the dialog; setup continues, and loadFriendsSearch checks the
		// connection again on each search.
		isInternetPresent = cd.isConnectingToInternet();
		if (!isInternetPresent){
			CustomDialogClass cdd = new CustomDialogClass(SearchFriend.this,Constants.NO_INTERNET,Constants.CONNECTION_ERROR);
			cdd.show();
		}
		session = new SessionManager(getApplicationContext());
		sharedPreferences = getApplicationContext().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
		// Get User data from session
		HashMap<String, String> user = session.getUserDetails();
		// Read once here and sent with every search request as the "user_id" value.
		user_id = user.get("user_id");
				
		
		tv_head= (TextView) findViewById(R.id.tv_head);
		tv_head2= (TextView) findViewById(R.id.tv_head2);
		
		lists = (ListView) findViewById(R.id.list);
		editSearchName = (EditText) findViewById(R.id.editSearchName);
		btnGo = (Button) findViewById(R.id.btnGo);
		
		btnGo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				InputMethodManager imm = (InputMethodManager)getSystemService(
					      Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					      InputMethodManager.HIDE_NOT_ALWAYS);
				

				loadFriendsSearch();
				
			}
		});
		
	}
	
	private void loadFriendsSearch() {
		SimpleDateFormat dateFormatter= new SimpleDateFormat("yyyy-MM-dd");
		Calendar myCalendar = Calendar.getInstance();
		
		// Connectivity is re-checked on every click, so a search made while offline shows the
		// no-internet dialog instead of starting a request.
		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent) {

			final String methodName = getResources().getString(R.string.ws_search_friend_list);

			
			ProgressDialog progressDialog = new ProgressDialog(SearchFriend.this, ProgressDialog.THEME_TRADITIONAL);
			progressDialog.setMessage("Loading Friends List");
			progressDialog.setCancelable(false);
			progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
	                new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
	            });

			// attributes[i] is paired with values[i] as a request parameter name and value:
			// block_name=searchfriends, user_id, and search_keyword taken from the text box as
			// typed, which may be empty.
			String[] attributes = new String[4];
			String[] values = new String[4];
			attributes[0] = "block_name";
			attributes[1] = "user_id";
			attributes[2] = "search_keyword";
			
			values[0] = "searchfriends";
			values[1] = user_id;
			values[2] = editSearchName.getText().toString();
			
			// The endpoint is the server base URL string resource followed by the search method
			// name resource.
			final String url = getResources().getString(R.string.url_server) + methodName;
			new Webservice(this,progressDialog,url,attributes,values).execute();
			
			
		} else {
			
			CustomDialogClass cdd = new CustomDialogClass(SearchFriend.this,Constants.NO_INTERNET,Constants.CONNECTION_ERROR);
			cdd.show();
		}
	}
	
public void OnGetResponse_SearchFriend(String responseString) {
	
	try {
		
		// A null response is reported with the server error dialog, posted through runOnUiThread.
		if (responseString == null) {

			runOnUiThread(new Runnable() {
				public void run() {
					try {
						CustomDialogClass cdd = new CustomDialogClass(SearchFriend.this,Constants.SERVER_ERROR,Constants.SERVER_ERROR_VALUE);
					cdd.show();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else {

			// The five lists are filled together, one element each per accepted friend, so index i
			// in every list describes the same user when the arrays are handed to the adapter.
			List<String> listImgUrl = new ArrayList<String>();
			List<String> listActualName = new ArrayList<String>();
			List<String> listStoreName = new ArrayList<String>();
			List<String> listUserId = new ArrayList<String>();
			List<String> listStatus = new ArrayList<String>();

			JSONObject json = new JSONObject(responseString);
			// A missing "status" key throws JSONException, which the outer catch reports with the
			// server error dialog.
			status = json.getString("status");
			
			// Status "1" builds the list, "0" shows the server's "message" in a dialog, and "d"
			// shows a deactivation toast; any other value does nothing. A missing "freind_list"
			// array under status "1" throws JSONException and ends in the server error dialog.
			if (status.equalsIgnoreCase("1")) {

			
					JSONArray friends = json.getJSONArray("freind_list");
					for (int i = 0; i < friends.length(); i++) {
	
						JSONObject friend = friends.getJSONObject(i);
						f_user_id = friend.getString("tbl_user_id");
						String actualName = friend.getString("name");
						String storeName = friend.getString("store_username");
						String imgUrl = friend.getString("profile_image_iphone");
						String status = friend.getString("my_req_status");
						String otherReqStatus = friend.getString("other_req_status");
						
					
						// An entry with tbl_user_id "0" is not listed and shows the "No Friends"
						// dialog instead, once per such entry. Entries whose other_req_status is
						// "p" in either case are skipped. Example: ids 5 (other "a"), 8 (other
						// "P") and 0 give a one-row list holding user 5, plus one dialog.
						if(!f_user_id.equalsIgnoreCase("0")){
							if(!(otherReqStatus.equalsIgnoreCase("p"))){
								listImgUrl.add(imgUrl);
								listActualName.add(actualName);
								listStoreName.add(storeName);
								listUserId.add(f_user_id);
								listStatus.add(status);
							}
						}else {
							CustomDialogForFriendsClass cdd = new CustomDialogForFriendsClass(SearchFriend.this, "No Friends", "Add your friends at www.talsatra.com");
							cdd.show();
						}
						
					
					}
					
					// A new adapter is built on every successful response, so an empty result, for
					// example when every entry is pending, sets an empty list rather than keeping
					// the earlier rows.
					adapter = new SearchFriendLazyAdapter(this,
							listImgUrl.toArray(new String[listImgUrl.size()]),
							listActualName.toArray(new String[listActualName.size()]),
							listStoreName.toArray(new String[listStoreName.size()]),
							listUserId.toArray(new String[listUserId.size()]),
							listStatus.toArray(new String[listStatus.size()]));

					adapter.imageLoader.clearCache();
					
					// Notify the adapter about the data changes           
					// so all the views refreshed automatically
					adapter.notifyDataSetChanged();
					lists.setAdapter(adapter);
					
				

			} else  if (status.equalsIgnoreCase("0")) {

				String message = json.getString("message");
				CustomDialogClass cdd = new CustomDialogClass(SearchFriend.this,"Error",message);
				cdd.show();


			} else if (status.equalsIgnoreCase("d")) {

				Toast toast1 = Toast.makeText(getApplicationContext(), "Your Account has been deactivated.",Toast.LENGTH_LONG);
				toast1.setGravity(Gravity.CENTER, 0, 0);
				toast1.show();
			}

		}
	} 
	
	catch (JSONException e) {
		e.printStackTrace();
		CustomDialogClass cdd = new CustomDialogClass(SearchFriend.this,Constants.SERVER_ERROR,Constants.SERVER_ERROR_VALUE);
		cdd.show();
	}
}

/**
 * Returns 1 when the default-locale AM/PM marker of the current time is "am" and 0 when it is
 * "pm", case ignored. Any other marker text keeps the default of 1. Example: 14:30 formats to "PM"
 * and gives 0.
 */
public int getIsNoon() {
	DateFormat df = new SimpleDateFormat("aa");
	String date = df.format(new Date());
	int is_noon = 1;

	if (date.equalsIgnoreCase("am")) {
		is_noon = 1;
	} else if (date.equalsIgnoreCase("pm")) {
		is_noon = 0;
	}
	return is_noon;

}


}
