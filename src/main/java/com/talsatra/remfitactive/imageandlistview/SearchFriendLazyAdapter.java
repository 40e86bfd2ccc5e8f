/*
 * Shows a list of users found by a friend search, one row per index across five parallel arrays,
 * where each row's button sends a friend request or unfriends that user. The constructor stores
 * the arrays, builds the image loader and calls initialise() to read the signed-in user's id. A
 * click fills the shared URL, params and values fields and starts an addOrUnfriend task, which
 * posts them off the UI thread and passes the reply to OnGetResponseSendRequest. Right after
 * starting the task, the click drops that row from all five arrays and refreshes the list without
 * waiting for the reply.
 */
package com.talsatra.remfitactive.imageandlistview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.talsatra.remfitactive.R;
import com.talsatra.remfitactive.adapter.CustomDialogClass;
import com.talsatra.remfitactive.customview.RoundedImageView;
import com.talsatra.remfitactive.model.Constants;
import com.talsatra.remfitactive.networkconnection.ConnectionDetector;
import com.talsatra.remfitactive.service.WebserviceFriends;
import com.talsatra.remfitactive.sessionmanager.SessionManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchFriendLazyAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * images, name, username, Friendsuserid and userrequestflag are read by the same index, so all
	 * five must have the same length and order; getCount() goes by images alone.
	 */
	private String[] images;
	private String[] name;
	private String[] username;
	private String[] Friendsuserid;
	/**
	 * Per-row relation flag: "p" or "a" (any case) picks the Pending or Unfriend label, and any
	 * other non-null value picks Add; a null element throws on equalsIgnoreCase.
	 */
	private String[] userrequestflag;
	/**
	 * Per instance; each adapter holds an inflater from its own activity.
	 */
	private LayoutInflater inflater = null;
	public ImageLoader imageLoader;
	private ConnectionDetector cd;
	/**
	 * One dialog field shared by every task; each onPreExecute replaces it, and each onPostExecute
	 * dismisses whichever dialog it then refers to.
	 */
	private ProgressDialog progressDialog;
	/**
	 * URL, params and values are set by the click handler and read in doInBackground, so a task
	 * sends whatever the latest click stored when it runs.
	 */
	private String URL;
	/**
	 * Three key/value slots: params[i] names the field and values[i] its value, for block_name,
	 * the signed-in user and the other user.
	 */
	private String[] params = new String[3];
	private String[] values = new String[3];
	private String Friends_user_id;
	private SharedPreferences sharedPreferences;
	private SessionManager session;
	/**
	 * user_id is read from the session in initialise(); status keeps the last reply's "status"
	 * value.
	 */
	private String user_id,status;
	private Boolean isInternetPresent = false;
	
	public SearchFriendLazyAdapter(Activity a, String[] images,String[] name,String[] username, String[] Friendsuserid,String[] userrequestflag) {
		activity = a;
		this.images = images;
		this.name = name;
		this.username = username;
		this.Friendsuserid = Friendsuserid;
		this.userrequestflag = userrequestflag;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader=new ImageLoader(activity.getApplicationContext());
		
		initialise();
	}

	public int getCount() {
		// Row count comes from images only, so a shorter parallel array makes getView throw for
		// the last rows.
		return images.length;
	}

	public Object getItem(int position) {
		// Returns the index itself rather than row data, so callers can't get user details through
		// getItem.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final View vi;
		if (convertView == null) {
			// A new row is inflated only when there is no recycled view to reuse; every bind below
			// overwrites all fields, so nothing from a previous row is left over.
			vi = inflater.inflate(R.layout.friends_search_list_item, null);
		} else {
			vi = convertView;
		}

		RoundedImageView im_photo = (RoundedImageView) vi.findViewById(R.id.im_profile);
		TextView tv_name = (TextView) vi.findViewById(R.id.tv_name);
		TextView tv_username = (TextView) vi.findViewById(R.id.tv_UserName);
		final TextView tv_user_id = (TextView) vi.findViewById(R.id.tv_user_id);
		final TextView tv_user_requestflag = (TextView) vi.findViewById(R.id.tv_user_requestflag);
		Button btn_Add = (Button) vi.findViewById(R.id.btn_add);
		// The tag holds the position at bind time, and the click reads it back.
		// notifyDataSetChanged re-binds the rows after a removal, so the tags keep matching the
		// shrunken arrays.
		btn_Add.setTag(position);
		
		if(userrequestflag[position].equalsIgnoreCase("p")){
			
			btn_Add.setText("Pending");
		}else if(userrequestflag[position].equalsIgnoreCase("a")){
			
			btn_Add.setText("Unfriend");
		}else{
			
			btn_Add.setText("Add");
		}
		tv_name.setText(name[position]);
		
		imageLoader.DisplayImage(images[position], im_photo);
		
		tv_username.setText(username[position]);
		tv_user_id.setText(Friendsuserid[position]);
		// The flag is also copied into a view on the row, although the click handler decides from
		// the array, not from this view.
		tv_user_requestflag.setText(userrequestflag[position]);
		
		btn_Add.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				final int tag = (Integer) v.getTag();
				// Connectivity is checked again on every click, because the check in initialise()
				// ran only once, at construction.
				isInternetPresent = cd.isConnectingToInternet();
		        if (isInternetPresent == false) {
		        	new CustomDialogClass(activity, Constants.NO_INTERNET, Constants.CONNECTION_ERROR).show();
		        } else if(!userrequestflag[tag].equalsIgnoreCase("p")){
		        	
		        	if(userrequestflag[tag].equalsIgnoreCase("a")){
						
						// The other user's id is read from the row's text view, which was set from
						// Friendsuserid at the same position.
						Friends_user_id = tv_user_id.getText().toString();
						
						URL = activity.getResources().getString(R.string.url_server) + activity.getResources().getString(R.string.ws_unfriend_friend);
						params[0] = "block_name";
						params[1] = "user_id";
						params[2] = "unfrnd_user_id";
						
						values[0] = "searchfriendsadapter";
						values[1] = user_id;
						values[2] = Friends_user_id;
						
						new addOrUnfriend().execute();
						
					}else{
						
						Friends_user_id = tv_user_id.getText().toString();
						
						URL = activity.getResources().getString(R.string.url_server) + activity.getResources().getString(R.string.ws_send_friend_request);
						params[0] = "block_name";
						params[1] = "user_id";
						params[2] = "send_to_user_id";
						
						values[0] = "searchfriendsadapter";
						values[1] = user_id;
						values[2] = Friends_user_id;
						
						new addOrUnfriend().execute();
						
					}
		        	
		        	// Removes the row at once, before the server replies. For example, with five
		        	// rows and tag 2, every array drops index 2, getCount() becomes 4 and the old
		        	// rows 3 and 4 move up to 2 and 3.
		        	images = removeElement(images, tag);
		        	name = removeElement(name, tag);
		        	username = removeElement(username, tag);
		        	Friendsuserid = removeElement(Friendsuserid, tag);
		        	userrequestflag = removeElement(userrequestflag, tag);
		    		
		    		notifyDataSetChanged();
		        }
			}
		});
		
		return vi;
	}

	/**
	 * Runs once, from the constructor. It creates the connection detector that the click handler
	 * reuses and loads user_id from the session. Being offline here only shows a dialog, and setup
	 * carries on.
	 */
	private void initialise() {
		
		cd = new ConnectionDetector(activity);
		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent == false) {
			new CustomDialogClass(activity, Constants.NO_INTERNET, Constants.CONNECTION_ERROR).show();
		}
		
		session = new SessionManager(activity);
		sharedPreferences = activity.getSharedPreferences("loginPrefs", activity.MODE_PRIVATE);
		user_id = session.getUserDetails().get("user_id");
		
	}
	
