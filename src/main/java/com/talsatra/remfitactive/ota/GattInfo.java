package com.talsatra.remfitactive.ota;

import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * UUIDs of the image-update (OAD) profile, loaded from res/xml/gatt_uuid.xml. That file lists
 * items of the form &lt;uuid uuid="..." descr="..."/&gt; under one root element; the items below
 * are found by their descr. The fields start with the values of the profile, so they are usable
 * before the file is read.
 */
public class GattInfo {
	private static final String TAG = "GattInfo";

	public static final String DESCR_OAD_SERVICE = "OAD Service";
	public static final String DESCR_OAD_IMAGE_IDENTIFY = "OAD Image Identify";
	public static final String DESCR_OAD_IMAGE_BLOCK = "OAD Image Block";
	public static final String DESCR_CC_SERVICE = "Connection Control Service";

	public static UUID OAD_SERVICE_UUID = UUID.fromString("f000ffc0-0451-4000-b000-000000000000");
	public static UUID OAD_IMAGE_IDENTIFY_UUID = UUID.fromString("f000ffc1-0451-4000-b000-000000000000");
	public static UUID OAD_IMAGE_BLOCK_UUID = UUID.fromString("f000ffc2-0451-4000-b000-000000000000");
	public static UUID CC_SERVICE_UUID = UUID.fromString("f000ccc0-0451-4000-b000-000000000000");
	public static UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private static final Map<String, UUID> mDescrToUuid = new HashMap<String, UUID>();

	public GattInfo(XmlResourceParser xpp) {
		try {
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG && "uuid".equals(xpp.getName())) {
					String uuid = xpp.getAttributeValue(null, "uuid");
					String descr = xpp.getAttributeValue(null, "descr");
					if (uuid != null && descr != null) {
						mDescrToUuid.put(descr.trim(), UUID.fromString(uuid.trim()));
					}
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			Log.e(TAG, "gatt_uuid: " + e);
		} finally {
			xpp.close();
		}
		OAD_SERVICE_UUID = lookUp(DESCR_OAD_SERVICE, OAD_SERVICE_UUID);
		OAD_IMAGE_IDENTIFY_UUID = lookUp(DESCR_OAD_IMAGE_IDENTIFY, OAD_IMAGE_IDENTIFY_UUID);
		OAD_IMAGE_BLOCK_UUID = lookUp(DESCR_OAD_IMAGE_BLOCK, OAD_IMAGE_BLOCK_UUID);
		CC_SERVICE_UUID = lookUp(DESCR_CC_SERVICE, CC_SERVICE_UUID);
	}

	private static UUID lookUp(String descr, UUID current) {
		UUID uuid = mDescrToUuid.get(descr);
		return uuid != null ? uuid : current;
	}
}
