/*
 * Lets the user share an image file and its text, both passed in through the fragment arguments,
 * to Facebook, Twitter, email, Instagram or a messaging app. onCreateView reads the subject, texts
 * and image path from the arguments and the user id from the session, then routes all five buttons
 * to one shared click listener; onActivityCreated adjusts icons in the hosting activity's toolbar.
 * Each click rechecks connectivity and then builds an ACTION_SEND intent for the chosen target,
 * or, for Facebook, uploads the image as Base64 to a web service. OnGetResponse_PhotoPathToURL
 * turns a successful JSON reply into a launch of Facebook_Share with the returned image URL. For
 * Instagram the image is first composited onto a square background by the bitmap helpers and
 * written to the media store.
 */
package com.talsatra.remfitactive;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.talsatra.remfitactive.adapter.CustomDialogClass;
import com.talsatra.remfitactive.model.Constants;
import com.talsatra.remfitactive.networkconnection.ConnectionDetector;
import com.talsatra.remfitactive.service.Webservice;
import com.talsatra.remfitactive.sessionmanager.SessionManager;
import com.talsatra.remfitactive.tools.ConversionMethods;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Screen to share content on social media and messaging apps
 */
@SuppressLint("DefaultLocale")
public class ShareSocialMediaFragment extends Fragment {

    private View rootView;
    private View shareButton;
    private MenuItem shareItem;
    private View btnLayout;
    private Context context;
    /**
     * Second decoded copy of the image from the Facebook branch, kept so that
     * OnGetResponse_PhotoPathToURL can publish it through Constants.IMAGE_BITMAP_SHARE.
     */
    Bitmap bitmap_share;

    /**
     * Set in onCreateView and refreshed at the start of every click, so each share action acts on
     * the current connectivity.
     */
    private Boolean isInternetPresent = false; // Internet connection status
    private String user_id;
    private String[] emailString;
    private View helpButton, addFriendButton;
    private TextView tv_head;
    private ProgressDialog progressDialog;
    private Button btn_fb, btn_tw, btn_mms, btn_mail, btn_instragram;
    /**
     * Filled from the fragment arguments in onCreateView; s_subject also chooses between the two
     * message wordings in the Twitter and MMS branches.
     */
    private String s_subject = "", s_text = "", s_text2 = "", friend_mail = "", s_path = "";
    private ConnectionDetector cd; // Connection detector class
    SessionManager session; // Create Session class object
    /**
     * Appended to the email body after the summary sentence.
     */
    private String urlToShareApp = "shareapp.example";
    /**
     * Appended to the SMS body and to the message handed to Facebook_Share.
     */
    private String urlToFacebook = "http://www.facebook.com/ExampleBrand";

    private ArrayList<String> EmailList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Detach the previously inflated view from its parent
        if (rootView != null) {
            // removeAllViews clears every child of that parent, not just rootView, before a fresh
            // view is inflated.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeAllViews();
        }

