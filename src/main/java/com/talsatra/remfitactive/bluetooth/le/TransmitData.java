/*
 * Builds the 16-byte command frames sent to a pedometer and reads the current clock in a
 * two-digit-year order for the set-time frame. Each frame holds the command byte at index 0, a
 * payload in bytes 1 to 14, and a trailer in byte 15, which is normally the low eight bits of the
 * sum of bytes 0 to 14. Callers fill the public static fields (deviceId, setDataGoald, userInfo,
 * the alarm and goal lists) before calling sendData with the matching command. The constructor
 * loads the logged-in user's pedometer record into the shared static cp, which the SET_USER_INFO
 * branch reads to choose a layout.
 */
package com.talsatra.remfitactive.bluetooth.le;

import android.content.Context;
import android.text.format.Time;
import android.util.Log;

import com.talsatra.remfitactive.Change_device_name;
import com.talsatra.remfitactive.DBContact.ContactPedometer;
import com.talsatra.remfitactive.Database.DB_Pedometer;
import com.talsatra.remfitactive.sessionmanager.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

public class TransmitData {

	private Context mContext;
	private String userId;
	/**
	 * Static and shared by every instance, so each new TransmitData replaces it; calling
	 * sendData(SET_USER_INFO) before any instance has been built dereferences a null cp.
	 */
	private static ContactPedometer cp;

	public static final byte SET_DEVICE_ID = 0x05;
	public static final byte SET_TIME = 0x01;
	public static final byte SET_USER_INFO = 0x02;
	public static final byte GET_TIME = 0x41;
	public static final byte GET_USER_INFO = 0x42;
	public static final byte ACTIVITY_INFORMATION = 0x07;
	public static final byte TARGET_ACHIEVEMENT_RATE = 0x08;
	public static final byte START_TIME_PEDOMETER = 0x09;
	public static final byte STOP_TIME_PEDOMETER = 0x0A;
	public static final byte SET_TARGET_NUMBER_OF__STEPS = 0x0B;
	public static final byte GET_TARGET_NUMBER_OF__STEPS = 0x4B;

	/**
	 * Holds the same value as SET_TARGET_NUMBER_OF__STEPS but is not final, so code elsewhere
	 * could change it.
	 */
	public static byte SET_GOALD = (byte) 0x0b;
	public static final byte SLEPT_INFORMATION = 0x43;

	/**
	 * Only the first six chars are read, each cast straight to one byte, so the array needs at
	 * least six elements.
	 */
	public static char[] deviceId;
	/**
	 * Step goal that the SET_TARGET_NUMBER_OF__STEPS branch splits into three big-endian bytes.
	 */
	public static int setDataGoald;
	public static ArrayList<String> setGoalData = new ArrayList<String>();
	/**
	 * For SET_USER_INFO, entries 0, 3 and 4 become single bytes, entry 1 is narrowed or split by
	 * chip set, and entry 2 must parse as a plain integer.
	 */
	public static ArrayList<String> userInfo = new ArrayList<String>();
	public static ArrayList<String> alarmFirstInfoArray = new ArrayList<String>();
	public static ArrayList<String> ppModeArray = new ArrayList<String>();
	public static ArrayList<String> addManualActivePoints = new ArrayList<String>();
	public static ArrayList<String> activityAlarmArray = new ArrayList<String>();

	/**
	 * Looks up the user id from the session, then loads that user's pedometer row into the static
	 * cp for later SET_USER_INFO frames.
	 */
	public TransmitData(Context context) {
		mContext = context;
		userId = getUserId();
		DB_Pedometer db = new DB_Pedometer();
		cp = new ContactPedometer();
		// Integer.valueOf throws NumberFormatException when the session holds no numeric user id,
		// so construction fails in that case.
		cp = db.getOneUserPedometer(Integer.valueOf(userId), mContext);
	}
	
	public static String sendDataToPedometer;
	public static String readDataToPedometer;

