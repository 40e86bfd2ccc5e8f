package com.talsatra.remfitactive;

import static org.junit.Assert.assertEquals;

import com.talsatra.remfitactive.Database.DB_AppSettings;
import com.talsatra.remfitactive.service.UpgradeAsync;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Upgrading an old install: the task that fetches the rules and thoughts and puts in the default cards. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    @AfterClass
    public static void stopServer() {
        AppHost.stopServer();
    }

    @Test
    public void aServerThatKeepsTimingOutStillLeavesTheDefaultCards() {
        // every try is answered 408 with a page, not JSON
        AppHost.server().timeOut(3);
        new UpgradeAsync(AppHost.context()).CallService();
        assertEquals(8, new DB_AppSettings().getAppSettings(AppHost.context()).size());
    }
}
