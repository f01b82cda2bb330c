package iapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iapp.app.Interpreter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import neu.shapes.RoundRectView;

@RunWith(RobolectricTestRunner.class)
public class YuTest {

    @Test
    public void hookTakesListedKeys() throws Exception {
        Scripts.run("java iapp.Yu.initYu",
                "sss @bg_color=\"#123456\"",
                "sss $neu=0",
                "sss plain=5");
        assertTrue(Interpreter.sss instanceof CustomHashMap);
        assertTrue(!Interpreter.sss.containsKey("@bg_color"));
        assertEquals(0xFF123456, ((RoundRectView) Interpreter.sss.get("$neu")).background_color);
        assertEquals(5, Interpreter.sss.get("plain"));
    }
}
