package bandstandin;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.talsatra.remfitactive.bluetooth.le.BluetoothLeService;
import com.talsatra.remfitactive.ota.GattInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Test stand-in for the fitness band (not the band's firmware): it joins the app through
 * Robolectric's Bluetooth shadows. install() makes the default adapter know the band (enabled,
 * bonded, in LE scan results) and makes connectGatt on it answer through this object: it connects,
 * offers BluetoothLeService's band service, reads every 16-byte command frame the app writes and
 * posts the replies, in the frame format ResolveData.DecodeRecvData parses, to the notify
 * characteristic on the main looper.
 *
 * Written from the app's own TransmitData (commands), ResolveData (replies) and the sequences in
 * WriteDataToDevice, DeviceMainService and DeviceMainActivity. A TI band (chip 0) also offers the
 * image-update (OAD) and connection-control services that the OTA screens look for, and keeps the
 * image header and blocks that FwUpdateActivity writes.
 */
public class Band {

	/** One day's records, answered to 0x07 (index 0 = today). */
	public static class Day {
		public int steps, activePoints, calories;
		/** Distance as the app shows it; sent in hundredths. */
		public double distance;
		/** Minutes of activity at the three levels. */
		public int active, veryActive, extremeActive;
		/** Sleep points (sent in hundredths) and sleep minutes. */
		public int remPoints, deepPoints, lightPoints, remMinutes, deepMinutes, lightMinutes;
		/** Sum of the manual active points the app wrote (0x63) while this was today. */
		public int manualPoints;
	}

	private static final int SLOTS = 96, SAMPLES_PER_SLOT = 7;

	private final String address;
	private final String name;
	private BluetoothDevice device;
	private final Handler main = new Handler(Looper.getMainLooper());

	// held data
	private final Map<Integer, Day> days = new HashMap<Integer, Day>();
	/** Per day index: 96 quarter-hour slots of 7 samples; a null slot is awake. */
	private final Map<Integer, int[][]> sleep = new HashMap<Integer, int[][]>();
	private int batteryPercent = 100;
	private String firmwareVersion = "15060400";
	private String serialNumber;
	private int type = 1, chip = 0;

	// written by the app
	private long clockOffset;
	/** gender, age, height, weight, stride */
	private final int[] profile = new int[5];
	private int goal, goalType;
	private final byte[][] alarms = new byte[5][];
	private byte[] activityAlarm = new byte[6];
	private int ppModeOn, ppModeInterval;
	private byte[] oadHeader;
	private final java.io.ByteArrayOutputStream oadImage = new java.io.ByteArrayOutputStream();
	private int oadBlocks;

	public Band(String address, String name) {
		this.address = address;
		this.name = name;
		this.serialNumber = address.replace(":", "");
	}

	/**
	 * Makes the band known to the phone: Bluetooth on with LE and its permissions, the band
	 * bonded and in LE scan results, and connectGatt on it answered by this band.
	 */
	public void install() {
		Application app = RuntimeEnvironment.getApplication();
		Shadows.shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		Shadows.shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
				Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		ShadowBluetoothAdapter shadowAdapter = Shadows.shadowOf(adapter);
		shadowAdapter.setEnabled(true);
		// the adapter caches devices by address, so the app's getRemoteDevice returns this one
		device = adapter.getRemoteDevice(address);
		ShadowBluetoothDevice shadowDevice = Shadows.shadowOf(device);
		shadowDevice.setName(name);
		shadowDevice.setType(BluetoothDevice.DEVICE_TYPE_LE);
		shadowDevice.setBondState(BluetoothDevice.BOND_BONDED);
		shadowDevice.setGattConnectionInterceptor(this::onNewGatt);
		Set<BluetoothDevice> bonded = new HashSet<BluetoothDevice>();
		if (adapter.getBondedDevices() != null) {
			bonded.addAll(adapter.getBondedDevices());
		}
		bonded.add(device);
		shadowAdapter.setBondedDevices(bonded);
		Shadows.shadowOf(adapter.getBluetoothLeScanner())
				.addScanResult(new ScanResult(device, null, -60, SystemClock.elapsedRealtimeNanos()));
	}

	public BluetoothDevice getDevice() {
		return device;
	}

	// ---- setters for the held data

	public synchronized Day day(int index) {
		Day d = days.get(index);
		if (d == null) {
			d = new Day();
			days.put(index, d);
		}
		return d;
	}

	public synchronized void setSteps(int day, int steps) {
		day(day).steps = steps;
	}

