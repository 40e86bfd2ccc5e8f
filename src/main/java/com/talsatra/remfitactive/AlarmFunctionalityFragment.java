/*
 * Shows and edits five alarms kept on a connected Bluetooth device. A list screen sums up each
 * alarm's time, on/off state and repeat days, and one shared edit screen holds a time picker, an
 * on/off switch and seven day toggles. Reads and writes both go through DeviceMainActivity,
 * started for a result with a command string and the device address from the "loginPrefs"
 * preferences: request 10 reads all five alarms and request 11 writes one. Each alarm is a list of
 * eleven strings: slot number, enabled flag, hour, minute, then one flag per day from Sunday to
 * Saturday. The static alarmNo, set when a row is tapped, picks which stored list fills the edit
 * screen and which slot a save writes.
 */
package com.talsatra.remfitactive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.talsatra.remfitactive.adapter.CustomDialogClass;
import com.talsatra.remfitactive.bluetooth.le.DeviceMainActivity;
import com.talsatra.remfitactive.bluetooth.le.TransmitData;
import com.talsatra.remfitactive.googleanalytics.MyApplication;
import com.talsatra.remfitactive.sessionmanager.SessionManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Keeps one stored list per alarm slot, plus edit-screen widgets that all five slots share. Every
 * load method repaints those shared widgets, so the edit screen shows whichever slot was loaded
 * last. Day selection is held only in the text colour of the day buttons: loading writes colours
 * and saving reads them back.
 */
public class AlarmFunctionalityFragment extends Fragment {

    /**
     * Slot index 0 to 4, set by the last row tapped. It is static, so every instance of this
     * fragment shares it and it survives view recreation. Save writes it as entry 0, and
     * newAlarmValueArray uses it to pick which stored list to replace.
     */
    private static int alarmNo;
    /**
     * linaerLayoutFirst is the five-row list screen and linaerLayoutSecond is the edit screen;
     * showAlarmSetting and showAllAlarmScreen swap their visibility.
     */
    private LinearLayout linaerLayoutSecond, linaerLayoutFirst;
    /**
     * A new view is inflated on every onCreateView and replaces this reference.
     */
    private View rootView;
    private SessionManager session;
    /**
     * Opened in sharePreference on the "loginPrefs" file. Only its DEVICE_ADDRESS entry is read
     * here, and a missing entry sends null as the address extra.
     */
    private SharedPreferences sharedPreferences;
    private View btnLayout;
    private SharedPreferences.Editor loginPrefsEditor;
    private MenuItem shareItem;
    /**
     * Each of the five row buttons sets alarmNo and opens the edit screen. Its background switches
     * between the gray and white clock drawables according to the slot's enabled flag. btn_backTo
     * returns to the list.
     */
    private Button btn_firstAlarmScreen, btn_secondAlarmScreen, btn_thirdAlarmScreen, btn_fourAlarmScreen, btn_fiveAlarmScreen,btn_backTo;
    /**
     * Row labels that show each slot's time in 12-hour form, e.g. "07:05 AM", built by pad and
     * dateFormatInto12hr.
     */
    private TextView tv_FirstAlarm, tv_secondAlarm, tv_thirdAlarm,tv_fourAlarm,tv_fiveAlarm;
    private LinearLayout firstAlarmLayout,
                         secondAlarmLayout,
                         thirdAlarmLayout,
                         fourAlarmLayout,
                         fiveAlarmLayout;


    /**
     * Eleven-entry list built by the save button. It is kept so that when request 11 returns OK it
     * can become the stored list for slot alarmNo. A new list is created on each save, so a stored
     * list is never changed by a later save.
     */
    private ArrayList<String> alarmArrayInfoWhichHaveToSet = new ArrayList<String>();

    /**
     * Shared by all five slots: the load methods set it to the loaded hour and minute, and save
     * reads it back as a 24-hour hour and a minute.
     */
    private TimePicker timePicker;
    /**
     * Shared enabled switch: entry 1 set to "1" turns it on and "0" turns it off, and save writes
     * its state back as that flag.
     */
    private Switch switch_btn;
    private Button btn_saveAlarm, btn_checKAlarm;
    /**
     * Edit-screen day toggles, Sunday to Saturday, shared by every slot. Selection is stored only
     * as the text colour: alarm_repeat_selected_text or alarm_repeat_de_selected_text.
     */
    private Button btn_sun, btn_mon, btn_tue, btn_wed, btn_thu, btn_fri, btn_sat;
    /**
     * Per-row day indicators: suffix 1 to 5 belongs to slots 0 to 4. The load methods colour them
     * selected_color or de_selected_color from entries 4 to 10, and nothing else in this class
     * changes them.
     */
    private Button btn_sun1, btn_mon1, btn_tue1, btn_wed1, btn_thu1, btn_fri1, btn_sat1;
    private Button btn_sun2, btn_mon2, btn_tue2, btn_wed2, btn_thu2, btn_fri2, btn_sat2;
    private Button btn_sun3, btn_mon3, btn_tue3, btn_wed3, btn_thu3, btn_fri3, btn_sat3;
    private Button btn_sun4, btn_mon4, btn_tue4, btn_wed4, btn_thu4, btn_fri4, btn_sat4;
    private Button btn_sun5, btn_mon5, btn_tue5, btn_wed5, btn_thu5, btn_fri5, btn_sat5;
    // array list have alaram data..
    private ArrayList<String> firstAlarmInfoRecevied = new ArrayList<String>();
    /**
     * Each stored list starts empty, which the load methods treat as "nothing to show". Once
     * filled, a list must hold at least eleven entries, because the loaders read indices 1 to 10
     * directly and parse entries 2 and 3 with Integer.parseInt.
     */
    private ArrayList<String> secondAlarmInfoRecevied = new ArrayList<String>();
    private ArrayList<String> thirdAlarmInfoRecevied = new ArrayList<String>();
    private ArrayList<String> fourAlarmInfoRecevied = new ArrayList<String>();
    private ArrayList<String> fiveAlarmInfoRecevied = new ArrayList<String>();

