/*
 * Runs a repeated test loop over a BLE lamp link and shows success and failure counts in two text
 * views. A broadcast receiver handles connect, disconnect, descriptor-write and data-available
 * actions. Each non-null data packet refreshes the shared timestamp time and may advance index
 * through startTest or index2 through startDay. A one-second timer watches time and, after more
 * than ten seconds of silence, counts a failure, resets the counters and restarts the cycle. The
 * receiver is registered in onCreate and unregistered, with the timer cancelled, in onDestroy.
 */
package com.talsatra.remfitactive.nordicota;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.talsatra.remfitactive.R;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class TestActivity extends Activity {

    private Timer timer;
    private long time;
    /**
     * Increases only when index2 reaches 30 on an event 07 packet with code 01, and is shown in
     * tv.
     */
    private int sCount; //30次业务通信
    private int fCount = 0;
    private TextView tv;
    /**
     * Counts startTest calls made while connected; when it reaches 30 on a finished 43 cycle it is
     * reset and control passes to startDay.
     */
    private int index = 0;

    private BroastRecevice recevicer;
    boolean isConnected;
    private TextView tv_fail;
    /**
     * Counts event 43 packets in the current cycle; a cycle ending with result 5F passes only with
     * exactly 96 packets, so 95 packets followed by 5F adds one to fCount.
     */
    private int recevCount;
    private RFLampDevice device;
    /**
     * Created on the main thread, so handleMessage runs there and can update tv_fail for the timer
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            tv_fail.setText("\u00ca\u00a7\u00b0\u00dc\u00b4\u00ce\u00ca\u00fd\u00a3\u00ba" + fCount);
        }
    };

    /**
     * Counts startDay calls made while connected; at 30 a round is complete and sCount increases.
     */
    private int index2 = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        tv = (TextView) findViewById(R.id.tv);
        tv_fail = (TextView) findViewById(R.id.tv_fail);
        recevicer = new BroastRecevice();
        // Lists the four action strings that onReceive branches on; an action left out here means
        // its branch never runs.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.light.ble.service.ACTION_DATA_AVAILABLE");
        filter.addAction("com.light.ble.service.ACTION_GATT_CONNECTED");
        filter.addAction("com.light.ble.service.ACTION_GATT_DISCONNECTED");
        filter.addAction("onDescriptorWrite");
        registerReceiver(recevicer, filter);
        Date date = new Date();
        // Seeds the watchdog baseline; without it the first check would compare against 0 and
        // count an immediate failure.
        time = date.getTime();

        startTimer();


    }

    private void startTimer() {

        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                Date date = new Date();
                long nowTime = date.getTime();
                long current = time;
                // no data for more than 10 seconds counts as a failure and restarts the test
                if (nowTime - time > 10 * 1000) {
                    fCount++;
                    index = 0;
                    index2 = 0;
                    recevCount = 0;
                    // startTest refreshes time only when connected, so time is reset here too; a
                    // disconnected device then counts one failure per ten seconds instead of one
                    // per check.
                    startTest();
                    Date date2 = new Date();
                    time = date2.getTime();
                    Message msg = new Message();
                    handler.sendMessage(msg);
                }

            }
        }, 500, 1000);
    }

    private void startTest() {
        // When disconnected, neither time nor index changes, so the watchdog keeps running.
        if (isConnected) {
            Date date = new Date();
            time = date.getTime();
            index++;
            System.out.println("index  " + index);
        }
    }

    private void startDay() {
        if (isConnected) {
            Date date = new Date();
            time = date.getTime();
            index2++;
            System.out.println("index2 " + index2);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the watchdog so failures are not counted after the activity is gone.
        timer.cancel();
        unregisterReceiver(recevicer);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.test, menu);
        return true;
    }

    class BroastRecevice extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Read before the action is checked; it is null for actions that carry no such extra.
            byte[] data = intent.getByteArrayExtra("com.light.ble.service.EXTRA_DATA");
            if (action.equals("com.light.ble.service.ACTION_DATA_AVAILABLE")) {
                if (data != null) {
                    Date date = new Date();
                    time = date.getTime();
                    // Byte 5 is read, so a packet must hold at least six bytes; "%02X" then trim
                    // gives two upper-case hex digits, e.g. byte -95 becomes "A1".
                    String result = String.format("%02X ", data[5]).trim();
                    String event_id = String.format("%02X ", data[0]).trim();
                    String ecode = String.format("%02X ", data[1]).trim();
                    if (event_id.equals("43")) {
                        recevCount++;
                        // A cycle ends on code FF or result 5F, but only a 5F ending checks the
                        // packet count.
                        if ( ecode.equals("FF") || result.equals("5F") ) {
                            if( result.equals("5F") ){
                                if( recevCount != 96 ){
                                    Log.w("count", " " + recevCount);
                                    fCount++;
                                    recevCount = 0;
                                    tv_fail.setText("\u00ca\u00a7\u00b0\u00dc\u00b4\u00ce\u00ca\u00fd\u00a3\u00ba" + fCount);
                                }else{
                                    recevCount = 0;
                                }
                            }else{
                                recevCount = 0;
                            }
                            // After 30 finished cycles the loop switches from startTest to
                            // startDay.
                            if (index == 30) {
                                index = 0;
                                startDay();
                            } else {
                                startTest();
                            }
                        }
                    } else if (event_id.equals("07")) {
                        if (ecode.equals("01")) {
                            // The 30th matching 07 packet completes a round, increments sCount and
                            // goes back to startTest.
                            if (index2 == 30) {
                                index2 = 0;
                                sCount++;
                                tv.setText("\u00b3\u00c9\u00b9\u00a6\u00b4\u00ce\u00ca\u00fd: " + sCount);
                                startTest();
                            } else {
                                startDay();
                            }

                        }
                    }
                }
            } else if (action.equals("com.light.ble.service.ACTION_GATT_CONNECTED")) {
                isConnected = true;
                Toast.makeText(TestActivity.this, "device is connected", Toast.LENGTH_SHORT).show();
            } else if (action.equals("com.light.ble.service.ACTION_GATT_DISCONNECTED")) {
                // With isConnected false, startTest and startDay stop refreshing time, so the
                // watchdog records a failure ten seconds later.
                isConnected = false;
                BluetoothDevice device = Tools.device;

                Toast.makeText(TestActivity.this, "device is disconnected", Toast.LENGTH_SHORT).show();
            } else if (action.equals("onDescriptorWrite")) {
                // Starts the first cycle four seconds after the descriptor write; postDelayed runs
                // it on the UI thread.
                tv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startTest();
                    }
                }, 4000);
            }
        }
    }

}
