/*
 * Renames the paired band from the Devices screen. The name entry opens a rename screen prefilled
 * with the band's name. A blank name is refused with an error and starts nothing, while a valid
 * name finishes the screen and starts DeviceMainActivity, which must end with RESULT_OK. The test
 * then checks the band's own device name and the name the reopened Devices screen shows.
 */
package com.talsatra.remfitactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.talsatra.remfitactive.bluetooth.le.BluetoothLeService;
import com.talsatra.remfitactive.bluetooth.le.DeviceMainActivity;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bandstandin.Band;

/** Renaming the paired band from the Devices screen: the name reaches the band and the screen. */
@RunWith(RobolectricTestRunner.class)
public class BandRenameTest {

    @AfterClass
    public static void stopServer() {
        AppHost.stopServer();
    }

    @Test
    public void renameSendsTheNameToTheBandAndTheScreenShowsIt() throws Exception {
        Band band = new Band("AA:BB:CC:DD:EE:FF", "REM-Fit Active");
        band.install();
        AppHost.bindable(BluetoothLeService.class);
        MainActivity main = (MainActivity) AppStart.run("bandname:secret1");
        DeviceSettingsTest.pairedBand(main, "100");

        // an empty name is refused and nothing is sent
        DeviceSettingsTest.openDevices(main).getView().findViewById(R.id.tv_DeviceNameEdit).performClick();
        // AppHost.follow gives the activity main started, here the rename screen.
        Activity rename = AppHost.follow(main);
        assertEquals("REM-Fit Active", text(rename, R.id.et_device_name));
        ((TextView) rename.findViewById(R.id.et_device_name)).setText("  ");
        // Two spaces count as empty, so the input is trimmed before the check.
        rename.findViewById(R.id.btn_device_name_save).performClick();
        assertEquals(rename.getString(R.string.device_name_empty),
                ((TextView) rename.findViewById(R.id.et_device_name)).getError().toString());
        // No started activity shows the refused save opened no link to the band.
        assertNull(shadowOf(rename).getNextStartedActivity());

        // the name, padded to the 14 characters of the band's name frame, reaches the band
        ((TextView) rename.findViewById(R.id.et_device_name)).setText("Left Wrist");
        rename.findViewById(R.id.btn_device_name_save).performClick();
        assertTrue(rename.isFinishing());
        // The rename screen hands over to DeviceMainActivity, which is polled for up to 10 seconds
        // until it finishes talking to the band.
        Activity link = AppHost.follow(rename);
        assertTrue(link instanceof DeviceMainActivity);
        assertTrue(AppHost.until(link::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(link).getResultCode());
        assertEquals("Left Wrist", band.getDevice().getName());
        // The reopened Devices screen must show the new name as well.
        assertEquals("Left Wrist", text(DeviceSettingsTest.openDevices(main).getView(), R.id.tv_Devicename));
    }

    /**
     * Two overloads read a TextView's text, one from an activity and one from a fragment's view.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(android.view.View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