    /**
     * Reports the screen view to analytics on every resume, not only when the fragment is first
     * created.
     */
    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getInstance().trackScreenView("Alarm Screen");
    }

    /**
     * Builds the view, then at once starts the read request (code 10). The rows fill only when
     * DeviceMainActivity returns, so until then the list screen shows the layout's defaults.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // If an earlier view exists and is still attached, all children of its parent are removed
        // before the new view is inflated.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }
        rootView = inflater.inflate(R.layout.alarm_functionality_fragment, container, false);

        // Order matters: the preferences must be open before forPreviousAlarmInfo reads
        // DEVICE_ADDRESS, and the widgets must be bound before any result can be loaded into them.
        sharePreference();
        initializeView();
        forPreviousAlarmInfo();

        // Starts on the list screen; the edit screen appears only after a row button is tapped.
        linaerLayoutFirst.setVisibility(View.VISIBLE);

        // The root takes focus in touch mode so that its key listener receives the hardware back
        // key.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                getFragmentManager();
                // Back is consumed on both the down and up events, but the back stack is popped
                // only on ACTION_UP, so one press pops once. Other keys return false and get
                // default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP)
                        getFragmentManager().popBackStack();
                    return true;
                } else
                    return false;
            }
        });
        return rootView;
    }

    /**
     * Binds every widget and attaches listeners. It runs once per onCreateView, so listeners are
     * attached again to each new view.
     */
    private void initializeView() {
        linaerLayoutSecond = (LinearLayout) rootView.findViewById(R.id.linaerLayoutSecond);
        linaerLayoutFirst = (LinearLayout) rootView.findViewById(R.id.linaerLayoutFirst);

        // First alaram layout
         firstAlarmLayout = (LinearLayout) rootView.findViewById(R.id.firstAlarmLayout);
         tv_FirstAlarm = (TextView) rootView.findViewById(R.id.tv_FirstAlarm);
         btn_sun1 = (Button) rootView.findViewById(R.id.btn_sun1);
         btn_mon1 = (Button) rootView.findViewById(R.id.btn_mon1);
         btn_tue1 = (Button) rootView.findViewById(R.id.btn_tue1);
         btn_wed1 = (Button) rootView.findViewById(R.id.btn_wed1);
         btn_thu1 = (Button) rootView.findViewById(R.id.btn_thu1);
         btn_fri1 = (Button) rootView.findViewById(R.id.btn_fri1);
         btn_sat1 = (Button) rootView.findViewById(R.id.btn_sat1);
         btn_firstAlarmScreen = (Button) rootView.findViewById(R.id.btn_firstAlarmScreen);
         // The slot is set before showAlarmSetting runs, because that method reloads the edit
         // screen from the list that alarmNo selects.
         btn_firstAlarmScreen.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 alarmNo = 0;
                 showAlarmSetting();
             }
         });


        // Two alaram layout
         secondAlarmLayout = (LinearLayout) rootView.findViewById(R.id.secondAlarmLayout);
         tv_secondAlarm = (TextView) rootView.findViewById(R.id.tv_secondAlarm);
         btn_sun2 = (Button) rootView.findViewById(R.id.btn_sun2);
         btn_mon2 = (Button) rootView.findViewById(R.id.btn_mon2);
         btn_tue2 = (Button) rootView.findViewById(R.id.btn_tue2);
         btn_wed2 = (Button) rootView.findViewById(R.id.btn_wed2);
         btn_thu2 = (Button) rootView.findViewById(R.id.btn_thu2);
         btn_fri2 = (Button) rootView.findViewById(R.id.btn_fri2);
         btn_sat2 = (Button) rootView.findViewById(R.id.btn_sat2);
       btn_secondAlarmScreen = (Button) rootView.findViewById(R.id.btn_secondAlarmScreen);
       // Slot 1 maps to secondAlarmInfoRecevied in whichAlarmSettingScreen and newAlarmValueArray.
       btn_secondAlarmScreen.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               alarmNo = 1;
               showAlarmSetting();
           }
       });

        // Three alaram layout
         thirdAlarmLayout = (LinearLayout) rootView.findViewById(R.id.thirdAlarmLayout);
         tv_thirdAlarm = (TextView) rootView.findViewById(R.id.tv_thirdAlarm);
         btn_sun3 = (Button) rootView.findViewById(R.id.btn_sun3);
         btn_mon3 = (Button) rootView.findViewById(R.id.btn_mon3);
         btn_tue3 = (Button) rootView.findViewById(R.id.btn_tue3);
         btn_wed3 = (Button) rootView.findViewById(R.id.btn_wed3);
         btn_thu3 = (Button) rootView.findViewById(R.id.btn_thu3);
         btn_fri3 = (Button) rootView.findViewById(R.id.btn_fri3);
         btn_sat3 = (Button) rootView.findViewById(R.id.btn_sat3);
       btn_thirdAlarmScreen = (Button) rootView.findViewById(R.id.btn_thirdAlarmScreen);
       // Slot 2 maps to thirdAlarmInfoRecevied; the same alarmNo becomes entry 0 of any save made
       // from this screen.
       btn_thirdAlarmScreen.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               alarmNo = 2;
               showAlarmSetting();
           }
       });

        // Four alaram layout
         fourAlarmLayout = (LinearLayout) rootView.findViewById(R.id.fourAlarmLayout);
         tv_fourAlarm = (TextView) rootView.findViewById(R.id.tv_fourAlarm);
         btn_sun4 = (Button) rootView.findViewById(R.id.btn_sun4);
         btn_mon4 = (Button) rootView.findViewById(R.id.btn_mon4);
         btn_tue4 = (Button) rootView.findViewById(R.id.btn_tue4);
         btn_wed4 = (Button) rootView.findViewById(R.id.btn_wed4);
         btn_thu4 = (Button) rootView.findViewById(R.id.btn_thu4);
         btn_fri4 = (Button) rootView.findViewById(R.id.btn_fri4);
         btn_sat4 = (Button) rootView.findViewById(R.id.btn_sat4);
       btn_fourAlarmScreen = (Button) rootView.findViewById(R.id.btn_fourAlarmScreen);
       // Slot 3 maps to fourAlarmInfoRecevied.
       btn_fourAlarmScreen.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               alarmNo = 3;
               showAlarmSetting();
           }
       });


        // Five alaram layout
         fiveAlarmLayout = (LinearLayout) rootView.findViewById(R.id.fiveAlarmLayout);
         tv_fiveAlarm = (TextView) rootView.findViewById(R.id.tv_fiveAlarm);
         btn_sun5 = (Button) rootView.findViewById(R.id.btn_sun5);
         btn_mon5 = (Button) rootView.findViewById(R.id.btn_mon5);
         btn_tue5 = (Button) rootView.findViewById(R.id.btn_tue5);
         btn_wed5 = (Button) rootView.findViewById(R.id.btn_wed5);
         btn_thu5 = (Button) rootView.findViewById(R.id.btn_thu5);
         btn_fri5 = (Button) rootView.findViewById(R.id.btn_fri5);
         btn_sat5 = (Button) rootView.findViewById(R.id.btn_sat5);
       btn_fiveAlarmScreen = (Button) rootView.findViewById(R.id.btn_fiveAlarmScreen);
       // Slot 4 is the highest index that whichAlarmSettingScreen and newAlarmValueArray handle.
       btn_fiveAlarmScreen.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               alarmNo = 4;
               showAlarmSetting();
           }
       });



        btn_backTo = (Button) rootView.findViewById(R.id.btn_backTo);
        // Only switches back to the list screen. Unsaved edits stay in the shared widgets until
        // the next load overwrites them.
        btn_backTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAllAlarmScreen();
            }
        });

        // Time picker
         timePicker = (TimePicker) rootView.findViewById(R.id.timePicker);
         // The time and switch listeners do nothing; both values are read only when save is
         // pressed.
         timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
            }
        });

        // Switch Button
         switch_btn = (Switch) rootView.findViewById(R.id.switch_btn);
         switch_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });



        // Daywise Button Initialisation

         btn_sun = (Button) rootView.findViewById(R.id.btn_sun);

         // Toggles Sunday between the two repeat colours. A colour that matches neither is left as
         // it is, and whichButtonIsClicked then reports "" for this day.
         btn_sun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default text colour is compared as a packed ARGB int, so only an exact match
                // with one of the two resource colours counts as a state.
                int currentColor = btn_sun.getTextColors().getDefaultColor();
                int selectedColor = getResources().getColor(R.color.alarm_repeat_selected_text);
                int deSelectedColor = getResources().getColor(R.color.alarm_repeat_de_selected_text);

                if (currentColor == selectedColor) {
                    btn_sun.setTextColor(getResources().getColor(R.color.alarm_repeat_de_selected_text));
                } else if (currentColor == deSelectedColor) {
                    btn_sun.setTextColor(getResources().getColor(R.color.alarm_repeat_selected_text));
                }

            }
        });

         btn_mon = (Button) rootView.findViewById(R.id.btn_mon);

         // Same toggle for Monday; its colour becomes entry 5 of a saved alarm.
         btn_mon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentColor = btn_mon.getTextColors().getDefaultColor();
                int selectedColor = getResources().getColor(R.color.alarm_repeat_selected_text);
                int deSelectedColor = getResources().getColor(R.color.alarm_repeat_de_selected_text);

                if (currentColor == selectedColor) {
                    btn_mon.setTextColor(getResources().getColor(R.color.alarm_repeat_de_selected_text));
                } else if (currentColor == deSelectedColor) {
                    btn_mon.setTextColor(getResources().getColor(R.color.alarm_repeat_selected_text));
                }

            }
        });

         btn_tue = (Button) rootView.findViewById(R.id.btn_tue);

         // Same toggle for Tuesday, saved as entry 6.
         btn_tue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentColor = btn_tue.getTextColors().getDefaultColor();
                int selectedColor = getResources().getColor(R.color.alarm_repeat_selected_text);
                int deSelectedColor = getResources().getColor(R.color.alarm_repeat_de_selected_text);

                if (currentColor == selectedColor) {
                    btn_tue.setTextColor(getResources().getColor(R.color.alarm_repeat_de_selected_text));
                } else if (currentColor == deSelectedColor) {
                    btn_tue.setTextColor(getResources().getColor(R.color.alarm_repeat_selected_text));
                }

            }
        });

         btn_wed = (Button) rootView.findViewById(R.id.btn_wed);

         // Same toggle for Wednesday, saved as entry 7.
         btn_wed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentColor = btn_wed.getTextColors().getDefaultColor();
                int selectedColor = getResources().getColor(R.color.alarm_repeat_selected_text);
                int deSelectedColor = getResources().getColor(R.color.alarm_repeat_de_selected_text);

                if (currentColor == selectedColor) {
                    btn_wed.setTextColor(getResources().getColor(R.color.alarm_repeat_de_selected_text));
                } else if (currentColor == deSelectedColor) {
                    btn_wed.setTextColor(getResources().getColor(R.color.alarm_repeat_selected_text));
                }

            }
        });

         btn_thu = (Button) rootView.findViewById(R.id.btn_thu);

         // Same toggle for Thursday, saved as entry 8.
         btn_thu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentColor = btn_thu.getTextColors().getDefaultColor();
                int selectedColor = getResources().getColor(R.color.alarm_repeat_selected_text);
                int deSelectedColor = getResources().getColor(R.color.alarm_repeat_de_selected_text);

                if (currentColor == selectedColor) {
                    btn_thu.setTextColor(getResources().getColor(R.color.alarm_repeat_de_selected_text));
                } else if (currentColor == deSelectedColor) {
                    btn_thu.setTextColor(getResources().getColor(R.color.alarm_repeat_selected_text));
                }

            }
        });

         btn_fri = (Button) rootView.findViewById(R.id.btn_fri);

         // Same toggle for Friday, saved as entry 9.
         btn_fri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentColor = btn_fri.getTextColors().getDefaultColor();
                int selectedColor = getResources().getColor(R.color.alarm_repeat_selected_text);
                int deSelectedColor = getResources().getColor(R.color.alarm_repeat_de_selected_text);

                if (currentColor == selectedColor) {
                    btn_fri.setTextColor(getResources().getColor(R.color.alarm_repeat_de_selected_text));
                } else if (currentColor == deSelectedColor) {
                    btn_fri.setTextColor(getResources().getColor(R.color.alarm_repeat_selected_text));
                }

            }
        });

         btn_sat = (Button) rootView.findViewById(R.id.btn_sat);
         // Same toggle for Saturday, saved as entry 10, the last entry of the list.
         btn_sat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentColor = btn_sat.getTextColors().getDefaultColor();
                int selectedColor = getResources().getColor(R.color.alarm_repeat_selected_text);
                int deSelectedColor = getResources().getColor(R.color.alarm_repeat_de_selected_text);

                if (currentColor == selectedColor) {
                    btn_sat.setTextColor(getResources().getColor(R.color.alarm_repeat_de_selected_text));
                } else if (currentColor == deSelectedColor) {
                    btn_sat.setTextColor(getResources().getColor(R.color.alarm_repeat_selected_text));
                }

            }
        });


         btn_saveAlarm = (Button) rootView.findViewById(R.id.btn_saveAlarm);
         // Builds the alarm list for slot alarmNo from the shared edit widgets and sends it to the
         // device through DeviceMainActivity.
         btn_saveAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new list on every save keeps a list stored by an earlier confirmed save from
                // being altered.
                alarmArrayInfoWhichHaveToSet = new ArrayList<String>();
                // Entry layout, the same one the load methods expect from the device: 0 slot, 1
                // enabled, 2 hour, 3 minute, 4 to 10 Sunday to Saturday. Example: slot 2, on,
                // 6:30, Monday and Friday gives [2, 1, 6, 30, 0, 1, 0, 0, 0, 1, 0].
                alarmArrayInfoWhichHaveToSet.add(0, "" + alarmNo);
                if (switch_btn.isChecked())
                    alarmArrayInfoWhichHaveToSet.add(1, "1");
                else
                    alarmArrayInfoWhichHaveToSet.add(1, "0");

                // getCurrentHour returns 0 to 23 and the values are not padded, so 6:05 is stored
                // as "6" and "5". pad adds the zeros only when the label is drawn.
                alarmArrayInfoWhichHaveToSet.add(2, "" + timePicker.getCurrentHour());
                alarmArrayInfoWhichHaveToSet.add(3, "" + timePicker.getCurrentMinute());

                // Each day flag is read from its button's text colour: "1", "0", or "" when the
                // colour matches neither.
                alarmArrayInfoWhichHaveToSet.add(4, whichButtonIsClicked(btn_sun));
                alarmArrayInfoWhichHaveToSet.add(5, whichButtonIsClicked(btn_mon));
                alarmArrayInfoWhichHaveToSet.add(6, whichButtonIsClicked(btn_tue));
                alarmArrayInfoWhichHaveToSet.add(7, whichButtonIsClicked(btn_wed));
                alarmArrayInfoWhichHaveToSet.add(8, whichButtonIsClicked(btn_thu));
                alarmArrayInfoWhichHaveToSet.add(9, whichButtonIsClicked(btn_fri));
                alarmArrayInfoWhichHaveToSet.add(10, whichButtonIsClicked(btn_sat));

                // every alarm is sent through the first alarm array
                TransmitData.alarmFirstInfoArray.add(0,  alarmArrayInfoWhichHaveToSet.get(0));
                TransmitData.alarmFirstInfoArray.add(1,  alarmArrayInfoWhichHaveToSet.get(1));
                TransmitData.alarmFirstInfoArray.add(2,  alarmArrayInfoWhichHaveToSet.get(2));
                TransmitData.alarmFirstInfoArray.add(3,  alarmArrayInfoWhichHaveToSet.get(3));
                TransmitData.alarmFirstInfoArray.add(4,  alarmArrayInfoWhichHaveToSet.get(4));
                TransmitData.alarmFirstInfoArray.add(5,  alarmArrayInfoWhichHaveToSet.get(5));
                TransmitData.alarmFirstInfoArray.add(6,  alarmArrayInfoWhichHaveToSet.get(6));
                TransmitData.alarmFirstInfoArray.add(7,  alarmArrayInfoWhichHaveToSet.get(7));
                TransmitData.alarmFirstInfoArray.add(8,  alarmArrayInfoWhichHaveToSet.get(8));
                TransmitData.alarmFirstInfoArray.add(9,  alarmArrayInfoWhichHaveToSet.get(9));
                TransmitData.alarmFirstInfoArray.add(10, alarmArrayInfoWhichHaveToSet.get(10));

                // The intent carries only the "setAlarm" command and the saved device address. The
                // alarm fields travel through the static TransmitData list filled just above, so
                // that list must be filled before the activity starts.
                Intent sendData = new Intent(getActivity(), DeviceMainActivity.class);
                sendData.putExtra("DEVICE_NAME", "setAlarm");
                sendData.putExtra("DEVICE_ADDRESS", sharedPreferences.getString("DEVICE_ADDRESS", null));
                // Request code 11 sends the outcome to the save branches of onActivityResult.
                startActivityForResult(sendData, 11);

            }

        });

         btn_checKAlarm = (Button) rootView.findViewById(R.id.btn_checKAlarm);
         // Reads all five alarms from the device again, as happens when the view is created.
         btn_checKAlarm.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 forPreviousAlarmInfo();
             }

         });
    }
