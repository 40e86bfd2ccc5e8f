/*
 * Checks the 16-byte command frames TransmitData builds and how ResolveData decodes the band's
 * replies. assertFrame rebuilds each expected frame from its leading bytes, zero padding and a
 * last byte holding the low eight bits of the sum of bytes 0 to 14. sendData reads TransmitData's
 * static fields (goal, manual points, user info), so each test sets them before the call. The
 * user-info frame also follows the chip on the logged-in user's pedometer row, so TransmitData is
 * constructed again after each row is written. The sync test runs DeviceMainActivity against an
 * installed Band and reads back what its result Intent carries.
 */
package com.talsatra.remfitactive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.os.SystemClock;

import com.talsatra.remfitactive.DBContact.ContactPedometer;
import com.talsatra.remfitactive.Database.DB_Pedometer;
import com.talsatra.remfitactive.bluetooth.le.BluetoothLeService;
import com.talsatra.remfitactive.bluetooth.le.DeviceMainActivity;
import com.talsatra.remfitactive.bluetooth.le.ResolveData;
import com.talsatra.remfitactive.bluetooth.le.TransmitData;
import com.talsatra.remfitactive.model.Constants;
import com.talsatra.remfitactive.sessionmanager.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import bandstandin.Band;

/** The band's rules: the command frames TransmitData builds, their checksum, and ResolveData's reading of the replies. */
@RunWith(RobolectricTestRunner.class)
public class BandProtocolTest {

    @Test
    public void commandFramesCarryTheirFieldsAndASumOfTheFirstFifteenBytes() {
        // readSomedayData puts the command byte first and the day number second, e.g. 0x07 then
        // day 5.
        assertFrame(TransmitData.readSomedayData((byte) 0x07, (byte) 5), 0x07, 5);
        assertFrame(TransmitData.readSomedayData((byte) 0x43, (byte) 2), 0x43, 2);
        assertFrame(TransmitData.sendData(0x13), 0x13);

        // 70000 is 0x011170, so the goal goes out as three bytes high first (0x01 0x11 0x70),
        // followed by the two setGoalData entries 2 and 1.
        TransmitData.setDataGoald = 70000;
        TransmitData.setGoalData = new ArrayList<>(Arrays.asList("2", "1"));
        assertFrame(TransmitData.sendData(0x0B), 0x0B, 0x01, 0x11, 0x70, 2, 1);

        // 300 is 0x012C, sent as four bytes high first (0 0 0x01 0x2C) and then the second entry
        // 12. Likewise 16909060 is 0x01020304 and gives 1 2 3 4.
        TransmitData.addManualActivePoints = new ArrayList<>(Arrays.asList("300", "12"));
        assertFrame(TransmitData.sendData(0x63), 0x63, 0, 0, 0x01, 0x2C, 12);
        TransmitData.addManualActivePoints = new ArrayList<>(Arrays.asList("16909060", "95"));
        assertFrame(TransmitData.sendData(0x63), 0x63, 1, 2, 3, 4, 95);

        // 0x2A goes out as GET_USER_INFO (0x42)
        assertFrame(TransmitData.sendData(0x2A), 0x42);

        // The clock is set through SystemClock, which sendData reads. Each field's decimal digits
        // are written as hex digits, so hour 21 goes out as 0x21, minute 45 as 0x45 and second 9
        // as 0x09.
        Calendar time = Calendar.getInstance();
        time.set(2026, Calendar.MARCH, 7, 21, 45, 9);
        SystemClock.setCurrentTimeMillis(time.getTimeInMillis());
        assertFrame(TransmitData.sendData(TransmitData.SET_TIME), 0x01, 0x26, 0x03, 0x07, 0x21, 0x45, 0x09);
    }

    @Test
    public void userInfoFrameFollowsTheBandsChipSet() {
        // Logs in as user 7, the user the pedometer rows below are stored for.
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession("7", "chip");
        // By the frames below, the entries are height 70.9, weight 300, stride 10, age 36 and
        // gender 1; the height is truncated to 70.
        TransmitData.userInfo = new ArrayList<>(Arrays.asList("70.9", "300", "10", "36", "1"));

        pedometer("ti");
        // Constructed after the pedometer row so the next frame follows that row's chip.
        new TransmitData(RuntimeEnvironment.getApplication());
        // gender, age, height, weight capped at 255, stride
        assertFrame(TransmitData.sendData(0x02), 0x02, 1, 36, 70, 255, 10);

        // On the nordic chip the frame is one byte longer because the weight takes two bytes.
        pedometer("nordic");
        new TransmitData(RuntimeEnvironment.getApplication());
        // the weight split in base 255: 300 = 1 * 255 + 45
        assertFrame(TransmitData.sendData(0x02), 0x02, 1, 36, 70, 1, 45, 10);
    }

    @Test
    public void aTiUserInfoFrameReadsADecimalComma() {
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession("7", "chip");
        pedometer("ti");
        new TransmitData(RuntimeEnvironment.getApplication());
        // height and weight as ConversionMethods formats them where the decimal separator is a comma
        TransmitData.userInfo = new ArrayList<>(Arrays.asList("70,9", "176,4", "10", "36", "1"));
        // "70,9" is read as 70 and "176,4" as 176, below the 255 cap, so a comma works like a
        // decimal point.
        assertFrame(TransmitData.sendData(0x02), 0x02, 1, 36, 70, 176, 10);
    }

