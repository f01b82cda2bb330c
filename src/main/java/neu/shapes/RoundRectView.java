/*
 * Supplies a rounded-rectangle mask that fills the whole given size. Its four radii are read at
 * each createMask and requiresBitmap, so the setters only mark the shape stale, and the next draw
 * both rebuilds the mask and picks the way the children are cut.
 */
package neu.shapes;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;

import neu.manager.PathClipManager;
import neu.neo;

/**
 * A neo rectangle whose four corners each have a radius of their own.
 */
public class RoundRectView extends neo {
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomRightRadius;
    private float bottomLeftRadius;

    public RoundRectView(Context context) {
        super(context);
        // All four corners default to 12 dp, in pixels.
        float radius = 12 * getResources().getDisplayMetrics().density;
        topLeftRadius = topRightRadius = bottomRightRadius = bottomLeftRadius = radius;
        clipManager = new PathClipManager() {
            @Override
            public Path createMask(int width, int height) {
                Path path = new Path();
                // The array holds an x and a y radius for each corner, clockwise from the top
                // left; each corner is kept circular by giving it the same value twice.
                path.addRoundRect(new RectF(0, 0, width, height), new float[]{
                        topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
                        bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius}, Path.Direction.CW);
                return path;
            }

            @Override
            public boolean requiresBitmap() {
                // Only square corners are cut cleanly by a clip path.
                return topLeftRadius > 0 || topRightRadius > 0 || bottomRightRadius > 0 || bottomLeftRadius > 0;
            }
        };
    }

    public float getTopLeftRadius() {
        return topLeftRadius;
    }

    public void setTopLeftRadius(float radius) {
        topLeftRadius = radius;
        // Marks the shape stale so the mask, and possibly requiresBitmap's answer, change on the
        // next draw.
        requiresShapeUpdate();
    }

    public float getTopRightRadius() {
        return topRightRadius;
    }

    public void setTopRightRadius(float radius) {
        topRightRadius = radius;
        requiresShapeUpdate();
    }

    public float getBottomRightRadius() {
        return bottomRightRadius;
    }

    public void setBottomRightRadius(float radius) {
        bottomRightRadius = radius;
        requiresShapeUpdate();
    }

    public float getBottomLeftRadius() {
        return bottomLeftRadius;
    }

    public void setBottomLeftRadius(float radius) {
        bottomLeftRadius = radius;
        requiresShapeUpdate();
    }
}