//-------------------------------------------------------------------------------------------//

    private void sharePreference() {
        // Must run before forPreviousAlarmInfo and any save, because both read DEVICE_ADDRESS from
        // these preferences.
        session = new SessionManager(getActivity());
        sharedPreferences = getActivity().getSharedPreferences("loginPrefs",
                Context.MODE_PRIVATE);
        loginPrefsEditor = sharedPreferences.edit();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Left-pads to two digits so dateFormatInto12hr receives "HH:mm": 7 becomes "07" and 12 stays
     * "12".
     */
    private static String pad(int c) {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }

    /**
     * Starts DeviceMainActivity with the "ReadAlarm" command under request code 10. The result
     * arrives later in onActivityResult, which fills all five rows.
     */
    private void forPreviousAlarmInfo(){
        Intent intent = new Intent(getActivity(), DeviceMainActivity.class);
        intent.putExtra("DEVICE_NAME", "ReadAlarm");
        intent.putExtra("DEVICE_ADDRESS", sharedPreferences.getString("DEVICE_ADDRESS", null));
        startActivityForResult(intent, 10);
    }

    /**
     * Dispatches on the result code first and then the request code: 10 is the read of all alarms
     * and 11 is the write of one. Any other result code, including 1000, changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10) {

            // alarm arrays received from the device
             firstAlarmInfoRecevied = data.getStringArrayListExtra("alarmFirstInfoData");
             // Each slot's list comes from its own named extra. The load methods call isEmpty on
             // whatever arrives, so every one of the five extras must be present.
             secondAlarmInfoRecevied = data.getStringArrayListExtra("alarmSecondInfoData");
             thirdAlarmInfoRecevied = data.getStringArrayListExtra("alarmThirdInfoData");
             fourAlarmInfoRecevied = data.getStringArrayListExtra("alarmFourInfoData");
             fiveAlarmInfoRecevied = data.getStringArrayListExtra("alarmFiveInfoData");

                // Each load also writes the shared edit widgets, so after this sequence the
                // switch, picker and day toggles show the last non-empty slot. Opening a row
                // reloads that row's own slot first.
                loadFirstAlarmValue(firstAlarmInfoRecevied);
                loadSecondAlarmValue(secondAlarmInfoRecevied);
                loadThirdAlarmValue(thirdAlarmInfoRecevied);
                loadFourAlarmValue(fourAlarmInfoRecevied);
                loadFiveAlarmValue(fiveAlarmInfoRecevied);

            }

            if (requestCode == 11) {
                // The built list becomes the slot's stored state only after the device confirms. A
                // failed save leaves the row showing its previous values.
                Toast.makeText(getActivity(), getResources().getString(R.string.mesg_for_alarm_set_successfully), Toast.LENGTH_SHORT).show();

                newAlarmValueArray(alarmArrayInfoWhichHaveToSet);
            }
        }

        // A failed read and a failed write both show the same connection-error dialog with the
        // same message.
        if (resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == 10) {
                CustomDialogClass cdd = new CustomDialogClass(getActivity(),
                        getResources().getString(R.string.connection_error),
                        getResources().getString(R.string.mesg_for_alarm_set_error)
                );
                cdd.show();
            }
            if (requestCode == 11) {
                CustomDialogClass cdd = new CustomDialogClass(getActivity(),
                        getResources().getString(R.string.connection_error),
                        getResources().getString(R.string.mesg_for_alarm_set_error)
                );
                cdd.show();
            }
        }

        // Result code 1000 returns early; nothing follows in the method, so this has the same
        // effect as no match.
        if (resultCode == 1000){
            return;
        }
    }


// intent data used for show date according to it receive value

    private void loadFirstAlarmValue(ArrayList<String> alarmFirstInfoRecevied) {
        // Applies slot 0's list to row one and to the shared edit widgets. An empty list, as
        // before any read, leaves all of them untouched.
        if(!alarmFirstInfoRecevied.isEmpty()){

            // Entry 1 chooses the row icon and the switch state; a value other than "0" or "1"
            // changes neither.
            if(alarmFirstInfoRecevied.get(1).equalsIgnoreCase("0")) {
                btn_firstAlarmScreen.setBackgroundResource(R.drawable.alarmclockgray);
                switch_btn.setChecked(false);
            }else
            if(alarmFirstInfoRecevied.get(1).equalsIgnoreCase("1")) {
                btn_firstAlarmScreen.setBackgroundResource(R.drawable.alarmclockwhite);
                switch_btn.setChecked(true);
            }

            // timer value setup
            tv_FirstAlarm.setText(dateFormatInto12hr(pad(Integer.parseInt(alarmFirstInfoRecevied.get(2))) + ":" + pad(Integer.parseInt(alarmFirstInfoRecevied.get(3)))));
            // The picker takes the raw 24-hour values: hour "18" and minute "5" set 18:05, while
            // the row label built just above reads "06:05 PM".
            timePicker.setCurrentHour(Integer.parseInt(alarmFirstInfoRecevied.get(2)));
            timePicker.setCurrentMinute(Integer.parseInt(alarmFirstInfoRecevied.get(3)));

            //day value setup
            if(alarmFirstInfoRecevied.get(4).equalsIgnoreCase("0")) {
                // Entry 4 is Sunday. The row indicator uses selected_color or de_selected_color,
                // and the edit toggle uses the repeat text colours that whichButtonIsClicked
                // checks later, so both must change together.
                btn_sun1.setTextColor(getResources().getColor(R.color.de_selected_color));
                btn_sun.setTextColor(getResources().getColor(R.color.alarm_repeat_de_selected_text));
            }else
            if(alarmFirstInfoRecevied.get(4).equalsIgnoreCase("1")){
                btn_sun1.setTextColor(getResources().getColor(R.color.selected_color));
                btn_sun.setTextColor(getResources().getColor(R.color.alarm_repeat_selected_text));
            }
            // Entries 5 to 10 follow for Monday through Saturday with the same two-colour update.
            // Any other value leaves both buttons unchanged, so an edit toggle can keep a colour
            // left over from a slot loaded earlier.
            if(alarmFirstInfoRecevied.get(5).equalsIgnoreCase("0")) {
                btn_mon1.setTextColor(getResources().getColor(R.color.de_selected_color));
                btn_mon.setTextColor(getResources().getColor(R.color.alarm_repeat_de_selected_text));
            }else
            if(alarmFirstInfoRecevied.get(5).equalsIgnoreCase("1")){
                btn_mon1.setTextColor(getResources().getColor(R.color.selected_color));
                btn_mon.setTextColor(getResources().getColor(R.color.alarm_repeat_selected_text));
            }
            if(alarmFirstInfoRecevied.get(6).equalsIgnoreCase("0")) {
                btn_tue1.setTextColor(getResources().getColor(R.color.de_selected_color));
                btn_tue.setTextColor(getResources().getColor(R.color.alarm_repeat_de_selected_text));
            }else
            if(alarmFirstInfoRecevied.get(6).equalsIgnoreCase("1")){
                btn_tue1.setTextColor(getResources().getColor(R.color.selected_color));
                btn_tue.setTextColor(getResources().getColor(R.color.alarm_repeat_selected_text));
            }

            if(alarmFirstInfoRecevied.get(7).equalsIgnoreCase("0")) {
                btn_wed1.setTextColor(getResources().getColor(R.color.de_selected_color));
                btn_wed.setTextColor(getResources().getColor(R.color.alarm_repeat_de_selected_text));
            }else
            if(alarmFirstInfoRecevied.get(7).equalsIgnoreCase("1")){
                btn_wed1.setTextColor(getResources().getColor(R.color.selected_color));
                btn_wed.setTextColor(getResources().getColor(R.color.alarm_repeat_selected_text));
            }
            if(alarmFirstInfoRecevied.get(8).equalsIgnoreCase("0")) {
                btn_thu1.setTextColor(getResources().getColor(R.color.de_selected_color));
                btn_thu.setTextColor(getResources().getColor(R.color.alarm_repeat_de_selected_text));
            }else
            if(alarmFirstInfoRecevied.get(8).equalsIgnoreCase("1")){
                btn_thu1.setTextColor(getResources().getColor(R.color.selected_color));
                btn_thu.setTextColor(getResources().getColor(R.color.alarm_repeat_selected_text));
            }
            if(alarmFirstInfoRecevied.get(9).equalsIgnoreCase("0")) {
                btn_fri1.setTextColor(getResources().getColor(R.color.de_selected_color));
                btn_fri.setTextColor(getResources().getColor(R.color.alarm_repeat_de_selected_text));
            }else
            if(alarmFirstInfoRecevied.get(9).equalsIgnoreCase("1")){
                btn_fri1.setTextColor(getResources().getColor(R.color.selected_color));
                btn_fri.setTextColor(getResources().getColor(R.color.alarm_repeat_selected_text));
            }
            if(alarmFirstInfoRecevied.get(10).equalsIgnoreCase("0")) {
                btn_sat1.setTextColor(getResources().getColor(R.color.de_selected_color));
                btn_sat.setTextColor(getResources().getColor(R.color.alarm_repeat_de_selected_text));
            }else
            if(alarmFirstInfoRecevied.get(10).equalsIgnoreCase("1")){
                btn_sat1.setTextColor(getResources().getColor(R.color.selected_color));
                btn_sat.setTextColor(getResources().getColor(R.color.alarm_repeat_selected_text));
            }
        }
    }


    // intent data used for show date according to it receive value
    private void loadSecondAlarmValue(ArrayList<String> alarmSecondInfoRecevied){
        // Same mapping as loadFirstAlarmValue, applied to row two and its indicators btn_sun2 to
        // btn_sat2. It writes the same shared switch, picker and day toggles, so it overwrites
        // what slot 0 put there.
        if(!alarmSecondInfoRecevied.isEmpty()){

            // Entry 1 sets the second row's clock icon and the shared switch; it changes nothing
            // unless it is exactly "0" or "1", ignoring case.
            if(alarmSecondInfoRecevied.get(1).equalsIgnoreCase("0")){
                btn_secondAlarmScreen.setBackgroundResource(R.drawable.alarmclockgray);
                switch_btn.setChecked(false);
            }else
            if(alarmSecondInfoRecevied.get(1).equalsIgnoreCase("1")){
                btn_secondAlarmScreen.setBackgroundResource(R.drawable.alarmclockwhite);
                switch_btn.setChecked(true);
            }

            // timer value setup
            tv_secondAlarm.setText(dateFormatInto12hr(pad(Integer.parseInt(alarmSecondInfoRecevied.get(2))) + ":" + pad(Integer.parseInt(alarmSecondInfoRecevied.get(3)))));
            // Entries 2 and 3 must be decimal integers; here they set the shared picker, and above
            // they are padded into the "HH:mm" text for the label.
            timePicker.setCurrentHour(Integer.parseInt(alarmSecondInfoRecevied.get(2)));
            timePicker.setCurrentMinute(Integer.parseInt(alarmSecondInfoRecevied.get(3)));

            //day value setup
            if(alarmSecondInfoRecevied.get(4).equalsIgnoreCase("0")) {
                btn_sun2.setTextColor(getResources().getColor(R.color.de_selected_color));
                btn_sun.setTextColor(getResources().getColor(R.color.alarm_repeat_de_selected_text));
            }else
            if(alarmSecondInfoRecevied.get(4).equalsIgnoreCase("1")){
                btn_sun2.setTextColor(getResources().getColor(R.color.selected_color));
                btn_sun.setTextColor(getResources().getColor(R.color.alarm_repeat_selected_text));
            }
            // Monday through Saturday (entries 5 to 10) update the second row's indicators and the
            // shared toggles in the same way as Sunday.
            if(alarmSecondInfoRecevied.get(5).equalsIgnoreCase("0")) {
                btn_mon2.setTextColor(getResources().getColor(R.color.de_selected_color));
                btn_mon.setTextColor(getResources().getColor(R.color.alarm_repeat_de_selected_text));
            }else
            if(alarmSecondInfoRecevied.get(5).equalsIgnoreCase("1")){
                btn_mon2.setTextColor(getResources().getColor(R.color.selected_color));
                btn_mon.setTextColor(getResources().getColor(R.color.alarm_repeat_selected_text));
            }
            if(alarmSecondInfoRecevied.get(6).equalsIgnoreCase("0")) {
                btn_tue2.setTextColor(getResources().getColor(R.color.de_selected_color));
                btn_tue.setTextColor(getResources().getColor(R.color.alarm_repeat_de_selected_text));
            }else
            if(alarmSecondInfoRecevied.get(6).equalsIgnoreCase("1")){
                btn_tue2.setTextColor(getResources().getColor(R.color.selected_color));
                btn_tue.setTextColor(getResources().getColor(R.color.alarm_repeat_selected_text));
            }
            if(alarmSecondInfoRecevied.get(7).equalsIgnoreCase("0")) {
                btn_wed2.setTextColor(getResources().getColor(R.color.de_selected_color));
                btn_wed.setTextColor(getResources().getColor(R.color.alarm_repeat_de_selected_text));
            }else
            if(alarmSecondInfoRecevied.get(7).equalsIgnoreCase("1")){
                btn_wed2.setTextColor(getResources().getColor(R.color.selected_color));
                btn_wed.setTextColor(getResources().getColor(R.color.alarm_repeat_selected_text));
            }
            if(alarmSecondInfoRecevied.get(8).equalsIgnoreCase("0")) {
                btn_thu2.setTextColor(getResources().getColor(R.color.de_selected_color));
                btn_thu.setTextColor(getResources().getColor(R.color.alarm_repeat_de_selected_text));
            }else
            if(alarmSecondInfoRecevied.get(8).equalsIgnoreCase("1")){
                btn_thu2.setTextColor(getResources().getColor(R.color.selected_color));
                btn_thu.setTextColor(getResources().getColor(R.color.alarm_repeat_selected_text));
            }
            if(alarmSecondInfoRecevied.get(9).equalsIgnoreCase("0")) {
                btn_fri2.setTextColor(getResources().getColor(R.color.de_selected_color));
                btn_fri.setTextColor(getResources().getColor(R.color.alarm_repeat_de_selected_text));
            }else
            if(alarmSecondInfoRecevied.get(9).equalsIgnoreCase("1")){
                btn_fri2.setTextColor(getResources().getColor(R.color.selected_color));
                btn_fri.setTextColor(getResources().getColor(R.color.alarm_repeat_selected_text));
            }
            if(alarmSecondInfoRecevied.get(10).equalsIgnoreCase("0")) {
                btn_sat2.setTextColor(getResources().getColor(R.color.de_selected_color));
                btn_sat.setTextColor(getResources().getColor(R.color.alarm_repeat_de_selected_text));
            }else
            if(alarmSecondInfoRecevied.get(10).equalsIgnoreCase("1")){
                btn_sat2.setTextColor(getResources().getColor(R.color.selected_color));
                btn_sat.setTextColor(getResources().getColor(R.color.alarm_repeat_selected_text));
            }
        }
    }

    // intent data used for show date according to it receive value
    private void loadThirdAlarmValue(ArrayList<String> alarmThirdInfoRecevied) {
        // Same mapping for slot 2, driving row three and its indicators btn_sun3 to btn_sat3 along
        // with the shared edit widgets.
        if(!alarmThirdInfoRecevied.isEmpty()){

            // The enabled flag decides between the gray and white clock drawables for the third
            // row button.
            if(alarmThirdInfoRecevied.get(1).equalsIgnoreCase("0")){
                btn_thirdAlarmScreen.setBackgroundResource(R.drawable.alarmclockgray);
                switch_btn.setChecked(false);
            }else
            if(alarmThirdInfoRecevied.get(1).equalsIgnoreCase("1")){
                btn_thirdAlarmScreen.setBackgroundResource(R.drawable.alarmclockwhite);
                switch_btn.setChecked(true);
            }

            // timer value setup
            tv_thirdAlarm.setText(dateFormatInto12hr(pad(Integer.parseInt(alarmThirdInfoRecevied.get(2))) + ":" + pad(Integer.parseInt(alarmThirdInfoRecevied.get(3)))));
            // The picker is set from the same two entries that give the third row's label, e.g.
            // "9" and "0" show "09:00 AM".
            timePicker.setCurrentHour(Integer.parseInt(alarmThirdInfoRecevied.get(2)));
            timePicker.setCurrentMinute(Integer.parseInt(alarmThirdInfoRecevied.get(3)));

            //day value setup
            if(alarmThirdInfoRecevied.get(4).equalsIgnoreCase("0")) {
                btn_sun3.setTextColor(getResources().getColor(R.color.de_selected_color));
                btn_sun.setTextColor(getResources().getColor(R.color.alarm_repeat_de_selected_text));
            }else
            if(alarmThirdInfoRecevied.get(4).equalsIgnoreCase("1")){
                btn_sun3.setTextColor(getResources().getColor(R.color.selected_color));
                btn_sun.setTextColor(getResources().getColor(R.color.alarm_repeat_selected_text));
            }
            // Entries 5 to 10 cover Monday to Saturday for row three; "0" and "1" are the only
            // values acted on.
            if(alarmThirdInfoRecevied.get(5).equalsIgnoreCase("0")) {
                btn_mon3.setTextColor(getResources().getColor(R.color.de_selected_color));
                btn_mon.setTextColor(getResources().getColor(R.color.alarm_repeat_de_selected_text));
            }else
            if(alarmThirdInfoRecevied.get(5).equalsIgnoreCase("1")){
                btn_mon3.setTextColor(getResources().getColor(R.color.selected_color));
                btn_mon.setTextColor(getResources().getColor(R.color.alarm_repeat_selected_text));
            }
            if(alarmThirdInfoRecevied.get(6).equalsIgnoreCase("0")) {
                btn_tue3.setTextColor(getResources().getColor(R.color.de_selected_color));
                btn_tue.setTextColor(getResources().getColor(R.color.alarm_repeat_de_selected_text));
            }else
            if(alarmThirdInfoRecevied.get(6).equalsIgnoreCase("1")){
                btn_tue3.setTextColor(getResources().getColor(R.color.selected_color));
                btn_tue.setTextColor(getResources().getColor(R.color.alarm_repeat_selected_text));
            }
            if(alarmThirdInfoRecevied.get(7).equalsIgnoreCase("0")) {
                btn_wed3.setTextColor(getResources().getColor(R.color.de_selected_color));
                btn_wed.setTextColor(getResources().getColor(R.color.alarm_repeat_de_selected_text));
            }else
            if(alarmThirdInfoRecevied.get(7).equalsIgnoreCase("1")){
                btn_wed3.setTextColor(getResources().getColor(R.color.selected_color));
                btn_wed.setTextColor(getResources().getColor(R.color.alarm_repeat_selected_text));
            }
            if(alarmThirdInfoRecevied.get(8).equalsIgnoreCase("0")) {
                btn_thu3.setTextColor(getResources().getColor(R.color.de_selected_color));
                btn_thu.setTextColor(getResources().getColor(R.color.alarm_repeat_de_selected_text));
            }else
            if(alarmThirdInfoRecevied.get(8).equalsIgnoreCase("1")){
                btn_thu3.setTextColor(getResources().getColor(R.color.selected_color));
                btn_thu.setTextColor(getResources().getColor(R.color.alarm_repeat_selected_text));
            }
            if(alarmThirdInfoRecevied.get(9).equalsIgnoreCase("0")) {
                btn_fri3.setTextColor(getResources().getColor(R.color.de_selected_color));
                btn_fri.setTextColor(getResources().getColor(R.color.alarm_repeat_de_selected_text));
            }else
            if(alarmThirdInfoRecevied.get(9).equalsIgnoreCase("1")){
                btn_fri3.setTextColor(getResources().getColor(R.color.selected_color));
                btn_fri.setTextColor(getResources().getColor(R.color.alarm_repeat_selected_text));
            }
            if(alarmThirdInfoRecevied.get(10).equalsIgnoreCase("0")) {
                btn_sat3.setTextColor(getResources().getColor(R.color.de_selected_color));
                btn_sat.setTextColor(getResources().getColor(R.color.alarm_repeat_de_selected_text));
            }else
            if(alarmThirdInfoRecevied.get(10).equalsIgnoreCase("1")){
                btn_sat3.setTextColor(getResources().getColor(R.color.selected_color));
                btn_sat.setTextColor(getResources().getColor(R.color.alarm_repeat_selected_text));
            }
        }
    }

    /**
     * Same mapping for slot 3, the list stored in fourAlarmInfoRecevied, applied to row four and
     * the shared edit widgets.
     */
    private void loadFourAlarmValue(ArrayList<String> alarmFourInfoRecevied){
        // Skips everything for an empty list, which is what whichAlarmSettingScreen passes when
        // slot 3 has not been read yet.
        if(!alarmFourInfoRecevied.isEmpty()){

            if(alarmFourInfoRecevied.get(1).equalsIgnoreCase("0")){
                btn_fourAlarmScreen.setBackgroundResource(R.drawable.alarmclockgray);
                switch_btn.setChecked(false);
            }else
            if(alarmFourInfoRecevied.get(1).equalsIgnoreCase("1")){
                btn_fourAlarmScreen.setBackgroundResource(R.drawable.alarmclockwhite);
                switch_btn.setChecked(true);
            }

            // timer value setup
            tv_fourAlarm.setText(dateFormatInto12hr(pad(Integer.parseInt(alarmFourInfoRecevied.get(2))) + ":" + pad(Integer.parseInt(alarmFourInfoRecevied.get(3)))));
            // The hour goes to the picker unpadded as an int; pad is used only for the label text.
            timePicker.setCurrentHour(Integer.parseInt(alarmFourInfoRecevied.get(2)));
            timePicker.setCurrentMinute(Integer.parseInt(alarmFourInfoRecevied.get(3)));

            //day value setup
            if(alarmFourInfoRecevied.get(4).equalsIgnoreCase("0")) {
                btn_sun4.setTextColor(getResources().getColor(R.color.de_selected_color));
                btn_sun.setTextColor(getResources().getColor(R.color.alarm_repeat_de_selected_text));
            }else
            if(alarmFourInfoRecevied.get(4).equalsIgnoreCase("1")){
                btn_sun4.setTextColor(getResources().getColor(R.color.selected_color));
                btn_sun.setTextColor(getResources().getColor(R.color.alarm_repeat_selected_text));
            }
            // Monday to Saturday for row four follow the same "0"/"1" colour rule, with each day
            // updating its row indicator and the shared edit toggle.
            if(alarmFourInfoRecevied.get(5).equalsIgnoreCase("0")) {
                btn_mon4.setTextColor(getResources().getColor(R.color.de_selected_color));
                btn_mon.setTextColor(getResources().getColor(R.color.alarm_repeat_de_selected_text));
            }else
            if(alarmFourInfoRecevied.get(5).equalsIgnoreCase("1")){
                btn_mon4.setTextColor(getResources().getColor(R.color.selected_color));
                btn_mon.setTextColor(getResources().getColor(R.color.alarm_repeat_selected_text));
            }
            if(alarmFourInfoRecevied.get(6).equalsIgnoreCase("0")) {
                btn_tue4.setTextColor(getResources().getColor(R.color.de_selected_color));
                btn_tue.setTextColor(getResources().getColor(R.color.alarm_repeat_de_selected_text));
            }else
            if(alarmFourInfoRecevied.get(6).equalsIgnoreCase("1")){
                btn_tue4.setTextColor(getResources().getColor(R.color.selected_color));
                btn_tue.setTextColor(getResources().getColor(R.color.alarm_repeat_selected_text));
            }
            if(alarmFourInfoRecevied.get(7).equalsIgnoreCase("0")) {
                btn_wed4.setTextColor(getResources().getColor(R.color.de_selected_color));
                btn_wed.setTextColor(getResources().getColor(R.color.alarm_repeat_de_selected_text));
            }else
            if(alarmFourInfoRecevied.get(7).equalsIgnoreCase("1")){
                btn_wed4.setTextColor(getResources().getColor(R.color.selected_color));
                btn_wed.setTextColor(getResources().getColor(R.color.alarm_repeat_selected_text));
            }
            if(alarmFourInfoRecevied.get(8).equalsIgnoreCase("0")) {
                btn_thu4.setTextColor(getResources().getColor(R.color.de_selected_color));
                btn_thu.setTextColor(getResources().getColor(R.color.alarm_repeat_de_selected_text));
            }else
            if(alarmFourInfoRecevied.get(8).equalsIgnoreCase("1")){
                btn_thu4.setTextColor(getResources().getColor(R.color.selected_color));
                btn_thu.setTextColor(getResources().getColor(R.color.alarm_repeat_selected_text));
            }
            if(alarmFourInfoRecevied.get(9).equalsIgnoreCase("0")) {
                btn_fri4.setTextColor(getResources().getColor(R.color.de_selected_color));
                btn_fri.setTextColor(getResources().getColor(R.color.alarm_repeat_de_selected_text));
            }else
            if(alarmFourInfoRecevied.get(9).equalsIgnoreCase("1")){
                btn_fri4.setTextColor(getResources().getColor(R.color.selected_color));
                btn_fri.setTextColor(getResources().getColor(R.color.alarm_repeat_selected_text));
            }
            if(alarmFourInfoRecevied.get(10).equalsIgnoreCase("0")) {
                btn_sat4.setTextColor(getResources().getColor(R.color.de_selected_color));
                btn_sat.setTextColor(getResources().getColor(R.color.alarm_repeat_de_selected_text));
            }else
            if(alarmFourInfoRecevied.get(10).equalsIgnoreCase("1")){
                btn_sat4.setTextColor(getResources().getColor(R.color.selected_color));
                btn_sat.setTextColor(getResources().getColor(R.color.alarm_repeat_selected_text));
            }
        }
    }

    /**
     * Same mapping for slot 4. It runs last in the read branch, so when this list is non-empty it
     * decides what the shared edit widgets show after a read.
     */
    private void loadFiveAlarmValue(ArrayList<String> alarmFiveInfoRecevied){
        if(!alarmFiveInfoRecevied.isEmpty()){

            // Entry 1 sets the fifth row's clock icon and the shared switch.
            if(alarmFiveInfoRecevied.get(1).equalsIgnoreCase("0")){
                btn_fiveAlarmScreen.setBackgroundResource(R.drawable.alarmclockgray);
                switch_btn.setChecked(false);
            }else
            if(alarmFiveInfoRecevied.get(1).equalsIgnoreCase("1")){
                btn_fiveAlarmScreen.setBackgroundResource(R.drawable.alarmclockwhite);
                switch_btn.setChecked(true);
            }

            // timer value setup
            tv_fiveAlarm.setText(dateFormatInto12hr(pad(Integer.parseInt(alarmFiveInfoRecevied.get(2))) + ":" + pad(Integer.parseInt(alarmFiveInfoRecevied.get(3)))));
            // Sets the shared picker to slot 4's time; with a 12-hour display, hour "0" shows as
            // 12 AM.
            timePicker.setCurrentHour(Integer.parseInt(alarmFiveInfoRecevied.get(2)));
            timePicker.setCurrentMinute(Integer.parseInt(alarmFiveInfoRecevied.get(3)));

            //day value setup
            if(alarmFiveInfoRecevied.get(4).equalsIgnoreCase("0")) {
                btn_sun5.setTextColor(getResources().getColor(R.color.de_selected_color));
                btn_sun.setTextColor(getResources().getColor(R.color.alarm_repeat_de_selected_text));
            }else
            if(alarmFiveInfoRecevied.get(4).equalsIgnoreCase("1")){
                btn_sun5.setTextColor(getResources().getColor(R.color.selected_color));
                btn_sun.setTextColor(getResources().getColor(R.color.alarm_repeat_selected_text));
            }
            // Entries 5 to 10 colour Monday to Saturday for row five and the shared toggles.
            if(alarmFiveInfoRecevied.get(5).equalsIgnoreCase("0")) {
                btn_mon5.setTextColor(getResources().getColor(R.color.de_selected_color));
                btn_mon.setTextColor(getResources().getColor(R.color.alarm_repeat_de_selected_text));
            }else
            if(alarmFiveInfoRecevied.get(5).equalsIgnoreCase("1")){
                btn_mon5.setTextColor(getResources().getColor(R.color.selected_color));
                btn_mon.setTextColor(getResources().getColor(R.color.alarm_repeat_selected_text));
            }
            if(alarmFiveInfoRecevied.get(6).equalsIgnoreCase("0")) {
                btn_tue5.setTextColor(getResources().getColor(R.color.de_selected_color));
                btn_tue.setTextColor(getResources().getColor(R.color.alarm_repeat_de_selected_text));
            }else
            if(alarmFiveInfoRecevied.get(6).equalsIgnoreCase("1")){
                btn_tue5.setTextColor(getResources().getColor(R.color.selected_color));
                btn_tue.setTextColor(getResources().getColor(R.color.alarm_repeat_selected_text));
            }
            if(alarmFiveInfoRecevied.get(7).equalsIgnoreCase("0")) {
                btn_wed5.setTextColor(getResources().getColor(R.color.de_selected_color));
                btn_wed.setTextColor(getResources().getColor(R.color.alarm_repeat_de_selected_text));
            }else
            if(alarmFiveInfoRecevied.get(7).equalsIgnoreCase("1")){
                btn_wed5.setTextColor(getResources().getColor(R.color.selected_color));
                btn_wed.setTextColor(getResources().getColor(R.color.alarm_repeat_selected_text));
            }
            if(alarmFiveInfoRecevied.get(8).equalsIgnoreCase("0")) {
                btn_thu5.setTextColor(getResources().getColor(R.color.de_selected_color));
                btn_thu.setTextColor(getResources().getColor(R.color.alarm_repeat_de_selected_text));
            }else
            if(alarmFiveInfoRecevied.get(8).equalsIgnoreCase("1")){
                btn_thu5.setTextColor(getResources().getColor(R.color.selected_color));
                btn_thu.setTextColor(getResources().getColor(R.color.alarm_repeat_selected_text));
            }
            if(alarmFiveInfoRecevied.get(9).equalsIgnoreCase("0")) {
                btn_fri5.setTextColor(getResources().getColor(R.color.de_selected_color));
                btn_fri.setTextColor(getResources().getColor(R.color.alarm_repeat_de_selected_text));
            }else
            if(alarmFiveInfoRecevied.get(9).equalsIgnoreCase("1")){
                btn_fri5.setTextColor(getResources().getColor(R.color.selected_color));
                btn_fri.setTextColor(getResources().getColor(R.color.alarm_repeat_selected_text));
            }
            if(alarmFiveInfoRecevied.get(10).equalsIgnoreCase("0")) {
                btn_sat5.setTextColor(getResources().getColor(R.color.de_selected_color));
                btn_sat.setTextColor(getResources().getColor(R.color.alarm_repeat_de_selected_text));
            }else
            if(alarmFiveInfoRecevied.get(10).equalsIgnoreCase("1")){
                btn_sat5.setTextColor(getResources().getColor(R.color.selected_color));
                btn_sat.setTextColor(getResources().getColor(R.color.alarm_repeat_selected_text));
            }
        }
    }

    /**
     * Reads a day toggle's selection back from its text colour: "1" for
     * alarm_repeat_selected_text, "0" for alarm_repeat_de_selected_text, "" for anything else. An
     * empty result is stored as it is and later matches neither branch in the load methods.
     */
    private String whichButtonIsClicked(Button dayButton) {
        String selectedOrNot = "";
        int currentColor = dayButton.getTextColors().getDefaultColor();
        int selectedColor = getResources().getColor(R.color.alarm_repeat_selected_text);
        int deSelectedColor = getResources().getColor(R.color.alarm_repeat_de_selected_text);

        if (currentColor == selectedColor)
            selectedOrNot = "1";
        else if (currentColor == deSelectedColor)
            selectedOrNot = "0";

        return selectedOrNot;
    }

    /**
     * Parses "HH:mm" and reformats it as "hh:mm aa" with the default locale's AM/PM markers, e.g.
     * "00:15" gives "12:15 AM" and "13:40" gives "01:40 PM".
     */
    private String dateFormatInto12hr(String inputDateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm aa");
        Date date = null;
        String output = null;

        try {
            date = sdf.parse(inputDateStr);
            output = sdf1.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "" + output;
    }

    /**
     * Shows the edit screen and then reloads the slot chosen by alarmNo, which overwrites whatever
     * the shared widgets held from the last slot loaded.
     */
    private void showAlarmSetting(){
        linaerLayoutSecond.setVisibility(View.VISIBLE);
        linaerLayoutFirst.setVisibility(View.GONE);
        whichAlarmSettingScreen();

    }

    /**
     * Only switches visibility; nothing is sent to the device or reset.
     */
    private void showAllAlarmScreen(){
        linaerLayoutSecond.setVisibility(View.GONE);
        linaerLayoutFirst.setVisibility(View.VISIBLE);

    }

    /**
     * Maps alarmNo 0 to 4 onto the matching stored list; any other value loads nothing. An empty
     * stored list also leaves the edit widgets showing the previous slot's values.
     */
    private void whichAlarmSettingScreen(){
        switch(alarmNo){
            case 0: loadFirstAlarmValue(firstAlarmInfoRecevied);
                    break;
            case 1: loadSecondAlarmValue(secondAlarmInfoRecevied);
                    break;
            case 2: loadThirdAlarmValue(thirdAlarmInfoRecevied);
                    break;
            case 3: loadFourAlarmValue(fourAlarmInfoRecevied);
                    break;
            case 4: loadFiveAlarmValue(fiveAlarmInfoRecevied);
                    break;

        }
    }

    /**
     * Called after a confirmed save. The sent list replaces the stored one for slot alarmNo by
     * reference and is repainted, so the row and the edit screen match without another read.
     */
    private void newAlarmValueArray(ArrayList<String> newAlarmInfoRecevied){
        switch(alarmNo){
            // The list has the same eleven-entry shape as one read from the device. Its unpadded
            // hour and minute, e.g. "6" and "5", are padded to "06:05" only when the label is
            // drawn.
            case 0: firstAlarmInfoRecevied = newAlarmInfoRecevied;
                    loadFirstAlarmValue(newAlarmInfoRecevied);
                    break;
            case 1: secondAlarmInfoRecevied = newAlarmInfoRecevied;
                    loadSecondAlarmValue(newAlarmInfoRecevied);
                    break;
            case 2: thirdAlarmInfoRecevied = newAlarmInfoRecevied;
                    loadThirdAlarmValue(newAlarmInfoRecevied);
                    break;
            case 3: fourAlarmInfoRecevied = newAlarmInfoRecevied;
                    loadFourAlarmValue(newAlarmInfoRecevied);
                    break;
            case 4: fiveAlarmInfoRecevied = newAlarmInfoRecevied;
                    loadFiveAlarmValue(newAlarmInfoRecevied);
                    break;

        }
    }



}