	/**
	 * Builds a read request where byte 1 carries the sequence number for the four listed types;
	 * any other type yields a frame whose only non-zero bytes are the command and a checksum equal
	 * to it.
	 */
	public static byte [] readSomedayData( byte cmdType, byte sequenceNumber)
	{
		byte[] tr1 = new byte[16];
		byte checkSum;
		tr1[0] = cmdType;
		checkSum = tr1[0];
		if(cmdType == ACTIVITY_INFORMATION)
		{
			tr1[1] = sequenceNumber;
			for(int i = 0 ; i < 14 ; i++)
			{
				tr1[2 + i] = 0x00;
				// Sums bytes 1 to 14 into a byte variable, so the total wraps modulo 256; with
				// sequence 3 and type 0x07 the trailer is 0x0A.
				checkSum += tr1[ 1 + i]; 
			}
		}
		else if(cmdType == TARGET_ACHIEVEMENT_RATE)
		{
			tr1[1] = sequenceNumber;		
			for(int i = 0 ; i < 14 ; i++)
			{
				tr1[2 + i] = 0x00;
				checkSum += tr1[ 1 + i]; 
			}
		}
		else if(cmdType == SLEPT_INFORMATION)
		{
			tr1[1] = sequenceNumber;		
			for(int i = 0 ; i < 14 ; i++)
			{
				tr1[2 + i] = 0x00;
				checkSum += tr1[ 1 + i]; 
			}
		}
		else if(cmdType == 0x24)
		{
			tr1[1] = sequenceNumber;		
			for(int i = 0 ; i < 14 ; i++)
			{
				tr1[2 + i] = 0x00;
				checkSum += tr1[ 1 + i]; 
			}
		}
		else
		{
			//do-nothing
		}
		// Sets the flag string that other code can check to see that a read frame was built.
		tr1[15] = (byte) (checkSum & 0xFF);
		readDataToPedometer = "true";
		return tr1;
	}

