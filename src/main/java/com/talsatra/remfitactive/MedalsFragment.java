package com.talsatra.remfitactive;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsatra.remfitactive.DBContact.ContactUser_Medal;
import com.talsatra.remfitactive.Database.DB_User_Health;
import com.talsatra.remfitactive.Database.DB_User_Medal;
import com.talsatra.remfitactive.model.Constants;
import com.talsatra.remfitactive.sessionmanager.SessionManager;
import com.talsatra.remfitactive.tools.ConversionMethods;

import java.util.ArrayList;
import java.util.Date;

/**
 * Medals card: the daily medal of the shown day, the number of daily, weekly and lifetime medals up
 * to that day, and every medal the user has earned, from table User_Medal.
 */
public class MedalsFragment extends Fragment {

	private static MainActivity mmainActivity;
	private View rootView;
	private TextView tv_date, tv_medal_of_day, tv_daily, tv_weekly, tv_lifetime;
	private ImageView previous_item, next_item, im_tutorial;
	private LinearLayout lin_medals_list;
	private String user_id;
	/**
	 * Shown day as yyyy-MM-dd.
	 */
	private String shownDate;

	public MedalsFragment() {}

	/**
	 * Stores the activity in a static field, as the other cards do, so the arrows can reach the
	 * active points card, which moves every card to a date.
	 */
	@SuppressLint("ValidFragment")
	public MedalsFragment(MainActivity mainActivity) {
		mmainActivity = mainActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			rootView = inflater.inflate(R.layout.medals_fragment, container, false);
			user_id = new SessionManager(getActivity()).getUserId(getActivity());
			initView();
			if (Constants.isMedalOverlayLoaded) {
				Intent intent = new Intent(getActivity(), OverlayAll.class);
				intent.putExtra("activity", "medals");
				startActivity(intent);
				Constants.isMedalOverlayLoaded = false;
			}
			// Like the other cards, opens on the last day with data when today has none yet.
			String date = ConversionMethods.getTodaysDate();
			DB_User_Health health = new DB_User_Health();
			if (user_id != null && !health.getIsDataValidForDate(getActivity(), Integer.valueOf(user_id), date)
					&& health.getPreviesDate(getActivity(), Integer.valueOf(user_id), date) != null) {
				date = health.getPreviesDate(getActivity(), Integer.valueOf(user_id), date);
			}
			displayMedals(date);
		} catch (InflateException e) {
			Log.e("InflateException", "" + e);
		}
		return rootView;
	}

	private void initView() {
		tv_date = (TextView) rootView.findViewById(R.id.tv_medals_date);
		tv_medal_of_day = (TextView) rootView.findViewById(R.id.tv_medal_of_day);
		tv_daily = (TextView) rootView.findViewById(R.id.tv_medals_daily);
		tv_weekly = (TextView) rootView.findViewById(R.id.tv_medals_weekly);
		tv_lifetime = (TextView) rootView.findViewById(R.id.tv_medals_lifetime);
		previous_item = (ImageView) rootView.findViewById(R.id.medals_previous_item);
		next_item = (ImageView) rootView.findViewById(R.id.medals_next_item);
		im_tutorial = (ImageView) rootView.findViewById(R.id.im_medals_tutorial);
		lin_medals_list = (LinearLayout) rootView.findViewById(R.id.lin_medals_list);
		previous_item.setOnClickListener(onClick);
		next_item.setOnClickListener(onClick);
		im_tutorial.setOnClickListener(onClick);
	}

	protected View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.medals_previous_item:
				showDate(ConversionMethods.subtractDays(parseShownDate(), 1));
				break;
			case R.id.medals_next_item:
				// Days after today are not shown.
				if (shownDate != null && shownDate.compareTo(ConversionMethods.getTodaysDate()) < 0) {
					showDate(ConversionMethods.addDays(parseShownDate(), 1));
				}
				break;
			case R.id.im_medals_tutorial:
				Intent overlay = new Intent(getActivity(), OverlayAll.class);
				overlay.putExtra("activity", "medals");
				startActivity(overlay);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Moves every card to the date through the active points card, which calls back
	 * displayMedalAchieved; without it only this card moves.
	 */
	private void showDate(String date) {
		try {
			mmainActivity.activepointsfragmentM.displayAll(date);
		} catch (Exception e) {
			displayMedals(date);
		}
	}

	private Date parseShownDate() {
		try {
			return new java.text.SimpleDateFormat("yyyy-MM-dd").parse(shownDate);
		} catch (Exception e) {
			return new Date();
		}
	}

	/**
	 * Shows the medals of the day that is position days before today (0 is today), the index the
	 * active points card passes to every card.
	 */
	public void displayMedalAchieved(int position) {
		displayMedals(ConversionMethods.subtractDays(new Date(), position));
	}

	private void displayMedals(String date) {
		if (rootView == null || getActivity() == null || user_id == null) {
			return;
		}
		shownDate = date;
		int userId = Integer.valueOf(user_id);
		DB_User_Medal dbMedal = new DB_User_Medal();

		if (date.equals(ConversionMethods.getTodaysDate())) {
			tv_date.setText(getResources().getString(R.string.tv_today));
		} else {
			tv_date.setText(ConversionMethods.dateConvertor(date, "yyyy-MM-dd", "MMM dd, yyyy"));
		}

		ContactUser_Medal dailyMedal = dbMedal.getUserMedal(userId, getActivity(), date, "Daily");
		if (dailyMedal != null) {
			tv_medal_of_day.setText(dbMedal.getMedalAcheivedName(getActivity(), dailyMedal.getMedalRuleID())
					+ " (" + dailyMedal.getMedalAchiveSteps_Hours() + ")");
		} else {
			tv_medal_of_day.setText(getResources().getString(R.string.medals_none));
		}

		tv_daily.setText(getResources().getString(R.string.medals_daily) + "\n"
				+ dbMedal.getUserMedalCountUpTodate(getActivity(), userId, date, "Daily"));
		tv_weekly.setText(getResources().getString(R.string.medals_weekly) + "\n"
				+ dbMedal.getUserMedalCountUpTodate(getActivity(), userId, date, "Weekly"));
		tv_lifetime.setText(getResources().getString(R.string.medals_lifetime) + "\n"
				+ dbMedal.getUserMedalCountUpTodate(getActivity(), userId, date, "Lifetime"));

		// One line per medal earned: its name, how often, and the last date.
		lin_medals_list.removeAllViews();
		ArrayList<String> earnedMedals = dbMedal.getEarnMedalList(userId, getActivity());
		StringBuilder shareText = new StringBuilder();
		for (String medalRuleId : earnedMedals) {
			int ruleId = Integer.valueOf(medalRuleId);
			String name = dbMedal.getMedalAcheivedName(getActivity(), ruleId);
			ArrayList<String> dates = dbMedal.getAllDateForMedalAchieved(getActivity(), userId, date, ruleId);
			TextView row = new TextView(getActivity());
			row.setPadding(0, 8, 0, 8);
			row.setText(name + "  x" + dbMedal.getUserMedalCount(getActivity(), userId, ruleId)
					+ (dates.isEmpty() ? "" : "  (" + dates.get(0) + ")"));
			lin_medals_list.addView(row);
			shareText.append(name).append(", ");
		}
		if (earnedMedals.isEmpty()) {
			TextView row = new TextView(getActivity());
			row.setText(getResources().getString(R.string.medals_no_medals));
			lin_medals_list.addView(row);
		}

		Constants.MedalsCard_Subject = getResources().getString(R.string.social_sharing_subject);
		Constants.MedalsCard_Massage = "My REM-Fit Active medals: " + shareText.toString();
	}
}
