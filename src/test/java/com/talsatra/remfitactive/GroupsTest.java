/*
 * Checks the group screens, with users, groups and syncs set up on the test server: the groups
 * list from Friends & Groups, a group's members with their steps, and a group's Pillow tab. groups
 * opens the list and waits for its adapter. firstGroup taps the first row, waits for the members'
 * list and returns the FriendsFragment that shows it.
 */
package com.talsatra.remfitactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

/** Groups: the user's groups, and one group's members. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

    @AfterClass
    public static void stopServer() {
        AppHost.stopServer();
    }

    @Test
    public void theGroupsListOpensAGroupsMembers() throws Exception {
        int me = FriendsTest.seed("gr_me", "Me");
        int ann = FriendsTest.seed("gr_ann", "Ann");
        int ben = FriendsTest.seed("gr_ben", "Ben");
        // Walkers and Runners include Me, Others does not, so only those two are expected, with 3
        // and 2 members.
        AppHost.server().addGroup("Walkers", me, ann, ben);
        AppHost.server().addGroup("Runners", me, ann);
        AppHost.server().addGroup("Others", ann, ben);
        // Ben's only day is today, with 1200 steps; Me and Ann have no days and are expected to
        // show 0.
        FriendsTest.syncDay(ben, LocalDate.now(), 1200, 60);
        // Each MAC address ends in 0 followed by the member's id, so each band differs, e.g. id 7
        // gives AA:BB:CC:DD:EE:07.
        for (int member : new int[]{me, ann}) {
            // these members' apps have synced a band; Ben has none, and is listed all the same
            FriendsTest.post("server_sync", "{\"userid\":\"" + member + "\",\"userdata\":{\"pedometer\":"
                    + "[{\"pedometermacid\":\"AA:BB:CC:DD:EE:0" + member + "\"}]}}");
        }
        MainActivity main = FriendsTest.dashboard("gr_me");

        ListView list = groups(main);
        // The expected order matches the order in which the groups were added.
        assertEquals(List.of("Walkers (3 members)", "Runners (2 members)"), FriendsTest.rows(list, R.id.tv_name));

        FriendsFragment members = firstGroup(main, list);
        ListView memberList = members.getView().findViewById(R.id.list);
        assertEquals("Walkers", ((TextView) members.getView().findViewById(R.id.tv_head)).getText().toString());
        // Members are expected in the order the group was created with; their steps come from
        // today's synced days.
        assertEquals(List.of("Me", "Ann", "Ben"), FriendsTest.rows(memberList, R.id.tv_name));
        assertEquals(List.of("0", "0", "1200"), FriendsTest.rows(memberList, R.id.tv_Steps));
        // a group's members are not asked to be friends: no add button, no accept buttons
        assertEquals(View.GONE, main.findViewById(R.id.addImage).getVisibility());
        assertEquals(View.GONE, FriendsTest.row(memberList, 0).findViewById(R.id.btn_Accept).getVisibility());
    }

    @Test
    public void aGroupsPillowTabShowsEachPillowMembersFigures() throws Exception {
        int me = FriendsTest.seed("gp_me", "Me");
        // Pia is the only user seeded with is_pillow_device_present set to y; her profile's
        // sleep_quality 64 and snore_db 41, and yesterday's sleeppoint 80, are expected in the
        // Pillow tab's motion, snore and sleep columns.
        int pia = AppHost.server().addUser("gp_pia", "secret1", "gp_pia@example.com", Map.of("name", "Pia",
                "is_pillow_device_present", "y", "sleep_quality", "64", "snore_db", "41"));
        AppHost.server().addGroup("Harbour Striders", me, pia);
        FriendsTest.post("server_sync", "{\"userid\":\"" + pia + "\",\"userdata\":{\"user_health\":[{\"date\":\""
                + LocalDate.now().minusDays(1) + "\",\"sleeppoint\":\"80\"}]}}");
        MainActivity main = FriendsTest.dashboard("gp_me");

        FriendsFragment members = firstGroup(main, groups(main));
        members.getView().findViewById(R.id.lay_Pillow).performClick();
        ListView list = members.getView().findViewById(R.id.list);
        // The tab reloads after the click, so the test waits until only Pia is listed; Me has no
        // pillow flag.
        assertTrue(AppHost.until(() -> FriendsTest.rows(list, R.id.tv_name).equals(List.of("Pia")), 10000));
        assertEquals(List.of("64"), FriendsTest.rows(list, R.id.tv_motion_score));
        assertEquals(List.of("41"), FriendsTest.rows(list, R.id.tv_snore_score));
        assertEquals(List.of("80"), FriendsTest.rows(list, R.id.tv_sleep_score));
    }

    /** Friends & Groups, then Groups: the list of the user's groups, once loaded. */
    private static ListView groups(MainActivity main) {
        FriendsTest.menu(main, R.string.main_menu_friends_groups).getView().findViewById(R.id.btn_group).performClick();
        // The condition never holds, so this waits out the full period before the content frame is
        // read; its result is ignored.
        AppHost.until(() -> false, 300);
        ListView list = main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView()
                .findViewById(R.id.list_groups);
        assertTrue(AppHost.until(() -> list.getAdapter() != null, 10000));
        return list;
    }

    /** Taps the first group: its members' screen, once the list is loaded. */
    private static FriendsFragment firstGroup(MainActivity main, ListView groups) {
        // Clicks the first row's view at position 0 with id 0.
        groups.performItemClick(FriendsTest.row(groups, 0), 0, 0);
        AppHost.until(() -> false, 300);
        FriendsFragment members = (FriendsFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        ListView list = members.getView().findViewById(R.id.list);
        assertTrue(AppHost.until(() -> list.getAdapter() != null, 10000));
        return members;
    }
}
