package com.talsatra.remfitactive;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import com.talsatra.remfitactive.DBContact.AppSettings;
import com.talsatra.remfitactive.Database.DB_AppSettings;
import com.talsatra.remfitactive.adapter.CustomDialogClass;
import com.talsatra.remfitactive.bluetooth.le.DeviceMainServiceWithProgress;
import com.talsatra.remfitactive.model.Constants;
import com.talsatra.remfitactive.sessionmanager.SessionManager;
import com.talsatra.remfitactive.sync.GoogleFitBackGroundService;
import com.talsatra.remfitactive.tools.ConversionMethods;
import com.talsatra.remfitactive.tools.Tools;
import com.talsatra.remfitactive.widget.UpdateWidget;

import java.util.ArrayList;

/**
 * Dashboard. The cards of table AppSettings are shown in their stored order, one below the other,
 * followed by the thought of the day. Screens opened from the menu or from a card go into
 * content_frame, which covers the dashboard while the back stack is not empty.
 */
public class MainActivity extends FragmentActivity {

	/**
	 * The card instances. Every card reaches the others through these fields, so all eight are
	 * built even when a card is hidden in the app settings; only the visible ones are added.
	 */
	public ActivePointsFragment activepointsfragmentM;
	public SleepCardFragment sleepcardfragmentM;
	public LifeScoreCard lifescorecardM;
	public StepsCountFragment stepscountfragmentM;
	public DistanceCoverFragment distancecoverfragmentM;
	public CaloriesBurnFragment caloriesburnfragmentM;
	public WeightFragment weightfragmentM;
	public MedalsFragment medalsfragmentM;

	/**
	 * Header buttons. The cards show or hide them; some screens set their own click listeners,
	 * which setHeaderListeners puts back when the dashboard shows again.
	 */
	public View shareActionBtn, helpActionBtn;
	public static View addFriendBtn;

	private View menuBtn;
	private ProgressBar progressSync;
	private ScrollView scrollDashboard;
	private LinearLayout lin_cards;
	private FrameLayout contentFrame;
	private View sleepCardContainer;
	private ArrayList<Fragment> shownCards = new ArrayList<Fragment>();
	private SessionManager session;
	private SharedPreferences sharedPreferences;
	private boolean isSyncRunning = false;

	private static final int MENU_SETTINGS = 1, MENU_FRIENDS_GROUPS = 2, MENU_MESSAGES = 3, MENU_FAQ = 4,
			MENU_OTHER_APPS = 5, MENU_ACCOUNT = 6, MENU_LOGOUT = 7;
	private static final int REQUEST_ENABLE_BT = 10;

