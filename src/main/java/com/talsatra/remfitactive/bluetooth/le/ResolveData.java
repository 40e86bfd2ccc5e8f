/*
 * Decodes reply packets from a Bluetooth LE wearable into static fields and lists that other code
 * reads afterwards. DecodeRecvData takes one characteristic value, rejects it unless it is at
 * least 16 bytes and its last byte matches the sum of the others, and then dispatches on the first
 * byte. Counters and sleep samples are appended to lists and never removed here, while alarm lists
 * and status flags are replaced or overwritten on each matching reply. syncDataThread sends nine
 * numbered requests through mBluetoothLeService on a background thread. getDate and
 * getSleepDataIndex convert between a day offset counted back from today and a yyyy-MM-dd string.
 */
package com.talsatra.remfitactive.bluetooth.le;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * Every field is static, so all callers share one decoding state; the accumulating lists keep
 * growing with each packet, and no shown method empties them.
 */
public class ResolveData {

    //初始化声明中间变量
    private static final String TAG = "TALSATRA...";
    private static boolean bBreak = false;
    /**
     * Used by syncDataThread for each write; if it is still null when that thread runs, each write
     * throws, the exception is logged, and the loop moves on to the next count.
     */
    public static BluetoothLeService mBluetoothLeService = null;
    public static BluetoothDevice mDevice = null;
    private static int nCurDataCount = 0;
    private static int nLastDataCount = 0;
    /**
     * Latest values decoded from command 7 packets; each packet overwrites them, while the
     * matching lists keep one entry per packet.
     */
    static int veryActive,extrameActive,calories,steps,activePointR,activeOne,binToDecValue;
    /**
     * mWeight is filled from one unsigned byte of a command 66 packet, so it is always a whole
     * number from 0 to 255, held as a double.
     */
    static double remSleep,deepSleep,lightSleep,mWeight;
    /**
     * distance holds the last command 7 sub-record 1 value after dividing by 100, e.g. a raw 1281
     * becomes 12.81.
     */
    static Double distance=0.0,activityTime;
    /**
     * Each of these is filled from a single unsigned byte of a command 66 packet, so each ranges
     * from 0 to 255.
     */
    static int mHeight,mGender,mAge,mStride;
    /**
     * Hex strings built with %02X from raw bytes; Formatter prints a negative byte as its unsigned
     * value, so -1 becomes "FF", and each byte always gives exactly two characters.
     */
    static String deviceSerialNumer="",deviceSoftwareVersion="",batteryLevel="",deviceWhichChip="",deviceWhichType="";
    /**
     * Set by commands 65, 67 and 101 as hex or decimal strings; they stay null until the first
     * matching packet arrives.
     */
    public static String sleepToActiveSuccessfully,isppModeOn,getTimeValueForSleepCalculation,timeValueForSleepCalculation,dateForSleepResponseArray,ppModeDuration;
    static int dailyGoal,mDeviceID;
    public static int sleepDataLength,sleepDataIndex;
    /**
     * Flags raised by reply packets; only setAlarmSuccessfully, readAlarmSuccessfully and
     * readActivityAlarmSuccessfully are ever set back to false by the decoder, and the others stay
     * true once set.
     */
    public static boolean setAlarmSuccessfully;
    public static boolean modeChangeSuccessfully;
    public static boolean activeToSleepSuccessfully;
    public static boolean readAlarmSuccessfully;
    public static boolean setActivityAlarmSuccessfully;
    public static boolean readActivityAlarmSuccessfully;

    //初始化声明Array
    static ArrayList<String> activePointResponseFromDevice = new ArrayList<>();
    /**
     * One decimal string per command 7 packet of the matching sub-record; lists for different
     * sub-records line up only by the order in which their packets arrived.
     */
    static ArrayList<String> stepCountResponseFromDevice = new ArrayList<>();
    static ArrayList<String> caloriesBurnResponseFromDevice = new ArrayList<>();
    static ArrayList<String> distanceCoverResponseFromDevice = new ArrayList<>();
    static ArrayList<String> activeOneResponseFromDevice = new ArrayList<>();
    static ArrayList<String> activeVeryResponseFromDevice = new ArrayList<>();
    static ArrayList<String> activeExtremeResponseFromDevice = new ArrayList<>();

    //初始化声明Array
    static ArrayList<Integer> remSleepPointResponseFromDevice = new ArrayList<>();
    /**
     * Point and minute lists for command 7 sub-records 3 and 4; totalSleepPointFromDevice gets the
     * sum of the three truncated point values from each sub-record 3 packet.
     */
    static ArrayList<Integer> deepSleepPointResponseFromDevice = new ArrayList<>();
    static ArrayList<Integer> lightPointResponseFromDevice = new ArrayList<>();
    static ArrayList<Integer> remSleepMinResponseFromDevice = new ArrayList<>();
    static ArrayList<Integer> deepSleepMinResponseFromDevice = new ArrayList<>();
    static ArrayList<Integer> lightMinResponseFromDevice = new ArrayList<>();
    static ArrayList<Integer> totalSleepPointFromDevice = new ArrayList<>();
    /**
     * One yyyy-MM-dd string per sub-record 0 packet, added in the same step as the steps entry, so
     * index i here matches index i in stepCountResponseFromDevice.
     */
    static ArrayList<String> getDateFromDevice = new ArrayList<>();


    /**
     * manualActivePointsFromDevice receives the 4-byte count from sub-record 1;
     * sleepPointFromDevice receives the command 97 value divided by 100.
     */
    static ArrayList<String> manualActivePointsFromDevice = new ArrayList<>();
    static ArrayList<String> sleepPointFromDevice = new ArrayList<>();

