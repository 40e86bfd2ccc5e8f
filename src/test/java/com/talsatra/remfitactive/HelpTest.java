/*
 * Drives the FAQ screen from the dashboard menu with a seeded user. It checks the category list
 * before, during and after a search, and opens one answer while the server times out once. It then
 * checks the error dialog for an unknown question, and the empty answer once the server is
 * stopped. The categories helper turns each adapter group and its children into one line, so a
 * whole list compares in a single assertEquals.
 */
package com.talsatra.remfitactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.talsatra.remfitactive.model.Constants;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Help: the FAQ by category with its search, and one answer. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    /**
     * Runs once after every test of the class has finished, so the shared server stays up between
     * the tests.
     */
    @AfterClass
    public static void stopServer() {
        AppHost.stopServer();
    }

    @Test
    public void theFaqIsSearchedAndAnAnswerShown() throws Exception {
        FriendsTest.seed("hp_me", "Me");
        MainActivity main = FriendsTest.dashboard("hp_me");
        FriendsTest.menu(main, R.string.main_menu_faq);
        ActivityFAQ faq = (ActivityFAQ) AppHost.follow(main);
        ExpandableListView list = faq.findViewById(R.id.expandableListView1);
        // The list has no adapter until the screen has loaded its FAQ; the wait's result is
        // asserted so that a timeout fails here rather than as a null adapter inside categories.
        assertTrue(AppHost.until(() -> list.getExpandableListAdapter() != null, 10000));
        assertEquals(List.of("Getting started: How do I pair my band?, How do I change my goals?",
                "Sync and data: Why do my steps not show up?, Is there a video guide?"), categories(list));

        // a match in the second category: it is listed alone, opened to show the question
        ((TextView) faq.findViewById(R.id.edt_search)).setText("VIDEO");
        // The search ignores case ("VIDEO" finds "video"), and a category with no match is dropped
        // rather than shown empty, so the matching category becomes group 0.
        assertEquals(List.of("Sync and data: Is there a video guide?"), categories(list));
        assertTrue(list.isGroupExpanded(0));
        ((TextView) faq.findViewById(R.id.edt_search)).setText("");
        // Clearing the text brings both categories back; only the count is checked.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());

        // a busy server answers the first try with 408 Request Timeout; the request is sent again
        AppHost.server().timeOut(1);
        // The group is expanded first so that child (1, 1), the video question, has a position in
        // the flat list that the click below uses.
        list.expandGroup(1);
        View question = list.getExpandableListAdapter().getChildView(1, 1, false, null, list);
        list.performItemClick(question, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1)), 1);
        ActivityFAQDetails answer = (ActivityFAQDetails) AppHost.follow(faq);
        WebView web = answer.findViewById(R.id.web_data);
        // The WebView stays without loaded data until the answer arrives, which here needs the
        // request that is sent again after the 408.
        assertTrue(AppHost.until(() -> shadowOf(web).getLastLoadData() != null, 10000));
        assertEquals("Is there a video guide?", ((TextView) answer.findViewById(R.id.tv_faq_qustion)).getText().toString());
        // the video frame is fitted to the screen's width (320 px at density 1 here)
        assertEquals("<p>Watch the guide:</p><iframe width=\"290\" height=\"212\" src=\"about:blank\"></iframe>",
                shadowOf(web).getLastLoadData().data);

        // a question the server has no answer for
        Intent unknown = new Intent(faq, ActivityFAQDetails.class).putExtra("question_text", "?").putExtra("question_id", "99");
        // The answer screen is started straight from an intent, with no list click, for question
        // id 99.
        Activity none = AppHost.start(unknown);
        assertTrue(AppHost.until(() -> ShadowDialog.getLatestDialog() instanceof com.talsatra.remfitactive.adapter.CustomDialogClass, 10000));
        assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(Constants.SERVER_ERROR_VALUE));

        // with the server gone, the loading dialog closes and the answer stays empty
        AppHost.stopServer();
        Activity offline = AppHost.start(unknown);
        // The loading dialog is taken at once, while it is still the latest one, so the wait below
        // watches that dialog and not a later one.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.until(() -> !loading.isShowing(), 10000));
        // Nothing was ever loaded into the WebView, so the shadow's last load data is still null.
        assertEquals(null, shadowOf((WebView) offline.findViewById(R.id.web_data)).getLastLoadData());
    }

    /** Each category as "name: question, question". */
    private static List<String> categories(ExpandableListView list) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> lines = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // Each view is built fresh from the adapter with a null convertView, so the text read
            // does not depend on what the list has laid out.
            StringBuilder line = new StringBuilder(
                    ((TextView) adapter.getGroupView(g, false, null, list).findViewById(R.id.group_name)).getText() + ":");
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                // The first question follows the colon after a space and later ones after ", ",
                // e.g. "Sync and data: Why do my steps not show up?, Is there a video guide?"; a
                // group with no children gives just "name:".
                line.append(c == 0 ? " " : ", ").append(
                        ((TextView) adapter.getChildView(g, c, false, null, list).findViewById(R.id.ques_name)).getText());
            }
            lines.add(line.toString());
        }
        return lines;
    }
}