	/**
	 * Chooses a payload by cmdType, adds each payload byte to the command byte, and writes the
	 * trailer last; an unknown cmdType returns a frame with only byte 0 and its checksum set.
	 */
	public static byte[] sendData(int cmdType) {
		byte[] tr = new byte[16];
		int[] timeArray;
		byte checkSum;

		// These two codes are sent on the wire as 0x41 and 0x42, while the switch below still
		// branches on the unmapped value.
		if (cmdType == 0x29) {
			tr[0] = 0x41;
		} else if (cmdType == 0x2A) {
			tr[0] = 0x42;
		} else {
			tr[0] = (byte) (cmdType);
		}
		checkSum = tr[0];
		switch (cmdType) {

		case SET_DEVICE_ID:
			for (int i = 0; i < 6; i++) {
				// Casting a char to byte keeps only its low eight bits.
				tr[1 + i] = (byte) TransmitData.deviceId[i];
			}
			for (int i = 0; i < 15; i++) {
				checkSum += tr[1 + i];
			}
			break;

		case SET_TIME:
			timeArray = getTime();
			// Each decimal field becomes packed BCD: 45 minutes gives 45 + 4*6 = 69, which is
			// 0x45, so the device reads the digits straight from the nibbles.
			for (int k = 0; k < 6; k++) {
				// encode as BCD
				tr[1 + k] = (byte) (timeArray[k] + timeArray[k] / 10 * 6);
			}
			for (int i = 0; i < 15; i++) {
				checkSum += tr[1 + i];
			}
			break;

		case SET_USER_INFO:
			// A null chip set or "ti" takes the TI layout, "nordic" takes the Nordic layout, and
			// any other value sends the device id instead of user data.
			String deviceChipSet = cp.getPedometerDeviceChipSet();
			if (deviceChipSet != null
					&& !deviceChipSet.equalsIgnoreCase("ti")) {
				if (deviceChipSet.equalsIgnoreCase("nordic")) {
					// for Nordic pedometer
					if (userInfo != null) {
						try {
							// If entry 0 fails to parse, the catch retries it with a decimal comma
							// turned into a dot; entries 4 and 3 are parsed again there, so a
							// failure in them propagates.
							tr[1] = (byte) Double.parseDouble(userInfo.get(4));
							tr[2] = (byte) Double.parseDouble(userInfo.get(3));
							tr[3] = (byte) Double.parseDouble(userInfo.get(0));
						} catch (Exception ex) {
							tr[1] = (byte) Double.parseDouble(userInfo.get(4));
							tr[2] = (byte) Double.parseDouble(userInfo.get(3));
							tr[3] = (byte) Double.parseDouble(userInfo.get(0)
									.replace(",", "."));
						}
						// Values below 255 go whole into byte 5 with byte 4 zero; larger ones use
						// 255 as the base, so 300 gives bytes 1 and 45.
						if (Double.parseDouble(userInfo.get(1)) < 255) {
							tr[4] = (byte) Double.parseDouble("0");
							tr[5] = (byte) Double.parseDouble(userInfo.get(1));
						} else {
							tr[4] = (byte) (Double.parseDouble(userInfo.get(1)) / 255);
							tr[5] = (byte) (Double.parseDouble(userInfo.get(1)) % 255);
						}
						// Integer.parseInt rejects decimals, so entry 2 must be a whole number
						// string.
						tr[6] = (byte) Integer.parseInt(userInfo.get(2));
					}
					for (int i = 0; i < 8; i++) {
						tr[7 + i] = 0x00;
					}
					for (int i = 0; i < 15; i++) {
						checkSum += tr[1 + i];
					}
				} else {
					// other chip sets get the device id
					for (int i = 0; i < 6; i++) {
						// Same device-id payload as SET_DEVICE_ID, sent under the SET_USER_INFO
						// command byte.
						tr[1 + i] = (byte) TransmitData.deviceId[i];
					}
					for (int i = 0; i < 15; i++) {
						checkSum += tr[1 + i];
					}
				}
			} else {
				// for TI pedometer
				if (userInfo != null) {
					try {
						tr[1] = (byte) Double.parseDouble(userInfo.get(4));
						tr[2] = (byte) Double.parseDouble(userInfo.get(3));
						tr[3] = (byte) Double.parseDouble(userInfo.get(0).replace(",", "."));
						// Field 1 is capped at 255 by getTIWeightUnit so that it fits one byte. A
						// decimal comma is read as a dot; any other parse failure here is passed
						// on to the caller, so no frame is built.
						tr[4] = (byte) Double.parseDouble(getTIWeightUnit(userInfo.get(1).replace(",", ".")));
						tr[5] = (byte) Integer.parseInt(userInfo.get(2));
					} catch (Exception ex) {
						Log.e("", "");
						// Wraps any parse or index failure, so the caller gets an
						// IllegalArgumentException rather than a partly filled frame.
						throw new IllegalArgumentException(ex);
					}
				}
				// Bytes 6 to 14 are cleared because the TI layout uses only five payload bytes.
				for (int i = 6; i < 15; i++) {
					tr[i] = 0x00;
				}
				for (int i = 0; i < 15; i++) {
					checkSum += tr[1 + i];
				}
			}
			break;

		case GET_USER_INFO:
			for (int i = 0; i < 15; i++) {
				tr[1 + i] = 0x00;
				checkSum += tr[1 + i];
			}
			break;

		case ACTIVITY_INFORMATION:
			// The new array is already all zeros, so this branch only adds the command byte to the
			// checksum.
			for (int i = 0; i < 15; i++) {
				checkSum += tr[1 + i];
			}
			break;

		case TARGET_ACHIEVEMENT_RATE:
			for (int i = 0; i < 15; i++) {
				tr[1 + i] = 0x00;
				checkSum += tr[1 + i];
			}
			break;

		case START_TIME_PEDOMETER:
			for (int i = 0; i < 15; i++) {
				tr[1 + i] = 0x00;
				checkSum += tr[1 + i];
			}
			break;

		case STOP_TIME_PEDOMETER:
			for (int i = 0; i < 15; i++) {
				tr[1 + i] = 0x00;
				checkSum += tr[1 + i];
			}
			break;

		case SET_TARGET_NUMBER_OF__STEPS:
			// Splits the goal into three big-endian bytes: 10000 gives 0, then 10000 / 256 = 39
			// (0x27), then 10000 - 39*256 = 16 (0x10), i.e. 0x002710.
			int numberOFsteps9Digit = setDataGoald / 0x010000;
			int numberOFsteps8Digit;
			int numberOFsteps7Digit;
			if (numberOFsteps9Digit > 0) {
				numberOFsteps8Digit = (setDataGoald - (numberOFsteps9Digit
						* 0x0010 * 0x0010 * 0x0010 * 0x0010))
						/ (0x0010 * 0x0010);
				numberOFsteps7Digit = setDataGoald
						- (numberOFsteps9Digit * 0x0010 * 0x0010 * 0x0010 * 0x0010)
						- ((numberOFsteps8Digit * 0x0010) * 0x0010);
			} else {
				numberOFsteps8Digit = setDataGoald / (0x0010 * 0x0010);
				numberOFsteps7Digit = setDataGoald
						- ((numberOFsteps8Digit * 0x0010) * 0x0010);
			}

			tr[1] = (byte) numberOFsteps9Digit;
			tr[2] = (byte) numberOFsteps8Digit;
			tr[3] = (byte) numberOFsteps7Digit;
			// Both list entries are decimal strings; a value above 127 still fits, because the
			// cast keeps the bit pattern (200 becomes 0xC8).
			tr[4] = (byte) Integer.parseInt(setGoalData.get(0));
			tr[5] = (byte) Integer.parseInt(setGoalData.get(1)); // one byte only
			tr[6] = 0x00;
			tr[7] = 0x00;
			tr[8] = 0x00;
			tr[9] = 0x00;
			tr[10] = 0x00;
			tr[11] = 0x00;
			tr[12] = 0x00;
			tr[13] = 0x00;
			tr[14] = 0x00;

			for (int i = 0; i < 15; i++) {
				checkSum += tr[1 + i];
			}
			break;

		case GET_TARGET_NUMBER_OF__STEPS:
			for (int i = 0; i < 15; i++) {
				tr[1 + i] = 0x00;
				checkSum += tr[1 + i];
			}
			break;

		case 0x23:
			if (alarmFirstInfoArray != null) {
				// Alarm fields are hex strings, so "1E" is sent as 30; the list needs at least
				// eleven entries when it is non-null.
				tr[1] = (byte) Integer.parseInt(alarmFirstInfoArray.get(0), 16); // No.
																					// of
																					// enabled
																					// alarms
				tr[2] = (byte) Integer.parseInt(alarmFirstInfoArray.get(1), 16); // first
																					// alarm
																					// hours
				tr[3] = (byte) Integer.parseInt(alarmFirstInfoArray.get(2), 16); // first
																					// alarm
																					// minutes
				tr[4] = (byte) Integer.parseInt(alarmFirstInfoArray.get(3), 16); // first
																					// alarm
																					// activation
																					// time
				tr[5] = (byte) Integer.parseInt(alarmFirstInfoArray.get(4), 16); // first
																					// alarm
																					// deactivation
																					// time
				tr[6] = (byte) Integer.parseInt(alarmFirstInfoArray.get(5), 16); // first
																					// alarm
																					// snooze
																					// duration
				tr[7] = (byte) Integer.parseInt(alarmFirstInfoArray.get(6), 16); // second
																					// alarm
																					// hours
				tr[8] = (byte) Integer.parseInt(alarmFirstInfoArray.get(7), 16); // second
																					// alarm
																					// minutes
				tr[9] = (byte) Integer.parseInt(alarmFirstInfoArray.get(8), 16); // second
																					// alarm
																					// activation
																					// time
				tr[10] = (byte) Integer.parseInt(alarmFirstInfoArray.get(9),
						16); // second alarm deactivation time
				tr[11] = (byte) Integer.parseInt(alarmFirstInfoArray.get(10),
						16); // second alarm significance time
			}
			for (int i = 0; i < 3; i++) {
				tr[12 + i] = 0x00;
			}
			for (int i = 0; i < 15; i++) {
				checkSum += tr[1 + i];
			}
			break;

		case 0x13:
			for (int i = 0; i < 14; i++) {
				tr[1 + i] = 0x00;
				checkSum += tr[1 + i];
			}
			break;

		case 0x10:
		case 0x25:
			// Shared by commands 0x10 and 0x25; entry 4 is parsed as binary, so "101" is sent as 5
			// and each digit maps to one bit.
			tr[1] = (byte) Integer.parseInt(activityAlarmArray.get(0), 16);
			tr[2] = (byte) Integer.parseInt(activityAlarmArray.get(1), 16);
			tr[3] = (byte) Integer.parseInt(activityAlarmArray.get(2), 16);
			tr[4] = (byte) Integer.parseInt(activityAlarmArray.get(3), 16);
			tr[5] = (byte) Integer.parseInt(activityAlarmArray.get(4), 2); // given in binary
			tr[6] = (byte) Integer.parseInt(activityAlarmArray.get(5), 16);
			for (int i = 0; i < 8; i++) {
				tr[7 + i] = 0x00;
			}
			for (int i = 0; i < 15; i++) {
				checkSum += tr[1 + i];
			}
			break;

		case 0x64:
			if (ppModeArray != null) {
				tr[1] = (byte) Integer.parseInt(ppModeArray.get(0)); // din
																		// day
																		// No.
				tr[2] = (byte) Integer.parseInt(ppModeArray.get(1)); // activity
																		// rec.
																		// period
																		// No.
			}
			// Only bytes 1 and 2 carry data for this command; the rest are cleared.
			for (int i = 0; i < 12; i++) {
				tr[3 + i] = 0x00;
			}
			for (int i = 0; i < 9; i++) {
				checkSum += tr[1 + i];
			}
			break;

		case 0X27:
			for (int i = 0; i < 14; i++) {
				tr[1 + i] = 0x00;
				checkSum += tr[1 + i];
			}
			break;

		case 0X29:
			for (int i = 0; i < 15; i++) {
				tr[1 + i] = 0x00;
				checkSum += tr[1 + i];
			}
			break;

		case 0X2A:
			for (int i = 0; i < 15; i++) {
				tr[1 + i] = 0x00;
				checkSum += tr[1 + i];
			}
			break;

		case 0X2B:
			// Fixed payload of a single 0x01 in byte 1, followed by zeros.
			tr[1] = 0x01;
			checkSum += tr[1];
			for (int i = 0; i < 14; i++) {
				tr[2 + i] = 0x00;
				checkSum += tr[2 + i];
			}
			break;

		case 0x2E:
			for (int i = 0; i < 15; i++) {
				tr[1 + i] = 0x00;
				checkSum += tr[1 + i];
			}
			break;

		case 0x36:
			// Sends the fixed value 5 in byte 1.
			tr[1] = (byte) Integer.parseInt("5", 16);
			for (int i = 0; i < 13; i++) {
				tr[2 + i] = 0x00;
			}
			for (int i = 0; i < 15; i++) {
				checkSum += tr[1 + i];
			}
			break;

		case 0x3D:
			// Copies fourteen chars of the stored name, so Change_device_name.deviceNameArray must
			// hold at least fourteen elements; each char keeps only its low byte.
			tr[1] = (byte) Change_device_name.deviceNameArray[0];
			tr[2] = (byte) Change_device_name.deviceNameArray[1];
			tr[3] = (byte) Change_device_name.deviceNameArray[2];
			tr[4] = (byte) Change_device_name.deviceNameArray[3];
			tr[5] = (byte) Change_device_name.deviceNameArray[4];
			tr[6] = (byte) Change_device_name.deviceNameArray[5];
			tr[7] = (byte) Change_device_name.deviceNameArray[6];
			tr[8] = (byte) Change_device_name.deviceNameArray[7];
			tr[9] = (byte) Change_device_name.deviceNameArray[8];
			tr[10] = (byte) Change_device_name.deviceNameArray[9];
			tr[11] = (byte) Change_device_name.deviceNameArray[10];
			tr[12] = (byte) Change_device_name.deviceNameArray[11];
			tr[13] = (byte) Change_device_name.deviceNameArray[12];
			tr[14] = (byte) Change_device_name.deviceNameArray[13];
			for (int i = 0; i < 14; i++) {
				checkSum += tr[1 + i];
			}
			break;

		case 0x63:
			if (addManualActivePoints != null) {
				int manualStepSet9Digit;
				int manualSteps8Digit;
				int manualSteps7Digit;
				int manualSteps6Digit;

				// Splits entry 0 into four big-endian bytes: 70000 gives 0, then 70000 / 65536 =
				// 1, then 4464 / 256 = 17 (0x11), then 4464 - 4352 = 112 (0x70), i.e. 0x00011170.
				manualStepSet9Digit = ((Integer
						.valueOf(addManualActivePoints.get(0))) / (0x0010 * 0x0010
						* 0x0010 * 0x0010 * 0x0010 * 0x0010));
				if (manualStepSet9Digit > 0) {
					manualSteps8Digit = ((Integer
							.valueOf(addManualActivePoints.get(0)) - (manualStepSet9Digit
							* 0x0010 * 0x0010 * 0x0010 * 0x0010 * 0x0010 * 0x0010)) / (0x0010 * 0x0010 * 0x0010 * 0x0010));
					manualSteps7Digit = (((Integer
							.valueOf(addManualActivePoints.get(0))) - (manualStepSet9Digit
							* 0x0010 * 0x0010 * 0x0010 * 0x0010 * 0x0010 * 0x0010) - ((manualSteps8Digit
							* 0x0010) * 0x0010 * 0x0010 * 0x0010)) / (0x0010 * 0x0010));
					manualSteps6Digit = (Integer
							.valueOf(addManualActivePoints.get(0))) - (manualStepSet9Digit
							* 0x0010 * 0x0010 * 0x0010 * 0x0010 * 0x0010 * 0x0010) - ((manualSteps8Digit
							* 0x0010) * 0x0010 * 0x0010 * 0x0010) - (manualSteps7Digit * 0x0010 * 0x0010);
				} else {
					manualSteps8Digit = ((Integer
							.valueOf(addManualActivePoints.get(0))) / 65536);
					manualSteps7Digit = (((Integer
							.valueOf(addManualActivePoints.get(0))) - ((manualSteps8Digit
							* 0x0010) * 0x0010 * 0X0010 * 0x0010)) / (0x0010 * 0x0010));
					manualSteps6Digit = (Integer
							.valueOf(addManualActivePoints.get(0))) - ((manualSteps8Digit
							* 0x0010) * 0x0010 * 0X0010 * 0x0010) - (manualSteps7Digit * 0x0010 * 0x0010);
				}

				tr[1] = (byte) manualStepSet9Digit;
				tr[2] = (byte) manualSteps8Digit;
				tr[3] = (byte) manualSteps7Digit;
				tr[4] = (byte) manualSteps6Digit;
				// Entry 1 is a decimal string sent whole in byte 5.
				tr[5] = (byte) Integer.parseInt(addManualActivePoints.get(1));
				tr[6] = 0x00;
				tr[7] = 0x00;
				tr[8] = 0x00;
				tr[9] = 0x00;
				tr[10] = 0x00;
				tr[11] = 0x00;
				tr[12] = 0x00;
				tr[13] = 0x00;
				tr[14] = 0x00;
			}
			for (int i = 0; i < 15; i++) {
				checkSum += tr[1 + i];
			}
			break;

		case 0x62:
			for (int i = 0; i < 14; i++) {
				tr[1 + i] = 0x00;
				checkSum += tr[1 + i];
			}
			break;

		case 0x65:
			for (int i = 0; i < 14; i++) {
				tr[1 + i] = 0x00;
				checkSum += tr[1 + i];
			}
			break;

		case 0x47:
			// Sends a fixed four-byte pattern in bytes 1 to 4, with zeros after it.
			tr[1] = (byte) Integer.parseInt("55", 16); // 55
			tr[2] = (byte) Integer.parseInt("AA", 16); // AA
			tr[3] = (byte) Integer.parseInt("5A", 16); // 5A
			tr[4] = (byte) Integer.parseInt("A5", 16); // A5
			for (int i = 0; i < 10; i++) {
				tr[5 + i] = 0x00;
			}
			for (int i = 0; i < 9; i++) {
				checkSum += tr[1 + i];
			}
			break;

		default:
			// do nothing
		}

		// This default is overwritten by every branch below.
		tr[15] = 0x41;
		// For 0x29 and 0x2A the trailer repeats the mapped command byte instead of holding a
		// checksum.
		if (cmdType == 0x29) {
			tr[15] = 0x41;
		} else if (cmdType == 0x2A) {
			tr[15] = 0x42;
		} else {
			// The checksum is the low eight bits of the summed bytes; for SET_TIME at 13:45:30 it
			// includes 0x01 plus the BCD bytes 0x13, 0x45 and 0x30.
			tr[15] = (byte) (checkSum & 0xFF);
		}
		// Flag string set on every return, so other code can tell that a send frame was built.
		sendDataToPedometer = "true";
		return tr;
	}