    //Sleep data
    public static TreeMap<Integer, Integer> sleepData2minDataResponse = new TreeMap<>();
    public static TreeMap<Integer, Integer> sleepData = new TreeMap<>();
    public static TreeMap<String, ArrayList<Integer>> sleepDataArrayList = new TreeMap<>();
    static TreeMap<Integer, TreeMap<Integer, Integer>> sleepData2minDataResponseList = new TreeMap<>();
    static ArrayList<Integer> sleep2minValueFrom = new ArrayList<>();
    public static ArrayList<Integer> testSleep2minResponse = new ArrayList<>();
    /**
     * Packet indices from command 67 sleep records, split at 48: 0 to 47 go to the first list, 48
     * and above go to the second.
     */
    public static ArrayList<Integer> firstHalfIndexArray = new ArrayList<>();
    public static ArrayList<Integer> secondHalfIndexArray = new ArrayList<>();
    /**
     * Seven mapped samples per command 67 sleep record; the same test that fills the index lists
     * decides which of these lists is filled, so position i here matches position i in the
     * matching index list.
     */
    public static ArrayList<ArrayList<Integer>> firstHalfResponseArray = new ArrayList<>();
    public static ArrayList<ArrayList<Integer>> secondHalfResponseArray = new ArrayList<>();
    private static ArrayList<String> data = new ArrayList<>();

    //Alarm & reminder data Array
    public static ArrayList<String> alarmFirstInfoData = new ArrayList<>();
    /**
     * On every command 36 reply all five slot lists are replaced with new empty lists, and only
     * the slot named by byte 1 is then filled with 11 decimal strings. activityAlarmInfoData is
     * replaced on each command 38 reply and then holds six hex strings.
     */
    public static ArrayList<String> alarmSecondInfoData = new ArrayList<>();
    public static ArrayList<String> alarmThirdInfoData = new ArrayList<>();
    public static ArrayList<String> alarmFourInfoData = new ArrayList<>();
    public static ArrayList<String> alarmFiveInfoData = new ArrayList<>();
    public static ArrayList<String> activityAlarmInfoData = new ArrayList<>();




    /**
     * Holds the latest sync thread started by syncDataThread.
     */
    private static Thread mThread = null;

    /**
     * Evaluated once when the class loads, so formattedDate keeps that load day's two-digit day of
     * month and does not follow later dates.
     */
    public static Calendar cResolve = Calendar.getInstance();
    public static SimpleDateFormat df = new SimpleDateFormat("dd");
    public static String formattedDate = df.format(cResolve.getTime());

    /**
     * Raw two-digit hex strings of the seven samples from each first-half sleep record, kept in
     * arrival order before any mapping.
     */
    public static ArrayList<String> sleepDataDemo = new ArrayList<>();

