package com.galmevo.airplug;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the program as its host would and prints what the screen shows:
 * {@code mvn -B -q test -Dtest=Start}. The host hands on a user's input given as
 * {@code -Dinput=swipe,Text,...}: a swipe to the next page, or a tap on the text.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        AppHost host = new AppHost();
        host.launch(5000);
        for (String input : System.getProperty("input", "").split(",")) {
            if ("swipe".equals(input)) {
                host.swipe();
            } else if (!input.isEmpty()) {
                host.tap(input);
                host.run(3000);
            }
        }
        System.out.println("Screen: " + host.top().getClass().getName());
        for (String text : host.texts()) {
            System.out.println("  " + text);
        }
    }
}
