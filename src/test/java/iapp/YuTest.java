/*
 * Tests the map hook that Yu.initYu installs, run through Scripts. Writing "@" options leaves them
 * unstored, while "$" keys are parsed into objects and the options gathered so far are applied to
 * them. Plain keys are kept as given, unwrapMap restores a plain HashMap, and Yu's Java-side
 * accessors read and write both interpreter maps. The last test only checks that two failing log
 * paths end without throwing.
 */
package iapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.iapp.app.Interpreter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;

import neu.shapes.PolygonView;
import neu.shapes.RoundRectView;

@RunWith(RobolectricTestRunner.class)
public class YuTest {

    @Test
    public void hookGathersOptionsAndStoresParsedKeys() throws Exception {
        // The "@" option comes before "$neu", so the view built from $neu=0 takes the background
        // colour from it.
        Scripts.run("java iapp.Yu.initYu",
                "sss @bg_color=\"#123456\"",
                "sss $neu=0",
                "sss plain=5",
                "sss $run=\"sss ran=true\\nsss also=2\"");
        assertFalse(Interpreter.sss.containsKey("@bg_color"));
        // The value 0 under $neu yields a RoundRectView, whose background_color holds the option
        // as opaque ARGB.
        assertEquals(0xFF123456, ((RoundRectView) Interpreter.sss.get("$neu")).background_color);
        assertEquals(5, Interpreter.sss.get("plain"));
        // The string under $run runs as its own script, and both of its lines reach sss.
        assertEquals(true, Interpreter.sss.get("ran"));
        assertEquals(2, Interpreter.sss.get("also"));
        assertTrue(Interpreter.sss.containsKey("$run"));
        // The key is stored, but with RunParser's null result as its value.
        assertNull(Interpreter.sss.get("$run"));
    }

    /** Called by the script below. */
    public static void bridge() {
        // Reads the ss map and writes back into it, so "back" becomes "p!".
        Yu.ssPut("back", Yu.ssGet("page") + "!");
        Yu.put("fromJava", Yu.get("plain"));
    }

    @Test
    public void javaSideReadsAndWritesBothMapsAndLeavesTheHookOn() throws Exception {
        Scripts.run("java iapp.Yu.initYu",
                "ss page=\"p\"",
                "sss plain=5",
                "java iapp.YuTest.bridge",
                "sss seen=ss.back",
                "sss $run=\"sss after=1\"");
        // Shows that the script sees a value written from Java through ss.
        assertEquals("p!", Interpreter.sss.get("seen"));
        assertEquals(5, Interpreter.sss.get("fromJava"));
        // The hook is still in place after the Java call, because $run is still parsed.
        assertEquals(1, Interpreter.sss.get("after"));
    }

    @Test
    public void unwrapMapTakesTheHookOff() throws Exception {
        Scripts.run("java iapp.Yu.initYu",
                "sss plain=5",
                "java iapp.Yu.unwrapMap",
                "sss @bg_color=\"#123456\"");
        // After unwrapMap the map is a plain HashMap again, so the "@" option is stored as raw
        // text.
        assertSame(HashMap.class, Interpreter.sss.getClass());
        assertEquals("#123456", Interpreter.sss.get("@bg_color"));
        assertEquals(5, Interpreter.sss.get("plain"));
    }

    @Test
    public void unreadableOptionIsReportedThroughSysoAndSkipped() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Stdout is captured so that what the script reports can be searched; the finally block
        // restores it even if run throws.
        System.setOut(new PrintStream(printed, true));
        try {
            Scripts.run("java iapp.Yu.initYu",
                    "sss @side=\"five\"",
                    "sss $neu=\"p\"");
        } finally {
            System.setOut(out);
        }
        // The captured output doubles as the assertion message, so a failure shows what was
        // printed.
        assertTrue(printed.toString(), printed.toString().contains("ClassCastException"));
        // The unreadable "@side" is skipped, so the PolygonView built from "p" keeps its default
        // of 6 sides.
        assertEquals(6, ((PolygonView) Interpreter.sss.get("$neu")).getSide());
    }

    @Test
    public void logThatFailsEndsInsteadOfLoggingItsOwnFailure() throws Exception {
        Scripts.run("java iapp.Yu.initYu");
        // The bridge object is gone, so syso fails.
        Yu.javaCode = null;
        Yu.activity = null;
        // With both the bridge object and the activity gone, the first log attempt fails.
        Yu.log("syso fails");
        // No syso method and no interpreter object, so go fails; the message is missing too.
        Yu.sysoMethod = null;
        Yu.yu = null;
        Yu.yuClass = Object.class;
        // The test has no assertion: it passes only if the fallback failure ends quietly instead
        // of throwing or recursing.
        Yu.log(null);
    }
}
