/*
 * Draws a neumorphic shape behind a FrameLayout's children. updateShape turns the ClipManager's
 * mask and outline into paths offset by a margin that holds blur plus shadow offset; onDraw paints
 * the shadows and fill, raised or pressed; dispatchDraw cuts the children to the mask and strokes
 * the border. Resizes, init and shape setters only mark the shape stale, and the paths are rebuilt
 * lazily on the next draw. light_color, dark_color and shadow_radius reach the paints only through
 * init, while background_color and style are read on every draw.
 */
package neu;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.widget.FrameLayout;

import neu.manager.ClipManager;

/**
 * A neumorphic view: a FrameLayout that draws the shape its ClipManager gives, raised out of the
 * surface or pressed into it, with a light shadow on one side and a dark one on the other, then
 * its background and border, and clips its children to the shape. The shape lies inside a margin
 * that leaves the shadows room within the view's bounds.
 */
public abstract class neo extends FrameLayout {
    /**
     * Values for style; onDraw treats anything other than PRESSED as raised unless the view is
     * pressed.
     */
    public static final int RAISED = 0;
    public static final int PRESSED = 1;

    public float shadow_position_x;
    public float shadow_position_y;
    public float shadow_radius;
    public int style = RAISED;
    public int light_color = Color.WHITE;
    public int dark_color = 0xFFA3B1C6;
    public int background_color = 0xFFE0E5EC;

    /** Set by each shape's constructor. */
    protected ClipManager clipManager;
    private int borderColor = Color.GRAY;
    private float borderWidth;

    private final Paint lightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint darkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mask = new Path();
    private final Path shadow = new Path();
    private final Path shifted = new Path();
    /**
     * True at first, so the first draw always builds the paths.
     */
    private boolean shapeChanged = true;
    private SensorEventListener tiltListener;

    public neo(Context context) {
        super(context);
        // Defaults are in pixels; at density 2 the offset is 8 px each way and the blur 12 px.
        float density = getResources().getDisplayMetrics().density;
        shadow_position_x = 4 * density;
        shadow_position_y = 4 * density;
        shadow_radius = 6 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        // DST_IN keeps layer pixels only where the mask is drawn, which is how dispatchDraw cuts
        // children on curved edges.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // init runs before the subclass constructor assigns clipManager; it only marks the shape
        // stale and invalidates, so nothing reads clipManager until the first draw.
        init(context);
    }

    /**
     * Takes up the public fields anew.
     */
    public void init(Context context) {
        // FrameLayout skips onDraw by default; without this no shadows or fill would appear.
        setWillNotDraw(false);
        // Blur mask filters draw in software only.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        lightPaint.setColor(light_color);
        darkPaint.setColor(dark_color);
        // With no positive radius the shadows are drawn with no blur at all.
        BlurMaskFilter blur = shadow_radius > 0 ? new BlurMaskFilter(shadow_radius, BlurMaskFilter.Blur.NORMAL) : null;
        lightPaint.setMaskFilter(blur);
        darkPaint.setMaskFilter(blur);
        // A new shadow_radius changes the margin, so the paths must be rebuilt.
        requiresShapeUpdate();
    }

