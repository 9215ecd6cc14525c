package com.galmevo.airplug;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the program as its host would and prints what the screen shows:
 * {@code mvn -B -q test -Dtest=Start}.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        AppHost host = new AppHost();
        host.launch(5000);
        System.out.println("Screen: " + host.top().getClass().getName());
        for (String text : host.texts()) {
            System.out.println("  " + text);
        }
    }
}
