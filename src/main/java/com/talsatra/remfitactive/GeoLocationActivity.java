/*
 * Shows the signed-in user's last stored location on a Google map, along with the last server sync
 * time and the last-seen time. onCreate reads the user id from the session and the sync time from
 * the "loginPrefs" preferences. It asks the map fragment for its map, then fills the text views
 * from the database profile. When the map arrives, onMapReady stores it and initializeMap draws a
 * violet marker and moves the camera there. It does this only if the profile's coordinates were
 * parsed, which the shared locationLoaded flag records.
 */
package com.talsatra.remfitactive;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.talsatra.remfitactive.DBContact.ContactUser;
import com.talsatra.remfitactive.Database.DB_User;
import com.talsatra.remfitactive.googleanalytics.MyApplication;
import com.talsatra.remfitactive.service.GPSTracker;
import com.talsatra.remfitactive.sessionmanager.SessionManager;
import com.talsatra.remfitactive.tools.ConversionMethods;

import java.util.HashMap;

public class GeoLocationActivity extends Activity implements
		OnMapReadyCallback {
	private GoogleMap googleMap;
	private TextView tv_lastSyncDate, tv_lastSyncTime, tv_lastlocationdate,
			tv_lastlocationtime;
	/**
	 * Parsed from the profile's pedometer latitude and longitude strings; they are meaningful only
	 * once locationLoaded is true.
	 */
	private double current_latitude, current_longitude;
	private String address, user_id, username;
	private SharedPreferences sharedPreferences;
	private Editor loginPrefsEditor;
	private SessionManager session;
	GPSTracker gps;
	/**
	 * Set only after both coordinates parse, so initializeMap never places a marker at the default
	 * 0,0.
	 */
	private boolean locationLoaded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_geo_location);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // Sets
																				// the
																				// screen
																				// to
																				// stay
																				// ON
		getActionBar().setIcon(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));

		// Must run before the profile lookup below, because that lookup needs user_id and
		// sharedPreferences.
		loadSessionAndPreferences();
		initialize();
		tv_lastSyncDate = (TextView) findViewById(R.id.tv_lastSyncDate);
		try {
			// The stored value is expected in "yyyy-MM-dd HH:mm:ss" form and is rewritten as "MMM
			// dd, yyyy hh:mm a", with a 12-hour clock and an AM/PM marker.
			String ServerLastSyncTime = sharedPreferences.getString(
					"serverSync", null);
			// With no stored sync, both views show the tv_date placeholder; otherwise only the
			// date view is set and carries both date and time.
			if (ServerLastSyncTime == null) {
				tv_lastSyncDate.setText(getResources()
						.getString(R.string.tv_date));
				tv_lastSyncTime.setText(getResources().getString(R.string.tv_date));
			} else {
				tv_lastSyncDate.setText(ConversionMethods.dateConvertor(ServerLastSyncTime,
						"yyyy-MM-dd HH:mm:ss", "MMM dd, yyyy hh:mm a"));
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {

		}
		try {
			// Integer.valueOf throws on a null or non-numeric user_id, and the catch below absorbs
			// it.
			DB_User user = new DB_User();
			// A missing profile or unparsable coordinates leave locationLoaded false, so no
			// marker is drawn.
			ContactUser profile = user.getOneUser(Integer.valueOf(user_id),
					getApplicationContext());
			username = profile.getUserName();
			current_latitude = Double.parseDouble(profile
					.getPedometerLatitude());
			current_longitude = Double.parseDouble(profile
					.getPedometerLongitude());
			address = profile.getPedometerAddress();
			locationLoaded = true;
			// The all-zero timestamp cannot be parsed as a real date, so a fixed fallback
			// timestamp is formatted in its place.
			if (profile.getPedometerLastSeenDate().equalsIgnoreCase(
					"0000-00-00 00:00:00")) {
				tv_lastlocationdate.setText(ConversionMethods.dateConvertor(
						"2015-01-01 00:00:00", "yyyy-MM-dd HH:mm:ss",
						"MMM dd, yyyy hh:mm a"));
			} else {
				tv_lastlocationdate
						.setText(ConversionMethods
								.dateConvertor(
										profile.getPedometerLastSeenDate(),
										"yyyy-MM-dd HH:mm:ss",
										"MMM dd, yyyy hh:mm a"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initialize() {
		tv_lastSyncDate = (TextView) findViewById(R.id.tv_lastSyncDate);
		tv_lastSyncTime = (TextView) findViewById(R.id.tv_lastSyncTime);
		tv_lastlocationdate = (TextView) findViewById(R.id.tv_lastlocationdate);
		tv_lastlocationtime = (TextView) findViewById(R.id.tv_lastlocationtime);

		// The fragment comes from the layout, and getMapAsync later delivers the map to onMapReady
		// on this activity.
		MapFragment mapFragment = (MapFragment) getFragmentManager()
				.findFragmentById(R.id.map);
		mapFragment.getMapAsync(this);
	}

	@Override
	protected void onResume() {

		super.onResume();

		MyApplication.getInstance().trackScreenView("Geo Location  Screen");
	}

	private void initializeMap() {

		// Only warns; the check below still guards every use of the map.
		if (googleMap == null) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.unable_create_map),
					Toast.LENGTH_SHORT).show();
		}

		if (googleMap != null && locationLoaded) {

			LatLng current_location = new LatLng(current_latitude,
					current_longitude);

			// Zoom 15 frames the stored point at roughly street level.
			CameraPosition cameraPosition = new CameraPosition.Builder()
					.target(current_location).zoom(15).build();
			googleMap.animateCamera(CameraUpdateFactory
					.newCameraPosition(cameraPosition));

			// The title joins the profile username with a fixed suffix, and the snippet shows the
			// stored pedometer address.
			MarkerOptions marker = new MarkerOptions().position(
					current_location).title(
					username + " 's REM-Fit Active").snippet(address);
			marker.icon(BitmapDescriptorFactory
					.defaultMarker(BitmapDescriptorFactory.HUE_VIOLET));

			googleMap.addMarker(marker);

		}

	}

	/**
	 * Opens the same "loginPrefs" file the sync time is read from, and takes user_id from the
	 * session's user-details map.
	 */
	private void loadSessionAndPreferences() {
		session = new SessionManager(getApplicationContext());
		sharedPreferences = getSharedPreferences("loginPrefs",
				Context.MODE_PRIVATE);
		loginPrefsEditor = sharedPreferences.edit();
		HashMap<String, String> user = session.getUserDetails();
		user_id = user.get("user_id");
	}

	@Override
	public void onMapReady(GoogleMap map) {
		// The map is kept in the field before initializeMap runs, because initializeMap reads it
		// from there.
		googleMap = map;
		initializeMap();
	}
}
