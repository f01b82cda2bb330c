/*
 * Checks that $statusBar sets the window's status bar colour and, when @dark=true comes first,
 * sets the light-status-bar flag for dark icons; a static hook called from the script records the
 * state between two statements.
 */
package iapp.parser;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import iapp.Scripts;
import iapp.Yu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatusBarParserTest {
    /**
     * Static, because the script calls look() as a static method with no test instance.
     */
    private static int darkColour;
    private static boolean darkIcons;

    /** Called by the script below, between its two status bar colours. */
    public static void look() {
        darkColour = Yu.activity.getWindow().getStatusBarColor();
        darkIcons = lightStatusBar(Yu.activity);
    }

    private static boolean lightStatusBar(Activity activity) {
        return (activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
    }

    @Test
    public void colourAndIconsFollowStatusBarAndDark() throws Exception {
        Activity activity = Scripts.run("java iapp.Yu.initYu",
                "sss @dark=true",
                "sss $statusBar=\"#112233\"",
                "java iapp.parser.StatusBarParserTest.look",
                "sss $statusBar=-16711936");
        assertEquals(0xFF112233, darkColour);
        assertEquals(true, darkIcons);
        // -16711936 is 0xFF00FF00 as a signed int; this colour came with no @dark before it, so
        // the flag is cleared.
        assertEquals(0xFF00FF00, activity.getWindow().getStatusBarColor());
        assertEquals(false, lightStatusBar(activity));
    }
}
