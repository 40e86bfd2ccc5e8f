/*
 * Reads and sets the PP mode of the linked Bluetooth device, shown as an on/off switch and a
 * spinner duration mapped to two-digit strings 01 to 20. In onCreate the activity loads the stored
 * device address, builds the views and launches DeviceMainActivity with getPPMode under request
 * code 2. When that result arrives, the handler copies the state from ResolveData and rebuilds the
 * controls. Saving writes the flag and duration into TransmitData.ppModeArray and launches
 * DeviceMainActivity with setPPMode under request code 1. Request code 10 is used only for the
 * Bluetooth enable prompt.
 */
package com.talsatra.remfitactive;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import com.talsatra.remfitactive.adapter.CustomDialogClass;
import com.talsatra.remfitactive.bluetooth.le.DeviceMainActivity;
import com.talsatra.remfitactive.bluetooth.le.ResolveData;
import com.talsatra.remfitactive.bluetooth.le.TransmitData;
import com.talsatra.remfitactive.googleanalytics.MyApplication;
import com.talsatra.remfitactive.sessionmanager.SessionManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class PPModeActivity extends Activity {


    private Button btn_savesetting;

    /**
     * Built without a context; its getters each take one, as sharePreference shows.
     */
    private SessionManager sm = new SessionManager();
    private String deviceAddress, userID;
    /**
     * Filled only from ResolveData after the getPPMode request returns; null until then, which
     * leaves the switch off.
     */
    private String resolve_isPPMode, resolve_ppModeDuration;

    private Spinner spinner_duration;
    private ArrayAdapter<CharSequence> mAdapter_sp_ppMode;
    /**
     * Maps each spinner label to the two-digit string sent to the device, for example 7 Sec to 07.
     */
    private HashMap<String, String> intervalkeyvalues = new HashMap<String, String>();

    private Switch switch_btn;

    @Override
    protected void onResume() {
        super.onResume();

        MyApplication.getInstance().trackScreenView("TwinkleTorch Screen");
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ppmode);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        // Must run before getPedometerState, which puts deviceAddress into the launch intent.
        sharePreference();
        initialise();
        // Starts the read at once; until the result arrives, the switch shows off and the spinner
        // shows its first item.
        getPedometerState();

        btn_savesetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                savePPMode();
            }
        });
    }

    private void getPedometerState() {
        Intent getPedometerPPModeOn = new Intent(getApplicationContext(), DeviceMainActivity.class);
        getPedometerPPModeOn.putExtra("DEVICE_NAME", "getPPMode");
        getPedometerPPModeOn.putExtra("DEVICE_ADDRESS", deviceAddress);
        startActivityForResult(getPedometerPPModeOn, 2);
    }

    private void sharePreference() {
        // get link device address from shared preferences
        deviceAddress = sm.getUserDeviceAddress(getApplicationContext());
        userID = sm.getUserId(getApplicationContext());
    }

    private void initialise() {
        btn_savesetting = (Button) findViewById(R.id.btn_savesetting);

        switch_btn = (Switch) findViewById(R.id.switch_btn);
        spinner_duration = (Spinner) findViewById(R.id.spinner_duration);

        // Spinner labels come from the durationppmode array resource; they must match the map keys
        // below for a duration to be looked up.
        mAdapter_sp_ppMode = ArrayAdapter.createFromResource(this,
                R.array.durationppmode, R.layout.spinner_listitem);
        mAdapter_sp_ppMode.setDropDownViewResource(R.layout.spinner_listitem_dropdown);
        spinner_duration.setAdapter(mAdapter_sp_ppMode);

        // Running initialise again overwrites the same 20 keys, so the map never grows past 20
        // entries.
        intervalkeyvalues.put("1 Sec", "01");
        intervalkeyvalues.put("2 Sec", "02");
        intervalkeyvalues.put("3 Sec", "03");
        intervalkeyvalues.put("4 Sec", "04");
        intervalkeyvalues.put("5 Sec", "05");
        intervalkeyvalues.put("6 Sec", "06");
        intervalkeyvalues.put("7 Sec", "07");
        intervalkeyvalues.put("8 Sec", "08");
        intervalkeyvalues.put("9 Sec", "09");
        intervalkeyvalues.put("10 Sec", "10");
        intervalkeyvalues.put("11 Sec", "11");
        intervalkeyvalues.put("12 Sec", "12");
        intervalkeyvalues.put("13 Sec", "13");
        intervalkeyvalues.put("14 Sec", "14");
        intervalkeyvalues.put("15 Sec", "15");
        intervalkeyvalues.put("16 Sec", "16");
        intervalkeyvalues.put("17 Sec", "17");
        intervalkeyvalues.put("18 Sec", "18");
        intervalkeyvalues.put("19 Sec", "19");
        intervalkeyvalues.put("20 Sec", "20");


        if (resolve_isPPMode != null) {
            // Both 01 and 1 count as on; any other value, and null, leaves the switch off.
            if (resolve_isPPMode.equals("01") || resolve_isPPMode.equals("1")) {
                switch_btn.setChecked(true);
                String selectedDuration = getselectemin(resolve_ppModeDuration);
                // getPosition returns the index of the matching label in the adapter, or -1 when
                // the label is absent.
                int spinnerPostion = ((ArrayAdapter) spinner_duration.getAdapter()).getPosition(selectedDuration);
                spinner_duration.setSelection(spinnerPostion);

            } else {
                switch_btn.setChecked(false);
            }
        } else {
            switch_btn.setChecked(false);
        }

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Request code 1 is the save; code 2 is the read started in onCreate.
            if (requestCode == 1) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.mesg_for_pp_mode), Toast.LENGTH_SHORT).show();
            }

            if (requestCode == 2) {
                resolve_isPPMode = ResolveData.isppModeOn;
                resolve_ppModeDuration = ResolveData.ppModeDuration;

                // initialise rebuilds the adapter and reapplies the switch and spinner from the
                // values just copied.
                initialise();

                Log.e("", "" + data);
            }
        }

        if (resultCode == RESULT_CANCELED) {
            if (requestCode == 1) {
                // A cancelled save shows the connection error dialog; a cancelled read is ignored.
                new CustomDialogClass(this, getResources().getString(R.string.connection_error), getResources().getString(R.string.mesg_for_pp_mode_error)).show();
            }
            if (resultCode == 1000)
                return;
        }
    }

    private void savePPMode() {
        // Without a stored device address nothing is sent, and a dialog built from the
        // mesg_for_null_address and mesg_for_update_talsatra strings is shown.
        if (deviceAddress != null) {

            BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();

            // ask the user to turn bluetooth on when it is disabled
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // onActivityResult has no branch for request code 10, so after Bluetooth is turned
                // on the user must press save again.
                startActivityForResult(enableBtIntent, 10);

            } else {

                if (switch_btn.isChecked()) {
                    String seconds = spinner_duration.getSelectedItem().toString();
                    // For example, the label 12 Sec gives 12; a label missing from the map gives
                    // null.
                    String hexValuePPDurations = intervalkeyvalues.get(seconds);

                    // Index 0 takes the on flag 01 and index 1 the duration, both written into the
                    // shared static list before DeviceMainActivity is started.
                    TransmitData.ppModeArray.add(0, "01");
                    TransmitData.ppModeArray.add(1, hexValuePPDurations);

                    Intent pedometerPPModeOn = new Intent(getApplicationContext(), DeviceMainActivity.class);
                    pedometerPPModeOn.putExtra("DEVICE_NAME", "setPPMode");
                    pedometerPPModeOn.putExtra("DEVICE_ADDRESS", deviceAddress);
                    startActivityForResult(pedometerPPModeOn, 1);

                } else {

                    // Turning the mode off sends 0 with the duration 00.
                    TransmitData.ppModeArray.add(0, "0");
                    TransmitData.ppModeArray.add(1, "00");

                    Intent pedometerPPModeOff = new Intent(getApplicationContext(), DeviceMainActivity.class);
                    pedometerPPModeOff.putExtra("DEVICE_NAME", "setPPMode");
                    pedometerPPModeOff.putExtra("DEVICE_ADDRESS", deviceAddress);
                    startActivityForResult(pedometerPPModeOff, 1);

                }
            }

        } else {
            new CustomDialogClass(this, getResources().getString(R.string.mesg_for_null_address), getResources().getString(R.string.mesg_for_update_talsatra)).show();
        }
    }

    private String getselectemin(String resolvePpModeDuration) {
        if (resolvePpModeDuration != null) {
            // A one-digit value is padded to match the map values, so 5 becomes 05 and the method
            // returns 5 Sec.
            if (resolvePpModeDuration.length() == 1) {
                resolvePpModeDuration = "0" + resolvePpModeDuration;
            }
        }
        Set<Entry<String, String>> s = intervalkeyvalues.entrySet();

        // Move next key and value of HashMap by iterator
        Iterator<Map.Entry<String, String>> it = s.iterator();

        String key = null;
        System.out.println("Display the key/value of HashMap.");
        // If nothing matches, including a null input, the loop ends and returns the key of the
        // last entry visited; HashMap gives no fixed visiting order.
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            key = entry.getKey();
            String value = entry.getValue();

            if (value.equals(resolvePpModeDuration))
                return key;

            System.out.println("Key : " + key + "= Value : " + value);
        }
        return key;
    }


}
