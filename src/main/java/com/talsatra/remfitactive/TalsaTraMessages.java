/*
 * Lists notifications for the logged-in user fetched from the server, reusing the other_apps
 * layout and LazyAdapterOtherApps, and reacts to a tap according to the message type. onCreateView
 * inflates the layout and checks connectivity. initView then retitles the header, shows a tooltip
 * icon and reads the user id before asyncLoadOtherApps posts that id. Rows come from the data_res
 * array, with the notification type stored in the URL slot. A tap opens the groups web page, swaps
 * in FriendsFragment, or shows the message text in a dialog.
 */
package com.talsatra.remfitactive;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talsatra.remfitactive.adapter.CustomDialogClass;
import com.talsatra.remfitactive.googleanalytics.MyApplication;
import com.talsatra.remfitactive.imageandlistview.LazyAdapterOtherApps;
import com.talsatra.remfitactive.model.Constants;
import com.talsatra.remfitactive.model.OtherAppsConstant;
import com.talsatra.remfitactive.networkconnection.ConnectionDetector;
import com.talsatra.remfitactive.service.WebserviceFriends;
import com.talsatra.remfitactive.sessionmanager.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 *    <pre>
 *         This fragment is used to show the messages coming from REM-FIT server  '
 *   </pre>
 */
public class TalsaTraMessages extends Fragment {


    /**
     * Root held per fragment instance; it is detached from its old parent before a new layout is
     * inflated.
     */
    private View rootView;

    private TextView tv_head;
    /**
     * Rows built by doInBackground on the worker thread and read on the UI thread by
     * onPostExecute.
     */
    private ArrayList<OtherAppsConstant> OtherAppsConstantsList;
    private ListView lists;
    private SessionManager session;
    private ConnectionDetector cd;
    private Boolean isInternetPresent = false;

    /**
     * Tooltip icon made visible in initView; tapping it opens the notifications web page.
     */
    private ImageView imageViewToolTip;

    // JSON parser class
    private ServiceHandler jsonParser = new ServiceHandler();
    private String status = "";
    /**
     * Keeps 0 if getUserId throws before assigning; a session map without user_id sets it to null.
     */
    private String user_id = "0";

