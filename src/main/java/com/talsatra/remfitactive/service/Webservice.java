/*
 * Posts one JSON request off the UI thread and hands the first line of the reply back to the
 * screen that started it. A constructor stores that screen in its own field, together with a
 * progress dialog, the URL and two parallel arrays. values[0] is the routing tag, and the pairs
 * from index 1 on become the JSON body. The task runs in AsyncTask order: onPreExecute shows the
 * dialog, doInBackground calls CallService to post, repeat on 408 and read the reply, and
 * onPostExecute dismisses the dialog and picks one callback by comparing the tag, ignoring case,
 * with a fixed set of names. A failure inside CallService reaches that callback as a null result.
 */
package com.talsatra.remfitactive.service;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.talsatra.remfitactive.AccountFragment;
import com.talsatra.remfitactive.ChangePassword;
import com.talsatra.remfitactive.DevicesFragment;
import com.talsatra.remfitactive.ForgotPassword;
import com.talsatra.remfitactive.FriendsFragment;
import com.talsatra.remfitactive.GoalsFragment;
import com.talsatra.remfitactive.GoogleFitActivity;
import com.talsatra.remfitactive.GroupFragment;
import com.talsatra.remfitactive.LoginActivity;
import com.talsatra.remfitactive.LoginActivityNew;
import com.talsatra.remfitactive.MainActivity;
import com.talsatra.remfitactive.SearchFriend;
import com.talsatra.remfitactive.ShareSocialMediaFragment;
import com.talsatra.remfitactive.SignUpActivity;
import com.talsatra.remfitactive.SignUpActivity3;
import com.talsatra.remfitactive.SleepCardFragment;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class Webservice extends AsyncTask<String, Void, String> {
    /**
     * URL, params and values belong to each instance, so constructing another Webservice does not
     * change the URL and payload this task will post or the tag it will route on.
     */
    private String URL;
    /**
     * Parallel arrays read by index: for each i from 1 up, params[i] is a JSON key and values[i]
     * is its value. values[0] is the tag that onPostExecute routes on, and params[0] is never
     * read.
     */
    private String[] params, values;
    /**
     * Shown in onPreExecute and dismissed in onPostExecute. A null dialog is tolerated in both:
     * show fails into a catch, and dismiss is guarded by a null check.
     */
    private ProgressDialog progressDialog;
    private AccountFragment accountFragment;
    private LoginActivity loginActivity;
    private FriendsFragment friendsFragment, groupFriendsFragment;
    private ChangePassword changePassword;
    private SearchFriend searchfirend;
    private SignUpActivity signUpActivity, uploadPhotoSignUp;
    private GroupFragment groupFragment;
    private ForgotPassword forgotPassword;
    private GoogleFitActivity googleFitActivity;
    private DevicesFragment devicesFragment, deviceUpdate;
    private MainActivity mainActivity;
    private ShareSocialMediaFragment shareSocialMediaFragment;
    private SignUpActivity3 signupActivity3;
    private LoginActivityNew loginActivityNew;
    private SleepCardFragment sleepValue;
    private AccountFragment accountPhoto;
    private GoalsFragment goalsFragment;

    /**
     * Each constructor copies the same dialog, URL and arrays and differs only in which screen
     * field it fills. onPostExecute reads a fixed field for each tag, so the overload used must
     * fill the field that values[0] routes to. This one fills accountFragment, which the tag
     * UpdateProfile calls.
     */
    public Webservice(AccountFragment accountFragment,
                      ProgressDialog progressDialog, String fnameUrl,
                      String[] params, String[] values) {
        this.accountFragment = accountFragment;
        this.progressDialog = progressDialog;
        this.URL = fnameUrl;
        this.params = params;
        this.values = values;
    }

    public Webservice(ChangePassword changePassword, ProgressDialog progressDialog, String fnameUrl, String[] params, String[] values) {
        this.changePassword = changePassword;
        this.progressDialog = progressDialog;
        this.URL = fnameUrl;
        this.params = params;
        this.values = values;
    }

    public Webservice(DevicesFragment devicesFragment, ProgressDialog progressDialog, String fnameUrl, String[] params, String[] values) {
        Log.d("DevicesFragment", "statusCode: " + "DevicesFragment");
        this.devicesFragment = devicesFragment;
        this.progressDialog = progressDialog;
        this.URL = fnameUrl;
        this.params = params;
        this.values = values;
    }

    public Webservice(ForgotPassword forgotPassword, ProgressDialog progressDialog, String fnameUrl, String[] params, String[] values) {
        this.forgotPassword = forgotPassword;
        this.progressDialog = progressDialog;
        this.URL = fnameUrl;
        this.params = params;
        this.values = values;
    }

    public Webservice(FriendsFragment friendsFragment,
                      ProgressDialog progressDialog, String fnameUrl,
                      String[] params, String[] values) {
        this.friendsFragment = friendsFragment;
        this.progressDialog = progressDialog;
        this.URL = fnameUrl;
        this.params = params;
        this.values = values;
    }
   /**
    * The int is never read and only selects this overload. It fills groupFriendsFragment, which
    * the tag group_friends calls. The five-argument FriendsFragment constructor fills
    * friendsFragment instead, which the tag friends calls.
    */
   public Webservice(FriendsFragment groupFriendsFragment,
                      ProgressDialog progressDialog, String fnameUrl,
                      String[] params, String[] values,int i) {
        this.groupFriendsFragment = groupFriendsFragment;
        this.progressDialog = progressDialog;
        this.URL = fnameUrl;
        this.params = params;
        this.values = values;
    }

     public Webservice(GoalsFragment goalsFragment,
                      ProgressDialog progressDialog, String fnameUrl,
                      String[] params, String[] values) {
        this.goalsFragment = goalsFragment;
        this.progressDialog = progressDialog;
        this.URL = fnameUrl;
        this.params = params;
        this.values = values;
    }

    public Webservice(GoogleFitActivity googleFitActivity,
                      ProgressDialog progressDialog, String fnameUrl,
                      String[] params, String[] values) {
        this.googleFitActivity = googleFitActivity;
        this.progressDialog = progressDialog;
        this.URL = fnameUrl;
        this.params = params;
        this.values = values;
    }

    public Webservice(GroupFragment groupFragment,
                      ProgressDialog progressDialog, String fnameUrl,
                      String[] params, String[] values) {
        this.groupFragment = groupFragment;
        this.progressDialog = progressDialog;
        this.URL = fnameUrl;
        this.params = params;
        this.values = values;
    }

    public Webservice(LoginActivity loginActivity, ProgressDialog progressDialog, String fnameUrl, String[] params,
                      String[] values) {
        this.loginActivity = loginActivity;
        this.progressDialog = progressDialog;
        this.URL = fnameUrl;
        this.params = params;
        this.values = values;

    }

    public Webservice(LoginActivityNew loginActivityNew, ProgressDialog progressDialog, String fnameUrl, String[] params,
                      String[] values) {
        this.loginActivityNew = loginActivityNew;
        this.progressDialog = progressDialog;
        this.URL = fnameUrl;
        this.params = params;
        this.values = values;

    }

    public Webservice(MainActivity mainActivity,
                      ProgressDialog progressDialog, String fnameUrl,
                      String[] params, String[] values) {
        this.mainActivity = mainActivity;
        this.progressDialog = progressDialog;
        this.URL = fnameUrl;
        this.params = params;
        this.values = values;
    }

    public Webservice(SearchFriend searchfirend, ProgressDialog progressDialog, String fnameUrl, String[] params, String[] values) {
        this.searchfirend = searchfirend;
        this.progressDialog = progressDialog;
        this.URL = fnameUrl;
        this.params = params;
        this.values = values;
    }

    public Webservice(ShareSocialMediaFragment shareSocialMediaFragment,
                      ProgressDialog progressDialog, String fnameUrl,
                      String[] params, String[] values) {
        this.shareSocialMediaFragment = shareSocialMediaFragment;
        this.progressDialog = progressDialog;
        this.URL = fnameUrl;
        this.params = params;
        this.values = values;
    }

    public Webservice(SignUpActivity3 signupActivity3, ProgressDialog progressDialog, String fnameUrl, String[] params, String[] values) {
        this.signupActivity3 = signupActivity3;
        this.progressDialog = progressDialog;
        URL = fnameUrl;
        this.params = params;
        this.values = values;
        Log.e("","");
    }

    public Webservice(SignUpActivity signUpActivity, ProgressDialog progressDialog, String fnameUrl, String[] params, String[] values) {
        this.signUpActivity = signUpActivity;
        this.progressDialog = progressDialog;
        URL = fnameUrl;
        this.params = params;
        this.values = values;
    }

    /**
     * The int only selects this overload, which fills uploadPhotoSignUp. The tags SignUpActivity
     * and SignUpActivityTandC both call signUpActivity, and only the five-argument SignUpActivity
     * constructor sets that field.
     */
    public Webservice(SignUpActivity uploadPhotoSignUp,
                      ProgressDialog progressDialog, String fnameUrl,
                      String[] params, String[] values,int i) {
        this.uploadPhotoSignUp = uploadPhotoSignUp;
        this.progressDialog = progressDialog;
        URL = fnameUrl;
        this.params = params;
        this.values = values;
    }

    /**
     * The int only selects the overload; the fragment is kept in sleepValue.
     */
    public Webservice(SleepCardFragment sleepValue, ProgressDialog progressDialog, String fnameUrl, String[] params, String[] values,int i) {
        this.sleepValue = sleepValue;
        this.progressDialog = progressDialog;
        this.URL = fnameUrl;
        this.params = params;
        this.values = values;
    }

    /**
     * The tag and screen arguments are not stored, so this task posts and handles the dialog but
     * leaves every screen field null. A tag that routes to a screen then fails on the null field
     * inside the catch at the end of onPostExecute.
     */
    public Webservice(String TAG, AccountFragment uploadPhotoSignUp,
                      ProgressDialog progressDialog, String fnameUrl,
                      String[] params, String[] values) {
        this.progressDialog = progressDialog;
        URL = fnameUrl;
        this.params = params;
        this.values = values;
    }

    /**
     * Like the tagged AccountFragment constructor, this stores no screen, so no callback can be
     * reached through a task built here.
     */
    public Webservice(String TAG, LoginActivity loginActivity, ProgressDialog progressDialog, String fnameUrl,
                      String[] params, String[] values) {
        this.progressDialog = progressDialog;
        this.URL = fnameUrl;
        this.params = params;
        this.values = values;

    }

    /**
     * The tag and fragment are not stored, so only the dialog, URL and arrays are set.
     */
    public Webservice(String TAG, GoalsFragment uploadPhotoSignUp,
                      ProgressDialog progressDialog, String fnameUrl,
                      String[] params, String[] values) {
        this.progressDialog = progressDialog;
        URL = fnameUrl;
        this.params = params;
        this.values = values;
    }

    /**
     * The tag is not stored and the fragment goes to deviceUpdate. The tag
     * forCheckLatestBinVersion calls devicesFragment, which only the untagged DevicesFragment
     * constructor sets.
     */
    public Webservice(String TAG,DevicesFragment deviceUpdate, ProgressDialog progressDialog, String fnameUrl, String[] params, String[] values) {
        this.deviceUpdate = deviceUpdate;
        this.progressDialog = progressDialog;
        this.URL = fnameUrl;
        this.params = params;
        this.values = values;
    }

    /**
     * Both tags are dropped and the fragment goes to accountPhoto. UpdateProfile routes through
     * accountFragment, which the first constructor sets.
     */
    public Webservice(String TAG,String TAG2,AccountFragment accountPhoto,ProgressDialog progressDialog,String fnameUrl,String[] params, String[] values) {
        this.accountPhoto = accountPhoto;
        this.progressDialog = progressDialog;
        this.URL = fnameUrl;
        this.params = params;
        this.values = values;
    }

    /**
     * Runs on the UI thread before doInBackground. If progressDialog is null or cannot be shown,
     * the exception is printed and the request still goes ahead.
     */
    @Override
    protected void onPreExecute() {
        try {
            progressDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Written by doInBackground on the background thread and returned from it; it stays null when
     * CallService fails.
     */
    private String response = null;

    /**
     * The args passed to execute are ignored. Everything sent comes from this task's URL, params
     * and values.
     */
    @Override
    protected String doInBackground(String... args) {
        Log.e("", "");
        try {
            // CallService catches its own exceptions and returns null instead of throwing. So
            // response is null for any failed request, and the callback receives null.
            response = CallService();
        } catch (Exception e) {
            Log.e("", "");
        }
        return response;
    }

    /**
     * Builds, sends and reads one request on the calling thread with a fresh client each time;
     * called directly rather than through execute, it blocks that thread. Returns the first line
     * of the final response body, or null when any step throws.
     */
    public String CallService() {
        String result = null;
        HttpClient httpclient = null;
        BufferedReader reader = null;
        try {
            httpclient = new DefaultHttpClient();

            HttpPost httppost = new HttpPost(URL);

            JSONObject jsonObject = new JSONObject();

            // index 0 holds the caller tag used to route the response, it is not sent
            for (int i = 1; i < params.length; i++) {
                jsonObject.put(params[i], values[i]);
            }

            // The body is the JSON text encoded as UTF-8 bytes.
            HttpEntity entity = new ByteArrayEntity(jsonObject.toString()
                    .getBytes("UTF8"));

            httppost.setEntity(entity);
            httppost.setHeader("accepts", "application/json");
            // Declares the body as JSON so the server parses it as such.
            httppost.setHeader("Content-type", "application/json");
            httppost.addHeader("Accept-Language", "en-US,en;q=0.5");

            // repeat the request as long as the server answers with a request timeout
            HttpResponse response;
            // This retries with no delay while the server answers 408, three tries at most. Any
            // other status, including errors and the last 408, ends the loop and its body is read
            // as the result.
            int tries = 0;
            while (true) {
                // The || evaluates ++tries only when the status is 408. A non-408 reply therefore
                // leaves tries unchanged and exits at once, and only consecutive 408 answers count
                // toward the limit.
                if ((response = httpclient.execute(httppost)).getStatusLine()
                        .getStatusCode() != HttpStatus.SC_REQUEST_TIMEOUT || ++tries == 3) {
                    break;
                }
                if (response.getEntity() != null) {
                    // Consuming the unread body frees the client's connection, so the next execute
                    // on the same client can go ahead.
                    response.getEntity().consumeContent();
                }
            }

            // Reads with the platform default charset. A response with no entity throws here, and
            // the result stays null.
            reader = new BufferedReader(new InputStreamReader(
                    response.getEntity().getContent()));

            // Only the first line is kept, so a body split across lines is cut at the first break,
            // and an empty body yields null.
            result = reader.readLine();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    // Closing the reader closes the response stream. A close failure is printed
                    // and does not replace result.
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (httpclient != null) {
                // Shutting down the manager releases this client's connections. Each call builds
                // its own client, so no connection is shared between tasks.
                httpclient.getConnectionManager().shutdown();
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            // Dismissing first keeps the dialog from outliving the request, whatever the callback
            // then does. dismiss can throw if the dialog's window is already gone; the empty catch
            // lets routing go on.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
        }

        try {

            // Tags are compared ignoring case, so loginactivity also matches. The first two names
            // form one chain and the rest a second, but no tag equals names in both, so at most
            // one callback runs. An unknown tag calls none.
            if (values[0].equalsIgnoreCase("GoogleFitActivity")) {
                googleFitActivity.OnGetResponse_forGoogleFitActivity(result);
            } else if (values[0].equalsIgnoreCase("LoginActivity")){
                loginActivity.OnGetResponse_LoginActivity(result);
            }
            if (values[0].equalsIgnoreCase("LoginActivityNew")) {
                loginActivityNew.OnGetResponse_LoginActivityNew(result);
            }
            else if (values[0].equalsIgnoreCase("groups")) {
                groupFragment.OnGetResponse_GroupFragment(result);
            }
            else if (values[0].equalsIgnoreCase("group_friends")) {
                groupFriendsFragment.OnGetResponse_FriendsGroupFragment(result);
            }
            else if (values[0].equalsIgnoreCase("friends")) {
                friendsFragment.OnGetResponse_FriendsFragment(result);
            }
            else if (values[0].equalsIgnoreCase("searchfriends")) {
                searchfirend.OnGetResponse_SearchFriend(result);
            }
            else if (values[0].equalsIgnoreCase("UpdateProfile")) {
                accountFragment.OnGetResponse_createAccountFragment(result);
            }
            else if (values[0].equalsIgnoreCase("ChangePassword")) {
                changePassword.OnGetResponse_ChangePassword(result);
            }
            else if (values[0].equalsIgnoreCase("FacebookSharePhoto")) {
                shareSocialMediaFragment.OnGetResponse_PhotoPathToURL(result);
            }
            else if (values[0].equalsIgnoreCase("ForgotPassword")) {
                forgotPassword.OnGetResponse_ForgotPassword(result);
            }
            else if (values[0].equalsIgnoreCase("SignUpActivity")) {
                signUpActivity.OnGetResponse_createSignUpActivity(result);
            } else if (values[0].equalsIgnoreCase("SignUpActivityTandC")) {
                // This tag also calls signUpActivity, but through a different callback than the
                // SignUpActivity tag.
                signUpActivity.OnGetResponse_TandCActivity(result);
            } else if (values[0].equalsIgnoreCase("SignUpActivity3")) {
                signupActivity3.OnGetResponse_createSignUpActivity(result);
            }

            else if(values[0].equalsIgnoreCase("forCheckLatestBinVersion")){
                // Routes to devicesFragment, not deviceUpdate, so this tag needs the untagged
                // DevicesFragment constructor.
                devicesFragment.OnGetResponse_forCheckLatestBinVersion(result);
            }

        } catch (Exception e) {
            // A null tag, an unset target field or an exception thrown by a callback is printed
            // here and dropped.
            e.printStackTrace();
        }
    }

}
