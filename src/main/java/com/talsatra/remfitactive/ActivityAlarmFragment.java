/*
 * Provides a screen for reading and writing an activity alarm on a paired device, kept as six
 * strings: start hour, start minute, end hour, end minute, a seven-digit day mask and a duration
 * index. When the view is built, the screen launches DeviceMainActivity to read the stored alarm,
 * and loadFirstAlarmValue fills the time pickers, spinner, day buttons and switch from the result.
 * Each day's selected state is kept only in that button's text color. On save, the screen checks
 * the time window, duration and days, then saveAlarm fills the static
 * TransmitData.activityAlarmArray and launches DeviceMainActivity again to write the alarm.
 */
package com.talsatra.remfitactive;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.talsatra.remfitactive.bluetooth.le.DeviceMainActivity;
import com.talsatra.remfitactive.bluetooth.le.TransmitData;
import com.talsatra.remfitactive.googleanalytics.MyApplication;
import com.talsatra.remfitactive.tooltips.ActionItem;
import com.talsatra.remfitactive.tooltips.QuickAction;

import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ActivityAlarmFragment extends Fragment {

	/**
	 * Inflated once and reused: later onCreateView calls detach it from its old parent before it
	 * is inflated again.
	 */
	private View rootView;
	private ImageView imageViewActivityToolTips;
	private Button btn_mon, btn_tue, btn_wed, btn_thu, btn_fri, btn_sat,btn_sun, btn_backTo,
			btn_saveAlarm;
	private TimePicker timePickerEndTime, timePickerStartTime;
	private String am_pmStartTime, am_pmEndTime;
	private ToggleButton switch_Enabled;
	private Spinner spinner_duration;
	private ArrayAdapter<CharSequence> mAdapter_Alarmduration;
	private SharedPreferences sharedPreferences;
	/**
	 * Holds the alarm being saved, in the six-slot order start hour, start minute, end hour, end
	 * minute, day mask, duration index; saveAlarm fills slots 4 and 5.
	 */
	private ArrayList<String> alarmArrayInfoWhichHaveToSet = new ArrayList<String>();
	/**
	 * Receives the list that DeviceMainActivity returns for request code 10, in the same six-slot
	 * order as the save list.
	 */
	private ArrayList<String> activityAlarmInfoRecevied = new ArrayList<String>();
	/**
	 * isVibarate mirrors the switch (1 when checked) and decides how the save handler checks the
	 * days; isEnbaled is set to 1 in loadFirstAlarmValue when any loaded day bit is 1.
	 */
	private int isVibarate = 0, isEnbaled = 0;

	@Override
	public void onResume() {
		super.onResume();
		// Reports this screen to analytics each time the fragment comes to the foreground.
		MyApplication.getInstance().trackScreenView("Activity Alarm Screen");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		try {
			// If the fragment kept a root view from an earlier call, it is detached from its
			// parent's child views.
			if (rootView != null) {
				ViewGroup parent = (ViewGroup) rootView.getParent();
				if (parent != null)
					parent.removeAllViews();

			}
			
			// Inflate the layout for this fragment
			rootView = inflater.inflate(
					R.layout.activity_alarm_fragment, container, false);


			// Order matters here: sharedPreferences must exist before forPreviousAlarmInfo reads
			// the device address, and initView must find btn_backTo, btn_saveAlarm and both time
			// pickers before clickEventAlaram attaches listeners to them.
			sharePreference();
			initView();
			clickEventAlaram();
			forPreviousAlarmInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		  try {
				// The root view must be focusable and hold focus for its key listener to receive
				// the back key.
				rootView.setFocusableInTouchMode(true);
			    rootView.requestFocus();
			 
			    rootView.setOnKeyListener( new View.OnKeyListener()
			    {
			        @Override
			        public boolean onKey( View v, int keyCode, KeyEvent event )
			        {
			            getFragmentManager();
						// Back pops this fragment off the back stack and consumes the event; all
						// other keys pass through.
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
		 }catch (Exception e) {
			 e.printStackTrace();
		}
		return rootView;
	}

	/**
	 * Attaches click listeners for the seven day buttons, the back button, both time pickers and
	 * the save button; the day buttons are looked up again here, while the other views come from
	 * initView.
	 */
	private void clickEventAlaram() {
		btn_sun = (Button) rootView.findViewById(R.id.btn_sun);
		btn_sun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A day's on/off state exists only as its text color, so a click flips the color;
				// a color that matches neither resource leaves the button unchanged.
				int color = btn_sun.getTextColors().getDefaultColor();

				int selected = getResources().getColor(
						R.color.alarm_repeat_selected_text);
				int deSelected = getResources().getColor(
						R.color.alarm_repeat_de_selected_text);
				if (color == selected) {
					btn_sun.setTextColor(getResources().getColor(
							R.color.alarm_repeat_de_selected_text));
				} else if (color == deSelected) {
					btn_sun.setTextColor(getResources().getColor(
							R.color.alarm_repeat_selected_text));
				}
			}
		});

		btn_mon = (Button) rootView.findViewById(R.id.btn_mon);
		btn_mon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int color = btn_mon.getTextColors().getDefaultColor();

				int selected = getResources().getColor(
						R.color.alarm_repeat_selected_text);
				int deSelected = getResources().getColor(
						R.color.alarm_repeat_de_selected_text);
				if (color == selected) {
					btn_mon.setTextColor(getResources().getColor(
							R.color.alarm_repeat_de_selected_text));
				} else if (color == deSelected) {
					btn_mon.setTextColor(getResources().getColor(
							R.color.alarm_repeat_selected_text));
				}
			}
		});

		btn_tue = (Button) rootView.findViewById(R.id.btn_tue);
		btn_tue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int color = btn_tue.getTextColors().getDefaultColor();

				int selected = getResources().getColor(
						R.color.alarm_repeat_selected_text);
				int deSelected = getResources().getColor(
						R.color.alarm_repeat_de_selected_text);
				if (color == selected) {
					btn_tue.setTextColor(getResources().getColor(
							R.color.alarm_repeat_de_selected_text));
				} else if (color == deSelected) {
					btn_tue.setTextColor(getResources().getColor(
							R.color.alarm_repeat_selected_text));
				}
			}
		});

		btn_wed = (Button) rootView.findViewById(R.id.btn_wed);
		btn_wed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int color = btn_wed.getTextColors().getDefaultColor();
				int selected = getResources().getColor(
						R.color.alarm_repeat_selected_text);
				int deSelected = getResources().getColor(
						R.color.alarm_repeat_de_selected_text);
				if (color == selected) {
					btn_wed.setTextColor(getResources().getColor(
							R.color.alarm_repeat_de_selected_text));
				} else if (color == deSelected) {
					btn_wed.setTextColor(getResources().getColor(
							R.color.alarm_repeat_selected_text));
				}
			}
		});
		btn_thu = (Button) rootView.findViewById(R.id.btn_thu);
		btn_thu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int color = btn_thu.getTextColors().getDefaultColor();

				int selected = getResources().getColor(
						R.color.alarm_repeat_selected_text);
				int deSelected = getResources().getColor(
						R.color.alarm_repeat_de_selected_text);
				if (color == selected) {
					btn_thu.setTextColor(getResources().getColor(
							R.color.alarm_repeat_de_selected_text));
				} else if (color == deSelected) {
					btn_thu.setTextColor(getResources().getColor(
							R.color.alarm_repeat_selected_text));
				}
			}
		});
		btn_fri = (Button) rootView.findViewById(R.id.btn_fri);
		btn_fri.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int color = btn_fri.getTextColors().getDefaultColor();

				int selected = getResources().getColor(
						R.color.alarm_repeat_selected_text);
				int deSelected = getResources().getColor(
						R.color.alarm_repeat_de_selected_text);
				if (color == selected) {
					btn_fri.setTextColor(getResources().getColor(
							R.color.alarm_repeat_de_selected_text));
				} else if (color == deSelected) {
					btn_fri.setTextColor(getResources().getColor(
							R.color.alarm_repeat_selected_text));
				}
			}
		});

		btn_sat = (Button) rootView.findViewById(R.id.btn_sat);
		btn_sat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int color = btn_sat.getTextColors().getDefaultColor();

				int selected = getResources().getColor(
						R.color.alarm_repeat_selected_text);
				int deSelected = getResources().getColor(
						R.color.alarm_repeat_de_selected_text);
				if (color == selected) {
					btn_sat.setTextColor(getResources().getColor(
							R.color.alarm_repeat_de_selected_text));
				} else if (color == deSelected) {
					btn_sat.setTextColor(getResources().getColor(
							R.color.alarm_repeat_selected_text));
				}
			}
		});

		btn_backTo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});

		timePickerStartTime
				.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

					@Override
					public void onTimeChanged(TimePicker view, int hourOfDay,
							int minute) {
						// Sets a marker from the hour only; hours 0 to 12 give "AM" and 13 to 23
						// give "PM".
						if (hourOfDay > 12) {
							am_pmStartTime = "PM";
						} else {
							am_pmStartTime = "AM";
						}
					}
				});

		timePickerEndTime.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay,
					int minute) {
				if (hourOfDay > 12) {
					am_pmEndTime = "PM";
				} else {
					am_pmEndTime = "AM";
				}
			}
		});

		btn_saveAlarm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Both times are built as hour:minute:00 strings and parsed with the same
					// pattern, so subtracting the parsed dates gives the length of the window in
					// milliseconds.
					String string1 = timePickerStartTime.getCurrentHour() + ":"
							+ timePickerStartTime.getCurrentMinute() + ":00";

					String string2 = timePickerEndTime.getCurrentHour() + ":"
							+ timePickerEndTime.getCurrentMinute() + ":00";

					SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
					Date d1 = null;
					Date d2 = null;

					try {
						d1 = format.parse(string1);
						d2 = format.parse(string2);
					} catch (ParseException e) {
						e.printStackTrace();
					}

					// in milliseconds
					long diff = d2.getTime() - d1.getTime();

					// Only the hour and minute parts feed the check below; seconds are always
					// zero, and days stay zero because both times fall on the same parsed date.
					long diffSeconds = diff / 1000 % 60;
					long diffMinutes = diff / (60 * 1000) % 60;
					long diffHours = diff / (60 * 60 * 1000) % 24;
					long diffDays = diff / (24 * 60 * 60 * 1000);
					// The spinner's selected index is used directly as the duration, checked
					// against the window length and sent as slot 5.
					int position = spinner_duration.getSelectedItemPosition();
					long minTotal = (diffHours * 60) + diffMinutes;
					
					int minutes = (int) minTotal;
					// Example: 08:00 to 08:30 gives diff 1,800,000 ms and minutes 30, so any
					// spinner index up to 30 passes; an end time at or before the start time fails
					// here.
					if ((int) diff > 0) {
						if (position <= minutes) {
							// Both lists are replaced with new empty ones so slots 0 to 3 can be
							// added by index; saveAlarm then needs exactly four entries to add
							// slots 4 and 5.
							alarmArrayInfoWhichHaveToSet = new ArrayList<String>();
							TransmitData.activityAlarmArray = new ArrayList<String>();

							alarmArrayInfoWhichHaveToSet.add(0,
									"" + timePickerStartTime.getCurrentHour());

							alarmArrayInfoWhichHaveToSet
									.add(1,
											""
													+ timePickerStartTime
															.getCurrentMinute());

							alarmArrayInfoWhichHaveToSet.add(2,
									"" + timePickerEndTime.getCurrentHour());

							alarmArrayInfoWhichHaveToSet
									.add(3,
											""
													+ timePickerEndTime
															.getCurrentMinute());

							String sat = whichButtonIsClicked(btn_sat);
							String fri = whichButtonIsClicked(btn_fri);
							String thu = whichButtonIsClicked(btn_thu);
							String wed = whichButtonIsClicked(btn_wed);
							String tue = whichButtonIsClicked(btn_tue);
							String mon = whichButtonIsClicked(btn_mon);
							String sun = whichButtonIsClicked(btn_sun);

							// Builds the day mask from Saturday at index 0 to Sunday at index 6;
							// loadFirstAlarmValue reads the loaded mask in that order. Example:
							// only Monday and Sunday selected gives "0000011".
							String repeat = sat + fri + thu + wed + tue + mon
									+ sun;

							// With the switch on, at least one day must be selected; with it off,
							// every day must be cleared, which turning the switch off already
							// does.
							if (isVibarate == 1) {
								if (repeat.equalsIgnoreCase("0000000")) {
									Toast toast = Toast.makeText(getActivity(),
											"Please select atleast 1 day.",
											Toast.LENGTH_SHORT);
									toast.show();
								} else {
									saveAlarm(repeat, position);
								}
							} else {
								if (repeat.equalsIgnoreCase("0000000")) {
									saveAlarm(repeat,position);
								}else{
									Toast toast = Toast.makeText(getActivity(),
											"Please de-select atlist all days.",
											Toast.LENGTH_SHORT);
									toast.show();
								}
							}
						} else {
							Toast toast = Toast.makeText(getActivity(),
									"Please choose small duration",
									Toast.LENGTH_SHORT);
							toast.show();
						}
					} else {
						Toast toast = Toast.makeText(getActivity(),
								"End time should be greater than start time.", Toast.LENGTH_SHORT);
						toast.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
				// Results without RESULT_OK are ignored; request code 11 is the write started by
				// saveAlarm, and 10 is the read started by forPreviousAlarmInfo.
				if (resultCode == FragmentActivity.RESULT_OK) {
					try {
						if(requestCode == 11){
							Toast toast = Toast.makeText(
								getActivity(),
								getResources().getString(
										R.string.mesg_for_alarm_set_successfully),
								Toast.LENGTH_SHORT);
						toast.show();
						}
						if (requestCode == 10) {
							activityAlarmInfoRecevied = new ArrayList<String>();
							// The read result arrives as a string list under the
							// "activityAlarmInfoData" extra and is passed straight to
							// loadFirstAlarmValue.
							activityAlarmInfoRecevied = data.getStringArrayListExtra("activityAlarmInfoData");

							try {
								loadFirstAlarmValue(activityAlarmInfoRecevied);
							} catch (Exception e) {
								e.printStackTrace();
							}

						} 
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					} catch (Exception e) {

					}
				}
	}

	private void initView() {
		// The duration spinner is filled from the min_duration array resource, so its indexes are
		// the values compared and saved as the duration.
		spinner_duration = (Spinner) rootView.findViewById(R.id.spinner_duration);
		mAdapter_Alarmduration =  ArrayAdapter.createFromResource(getActivity(),
				R.array.min_duration, R.layout.spinner_listitem);
		mAdapter_Alarmduration.setDropDownViewResource(R.layout.spinner_listitem_dropdown);
		spinner_duration.setAdapter(mAdapter_Alarmduration);
		
		
		timePickerEndTime = (TimePicker) rootView
				.findViewById(R.id.timePickerEndTime);
		timePickerStartTime = (TimePicker) rootView
				.findViewById(R.id.timePickerStartTime);

		btn_sun = (Button) rootView.findViewById(R.id.btn_sun);
		btn_mon = (Button) rootView.findViewById(R.id.btn_mon);
		btn_tue = (Button) rootView.findViewById(R.id.btn_tue);
		btn_wed = (Button) rootView.findViewById(R.id.btn_wed);
		btn_thu = (Button) rootView.findViewById(R.id.btn_thu);
		btn_fri = (Button) rootView.findViewById(R.id.btn_fri);
		btn_sat = (Button) rootView.findViewById(R.id.btn_sat);
		btn_backTo = (Button) rootView.findViewById(R.id.btn_backTo);
		btn_saveAlarm = (Button) rootView.findViewById(R.id.btn_saveAlarm);

		switch_Enabled = (ToggleButton) rootView.findViewById(R.id.switch_Enabled);
		// Turning the switch off also resets every day button to the deselected color, so a saved
		// mask with the switch off is "0000000".
		switch_Enabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
								if (switch_Enabled.isChecked()) {
									isVibarate = 1;
								} else {
									isVibarate = 0;
									btn_sun.setTextColor(getResources().getColor(R.color.alarm_repeat_de_selected_text));
									btn_mon.setTextColor(getResources().getColor(R.color.alarm_repeat_de_selected_text));
									btn_tue.setTextColor(getResources().getColor(R.color.alarm_repeat_de_selected_text));
									btn_wed.setTextColor(getResources().getColor(R.color.alarm_repeat_de_selected_text));
									btn_thu.setTextColor(getResources().getColor(R.color.alarm_repeat_de_selected_text));
									btn_fri.setTextColor(getResources().getColor(R.color.alarm_repeat_de_selected_text));
									btn_sat.setTextColor(getResources().getColor(R.color.alarm_repeat_de_selected_text));
								}
							}
						});
	
		imageViewActivityToolTips = (ImageView)rootView.findViewById(R.id.imageViewActivityToolTips);
		imageViewActivityToolTips.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	            // Builds a one-item sticky tooltip from a string resource and shows it anchored to
	            // the tapped icon.
	            final ActionItem action1 = new ActionItem(1, getResources().getString(R.string.tooltips_activity_alarm));
	            action1.setSticky(true);
	            			 	
				final QuickAction mQuickAction = new QuickAction(getActivity(), 2);
				mQuickAction.addActionItem(action1);
				mQuickAction.show(v);
			}
		});	
	}

	/**
	 * Turns a day button's text color into its mask digit: "1" for the selected color, "0" for the
	 * deselected color, or an empty string if the color matches neither, which shortens the mask.
	 */
	private String whichButtonIsClicked(Button view) {
		String whichButton = "";
		int color = view.getTextColors().getDefaultColor();
		int selected = getResources().getColor(
				R.color.alarm_repeat_selected_text);
		int deselected = getResources().getColor(
				R.color.alarm_repeat_de_selected_text);

		if (color == selected) {
			whichButton = 1 + "";
		} else if (color == deselected) {
			whichButton = 0 + "";
		}
		return whichButton;
	}

	private void sharePreference() {
		// Opens the private "loginPrefs" store, read only for the stored DEVICE_ADDRESS.
		sharedPreferences = getActivity().getSharedPreferences("loginPrefs",Context.MODE_PRIVATE);
	}

	private void forPreviousAlarmInfo() {
		// Launches DeviceMainActivity with DEVICE_NAME "ReadActivityAlarm" and the stored address;
		// the reply comes back to onActivityResult under request code 10.
		Intent intent15 = new Intent(getActivity(), DeviceMainActivity.class);

		intent15.putExtra("DEVICE_NAME", "ReadActivityAlarm");
		intent15.putExtra("DEVICE_ADDRESS",sharedPreferences.getString("DEVICE_ADDRESS", null));
		startActivityForResult(intent15, 10);
	}

	/**
	 * An empty list leaves the default picker values in place; otherwise slots 0 to 3 must hold
	 * integer strings, since a parse failure there ends the method before the days are set.
	 */
	private void loadFirstAlarmValue(ArrayList<String> alarmInfoRead) {
		if (!alarmInfoRead.isEmpty()) {

			timePickerStartTime.setCurrentHour(Integer
					.parseInt(alarmInfoRead.get(0)));

			timePickerStartTime.setCurrentMinute(Integer
					.parseInt(alarmInfoRead.get(1)));

			timePickerEndTime.setCurrentHour(Integer.parseInt(alarmInfoRead
					.get(2)));

			timePickerEndTime.setCurrentMinute(Integer.parseInt(alarmInfoRead
					.get(3)));

			// The duration slot is parsed in its own try, so a bad or missing slot 5 still lets
			// the day buttons load.
			try {
				spinner_duration.setSelection(Integer.parseInt(alarmInfoRead.get(5)));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				
			}
			
			// Slot 4 is parsed as hexadecimal, then written in binary and left-padded to seven
			// digits. Example: "41" gives 65, which is "1000001", so Saturday and Sunday are
			// selected; "3" gives "11", padded to "0000011", so Monday and Sunday are selected.
			String binVal = hexToBin(alarmInfoRead.get(4));
			binVal = adjustBinaryData(binVal);
			
			isEnbaled = 0;

			try {
				// Index 6 is Sunday and index 0 is Saturday, matching the save mask; any 1 bit
				// sets isEnbaled.
				if (String.valueOf(binVal.charAt(6)).equalsIgnoreCase("0")) {
					btn_sun.setTextColor(getResources().getColor(
							R.color.alarm_repeat_de_selected_text));
				} else if (String.valueOf(binVal.charAt(6)).equalsIgnoreCase(
						"1")) {
					isEnbaled = 1;
					btn_sun.setTextColor(getResources().getColor(
							R.color.alarm_repeat_selected_text));
				}

				if (String.valueOf(binVal.charAt(5)).equalsIgnoreCase("0")) {
					btn_mon.setTextColor(getResources().getColor(
							R.color.alarm_repeat_de_selected_text));

				} else if (String.valueOf(binVal.charAt(5)).equalsIgnoreCase(
						"1")) {
					isEnbaled = 1;
					btn_mon.setTextColor(getResources().getColor(
							R.color.alarm_repeat_selected_text));
				}

				if (String.valueOf(binVal.charAt(4)).equalsIgnoreCase("0")) {
					btn_tue.setTextColor(getResources().getColor(
							R.color.alarm_repeat_de_selected_text));
				} else if (String.valueOf(binVal.charAt(4)).equalsIgnoreCase(
						"1")) {
					isEnbaled = 1;
					btn_tue.setTextColor(getResources().getColor(
							R.color.alarm_repeat_selected_text));

				}

				if (String.valueOf(binVal.charAt(3)).equalsIgnoreCase("0")) {
					btn_wed.setTextColor(getResources().getColor(
							R.color.alarm_repeat_de_selected_text));

				} else if (String.valueOf(binVal.charAt(3)).equalsIgnoreCase(
						"1")) {
					isEnbaled = 1;
					btn_wed.setTextColor(getResources().getColor(
							R.color.alarm_repeat_selected_text));

				}

				if (String.valueOf(binVal.charAt(2)).equalsIgnoreCase("0")) {
					btn_thu.setTextColor(getResources().getColor(
							R.color.alarm_repeat_de_selected_text));

				} else if (String.valueOf(binVal.charAt(2)).equalsIgnoreCase(
						"1")) {
					isEnbaled = 1;
					btn_thu.setTextColor(getResources().getColor(
							R.color.alarm_repeat_selected_text));

				}

				if (String.valueOf(binVal.charAt(1)).equalsIgnoreCase("0")) {

					btn_fri.setTextColor(getResources().getColor(
							R.color.alarm_repeat_de_selected_text));

				} else if (String.valueOf(binVal.charAt(1)).equalsIgnoreCase(
						"1")) {
					isEnbaled = 1;
					btn_fri.setTextColor(getResources().getColor(
							R.color.alarm_repeat_selected_text));
				}
				if (String.valueOf(binVal.charAt(0)).equalsIgnoreCase("0")) {
					btn_sat.setTextColor(getResources().getColor(
							R.color.alarm_repeat_de_selected_text));

				} else if (String.valueOf(binVal.charAt(0)).equalsIgnoreCase(
						"1")) {
					isEnbaled = 1;
					btn_sat.setTextColor(getResources().getColor(
							R.color.alarm_repeat_selected_text));

				}

				// The switch reflects whether any day was loaded; setting it to unchecked fires
				// its listener, which clears every day again.
				if (isEnbaled == 0) {
					switch_Enabled.setChecked(false);
				} else {
					switch_Enabled.setChecked(true);
				}

			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				
			}
		}
	}

	  /**
	   * Uses BigInteger in radix 16, so input of any length parses; leading zeros are dropped and
	   * the result is "0" for zero, hence the padding step.
	   */
	  static String hexToBin(String s) {
	        return new BigInteger(s, 16).toString(2);
	    }
	  
	  
	  /**
	   * Adds the mask and duration as slots 4 and 5, copies all six values into
	   * TransmitData.activityAlarmArray, then launches DeviceMainActivity with "setActivityAlarm"
	   * under request code 11.
	   */
	  private void saveAlarm(String repeat,int duration){
		  // Inserting at index 4 needs the four time slots already present, as the save handler
		  // adds them just before this call.
		  alarmArrayInfoWhichHaveToSet.add(4, "" + repeat);

			alarmArrayInfoWhichHaveToSet.add(5,""+duration);

			// Copies by index into the list the save handler has just emptied, so each value lands
			// in the same slot it has here.
			TransmitData.activityAlarmArray.add(0,alarmArrayInfoWhichHaveToSet.get(0));
			TransmitData.activityAlarmArray.add(1,alarmArrayInfoWhichHaveToSet.get(1));
			TransmitData.activityAlarmArray.add(2,alarmArrayInfoWhichHaveToSet.get(2));
			TransmitData.activityAlarmArray.add(3,alarmArrayInfoWhichHaveToSet.get(3));
			TransmitData.activityAlarmArray.add(4,alarmArrayInfoWhichHaveToSet.get(4));
			TransmitData.activityAlarmArray.add(5,alarmArrayInfoWhichHaveToSet.get(5));

			Intent intent12 = new Intent(getActivity(),DeviceMainActivity.class);

			intent12.putExtra("DEVICE_NAME", "setActivityAlarm");
			// The address comes from the same "loginPrefs" entry the read request uses, so the
			// alarm is written to the device it was read from.
			intent12.putExtra("DEVICE_ADDRESS",sharedPreferences.getString("DEVICE_ADDRESS", null));
			startActivityForResult(intent12, 11);
			}
	  
	  // Left-pads the day bitmask to 7 digits; anything else yields null
	  private String adjustBinaryData(String binVal) {
			// Example: "11" has length 2 and gets five zeros, becoming "0000011"; a seven-digit
			// value is returned unchanged.
			if (binVal.length() == 1) {
				binVal = "000000" + binVal;
			} else if (binVal.length() == 2) {
				binVal = "00000" + binVal;
			} else if (binVal.length() == 3) {
				binVal = "0000" + binVal;
			} else if (binVal.length() == 4) {
				binVal = "000" + binVal;
			} else if (binVal.length() == 5) {
				binVal = "00" + binVal;
			} else if (binVal.length() == 6) {
				binVal = "0" + binVal;
			} else if (binVal.length() != 7) {
				binVal = null;
			}
			return binVal;
		}
}
