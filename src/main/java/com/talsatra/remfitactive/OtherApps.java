/*
 * Shows a list of other apps fetched from the server and opens the link of a tapped row.
 * onCreateView inflates the layout, checks connectivity once, binds the views through initView,
 * and then either starts asyncLoadOtherApps or shows a no-connection dialog. The task posts its
 * request off the UI thread and parses the reply into the fragment field OtherAppsConstantsList.
 * Its onPostExecute then hands that list to a LazyAdapterOtherApps on the ListView. initView must
 * run before the task and the click listener, because both use the lists field.
 */
package com.talsatra.remfitactive;

import android.app.ProgressDialog;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherApps extends Fragment {

    /**
     * Held per fragment instance; onCreateView detaches it
     * from any old parent before inflating again.
     */
    private View rootView;
    private TextView tv_head;
    /**
     * Filled by doInBackground on the worker thread and read by onPostExecute on the UI thread;
     * each load replaces it with a new list.
     */
    private ArrayList<OtherAppsConstant> OtherAppsConstantsList;
    private ListView lists;
    private SessionManager session;
    private ConnectionDetector cd;
    /**
     * Connectivity snapshot taken once in onCreateView; it decides whether the load task runs at
     * all.
     */
    private Boolean isInternetPresent = false;
    // JSON parser class
    private ServiceHandler jsonParser = new ServiceHandler();
    private String status = "";

    @Override
    public void onResume() {
        super.onResume();

        MyApplication.getInstance().trackScreenView("Our Other Apps Screen");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            // removeAllViews clears every child of the old parent, not only rootView, so a reused
            // container starts empty before the new layout is returned.
            if (parent != null)
                parent.removeAllViews();
        }
        try {
            // A fresh view is inflated each time, so the reference always points at the
            // newest layout.
            rootView = inflater.inflate(R.layout.other_apps, container, false);

            cd = new ConnectionDetector(getActivity());

            // Check if Internet present
            isInternetPresent = cd.isConnectingToInternet();

            session = new SessionManager(getActivity());
            session.getUserDetails();

            // Must come before the task starts and before the listener is set, because both
            // dereference lists.
            initView();

            if (isInternetPresent) {
                new asyncLoadOtherApps().execute();
            } else {
                // Without a connection no adapter is ever set, so the list shows no rows.
                new CustomDialogClass(getActivity(), Constants.NO_INTERNET, Constants.CONNECTION_ERROR).show();
            }

            lists.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The link is read back from the tapped row's tv_groupId text, not looked up
                    // in OtherAppsConstantsList by position, and ACTION_VIEW lets whichever
                    // installed app handles that URI open it.
                    TextView tv_title = (TextView) view.findViewById(R.id.tv_groupId);
                    String title = tv_title.getText().toString();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(title));
                    startActivity(intent);
                }
            });

        } catch (InflateException e) {
            Log.e("InflateException", "" + e);
        }

        // If inflation throws, the assignment above never happens, so the previous rootView is
        // returned, which is null on the first call.
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private void initView() {
        tv_head = (TextView) rootView.findViewById(R.id.tv_head);
        lists = (ListView) rootView.findViewById(R.id.listView1);
    }

    public class asyncLoadOtherApps extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;
        private FragmentActivity activity;
        private String url;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // onPreExecute runs on the UI thread; the activity is captured here so doInBackground
            // can pass it to the web call and onPostExecute can still reach it after the fragment
            // detaches.
            activity = getActivity();
            // The endpoint is the server base from the url_server string resource with getAppsList
            // appended.
            url = getString(R.string.url_server) + "getAppsList";

            progressDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_TRADITIONAL);
            progressDialog.setMessage("Loading Our Other App List");
            // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }


        protected String doInBackground(String... params) {

            // Column names and values pair up by index: device_type with A, device_type with A,
            // app_id with 1.
            String arrayColumn[] = {"device_type", "device_type", "app_id"};
            String arrayValues[] = {"A", "A", "1"};
            // Calling Web service
            // respo is the JSON response from the web server
            String respo = new WebserviceFriends().CallService(activity, url, arrayColumn, arrayValues);


            try {
                // Create Array list
                OtherAppsConstantsList = new ArrayList<OtherAppsConstant>();
                JSONObject jsonObj = new JSONObject(respo);
                if (jsonObj != null) {
                    // Each element of apps_details must carry apps_id, apps_img_path, apps_name
                    // and apps_url; a missing key throws and the whole load reports error.
                    JSONArray json_data_member = jsonObj.getJSONArray("apps_details");
                    for (int i = 0; i < json_data_member.length(); i++) {

                        JSONObject object = json_data_member.getJSONObject(i);
                        OtherAppsConstant otherApps = new OtherAppsConstant();
                        otherApps.setAppid(object.getString("apps_id"));
                        otherApps.setAppImageUrl(object.getString("apps_img_path"));
                        otherApps.setAppName(object.getString("apps_name"));
                        otherApps.setAppUrl(object.getString("apps_url"));

                        OtherAppsConstantsList.add(otherApps);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including a reply that is not a JSON object, returns the marker
                // string error instead of throwing.
                return "error";
            }

            // The result only marks a failed load; onPostExecute reads the field OtherAppsConstantsList for the data.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // When the fragment has detached, the list is not touched, and the dialog is dismissed
            // only if its captured activity is still alive.
            if (getActivity() == null) {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    progressDialog.dismiss();
                }
                return;
            }
            if (result != null) {
                Toast.makeText(getActivity(), "Unable to load the app list", Toast.LENGTH_SHORT).show();
            }
            // The adapter is still set after the error toast, so the list shows whatever was
            // parsed before the failure.
            LazyAdapterOtherApps adapter = new LazyAdapterOtherApps(getActivity(), OtherAppsConstantsList);
            lists.setAdapter(adapter);
            progressDialog.dismiss();
        }
    }
}
