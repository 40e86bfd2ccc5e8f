/*
 * Sends the current time and date to the stored Bluetooth device as soon as the screen opens.
 * onCreateView reads the saved device address from the "loginPrefs" preferences and then calls
 * writeData, which either warns that no address is stored, launches WriteDataToDevice for the
 * address, or first asks the system to switch Bluetooth on. onActivityResult continues that flow:
 * after Bluetooth is enabled it launches the same write, after a successful write it shows a
 * confirmation toast, and after success or cancellation it pops this fragment off the back stack.
 * Request code 9 marks the write and 10 the Bluetooth prompt.
 */
package com.talsatra.remfitactive;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.talsatra.remfitactive.adapter.CustomDialogClass;
import com.talsatra.remfitactive.bluetooth.le.BluetoothLeService;
import com.talsatra.remfitactive.bluetooth.le.WriteDataToDevice;
import com.talsatra.remfitactive.googleanalytics.MyApplication;
import com.talsatra.remfitactive.sessionmanager.SessionManager;

public class TimeAndDateFragment extends Fragment {

    /**
     * View of this instance; any previous parent is cleared before inflating again.
     */
    private View rootView;
    /**
     * Read from the "DEVICE_ADDRESS" preference; null when that key was never stored.
     */
    private String deviceAddressManual;
    SessionManager session;
    SharedPreferences.Editor loginPrefsEditor;
    SharedPreferences sharedPreferences;
    private boolean mConnected = false;
    private BluetoothLeService mBluetoothLeService;
    private View btnLayout;

    @Override
    public void onResume() {
        super.onResume();

        MyApplication.getInstance().trackScreenView("Time And Date Screen");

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
                    R.layout.time_date_fragment, container, false);
            // Must run before writeData, which depends on the address it loads.
            sharedPreferences();


            // The write is started from onCreateView, so each time this view is created a new
            // write attempt is made.
            writeData();
        } catch (InflateException e) {

            Log.e("InflateException", "" + e);
        }
        // Focus on the root view is needed for the key listener below to see Back; Back is
        // consumed on press and release and pops the stack only on release.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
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

    private void sharedPreferences() {

        session = new SessionManager(getActivity());
        sharedPreferences = getActivity().getSharedPreferences(
                "loginPrefs", Context.MODE_PRIVATE);
        loginPrefsEditor = sharedPreferences.edit();
        deviceAddressManual = sharedPreferences
                .getString("DEVICE_ADDRESS", null);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void writeData() {
        // A missing address or the literal text "null" in any letter case shows the update dialog
        // and starts nothing, leaving the user on this screen.
        if (deviceAddressManual == null || deviceAddressManual.equalsIgnoreCase("null")) {
            new CustomDialogClass(getActivity(), getResources().getString(R.string.mesg_for_null_address), getResources().getString(R.string.mesg_for_update_talsatra)).show();
        } else if (!deviceAddressManual.equalsIgnoreCase("null")) {

            BluetoothManager mBluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter mBluetoothAdapter = mBluetoothManager.getAdapter();
            // With Bluetooth off, the write is deferred until the enable prompt returns RESULT_OK
            // with request code 10.
            if (mBluetoothAdapter.isEnabled()) {
                Intent writeIntent = new Intent(getActivity(), WriteDataToDevice.class);
                // The profile fields are all sent as "0" and class_name carries this fragment's
                // name; the same extras are built again in onActivityResult for request 10, so the
                // two lists must stay in step.
                writeIntent.putExtra(
                        "DEVICE_NAME", "REM-Fit Active");
                writeIntent.putExtra(
                        "DEVICE_ADDRESS", deviceAddressManual);
                writeIntent.putExtra(
                        "write_height", "0");
                writeIntent.putExtra(
                        "write_weight", "0");
                writeIntent.putExtra(
                        "write_strideL", "0");
                writeIntent.putExtra(
                        "write_age", "0");
                writeIntent.putExtra(
                        "write_gender", "0");
                writeIntent.putExtra(
                        "write_goal", "0");
                writeIntent.putExtra(
                        "class_name", "TimeAndDateFragment");

                startActivityForResult(writeIntent, 9);
            } else {
                // request for enable bluetooth
                Intent intent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(intent,
                        10);

            }


        }

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK and RESULT_CANCELED are acted on; other result codes leave the screen as
        // it is.
        if (resultCode == Activity.RESULT_OK) {
            // A successful write shows a centred long toast and then closes this screen.
            if (requestCode == 9) {
                Toast mesg = Toast
                        .makeText(
                                getActivity(),
                                getResources()
                                        .getString(
                                                R.string.mesg_for_time_date_updated),
                                Toast.LENGTH_LONG);
                mesg.setGravity(
                        Gravity.CENTER_HORIZONTAL
                                | Gravity.CENTER_VERTICAL, 0, 0);
                mesg.show();

                getFragmentManager().popBackStack();


            }

            // Bluetooth has just been switched on, so the write deferred in writeData is launched
            // now with request code 9.
            if (requestCode == 10) {

                Intent writeIntent = new Intent(getActivity(), WriteDataToDevice.class);
                writeIntent.putExtra(
                        "DEVICE_NAME", "REM-Fit Active");
                writeIntent.putExtra(
                        "DEVICE_ADDRESS", deviceAddressManual);
                writeIntent.putExtra(
                        "write_height", "0");
                writeIntent.putExtra(
                        "write_weight", "0");
                writeIntent.putExtra(
                        "write_strideL", "0");
                writeIntent.putExtra(
                        "write_age", "0");
                writeIntent.putExtra(
                        "write_gender", "0");
                writeIntent.putExtra(
                        "write_goal", "0");
                writeIntent.putExtra(
                        "class_name", "TimeAndDateFragment");
                startActivityForResult(writeIntent, 9);
            }

        }
        // Cancelling either the write or the Bluetooth prompt closes this screen without a
        // message.
        if (resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == 9) {
               getFragmentManager().popBackStack();
            }
            if (requestCode == 10) {
                getFragmentManager().popBackStack();

            }
            if (resultCode == 1000) {
                getFragmentManager().popBackStack();
            }

        }
    }

}
