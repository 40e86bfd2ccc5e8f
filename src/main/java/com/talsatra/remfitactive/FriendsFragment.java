/*
 * Shows a list of friends, or of one group's members, with two tabs that split members by the kind
 * of device they report: an active tracker or a pillow. onCreateView reads "btn_name" from the
 * arguments to choose the friends or the group path, then loadFriendsDetails or loadGroupDetails
 * starts a Webservice request with this fragment and a progress dialog.
 * OnGetResponse_FriendsFragment and OnGetResponse_FriendsGroupFragment parse the JSON into two
 * list fields, build a LazyAdapter over the list for the current tab, and attach it to the
 * ListView. The static isActiveLoad flag ties these together: tab clicks set it before reloading,
 * the handlers read it to pick a list, and the sort headers read it to pick which list to reorder
 * in place.
 */
package com.talsatra.remfitactive;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talsatra.remfitactive.adapter.CustomDialogClass;
import com.talsatra.remfitactive.adapter.CustomDialogForFriendsClass;
import com.talsatra.remfitactive.googleanalytics.MyApplication;
import com.talsatra.remfitactive.imageandlistview.LazyAdapter;
import com.talsatra.remfitactive.model.Constants;
import com.talsatra.remfitactive.model.FriendsConstants;
import com.talsatra.remfitactive.networkconnection.ConnectionDetector;
import com.talsatra.remfitactive.service.Webservice;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsFragment extends Fragment{

	/**
	 * Id of the signed-in user from SessionManager, sent with every list request.
	 */
	private String user_id;

	private View rootView;

	/**
	 * Members whose is_active_device_present flag is "y". Each successful response replaces it
	 * with a new list, and the header clicks sort it in place.
	 */
	private ArrayList<FriendsConstants> FriendsConstantsList;
	/**
	 * Members whose is_pillow_device_present flag is "y". A member with both flags set is the same
	 * object in both lists.
	 */
	private ArrayList<FriendsConstants> FriendsConstantsPillowList;

	private TextView tv_Active,tv_Pillow,tv_head, tv_sort_360_Life_Score, tv_sort_Name, tv_sort_Steps, tv_head2,tv_sort_Motion;
	private RelativeLayout rel_Active, rel_Pillow, lay_buttons;
	private ListView lists;
	private View shareButton, addFriendButton, helpButton;
	private MenuItem shareItem;
	SessionManager session;
	SharedPreferences.Editor loginPrefsEditor;
    SharedPreferences sharedPreferences;
	private Boolean isInternetPresent = false;
	private ConnectionDetector cd;
	/**
	 * Compared ignoring case with "btn_friend" and "btn_group". Any other value loads nothing at
	 * first, and a tab click then takes the group path.
	 */
	private String btn_name;
	/**
	 * True while the Active tab is selected. Because it is static, every instance of this fragment
	 * shares it, and onCreateView resets it to true.
	 */
	public static Boolean isActiveLoad = true;

	/**
	 * Scratch values for the member being parsed. Each loop pass overwrites them, so after a load
	 * they hold the last member's data.
	 */
	private String status = null,tbl_user_id = null,friend_user_id,f_name = null,f_email_id = null,f_active = null,f_medals = null,groupId,groupName,
	 fstatus,fsteps,motion_score,sleep_score,lifescoreone,snore_score,f_profile_image = null,image_url,is_active_device_present,is_pillow_device_present;
	private View view_sort_Motion;
	/**
	 * Set to true when any parsed member reports a pillow device. Nothing in this class sets it
	 * back to false, so the tab buttons stay visible for later loads of this instance.
	 */
	private Boolean isGroup = true,isPillowInCircle = false;
	/**
	 * Null until the first successful response. A sort click before then throws inside the click
	 * handler, where the exception is caught and printed.
	 */
	private LazyAdapter adapter;




	/**
	 * Calls trackScreenView on every resume, including returns from SearchFriend or the help link,
	 * not only on first display.
	 */
	@Override
	public void onResume(){

		super.onResume();
		MyApplication.getInstance().trackScreenView("Friends Screen");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	// The root view is kept between views of this instance, so it may still be attached to an
	// earlier container. Its old parent is emptied before a new view is inflated.
	// This step must come first, or adding the view again could fail because it already has a
	// parent.
	if (rootView != null) {
	        ViewGroup parent = (ViewGroup) rootView.getParent();
	        if (parent != null)
	            parent.removeAllViews();
	    } 
	    
		try {
            
			// Inflated with attachToRoot false because the fragment manager adds the returned view
			// to container itself.
			rootView = inflater.inflate(R.layout.friends_fragment, container, false);

			cd = new ConnectionDetector(getActivity());
			// Checked here and again in each load method, since connectivity can change between
			// tab clicks.
			isInternetPresent = cd.isConnectingToInternet();

			session = new SessionManager(getActivity());
			sharedPreferences = getActivity().getSharedPreferences("loginPrefs", getActivity().MODE_PRIVATE);
	        // The editor is kept in a field so both response handlers can store friend_user_id
	        // during their loops and apply it afterwards.
	        loginPrefsEditor = sharedPreferences.edit();

			user_id = session.getUserDetails().get("user_id");

			tv_head = (TextView) rootView.findViewById(R.id.tv_head);
			tv_head2 = (TextView) rootView.findViewById(R.id.tv_head2);

			rel_Active = (RelativeLayout) rootView.findViewById(R.id.lay_Active);
			rel_Pillow = (RelativeLayout) rootView.findViewById(R.id.lay_Pillow);

			tv_Active = (TextView) rootView.findViewById(R.id.tv_Active);
			tv_Pillow = (TextView) rootView.findViewById(R.id.tv_Pillow);

			// The alpha of 00 in #00FF0000 makes the Pillow tab fully transparent, so the white
			// Active tab reads as selected. The tab listeners below swap these four colors.
			rel_Pillow.setBackgroundColor(Color.parseColor("#00FF0000"));
			rel_Active.setBackgroundColor(Color.parseColor("#ffffff"));
			tv_Active.setTextColor(Color.parseColor("#493465"));
			tv_Pillow.setTextColor(Color.parseColor("#ffffff"));

			lay_buttons = (RelativeLayout) rootView.findViewById(R.id.lay_buttons);

			lists = (ListView) rootView.findViewById(R.id.list);

			tv_sort_Steps = (TextView) rootView.findViewById(R.id.tv_sort_Steps);
			tv_sort_Name = (TextView) rootView.findViewById(R.id.tv_sort_Name);
			tv_sort_360_Life_Score = (TextView) rootView.findViewById(R.id.tv_sort_360_Life_Score);
			tv_sort_Motion = (TextView) rootView.findViewById(R.id.tv_sort_Motion);
			view_sort_Motion = rootView.findViewById(R.id.view_sort_Motion);
			// The motion sort column is shown only on the Pillow tab.
			view_sort_Motion.setVisibility(View.GONE);
			
			
			tv_sort_Name.setOnClickListener(onClick);
			tv_sort_360_Life_Score.setOnClickListener(onClick);
			tv_sort_Steps.setOnClickListener(onClick);
			tv_sort_Motion.setOnClickListener(onClick);
			
			// The arguments must be set by whoever creates this fragment. Without them this line
			// throws NullPointerException, which the InflateException catch does not cover.
			btn_name = this.getArguments().getString("btn_name");
			// Reset because isActiveLoad is static and may still be false from another instance or
			// from an earlier Pillow tab.
			isActiveLoad = true;
			
			if(btn_name.equalsIgnoreCase("btn_friend")){

				tv_head.setText(getResources().getString(R.string.tv_friends));
				loadFriendsDetails(); // Download all friends details

			}else if(btn_name.equalsIgnoreCase("btn_group")){
				// Started before the load so that the hide runs after this method has finished.
				// See startAddButtonInvisibilityThread.
				startAddButtonInvisibilityThread();
				tv_head.setText(getResources().getString(R.string.tv_groups_friends));
				groupId = this.getArguments().getString("groupId");
				groupName = this.getArguments().getString("groupName");
				// The group name replaces the generic group heading set just above.
				tv_head.setText(""+groupName);
				tv_head.setTextSize(25);

				loadGroupDetails(); // download all group members here

			}

		// isActiveLoad is set before the reload because the response handler reads it to choose
		// which list the new adapter shows.
		rel_Active.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

					isActiveLoad = true;
					tv_sort_Steps.setText("Steps");
					rel_Pillow.setBackgroundColor(Color.parseColor("#00FF0000"));
					rel_Active.setBackgroundColor(Color.parseColor("#ffffff"));
					tv_Active.setTextColor(Color.parseColor("#493465"));
					tv_Pillow.setTextColor(Color.parseColor("#ffffff"));
					tv_sort_360_Life_Score.setText("360LifeScore");
					tv_sort_Motion.setVisibility(View.GONE);
					view_sort_Motion.setVisibility(View.GONE);
					
					// Each tab click fetches the data again from the server rather than switching
					// to the other list already held.
					if(btn_name.equalsIgnoreCase("btn_friend")){
						loadFriendsDetails();
					}else{
						loadGroupDetails();
						tv_head.setTextSize(25);
					}

			}
		});


		rel_Pillow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					isActiveLoad = false;
					// The same header views now stand for sleep score and snore. The sort handler
					// maps them by isActiveLoad, not by their text.
					tv_sort_Steps.setText("SleepScore");
					rel_Active.setBackgroundColor(Color.parseColor("#00FF0000"));
					rel_Pillow.setBackgroundColor(Color.parseColor("#ffffff"));
					tv_Pillow.setTextColor(Color.parseColor("#493465"));
					tv_Active.setTextColor(Color.parseColor("#ffffff"));
					tv_sort_360_Life_Score.setText("Snore");
					tv_sort_Motion.setVisibility(View.VISIBLE);
					view_sort_Motion.setVisibility(View.VISIBLE);
					
					if(btn_name.equalsIgnoreCase("btn_friend")){
						loadFriendsDetails();
					}else{						
						loadGroupDetails();
						tv_head.setTextSize(25);
					}

			}
		});

			// These views belong to the hosting activity's layout, not to rootView, so they are
			// looked up through getActivity().
			shareButton = getActivity().findViewById(R.id.shareImage);
			shareButton.setVisibility(View.GONE);

			helpButton = getActivity().findViewById(R.id.helpImage);
			helpButton.setVisibility(View.VISIBLE);
			helpButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

                    // Opens the help URL with ACTION_VIEW, which leaves the choice of app to the
                    // system.
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.URL_FOR_HELP_SCREEN));
                    startActivity(myIntent);

				}
			});

        addFriendButton = getActivity().findViewById(R.id.addImage);
        addFriendButton.setVisibility(View.VISIBLE);
        addFriendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), SearchFriend.class);
                startActivity(i);
            }
        });

        } catch (InflateException e) {
            // Only inflation errors are caught here. The code after the try still runs and uses
            // rootView and btn_name.
            Log.e("InflateException",""+e);
		}

		// Only the group screen takes over the Back key, so that Back returns to the previous back
		// stack entry.
		if (btn_name.equalsIgnoreCase("btn_group")) {

			// The view must be focusable and hold focus to receive key events.
			rootView.setFocusableInTouchMode(true);
			rootView.requestFocus();
			rootView.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {

						// Both the down and the up events are consumed, but the pop happens only
						// on ACTION_UP, so one press pops one entry.
						if (event.getAction() == KeyEvent.ACTION_UP)
							getFragmentManager().popBackStack();
						return true;

					}

					// Any other key passes through to default handling.
					return false;
				}
			});
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}



	/**
	 * Shared by the four sort headers. Each case sorts the current tab's list in place and then
	 * calls notifyDataSetChanged. This works because the adapter was built over that same list
	 * object.
	 */
	protected View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			try{

		switch (v.getId()) {
		case R.id.tv_sort_Name:
			if(isActiveLoad){
				// The name sort is ascending. The numeric sorts below use reverseOrder so that the
				// highest value comes first.
				Collections.sort(FriendsConstantsList, new CustomComparator());
				adapter.notifyDataSetChanged();
			}else{
				Collections.sort(FriendsConstantsPillowList, new CustomComparator());
				adapter.notifyDataSetChanged();
			}
			break;
			
		case R.id.tv_sort_360_Life_Score:
			if(isActiveLoad){
				Collections.sort(FriendsConstantsList, Collections.reverseOrder(new CustomComparatorLifeScore()));
				adapter.notifyDataSetChanged();
			}else{
				// On the Pillow tab the life score header shows "Snore", so it sorts by snore
				// value instead.
				Collections.sort(FriendsConstantsPillowList, Collections.reverseOrder(new CustomSnore()));
				adapter.notifyDataSetChanged();
			}
			break;

		case R.id.tv_sort_Steps:
			if(isActiveLoad){
				Collections.sort(FriendsConstantsList, Collections.reverseOrder(new CustomComparatorSteps()));
				adapter.notifyDataSetChanged();
			}else{
				Collections.sort(FriendsConstantsPillowList, Collections.reverseOrder(new CustomComparatorSleepScore()));
				adapter.notifyDataSetChanged();
			}
			
			break;
		case R.id.tv_sort_Motion:
			// On the Active tab the motion header is hidden, so this branch does nothing.
			if(isActiveLoad){}else{
				Collections.sort(FriendsConstantsPillowList, Collections.reverseOrder(new CustomMotion()));
				adapter.notifyDataSetChanged();
			}			
			break;

		}
			}catch(Exception e){
				// Catches NumberFormatException from a non-numeric score, and NullPointerException
				// from a click that comes before any list or adapter exists.
				e.printStackTrace();
			}
			
		}
	};
	




	/**
	 * Starts a Webservice task with this fragment and a progress dialog, and returns without
	 * waiting for the reply.
	 */
	public void loadFriendsDetails(){
		
		
		 // Today's date in local time, formatted as yyyy-MM-dd, is sent as the "date" parameter.
		 final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
         Calendar mCalendar = Calendar.getInstance();

		isInternetPresent = cd.isConnectingToInternet();

		if(isInternetPresent){

			ProgressDialog pd = new ProgressDialog(getActivity(),ProgressDialog.THEME_TRADITIONAL);
			// set message of the dialog
			pd.setMessage("Loading Friends List");
			pd.setCancelable(false);
			// The Cancel button only dismisses the dialog. Nothing here cancels the Webservice
			// task.
			pd.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
				

				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					dialog.dismiss();
					
				}
			});
		

		// Names and values are matched by index, so both arrays must keep the same length and
		// order.
		String[] parameterName = new String[]{"block_name","user_id","date","is_noon"};
		String[] parametervalue = new String[]{"friends",user_id,sdf.format(mCalendar.getTime()),String.valueOf(getIsNoon())};
		String url = getResources().getString(R.string.url_server)+getResources().getString(R.string.ws_friend_list);
		Webservice w = new Webservice(FriendsFragment.this, pd, url, parameterName, parametervalue);
		w.execute();
		

		}else{

			// Without a connection no request is made, and the lists on screen stay as they are.
			new CustomDialogClass(getActivity(),Constants.NO_INTERNET, Constants.CONNECTION_ERROR).show();

		}
		
	}
	

	/**
	 * Parses the friends response into both member lists and shows the list for the current tab. A
	 * null response only shows an error dialog.
	 */
	public void OnGetResponse_FriendsFragment(String response){
		
		isGroup = false;
		
		try {
        	
        	if(response == null){
        		// Dialogs go through runOnUiThread, which does nothing if the fragment is no
        		// longer attached to an activity.
        		runOnUiThread(new Runnable() {
        			
        			@Override
        			public void run() {
        				try {
        					new CustomDialogClass(getActivity(), Constants.SERVER_ERROR, Constants.SERVER_ERROR_VALUE).show();
        					
        				} catch (Exception e) {
        					e.printStackTrace();
        				}
        				
        			}
        		});
        		
        		
        	}else{

        			// Both lists are replaced only once a status of "1" is read, so a failed
        			// reload leaves the lists that the adapter shows in place.
        		
        		JSONObject jObject = new JSONObject(response);
        		
        		status = jObject.getString("status");
        		
        		if(status.equalsIgnoreCase("1")){


        			FriendsConstantsList = new ArrayList<FriendsConstants>();
					FriendsConstantsPillowList = new ArrayList<FriendsConstants>();

        		JSONArray jArray = jObject.getJSONArray("freind_list");
        		
        		for(int i=0; i<jArray.length();i++){

        			JSONObject obj = jArray.getJSONObject(i);
        			
        			FriendsConstants friendsconstants = new FriendsConstants();
        				// getString throws JSONException for a missing key. These fields are
        				// required, so a missing one ends the whole parse in the outer catch.
        				friend_user_id = obj.getString("tbl_user_id");
        				f_name = obj.getString("name");
        				f_email_id = obj.getString("email_id");
        				f_active = obj.getString("active");
        				f_medals = obj.getString("medals");
        				fstatus = obj.getString("status");
        				fsteps = obj.getString("steps");
                        lifescoreone = obj.getString("lifescore");

							// The device and sleep fields are optional. If any one is missing,
							// every field in this block falls back to the defaults in the catch.
							try{
								is_pillow_device_present = obj.getString("is_pillow_device_present");
								motion_score = obj.getString("sleep_quality");
								snore_score = obj.getString("snore_db");
								sleep_score = obj.getString("sleep_score");
								is_active_device_present = obj.getString("is_active_device_present");
								// A member with neither device is still listed under Active. For
								// example, pillow n with active n becomes active y, so the member
								// goes into FriendsConstantsList only; pillow y with active n puts
								// the member in the pillow list only.
								if(is_pillow_device_present.equalsIgnoreCase("n") && is_active_device_present.equalsIgnoreCase("n")){
									is_active_device_present = "y";
								}
								if(is_pillow_device_present.equalsIgnoreCase("y")){
									isPillowInCircle = true;
								}
							}catch(Exception e){
								e.printStackTrace();
								is_pillow_device_present = "n";
								motion_score = "0";
								snore_score = "0";
								sleep_score = "0";
								is_active_device_present = "y";
							}

        				f_profile_image = obj.getString("profile_image_iphone");
        				
        				// Built for each member but read only by Load_Product_Image, so after the
        				// loop it holds the last member's URL.
        				image_url = getResources().getString(R.string.ws_images)+friend_user_id+"/sma_"+f_profile_image;
        		
        			// A tbl_user_id of "0" marks the response's entry for an empty list. It is not
        			// added to either list, and the No Friends dialog is shown instead.
        			if(!friend_user_id.equalsIgnoreCase("0")){
        		
        				friendsconstants.setImage_List(f_profile_image);
        				friendsconstants.setName_List(f_name);
        				friendsconstants.setActive_Count(f_active);
        				friendsconstants.setMedal_Count(f_medals);
        				friendsconstants.setFriends_email(f_email_id);
        				friendsconstants.setLifescore(lifescoreone);
        				friendsconstants.setSteps(fsteps);
        				friendsconstants.setStatusList(fstatus);
        				friendsconstants.setFriendsUseridList(friend_user_id);
						friendsconstants.setIs_pillow_device_present(is_pillow_device_present);
						friendsconstants.setMotion_score(motion_score);
						friendsconstants.setSnore_score(snore_score);
						friendsconstants.setSleep_score(sleep_score);
						friendsconstants.setIs_active_device_present(is_active_device_present);

						if(friendsconstants.getIs_active_device_present().equalsIgnoreCase("y")){
							FriendsConstantsList.add(friendsconstants);
						}
						if(friendsconstants.getIs_pillow_device_present().equalsIgnoreCase("y")){
							FriendsConstantsPillowList.add(friendsconstants);
						}
						// Holds the id of the last member added, or "0" for the placeholder. It
						// is saved once the loop ends.
						loginPrefsEditor.putString("friend_user_id", friend_user_id);
        			}

				else{
						loginPrefsEditor.putString("friend_user_id", "0");
        				new CustomDialogForFriendsClass(getActivity(), "No Friends", "Add your friends at www.fitnessapp.example").show();
        			}

        			}

				loginPrefsEditor.apply();

				// The adapter is bound to whichever list matches the tab at the moment the reply
				// arrives.
				if(isActiveLoad) {
					adapter = new LazyAdapter(getActivity(), FriendsConstantsList);
				}else{
					adapter = new LazyAdapter(getActivity(), FriendsConstantsPillowList);
				}

				// Shows or hides the tab buttons according to isPillowInCircle, which this loop
				// may have just set.
				setTabActiveSleep();

				adapter.imageLoader.clearCache();
				adapter.notifyDataSetChanged();
				// The new adapter replaces the earlier one, so from now on the sort handler works
				// on these new lists.
				lists.setAdapter(adapter);
        		
        	}else if(status.equalsIgnoreCase("0")){
        		
        		// Status "0" shows the server's message, and the lists and adapter keep their
        		// earlier content.
        		new CustomDialogClass(getActivity(), "Error", jObject.getString("message")).show();
        		
        	}else if(status.equalsIgnoreCase("d")){
        		
        		// Status "d" only informs the user. Any other status value does nothing.
        		Toast t = Toast.makeText(getActivity(), "Your Account has been deactivated.", Toast.LENGTH_LONG);
       		 	t.setGravity(Gravity.CENTER, 0, 0);
       		 	t.show();
        		
        	}

        		}
			
		} catch (JSONException e) {
		
			e.printStackTrace();
			// Malformed JSON, a missing status, or a missing required member field all end here
			// with a generic server error dialog.
			new CustomDialogClass(getActivity(), Constants.SERVER_ERROR, Constants.SERVER_ERROR_VALUE).show();
		}
        	

	}


	/*-----------------------------------loadGroupDetails() is used to download all GroupMembers , data------------------------------------*/
	private void loadGroupDetails(){

		// Requests the members of groupId, which is read from the arguments only on the group
		// path.
		isInternetPresent = cd.isConnectingToInternet();

		if(isInternetPresent){

			// Unlike the friends dialog, this one has no Cancel button and is not cancelable, so
			// the user cannot close it.
			ProgressDialog pd = new ProgressDialog(getActivity(),ProgressDialog.THEME_TRADITIONAL);
			// set message of the dialog
			pd.setMessage("Loading Group List.");
			pd.setCancelable(false);

			String [] parameterName = new String[]{"block_name","user_id","group_id","is_noon"};
			String [] parameterValue = new String[]{"group_friends",user_id,groupId, String.valueOf(getIsNoon())};
			String url = getResources().getString(R.string.url_server)+getResources().getString(R.string.ws_group_members);

			// Uses the Webservice constructor with an extra int argument. The friends request uses
			// the form without it.
			Webservice w = new Webservice(FriendsFragment.this,pd,url, parameterName, parameterValue,0);
			w.execute();

		}else{

			new CustomDialogClass(getActivity(),Constants.NO_INTERNET, "Error in connection").show();

		}

	}


	/**
	 * Group version of the friends handler. It reads "group_list", does not set the status or user
	 * id on each member, passes "Group" to LazyAdapter, and has no branch for status "d".
	 */
	public void OnGetResponse_FriendsGroupFragment(String response){

		isGroup = true;
		try {

			if(response == null){

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							new CustomDialogClass(getActivity(), Constants.SERVER_ERROR, Constants.SERVER_ERROR_VALUE).show();

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});


			}else{

				JSONObject jObject = new JSONObject(response);

				status = jObject.getString("status");

				if(status.equalsIgnoreCase("1")){

					FriendsConstantsList = new ArrayList<FriendsConstants>();
					FriendsConstantsPillowList = new ArrayList<FriendsConstants>();

					JSONArray jArray = jObject.getJSONArray("group_list");
					
					for(int i=0; i<jArray.length();i++){

						JSONObject obj = jArray.getJSONObject(i);

						FriendsConstants friendsconstants = new FriendsConstants();
							// If any of these required keys is missing, getString throws and the
							// whole parse ends in the outer catch.
							friend_user_id = obj.getString("tbl_user_id");
							f_name = obj.getString("name");
							f_email_id = obj.getString("email_id");
							f_active = obj.getString("active");
							f_medals = obj.getString("medals");
							lifescoreone = obj.getString("lifescore");
							fsteps = obj.getString("steps");
							f_profile_image = obj.getString("profile_image_iphone");
							image_url = getResources().getString(R.string.ws_images)+friend_user_id+"/small_"+f_profile_image;

							// As in the friends path, if any lookup throws, all device and score
							// fields fall back together, so the member is shown as active only,
							// with zero sleep, motion and snore values.
							try{
								is_pillow_device_present = obj.getString("is_pillow_device_present");
								motion_score = obj.getString("sleep_quality");
								snore_score = obj.getString("snore_db");
								sleep_score = obj.getString("sleep_score");
								is_active_device_present = obj.getString("is_active_device_present");
								if(is_pillow_device_present.equalsIgnoreCase("n") && is_active_device_present.equalsIgnoreCase("n")){
									is_active_device_present = "y";
								}
								if(is_pillow_device_present.equalsIgnoreCase("y")){
									isPillowInCircle = true;
								}
							}catch(Exception e){
								e.printStackTrace();
								is_pillow_device_present = "n";
								motion_score = "0";
								snore_score = "0";
								sleep_score = "0";
								is_active_device_present = "y";
							}

						// The same "0" rule as the friends path applies here, but with the No
						// Groups dialog.
						if(!friend_user_id.equalsIgnoreCase("0")){

							friendsconstants.setImage_List(f_profile_image);
							friendsconstants.setName_List(f_name);
							friendsconstants.setActive_Count(f_active);
							friendsconstants.setMedal_Count(f_medals);
							friendsconstants.setFriends_email(f_email_id);
							friendsconstants.setLifescore(lifescoreone);
							friendsconstants.setSteps(fsteps);
							friendsconstants.setIs_pillow_device_present(is_pillow_device_present);
							friendsconstants.setMotion_score(motion_score);
							friendsconstants.setSnore_score(snore_score);
							friendsconstants.setSleep_score(sleep_score);
							friendsconstants.setIs_active_device_present(is_active_device_present);


							if(friendsconstants.getIs_active_device_present().equalsIgnoreCase("y")){
								FriendsConstantsList.add(friendsconstants);
							}
							if(friendsconstants.getIs_pillow_device_present().equalsIgnoreCase("y")){
								FriendsConstantsPillowList.add(friendsconstants);
							}
							loginPrefsEditor.putString("friend_user_id", friend_user_id);
						}

						else{
							loginPrefsEditor.putString("friend_user_id", "0");
							new CustomDialogForFriendsClass(getActivity(), "No Groups", "Add your groups at www.fitnessapp.example").show();
						}

					}

					// A single apply writes the last friend_user_id put during the loop.
					loginPrefsEditor.apply();

					if(isActiveLoad) {
						adapter = new LazyAdapter(getActivity(), FriendsConstantsList, "Group");
					}else{
						adapter = new LazyAdapter(getActivity(), FriendsConstantsPillowList, "Group");
					}

					setTabActiveSleep();

					adapter.imageLoader.clearCache();
					adapter.notifyDataSetChanged();
					lists.setAdapter(adapter);

				}else if(status.equalsIgnoreCase("0")){

					// Status "0" shows the server's message. Any other status, including "d",
					// leaves the screen unchanged.
					new CustomDialogClass(getActivity(), "Error", jObject.getString("message")).show();

				}

			}

		} catch (JSONException e) {

			e.printStackTrace();
			new CustomDialogClass(getActivity(), Constants.SERVER_ERROR, Constants.SERVER_ERROR_VALUE).show();
		}


	}



	/**
	 * Opens image_url, as it stands when the task runs, on a background thread and decodes the
	 * stream. doInBackground always returns null.
	 */
	public class Load_Product_Image extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {

			try {

				 InputStream imageStream = (InputStream)new URL(image_url).getContent();
				 try {
					 BitmapFactory.decodeStream(imageStream);
				 } finally {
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
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);

		}

	}

	/**
	 * Parses both strings with Integer.valueOf on every comparison, so "10" ranks above "9",
	 * whereas a plain string comparison would rank it below. A null or non-numeric value throws
	 * NumberFormatException, which the sort click handler catches.
	 */
	public class CustomComparatorSleepScore implements Comparator<FriendsConstants> {
		@Override
		public int compare(FriendsConstants o1, FriendsConstants o2) {

			return Integer.valueOf(o1.getSleep_score()).compareTo(Integer.valueOf(o2.getSleep_score()));
		}
	}

	/**
	 * Numeric comparison of steps. With reverseOrder in the click handler, "12000" sorts before
	 * "800".
	 */
	public class CustomComparatorSteps implements Comparator<FriendsConstants> {
		@Override
		public int compare(FriendsConstants o1, FriendsConstants o2) {

			return Integer.valueOf(o1.getSteps()).compareTo(Integer.valueOf(o2.getSteps()));
		}
	}

	/**
	 * Numeric comparison of the sleep_quality value stored as the motion score.
	 */
	public class CustomMotion implements Comparator<FriendsConstants> {
		@Override
		public int compare(FriendsConstants o1, FriendsConstants o2) {

			return Integer.valueOf(o1.getMotion_score()).compareTo(Integer.valueOf(o2.getMotion_score()));
		}
	}

	/**
	 * Numeric comparison of the snore_db value. A decimal string such as "40.5" would throw
	 * NumberFormatException.
	 */
	public class CustomSnore implements Comparator<FriendsConstants> {
		@Override
		public int compare(FriendsConstants o1, FriendsConstants o2) {

			return Integer.valueOf(o1.getSnore_score()).compareTo(Integer.valueOf(o2.getSnore_score()));
		}
	}

	/**
	 * Numeric comparison of life scores, used in descending order by the click handler.
	 */
	public class CustomComparatorLifeScore implements Comparator<FriendsConstants> {
		@Override
		public int compare(FriendsConstants o1, FriendsConstants o2) {

			return Integer.valueOf(o1.getLifescore()).compareTo(Integer.valueOf(o2.getLifescore()));
		}
	}
	/**
	 * String.compareTo is case-sensitive, so every uppercase ASCII letter sorts before lowercase:
	 * "Zoe" comes before "adam". A null name throws NullPointerException.
	 */
	public class CustomComparator implements Comparator<FriendsConstants> {
		@Override
		public int compare(FriendsConstants o1, FriendsConstants o2) {
			return o1.getName_List().compareTo(o2.getName_List());
		}
	}
	/**
	 * Returns 1 before noon and 0 after, based on the AM/PM marker in the default locale. At 14:30
	 * the marker is "PM", giving 0. A locale whose marker is neither "am" nor "pm" falls through
	 * to 1.
	 */
	public int getIsNoon(){
		int is_noon;
		SimpleDateFormat sdf = new SimpleDateFormat("aa");
		String strDate = sdf.format(new Date());

		if(strDate.equalsIgnoreCase("am")){
			is_noon=1;
		}else if(strDate.equalsIgnoreCase("pm")){
			is_noon=0;
		}else{
			is_noon = 1;
		}
		return is_noon;
	}


	private void setTabActiveSleep() {

		// Shows lay_buttons only when isPillowInCircle is true, which happens once any loaded
		// member has reported a pillow device.
		if (isPillowInCircle){
			lay_buttons.setVisibility(View.VISIBLE);
		}else{
			lay_buttons.setVisibility(View.GONE);
		}

	}

	private void startAddButtonInvisibilityThread() {

		// The Handler is created on the calling thread, which is the main thread here, so the post
		// below runs there.
		final Handler h = new Handler();

		Runnable r = new Runnable() {

			@Override
			public void run() {

				try {
                    // The sleep runs on the new thread. The posted hide is handled only after
                    // onCreateView returns, which is after addFriendButton has been made visible
                    // there.
                    Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				h.post(new Runnable() {

					@Override
					public void run() {
						MainActivity.addFriendBtn.setVisibility(View.GONE);

					}
				});

			}
		};

		new Thread(r).start();

	}

	private void runOnUiThread(Runnable runnable) {
		// Without an attached activity the runnable is dropped, so a late callback does not throw.
		if (getActivity() != null) {
			getActivity().runOnUiThread(runnable);
		}
	}

}
