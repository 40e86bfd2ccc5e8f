/*
 * Acts as a hub screen with two buttons that open the friends screen or the groups screen in the
 * activity's content_frame. Connectivity is checked once when the view is built, where it only
 * warns. It is checked again on every click, where it blocks navigation. The root view is kept in
 * a field across onCreateView calls and detached from any old parent before a new layout is
 * inflated.
 */
package com.talsatra.remfitactive;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talsatra.remfitactive.adapter.CustomDialogClass;
import com.talsatra.remfitactive.googleanalytics.MyApplication;
import com.talsatra.remfitactive.model.Constants;
import com.talsatra.remfitactive.networkconnection.ConnectionDetector;

public class FriendsAndGroupFragment extends Fragment  {


	private View btnLayout;
	private Button btn_group, btn_friend;
	private TextView tv_head;
	private MenuItem shareItem;
	/**
	 * Held per fragment instance. It is detached from its
	 * old parent before inflating again.
	 */
	private View rootView;
	private ConnectionDetector cd;
	/**
	 * Latest connectivity result, refreshed when the view is built and again on each click.
	 */
	private Boolean isInternetPresent = false;
	
	@Override
	public void onResume() {
		super.onResume();
		// Sends this screen name to analytics on every resume.
		MyApplication.getInstance().trackScreenView("Friends And Group Screen");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		if (rootView != null) {
			// removeAllViews clears every child of that parent, not only rootView.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
				parent.removeAllViews();
		}
		try {
			// attachToRoot is false because the fragment manager adds the returned view to
			// container itself.
			rootView = inflater.inflate(R.layout.friends_and_groups_fragment,container, false);

			// TODO Initilization of Connection detector class
			cd = new ConnectionDetector(getActivity());
			// Being offline only shows a warning; the buttons are still wired below.
			isInternetPresent = cd.isConnectingToInternet();
			// TODO Check Internet COnnection
			if (!isInternetPresent) {
				CustomDialogClass cdd = new CustomDialogClass(getActivity(),
						Constants.NO_INTERNET, Constants.CONNECTION_ERROR);
				cdd.show();
			}

			// TODO Initilize Intrnal Components
			initView();
			// TODO change font of componenets
			changeFont();
			// TODO On Click Listener
			btn_group.setOnClickListener(onClick);
			btn_friend.setOnClickListener(onClick);

		} catch (InflateException e) {
			// On an inflate failure the rest of setup is skipped, and rootView keeps its earlier
			// value, which is null on first creation.
			Log.e("InflateException", "" + e);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	// TODO initilize Intrnal Components
	private void initView() {
		btn_group = (Button) rootView.findViewById(R.id.btn_group);
		tv_head = (TextView) rootView.findViewById(R.id.tv_head);
		btn_friend = (Button) rootView.findViewById(R.id.btn_friend);

	}

	// TODO ON Onclick_Listener

	protected View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Checked again at click time, so a connection lost after the screen opened blocks
			// navigation.
			isInternetPresent = cd.isConnectingToInternet();
			if (isInternetPresent) {
				switch (v.getId()) {
				/**************** first button click event perform work **********************/
				case R.id.btn_friend:
					
					// Arguments must be set before the transaction commits.
					Bundle groupId_bundle = new Bundle();
					groupId_bundle.putString("btn_name", "btn_friend");
					groupId_bundle.putString("groupId", "friend");
					Fragment friendfrag = new FriendsFragment();
					friendfrag.setArguments(groupId_bundle);
					if (friendfrag != null) {
						FragmentManager fragmentManager = getFragmentManager();
						// The new screen replaces content_frame and goes on the back stack, so
						// Back returns here and onCreateView runs again.
						fragmentManager.beginTransaction()
								.replace(R.id.content_frame, friendfrag).addToBackStack(null).commit();
					}
					break;

				case R.id.btn_group:
					// The groups screen is opened with no arguments.
					Fragment groupfrag = new GroupFragment();
					if (groupfrag != null) {
						FragmentManager fragmentManager = getFragmentManager();
						fragmentManager.beginTransaction().replace(R.id.content_frame, groupfrag).addToBackStack(null).commit();
					}

					break;

				}
			} else {
				CustomDialogClass cdd = new CustomDialogClass(getActivity(),
						Constants.NO_INTERNET, Constants.CONNECTION_ERROR);
				cdd.show();
			}
		}
	};

	private void changeFont() {
		Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Regular.otf");
	}
}