    /**
     * Handles one notification value. Valid packets update the static state according to command
     * byte 0. Packets that are too short or fail the checksum leave all state untouched.
     */
    public static void DecodeRecvData(BluetoothGattCharacteristic characterstic) {
        if (characterstic != null)
            Log.e("TALSATRA", "");

        // sum is a byte, so the addition wraps modulo 256: preceding bytes adding up to 300 give
        // 44 (0x2C), and the last byte must then be 0x2C for the packet to pass.
        byte sum = 0;
        final byte[] byteArray = characterstic.getValue();
        final int size = byteArray.length;

        for (int n = 0; n < size; n++) {
            if (n < size - 1)
                sum += characterstic.getValue()[n];
        }

        // the last byte is the checksum of all preceding bytes
        if (size < 16 || (characterstic.getValue()[size - 1] & 0xFF) != (sum & 0xFF))
            return;

        // Byte 0 is the command, byte 1 is the response or sub-record selector, and byte 2 is the
        // day offset used by command 7.
        final int STX_INDEX = 0;
        final int RES_INDEX = STX_INDEX + 1;
        final int SUBCODE02_INDEX=STX_INDEX+2;


        // The switch sees a signed byte, so command values of 128 and above arrive as negatives
        // and fall through to default.
        switch (characterstic.getValue()[0]) {
            case 1:
                break;
            case 19:
                if ((characterstic.getValue()[STX_INDEX] & 0xFF) == 19) {
                    // Stored as two hex digits rather than a number, e.g. byte 0x5A is stored as
                    // "5A".
                    batteryLevel = String.format("%02X", characterstic.getValue()[1]);

                }
                break;
            case 2:
                break;

            case 5:
                break;

            case 9:
                break;
            case 7:

                if ((characterstic.getValue()[STX_INDEX] & 0xFF) == 7) {
                    if ((characterstic.getValue()[RES_INDEX] & 0xFF) == 0) {
                        // Steps are a 3-byte big-endian count in bytes 6 to 8, e.g. 00 01 2C gives
                        // 0*65536 + 1*256 + 44 = 300.
                        steps = characterstic.getValue()[6] & 0xFF;
                        steps = steps * 256 * 256 + (characterstic.getValue()[7] & 0xFF) * 256 + (characterstic.getValue()[8] & 0xFF);
                        stepCountResponseFromDevice.add(steps + "");

                        calories = characterstic.getValue()[12] & 0xFF;
                        calories = calories * 256 * 256 + (characterstic.getValue()[13] & 0xFF) * 256 + (characterstic.getValue()[14] & 0xFF);
                        // Calories arrive scaled by 100 and are divided as integers, so a raw
                        // 12345 is stored as "123" and the remainder is dropped.
                        caloriesBurnResponseFromDevice.add(calories / 100 + "");

                        // Active points use the same 3-byte big-endian layout, in bytes 9 to 11.
                        activePointR = characterstic.getValue()[9] & 0xFF;
                        activePointR = activePointR * 256 * 256 + (characterstic.getValue()[10] & 0xFF) * 256 + (characterstic.getValue()[11] & 0xFF);
                        activePointResponseFromDevice.add(activePointR + "");

                        String strReqID=String.format("%02X",characterstic.getValue()[3] & 0xFF);
                        String strReqRNDNum1=String.format("%02X",characterstic.getValue()[4] & 0xFF);
                        String strReqRNDNum2=String.format("%02X",characterstic.getValue()[5] & 0xFF);
                        // Byte 2 is treated as a number of days before today, e.g. 1 adds
                        // yesterday's date.
                        getDateFromDevice.add(getDate(characterstic.getValue()[SUBCODE02_INDEX] & 0xFF));
                    }


                    if ((characterstic.getValue()[STX_INDEX] & 0xFF) == 7) {
                        if ((characterstic.getValue()[RES_INDEX] & 0xFF) == 1) {

                            // Bytes 6 to 8 form a 3-byte big-endian value. Math.round leaves a
                            // whole-number double unchanged, so the result is simply raw/100, e.g.
                            // 00 05 01 gives 1281 and then 12.81.
                            distance = (double) ((characterstic.getValue()[6] & 0xFF) * 65536 + (characterstic.getValue()[7] & 0xFF) * 256 + (characterstic.getValue()[8] & 0xFF));
                            distance = (double) Math.round((1d * distance)) / 100;

                            distanceCoverResponseFromDevice.add(distance + "");

                            // A 4-byte big-endian count in bytes 11 to 14, computed in int: a top
                            // byte of 0x80 or more wraps to a negative value.
                            String proofCount = String.valueOf((characterstic.getValue()[11] & 0xFF) * 16777216 + (characterstic.getValue()[12] & 0xFF) * 65536 + (characterstic.getValue()[13] & 0xFF) * 256 + (characterstic.getValue()[14] & 0xFF));
                            manualActivePointsFromDevice.add(proofCount);
                        }
                        if ((characterstic.getValue()[RES_INDEX] & 0xFF) == 2) {

                            // Sub-record 2 carries three 3-byte big-endian counts in bytes 6-8,
                            // 9-11 and 12-14, appended to the one, very and extreme lists
                            // respectively.
                            activeOne = characterstic.getValue()[6] & 0xFF;
                            activeOne = activeOne * 256 * 256 + (characterstic.getValue()[7] & 0xFF) * 256 + (characterstic.getValue()[8] & 0xFF);
                            activeOneResponseFromDevice.add(activeOne+"");


                            veryActive = characterstic.getValue()[9] & 0xFF;
                            veryActive = veryActive * 256 * 256 + (characterstic.getValue()[10] & 0xFF) * 256 + (characterstic.getValue()[11] & 0xFF);
                            activeVeryResponseFromDevice.add(veryActive+"");

                            extrameActive = characterstic.getValue()[12] & 0xFF;
                            extrameActive = extrameActive * 256 * 256 + (characterstic.getValue()[13] & 0xFF) * 256 + (characterstic.getValue()[14] & 0xFF);

                            activeExtremeResponseFromDevice.add(extrameActive+"");


                        }
                        if ((characterstic.getValue()[RES_INDEX] & 0xFF) == 3) {
                            // Each point value is a 3-byte big-endian value scaled by 100. The int
                            // cast truncates, so a raw 1299 becomes 12.99 and is stored as 12.
                            double sleepPoint = characterstic.getValue()[6] & 0xFF;
                            sleepPoint = sleepPoint * 256 * 256 + (characterstic.getValue()[7] & 0xFF) * 256 + (characterstic.getValue()[8] & 0xFF);
                            sleepPoint = (double) Math.round((1d * sleepPoint)) / 100;
                            int remPoint = (int) sleepPoint;
                            remSleepPointResponseFromDevice.add(remPoint);
                            //----------------------------------------------------------------------------------------

                            sleepPoint = characterstic.getValue()[9] & 0xFF;
                            sleepPoint = sleepPoint * 256 * 256 + (characterstic.getValue()[10] & 0xFF) * 256 + (characterstic.getValue()[11] & 0xFF);
                            sleepPoint = (double) Math.round((1d * sleepPoint)) / 100;
                            int deepPoint = (int) sleepPoint;
                            deepSleepPointResponseFromDevice.add(deepPoint);
                            //------------------------------------------------------------------------------------------

                            sleepPoint = characterstic.getValue()[12] & 0xFF;
                            sleepPoint = sleepPoint * 256 * 256 + (characterstic.getValue()[13] & 0xFF) * 256 + (characterstic.getValue()[14] & 0xFF);
                            sleepPoint = (double) Math.round((1d * sleepPoint)) / 100;
                            int lightPoint = (int) sleepPoint;
                            lightPointResponseFromDevice.add(lightPoint);

                            // Adds the already truncated values, so the total can be smaller than
                            // the truncated sum of the raw values would be.
                            totalSleepPointFromDevice.add(deepPoint + lightPoint + remPoint);

                        }

                        if ((characterstic.getValue()[RES_INDEX] & 0xFF) == 4) {

                            // Sub-record 4 carries three 3-byte big-endian minute counts, stored
                            // without scaling.
                            int sleepMin1 = characterstic.getValue()[6] & 0xFF;
                            sleepMin1 = sleepMin1 * 256 * 256 + (characterstic.getValue()[7] & 0xFF) * 256 + (characterstic.getValue()[8] & 0xFF);
                            remSleepMinResponseFromDevice.add(sleepMin1);
                            //------------------------------------------------------------
                            int sleepMin2 = characterstic.getValue()[9] & 0xFF;
                            sleepMin2 = sleepMin2 * 256  * 256 +  (characterstic.getValue()[10] & 0xFF) * 256 + (characterstic.getValue()[11] & 0xFF);
                            deepSleepMinResponseFromDevice.add(sleepMin2);
                            //--------------------------------------------------------------
                            int sleepMin3 = characterstic.getValue()[12] & 0xFF;
                            sleepMin3 = sleepMin3 * 256 * 256  + (characterstic.getValue()[13] & 0xFF) * 256 + (characterstic.getValue()[14] & 0xFF);
                            lightMinResponseFromDevice.add(sleepMin3);

                        }
                    }
                }
                break;
            case 11:
                break;
            case 39:
                // Four bytes become eight hex characters, e.g. 01 02 00 05 gives "01020005".
                deviceSoftwareVersion = String.format("%02X", characterstic.getValue()[1]) + String.format("%02X", characterstic.getValue()[2]) + String.format("%02X", characterstic.getValue()[3]) + String.format("%02X", characterstic.getValue()[4]);
                break;
            case 66:
                // Profile bytes 1 to 5 are read as unsigned values in the order gender, age,
                // height, weight, stride.
                mGender = characterstic.getValue()[1] & 0xFF;
                mAge = characterstic.getValue()[2] & 0xFF;
                mHeight = characterstic.getValue()[3] & 0xFF;
                mWeight = characterstic.getValue()[4] & 0xFF;
                mStride = characterstic.getValue()[5] & 0xFF;
                // Bytes 6 to 11 form the serial as twelve hex characters.
                deviceSerialNumer = String.format("%02X", characterstic.getValue()[6]) + String.format("%02X", characterstic.getValue()[7]) + String.format("%02X", characterstic.getValue()[8]) + String.format("%02X", characterstic.getValue()[9]) + String.format("%02X", characterstic.getValue()[10]) + String.format("%02X", characterstic.getValue()[11]);
                break;
            case 35:

                if ((characterstic.getValue()[0] & 0xFF) == 35) {
                    // Any command 35 reply counts as a successful alarm write; the packet contents
                    // are not inspected.
                    setAlarmSuccessfully = true;
                }else{
                    setAlarmSuccessfully = false;
                }
                break;
            case 37:
                setActivityAlarmSuccessfully = true;
                // falls through: case 38 then clears readActivityAlarmSuccessfully
            case 38:
                if ((characterstic.getValue()[0] & 0xFF) == 38) {
                Test t = new Test();
                    // A fresh list is created before filling, so readers holding the previous list
                    // keep their old six values.
                    activityAlarmInfoData = new ArrayList<>();


                // Bytes 1 to 6 are stored as two-digit hex strings at positions 0 to 5.
                String da = String.format("%02X", characterstic.getValue()[1] & 0xFF);
                String db = String.format("%02X", characterstic.getValue()[2] & 0xFF);
                String alarmHour = String.format("%02X", characterstic.getValue()[3] & 0xFF);
                String alarmMinute = String.format("%02X", characterstic.getValue()[4] & 0xFF);
                String alarmRepeat = String.format("%02X", characterstic.getValue()[5] & 0xFF);
                String alarmTone = String.format("%02X", characterstic.getValue()[6] & 0xFF);
                activityAlarmInfoData.add(0, da + "");
                activityAlarmInfoData.add(1, db + "");
                activityAlarmInfoData.add(2, alarmHour + "");
                activityAlarmInfoData.add(3, alarmMinute + "");
                activityAlarmInfoData.add(4, alarmRepeat + "");
                activityAlarmInfoData.add(5, alarmTone + "");
                readActivityAlarmSuccessfully=true;
            }else{
                    readActivityAlarmSuccessfully=false;
                }
                break;

            case 36: {

                if ((characterstic.getValue()[0] & 0xFF) == 36) {
                    Test t = new Test();
                    // All five slot lists are cleared before the slot byte is checked, so after
                    // any command 36 reply only one slot, or none, holds data.
                    alarmFirstInfoData = new ArrayList<>();
                    alarmSecondInfoData = new ArrayList<>();
                    alarmThirdInfoData = new ArrayList<>();
                    alarmFourInfoData = new ArrayList<>();
                    alarmFiveInfoData = new ArrayList<>();

                    // Byte 1 selects slot 0 to 4. Each branch reads the same 11 fields and differs
                    // only in which list receives them.
                    if ((characterstic.getValue()[1] & 0xFF) == 0) {
                        int da = characterstic.getValue()[1] & 0xFF;
                        int db = characterstic.getValue()[2] & 0xFF;
                        // Hour and minute pass through decToHex, and the result is then parsed as
                        // a decimal int.
                        int alarmHour = Integer.parseInt(t.decToHex(characterstic.getValue()[3] & 0xFF));
                        int alarmMinute = Integer.parseInt(t.decToHex(characterstic.getValue()[4] & 0xFF));
                        // Bytes 5 to 11 are one repeat byte per weekday, Sunday first, stored as
                        // unsigned decimal strings.
                        int alarmRepeatSun = characterstic.getValue()[5] & 0xFF;
                        int alarmRepeatMon = characterstic.getValue()[6] & 0xFF;
                        int alarmRepeatTue = characterstic.getValue()[7] & 0xFF;
                        int alarmRepeatWed = characterstic.getValue()[8] & 0xFF;
                        int alarmRepeatThu = characterstic.getValue()[9] & 0xFF;
                        int alarmRepeatFri = characterstic.getValue()[10] & 0xFF;
                        int alarmRepeatSat = characterstic.getValue()[11] & 0xFF;

                        alarmFirstInfoData.add(0, da + "");
                        alarmFirstInfoData.add(1, db + "");
                        alarmFirstInfoData.add(2, alarmHour + "");
                        alarmFirstInfoData.add(3, alarmMinute + "");
                        alarmFirstInfoData.add(4, alarmRepeatSun + "");
                        alarmFirstInfoData.add(5, alarmRepeatMon + "");
                        alarmFirstInfoData.add(6, alarmRepeatTue + "");
                        alarmFirstInfoData.add(7, alarmRepeatWed + "");
                        alarmFirstInfoData.add(8, alarmRepeatThu + "");
                        alarmFirstInfoData.add(9, alarmRepeatFri + "");
                        alarmFirstInfoData.add(10, alarmRepeatSat + "");



                        // Marks the slot read as successful. The activity-alarm flag is also
                        // raised here and again after the if chain.
                        readAlarmSuccessfully=true;
                        setActivityAlarmSuccessfully = true;
                    } else if ((characterstic.getValue()[1] & 0xFF) == 1) {
                        int da = characterstic.getValue()[1] & 0xFF;
                        int db = characterstic.getValue()[2] & 0xFF;
                        int alarmHour = Integer.parseInt(t.decToHex(characterstic.getValue()[3] & 0xFF));
                        int alarmMinute = Integer.parseInt(t.decToHex(characterstic.getValue()[4] & 0xFF));
                        int alarmRepeatSun = characterstic.getValue()[5] & 0xFF;
                        int alarmRepeatMon = characterstic.getValue()[6] & 0xFF;
                        int alarmRepeatTue = characterstic.getValue()[7] & 0xFF;
                        int alarmRepeatWed = characterstic.getValue()[8] & 0xFF;
                        int alarmRepeatThu = characterstic.getValue()[9] & 0xFF;
                        int alarmRepeatFri = characterstic.getValue()[10] & 0xFF;
                        int alarmRepeatSat = characterstic.getValue()[11] & 0xFF;

                        alarmSecondInfoData.add(0, da + "");
                        alarmSecondInfoData.add(1, db + "");
                        alarmSecondInfoData.add(2, alarmHour + "");
                        alarmSecondInfoData.add(3, alarmMinute + "");
                        alarmSecondInfoData.add(4, alarmRepeatSun + "");
                        alarmSecondInfoData.add(5, alarmRepeatMon + "");
                        alarmSecondInfoData.add(6, alarmRepeatTue + "");
                        alarmSecondInfoData.add(7, alarmRepeatWed + "");
                        alarmSecondInfoData.add(8, alarmRepeatThu + "");
                        alarmSecondInfoData.add(9, alarmRepeatFri + "");
                        alarmSecondInfoData.add(10, alarmRepeatSat + "");

                        readAlarmSuccessfully=true;
                        setActivityAlarmSuccessfully = true;

                    } else if ((characterstic.getValue()[1] & 0xFF) == 2) {
                        int da = characterstic.getValue()[1] & 0xFF;
                        int db = characterstic.getValue()[2] & 0xFF;
                        int alarmHour = Integer.parseInt(t.decToHex(characterstic.getValue()[3] & 0xFF));
                        int alarmMinute = Integer.parseInt(t.decToHex(characterstic.getValue()[4] & 0xFF));
                        int alarmRepeatSun = characterstic.getValue()[5] & 0xFF;
                        int alarmRepeatMon = characterstic.getValue()[6] & 0xFF;
                        int alarmRepeatTue = characterstic.getValue()[7] & 0xFF;
                        int alarmRepeatWed = characterstic.getValue()[8] & 0xFF;
                        int alarmRepeatThu = characterstic.getValue()[9] & 0xFF;
                        int alarmRepeatFri = characterstic.getValue()[10] & 0xFF;
                        int alarmRepeatSat = characterstic.getValue()[11] & 0xFF;

                        alarmThirdInfoData.add(0, da + "");
                        alarmThirdInfoData.add(1, db + "");
                        alarmThirdInfoData.add(2, alarmHour + "");
                        alarmThirdInfoData.add(3, alarmMinute + "");
                        alarmThirdInfoData.add(4, alarmRepeatSun + "");
                        alarmThirdInfoData.add(5, alarmRepeatMon + "");
                        alarmThirdInfoData.add(6, alarmRepeatTue + "");
                        alarmThirdInfoData.add(7, alarmRepeatWed + "");
                        alarmThirdInfoData.add(8, alarmRepeatThu + "");
                        alarmThirdInfoData.add(9, alarmRepeatFri + "");
                        alarmThirdInfoData.add(10, alarmRepeatSat + "");
                        readAlarmSuccessfully=true;
                        setActivityAlarmSuccessfully = true;

                    } else if ((characterstic.getValue()[1] & 0xFF) == 3) {
                        int da = characterstic.getValue()[1] & 0xFF;
                        int db = characterstic.getValue()[2] & 0xFF;
                        int alarmHour = Integer.parseInt(t.decToHex(characterstic.getValue()[3] & 0xFF));
                        int alarmMinute = Integer.parseInt(t.decToHex(characterstic.getValue()[4] & 0xFF));
                        int alarmRepeatSun = characterstic.getValue()[5] & 0xFF;
                        int alarmRepeatMon = characterstic.getValue()[6] & 0xFF;
                        int alarmRepeatTue = characterstic.getValue()[7] & 0xFF;
                        int alarmRepeatWed = characterstic.getValue()[8] & 0xFF;
                        int alarmRepeatThu = characterstic.getValue()[9] & 0xFF;
                        int alarmRepeatFri = characterstic.getValue()[10] & 0xFF;
                        int alarmRepeatSat = characterstic.getValue()[11] & 0xFF;

                        alarmFourInfoData.add(0, da + "");
                        alarmFourInfoData.add(1, db + "");
                        alarmFourInfoData.add(2, alarmHour + "");
                        alarmFourInfoData.add(3, alarmMinute + "");
                        alarmFourInfoData.add(4, alarmRepeatSun + "");
                        alarmFourInfoData.add(5, alarmRepeatMon + "");
                        alarmFourInfoData.add(6, alarmRepeatTue + "");
                        alarmFourInfoData.add(7, alarmRepeatWed + "");
                        alarmFourInfoData.add(8, alarmRepeatThu + "");
                        alarmFourInfoData.add(9, alarmRepeatFri + "");
                        alarmFourInfoData.add(10, alarmRepeatSat + "");
                        readAlarmSuccessfully=true;
                        setActivityAlarmSuccessfully = true;

                    } else if ((characterstic.getValue()[1] & 0xFF) == 4) {
                        int da = characterstic.getValue()[1] & 0xFF;
                        int db = characterstic.getValue()[2] & 0xFF;
                        int alarmHour = Integer.parseInt(t.decToHex(characterstic.getValue()[3] & 0xFF));
                        int alarmMinute = Integer.parseInt(t.decToHex(characterstic.getValue()[4] & 0xFF));
                        int alarmRepeatSun = characterstic.getValue()[5] & 0xFF;
                        int alarmRepeatMon = characterstic.getValue()[6] & 0xFF;
                        int alarmRepeatTue = characterstic.getValue()[7] & 0xFF;
                        int alarmRepeatWed = characterstic.getValue()[8] & 0xFF;
                        int alarmRepeatThu = characterstic.getValue()[9] & 0xFF;
                        int alarmRepeatFri = characterstic.getValue()[10] & 0xFF;
                        int alarmRepeatSat = characterstic.getValue()[11] & 0xFF;

                        alarmFiveInfoData.add(0, da + "");
                        alarmFiveInfoData.add(1, db + "");
                        alarmFiveInfoData.add(2, alarmHour + "");
                        alarmFiveInfoData.add(3, alarmMinute + "");
                        alarmFiveInfoData.add(4, alarmRepeatSun + "");
                        alarmFiveInfoData.add(5, alarmRepeatMon + "");
                        alarmFiveInfoData.add(6, alarmRepeatTue + "");
                        alarmFiveInfoData.add(7, alarmRepeatWed + "");
                        alarmFiveInfoData.add(8, alarmRepeatThu + "");
                        alarmFiveInfoData.add(9, alarmRepeatFri + "");
                        alarmFiveInfoData.add(10, alarmRepeatSat + "");
                        // Slot 4 does not raise setActivityAlarmSuccessfully inside its branch;
                        // the assignment that follows the chain covers it.
                        readAlarmSuccessfully=true;
                    }
                    // Runs for every slot byte. A value above 4 matches no branch, so all five
                    // lists stay empty and readAlarmSuccessfully keeps its previous value.
                    setActivityAlarmSuccessfully = true;
                }else{
                    readAlarmSuccessfully=false;
                    setActivityAlarmSuccessfully = true;

                }
                // Every command 36 reply clears the activity-alarm read flag, whatever the slot.
                readActivityAlarmSuccessfully = false;

                break;
            }
            case 67: {

                // Logs the index from the previous packet, because the update from byte 5 happens
                // below.
                Log.e("sleep command", "sleepDataIndex == " + sleepDataIndex);
                if ((characterstic.getValue()[0] & 0xFF) == 67) {
                    // Byte 5 is this record's index; it is stored even when the record turns out
                    // not to be a sleep record.
                    sleepDataIndex = characterstic.getValue()[5] & 0xFF;


                    Log.e("sleepDataIndex Index Va", "sleepDataIndex == " + sleepDataIndex);


                    // Only records whose byte 1 is 240 (0xF0) are examined further.
                    if ((characterstic.getValue()[1] & 0xFF) == 240) {
                        // When byte 6 is 0 the record is only logged; nothing is stored.
                        if ((characterstic.getValue()[6] & 0xFF) == 0) {
                            Log.e("sleepDataIndex in Activ", "sleepDataIndex == " + sleepDataIndex);


                        }
                        // Byte 6 equal to 255 marks a sleep record whose seven samples are kept.
                        if ((characterstic.getValue()[6] & 0xFF) == 255) {
                            Log.e("sleepDataIndex in Sleep", "sleepDataIndex == " + sleepDataIndex);
                            // The date byte is kept as two hex digits and is overwritten by each
                            // sleep record.
                            dateForSleepResponseArray = String.format("%02X", characterstic.getValue()[4] & 0xFF);
                            // The two tests cover every unsigned value, so each sleep record's
                            // index lands in exactly one list.
                            if ((characterstic.getValue()[5] & 0xFF) <= 47) {
                                firstHalfIndexArray.add(characterstic.getValue()[5] & 0xFF);
                            } else if ((characterstic.getValue()[5] & 0xFF) >= 48) {
                                secondHalfIndexArray.add(characterstic.getValue()[5] & 0xFF);
                            }
                            if ((characterstic.getValue()[5] & 0xFF) <= 47) {

                                ArrayList<Integer> singleDataArrayList = new ArrayList<>();

                                // Each sample byte is formatted as hex and then mapped by
                                // sleepForWhichCatgory, e.g. 0x07 gives "07", then 7, then 200.
                                int sleepRawValue_1 = sleepForWhichCatgory(String.format("%02X", characterstic.getValue()[7] & 0xFF));
                                singleDataArrayList.add(sleepRawValue_1);
                                int sleepRawValue_2 = sleepForWhichCatgory(String.format("%02X", characterstic.getValue()[8] & 0xFF));
                                singleDataArrayList.add(sleepRawValue_2);
                                int sleepRawValue_3 = sleepForWhichCatgory(String.format("%02X", characterstic.getValue()[9] & 0xFF));
                                singleDataArrayList.add(sleepRawValue_3);
                                int sleepRawValue_4 = sleepForWhichCatgory(String.format("%02X", characterstic.getValue()[10] & 0xFF));
                                singleDataArrayList.add(sleepRawValue_4);
                                int sleepRawValue_5 = sleepForWhichCatgory(String.format("%02X", characterstic.getValue()[11] & 0xFF));
                                singleDataArrayList.add(sleepRawValue_5);
                                int sleepRawValue_6 = sleepForWhichCatgory(String.format("%02X", characterstic.getValue()[12] & 0xFF));
                                singleDataArrayList.add(sleepRawValue_6);
                                int sleepRawValue_7 = sleepForWhichCatgory(String.format("%02X", characterstic.getValue()[13] & 0xFF));
                                singleDataArrayList.add(sleepRawValue_7);
                                firstHalfResponseArray.add(singleDataArrayList);
                                // Only first-half records also keep their raw hex samples in
                                // sleepDataDemo.
                                sleepDataDemo.add(String.format("%02X", characterstic.getValue()[7] & 0xFF));
                                sleepDataDemo.add(String.format("%02X", characterstic.getValue()[8] & 0xFF));
                                sleepDataDemo.add(String.format("%02X", characterstic.getValue()[9] & 0xFF));
                                sleepDataDemo.add(String.format("%02X", characterstic.getValue()[10] & 0xFF));
                                sleepDataDemo.add(String.format("%02X", characterstic.getValue()[11] & 0xFF));
                                sleepDataDemo.add(String.format("%02X", characterstic.getValue()[12] & 0xFF));
                                sleepDataDemo.add(String.format("%02X", characterstic.getValue()[13] & 0xFF));
                            }
                            // Second-half records keep mapped samples only; nothing is added to
                            // sleepDataDemo.
                            if ((characterstic.getValue()[5] & 0xFF) >= 48) {

                                ArrayList<Integer> singleDataArrayList = new ArrayList<>();

                                int sleepRawValue_1 = sleepForWhichCatgory(String.format("%02X", characterstic.getValue()[7] & 0xFF));

                                singleDataArrayList.add(sleepRawValue_1);
                                int sleepRawValue_2 = sleepForWhichCatgory(String.format("%02X", characterstic.getValue()[8] & 0xFF));
                                singleDataArrayList.add(sleepRawValue_2);
                                int sleepRawValue_3 = sleepForWhichCatgory(String.format("%02X", characterstic.getValue()[9] & 0xFF));
                                singleDataArrayList.add(sleepRawValue_3);
                                int sleepRawValue_4 = sleepForWhichCatgory(String.format("%02X", characterstic.getValue()[10] & 0xFF));
                                singleDataArrayList.add(sleepRawValue_4);
                                int sleepRawValue_5 = sleepForWhichCatgory(String.format("%02X", characterstic.getValue()[11] & 0xFF));
                                singleDataArrayList.add(sleepRawValue_5);
                                int sleepRawValue_6 = sleepForWhichCatgory(String.format("%02X", characterstic.getValue()[12] & 0xFF));
                                singleDataArrayList.add(sleepRawValue_6);
                                int sleepRawValue_7 = sleepForWhichCatgory(String.format("%02X", characterstic.getValue()[13] & 0xFF));
                                singleDataArrayList.add(sleepRawValue_7);
                                secondHalfResponseArray.add(singleDataArrayList);

                            }

                        }
                    }
                }
            }
            break;

            case 41:
                break;

            case 43:
                try {
                    // The length check has already required at least 16 bytes, so indices 1 to 15
                    // exist; the loop only logs them.
                    for (int k = 1; k <= 15; k++) {
                        Log.d("Resolve", "characterstic.getValue()[" + k + "]" + (characterstic.getValue()[k] & 0xFF));
                    }
                } catch (Exception e) {
                    Log.e("exception", "" + e);
                }
                break;

            case 46:
                // Logs bytes 1 to 15 without storing anything.
                for (int k = 1; k <= 15; k++) {
                    Log.d("REM-Fit", "characterstic.getValue()[" + k + "]" + (characterstic.getValue()[k] & 0xFF));
                }
                break;

            case 73:
                if ((characterstic.getValue()[0] & 0xFF) == 73) {
                    // A command 73 reply raises both mode-change flags; neither is cleared
                    // anywhere in this class.
                    activeToSleepSuccessfully = true;
                    modeChangeSuccessfully = true;
                }
                break;

            case 75:
                break;

            case 65:
                String val = String.format("%02X ", characterstic.getValue()[0] & 0xFF);

                // Bytes 4 to 6 are joined as six hex characters, e.g. 17 05 2A gives "17052A".
                getTimeValueForSleepCalculation = String.format("%02X", characterstic.getValue()[4] & 0xFF) + "" + String.format("%02X", characterstic.getValue()[5] & 0xFF) + "" + String.format("%02X", characterstic.getValue()[6] & 0xFF);
                byte statusCode = characterstic.getValue()[1];
                break;

            case 98:
                // Byte 1 becomes the device type and byte 2 the chip, each as two hex digits.
                deviceWhichType = String.format("%02X", characterstic.getValue()[1]);
                deviceWhichChip = String.format("%02X", characterstic.getValue()[2]);
                Log.e("3333",""+"3333"+deviceWhichChip);
                break;

            case 97:
                if ((characterstic.getValue()[0] & 0xFF) == 97) {
                    // A 4-byte big-endian value that is integer-divided by 100 when stored, e.g.
                    // 00 00 04 D2 gives 1234 and is stored as "12".
                    int sleepPoint = (characterstic.getValue()[1] & 0xFF) * 16777216 + (characterstic.getValue()[2] & 0xFF) * 65536 + (characterstic.getValue()[3] & 0xFF) * 256 + (characterstic.getValue()[4] & 0xFF);
                    sleepPointFromDevice.add(sleepPoint / 100 + "");
                }

                break;

            case 101:

                if ((characterstic.getValue()[0] & 0xFF) == 101) {
                    // Formatting as hex and parsing base 16 gives the unsigned decimal value, e.g.
                    // byte 0x1E becomes "1E" and then "30".
                    isppModeOn = String.valueOf(Integer.parseInt(String.format("%02X", characterstic.getValue()[1]), 16));
                    ppModeDuration = String.valueOf(Integer.parseInt(String.format("%02X", characterstic.getValue()[2]), 16));
                }

                break;


            default:
                break;
        }

    }

