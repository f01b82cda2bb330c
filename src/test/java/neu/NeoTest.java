/*
 * Checks how neumorphic views paint themselves: each view is drawn into a canvas that records its
 * calls as words, and the sequence is compared. Views are built through scripts and fetched from
 * Interpreter.sss; touch events and a shadowed accelerometer drive the pressed look and the shadow
 * direction.
 */
package neu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.iapp.app.Interpreter;

import iapp.Scripts;
import iapp.Yu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NeoTest {

    /** Keeps what is drawn on it, as words: a fill or stroke and its colour, a clip, a layer, a mask. */
    private static class RecordingCanvas extends Canvas {
        /**
         * Only the four overridden calls add entries; other drawing goes to the base Canvas and
         * leaves no trace.
         */
        final List<String> drawn = new ArrayList<>();

        @Override
        public void drawPath(Path path, Paint paint) {
            // A paint with a transfer mode counts as the mask whatever its colour; otherwise
            // FILL_AND_STROKE counts as fill, and the colour is written as eight hex digits, ARGB.
            drawn.add(paint.getXfermode() != null ? "mask"
                    : String.format("%s #%08X", paint.getStyle() == Paint.Style.STROKE ? "stroke" : "fill", paint.getColor()));
        }

        @Override
        public boolean clipPath(Path path) {
            drawn.add("clip");
            return true;
        }

        @Override
        public int saveLayer(float left, float top, float right, float bottom, Paint paint) {
            drawn.add("layer");
            // Returns a real save count so the view's matching restore still balances the canvas
            // stack.
            return save();
        }

        @Override
        public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            drawn.add("child");
        }
    }

    /**
     * A fresh canvas per call keeps each drawing pass's list separate.
     */
    private static List<String> draw(View view) {
        RecordingCanvas canvas = new RecordingCanvas();
        view.draw(canvas);
        return canvas.drawn;
    }

    @Test
    public void drawsShadowsBackgroundAndBorder() throws Exception {
        Scripts.run("java iapp.Yu.initYu",
                "sss @parent=1000",
                "sss @width=100",
                "sss @height=60",
                "sss @light_color=\"#FFFFFF\"",
                "sss @dark_color=\"#000080\"",
                "sss @bg_color=\"#808080\"",
                "sss @border_color=\"#FF0000\"",
                "sss @border_width=2",
                "sss @radius=0",
                "sss $neu=0");
        // Outer shadows come first, light then dark, then the background; the border is stroked
        // after a clip to the shape.
        assertEquals(Arrays.asList("fill #FFFFFFFF", "fill #FF000080", "fill #FF808080", "clip", "stroke #FFFF0000"),
                draw((View) Interpreter.sss.get("$neu")));
    }

    @Test
    public void buttonIsDrawnPressedWhilePressed() throws Exception {
        Scripts.run("java iapp.Yu.initYu",
                "sss @parent=1000",
                "sss @width=100",
                "sss @height=60",
                "sss @dark_color=\"#000080\"",
                "sss @bg_color=\"#808080\"",
                "sss $neu=\"b\"");
        View button = (View) Interpreter.sss.get("$neu");
        // No @light_color is set, so the light shadow keeps its default white; a layer and a mask
        // follow the background.
        List<String> raised = Arrays.asList("fill #FFFFFFFF", "fill #FF000080", "fill #FF808080", "layer", "mask");
        assertEquals(raised, draw(button));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 30, 0));
        // Pressed, the background is painted first and both shadows follow the clip, so they fall
        // inside the shape.
        assertEquals(Arrays.asList("fill #FF808080", "clip", "fill #FFFFFFFF", "fill #FF000080", "layer", "mask"), draw(button));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 30, 0));
        // The release is checked only after idling the main looper, so any work it posts has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(raised, draw(button));
    }

    @Test
    public void childIsDrawnInsideTheMask() throws Exception {
        Scripts.run("java iapp.Yu.initYu",
                "sss $neu=\"c\"",
                "sss inner=sss.$neu",
                "sss @parent=1000",
                "sss @width=100",
                "sss @height=100",
                "sss @child=sss.inner",
                "sss @child_width=80",
                "sss @child_height=80",
                "sss $neu=\"circle\"");
        List<String> drawn = draw((View) Interpreter.sss.get("$neu"));
        // Entries 0 to 2 are the two shadows and the background; the child is drawn as a bitmap
        // between the layer and the mask.
        assertEquals(Arrays.asList("layer", "child", "mask"), drawn.subList(3, 6));
    }

    @Test
    public void sensorTurnsTheShadowsWithTheTilt() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before the script runs, so it exists when @sensor=true is
        // acted on.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Scripts.run("java iapp.Yu.initYu",
                "sss @shadow_x=3",
                "sss @shadow_y=4",
                "sss @sensor=true",
                "sss $neu=\"p\"",
                "sss polygon=sss.$neu");
        neo polygon = (neo) Interpreter.sss.get("polygon");
        // Gravity of -9.81 along x only: the offset keeps its length, hypot(3, 4) = 5, and turns
        // to lie along x, giving (5, 0).
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{-9.81f, 0, 0}).build());
        assertEquals(5, polygon.shadow_position_x, 0.001);
        assertEquals(0, polygon.shadow_position_y, 0.001);
        assertEquals(1, shadowOf(sensors).getListeners().size());

        // Updating the polygon without @sensor in the new options removes its listener.
        Yu.safeGo("sss $update=sss.polygon");
        assertEquals(0, shadowOf(sensors).getListeners().size());
    }
}
