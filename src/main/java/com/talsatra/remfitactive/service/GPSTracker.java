package com.talsatra.remfitactive.service;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;
import java.util.Locale;

/**
 * The device's last known position, read once when the tracker is made, from the GPS and network
 * providers (the newer fix wins). Without a fix or without the location permission both
 * coordinates stay 0.0, which the callers take as "no position".
 */
public class GPSTracker {

	private final Context mContext;
	private double latitude = 0.0;
	private double longitude = 0.0;

	public GPSTracker(Context context) {
		this.mContext = context;
		getLocation();
	}

	private void getLocation() {
		LocationManager locationManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null) {
			return;
		}
		Location best = null;
		String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
		for (String provider : providers) {
			try {
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			} catch (SecurityException e) {
				// no location permission: no position
			} catch (IllegalArgumentException e) {
				// provider not present on this device
			}
		}
		if (best != null) {
			latitude = best.getLatitude();
			longitude = best.getLongitude();
		}
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * The postal address of the point through Geocoder, its lines joined with ", ". Empty text
	 * when no address is found or the lookup fails.
	 */
	public String getMyLocationAddress(double latitude, double longitude, Context context) {
		try {
			Geocoder geocoder = new Geocoder(context, Locale.getDefault());
			List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
			if (addresses == null || addresses.isEmpty()) {
				return "";
			}
			Address address = addresses.get(0);
			StringBuilder text = new StringBuilder();
			for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
				if (text.length() > 0) {
					text.append(", ");
				}
				text.append(address.getAddressLine(i));
			}
			return text.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
