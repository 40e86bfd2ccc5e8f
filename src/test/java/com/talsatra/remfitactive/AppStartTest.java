/*
 * Checks where app start lands: the login screen without a session, or the dashboard with its card
 * fragments after a login. It also checks that turning the screen keeps the same number of cards.
 */
package com.talsatra.remfitactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @AfterClass
    public static void stopServer() {
        AppHost.stopServer();
    }

    @Test
    public void withoutASessionTheLoginScreenIsInFront() throws Exception {
        Activity front = AppStart.run(null);
        assertTrue(front.getClass().getName(), front instanceof LoginActivity);
    }

    @Test
    public void afterALoginTheDashboardShowsTheCards() throws Exception {
        // The login creates the user on the server before signing in.
        Activity front = AppStart.run("starter:secret1");
        assertTrue(front.getClass().getName(), front instanceof MainActivity);
        // At least eight fragments means the dashboard added its cards.
        assertTrue(((FragmentActivity) front).getSupportFragmentManager().getFragments().size() >= 8);
    }

    @Test
    public void theDashboardKeepsItsCardsOnceWhenTheScreenTurns() throws Exception {
        AppStart.run("turner:secret1");
        // The session saved by the login lets a directly built dashboard open without signing in
        // again.
        ActivityController<MainActivity> dashboard = Robolectric.buildActivity(MainActivity.class).setup();
        int cards = dashboard.get().getSupportFragmentManager().getFragments().size();
        dashboard.recreate();
        // After recreate, the restored fragments must not be added a second time.
        assertEquals(cards, dashboard.get().getSupportFragmentManager().getFragments().size());
    }
}
