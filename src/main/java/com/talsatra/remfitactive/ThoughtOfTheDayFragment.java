/*
 * Shows one stored thought per calendar day, from today back through a fixed window of past days,
 * with arrow buttons and a date tap to move between them. onCreateView inflates the layout,
 * initView binds the widgets, the shared Onclick listener is attached, and displayThought(0) fills
 * in today's entry. displayThought turns the day offset held in pickItemIndex into a date, asks
 * DB_Random_Thought for the text keyed by that date, and updates the date, weekday and thought
 * views. Both the in-layout share button and the activity's share icon save a screenshot and pass
 * its path with the thought text to ShareSocialMediaFragment.
 */
package com.talsatra.remfitactive;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.talsatra.remfitactive.Database.DB_Random_Thought;
import com.talsatra.remfitactive.googleanalytics.MyApplication;
import com.talsatra.remfitactive.model.Constants;
import com.talsatra.remfitactive.tools.ConversionMethods;
import com.talsatra.remfitactive.tools.Tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ThoughtOfTheDayFragment extends Fragment {
	private String TAG = "ActiveFragment:";
	private Calendar calendar;
	private TextView tv, tv_head;
	private TextView tv_thought, tv_date;
	private ImageView previous_item, next_item;
	/**
	 * Number of days before today that is on screen: 0 is today, and the listener keeps it between
	 * 0 and days - 1.
	 */
	private int pickItemIndex = 0;
	/**
	 * Size of the browsable window; with 60 the offsets run from 0 to 59.
	 */
	private int days = 60;
	private Button btn_share;
	private ViewAnimator viewAnimator;
	/**
	 * Held per fragment instance; onCreateView detaches it from any old parent before inflating
	 * again.
	 */
	private View rootView;
	private View btnLayout,shareButton,helpButton,addFriendButton;
	SharedPreferences.Editor loginPrefsEditor;
	private MenuItem shareItem;
	private MainActivity mmainActivity=new MainActivity();

    @Override
    public void onResume() {
        super.onResume();

        MyApplication.getInstance().trackScreenView("Thought of the day Screen");

    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

     if (rootView != null) {
     ViewGroup parent = (ViewGroup) rootView.getParent();

     if (parent != null) {
     parent.removeAllViews();
     }
     }
     try {
     rootView = inflater.inflate(
     R.layout.thought_of_day_fragment, container, false);

        // initView must run before the listeners are attached and before displayThought, since
        // both use the fields it sets.
        initView();
        previous_item.setOnClickListener(Onclick);
        next_item.setOnClickListener(Onclick);
        btn_share.setOnClickListener(Onclick);
        tv_date.setOnClickListener(Onclick);
        displayThought(0);
     } catch (InflateException e) {
     // An inflate failure is only logged; the widgets stay unbound and rootView keeps its previous
     // value, which may be null.
     Log.e("InflateException", "" + e);
     }
		return rootView;
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // These icons belong to the host activity, not to rootView, so they are looked up once the
        // activity exists; share and help are shown and add-friend is hidden while this screen is
        // up.
        shareButton=(View)getActivity().findViewById(R.id.shareImage);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //get screen shot
                String path = captureScreenShot();
                // captureScreenShot returns an empty string when the capture throws, and
                // shareMedia is called with whatever it returns.
                shareMedia(path);

            }
        });

        helpButton=(View)getActivity().findViewById(R.id.helpImage);
        helpButton.setVisibility(View.VISIBLE);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the help address in whichever app handles a VIEW intent for it.
                Intent i = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(Constants.URL_FOR_HELP_SCREEN));
                startActivity(i);
            }
        });

        addFriendButton=(View)getActivity().findViewById(R.id.addImage);
        addFriendButton.setVisibility(View.GONE);

    }

    /**
     * One listener serves all four widgets and picks the action by view id.
     */
    protected View.OnClickListener Onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btn_share:
                // Captures the whole window decor, unlike captureScreenShot, which captures only
                // the fragment's relative layout.
                View view = getActivity().getWindow().getDecorView();
                view.setDrawingCacheEnabled(true);
                String path = ConversionMethods.saveBitmap(view.getDrawingCache());
                shareMedia(path);
				break;
			case R.id.next_item:
				// Next steps toward today by lowering the offset; from 0 it would reach -1, which
				// is reset to 0 without redrawing.
				pickItemIndex--;
				if (pickItemIndex < 0) {

					pickItemIndex = 0;
				} else {
					displayThought(pickItemIndex);
				}
				break;
			case R.id.previous_item:
				// Previous steps one day further into the past; from 59 it would reach 60, which
				// is clamped to 59 without redrawing.
				pickItemIndex++;

				if ((days - 1) < pickItemIndex) {
					pickItemIndex = days - 1;
				} else {
					displayThought(pickItemIndex);

				}

				break;
			case R.id.tv_date:
				// Tapping the date jumps straight back to today.
				pickItemIndex = 0;
				displayThought(pickItemIndex);
				break;
			}
		}
	};

	/**
	 * x is the number of days before today; the calendar is reset to now on every call, so offsets
	 * never accumulate.
	 */
	private void displayThought(int x) {

		calendar = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("MMM dd, yyyy");
		// This format, month name and unpadded day with no year, is the lookup key passed to the
		// database, so the key carries no year.
		SimpleDateFormat dfd = new SimpleDateFormat("MMMM d");

		SimpleDateFormat day = new SimpleDateFormat("EEEE");

		// go back x days from today
		int idx = -x;

		if (idx != 0) {

			calendar.add(Calendar.DAY_OF_YEAR, idx);
		}

		tv_date.setText(df.format(calendar.getTime()));
		DB_Random_Thought thought = new DB_Random_Thought();

		try {
			String thought_txt = thought.getThoughtOfTheDay(getActivity(),
					dfd.format(calendar.getTime()));
			// An empty result leaves the previously shown thought in place; a null result throws,
			// is caught below and has the same effect, while the weekday label is still updated.
			if (!thought_txt.isEmpty()) {
				tv_thought.setText(thought_txt);
			}

			// Moves the scrolling text view back near its top for the new entry.
			tv_thought.scrollTo(0, 5);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Offset 0 shows the "today" string; any other offset shows the full weekday name of that
		// date.
		if (x == 0) {
			tv.setText(getResources().getString(R.string.tv_today));
		} else {
			tv.setText(day.format(calendar.getTime()));
		}
	}

	private void initView() {
		viewAnimator = (ViewAnimator) rootView
				.findViewById(R.id.viewFlipper1);
		previous_item = (ImageView) rootView
				.findViewById(R.id.previous_item);
		next_item = (ImageView) rootView
				.findViewById(R.id.next_item);
		tv_date = (TextView) rootView
				.findViewById(R.id.tv_date);
		tv_thought = (TextView) rootView
				.findViewById(R.id.tv_thought);
		tv_head = (TextView) rootView
				.findViewById(R.id.tv_head);
		tv = (TextView) rootView.findViewById(R.id.tv);
		btn_share = (Button) rootView
				.findViewById(R.id.btn_share);

		// Lets long thoughts scroll inside the TextView instead of being cut off.
		tv_thought.setMovementMethod(new ScrollingMovementMethod());

		// smaller text sizes on devices with a low screen height
		if (Tools.getHeightPixels(getActivity()) < 790) {
			tv_head.setTextSize((float) 25.0);
			tv_thought.setTextSize((float) 16.0);

		}

	}

    private void shareMedia(final String path) {
        try {
            final Bundle args = new Bundle();

            args.putString("subject", "Check out the REM-Fit Active Thought of the day:");
            // The thought is sent with a leading space and a trailing newline; text2 follows it as
            // a separate argument.
            args.putString("text", " " + tv_thought.getText().toString() + " " + '\n');
            args.putString("text2", "\n" + " Learn more about REM-Fit Active at " );

            args.putString("path", path);
            Fragment fragment = new ShareSocialMediaFragment();
            fragment.setArguments(args);
            // Replacing content_frame and adding to the back stack lets Back return to this screen
            // from the share screen.
            if (fragment != null) {
                getFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, fragment, "ShareSocialMedia")
                        .addToBackStack(null)
                        .commit();


            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }
    private String captureScreenShot() {//capture screenshot

        String path = "";
        try {
            // create bitmap screen capture

            View v1 = rootView.findViewById(R.id.relative);
            v1.setDrawingCacheEnabled(true);
            // On any exception the empty initial path is returned.
            path = ConversionMethods.saveBitmap(v1.getDrawingCache());
        } catch (Exception e) {
            e.printStackTrace();

        }
        return path;

    }

	}
