/*
 * Checks the messages list for a seeded user who has a friend request and two server
 * notifications. The rows come in reverse order of creation, each with the server's day appended.
 * A tap on each kind is checked: a general message opens a dialog, a group notice starts a view
 * intent to the groups link, and the friend request opens the friends screen listing the sender.
 */
package com.talsatra.remfitactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;

/** Messages: the user's notifications from the server, and what a tap on each kind opens. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @AfterClass
    public static void stopServer() {
        AppHost.stopServer();
    }

    @Test
    public void theNotificationsShowAndOpenTheirScreens() throws Exception {
        // Each row's text ends in a newline, a space and today's ISO date.
        String day = "\n " + LocalDate.now(); // the day the server stamps on the notifications
        int me = FriendsTest.seed("ms_me", "Me");
        int carl = FriendsTest.seed("ms_carl", "Carl");
        // Carl's request to me is posted straight to the server and becomes the oldest row.
        FriendsTest.post("ws_send_friend_request", "{\"user_id\":\"" + carl + "\",\"send_to_user_id\":\"" + me + "\"}");
        AppHost.server().addNotification(me, 0, "You were added to Walkers.", "group_add");
        AppHost.server().addNotification(me, 0, "Welcome to the team!", "general");
        MainActivity main = FriendsTest.dashboard("ms_me");

        Fragment messages = FriendsTest.menu(main, R.string.main_menu_messages);
        ListView list = messages.getView().findViewById(R.id.listView1);
        assertTrue(AppHost.until(() -> list.getAdapter() != null, 10000));
        assertEquals(List.of("Welcome to the team!" + day, "You were added to Walkers." + day,
                "Carl sent you a friend request." + day), FriendsTest.rows(list, R.id.tv_name));

        list.performItemClick(FriendsTest.row(list, 0), 0, 0);
        assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Welcome to the team!" + day));
        list.performItemClick(FriendsTest.row(list, 1), 1, 1);
        Intent web = shadowOf(main).getNextStartedActivity();
        // The group row's intent carries the groupsWebLink string as its data.
        assertEquals(main.getString(R.string.groupsWebLink), web.getDataString());

        list.performItemClick(FriendsTest.row(list, 2), 2, 2);
        // The condition never holds, so this only lets 300 ms pass for the fragment switch.
        AppHost.until(() -> false, 300);
        FriendsFragment friends = (FriendsFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        ListView friendList = friends.getView().findViewById(R.id.list);
        assertTrue(AppHost.until(() -> friendList.getAdapter() != null, 10000));
        assertEquals(List.of("Carl"), FriendsTest.rows(friendList, R.id.tv_name));
    }
}
