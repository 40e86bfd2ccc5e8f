/*
 * Checks what the dashboard's share button leads to. Each test logs in through GraphsTest with one
 * day of data, opens the share fragment and taps one channel button. The tests then inspect the
 * intent the app starts, without running the target app. The Facebook path goes through the test
 * server, which receives the screenshot and hands it back as a URL to a separate share activity.
 * The other channels take the saved screenshot file or its content URI directly.
 */
package com.talsatra.remfitactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.gson.JsonArray;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

/** Sharing the dashboard: Facebook through the server, Twitter, e-mail, Instagram, MMS, and the help page. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @AfterClass
    public static void stopServer() {
        // Stops the shared test server once every test in the class has run.
        AppHost.stopServer();
    }

    /** The dashboard's share button opens the share screen with a screenshot in Pictures. */
    private static View openShare(String user) throws Exception {
        // the phone's Pictures folder, where the screenshot is saved
        new File(Environment.getExternalStorageDirectory(), "Pictures").mkdirs();
        // The user has one row for today with 45 active points and no extra profile fields, which
        // gives the dashboard something to capture.
        MainActivity main = GraphsTest.logInWith(user, Map.of(),
                GraphsTest.rows(GraphsTest.day(GraphsTest.TODAY, "totalactivepoint", "45")), new JsonArray());
        main.findViewById(R.id.shareImage).performClick();
        // Waits 300 ms for the share fragment's transaction to run.
        AppHost.pass(300);
        Fragment share = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(String.valueOf(share), share instanceof ShareSocialMediaFragment);
        return share.getView();
    }

    /**
     * Pops the next activity that the screen's host started and fails when there is none, so each
     * channel check sees only the intent its own tap produced.
     */
    private static Intent started(View screen) {
        Activity host = (Activity) screen.getContext();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    @Test
    public void facebookShareUploadsTheScreenshotThenPostsItAfterTheLogin() throws Exception {
        View screen = openShare("facebook");
        MainActivity main = (MainActivity) screen.getContext();
        screen.findViewById(R.id.btn_fb).performClick();
        // The upload runs before the share activity is started, so the test polls up to 10 s for
        // the start. It peeks rather than pops so the intent stays queued.
        AppHost.until(() -> shadowOf(main).peekNextStartedActivity() != null, 10000);
        Intent post = shadowOf(main).peekNextStartedActivity();
        assertEquals(Facebook_Share.class.getName(), post.getComponent().getClassName());
        String url = post.getStringExtra("imagePath");
        // The image URL points at the local test server, and opening it must return a non-empty
        // body, which shows the upload arrived.
        assertTrue(url, url.startsWith("http://127.0.0.1:8765/images/"));
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
        assertTrue(post.getStringExtra("message").contains("#TalsaTraActive"));

        // the screen turns once it is open: the new one still has the screenshot to share
        ActivityController<Facebook_Share> turned = Robolectric.buildActivity(Facebook_Share.class, post).setup().recreate();
        Facebook_Share facebook = turned.get();
        assertTrue(facebook.bitmap_share != null && !facebook.bitmap_share.isRecycled());
        // The share button stays hidden until a login result arrives.
        assertEquals(View.INVISIBLE, facebook.findViewById(R.id.share_btn).getVisibility());
        Intent login = shadowOf(facebook).getNextStartedActivityForResult().intent;
        // A login result is faked through the extras the activity reads: a token, a user id and a
        // profile JSON.
        Intent answer = new Intent().putExtra("facebook.accessToken", "token-1").putExtra("facebook.userId", "77")
                .putExtra("facebook.me", "{\"id\":\"77\",\"first_name\":\"Fay\",\"last_name\":\"Book\"}");
        shadowOf(facebook).receiveResult(login, Activity.RESULT_OK, answer);
        assertEquals(View.VISIBLE, facebook.findViewById(R.id.share_btn).getVisibility());
        // Handling the result makes the share button visible and shows a "Logging in..." toast.
        assertEquals("Logging in...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOtherChannelsHandTheScreenshotToTheirApps() throws Exception {
        View screen = openShare("channels");

        screen.findViewById(R.id.btn_tw).performClick();
        // With no app registered for ACTION_SEND, the Twitter tap only shows a toast.
        assertEquals("Twitter is not installed in device", ShadowToast.getTextOfLatestToast());
        ResolveInfo twitter = new ResolveInfo();
        twitter.activityInfo = new ActivityInfo();
        twitter.activityInfo.packageName = "com.twitter.android";
        twitter.activityInfo.name = "com.twitter.composer.ComposerActivity";
        // Registering a Twitter activity for ACTION_SEND of any type makes the same tap build a
        // share intent aimed at that package.
        shadowOf(AppHost.context().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("*/*"), twitter);
        screen.findViewById(R.id.btn_tw).performClick();
        // The app starts a chooser, so the real share intent is read from its EXTRA_INTENT.
        Intent tweet = started(screen).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.twitter.android", tweet.getPackage());
        assertTrue(tweet.getStringExtra(Intent.EXTRA_TEXT).endsWith("#TalsaTraActive "));

        screen.findViewById(R.id.btn_mail).performClick();
        Intent mail = started(screen).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("Check out my REM-Fit Active stats", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Learn more about REM-Fit Active at"));
        // The mail attachment is a file URI, and its file must be non-empty, which shows the
        // screenshot was written.
        Uri picture = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(picture.getPath()).length() > 0);

        screen.findViewById(R.id.btn_instragram).performClick();
        // Instagram is not installed, so the tap opens its store page instead.
        assertEquals("market://details?id=com.instagram.android", started(screen).getDataString());

        screen.findViewById(R.id.btn_mms).performClick();
        Intent mms = started(screen);
        assertEquals("image/png", mms.getType());
        Uri shared = mms.getParcelableExtra(Intent.EXTRA_STREAM);
        // The MMS intent shares the same screenshot through the app's file provider as a content
        // URI. The last path segment must match the mail attachment's file name.
        assertEquals("content://com.talsatra.remfitactive.provider/external_files/Pictures/"
                + picture.getLastPathSegment(), shared.toString());
        assertTrue(mms.getStringExtra("sms_body").contains("#TalsaTraActive"));

        ((Activity) screen.getContext()).findViewById(R.id.helpImage).performClick();
        // The help image belongs to the activity, not the share fragment, and it opens the support
        // page URL.
        assertEquals("https://my.app.example/home/support", started(screen).getDataString());
    }
}