    public void requiresShapeUpdate() {
        shapeChanged = true;
        invalidate();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    /**
     * While open, the shadows fall away from the way the device is tilted; their length stays.
     */
    public void openSensor() {
        // Returning early keeps a second call from registering a second listener.
        if (tiltListener != null) return;
        SensorManager manager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        tiltListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // x of the sensor points right and y up; the view's y points down.
                float x = event.values[0];
                float y = event.values[1];
                double tilt = Math.hypot(x, y);
                // Lying about flat, the device shows no way to turn to.
                if (tilt < 1) return;
                // The offset is turned to the tilt while its length is kept, so the margin from
                // updateShape stays large enough. For example, x = 3, y = 4 (tilt 5) and a length
                // of 10 give an offset of (-6, 8).
                double length = Math.hypot(shadow_position_x, shadow_position_y);
                shadow_position_x = (float) (-x / tilt * length);
                shadow_position_y = (float) (y / tilt * length);
                invalidate();
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        // The listener stays registered until closeSensor is called.
        manager.registerListener(tiltListener, manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
    }

    public void closeSensor() {
        if (tiltListener == null) return;
        ((SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE)).unregisterListener(tiltListener);
        tiltListener = null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The margin and the mask both depend on the size, so a resize rebuilds them on the next
        // draw.
        requiresShapeUpdate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // A press redraws the view pressed in.
        invalidate();
    }

    private void updateShape() {
        // The shape is inset by blur plus offset length, rounded up. For example, a radius of 12
        // and an offset of (8, 8) give ceil(12 + 11.31) = 24, so a 200-px-wide view gets a
        // 152-px-wide shape.
        int margin = (int) Math.ceil(shadow_radius + Math.hypot(shadow_position_x, shadow_position_y));
        // A view smaller than twice the margin gets a shape of size zero, never a negative one.
        int width = Math.max(0, getWidth() - 2 * margin);
        int height = Math.max(0, getHeight() - 2 * margin);
        // This must come before getShadowConvexPath, so that the outline matches the new size.
        clipManager.setupClipLayout(width, height);
        mask.set(clipManager.createMask(width, height));
        mask.offset(margin, margin);
        // Copying leaves the manager's outline unshifted, so the next rebuild does not add the
        // margin twice.
        shadow.set(clipManager.getShadowConvexPath());
        shadow.offset(margin, margin);
        shapeChanged = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shapeChanged) updateShape();
        // The manager's paint is shared; its colour is set afresh from background_color on every
        // draw.
        Paint background = clipManager.getPaint();
        background.setColor(background_color);
        // Being pressed overrides a RAISED style only while the press lasts.
        if (isPressed() || style == PRESSED) {
            // Pressed in: the shadows fall inside the shape, the dark one along the edge toward the light.
            canvas.drawPath(mask, background);
            canvas.save();
            canvas.clipPath(mask);
            // The light shadow is moved against the offset and the dark one with it, so the two
            // fall on opposite sides.
            drawShadow(canvas, lightPaint, -shadow_position_x, -shadow_position_y, true);
            drawShadow(canvas, darkPaint, shadow_position_x, shadow_position_y, true);
            canvas.restore();
        } else {
            // The shadows go down first and the fill then covers the part under the shape, so only
            // their rims show outside it.
            drawShadow(canvas, lightPaint, -shadow_position_x, -shadow_position_y, false);
            drawShadow(canvas, darkPaint, shadow_position_x, shadow_position_y, false);
            canvas.drawPath(mask, background);
        }
    }

    /**
     * Draws the outline moved by dx, dy; inside the shape, what the moved outline leaves uncovered.
     */
    private void drawShadow(Canvas canvas, Paint paint, float dx, float dy, boolean inside) {
        shifted.set(shadow);
        shifted.offset(dx, dy);
        // The fill type is set on every call because shifted is reused. INVERSE_WINDING fills
        // everything outside the moved outline; clipped to the mask, that leaves a band along the
        // side opposite the shift.
        shifted.setFillType(inside ? Path.FillType.INVERSE_WINDING : Path.FillType.WINDING);
        canvas.drawPath(shifted, paint);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // dispatchDraw can run without onDraw, so it also checks whether the shape is stale.
        if (shapeChanged) updateShape();
        // requiresBitmap is asked on every draw, so a shape can switch between the two ways of
        // cutting.
        if (clipManager.requiresBitmap()) {
            // Curved or slanted edges: the children go to a bitmap layer that the mask cuts smoothly.
            int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            super.dispatchDraw(canvas);
            canvas.drawPath(mask, maskPaint);
            // Restoring the layer composites the cut-out children over what onDraw painted.
            canvas.restoreToCount(layer);
        } else {
            canvas.save();
            canvas.clipPath(mask);
            super.dispatchDraw(canvas);
            canvas.restore();
        }
        // The border is drawn after the children, so it lies on top of them; the stroke is centred
        // on the mask edge.
        if (borderWidth > 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            canvas.drawPath(mask, borderPaint);
        }
    }
}