	/**
	 * Progress of a band sync started by startProgress: COMMAND 1 carries the percent, COMMAND 2
	 * the end, after which the cards are shown again for today.
	 */
	private BroadcastReceiver syncProgressReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int command = intent.getIntExtra(Constants.COMMAND, 0);
			if (command == Constants.UPDATE_PROGRESS) {
				progressSync.setProgress(intent.getIntExtra(Constants.DATA, 0));
			} else if (command == Constants.RESULT) {
				stopSyncProgress();
				refreshCards();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Card containers get new ids on every build, so saved fragment state is not restored;
		// loadCards builds the cards afresh.
		super.onCreate(null);
		session = new SessionManager(getApplicationContext());
		// Without a session the login screen is opened and the dashboard closes.
		if (!session.isLoggedIn()) {
			session.checkLogin();
			finish();
			return;
		}
		setContentView(R.layout.activity_main_dashboard);
		sharedPreferences = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
		// The cards' device actions check the linked band through this field.
		Constants.USER_PEDOMETER_ADDRESS = sharedPreferences.getString("DEVICE_ADDRESS", null);

		initView();
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				showDashboardOrContent();
			}
		});
		loadCards();
		handleExtras(getIntent());
		showGoogleFitPopUp();
		new Registerwithgcm().deviceRegisterGCM(getApplicationContext());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleExtras(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The cards' onActivityCreated may have set their own header listeners; the dashboard's
		// come back while no other screen is shown.
		if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
			setHeaderListeners();
		}
	}

	@Override
	protected void onDestroy() {
		stopSyncProgress();
		super.onDestroy();
	}

	private void initView() {
		shareActionBtn = findViewById(R.id.shareImage);
		helpActionBtn = findViewById(R.id.helpImage);
		addFriendBtn = findViewById(R.id.addImage);
		menuBtn = findViewById(R.id.menuImage);
		progressSync = (ProgressBar) findViewById(R.id.progressSync);
		scrollDashboard = (ScrollView) findViewById(R.id.scrollDashboard);
		lin_cards = (LinearLayout) findViewById(R.id.lin_cards);
		contentFrame = (FrameLayout) findViewById(R.id.content_frame);

		menuBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu();
			}
		});
		setHeaderListeners();
	}

	private void setHeaderListeners() {
		shareActionBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareDashboard();
			}
		});
		helpActionBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.URL_FOR_HELP_SCREEN)));
			}
		});
		addFriendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, SearchFriend.class));
			}
		});
	}

	/**
	 * Builds the card fragments and adds the visible ones, in card_position order, each in its own
	 * container about one screen high. Called again when the app settings have changed.
	 */
	private void loadCards() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (Fragment fragment : shownCards) {
			transaction.remove(fragment);
		}
		shownCards.clear();
		lin_cards.removeAllViews();
		sleepCardContainer = null;

		activepointsfragmentM = new ActivePointsFragment(this);
		sleepcardfragmentM = new SleepCardFragment(this);
		lifescorecardM = new LifeScoreCard(this);
		stepscountfragmentM = new StepsCountFragment(this);
		distancecoverfragmentM = new DistanceCoverFragment(this);
		caloriesburnfragmentM = new CaloriesBurnFragment(this);
		weightfragmentM = new WeightFragment(this);
		medalsfragmentM = new MedalsFragment(this);

		int cardHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.8);
		ArrayList<AppSettings> cards = new DB_AppSettings().getAppSettings(this);
		for (AppSettings card : cards) {
			if (!"Y".equalsIgnoreCase(card.getStatus())) {
				continue;
			}
			// Card ids 1..8 are fixed by the seed rows: ActivePoints, SleepPoints, 360LifeScore,
			// Steps, Distance, Calories Burned, Weight, Medals.
			Fragment fragment;
			switch (card.getID()) {
			case 1: fragment = activepointsfragmentM; break;
			case 2: fragment = sleepcardfragmentM; break;
			case 3: fragment = lifescorecardM; break;
			case 4: fragment = stepscountfragmentM; break;
			case 5: fragment = distancecoverfragmentM; break;
			case 6: fragment = caloriesburnfragmentM; break;
			case 7: fragment = weightfragmentM; break;
			case 8: fragment = medalsfragmentM; break;
			default: fragment = null; break;
			}
			// A card listed twice is shown once.
			if (fragment != null && !shownCards.contains(fragment)) {
				View container = addCardContainer(cardHeight);
				if (card.getID() == 2) {
					sleepCardContainer = container;
				}
				transaction.add(container.getId(), fragment, card.getCardName());
				shownCards.add(fragment);
			}
		}
		Fragment thought = new ThoughtOfTheDayFragment();
		transaction.add(addCardContainer(cardHeight).getId(), thought, "ThoughtOfTheDay");
		shownCards.add(thought);
		transaction.commit();
	}

	private View addCardContainer(int height) {
		FrameLayout container = new FrameLayout(this);
		container.setId(View.generateViewId());
		lin_cards.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
		return container;
	}

	/**
	 * The dashboard shows while the back stack is empty; otherwise content_frame covers it.
	 */
	private void showDashboardOrContent() {
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			contentFrame.setVisibility(View.VISIBLE);
			scrollDashboard.setVisibility(View.GONE);
		} else {
			contentFrame.setVisibility(View.GONE);
			scrollDashboard.setVisibility(View.VISIBLE);
			shareActionBtn.setVisibility(View.VISIBLE);
			helpActionBtn.setVisibility(View.VISIBLE);
			addFriendBtn.setVisibility(View.GONE);
			setHeaderListeners();
			if (Constants.isAppSettingUpdated) {
				Constants.isAppSettingUpdated = false;
				loadCards();
			} else {
				refreshCards();
			}
		}
	}

	/**
	 * Swaps a fragment into content_frame, on the back stack, so Back returns to the screen before.
	 */
	public void replaceFragment(MainActivity mainActivity, Fragment fragment, String tag) {
		FragmentTransaction transaction = mainActivity.getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content_frame, fragment, tag);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	/**
	 * Pull-to-refresh on a card. In Google Fit mode the Google Fit import runs; with a band the
	 * band sync runs with its progress shown under the header; without either a dialog says so.
	 */
	public void startProgress() {
		String syncOption = sharedPreferences.getString("DEVICE_SYNC_OPTION", "off");
		String deviceAddress = session.getUserDeviceAddress(this);
		if ("on".equalsIgnoreCase(syncOption)) {
			startService(new Intent(getApplicationContext(), GoogleFitBackGroundService.class));
			Toast.makeText(this, getResources().getString(R.string.main_sync_google_fit), Toast.LENGTH_SHORT).show();
		} else if (deviceAddress == null || deviceAddress.equalsIgnoreCase("null") || deviceAddress.equals("")) {
			new CustomDialogClass(this, getResources().getString(R.string.mesg_for_null_address),
					getResources().getString(R.string.main_no_device_message)).show();
		} else if (!isSyncRunning) {
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
				startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
				return;
			}
			isSyncRunning = true;
			progressSync.setProgress(0);
			progressSync.setVisibility(View.VISIBLE);
			LocalBroadcastManager.getInstance(this).registerReceiver(syncProgressReceiver,
					new IntentFilter(Constants.FILTER));
			startService(new Intent(getApplicationContext(), DeviceMainServiceWithProgress.class));
			Toast.makeText(this, getResources().getString(R.string.main_sync_in_progress), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_OK) {
			startProgress();
		}
	}

	private void stopSyncProgress() {
		if (isSyncRunning) {
			isSyncRunning = false;
			LocalBroadcastManager.getInstance(this).unregisterReceiver(syncProgressReceiver);
		}
		if (progressSync != null) {
			progressSync.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows every card again for today; the active points card passes the date to the others.
	 */
	private void refreshCards() {
		try {
			activepointsfragmentM.displayAll(ConversionMethods.getTodaysDate());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Extras: "message" (a push message) is shown in a dialog; "openCard"="sleep" (widget) scrolls
	 * to the sleep card; "user_time"="update_userDevice" (after a band update) refreshes the widget.
	 */
	private void handleExtras(Intent intent) {
		if (intent == null) {
			return;
		}
		String message = intent.getStringExtra("message");
		if (message != null) {
			new CustomDialogClass(this, getResources().getString(R.string.main_message_title), message).show();
		}
		if ("sleep".equalsIgnoreCase(intent.getStringExtra("openCard")) && sleepCardContainer != null) {
			scrollDashboard.post(new Runnable() {
				@Override
				public void run() {
					scrollDashboard.scrollTo(0, sleepCardContainer.getTop());
				}
			});
		}
		if ("update_userDevice".equalsIgnoreCase(intent.getStringExtra("user_time"))) {
			new UpdateWidget().updatewidget(getApplicationContext());
		}
	}

	/**
	 * After a login or a database upgrade the app offers Google Fit once, when the Google Fit app
	 * is installed and Google Fit sync is off.
	 */
	private void showGoogleFitPopUp() {
		if (!Constants.isShowGoogleFitPopUp) {
			return;
		}
		Constants.isShowGoogleFitPopUp = false;
		String syncOption = sharedPreferences.getString("DEVICE_SYNC_OPTION", "off");
		if (Tools.appGoogleFitInstalledOrNot(this) && "off".equalsIgnoreCase(syncOption)) {
			new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.main_google_fit_title))
					.setMessage(getResources().getString(R.string.main_google_fit_message))
					.setPositiveButton(getResources().getString(R.string.main_yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(MainActivity.this, GoogleFitActivity.class));
						}
					})
					.setNegativeButton(getResources().getString(R.string.main_no), null)
					.show();
		}
	}

	/**
	 * Screenshot of the dashboard with the active points text, handed to the share screen.
	 */
	private void shareDashboard() {
		try {
			View view = getWindow().getDecorView();
			view.setDrawingCacheEnabled(true);
			String path = ConversionMethods.saveBitmap(view.getDrawingCache());
			Bundle args = new Bundle();
			args.putString("subject", getResources().getString(R.string.main_share_subject));
			args.putString("text", Constants.ActiveCard_Massage == null ? "" : Constants.ActiveCard_Massage);
			args.putString("text2", "\n " + getResources().getString(R.string.main_share_text2) + " ");
			args.putString("path", path);
			Fragment fragment = new ShareSocialMediaFragment();
			fragment.setArguments(args);
			replaceFragment(this, fragment, "ShareSocialMedia");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showMenu() {
		PopupMenu popupMenu = new PopupMenu(this, menuBtn);
		popupMenu.getMenu().add(0, MENU_SETTINGS, 1, getResources().getString(R.string.main_menu_settings));
		popupMenu.getMenu().add(0, MENU_FRIENDS_GROUPS, 2, getResources().getString(R.string.main_menu_friends_groups));
		popupMenu.getMenu().add(0, MENU_MESSAGES, 3, getResources().getString(R.string.main_menu_messages));
		popupMenu.getMenu().add(0, MENU_FAQ, 4, getResources().getString(R.string.main_menu_faq));
		popupMenu.getMenu().add(0, MENU_OTHER_APPS, 5, getResources().getString(R.string.main_menu_other_apps));
		popupMenu.getMenu().add(0, MENU_ACCOUNT, 6, getResources().getString(R.string.main_menu_account));
		popupMenu.getMenu().add(0, MENU_LOGOUT, 7, getResources().getString(R.string.main_menu_logout));
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				onMenuSelected(item.getItemId());
				return true;
			}
		});
		popupMenu.show();
	}

	/**
	 * A menu screen starts from the dashboard, so screens opened earlier are taken off the back
	 * stack first.
	 */
	private void onMenuSelected(int itemId) {
		switch (itemId) {
		case MENU_FAQ:
			startActivity(new Intent(this, ActivityFAQ.class));
			return;
		case MENU_LOGOUT:
			confirmLogout();
			return;
		default:
			break;
		}
		getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		switch (itemId) {
		case MENU_SETTINGS:
			replaceFragment(this, new SettingFragment(), "Settings");
			break;
		case MENU_FRIENDS_GROUPS:
			replaceFragment(this, new FriendsAndGroupFragment(), "FriendsAndGroup");
			break;
		case MENU_MESSAGES:
			replaceFragment(this, new TalsaTraMessages(), "Messages");
			break;
		case MENU_OTHER_APPS:
			replaceFragment(this, new OtherApps(), "OtherApps");
			break;
		case MENU_ACCOUNT:
			replaceFragment(this, new AccountFragment(), "Account");
			break;
		default:
			break;
		}
	}

	private void confirmLogout() {
		new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.main_logout_title))
				.setMessage(getResources().getString(R.string.main_logout_message))
				.setPositiveButton(getResources().getString(R.string.main_yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						session.logoutUser(MainActivity.this);
					}
				})
				.setNegativeButton(getResources().getString(R.string.main_no), null)
				.show();
	}

	@Override
	public void onBackPressed() {
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			super.onBackPressed();
			return;
		}
		new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.main_exit_title))
				.setMessage(Constants.EXIT_FROM_APP)
				.setPositiveButton(getResources().getString(R.string.main_yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setNegativeButton(getResources().getString(R.string.main_no), null)
				.show();
	}
}