        try {
            rootView = inflater.inflate(R.layout.share_social_media_fragment, container, false);
            // Create Connection detector class object
            cd = new ConnectionDetector(getActivity());
            // The result only triggers a warning dialog here; inflation and setup continue when
            // offline.
            isInternetPresent = cd.isConnectingToInternet();
            // check for Internet connection
            if (!isInternetPresent) {
                CustomDialogClass cdd = new CustomDialogClass(getActivity(), Constants.NO_INTERNET, Constants.CONNECTION_ERROR);
                cdd.show();
            }

            // Requires the fragment to have been created with an arguments Bundle; a missing key
            // leaves the matching field null instead of its empty default.
            s_subject = getArguments().getString("subject");
            s_text = getArguments().getString("text");
            s_text2 = getArguments().getString("text2");
            s_path = getArguments().getString("path");

            session = new SessionManager(getActivity());

            HashMap<String, String> user = session.getUserDetails();
            // The id is sent with the Facebook image upload as the user_id value.
            user_id = user.get("user_id");

            btn_fb = (Button) rootView.findViewById(R.id.btn_fb);
            btn_fb.setOnClickListener(onClick);

            btn_tw = (Button) rootView.findViewById(R.id.btn_tw);
            btn_tw.setOnClickListener(onClick);

            btn_mail = (Button) rootView.findViewById(R.id.btn_mail);
            btn_mail.setOnClickListener(onClick);

            btn_mms = (Button) rootView.findViewById(R.id.btn_mms);
            btn_mms.setOnClickListener(onClick);

            btn_instragram = (Button) rootView.findViewById(R.id.btn_instragram);
            btn_instragram.setOnClickListener(onClick);

            tv_head = (TextView) rootView.findViewById(R.id.tv_head);

            StrictMode
                    .setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        } catch (InflateException e) {
            // Only logged; the method then returns whatever rootView held before, which is null on
            // the first creation.
            Log.e("InflateException", "" + e);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hide the share button in the action bar
        shareButton = getActivity().findViewById(R.id.shareImage);
        shareButton.setVisibility(View.GONE);

        helpButton = getActivity().findViewById(R.id.helpImage);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The help screen opens in whatever app handles ACTION_VIEW for that URL, usually
                // a browser.
                Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.URL_FOR_HELP_SCREEN));
                startActivity(in);
            }
        });
        addFriendButton = getActivity().findViewById(R.id.addImage);
        addFriendButton.setVisibility(View.GONE);
    }


    /* Implementing onclick on listener buttons */
    protected View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // get Internet status
            isInternetPresent = cd.isConnectingToInternet();
            // check for Internet status
            if (isInternetPresent) {
                // Reached only when online; each button id maps to one share target, and unknown
                // ids fall through to default.
                switch (v.getId()) {

                    case R.id.btn_fb:
                        // The file is decoded twice: bmp is compressed for upload here, while
                        // bitmap_share is kept on the fragment for the later response handler.
                        Bitmap bmp = BitmapFactory.decodeFile(s_path);
                        bitmap_share = BitmapFactory.decodeFile(s_path);
                        if (bmp != null) {
                            String encodedImage = "";
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // Quality 100 keeps the JPEG as close to the source as the format
                            // allows; Base64.DEFAULT inserts a line break every 76 characters of
                            // output.
                            bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            byte[] imageBytes = baos.toByteArray();
                            encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                            ProgressDialog pd_sync = new ProgressDialog(getActivity(),
                                    ProgressDialog.THEME_TRADITIONAL);
                            pd_sync.setMessage("Loading.Please Wait.");
                            pd_sync.setCancelable(false);
                            // Keys and values are paired by index, so both arrays must stay the
                            // same length and in the same order.
                            String key[] = {"block_name",
                                    "user_id", "profile_image"};
                            String value[] = {"FacebookSharePhoto",
                                    user_id, encodedImage};
                            String URL = getResources().getString(
                                    R.string.url_server)
                                    + getResources().getString(
                                    R.string.ws_facebook_photo_share);
                            // The fragment, the progress dialog and the key/value pairs are handed
                            // to Webservice; execute starts the request.
                            Webservice ws = new Webservice(ShareSocialMediaFragment.this, pd_sync,
                                    URL, key, value);
                            ws.execute();
                        } else {
                            // decodeFile returned null, meaning the file at s_path is missing or
                            // could not be decoded as an image.
                            Toast t = Toast.makeText(getActivity(),
                                    "Error, while fetching Screenshot from Your Phone",
                                    Toast.LENGTH_LONG);
                            t.setGravity(Gravity.CENTER, 0, 0);
                            t.show();
                        }
                        break;

                    case R.id.btn_tw: {
                        // Case-insensitive match on one fixed subject sentence picks the
                        // thought-of-the-day wording with its fixed link instead of the caller's
                        // text.
                        if (s_subject.equalsIgnoreCase("Check out the REM-Fit Active Thought of the day:")) {
                            // The list holds at most one intent; getShareIntent returns null when
                            // no installed share target matches "twitter".
                            List<Intent> targets = new ArrayList<Intent>();
                            Intent test1 = null;
                            test1 = getShareIntent("twitter", s_subject, "Check out the REM-Fit Thought of the Day.  my.shareapp.example/tod", s_path);
                            if (test1 != null)
                                targets.add(test1);
                            try {
                                // Fails when no Twitter share target was found
                                Intent chooserIntent = Intent.createChooser(targets.remove(0), "Share");
                                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targets.toArray(new Parcelable[]{}));
                                startActivity(chooserIntent);
                            } catch (Exception e) {
                                Toast t = Toast.makeText(getActivity(),
                                        "Twitter is not installed in device",
                                        Toast.LENGTH_LONG);
                                t.setGravity(Gravity.CENTER, 0, 0);
                                t.show();
                                e.printStackTrace();
                            }
                        } else {
                            List<Intent> targets = new ArrayList<Intent>();
                            Intent test1 = null;
                            test1 = getShareIntent("twitter", s_subject, s_text + "#TalsaTraActive ", s_path);
                            if (test1 != null) targets.add(test1);
                            try {
                                // With an empty list, remove(0) throws IndexOutOfBoundsException,
                                // which lands in the catch below and shows the not-installed
                                // toast.
                                Intent chooserIntent = Intent.createChooser(targets.remove(0), "Share");
                                // After removing the only intent the array of extra initial
                                // intents is empty, so the chooser shows just the matched app.
                                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targets.toArray(new Parcelable[]{}));
                                startActivity(chooserIntent);
                            } catch (Exception e) {
                                Toast t = Toast.makeText(getActivity(),
                                        "Twitter is not installed in device",
                                        Toast.LENGTH_LONG);
                                t.setGravity(Gravity.CENTER, 0, 0);
                                t.show();
                                e.printStackTrace();
                            }
                        }
                        break;
                    }

                    case R.id.btn_mail:
                        Intent email = new Intent(Intent.ACTION_SEND);
                        /* Fill it with Data */
                        email.setType("message/rfc822");
                        email.putExtra(Intent.EXTRA_SUBJECT, s_subject);
                        String summaryLink = " Get your own REM-Fit Active and compare your stats with your friends at ";
                        // Body is s_text, then s_text2, then the fixed invitation sentence, the
                        // share URL and a trailing hashtag, concatenated without separators
                        // between the first two.
                        email.putExtra(Intent.EXTRA_TEXT, s_text + s_text2 + summaryLink + urlToShareApp +
                                " #REM-Fit Active ");
                        /* Attachement  */
                        Uri lastMediaFile = Uri.parse("file://" + s_path);
                        email.putExtra(Intent.EXTRA_STREAM, lastMediaFile);
                        try {
                            // the user can choose the email client
                            startActivity(Intent
                                    .createChooser(email, "Send mail."));
                        } catch (android.content.ActivityNotFoundException e) {
                            Toast.makeText(getActivity(),
                                    "There are no email clients installed.",
                                    Toast.LENGTH_SHORT).show();
                        }

                        break;

                    case R.id.btn_instragram:
                        try {
                            // getLaunchIntentForPackage returns null when that package is not
                            // installed, which is how the else branch detects a missing Instagram
                            // app.
                            Intent check = getActivity().getPackageManager().getLaunchIntentForPackage("com.instagram.android");
                            if (check != null) {
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("image/*");
                                shareIntent.setPackage("com.instagram.android");

                                try {
                                    // Composites and saves the image, inserts the saved file into
                                    // the media store with s_subject as title and s_text as
                                    // description, and attaches the returned content URI; if any
                                    // step fails the exception is caught and the intent starts
                                    // without an image.
                                    shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), createImageInImageCenter(), s_subject, s_text)));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                startActivity(shareIntent);
                            } else {
                                // Instagram missing: open its store page
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // The market: URI opens the store page for the package; NEW_TASK
                                // starts it in its own task.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setData(Uri.parse("market://details?id=com.instagram.android"));
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case R.id.btn_mms:
                        // Same fixed-subject test as the Twitter branch, choosing the
                        // thought-of-the-day SMS text.
                        if (s_subject.equalsIgnoreCase("Check out the REM-Fit Active Thought of the day:")) {
                            File fileWithinMyDir = new File(s_path);
                            // The authority string must equal the one the FileProvider is
                            // registered under in the manifest, otherwise getUriForFile throws
                            // IllegalArgumentException.
                            Uri imageUri = FileProvider.getUriForFile(getActivity(), "com.talsatra.remfitactive.provider", fileWithinMyDir);
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            // "sms_body" is the extra that messaging apps read as prefilled
                            // message text; the MIME type is image/png whatever the file's actual
                            // format.
                            sendIntent.putExtra("sms_body", "Check out the REM-Fit Thought of the Day.  my.shareapp.example/tod");
                            sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                            sendIntent.setType("image/png");
                            startActivity(sendIntent);
                        } else {
                            File fileWithinMyDir = new File(s_path);
                            Uri imageUri = FileProvider.getUriForFile(getActivity(), "com.talsatra.remfitactive.provider", fileWithinMyDir);
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.putExtra("sms_body", s_text + " #TalsaTraActive " + urlToFacebook);
                            sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                            sendIntent.setType("image/png");
                            startActivity(sendIntent);
                        }
                        break;


                    default:
                        break;
                }
            } else {
                // Offline: no share is attempted and the connection-error dialog is shown instead.
                CustomDialogClass cdd = new CustomDialogClass(getActivity(), Constants.NO_INTERNET, Constants.CONNECTION_ERROR);
                cdd.show();
            }
        }
    };


    /* Builds a send intent targeted at the first app whose package or activity name contains the given type */
    private Intent getShareIntent(String type, String subject, String text, String path) {
        // Tracks whether the loop matched a target, so an unmatched non-empty list also yields
        // null.
        boolean found = false;
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        // A wildcard type lets queryIntentActivities return every activity that accepts
        // ACTION_SEND with any content.
        share.setType("*/*");


        Uri lastMediaFile = Uri.parse("file://" + s_path);

        final PackageManager pm = getActivity().getPackageManager();
        // Lists installed activities that can handle this send intent; the match below picks from
        // this list in the order returned.
        List<ResolveInfo> resinfo= pm.queryIntentActivities(share, 0);
        System.out.println("resinfo: "+resinfo);
        if(!resinfo.isEmpty()) {
            for (ResolveInfo ri : resinfo) {
                // Both names are lowercased before matching, so with type "twitter" a package such
                // as com.twitter.android or an activity name containing "Twitter" matches; the
                // class-level DefaultLocale suppression covers these toLowerCase calls.
                if (ri.activityInfo.packageName.toLowerCase().contains(type) || ri.activityInfo.name.toLowerCase().contains(type)) {
                    share.putExtra(Intent.EXTRA_SUBJECT, subject);
                    share.putExtra(Intent.EXTRA_TEXT, text);
                    share.putExtra(Intent.EXTRA_STREAM, lastMediaFile);
                    // Setting the package turns the generic send intent into one delivered only to
                    // the first matching app.
                    share.setPackage(ri.activityInfo.packageName);
                    found = true;
                    break;
                }
            }
            if (!found)
                return null;
        }else{
            return null;
        }
        return share;
    }

    /**
     * Percent-encodes a value for use in a URL query, for example "a b#c" becomes "a+b%23c".
     */
    public static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");

        } catch (UnsupportedEncodingException e) {

            // UTF-8 is a charset every Java platform must support, so this branch only rethrows as
            // an unchecked exception to avoid a checked throws clause.
            throw new RuntimeException("URLEncoder.encode() failed for " + value);

        }
    }

    public void OnGetResponse_PhotoPathToURL(String response) {
        try {
            // A null response means no usable server reply; the error dialog is posted to the UI
            // thread through the helper below.
            if (response == null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            CustomDialogClass cdd = new CustomDialogClass(getActivity(), Constants.SERVER_ERROR,
                                    Constants.SERVER_ERROR_VALUE);
                            cdd.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } else {
                // getString throws JSONException when a key is absent; that is caught by the outer
                // catch and the share silently stops.
                JSONObject jsonObject = new JSONObject(response);
                String S_status = jsonObject.getString("status");
                String S_message = jsonObject.getString("message");
                // Both a status of "1" and this exact message (case-insensitive) are required; any
                // other reply does nothing.
                if (S_status.equalsIgnoreCase("1") && S_message.equalsIgnoreCase("Image done sucessfully.")) {
                    Intent intent_fb = new Intent(getActivity(), Facebook_Share.class);
                    intent_fb.putExtra("WhatToDo", "post");
                    // The Facebook screen gets the server-side URL of the uploaded image rather
                    // than the local path.
                    intent_fb.putExtra("imagePath", jsonObject.getString("url"));
                    intent_fb.putExtra("subject", s_subject);
                    intent_fb.putExtra("message", s_text + " #TalsaTraActive " + urlToFacebook);
                    // The bitmap is handed over through a static field instead of the intent, so
                    // the receiving screen reads it from Constants.
                    Constants.IMAGE_BITMAP_SHARE = bitmap_share;
                    startActivity(intent_fb);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales width and height independently, so the aspect ratio is not kept; a 540 by 720 image
     * resized to 1080 by 1080 is stretched by 2.0 horizontally and 1.5 vertically.
     */
    public Bitmap getResizedBitmap(Bitmap b, int newWidth, int newHeight) {
        int width = b.getWidth();
        int height = b.getHeight();
        // The float cast matters: 680 / 1000 in integer division is 0, while the float division
        // gives 0.68.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(
                b, 0, 0, width, height, matrix, false);
        // The filter flag is false, so scaling uses nearest-neighbour sampling rather than
        // bilinear smoothing.
        return resizedBitmap;
    }

    /**
     * Decodes the image at the given path as ARGB_8888; returns null when the file is missing or
     * not decodable.
     */
    private Bitmap bitmapForInstragram(String path) {
        File imgFile = new File(path);
        Bitmap myBitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(imgFile);
            myBitmap = BitmapFactory.decodeStream(fis, null, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    // The stream is closed in finally so it is released whether or not decoding
                    // succeeded.
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return myBitmap;
    }

    /* Draws the shared image onto the Instagram background and saves the result */
    public String createImageInImageCenter() {
        // Stays empty when any step fails, which the caller then passes on to the media store
        // insert.
        String bitmapPath = "";
        try {
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.instagram_pic);
            // The background is forced to 1080 by 1080 and the shared image to 680 by 1080; a null
            // from bitmapForInstragram makes getResizedBitmap throw, ending in the catch below.
            bmp = getResizedBitmap(bmp, 1080, 1080);
            Bitmap bmp2 = getResizedBitmap(bitmapForInstragram(s_path), 680, 1080);
            // The output canvas has the background's size and pixel config, so the shared image is
            // drawn on top of a copy of it.
            Bitmap bmp3 = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
            Canvas canvas = new Canvas(bmp3);
            canvas.drawBitmap(bmp, new Matrix(), null);
            // With the sizes above, x is ((1080 - 680) - 20) / 2 = 190 and y is 1080 - 1080 = 0,
            // so the image fills the full height, offset 10 pixels left of true centre.
            canvas.drawBitmap(bmp2, ((bmp.getWidth() - bmp2.getWidth()) - 20) / 2, bmp.getHeight() - bmp2.getHeight(), new Paint());
            // ConversionMethods.saveBitmap writes the composite and returns the path that is
            // handed back to the caller.
            bitmapPath = ConversionMethods.saveBitmap(bmp3);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a missing source image, ends here with a toast and an empty
            // path returned.
            Toast t = Toast.makeText(getActivity(),
                    "Error, while fetching Screenshot from Your Phone",
                    Toast.LENGTH_LONG);
            t.setGravity(Gravity.CENTER, 0, 0);
            t.show();
        }
        return bitmapPath;
    }

    private void runOnUiThread(Runnable runnable) {
        // When the fragment is detached getActivity returns null, and the runnable is silently
        // dropped instead of throwing.
        if (getActivity() != null) {
            getActivity().runOnUiThread(runnable);
        }
    }

}
