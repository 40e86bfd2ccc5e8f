package com.talsatra.remfitactive;

import static com.talsatra.remfitactive.BandSettingsTest.ADDRESS;
import static com.talsatra.remfitactive.BandSettingsTest.finishChild;
import static com.talsatra.remfitactive.BandSettingsTest.pairedDashboard;
import static com.talsatra.remfitactive.BandSettingsTest.runBand;
import static com.talsatra.remfitactive.BandSettingsTest.settings;
import static com.talsatra.remfitactive.BandSettingsTest.startChild;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.talsatra.remfitactive.bluetooth.le.DeviceScanActivity;
import com.talsatra.remfitactive.model.Constants;
import com.talsatra.remfitactive.nordicota.OtaActivity;
import com.talsatra.remfitactive.nordicota.TestActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import no.DddService;
import no.nordicsemi.android.dfu.DfuBaseService;

import bandstandin.Band;

/**
 * Firmware: the latest version from the server on the device settings, the update of a TI band
 * through the four OTA screens and the image transfer, of a Nordic band up to the DFU service, and
 * the lamp test screen (its labels stay escaped, as written).
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareTest {

    @AfterClass
    public static void stopServer() {
        AppHost.stopServer();
    }

    @After
    public void afterEach() {
        BandSettingsTest.realAndroidOff();
    }

    @Test
    public void theDeviceSettingsShowWhetherTheLatestFirmwareIsOnTheBand() throws Exception {
        // the server's latest for a TI RFM001 is 15080200
        MainActivity main = pairedDashboard(new Band(ADDRESS, "REM-Fit Active"), "uptodate", "RFM001", "15080200",
                "ti");
        settings(main, R.id.btn_for_Device_Setting);
        assertTrue(AppHost.until(() -> main.findViewById(R.id.imageViewTick).isShown(), 5000));
        assertEquals("15080200", Constants.Latest_Version_for_Display_001);

        // offline, the check is not sent and the user is told
        main.onBackPressed();
        AppHost.until(() -> false, 100);
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Constants.Latest_Version_for_Display_001 = null;
        main.findViewById(R.id.btn_for_Device_Setting).performClick();
        AppHost.until(() -> false, 1000);
        assertEquals("Connection Error",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_title)).getText().toString());
        assertEquals(null, Constants.Latest_Version_for_Display_001);
    }

    @Test
    public void eachKindIsOfferedItsUpdateOnlyBelowTheLatest() throws Exception {
        Band band = new Band(ADDRESS, "REM-Fit Active");
        MainActivity main = pairedDashboard(band, "kinds", "RFM001", "15060400", "ti");
        settings(main, R.id.btn_for_Device_Setting);
        AppHost.until(() -> Constants.Latest_Version_for_Display_001_FOR_NORDIC != null, 5000);
        List<String> updates = List.of(OTAFunctionality2.class.getName(), OTAFunctionalityNordic.class.getName(),
                OtaActivity.class.getName());
        // type (0 RFM001, 1 RFM100), chip (0 TI, 1 Nordic), the server's latest, an older version and its screen
        Object[][] kinds = {{0, 0, "15080200", null, null}, {0, 1, "15120100", null, null},
                {1, 0, "15070300", "15060400", OTAFunctionality2.class}, {1, 1, "15120300", "15110501", OtaActivity.class}};
        for (Object[] kind : kinds) {
            band.setTypeAndChip((Integer) kind[0], (Integer) kind[1]);
            band.setFirmwareVersion((String) kind[2]);
            List<String> started = startedAfterReading(main);
            assertTrue(Arrays.toString(kind) + started, Collections.disjoint(updates, started));
            assertEquals(main.getString(R.string.already_firmware_updated), ((TextView) ShadowDialog
                    .getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
            if (kind[3] != null) {
                band.setFirmwareVersion((String) kind[3]);
                started = startedAfterReading(main);
                assertTrue(Arrays.toString(kind) + started, started.contains(((Class<?>) kind[4]).getName()));
            }
        }
    }

    /** Firmware update from the device settings: the band is picked and its version read; the first OTA screen. */
    private static Activity readBand(MainActivity main) throws Exception {
        main.findViewById(R.id.tv_DeviceFirmWareUpdate).performClick();
        Activity ota1 = next(main, OTAFunctionality.class, 5000);
        ota1.findViewById(R.id.btn_selectDevice).performClick();
        pickBand(ota1);
        assertEquals(Activity.RESULT_OK, runBand(ota1, 8000));
        return ota1;
    }

    /** The screens started once the band's version is read (those started before are dropped). */
    private static List<String> startedAfterReading(MainActivity main) throws Exception {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        readBand(main);
        AppHost.until(() -> false, 300);
        List<String> names = new ArrayList<>();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            names.add(i.getComponent() == null ? i.toString() : i.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void updatesATiBand() throws Exception {
        Band band = new Band(ADDRESS, "REM-Fit Active");
        band.setTypeAndChip(0, 0);
        MainActivity main = pairedDashboard(band, "tiupdate", "RFM001", "15060400", "ti");
        settings(main, R.id.btn_for_Device_Setting);
        AppHost.until(() -> Constants.Latest_Version_for_Display_001 != null, 5000);

        // screen 1: pick the band; its version is read and is older than the server's
        Activity ota1 = readBand(main);

        // screen 2: the image is downloaded and the band goes into update mode
        Activity ota2 = next(ota1, OTAFunctionality2.class, 2000);
        ota2.findViewById(R.id.btn_enterUpdateMode).performClick();
        assertEquals(Activity.RESULT_OK, runBand(ota2, 8000));
        assertTrue(AppHost.until(() -> Constants.Path_of_Downloaded_Latest_Bin_file != null, 5000));
        byte[] image = Files.readAllBytes(new File(Constants.Path_of_Downloaded_Latest_Bin_file).toPath());
        assertEquals(256, image.length);

        // screen 3: the band in update mode is picked again and its services are found
        Activity ota3 = next(ota2, OTAFunctionality3.class, 2000);
        ota3.findViewById(R.id.btn_re_selectDevice).performClick();
        pickBand(ota3);

        // screen 4, then the image transfer
        Activity ota4 = next(ota3, OTAFunctionality4.class, 8000);
        ota4.findViewById(R.id.btn_selectFirmware).performClick();
        Activity transfer = next(ota4, FwUpdateActivity.class, 8000);
        assertTrue(AppHost.until(() -> transfer.findViewById(R.id.ble_fw_start).isEnabled(), 5000));
        transfer.findViewById(R.id.ble_fw_start).performClick();
        TextView status = transfer.findViewById(R.id.ble_fw_status);
        assertTrue(status.getText().toString(), AppHost.until(
                () -> transfer.getString(R.string.ble_fw_done).contentEquals(status.getText()), 60000));
        assertEquals(Arrays.toString(Arrays.copyOfRange(image, 4, 12)),
                Arrays.toString(Arrays.copyOfRange(band.getOadHeader(), 0, 8)));
        assertEquals(Arrays.toString(image), Arrays.toString(Arrays.copyOf(band.getOadImage(), image.length)));
    }

    @Test
    public void updatesANordicBandUpToTheDfuService() throws Exception {
        Band band = new Band(ADDRESS, "REM-Fit Active");
        band.setTypeAndChip(0, 1);
        band.setFirmwareVersion("15110501");
        MainActivity main = pairedDashboard(band, "nordic", "RFM001", "15110501", "nordic");
        settings(main, R.id.btn_for_Device_Setting);
        AppHost.until(() -> Constants.Latest_Version_for_Display_001_FOR_NORDIC != null, 5000);
        Activity ota1 = readBand(main);

        // the package is downloaded, then the Nordic update screen hands it to the DFU service
        Activity download = next(ota1, OTAFunctionalityNordic.class, 2000);
        Activity dfu = next(download, OtaActivity.class, 8000);
        assertTrue(AppHost.until(() -> dfu.findViewById(R.id.ble_dfu_start).isEnabled(), 5000));
        dfu.findViewById(R.id.ble_dfu_start).performClick();
        Intent service;
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertTrue("the DFU service was not started", service != null);
        } while (!DddService.class.getName().equals(service.getComponent().getClassName()));
        assertEquals(ADDRESS, service.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        try (ZipFile zip = new ZipFile(service.getStringExtra(DfuBaseService.EXTRA_FILE_PATH))) {
            assertTrue(zip.getEntry("manifest.json") != null && zip.getEntry("application.bin") != null);
        }
    }

    @Test
    public void theLampTestCountsFailedAndPassedCycles() throws Exception {
        // nothing in the app opens this screen; it is started as its own activity
        Activity test = AppHost.start(new Intent(AppHost.context(), TestActivity.class));
        TextView passed = test.findViewById(R.id.tv);
        TextView failed = test.findViewById(R.id.tv_fail);
        lamp("com.light.ble.service.ACTION_GATT_CONNECTED", null);

        // a step whose end packet (result 5F) comes after 10 packets instead of 96 fails
        step(10);
        assertEquals("\u00ca\u00a7\u00b0\u00dc\u00b4\u00ce\u00ca\u00fd\u00a3\u00ba" + 1, failed.getText().toString());

        // 30 test steps, then 30 day steps, make one passed cycle
        for (int i = 0; i <= 30; i++) {
            step(96);
        }
        for (int i = 0; i < 30; i++) {
            lamp("com.light.ble.service.ACTION_DATA_AVAILABLE", new byte[] { 0x07, 0x01, 0, 0, 0, 0 });
        }
        assertEquals("\u00b3\u00c9\u00b9\u00a6\u00b4\u00ce\u00ca\u00fd: " + 1, passed.getText().toString());
        assertEquals("\u00ca\u00a7\u00b0\u00dc\u00b4\u00ce\u00ca\u00fd\u00a3\u00ba" + 1, failed.getText().toString());
    }

    /** One test step of the lamp: sleep-sample packets (0x43), the last with result 5F. */
    private static void step(int packets) {
        for (int i = 0; i < packets; i++) {
            lamp("com.light.ble.service.ACTION_DATA_AVAILABLE",
                    new byte[] { 0x43, (byte) 0xF0, 0, 0, 0, (byte) (i == packets - 1 ? 0x5F : i) });
        }
    }

    private static void lamp(String action, byte[] data) {
        Intent i = new Intent(action);
        if (data != null) {
            i.putExtra("com.light.ble.service.EXTRA_DATA", data);
        }
        AppHost.context().sendBroadcast(i);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    // ---------------------------------------------------------------- helpers

    private static final Map<Activity, ActivityController<? extends Activity>> screens = new HashMap<>();

    /**
     * The next screen of this app started with startActivity, opened as Android would: the screen
     * it covers (if opened here) is paused and stopped.
     */
    @SuppressWarnings("unchecked")
    static Activity next(Activity covered, Class<? extends Activity> type, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                if (screens.containsKey(covered)) {
                    screens.get(covered).pause().stop();
                }
                ActivityController<? extends Activity> c = Robolectric.buildActivity(type, i).setup();
                screens.put(c.get(), c);
                return c.get();
            }
            assertTrue(type.getSimpleName() + " not started", System.currentTimeMillis() < end);
            if (i == null) {
                AppHost.until(() -> false, 50);
            }
        }
    }

    /** The scan screen asked for by the parent: the band is tapped in its list. */
    static void pickBand(Activity parent) throws Exception {
        Activity scan = startChild(parent, DeviceScanActivity.class);
        ListView list = scan.findViewById(R.id.ble_scan_list);
        assertTrue(AppHost.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 5000));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        finishChild(parent, scan, 2000);
    }
}
