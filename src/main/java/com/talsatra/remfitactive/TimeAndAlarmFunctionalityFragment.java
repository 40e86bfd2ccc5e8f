/*
 * Hub screen with three buttons that open the activity-alarm, date-and-time and alarm-clock
 * screens in the main content frame. When the view is created it warns if there is no network
 * connection, runs the session login check and reads the stored device address once. Every button
 * click goes through one shared listener that opens the chosen screen only if that address is
 * usable, and otherwise shows a dialog asking to update the device. The Back key pops the fragment
 * back stack instead of reaching the activity.
 */
package com.talsatra.remfitactive;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.talsatra.remfitactive.adapter.CustomDialogClass;
import com.talsatra.remfitactive.googleanalytics.MyApplication;
import com.talsatra.remfitactive.networkconnection.ConnectionDetector;
import com.talsatra.remfitactive.sessionmanager.SessionManager;

public class TimeAndAlarmFunctionalityFragment extends Fragment  {

    /**
     * Belongs to this instance; the old parent is cleared before each new inflate.
     */
    private View rootView;
    /**
     * Filled once in onCreateView from ConnectionDetector; it only decides whether the warning
     * dialog is shown.
     */
    private Boolean isInternetPresent = false;
	private ConnectionDetector cd;
    private String deviceAddress;
    private Button btn_alarmClock,btn_activityAlarm,btn_dateTime;
    SessionManager session;
    SharedPreferences.Editor loginPrefsEditor;
    SharedPreferences sharedPreferences;

    private View btnLayout;
    private MenuItem shareItem;

    @Override
    public void onResume() {
        super.onResume();

        MyApplication.getInstance().trackScreenView(
                "Time And Alarm Functionality Screen");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();

            if (parent != null) {
                parent.removeAllViews();
            }
        }
        try {
            rootView = inflater.inflate(
                    R.layout.time_and_alarm_functionality_fragment, container, false);

            cd = new ConnectionDetector(getActivity());
            isInternetPresent = cd.isConnectingToInternet();
            // The missing-connection dialog does not stop setup; the buttons are still bound
            // below.
            if(!isInternetPresent){
                new CustomDialogClass(getActivity(), "No Internet",
                        "Internet Connection Lost").show();
            }
            cd = new ConnectionDetector(getActivity());
            session = new SessionManager(getActivity());
            session.checkLogin();
            session = new SessionManager(getActivity());
            // Read once per view creation, so an address saved while this screen stays open is not
            // seen until the view is created again.
            deviceAddress=session.getUserDeviceAddress(getActivity());
            btn_activityAlarm = (Button) rootView.findViewById(R.id.btn_activityAlarm);
            btn_activityAlarm.setOnClickListener(onClick);

            btn_dateTime= (Button) rootView.findViewById(R.id.btn_dateTime);
            btn_dateTime.setOnClickListener(onClick);

            btn_alarmClock = (Button) rootView.findViewById(R.id.btn_alarmClock);
            btn_alarmClock.setOnClickListener(onClick);

        } catch (InflateException e) {
            Log.e("InflateException", "" + e);
        }

        // The root view must be focusable and hold focus for its key listener to receive the Back
        // key.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                // Back is consumed on both press and release so the activity never handles it, but
                // the stack is popped only on release, giving one pop per press.
                if( keyCode == KeyEvent.KEYCODE_BACK )
                {
                    if( event.getAction() == KeyEvent.ACTION_UP )
                    {
                        getFragmentManager().popBackStack();
                    }
                    return true;
                }
                return false;
            }
        } );

        return rootView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    /**
     * Shared by all three buttons; the destination is picked by view id.
     */
    protected View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // only navigate when a device address has been stored
            if (deviceAddress != null&&!deviceAddress.equalsIgnoreCase("null")&&!deviceAddress.equals("")) {

                switch (view.getId()) {

                    case R.id.btn_activityAlarm:
                        ActivityAlarmFragment fragment = new ActivityAlarmFragment();
                        if (fragment != null) {

                            // Each target replaces this screen in content_frame and is put on the
                            // back stack, so Back returns to this hub.
                            getFragmentManager().beginTransaction()
                                    .replace(R.id.content_frame, fragment)
                                    .addToBackStack(null)
                                    .commit();

                        }
                        break;

                    case R.id.btn_dateTime:

                        TimeAndDateFragment fragment1 = new TimeAndDateFragment();
                        if (fragment1 != null) {
                            getFragmentManager().beginTransaction()
                                    .replace(R.id.content_frame, fragment1)
                                    .addToBackStack(null)
                                    .commit();


                        }

                        break;

                    case R.id.btn_alarmClock:

                        AlarmFunctionalityFragment fragment2 = new AlarmFunctionalityFragment();
                        if (fragment2 != null) {
                            getFragmentManager().beginTransaction()
                                    .replace(R.id.content_frame, fragment2)
                                    .addToBackStack(null)
                                    .commit();


                        }

                        break;

                    default:
                        break;
                }

            } else {
                // Shown for a null, empty or literal "null" address in any letter case; no screen
                // is opened.
                new CustomDialogClass(getActivity(), getResources().getString(R.string.mesg_for_null_address), getResources().getString(R.string.mesg_for_update_talsatra)).show();
            }


        }

    };
}