    /**
     * Sends cmdCode nine times with counts 0 to 8, waiting 2 seconds before each write, so one run
     * takes about 18 seconds.
     */
    private static void syncDataThread(final byte cmdCode) {
        // Clearing mThread only drops the reference; a thread from an earlier call keeps running
        // until its own loop ends.
        if (mThread != null) {
            mThread = null;
        }
        mThread = new Thread() {
            @Override
            public void run() {
                // count is a byte; the loop stops after 8, well before the byte could overflow.
                for (byte count = 0; count <= 8; count++) {
                    try {
                        // The wait comes before the write, so even the first request goes out only
                        // after 2 seconds. A failure is logged, and the loop goes on to the next
                        // count.
                        Thread.sleep(2000);
                        mBluetoothLeService.writeSome(cmdCode, (byte) count);
                    } catch (Exception e) {
                        Log.e("syncDataThread", "method");
                    }
                }
            }
        };
        mThread.start();
    }

    /**
     * Maps one two-character hex sample to 0, 150, 200 or 250. All-digit strings are read as
     * decimal, e.g. "12" gives 12 and then 250. All-letter strings give 0. Mixed strings keep only
     * their digits, e.g. "1A" gives 1 and then 150, and "A3" gives 3 and then 150.
     */
    private static int sleepForWhichCatgory(String input) {
        boolean numBool = Pattern.matches("[0-9]+", input);
        boolean strBool = Pattern.matches("[a-zA-Z]+", input);
        int value;
        if (numBool) {
            value = Integer.parseInt(input);
        } else if (strBool) {
            value = 0;
        } else {
            // Input from %02X holds exactly two characters and, in this branch, one of them is a
            // digit, so the stripped string is never empty.
            String num = input.replaceAll("[^\\d.]", "");
            value = Integer.parseInt(num);
        }
        // Thresholds: 0 gives 0, 1 to 5 give 150, 6 to 10 give 200, and anything larger gives 250.
        if (value == 0)
            return 0;
        else if (value <= 5)
            return 150;
        else if (value <= 10)
            return 200;
        else {
            return 250;
        }
    }