	/**
	 * Sleep samples of a day (0 = today), from the quarter-hour slot firstSlot (0 = 00:00) on,
	 * seven samples per slot; each sample is a movement count 0..99. Those slots are flagged asleep.
	 */
	public synchronized void setSleepSamples(int day, int firstSlot, int... samples) {
		int[][] slots = sleep.get(day);
		if (slots == null) {
			slots = new int[SLOTS][];
			sleep.put(day, slots);
		}
		for (int i = 0; i < samples.length; i++) {
			int slot = firstSlot + i / SAMPLES_PER_SLOT;
			if (slots[slot] == null) {
				slots[slot] = new int[SAMPLES_PER_SLOT];
			}
			slots[slot][i % SAMPLES_PER_SLOT] = samples[i];
		}
	}

	/** Battery in percent; the band reports it in quarters (0..4). */
	public synchronized void setBattery(int percent) {
		batteryPercent = percent;
	}

	/** Eight digits, e.g. "15060400"; sent as four BCD bytes. */
	public synchronized void setFirmwareVersion(String version) {
		firmwareVersion = version;
	}

	/** Twelve hex digits; by default the address without colons. */
	public synchronized void setSerialNumber(String serial) {
		serialNumber = serial;
	}

	/** type 0 = RFM001 (display), 1 = RFM100; chip 0 = TI, otherwise Nordic. */
	public synchronized void setTypeAndChip(int type, int chip) {
		this.type = type;
		this.chip = chip;
	}

	// ---- what the app wrote

	/** gender, age, height, weight, stride as last written (SET_USER_INFO). */
	public synchronized int[] getProfile() {
		return profile.clone();
	}

	public synchronized int getGoal() {
		return goal;
	}

	/** 0 steps, 1 distance, 2 calories, 3 active points, as last written with the goal. */
	public synchronized int getGoalType() {
		return goalType;
	}

