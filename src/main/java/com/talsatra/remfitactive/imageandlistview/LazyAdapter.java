/*
 * Backs a friends list view with one row per FriendsConstants entry. Which fields a row shows
 * depends on three things: the static FriendsFragment.isActiveLoad flag (activity stats or sleep
 * scores), whether the adapter was built in group mode, and whether the entry's status is "a".
 * Only in non-group mode with isActiveLoad true do rows get Accept and Decline handlers. These
 * write the URL, params and values fields, start an answerFriendRequest task that reads those
 * fields in the background, and remove the row at once. The task hands the server's reply to
 * OnGetResponseSendRequest, which turns it into a toast or a dialog.
 */
package com.talsatra.remfitactive.imageandlistview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.talsatra.remfitactive.FriendsFragment;
import com.talsatra.remfitactive.R;
import com.talsatra.remfitactive.adapter.CustomDialogClass;
import com.talsatra.remfitactive.customview.RoundedImageView;
import com.talsatra.remfitactive.model.Constants;
import com.talsatra.remfitactive.model.FriendsConstants;
import com.talsatra.remfitactive.networkconnection.ConnectionDetector;
import com.talsatra.remfitactive.service.WebserviceFriends;
import com.talsatra.remfitactive.sessionmanager.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LazyAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Held by reference rather than copied, so removals made by the Accept and Decline handlers
     * change the caller's list too.
     */
    private ArrayList<FriendsConstants> FriendsConstantsList_menu;
    /**
     * Per instance; each adapter holds an inflater from its own activity.
     */
    private LayoutInflater inflater = null;
    /**
     * Loads each row's profile picture by URL into its RoundedImageView.
     */
    public ImageLoader imageLoader;
    /**
     * The initial true is always overwritten: the two-argument constructor sets false and the
     * group constructor sets true.
     */
    private Boolean isGroup = true;
    /**
     * user_id is set only by initialise() from the session's user details, and is sent as the
     * acting user in every accept or decline request.
     */
    private String responseStatus, user_id;
    /**
     * Shared request slots written by the click handlers and read by answerFriendRequest in the
     * background, so only one request's values are held at a time.
     */
    private String[] params = new String[3];
    /**
     * Filled index by index alongside params, e.g. values[1] holds user_id for params[1]
     * "user_id".
     */
    private String[] values = new String[3];
    /**
     * URL is the server base string plus the accept or decline endpoint, set by whichever button
     * was clicked last.
     */
    private String URL, Friends_user_id;
    private String name[], friendsIDList[], lifescore2[], status2[],
            steps[], active_count[], medal_count[], data[];
    /**
     * Refreshed from cd in initialise() and again on each button click before a request is sent.
     */
    private Boolean isInternetPresent = false;
    private ConnectionDetector cd;
    private SessionManager session;
    private SharedPreferences sharedPreferences;
    /**
     * Created in onPreExecute and dismissed in onPostExecute; it is non-cancelable, so the user
     * cannot dismiss it while the request runs.
     */
    private ProgressDialog progressDialog;

    /**
     * Non-group mode: also runs initialise(), which creates the connection detector and reads
     * user_id, both of which the button handlers use.
     */
    public LazyAdapter(Activity a, ArrayList<FriendsConstants> list) {
        activity = a;
        this.FriendsConstantsList_menu = list;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity.getApplicationContext());
        isGroup = false;
        initialise();
    }

    /**
     * Group mode: groupMarker is ignored and initialise() is not called, so cd and user_id stay null; the
     * button handlers are only attached when isGroup is false.
     */
    public LazyAdapter(Activity a, ArrayList<FriendsConstants> list, String groupMarker) {
        activity = a;
        this.FriendsConstantsList_menu = list;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity.getApplicationContext());
        isGroup = true;
    }

    @Override
    public int getCount() {
        // Reads the live list size, so rows removed by the button handlers disappear on the next
        // notifyDataSetChanged.
        return FriendsConstantsList_menu.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, not the FriendsConstants entry; callers must index
        // the list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A recycled row keeps whatever visibility an earlier position gave its views, which is
        // why the branches below set visibility explicitly on the views they show or hide.
        if (convertView == null)
            vi = inflater.inflate(R.layout.friend_list_item, null);

        RoundedImageView im_profile = (RoundedImageView) vi.findViewById(R.id.im_profile);
        TextView im_name = (TextView) vi.findViewById(R.id.tv_name);
        TextView tv_activeCount = (TextView) vi.findViewById(R.id.tv_activecount);
        TextView tv_medalCount = (TextView) vi.findViewById(R.id.tv_medalCount);
        TextView tv_lifescore = (TextView) vi.findViewById(R.id.tv_LifeScore);
        TextView tv_StepsLabel = (TextView) vi.findViewById(R.id.tv_StepsLabel);
        final TextView tv_Friends_Id = (TextView) vi.findViewById(R.id.tv_Friends_Id);
        TextView tv_active1 = (TextView) vi.findViewById(R.id.tv_active1);
        TextView tv_medal = (TextView) vi.findViewById(R.id.tv_medal);
        TextView tv_LifeScoreLabel = (TextView) vi.findViewById(R.id.tv_LifeScoreLabel);
        TextView tv_steps = (TextView) vi.findViewById(R.id.tv_Steps);
        Button btn_Accept = (Button) vi.findViewById(R.id.btn_Accept);
        // The tag is reset on every bind, so a recycled button always carries the index of the
        // entry currently shown in its row.
        btn_Accept.setTag(position);
        Button btn_Decline = (Button) vi.findViewById(R.id.btn_Decline);
        btn_Decline.setTag(position);
        TextView tv_lblMotionScore=(TextView) vi.findViewById(R.id.tv_motion_score_label);
        final TextView tv_MotionScore = (TextView) vi.findViewById(R.id.tv_motion_score);
        TextView tv_lblSnoreScore=(TextView) vi.findViewById(R.id.tv_snore_score_label);
        TextView tv_SnoreScore = (TextView) vi.findViewById(R.id.tv_snore_score);
        TextView tv_lblSleepScore=(TextView) vi.findViewById(R.id.tv_sleep_score_label);
        TextView tv_SleepScore = (TextView) vi.findViewById(R.id.tv_sleep_score);
        View viewsleepsepartor = vi.findViewById(R.id.viewsleepsepartor);
        FriendsConstants fc = FriendsConstantsList_menu.get(position);
        // isActiveLoad is a static flag: true hides the three sleep scores and shows activity
        // stats (active count, medals, life score, steps); false does the reverse.
        if (FriendsFragment.isActiveLoad) {
            tv_lblMotionScore.setVisibility(View.GONE);
            tv_MotionScore.setVisibility(View.GONE);
            tv_lblSnoreScore.setVisibility(View.GONE);
            tv_SnoreScore.setVisibility(View.GONE);
            tv_lblSleepScore.setVisibility(View.GONE);
            tv_SleepScore.setVisibility(View.GONE);
            viewsleepsepartor.setVisibility(View.GONE);
            if (isGroup) {
                tv_activeCount.setVisibility(View.VISIBLE);
                tv_medalCount.setVisibility(View.VISIBLE);
                tv_lifescore.setVisibility(View.VISIBLE);
                tv_StepsLabel.setVisibility(View.VISIBLE);
                tv_active1.setVisibility(View.VISIBLE);
                tv_medal.setVisibility(View.VISIBLE);
                tv_LifeScoreLabel.setVisibility(View.VISIBLE);
                tv_steps.setVisibility(View.VISIBLE);

                im_name.setText(fc.getName_List());
                imageLoader.DisplayImage(fc.getImage_List(), im_profile);
                tv_activeCount.setText(fc.getActive_Count());
                tv_medalCount.setText(fc.getMedal_Count());
                tv_lifescore.setText(fc.getLifescore());
                tv_steps.setText(fc.getSteps());
            } else {
                // Status "a", compared ignoring case, is an accepted friend shown with stats and
                // no buttons; any other status is a pending request shown with name, picture and
                // Accept/Decline.
                if (fc.getStatusList().toString().equalsIgnoreCase("a")) {
                    tv_medalCount.setVisibility(View.VISIBLE);
                    tv_lifescore.setVisibility(View.VISIBLE);
                    tv_medal.setVisibility(View.VISIBLE);
                    tv_LifeScoreLabel.setVisibility(View.VISIBLE);
                    tv_active1.setVisibility(View.VISIBLE);
                    tv_activeCount.setVisibility(View.VISIBLE);
                    tv_steps.setVisibility(View.VISIBLE);
                    tv_StepsLabel.setVisibility(View.VISIBLE);
                    btn_Accept.setVisibility(View.GONE);
                    btn_Decline.setVisibility(View.GONE);
                    im_name.setText(fc.getName_List());
                    imageLoader.DisplayImage(fc.getImage_List(), im_profile);
                    tv_activeCount.setText(fc.getActive_Count());
                    tv_medalCount.setText(fc.getMedal_Count());
                    tv_lifescore.setText(fc.getLifescore());
                    tv_Friends_Id.setText(fc.getFriendsUseridList());
                    tv_steps.setText(fc.getSteps());
                    tv_MotionScore.setText(fc.getMotion_score());
                    tv_SnoreScore.setText(fc.getSnore_score());
                    tv_SleepScore.setText(fc.getSleep_score());

                } else {
                    im_name.setVisibility(View.VISIBLE);
                    tv_medalCount.setVisibility(View.GONE);
                    tv_lifescore.setVisibility(View.GONE);
                    tv_medal.setVisibility(View.GONE);
                    tv_LifeScoreLabel.setVisibility(View.GONE);
                    tv_active1.setVisibility(View.GONE);
                    tv_activeCount.setVisibility(View.GONE);
                    tv_steps.setVisibility(View.GONE);
                    tv_StepsLabel.setVisibility(View.GONE);
                    btn_Accept.setVisibility(View.VISIBLE);
                    btn_Decline.setVisibility(View.VISIBLE);
                    im_name.setText(fc.getName_List());
                    imageLoader.DisplayImage(fc.getImage_List(), im_profile);
                    // The friend's user id is written into tv_Friends_Id, which the click handlers
                    // read back as the id to accept or decline.
                    tv_Friends_Id.setText(fc.getFriendsUseridList());
                    tv_steps.setText(fc.getSteps());
                    tv_MotionScore.setText(fc.getMotion_score());
                    tv_SnoreScore.setText(fc.getSnore_score());
                    tv_SleepScore.setText(fc.getSleep_score());
                }
           /*     Friends Accept  */

                btn_Accept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag, not the captured position, picks the entry to remove, because
                        // it is kept current as the row is reused.
                        int row_position = (int) v.getTag();
                        // cd exists only when initialise() has run, which is non-group mode, the
                        // only mode that attaches this handler.
                        isInternetPresent = cd.isConnectingToInternet();
                        if (!isInternetPresent) {
                            new CustomDialogClass(activity, Constants.NO_INTERNET, Constants.CONNECTION_ERROR).show();
                        } else {

                            // Fresh arrays per click, so the task reads only the slots filled
                            // below.
                            params = new String[3];
                            values = new String[3];

                            // Read from this row's own text view, so it is the id of the entry
                            // bound when the row was last drawn.
                            Friends_user_id = tv_Friends_Id.getText().toString();

                            URL = activity.getResources().getString(
                                    R.string.url_server)
                                    + activity.getResources().getString(
                                    R.string.ws_accept_friend);
                            params[0] = "block_name";
                            params[1] = "user_id";
                            params[2] = "add_user_id";

                            // Values line up with params by index: a fixed block name, then the
                            // session user as user_id, then the friend as add_user_id.
                            values[0] = "searchfriendsadapter";
                            values[1] = user_id;
                            values[2] = Friends_user_id;

                            // The task runs asynchronously, so the row is removed before the
                            // server answers; the outcome arrives later as a toast or dialog.
                            new answerFriendRequest().execute();
                            FriendsConstantsList_menu.remove(row_position);
                            // Redrawing rebinds the remaining rows, so their button tags shift
                            // down to match their new list positions.
                            notifyDataSetChanged();
                        }
                    }
                });

                /*
                 * Send Friend Request Decline
				 */
                btn_Decline.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int row_position = (int) v.getTag();
                        isInternetPresent = cd.isConnectingToInternet();
                        if (!isInternetPresent) {
                            new CustomDialogClass(activity, Constants.NO_INTERNET, Constants.CONNECTION_ERROR).show();
                        } else {
                            // As with Accept, the id comes from the row's text view rather than
                            // from the entry.
                            Friends_user_id = tv_Friends_Id.getText().toString();


                            URL = activity.getResources().getString(
                                    R.string.url_server)
                                    + activity.getResources().getString(
                                    R.string.ws_decline_friend);

                            params = new String[3];
                            values = new String[3];

                            params[0] = "block_name";
                            params[1] = "user_id";
                            params[2] = "decline_user_id";

                            values[0] = "searchfriendsadapter";
                            values[1] = user_id;
                            values[2] = Friends_user_id;

                            // Decline reuses the answerFriendRequest task; only URL and the third param
                            // name differ.
                            new answerFriendRequest().execute();
                            // Removing the entry shifts every later entry up by one; the following
                            // notifyDataSetChanged retags them.
                            FriendsConstantsList_menu.remove(row_position);
                            notifyDataSetChanged();


                        }
                    }
                });


            }
        }else{
                // Sleep mode hides all activity stats, the friend id and both buttons, so no
                // accept or decline handlers are attached here, even for pending entries.
                tv_activeCount.setVisibility(View.GONE);
                tv_medalCount.setVisibility(View.GONE);
                tv_lifescore.setVisibility(View.GONE);
                tv_StepsLabel.setVisibility(View.GONE);
                tv_Friends_Id.setVisibility(View.GONE);
                tv_active1.setVisibility(View.GONE);
                tv_medal.setVisibility(View.GONE);
                tv_LifeScoreLabel.setVisibility(View.GONE);
                tv_steps.setVisibility(View.GONE);
                btn_Accept.setVisibility(View.GONE);
                btn_Decline.setVisibility(View.GONE);
                viewsleepsepartor.setVisibility(View.GONE);
                tv_lblMotionScore.setVisibility(View.VISIBLE);
                tv_MotionScore.setVisibility(View.VISIBLE);
                tv_lblSnoreScore.setVisibility(View.VISIBLE);
                tv_SnoreScore.setVisibility(View.VISIBLE);
                tv_lblSleepScore.setVisibility(View.VISIBLE);
                tv_SleepScore.setVisibility(View.VISIBLE);
            // The hidden stat views are still filled here, but only the name, picture and three
            // sleep scores are visible.
            if (isGroup) {
                im_name.setText(fc.getName_List());
                imageLoader.DisplayImage(fc.getImage_List(), im_profile);
                tv_activeCount.setText(fc.getActive_Count());
                tv_medalCount.setText(fc.getMedal_Count());
                tv_lifescore.setText(fc.getLifescore());
                tv_steps.setText(fc.getSteps());
                tv_MotionScore.setText(fc.getMotion_score());
                tv_SnoreScore.setText(fc.getSnore_score());
                tv_SleepScore.setText(fc.getSleep_score());
            }else {
                if (fc.getStatusList().toString().equalsIgnoreCase("a")) {
                    im_name.setText(fc.getName_List());
                    imageLoader.DisplayImage(fc.getImage_List(), im_profile);
                    tv_activeCount.setText(fc.getActive_Count());
                    tv_medalCount.setText(fc.getMedal_Count());
                    tv_lifescore.setText(fc.getLifescore());
                    tv_Friends_Id.setText(fc.getFriendsUseridList());
                    tv_steps.setText(fc.getSteps());
                    tv_MotionScore.setText(fc.getMotion_score());
                    tv_SnoreScore.setText(fc.getSnore_score());
                    tv_SleepScore.setText(fc.getSleep_score());

                } else {
                    // Pending entries show the same visible fields as accepted ones in this mode,
                    // since the buttons stay hidden.
                    im_name.setVisibility(View.VISIBLE);
                    im_name.setText(fc.getName_List());
                    imageLoader.DisplayImage(fc.getImage_List(), im_profile);
                    tv_Friends_Id.setText(fc.getFriendsUseridList());
                    tv_steps.setText(fc.getSteps());
                    tv_MotionScore.setText(fc.getMotion_score());
                    tv_SnoreScore.setText(fc.getSnore_score());
                    tv_SleepScore.setText(fc.getSleep_score());
                }
            }

        }

        return vi;
    }

    /**
     * Builds a new array without the element at index elt and logs elt when it is skipped; e.g.
     * {"a","b","c"} with elt 1 gives {"a","c"}. An elt outside 0..length-1 removes nothing and
     * returns a same-length copy.
     */
    public static String[] removeElement(String[] origArray, int elt) {
        List<String> cpy = new ArrayList<String>();
        for (int i = 0; i < origArray.length;i++) {
            if (elt == i) {
                Log.e("tag","tag"+elt);
            } else {
                cpy.add(origArray[i]);
            }
        }
        String[] res = cpy.toArray(new String[cpy.size()]);
        return res;
    }

    /**
     * Shows the no-internet dialog straight away if offline, but still goes on to load the
     * session, so user_id is set either way.
     */
    private void initialise() {
        cd = new ConnectionDetector(activity);
        isInternetPresent = cd.isConnectingToInternet();
        if (!isInternetPresent) {
            new CustomDialogClass(activity, Constants.NO_INTERNET, Constants.CONNECTION_ERROR).show();
        }
        session = new SessionManager(activity);
        // get shared preference object
        sharedPreferences = activity.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        HashMap<String, String> user = session.getUserDetails();

        // HashMap.get yields null when the key is absent, and that null would then be sent as the
        // user_id value.
        user_id = user.get("user_id");
    }



    /**
     * Sends one accept or decline request off the UI thread, using whatever URL, params and values
     * the adapter fields hold when doInBackground runs.
     */
    private class answerFriendRequest extends AsyncTask<Void, Void, Void> {
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
         * background work completes.
         */
        String response;

        protected void onPreExecute() {
            progressDialog = new ProgressDialog(activity,
                    AlertDialog.THEME_TRADITIONAL);
            progressDialog.setMessage("Loading.");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // LazyAdapter.this is needed because the varargs parameter named params shadows the
            // adapter's params field.
            response = new WebserviceFriends().CallService(activity, URL,
                    LazyAdapter.this.params, LazyAdapter.this.values);
            return null;
        }

        protected void onPostExecute(Void result) {
            // Dismiss the progress dialog
            OnGetResponseSendRequest(response);
            // The dialog is dismissed only after the response has been handled, so any error
            // dialog is created while it is still showing.
            progressDialog.dismiss();
        }
    }

    /**
     * Status "1" with one of two known messages shows a toast; status "0" shows the server's
     * message in an error dialog. Any other status, or a success with another message, shows
     * nothing.
     */
    public void OnGetResponseSendRequest(String response) {
        try {
            if (response == null) {
                Log.e("response == null", "response == null");
                // runOnUiThread runs the action at once when already on the UI thread, as it is
                // when called from onPostExecute.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            new CustomDialogClass(activity,
                                    Constants.SERVER_ERROR,
                                    Constants.SERVER_ERROR_VALUE).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {

                JSONObject jsonMainNode = new JSONObject(response);
                // A missing status key throws JSONException, which the catch reports with the
                // server error dialog.
                responseStatus = jsonMainNode.getString("status");

                if (responseStatus.equalsIgnoreCase("1")) {

                    String msg = jsonMainNode.getString("message");

                    // The exact message text, compared ignoring case, decides which toast appears.
                    if (msg.equalsIgnoreCase("Friend request accepted Successfully")) {

                        Toast.makeText(activity, "New Friend Added", Toast.LENGTH_SHORT).show();

                    } else if (msg.equalsIgnoreCase("Friend request declined Successfully")) {


                        Toast.makeText(activity, "Friend Request Declined", Toast.LENGTH_SHORT).show();

                    }

                } else if (responseStatus.equalsIgnoreCase("0")) {

                    // getString throws JSONException if message is missing, which sends control to
                    // the catch and its server error dialog.
                    new CustomDialogClass(activity, "Error", jsonMainNode.getString("message")).show();


                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            new CustomDialogClass(activity, Constants.SERVER_ERROR, Constants.SERVER_ERROR_VALUE).show();
        }
    }

}
