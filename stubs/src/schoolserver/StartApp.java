/*
 * The README's run command, standing in for the device that hosts the app: under Robolectric it
 * starts the stand-in school server, opens the app from ActivityLaunche, signs in with the seeded
 * parent and reports the screen reached.
 */
package schoolserver;

import com.peldenex.oneschool.AppTest;
import com.peldenex.oneschool.MainActivity;

import org.junit.Test;

public class StartApp extends AppTest {
    @Test
    public void run() {
        MainActivity main = openHome();
        waitUntil(() -> !badge(main).isEmpty());
        System.out.println("Screen reached: home of " + homeName(main) + ", unread notices: "
                + badge(main));
    }
}
