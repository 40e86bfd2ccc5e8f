package com.talsatra.remfitactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.List;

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
        AppHost.server().addGroup("Walkers", me, ann, ben);
        AppHost.server().addGroup("Runners", me, ann);
        AppHost.server().addGroup("Others", ann, ben);
        FriendsTest.syncDay(ben, LocalDate.now(), 1200, 60);
        for (int member : new int[]{me, ann}) {
            // these members' apps have synced a band; Ben has none, and is listed all the same
            FriendsTest.post("server_sync", "{\"userid\":\"" + member + "\",\"userdata\":{\"pedometer\":"
                    + "[{\"pedometermacid\":\"AA:BB:CC:DD:EE:0" + member + "\"}]}}");
        }
        MainActivity main = FriendsTest.dashboard("gr_me");

        Fragment hub = FriendsTest.menu(main, R.string.main_menu_friends_groups);
        hub.getView().findViewById(R.id.btn_group).performClick();
        AppHost.until(() -> false, 300);
        Fragment groups = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        ListView list = groups.getView().findViewById(R.id.list_groups);
        assertTrue(AppHost.until(() -> list.getAdapter() != null, 10000));
        assertEquals(List.of("Walkers (3 members)", "Runners (2 members)"), FriendsTest.rows(list, R.id.tv_name));

        list.performItemClick(FriendsTest.row(list, 0), 0, 0);
        AppHost.until(() -> false, 300);
        FriendsFragment members = (FriendsFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        ListView memberList = members.getView().findViewById(R.id.list);
        assertTrue(AppHost.until(() -> memberList.getAdapter() != null, 10000));
        assertEquals("Walkers", ((TextView) members.getView().findViewById(R.id.tv_head)).getText().toString());
        assertEquals(List.of("Me", "Ann", "Ben"), FriendsTest.rows(memberList, R.id.tv_name));
        assertEquals(List.of("0", "0", "1200"), FriendsTest.rows(memberList, R.id.tv_Steps));
        // a group's members are not asked to be friends: no add button, no accept buttons
        assertEquals(View.GONE, main.findViewById(R.id.addImage).getVisibility());
        assertEquals(View.GONE, FriendsTest.row(memberList, 0).findViewById(R.id.btn_Accept).getVisibility());
    }
}