    @Override
    public void onResume() {
        super.onResume();

        MyApplication.getInstance().trackScreenView("REM-Fit Messages Screen");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            // Clears every child of the old parent, so the reused container holds only the newly
            // inflated view.
            if (parent != null)
                parent.removeAllViews();
        }
        try {
            // Shares the other_apps layout; initView adapts the header and tooltip for messages.
            rootView = inflater.inflate(R.layout.other_apps, container, false);

            cd = new ConnectionDetector(getActivity());

            // Check if Internet present
            isInternetPresent = cd.isConnectingToInternet();

            session = new SessionManager(getActivity());
            session.getUserDetails();

            // Must run before the listener is set and the task starts, since they use lists and
            // user_id.
            initView();

            if (isInternetPresent) {
                new asyncLoadOtherApps().execute();
            } else {
                new CustomDialogClass(getActivity(), Constants.NO_INTERNET, Constants.CONNECTION_ERROR).show();
            }

            lists.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Row text decides the action: tv_groupId is compared as the message type, and
                    // tv_name supplies the text shown in the dialog.
                    TextView tv_groupId = (TextView) view.findViewById(R.id.tv_groupId);
                    String title = tv_groupId.getText().toString();
                    TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                    String nameMsg = tv_name.getText().toString();

                    // group_add and group_mod both open the groups web link, matched ignoring
                    // case.
                    if (title.equalsIgnoreCase("group_add") || title.equalsIgnoreCase("group_mod")) {
                        openTalsatraWebsite(getResources().getString(R.string.groupsWebLink));
                    } else if (title.equalsIgnoreCase("freind_request")) {
                        // for friend list
                        FriendsFragment friendFragment = new FriendsFragment();
                        if (friendFragment != null) {
                            Bundle data = new Bundle();
                            // Arguments are attached before the replace, so the new fragment has
                            // them when it is created.
                            data.putString("btn_name", "btn_friend");
                            data.putString("groupId", "friend");
                            friendFragment.setArguments(data);  // set data to fragment before replace fragment

                            // Replaces the content_frame container and adds the swap to the back
                            // stack, so Back returns to this list.
                            getFragmentManager().beginTransaction().replace(R.id.content_frame, friendFragment, "Friends").addToBackStack(null).commit();
                        }
                    } else {
                        // for other messages
                        new CustomDialogClass(getActivity(), "", nameMsg).show();
                    }
                }
            });

        } catch (InflateException e) {
            Log.e("InflateException", "" + e);
        }

        // If inflation throws, the previous rootView is returned, which is null on the first call.
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private void initView() {
        tv_head = (TextView) rootView.findViewById(R.id.tv_head);
        lists = (ListView) rootView.findViewById(R.id.listView1);

        imageViewToolTip = (ImageView) rootView.findViewById(R.id.imageViewToolTip);
        imageViewToolTip.setVisibility(View.VISIBLE);
        tv_head.setText("REM-Fit Messages");
        // setTextSize with one argument uses scaled pixels, so 28 means 28sp.
        tv_head.setTextSize(28);
        // Runs inside initView, so user_id is set before onCreateView starts the load.
        getUserId(getActivity());

        imageViewToolTip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openTalsatraWebsite(getResources().getString(R.string.notificationWebLink));
            }
        });
    }

    private void getUserId(Context context) {

        try {
            // Replaces the session created in onCreateView with one built from the passed context.
            session = new SessionManager(context);
            session.checkLogin();
            HashMap<String, String> user = session.getUserDetails();
            user_id = user.get("user_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openTalsatraWebsite(String url) {

        // Check if Internet present
        if (cd.isConnectingToInternet()) {
            // Connectivity is checked again at click time rather than reusing the snapshot from
            // onCreateView.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } else {
            new CustomDialogClass(getActivity(), Constants.NO_INTERNET, Constants.CONNECTION_ERROR).show();
        }
    }

    public class asyncLoadOtherApps extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;
        private FragmentActivity activity;
        private String url;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            activity = getActivity();
            // The endpoint is url_server with get_all_website_notifications appended.
            url = getString(R.string.url_server) + "get_all_website_notifications";

            progressDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_TRADITIONAL);
            progressDialog.setMessage("Loading Messages");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }


        protected String doInBackground(String... params) {

            String arrayColumn[] = {"user_id", "user_id"};
            // Both pairs send the same key and value: user_id with the current user id.
            String arrayValues[] = {user_id, user_id};
            // Calling Web service
            // respo is the JSON response from the web server
            String respo = new WebserviceFriends().CallService(activity, url, arrayColumn, arrayValues);

            try {
                // Create Array list
                OtherAppsConstantsList = new ArrayList<OtherAppsConstant>();
                JSONObject jsonObj = new JSONObject(respo);
                if (jsonObj != null) {
                    // Each element of data_res must have profile_image, text, date and
                    // notification_type, or the load reports error.
                    JSONArray json_data_member = jsonObj.getJSONArray("data_res");
                    for (int i = 0; i < json_data_member.length(); i++) {

                        JSONObject object = json_data_member.getJSONObject(i);
                        OtherAppsConstant otherApps = new OtherAppsConstant();
                        // The id is the 1-based position in the reply, not a server id; for
                        // example, the third message gets 3.
                        otherApps.setAppid(String.valueOf(i + 1));
                        otherApps.setAppImageUrl(object.getString("profile_image"));
                        // Text and date are joined with a newline and a space, so the date sits on
                        // its own line.
                        otherApps.setAppName(object.getString("text") + "\n " + object.getString("date"));
                        // The URL slot holds notification_type, not a link.
                        otherApps.setAppUrl(object.getString("notification_type"));

                        OtherAppsConstantsList.add(otherApps);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A parse failure prints its trace and returns the error marker; the list keeps
                // whatever was parsed up to then.
                return "error";
            } catch (Exception e) {
                // Other failures, such as a null reply, return error without printing a trace.
                return "error";
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // If the fragment has detached, the list is skipped, and the dialog is dismissed only
            // if the captured activity is still alive.
            if (getActivity() == null) {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    progressDialog.dismiss();
                }
                return;
            }
            if (result != null) {
                Toast.makeText(getActivity(), "Unable to load the messages", Toast.LENGTH_SHORT).show();
            }
            // The adapter is set even after an error, so the list shows any rows parsed before the
            // failure.
            LazyAdapterOtherApps adapter = new LazyAdapterOtherApps(getActivity(), OtherAppsConstantsList);
            lists.setAdapter(adapter);
            progressDialog.dismiss();
        }
    }

}