/**
 * Handles the raw reply string on the UI thread, from onPostExecute. Status "1" shows a toast only
 * for the two expected messages and nothing for any other message; status "0" shows the server's
 * own message; any other status is ignored.
 */
public void OnGetResponseSendRequest(String result) {
		
		try {
			if (result == null) {
				Log.e("response == null", "response == null");
				// The null case posts its dialog through runOnUiThread, and any exception from
				// showing it is only printed.
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						try {
							new CustomDialogClass(activity, Constants.SERVER_ERROR,Constants.SERVER_ERROR_VALUE).show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

			}else {
				JSONObject jobj = new JSONObject(result);
				status = jobj.getString("status");
				if(status.equalsIgnoreCase("1")){
					
					String msg = jobj.getString("message");
					if(msg.equalsIgnoreCase("User un-friended Successfully")){
						Toast.makeText(activity, "Unfriend Successfully", Toast.LENGTH_SHORT).show();
						
					}else if(msg.equalsIgnoreCase("Friend request sent.")){
						
						Toast.makeText(activity, "Friend Request Sent", Toast.LENGTH_SHORT).show();
					}
				}
				else if(status.equalsIgnoreCase("0")){
					
					String msg = jobj.getString("message");
					new CustomDialogClass(activity, "Error",msg).show();
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			new CustomDialogClass(activity, Constants.SERVER_ERROR,Constants.SERVER_ERROR_VALUE).show();
		}
	}
	
	/**
	 * Runs one request: onPreExecute shows a dialog that the user can't cancel, doInBackground
	 * makes the blocking network call, and onPostExecute handles the reply and then closes the
	 * dialog.
	 */
	private class addOrUnfriend extends AsyncTask<Void, Void, Void> {
		String response;

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(activity,
					ProgressDialog.THEME_TRADITIONAL);
			progressDialog.setMessage("Loading.");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... voids) {

			WebserviceFriends obj = new WebserviceFriends();
			// CallService receives the activity along with the shared URL, params and values; its
			// return value, null included, is kept for onPostExecute.
			response = obj.CallService(activity, URL, params, values);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The reply is handled before the dialog is dismissed, so a dialog opened by the
			// handler appears while the progress dialog is still up.
			OnGetResponseSendRequest(response);
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Returns a new array without index toRemove; the input array is left unchanged. For example,
	 * {"a","b","c"} with 1 gives {"a","c"}. An index outside the array removes nothing, and all
	 * elements are copied.
	 */
	public static String[] removeElement(String[] array, int toRemove) {  
        List<String> modifiedList = new ArrayList<String>();  
        for (int i = 0; i < array.length; i++) {  
            if (toRemove == i){
            	Log.e("tag", "tag"+toRemove);
            } else {  
                modifiedList.add(array[i]);  
            }  
        }  
        return modifiedList.toArray(new String[modifiedList.size()]);  
    }
}