    /**
     * Returns today's date minus day days as yyyy-MM-dd in the default time zone, e.g. day 0 gives
     * today and day 1 gives yesterday.
     */
    public static String getDate(int day) {
        Date date = new Date();
        Calendar calendar = Calendar
                .getInstance();
        calendar.setTime(date);
        // Adding a negative DAY_OF_MONTH rolls back across month and year boundaries.
        calendar.add(Calendar.DAY_OF_MONTH, -(day));
        Date dt1 = calendar.getTime();
        String reStr = new SimpleDateFormat("yyyy-MM-dd").format(dt1);

        return reStr;
    }
    /**
     * Inverse of getDate: the number of whole days from midnight of the parsed date to now. For
     * the same n, getSleepDataIndex(getDate(n)) returns n, apart from daylight-saving shifts.
     */
    public static int getSleepDataIndex(String str) {
        Integer index = 0;

        // whole days between the given date and now; 0 if the date cannot be parsed
        Date endDate = new Date();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date obtainDate = simpleDateFormat.parse(str);
            long diff = endDate.getTime() - obtainDate.getTime();
            long seconds = (diff / 1000) % 60;
            long minutes = (diff / (1000 * 60)) % 60;
            long hours = (diff / (1000 * 60 * 60)) % 24;
            // Integer division truncates, e.g. yesterday's date read at 10:00 today gives 34 hours
            // and then 1. A future date gives a negative count.
            long days = (diff / (1000 * 60 * 60 * 24));

            //=== index 计算===========================================================
            index = (int) days;

        } catch (Exception e) {
            // A parse failure is only printed, and index stays 0, the same result as for today's
            // date.
            e.printStackTrace();
        }
        return index;
    }



}
