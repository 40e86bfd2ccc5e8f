package com.talsatra.remfitactive;

import android.app.Activity;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app as Android would, with Robolectric as the host: `mvn test -Dtest=AppStart`, with
 * `-Dlogin=USER:PASSWORD` to sign that user (made on the replacement server) in from the login screen.
 * Prints the screen in front and its texts, and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @AfterClass
    public static void stopServer() {
        AppHost.stopServer();
    }

    @Test
    public void start() throws Exception {
        Activity front = run(System.getProperty("login"));
        File png = AppHost.screenshot(front, new File("target/screen.png"));
        System.out.println("Screen in front: " + front.getClass().getSimpleName());
        System.out.println("Texts: " + AppHost.texts(front.getWindow().getDecorView()));
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    /** Launches the app, lets the splash delay pass and, given "user:password", logs that user in. */
    static Activity run(String login) throws Exception {
        AppHost.server();
        Activity front = AppHost.launch();
        AppHost.pass(3000);
        front = AppHost.follow(front);
        if (login != null && front instanceof LoginActivity) {
            String[] userAndPassword = login.split(":", 2);
            // a returning user, who has seen the cards' one-time tutorial overlays
            AppHost.server().addUser(userAndPassword[0], userAndPassword[1], userAndPassword[0] + "@example.com",
                    java.util.Collections.singletonMap("tutorial_page_from_2_0", "y"));
            front = AppHost.logIn((LoginActivity) front, userAndPassword[0], userAndPassword[1]);
        }
        return front;
    }
}