	/**
	 * Returns year, month, day, hour, minute and second as plain decimals, ready for the BCD step
	 * in sendData.
	 */
	public static int[] getTime() {
		Time time = new Time();
		time.setToNow();
		// The year is cut to two digits by subtracting 2000, and the month is made 1-based because
		// Time counts months from 0.
		int[] timeDate = new int[] { time.year - 2000, time.month + 1,
				time.monthDay, time.hour, time.minute, time.second };
		return timeDate;
	}

	/**
	 * Reads the "user_id" entry from the session details; the result is null when no such key is
	 * stored.
	 */
	private String getUserId() {
		SessionManager session = new SessionManager(mContext);
		HashMap<String, String> user = session.getUserDetails();
		String id = user.get("user_id");
		mContext.getSharedPreferences("loginPrefs",
				Context.MODE_PRIVATE);
		return id;
	}

	/**
	 * Caps the integer part of a decimal string at 255 so the caller's cast to one byte stays in
	 * range; smaller or unparsable input is returned unchanged.
	 */
	private static String getTIWeightUnit(String weightInKg) {
		try {
			// "312.5" splits to 312, which is above 255, so "255" is returned, while "70.5" gives
			// 70 and is returned as "70.5".
			int i = Integer.valueOf(weightInKg.split("\\.")[0]);
			if (i > 255)
				return "255";
		} catch (NumberFormatException nfe) {
			// A non-numeric integer part is only printed here, and the original string is returned
			// so the caller's own parse decides what happens next.
			nfe.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return weightInKg;

	}
}