	/** The band's clock, as last set by the app (SET_TIME) and running since. */
	public synchronized Calendar getClock() {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis() + clockOffset);
		return c;
	}

	/** The image header written to OAD Image Identify, or null. */
	public synchronized byte[] getOadHeader() {
		return oadHeader;
	}

	/** The number of blocks written to OAD Image Block. */
	public synchronized int getOadBlocks() {
		return oadBlocks;
	}

	/** The image as the blocks carried it, in block order. */
	public synchronized byte[] getOadImage() {
		return oadImage.toByteArray();
	}

	// ---- the link

	private void onNewGatt(final BluetoothGatt gatt) {
		final ShadowBluetoothGatt shadowGatt = Shadows.shadowOf(gatt);
		BluetoothGattService service = new BluetoothGattService(BluetoothLeService.UUID_BAND_SERVICE,
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(BluetoothLeService.UUID_BAND_WRITE,
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
				BluetoothGattCharacteristic.PERMISSION_WRITE);
		final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(
				BluetoothLeService.UUID_BAND_NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
				BluetoothGattCharacteristic.PERMISSION_READ);
		notify.addDescriptor(new BluetoothGattDescriptor(BluetoothLeService.UUID_CLIENT_CHARACTERISTIC_CONFIG,
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(write);
		service.addCharacteristic(notify);
		shadowGatt.addDiscoverableService(service);
		shadowGatt.allowCharacteristicNotification(notify);
		if (chip == 0) {
			BluetoothGattService oad = new BluetoothGattService(GattInfo.OAD_SERVICE_UUID,
					BluetoothGattService.SERVICE_TYPE_PRIMARY);
			BluetoothGattCharacteristic identify = new BluetoothGattCharacteristic(GattInfo.OAD_IMAGE_IDENTIFY_UUID,
					BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
					BluetoothGattCharacteristic.PERMISSION_WRITE);
			identify.addDescriptor(new BluetoothGattDescriptor(BluetoothLeService.UUID_CLIENT_CHARACTERISTIC_CONFIG,
					BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
			oad.addCharacteristic(identify);
			oad.addCharacteristic(new BluetoothGattCharacteristic(GattInfo.OAD_IMAGE_BLOCK_UUID,
					BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
			shadowGatt.addDiscoverableService(oad);
			shadowGatt.allowCharacteristicNotification(identify);
			shadowGatt.addDiscoverableService(new BluetoothGattService(GattInfo.CC_SERVICE_UUID,
					BluetoothGattService.SERVICE_TYPE_PRIMARY));
		}

		final BluetoothGattCallback app = shadowGatt.getGattCallback();
		final boolean[] notifying = { false };
		// Sits between the gatt and the app's callback: sees each written frame, then passes on.
		shadowGatt.setGattCallback(new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
				app.onConnectionStateChange(g, status, newState);
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt g, int status) {
				app.onServicesDiscovered(g, status);
			}

			@Override
			public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
				notifying[0] = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				app.onDescriptorWrite(g, d, status);
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				// Replies are queued before the app is told, as the app writes its next frame
				// from inside this call.
				if (GattInfo.OAD_IMAGE_IDENTIFY_UUID.equals(c.getUuid()) || GattInfo.OAD_IMAGE_BLOCK_UUID.equals(c.getUuid())) {
					oad(c.getUuid(), c.getValue());
				} else if (BluetoothLeService.UUID_BAND_WRITE.equals(c.getUuid())) {
					for (final byte[] reply : answer(c.getValue())) {
						main.post(new Runnable() {
							@Override
							public void run() {
								if (notifying[0] && shadowGatt.isConnected() && !shadowGatt.isClosed()) {
									notify.setValue(reply);
									app.onCharacteristicChanged(gatt, notify, reply);
								}
							}
						});
					}
				}
				app.onCharacteristicWrite(g, c, status);
			}
		});
		// connectGatt connects on its own: the link comes up once the app holds the gatt.
		main.post(new Runnable() {
			@Override
			public void run() {
				if (!shadowGatt.isClosed()) {
					shadowGatt.notifyConnection(address);
				}
			}
		});
	}

	/** Image Identify takes the header; each Image Block is a block number (LE) and 16 bytes. */
	private synchronized void oad(java.util.UUID uuid, byte[] value) {
		if (GattInfo.OAD_IMAGE_IDENTIFY_UUID.equals(uuid)) {
			oadHeader = value.clone();
		} else if (value.length > 2 && ((value[0] & 0xFF) | (value[1] & 0xFF) << 8) == oadBlocks) {
			oadImage.write(value, 2, value.length - 2);
			oadBlocks++;
		}
	}

	// ---- the command table

	/** The replies to one command frame; none for a bad frame or a command without a reply. */
	synchronized byte[][] answer(byte[] f) {
		if (f == null || f.length != 16 || (f[15] & 0xFF) != (sum(f) & 0xFF)) {
			return new byte[0][];
		}
		int cmd = f[0] & 0xFF;
		switch (cmd) {
		case 0x01: // SET_TIME, BCD yy MM dd HH mm ss
			Calendar c = Calendar.getInstance();
			c.clear();
			c.set(2000 + bcd(f[1]), bcd(f[2]) - 1, bcd(f[3]), bcd(f[4]), bcd(f[5]), bcd(f[6]));
			clockOffset = c.getTimeInMillis() - System.currentTimeMillis();
			return ack(cmd);
		case 0x02: // SET_USER_INFO: TI gender, age, height, weight, stride; Nordic splits weight
			profile[0] = f[1] & 0xFF;
			profile[1] = f[2] & 0xFF;
			profile[2] = f[3] & 0xFF;
			if (chip == 0) {
				profile[3] = f[4] & 0xFF;
				profile[4] = f[5] & 0xFF;
			} else {
				profile[3] = (f[4] & 0xFF) * 255 + (f[5] & 0xFF);
				profile[4] = f[6] & 0xFF;
			}
			return ack(cmd);
		case 0x07: // one day's records, subcodes 0..4
			return activity(f[1] & 0xFF);
		case 0x09: // start
			return ack(cmd);
		case 0x0B: // goal, 24 bits, then goal type (vibrate flag not kept)
			goal = (f[1] & 0xFF) << 16 | (f[2] & 0xFF) << 8 | (f[3] & 0xFF);
			goalType = f[4] & 0xFF;
			return ack(cmd);
		case 0x13: // battery, in quarters
			return one(frame(0x13, Math.max(0, Math.min(4, batteryPercent / 25))));
		case 0x23: // one alarm: slot, on, hour, minute (BCD), Sun..Sat
			if ((f[1] & 0xFF) < 5) {
				alarms[f[1] & 0xFF] = Arrays.copyOfRange(f, 1, 12);
			}
			return ack(cmd);
		case 0x24: { // read an alarm slot
			int slot = f[1] & 0xFF;
			byte[] r = frame(0x24, slot);
			if (slot < 5 && alarms[slot] != null) {
				System.arraycopy(alarms[slot], 0, r, 1, 11);
			}
			return one(seal(r));
		}
		case 0x25: // activity alarm
			activityAlarm = Arrays.copyOfRange(f, 1, 7);
			return ack(cmd);
		case 0x26: { // read the activity alarm
			byte[] r = frame(0x26);
			System.arraycopy(activityAlarm, 0, r, 1, 6);
			return one(seal(r));
		}
		case 0x27: { // firmware version, four BCD bytes
			byte[] r = frame(0x27);
			for (int i = 0; i < 4; i++) {
				r[1 + i] = (byte) Integer.parseInt(firmwareVersion.substring(2 * i, 2 * i + 2), 16);
			}
			return one(seal(r));
		}
		case 0x3D: { // name, 14 bytes
			StringBuilder s = new StringBuilder();
			for (int i = 1; i < 15 && f[i] != 0; i++) {
				s.append((char) (f[i] & 0xFF));
			}
			Shadows.shadowOf(device).setName(s.toString().trim());
			return new byte[0][];
		}
		case 0x41: { // GET_TIME: status, then HH mm ss in BCD at 4..6
			Calendar now = getClock();
			return one(frame(0x41, 0, 0, 0, toBcd(now.get(Calendar.HOUR_OF_DAY)), toBcd(now.get(Calendar.MINUTE)),
					toBcd(now.get(Calendar.SECOND))));
		}
		case 0x42: { // GET_USER_INFO: profile, then the serial number at 6..11
			byte[] r = frame(0x42, profile[0], profile[1], profile[2], Math.min(profile[3], 255), profile[4]);
			for (int i = 0; i < 6; i++) {
				r[6 + i] = (byte) Integer.parseInt(serialNumber.substring(2 * i, 2 * i + 2), 16);
			}
			return one(seal(r));
		}
		case 0x43: // a day's sleep samples
			return sleepSamples(f[1] & 0xFF);
		case 0x49: // to sleep mode
		case 0x4A: // to active mode; both are acknowledged as 0x49
			return ack(0x49);
		case 0x62: // type and chip
			return one(frame(0x62, type, chip));
		case 0x63: // manual active points, 32 bits, then a time index
			day(0).manualPoints += (f[1] & 0xFF) << 24 | (f[2] & 0xFF) << 16 | (f[3] & 0xFF) << 8 | (f[4] & 0xFF);
			return new byte[0][];
		case 0x64: // PP mode: on, interval in seconds
			ppModeOn = f[1] & 0xFF;
			ppModeInterval = f[2] & 0xFF;
			return new byte[0][];
		case 0x65:
			return one(frame(0x65, ppModeOn, ppModeInterval));
		default: // 0x20, 0x0A, 0x36 (vibrate), 0x47 (update mode): taken, not answered
			return new byte[0][];
		}
	}

	private byte[][] activity(int index) {
		Day d = day(index);
		int[][] values = {
				{ d.steps, d.activePoints, d.calories * 100 },
				{ (int) Math.round(d.distance * 100), 0, 0 },
				{ d.active, d.veryActive, d.extremeActive },
				{ d.remPoints * 100, d.deepPoints * 100, d.lightPoints * 100 },
				{ d.remMinutes, d.deepMinutes, d.lightMinutes } };
		byte[][] r = new byte[5][];
		for (int sub = 0; sub < 5; sub++) {
			byte[] f = frame(0x07, sub, index);
			for (int k = 0; k < 3; k++) {
				f[6 + 3 * k] = (byte) (values[sub][k] >> 16);
				f[7 + 3 * k] = (byte) (values[sub][k] >> 8);
				f[8 + 3 * k] = (byte) values[sub][k];
			}
			if (sub == 1) { // manual points, 32 bits at 11..14
				f[11] = (byte) (d.manualPoints >> 24);
				f[12] = (byte) (d.manualPoints >> 16);
				f[13] = (byte) (d.manualPoints >> 8);
				f[14] = (byte) d.manualPoints;
			}
			r[sub] = seal(f);
		}
		return r;
	}

	/** 96 packets: F0, date (BCD day of month) at 4, slot at 5, FF asleep / 00 awake, 7 samples. */
	private byte[][] sleepSamples(int index) {
		int[][] slots = sleep.get(index);
		Calendar date = getClock();
		date.add(Calendar.DAY_OF_MONTH, -index);
		byte[][] r = new byte[SLOTS][];
		for (int slot = 0; slot < SLOTS; slot++) {
			int[] samples = slots == null ? null : slots[slot];
			byte[] f = frame(0x43, 0xF0, 0, 0, toBcd(date.get(Calendar.DAY_OF_MONTH)), slot, samples == null ? 0 : 0xFF);
			for (int i = 0; samples != null && i < SAMPLES_PER_SLOT; i++) {
				f[7 + i] = (byte) toBcd(Math.max(0, Math.min(99, samples[i])));
			}
			r[slot] = seal(f);
		}
		return r;
	}

	// ---- frames

	private static byte[] frame(int... head) {
		byte[] f = new byte[16];
		for (int i = 0; i < head.length; i++) {
			f[i] = (byte) head[i];
		}
		return seal(f);
	}

	/** Sets byte 15 to the low 8 bits of the sum of bytes 0..14. */
	private static byte[] seal(byte[] f) {
		f[15] = (byte) sum(f);
		return f;
	}

	private static int sum(byte[] f) {
		int s = 0;
		for (int i = 0; i < 15; i++) {
			s += f[i];
		}
		return s & 0xFF;
	}

	private static byte[][] ack(int cmd) {
		return one(frame(cmd));
	}

	private static byte[][] one(byte[] f) {
		return new byte[][] { f };
	}

	private static int bcd(byte b) {
		return (b >> 4 & 0x0F) * 10 + (b & 0x0F);
	}

	private static int toBcd(int v) {
		return v / 10 << 4 | v % 10;
	}
}
