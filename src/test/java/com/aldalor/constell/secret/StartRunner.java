package com.aldalor.constell.secret;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.keeplive.server.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts App and MainActivity in their host with the stand-in server,
 * lets them run, and prints and screenshots each screen they open (target/screens). Not part of
 * the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {
    /**
     * Shared across the class: started before any test and stopped after all of them.
     */
    private static StandInServer server;
    /**
     * Counts shown screens so the PNG names sort in the order the screens appeared.
     */
    private int shown;

    /** Before App.onCreate, which asks the server for the version. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(18765);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Host.install("com.example.notes", "Notes", false);
        Host.install("com.example.gallery", "Gallery", true);
        Host.giveStats(3 * 1024 * 1024);
        Host.startServices();
        show(Robolectric.buildActivity(MainActivity.class).setup().get());
        for (int second = 0; second < 20; second++) {
            Host.run(1000);
            Host.startServices();
            Intent intent;
            while ((intent = Host.nextIntent()) != null) {
                // Host.launch needs a component to find the class, so implicit intents are only
                // printed.
                if (intent.getComponent() == null) {
                    System.out.println("== started " + intent);
                } else {
                    show(Host.launch(intent));
                }
            }
        }
    }

    private void show(Activity activity) throws Exception {
        // Runs posted work first, so the drawn screen and its texts include it.
        shadowOf(Looper.getMainLooper()).idle();
        File file = new File("target/screens/" + (++shown) + "-" + activity.getClass().getSimpleName() + ".png");
        Host.screenshot(activity, file);
        System.out.println("== " + activity.getClass().getName() + " shows " + Host.texts(activity.getWindow().getDecorView())
                + " (" + file + ")");
    }
}