    @Test
    public void aSyncReadsTheDaysRecordsAndTheBandsDetailsFromTheReplies() throws Exception {
        Band band = new Band("AA:BB:CC:DD:EE:FF", "REM-Fit Active");
        band.install();
        band.setBattery(75);
        band.setFirmwareVersion("15060400");
        band.setTypeAndChip(0, 1);
        Band.Day day = band.day(0);
        // Several values exceed one byte: 66051 is 0x010203 and 70000 is 0x011170, so a field read
        // with too few bytes or in the wrong order fails.
        day.steps = 66051;
        day.activePoints = 412;
        day.calories = 123;
        day.distance = 12.34;
        day.manualPoints = 70000;
        day.active = 30;
        day.veryActive = 20;
        day.extremeActive = 10;
        // The three sleep-point counts are summed: 15 + 40 + 25 = 80 is expected in
        // totalSleepPointFromDeviceArray.
        day.remPoints = 15;
        day.deepPoints = 40;
        day.lightPoints = 25;
        day.deepMinutes = 95;
        AppHost.bindable(BluetoothLeService.class);
        // SYNCING_DAY is set to 0 before the activity starts; the result then holds one entry per
        // array, dated today.
        Constants.SYNCING_DAY = 0;
        // Name "ManualSync" and the band's address start a sync that finishes on its own once the
        // replies are read.
        Activity sync = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), DeviceMainActivity.class)
                .putExtra("DEVICE_NAME", "ManualSync").putExtra("DEVICE_ADDRESS", "AA:BB:CC:DD:EE:FF"));
        assertTrue(AppHost.until(sync::isFinishing, 20000));

        Intent result = Shadows.shadowOf(sync).getResultIntent();
        assertEquals(Arrays.asList("66051"), result.getStringArrayListExtra("stepsRecieves"));
        assertEquals(Arrays.asList("412"), result.getStringArrayListExtra("activePointsRecieves"));
        assertEquals(Arrays.asList("123"), result.getStringArrayListExtra("caloriesRecieves"));
        assertEquals(Arrays.asList("12.34"), result.getStringArrayListExtra("distanceRecieves"));
        assertEquals(Arrays.asList("70000"), result.getStringArrayListExtra("manualActivePoints"));
        assertEquals(Arrays.asList("30"), result.getStringArrayListExtra("activeOneRecieves"));
        assertEquals(Arrays.asList("10"), result.getStringArrayListExtra("extrameActiveRecieves"));
        assertEquals(Arrays.asList(80), result.getIntegerArrayListExtra("totalSleepPointFromDeviceArray"));
        assertEquals(Arrays.asList(95), result.getIntegerArrayListExtra("deepMinFromDeviceArray"));
        assertEquals(Arrays.asList(ResolveData.getDate(0)), result.getStringArrayListExtra("dateFromDeviceArray"));
        // Battery 75 comes back as "03", type and chip as two-digit strings, and the serial number
        // as the address without colons.
        assertEquals("03", result.getStringExtra("batteryLevel"));
        assertEquals("15060400", result.getStringExtra("deviceSoftwareVersion"));
        assertEquals("AABBCCDDEEFF", result.getStringExtra("deviceSerialNumer"));
        assertEquals("00", result.getStringExtra("deviceWhichType"));
        assertEquals("01", result.getStringExtra("deviceWhichChip"));
    }

    @Test
    public void aReplyWithAWrongSumIsIgnored() {
        // isppModeOn is static, so it is reset to null before the check.
        ResolveData.isppModeOn = null;
        // A 0x65 reply carrying 1 and 9. Byte 15 is first set one above the true sum 0x65 + 1 + 9,
        // so the reply is dropped and the field stays null.
        byte[] reply = { 0x65, 1, 9, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        reply[15] = (byte) (0x65 + 1 + 9 + 1);
        ResolveData.DecodeRecvData(characteristic(reply));
        assertEquals(null, ResolveData.isppModeOn);
        reply[15] = (byte) (0x65 + 1 + 9);
        ResolveData.DecodeRecvData(characteristic(reply));
        assertEquals("1", ResolveData.isppModeOn);
        assertEquals("9", ResolveData.ppModeDuration);
    }

    private static BluetoothGattCharacteristic characteristic(byte[] value) {
        // The characteristic carries the band's notify UUID, with the reply bytes as its value.
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(BluetoothLeService.UUID_BAND_NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        c.setValue(value);
        return c;
    }

    private static void pedometer(String chip) {
        // Stores a pedometer row for user 7 at the band's address; the last argument is the chip
        // name that selects the user-info layout.
        new DB_Pedometer().addPedometer(new ContactPedometer("AA:BB:CC:DD:EE:FF", 7, "AABBCCDDEEFF", "15060400",
                "RFM100", "100", "2026-03-07", "No", "REM-Fit Active", chip), RuntimeEnvironment.getApplication());
    }

    /** The frame starts with the given bytes, is zero after them, and ends in the sum of bytes 0..14. */
    private static void assertFrame(byte[] frame, int... head) {
        // Bytes after head stay zero, so only head adds to the sum. The cast keeps the low eight
        // bits: 0x0B + 0x01 + 0x11 + 0x70 + 2 + 1 = 144 becomes (byte) -112.
        byte[] expected = new byte[16];
        int sum = 0;
        for (int i = 0; i < head.length; i++) {
            expected[i] = (byte) head[i];
            sum += head[i];
        }
        expected[15] = (byte) sum;
        assertArrayEquals(expected, frame);
    }
}
