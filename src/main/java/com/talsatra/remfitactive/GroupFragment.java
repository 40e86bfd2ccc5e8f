/*
 * Lists the user's groups. onCreateView sends a request through Webservice when online, or shows a
 * no-connection dialog when not. The reply is handled in OnGetResponse_GroupFragment, which fills
 * four parallel arrays and sets the list adapter. Tapping a row uses those arrays to open
 * FriendsFragment for that group in content_frame, on the back stack. onActivityCreated sets up
 * the host's header for this screen.
 */
package com.talsatra.remfitactive;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talsatra.remfitactive.adapter.CustomDialogClass;
import com.talsatra.remfitactive.adapter.GroupAdapter;
import com.talsatra.remfitactive.model.Constants;
import com.talsatra.remfitactive.networkconnection.ConnectionDetector;
import com.talsatra.remfitactive.service.Webservice;
import com.talsatra.remfitactive.sessionmanager.SessionManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's groups from the server (tag "groups"). A group opens FriendsFragment in group mode,
 * which loads that group's members.
 */
public class GroupFragment extends Fragment {

	private View rootView;
	private ListView list_groups;
	private ConnectionDetector cd;
	private String user_id;
	/**
	 * Parallel arrays indexed by list position; each successful reply replaces all of them
	 * together.
	 */
	private String[] group_id, group_name, group_image;
	/**
	 * Group names without the member count shown in the list.
	 */
	private String[] group_title;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			rootView = inflater.inflate(R.layout.group_fragment, container, false);
			cd = new ConnectionDetector(getActivity());
			// The user id is read once and sent with the request.
			user_id = new SessionManager(getActivity()).getUserId(getActivity());
			list_groups = (ListView) rootView.findViewById(R.id.list_groups);
			list_groups.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					openGroup(position);
				}
			});
			loadGroups();
		} catch (InflateException e) {
			Log.e("InflateException", "" + e);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Header buttons of the host: share and add are not used here.
		View shareButton = getActivity().findViewById(R.id.shareImage);
		shareButton.setVisibility(View.GONE);
		View addFriendButton = getActivity().findViewById(R.id.addImage);
		addFriendButton.setVisibility(View.GONE);
		// Help stays visible here and opens the help link in whatever app handles it.
		View helpButton = getActivity().findViewById(R.id.helpImage);
		helpButton.setVisibility(View.VISIBLE);
		helpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.URL_FOR_HELP_SCREEN)));
			}
		});
	}

	private void loadGroups() {
		// When offline, no request is sent and the list stays empty.
		if (cd.isConnectingToInternet()) {
			ProgressDialog pd = new ProgressDialog(getActivity(), 1);
			pd.setMessage(getResources().getString(R.string.groups_loading));
			pd.setCancelable(false);

			// Parameter names and values pair up by index.
			String[] parameterName = new String[]{"block_name", "user_id"};
			String[] parameterValue = new String[]{"groups", user_id};
			String url = getResources().getString(R.string.url_server) + getResources().getString(R.string.ws_group_list);
			// The request runs asynchronously; the list is filled only when a reply is handled in
			// OnGetResponse_GroupFragment.
			new Webservice(GroupFragment.this, pd, url, parameterName, parameterValue).execute();
		} else {
			new CustomDialogClass(getActivity(), Constants.NO_INTERNET, Constants.CONNECTION_ERROR).show();
		}
	}

	/**
	 * Reply {status, group_list:[{group_id, group_name, group_members}]}, or status "0" with a
	 * message. It arrives on the UI thread.
	 */
	public void OnGetResponse_GroupFragment(String response) {
		// A reply can arrive after the fragment has left its activity; dialogs and resources need
		// the activity, so such a reply is dropped.
		if (getActivity() == null) {
			return;
		}
		try {
			// A null reply is treated as a server failure.
			if (response == null) {
				new CustomDialogClass(getActivity(), Constants.SERVER_ERROR, Constants.SERVER_ERROR_VALUE).show();
				return;
			}
			JSONObject jObject = new JSONObject(response);
			// Status is read as text, so it matches "1" whether the server sent a string or a
			// number.
			if (jObject.getString("status").equalsIgnoreCase("1")) {
				JSONArray jArray = jObject.getJSONArray("group_list");
				group_id = new String[jArray.length()];
				group_name = new String[jArray.length()];
				group_image = new String[jArray.length()];
				group_title = new String[jArray.length()];
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject obj = jArray.getJSONObject(i);
					group_id[i] = obj.getString("group_id");
					group_title[i] = obj.getString("group_name");
					// For example, a group named Runners with group_members 5 becomes "Runners (5
					// " plus the groups_members text and ")"; a missing count shows as 0.
					group_name[i] = group_title[i] + " (" + obj.optString("group_members", "0") + " "
							+ getResources().getString(R.string.groups_members) + ")";
					group_image[i] = obj.optString("group_image", "");
				}
				// The adapter is set only after all the arrays are filled, so a tap always finds a
				// matching entry.
				list_groups.setAdapter(new GroupAdapter(getActivity(), group_id, group_name, group_image));
			} else {
				// If the message field is missing, getString throws and the connection error
				// dialog below is shown instead.
				new CustomDialogClass(getActivity(), getResources().getString(R.string.groups_title),
						jObject.getString("message")).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Malformed JSON, or a missing status, group_list, group_id or group_name, ends up
			// here.
			new CustomDialogClass(getActivity(), Constants.CONNECTION_ERROR, Constants.PLEASE_TRY_AGAIN).show();
		}
	}

	/**
	 * FriendsFragment reads btn_name "btn_group", groupId and groupName in group mode.
	 */
	private void openGroup(int position) {
		Bundle args = new Bundle();
		args.putString("btn_name", "btn_group");
		args.putString("groupId", group_id[position]);
		// The plain name is passed, without the member count.
		args.putString("groupName", group_title[position]);
		Fragment fragment = new FriendsFragment();
		fragment.setArguments(args);
		// Back returns to this group list.
		getFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment, "GroupFriends")
				.addToBackStack(null)
				.commit();
	}
}
